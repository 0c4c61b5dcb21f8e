// Stand-in server part (standin): the world behind the Bukkit API stand-in's World, Block, BlockState and BlockData.
package standin;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.block.data.Ageable;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.Directional;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

/** A world of blocks kept by position (AIR where nothing was set); a block keeps its type and crop age. */
public class StandInWorld implements World {
    private final String name;
    private final UUID uid;
    private final Map<List<Integer>, StandInBlock> blocks = new HashMap<>();

    public StandInWorld(String name) {
        this.name = name;
        this.uid = UUID.nameUUIDFromBytes(("world:" + name).getBytes());
    }

    @Override public String getName() { return name; }
    @Override public UUID getUID() { return uid; }

    @Override
    public StandInBlock getBlockAt(int x, int y, int z) { return blocks.computeIfAbsent(List.of(x, y, z), k -> new StandInBlock(this, x, y, z)); }

    /** The item lies on the ground; the server prints it, as nothing picks it up here. */
    @Override
    public Item dropItemNaturally(Location location, ItemStack item) {
        ((StandInServer) Bukkit.getServer()).print("Dropped " + StandInServer.describe(item) + " at " + location.getBlockX() + " " + location.getBlockY() + " " + location.getBlockZ());
        // Bukkit spawns an item entity in the world at the location, with a small random offset;
        // this stub spawns nothing and returns a new Dropped holding a copy of the item.
        return new StandInPlayer.Dropped(item.clone(), location);
    }

    @Override public String toString() { return "World{" + name + "}"; }

    /** A block of the world: one object per position. */
    public static final class StandInBlock implements Block {
        private final StandInWorld world;
        private final int x, y, z;
        private Material type = Material.AIR;
        private int age;
        private BlockFace facing = BlockFace.NORTH;

        StandInBlock(StandInWorld world, int x, int y, int z) { this.world = world; this.x = x; this.y = y; this.z = z; }

        @Override public Material getType() { return type; }
        @Override public void setType(Material type) { setType(type, true); }

        @Override
        public void setType(Material type, boolean applyPhysics) {
            // applyPhysics is ignored here, so neighbouring blocks are never updated, whereas in
            // Bukkit true triggers physics on the surrounding blocks.
            if (!type.isBlock()) throw new IllegalArgumentException(type + " is not a block");
            this.type = type;
            this.age = 0;
            this.facing = BlockFace.NORTH;
        }

        /** The crop age (0 for blocks that do not age). */
        public int getAge() { return age; }

        @Override public BlockData getBlockData() { return Data.of(type, age, facing); }
        @Override public void setBlockData(BlockData data) { setBlockData(data, true); }

        @Override
        public void setBlockData(BlockData data, boolean applyPhysics) {
            // As in setType, applyPhysics is ignored, unlike Bukkit.
            type = data.getMaterial();
            age = data instanceof Ageable a ? a.getAge() : 0;
            facing = data instanceof Directional d ? d.getFacing() : BlockFace.NORTH;
        }

        @Override public Block getRelative(int modX, int modY, int modZ) { return world.getBlockAt(x + modX, y + modY, z + modZ); }
        @Override public BlockState getState() { return new State(getBlockData()); }
        @Override public int getX() { return x; }
        @Override public int getY() { return y; }
        @Override public int getZ() { return z; }
        @Override public Location getLocation() { return new Location(world, x, y, z); }

        @Override
        public String toString() {
            return x + " " + y + " " + z + ": " + type + (type.getMaxAge() > 0 ? " age " + age + "/" + type.getMaxAge() : "")
                    + (getBlockData() instanceof Directional ? " facing " + facing : "");
        }
    }

    /** A snapshot of a block's data. */
    record State(BlockData data) implements BlockState {
        @Override public BlockData getBlockData() { return data.clone(); }
    }

    /** Block data: a material, with an age for materials that age and a facing for those that face a side. */
    static class Data implements BlockData {
        private static final Set<BlockFace> SIDES = Set.of(BlockFace.NORTH, BlockFace.EAST, BlockFace.SOUTH, BlockFace.WEST);
        private final Material material;
        private int age;
        private BlockFace facing;

        Data(Material material) { this.material = material; }

        static BlockData of(Material material, int age, BlockFace facing) {
            boolean aged = material.getMaxAge() > 0;
            boolean faces = material == Material.ATTACHED_MELON_STEM || material == Material.ATTACHED_PUMPKIN_STEM || material == Material.COCOA;
            Data d = aged && faces ? new AgedFacing(material) : aged ? new Aged(material) : faces ? new Facing(material) : new Data(material);
            d.age = age;
            d.facing = facing;
            return d;
        }

        @Override public Material getMaterial() { return material; }
        public int getAge() { return age; }
        public int getMaximumAge() { return material.getMaxAge(); }
        public BlockFace getFacing() { return facing; }

        public void setAge(int age) {
            if (age < 0 || age > getMaximumAge()) throw new IllegalArgumentException("age " + age + " is not in 0.." + getMaximumAge());
            this.age = age;
        }

        public void setFacing(BlockFace facing) {
            if (!SIDES.contains(facing)) throw new IllegalArgumentException(material + " cannot face " + facing);
            this.facing = facing;
        }

        @Override
        public Data clone() {
            try { return (Data) super.clone(); } catch (CloneNotSupportedException e) { throw new AssertionError(e); }
        }
    }

    static final class Aged extends Data implements Ageable {
        Aged(Material material) { super(material); }
    }

    static final class Facing extends Data implements Directional {
        Facing(Material material) { super(material); }
    }

    static final class AgedFacing extends Data implements Ageable, Directional {
        AgedFacing(Material material) { super(material); }
    }
}
