// Stand-in for the mcMMO plug-in API (com.gmail.nossr50): skill XP per player and the Green Terra ability.
package com.gmail.nossr50;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/** The plug-in "mcMMO": its version (2.x or 1.x) tells which API the server has. */
public class mcMMO extends JavaPlugin {
    private static mcMMO instance;
    private final Map<UUID, Map<String, Integer>> xp = new HashMap<>();
    private final Set<UUID> greenTerra = new HashSet<>();

    public mcMMO() {
        this("2.1.230");
    }

    /** An mcMMO of this version (e.g. "1.5.07" for the 1.x API). */
    public mcMMO(String version) {
        super("mcMMO", version);
        instance = this;
    }

    public static mcMMO p() {
        return instance;
    }

    /** The XP the player has gained in the skill (by its name, e.g. HERBALISM). */
    public int getXp(UUID uuid, String skill) {
        return xp.getOrDefault(uuid, Map.of()).getOrDefault(skill.toUpperCase(), 0);
    }

    public void addXp(UUID uuid, String skill, int amount) {
        xp.computeIfAbsent(uuid, id -> new HashMap<>()).merge(skill.toUpperCase(), amount, Integer::sum);
    }

    public boolean isGreenTerra(UUID uuid) {
        return greenTerra.contains(uuid);
    }

    /** Turns the player's Green Terra (the herbalism super ability) on or off. */
    public void setGreenTerra(Player player, boolean active) {
        if (active) greenTerra.add(player.getUniqueId());
        else greenTerra.remove(player.getUniqueId());
    }
}
