// Stand-in for the Bukkit API (org.bukkit): a plain replacement so the plug-in runs without a Minecraft server.
package org.bukkit.event;

public interface Cancellable {
    boolean isCancelled();
}
