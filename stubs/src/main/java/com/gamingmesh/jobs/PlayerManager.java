// Stand-in for the Jobs Reborn plug-in API (com.gamingmesh.jobs): pays job income and experience for block actions.
package com.gamingmesh.jobs;

import com.gamingmesh.jobs.container.JobsPlayer;
import org.bukkit.entity.Player;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class PlayerManager {
    private final Map<UUID, JobsPlayer> players = new HashMap<>();

    public JobsPlayer getJobsPlayer(Player player) {
        return players.computeIfAbsent(player.getUniqueId(), id -> new JobsPlayer());
    }

    /** The player's record, or null if the player never did a job action. */
    public JobsPlayer getJobsPlayer(UUID uuid) {
        return players.get(uuid);
    }
}
