// Stand-in for the Bukkit API (org.bukkit): a plain replacement so the plug-in runs without a Minecraft server.
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.List;
import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;

/** Slots of items. getItem hands out the stored stack itself (changing it changes the slot); setItem stores a copy. */
public interface Inventory {
    int getSize();
    /** The item in the slot, or null if it is empty. */
    ItemStack getItem(int index);
    void setItem(int index, ItemStack item);
    /** Adds to similar stacks first, then to empty slots; returns what did not fit, by argument index. */
    HashMap<Integer, ItemStack> addItem(ItemStack... items);
    /** Removes the amounts of similar stacks; returns what could not be removed, by argument index. */
    HashMap<Integer, ItemStack> removeItem(ItemStack... items);
    ItemStack[] getContents();
    void setContents(ItemStack[] items);
    /** The slots addItem fills (for a player: 0-35). */
    ItemStack[] getStorageContents();
    boolean contains(Material material);
    int first(Material material);
    /** The first empty storage slot, or -1. */
    int firstEmpty();
    boolean isEmpty();
    void remove(Material material);
    /** Removes every stack equal to this one (amount included). */
    void remove(ItemStack item);
    void clear(int index);
    void clear();
    List<HumanEntity> getViewers();
    InventoryType getType();
    InventoryHolder getHolder();
}
