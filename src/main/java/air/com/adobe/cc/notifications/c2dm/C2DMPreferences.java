/*
 * Reads or writes one string in a private shared-preferences file, with the operation fixed by the
 * flag given at construction. The arguments are a debug flag, an app name, a key and, for SET, a
 * value. GET needs three arguments and SET needs four; any other combination returns false. The
 * receiver and register use the same file and key constants for the stored registration id.
 */
package air.com.adobe.cc.notifications.c2dm;

import android.content.SharedPreferences;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;

public class C2DMPreferences implements FREFunction {

	public static final String KEY = "C2DMPreferences";
	public static final String REGISTRATION_KEY = "registrationKey";
    public static final int UNDEFINED = -1;
    public static final int GET = 0;
    public static final int SET = 1;
    private static String LOG_PREFIX = "C2DMPreferences";
    private int flag = UNDEFINED;
    private boolean debug = false;
    
    public C2DMPreferences( int flag ) {
    	setFlag(flag);
    }

	@Override
	public FREObject call(FREContext context, FREObject[] passedArgs) {
		FREObject result = null;
		SharedPreferences prefs = context.getActivity().getSharedPreferences(KEY, android.content.Context.MODE_PRIVATE);

		try {
			// Two arguments only update the logging settings, then fall through to the false
			// branch because neither operation accepts that count.
			if ( passedArgs.length == 2 )
			{
				debug 		= passedArgs[0].getAsBool();
				LOG_PREFIX 	= passedArgs[1].getAsString() + ":C2DMPreferences";
			}
			
			if (prefs != null)
			{
				if ( flag == GET && passedArgs.length == 3 )
				{
					String key = passedArgs[2].getAsString();
					// A missing key reads as an empty string, not null.
					String getResult = prefs.getString(key, "");
					result = FREObject.newObject(getResult);
					printDebug("Get preferences: " + key + " = " + getResult );
				}
				else if ( flag == SET && passedArgs.length == 4 )
				{
					String key = passedArgs[2].getAsString();
					String value = passedArgs[3].getAsString();
					
					SharedPreferences.Editor editor = context.getActivity().getSharedPreferences(KEY, android.content.Context.MODE_PRIVATE).edit();
					editor.putString(key, value);
					// commit writes synchronously, so the value is stored before true is returned.
					editor.commit();
					
					printDebug("Set preferences: " + key + " = " + value );
					result = FREObject.newObject(true);
				}
				else
				{
		            result = FREObject.newObject(false);
				}
	        }
		} catch (Exception e) {
			try {
				result = FREObject.newObject(false);
			} catch (FREWrongThreadException e1) {}
			
            // The key appears in the log only when a third argument exists. The result is false,
            // or null if that object cannot be created.
            Log.e(LOG_PREFIX, "C2DM Preference Exception for " + (passedArgs.length > 2 ? passedArgs[2] : null) + " = " + e.getMessage());			
		}
		
		return result;
	}
	
    public void setFlag(int flag) { this.flag = flag; }
    public int getFlag() { return this.flag; }

	private void printDebug( String message )
	{
		if ( debug )
		{
			Log.d(LOG_PREFIX, message);
		}
	}
}
