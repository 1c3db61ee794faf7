/*
 * Entry point for the native extension: createContext marks the extension as initialized and
 * returns one shared C2DMExtensionContext. That context is created lazily and kept in a static
 * field, so the receiver and the functions can all dispatch events through it.
 */
package air.com.adobe.cc.notifications.c2dm;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class C2DMAirExtension implements FREExtension {
	
    private static FREContext context = null;
    private static boolean extensionInitialized = false;
    
	public static boolean isExtensionInitialized() { return extensionInitialized; }
	
	@Override
	public FREContext createContext(String extId) {
		extensionInitialized = true;
		return getContext();
	}

	public static FREContext getContext() {
		if ( context == null )
		{
			context = new C2DMExtensionContext();
		}
		
		return context;
	}
	
    @Override
	public void initialize() {}

    @Override
	public void finalize() {
        try {
            super.finalize();
        } catch ( Throwable ex ) {}
    }
    
	@Override
	public void dispose() {}
}
