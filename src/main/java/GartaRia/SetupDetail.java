/*
 * A row of SetupDetail that holds a setup's title and description in one language. Its lookups
 * prefer the current language and otherwise take any language.
 */
package GartaRia;

import android.database.Cursor;

public class SetupDetail extends BaseObject{
	public int ID;
	public int LanguageID,SetupID;
	public String Title,Description;
	public SetupDetail(DataBaseHelper dataBaseHelper)
	{
		super(dataBaseHelper);
	}
	protected void MapItem(Cursor c)
	{
		this.ID=c.getInt(0);
	     this.LanguageID=c.getInt(1);
	     this.SetupID=c.getInt(2);
	     this.Title=c.getString(3);
	     this.Description=c.getString(4);
	}
	
	public static SetupDetail GetBySetupIDAndCurrentLanguageID(DataBaseHelper dataBaseHelper, int SetupID)
	 {
		 String qry="Select * from " + "SetupDetail" + " where SetupID=? AND LanguageID=?";
		 String[] qryArgs=new String[]{String.valueOf(SetupID), String.valueOf(dataBaseHelper.getLanguageID())};
		 return BaseObject.GetItem(dataBaseHelper,qry,qryArgs,SetupDetail.class);
	 }
	 private static SetupDetail GetBySetupIDANY(DataBaseHelper dataBaseHelper, int SetupID)
	 {
		 // The fallback picks the row with the lowest LanguageID; a setup with rows for languages
		 // 1 and 3 falls back to language 1.
		 String qry="Select * from " + "SetupDetail" + " where SetupID=? Order By LanguageID LIMIT 1 ";
		 String[] qryArgs=new String[]{String.valueOf(SetupID)};
		 return BaseObject.GetItem(dataBaseHelper,qry,qryArgs,SetupDetail.class);
	 }
	 public static SetupDetail GetBySetupIDAndCurrentLanguageIDOrDefault(DataBaseHelper dataBaseHelper, int SetupID)
	 {
		 SetupDetail _result=GetBySetupIDAndCurrentLanguageID(dataBaseHelper, SetupID);
		 if(_result==null)
			 _result=GetBySetupIDANY(dataBaseHelper, SetupID);
		 return _result;
	 }
}
