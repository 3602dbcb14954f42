/*
 * Describes how one direction of a route is drawn: colour, line thickness, line type, an active
 * flag and a reversed flag. Its points are loaded from RouteDisplayPoints on first request and
 * then kept. MapItem treats any integer above zero as true.
 */
package GartaRia;

import android.database.Cursor;

import java.util.List;

public class RouteDisplay extends BaseObject {
	
	public int ID;
	public int RouteID;
	public String Color;
	public int Thickness;
	public int LineType;
	public boolean Active;	
	public boolean IsReversed;
	private List<RouteDisplayPoint> _DisplayPoints;
	public List<RouteDisplayPoint> getDisplayPoints() {
		if (_DisplayPoints==null) {
			_DisplayPoints=RouteDisplayPoints.GetByRouteDisplayID(_dataBaseHelper,ID);
		}
		
		return _DisplayPoints;
		
	}
	
	public RouteDisplay(DataBaseHelper dataBaseHelper)
	{
		super(dataBaseHelper);
	}	
	
	@Override
	protected void MapItem(Cursor c) {
		this.ID = c.getInt(0);
		this.RouteID = c.getInt(1);
		this.Color = c.getString(2);
		this.Thickness = c.getInt(3);
		this.LineType = c.getInt(4);
		this.Active =(c.getInt(5)>0) ;
		this.IsReversed =(c.getInt(6)>0) ;
		
	}
	
	public static RouteDisplay GetByRouteID(DataBaseHelper dataBaseHelper, int ID, boolean reversed)
	{
		// The values are written into the SQL text rather than bound, so ID 12 with reversed true
		// ends the query with RouteID=12 And IsReversed=1.
		String qry="Select * From RouteDisplay Where RouteID=" + ID +" And IsReversed=" + (reversed?"1":"0");
		return GetItem(dataBaseHelper, qry, null, RouteDisplay.class);
	}


}
