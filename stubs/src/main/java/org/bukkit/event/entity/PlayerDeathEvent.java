// Stand-in for the Bukkit API (org.bukkit): a plain replacement so the plug-in runs without a Minecraft server.
package org.bukkit.event.entity;

import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;

/** A player dies: his inventory is emptied and the drops (which listeners may change) fall. */
public class PlayerDeathEvent extends EntityEvent {
    private static final HandlerList handlers = new HandlerList();

    @Override
    public HandlerList getHandlers() { return handlers; }

    public static HandlerList getHandlerList() { return handlers; }
    private final List<ItemStack> drops;

    public PlayerDeathEvent(Player player, List<ItemStack> drops) { super(player); this.drops = drops; }

    @Override
    public Player getEntity() { return (Player) entity; }

    public List<ItemStack> getDrops() { return drops; }
}
