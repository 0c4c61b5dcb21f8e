// Stand-in for the Jobs Reborn plug-in API (com.gamingmesh.jobs): pays job income and experience for block actions.
package com.gamingmesh.jobs.actions;

import com.gamingmesh.jobs.container.ActionInfo;
import com.gamingmesh.jobs.container.ActionType;
import org.bukkit.block.Block;

/** An action on a block, named by the block's material at the time of the action. */
public class BlockActionInfo implements ActionInfo {
    private final String name;
    private final ActionType type;

    public BlockActionInfo(Block block, ActionType type) {
        this.name = block.getType().name();
        this.type = type;
    }

    @Override
    public ActionType getType() {
        return type;
    }

    @Override
    public String getName() {
        return name;
    }
}
