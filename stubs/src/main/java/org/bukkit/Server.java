// Stand-in for the Bukkit API (org.bukkit): a plain replacement so the plug-in runs without a Minecraft server.
package org.bukkit;

import java.util.Collection;
import java.util.UUID;
import java.util.logging.Logger;
import org.bukkit.command.CommandMap;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {
    String getBukkitVersion();
    Collection<? extends Player> getOnlinePlayers();
    Player getPlayer(UUID uuid);
    Player getPlayerExact(String name);
    OfflinePlayer getOfflinePlayer(UUID uuid);
    OfflinePlayer getOfflinePlayer(String name);
    OfflinePlayer[] getOfflinePlayers();
    BukkitScheduler getScheduler();
    PluginManager getPluginManager();
    ConsoleCommandSender getConsoleSender();
    CommandMap getCommandMap();
    boolean dispatchCommand(CommandSender sender, String commandLine);
    int broadcastMessage(String message);
    World getWorld(String name);
    Logger getLogger();
    /** A chest menu of size slots (a multiple of 9 up to 54). */
    Inventory createInventory(InventoryHolder owner, int size, String title);
}
