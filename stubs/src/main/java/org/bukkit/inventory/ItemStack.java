// Stand-in for the Bukkit API (org.bukkit): a plain replacement so the plug-in runs without a Minecraft server.
package org.bukkit.inventory;

import java.util.Objects;
import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;
import standin.StandInItemMeta;

/** A stack of items: type, amount, durability (damage taken) and meta (name, lore, enchants, flags, persistent data). */
public class ItemStack implements Cloneable {
    private static final ItemMeta EMPTY_META = new StandInItemMeta();
    private final Material type;
    private int amount;
    private short durability;
    private ItemMeta meta;

    public ItemStack(Material type) { this(type, 1); }
    public ItemStack(Material type, int amount) { this.type = type; this.amount = amount; }
    public ItemStack(ItemStack stack) {
        this(stack.type, stack.amount);
        durability = stack.durability;
        if (stack.meta != null) meta = stack.meta.clone();
    }

    public Material getType() { return type; }
    public int getAmount() { return amount; }
    public void setAmount(int amount) { this.amount = amount; }
    /** The damage the item has taken (0 = new). */
    public short getDurability() { return durability; }
    public void setDurability(short durability) { this.durability = durability; }
    public int getMaxStackSize() { return type.getMaxStackSize(); }

    /** A copy of the meta (null for AIR); change it and hand it back with setItemMeta. */
    public ItemMeta getItemMeta() { return type.isAir() ? null : meta == null ? new StandInItemMeta() : meta.clone(); }
    /**
     * Always true here; Bukkit returns false for meta the item cannot take.
     */
    public boolean setItemMeta(ItemMeta itemMeta) {
        meta = itemMeta == null ? null : itemMeta.clone();
        return true;
    }

    /** Equal but for the amount. */
    public boolean isSimilar(ItemStack other) {
        return other != null && (other == this || type == other.type && durability == other.durability
                && (meta == null ? EMPTY_META : meta).equals(other.meta == null ? EMPTY_META : other.meta));
    }

    @Override
    public boolean equals(Object o) { return o instanceof ItemStack s && s.amount == amount && isSimilar(s); }

    @Override
    public int hashCode() { return Objects.hash(type, amount, durability, meta == null ? EMPTY_META : meta); }

    @Override
    public ItemStack clone() {
        try {
            ItemStack s = (ItemStack) super.clone();
            if (meta != null) s.meta = meta.clone();
            return s;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public String toString() { return "ItemStack{" + type + " x " + amount + (durability != 0 ? ", damage " + durability : "") + (meta != null && !meta.equals(EMPTY_META) ? ", " + meta : "") + "}"; }
}
