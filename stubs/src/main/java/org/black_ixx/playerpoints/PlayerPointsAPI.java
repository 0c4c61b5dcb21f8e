// Stand-in for the PlayerPoints plug-in API (org.black_ixx.playerpoints): whole points kept per player.
package org.black_ixx.playerpoints;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class PlayerPointsAPI {
    private final Map<UUID, Integer> points = new HashMap<>();

    public int look(UUID uuid) {
        return points.getOrDefault(uuid, 0);
    }

    /** Adds the points (a positive amount); false if the amount isn't positive. */
    public boolean give(UUID uuid, int amount) {
        if (amount <= 0) return false;
        points.merge(uuid, amount, Integer::sum);
        return true;
    }

    /** Takes the points (a positive amount) if the player has that many; false otherwise. */
    public boolean take(UUID uuid, int amount) {
        if (amount <= 0 || look(uuid) < amount) return false;
        points.put(uuid, look(uuid) - amount);
        return true;
    }

    public boolean set(UUID uuid, int amount) {
        if (amount < 0) return false;
        points.put(uuid, amount);
        return true;
    }
}
