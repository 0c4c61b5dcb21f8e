/*
 * Reports a block broken by a player to Jobs Reborn so that the player's jobs handle it as a BREAK
 * action. Players that Jobs has no record of are skipped silently.
 */
package me.fullpage.mantichoes.hooks.jobs;

import com.gamingmesh.jobs.Jobs;
import com.gamingmesh.jobs.actions.BlockActionInfo;
import com.gamingmesh.jobs.container.ActionInfo;
import com.gamingmesh.jobs.container.ActionType;
import com.gamingmesh.jobs.container.JobsPlayer;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public class JobHandler {

    public static void action(Player player, Block block) {
        final JobsPlayer jobsPlayer = Jobs.getPlayerManager().getJobsPlayer(player);
        if(jobsPlayer == null) return;

        final ActionInfo bInfo = new BlockActionInfo(block, ActionType.BREAK);
        Jobs.action(jobsPlayer, bInfo, block);
    }

}
