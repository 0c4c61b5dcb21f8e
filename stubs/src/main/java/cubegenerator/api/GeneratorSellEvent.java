// Stand-in for the CubeGenerator plug-in API (package named plainly here): generators whose sales fire an event other plug-ins may change.
package cubegenerator.api;

import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import standin.AmountEvent;

/** A player's generator is about to sell; listeners may change the money made. */
public class GeneratorSellEvent extends AmountEvent {
    private static final HandlerList handlers = new HandlerList();

    public GeneratorSellEvent(Player player, double money) {
        super(player, money);
    }

    public double getMoney() {
        return amount;
    }

    public void setMoney(double money) {
        amount = money;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
