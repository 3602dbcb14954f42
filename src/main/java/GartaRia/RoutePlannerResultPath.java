/*
 * Builds one planned journey from its JSON object: end stops, times, two flags and the list of
 * legs. Stop names come from the local BusStop table when the ID is found there and otherwise from
 * the names sent in the JSON. Any parse error is logged and ends parsing, so fields after the
 * failing key keep their defaults.
 */
package GartaRia;

import GartaRia.CBBHelpers.ErrorLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RoutePlannerResultPath
{
	public int Origin;
	public int Destination;
	public String OriginName;
	public String DestinationName;
	public String DepartingTime;
	public String ArrivalTime;
	public boolean IncludesWalkingTime;
	public boolean IsDepartureNextDay;

	public List<RoutePlannerResultPathConnection> Changes = new ArrayList<RoutePlannerResultPathConnection>();

	public RoutePlannerResultPath(JSONObject result, DataBaseHelper dataBaseHelper)
	{
		super();
		try
		{
			this.Origin = result.getInt("Origin");
			this.Destination = result.getInt("Destination");
			// A local stop wins over the JSON name, so for an Origin found locally the OriginName
			// key is never read and may be absent.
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
			// Reads the key ArivalTime, spelled differently from the ArrivalTime key read by
			// RoutePlannerResultPathConnection.
			ArrivalTime = result.getString("ArivalTime");
			IncludesWalkingTime = result.getBoolean("IncludesWalkingTime");
			IsDepartureNextDay = result.getBoolean("IsDepartureNextDay");

			// Any exception before this line leaves Changes empty. After it, the list holds the
			// connections parsed before the failure.
			Changes = new ArrayList<RoutePlannerResultPathConnection>();
			JSONArray connections = result.getJSONArray("Changes");

			for (int i = 0; i < connections.length(); i++)
			{
				Changes.add(new RoutePlannerResultPathConnection(connections.getJSONObject(i), dataBaseHelper));
			}
		}
		catch (Exception e)
		{
			ErrorLogger.LogError("RoutePlannerResultPath->RoutePlannerResultPath", e);
		}
	}
}
