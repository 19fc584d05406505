/*
 * Checks whether the internet is reachable by trying TCP connections to port 80 of up to three
 * hosts in turn. The first host comes from the system property iqwars.webserver, with a built-in
 * default. The check stops at the first host that accepts a connection, so the worst case is about
 * three one-second timeouts plus name lookups.
 */
package net.dalvitia.iqwarsclient.service;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import org.apache.log4j.Logger;

public class InternetConnectivityChecker {
    private static final String testAddress1 = System.getProperty("iqwars.webserver", "quizhost.example");
    private static final String testAddress2 = "google.com";
    private static final String testAddress3 = "amazon.com";
    
    private static final Logger logger = Logger.getLogger(InternetConnectivityChecker.class);
    
    /**
     * Any IOException, including an unresolvable host or a timeout after 1000 ms, yields false;
     * the finally block closes the socket in both outcomes.
     */
    private static boolean checkAdress(String site) {
        Socket sock = new Socket();
        InetSocketAddress addr = new InetSocketAddress(site, 80);

        try {
            sock.connect(addr, 1000);
            logger.debug("checkAdress() true");
            return true;
        } catch (IOException e) {
            logger.debug("checkAdress() false");
            return false;
        } finally {
            try {
               sock.close();
            } catch (IOException e) {
                logger.debug("checkAdress() close Exception");
            }
         }
    }

   public static boolean isInternetAvailabale() {
        if(checkAdress(testAddress1) ){
            return true;
        }
        if(checkAdress(testAddress2) ){
            return true;
        }
        if(checkAdress(testAddress3) ){
            return true;
        }
        return false;
    }
    
}
