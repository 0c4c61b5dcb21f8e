// Stand-in plug-ins' part (standin): the base of the FactionsKore, SkyblockKore and CubeGenerator stand-ins' events.
package standin;

import java.util.Map;
import java.util.UUID;
import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerEvent;

/** An amount (mob coins, money) a player is about to get, which listeners may change; each subclass names it as its plug-in's API does. */
public abstract class AmountEvent extends PlayerEvent {
    protected double amount;

    protected AmountEvent(Player player, double amount) {
        super(player);
        this.amount = amount;
    }

    /** Fires the event and adds the amount the listeners leave to the player's total in the ledger; returns that amount. */
    public double fire(Map<UUID, Double> ledger) {
        Bukkit.getPluginManager().callEvent(this);
        ledger.merge(getPlayer().getUniqueId(), amount, Double::sum);
        return amount;
    }
}
