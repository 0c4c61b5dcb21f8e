// Stand-in for the Bukkit API (org.bukkit): a plain replacement so the plug-in runs without a Minecraft server.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

/** A task that schedules itself and can cancel itself. */
public abstract class BukkitRunnable implements Runnable {
    private BukkitTask task;

    /**
     * Unscheduled: NullPointerException here, unlike Bukkit.
     */
    public void cancel() { Bukkit.getScheduler().cancelTask(task.getTaskId()); }

    public BukkitTask runTaskTimer(Plugin plugin, long delay, long period) { return task = Bukkit.getScheduler().runTaskTimer(plugin, this, delay, period); }
}
