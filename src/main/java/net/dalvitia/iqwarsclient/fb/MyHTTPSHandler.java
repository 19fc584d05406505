package net.dalvitia.iqwarsclient.fb;

import java.io.IOException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;

import sun.net.www.protocol.https.Handler;

/**
 * HTTPS stream handler that calls the like listener when a connection is opened to Facebook's
 * share-submit URL. It then opens the connection normally through the default handler.
 */
public class MyHTTPSHandler extends Handler {
    FacebookLikedListener likedListener;

    public MyHTTPSHandler(FacebookLikedListener likedListener) {
        this.likedListener = likedListener;
    }

    @Override
    protected URLConnection openConnection(URL u) throws IOException {
        // The whole URL must match character for character, so any added query string or changed
        // path does not count. The listener runs synchronously on the thread opening the
        // connection.
        if(u.toExternalForm().equals("https://www.facebook.com/ajax/sharer/submit_page/")) {
            likedListener.onLikeButtonPressed();
        }

        return super.openConnection(u);
    }

    @Override
    protected URLConnection openConnection(URL u, Proxy p) throws IOException {
        return super.openConnection(u, p);
    }
}
