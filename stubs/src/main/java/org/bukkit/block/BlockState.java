// Stand-in for the Bukkit API (org.bukkit): a plain replacement so the plug-in runs without a Minecraft server.
package org.bukkit.block;

import org.bukkit.block.data.BlockData;

/** A snapshot of a block's type and data. */
public interface BlockState {
    BlockData getBlockData();
}
