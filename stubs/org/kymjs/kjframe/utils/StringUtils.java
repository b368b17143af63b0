// Stand-in for KJFrame's StringUtils: only the emptiness test the app uses.
package org.kymjs.kjframe.utils;

public final class StringUtils {
    private StringUtils() {
    }

    /** True for null, "" or text made only of whitespace. */
    public static boolean isEmpty(CharSequence input) {
        if (input == null) {
            return true;
        }
        for (int i = 0; i < input.length(); i++) {
            if (!Character.isWhitespace(input.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
