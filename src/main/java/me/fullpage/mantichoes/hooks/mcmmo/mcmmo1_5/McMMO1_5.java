/*
 * An adapter for mcMMO 1.x that maps the plug-in's SkillType and ToolType onto mcMMO's own API.
 * addXp finds mcMMO's skill of the same name and the xp configured for the material. isValid
 * accepts only an enabled mcMMO whose version starts with "1." and that has the 1.x skill class.
 */
package me.fullpage.mantichoes.hooks.mcmmo.mcmmo1_5;

import com.gmail.nossr50.api.AbilityAPI;
import com.gmail.nossr50.api.ExperienceAPI;
import com.gmail.nossr50.config.experience.ExperienceConfig;
import me.fullpage.mantichoes.hooks.mcmmo.api.McMMOProvider;
import me.fullpage.mantichoes.hooks.mcmmo.api.wrappers.SkillType;
import me.fullpage.mantichoes.hooks.mcmmo.api.wrappers.ToolType;
import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * mcMMO 1.x (1.5 and later 1 releases): skills are {@code com.gmail.nossr50.datatypes.skills.SkillType}.
 */
public class McMMO1_5 implements McMMOProvider {

    @Override
    public void addXp(Player player, Material material, SkillType skillType) {
        // Matches by name, so HERBALISM maps to mcMMO's HERBALISM; valueOf throws
        // IllegalArgumentException for a name mcMMO lacks.
        com.gmail.nossr50.datatypes.skills.SkillType skill = com.gmail.nossr50.datatypes.skills.SkillType.valueOf(skillType.name());
        int xp = ExperienceConfig.getInstance().getXp(skill, material);
        // Materials with no configured xp, or zero or less, give none.
        if (xp > 0) ExperienceAPI.addXP(player, skill.name(), xp);
    }

    @Override
    public boolean inGreenTerra(Player player, ToolType toolType) {
        // Only the hoe has an ability here; any other tool returns false without asking mcMMO.
        return toolType == ToolType.HOE && AbilityAPI.greenTerraEnabled(player);
    }

    @Override
    public boolean isValid() {
        Plugin plugin = Bukkit.getPluginManager().getPlugin("mcMMO");
        if (plugin == null || !plugin.isEnabled() || !plugin.getDescription().getVersion().startsWith("1.")) return false;
        // The class check rejects a "1." version that lacks the 1.x skill type.
        try {
            Class.forName("com.gmail.nossr50.datatypes.skills.SkillType");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
