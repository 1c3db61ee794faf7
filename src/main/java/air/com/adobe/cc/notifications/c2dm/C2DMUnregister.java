package air.com.adobe.cc.notifications.c2dm;

import android.app.PendingIntent;
import android.content.Intent;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;

/**
 * Unregisters the device for C2DM message.
 */

public class C2DMUnregister implements FREFunction {

	private static String LOG_PREFIX = "C2DMUnregister";
	private boolean debug = false;

	/**
	 * Executed when the method is invoked from ActionScript. Performs the
	 * unregistration for C2DM messages.
	 */
	@Override
	public FREObject call(FREContext context, FREObject[] args) {

		FREObject ret = null;

		try {

			// With any other argument count, debug and the log tag keep their earlier values.
			if (args.length == 2) {
				debug = args[0].getAsBool();
				// LOG_PREFIX is static, so all instances see the app's tag.
				LOG_PREFIX = args[1].getAsString() + ":C2DMUnregister";
			}
			printDebug("Unregistration dispatched");
			Intent unregIntent = new Intent(
					"com.google.android.c2dm.intent.UNREGISTER");
			// The PendingIntent is passed as the "app" extra so the C2DM service can tell which
			// application is unregistering.
			unregIntent.putExtra("app", PendingIntent.getBroadcast(
					context.getActivity(), 0, new Intent(), 0));
			context.getActivity().startService(unregIntent);

			ret = FREObject.newObject(true);
		} catch (Exception e) {

			// If even false cannot be built here, the caller receives null.
			try {
				ret = FREObject.newObject(false);
			} catch (FREWrongThreadException e1) {

			}
			Log.e(LOG_PREFIX, e.getMessage());
		}

		return ret;
	}

	private void printDebug(String debugMessage) {

		if (debug) {

			Log.d(LOG_PREFIX, debugMessage);
		}
	}
}
