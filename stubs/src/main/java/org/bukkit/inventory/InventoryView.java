// Stand-in for the Bukkit API (org.bukkit): a plain replacement so the plug-in runs without a Minecraft server.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;

/**
 * What a player has open: a top inventory (a menu, or his 5 crafting slots when no menu is open) over his own inventory.
 * Raw slots count the top slots first; for a menu then his slots 9-35 and the hot bar 0-8; for his own view (CRAFTING)
 * 5-8 armour, 9-35 main, 36-44 hot bar, 45 off hand.
 */
public class InventoryView {
    private final Inventory top;
    private final PlayerInventory bottom;
    private final HumanEntity player;
    private final String title;

    public InventoryView(Inventory top, PlayerInventory bottom, HumanEntity player, String title) {
        this.top = top; this.bottom = bottom; this.player = player; this.title = title;
    }

    public Inventory getTopInventory() { return top; }
    public HumanEntity getPlayer() { return player; }
    public InventoryType getType() { return top.getType(); }
    public String getTitle() { return title; }
    public ItemStack getCursor() { return player.getItemOnCursor(); }
    public int countSlots() { return top.getSize() + (getType() == InventoryType.CRAFTING ? 41 : 36); }

    /** The inventory holding the raw slot, or null if there is no such slot. */
    public Inventory getInventory(int rawSlot) {
        return rawSlot < 0 || rawSlot >= countSlots() ? null : rawSlot < top.getSize() ? top : bottom;
    }

    /** The slot within {@link #getInventory(int)} that the raw slot stands for. */
    public int convertSlot(int rawSlot) {
        int t = top.getSize();
        if (rawSlot < t) return rawSlot;
        if (getType() == InventoryType.CRAFTING) {
            if (rawSlot < 9) return 44 - rawSlot;
            return rawSlot < 36 ? rawSlot : rawSlot < 45 ? rawSlot - 36 : 40;
        }
        int r = rawSlot - t;
        return r < 27 ? r + 9 : r - 27;
    }
}
