// Stand-in for the Bukkit API (org.bukkit): a plain replacement so the plug-in runs without a Minecraft server.
package org.bukkit;

import java.util.UUID;
import org.bukkit.entity.Player;

public interface OfflinePlayer {
    UUID getUniqueId();
    /** The name, or null if the server never saw this player. */
    String getName();
    boolean isOnline();
    /** The online player, or null. */
    Player getPlayer();
}
