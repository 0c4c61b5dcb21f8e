/*
 * Holds the hoe upgrade menu settings, which are loaded from upgrades.yml, and builds the in-game
 * menu from them. The constructor fills in defaults, and postLoad can then take over the title,
 * layout and items from an older upgrades.json before moving that file into a backups folder.
 * open() reads the static instance and builds one clickable slot per upgrade item, filling in
 * placeholders through parse(). A click buys the next enchant level for getCost() tokens and
 * reopens the menu. The static strings table must be filled before any constructor or menu runs,
 * and the static block at the end does this when the class is initialized.
 */
package me.fullpage.mantichoes.data;

import de.exlll.configlib.BukkitYamlConfiguration;
import de.exlll.configlib.annotation.Comment;
import de.exlll.configlib.annotation.ElementType;

import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import lombok.SneakyThrows;
import me.fullpage.mantichoes.ManticHoes;
import me.fullpage.mantichoes.util.ManticFormatter;
import me.fullpage.mantichoes.wrappers.ActionMenuItem;
import me.fullpage.mantichoes.wrappers.HarvesterHoe;
import me.fullpage.mantichoes.wrappers.HoeEnchant;
import me.fullpage.mantichoes.wrappers.MPlayer;
import me.fullpage.mantichoes.wrappers.Parser;
import me.fullpage.mantichoes.wrappers.UpgradeItem;
import me.fullpage.manticlib.builders.ItemBuilder;
import me.fullpage.manticlib.gui.Gui;
import me.fullpage.manticlib.gui.KeyGuiItem;
import me.fullpage.manticlib.settings.JsonConfig;
import me.fullpage.manticlib.string.ManticString;
import me.fullpage.manticlib.string.Txt;
import me.fullpage.manticlib.utils.Utils;
import me.fullpage.manticlib.wrappers.SoundEffect;

import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * The public fields are the configuration values that BukkitYamlConfiguration maps to
 * upgrades.yml; the static members are shared by every menu that is opened.
 */
public class Upgrades extends BukkitYamlConfiguration {
    /**
     * Last Upgrades that was constructed or finished loading; open() and the click handlers read
     * every setting through it, so one must exist before a menu can be shown.
     */
    private static Upgrades instance;

    /**
     * Menu title with colour codes, passed through Txt.parse when the Gui is built.
     */
    public String title;
    /**
     * Rows of the menu layout, each nine characters wide; characters other than spaces mark slots
     * for items.
     */
    public List<String> layout;

    /**
     * Back or navigation button; its action is read again on every click, so a reloaded value
     * applies even to menus that are already open. postLoad does not take this field over from
     * upgrades.json.
     */
    @Comment("")
    public ActionMenuItem mainMenuItem;

    /**
     * One entry per menu slot; an entry whose enchant lookup fails only shows the {tokens}
     * replacement, and null entries are skipped.
     */
    @Comment({
            "",
            "Placeholders: {level_ENCHANT} {max_level_ENCHANT} {progress_ENCHANT} {cost_ENCHANT} {required_prestige_level_ENCHANT} {tokens} {prestige}",
            "Replace ENCHANT with the enchant id"
    })
    @ElementType(UpgradeItem.class)
    public List<UpgradeItem> upgradeItems;

    /**
     * Fills in defaults that the YAML loader can then overwrite; it relies on the static block
     * having filled strings first.
     */
    public Upgrades() {
        // Binds this configuration to upgrades.yml in the plugin's data folder.
        super(new File(ManticHoes.getInstance().getDataFolder(), strings[122]));

        title = strings[123];

        // Default five-row layout, with nine upgrade slots, a tokens slot and a back slot.
        this.layout = Txt.list(
                strings[124],
                strings[125],
                strings[126],
                strings[127],
                strings[128]
        );

        // Default back button with an empty action, which open() handles through its fallback
        // branch and so opens MainMenu.
        this.mainMenuItem = ActionMenuItem.builder().key(strings[129]).displayName(strings[130]).lore(new ArrayList<>()).action("").material("").data(0).glow(false).commands(new ArrayList<>()).skull(strings[131]).build();

        // Nine enchant upgrades share a base cost of 1000 and add 250 per level; the last entry
        // has zero costs and a single lore line showing the player's tokens.
        this.upgradeItems = Txt.list(
                new UpgradeItem(strings[132], "", Txt.list(strings[133], strings[134], strings[135], strings[136]), true, strings[137], 0, strings[138], strings[139], 1000L, 250L),
                new UpgradeItem(strings[140], "", Txt.list(strings[141], strings[142], strings[143], strings[144]), true, strings[145], 0, strings[146], strings[147], 1000L, 250L),
                new UpgradeItem(strings[148], "", Txt.list(strings[149], strings[150], strings[151], strings[152]), true, strings[153], 0, strings[154], strings[155], 1000L, 250L),
                new UpgradeItem(strings[156], "", Txt.list(strings[157], strings[158], strings[159], strings[160]), true, strings[161], 0, strings[162], strings[163], 1000L, 250L),
                new UpgradeItem(strings[164], "", Txt.list(strings[165], strings[166], strings[167], strings[168]), true, strings[169], 0, strings[170], strings[171], 1000L, 250L),
                new UpgradeItem(strings[172], "", Txt.list(strings[173], strings[174], strings[175], strings[176]), true, strings[177], 0, strings[178], strings[179], 1000L, 250L),
                new UpgradeItem(strings[180], "", Txt.list(strings[181], strings[182], strings[183], strings[184]), true, strings[185], 0, strings[186], strings[187], 1000L, 250L),
                new UpgradeItem(strings[188], "", Txt.list(strings[189], strings[190], strings[191], strings[192]), true, strings[193], 0, strings[194], strings[195], 1000L, 250L),
                new UpgradeItem(strings[196], "", Txt.list(strings[197], strings[198], strings[199], strings[200]), true, strings[201], 0, strings[202], strings[203], 1000L, 250L),
                new UpgradeItem(strings[204], "", Txt.list(strings[205]), true, strings[206], 0, strings[207], "", 0L, 0L)
        );

        // Any newly built Upgrades becomes the shared instance, including copies that a JSON
        // parser builds.
        instance = this;
    }

    @SneakyThrows
    @Override
    protected void postLoad() {
        // Points the shared instance at the loaded object, even if another Upgrades was
        // constructed after this one.
        instance = this;

        final ManticHoes plugin = ManticHoes.getInstance();

        // Older JSON settings file which, if present, is migrated and then moved out of the way.
        File file = new File(plugin.getDataFolder(), strings[208]);

        // Without the file, the YAML values stand unchanged.
        if (file.exists()) {
            Upgrades upgrades;
            // try-with-resources closes the reader even when parsing fails.
            try (FileReader reader = new FileReader(file)) {
                upgrades = JsonConfig.GSON.fromJson(reader, Upgrades.class);
            }
            // the constructor, which Gson called for that copy, took the instance
            instance = this;

            // An empty JSON file parses to null; it is logged and left in place, so the migration
            // is tried again on the next load.
            if (upgrades == null) {
                plugin.getLogger().warning(strings[209]);
            } else {
                // Only non-null values replace the YAML ones, so keys missing from the JSON keep
                // what upgrades.yml holds.
                if (upgrades.title != null) {
                    title = upgrades.title;
                }

                if (upgrades.layout != null) {
                    layout = upgrades.layout;
                }

                if (upgrades.upgradeItems != null) {
                    upgradeItems = upgrades.upgradeItems;
                }

                // The backups folder is created on demand; the result of mkdirs is ignored, and a
                // failure surfaces later when renameTo fails.
                File oldFileFolder = new File(plugin.getDataFolder(), strings[210]);

                if (!oldFileFolder.exists()) {
                    //noinspection ResultOfMethodCallIgnored
                    oldFileFolder.mkdirs();
                }

                // The first backup is named upgrades.json; if that name is taken, the current time
                // in milliseconds is added to the name so that earlier backups are not
                // overwritten.
                File oldFile = new File(oldFileFolder, strings[211]);

                if (oldFile.exists()) {
                    oldFile = new File(oldFileFolder, strings[212] + System.currentTimeMillis() + strings[213]);
                }

                // Moving the file out stops the next load from migrating it again.
                if (file.renameTo(oldFile)) plugin.getLogger().info(strings[214]);
                else plugin.getLogger().warning("Could not move upgrades.json into the backups folder; until it is moved, its settings replace those of upgrades.yml at each start.");
            }
        }
    }

    /**
     * Builds a fresh menu for one player from the shared instance, using the hoe in their hand for
     * every level, cost and progress value.
     */
    public static void open(Player player) {
        final ItemStack itemInHand = player.getItemInHand();
        final MPlayer mPlayer = MPlayers.get(player);
        // Wraps the held item so it can be checked for being a harvester hoe and queried for
        // enchant levels.
        final HarvesterHoe harvesterHoe = new HarvesterHoe(itemInHand, player);

        // Without a valid hoe, no menu is shown and the player gets the configured message.
        if (!harvesterHoe.isValid()) {
            mPlayer.sendPrefixMessage(ManticHoes.getInstance().getMessages().notHoldingHoeMessage);
            return;
        }

        // The layout rows become the Gui's slot pattern.
        final Gui gui = new Gui(Txt.parse(instance.title), instance.layout.toArray(new String[0]));
        // The Gui is destroyed when it closes, and each call to open() builds a new one, so
        // reopening shows current values.
        gui.setDestroyOnClose(true);

        // Each item gets a parser that fills its text, and only items with a known enchant get a
        // purchase action.
        for (final UpgradeItem item : instance.upgradeItems) {
            if (item == null) continue;

            final String enchant = item.getEnchant();

            final KeyGuiItem keyGuiItem;

            // A null enchant id and an unknown id both fall back to a parser that only fills
            // {tokens}.
            if (enchant != null) {
                // Looks up the enchant definition by the item's id; the lookup's result picks
                // between the purchase branch and the display-only branch.
                final HoeEnchant lookup = Enchants.get().getEnchant(enchant);

                if (lookup != null) {
                    // Delegates to parse(), capturing the opener, the enchant and the hoe held at
                    // open time; null text stays null.
                    keyGuiItem = item.build(new Parser() {
                        @Override
                        public String parse(String toParse) {
                            if (toParse == null) return null;

                            return Upgrades.parse(mPlayer, lookup, item, harvesterHoe, toParse);
                        }
                    });

                    // Purchase handler. Every path returns true, including the early exits for an
                    // invalid hoe, a missing player record, an unavailable enchant, too little
                    // prestige, the maximum level or too few tokens.
                    keyGuiItem.action((click) -> {
                        final HumanEntity whoClicked = click.getWhoClicked();
                        // Rebuilt from the clicker's current hand, because the held item may have
                        // changed since the menu opened.
                        final HarvesterHoe hoe = new HarvesterHoe(whoClicked.getItemInHand(), click.getPlayer());

                        // The menu is closed so that no upgrade can be bought while a valid hoe is
                        // not held.
                        if (!hoe.isValid()) {
                            whoClicked.closeInventory();
                            return true;
                        }

                        final MPlayer mp = MPlayers.get(whoClicked);

                        // Without player data no tokens can be checked, so the click is ignored.
                        if (mp == null) {
                            return true;
                        }

                        // Attaches the player record before the hoe setting and the max level are
                        // asked for, since both calls run on this hoe.
                        hoe.setMPlayer(mp);

                        // A default level of -1 marks an enchant that this hoe's setting does not
                        // offer; the player is told and a sound is played.
                        int currentLevel = hoe.getHoeSetting().getDefaultLevel(lookup);

                        if (currentLevel == -1) {
                            whoClicked.closeInventory();

                            mp.sendPrefixMessage(strings[238]);

                            new SoundEffect(strings[239]).playSound(click.getPlayer());

                            return true;
                        }

                        // Check the required prestige level
                        int requiredPrestigeLevel = lookup.getRequiredPrestigeLevel();
                        // The prestige gate only applies when prestige is enabled and the enchant
                        // requires a level above zero.
                        if (HoePrestige.get().enabled && requiredPrestigeLevel > 0 && mp.getPrestige() < requiredPrestigeLevel) {
                            mp.sendPrefixMessage(ManticHoes.getInstance().getMessages().prestige.getNotEnoughPrestigeLevel().replace(strings[240], Utils.formatNumber(requiredPrestigeLevel)));
                            return true;
                        }

                        // The real current level replaces the default read above, and purchases
                        // start from it.
                        currentLevel = hoe.getLevel(lookup);

                        int nextLevel = currentLevel + 1;

                        // Uses the same getCost() as the cost placeholder, so the displayed price
                        // matches the amount charged.
                        final double cost = getCost(lookup, nextLevel, item.getBaseCost(), item.getAdditionalCostPerLevel(), mp, hoe);

                        // A cost of zero or less means the enchant is at its maximum or has no
                        // base cost; the maximum level is also checked directly.
                        if (cost <= 0 || currentLevel == lookup.getMaxLevel(mp, hoe)) {
                            return true;
                        }

                        // The cost is checked before any tokens are taken, so a failed purchase
                        // changes nothing.
                        if (!mp.hasEnoughTokens(cost)) {
                            mp.sendPrefixMessage(ManticHoes.getInstance().getMessages().notEnoughTokens.replace(strings[241], new ManticFormatter(cost).format()));

                            return true;
                        }

                        // Tokens are taken before the level is written; if setting the level
                        // failed, the tokens would already be gone.
                        mp.takeTokens(cost);

                        // Set the level
                        hoe.setLevel(lookup, nextLevel);

                        // Enable autosell
                        if (!hoe.isAutosellToggled() && hoe.canAutoSell()) {
                            // After a purchase, autosell is switched on when the hoe allows it and
                            // it is still off.
                            hoe.toggleAutosell();
                        }

                        // Refresh the hoe's lore
                        ItemBuilder itemStack = ItemBuilder.from(hoe.getItemStack());
                        // The old lore is cleared and rebuilt, so the hoe shows the new level.
                        itemStack.clearLore();
                        itemStack.lore(HarvesterHoes.getLore(hoe, hoe.getOwner(), hoe.getType(), player, mp));
                        // Writes the rebuilt item back into the clicker's hand, replacing the hoe
                        // that was read at the start of the click.
                        whoClicked.setItemInHand(itemStack);

                        // Send upgrade purchase message
                        mp.sendPrefixMessage(ManticHoes.getInstance().getMessages().upgradeSuccess
                                .replace(strings[242], Txt.parse(item.getDisplayName()))
                                .replace(strings[243], new ManticFormatter(nextLevel).format()));

                        // Reopens the menu so costs, levels and progress bars show the new state.
                        Upgrades.open((Player) whoClicked);

                        return true;
                    });
                } else {
                    // Display-only parser for items whose enchant id has no matching enchant; it
                    // has no click action.
                    keyGuiItem = item.build(new Parser() {
                        // Static members of an anonymous class are set up once, when the class is
                        // first initialized, and not each time open() runs.
                        public static byte[] parserStringBytes;
                        public static String[] parserStrings;

                        static {
                            // The byte table must be filled before initParserStrings, which passes
                            // it as the IV.
                            initParserStringBytes();
                            initParserStrings();
                        }

                        @Override
                        public String parse(String toParse) {
                            if (toParse == null) return null;

                            // Text containing {tokens} gets the opener's token balance, formatted;
                            // any other text is returned as it is.
                            if (toParse.contains(parserStrings[2])) {
                                return toParse.replace(parserStrings[3], new ManticFormatter(mPlayer.getAccurateTokens()).format());
                            }

                            return toParse;
                        }

                        // Fixed 16-byte table used as the AES initialization vector by this
                        // class's decrypt method.
                        public static void initParserStringBytes() {
                            parserStringBytes = new byte[16];
                            parserStringBytes[0] = (byte) 93;
                            parserStringBytes[1] = (byte) -29;
                            parserStringBytes[2] = (byte) 11;
                            parserStringBytes[3] = (byte) 13;
                            parserStringBytes[4] = (byte) 118;
                            parserStringBytes[5] = (byte) -93;
                            parserStringBytes[6] = (byte) -18;
                            parserStringBytes[7] = (byte) 76;
                            parserStringBytes[8] = (byte) 72;
                            parserStringBytes[9] = (byte) -69;
                            parserStringBytes[10] = (byte) -111;
                            parserStringBytes[11] = (byte) 29;
                            parserStringBytes[12] = (byte) 125;
                            parserStringBytes[13] = (byte) 61;
                            parserStringBytes[14] = (byte) -77;
                            parserStringBytes[15] = (byte) 97;
                        }

                        // Decodes Base64 input in which bytes 0 to 15 are the salt, bytes 16 to 31
                        // are not read and the rest is ciphertext. It derives a 256-bit AES key
                        // from the password and salt, then decrypts with the given IV.
                        @SneakyThrows
                        public static String decryptParserString(String data, String password, byte[] iv) {
                            // Empty input is returned without any decoding.
                            if (data.isEmpty()) return data;
                            byte[] raw = Base64.getDecoder().decode(data);

                            // the salt is read from the first 16 bytes of the data
                            byte[] salt = new byte[16];
                            // Input shorter than 32 decoded bytes gives a negative array size here
                            // and throws.
                            byte[] cipherText = new byte[raw.length - 32];

                            System.arraycopy(raw, 0, salt, 0, 16);
                            System.arraycopy(raw, 32, cipherText, 0, raw.length - 32);

                            // The iteration count differs between the three decrypt methods in
                            // this code, so each one only reads data prepared with its own count.
                            PBEKeySpec keySpec = new PBEKeySpec(password.toCharArray(), salt, 1583, 256);

                            byte[] keyBytes = SecretKeyFactory.getInstance("").generateSecret(keySpec).getEncoded();

                            SecretKeySpec secretKey = new SecretKeySpec(keyBytes, "AES");

                            Cipher cipher = Cipher.getInstance("");
                            // The IV must be 16 bytes long, which both byte tables provide.
                            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(iv));

                            byte[] plainBytes = cipher.doFinal(cipherText);

                            return new String(plainBytes, "");
                        }

                        // Only the last two entries are read by parse; both hold the {tokens}
                        // placeholder.
                        public static void initParserStrings() {
                            parserStrings = new String[4];
                            parserStrings[0] = decryptParserString("", "", parserStringBytes);
                            parserStrings[1] = decryptParserString("", "", parserStringBytes);
                            parserStrings[2] = "{tokens}";
                            parserStrings[3] = "{tokens}";
                        }
                    });
                }
            } else {
                // Parser for items with no enchant id; it works like the display-only parser above
                // but uses its own byte table and iteration count.
                keyGuiItem = item.build(new Parser() {
                    public static byte[] parserStringBytes;
                    public static String[] parserStrings;

                    static {
                        initParserStringBytes();
                        initParserStrings();
                    }

                    @Override
                    public String parse(String toParse) {
                        if (toParse == null) return null;

                        if (toParse.contains(parserStrings[2])) {
                            return toParse.replace(parserStrings[3], new ManticFormatter(mPlayer.getAccurateTokens()).format());
                        }

                        return toParse;
                    }

                    public static void initParserStringBytes() {
                        parserStringBytes = new byte[16];
                        parserStringBytes[0] = (byte) 74;
                        parserStringBytes[1] = (byte) -38;
                        parserStringBytes[2] = (byte) -56;
                        parserStringBytes[3] = (byte) -4;
                        parserStringBytes[4] = (byte) 3;
                        parserStringBytes[5] = (byte) 69;
                        parserStringBytes[6] = (byte) 79;
                        parserStringBytes[7] = (byte) -29;
                        parserStringBytes[8] = (byte) -85;
                        parserStringBytes[9] = (byte) -79;
                        parserStringBytes[10] = (byte) 80;
                        parserStringBytes[11] = (byte) -65;
                        parserStringBytes[12] = (byte) 29;
                        parserStringBytes[13] = (byte) -102;
                        parserStringBytes[14] = (byte) -31;
                        parserStringBytes[15] = (byte) 8;
                    }

                    @SneakyThrows
                    public static String decryptParserString(String data, String password, byte[] iv) {
                        if (data.isEmpty()) return data;
                        byte[] raw = Base64.getDecoder().decode(data);

                        // the salt is read from the first 16 bytes of the data
                        byte[] salt = new byte[16];
                        byte[] cipherText = new byte[raw.length - 32];

                        System.arraycopy(raw, 0, salt, 0, 16);
                        System.arraycopy(raw, 32, cipherText, 0, raw.length - 32);

                        PBEKeySpec keySpec = new PBEKeySpec(password.toCharArray(), salt, 1735, 256);

                        byte[] keyBytes = SecretKeyFactory.getInstance("").generateSecret(keySpec).getEncoded();

                        SecretKeySpec secretKey = new SecretKeySpec(keyBytes, "AES");

                        Cipher cipher = Cipher.getInstance("");
                        cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(iv));

                        byte[] plainBytes = cipher.doFinal(cipherText);

                        return new String(plainBytes, "");
                    }

                    public static void initParserStrings() {
                        parserStrings = new String[4];
                        parserStrings[0] = decryptParserString("", "", parserStringBytes);
                        parserStrings[1] = decryptParserString("", "", parserStringBytes);
                        parserStrings[2] = "{tokens}";
                        parserStrings[3] = "{tokens}";
                    }
                });
            }

            // Items are added in list order; where each one lands depends on the Gui matching it
            // against the layout.
            gui.addItem(keyGuiItem);
        }

        // The back button's click picks a menu by comparing the configured action with five fixed
        // names; an empty or unknown action opens MainMenu.
        gui.addItem(instance.mainMenuItem.build().action((click) -> {
            final String menuAction = instance.mainMenuItem.getAction();
            if (menuAction.equals(strings[233])) {
                Upgrades.open(click.getPlayer());
            } else if (menuAction.equals(strings[234])) {
                CropPrices.open(click.getPlayer());
            } else if (menuAction.equals(strings[235])) {
                PrestigeMenu.open(click.getPlayer());
            } else if (menuAction.equals(strings[236])) {
                Leaderboard.get().showLeaderboardGui(click.getPlayer());
            } else if (menuAction.equals(strings[237])) {
                HoeSettingsMenu.open(click.getPlayer());
            } else {
                MainMenu.open(click.getPlayer());
            }
            return true;
        }));

        // The menu is shown only after every item and the back button are in place.
        gui.show(player);
    }

    /**
     * Fills the placeholders for one enchant. The cost, level, {tokens} and {prestige} checks look
     * at the original text, while the max-level, progress and required-prestige checks look at the
     * text after earlier replacements. Returns null for null text or a null enchant.
     */
    public static String parse(MPlayer player, HoeEnchant enchant, UpgradeItem item, HarvesterHoe harvesterHoe, String string) {
        if (string == null || enchant == null) return null;

        // Read once and shared by the cost, level and progress values.
        final int level = harvesterHoe.getLevel(enchant);

        ManticString manticString = new ManticString(string);

        // For an enchant id of haste, this builds {cost_haste}.
        final String costPlaceholder = strings[215] + enchant.getId() + strings[216];
        if (string.contains(costPlaceholder)) {
            // Prices the next level; for example, with a current level of 2 it prices level 3.
            final double cost = Upgrades.getCost(enchant, level + 1, item.getBaseCost(), item.getAdditionalCostPerLevel(), player, harvesterHoe);

            String costString;
            // A non-positive cost is shown as the configured max-level text instead of a number.
            if (cost <= 0) {
                costString = ManticHoes.getInstance().getMessages().maxLevel;
            } else {
                costString = new ManticFormatter(cost).format();
            }

            manticString = manticString.replace(costPlaceholder, costString);
        }

        final String levelPlaceholder = strings[217] + enchant.getId() + strings[218];
        if (string.contains(levelPlaceholder)) {
            manticString = manticString.replace(levelPlaceholder, new ManticFormatter(level).format());
        }

        if (string.contains(strings[219])) {
            manticString = manticString.replace(strings[220], new ManticFormatter(player.getAccurateTokens()).format());
        }

        final String maxPlaceholder = strings[221] + enchant.getId() + strings[222];
        final String progressPlaceholder = strings[223] + enchant.getId() + strings[224];
        // The max level is computed only when one of its two placeholders is present; the progress
        // placeholder is matched without regard to case.
        if (manticString.contains(maxPlaceholder) || manticString.contains(progressPlaceholder)) {
            final int maxLevel = enchant.getMaxLevel(player, harvesterHoe);
            manticString = manticString
                    .replace(maxPlaceholder, new ManticFormatter(maxLevel).format())
                    .replaceIgnoreCase(progressPlaceholder, getProgressBar(enchant, level, maxLevel, player));
        }

        // Shows the prestige level the enchant requires, whether or not prestige is enabled.
        final String prestigePlaceholder = strings[225] + enchant.getId() + strings[226];
        if (manticString.contains(prestigePlaceholder)) {
            final int requiredPrestigeLevel = enchant.getRequiredPrestigeLevel();

            manticString = manticString.replace(prestigePlaceholder, new ManticFormatter(requiredPrestigeLevel).format());
        }

        // Fills in the viewer's own prestige, as distinct from the enchant's required one above.
        if (string.contains(strings[227])) {
            manticString = manticString.replace(strings[228], new ManticFormatter(player.getPrestige()).format());
        }

        return manticString.toString();
    }

    /**
     * Price of buying nextLevel. A null base cost gives 0, and 0 is also returned once nextLevel -
     * 1 reaches the enchant's max level; callers treat 0 as not purchasable.
     */
    public static double getCost(HoeEnchant enchant, int nextLevel, Long baseCost, Long additionalCostPerLevel, MPlayer mPlayer, HarvesterHoe hoe) {
        // Example: with a max of 5 and a current level of 5, nextLevel is 6, and 5 < 5 fails, so
        // the cost is 0.
        if (nextLevel - 1 < enchant.getMaxLevel(mPlayer, hoe)) {
            // Each level above the first one past the default adds the extra cost. With default 0,
            // base 1000 and 250 per level, nextLevel 3 gives max(3 - 0 - 1, 0) * 250 = 500.
            long extraCost = Math.max(nextLevel - enchant.getDefaultLevel() - 1, 0) * (additionalCostPerLevel == null ? 0 : additionalCostPerLevel);
            // Continuing that example, the cost is 1000 + 500 = 1500; for nextLevel 1 the extra is
            // max(0, 0) * 250 = 0, so the cost is 1000.
            return baseCost == null ? 0 : baseCost + extraCost;
        } else {
            return 0;
        }
    }

    /**
     * Builds a 20-segment bar with the filled share scaled from level over levelMax; a null
     * enchant gives an empty string.
     */
    private static String getProgressBar(HoeEnchant enchant, int level, int levelMax, MPlayer mPlayer) {
        if (enchant == null) return "";

        final double standardMax = 20;
        final double divis = levelMax / standardMax;
        // Example: levelMax 100 gives divis 5, so level 35 fills 7 segments. With levelMax 0, a
        // level above 0 fills all 20 and level 0 fills none. Levels above the max also fill all
        // 20.
        final int adjustedLevel = (int) (level / divis);

        StringBuilder sb = new StringBuilder(strings[229]);

        // Filled segments come first and empty ones after, between the opening and closing
        // brackets.
        for (int i = 0; i < 20; i++) {
            if (i < adjustedLevel) {
                sb.append(strings[230]);
            } else {
                sb.append(strings[231]);
            }
        }


        sb.append(strings[232]);

        return sb.toString();
    }

    /**
     * Fixed 16-byte table that initStrings passes as the AES IV; it must be filled before
     * initStrings runs.
     */
    public static byte[] stringBytes;
    public static void initStringBytes() {
        stringBytes = new byte[16];
        stringBytes[0] = (byte) -54;
        stringBytes[1] = (byte) -54;
        stringBytes[2] = (byte) 115;
        stringBytes[3] = (byte) -79;
        stringBytes[4] = (byte) -51;
        stringBytes[5] = (byte) -44;
        stringBytes[6] = (byte) -112;
        stringBytes[7] = (byte) 72;
        stringBytes[8] = (byte) 75;
        stringBytes[9] = (byte) -40;
        stringBytes[10] = (byte) -77;
        stringBytes[11] = (byte) 19;
        stringBytes[12] = (byte) 6;
        stringBytes[13] = (byte) -73;
        stringBytes[14] = (byte) 24;
        stringBytes[15] = (byte) 51;
    }

    @SneakyThrows
    public static String decryptString(String data, String password, byte[] iv) {
        // Empty input is returned without any decoding.
        if (data.isEmpty()) return data;
        byte[] raw = Base64.getDecoder().decode(data);

        // the salt is read from the first 16 bytes of the data
        byte[] salt = new byte[16];
        // Bytes 16 to 31 are skipped, and input shorter than 32 decoded bytes throws here.
        byte[] cipherText = new byte[raw.length - 32];

        System.arraycopy(raw, 0, salt, 0, 16);
        System.arraycopy(raw, 32, cipherText, 0, raw.length - 32);

        final int KEY_LENGTH = 256;
        final int ITERATION_COUNT = 1172;
        // A key derived with a different password, salt or count produces a different key, so
        // decryption fails or gives other bytes.
        PBEKeySpec keySpec = new PBEKeySpec(password.toCharArray(), salt, ITERATION_COUNT, KEY_LENGTH);

        byte[] keyBytes = SecretKeyFactory.getInstance("").generateSecret(keySpec).getEncoded();

        SecretKeySpec secretKey = new SecretKeySpec(keyBytes, "AES");

        Cipher cipher = Cipher.getInstance("");
        cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(iv));

        // doFinal decrypts the whole ciphertext in one step; a wrong key or bad data makes it
        // throw.
        byte[] plainBytes = cipher.doFinal(cipherText);

        return new String(plainBytes, "");
    }

    /**
     * Shared text table for this class: file names, defaults, placeholders, messages and menu
     * action names, all read by index.
     */
    public static String[] strings;
    /**
     * Indices 122 to 243 are the entries the rest of this code reads; the size must cover the
     * highest index used, which is 243.
     */
    public static void initStrings() {
        strings = new String[244];
        strings[0] = decryptString("", "", stringBytes);
        strings[1] = decryptString("", "", stringBytes);
        strings[2] = decryptString("", "", stringBytes);
        strings[3] = decryptString("", "", stringBytes);
        strings[4] = decryptString("", "", stringBytes);
        strings[5] = decryptString("", "", stringBytes);
        strings[6] = decryptString("", "", stringBytes);
        strings[7] = decryptString("", "", stringBytes);
        strings[8] = decryptString("", "", stringBytes);
        strings[9] = decryptString("", "", stringBytes);
        strings[10] = decryptString("", "", stringBytes);
        strings[11] = decryptString("", "", stringBytes);
        strings[12] = decryptString("", "", stringBytes);
        strings[13] = decryptString("", "", stringBytes);
        strings[14] = decryptString("", "", stringBytes);
        strings[15] = decryptString("", "", stringBytes);
        strings[16] = decryptString("", "", stringBytes);
        strings[17] = decryptString("", "", stringBytes);
        strings[18] = decryptString("", "", stringBytes);
        strings[19] = decryptString("", "", stringBytes);
        strings[20] = decryptString("", "", stringBytes);
        strings[21] = decryptString("", "", stringBytes);
        strings[22] = decryptString("", "", stringBytes);
        strings[23] = decryptString("", "", stringBytes);
        strings[24] = decryptString("", "", stringBytes);
        strings[25] = decryptString("", "", stringBytes);
        strings[26] = decryptString("", "", stringBytes);
        strings[27] = decryptString("", "", stringBytes);
        strings[28] = decryptString("", "", stringBytes);
        strings[29] = decryptString("", "", stringBytes);
        strings[30] = decryptString("", "", stringBytes);
        strings[31] = decryptString("", "", stringBytes);
        strings[32] = decryptString("", "", stringBytes);
        strings[33] = decryptString("", "", stringBytes);
        strings[34] = decryptString("", "", stringBytes);
        strings[35] = decryptString("", "", stringBytes);
        strings[36] = decryptString("", "", stringBytes);
        strings[37] = decryptString("", "", stringBytes);
        strings[38] = decryptString("", "", stringBytes);
        strings[39] = decryptString("", "", stringBytes);
        strings[40] = decryptString("", "", stringBytes);
        strings[41] = decryptString("", "", stringBytes);
        strings[42] = decryptString("", "", stringBytes);
        strings[43] = decryptString("", "", stringBytes);
        strings[44] = decryptString("", "", stringBytes);
        strings[45] = decryptString("", "", stringBytes);
        strings[46] = decryptString("", "", stringBytes);
        strings[47] = decryptString("", "", stringBytes);
        strings[48] = decryptString("", "", stringBytes);
        strings[49] = decryptString("", "", stringBytes);
        strings[50] = decryptString("", "", stringBytes);
        strings[51] = decryptString("", "", stringBytes);
        strings[52] = decryptString("", "", stringBytes);
        strings[53] = decryptString("", "", stringBytes);
        strings[54] = decryptString("", "", stringBytes);
        strings[55] = decryptString("", "", stringBytes);
        strings[56] = decryptString("", "", stringBytes);
        strings[57] = decryptString("", "", stringBytes);
        strings[58] = decryptString("", "", stringBytes);
        strings[59] = decryptString("", "", stringBytes);
        strings[60] = decryptString("", "", stringBytes);
        strings[61] = decryptString("", "", stringBytes);
        strings[62] = decryptString("", "", stringBytes);
        strings[63] = decryptString("", "", stringBytes);
        strings[64] = decryptString("", "", stringBytes);
        strings[65] = decryptString("", "", stringBytes);
        strings[66] = decryptString("", "", stringBytes);
        strings[67] = decryptString("", "", stringBytes);
        strings[68] = decryptString("", "", stringBytes);
        strings[69] = decryptString("", "", stringBytes);
        strings[70] = decryptString("", "", stringBytes);
        strings[71] = decryptString("", "", stringBytes);
        strings[72] = decryptString("", "", stringBytes);
        strings[73] = decryptString("", "", stringBytes);
        strings[74] = decryptString("", "", stringBytes);
        strings[75] = decryptString("", "", stringBytes);
        strings[76] = decryptString("", "", stringBytes);
        strings[77] = decryptString("", "", stringBytes);
        strings[78] = decryptString("", "", stringBytes);
        strings[79] = decryptString("", "", stringBytes);
        strings[80] = decryptString("", "", stringBytes);
        strings[81] = decryptString("", "", stringBytes);
        strings[82] = decryptString("", "", stringBytes);
        strings[83] = decryptString("", "", stringBytes);
        strings[84] = decryptString("", "", stringBytes);
        strings[85] = decryptString("", "", stringBytes);
        strings[86] = decryptString("", "", stringBytes);
        strings[87] = decryptString("", "", stringBytes);
        strings[88] = decryptString("", "", stringBytes);
        strings[89] = decryptString("", "", stringBytes);
        strings[90] = decryptString("", "", stringBytes);
        strings[91] = decryptString("", "", stringBytes);
        strings[92] = decryptString("", "", stringBytes);
        strings[93] = decryptString("", "", stringBytes);
        strings[94] = decryptString("", "", stringBytes);
        strings[95] = decryptString("", "", stringBytes);
        strings[96] = decryptString("", "", stringBytes);
        strings[97] = decryptString("", "", stringBytes);
        strings[98] = decryptString("", "", stringBytes);
        strings[99] = decryptString("", "", stringBytes);
        strings[100] = decryptString("", "", stringBytes);
        strings[101] = decryptString("", "", stringBytes);
        strings[102] = decryptString("", "", stringBytes);
        strings[103] = decryptString("", "", stringBytes);
        strings[104] = decryptString("", "", stringBytes);
        strings[105] = decryptString("", "", stringBytes);
        strings[106] = decryptString("", "", stringBytes);
        strings[107] = decryptString("", "", stringBytes);
        strings[108] = decryptString("", "", stringBytes);
        strings[109] = decryptString("", "", stringBytes);
        strings[110] = decryptString("", "", stringBytes);
        strings[111] = decryptString("", "", stringBytes);
        strings[112] = decryptString("", "", stringBytes);
        strings[113] = decryptString("", "", stringBytes);
        strings[114] = decryptString("", "", stringBytes);
        strings[115] = decryptString("", "", stringBytes);
        strings[116] = decryptString("", "", stringBytes);
        strings[117] = decryptString("", "", stringBytes);
        strings[118] = decryptString("", "", stringBytes);
        strings[119] = decryptString("", "", stringBytes);
        strings[120] = decryptString("", "", stringBytes);
        strings[121] = decryptString("", "", stringBytes);
        // Entries from here on are plain literals, used by the constructor, postLoad, parse,
        // getProgressBar and the click handlers.
        strings[122] = "upgrades.yml";
        strings[123] = "&8Hoe Upgrades";
        strings[124] = "         ";
        strings[125] = " 1 2 3 4 ";
        strings[126] = "  5 6 7  ";
        strings[127] = "   8 9   ";
        strings[128] = "   T B   ";
        strings[129] = "B";
        strings[130] = "&cBack";
        strings[131] = "MHF_ArrowLeft";
        strings[132] = "&a&lAutosell";
        strings[133] = "&7Sells the crops you harvest.";
        strings[134] = "&7Level: &f{level_autosell}&7/&f{max_level_autosell}";
        strings[135] = "{progress_autosell}";
        strings[136] = "&7Cost: &e{cost_autosell}";
        strings[137] = "HOPPER";
        strings[138] = "1";
        strings[139] = "autosell";
        strings[140] = "&e&lToken Finder";
        strings[141] = "&7A chance to find tokens.";
        strings[142] = "&7Level: &f{level_token_finder}&7/&f{max_level_token_finder}";
        strings[143] = "{progress_token_finder}";
        strings[144] = "&7Cost: &e{cost_token_finder}";
        strings[145] = "GOLD_NUGGET";
        strings[146] = "2";
        strings[147] = "token_finder";
        strings[148] = "&b&lXP Finder";
        strings[149] = "&7A chance to find experience.";
        strings[150] = "&7Level: &f{level_xp_finder}&7/&f{max_level_xp_finder}";
        strings[151] = "{progress_xp_finder}";
        strings[152] = "&7Cost: &e{cost_xp_finder}";
        strings[153] = "EXPERIENCE_BOTTLE";
        strings[154] = "3";
        strings[155] = "xp_finder";
        strings[156] = "&6&lMoney Finder";
        strings[157] = "&7A chance to find money.";
        strings[158] = "&7Level: &f{level_money_finder}&7/&f{max_level_money_finder}";
        strings[159] = "{progress_money_finder}";
        strings[160] = "&7Cost: &e{cost_money_finder}";
        strings[161] = "GOLD_INGOT";
        strings[162] = "4";
        strings[163] = "money_finder";
        strings[164] = "&a&lSell Multiplier";
        strings[165] = "&7Crops sell for more.";
        strings[166] = "&7Level: &f{level_sell_multiplier}&7/&f{max_level_sell_multiplier}";
        strings[167] = "{progress_sell_multiplier}";
        strings[168] = "&7Cost: &e{cost_sell_multiplier}";
        strings[169] = "EMERALD";
        strings[170] = "5";
        strings[171] = "sell_multiplier";
        strings[172] = "&e&lExtra Drops";
        strings[173] = "&7A chance of extra crops.";
        strings[174] = "&7Level: &f{level_extra_drops}&7/&f{max_level_extra_drops}";
        strings[175] = "{progress_extra_drops}";
        strings[176] = "&7Cost: &e{cost_extra_drops}";
        strings[177] = "WHEAT";
        strings[178] = "6";
        strings[179] = "extra_drops";
        strings[180] = "&c&lShockwave";
        strings[181] = "&7Harvests the crops around.";
        strings[182] = "&7Level: &f{level_shockwave}&7/&f{max_level_shockwave}";
        strings[183] = "{progress_shockwave}";
        strings[184] = "&7Cost: &e{cost_shockwave}";
        strings[185] = "TNT";
        strings[186] = "7";
        strings[187] = "shockwave";
        strings[188] = "&e&lHaste";
        strings[189] = "&7Haste while holding the hoe.";
        strings[190] = "&7Level: &f{level_haste}&7/&f{max_level_haste}";
        strings[191] = "{progress_haste}";
        strings[192] = "&7Cost: &e{cost_haste}";
        strings[193] = "GOLDEN_PICKAXE";
        strings[194] = "8";
        strings[195] = "haste";
        strings[196] = "&b&lSpeed";
        strings[197] = "&7Speed while holding the hoe.";
        strings[198] = "&7Level: &f{level_speed}&7/&f{max_level_speed}";
        strings[199] = "{progress_speed}";
        strings[200] = "&7Cost: &e{cost_speed}";
        strings[201] = "SUGAR";
        strings[202] = "9";
        strings[203] = "speed";
        strings[204] = "&e&lTokens";
        strings[205] = "&7You have &e{tokens} &7tokens.";
        strings[206] = "SUNFLOWER";
        strings[207] = "T";
        strings[208] = "upgrades.json";
        strings[209] = "Could not read upgrades.json; it was left as it is.";
        strings[210] = "backups";
        strings[211] = "upgrades.json";
        strings[212] = "upgrades-";
        strings[213] = ".json";
        strings[214] = "Moved the settings of upgrades.json into upgrades.yml; the old file is in the backups folder.";
        strings[215] = "{cost_";
        strings[216] = "}";
        strings[217] = "{level_";
        strings[218] = "}";
        strings[219] = "{tokens}";
        strings[220] = "{tokens}";
        strings[221] = "{max_level_";
        strings[222] = "}";
        strings[223] = "{progress_";
        strings[224] = "}";
        strings[225] = "{required_prestige_level_";
        strings[226] = "}";
        strings[227] = "{prestige}";
        strings[228] = "{prestige}";
        strings[229] = "&8[";
        strings[230] = "&a|";
        strings[231] = "&7|";
        strings[232] = "&8]";
        strings[233] = "OPEN_ENCHANTS";
        strings[234] = "OPEN_CROP_PRICES";
        strings[235] = "OPEN_PRESTIGE";
        strings[236] = "OPEN_LEADERBOARDS";
        strings[237] = "OPEN_SETTINGS";
        strings[238] = "&cThis enchant is not available on this hoe.";
        strings[239] = "ENTITY_VILLAGER_NO";
        strings[240] = "{level}";
        strings[241] = "{amount}";
        strings[242] = "{enchant}";
        strings[243] = "{level}";
    }

    static {
        // Runs on class initialization, before any constructor or menu reads strings; the byte
        // table comes first because initStrings uses it.
        initStringBytes();
        initStrings();
    }
}
