/*
 * An integration named CubeGenerator that declares the generator sell event class as required and
 * multiplies the money of each generator sale by the seller's prestige modifier. onEnable creates
 * and registers the listener with the plug-in. onDisable unregisters it. The constructor sets the
 * static instance that get returns.
 */
package me.fullpage.mantichoes.hooks.cubegenerator;

import cubegenerator.api.GeneratorSellEvent;
import me.fullpage.mantichoes.ManticHoes;
import me.fullpage.mantichoes.data.HoePrestige;
import me.fullpage.mantichoes.data.MPlayers;
import me.fullpage.mantichoes.wrappers.MPlayer;
import me.fullpage.manticlib.integrations.manager.Integration;
import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;

/**
 * CubeGenerator: the money a player's generators sell for is multiplied by the player's prestige
 * cube generator modifier ({@link me.fullpage.mantichoes.wrappers.PrestigeModifier#getCubeGeneratorMultiplier}).
 */
public class CubeGeneratorHook extends Integration {

    private static CubeGeneratorHook instance;

    public static CubeGeneratorHook get() {
        return instance;
    }

    /**
     * Null until onEnable, which onDisable checks so that disabling before enabling does nothing.
     */
    private Listener listener = null;

    public CubeGeneratorHook() {
        super("CubeGenerator");
        instance = this;
        addRequiredClass("cubegenerator.api.GeneratorSellEvent");
    }

    @Override
    public void onEnable() {
        this.listener = new SellListener();
        Bukkit.getServer().getPluginManager().registerEvents(listener, ManticHoes.getInstance());
    }

    @Override
    public void onDisable() {
        if (listener != null)
            HandlerList.unregisterAll(listener);
    }

    public static class SellListener implements Listener {

        /**
         * HIGHEST runs after the lower priorities, so the multiplier applies to the amount they
         * leave; cancelled sales are skipped.
         */
        @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
        public void onGeneratorSell(GeneratorSellEvent event) {
            // A sale is left unchanged when prestige is disabled, the event has no player or no
            // MPlayer is found.
            if (!HoePrestige.get().enabled) return;

            Player seller = event.getPlayer();
            if (seller == null) return;

            MPlayer mPlayer = MPlayers.get(seller.getUniqueId());
            if (mPlayer == null) return;

            // getCubeGeneratorMultiplier takes the current money and returns the amount that
            // replaces it.
            event.setMoney(mPlayer.getPrestigeModifier().getCubeGeneratorMultiplier(event.getMoney()));
        }
    }
}
