// Stand-in for the mcMMO plug-in API (com.gmail.nossr50): skill XP per player and the Green Terra ability.
package com.gmail.nossr50.api;

import com.gmail.nossr50.mcMMO;
import org.bukkit.entity.Player;

public final class ExperienceAPI {
    private ExperienceAPI() {
    }

    /** Adds XP to the player's skill (by its name); an unknown skill name is refused. */
    public static void addXP(Player player, String skillType, int xp) {
        String skill = skillType.toUpperCase();
        if (!skill.equals("HERBALISM")) throw new IllegalArgumentException("Invalid skill type: " + skillType);
        mcMMO.p().addXp(player.getUniqueId(), skill, xp);
    }
}
