// Stand-in for the SuperiorSkyblock2 plug-in (package named plainly here, as the hook reaches it by reflection): plants tracked per player's island.
package superiorskyblock;

import org.bukkit.block.Block;

import java.util.UUID;

/** Tracks plants placed for a player; the one instance hands them to the running plug-in. */
public class PlantsTracker {
    public static final PlantsTracker INSTANCE = new PlantsTracker();

    public void trackPlant(Block block, UUID player) {
        SuperiorSkyblock2 plugin = SuperiorSkyblock2.get();
        if (plugin != null && plugin.isEnabled()) plugin.track(block, player);
    }
}
