/*
 * Function-less context: a lookup by any name in the new empty map from getFunctions gives null,
 * and dispose has no work.
 */
package com.adobe.ttpixel.extension;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;

import java.util.HashMap;
import java.util.Map;

/**
 * The context of type "camera". It offers no functions yet.
 */
public class TTPixelExtensionContextCamera extends FREContext {
	@Override
	public void dispose() {}

	@Override
	public Map<String, FREFunction> getFunctions() {
		return new HashMap<String, FREFunction>();
	}
}
