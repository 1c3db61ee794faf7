/*
 * Walks both extensions through the runtime's steps in one Robolectric test that asserts nothing.
 * It sets the host Activity, initializes C2DMAirExtension and makes its context, then calls every
 * push function and fakes the REGISTRATION and RECEIVE broadcasts, printing each result and the
 * status events each step leaves in FREContext's queue. It ends by initializing TTPixelExtension,
 * printing the class made for gl and what checkLicense returns.
 */
package air.com.adobe.pstouchphone;

import static air.com.adobe.pstouchphone.ExtensionCalls.broadcast;

import android.app.Activity;

import air.com.adobe.cc.notifications.c2dm.C2DMAirExtension;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.ttpixel.extension.TTPixelExtension;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Does the extension runtime's part: starts both extensions, calls their functions by name and
 * prints each result and each status event. Run it with mvn test -Dtest=ExtensionHostExample.
 */
@RunWith(RobolectricTestRunner.class)
public class ExtensionHostExample {
	/**
	 * The C2DM context that the private call helper always targets; run sets it before the first
	 * call.
	 */
	private FREContext push;

	@Test
	public void run() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FREContext.setActivity(activity);

		FREExtension pushExtension = new C2DMAirExtension();
		pushExtension.initialize();
		push = pushExtension.createContext("");

		// The last argument 0 sends REGISTER without the delay that test b shows for 3.
		call("register", true, "example", "", "sender@example.com", 0);
		System.out.println("the C2DM service answers REGISTRATION with an id");
		broadcast(activity, "REGISTRATION", "registration_id", "example-id");
		printEvents();
		System.out.println("the C2DM service sends RECEIVE");
		broadcast(activity, "RECEIVE", "event", "create", "resource", "/api/assets/a1");
		printEvents();
		call("dispatchPendingRequests", false, "example");
		call("setPreferences", false, "example", "colour", "blue");
		call("getPreferences", false, "example", "colour");
		call("getDeviceId");
		call("getNetworkState", false);
		call("isPushAvailable", false, "example");
		call("log", 3, "example", "hello from the example");
		call("unregister", false, "example");

		FREExtension pixelExtension = new TTPixelExtension();
		pixelExtension.initialize();
		System.out.println("pixel context gl: " + pixelExtension.createContext("gl").getClass().getSimpleName());
		FREContext licensing = pixelExtension.createContext("licensing");
		// ExtensionCalls.call is used directly because the private helper only reaches the push
		// context.
		System.out.println("checkLicense -> " + ExtensionCalls.call(licensing, "checkLicense"));
	}

	private void call(String function, Object... args) throws Exception {
		System.out.println(function + " -> " + ExtensionCalls.call(push, function, args));
		printEvents();
	}

	/** Prints the status events raised so far; an availability probe may answer a little later. */
	private static void printEvents() throws InterruptedException {
		String[] event;
		// Each poll waits up to 200 ms, so the loop ends only after 200 ms without an event, and a
		// late event from one call can print under the next.
		while ((event = FREContext.getStatusEvents().poll(200, TimeUnit.MILLISECONDS)) != null) {
			System.out.println("  event " + event[0] + ": " + event[1]);
		}
	}
}
