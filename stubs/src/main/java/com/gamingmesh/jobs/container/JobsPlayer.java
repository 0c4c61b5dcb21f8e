// Stand-in for the Jobs Reborn plug-in API (com.gamingmesh.jobs): pays job income and experience for block actions.
package com.gamingmesh.jobs.container;

/** A player's job record: the income and experience paid so far. */
public class JobsPlayer {
    private double income;
    private double experience;

    public void pay(double income, double experience) {
        this.income += income;
        this.experience += experience;
    }

    public double getIncome() {
        return income;
    }

    public double getExperience() {
        return experience;
    }
}
