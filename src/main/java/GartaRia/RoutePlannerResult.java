/*
 * Parses a route-planner JSON reply into a result code and a list of paths, each built by
 * RoutePlannerResultPath, and turns the code into English text. Parse errors are logged rather
 * than thrown, so the constructor always completes. The code stays 6 when ResultCode cannot be
 * read, and paths added before a failure are kept.
 */
package GartaRia;

import GartaRia.CBBHelpers.ErrorLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RoutePlannerResult
{
	private int _ResultCode = 6; // Init value - error occured
	public int getResultCode() { return this._ResultCode; }

	private List<RoutePlannerResultPath> _Paths;
	public List<RoutePlannerResultPath> getPaths() { return this._Paths; }

	public RoutePlannerResult(JSONObject result, DataBaseHelper dataBaseHelper)
	{
		super();
		// Created before parsing so getPaths returns an empty list rather than null when parsing
		// fails at once.
		_Paths = new ArrayList<RoutePlannerResultPath>();

		try
		{
			this._ResultCode = result.getInt("ResultCode");
			JSONArray paths = result.getJSONArray("Paths");

			for (int i = 0; i < paths.length(); i++)
			{
				_Paths.add(new RoutePlannerResultPath(paths.getJSONObject(i), dataBaseHelper));
			}
		}
		catch (Exception e)
		{
			ErrorLogger.LogError("RoutePlannerResult->RoutePlannerResult", e);
		}
	}

	public String ResultCodeAsString()
	{
		String s;
		switch (_ResultCode)
		{
		case 0:
			s = "Solution Found";
			break;
		case 1:
			s = "No Possible Paths At Time";
			break;
		case 2:
			s = "No Possible Paths";
			break;
		case 3:
			s = "Origin Not Found";
			break;
		case 4:
			s = "Destination Not Found";
			break;
		case 5:
			s = "Platform Not Initialized";
			break;
		case 6:
			s = "Error Occured";
			break;
		case 7:
			s = "Destination Same As Origin";
			break;
		// Any code outside 0 to 7 gives the generic text Error.
		default:
			s = "Error";
			break;
		}
		return s;
	}
}
