package com.telrelia.fishing.beans;

/**
 * Login reply. AccountKeeper keeps its access token.
 */
public class LoginResult {

    public static class AccessToken {
        public String access_token;
        /**
         * Seconds from now until the token expires.
         */
        public long expires_in;
    }
}
