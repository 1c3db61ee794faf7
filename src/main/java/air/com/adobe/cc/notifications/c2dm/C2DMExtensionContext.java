/*
 * Maps the function names the runtime calls to their native handlers, building a new map and new
 * handler instances on each getFunctions call. The two preference entries use the same class and
 * differ only in the GET or SET flag passed to its constructor.
 */
package air.com.adobe.cc.notifications.c2dm;

import air.com.adobe.cc.utils.DeviceID;
import air.com.adobe.cc.utils.NetworkState;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;

import java.util.HashMap;
import java.util.Map;

public class C2DMExtensionContext extends FREContext {
	@Override
	public void dispose() {}

	@Override
	public Map<String, FREFunction> getFunctions() {
		Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();
		functionMap.put("register"				, new C2DMRegister());
		functionMap.put("unregister"			, new C2DMUnregister());
		functionMap.put("log"					, new C2DMLogger());
		functionMap.put("dispatchPendingRequests"	, new C2DMPendingRequests());

		functionMap.put("getPreferences"		, new C2DMPreferences( C2DMPreferences.GET ));
		functionMap.put("setPreferences"		, new C2DMPreferences( C2DMPreferences.SET ));

		// Extras
		functionMap.put("getDeviceId"			, new DeviceID());
		functionMap.put("getNetworkState"		, new NetworkState());
		functionMap.put("isPushAvailable"		, new C2DMAvailability());
		
		return functionMap;
	}
}
