// Stand-in for the Jobs Reborn plug-in API (com.gamingmesh.jobs): pays job income and experience for block actions.
package com.gamingmesh.jobs.container;

/** What a player did: the kind of action and the name of its target (a material name). */
public interface ActionInfo {
    ActionType getType();

    String getName();
}
