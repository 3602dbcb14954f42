/*
 * Loads Setup rows as Setup objects, either all of them or only those linked to one route through
 * RouteSetup. Both lists are sorted by the Order column.
 */
package GartaRia;

import java.util.List;

public class Setups extends BaseObjectCollection {
	 public static List<Setup> GetAll(DataBaseHelper dataBaseHelper)
	 {
			// Order is in brackets because it is an SQL keyword.
			String qry = "Select * from Setup Order By [Order]";
			   
			 return GetData(dataBaseHelper,qry,null,Setup.class);
	 }
	 public static List<Setup> GetByRouteID(DataBaseHelper dataBaseHelper, int routeID)
	 {
		 String qry="Select A.* from Setup A Inner Join RouteSetup B on A.SetupID=B.SetupID Where B.RouteID=" + routeID + " Order By A.[Order]";
		  return GetData(dataBaseHelper,qry,null,Setup.class);
	 }
}
