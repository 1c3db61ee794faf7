/*
 * Static helpers shared by the C2DM tests and the host example; they keep no state, and broadcast
 * runs the main looper so receivers have acted before it returns.
 */
package air.com.adobe.pstouchphone;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;

/**
 * What the extension runtime and the C2DM service do for the tests and the example: call a function
 * by name with wrapped arguments, and send a C2DM broadcast.
 */
public final class ExtensionCalls {
	private ExtensionCalls() {}

	public static FREObject call(FREContext context, String function, Object... args) throws Exception {
		// Booleans and Integers keep their type and every other argument is cast to String, so a
		// Long throws ClassCastException and a null passes as a null String.
		FREObject[] passed = new FREObject[args.length];
		for (int i = 0; i < args.length; i++) {
			if (args[i] instanceof Boolean) {
				passed[i] = FREObject.newObject((Boolean) args[i]);
			} else if (args[i] instanceof Integer) {
				passed[i] = FREObject.newObject((Integer) args[i]);
			} else {
				passed[i] = FREObject.newObject((String) args[i]);
			}
		}
		// An unknown function name throws NullPointerException here, because the map lookup gives
		// null.
		return context.getFunctions().get(function).call(context, passed);
	}

	/**
	 * Sends com.google.android.c2dm.intent.ACTION with the extras given as name, value pairs, and
	 * lets the receiver run.
	 */
	public static void broadcast(Context context, String action, String... extras) {
		Intent intent = new Intent("com.google.android.c2dm.intent." + action);
		// Extras must come in name, value pairs; an odd count throws
		// ArrayIndexOutOfBoundsException on the last name.
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		context.sendBroadcast(intent);
		// Idling the main looper delivers the broadcast now, so callers can assert right after.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
