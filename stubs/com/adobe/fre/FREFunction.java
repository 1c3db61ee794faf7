// Stand-in for the extension runtime's API (package com.adobe.fre): a function that the runtime
// finds by name in FREContext.getFunctions() and calls with its arguments.
package com.adobe.fre;

public interface FREFunction {
	FREObject call(FREContext context, FREObject[] args);
}
