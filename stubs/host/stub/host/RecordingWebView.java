/*
 * Part of the host stand-in (Robolectric plays the Android host here): a WebView shadow that
 * keeps every URL loaded into a page, the javascript: calls to the game page among them, in order.
 */
package stub.host;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@Implements(WebView.class)
public class RecordingWebView extends ShadowWebView {
    public static final List<String> urls = Collections.synchronizedList(new ArrayList<String>());

    @Implementation
    @Override
    protected void loadUrl(String url) {
        urls.add(url);
        super.loadUrl(url);
    }
}
