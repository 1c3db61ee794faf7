// Stand-in for the extension runtime's API (package com.adobe.fre), which no registry serves: the
// initializer that the runtime creates for each extension, written from this project's callers.
package com.adobe.fre;

public interface FREExtension {
	void initialize();

	FREContext createContext(String contextType);

	void dispose();
}
