/*
 * Holds a route's localized texts, namely its name, description and schedules for both directions,
 * and looks them up by route ID. The public OrDefault lookup first tries the helper's current
 * language, then falls back to the route's row with the lowest LanguageID.
 */
package GartaRia;

import android.database.Cursor;

public class BusRouteDetail extends BaseObject {

    public BusRouteDetail(DataBaseHelper dataBaseHelper) {
        super(dataBaseHelper);
    }

    public int ID;
    public int LanguageID;
    public int BusRouteID;
    public String Name;
    public String Description;
    public String Schedules;
    public String ReversedSchedules;

    @Override
    protected void MapItem(Cursor c) {
        ID = c.getInt(0);
        LanguageID = c.getInt(1);
        BusRouteID = c.getInt(2);
        Name = c.getString(3);
        Description = c.getString(4);
        Schedules = c.getString(5);
        ReversedSchedules = c.getString(6);

    }

    public static BusRouteDetail GetByBusRouteIDAndCurrentLanguageID(DataBaseHelper dataBaseHelper, int busRouteID)
    {
        String qry =  "Select * from RouteDetail where RouteID=? AND LanguageID=?";
        return GetItem(dataBaseHelper, qry, new String[]{String.valueOf(busRouteID),String.valueOf(dataBaseHelper.getLanguageID())}, BusRouteDetail.class);
    }

    private static BusRouteDetail GetByBusRouteIDANY(DataBaseHelper dataBaseHelper, int busRouteID)
    {
        // Ordering by LanguageID before LIMIT 1 makes the fallback deterministic: if a route has
        // rows in languages 2 and 5, language 2 is returned.
        String qry =  "Select * from RouteDetail where RouteID=? Order By LanguageID LIMIT 1 ";
        return GetItem(dataBaseHelper, qry, new String[]{String.valueOf(busRouteID)}, BusRouteDetail.class);
    }

    /**
     * Returns null only when the route has no detail row in any language; BusRoute turns that case
     * into empty strings.
     */
    public static BusRouteDetail GetByBusRouteIDAndCurrentLanguageIDOrDefault(DataBaseHelper dataBaseHelper, int busRouteID)
    {
        BusRouteDetail _result = GetByBusRouteIDAndCurrentLanguageID(dataBaseHelper, busRouteID);
        if(_result == null)
            _result =  GetByBusRouteIDANY(dataBaseHelper, busRouteID);
        return _result;
    }

}
