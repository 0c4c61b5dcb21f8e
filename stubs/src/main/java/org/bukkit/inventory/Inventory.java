// Stand-in for the Bukkit API (org.bukkit): a plain replacement so the plug-in runs without a Minecraft server.
package org.bukkit.inventory;

import java.util.HashMap;
import org.bukkit.event.inventory.InventoryType;

/** Slots of items. getItem hands out the stored stack itself (changing it changes the slot); setItem stores a copy. */
public interface Inventory {
    int getSize();
    /** The item in the slot, or null if it is empty. */
    ItemStack getItem(int index);
    void setItem(int index, ItemStack item);
    /** Adds to similar stacks first, then to empty slots; returns what did not fit, by argument index. */
    HashMap<Integer, ItemStack> addItem(ItemStack... items);
    ItemStack[] getContents();
    /** The first empty storage slot, or -1. */
    int firstEmpty();
    void clear();
    InventoryType getType();
    InventoryHolder getHolder();
}
