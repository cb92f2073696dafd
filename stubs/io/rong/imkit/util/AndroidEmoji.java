// Stand-in for the RongCloud IM kit (io.rong.imkit.util): emoji are not turned into images here,
// so the text comes back as it is.
package io.rong.imkit.util;

public class AndroidEmoji {

    public static CharSequence ensure(String input) {
        return input;
    }
}
