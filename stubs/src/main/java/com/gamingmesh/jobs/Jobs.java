// Stand-in for the Jobs Reborn plug-in API (com.gamingmesh.jobs): pays job income and experience for block actions.
package com.gamingmesh.jobs;

import com.gamingmesh.jobs.container.ActionInfo;
import com.gamingmesh.jobs.container.ActionType;
import com.gamingmesh.jobs.container.JobsPlayer;
import org.bukkit.block.Block;
import org.bukkit.plugin.java.JavaPlugin;

import java.util.Map;
import java.util.UUID;

/** The plug-in "Jobs"; a farmer job pays for the crops of its table when they are broken. */
public class Jobs extends JavaPlugin {
    /** Income and experience for breaking one block, by material. */
    private static final Map<String, double[]> BREAK_PAY = Map.of(
            "WHEAT", new double[]{1.0, 1.5}, "CARROTS", new double[]{1.0, 1.5}, "POTATOES", new double[]{1.0, 1.5},
            "BEETROOTS", new double[]{1.0, 1.5}, "NETHER_WART", new double[]{1.5, 2.0}, "SUGAR_CANE", new double[]{0.5, 1.0},
            "CACTUS", new double[]{0.5, 1.0}, "MELON", new double[]{2.0, 2.5}, "PUMPKIN", new double[]{2.0, 2.5}, "COCOA", new double[]{1.0, 1.5});
    private static Jobs instance;
    private final PlayerManager playerManager = new PlayerManager();

    public Jobs() {
        super("Jobs", "1.0");
        instance = this;
    }

    public static PlayerManager getPlayerManager() {
        return instance.playerManager;
    }

    /** Pays the player for the action on the block, if the table has a price for it. */
    public static void action(JobsPlayer player, ActionInfo info, Block block) {
        double[] pay = info.getType() == ActionType.BREAK ? BREAK_PAY.get(info.getName()) : null;
        if (pay != null) player.pay(pay[0], pay[1]);
    }

    /** For the console: the income and experience paid to the player. */
    public static String describe(UUID uuid) {
        JobsPlayer player = getPlayerManager().getJobsPlayer(uuid);
        return String.format("Jobs: income %.2f, experience %.2f", player == null ? 0 : player.getIncome(), player == null ? 0 : player.getExperience());
    }
}
