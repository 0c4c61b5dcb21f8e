/*
 * Starts and stops the plugin: onEnable loads each YAML file, then player data, plug-in hooks and
 * the token currency, and then registers commands, listeners and the repeating tasks; onDisable
 * cancels those tasks and saves player data. Other classes reach this object through the static
 * getInstance, which is set first in onEnable, and read the loaded Commands, Configuration and
 * hook objects from its getters. It also turns an economy-provider setting into an
 * EconomyProvider. It runs the two-step confirmation that wipes all player data.
 */
package me.fullpage.mantichoes;

import lombok.Getter;
import me.fullpage.mantichoes.api.providers.economy.EconomyProvider;
import me.fullpage.mantichoes.commands.CropTopCmd;
import me.fullpage.mantichoes.commands.CropsCmd;
import me.fullpage.mantichoes.commands.HarvesterHoeCmd;
import me.fullpage.mantichoes.commands.PrestigeCmd;
import me.fullpage.mantichoes.commands.TokenShopCmd;
import me.fullpage.mantichoes.commands.TokenTopCmd;
import me.fullpage.mantichoes.commands.TokensCmd;
import me.fullpage.mantichoes.commands.UpgradeCmd;
import me.fullpage.mantichoes.data.Commands;
import me.fullpage.mantichoes.data.Configuration;
import me.fullpage.mantichoes.data.CropPrices;
import me.fullpage.mantichoes.data.Enchants;
import me.fullpage.mantichoes.data.HarvestEvent;
import me.fullpage.mantichoes.data.HarvesterHoes;
import me.fullpage.mantichoes.data.HoePrestige;
import me.fullpage.mantichoes.data.HoeSettingsMenu;
import me.fullpage.mantichoes.data.Leaderboard;
import me.fullpage.mantichoes.data.MPlayers;
import me.fullpage.mantichoes.data.MainMenu;
import me.fullpage.mantichoes.data.Messages;
import me.fullpage.mantichoes.data.OverridePrices;
import me.fullpage.mantichoes.data.PrestigeMenu;
import me.fullpage.mantichoes.data.TokenShop;
import me.fullpage.mantichoes.data.Upgrades;
import me.fullpage.mantichoes.economy.EcoBitsProvider;
import me.fullpage.mantichoes.economy.ManticRodsProvider;
import me.fullpage.mantichoes.economy.ManticSwordsProvider;
import me.fullpage.mantichoes.economy.MiningEconomyProvider;
import me.fullpage.mantichoes.economy.PlayerPointsProvider;
import me.fullpage.mantichoes.economy.SuperMobCoinsProvider;
import me.fullpage.mantichoes.economy.VaultProvider;
import me.fullpage.mantichoes.hooks.cubegenerator.CubeGeneratorHook;
import me.fullpage.mantichoes.hooks.ecobits.EcoBitsHook;
import me.fullpage.mantichoes.hooks.jobs.JobsHook;
import me.fullpage.mantichoes.hooks.kore.FactionsKoreHook;
import me.fullpage.mantichoes.hooks.kore.SkyblockKoreHook;
import me.fullpage.mantichoes.hooks.mcmmo.McMMOLib;
import me.fullpage.mantichoes.hooks.playerpoints.PlayerPointsHook;
import me.fullpage.mantichoes.hooks.ss2.SS2Hook;
import me.fullpage.mantichoes.hooks.supermobcoins.SuperMobcoinsHook;
import me.fullpage.mantichoes.listeners.AntiTrampleListener;
import me.fullpage.mantichoes.listeners.BlockBreakListeners;
import me.fullpage.mantichoes.listeners.InteractionListeners;
import me.fullpage.mantichoes.listeners.UpgradeListener;
import me.fullpage.mantichoes.tasks.AutoGrowTask;
import me.fullpage.mantichoes.tasks.HarvestEventTask;
import me.fullpage.mantichoes.tasks.PayoutInfoTask;
import me.fullpage.mantichoes.tasks.PayoutTask;
import me.fullpage.mantichoes.tasks.PotionTask;
import me.fullpage.mantichoes.util.Permissions;
import me.fullpage.mantichoes.util.Util;
import me.fullpage.manticlib.ManticLib;
import me.fullpage.manticlib.command.ManticCommand;
import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

@Getter
public class ManticHoes extends JavaPlugin {

    /**
     * Null until onEnable runs. It is set before anything else there because command constructors
     * and the CropPrices constructor call getInstance while the plugin is enabling.
     */
    @Getter
    private static ManticHoes instance;
    /**
     * One Random shared by the whole plugin through random().
     */
    private static final Random random = new Random();

    private Commands commands;
    private Configuration configuration;
    private Messages messages;
    /**
     * Null means the plugin's own internal tokens, which createCurrencyProvider returns for
     * INTERNAL or for a setting it does not recognise.
     */
    private EconomyProvider localCurrencyProvider;
    private McMMOLib mcMMOLib;
    private EcoBitsHook ecoBitsHook;
    private SuperMobcoinsHook superMobcoinsHook;
    private PlayerPointsHook playerPointsHook;
    /**
     * Every task added in onEnable, kept here so onDisable can cancel them.
     */
    private final List<BukkitRunnable> tasks = new ArrayList<>();

    public static Random random() {
        return random;
    }

    @Override
    public void onEnable() {
        instance = this;

        // Commands is loaded first because each command class reads its name and aliases from
        // getCommands() in its constructor. Configuration comes before Enchants because enchant
        // getters fall back to its default and max levels.
        commands = new Commands(this);
        commands.loadAndSave();
        configuration = new Configuration(this);
        configuration.loadAndSave();
        messages = new Messages(this);
        messages.loadAndSave();
        // These objects are not kept in fields here. Classes such as Enchants and CropPrices store
        // themselves as a static instance when they are constructed, and their static accessors
        // read that instance.
        new HarvestEvent(this).loadAndSave();
        new OverridePrices().loadAndSave();
        new Enchants(this).loadAndSave();
        new HarvesterHoes(this).loadAndSave();
        new HoePrestige(this).loadAndSave();
        new Upgrades().loadAndSave();
        new TokenShop().loadAndSave();
        new HoeSettingsMenu().loadAndSave();
        new MainMenu().loadAndSave();
        new CropPrices().loadAndSave();
        new PrestigeMenu().loadAndSave();
        new Leaderboard(this).loadAndSave();
        // Player data loads only after every YAML file has been loaded.
        MPlayers.get().load();

        mcMMOLib = McMMOLib.get(this);
        new JobsHook();
        new FactionsKoreHook();
        new SkyblockKoreHook();
        new SS2Hook();
        new CubeGeneratorHook();
        ecoBitsHook = new EcoBitsHook();
        superMobcoinsHook = new SuperMobcoinsHook();
        playerPointsHook = new PlayerPointsHook();
        // Runs after the configuration is loaded, since it reads economyProvider. For example,
        // "Vault:gems" gives a Vault provider for the gems currency.
        localCurrencyProvider = createCurrencyProvider(configuration.economyProvider);

        for (ManticCommand command : new ManticCommand[]{new TokensCmd(), new TokenTopCmd(), new TokenShopCmd(),
                new CropsCmd(), new CropTopCmd(), new UpgradeCmd(), new HarvesterHoeCmd(), new PrestigeCmd()}) {
            command.register();
        }
        for (Listener listener : new Listener[]{new UpgradeListener(), new AntiTrampleListener(), new BlockBreakListeners(),
                new InteractionListeners()}) {
            Bukkit.getPluginManager().registerEvents(listener, this);
        }
        tasks.add(new AutoGrowTask(this));
        tasks.add(new PayoutTask(this));
        tasks.add(new PayoutInfoTask());
        tasks.add(new PotionTask(this));
        tasks.add(new HarvestEventTask(this));
    }

    @Override
    public void onDisable() {
        // Cancelling and then clearing leaves the list empty, so a later onEnable on this object
        // starts with only the tasks it adds itself.
        tasks.forEach(BukkitRunnable::cancel);
        tasks.clear();
        // Player data is saved after the tasks have been cancelled.
        MPlayers.get().save();
    }

    // The token currency of another plug-in named by an economy provider setting (Name or Name:currency; null for INTERNAL),
    // as in config.yml or an enchant's custom-economy.
    public EconomyProvider createCurrencyProvider(String setting) {
        // Only the exact upper-case INTERNAL matches here. "internal" reaches the switch, matches
        // no case and also returns null, but it logs a warning first.
        if ("INTERNAL".equals(setting)) return null;
        // The limit of 2 keeps everything after the first colon as the currency: "Vault:a:b" gives
        // provider "vault" and currency "a:b".
        String[] split = setting.split(":", 2);
        String currency = split.length > 1 ? split[1] : null;
        // Provider names match in any case, so "PlayerPoints" and "playerpoints" both work.
        switch (split[0].toLowerCase()) {
            case "vault":
                return currency == null ? new VaultProvider() : new VaultProvider(currency);
            case "playerpoints":
                return new PlayerPointsProvider();
            case "ecobits":
                // EcoBits needs a currency. "EcoBits" on its own breaks out to the warning below
                // and falls back to the internal tokens.
                if (currency != null) return new EcoBitsProvider(currency);
                break;
            case "supermobcoins":
                return new SuperMobCoinsProvider();
            case "manticswords":
                return new ManticSwordsProvider();
            case "manticrods":
                return new ManticRodsProvider();
            case "miningeconomy":
                return new MiningEconomyProvider();
        }
        // Reached by any provider name that matches no case, and by EcoBits without a currency.
        getLogger().warning("Unknown economy provider " + setting + ", using the internal tokens");
        return null;
    }

    public void giveMoney(OfflinePlayer player, double amount) {
        // Money always goes through ManticLib's Vault access, whichever token currency is
        // configured.
        ManticLib.get().getVault().giveMoney(player, amount);
    }

    public void openMenu(Player player) {
        MainMenu.open(player);
    }

    public String parsePlaceholderApi(Player player, String message) {
        // The PlaceholderAPI class is only touched after this check, so the text comes back
        // unchanged when that plug-in is absent or disabled.
        if (!Bukkit.getPluginManager().isPluginEnabled("PlaceholderAPI")) return message;
        return me.clip.placeholderapi.PlaceholderAPI.setPlaceholders(player, message);
    }

    // Wipes every player's data once the sender runs the reset a second time within the confirmation time.
    public static void resetData(CommandSender sender, TokensCmd command) {
        if (!sender.hasPermission(Permissions.RESET_ALL_TOKENS.getPerm())) {
            sender.sendMessage(Util.addPrefix(Messages.get().noPermission));
            return;
        }
        // Removing the stored time means each request confirms at most once. After a wipe, the
        // next call starts a new confirmation.
        Long asked = TokensCmd.getResetAllMap().remove(sender);
        // A first call, or one made more than 10 seconds (10,000 ms) after the last, stores the
        // current time and asks again. Calls at 0 s and 4 s wipe the data; with calls at 0 s and
        // 12 s, the second call only asks again.
        if (asked == null || System.currentTimeMillis() - asked > 10_000L) {
            TokensCmd.getResetAllMap().put(sender, System.currentTimeMillis());
            sender.sendMessage(Util.addPrefix(Messages.get().resetAllConfirm));
            return;
        }
        // Resets each player that MPlayers.getAll returns.
        MPlayers.get().getAll().forEach(MPlayers.get()::reset);
        sender.sendMessage(Util.addPrefix(Messages.get().resetAllDone));
    }
}
