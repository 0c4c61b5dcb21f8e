// Stand-in for the Bukkit API (org.bukkit): a plain replacement so the plug-in runs without a Minecraft server.
package org.bukkit.command;

public interface CommandMap {
    /** Registers under its name and aliases (a later registration takes a name over) and under "prefix:name". */
    boolean register(String fallbackPrefix, Command command);
}
