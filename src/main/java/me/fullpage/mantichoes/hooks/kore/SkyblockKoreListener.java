/*
 * Scales the mob coins and the collector sale money that SkyblockKore hands out by each player's
 * hoe prestige modifier. Both handlers run at HIGHEST priority and skip cancelled events, so they
 * scale the values left by lower-priority listeners. A handler leaves the event unchanged if
 * prestige is disabled, the player is missing, or there is no player record or modifier.
 */
package me.fullpage.mantichoes.hooks.kore;

import com.golfing8.skyblockkore.api.collectors.event.PlayerCollectorSellEvent;
import com.golfing8.skyblockkore.event.MobCoinGainEvent;

import me.fullpage.mantichoes.ManticHoes;
import me.fullpage.mantichoes.data.HoePrestige;
import me.fullpage.mantichoes.data.MPlayers;
import me.fullpage.mantichoes.wrappers.MPlayer;
import me.fullpage.mantichoes.wrappers.PrestigeModifier;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;

public class SkyblockKoreListener implements Listener {

    public SkyblockKoreListener() {
        // Each construction registers this instance again, so building it twice would apply each
        // multiplier twice.
        Bukkit.getServer().getPluginManager().registerEvents(this, ManticHoes.getInstance());
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onMobcoinGain(MobCoinGainEvent event) {
        if (!HoePrestige.get().enabled) return;
        Player player = event.getPlayer();
        if (player == null) return;

        MPlayer mPlayer = MPlayers.get(player.getUniqueId());
        if (mPlayer == null) return;

        PrestigeModifier prestigeModifier = mPlayer.getPrestigeModifier();
        if (prestigeModifier == null) return;

        // The scaled value is cast to int, which truncates: a result of 8.75 sets 8 coins.
        event.setGained((int) prestigeModifier.getKoreMobcoinMultiplier(event.getGained()));
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onPlayerCollectorSell(PlayerCollectorSellEvent event) {
        if (!HoePrestige.get().enabled) return;
        Player seller = event.getPlayer();
        if (seller == null) return;

        MPlayer mPlayer = MPlayers.get(seller.getUniqueId());
        if (mPlayer == null) return;

        PrestigeModifier prestigeModifier = mPlayer.getPrestigeModifier();
        if (prestigeModifier == null) return;

        // Money is passed through as returned, with no rounding, unlike the mob coin handler.
        event.setMoneyMade(prestigeModifier.getKoreCollectorSellMultiplier(event.getMoneyMade()));
    }
}
