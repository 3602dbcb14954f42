/*
 * Static queries that return lists of routes: all routes, the routes in a setup, the routes
 * touching a stop, the routes sharing stops with a given route, and the favourite routes. Each
 * method builds its SQL and hands it to GetData, which maps every row with BusRoute.MapItem.
 */
package GartaRia;

import java.util.List;

public class BusRoutes extends BaseObjectCollection {

    public static List<BusRoute> GetConnectingRoutes(DataBaseHelper dataBaseHelper, int routeID) {
        // Collects every stop the given route uses as an origin or destination, then finds
        // connections of other routes that start at one of those stops. Distinct collapses routes
        // that match through several stops, and the last condition excludes the route itself.
        String qry =  "Select Distinct B.* from RouteConnection A Inner Join Route B On A.RouteID=B.RouteID Where A.Origin In (" +
                "            SELECT Origin FROM RouteConnection where RouteID=? " +
                "            UNION ALL " +
                "            SELECT Destination FROM RouteConnection where RouteID=?)" +
                "    And A.RouteID <> ?";
        return GetData(dataBaseHelper, qry, new String[]{String.valueOf(routeID), String.valueOf(routeID), String.valueOf(routeID)}, BusRoute.class);
    }

    public static List<BusRoute> GetAll(DataBaseHelper dataBaseHelper) {
        String qry =  "Select * from Route Order By Reference";
        return GetData(dataBaseHelper, qry, null, BusRoute.class);
    }

    /**
     * The routes come back in their position order within the setup.
     */
    public static List<BusRoute> GetBySetupID(DataBaseHelper dataBaseHelper, int setupID){
        String qry = "SELECT A.* FROM Route A Inner Join RouteSetup B on A.RouteID=B.RouteID Where B.SetupID=" + setupID +
                "  Order By B.[Order]";
        return GetData(dataBaseHelper, qry, null, BusRoute.class);
    }

    public static List<BusRoute> GetConnectingBusRoutes(DataBaseHelper dataBaseHelper, int busStopID) {
        // A route linked to several setups can appear in several joined rows, and DISTINCT
        // collapses those rows. The list is sorted by setup order, then by route order within the
        // setup.
        String qry = "SELECT DISTINCT A.* FROM Route A Inner Join RouteSetup B on A.RouteID=B.RouteID Inner Join Setup C on B.SetupId=C.SetupID ";
        qry += "Where A.RouteID IN (Select RouteID From RouteConnection Where Origin=? Or Destination=?) ";
        qry += "Order By C.[Order], B.[Order] ";
        return GetData(dataBaseHelper, qry, new String[]{String.valueOf(busStopID), String.valueOf(busStopID)}, BusRoute.class);
    }

    public static List<BusRoute> GetSavedBusRoutes(DataBaseHelper dataBaseHelper)
    {
        String qry = "SELECT * FROM Route Where RouteID IN (Select ItemID From FavouriteItem Where Not Deleted And FavouriteItemTypeID=" + FavouriteItem.ItemType.Routes.getCode() + ")";
        return GetData(dataBaseHelper, qry, null, BusRoute.class);
    }
}
