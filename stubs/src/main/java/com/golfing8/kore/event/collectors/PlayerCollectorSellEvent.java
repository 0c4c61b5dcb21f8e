// Stand-in for the FactionsKore plug-in API (com.golfing8.kore): mob coin gains and collector sales that fire events other plug-ins may change.
package com.golfing8.kore.event.collectors;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/** A player's collector is about to sell its contents; listeners may change the money made. */
public class PlayerCollectorSellEvent extends Event implements Cancellable {
    private static final HandlerList handlers = new HandlerList();
    private final Player player;
    private double moneyMade;
    private boolean cancelled;

    public PlayerCollectorSellEvent(Player player, double moneyMade) {
        this.player = player;
        this.moneyMade = moneyMade;
    }

    public Player getPlayer() {
        return player;
    }

    public double getMoneyMade() {
        return moneyMade;
    }

    public void setMoneyMade(double moneyMade) {
        this.moneyMade = moneyMade;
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
