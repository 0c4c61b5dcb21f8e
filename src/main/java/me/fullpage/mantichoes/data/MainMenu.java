/*
 * Loads the main hoe menu from main-menu.yml in the plug-in's data folder, with defaults for its
 * title, slot layout and clickable items, and opens it for a player. The constructor stores itself
 * in a static field that open reads, so a MainMenu must be built before any menu is opened. open
 * fills placeholders per viewer through a Parser. addItems wires each item's click to its console
 * commands and then to runAction. runAction routes an action name to the matching menu, and
 * PrestigeMenu also uses it for its own non-prestige actions.
 */
package me.fullpage.mantichoes.data;

import de.exlll.configlib.BukkitYamlConfiguration;
import de.exlll.configlib.annotation.Comment;
import de.exlll.configlib.annotation.ElementType;
import me.fullpage.mantichoes.ManticHoes;
import me.fullpage.mantichoes.util.ManticFormatter;
import me.fullpage.mantichoes.wrappers.ActionMenuItem;
import me.fullpage.mantichoes.wrappers.MPlayer;
import me.fullpage.mantichoes.wrappers.Parser;
import me.fullpage.manticlib.gui.Gui;
import me.fullpage.manticlib.gui.KeyGuiItem;
import me.fullpage.manticlib.string.Txt;
import me.fullpage.manticlib.utils.Utils;
import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MainMenu extends BukkitYamlConfiguration {

    /**
     * Set by the constructor and read by open for the title, layout and items, so the latest
     * MainMenu built is the one every player sees.
     */
    private static MainMenu instance;

    public String title;
    /**
     * Each character of a row matches an item key, as the defaults pair E, C, P, L, S and # with
     * the items below.
     */
    public List<String> layout;

    @Comment({"", "Actions: OPEN_MAIN_MENU, OPEN_ENCHANTS, OPEN_CROP_PRICES, OPEN_PRESTIGE, OPEN_LEADERBOARDS, OPEN_SETTINGS",
            "Commands are run by the console when the item is clicked ({player} is who clicked).",
            "Placeholders: {player}, {tokens}, {prestige}, {crops}"})
    @ElementType(ActionMenuItem.class)
    public List<ActionMenuItem> items;

    /**
     * The values assigned here are the defaults the configuration starts with.
     */
    public MainMenu() {
        super(new File(ManticHoes.getInstance().getDataFolder(), "main-menu.yml"));
        this.title = "&8Harvester Hoe";
        this.layout = Txt.list(
                "#########",
                "#E#C#P#L#",
                "####S####"
        );
        // The '#' item has an empty action and no commands, so addItems gives it no click handler
        // and it only fills slots.
        this.items = Txt.list(
                item("E", "ENCHANTED_BOOK", "&a&lEnchants", Txt.list("&7Upgrade your hoe's enchants.", "", "&7Tokens: &e{tokens}"), "OPEN_ENCHANTS"),
                item("C", "WHEAT", "&e&lCrop Prices", Txt.list("&7What each crop sells for."), "OPEN_CROP_PRICES"),
                item("P", "NETHER_STAR", "&b&lPrestige", Txt.list("&7Prestige: &f{prestige}"), "OPEN_PRESTIGE"),
                item("L", "GOLDEN_HOE", "&6&lLeaderboards", Txt.list("&7Crops harvested: &a{crops}"), "OPEN_LEADERBOARDS"),
                item("S", "REDSTONE_TORCH", "&7&lSettings", Txt.list("&7Messages and sounds."), "OPEN_SETTINGS"),
                item("#", "GRAY_STAINED_GLASS_PANE", " ", new ArrayList<>(), "")
        );
        instance = this;
    }

    /**
     * Builds an item with data 0, no skull, no glow and an empty command list; an empty action
     * leaves it without a click handler in addItems.
     */
    static ActionMenuItem item(String key, String material, String name, List<String> lore, String action) {
        return ActionMenuItem.builder().key(key).material(material).data(0).skull("").glow(false)
                .displayName(name).lore(lore).action(action).commands(new ArrayList<>()).build();
    }

    public static void open(Player player) {
        // The parser captures this MPlayer and the viewer, so every name and lore line shows the
        // viewer's own tokens, prestige and crops.
        MPlayer mp = MPlayers.get(player);
        Gui gui = new Gui(Txt.parse(instance.title), instance.layout.toArray(new String[0]));
        gui.setDestroyOnClose(true);
        addItems(gui, instance.items, new Parser() {
            @Override
            public String parse(String toParse) {
                // A null text returns null instead of failing on replace.
                if (toParse == null) return null;
                // Only names and lore pass through here; commands get just {player}, which is
                // replaced with the clicker's name when clicked.
                return toParse.replace("{player}", player.getName())
                        .replace("{tokens}", new ManticFormatter(mp.getAccurateTokens()).format())
                        .replace("{prestige}", new ManticFormatter(mp.getPrestige()).format())
                        .replace("{crops}", mp.getCropsBrokenFormatted());
            }
        });
        gui.show(player);
    }

    /** Adds each item, built with the parser, whose click runs its commands and its action. */
    static void addItems(Gui gui, List<ActionMenuItem> items, Parser parser) {
        for (ActionMenuItem item : items) {
            KeyGuiItem built = item.build(parser);
            // An item whose build returns null is skipped and takes no slot.
            if (built == null) continue;
            // A click handler is added only when there is an action or at least one command.
            if (!Utils.isNullOrEmpty(item.getAction()) || !Utils.isNullOrEmpty(item.getCommands())) {
                built.action(click -> {
                    Player clicker = click.getPlayer();
                    // Commands run first, in list order, through the console sender, and the
                    // action runs after them.
                    if (item.getCommands() != null) {
                        for (String command : item.getCommands()) {
                            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command.replace("{player}", clicker.getName()));
                        }
                    }
                    runAction(clicker, item.getAction());
                    return true;
                });
            }
            gui.addItem(built);
        }
    }

    /** Opens the menu an action names (nothing for another action). */
    static void runAction(Player player, String action) {
        // A null action does nothing, and matching ignores case, so "open_enchants" works like
        // OPEN_ENCHANTS. OPEN_TOKEN_LEADERBOARD is accepted here too.
        if (action == null) return;
        switch (action.toUpperCase()) {
            case "OPEN_MAIN_MENU" -> open(player);
            case "OPEN_ENCHANTS" -> Upgrades.open(player);
            case "OPEN_CROP_PRICES" -> CropPrices.open(player);
            case "OPEN_PRESTIGE" -> PrestigeMenu.open(player);
            case "OPEN_LEADERBOARDS" -> Leaderboard.get().showLeaderboardGui(player);
            case "OPEN_TOKEN_LEADERBOARD" -> Leaderboard.get().showTokenTopGui(player);
            case "OPEN_SETTINGS" -> HoeSettingsMenu.open(player);
        }
    }
}
