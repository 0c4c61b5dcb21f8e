/*
 * Holds the leaderboards.yml texts and menu layout and opens the crop and token leaderboard menus.
 * Both public methods pass a sort key and a lore list to show, which is where the work happens.
 * show sorts every stored player from highest to lowest and places the leading players as heads at
 * the layout keys listed in positions. It then adds the configured action items through
 * MainMenu.addItems. The static get() returns the most recently constructed instance.
 */
package me.fullpage.mantichoes.data;

import de.exlll.configlib.BukkitYamlConfiguration;
import de.exlll.configlib.annotation.Comment;
import de.exlll.configlib.annotation.ElementType;
import de.exlll.configlib.format.FieldNameFormatters;
import me.fullpage.mantichoes.util.ManticFormatter;
import me.fullpage.mantichoes.wrappers.ActionMenuItem;
import me.fullpage.mantichoes.wrappers.MPlayer;
import me.fullpage.mantichoes.wrappers.Parser;
import me.fullpage.manticlib.builders.ItemBuilder;
import me.fullpage.manticlib.gui.Gui;
import me.fullpage.manticlib.gui.KeyGuiItem;
import me.fullpage.manticlib.string.Txt;
import me.fullpage.manticlib.utils.SkullUtils;
import me.fullpage.manticlib.utils.Utils;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

public class Leaderboard extends BukkitYamlConfiguration {

    private static Leaderboard instance;

    public static Leaderboard get() {
        return instance;
    }

    public Leaderboard(Plugin plugin) {
        super(new File(plugin.getDataFolder(), "leaderboards.yml").toPath(),
                BukkitYamlConfiguration.BukkitYamlProperties.builder()
                        .setFormatter(FieldNameFormatters.LOWER_HYPHON)
                        .build());
        instance = this;
    }

    @Comment({"The chat leaderboards of /croptop and /tokentop (when use-menus-for-leaderboards is off in config.yml).",
            "Titles may hold %page% and %pages%; in the formats %1$d is the place, %2$s the player and %3$s the amount."})
    public String cropTextTitle = "&a&lTop Harvesters &7(page %page%/%pages%)";
    public String cropFormat = "&7#%d &f%s &8- &a%s crops";
    public String tokenTextTitle = "&e&lTop Tokens &7(page %page%/%pages%)";
    public String tokenFormat = "&7#%d &f%s &8- &e%s tokens";

    @Comment({"", "The leaderboard menus. Each character of positions is the layout key of a place (the first is 1st place)."})
    public String cropMenuTitle = "&8Top Harvesters";
    public String tokenMenuTitle = "&8Top Tokens";
    /**
     * Each row is one menu row of nine characters, and each character is a key. Digits take player
     * heads, and the other characters match the keys of the action items.
     */
    public List<String> layout = Txt.list(
            "#########",
            "####1####",
            "###2#3###",
            "#4567890#",
            "#C##B##T#"
    );
    /**
     * The length caps how many places are shown (ten here), and the i-th character is the key for
     * place i+1, so '0' is 10th place.
     */
    public String positions = "1234567890";

    @Comment("A place's player head. Placeholders: {place}, {player}, {crops}, {tokens}")
    public String entryName = "&a#{place} &f{player}";
    public List<String> cropEntryLore = Txt.list("&7Crops harvested: &a{crops}");
    public List<String> tokenEntryLore = Txt.list("&7Tokens: &e{tokens}");

    @Comment({"", "Actions: OPEN_LEADERBOARDS (crops), OPEN_TOKEN_LEADERBOARD, OPEN_MAIN_MENU, OPEN_ENCHANTS, OPEN_CROP_PRICES, OPEN_PRESTIGE, OPEN_SETTINGS"})
    @ElementType(ActionMenuItem.class)
    public List<ActionMenuItem> items = Txt.list(
            MainMenu.item("C", "WHEAT", "&aTop Harvesters", new ArrayList<>(), "OPEN_LEADERBOARDS"),
            MainMenu.item("T", "SUNFLOWER", "&eTop Tokens", new ArrayList<>(), "OPEN_TOKEN_LEADERBOARD"),
            MainMenu.item("B", "ARROW", "&cBack", new ArrayList<>(), "OPEN_MAIN_MENU"),
            MainMenu.item("#", "GRAY_STAINED_GLASS_PANE", " ", new ArrayList<>(), "")
    );

    public void showLeaderboardGui(Player player) {
        // Ranks by getTotalHarvestedForLeaderboard compared as a long, while the token menu ranks
        // by getAccurateTokens as a double.
        show(player, cropMenuTitle, Comparator.comparingLong(MPlayer::getTotalHarvestedForLeaderboard), cropEntryLore);
    }

    public void showTokenTopGui(Player player) {
        show(player, tokenMenuTitle, Comparator.comparingDouble(MPlayer::getAccurateTokens), tokenEntryLore);
    }

    // the menu of the players, most first
    private void show(Player player, String title, Comparator<MPlayer> order, List<String> lore) {
        Gui gui = new Gui(Txt.parse(title), layout.toArray(new String[0]));
        gui.setDestroyOnClose(true);
        // reversed() puts the largest value first. The sort runs over every stored player, online
        // or not, into a new list, so the live collection is not reordered.
        List<MPlayer> top = MPlayers.get().getAll().stream().sorted(order.reversed()).collect(Collectors.toList());

        // Stops at whichever runs out first, so with three stored players only keys '1' to '3' get
        // heads and the rest of the layout keeps its other items.
        for (int i = 0; i < positions.length() && i < top.size(); i++) {
            MPlayer entry = top.get(i);
            int place = i + 1;
            // place is a fresh variable on each pass so the lambda can capture it. Both {crops}
            // and {tokens} are filled whichever board is shown, and a player with no name shows as
            // "null".
            Function<String, String> parse = line -> line.replace("{place}", String.valueOf(place))
                    .replace("{player}", String.valueOf(entry.getName()))
                    .replace("{crops}", Utils.formatNumber(entry.getTotalHarvestedForLeaderboard()))
                    .replace("{tokens}", new ManticFormatter(entry.getAccurateTokens()).format());
            ItemBuilder builder = ItemBuilder.from(SkullUtils.getHead(entry.getUuid(), entry.getName()));
            builder.name(parse.apply(entryName));
            builder.lore(lore.stream().map(parse).collect(Collectors.toList()));
            gui.addItem(new KeyGuiItem(builder, positions.charAt(i)));
        }

        // Action item text has only {player} replaced, with the viewer's name, and null text stays
        // null.
        MainMenu.addItems(gui, items, new Parser() {
            @Override
            public String parse(String toParse) {
                return toParse == null ? null : toParse.replace("{player}", player.getName());
            }
        });
        gui.show(player);
    }
}
