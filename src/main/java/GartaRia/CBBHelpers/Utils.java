package GartaRia.CBBHelpers;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class Utils {

	private static final String GOOGLE_PLAY_PACKAGE = "com.android.vending";

	/**
	 * Looks Google Play up with the package manager. When it is missing and showDialog is true,
	 * an alert tells the user so.
	 */
	public static boolean isGooglePlayInstalled(Context context, boolean showDialog) {
		boolean installed;
		try {
			context.getPackageManager().getPackageInfo(GOOGLE_PLAY_PACKAGE, 0);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}
		if (!installed && showDialog) {
			new AlertDialog.Builder(context)
				.setMessage("Google Play is not installed on this device. Maps need it.")
				.setPositiveButton("OK", null)
				.show();
		}
		return installed;
	}

	public static String join(List<String> items, String separator) {
		StringBuilder result = new StringBuilder();
		for (String item : items) {
			if (result.length() > 0)
				result.append(separator);
			result.append(item);
		}
		return result.toString();
	}

	/**
	 * Great-circle distance between two points in degrees: "K" gives kilometres, "N" nautical
	 * miles, anything else statute miles.
	 */
	public static double distance(double lat1, double lng1, double lat2, double lng2, String unit) {
		double theta = lng1 - lng2;
		double dist = Math.sin(Math.toRadians(lat1)) * Math.sin(Math.toRadians(lat2))
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.cos(Math.toRadians(theta));
		// Rounding can push the cosine just past 1 for the same point.
		dist = Math.toDegrees(Math.acos(Math.min(1.0, dist))) * 60 * 1.1515;
		if ("K".equals(unit)) {
			dist = dist * 1.609344;
		} else if ("N".equals(unit)) {
			dist = dist * 0.8684;
		}
		return dist;
	}

	/**
	 * The first non-loopback address of this device, or an empty string when there is none.
	 */
	public static String getLocalIpAddress() {
		try {
			for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(intf.getInetAddresses())) {
					if (!address.isLoopbackAddress()) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception ex) {
			android.util.Log.e("Utils", "getLocalIpAddress", ex);
		}
		return "";
	}
}
