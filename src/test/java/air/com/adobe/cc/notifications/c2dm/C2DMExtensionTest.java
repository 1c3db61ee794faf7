/*
 * Robolectric tests that drive C2DMAirExtension the way the extension runtime does: each test
 * starts an extension, calls its functions by name through ExtensionCalls, fakes C2DM broadcasts,
 * and reads the outcome from FREContext's shared status-event queue and the C2DMPreferences store.
 * Each status event is a { code, level } pair whose level is a JSON text with a response object
 * inside. The a_ to j_ prefixes fix the run order under NAME_ASCENDING.
 */
package air.com.adobe.cc.notifications.c2dm;

import static air.com.adobe.pstouchphone.ExtensionCalls.broadcast;
import static air.com.adobe.pstouchphone.ExtensionCalls.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import com.adobe.fre.FREContext;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPowerManager;

/**
 * The push extension as the runtime starts it. The initialized flag is static, so the test that
 * needs the state before initialization runs first.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class C2DMExtensionTest {
	/**
	 * Status-event code under which both forwarded RECEIVE messages and REGISTRATION results
	 * arrive, as tests a, i and j show.
	 */
	private static final String RECEIVED = "AdobeC2DMReceivedEvent";
	private Activity activity;

	/**
	 * A new Activity per test becomes the one every context returns; clearing the static queue
	 * drops events an earlier test left unread, which nextResponse would otherwise pick up here.
	 */
	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		FREContext.setActivity(activity);
		FREContext.getStatusEvents().clear();
	}

	/**
	 * Follows the runtime's order, initialize before createContext, here with an empty context
	 * type; a new extension per call, so tests share only what the extension keeps statically.
	 */
	private static FREContext start() {
		C2DMAirExtension extension = new C2DMAirExtension();
		extension.initialize();
		return extension.createContext("");
	}

	/** The response of the next status event, which must be of this type. */
	private static JSONObject nextResponse(String type) throws Exception {
		// Waits up to 70 seconds because some events, such as the availability answer in test h,
		// are queued after the call has returned; null means none came in time.
		String[] event = FREContext.getStatusEvents().poll(70, TimeUnit.SECONDS);
		assertNotNull("no " + type, event);
		assertEquals(type, event[0]);
		return new JSONObject(event[1]).getJSONObject("response");
	}

	/**
	 * Reads what the extension wrote under key in the C2DMPreferences file; a key never written
	 * gives null, while one the extension emptied reads as "" (test i).
	 */
	private String stored(String key) {
		return activity.getSharedPreferences("C2DMPreferences", Context.MODE_PRIVATE).getString(key, null);
	}

	/**
	 * Checks the queue without waiting, so it only proves that no event has been queued yet.
	 */
	private static void assertNoMoreEvents() {
		assertTrue(FREContext.getStatusEvents().isEmpty());
	}

	@Test
	public void a_eventsBeforeInitializationAreQueuedThenReplayedFiltered() throws Exception {
		assertFalse(C2DMAirExtension.isExtensionInitialized());
		// Before initialization these broadcasts raise no status event at all; the replay below
		// shows they are kept, not lost.
		broadcast(activity, "RECEIVE", "event", "create", "resource", "/anything");
		broadcast(activity, "RECEIVE", "event", "update", "resource", "/api/assets/a-1/other");
		broadcast(activity, "RECEIVE", "event", "update", "resource", "/api/assets/a-1");
		broadcast(activity, "REGISTRATION", "registration_id", "id-1");
		assertNoMoreEvents();
		// getLatestWakeLock would be null, failing here, if the receiver took no wake lock; it
		// must have taken one and released it.
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

		FREContext context = start();
		// dispatchPendingRequests answers true and replays the kept broadcasts in arrival order.
		assertTrue(call(context, "dispatchPendingRequests").getAsBool());
		// The create passes whatever its resource, the update on /api/assets/a-1 passes, and the
		// update with the extra path segment is dropped, so three events come out of four
		// broadcasts.
		assertEquals("/anything", nextResponse(RECEIVED).getString("resource"));
		assertEquals("/api/assets/a-1", nextResponse(RECEIVED).getString("resource"));
		assertEquals("id-1", nextResponse(RECEIVED).getString("registration_id"));
		assertNoMoreEvents();

		// A second dispatch finds nothing left and raises no event.
		call(context, "dispatchPendingRequests");
		assertNoMoreEvents();
	}

	@Test
	public void b_registerRequestsAnIdOnceThenReportsIt() throws Exception {
		FREContext context = start();
		// With no id stored, register answers 2 and does not send REGISTER yet: the service is
		// started only once the main looper has been advanced by three seconds, matching the last
		// argument 3.
		assertEquals(2, call(context, "register", true, "app", "", "sender-1", 3).getAsInt());
		assertNull(shadowOf(activity).getNextStartedService());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent started = shadowOf(activity).getNextStartedService();
		assertEquals("com.google.android.c2dm.intent.REGISTER", started.getAction());
		assertEquals("sender-1", started.getStringExtra("sender"));
		assertNotNull(started.getParcelableExtra("app"));

		broadcast(activity, "REGISTRATION", "registration_id", "id-2");
		// After REGISTRATION has delivered an id, the same call answers 1 instead of 2.
		assertEquals(1, call(context, "register", true, "app", "", "sender-1", 0).getAsInt());

		// A string where the int belongs gives false and a missing last argument gives null, so
		// bad arguments come back as these values rather than as exceptions.
		assertFalse(call(context, "register", true, "app", "", "sender-1", "soon").getAsBool());
		assertNull(call(context, "register", true, "app", "", "sender-1"));
	}

	@Test
	public void c_unregisterStartsTheService() throws Exception {
		// Unlike register, unregister takes no delay and starts the UNREGISTER service before the
		// call returns.
		assertTrue(call(start(), "unregister", false, "app").getAsBool());
		Intent started = shadowOf(activity).getNextStartedService();
		assertEquals("com.google.android.c2dm.intent.UNREGISTER", started.getAction());
		assertNotNull(started.getParcelableExtra("app"));
	}

	@Test
	public void d_logWritesTheLevelAndAnswersByArguments() throws Exception {
		FREContext context = start();
		// Level 0 is written at Android's ERROR priority under the tag given as second argument,
		// with FATAL: before the message.
		assertTrue(call(context, "log", 0, "AsTag", "lost").getAsBool());
		ShadowLog.LogItem item = ShadowLog.getLogsForTag("AsTag").get(0);
		assertEquals(Log.ERROR, item.type);
		assertEquals("FATAL: lost", item.msg);

		// The level as a string gives false and a missing message gives null, the same argument
		// handling as register.
		assertFalse(call(context, "log", "0", "AsTag", "lost").getAsBool());
		assertNull(call(context, "log", 0, "AsTag"));
	}

	@Test
	public void e_preferencesKeepOneStringByKey() throws Exception {
		FREContext context = start();
		assertTrue(call(context, "setPreferences", false, "app", "colour", "blue").getAsBool());
		assertEquals("blue", stored("colour"));
		assertEquals("blue", call(context, "getPreferences", false, "app", "colour").getAsString());
		// A key that was never set reads as an empty string, not null.
		assertEquals("", call(context, "getPreferences", false, "app", "size").getAsString());
		// A fourth argument makes getPreferences answer false instead of a string.
		assertFalse(call(context, "getPreferences", false, "app", "colour", "red").getAsBool());
	}

	@Test
	public void f_deviceIdIsTheAndroidId() throws Exception {
		// The id is written under Settings.System's ANDROID_ID, where getDeviceId is expected to
		// read it.
		Settings.System.putString(activity.getContentResolver(), Settings.System.ANDROID_ID, "device-7");
		assertEquals("device-7", call(start(), "getDeviceId").getAsString());
	}

	/**
	 * Installs a network info of one type on the Activity's ConnectivityManager, with state and
	 * detailed state both connected or both disconnected; the other type keeps what it had.
	 */
	private void setConnected(int type, boolean connected) {
		ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
				connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
	}

	@Test
	public void g_networkStatePrefersWifiOverMobile() throws Exception {
		FREContext context = start();
		setConnected(ConnectivityManager.TYPE_WIFI, true);
		// Wifi connected gives 1 whatever the mobile network does.
		assertEquals(1, call(context, "getNetworkState", false).getAsInt());
		setConnected(ConnectivityManager.TYPE_WIFI, false);
		// With wifi down the answer is 2, since mobile, untouched so far, still counts as
		// connected.
		assertEquals(2, call(context, "getNetworkState", false).getAsInt());
		setConnected(ConnectivityManager.TYPE_MOBILE, false);
		// With both down the answer is 0.
		assertEquals(0, call(context, "getNetworkState", false).getAsInt());
	}

	@Test
	public void h_pushAvailabilityArrivesAsAnEvent() throws Exception {
		FREContext context = start();
		// The call only answers true at once; the availability itself arrives later as an
		// AdobeC2DMAvailabilityEvent.
		assertTrue(call(context, "isPushAvailable", false, "app").getAsBool());
		// Online: the push server's name does not resolve here, so it is unreachable.
		int online = nextResponse("AdobeC2DMAvailabilityEvent").getInt("event_code");
		assertTrue("code " + online, online == 11 || online == 12);

		// With the mobile network down as well, the probe reports code 10, and isPushAvailable
		// answers true even without arguments.
		setConnected(ConnectivityManager.TYPE_MOBILE, false);
		assertTrue(call(context, "isPushAvailable").getAsBool());
		assertEquals(10, nextResponse("AdobeC2DMAvailabilityEvent").getInt("event_code"));
	}

	@Test
	public void i_registrationResultsStoreTheIdAndMapErrors() throws Exception {
		// Only initialization is needed; the returned context goes unused because every result
		// here arrives as a status event.
		start();
		broadcast(activity, "REGISTRATION", "registration_id", "id-3");
		JSONObject registered = nextResponse(RECEIVED);
		// A registration id gives event code 1 and is stored under registrationKey.
		assertEquals(1, registered.getInt("event_code"));
		assertEquals("id-3", registered.getString("registration_id"));
		assertEquals("id-3", stored("registrationKey"));

		broadcast(activity, "REGISTRATION", "unregistered", "true");
		// An unregistered result gives code 2 and empties the stored key to "".
		assertEquals(2, nextResponse(RECEIVED).getInt("event_code"));
		assertEquals("", stored("registrationKey"));

		String[] errors = { "SERVICE_NOT_AVAILABLE", "ACCOUNT_MISSING", "AUTHENTICATION_FAILED",
				"TOO_MANY_REGISTRATIONS", "INVALID_SENDER", "PHONE_REGISTRATION_ERROR" };
		// Known errors map to 4 through 9 in the listed order, e.g. TOO_MANY_REGISTRATIONS at i =
		// 3 gives 7; an error extra wins over the registration_id sent with it.
		for (int i = 0; i < errors.length; i++) {
			broadcast(activity, "REGISTRATION", "error", errors[i], "registration_id", "ignored");
			assertEquals(4 + i, nextResponse(RECEIVED).getInt("event_code"));
		}
		// Any other error name gives 99, with the name after C2DM: in the error field.
		broadcast(activity, "REGISTRATION", "error", "NEW_ERROR");
		JSONObject unknown = nextResponse(RECEIVED);
		assertEquals(99, unknown.getInt("event_code"));
		assertEquals("C2DM: NEW_ERROR", unknown.getString("error"));
		assertNoMoreEvents();
	}

	@Test
	public void j_messagesPassTheRegisteredPattern() throws Exception {
		FREContext context = start();
		// The third argument sets the pattern that update resources must match; create and delete
		// messages pass without it.
		call(context, "register", false, "app", "^/api/assets/a-1$", "sender-1", 0);
		broadcast(activity, "RECEIVE", "event", "create", "resource", "/x");
		broadcast(activity, "RECEIVE", "event", "delete", "resource", "/y");
		broadcast(activity, "RECEIVE", "event", "update", "resource", "/api/assets/b-2");
		broadcast(activity, "RECEIVE", "event", "update", "resource", "/api/assets/a-1");
		// A create with no resource extra raises no event, which assertNoMoreEvents below
		// confirms.
		broadcast(activity, "RECEIVE", "event", "create");

		JSONObject created = nextResponse(RECEIVED);
		// A message that passes comes out as event code 3.
		assertEquals(3, created.getInt("event_code"));
		assertEquals("/x", created.getString("resource"));
		assertEquals("delete", nextResponse(RECEIVED).getString("event"));
		assertEquals("/api/assets/a-1", nextResponse(RECEIVED).getString("resource"));
		assertNoMoreEvents();
	}
}
