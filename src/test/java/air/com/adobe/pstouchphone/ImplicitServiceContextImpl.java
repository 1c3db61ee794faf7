/*
 * Robolectric shadow whose service-intent check has an empty body, so startService with an
 * action-only intent such as the C2DM REGISTER one is recorded as started instead of failing
 * validation.
 */
package air.com.adobe.pstouchphone;

import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * Makes Robolectric start implicit service intents as a device does for the manifest's target SDK
 * (20), where the C2DM REGISTER and UNREGISTER intents are accepted.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
public class ImplicitServiceContextImpl extends ShadowContextImpl {
	@Implementation
	@Override
	protected void validateServiceIntent(Intent service) {}
}
