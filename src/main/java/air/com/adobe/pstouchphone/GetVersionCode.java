/*
 * Prints the version string 1.1.3 to standard output.
 */
package air.com.adobe.pstouchphone;

public class GetVersionCode {

	public static void main(String[] args) {
		System.out.println("1.1.3");
	}
}
