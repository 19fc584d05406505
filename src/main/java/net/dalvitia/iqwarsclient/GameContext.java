package net.dalvitia.iqwarsclient;

import java.util.prefs.Preferences;

/**
 * Process-wide client state. The "remember me" credentials and the show-Facebook-popup choice
 * live in java.util.prefs, so they last from one start to the next.
 */
public class GameContext {

    private static final GameContext INSTANCE = new GameContext();

    private static final String USERNAME = "username";
    private static final String PASSWORD = "password";
    private static final String SHOW_FACEBOOK_POPUP = "showFacebookPopup";

    // Stays "" when the country lookup fails, so callers can compare it without a null check.
    private String countryCode = "";
    private int awardAmount;
    private boolean awardOfferShown;

    private GameContext() {
    }

    public static GameContext getInstance() {
        return INSTANCE;
    }

    // Looked up on each use: the preferences factory is chosen at start, after this class loads.
    private Preferences prefs() {
        return Preferences.userNodeForPackage(GameContext.class);
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public int getAwardAmount() {
        return awardAmount;
    }

    public void setAwardAmount(int awardAmount) {
        this.awardAmount = awardAmount;
    }

    public boolean isAwardOfferShown() {
        return awardOfferShown;
    }

    public void setAwardOfferShown(boolean awardOfferShown) {
        this.awardOfferShown = awardOfferShown;
    }

    public boolean isShowFacebookPopup() {
        return prefs().getBoolean(SHOW_FACEBOOK_POPUP, true);
    }

    public void setShowFacebookPopup(boolean showFacebookPopup) {
        prefs().putBoolean(SHOW_FACEBOOK_POPUP, showFacebookPopup);
    }

    /**
     * Stores the pair for the next start; (null, null) clears it.
     */
    public void rememberCredentials(String username, String password) {
        if (username == null) {
            prefs().remove(USERNAME);
            prefs().remove(PASSWORD);
        } else {
            prefs().put(USERNAME, username);
            prefs().put(PASSWORD, password);
        }
    }

    /**
     * @return the stored pair, or null when none is stored
     */
    public LoginCredentials getStoredLoginCredentials() {
        String username = prefs().get(USERNAME, null);
        return username == null ? null : new LoginCredentials(username, prefs().get(PASSWORD, ""));
    }

    public static class LoginCredentials {

        private final String username;
        private final String password;

        public LoginCredentials(String username, String password) {
            this.username = username;
            this.password = password;
        }

        public String getUsername() {
            return username;
        }

        public String getPassword() {
            return password;
        }
    }
}
