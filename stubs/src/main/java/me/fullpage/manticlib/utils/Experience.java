// Stand-in for ManticLib (me.fullpage.manticlib), the maker's library: a player's experience points.
package me.fullpage.manticlib.utils;

import org.bukkit.entity.Player;

public final class Experience {
    private Experience() {}

    /** The player's total experience points, from his level and his progress to the next level. */
    public static int getExp(Player player) {
        int level = player.getLevel();
        return getExpAtLevel(level) + Math.round(getExpToNext(level) * player.getExp());
    }

    /** Adds (or, if negative, takes) experience points, never below 0, setting the player's level and progress to match. */
    public static void changeExp(Player player, int amount) {
        int total = Math.max(0, getExp(player) + amount);
        int level = 0;
        while (getExpAtLevel(level + 1) <= total) level++;
        player.setLevel(level);
        player.setExp((total - getExpAtLevel(level)) / (float) getExpToNext(level));
        player.setTotalExperience(total);
    }

    /** Points needed to reach the level from level 0. */
    private static int getExpAtLevel(int level) {
        if (level <= 16) return level * level + 6 * level;
        if (level <= 31) return (int) (2.5 * level * level - 40.5 * level + 360);
        return (int) (4.5 * level * level - 162.5 * level + 2220);
    }

    /** Points from the level to the next. */
    private static int getExpToNext(int level) {
        if (level <= 15) return 2 * level + 7;
        if (level <= 30) return 5 * level - 38;
        return 9 * level - 158;
    }
}
