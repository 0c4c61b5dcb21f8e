package me.fullpage.mantichoes.harvest;

import me.fullpage.mantichoes.ServerTest;
import me.fullpage.mantichoes.api.types.Crop;
import me.fullpage.mantichoes.data.AutoGrow;
import me.fullpage.mantichoes.data.Configuration;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class AutoGrowTest extends ServerTest {

    @AfterEach
    void clearQueue() {
        AutoGrow.getData().clear();
    }

    private void store(int x, int y, int z, Crop crop, boolean stem) {
        if (stem) AutoGrow.storeStemData(server.block(x, y, z).getLocation(), crop);
        else AutoGrow.storeCropData(server.block(x, y, z).getLocation(), crop);
    }

    @Test
    void harvestedCropsGrowBackAfterTheAutoGrowTime() {
        Configuration.get().enableAutoGrow = true;
        Configuration.get().autoGrowTime = 0;
        run("join Steve", "console harvesterhoe give Steve default", "hold Steve 0", "setblock 0 64 0 WHEAT 7",
                "setblock 2 64 0 SUGAR_CANE", "setblock 2 65 0 SUGAR_CANE", "setblock 2 66 0 SUGAR_CANE",
                "setblock 4 63 0 DIRT", "setblock 4 64 0 MELON", "setblock 4 64 1 MELON_STEM 7");
        run("break Steve 0 64 0", "break Steve 2 65 0", "break Steve 4 64 0");
        assertTrue(run("block 0 64 0").contains("WHEAT age 0/7") && run("block 2 65 0").contains("AIR") && run("block 4 64 0").contains("AIR"));
        run("tick 20");
        assertTrue(run("block 0 64 0").contains("WHEAT age 7/7"));
        assertTrue(run("block 2 66 0").contains("SUGAR_CANE"));
        assertTrue(run("block 4 64 0").contains("MELON"));
    }

    @Test
    void storedCropsGrowBackAfterTheAutoGrowTimeOnlyWhileEnabled() {
        run("setblock 0 64 0 WHEAT 0", "setblock 2 64 0 SUGAR_CANE", "setblock 4 64 0 CACTUS", "setblock 6 64 0 BAMBOO",
                "setblock 1 64 1 MELON_STEM 7", "setblock 1 63 2 DIRT", "setblock 3 64 1 PUMPKIN_STEM 7", "setblock 3 63 2 FARMLAND");
        store(0, 64, 0, Crop.WHEAT, false);
        store(2, 64, 0, Crop.SUGAR_CANE, false);
        store(4, 64, 0, Crop.CACTUS, false);
        store(6, 64, 0, Crop.BAMBOO, false);
        store(1, 64, 2, Crop.MELON, true);
        store(3, 64, 2, Crop.PUMPKIN, true);
        run("tick 20");
        assertTrue(run("block 0 64 0").contains("WHEAT age 0/7"), "auto-grow is off by default");

        Configuration.get().enableAutoGrow = true;
        run("tick 20");
        assertTrue(run("block 0 64 0").contains("WHEAT age 0/7"), "not yet: autoGrowTime");
        assertEquals(6, AutoGrow.getData().size());

        Configuration.get().autoGrowTime = 0;
        run("tick 20");
        assertTrue(run("block 0 64 0").contains("WHEAT age 7/7"));
        assertTrue(run("block 2 66 0").contains("SUGAR_CANE") && run("block 2 67 0").contains("AIR"));
        assertTrue(run("block 4 66 0").contains("CACTUS") && run("block 4 67 0").contains("AIR"));
        assertTrue(run("block 6 75 0").contains("BAMBOO") && run("block 6 76 0").contains("AIR"));
        assertTrue(run("block 1 64 2").contains("MELON"), "a melon grows next to its stem");
        assertTrue(run("block 1 64 1").contains("ATTACHED_MELON_STEM"));
        assertTrue(run("block 3 64 2").contains("AIR"), "a pumpkin only grows on dirt");
        assertTrue(AutoGrow.getData().isEmpty());
    }
}
