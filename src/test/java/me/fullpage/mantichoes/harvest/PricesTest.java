/*
 * Checks the start-up migration of a legacy prices.json into prices.yml: crop keys in any case or
 * with a data suffix are read into the override prices, the JSON is moved into a backups folder,
 * and each outcome is logged. Each scenario writes files into the data folder and calls restart so
 * the plugin loads them again. Later steps check that backups are numbered rather than
 * overwritten, and that a file which cannot be read or backed up stays where it is.
 */
package me.fullpage.mantichoes.harvest;

import me.fullpage.mantichoes.ServerTest;
import me.fullpage.mantichoes.api.types.Crop;
import me.fullpage.mantichoes.data.OverridePrices;
import org.bukkit.Material;
import org.junit.jupiter.api.Test;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class PricesTest extends ServerTest {

    @Test
    void theLegacyJsonPricesAreMigratedOnStart() throws Exception {
        Path json = dataFolder.resolve("prices.json");
        // Lower-case "wheat" and "CARROTS:0" both have to resolve, to WHEAT and to CARROT with
        // data 0, as the assertions below read back.
        Files.writeString(json, "{\"prices\": {\"wheat\": 2.5, \"CARROTS:0\": 3}, \"shopGuiPlusRedirects\": {\"A\": \"B\"}}");
        // DIRT is not a crop, so only melon survives as a ShopGUIPlus id, keyed as Crop.MELON,
        // while DIRT is logged as unknown.
        Files.writeString(dataFolder.resolve("prices.yml"), "shop-gui-plus-ids:\n  DIRT: '2'\n  melon: '3'\n");
        restart();
        assertEquals(2.5, OverridePrices.get().getSellPrice(Material.WHEAT, 0));
        assertEquals(3.0, OverridePrices.get().getSellPrice(Material.CARROT, 0));
        assertEquals("B", OverridePrices.get().shopGuiPlusRedirects.get("A"));
        assertEquals(Map.of(Crop.MELON, "3"), OverridePrices.get().getCropShopGuiPlusIds());
        String yml = Files.readString(dataFolder.resolve("prices.yml"));
        assertTrue(yml.contains("WHEAT: 2.5") && yml.contains("CARROT: 3.0"), yml);
        assertFalse(Files.exists(json));
        assertTrue(Files.exists(dataFolder.resolve("backups/prices.json")));
        assertTrue(server.output().contains("Moved the prices of prices.json into prices.yml"), server.output());
        assertTrue(server.output().contains("Unknown crop in shop-gui-plus-ids: DIRT"));

        // a second migration keeps the first backup; an unreadable file is left as it is
        Files.writeString(json, "{\"prices\": {\"POTATO\": 4}}");
        restart();
        assertEquals(4.0, OverridePrices.get().getSellPrice(Material.POTATO, 0));
        try (var backups = Files.list(dataFolder.resolve("backups"))) {
            // The pattern matches prices.json and a numbered prices-N.json, so a count of 2 shows
            // the second backup did not overwrite the first.
            assertEquals(2, backups.filter(f -> f.getFileName().toString().matches("prices(-\\d+)?\\.json")).count());
        }
        // An empty file fails to parse, so it is reported and left in place instead of being
        // moved.
        Files.writeString(json, "");
        restart();
        assertTrue(server.output().contains("Could not read prices.json"), server.output());
        assertTrue(Files.exists(json));

        // a backup that cannot be made is told, not reported as done
        Files.writeString(json, "{\"prices\": {\"POTATO\": 5}}");
        // Moving the folder away and writing a plain file named backups leaves no folder the JSON
        // can be moved into.
        Files.move(dataFolder.resolve("backups"), dataFolder.resolve("old-backups"));
        Files.writeString(dataFolder.resolve("backups"), "");
        restart();
        assertTrue(server.output().contains("[WARNING] [ManticHoes] Could not move prices.json into the backups folder"), server.output());
        assertFalse(server.output().contains("Moved the prices"));
        assertTrue(Files.exists(json));
    }
}
