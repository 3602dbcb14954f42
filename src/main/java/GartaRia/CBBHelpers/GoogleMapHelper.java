/*
 * Puts bus data on a Google Map: a marker for one stop, and polyline options for a route. The
 * route line runs through the route's display points or, if there are none, through its stops in
 * list order.
 */
package GartaRia.CBBHelpers;

import GartaRia.BusStop;
import GartaRia.RouteDisplay;
import GartaRia.RouteDisplayPoint;

import com.belmefen.app.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.List;

public class GoogleMapHelper {
	/**
	 * Adds the marker to the map at once, with the stop's name as title, its location string as
	 * snippet and the bus icon. The returned Marker lets the caller update or remove it.
	 */
	public static Marker AddBusStopMarkerOnMap(BusStop selectedBusStop, GoogleMap mMap)
	{
		return mMap.addMarker(new MarkerOptions()
        .position(new LatLng(selectedBusStop.Lat, selectedBusStop.Lng)).title(selectedBusStop.getName())
        .snippet(selectedBusStop.GetLocationString())
        .icon(BitmapDescriptorFactory.fromResource(R.drawable.busicon)));
	}
	/**
	 * Only builds the options; the caller must pass them to the map to draw the line. With neither
	 * display points nor stops, the polyline has no points.
	 */
	public static PolylineOptions AddRouteOnMap(RouteDisplay display, List<BusStop> connections, int color)
	{
		List<RouteDisplayPoint> displayPoints=display.getDisplayPoints();
	    PolylineOptions route=new PolylineOptions();
	    
	    // use the route's display points if present, otherwise connect the bus stops
	    if(displayPoints.size()>0){
	    	for (RouteDisplayPoint item : displayPoints) {
	    		route.add(new LatLng(item.Lat, item.Lng));
	    	}
	    }
	    else{
	    	for(BusStop item : connections){
	    		route.add(new LatLng(item.Lat, item.Lng));
	    	}
	    }
	    // Geodesic segments follow the curve of the earth instead of straight lines on the screen.
	    route.geodesic(true);
	    route.color(color);
	    	
		return route;
	}
}
