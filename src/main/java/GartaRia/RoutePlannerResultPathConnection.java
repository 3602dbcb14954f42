/*
 * Parses one leg of a planned journey from JSON: the route, its end stops, times, and whether the
 * leg is walked. Stop names come from the local BusStop table when the ID is found there and
 * otherwise from the JSON. A parse error is logged, and fields after the failing key keep their
 * defaults, such as null names or false IsWalking.
 */
package GartaRia;

import GartaRia.CBBHelpers.ErrorLogger;

import org.json.JSONObject;

public class RoutePlannerResultPathConnection
{
	public int RouteID;
	public String RouteName;
	public int Origin;
	public int Destination;
	public String OriginName;
	public String DestinationName;
	public String DepartingTime;
	public String ArrivalTime;
	public boolean IsWalking;
	public boolean IsDepartureNextDay;

	public RoutePlannerResultPathConnection(JSONObject result, DataBaseHelper dataBaseHelper)
	{
		try
		{
			this.RouteID = result.getInt("RouteID");
			// RouteName is read for every leg, walking ones included, so a reply without this key
			// stops parsing here.
			this.RouteName = result.getString("RouteName");
			this.Origin = result.getInt("Origin");
			this.Destination = result.getInt("Destination");
			BusStop tmpStop = BusStop.GetByID(dataBaseHelper, Origin);
			if (tmpStop != null)
			{
				OriginName = tmpStop.getName();
			}
			else
			{
				OriginName = result.getString("OriginName");
			}
			tmpStop = BusStop.GetByID(dataBaseHelper, Destination);
			if (tmpStop != null)
			{
				DestinationName = tmpStop.getName();
			}
			else
			{
				DestinationName = result.getString("DestinationName");
			}
			DepartingTime = result.getString("DepartingTime");
			ArrivalTime = result.getString("ArrivalTime");
			IsWalking = result.getBoolean("IsWalking");
			IsDepartureNextDay = result.getBoolean("IsDepartureNextDay");
		}
		catch (Exception e)
		{
			ErrorLogger.LogError("RoutePlannerResultPathConnection->RoutePlannerResultPathConnection", e);
		}
	}
}
