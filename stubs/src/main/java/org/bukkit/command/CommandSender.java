// Stand-in for the Bukkit API (org.bukkit): a plain replacement so the plug-in runs without a Minecraft server.
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);
    String getName();
    /** Whether the sender holds the permission (a player: one granted to him). */
    boolean hasPermission(String permission);
}
