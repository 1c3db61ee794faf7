/*
 * Acts as an ActionScript-callable function that casts its context to the licensing context and
 * returns that context's a() result.
 */
package com.adobe.ttpixel.extension.a;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.ttpixel.extension.TTPixelExtensionContextLicensing;

public final class LicensingFunction implements FREFunction
{

	@Override
	public final FREObject call(FREContext context, FREObject[] args) {
		return ((TTPixelExtensionContextLicensing) context).a();
	}
}
