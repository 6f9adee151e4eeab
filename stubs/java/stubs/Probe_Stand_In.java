// Stand-in for the far end of the app's connectivity probe (https://www.amazon.com, which this machine
// can't reach). The start and the tests switch it on; then a connection to that host connects. Off, or for
// any other host, a connection fails as it does on this machine, so the app behaves as offline.
package stubs;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.UnknownHostException;

public class Probe_Stand_In {

    private static final String PROPERTY = "probe.stand.in";

    /** Kept in a system property, so that every class loader (Robolectric's sandboxes too) sees one switch. */
    public static synchronized void switch_On() {
        if (System.getProperty(PROPERTY) == null) {
            URL.setURLStreamHandlerFactory(protocol -> "https".equals(protocol) ? new Handler() : null);
        }
        System.setProperty(PROPERTY, "on");
    }

    public static void switch_Off() {
        if (System.getProperty(PROPERTY) != null) {
            System.setProperty(PROPERTY, "off");
        }
    }

    private static class Handler extends URLStreamHandler {

        @Override
        protected URLConnection openConnection(URL url) {
            return new HttpURLConnection(url) {
                @Override
                public void connect() throws IOException {
                    if (!"on".equals(System.getProperty(PROPERTY)) || !"www.amazon.com".equals(url.getHost())) {
                        throw new UnknownHostException(url.getHost());
                    }
                    connected = true;
                }

                @Override
                public void disconnect() {
                    connected = false;
                }

                @Override
                public boolean usingProxy() {
                    return false;
                }
            };
        }
    }
}
