// Stand-in for the mcMMO plug-in API (com.gmail.nossr50): skill XP per player and the Green Terra ability.
package com.gmail.nossr50.config.experience;

import com.gmail.nossr50.datatypes.skills.PrimarySkillType;
import com.gmail.nossr50.datatypes.skills.SkillType;
import org.bukkit.Material;

import java.util.Map;

/** The XP a skill gives for a block: herbalism's table of crops (mcMMO 1.x asks with SkillType, 2.x with PrimarySkillType). */
public final class ExperienceConfig {
    private static final ExperienceConfig instance = new ExperienceConfig();
    private static final Map<String, Integer> HERBALISM = Map.of(
            "WHEAT", 50, "CARROTS", 50, "POTATOES", 50, "BEETROOTS", 50, "NETHER_WART", 50,
            "SUGAR_CANE", 30, "CACTUS", 30, "MELON", 20, "PUMPKIN", 20, "COCOA", 30);

    private ExperienceConfig() {
    }

    public static ExperienceConfig getInstance() {
        return instance;
    }

    public int getXp(SkillType skill, Material material) {
        return xp(skill.name(), material);
    }

    public int getXp(PrimarySkillType skill, Material material) {
        return xp(skill.name(), material);
    }

    private int xp(String skill, Material material) {
        return skill.equals("HERBALISM") && material != null ? HERBALISM.getOrDefault(material.name(), 0) : 0;
    }
}
