/*
 * Wraps LocationManager so that one LocationResult callback receives fixes from both the GPS and
 * network providers. getLocation must run first: it sets the manager, records which providers are
 * enabled and registers a listener for each enabled one. It then reports the newest last known
 * fix, if there is one. getLastKnownLocation and removeUpdates depend on that state, and both
 * listeners forward every update to the callback until removeUpdates is called.
 */
package GartaRia.CBBHelpers;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

public class MyLocation {
    LocationManager lm;
    LocationResult locationResult;
    boolean gps_enabled=false;
    boolean network_enabled=false;

    /**
     * Returns false and registers nothing when neither provider is enabled. A provider whose check
     * throws keeps its previous flag, which is false on the first call. minTime and minDistance
     * are passed unchanged to both registrations.
     */
    public boolean getLocation(Context context, LocationResult result, long minTime, float minDistance)
    {
        //I use LocationResult callback class to pass location value from MyLocation to user code.
        locationResult=result;
        if(lm==null)
            lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        //exceptions will be thrown if provider is not permitted.
        try{gps_enabled=lm.isProviderEnabled(LocationManager.GPS_PROVIDER);}catch(Exception ex){}
        try{network_enabled=lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);}catch(Exception ex){}

        //don't start listeners if no provider is enabled
        if(!gps_enabled && !network_enabled)
            return false;

        if(gps_enabled)
            lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, minTime, minDistance, locationListenerGps);
        if(network_enabled)
            lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, minTime, minDistance, locationListenerNetwork);
        // Delivers a cached fix at once so the caller need not wait for the first update, though
        // that fix may be old.
        Location current=this.getLastKnownLocation();
        if(current!=null)
        	locationResult.gotLocation(current);
        return true;
    }

    /**
     * Asks only the providers that the last getLocation marked enabled. When both have a fix the
     * newer timestamp wins, and on equal times the network fix is returned.
     */
    public Location getLastKnownLocation() {
    Location gps_loc=null,net_loc=null;
    if(gps_enabled)
        gps_loc=lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
    if(network_enabled)
        net_loc=lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

    //if there are both values use the latest one
    if(gps_loc!=null && net_loc!=null){
        if(gps_loc.getTime()>net_loc.getTime())
            return gps_loc;
        else
            return net_loc;
    }

    if(gps_loc!=null){
        return gps_loc;
    }
    if(net_loc!=null){ 
        return net_loc;
    }
    return null;
    }
    
    LocationListener locationListenerGps = new LocationListener() {
        public void onLocationChanged(Location location) {
        	if(locationResult!=null)
        		locationResult.gotLocation(location);
        }
        public void onProviderDisabled(String provider) {
        	
        }
        public void onProviderEnabled(String provider) {}
        public void onStatusChanged(String provider, int status, Bundle extras) {}
    };

    LocationListener locationListenerNetwork = new LocationListener() {
        public void onLocationChanged(Location location) {
            if(locationResult!=null)
            	locationResult.gotLocation(location);
        }
        public void onProviderDisabled(String provider) {}
        public void onProviderEnabled(String provider) {}
        public void onStatusChanged(String provider, int status, Bundle extras) {}
    };
    /**
     * Throws if getLocation never ran, because lm is only set there.
     */
    public void removeUpdates(){
    	lm.removeUpdates(locationListenerGps);
        lm.removeUpdates(locationListenerNetwork);
    }
    
    public static abstract class LocationResult{
        public abstract void gotLocation(Location location);
    }
}
