/*
 * Checks that crops harvested with auto-grow on are queued in AutoGrow's data and come back after
 * autoGrowTime, but only while enableAutoGrow is true. It covers wheat ageing back to full, tall
 * crops regrowing their cut block, and melon and pumpkin regrowing beside their stems.
 */
package me.fullpage.mantichoes.harvest;

import me.fullpage.mantichoes.ServerTest;
import me.fullpage.mantichoes.data.AutoGrow;
import me.fullpage.mantichoes.data.Configuration;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class AutoGrowTest extends ServerTest {

    /**
     * The queue is reached through a static accessor, so it is emptied after each test to keep
     * entries from reaching the next one.
     */
    @AfterEach
    void clearQueue() {
        AutoGrow.getData().clear();
    }

    @Test
    void harvestedCropsGrowBackAfterTheAutoGrowTimeOnlyWhileEnabled() {
        Configuration.get().enableAutoGrow = true;
        steveWithHoe();
        harvest(0);
        String[] tall = {"SUGAR_CANE", "CACTUS", "BAMBOO"};
        for (int i = 0; i < tall.length; i++) {
            // Tall crops stand at x 2, 4 and 6; breaking the upper block of each two-high column
            // leaves the lower one for the regrowth.
            int x = 2 + 2 * i;
            run("setblock " + x + " 64 0 " + tall[i], "setblock " + x + " 65 0 " + tall[i], "break Steve " + x + " 65 0");
        }
        run("setblock 8 63 0 DIRT", "setblock 8 64 0 MELON", "setblock 8 64 1 MELON_STEM 7", "break Steve 8 64 0",
                "setblock 10 63 0 STONE", "setblock 10 64 0 PUMPKIN", "setblock 10 64 1 PUMPKIN_STEM 7", "break Steve 10 64 0");
        // Six entries: the wheat, the three tall crops, the melon and the pumpkin.
        assertEquals(6, AutoGrow.getData().size());

        run("tick 20");
        assertTrue(run("block 0 64 0").contains("WHEAT age 0/7"), "not yet: autoGrowTime");
        // With zero wait but the feature off, only the switch can be holding the regrowth back,
        // and the queue keeps all six entries meanwhile.
        Configuration.get().autoGrowTime = 0;
        Configuration.get().enableAutoGrow = false;
        run("tick 20");
        assertTrue(run("block 0 64 0").contains("WHEAT age 0/7"), "not while auto-grow is off");
        assertEquals(6, AutoGrow.getData().size());

        Configuration.get().enableAutoGrow = true;
        run("tick 20");
        assertTrue(run("block 0 64 0").contains("WHEAT age 7/7"));
        assertTrue(run("block 2 66 0").contains("SUGAR_CANE") && run("block 2 67 0").contains("AIR"));
        assertTrue(run("block 4 66 0").contains("CACTUS") && run("block 4 67 0").contains("AIR"));
        assertTrue(run("block 6 75 0").contains("BAMBOO") && run("block 6 76 0").contains("AIR"));
        assertTrue(run("block 8 64 0").contains("MELON"), "a melon grows next to its stem");
        assertTrue(run("block 8 64 1").contains("ATTACHED_MELON_STEM"));
        // The pumpkin stood on stone, so it does not come back, yet its entry still leaves the
        // queue.
        assertTrue(run("block 10 64 0").contains("AIR"), "a pumpkin does not grow on stone");
        assertTrue(AutoGrow.getData().isEmpty());
    }
}
