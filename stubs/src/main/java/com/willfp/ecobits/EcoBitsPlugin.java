// Stand-in for the EcoBits plug-in API (com.willfp.ecobits): currencies with a balance per player.
package com.willfp.ecobits;

import com.willfp.ecobits.currencies.Currency;
import com.willfp.ecobits.currencies.CurrencyUtils;
import org.bukkit.OfflinePlayer;
import org.bukkit.plugin.java.JavaPlugin;

import java.util.LinkedHashMap;
import java.util.Map;

/** The plug-in "EcoBits", with the currencies "crystals" and "tokens". */
public class EcoBitsPlugin extends JavaPlugin {
    private static EcoBitsPlugin instance;
    private final Map<String, Currency> currencies = new LinkedHashMap<>();

    public EcoBitsPlugin() {
        super("EcoBits", "1.0");
        instance = this;
        for (String id : new String[]{"crystals", "tokens"}) currencies.put(id, new Currency(id));
    }

    public static EcoBitsPlugin getInstance() {
        return instance;
    }

    public Map<String, Currency> getCurrencies() {
        return currencies;
    }

    /** For the console: the player's balance in each currency. */
    public static String describe(OfflinePlayer player) {
        StringBuilder b = new StringBuilder("EcoBits:");
        instance.currencies.values().forEach(c -> b.append(' ').append(c.getId()).append(' ').append(CurrencyUtils.getBalance(player, c).toPlainString()));
        return b.toString();
    }
}
