package me.fullpage.mantichoes;

import me.fullpage.mantichoes.api.types.Crop;
import me.fullpage.mantichoes.data.Configuration;
import me.fullpage.mantichoes.data.MPlayers;
import me.fullpage.mantichoes.wrappers.MPlayer;
import org.bukkit.Bukkit;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.StandInServer;

import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.*;

class PluginStartTest {

    @TempDir
    Path dataFolder;

    @Test
    void startsWritesItsFilesAndKeepsPlayerDataAcrossARestart() {
        StandInServer server = StandInServer.start(dataFolder);
        assertTrue(server.plugin().isEnabled(), server.output());
        for (String file : new String[]{"config.yml", "messages.yml", "commands.yml", "enchants.yml", "hoes.yml", "prestige.yml",
                "prices.yml", "upgrades.yml", "token-shop.yml", "harvest-event.yml", "settings-menu.yml", "main-menu.yml"}) {
            assertTrue(Files.exists(dataFolder.resolve(file)), file);
        }
        server.run("join Steve");
        MPlayer steve = MPlayers.get(Bukkit.getPlayer("Steve"));
        steve.addTokens(125.0);
        steve.incrementBroken(Crop.WHEAT, 7);
        steve.getSettings().setSellMessages(false);
        server.stop();

        server = StandInServer.start(dataFolder);
        MPlayer again = MPlayers.get().getMPlayerByName("Steve", true);
        assertEquals(125.0, again.getAccurateTokens());
        assertEquals(7, again.getHarvested(Crop.WHEAT));
        assertFalse(again.getSettings().isSellMessages());
        server.stop();
    }

    @Test
    void readsAnEditedConfigValueOnStart() throws Exception {
        StandInServer.start(dataFolder).stop();
        Path config = dataFolder.resolve("config.yml");
        Files.writeString(config, Files.readString(config).replace("sell-timer: 5", "sell-timer: 42"));

        StandInServer server = StandInServer.start(dataFolder);
        assertEquals(42L, Configuration.get().sellTimer);
        server.stop();
    }
}
