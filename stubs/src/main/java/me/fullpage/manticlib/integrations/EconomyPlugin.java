// Stand-in plug-in behind ManticLib's economy integrations: a plug-in of a given name (Vault, ManticSwords, ...) keeping balances per player and currency.
package me.fullpage.manticlib.integrations;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

/** Balances live as long as the server; the currency "" is the plug-in's main one. */
public class EconomyPlugin extends JavaPlugin {
    private final Map<String, Map<UUID, Double>> balances = new HashMap<>();

    public EconomyPlugin(String name) {
        super(name, "1.0");
    }

    public double getBalance(UUID player, String currency) {
        return balances.getOrDefault(key(currency), Map.of()).getOrDefault(player, 0.0);
    }

    public void setBalance(UUID player, String currency, double amount) {
        balances.computeIfAbsent(key(currency), k -> new HashMap<>()).put(player, amount);
    }

    /** For the console: the player's balances in every economy plug-in enabled, per currency. */
    public static String describe(OfflinePlayer player) {
        StringBuilder b = new StringBuilder(player.getName() + "'s balances:");
        for (Plugin plugin : Bukkit.getPluginManager().getPlugins()) {
            if (!(plugin instanceof EconomyPlugin economy) || !plugin.isEnabled()) continue;
            Map<String, Double> own = new TreeMap<>(Map.of("main", 0.0));
            economy.balances.forEach((currency, map) -> {
                if (map.containsKey(player.getUniqueId())) own.put(currency.isEmpty() ? "main" : currency, map.get(player.getUniqueId()));
            });
            b.append("\n  ").append(plugin.getName()).append(": ").append(own);
        }
        return b.toString();
    }

    private static String key(String currency) {
        return currency == null ? "" : currency;
    }
}
