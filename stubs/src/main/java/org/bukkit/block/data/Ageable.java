// Stand-in for the Bukkit API (org.bukkit): a plain replacement so the plug-in runs without a Minecraft server.
package org.bukkit.block.data;

/** Block data of a block that grows through ages 0..getMaximumAge(). */
public interface Ageable extends BlockData {
    int getAge();
    /** @throws IllegalArgumentException if the age is outside 0..getMaximumAge() */
    void setAge(int age);
    int getMaximumAge();
}
