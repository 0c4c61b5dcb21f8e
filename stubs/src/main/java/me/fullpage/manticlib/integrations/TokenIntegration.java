// Stand-in for ManticLib (me.fullpage.manticlib), the maker's library: whole-token balances kept by another plug-in (ManticSwords, ManticRods, MiningEconomy).
package me.fullpage.manticlib.integrations;

import java.util.UUID;

import me.fullpage.manticlib.integrations.manager.Integration;
import org.bukkit.plugin.Plugin;

/** Each call does nothing (0 / false) while the plug-in is not active. Taking more than a player has fails. */
public abstract class TokenIntegration extends Integration {

    protected TokenIntegration(String pluginName) {
        super(pluginName);
    }

    @Override
    protected boolean isUsable(Plugin plugin) {
        return plugin instanceof EconomyPlugin;
    }

    private EconomyPlugin economy() {
        return isActive() ? (EconomyPlugin) getIntegratedPlugin() : null;
    }

    public long getBalance(UUID player) {
        EconomyPlugin economy = economy();
        return economy == null ? 0 : (long) economy.getBalance(player, null);
    }

    public boolean hasEnough(UUID player, long amount) {
        return economy() != null && getBalance(player) >= amount;
    }

    public boolean giveMoney(UUID player, long amount) {
        return amount >= 0 && setMoney(player, getBalance(player) + amount);
    }

    public boolean takeMoney(UUID player, long amount) {
        return amount >= 0 && hasEnough(player, amount) && setMoney(player, getBalance(player) - amount);
    }

    public boolean setMoney(UUID player, long amount) {
        EconomyPlugin economy = economy();
        if (economy == null) return false;
        economy.setBalance(player, null, amount);
        return true;
    }
}
