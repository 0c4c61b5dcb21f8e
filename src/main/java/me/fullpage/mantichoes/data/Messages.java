/*
 * Holds the plug-in's player-facing texts, loaded from messages.yml in the plugin's data folder,
 * with the file's keys named by the LOWER_HYPHON field-name formatter. The constructor stores
 * itself in a static field that get returns, so get yields null until a Messages is built and the
 * newest one after that. Top-level strings cover permissions, autosell, upgrades, the hoe command,
 * dropping, crops, tokens and money. Nested configuration elements group the tokens help, the
 * payout summary, settings toggles, prestige and harvest-event texts. Values carry '&' colour
 * codes and brace placeholders, which the callers replace.
 */
package me.fullpage.mantichoes.data;

import de.exlll.configlib.BukkitYamlConfiguration;
import de.exlll.configlib.annotation.Comment;
import de.exlll.configlib.annotation.ConfigurationElement;
import de.exlll.configlib.format.FieldNameFormatters;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lombok.Getter;

import org.bukkit.plugin.Plugin;

@Comment("Colour codes use '&'. Placeholders in {braces} are filled in by the plug-in.")
public class Messages extends BukkitYamlConfiguration {

    /**
     * Replaced on each construction, and returned by get.
     */
    private static Messages instance;

    public static Messages get() {
        return instance;
    }

    /**
     * Takes the plugin to find the data folder and passes the properties with the formatter, so
     * the key naming applies to every field below, nested ones included.
     */
    public Messages(Plugin plugin) {
        super(new File(plugin.getDataFolder(), "messages.yml").toPath(),
                BukkitYamlConfiguration.BukkitYamlProperties.builder()
                        .setFormatter(FieldNameFormatters.LOWER_HYPHON)
                        .build());
        instance = this;
    }

    @Comment("Put in front of most messages. Leave empty for none.")
    public String prefix = "&8[&aManticHoes&8]";

    /**
     * Plain public fields are read directly, for example notHoldingHoeMessage, which PrestigeMenu
     * reads through the plug-in's getMessages.
     */
    @Comment({"", "General"})
    public String noPermission = "&cYou do not have permission to do that.";
    public String playerNotSpecified = "&cPlease specify a player.";
    public String invalidPlayer = "&cThat player could not be found.";
    public String notHoldingHoeMessage = "&cYou must be holding a harvester hoe.";
    /**
     * Text only; whether a hoe can autosell is decided by the code that sends it.
     */
    public String mustHaveAutosell = "&cThis hoe cannot autosell.";
    @Comment("Sent when a player toggles autosell on their hoe.")
    public String autosellEnabled = "&7Autosell &aenabled&7.";
    public String autosellDisabled = "&7Autosell &cdisabled&7.";
    @Comment("{amount}: the tokens needed")
    public String notEnoughTokens = "&cYou do not have enough tokens, you need &e{amount}&c.";

    @Comment({"", "Upgrades and the token shop. {enchant}: the enchant, {level}: its new level, {item}: the item bought, {price}: its price"})
    public String upgradeSuccess = "&7You upgraded &a{enchant} &7to level &a{level}&7.";
    @Comment("Shown instead of the cost of an enchant at its highest level.")
    public String maxLevel = "&c&lMAX";
    /**
     * {item} comes before a '&7', which restores grey after the item name's own colours.
     */
    public String itemPurchaseSuccess = "&7You bought {item} &7for &e{price} &7tokens.";

    @Comment({"", "The hoe command. {player}: the player given the hoe, {type}: the hoe type, {types}: the types in hoes.yml"})
    public String hoeCommandUsage = "&c/harvesterhoe give <player> <type>";
    /**
     * {types} receives the list of types from hoes.yml as one string, so the sender decides the
     * separator.
     */
    public String invalidHoeType = "&cThere is no hoe type &e{type}&c. Types: &e{types}";
    /**
     * {player} here is the receiver of the hoe, matching hoeGiven.
     */
    public String inventoryFull = "&cThe inventory of {player} is full.";
    public String hoeGiven = "&7You gave &a{player} &7a &a{type} &7harvester hoe.";

    @Comment({"", "Dropping a hoe"})
    public String cannotDropTitle = "&c&lCannot drop";
    public String cannotDropSubtitle = "&7You cannot drop your harvester hoe.";
    public String itemDropConfirmationTitle = "&e&lAre you sure?";
    public String itemDropConfirmationSubtitle = "&7Drop your harvester hoe again to confirm.";

    @Comment({"", "Crops. {crops}: the crops harvested, {player}: the player"})
    public String cropsBroken = "&7You have harvested &a{crops} &7crops.";
    /**
     * The Other variant adds {player} for when one player looks up another's count.
     */
    public String cropsBrokenOther = "&a{player} &7has harvested &a{crops} &7crops.";

    @Comment({"", "Tokens. {tokens}: a balance, {amount}: the tokens moved, {player}: the other player"})
    public String balanceSelf = "&7You have &e{tokens} &7tokens.";
    public String balanceOther = "&a{player} &7has &e{tokens} &7tokens.";
    /**
     * Each To/By pair is the two sides of one transfer: To goes to the sender and names the
     * receiver in {player}, and By goes to the receiver and names the sender.
     */
    public String tokensPaidTo = "&7You paid &a{player} &e{amount} &7tokens.";
    public String tokensPaidBy = "&a{player} &7paid you &e{amount} &7tokens.";
    public String tokensGivenTo = "&7You gave &a{player} &e{amount} &7tokens.";
    public String tokensGivenBy = "&7You were given &e{amount} &7tokens by &a{player}&7.";
    public String tokensRemoved = "&e{amount} &7tokens were taken from you by &a{player}&7.";
    public String tokensSet = "&7Your tokens were set to &e{amount}&7.";
    public String tokensReset = "&7Your tokens were reset.";
    /**
     * The 10 seconds is only wording; no timing is set in this class.
     */
    public String resetAllConfirm = "&cThis resets the data of every player! Run the command again within 10 seconds to confirm.";
    public String resetAllDone = "&aThe data of every player has been reset.";
    @Comment("The help of /tokens; each line is shown only to those who can use it.")
    public CurrencyHelpMessages currencyHelpMessages = new CurrencyHelpMessages();

    @Comment({"", "Money paid for sold crops. {money}: the amount"})
    public String moneyReceivedChat = "&7You were paid &a${money} &7for your crops.";
    /**
     * The action-bar variant of the sale notice, kept short for that single line.
     */
    public String moneyReceivedActionBar = "&a+ ${money}";
    @Comment({
            "The summary sent every interval (config.yml payout-summary). Placeholders: {interval}, and each of these also as",
            "{...Short} (e.g. {totalShort}, like 1.5K): {total} money in all, {sold} money from sold crops, {rewards} money from rewards,",
            "{tokens}, {xp}, {blocks} crops harvested; {<custom-economy>} for other currencies (in lower case, e.g. {ecobits:crystals})",
            "and {cmd:<enchant id>} for the times its commands ran."
    })
    public PayoutSummary payoutSummary = new PayoutSummary();

    @Comment({"", "Hoe settings menu"})
    public SettingsMessages settingsMessages = new SettingsMessages();

    @Comment({"", "Prestige. {money}, {tokens}, {xp}: the amount needed, {crops}: the crops needed, {level}: the prestige level needed,", "{prestige}: the prestige reached"})
    public PrestigeMessages prestige = new PrestigeMessages();

    @Comment({"", "The harvest event (harvest-event.yml). {time}: the time it has left, {crops}: the crops the reader harvested in it,",
            "{place}, {player}: a winner and its place"})
    public HarvestEventMessages harvestEvent = new HarvestEventMessages();

    @ConfigurationElement
    public static class CurrencyHelpMessages {
        public String title = "&8&m----------&r &a&lTokens &8&m----------";
        public String balance = "&a/tokens balance &7- your tokens";
        public String balanceOther = "&a/tokens balance <player> &7- a player's tokens";
        public String shop = "&a/tokens shop &7- open the token shop";
        public String pay = "&a/tokens pay <player> <amount> &7- pay a player tokens";
        public String give = "&a/tokens give <player> <amount> &7- give a player tokens";
        public String remove = "&a/tokens remove <player> <amount> &7- take tokens from a player";
        public String set = "&a/tokens set <player> <amount> &7- set a player's tokens";
        public String reset = "&a/tokens reset <player> &7- reset a player's tokens";
        public String resetAll = "&a/tokens resetall &7- reset the data of every player";
    }

    @Getter
    @ConfigurationElement
    public static class PayoutSummary {
        /**
         * Each entry is one chat line; the placeholders documented on payoutSummary, including the
         * Short forms, are filled in by the sender.
         */
        private List<String> message = new ArrayList<>(Arrays.asList(
                "&8&m------------------------------",
                "&a&lHarvest summary &7(last {interval})",
                "&7Crops harvested: &a{blocks}",
                "&7Crops sold: &a${sold}",
                "&7Rewards: &a${rewards}",
                "&7Tokens earned: &e{tokens}",
                "&7Experience earned: &b{xp}",
                "&8&m------------------------------"
        ));
    }

    @Getter
    @ConfigurationElement
    public static class SettingsMessages {
        private String sellMessagesEnabled = "&7Sell messages &aenabled&7.";
        private String sellMessagesDisabled = "&7Sell messages &cdisabled&7.";
        private String summaryMessagesEnabled = "&7Summary messages &aenabled&7.";
        private String summaryMessagesDisabled = "&7Summary messages &cdisabled&7.";
        private String breakSoundsEnabled = "&7Break sounds &aenabled&7.";
        private String breakSoundsDisabled = "&7Break sounds &cdisabled&7.";
    }

    @Getter
    @ConfigurationElement
    public static class HarvestEventMessages {
        /**
         * Sent when the event starts; {time} is the time the event will run.
         */
        private List<String> started = new ArrayList<>(Arrays.asList(
                "&a&lHARVEST EVENT &7has started!",
                "&7Harvest the most crops in the next &f{time} &7to win a reward."));
        /**
         * A status line for a running event: {time} is the time left and {crops} is the reader's
         * own count.
         */
        private List<String> active = new ArrayList<>(Arrays.asList(
                "&a&lHARVEST EVENT &7is on: &f{time} &7left. You have harvested &a{crops} &7crops."));
        /**
         * A header; place then gives the per-winner line, with {place}, {player} and {crops}.
         */
        private List<String> ended = new ArrayList<>(Arrays.asList(
                "&a&lHARVEST EVENT &7has ended! The top harvesters:"));
        private String place = "&7#{place} &f{player} &8- &a{crops} crops";
        /**
         * Used instead of the place lines when there is no winner.
         */
        private String noWinners = "&7Nobody harvested enough crops to win.";
    }

    @Getter
    @ConfigurationElement
    public static class PrestigeMessages {
        private String maxPrestigeMessage = "&cYou are already at the highest prestige.";
        /**
         * Sent when some enchant on the held hoe is below its highest level.
         */
        private String notMaxedEnchants = "&cYou must max every enchant on your hoe to prestige.";
        /**
         * As in the money texts above, '$' is literal before {money}.
         */
        private String notEnoughMoneyToPrestige = "&cYou need &a${money} &cto prestige.";
        private String notEnoughTokensToPrestige = "&cYou need &e{tokens} &ctokens to prestige.";
        private String notEnoughXpToPrestige = "&cYou need &b{xp} &cexperience to prestige.";
        private String notEnoughCropsToPrestige = "&cYou need to have harvested &a{crops} &cto prestige.";
        private String notEnoughPrestigeLevel = "&cYou need prestige &e{level} &cfor this.";
        /**
         * PrestigeMenu fills {prestige} with the new level formatted by Utils.formatNumber.
         */
        private String prestigeSuccess = "&7You prestiged to &b{prestige}&7!";
        /**
         * PrestigeMenu.open sends this and stops before checking the held hoe.
         */
        private String prestigeDisabled = "&cPrestige is disabled on this server.";
    }
}
