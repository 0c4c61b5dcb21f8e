// Stand-in for the Bukkit API (org.bukkit): a plain replacement so the plug-in runs without a Minecraft server.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;

/** A snapshot of a block's type and data. */
public interface BlockState {
    Block getBlock();
    Material getType();
    void setType(Material type);
    BlockData getBlockData();
    void setBlockData(BlockData data);
    World getWorld();
    Location getLocation();
    int getX();
    int getY();
    int getZ();
    /** Writes the snapshot back if the block still has the snapshot's type; returns whether it did. */
    default boolean update() { return update(false, true); }
    default boolean update(boolean force) { return update(force, true); }
    /** Writes the snapshot back (force: even if the block's type changed since); returns whether it did. */
    boolean update(boolean force, boolean applyPhysics);
}
