/*
 * Lets the caller write to the Android log with a chosen level, tag and text.
 */
package air.com.adobe.cc.notifications.c2dm;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;

public class C2DMLogger implements FREFunction
{
    /**
     * Log levels as passed in the first argument. FATAL has no matching Android level, so it is
     * written as an error prefixed with "FATAL: ".
     */
    public static final int FATAL      = 0;
    public static final int ERROR      = 1;
    public static final int WARN       = 2;
    public static final int INFO       = 3;
    public static final int DEBUG      = 4;
    public static final int VERBOSE    = 5;

    public C2DMLogger() {}
	
    @Override
    public FREObject call(FREContext context, FREObject[] passedArgs) {

        FREObject result;
        try {
            // Expects exactly level, tag and message; any other count returns null rather than
            // false.
            if (passedArgs.length == 3) {

                int logLevel = passedArgs[0].getAsInt();
                String className = passedArgs[1].getAsString();
                String output    = passedArgs[2].getAsString();

                // A level outside 0 to 5 matches no case, so nothing is logged, yet the call still
                // returns true.
                switch (logLevel)
                {
                    case FATAL:
                        Log.e(className, "FATAL: " + output);
                        break;
                    case ERROR:
                        Log.e(className, output);
                        break;
                    case WARN:
                        Log.w(className, output);
                        break;
                    case INFO:
                        Log.i(className, output);
                        break;
                    case DEBUG:
                        Log.d(className, output);
                        break;
                    case VERBOSE:
                        Log.v(className, output);
                        break;
                }

                result = FREObject.newObject(true);
            } else {
                result = null;
            }
        } catch (Exception e) {
            try {
                result = FREObject.newObject(false);
            } catch (FREWrongThreadException e1) {
                result = null;
            }
        }

        return result;
    }
}
