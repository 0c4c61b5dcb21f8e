// Stand-in for ManticLib (me.fullpage.manticlib), the maker's library: small checks and number formatting.
package me.fullpage.manticlib.utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Collection;
import java.util.Locale;

public final class Utils {
    private static final DecimalFormatSymbols US = DecimalFormatSymbols.getInstance(Locale.US);
    private static final String[] SUFFIXES = {"", "k", "m", "b", "t", "q"};

    private Utils() {}

    public static boolean isNullOrEmpty(String text) {
        return text == null || text.isEmpty();
    }

    public static boolean isNullOrEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isInt(String text) {
        try {
            Integer.parseInt(text);
            return true;
        } catch (NumberFormatException | NullPointerException e) {
            return false;
        }
    }

    /** 1234567.891 -> "1,234,567.89". */
    public static String formatNumber(Number number) {
        return new DecimalFormat("#,##0.##", US).format(number.doubleValue());
    }

    /** Short form: 999 -> "999", 1500 -> "1.5k", 2340000 -> "2.34m" (k, m, b, t, q). */
    public static String formatValue(Number number) {
        double value = number.doubleValue();
        int i = 0;
        while (Math.abs(value) >= 1000 && i < SUFFIXES.length - 1) {
            value /= 1000;
            i++;
        }
        return new DecimalFormat("0.##", US).format(value) + SUFFIXES[i];
    }

    /** A money amount: 1234.5 -> "1,234.50". */
    public static String formatBalance(double balance) {
        return new DecimalFormat("#,##0.00", US).format(balance);
    }
}
