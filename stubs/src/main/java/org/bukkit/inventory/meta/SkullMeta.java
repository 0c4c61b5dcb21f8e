// Stand-in for the Bukkit API (org.bukkit): a plain replacement so the plug-in runs without a Minecraft server.
package org.bukkit.inventory.meta;

import org.bukkit.OfflinePlayer;

/** The meta of a PLAYER_HEAD (every item's meta is one here). */
public interface SkullMeta extends ItemMeta {
    boolean setOwningPlayer(OfflinePlayer owner);
}
