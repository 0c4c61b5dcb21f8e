// Stand-in for the SkyblockKore plug-in API (com.golfing8.skyblockkore): mob coin gains and collector sales that fire events other plug-ins may change.
package com.golfing8.skyblockkore.api.collectors.event;

import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import standin.AmountEvent;

/** A player's collector is about to sell its contents; listeners may change the money made. */
public class PlayerCollectorSellEvent extends AmountEvent {
    private static final HandlerList handlers = new HandlerList();

    public PlayerCollectorSellEvent(Player player, double moneyMade) {
        super(player, moneyMade);
    }

    public double getMoneyMade() {
        return amount;
    }

    public void setMoneyMade(double moneyMade) {
        amount = moneyMade;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
