/*
 * Handler factory installed JVM-wide by FacebookWrapper. It supplies the HTTP handler bound to the
 * game-server host and the HTTPS handler bound to the like listener.
 */
package net.dalvitia.iqwarsclient.fb;

import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;

public class MyURLStreamHandlerFactory implements URLStreamHandlerFactory {
    FacebookLikedListener likedListener;

    MyURLStreamHandlerFactory(FacebookLikedListener likedListener) {
        this.likedListener = likedListener;
    }

    @Override
    public URLStreamHandler createURLStreamHandler(String protocol) {

        if(protocol.equals("http")) {
            // A new handler is created on each call; the host it matches is fixed here.
            return new MyHTTPHandler("dev.gameserver.example");
        } else if(protocol.equals("https")) {
            return new MyHTTPSHandler(likedListener);
        }
        // Returning null for any other protocol makes URL fall back to its built-in handler.
        return null;
    }
}
