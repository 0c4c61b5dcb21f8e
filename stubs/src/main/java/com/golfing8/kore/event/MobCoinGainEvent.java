// Stand-in for the FactionsKore plug-in API (com.golfing8.kore): mob coin gains and collector sales that fire events other plug-ins may change.
package com.golfing8.kore.event;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/** A player is about to gain mob coins; listeners may change the amount. */
public class MobCoinGainEvent extends Event implements Cancellable {
    private static final HandlerList handlers = new HandlerList();
    private final Player player;
    private int gained;
    private boolean cancelled;

    public MobCoinGainEvent(Player player, int gained) {
        this.player = player;
        this.gained = gained;
    }

    public Player getPlayer() {
        return player;
    }

    public int getGained() {
        return gained;
    }

    public void setGained(int gained) {
        this.gained = gained;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
