// Stand-in for the Bukkit API (org.bukkit): a plain replacement so the plug-in runs without a Minecraft server.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

/** Slots 0-8 hot bar, 9-35 main, 36-39 armour (boots to helmet), 40 off hand. */
public interface PlayerInventory extends Inventory {
    /** The held item: AIR (amount 0) when the hand is empty, never null. */
    ItemStack getItemInMainHand();
    void setItemInMainHand(ItemStack item);
    /** @deprecated {@link #getItemInMainHand()} */
    @Deprecated
    default ItemStack getItemInHand() { return getItemInMainHand(); }
    /** The held hot-bar slot, 0-8. */
    int getHeldItemSlot();
    void setHeldItemSlot(int slot);
    @Override
    HumanEntity getHolder();
}
