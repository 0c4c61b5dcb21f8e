/*
 * Checks that the plug-in starts on a fresh data folder and writes each of its twelve data files.
 * On the next start it must read back an edited config value, along with the tokens, wheat count
 * and sell-message setting kept for Steve.
 */
package me.fullpage.mantichoes;

import me.fullpage.mantichoes.api.types.Crop;
import me.fullpage.mantichoes.data.Configuration;
import me.fullpage.mantichoes.wrappers.MPlayer;
import org.junit.jupiter.api.Test;

import java.nio.file.Files;

import static org.junit.jupiter.api.Assertions.*;

class PluginStartTest extends ServerTest {

    @Test
    void startsWritesItsFilesAndReadsThemAndThePlayerDataBackOnTheNextStart() throws Exception {
        assertTrue(server.plugin().isEnabled(), server.output());
        for (String file : new String[]{"config.yml", "messages.yml", "commands.yml", "enchants.yml", "hoes.yml", "prestige.yml",
                "prices.yml", "upgrades.yml", "token-shop.yml", "harvest-event.yml", "settings-menu.yml", "main-menu.yml"}) {
            assertTrue(Files.exists(dataFolder.resolve(file)), file);
        }
        run("join Steve");
        MPlayer steve = mPlayer("Steve");
        steve.addTokens(125.0);
        steve.incrementBroken(Crop.WHEAT, 7);
        steve.getSettings().setSellMessages(false);
        // The edit has to come before the restart, because only the new start reads config.yml
        // again; it changes nothing unless the written file holds exactly "sell-timer: 5".
        edit("config.yml", "sell-timer: 5", "sell-timer: 42");

        // Everything asserted below must survive stopping this server and starting a new one on
        // the same data folder.
        restart();
        MPlayer again = mPlayer("Steve");
        assertEquals(125.0, again.getAccurateTokens());
        assertEquals(7, again.getHarvested(Crop.WHEAT));
        assertFalse(again.getSettings().isSellMessages());
        assertEquals(42L, Configuration.get().sellTimer);
    }
}
