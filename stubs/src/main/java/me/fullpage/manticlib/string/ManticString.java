// Stand-in for ManticLib (me.fullpage.manticlib), the maker's library: a string with chained replacing and casing.
package me.fullpage.manticlib.string;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ManticString {
    private String value;

    public ManticString(String value) {
        this.value = value;
    }

    public static ManticString of(String value) {
        return new ManticString(value);
    }

    public ManticString replace(char from, char to) {
        value = value.replace(from, to);
        return this;
    }

    public ManticString replace(String from, String to) {
        value = value.replace(from, to);
        return this;
    }

    public ManticString replaceIgnoreCase(String from, String to) {
        value = Pattern.compile(Pattern.quote(from), Pattern.CASE_INSENSITIVE).matcher(value).replaceAll(Matcher.quoteReplacement(to));
        return this;
    }

    public boolean contains(String part) {
        return value.contains(part);
    }

    /** Upper-cases the first letter of every word and lower-cases the rest. */
    public ManticString capitaliseFully() {
        StringBuilder sb = new StringBuilder(value.length());
        boolean start = true;
        for (char c : value.toCharArray()) {
            sb.append(start ? Character.toUpperCase(c) : Character.toLowerCase(c));
            start = Character.isWhitespace(c);
        }
        value = sb.toString();
        return this;
    }

    public String get() {
        return value;
    }

    @Override
    public String toString() {
        return value;
    }
}
