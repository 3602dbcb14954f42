/*
 * Static queries that return lists of stops: the ordered stops of a route in either direction, the
 * favourite stops, the stops in a location, all stops, and a keyword search. An in-memory filter
 * also keeps the stops near a point and sorts them by distance. Every query goes through GetData
 * and BusStop.MapItem.
 */
package GartaRia;

import GartaRia.CBBHelpers.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BusStops extends BaseObjectCollection {

    public static List<BusStop> GetByRouteID(DataBaseHelper dataBaseHelper, int routeID, boolean isReversed)
    {
        // Each connection row links an origin to a destination and has an order. The first half
        // adds only the origin of the connection with order 1, and the second half adds every
        // destination, so connections 1: A->B and 2: B->C give A, B, C. The extra ORDER column
        // only drives sorting, and MapItem ignores it. A route with no connections in that
        // direction gives an empty list.
        String qry = " Select A.*, B.[ORDER] from BusStop A Inner Join RouteConnection B On A.BusStopID=B.Origin " +
                " Where B.RouteID= " + routeID + " AND B.IsReversed=" + (isReversed ? 1 : 0) + " and B.[ORDER]=1 " +
                " Union All " +
                " Select A.*, B.[ORDER] from BusStop A  Inner Join RouteConnection B On A.BusStopID=B.Destination " +
                " Where B.RouteID= " + routeID + " AND B.IsReversed=" + (isReversed ? 1 : 0 ) +
                " ORDER By  B.[ORDER] ";
        return GetData(dataBaseHelper, qry, null, BusStop.class);
    }

    public static List<BusStop> GetSavedBusStops(DataBaseHelper dataBaseHelper)
    {
        String qry = "SELECT * FROM BusStop Where BusStopID IN (Select ItemID From FavouriteItem Where Not Deleted And FavouriteItemTypeID=" + FavouriteItem.ItemType.Stops.getCode() + ")";
        return GetData(dataBaseHelper, qry, null, BusStop.class);
    }

    public static List<BusStop> GetByLocationID(DataBaseHelper dataBaseHelper, int LocationID)
    {
        String qry = "SELECT * FROM BusStop " +
                " WHERE LocationID IN ( SELECT LocationID FROM Location Where LocationID=? OR ParentLocationID=?) ";
        return GetData(dataBaseHelper, qry, new String[]{String.valueOf(LocationID), String.valueOf(LocationID)}, BusStop.class);
    }

    public static List<BusStop> GetAll(DataBaseHelper dataBaseHelper)
    {
        String qry =  "SELECT * FROM BusStop ";
        return GetData(dataBaseHelper, qry, null, BusStop.class);
    }


    /**
     * Matches keywords anywhere in a name or description. Null or empty keywords give the pattern
     * "%%", which matches every non-null value. A LocationID of -1 disables the location filter;
     * any other value limits results to that location and its direct children. A stop whose names
     * match in several languages is returned once. At most 100 rows are returned, sorted by name.
     */
    public static List<BusStop> Search(DataBaseHelper dataBaseHelper, String keywords, int LocationID)
    {
        String s;
        if((keywords!=null) && (!keywords.isEmpty()))
            s = keywords.replaceAll("'", "'");
        else
            s = "";

        String qry = " SELECT DISTINCT A.* FROM BusStop A Inner Join BusStopDetail B on A.BusStopID=B.BusStopID  Where (B.Name Like ? OR B.Description Like ?) ";
        String args[];
        // The location placeholders are appended only when filtering, so the argument array must
        // match the placeholder count: four arguments with a location, two without.
        if (LocationID != -1) {
            qry = qry + " AND A.LocationID IN ( SELECT LocationID FROM Location Where LocationID=? OR ParentLocationID=?) " ;
            args = new String[]{"%" + s + "%", "%" + s + "%",Integer.toString(LocationID),Integer.toString(LocationID)};
        } else
            args = new String[]{"%" + s + "%", "%" + s + "%"};
        qry = qry + " Order By B.Name LIMIT 100";
        return GetData(dataBaseHelper, qry, args, BusStop.class);
    }

    /**
     * Keeps the stops whose distance from (lat, lng) is at most maxDistance, in whatever unit
     * Utils.distance returns for "K", so a stop exactly at maxDistance is kept. Distance is
     * written into the caller's BusStop objects, so the items in the input list are changed too.
     */
    public static List<BusStop> getFilterByLocation(List<BusStop> col, final double lat, final double lng, final double maxDistance) {
        List<BusStop> result = new ArrayList<>();
        for(BusStop obj : col) {
            double distance = Utils.distance(obj.Lat, obj.Lng, lat, lng, "K");
            if(distance<=maxDistance) {
                obj.setDistance(distance);
                result.add(obj);
            }
        }
        // nearest stops first
        Collections.sort(result, new Comparator<BusStop>() {
            @Override
            public int compare(BusStop o1, BusStop o2) {
                double x1 = o1.getDistance();
                double x2 = o2.getDistance();
                // Returns -1, 0 or 1 by explicit comparison, because casting a double difference
                // to int would truncate small gaps such as 0.3 to 0.
                return x1 > x2 ? 1 : x1 < x2 ? -1 : 0;
            }
        });

        return result;
    }

}
