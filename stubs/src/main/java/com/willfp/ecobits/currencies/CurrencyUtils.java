// Stand-in for the EcoBits plug-in API (com.willfp.ecobits): currencies with a balance per player.
package com.willfp.ecobits.currencies;

import org.bukkit.OfflinePlayer;

import java.math.BigDecimal;

public final class CurrencyUtils {
    private CurrencyUtils() {
    }

    public static BigDecimal getBalance(OfflinePlayer player, Currency currency) {
        return currency.balances.getOrDefault(player.getUniqueId(), BigDecimal.ZERO);
    }

    public static void setBalance(OfflinePlayer player, Currency currency, BigDecimal amount) {
        currency.balances.put(player.getUniqueId(), amount);
    }
}
