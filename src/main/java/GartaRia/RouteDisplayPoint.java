/*
 * Holds one latitude and longitude of a drawn route, read from cursor columns 2 and 3 of a row.
 */
package GartaRia;

import android.database.Cursor;

public class RouteDisplayPoint extends BaseObject {

	public double Lat;
	public double Lng;
	public RouteDisplayPoint(DataBaseHelper dataBaseHelper)
	{
		super(dataBaseHelper);
	}	
	@Override
	protected void MapItem(Cursor c) {
		this.Lat =c.getDouble(2);
		this.Lng =c.getDouble(3);
		
	}

}
