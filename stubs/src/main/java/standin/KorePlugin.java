// Stand-in plug-ins' part (standin): the FactionsKore and SkyblockKore plug-ins, alike but for the packages of their events.
package standin;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiFunction;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/** Keeps each player's mob coins and collector sale money; a gain or sale first fires the plug-in's event, which listeners may change. */
public class KorePlugin extends JavaPlugin {
    private final BiFunction<Player, Double, AmountEvent> mobCoinGain, collectorSell;
    private final Map<UUID, Double> mobCoins = new HashMap<>(), collectorMoney = new HashMap<>();

    public KorePlugin(String name, BiFunction<Player, Double, AmountEvent> mobCoinGain, BiFunction<Player, Double, AmountEvent> collectorSell) {
        super(name, "1.0");
        this.mobCoinGain = mobCoinGain;
        this.collectorSell = collectorSell;
    }

    /** For the console: fires a mob coin gain ("mobcoins") or a collector sale ("sell") of the amount for the player. */
    String fire(String what, Player player, String amount) {
        if (what.equalsIgnoreCase("mobcoins")) {
            double gained = mobCoinGain.apply(player, (double) Integer.parseInt(amount)).fire(mobCoins);
            return String.format("%s: %s gained %.0f mob coins (of %s)", getName(), player.getName(), gained, amount);
        }
        double sold = collectorSell.apply(player, Double.parseDouble(amount)).fire(collectorMoney);
        return String.format("%s: %s's collector sold for %.2f (of %s)", getName(), player.getName(), sold, amount);
    }

    /** For the console: what the player has here. */
    String describe(UUID uuid) {
        return String.format("%s: mob coins %.0f, collector sales %.2f", getName(), mobCoins.getOrDefault(uuid, 0.0), collectorMoney.getOrDefault(uuid, 0.0));
    }
}
