package me.fullpage.mantichoes.util;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Formats a number for players: thousands grouped with commas and at most two decimals (1234.5 -> "1,234.5").
 */
public class ManticFormatter {

    private final Number number;

    public ManticFormatter(Number number) {
        this.number = number;
    }

    public String format() {
        DecimalFormat format = new DecimalFormat("#,##0.##", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(number);
    }
}
