// Stand-in for the FactionsKore plug-in API (com.golfing8.kore): mob coin gains and collector sales that fire events other plug-ins may change.
package com.golfing8.kore;

import com.golfing8.kore.event.MobCoinGainEvent;
import com.golfing8.kore.event.collectors.PlayerCollectorSellEvent;
import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/** The plug-in "FactionsKore"; keeps each player's mob coins and collector sale money. */
public class FactionsKore extends JavaPlugin {
    private static FactionsKore instance;
    private final Map<UUID, Long> mobCoins = new HashMap<>();
    private final Map<UUID, Double> collectorMoney = new HashMap<>();

    public FactionsKore() {
        super(new PluginDescriptionFile("FactionsKore", "1.0", FactionsKore.class.getName()), null);
        instance = this;
    }

    public static FactionsKore get() {
        return instance;
    }

    /** Fires a {@link MobCoinGainEvent} and, unless cancelled, credits the (possibly changed) amount; returns what was credited. */
    public int gainMobCoins(Player player, int amount) {
        MobCoinGainEvent event = new MobCoinGainEvent(player, amount);
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()) return 0;
        mobCoins.merge(player.getUniqueId(), (long) event.getGained(), Long::sum);
        return event.getGained();
    }

    /** Fires a {@link PlayerCollectorSellEvent} and, unless cancelled, credits the (possibly changed) money; returns what was credited. */
    public double sellCollector(Player player, double money) {
        PlayerCollectorSellEvent event = new PlayerCollectorSellEvent(player, money);
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()) return 0;
        collectorMoney.merge(player.getUniqueId(), event.getMoneyMade(), Double::sum);
        return event.getMoneyMade();
    }

    public long getMobCoins(UUID uuid) {
        return mobCoins.getOrDefault(uuid, 0L);
    }

    public double getCollectorMoney(UUID uuid) {
        return collectorMoney.getOrDefault(uuid, 0.0);
    }

    /** For the console: fires a mob coin gain ("mobcoins") or a collector sale ("sell") of the amount for the online player. */
    public static String fire(String what, String playerName, String amount) {
        Player player = Bukkit.getPlayerExact(playerName);
        if (player == null) return playerName + " is not online";
        if (what.equalsIgnoreCase("mobcoins")) return "FactionsKore: " + playerName + " gained " + instance.gainMobCoins(player, Integer.parseInt(amount)) + " mob coins (of " + amount + ")";
        return "FactionsKore: " + playerName + "'s collector sold for " + String.format("%.2f", instance.sellCollector(player, Double.parseDouble(amount))) + " (of " + amount + ")";
    }

    /** For the console: what the player has here. */
    public static String describe(UUID uuid) {
        return String.format("FactionsKore: mob coins %d, collector sales %.2f", instance.getMobCoins(uuid), instance.getCollectorMoney(uuid));
    }
}
