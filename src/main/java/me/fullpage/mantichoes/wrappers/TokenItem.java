package me.fullpage.mantichoes.wrappers;

import de.exlll.configlib.annotation.ConfigurationElement;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import me.fullpage.manticlib.gui.KeyGuiItem;
import me.fullpage.manticlib.string.Txt;

import org.jetbrains.annotations.Nullable;

/**
 * An item of the token shop: its icon, its price in tokens and the console commands run when it is bought
 * ({player} in a command is the buyer).
 */
@Getter
@ConfigurationElement
public class TokenItem {
    private String displayName = "";
    private String skull = "";
    private List<String> lore = Txt.list();
    private boolean glow;
    private String material = "";
    private int durability;
    private String key = "";
    private Double price = 0d;
    private List<String> commands = new ArrayList<>();

    public TokenItem(String displayName, String skull, List<String> lore, boolean glow, String material, int durability, String key, Double price, List<String> commands) {
        this.displayName = displayName;
        this.skull = skull;
        this.lore = lore;
        this.glow = glow;
        this.material = material;
        this.durability = durability;
        this.key = key;
        this.price = price;
        this.commands = commands;
    }

    private TokenItem() {
    }

    /**
     * @return the menu item on the slot of its key, its texts passed through the parser; null if it has no key or icon
     */
    public KeyGuiItem build(@Nullable Parser parser) {
        return ActionMenuItem.builder().key(key).material(material).data(durability).skull(skull).glow(glow)
                .displayName(displayName).lore(lore).action("").commands(commands).build().build(parser);
    }
}
