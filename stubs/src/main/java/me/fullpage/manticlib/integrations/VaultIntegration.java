// Stand-in for ManticLib (me.fullpage.manticlib), the maker's library: money through the "Vault" plug-in, optionally in a named currency.
package me.fullpage.manticlib.integrations;

import me.fullpage.manticlib.integrations.manager.Integration;
import org.bukkit.OfflinePlayer;
import org.bukkit.plugin.Plugin;

/** Each call does nothing (0 / false) while Vault is not active. Taking more than a player has fails. */
public class VaultIntegration extends Integration {

    public VaultIntegration() {
        super("Vault");
    }

    @Override
    protected boolean isUsable(Plugin plugin) {
        return plugin instanceof EconomyPlugin;
    }

    private EconomyPlugin economy() {
        return isActive() ? (EconomyPlugin) getIntegratedPlugin() : null;
    }

    /** Hooks the economy of this currency name (Vault keeps every currency it is asked for); false if Vault is not active. */
    public boolean setupEconomy(String currency) {
        return economy() != null;
    }

    public double getBalance(OfflinePlayer player) {
        return getBalance(player, null);
    }

    public double getBalance(OfflinePlayer player, String currency) {
        EconomyPlugin economy = economy();
        return economy == null ? 0 : economy.getBalance(player.getUniqueId(), currency);
    }

    public boolean hasEnough(OfflinePlayer player, double amount) {
        return hasEnough(player, amount, null);
    }

    public boolean hasEnough(OfflinePlayer player, double amount, String currency) {
        return economy() != null && getBalance(player, currency) >= amount;
    }

    public boolean giveMoney(OfflinePlayer player, double amount) {
        return giveMoney(player, amount, null);
    }

    public boolean giveMoney(OfflinePlayer player, double amount, String currency) {
        EconomyPlugin economy = economy();
        if (economy == null || amount < 0) return false;
        economy.setBalance(player.getUniqueId(), currency, economy.getBalance(player.getUniqueId(), currency) + amount);
        return true;
    }

    public boolean takeMoney(OfflinePlayer player, double amount) {
        return takeMoney(player, amount, null);
    }

    public boolean takeMoney(OfflinePlayer player, double amount, String currency) {
        EconomyPlugin economy = economy();
        if (economy == null || amount < 0 || !hasEnough(player, amount, currency)) return false;
        economy.setBalance(player.getUniqueId(), currency, economy.getBalance(player.getUniqueId(), currency) - amount);
        return true;
    }
}
