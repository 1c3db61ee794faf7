/*
 * Holds status events that the receiver queued before the extension was initialized, and replays
 * them when called. Each queued message is filtered the way the receiver filters live
 * notifications: create and delete events pass, and update events pass only when the resource
 * matches the register pattern. A message whose fields cannot be read is dispatched unfiltered.
 * The queue is emptied at the end of every call.
 */
package air.com.adobe.cc.notifications.c2dm;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;

import java.util.Iterator;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class C2DMPendingRequests implements FREFunction {

	private static String LOG_PREFIX = "C2DMPendingRequests";
	private static String EVENT_TYPE_NAME = "AdobeC2DMReceivedEvent";
	public static boolean debug = false;
	/**
	 * The queue is static, so messages added by the receiver wait here until the next call on any
	 * instance.
	 */
	private static Vector<JSONObject> c2dmMessagesPending = new Vector<JSONObject>();
	
	public static void add(JSONObject message)
	{
		c2dmMessagesPending.add(message);
	}

	@Override
	public FREObject call(FREContext context, FREObject[] passedArgs) {
        FREObject result = null;

        if ( passedArgs.length == 2 )
		{
			try {
				debug 		= passedArgs[0].getAsBool();
				LOG_PREFIX 	= passedArgs[1].getAsString() + ":C2DMPendingRequests";
				
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		printDebug("Checking pending C2DM events...");
		
		Pattern metadataPattern = null;
		Iterator<JSONObject> iter = c2dmMessagesPending.iterator();
		while (iter.hasNext()) {
			String message = iter.next().toString();
			
			try {
				JSONObject jsonMessage  = new JSONObject(message);
				String eventType = jsonMessage.getJSONObject("response").getString("event");
				Matcher metadataMatcher = null;
				
				metadataPattern = C2DMRegister.getPattern();
				// For example, a queued update for "/api/assets/a1/metadata/name" matches the
				// default pattern and is dispatched, while one for "/api/assets/a1/metadata/size"
				// is skipped.
				metadataMatcher = metadataPattern.matcher( jsonMessage.getJSONObject("response").getString("resource") );

				if ( "create".equals(eventType) || "delete".equals(eventType) || ("update".equals(eventType) && metadataMatcher.matches()) )
				{
					printDebug("Dispatching pending event: " + message);
					context.dispatchStatusEventAsync(EVENT_TYPE_NAME, message);				
				}
				else
				{
					printDebug("Skipping pending event: " + message);
				}
			}
			catch (JSONException ex) {
				printDebug("Dispatching pending event: " + message);
				context.dispatchStatusEventAsync(EVENT_TYPE_NAME, message);				
			}
		}
		
		c2dmMessagesPending.clear();

		
		try {
			result = FREObject.newObject(true);
		} catch (FREWrongThreadException e) {}
        return result;
	}
	
	private void printDebug( String message )
	{
		if ( debug )
		{
			Log.d(LOG_PREFIX, message);
		}
	}	
}
