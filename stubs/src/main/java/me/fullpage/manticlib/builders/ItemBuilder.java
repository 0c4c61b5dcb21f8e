// Stand-in for ManticLib (me.fullpage.manticlib), the maker's library: an item stack edited in place (name, lore, glow, ...).
package me.fullpage.manticlib.builders;

import java.util.ArrayList;
import java.util.List;

import me.fullpage.manticlib.string.Txt;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/** Is itself the item being built, so it can be handed wherever an ItemStack goes; names and lore get '&' colours. */
public class ItemBuilder extends ItemStack {

    private ItemBuilder(ItemStack item) {
        super(item);
    }

    public static ItemBuilder from(Material material) {
        return new ItemBuilder(new ItemStack(material));
    }

    /** A builder over a copy of the item. */
    public static ItemBuilder from(ItemStack item) {
        return new ItemBuilder(item);
    }

    public ItemBuilder name(String name) {
        ItemMeta meta = getItemMeta();
        meta.setDisplayName(Txt.parse(name));
        setItemMeta(meta);
        return this;
    }

    /** Adds the lines to the lore. */
    public ItemBuilder lore(List<String> lines) {
        ItemMeta meta = getItemMeta();
        List<String> lore = meta.hasLore() ? new ArrayList<>(meta.getLore()) : new ArrayList<>();
        for (String line : lines) lore.add(Txt.parse(line));
        meta.setLore(lore);
        setItemMeta(meta);
        return this;
    }

    public ItemBuilder clearLore() {
        ItemMeta meta = getItemMeta();
        meta.setLore(null);
        setItemMeta(meta);
        return this;
    }

    /** The enchanted shine, with the enchant itself hidden. */
    public ItemBuilder glow(boolean glow) {
        ItemMeta meta = getItemMeta();
        if (glow) {
            meta.addEnchant(Enchantment.LURE, 1, true);
            meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
        } else {
            meta.removeEnchant(Enchantment.LURE);
            meta.removeItemFlags(ItemFlag.HIDE_ENCHANTS);
        }
        setItemMeta(meta);
        return this;
    }

    public ItemBuilder durability(int durability) {
        setDurability((short) durability);
        return this;
    }

    public ItemBuilder customModelData(int data) {
        ItemMeta meta = getItemMeta();
        meta.setCustomModelData(data);
        setItemMeta(meta);
        return this;
    }
}
