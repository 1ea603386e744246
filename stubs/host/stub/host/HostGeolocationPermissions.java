/*
 * Part of the host stand-in (Robolectric plays the Android host here): stands in for the
 * WebView provider's GeolocationPermissions, which Robolectric lacks. getInstance() returns one
 * instance of the SDK class itself, whose own methods do nothing.
 */
package stub.host;

import android.webkit.GeolocationPermissions;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GeolocationPermissions.class)
public class HostGeolocationPermissions {
    /**
     * Grants are not kept and getAllowed never calls back here, unlike a device's WebView.
     */
    private static final GeolocationPermissions instance = new GeolocationPermissions();

    @Implementation
    protected static GeolocationPermissions getInstance() {
        return instance;
    }
}
