package me.fullpage.mantichoes.util;

import me.fullpage.mantichoes.api.types.Crop;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.Directional;

/**
 * Since 1.13 a stem beside a melon or pumpkin that was placed (not grown) stays unattached: this turns it into
 * the attached stem facing the fruit.
 */
public final class DirectionFixer {

    private static final BlockFace[] SIDES = {BlockFace.NORTH, BlockFace.SOUTH, BlockFace.EAST, BlockFace.WEST};

    private DirectionFixer() {
    }

    /**
     * Attaches the first stem of the crop found beside the fruit to it.
     *
     * @param fruit the location of the melon or pumpkin
     * @param crop  {@link Crop#MELON} or {@link Crop#PUMPKIN}
     */
    public static void attachStem(Location fruit, Crop crop) {
        Material stem, attached;
        if (crop == Crop.MELON) {
            stem = Material.MELON_STEM;
            attached = Material.ATTACHED_MELON_STEM;
        } else if (crop == Crop.PUMPKIN) {
            stem = Material.PUMPKIN_STEM;
            attached = Material.ATTACHED_PUMPKIN_STEM;
        } else {
            return;
        }
        Block block = fruit.getBlock();
        for (BlockFace face : SIDES) {
            Block side = block.getRelative(face);
            if (side.getType() != stem) continue;
            side.setType(attached, false);
            BlockData data = side.getBlockData();
            if (data instanceof Directional) {
                ((Directional) data).setFacing(face.getOppositeFace());
                side.setBlockData(data, false);
            }
            return;
        }
    }
}
