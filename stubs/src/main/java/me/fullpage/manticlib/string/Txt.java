// Stand-in for ManticLib (me.fullpage.manticlib), the maker's library: text colouring ('&' codes to '§') and lists.
package me.fullpage.manticlib.string;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Txt {
    private static final String CODES = "0123456789abcdefklmnorxABCDEFKLMNORX";

    private Txt() {}

    /** Turns '&' colour codes into '§' codes. */
    public static String parse(String text) {
        if (text == null) return null;
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length - 1; i++) {
            if (chars[i] == '&' && CODES.indexOf(chars[i + 1]) >= 0) chars[i] = '§';
        }
        return new String(chars);
    }

    /** Formats the text with the arguments (String.format) and colours it. */
    public static String parse(String format, Object... args) {
        if (format == null) return null;
        return parse(args == null || args.length == 0 ? format : String.format(format, args));
    }

    /** A modifiable list of the given elements. */
    @SafeVarargs
    public static <T> List<T> list(T... elements) {
        return new ArrayList<>(Arrays.asList(elements));
    }
}
