/*
 * Builds the crop prices menu from crop-prices-menu.yml. open makes a Gui from the title and
 * layout and adds the configured items through MainMenu.addItems. Every item text passes through a
 * Parser that fills {price_CROP} from OverridePrices and {tokens} from the player's balance. The
 * constructor writes a default layout and stores itself as the static instance that open reads, so
 * it must be built and loaded before any menu opens.
 */
package me.fullpage.mantichoes.data;

import de.exlll.configlib.BukkitYamlConfiguration;
import de.exlll.configlib.annotation.Comment;
import de.exlll.configlib.annotation.ElementType;
import me.fullpage.mantichoes.ManticHoes;
import me.fullpage.mantichoes.api.types.Crop;
import me.fullpage.mantichoes.util.ManticFormatter;
import me.fullpage.mantichoes.wrappers.ActionMenuItem;
import me.fullpage.mantichoes.wrappers.MPlayer;
import me.fullpage.mantichoes.wrappers.Parser;
import me.fullpage.manticlib.gui.Gui;
import me.fullpage.manticlib.string.Txt;
import org.bukkit.entity.Player;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CropPrices extends BukkitYamlConfiguration {

    /**
     * Captures the letters and underscores after price_, so "{price_SUGAR_CANE}" gives SUGAR_CANE.
     * A digit or any other character breaks the match and leaves the placeholder as typed.
     */
    private static final Pattern PRICE = Pattern.compile("\\{price_([A-Za-z_]+)}");

    private static CropPrices instance;

    public String title;
    public List<String> layout;

    @Comment("What {price_CROP} shows: the price ({price}) or, for a crop without one in prices.yml, not-sellable")
    public String priceFormat;
    public String notSellable;

    @Comment({"", "Actions: OPEN_MAIN_MENU, OPEN_ENCHANTS, OPEN_CROP_PRICES, OPEN_PRESTIGE, OPEN_LEADERBOARDS, OPEN_SETTINGS",
            "Placeholders: {price_CROP} (the crop's sell price, CROP as in prices.yml, e.g. {price_WHEAT}), {tokens}"})
    @ElementType(ActionMenuItem.class)
    public List<ActionMenuItem> items;

    public CropPrices() {
        super(new File(ManticHoes.getInstance().getDataFolder(), "crop-prices-menu.yml"));
        this.title = "&8Crop Prices";
        // Each layout character is an item key: a to l are the crops, B is the back button and #
        // is the filler.
        this.layout = Txt.list(
                "#########",
                "#abcdefg#",
                "##hijkl##",
                "####B####"
        );
        this.priceFormat = "&a${price}";
        this.notSellable = "&cnot sellable";
        this.items = Txt.list(
                crop("a", "WHEAT", "&eWheat", "WHEAT"),
                crop("b", "CARROT", "&6Carrot", "CARROT"),
                crop("c", "POTATO", "&ePotato", "POTATO"),
                crop("d", "BEETROOT", "&cBeetroot", "BEETROOT"),
                crop("e", "NETHER_WART", "&4Nether Wart", "NETHER_WART"),
                crop("f", "SUGAR_CANE", "&aSugar Cane", "SUGAR_CANE"),
                crop("g", "COCOA_BEANS", "&6Cocoa", "COCOA"),
                crop("h", "MELON_SLICE", "&aMelon", "MELON"),
                crop("i", "PUMPKIN", "&6Pumpkin", "PUMPKIN"),
                crop("j", "CACTUS", "&2Cactus", "CACTUS"),
                crop("k", "BAMBOO", "&aBamboo", "BAMBOO"),
                crop("l", "GLOW_BERRIES", "&eGlow Berries", "GLOW_BERRIES"),
                MainMenu.item("B", "ARROW", "&cBack", Txt.list("&7Tokens: &e{tokens}"), "OPEN_MAIN_MENU"),
                MainMenu.item("#", "GRAY_STAINED_GLASS_PANE", " ", new ArrayList<>(), "")
        );
        instance = this;
    }

    /**
     * Crop items get an empty action string. Only the back button carries OPEN_MAIN_MENU.
     */
    private static ActionMenuItem crop(String key, String material, String name, String crop) {
        return MainMenu.item(key, material, name, Txt.list("&7Sells for: {price_" + crop + "}"), "");
    }

    public static void open(Player player) {
        MPlayer mp = MPlayers.get(player);
        Gui gui = new Gui(Txt.parse(instance.title), instance.layout.toArray(new String[0]));
        // A new Gui is made for every opening and destroyed when it closes.
        gui.setDestroyOnClose(true);
        MainMenu.addItems(gui, instance.items, new Parser() {
            @Override
            public String parse(String toParse) {
                if (toParse == null) return null;
                // Prices and tokens are read as each text is parsed, so the menu shows the values
                // at the moment it opens.
                return replacePrices(toParse).replace("{tokens}", new ManticFormatter(mp.getAccurateTokens()).format());
            }
        });
        gui.show(player);
    }

    /** Replaces each {price_CROP} with the crop's sell price from prices.yml. */
    private static String replacePrices(String text) {
        // Copies the text before each match plus its replacement, and appendTail then adds
        // whatever follows the last match.
        Matcher matcher = PRICE.matcher(text);
        StringBuilder out = new StringBuilder();
        while (matcher.find()) {
            Double price = getPrice(matcher.group(1));
            // With a price of 12.5 and the default format, this gives "&a$" followed by 12.5 as
            // ManticFormatter writes it.
            String value = price == null ? instance.notSellable : instance.priceFormat.replace("{price}", new ManticFormatter(price).format());
            // quoteReplacement is needed because values such as "&a$12.5" contain '$', which
            // appendReplacement would otherwise read as a group reference.
            matcher.appendReplacement(out, Matcher.quoteReplacement(value));
        }
        matcher.appendTail(out);
        return out.toString();
    }

    // the crop's sell price (prices.yml keys are crop names once loaded), or null if it has none
    private static Double getPrice(String cropName) {
        // Uppercasing makes {price_wheat} and {price_WHEAT} find the same entry. A name that
        // lookup resolves uses the crop's name as the key; otherwise the uppercased text itself is
        // the key.
        String name = cropName.toUpperCase();
        Crop crop = Crop.lookup(name);
        return OverridePrices.get().prices.get(crop == null ? name : crop.name());
    }
}
