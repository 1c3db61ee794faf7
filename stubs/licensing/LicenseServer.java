// Stand-in for the licence server, which can't be had here. It answers every request as the
// server does for an app that it doesn't know: not licensed. No key, setting or date changes that.
package licensing;

public final class LicenseServer {
	private LicenseServer() {}

	/**
	 * Asks whether the app with this package name is licensed.
	 */
	public static boolean isLicensed(String packageName) {
		return false;
	}
}
