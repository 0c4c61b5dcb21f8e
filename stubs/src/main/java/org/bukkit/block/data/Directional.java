// Stand-in for the Bukkit API (org.bukkit): a plain replacement so the plug-in runs without a Minecraft server.
package org.bukkit.block.data;

import org.bukkit.block.BlockFace;

/** Block data of a block that faces a side (an attached stem, cocoa). */
public interface Directional extends BlockData {
    BlockFace getFacing();
    /** @throws IllegalArgumentException if the block cannot face that way */
    void setFacing(BlockFace facing);
}
