/*
 * Checks that stepping on farmland and a mob trampling it are both cancelled while antiCropTrample
 * is on, and that both go through once it is off.
 */
package me.fullpage.mantichoes.harvest;

import me.fullpage.mantichoes.ServerTest;
import me.fullpage.mantichoes.data.Configuration;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class AntiTrampleTest extends ServerTest {

    @Test
    void tramplingFarmlandIsCancelledOnlyWhileAntiCropTrampleIsOn() {
        run("join Steve", "setblock 0 63 0 FARMLAND", "setblock 1 63 0 DIRT");
        assertTrue(run("interact Steve physical 0 63 0").contains("PHYSICAL: cancelled"));
        assertTrue(run("trample ZOMBIE 0 63 0").contains("Trample cancelled"));
        assertFalse(run("interact Steve physical 1 63 0").contains("cancelled"), "not farmland");

        Configuration.get().antiCropTrample = false;
        assertFalse(run("interact Steve physical 0 63 0").contains("cancelled"));
        // With the setting off, the zombie's trample turns the farmland at 0 63 0 into dirt, which
        // the block query then prints.
        assertTrue(run("trample ZOMBIE 0 63 0", "block 0 63 0").contains("0 63 0: DIRT"));
    }
}
