package net.dalvitia.iqwarsclient.fb;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Answers a URL of the Facebook bridge domain with the same path fetched from the web server
 * (system property iqwars.webserver), so the page keeps the domain's origin.
 */
public class MyURLConnection extends URLConnection {

    private final URLConnection target;

    public MyURLConnection(URL u) throws IOException {
        super(u);
        target = new URL("http", System.getProperty("iqwars.webserver", "quizhost.example"), u.getFile()).openConnection();
    }

    @Override
    public void connect() throws IOException {
        target.connect();
        connected = true;
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return target.getInputStream();
    }

    @Override
    public String getContentType() {
        return target.getContentType();
    }
}
