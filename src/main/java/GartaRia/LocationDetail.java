/*
 * Maps one LocationDetail row, which holds the name and description of a location in one language.
 * The lookups select all columns, so MapItem depends on the table's column order: row ID, then
 * language, then location, then name and description. GetByLocationIDAndCurrentLanguageIDOrDefault
 * tries the helper's current language and otherwise takes any row for that location.
 */
package GartaRia;

import android.database.Cursor;

public class LocationDetail extends BaseObject {

	public int ID;
	public int LocationID;
	public int LanguageID;
	public String Name;
	public String Description;
	
	public LocationDetail(DataBaseHelper dataBaseHelper)
	{
		super(dataBaseHelper);
	}	
	
	@Override
	protected void MapItem(Cursor c) {
		this.ID = c.getInt(0);
		this.LanguageID = c.getInt(1);
		this.LocationID = c.getInt(2);
		this.Name = c.getString(3);
		this.Description = c.getString(4);
	}

	public static LocationDetail GetByLocationIDAndCurrentLanguageID(DataBaseHelper dataBaseHelper, int locationID)
	{
		String qry= "Select * from LocationDetail where LocationID=? AND LanguageID=?";
		return GetItem(dataBaseHelper, qry, new String[]{String.valueOf(locationID), String.valueOf(dataBaseHelper.getLanguageID())}, LocationDetail.class);
	}

	private static LocationDetail GetByLocationIDANY(DataBaseHelper dataBaseHelper, int locationID)
	{
		// Ordering before LIMIT 1 picks the row with the smallest LanguageID, so with details in
		// languages 2 and 3 the language-2 row is returned.
		String qry= "Select * from LocationDetail where LocationID=? Order By LanguageID LIMIT 1 ";
		return GetItem(dataBaseHelper, qry, new String[]{String.valueOf(locationID)}, LocationDetail.class);
	}

	public static LocationDetail GetByLocationIDAndCurrentLanguageIDOrDefault(DataBaseHelper dataBaseHelper, int locationID)
	{
		LocationDetail _result=GetByLocationIDAndCurrentLanguageID(dataBaseHelper,locationID);
		if (_result==null){
			_result=GetByLocationIDANY(dataBaseHelper,locationID);
		}
		return _result;
	}

}
