package me.fullpage.mantichoes.hooks;

import me.fullpage.mantichoes.ServerTest;
import me.fullpage.mantichoes.api.providers.ProviderHandler;
import me.fullpage.mantichoes.commands.TokensCmd;
import me.fullpage.mantichoes.data.Enchants;
import me.fullpage.mantichoes.data.MPlayers;
import me.fullpage.mantichoes.hooks.mcmmo.McMMOLib;
import me.fullpage.mantichoes.util.SkullCreator;
import me.fullpage.mantichoes.wrappers.HarvesterHoe;
import me.fullpage.mantichoes.wrappers.MPlayer;
import org.junit.jupiter.api.AfterEach;
import standin.StandInPlayer;
import standin.StandInServer;

import java.nio.file.Files;
import java.nio.file.Path;

/** The hooks' tests: a hoe for Steve, harvests, edits of the data files with a restart, and the statics the plug-in keeps put back after. */
abstract class HookTest extends ServerTest {

    protected StandInPlayer steve;
    protected MPlayer mSteve;

    /** Steve joins and holds a new default hoe (slot 0); with tokens, its token finder (level 1) gives a token a crop. */
    protected void steveWithHoe(boolean tokens) throws Exception {
        run("join Steve", "console harvesterhoe give Steve default", "hold Steve 0");
        steve = server.player("Steve");
        mSteve = MPlayers.get(steve);
        if (!tokens) return;
        edit("enchants.yml", "chance: 10.0\n    chance-per-upgrade: 0.5\n    tokens-per", "chance: 100.0\n    chance-per-upgrade: 0.5\n    tokens-per");
        Enchants.get().load();
        new HarvesterHoe(steve.getInventory().getItemInMainHand(), steve).setLevel(Enchants.get().getEnchant("token_finder"), 1);
    }

    /** Steve harvests grown wheat at x 64 0. */
    protected String harvest(int x) {
        return run("setblock " + x + " 64 0 WHEAT 7", "break Steve " + x + " 64 0");
    }

    protected void edit(String file, String regex, String replacement) throws Exception {
        Path path = dataFolder.resolve(file);
        Files.writeString(path, Files.readString(path).replaceAll(regex, replacement));
    }

    /** Stops the server and starts it again (reading the data files afresh), with McMMOLib started afresh too. */
    protected void restart() throws Exception {
        server.stop();
        forgetMcMMOLib();
        server = StandInServer.start(dataFolder);
    }

    /** McMMOLib keeps what it found in statics, which would outlive a server in the test JVM. */
    private static void forgetMcMMOLib() throws Exception {
        for (String name : new String[]{"instance", "mcMMO", "logger", "watching"}) {
            var field = McMMOLib.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, name.equals("watching") ? false : null);
        }
    }

    /** The /tokens sub-commands sit behind the licence gate: a test opens it itself. */
    protected void openGate() {
        SkullCreator.setter[4] = TokensCmd.strings[45];
    }

    @AfterEach
    void putStaticsBack() throws Exception {
        SkullCreator.setter[4] = "";
        ProviderHandler.unregisterEconomyProvider();
        forgetMcMMOLib();
    }
}
