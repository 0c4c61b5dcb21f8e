// Stand-in for the CubeGenerator plug-in API (package named plainly here): generators whose sales fire an event other plug-ins may change.
package cubegenerator;

import cubegenerator.api.GeneratorSellEvent;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/** The plug-in "CubeGenerator"; keeps the money each player's generators have made. */
public class CubeGenerator extends JavaPlugin {
    private static CubeGenerator instance;
    private final Map<UUID, Double> earned = new HashMap<>();

    public CubeGenerator() {
        super("CubeGenerator", "1.0");
        instance = this;
    }

    public static CubeGenerator get() {
        return instance;
    }

    /** Fires a {@link GeneratorSellEvent} and credits the (possibly changed) money; returns what was credited. */
    public double sell(Player player, double money) {
        return new GeneratorSellEvent(player, money).fire(earned);
    }

    public double getEarned(UUID uuid) {
        return earned.getOrDefault(uuid, 0.0);
    }
}
