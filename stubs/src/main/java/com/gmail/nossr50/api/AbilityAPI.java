// Stand-in for the mcMMO plug-in API (com.gmail.nossr50): skill XP per player and the Green Terra ability.
package com.gmail.nossr50.api;

import com.gmail.nossr50.mcMMO;
import org.bukkit.entity.Player;

public final class AbilityAPI {
    private AbilityAPI() {
    }

    public static boolean greenTerraEnabled(Player player) {
        return mcMMO.p().isGreenTerra(player.getUniqueId());
    }
}
