/*
 * Wraps EcoBits currency lookups and balance changes behind static methods that take a currency ID
 * string. Each method first resolves the ID with Currencies.getByID and returns a neutral result
 * (0 or false) when no currency matches, so callers never handle a Currency object. Amounts arrive
 * as any Number and are converted to double before any comparison or arithmetic.
 */
package me.fullpage.mantichoes.hooks.ecobits;

import com.willfp.ecobits.currencies.Currencies;
import com.willfp.ecobits.currencies.Currency;
import com.willfp.ecobits.currencies.CurrencyUtils;

import java.math.BigDecimal;

import org.bukkit.OfflinePlayer;
import org.jetbrains.annotations.NotNull;

public class EcoBitsHandler {

    protected static boolean doesCurrencyExist(@NotNull String currency) {
        Currency cur = Currencies.getByID(currency);
        return cur != null;
    }

    /**
     * Returns the balance as a double, but an unknown currency yields the Integer 0 rather than a
     * double.
     */
    protected static Number getBalance(@NotNull OfflinePlayer offlinePlayer, @NotNull String currency) {
        Currency cur = Currencies.getByID(currency);
        if(cur == null) {
            return 0;
        }
        return CurrencyUtils.getBalance(offlinePlayer, cur).doubleValue();
    }

    protected static boolean hasEnough(@NotNull OfflinePlayer offlinePlayer, @NotNull String currency, Number amount) {
        Currency cur = Currencies.getByID(currency);
        if(cur == null) {
            return false;
        }
        // The comparison is in double precision, so a balance of exactly 5 passes for an amount of
        // 5.
        return CurrencyUtils.getBalance(offlinePlayer, cur).doubleValue() >= amount.doubleValue();
    }

    protected static boolean setBalance(@NotNull OfflinePlayer offlinePlayer, @NotNull String currency, Number amount) {
        Currency cur = Currencies.getByID(currency);
        if(cur == null) {
            return false;
        }
        CurrencyUtils.setBalance(offlinePlayer, cur, BigDecimal.valueOf(amount.doubleValue()));
        return true;
    }

    /**
     * Reads, checks and writes the balance in three separate calls. With a balance of 10 and an
     * amount of 15 it returns false and leaves the balance at 10; with an amount of 4 it writes 6.
     */
    protected static boolean takeBalance(@NotNull OfflinePlayer offlinePlayer, @NotNull String currency, Number amount) {
        Currency cur = Currencies.getByID(currency);
        if(cur == null) {
            return false;
        }
        BigDecimal bal = CurrencyUtils.getBalance(offlinePlayer, cur);
        if(bal.doubleValue() < amount.doubleValue()) {
            return false;
        }
        CurrencyUtils.setBalance(offlinePlayer, cur, bal.subtract(BigDecimal.valueOf(amount.doubleValue())));
        return true;
    }

    /**
     * Adds to the current balance. Unlike takeBalance it makes no sufficiency check, so it fails
     * only when the currency is unknown.
     */
    protected static boolean giveBalance(@NotNull OfflinePlayer offlinePlayer, @NotNull String currency, Number amount) {
        Currency cur = Currencies.getByID(currency);
        if(cur == null) {
            return false;
        }
        BigDecimal bal = CurrencyUtils.getBalance(offlinePlayer, cur);
        CurrencyUtils.setBalance(offlinePlayer, cur, bal.add(BigDecimal.valueOf(amount.doubleValue())));
        return true;
    }

}
