// Stand-in for the Bukkit API (org.bukkit): a plain replacement so the plug-in runs without a Minecraft server.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;

/** A block of a world; equal to any other Block at the same place. */
public interface Block {
    Material getType();
    void setType(Material type);
    /** Sets the type (with its default block data, age 0); physics is not simulated. */
    void setType(Material type, boolean applyPhysics);
    /** A copy of the block's data: an {@link org.bukkit.block.data.Ageable} for blocks that age. */
    BlockData getBlockData();
    void setBlockData(BlockData data);
    void setBlockData(BlockData data, boolean applyPhysics);
    Block getRelative(int modX, int modY, int modZ);
    default Block getRelative(BlockFace face) { return getRelative(face.getModX(), face.getModY(), face.getModZ()); }
    /** A snapshot of the block's data. */
    BlockState getState();
    int getX();
    int getY();
    int getZ();
    Location getLocation();
    default World getWorld() { return getLocation().getWorld(); }
}
