// Stand-in for the CubeGenerator plug-in API (package named plainly here): generators whose sales fire an event other plug-ins may change.
package cubegenerator.api;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/** A player's generator is about to sell; listeners may change the money made. */
public class GeneratorSellEvent extends Event implements Cancellable {
    private static final HandlerList handlers = new HandlerList();
    private final Player player;
    private double money;
    private boolean cancelled;

    public GeneratorSellEvent(Player player, double money) {
        this.player = player;
        this.money = money;
    }

    public Player getPlayer() {
        return player;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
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
