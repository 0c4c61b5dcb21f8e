// Stand-in for the Bukkit API (org.bukkit): a plain replacement so the plug-in runs without a Minecraft server.
package org.bukkit.plugin;

import org.bukkit.event.Event;
import org.bukkit.event.Listener;

public interface PluginManager {
    /** The plug-in of this exact name, or null. */
    Plugin getPlugin(String name);
    Plugin[] getPlugins();
    boolean isPluginEnabled(String name);
    /** Registers every @EventHandler method of the listener for the enabled plug-in. */
    void registerEvents(Listener listener, Plugin plugin);
    /** Hands the event to its handlers, LOWEST to MONITOR; a handler's exception is logged and the others still run. */
    void callEvent(Event event);
}
