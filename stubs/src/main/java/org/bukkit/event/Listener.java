// Stand-in for the Bukkit API (org.bukkit): a plain replacement so the plug-in runs without a Minecraft server.
package org.bukkit.event;

/** Marks a class whose @EventHandler methods receive events once registered. */
public interface Listener {
}
