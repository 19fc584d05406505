/*
 * HTTP stream handler that returns a MyURLConnection for URLs whose host exactly matches the
 * configured domain. Every other host is handed to the default JDK HTTP handler. The comparison is
 * case-sensitive and ignores port and path. For a matching host, the proxy passed to the second
 * overload is ignored.
 */
package net.dalvitia.iqwarsclient.fb;

import java.io.IOException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;

import sun.net.www.protocol.http.Handler;

public class MyHTTPHandler extends Handler {
    private String domain;

    public MyHTTPHandler(String domain) {
        this.domain = domain;
    }

    @Override
    protected URLConnection openConnection(URL u) throws IOException {
        String host = u.getHost();
        if(host.equals(domain)) {
            return new MyURLConnection(u);
        } else {
            return super.openConnection(u);
        }
    }

    @Override
    protected URLConnection openConnection(URL u, Proxy p) throws IOException {
        String host = u.getHost();
        if(host.equals(domain)) {
            return new MyURLConnection(u);
        } else {
            return super.openConnection(u, p);
        }
    }
}
