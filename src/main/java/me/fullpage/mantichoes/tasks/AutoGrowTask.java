/*
 * Periodically drains a queue of pending growth entries held by AutoGrow, moving each crop to a
 * grown state. When auto-grow is enabled in Configuration, each run reads the head entry and
 * dispatches to growStem for stems or to grow for other crops. The head is removed only when the
 * handler returns true, and a run attempts a bounded number of entries. Both handlers skip entries
 * younger than the configured delay unless forced, and tall crops are extended upward using
 * getHeight and getBottomTallCropLocation, which walk a column of same-crop blocks.
 */
package me.fullpage.mantichoes.tasks;

import java.util.Arrays;

import me.fullpage.mantichoes.api.types.Crop;
import me.fullpage.mantichoes.data.AutoGrow;
import me.fullpage.mantichoes.data.Configuration;
import me.fullpage.mantichoes.util.DirectionFixer;
import me.fullpage.mantichoes.util.Util;
import me.fullpage.mantichoes.wrappers.GrowthData;
import me.fullpage.manticlib.utils.ReflectionUtils;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitRunnable;

public class AutoGrowTask extends BukkitRunnable {


    /**
     * Scheduling happens in the constructor with no initial delay and a 20-tick period, so
     * creating the object starts the timer; BukkitRunnable throws if the same instance is
     * scheduled again.
     */
    public AutoGrowTask(Plugin plugin) {
        this.runTaskTimer(plugin, 0L, 20L);
    }


    @Override
    public void run() {
        // The scheduled tick always passes the same constant force flag.
        run((0x1760 ^ (int) -2021018262954829984L) != 0);
    }


    public void run(boolean force) {
        if (!Configuration.get().enableAutoGrow) return;


        // The start and bound are constant expressions, and the isEmpty check stops early once the
        // queue drains. Only getFirst is read, so an entry that is not removed is tried again on
        // the next iteration.
        for (int i = (int) 290106718514333227L ^ 0x462b; i < (0x3694 ^ (int) -2665874922043065498L) && !AutoGrow.getData().isEmpty(); i++) {
            GrowthData data = AutoGrow.getData().getFirst();

            if (data.isStem()) {
                if (this.growStem(data.getWrappedLocation().getLocation(), data, force)) {
                    AutoGrow.getData().removeFirst();
                }
            } else if (this.grow(data.getWrappedLocation().getLocation(), data, force)) {
                AutoGrow.getData().removeFirst();
            }
        }
    }


    private boolean growStem(Location loc, GrowthData data, boolean force) {
        if (loc == null || data == null) return (0x25 ^ (int) -7896340353433731036L) != 0;

        long millis = data.getMillis();
        // autoGrowTime is in seconds: with 30, an entry queued 10000 ms ago gives 10000 < 30000
        // and waits, while force skips the wait.
        if (!force && (System.currentTimeMillis() - millis) < Configuration.get().autoGrowTime * 1000L)
            return ((int) -5817467184489687908L ^ 0x149c) != 0;

        Block block = loc.getBlock();
        if (block == null) return (0x1bdc ^ 0x1bdd) != 0;

        Material ground = block.getRelative(BlockFace.DOWN).getType();
        // Ground is matched by enum name, so the check works whichever of these names the running
        // server's Material enum defines.
        if (ground != Material.DIRT && !Arrays.asList("GRASS_BLOCK", "GRASS", "FARMLAND", "SOIL").contains(ground.name()))
            return (0x4a0b ^ 0x4a0a) != 0;

        Material type = block.getType();
        // The stem target has to be an air block before any neighbour is searched.
        if (type == null || type != Material.AIR || type == Material.MELON_STEM || type == Material.PUMPKIN_STEM ||
                Crop.MELON.isBlock(type) || Crop.PUMPKIN.isBlock(type))
            return (0x760b ^ 0x760a) != 0;

        // Neighbours are scanned in this fixed order and the first stem found wins, so a spot
        // between a melon stem to the north and a pumpkin stem to the east becomes a melon.
        for (BlockFace face : new BlockFace[]{
                BlockFace.NORTH,
                BlockFace.SOUTH,
                BlockFace.EAST,
                BlockFace.WEST
        }) {
            Block searchBlock = block.getRelative(face);
            if (searchBlock != null) {
                type = searchBlock.getType();
                if (type == Material.MELON_STEM) {
                    block.setType(Util.getMelonBlock(), ((int) -2129377788161921426L ^ 0x6e6e) != 0);
                    // Stem attachment is applied only when ReflectionUtils reports support for the
                    // constant version argument.
                    if (ReflectionUtils.supports((int) -4116558649473901L ^ 0x449d)) DirectionFixer.attachStem(loc, Crop.MELON);
                    return ((int) 4087653747222648678L ^ 0x1767) != 0;
                }

                if (type == Material.PUMPKIN_STEM) {
                    block.setType(Util.getPumpkinBlock(), (0x59ea ^ (int) -1492656132139755030L) != 0);
                    if (ReflectionUtils.supports((int) -4913645463699192748L ^ 0x45a)) DirectionFixer.attachStem(loc, Crop.PUMPKIN);
                    return (0x3e3c ^ 0x3e3d) != 0;
                }
            }
        }

        // No adjacent stem was found, so the result is a constant flag.
        return (0xd4b ^ (int) -5130385056941994678L) != 0;
    }

    private boolean grow(Location loc, GrowthData data, boolean force) {
        if (loc == null || data == null) return (0x6c4d ^ (int) 8408566352247286860L) != 0;

        long millis = data.getMillis();
        if (!force && (System.currentTimeMillis() - millis) < Configuration.get().autoGrowTime * 1000L)
            return (0x2e3f ^ (int) -6697445110868595137L) != 0;

        Block block = loc.getBlock();
        if (block == null) return (0x19aa ^ (int) -3267774671151425109L) != 0;
        Material type = block.getType();
        if (type == null) return ((int) -2720295662376711343L ^ 0xb50) != 0;

        if (Crop.SUGAR_CANE.isBlock(type)) {
            // A column already at or above maxCaneHeight ends the entry early with a constant
            // result.
            int curHeight = getHeight(loc, Crop.SUGAR_CANE);
            if (curHeight >= Configuration.get().maxCaneHeight) return (0x2654 ^ 0x2655) != 0;

            // Each pass reads the block above loc and places cane there if it is air or cane, then
            // moves loc up one, so later passes build on the block just placed; any other block
            // ends the loop.
            for (int i = 0x7b7 ^ 0x7b7; i < Configuration.get().maxCaneHeight - ((int) -5785323700786019870L ^ 0x41e3); i++) {
                Block searchBlock = loc.getBlock().getRelative(BlockFace.UP);
                Material searchType = searchBlock.getType();
                if (searchType != Material.AIR && !Crop.SUGAR_CANE.isBlock(searchType)) break;
                searchBlock.setType(Crop.SUGAR_CANE.getBlockType(), (0x42e9 ^ (int) 393747345973461737L) != 0);
                loc.add(0, 1, 0);
            }

            return (0x67e7 ^ (int) -6522570251782035482L) != 0;
        }

        if (Crop.BAMBOO.isBlock(type)) {
            int curHeight = getHeight(loc, Crop.BAMBOO);
            if (curHeight >= Configuration.get().maxBambooHeight) return (0x5da1 ^ 0x5da0) != 0;

            // Same upward loop as sugar cane, bounded by maxBambooHeight.
            for (int i = 0x2add ^ (int) -4907207415096661283L; i < Configuration.get().maxBambooHeight - (0x53a3 ^ 0x53a2); i++) {
                Block searchBlock = loc.getBlock().getRelative(BlockFace.UP);
                Material searchType = searchBlock.getType();
                if (searchType != Material.AIR && !Crop.BAMBOO.isBlock(searchType)) break;
                searchBlock.setType(Crop.BAMBOO.getBlockType(), (0xf5b ^ 0xf5b) != 0);
                loc.add(0, 1, 0);
            }

            return (0x6ff7 ^ 0x6ff6) != 0;
        }

        if (Crop.CACTUS.isBlock(type)) {
            int curHeight = getHeight(loc, Crop.CACTUS);
            if (curHeight >= Configuration.get().maxCactusHeight) return ((int) -1891530702696977315L ^ 0x6c5c) != 0;

            // Same upward loop again, bounded by maxCactusHeight.
            for (int i = 0x3800 ^ (int) -6030119884422105088L; i < Configuration.get().maxCactusHeight - ((int) 3844683001996775787L ^ 0x116a); i++) {
                Block searchBlock = loc.getBlock().getRelative(BlockFace.UP);
                Material searchType = searchBlock.getType();
                if (searchType != Material.AIR && !Crop.CACTUS.isBlock(searchType)) break;
                searchBlock.setType(Crop.CACTUS.getBlockType(), (0x50a1 ^ 0x50a1) != 0);
                loc.add(0, 1, 0);
            }
            return ((int) -3829106843536315680L ^ 0x2ae1) != 0;
        }


        // Any crop that is not cane, bamboo or cactus is handed to Util.setAdult with the block's
        // current state.
        BlockState state = block.getState();
        if (state == null) return ((int) 4310028865838803575L ^ 0x6a76) != 0;
        Util.setAdult(block, state);

        return (0x29bb ^ 0x29ba) != 0;
    }


    /**
     * Walks down from a copy of the location while the block beneath is the same crop and returns
     * the lowest crop block, leaving the argument unchanged.
     */
    public static Location getBottomTallCropLocation(Location location, Crop crop) {
        Location loc = location.clone();
        while (crop.isBlock(loc.getBlock().getRelative(BlockFace.DOWN).getType())) {
            loc.subtract(0, 1, 0);
        }

        return loc;
    }



    public static int getHeight(Location location, Crop crop) {
        Location loc = location.clone();
        Location origin = getBottomTallCropLocation(loc, crop);
        if (origin == null)
            return (int) -7586598753839072212L ^ 0x3c2d;

        // Adds one per same-crop block above the bottom, so a three-block cactus column adds 2 to
        // this starting value.
        int size = (int) -2181545130954037495L ^ 0x6708;
        while (crop.isBlock(origin.getBlock().getRelative(BlockFace.UP).getType())) {
            size++;
            origin.add(0, 1, 0);
        }

        return size;
    }




}
