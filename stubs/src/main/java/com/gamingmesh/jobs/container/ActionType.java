// Stand-in for the Jobs Reborn plug-in API (com.gamingmesh.jobs): pays job income and experience for block actions.
package com.gamingmesh.jobs.container;

public enum ActionType {
    BREAK
}
