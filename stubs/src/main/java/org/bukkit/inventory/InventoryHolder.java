// Stand-in for the Bukkit API (org.bukkit): a plain replacement so the plug-in runs without a Minecraft server.
package org.bukkit.inventory;

/** What an inventory belongs to (a player, or a menu). */
public interface InventoryHolder {
}
