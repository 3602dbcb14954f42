/*
 * Represents one location joined with its name and description in one language, with its parent
 * and child locations loaded on first request. MapItem reads five cursor columns by position, so
 * every query that builds a Location must select location ID, parent ID, sort order, name and
 * description in that order. GetByID tries the helper's current language first.
 */
package GartaRia;

import android.database.Cursor;

import java.util.List;

public class Location extends BaseObject
{
	public int ID;
	public int ParentLocationID;
	public int SortOrder;
	public String Name;
	public String Description;
	
	private Location _ParentLocation;
	private List<Location> _Areas;
	
	public Location ParentLocation()
	{
		// Only a non-null parent is kept, so a missing parent is looked up again on every call.
		if (_ParentLocation==null) {
			_ParentLocation = Locations.GetByID(_dataBaseHelper, ParentLocationID);
		}
		return _ParentLocation;
	}
	public List<Location> getAreas() {
		// Loaded once per object, in the language current at that moment, and not refreshed if the
		// helper's language changes later.
		if (_Areas==null) {
			_Areas=Locations.GetChildLocations(_dataBaseHelper, ID);
		}
		return _Areas;
		
	}
	public Location(DataBaseHelper dataBaseHelper)
	{
		super(dataBaseHelper);
	}	
	public Location(DataBaseHelper dataBaseHelper, String sName)
	{
		super(dataBaseHelper);
		ID=-1;
		Name=sName;
	}
	
	@Override
	protected void MapItem(Cursor c) {
		this.ID = c.getInt(0);
		this.ParentLocationID = c.getInt(1);
		this.SortOrder = c.getInt(2);
		this.Name = c.getString(3);
		this.Description = c.getString(4);
	}
	
	public static Location GetByID(DataBaseHelper dataBaseHelper, int locationID)
	{
		String qry = " Select A.LocationID, A.ParentLocationID, A.SortOrder, B.Name, B.Description "+
						" From Location A"+
						" Inner Join LocationDetail B On A.LocationID=B.LocationID "+
						" Where A.LocationID=? And B.LanguageID=? Order By B.Name";
		
		Location result=GetItem(dataBaseHelper, qry, new String[]{String.valueOf(locationID), String.valueOf(dataBaseHelper.getLanguageID())}, Location.class);
		
		// Fall back to language 1 when no detail exists for the current language
		if (result==null){
			result=GetItem(dataBaseHelper, qry, new String[]{String.valueOf(locationID), String.valueOf(1)}, Location.class);
		}
		
		return result;
		
	}
}
