/*
 * A row of the Setup table; its title and description come from a SetupDetail loaded on first
 * access.
 */
package GartaRia;

import android.database.Cursor;

public class Setup extends BaseObject {
	public int ID;
	public String Reference;
	public int Order;
	
	private SetupDetail _Details;
	
	/**
	 * The detail is fetched once and cached for both getters. If no detail exists for this ID, the
	 * lookup repeats on each call and an empty string is returned.
	 */
	public String getTitle(){
		if(_Details==null)
			_Details=SetupDetail.GetBySetupIDAndCurrentLanguageIDOrDefault(_dataBaseHelper, this.ID);
		if(_Details==null)
			return "";
		return _Details.Title;
	}
	public String getDescription(){
		if(_Details==null)
			_Details=SetupDetail.GetBySetupIDAndCurrentLanguageIDOrDefault(_dataBaseHelper, this.ID);
		if(_Details==null)
			return "";
		return _Details.Description;
	}
	
	public Setup(DataBaseHelper dataBaseHelper){
		super(dataBaseHelper);
	}
	/**
	 * The column order must match the query: ID, Reference, Order.
	 */
	protected void MapItem(Cursor c) {
		 this.ID=c.getInt(0);
	     this.Reference=c.getString(1);
	     this.Order=c.getInt(2);
	}
}
