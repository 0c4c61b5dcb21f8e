package me.fullpage.mantichoes.hooks.mcmmo.api;

import me.fullpage.mantichoes.hooks.mcmmo.api.wrappers.SkillType;
import me.fullpage.mantichoes.hooks.mcmmo.api.wrappers.ToolType;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * What the plug-in asks of mcMMO, whichever version of it the server runs.
 */
public interface McMMOProvider {

    /**
     * Registers the listeners this mcMMO version needs, for the given plug-in. The adapters need none
     * (they ask mcMMO's API when a harvest or a click happens), so by default there is nothing to register.
     */
    default void registerListeners(Plugin plugin) {
    }

    /** Gives the player the skill's XP that mcMMO grants for harvesting the material. */
    void addXp(Player player, Material material, SkillType skillType);

    /** Whether the player has the tool's super ability active (Green Terra for the hoe). */
    boolean inGreenTerra(Player player, ToolType toolType);

    /** Whether this adapter fits the mcMMO on the server. */
    boolean isValid();
}
