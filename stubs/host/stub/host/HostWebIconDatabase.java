/*
 * Part of the host stand-in (Robolectric plays the Android host here): stands in for the
 * WebView provider's WebIconDatabase, which Robolectric lacks. getInstance() returns one
 * instance whose methods do nothing, as the provider's do on a device since API 18.
 */
package stub.host;

import android.content.ContentResolver;
import android.webkit.WebIconDatabase;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(WebIconDatabase.class)
public class HostWebIconDatabase {
    private static final WebIconDatabase instance = new WebIconDatabase() {
        @Override
        public void open(String path) {
        }

        @Override
        public void close() {
        }

        @Override
        public void removeAllIcons() {
        }

        @Override
        public void requestIconForPageUrl(String url, IconListener listener) {
        }

        @Override
        public void bulkRequestIconForPageUrl(ContentResolver cr, String where, IconListener listener) {
        }

        @Override
        public void retainIconForPageUrl(String url) {
        }

        @Override
        public void releaseIconForPageUrl(String url) {
        }
    };

    @Implementation
    protected static WebIconDatabase getInstance() {
        return instance;
    }
}
