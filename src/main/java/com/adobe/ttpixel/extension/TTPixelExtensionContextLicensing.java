/*
 * Licensing context: getFunctions exposes the single name checkLicense, backed by a new
 * LicensingFunction per call, and a() wraps LicenseServer.isLicensed for the host Activity's
 * package name in an FREObject boolean. The host Activity must be set before a() runs, because the
 * package name is read from it on every call.
 */
package com.adobe.ttpixel.extension;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;
import com.adobe.ttpixel.extension.a.LicensingFunction;

import java.util.HashMap;
import java.util.Map;

import licensing.LicenseServer;

/**
 * The context of type "licensing": checkLicense asks the licence server about this app.
 */
public class TTPixelExtensionContextLicensing extends FREContext {
	@Override
	public void dispose() {}

	@Override
	public Map<String, FREFunction> getFunctions() {
		Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();
		functionMap.put("checkLicense", new LicensingFunction());
		return functionMap;
	}

	/**
	 * Returns the licence server's answer for this app's package, true when it is licensed.
	 */
	public FREObject a() {
		FREObject result = null;
		try {
			// If making the FREObject throws FREWrongThreadException, result stays null, so a
			// caller gets null rather than a boolean.
			result = FREObject.newObject( LicenseServer.isLicensed(getActivity().getPackageName()) );
		} catch (FREWrongThreadException e) {}
		return result;
	}
}
