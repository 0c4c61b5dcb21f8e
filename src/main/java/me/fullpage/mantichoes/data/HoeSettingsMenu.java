/*
 * Builds and shows a chest menu where a player holding an item that passes the HarvesterHoe check
 * can switch three personal settings (sell messages, summary messages and break sounds) or jump to
 * other menus. The class is also a YAML configuration stored in the plugin data folder, and the
 * constructor fills its default values from the static strings table. The constructor also records
 * the object in a static field, which open and parse then read, so an object must be constructed
 * before either is called. open turns each configured ActionMenuItem into a GUI item, runs its
 * text through parse to fill in the status placeholders, and attaches a click handler that either
 * flips a setting and reopens the menu or opens another menu.
 */
package me.fullpage.mantichoes.data;

import de.exlll.configlib.BukkitYamlConfiguration;
import de.exlll.configlib.annotation.Comment;
import de.exlll.configlib.annotation.ConfigurationElement;
import de.exlll.configlib.annotation.ElementType;

import java.io.File;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import me.fullpage.mantichoes.ManticHoes;
import me.fullpage.mantichoes.wrappers.ActionMenuItem;
import me.fullpage.mantichoes.wrappers.HarvesterHoe;
import me.fullpage.mantichoes.wrappers.MPlayer;
import me.fullpage.mantichoes.wrappers.Parser;
import me.fullpage.manticlib.gui.Gui;
import me.fullpage.manticlib.gui.KeyGuiItem;
import me.fullpage.manticlib.string.Txt;
import me.fullpage.manticlib.utils.Utils;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * The public fields are the menu's configurable values; the constructor gives each its default,
 * and the getters and setters below give plain access to them.
 */
@ConfigurationElement
public final class HoeSettingsMenu extends BukkitYamlConfiguration {

    /**
     * The most recently constructed object; the static open and parse read their settings from it,
     * so they throw NullPointerException if no object has been built yet.
     */
    private static HoeSettingsMenu instance;

    /**
     * Default title "&8Hoe Settings"; open passes it through Txt.parse before showing it.
     */
    public String title = strings[33];
    /**
     * Rows of the chest layout; the default letters S, M, N and B in it are the same as the keys
     * of the four default items.
     */
    public List<String> layout;

    @Comment("")
    public String enabled;
    /**
     * Together with enabled, this is the text that parse puts in place of a status placeholder
     * when that setting is off.
     */
    public String disabled;

    @Comment({"", "Actions: OPEN_MAIN_MENU, OPEN_ENCHANTS, OPEN_CROP_PRICES, OPEN_PRESTIGE, OPEN_LEADERBOARDS, OPEN_SETTINGS, TOGGLE_SUMMARY_MESSAGES, TOGGLE_SELL_MESSAGES, TOGGLE_BREAK_SOUNDS",
            "Placeholders: {toggle_sell_messages_status}, {toggle_summary_messages_status}, {toggle_break_sounds_status}"})
    @ElementType(ActionMenuItem.class)
    public List<ActionMenuItem> items;

    /**
     * The file name, layout, status texts and item list are all taken from fixed entries of the
     * strings table, which is fully built by the time this runs because static fields are set up
     * before any object.
     */
    public HoeSettingsMenu() {
        // The backing file is settings-menu.yml inside the plugin's data folder.
        super(new File(ManticHoes.getInstance().getDataFolder(), strings[32]));

        // Three rows of nine characters each, one character per chest slot: a blank row, a row
        // with S, M and N, then a row with B in the middle.
        this.layout = Txt.list(
                strings[34],
                strings[35],
                strings[36]
        );

        this.enabled = strings[37];
        this.disabled = strings[38];
        // Each construction creates a new default list, so objects never share the same item list.
        this.items = getDefaultList();

        // Set last so that open and parse only see an object whose fields are already filled.
        instance = this;
    }

    /**
     * Gives the four default buttons: three toggles, whose lore holds a status placeholder, and a
     * back button with the action OPEN_MAIN_MENU and no lore. Each uses a player-head skull name
     * in place of a material, data 0, no glow and no commands.
     */
    private List<ActionMenuItem> getDefaultList() {
        return Txt.list(
                ActionMenuItem.builder()
                        .key(strings[39])
                        .displayName(strings[40])
                        .lore(Txt.list(strings[41], "", strings[42]))
                        .action(strings[43])
                        .skull(strings[44])
                        .data(0)
                        .glow(false)
                        .commands(new ArrayList<>())
                        .material("")
                        .build(),

                ActionMenuItem.builder()
                        .key(strings[45])
                        .displayName(strings[46])
                        .lore(Txt.list(strings[47], "", strings[48]))
                        .action(strings[49])
                        .skull(strings[50])
                        .data(0)
                        .glow(false)
                        .commands(new ArrayList<>())
                        .material("")
                        .build(),

                ActionMenuItem.builder()
                        .key(strings[51])
                        .displayName(strings[52])
                        .lore(Txt.list(strings[53], "", strings[54]))
                        .action(strings[55])
                        .skull(strings[56])
                        .data(0)
                        .glow(false)
                        .commands(new ArrayList<>())
                        .material("")
                        .build(),

                ActionMenuItem.builder()
                        .key(strings[57])
                        .displayName(strings[58])
                        .lore(new ArrayList<>())
                        .action(strings[59])
                        .material("")
                        .data(0)
                        .glow(false)
                        .commands(new ArrayList<>())
                        .skull(strings[60])
                        .build()
        );

    }

    /**
     * If the held item fails the hoe check, the player gets the not-holding-hoe message and no
     * menu opens. Otherwise a fresh GUI is built from the current configuration every time, which
     * is why the click handlers reopen it to show changed statuses.
     */
    public static void open(Player player) {
        ItemStack heldItem = player.getItemInHand();
        MPlayer mp = MPlayers.get(player);
        HarvesterHoe harvesterHoe = new HarvesterHoe(heldItem, player);
        // The hoe check happens before any GUI is built, so nothing is allocated for players who
        // are not holding a valid hoe.
        if (!harvesterHoe.isValid()) {
            mp.sendPrefixMessage(ManticHoes.getInstance().getMessages().notHoldingHoeMessage);
            return;
        }

        // The layout list is copied to an array, one string per row.
        Gui gui = new Gui(Txt.parse(instance.title), instance.layout.toArray(new String[0]));
        // Each open creates a new Gui object, and this marks it to be destroyed when the player
        // closes it.
        gui.setDestroyOnClose(true);

        // Null entries, for example from a blank list element in the YAML, are skipped instead of
        // failing the whole menu.
        for (ActionMenuItem item : instance.items) {
            if (item == null)
                continue;

            // The Parser forwards every text of the item to parse, using the MPlayer and hoe of
            // the player this menu is opened for. For example, with sell messages on, "&7Status:
            // {toggle_sell_messages_status}" becomes "&7Status: &aEnabled" with the default texts.
            KeyGuiItem build = item.build(new Parser() {
                @Override
                public String parse(String toParse) {
                    return HoeSettingsMenu.parse(mp, harvesterHoe, toParse);
                }
            });

            // Only items with an action get a click handler; items without one are shown with no
            // handler set.
            if (!Utils.isNullOrEmpty(item.getAction())) {
                build.setAction(new Gui.ClickAction() {
                    public static byte[] clickIv = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
                    // Encrypted strings for the click handler (action names and messages).
                    public static String[] clickStrings = {
                            decryptClickString("", "", clickIv),
                            decryptClickString("", "", clickIv),
                            decryptClickString("", "", clickIv),
                            decryptClickString("", "", clickIv),
                            decryptClickString("", "", clickIv),
                            decryptClickString("", "", clickIv),
                            decryptClickString("", "", clickIv),
                            decryptClickString("", "", clickIv),
                            decryptClickString("", "", clickIv),
                            decryptClickString("", "", clickIv),
                            "TOGGLE_SUMMARY_MESSAGES",
                            "TOGGLE_SELL_MESSAGES",
                            "TOGGLE_BREAK_SOUNDS",
                            "OPEN_MAIN_MENU",
                            "OPEN_ENCHANTS",
                            "OPEN_CROP_PRICES",
                            "OPEN_PRESTIGE",
                            "OPEN_LEADERBOARDS",
                            "&cSell messages are turned off on this server.",
                            "&cBreak sounds are turned off on this server.",
                    };

                    // Chooses a branch by comparing the item's action with the action names at
                    // indices 10 to 17 and always returns true. Actions that match none of them,
                    // such as OPEN_SETTINGS, do nothing.
                    @Override
                    public boolean onClick(Click click) {
                        String action = item.getAction();
                        if (action.equals(clickStrings[11])) {
                            // If the server turns sell chat messages off, the player only gets a
                            // notice and the setting stays as it was.
                            if (!Configuration.get().sendSellChatMessages) {
                                click.getPlayer().sendMessage(Txt.parse(clickStrings[18]));
                                return true;
                            }

                            // The MPlayer is looked up again from the clicking player instead of
                            // using the one captured when the menu was opened.
                            MPlayer mp = MPlayers.get(click.getPlayer());
                            mp.getSettings().setSellMessages(!mp.getSettings().isSellMessages());
                            if (mp.getSettings().isSellMessages()) {
                                mp.sendPrefixMessage(Messages.get().settingsMessages.getSellMessagesEnabled());
                            } else {
                                mp.sendPrefixMessage(Messages.get().settingsMessages.getSellMessagesDisabled());
                            }

                            // refresh gui
                            HoeSettingsMenu.open(click.getPlayer());

                        } else if (action.equals(clickStrings[10])) {
                            // Summary messages have no server-wide switch, so this toggle always
                            // runs.
                            MPlayer mp = MPlayers.get(click.getPlayer());
                            mp.getSettings().setSummaryMessages(!mp.getSettings().isSummaryMessages());
                            if (mp.getSettings().isSummaryMessages()) {
                                mp.sendPrefixMessage(Messages.get().settingsMessages.getSummaryMessagesEnabled());
                            } else {
                                mp.sendPrefixMessage(Messages.get().settingsMessages.getSummaryMessagesDisabled());
                            }

                            // refresh gui
                            HoeSettingsMenu.open(click.getPlayer());

                        } else if (action.equals(clickStrings[12])) {
                            // As with sell messages, the break-sound toggle is refused while the
                            // server's customBreakSound option is off.
                            if (!Configuration.get().customBreakSound) {
                                click.getPlayer().sendMessage(Txt.parse(clickStrings[19]));
                                return true;
                            }

                            MPlayer mp = MPlayers.get(click.getPlayer());
                            mp.getSettings().setBreakSounds(!mp.getSettings().isBreakSounds());
                            if (mp.getSettings().isBreakSounds()) {
                                mp.sendPrefixMessage(Messages.get().settingsMessages.getBreakSoundsEnabled());
                            } else {
                                mp.sendPrefixMessage(Messages.get().settingsMessages.getBreakSoundsDisabled());
                            }

                            // refresh gui
                            HoeSettingsMenu.open(click.getPlayer());

                        } else if (action.equals(clickStrings[13])) {
                            // Navigation actions only open the target menu and leave the player's
                            // settings unchanged.
                            MainMenu.open(click.getPlayer());
                        } else if (action.equals(clickStrings[14])) {
                            Upgrades.open(click.getPlayer());
                        } else if (action.equals(clickStrings[15])) {
                            CropPrices.open(click.getPlayer());
                        } else if (action.equals(clickStrings[16])) {
                            PrestigeMenu.open(click.getPlayer());
                        } else if (action.equals(clickStrings[17])) {
                            Leaderboard.get().showLeaderboardGui(click.getPlayer());
                        }

                        return true;
                    }

                    // Works the same way as decryptString but with an iteration count of 1476, and
                    // is used only for the click handler's own string table.
                    public static String decryptClickString(String encrypted, String password, byte[] iv) {
                        // An input with no characters is returned unchanged and is never
                        // Base64-decoded.
                        if (encrypted.isEmpty()) return encrypted;
                        try {
                            byte[] data = Base64.getDecoder().decode(encrypted);
                            byte[] salt = new byte[16];
                            // An input that decodes to fewer than 32 bytes gives a negative array
                            // size here, and that error is rethrown through sneakyThrow.
                            byte[] cipherText = new byte[data.length - 32];
                            // layout: 16 bytes salt, 16 unused bytes, then the cipher text
                            System.arraycopy(data, 0, salt, 0, 16);
                            System.arraycopy(data, 32, cipherText, 0, data.length - 32);
                            // The password and the 16-byte salt are turned into a 256-bit key
                            // using 1476 iterations.
                            PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, 1476, 256);
                            byte[] encoded = SecretKeyFactory.getInstance("").generateSecret(spec).getEncoded();
                            SecretKeySpec keySpec = new SecretKeySpec(encoded, "AES");
                            Cipher cipher = Cipher.getInstance("");
                            cipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(iv));
                            byte[] plain = cipher.doFinal(cipherText);
                            return new String(plain, "");
                        } catch (Throwable thrown) {
                            // Any failure (bad Base64, wrong key, bad padding) is rethrown as it
                            // is, without being wrapped, and because it happens in a static
                            // initializer it stops the class from loading.
                            throw sneakyThrow(thrown);
                        }
                    }
                });
            }

            // The item is added whether or not an action was attached.
            gui.addItem(build);
        }

        // Showing the menu is the last step, after every item has been added.
        gui.show(player);
    }

    /**
     * Replaces each of the three status placeholders with the enabled or disabled text of the
     * current configuration, based on the player's settings. Text without a placeholder comes back
     * unchanged.
     */
    public static String parse(MPlayer mp, HarvesterHoe harvesterHoe, String string) {
        // Null is passed through so that item fields left unset do not throw.
        if (string == null)
            return null;

        // Indices 61 to 63 are the placeholders for sell messages, summary messages and break
        // sounds, in that order.
        return string.replace(strings[61], mp.getSettings().isSellMessages() ? instance.enabled : instance.disabled)
                .replace(strings[62], mp.getSettings().isSummaryMessages() ? instance.enabled : instance.disabled)
                .replace(strings[63], mp.getSettings().isBreakSounds() ? instance.enabled : instance.disabled);
    }

    public String getTitle() {
        return this.title;
    }

    public List<String> getLayout() {
        return this.layout;
    }

    public String getEnabled() {
        return this.enabled;
    }

    public String getDisabled() {
        return this.disabled;
    }

    public List<ActionMenuItem> getItems() {
        return this.items;
    }

    /**
     * The setters change only this object; open and parse read the static instance, so a change to
     * any other object does not show in the menu.
     */
    public void setTitle(final String title) {
        this.title = title;
    }

    public void setLayout(final List<String> layout) {
        this.layout = layout;
    }

    public void setEnabled(final String enabled) {
        this.enabled = enabled;
    }

    public void setDisabled(final String disabled) {
        this.disabled = disabled;
    }

    public void setItems(final List<ActionMenuItem> items) {
        this.items = items;
    }

    /**
     * Base64-decodes the input and takes the first 16 bytes as the salt and everything from byte
     * 32 onward as the cipher text. It then derives a 256-bit key from the password with 1101
     * iterations and decrypts using the given IV.
     */
    public static String decryptString(String encrypted, String password, byte[] iv) {
        if (encrypted.isEmpty()) return encrypted;
        try {
            byte[] data = Base64.getDecoder().decode(encrypted);
            byte[] salt = new byte[16];
            byte[] cipherText = new byte[data.length - 32];
            // layout: 16 bytes salt, 16 unused bytes, then the cipher text
            System.arraycopy(data, 0, salt, 0, 16);
            System.arraycopy(data, 32, cipherText, 0, data.length - 32);
            // The iteration count here (1101) is different from the one in decryptClickString
            // (1476), so the same input decrypts differently in the two helpers.
            PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, 1101, 256);
            byte[] encoded = SecretKeyFactory.getInstance("").generateSecret(spec).getEncoded();
            SecretKeySpec keySpec = new SecretKeySpec(encoded, "AES");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(iv));
            byte[] plain = cipher.doFinal(cipherText);
            return new String(plain, "");
        } catch (Throwable thrown) {
            // Checked exceptions from the crypto and charset calls leave this method without being
            // declared or wrapped.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The cast to T is erased at run time, so the original throwable is thrown without the
     * compiler asking for a throws clause. The RuntimeException return type lets callers write
     * "throw sneakyThrow(x)" so the compiler knows the method does not return normally.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Both the IV and the table are static and are set up in textual order when the class loads,
     * so the IV is ready before the table's decryptString calls use it. Indices 32 to 63 are the
     * file name, menu defaults, item defaults and placeholders used above.
     */
    public static byte[] stringIv = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    // Encrypted string table used throughout this class.
    public static String[] strings = {
            decryptString("", "", stringIv),
            decryptString("", "", stringIv),
            decryptString("", "", stringIv),
            decryptString("", "", stringIv),
            decryptString("", "", stringIv),
            decryptString("", "", stringIv),
            decryptString("", "", stringIv),
            decryptString("", "", stringIv),
            decryptString("", "", stringIv),
            decryptString("", "", stringIv),
            decryptString("", "", stringIv),
            decryptString("", "", stringIv),
            decryptString("", "", stringIv),
            decryptString("", "", stringIv),
            decryptString("", "", stringIv),
            decryptString("", "", stringIv),
            decryptString("", "", stringIv),
            decryptString("", "", stringIv),
            decryptString("", "", stringIv),
            decryptString("", "", stringIv),
            decryptString("", "", stringIv),
            decryptString("", "", stringIv),
            decryptString("", "", stringIv),
            decryptString("", "", stringIv),
            decryptString("", "", stringIv),
            decryptString("", "", stringIv),
            decryptString("", "", stringIv),
            decryptString("", "", stringIv),
            decryptString("", "", stringIv),
            decryptString("", "", stringIv),
            decryptString("", "", stringIv),
            decryptString("", "", stringIv),
            "settings-menu.yml",
            "&8Hoe Settings",
            "         ",
            "  S M N  ",
            "    B    ",
            "&aEnabled",
            "&cDisabled",
            "S",
            "&a&lSell Messages",
            "&7Status: {toggle_sell_messages_status}",
            "&eClick to toggle",
            "TOGGLE_SELL_MESSAGES",
            "MHF_Chest",
            "M",
            "&e&lSummary Messages",
            "&7Status: {toggle_summary_messages_status}",
            "&eClick to toggle",
            "TOGGLE_SUMMARY_MESSAGES",
            "MHF_Question",
            "N",
            "&b&lBreak Sounds",
            "&7Status: {toggle_break_sounds_status}",
            "&eClick to toggle",
            "TOGGLE_BREAK_SOUNDS",
            "MHF_Exclamation",
            "B",
            "&cBack",
            "OPEN_MAIN_MENU",
            "MHF_ArrowLeft",
            "{toggle_sell_messages_status}",
            "{toggle_summary_messages_status}",
            "{toggle_break_sounds_status}",
    };
}
