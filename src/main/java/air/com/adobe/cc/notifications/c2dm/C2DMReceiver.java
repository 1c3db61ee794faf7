/*
 * Receives the C2DM registration and message broadcasts and turns them into JSON status events.
 * Registration intents update the stored registration id and report a numeric event code. Message
 * intents carry the event and resource; while the extension is initialized they are filtered
 * against the register pattern before dispatch. Before initialization, events are queued in
 * C2DMPendingRequests instead, to be replayed by dispatchPendingRequests. A shared partial wake
 * lock is held from the start of onReceive until handling ends.
 */
package air.com.adobe.cc.notifications.c2dm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.PowerManager;
import android.util.Log;

import java.util.regex.Matcher;

import org.json.JSONException;
import org.json.JSONObject;

public class C2DMReceiver extends BroadcastReceiver {
	/**
	 * Rebuilt on every broadcast from the name that register stored, or set to a placeholder
	 * before the extension is initialized.
	 */
	private static String LOG_PREFIX = "<unknown>:C2DMReceiver";
	private static String EVENT_TYPE_NAME = "AdobeC2DMReceivedEvent";
	private static final String WAKELOCK_KEY = "ADOBE_C2DM_WAKELOCK";
	private static PowerManager.WakeLock mWakeLock;

	/**
	 * Values sent in the event_code field. Service errors map to 4 through 9, and any unrecognised
	 * error string maps to 99.
	 */
	private static int EVENT_REGISTERED = 1;
	private static int EVENT_UNREGISTERED = 2;
	private static int EVENT_NOTIFIED = 3;
	private static int EVENT_SERVICE_NOT_AVAILABLE = 4;
	private static int EVENT_ACCOUNT_MISSING = 5;
	private static int EVENT_AUTHENTICATION_FAILED = 6;
	private static int EVENT_TOO_MANY_REGISTRATIONS = 7;
	private static int EVENT_INVALID_SENDER = 8;
	private static int EVENT_PHONE_REGISTRATION_ERROR = 9;
	private static int EVENT_UNKNOWN_ERROR = 99;

	@Override
	public void onReceive(Context context, Intent intent) {
		
		if ( C2DMAirExtension.isExtensionInitialized() )
		{
			LOG_PREFIX = C2DMRegister.APP_NAME + ":C2DMReceiver";
		}
		else
		{
			LOG_PREFIX = "<unknown>:C2DMReceiver";
		}
		
		Log.d(LOG_PREFIX, "C2DM event received: " + intent.getAction() );
		// The lock keeps the CPU running while the broadcast is handled; the release at the end of
		// onReceive balances this acquire.
		acquireWakeLock(context, intent);

		if(intent.getAction().equals("com.google.android.c2dm.intent.REGISTRATION"))
		{
			handleRegistration(context, intent);
		}
		else if (intent.getAction().equals("com.google.android.c2dm.intent.RECEIVE"))
		{
			handleMessage(context, intent);
		}
		else
		{
			Log.e(LOG_PREFIX, "Event received but not handled: " + intent.getAction() );
		}
		mWakeLock.release();
	}

	private void dispatchEvent( JSONObject message )
	{
		JSONObject jsonMessage = new JSONObject();
		
		try {
			jsonMessage.put("response", message );
		} catch (JSONException e1) { e1.printStackTrace(); }
		
		if ( C2DMAirExtension.isExtensionInitialized() )
		{
			printDebug( "Dispatch event: " + jsonMessage.toString() );
			C2DMAirExtension.getContext().dispatchStatusEventAsync(EVENT_TYPE_NAME, jsonMessage.toString());
		}
		else
		{
			printDebug( "Queueing event: " + jsonMessage.toString() );
			C2DMPendingRequests.add(jsonMessage);
		}
	}

	private void handleRegistration(Context context, Intent intent) {
		printDebug( "Handle registration..." );
		String registrationId = intent.getStringExtra("registration_id");

		JSONObject jsonMessage = new JSONObject();
		String errorType = intent.getStringExtra("error"); 
		
		// An error extra takes precedence over a registration id. If none of error,
		// registration_id or unregistered is present, only intent_type is sent.
		if ( errorType != null )
		{
			Log.e(LOG_PREFIX, "Registration failed: " + errorType);
			try {
				if ( errorType.equals("SERVICE_NOT_AVAILABLE") ) { jsonMessage.put("event_code", EVENT_SERVICE_NOT_AVAILABLE); }
				else if( errorType.equals("ACCOUNT_MISSING") ) { jsonMessage.put("event_code", EVENT_ACCOUNT_MISSING); }
				else if( errorType.equals("AUTHENTICATION_FAILED") ) { jsonMessage.put("event_code", EVENT_AUTHENTICATION_FAILED); }
				else if( errorType.equals("TOO_MANY_REGISTRATIONS") ) { jsonMessage.put("event_code", EVENT_TOO_MANY_REGISTRATIONS); }
				else if( errorType.equals("INVALID_SENDER") ) { jsonMessage.put("event_code", EVENT_INVALID_SENDER); }
				else if( errorType.equals("PHONE_REGISTRATION_ERROR") ) { jsonMessage.put("event_code", EVENT_PHONE_REGISTRATION_ERROR); }
				else { jsonMessage.put("event_code", EVENT_UNKNOWN_ERROR); }

				// For example, an error of "INVALID_SENDER" yields event_code 8 and error "C2DM:
				// INVALID_SENDER".
				jsonMessage.put("error", "C2DM: " + errorType );
			} catch (JSONException e1) {}

		}
		else if (registrationId != null)
		{
			printDebug( "Registration id: " + registrationId );
			
			// Stored under the same preferences file and key that register checks, so the next
			// register call reports the existing registration instead of registering again.
			SharedPreferences.Editor editor = context.getSharedPreferences( C2DMPreferences.KEY, android.content.Context.MODE_PRIVATE).edit();
			editor.putString(C2DMPreferences.REGISTRATION_KEY, registrationId);
			editor.commit();
			
			try {
				jsonMessage.put("event_code", EVENT_REGISTERED);
				jsonMessage.put("registration_id", registrationId);
			} catch (JSONException e) {}
		}
		else if ( intent.getStringExtra("unregistered") != null )
		{
			printDebug( "Unregistered" );

			SharedPreferences.Editor editor = context.getSharedPreferences( C2DMPreferences.KEY, android.content.Context.MODE_PRIVATE).edit();
			// An empty string marks the app as not registered, which is the value register tests
			// for.
			editor.putString(C2DMPreferences.REGISTRATION_KEY, "");
			editor.commit();

			try {
				jsonMessage.put("event_code", EVENT_UNREGISTERED);
				jsonMessage.put("registration_id", "");
			} catch (JSONException e) {}
		}
				
		try {
			jsonMessage.put("intent_type", intent.getType());
		} catch (JSONException e1) {}
		
		dispatchEvent(jsonMessage);
	}
	
	private void handleMessage(Context context, Intent intent) {
		JSONObject jsonMessage = new JSONObject();
		
		try {
			jsonMessage.put("event_code", EVENT_NOTIFIED);
			jsonMessage.put("intent_type", intent.getType());
			jsonMessage.put("event", intent.getStringExtra("event"));
			jsonMessage.put("resource", intent.getStringExtra("resource"));

			// Filtering applies only once the extension is initialized; queued messages are
			// filtered later, when they are replayed.
			if ( C2DMAirExtension.isExtensionInitialized() )
			{
				String resource = intent.getStringExtra("resource");
				if ( resource == null )
				{
					printDebug("Skipping event: null" );
				}
				else
				{
					// For example, "update" on "/api/collections/c1" matches the default pattern
					// and is dispatched, while "update" on "/api/collections/c1/metadata/size" is
					// skipped. Event names other than create, delete and update are also skipped.
					Matcher metadataMatcher = C2DMRegister.getPattern().matcher( intent.getStringExtra("resource") );
					
					if ( "create".equals(intent.getStringExtra("event")) || 
						"delete".equals(intent.getStringExtra("event")) ||
						( "update".equals(intent.getStringExtra("event")) && metadataMatcher.matches() ) )
					{
						dispatchEvent(jsonMessage);
					}
					else
					{
						printDebug("Skipping event: " + jsonMessage );
					}
				}
			}
			else
			{
				printDebug( "Message received while application is not fully initialized." );
				dispatchEvent(jsonMessage);
			}

		} catch (JSONException e) {}
	}

	// Acquires a partial wake lock while the event is handled; onReceive releases it afterwards
    private static void acquireWakeLock(Context context, Intent intent) {        
		// The lock is created once and reused across broadcasts. PowerManager wake locks are
		// reference counted by default, so each acquire needs its matching release.
		if ( mWakeLock == null )
		{
			PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
			mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WAKELOCK_KEY);
		}
		
        mWakeLock.acquire();
    }

	private void printDebug( String message )
	{
		// Before initialization it logs unconditionally, since register's debug setting is not yet
		// known; afterwards it logs only when register enabled debug.
		if ( ! C2DMAirExtension.isExtensionInitialized() || C2DMRegister.debug )
		{
			Log.d(LOG_PREFIX, message);
		}
	}
}
