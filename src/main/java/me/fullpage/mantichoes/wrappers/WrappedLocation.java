package me.fullpage.mantichoes.wrappers;

import java.util.Objects;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;

/**
 * A block position kept by world name, so it can be held while its world is unloaded.
 */
public class WrappedLocation {
    private final String world;
    private final int x;
    private final int y;
    private final int z;

    public WrappedLocation(Location location) {
        this.world = location.getWorld().getName();
        this.x = location.getBlockX();
        this.y = location.getBlockY();
        this.z = location.getBlockZ();
    }

    /**
     * @return a new location at this block, or null if its world is not loaded
     */
    public Location getLocation() {
        World w = Bukkit.getWorld(world);
        return w == null ? null : new Location(w, x, y, z);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof WrappedLocation)) return false;
        WrappedLocation other = (WrappedLocation) o;
        return x == other.x && y == other.y && z == other.z && Objects.equals(world, other.world);
    }

    @Override
    public int hashCode() {
        return Objects.hash(world, x, y, z);
    }
}
