package net.dalvitia.iqwarsclient.fb;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Answers a URL of the Facebook bridge domain with the classpath resource of the same path, so the
 * page keeps the domain's origin and never travels over the network.
 */
public class MyURLConnection extends URLConnection {

    public MyURLConnection(URL u) {
        super(u);
    }

    @Override
    public void connect() throws IOException {
        connected = true;
    }

    @Override
    public InputStream getInputStream() throws IOException {
        InputStream in = MyURLConnection.class.getResourceAsStream(url.getPath());
        if (in == null) {
            throw new FileNotFoundException(url.toString());
        }
        return in;
    }

    @Override
    public String getContentType() {
        return guessContentTypeFromName(url.getPath());
    }
}
