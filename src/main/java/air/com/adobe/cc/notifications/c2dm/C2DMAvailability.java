/*
 * Answers whether push delivery looks reachable, and reports the answer through an asynchronous
 * status event instead of the return value. It first checks whether Wi-Fi or mobile data is
 * connected, and if neither is, it dispatches code 10 at once. Otherwise a background thread opens
 * a TCP connection to the C2DM host on port 5228 and dispatches 11 on success or 12 on failure.
 * The call returns true whenever that FREObject can be built.
 */
package air.com.adobe.cc.notifications.c2dm;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.UnknownHostException;

import org.json.JSONException;
import org.json.JSONObject;

public class C2DMAvailability implements FREFunction {
	private static String LOG_PREFIX = "C2DMAvailability";
	private static String EVENT_TYPE_NAME = "AdobeC2DMAvailabilityEvent";
	private static int EVENT_NETWORK_NOT_AVAILABLE = 10;
	private static int EVENT_C2DM_AVAILABLE = 11;
	private static int EVENT_C2DM_NOT_AVAILABLE = 12;
	private boolean debug = false;

	public C2DMAvailability() {}

	@Override
	public FREObject call(final FREContext context, FREObject[] passedArgs) {
		// Two optional arguments set a debug flag and an application name that prefixes the log
		// tag. Any other count keeps the current settings, and conversion errors are ignored.
		if ( passedArgs.length == 2 )
		{
			try {
				debug 		= passedArgs[0].getAsBool();
				LOG_PREFIX 	= passedArgs[1].getAsString() + ":C2DMAvailability";
			} catch (Exception ex) {}
		}

		if ( ! isNetworkAvailable( context.getActivity() ) )
		{
			// Network is not available, no point in pinging C2DM
			try {
				JSONObject jsonMessage = new JSONObject();
				jsonMessage.put("event_code", EVENT_NETWORK_NOT_AVAILABLE);
				dispatchEvent(jsonMessage);
			} catch ( JSONException ex ) {}
		}
		else
		{
			// Try to ping C2DM servers
			try {
				// The connect runs off the calling thread because it can block for up to the 60000
				// ms timeout.
				Thread t = new Thread() {
					@Override
					public void run() {
						JSONObject jsonMessage = new JSONObject();
						Socket sock = new Socket();
						try {
							try {
								SocketAddress sockAddr = new InetSocketAddress("mtalk.google.com", 5228);
								
								printDebug( "Connecting to mtalk.google.com:5228" );
								sock.connect(sockAddr, 60000);
								sock.close();
								
								printDebug( "Closing connection to mtalk.google.com:5228" );
								jsonMessage.put("event_code", EVENT_C2DM_AVAILABLE);
							} catch ( UnknownHostException ex ) {
								printDebug( "C2DM unavailable: " + ex.getMessage() );
								jsonMessage.put("event_code", EVENT_C2DM_NOT_AVAILABLE);
							} catch ( IOException ex ) {
								printDebug( "C2DM unavailable: " + ex.getMessage() );
								jsonMessage.put("event_code", EVENT_C2DM_NOT_AVAILABLE);
							} finally {
								// Closing again in finally covers the failure paths that skipped
								// the close above; closing an already closed socket has no effect.
								try { sock.close(); } catch ( IOException ex ) {}
							}
						} catch ( JSONException ex ) {}
						
						// If a JSONException left the message empty, the event is still dispatched
						// with an empty response object.
						dispatchEvent(jsonMessage);
					}
				};
				
				t.start();
				printDebug( "Started availability thread" );
			} catch ( IllegalThreadStateException ex ) {}
		}

		FREObject result = null;
		try {
			result = FREObject.newObject(true);
		} catch (FREWrongThreadException e) {}
		return result;
	}

	private boolean isNetworkAvailable( Context context ) {
		boolean result = false;
		
		try {
			ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		    NetworkInfo wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		    NetworkInfo mobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		    
		    // Only the Wi-Fi and mobile network types count. A null NetworkInfo for either type
		    // throws, and the catch turns that into false.
		    if (wifi.isConnected() || mobile.isConnected() )
		    {
		    	result = true;
		    }
		} catch (Exception e) {
			Log.e(LOG_PREFIX, "Network availability error: " + e.getMessage());
		}

		printDebug( "Network is available: " + result );
		return result;
	}
	
	private void dispatchEvent( JSONObject message )
	{
		JSONObject jsonMessage = new JSONObject();
		try {
			jsonMessage.put("response", message );
		} catch (JSONException e1) { }
			
		printDebug( "Dispatch event: " + jsonMessage.toString() );
		// Events go through the shared extension context, not the context passed to call.
		C2DMAirExtension.getContext().dispatchStatusEventAsync(EVENT_TYPE_NAME, jsonMessage.toString());		
	}
	
	private void printDebug( String message )
	{
		if ( debug )
		{
			Log.d(LOG_PREFIX, message);
		}
	}
}
