/*
 * Serves as the AIR native extension entry point. createContext maps a context type name to a new
 * context object. The name is matched case-insensitively against a fixed list, and an unknown name
 * yields null. When the class loads, it loads three native libraries and then binds native IDs
 * through initIDs.
 */
package com.adobe.ttpixel.extension;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class TTPixelExtension implements FREExtension {
	/**
	 * These constants are ActionScript class and property names, presumably used by the contexts
	 * to read and write AIR objects by name.
	 */
	public static final String AS_FLASH_UTILS_BYTEARRAY                   = "flash.utils.ByteArray";
	public static final String AS_FLASH_UTILS_BYTEARRAY_LENGTH            = "length";
	public static final String AS_FLASH_UTILS_BYTEARRAY_POSITION          = "position";
	public static final String AS_FLASH_UTILS_BYTEARRAY_CLEAR             = "clear";
	
	public static final String AS_FLASH_GEOM_RECTANGLE_X                  = "x";
	public static final String AS_FLASH_GEOM_RECTANGLE_Y                  = "y";
	public static final String AS_FLASH_GEOM_RECTANGLE_WIDTH              = "width";
	public static final String AS_FLASH_GEOM_RECTANGLE_HEIGHT             = "height";

	public static final String AS_FLASH_GEOM_POINT_X                      = "x";
	public static final String AS_FLASH_GEOM_POINT_Y                      = "y";

	public static final String AS_FLASH_DISPLAY_BITMAPDATA_WIDTH          = "width";
	public static final String AS_FLASH_DISPLAY_BITMAPDATA_HEIGHT         = "height";

	/**
	 * The dispose and initialize lifecycle hooks do nothing, so all per-use state lives in the
	 * contexts.
	 */
	@Override
	public void dispose() {
	}

	@Override
	public void initialize() {
	}

	@Override
	public FREContext createContext(String contextType) {

		FREContext ret = null;

		// Each comparison lowercases the name first, so "GL", "Gl" and "gl" all select the GL
		// context. A null contextType throws NullPointerException here.
		if (contextType.toLowerCase().equals("gl")) {
			ret = new TTPixelExtensionContextGL();
		}

		else if (contextType.toLowerCase().equals("am")) {
			ret = new TTPixelExtensionContextAM();
		}

		else if (contextType.toLowerCase().equals("ss")) {
			ret = new TTPixelExtensionContextSS();
		}

		else if (contextType.toLowerCase().equals("cameraroll")) {
			ret = new TTPixelExtensionContextCameraRoll();
		}

		else if (contextType.toLowerCase().equals("email")) {
			ret = new TTPixelExtensionContextEmail();
		}

		else if (contextType.toLowerCase().equals("impexp")) {
			ret = new TTPixelExtensionContextImpExp();
		}

		else if (contextType.toLowerCase().equals("utils")) {
			ret = new TTPixelExtensionContextUtils();
		}

		else if (contextType.toLowerCase().equals("camera[static]")) {
			ret = new TTPixelExtensionContextCameraStatic();
		}

		else if (contextType.toLowerCase().equals("camera")) {
			ret = new TTPixelExtensionContextCamera();
		}

		else if (contextType.toLowerCase().equals("printer")) {
			ret = new TTPixelExtensionContextPrinter();
		}

		else if (contextType.toLowerCase().equals("bigdata")) {
			ret = new TTPixelExtensionContextBigData();
		}

		else if (contextType.toLowerCase().equals("httpd")) {
			ret = new TTPixelExtensionContextHttpd();
		}

		else if (contextType.toLowerCase().equals("licensing")) {
			ret = new TTPixelExtensionContextLicensing();
		}

		else if (contextType.toLowerCase().equals("activityui")) {
			ret = new TTPixelExtensionContextActivityUI();
		}

		else if (contextType.toLowerCase().equals("bonjour")) {
			ret = new TTPixelExtensionContextBonjour();
		}
		
		else if (contextType.toLowerCase().equals("pressure.jaja")) {
			ret = new TTPixelExtensionContextPressureJaJa();
		}

		// A new context is built on every call, and no instance is cached or shared.
		return ret;
	}

	private static native void initIDs();
	/**
	 * A library that fails to load is reported through printStackTrace and skipped, so the
	 * remaining libraries still load.
	 */
	private static void         loadLibrary(String  library) { try { System.loadLibrary(library); } catch(UnsatisfiedLinkError e) { e.printStackTrace(); } }
	static                      { loadLibrary("sibsynclib"); loadLibrary("air.com.adobe.cc.sync.SyncEngine"); loadLibrary("TTPixelExtensionAndroid"); TTPixelExtension.initIDs(); }
}
