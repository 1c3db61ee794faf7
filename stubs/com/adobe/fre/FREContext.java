// Stand-in for the extension runtime's API (package com.adobe.fre), with the runtime's own part
// that the extensions need: the one Activity that every context returns, and the status events
// that the runtime delivers, kept in order for whoever hosts the extensions to read.
package com.adobe.fre;

import android.app.Activity;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public abstract class FREContext {
	private static Activity activity;
	/**
	 * One queue for every context in the process; the real runtime sends each event to the
	 * ActionScript ExtensionContext tied to its FREContext.
	 */
	private static final BlockingQueue<String[]> statusEvents = new LinkedBlockingQueue<String[]>();

	public abstract Map<String, FREFunction> getFunctions();

	public abstract void dispose();

	public Activity getActivity() {
		return activity;
	}

	/**
	 * Queues the event as { code, level }; it may come from any thread.
	 */
	public void dispatchStatusEventAsync(String code, String level) {
		statusEvents.add(new String[] { code, level });
	}

	/**
	 * The runtime's part: the Activity that hosts every extension.
	 */
	public static void setActivity(Activity hostActivity) {
		activity = hostActivity;
	}

	/**
	 * The runtime's part: the status events dispatched so far, oldest first.
	 */
	public static BlockingQueue<String[]> getStatusEvents() {
		return statusEvents;
	}
}
