/*
 * Holds a stop's name and description in one language. It offers lookups by location, by stop with
 * language fallback, and of all rows. The fallback works like the route details: the current
 * language first, then the lowest LanguageID.
 */
package GartaRia;

import android.database.Cursor;

import java.util.List;

public class BusStopDetail extends BaseObject {

    public BusStopDetail(DataBaseHelper dataBaseHelper) {
        super(dataBaseHelper);
    }

    public int ID, LanguageID, BusStopID;
    public String Name, Description;

    @Override
    protected void MapItem(Cursor c) {
        ID = c.getInt(0);
        LanguageID = c.getInt(1);
        BusStopID = c.getInt(2);
        Name = c.getString(3);
        Description = c.getString(4);
    }

    public static List<BusStopDetail> GetByLocationID(DataBaseHelper dataBaseHelper, int LocationID)
    {
        // Covers the location and its direct children only, not deeper descendants. A stop with
        // texts in several languages yields one entry per language.
        String qry = "SELECT B.* FROM BusStop A Inner Join BusStopDetail B on A.BusStopID=B.BusStopID  " +
                "WHERE A.LocationID IN ( SELECT LocationID FROM Location Where LocationID=? OR ParentLocationID=?)  ";
        return GetData(dataBaseHelper, qry, new String[]{String.valueOf(LocationID), String.valueOf(LocationID)}, BusStopDetail.class);
    }

    public static List<BusStopDetail> GetAll(DataBaseHelper dataBaseHelper)
    {
        // Returns the rows for every language, so each stop appears once per translation.
        String qry =  "Select * from BusStopDetail ";
        return GetData(dataBaseHelper, qry, null, BusStopDetail.class);
    }

    public static BusStopDetail GetByBusStopIDAndCurrentLanguageID(DataBaseHelper dataBaseHelper, int busStopID)
    {
        String qry =  "Select * from BusStopDetail where BusStopID=? AND LanguageID=?";
        return GetItem(dataBaseHelper, qry, new String[]{String.valueOf(busStopID),String.valueOf(dataBaseHelper.getLanguageID())}, BusStopDetail.class);
    }

    private static BusStopDetail GetByBusStopIDANY(DataBaseHelper dataBaseHelper, int busStopID)
    {
        // LIMIT 1 after ordering by LanguageID picks the lowest-numbered language the stop has;
        // for example, language 1 is chosen over language 3.
        String qry =  "Select * from BusStopDetail where BusStopID=? Order By LanguageID LIMIT 1 ";
        return GetItem(dataBaseHelper, qry, new String[]{String.valueOf(busStopID)}, BusStopDetail.class);
    }

    /**
     * Returns null only when the stop has no detail row at all.
     */
    public static BusStopDetail GetByBusStopIDAndCurrentLanguageIDOrDefault(DataBaseHelper dataBaseHelper, int busStopID)
    {
        BusStopDetail _result = GetByBusStopIDAndCurrentLanguageID(dataBaseHelper, busStopID);
        if(_result == null)
            _result =  GetByBusStopIDANY(dataBaseHelper, busStopID);
        return _result;
    }

}
