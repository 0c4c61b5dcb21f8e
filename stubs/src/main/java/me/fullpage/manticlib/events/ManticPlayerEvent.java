// Stand-in for ManticLib (me.fullpage.manticlib), the maker's library: a cancellable event about a player.
package me.fullpage.manticlib.events;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.player.PlayerEvent;

/** Subclasses keep their own HandlerList (getHandlers / static getHandlerList). */
public abstract class ManticPlayerEvent extends PlayerEvent implements Cancellable {
    private boolean cancelled;

    public ManticPlayerEvent(Player player) {
        super(player);
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
    }
}
