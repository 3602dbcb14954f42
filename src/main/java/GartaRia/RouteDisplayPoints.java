/*
 * Returns all points of one route display in the order the database yields them, since the query
 * has no Order By.
 */
package GartaRia;

import java.util.List;

public class RouteDisplayPoints extends BaseObjectCollection {
	
		public static List<RouteDisplayPoint> GetByRouteDisplayID(DataBaseHelper dataBaseHelper, int RouteDisplayID)
		{
			String qry="Select * from RouteDisplayPoint where RouteDisplayID=?";
			return GetData(dataBaseHelper, qry, new String[]{String.valueOf(RouteDisplayID)}, RouteDisplayPoint.class);
		}

}
