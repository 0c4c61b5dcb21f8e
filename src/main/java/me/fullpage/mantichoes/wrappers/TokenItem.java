package me.fullpage.mantichoes.wrappers;

import de.exlll.configlib.annotation.ConfigurationElement;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import me.fullpage.manticlib.builders.ItemBuilder;
import me.fullpage.manticlib.gui.KeyGuiItem;
import me.fullpage.manticlib.string.Txt;
import me.fullpage.manticlib.utils.ReflectionUtils;
import me.fullpage.manticlib.utils.SkullUtils;

import org.bukkit.Material;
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
    private Boolean glow = false;
    private String material = "";
    private Integer durability = 0;
    private String key = "";
    private Double price = 0d;
    private List<String> commands = new ArrayList<>();

    public TokenItem(String displayName, String skull, List<String> lore, Boolean glow, String material, Integer durability, String key, Double price, List<String> commands) {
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
        if (key == null || key.isEmpty()) return null;
        ItemBuilder builder;
        boolean isSkull = skull != null && !skull.trim().isEmpty();
        if (isSkull) {
            builder = ItemBuilder.from(SkullUtils.getSkull(skull));
        } else {
            Material m = Material.matchMaterial(material);
            if (m == null || m == Material.AIR) return null;
            builder = ItemBuilder.from(m);
        }
        if (lore != null && !lore.isEmpty()) {
            List<String> lines = new ArrayList<>();
            for (String s : lore) lines.add(parser == null ? s : parser.parse(s));
            builder.lore(lines);
        }
        if (!isSkull && durability != null && durability > 0) {
            if (ReflectionUtils.supports(14)) builder.customModelData(durability);
            else builder.durability(durability);
        }
        if (glow != null && glow) builder.glow(true);
        if (displayName != null) builder.name(parser == null ? displayName : parser.parse(displayName));
        return new KeyGuiItem(builder, key.charAt(0));
    }
}
