/*
 * Checks TTPixelExtension's context-type table and its licensing path. The first test expects each
 * type string to yield TTPixelExtensionContext plus the given suffix, and null for an unknown type
 * such as camera2. The second sets the host Activity first, since the licensing context reads its
 * package name, then expects checkLicense to answer false, which the LicenseServer stub always
 * returns.
 */
package com.adobe.ttpixel.extension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TTPixelExtensionTest {
	@Test
	public void createsTheContextOfEachType() {
		String[][] types = { { "gl", "GL" }, { "am", "AM" }, { "ss", "SS" }, { "cameraroll", "CameraRoll" },
				{ "email", "Email" }, { "impexp", "ImpExp" }, { "utils", "Utils" }, { "camera[static]", "CameraStatic" },
				{ "camera", "Camera" }, { "printer", "Printer" }, { "bigdata", "BigData" }, { "httpd", "Httpd" },
				{ "licensing", "Licensing" }, { "activityui", "ActivityUI" }, { "bonjour", "Bonjour" },
				{ "pressure.jaja", "PressureJaJa" } };
		TTPixelExtension extension = new TTPixelExtension();
		extension.initialize();
		for (String[] type : types) {
			assertEquals("TTPixelExtensionContext" + type[1], extension.createContext(type[0]).getClass().getSimpleName());
		}
		assertNull(extension.createContext("camera2"));
	}

	@Test
	public void licenceCheckIsRefused() {
		FREContext.setActivity(Robolectric.buildActivity(Activity.class).setup().get());
		// No initialize call comes before createContext in this test.
		FREContext context = new TTPixelExtension().createContext("licensing");
		assertFalse(context.getFunctions().get("checkLicense").call(context, new FREObject[0]).getAsBool());
	}
}
