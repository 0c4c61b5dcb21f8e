// Stand-in for the SkyblockKore plug-in API (com.golfing8.skyblockkore): mob coin gains and collector sales that fire events other plug-ins may change.
package com.golfing8.skyblockkore.event;

import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import standin.AmountEvent;

/** A player is about to gain mob coins; listeners may change the amount. */
public class MobCoinGainEvent extends AmountEvent {
    private static final HandlerList handlers = new HandlerList();

    public MobCoinGainEvent(Player player, int gained) {
        super(player, gained);
    }

    public int getGained() {
        return (int) amount;
    }

    public void setGained(int gained) {
        amount = gained;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
