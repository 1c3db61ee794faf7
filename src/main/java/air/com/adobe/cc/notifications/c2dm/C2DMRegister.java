/*
 * Handles the register call. It stores the logging settings, the app name, an optional custom
 * resource pattern and the sender id. It then either reports that a registration id is already
 * saved, or schedules a registration request to the C2DM service after a delay. The id itself
 * arrives later through C2DMReceiver, which saves it in the preferences this call reads. The
 * result is a response code, false on an exception, or null when the argument count is not five.
 */
package air.com.adobe.cc.notifications.c2dm;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;

import java.util.regex.Pattern;

public class C2DMRegister implements FREFunction {
	public static final int RESPONSE_ERROR = 0;
	public static final int RESPONSE_REGISTERED_WITH_GOOGLE = 1;
	public static final int RESPONSE_REGISTER_WITH_GOOGLE = 2;
	public static String APP_NAME = "";
	private static String LOG_PREFIX = "C2DMRegister";
	public static boolean debug = false;
	/**
	 * Default filter for notification resources. It matches "/api/collections", "/api/assets/a-1"
	 * or "/api/assets/a-1/metadata/trashed", but not other metadata fields. A non-blank third
	 * argument replaces it, and both the receiver and pending requests read it.
	 */
	private static Pattern metadataPattern = Pattern.compile("^/api/(collections|assets)((/[\\w\\-]+)|(/[\\w\\-]+/metadata/(name|modified|trashed)))?$");
	private String senderId = null;

	@Override
	public FREObject call(final FREContext context, final FREObject[] passedArgs)
	{
		FREObject result = null;
		SharedPreferences prefs = context.getActivity().getSharedPreferences(C2DMPreferences.KEY, android.content.Context.MODE_PRIVATE);

		try {
			if (passedArgs.length == 5)
			{
				
				// configure log prefix
				debug = passedArgs[0].getAsBool();
				APP_NAME = passedArgs[1].getAsString();
				LOG_PREFIX = APP_NAME + ":C2DMRegister";

				// configure metadata pattern
				if ( passedArgs[2] != null && passedArgs[2].getAsString().trim().length() > 0 )
				{
					metadataPattern = Pattern.compile( passedArgs[2].getAsString() );
				}

				// We need to set the senderId early on, but the automatic registration should be delayed
				senderId = passedArgs[3].getAsString();
				
				// The fifth argument is a delay in seconds; for example, 5 gives 5000 ms before
				// the register intent is sent.
				long sleepMillis = 1000 * passedArgs[4].getAsInt();

				if (prefs == null)
				{
					printDebug( "Shared prefs are null" );
					result = FREObject.newObject( sendRegistrationEvent(context, sleepMillis) );
				}
				else
				{
                	String regId = prefs.getString(C2DMPreferences.REGISTRATION_KEY, "");

					if ( regId.length() > 0 )
					{
						printDebug( "Registration id: " + regId );
					}
					
					// report an existing registration, or start the registration process if none exists
					if ( "".equals(regId) )
					{
						result = FREObject.newObject( sendRegistrationEvent(context, sleepMillis) );
					}
					else
					{
						result = FREObject.newObject( RESPONSE_REGISTERED_WITH_GOOGLE );
					}
				}
	        }
		} catch (Exception e) {
			try {
				result = FREObject.newObject(false);
			} catch (FREWrongThreadException e1) {
			}
			
			Log.e(LOG_PREFIX, "C2DM Registration Exception: " + e.getMessage());
		}
		return result;
	}

	public static Pattern getPattern() { return metadataPattern; }
	
	// Asks the C2DM service to register this application for the sender
	private int sendRegistrationEvent( final FREContext context, long sleepMillis ) {
		printDebug("Registration dispatched");
		
		final Intent registrationIntent = new Intent("com.google.android.c2dm.intent.REGISTER");
		// The pending broadcast intent goes in the "app" extra, which the register request carries
		// along with the sender id.
		registrationIntent.putExtra("app", PendingIntent.getBroadcast(context.getActivity(), 0, new Intent(), 0));
		registrationIntent.putExtra("sender", senderId);
		// Posted to the main thread after the delay, so the calling thread is not blocked
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				context.getActivity().startService(registrationIntent);
			}
		}, sleepMillis);
		
		return RESPONSE_REGISTER_WITH_GOOGLE;
	}

	private void printDebug( String message )
	{
		if ( debug )
		{
			Log.d(LOG_PREFIX, message);
		}
	}
}
