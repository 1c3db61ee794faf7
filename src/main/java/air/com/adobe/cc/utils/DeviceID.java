/*
 * Returns this device's Android ID setting to ActionScript as a string, or null if the ID cannot
 * be wrapped as an FREObject.
 */
package air.com.adobe.cc.utils;

import android.provider.Settings;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class DeviceID implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		FREObject ret = null;
		
		String android_id = Settings.System.getString(context.getActivity()
				.getContentResolver(), Settings.System.ANDROID_ID);
		try {

			ret = FREObject.newObject(android_id);
		} catch (Exception e) {

		}

		return ret;

	}

}
