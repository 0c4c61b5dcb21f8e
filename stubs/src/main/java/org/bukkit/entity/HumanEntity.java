// Stand-in for the Bukkit API (org.bukkit): a plain replacement so the plug-in runs without a Minecraft server.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public interface HumanEntity extends LivingEntity, CommandSender, InventoryHolder {
    PlayerInventory getInventory();
    /** @deprecated the main hand: {@link PlayerInventory#getItemInMainHand()} (AIR when empty, never null) */
    @Deprecated
    ItemStack getItemInHand();
    /** @deprecated {@link PlayerInventory#setItemInMainHand(ItemStack)} */
    @Deprecated
    void setItemInHand(ItemStack item);
    ItemStack getItemOnCursor();
    /** The open menu, or the player's own inventory view (type CRAFTING) when none is open. */
    InventoryView getOpenInventory();
    /** Opens the inventory as a menu (fires InventoryOpenEvent, closing any open menu first). */
    InventoryView openInventory(Inventory inventory);
    /** Closes the open menu (fires InventoryCloseEvent). */
    void closeInventory();
}
