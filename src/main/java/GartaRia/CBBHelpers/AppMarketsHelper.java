/*
 * Builds store links for a package name and opens them. GetMarketURL gives the app-scheme link
 * that an installed store app handles, and GetAppWebURL gives the matching web page. Each one
 * appends the package name to a per-store prefix, with no encoding. BrowseMarket tries the
 * app-scheme link first and opens the web link if starting the activity throws.
 */
package GartaRia.CBBHelpers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class AppMarketsHelper {
	public enum TargetMarket {
	    GooglePlay,
	    Amazon,
	    Samsung
	}
	
	/**
	 * These prefixes are public and not final, so reassigning one changes every link built
	 * afterwards.
	 */
	public static String GooglePlay="market://details?id=";
	public static String Amazon_Market="amzn://apps/android?p=";
	public static String Samsung_Market="samsungapps://ProductDetail/";
	
	public static String GooglePlay_Web="http://play.google.com/store/apps/details?id=";
	public static String Amazon_Market_Web="http://www.amazon.com/gp/mas/dl/android?p=";
	public static String Samsung_Market_Web="http://www.samsungapps.com/appquery/appDetail.as?appId=";
	
	public static String GetMarketURL(String packageName, TargetMarket market){
		String s;
		switch(market){
		case GooglePlay:
			s=GooglePlay+packageName;
			break;
		case Amazon:
			s=Amazon_Market+packageName;
			break;
		case Samsung:
			s=Samsung_Market+packageName;
			break;
		// No current enum value reaches this branch. A store added to the enum later gets the
		// Google Play link until it has its own case.
		default:
			s=GooglePlay+packageName;
			break;
		}
		return s;
	}
	public static String GetAppWebURL(String packageName, TargetMarket market){
		String s;
		switch(market){
		case GooglePlay:
			s=GooglePlay_Web+packageName;
			break;
		case Amazon:
			s=Amazon_Market_Web+packageName;
			break;
		case Samsung:
			s=Samsung_Market_Web+packageName;
			break;
		default:
			s=GooglePlay_Web+packageName;
			break;
		}
		return s;
	}
	

	public static void BrowseMarket(Context context, String packageName, TargetMarket market){
		// Any exception falls back to the web link, such as the one thrown when no activity
		// handles the scheme. A failure while opening the web link itself is not caught and
		// reaches the caller.
		try {
    	    context.startActivity(new Intent(Intent.ACTION_VIEW, 
    	        Uri.parse(GetMarketURL(packageName, market))));
    	} catch (Exception anfe) {
    		// no market app available, fall back to the web page
    		context.startActivity(new Intent(Intent.ACTION_VIEW, 
    			        Uri.parse(GetAppWebURL(packageName, market))));
    	}
	}
}
