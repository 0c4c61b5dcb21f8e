// Stand-in for the Bukkit API (org.bukkit): a plain replacement so the plug-in runs without a Minecraft server.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

/** A task that schedules itself (once) and can cancel itself. */
public abstract class BukkitRunnable implements Runnable {
    private BukkitTask task;

    public synchronized boolean isCancelled() { return task != null && task.isCancelled(); }
    public synchronized void cancel() { Bukkit.getScheduler().cancelTask(getTaskId()); }

    public synchronized BukkitTask runTask(Plugin plugin) { check(); return task = Bukkit.getScheduler().runTask(plugin, this); }
    public synchronized BukkitTask runTaskLater(Plugin plugin, long delay) { check(); return task = Bukkit.getScheduler().runTaskLater(plugin, this, delay); }
    public synchronized BukkitTask runTaskTimer(Plugin plugin, long delay, long period) { check(); return task = Bukkit.getScheduler().runTaskTimer(plugin, this, delay, period); }
    public synchronized BukkitTask runTaskAsynchronously(Plugin plugin) { check(); return task = Bukkit.getScheduler().runTaskAsynchronously(plugin, this); }
    public synchronized BukkitTask runTaskLaterAsynchronously(Plugin plugin, long delay) { check(); return task = Bukkit.getScheduler().runTaskLaterAsynchronously(plugin, this, delay); }
    public synchronized BukkitTask runTaskTimerAsynchronously(Plugin plugin, long delay, long period) { check(); return task = Bukkit.getScheduler().runTaskTimerAsynchronously(plugin, this, delay, period); }

    /** @throws IllegalStateException if not yet scheduled */
    public synchronized int getTaskId() {
        if (task == null) throw new IllegalStateException("Not scheduled yet");
        return task.getTaskId();
    }

    private void check() {
        if (task != null) throw new IllegalStateException("Already scheduled as " + task.getTaskId());
    }
}
