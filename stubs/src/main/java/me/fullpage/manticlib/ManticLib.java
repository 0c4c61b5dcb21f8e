// Stand-in for ManticLib (me.fullpage.manticlib), the maker's library: the plug-in "ManticLib" holding the menus' listener, the integrations and the NMS handler.
package me.fullpage.manticlib;

import me.fullpage.manticlib.gui.Gui;
import me.fullpage.manticlib.integrations.ManticRodsIntegration;
import me.fullpage.manticlib.integrations.ManticSwordsIntegration;
import me.fullpage.manticlib.integrations.MiningEconomyIntegration;
import me.fullpage.manticlib.integrations.VaultIntegration;
import me.fullpage.manticlib.integrations.manager.IntegrationManager;
import me.fullpage.manticlib.nmslib.NmsHandler;
import me.fullpage.manticlib.nmslib.plugin.NMSLib;
import org.bukkit.plugin.java.JavaPlugin;

/** Installed by the stand-in server before the plug-ins that depend on it; {@link #get()} is the enabled instance. */
public class ManticLib extends JavaPlugin {
    private static ManticLib instance;

    private IntegrationManager integrationManager;
    private VaultIntegration vault;
    private ManticSwordsIntegration manticSwords;
    private ManticRodsIntegration manticRods;
    private MiningEconomyIntegration miningEconomy;

    public ManticLib() {
        super("ManticLib", "1.0");
    }

    public static ManticLib get() {
        return instance;
    }

    @Override
    public void onEnable() {
        instance = this;
        integrationManager = new IntegrationManager();
        getServer().getPluginManager().registerEvents(integrationManager, this);
        getServer().getPluginManager().registerEvents(new Gui.GuiListener(), this);
        vault = new VaultIntegration();
        manticSwords = new ManticSwordsIntegration();
        manticRods = new ManticRodsIntegration();
        miningEconomy = new MiningEconomyIntegration();
    }

    public IntegrationManager getIntegrationManager() {
        return integrationManager;
    }

    public NmsHandler getNmsHandler() {
        return NMSLib.getNmsHandler();
    }

    public VaultIntegration getVault() {
        return vault;
    }

    public ManticSwordsIntegration getManticSwords() {
        return manticSwords;
    }

    public ManticRodsIntegration getManticRods() {
        return manticRods;
    }

    public MiningEconomyIntegration getMiningEconomy() {
        return miningEconomy;
    }
}
