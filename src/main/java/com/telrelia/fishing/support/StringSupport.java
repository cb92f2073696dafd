/*
 * Matches whole strings against two precompiled patterns: a mobile number and an email address.
 */
package com.telrelia.fishing.support;

import java.util.regex.Pattern;

/**
 * Input checks for the account forms.
 */
public class StringSupport {

    /**
     * Mainland mobile numbers: 11 digits starting with 13-19.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    private static final Pattern EMAIL = Pattern.compile(
            "^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

    private StringSupport() {
    }

    public static boolean isMobileNO(String mobiles) {
        return MOBILE.matcher(mobiles).matches();
    }

    public static boolean isEmail(String email) {
        return EMAIL.matcher(email).matches();
    }
}
