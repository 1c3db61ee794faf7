// Stand-in for the extension runtime's API (package com.adobe.fre): the runtime throws it when an
// object is made off the thread that called the function.
package com.adobe.fre;

public class FREWrongThreadException extends Exception {
	public FREWrongThreadException() {}
}
