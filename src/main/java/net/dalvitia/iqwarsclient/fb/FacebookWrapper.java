/*
 * Lazily created singleton that runs Facebook login, logout and status checks through JavaScript
 * on a page loaded into a WebView. The page reports back by calling this object's public methods
 * through a "java" member that checkStatus sets on window. Each successful page load runs
 * checkStatus, which waits up to one second on a semaphore for onFacebookStatus. loggedIn stores
 * the profile fields and notifies the login listener. Like events arrive from the page script or
 * from the HTTPS handler and notify the like listener. Each listener slot fires once and is then
 * cleared.
 */
package net.dalvitia.iqwarsclient.fb;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.concurrent.Worker;
import javafx.event.EventHandler;
import javafx.geometry.Dimension2D;
import javafx.scene.Scene;
import javafx.scene.web.PopupFeatures;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebEvent;
import javafx.scene.web.WebView;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.stage.Window;
import javafx.util.Callback;

import net.dalvitia.iqwarsclient.gui.ScreenLoader;

import netscape.javascript.JSObject;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;

public class FacebookWrapper implements FacebookLikedListener {

    private static final Logger logger = Logger.getLogger(FacebookWrapper.class);

    /**
     * getInstance creates this lazily, without any locking.
     */
    private static FacebookWrapper instance;

    private WebView webView;
    private WebEngine eng;

    public static enum FBStatus {

        /**
         * Each constant wraps the status string the page reports; for example, "connected" maps to
         * Authorized.
         */
        Unknown("unknown"), Authorized("connected"), ConnectedNotAuthorized("not_authorized");
        private String status;
        /**
         * The lookup table is filled by an instance initializer. The enum constants already exist
         * when this static field is initialized, because constants are initialized first.
         */
        private static Map<String, FBStatus> map = new HashMap<String, FBStatus>() {
            {
                for (FBStatus s : FBStatus.values()) {
                    put(s.status, s);
                }
            }
        };

        FBStatus(String status) {
            this.status = status;
        }

        /**
         * A string with no mapping, including null, throws IllegalArgumentException instead of
         * returning null.
         */
        public static FBStatus getStatus(String name) {
            FBStatus st = map.get(name);
            if (st == null) {
                throw new IllegalArgumentException("invalid fb status:" + name);
            }

            return st;
        }

    }
    /**
     * This stays Unknown until the page reports a status, and goes back to Unknown whenever a
     * check times out.
     */
    private FBStatus currentStatus = FBStatus.Unknown;
    private String authToken;
    private String firstname;
    private String lastname;
    private String username;
    private String email;
    private String gender;
    /**
     * If this is set, popups use it as their owner; otherwise they are owned by the primary stage.
     */
    public Window ownerStage;
    /**
     * Each checkStatus replaces this with a new zero-permit semaphore. onFacebookStatus releases
     * it, so it relies on a check having created it.
     */
    private Semaphore statusSemaphore;
    private Dimension2D popupDimension = new Dimension2D(500, 400);
    private FacebookLoggedInListener loggedInListener;
    private FacebookLikedListener likedListener;

    private FacebookWrapper() {
        // Intercept HTTP(S) connections to detect Facebook share submissions
        URL.setURLStreamHandlerFactory(new MyURLStreamHandlerFactory(this));
    }

    /**
     * The first call constructs the wrapper and runs setupFb; later calls return that same object.
     */
    public static FacebookWrapper getInstance() {
        if (instance == null) {
            instance = new FacebookWrapper();
            instance.setupFb();
        }
        return instance;
    }

    public class DocListener implements ChangeListener<Document> {

        @Override
        public void changed(ObservableValue<? extends Document> observable, Document oldValue, Document newValue) {
            try {
                Field f;
                f = eng.getClass().getDeclaredField("page");
                f.setAccessible(true);
            } catch (Exception e) {
            }
        }
    }

    protected void setupFb() {
        webView = new WebView();
        eng = webView.getEngine();

        // This listener is registered before load, so the first successful load, and each reload,
        // triggers a status check.
        eng.getLoadWorker().stateProperty().addListener(
                new ChangeListener<Worker.State>() {

                    @Override
                    public void changed(ObservableValue ov, Worker.State oldState, Worker.State newState) {
                        if (newState == Worker.State.SUCCEEDED) {
                            checkStatus();
                        }
                    }
                });

        eng.documentProperty().addListener(new DocListener());
        eng.load("http://dev.gameserver.example/fb.html");

        // Each popup opened by the page gets a new utility window with its own WebView. Returning
        // that engine makes the popup's content load there.
        eng.setCreatePopupHandler(new Callback<PopupFeatures, WebEngine>() {

            @Override
            public WebEngine call(PopupFeatures features) {
                final Stage stage = new Stage(StageStyle.UTILITY);
                WebView wv2 = new WebView();
                stage.setScene(new Scene(wv2));
                WebEngine eng1 = wv2.getEngine();
                Window owner = ScreenLoader.getInstance().getPrimaryStage();
                if (ownerStage != null) {
                    owner = ownerStage;
                }
                stage.initOwner(owner);
                // Window-modal blocks input to the owner until the popup closes.
                stage.initModality(Modality.WINDOW_MODAL);
                stage.setWidth(popupDimension.getWidth());
                stage.setHeight(popupDimension.getHeight());
                stage.show();
                stage.centerOnScreen();
                eng1.setOnVisibilityChanged(new EventHandler<WebEvent<Boolean>>() {
                    @Override
                    public void handle(WebEvent<Boolean> event) {
                        // A visibility event carrying false, for example from a script closing the
                        // window, closes the stage.
                        if (!event.getData()) {
                            stage.close();
                        }
                    }
                });

                return eng1;
            }
        });

    }

    public void reload() {
        eng.reload();
    }

    public void showFbLogin() {

        // The fb_login and fb_logout functions must be defined by the loaded page. The results
        // come back through loggedIn or onFacebookStatus.
        this.webView.getEngine().executeScript("fb_login()");
    }

    public void logout() {
        this.webView.getEngine().executeScript("fb_logout()");
    }

    public FBStatus checkStatus() {

        try {
            // The "java" member is set on window before every check, so the page script can reach
            // onFacebookStatus, loggedIn and onFacebookLikePressed.
            JSObject jsobj = (JSObject) eng.executeScript("window");
            jsobj.setMember("java", this);
            statusSemaphore = new Semaphore(0);
            eng.executeScript("fb_checkStatus()");
            // If no report arrives within 1000 ms, the status becomes Unknown. If the wait is
            // interrupted, the previous status is logged and returned unchanged.
            if(!statusSemaphore.tryAcquire(1000, TimeUnit.MILLISECONDS))
            {
                currentStatus = FBStatus.Unknown;
            }
        } catch (InterruptedException ex) {
            logger.error("Interrupted :", ex);
        }

        return currentStatus;

    }

    public void onFacebookStatus(String status) {
        logger.debug("Status" + status);
        // An unknown status string throws here before release, so the waiting checkStatus times
        // out and reports Unknown.
        currentStatus = FBStatus.getStatus(status);
        statusSemaphore.release();

    }

    public void onFacebookLikePressed() {
        fireFacebookLikedEvent();
    }

    public void loggedIn(String accessToken, String firstame, String lastname, String email, String username, String gender) {
        // All profile fields are stored before the listener fires, so the listener can read them
        // through the getters.
        this.authToken = accessToken;
        this.firstname = firstame;
        this.lastname = lastname;
        this.email = email;
        this.username = username;
        this.gender = gender;
        fireFacebookLoggedInEvent();
    }

    public void registerFacebookLoggedInListener(FacebookLoggedInListener l) {
        // There is a single slot, so registering replaces any earlier listener.
        this.loggedInListener = l;

    }

    public void registerFacebookLikedListener(FacebookLikedListener l) {
        this.likedListener = l;

    }

    private void fireFacebookLikedEvent() {
        if (likedListener != null) {
            likedListener.onLikeButtonPressed();
            // Clearing the slot makes this one-shot; a caller must register again to hear the next
            // like.
            likedListener = null;
        }
    }

    private void fireFacebookNotLoggedIn() {
        if (loggedInListener != null) {
            loggedInListener.onFacebookLoggedIn();
            loggedInListener = null;
        }
    }

    private void fireFacebookLoggedInEvent() {
        if (loggedInListener != null) {
            loggedInListener.onFacebookLoggedIn();
            // The slot is cleared the same way, so only the first login after registration is
            // delivered.
            loggedInListener = null;
        }
    }

    public FBStatus getStatus() {
        return currentStatus;
    }

    public String getAuthToken() {
        return authToken;
    }

    public String getFirstname() {
        return firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public String getUsername() {
        return username;
    }

    public String getEmail() {
        return email;
    }

    public String getGender() {
        return gender;
    }

    public WebView getWebView() {
        return webView;
    }


    @Override
    public void onLikeButtonPressed() {
        fireFacebookLikedEvent();
    }
}
