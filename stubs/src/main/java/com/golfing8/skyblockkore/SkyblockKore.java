// Stand-in for the SkyblockKore plug-in API (com.golfing8.skyblockkore): mob coin gains and collector sales that fire events other plug-ins may change.
package com.golfing8.skyblockkore;

import com.golfing8.skyblockkore.event.MobCoinGainEvent;
import com.golfing8.skyblockkore.api.collectors.event.PlayerCollectorSellEvent;
import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/** The plug-in "SkyblockKore"; keeps each player's mob coins and collector sale money. */
public class SkyblockKore extends JavaPlugin {
    private static SkyblockKore instance;
    private final Map<UUID, Long> mobCoins = new HashMap<>();
    private final Map<UUID, Double> collectorMoney = new HashMap<>();

    public SkyblockKore() {
        super(new PluginDescriptionFile("SkyblockKore", "1.0", SkyblockKore.class.getName()), null);
        instance = this;
    }

    public static SkyblockKore get() {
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
        if (what.equalsIgnoreCase("mobcoins")) return "SkyblockKore: " + playerName + " gained " + instance.gainMobCoins(player, Integer.parseInt(amount)) + " mob coins (of " + amount + ")";
        return "SkyblockKore: " + playerName + "'s collector sold for " + String.format("%.2f", instance.sellCollector(player, Double.parseDouble(amount))) + " (of " + amount + ")";
    }

    /** For the console: what the player has here. */
    public static String describe(UUID uuid) {
        return String.format("SkyblockKore: mob coins %d, collector sales %.2f", instance.getMobCoins(uuid), instance.getCollectorMoney(uuid));
    }
}
