// Stand-in for the SuperiorSkyblock2 plug-in (package named plainly here, as the hook reaches it by reflection): plants tracked per player's island.
package superiorskyblock;

import org.bukkit.block.Block;
import org.bukkit.plugin.java.JavaPlugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** The plug-in "SuperiorSkyblock2"; each player's island is his own here, and keeps the plants tracked on it. */
public class SuperiorSkyblock2 extends JavaPlugin {
    private static SuperiorSkyblock2 instance;
    private final Map<UUID, List<String>> plants = new HashMap<>();

    public SuperiorSkyblock2() {
        super("SuperiorSkyblock2", "1.0");
        instance = this;
    }

    public static SuperiorSkyblock2 get() {
        return instance;
    }

    /** Records the plant (its type and place) on the island of the player. */
    public void track(Block block, UUID player) {
        plants.computeIfAbsent(player, id -> new ArrayList<>()).add(block.getType() + " " + block.getX() + " " + block.getY() + " " + block.getZ());
    }

    /** For the console: the plants tracked on the player's island. */
    public static String describe(UUID uuid) {
        return "SuperiorSkyblock2: tracked plants " + instance.plants.getOrDefault(uuid, List.of());
    }
}
