/*
 * Queries locations joined with their detail text in the helper's current language, ordered by
 * name. Top-level locations are those whose ParentLocationID is null, and children are those
 * matching a given parent ID. GetByID keeps single locations in a shared static map keyed by the
 * ID as a string and passes misses to Location.GetByID, which adds a language-1 fallback.
 */
package GartaRia;

import java.util.Hashtable;
import java.util.List;

public class Locations extends BaseObjectCollection {
	
	public static Hashtable<String, Location> _locations;
	
	public static List<Location> GetParentLocations(DataBaseHelper dataBaseHelper)
	{
		// The inner join drops any location with no detail row in the current language, so these
		// lists can hold fewer locations than the Location table.
		String qry= " Select A.LocationID, A.ParentLocationID, A.SortOrder, B.Name, B.Description "+
					" From Location A"+
					" Inner Join LocationDetail B On A.LocationID=B.LocationID "+
					" Where A.ParentLocationID is null And B.LanguageID=? Order By B.Name";
		return GetData(dataBaseHelper, qry, new String[]{String.valueOf(dataBaseHelper.getLanguageID())}, Location.class);
	}
	
	public static List<Location> GetChildLocations(DataBaseHelper dataBaseHelper, int parentID)
	{
		String qry= " Select A.LocationID, A.ParentLocationID, A.SortOrder, B.Name, B.Description "+
					" From Location A"+
					" Inner Join LocationDetail B On A.LocationID=B.LocationID "+
					" Where A.ParentLocationID=? And B.LanguageID=? Order By B.Name";
		return GetData(dataBaseHelper, qry, new String[]{String.valueOf(parentID),String.valueOf(dataBaseHelper.getLanguageID())}, Location.class);
	}

	public static Location GetByID(DataBaseHelper dataBaseHelper, int locationID)
	{
		if (_locations == null)
		{
			_locations = new Hashtable<String, Location>();
		}

		Location tmpLocation = _locations.get(String.valueOf(locationID));
		if (tmpLocation == null)
		{
			tmpLocation = Location.GetByID(dataBaseHelper,locationID );
			// Stored under the loaded object's own ID, so a lookup that finds nothing leaves the
			// map unchanged.
			if (tmpLocation != null)
				_locations.put(String.valueOf(tmpLocation.ID), tmpLocation);
		}

		return tmpLocation;
	}
}
