/*
 * Reports the device's current network connection to ActionScript as an integer code: 1 for Wi-Fi,
 * 2 for mobile, 0 for offline, and -1 if the lookup throws. The first optional boolean argument
 * turns debug logging on or off. The flag is an instance field, so a call with no arguments keeps
 * the setting from the previous call.
 */
package air.com.adobe.cc.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;

public class NetworkState implements FREFunction {

	/**
	 * The codes below are the values returned to ActionScript, so changing them changes what
	 * callers receive.
	 */
	private static String LOG_PREFIX = "AdobeNetworkState";
	private static int NETWORK_OFFLINE = 0;
	private static int NETWORK_WIFI = 1;
	private static int NETWORK_MOBILE = 2;
	private boolean debug = false;

	@Override
	public FREObject call(FREContext context, FREObject[] args) {

		// If the argument cannot be read as a boolean, debug keeps its previous value.
		if (args.length > 0) {
			try {
				this.debug = args[0].getAsBool();
			} catch (Exception e) {
				// keep the debug to false
			}
		}

		FREObject ret = null;

		try {
			// Debug member variable has been set from the arguments
			ConnectivityManager cm = (ConnectivityManager) context.getActivity()
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// Each radio is queried separately so that Wi-Fi can take precedence.
			NetworkInfo wifiNetwork = cm
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo mobileNetwork = cm
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

			// a device without a given radio reports no network info for it
			if (wifiNetwork != null && wifiNetwork.isConnected()) {
				// Wi-Fi wins when both radios are connected, so a phone on Wi-Fi and 4G returns 1,
				// not 2.
				ret = FREObject.newObject(NETWORK_WIFI);
			} else if (mobileNetwork != null && mobileNetwork.isConnected()) {
				ret = FREObject.newObject(NETWORK_MOBILE);
			} else {
				ret = FREObject.newObject(NETWORK_OFFLINE);
			}

		} catch (Exception e) {
			try {
				// If building the -1 object itself throws FREWrongThreadException, ret stays null
				// and that null is returned.
				e.printStackTrace();
				// setting to -1 since this is an error
				ret = FREObject.newObject(-1);
				printDebug("Network State Exception: " + e.getMessage());
			} catch (FREWrongThreadException e1) {

			}
		}

		return ret;
	}

	private void printDebug(String debugMessage) {

		if (debug) {

			Log.d(LOG_PREFIX, debugMessage);
		}
	}

}
