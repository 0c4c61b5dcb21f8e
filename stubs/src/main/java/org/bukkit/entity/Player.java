// Stand-in for the Bukkit API (org.bukkit): a plain replacement so the plug-in runs without a Minecraft server.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;

public interface Player extends HumanEntity, OfflinePlayer {
    boolean isSneaking();
    void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut);
    void resetTitle();
    /** Shows the text above the hot bar. */
    void sendActionBar(String message);
    void playSound(Location location, Sound sound, float volume, float pitch);
    void playSound(Location location, String sound, float volume, float pitch);
    void updateInventory();
    void giveExp(int amount);
    int getLevel();
    void setLevel(int level);
    /** Progress to the next level, 0..1. */
    float getExp();
    void setExp(float exp);
    void setTotalExperience(int exp);
}
