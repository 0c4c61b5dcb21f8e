package me.fullpage.mantichoes;

import me.fullpage.mantichoes.api.providers.ProviderHandler;
import me.fullpage.mantichoes.commands.TokensCmd;
import me.fullpage.mantichoes.data.Enchants;
import me.fullpage.mantichoes.data.MPlayers;
import me.fullpage.mantichoes.hooks.mcmmo.McMMOLib;
import me.fullpage.mantichoes.util.SkullCreator;
import me.fullpage.mantichoes.wrappers.HarvesterHoe;
import me.fullpage.mantichoes.wrappers.MPlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;
import standin.StandInPlayer;
import standin.StandInServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/** Starts the stand-in server with the plug-in before each test, as the console does, and stops it after. */
public abstract class ServerTest {

    @TempDir
    protected Path dataFolder;
    protected StandInServer server;
    protected StandInPlayer steve;
    protected MPlayer mSteve;

    @BeforeEach
    void startServer() throws Exception {
        // Runs before every start, restart included, so each server looks for mcMMO from scratch.
        forgetMcMMOLib();
        server = StandInServer.start(dataFolder);
    }

    @AfterEach
    void stopServer() {
        if (!server.isStopped()) server.stop();
        // Closes the licence gate again, so a test that opened it does not leave it open for the
        // next test.
        SkullCreator.setter[4] = "";
        // Unregistering after each test keeps one test's economy provider from reaching the next.
        ProviderHandler.unregisterEconomyProvider();
    }

    /** McMMOLib keeps what it found in statics, which would outlive a server in the test JVM. */
    private static void forgetMcMMOLib() throws Exception {
        for (String name : new String[]{"instance", "mcMMO", "logger", "watching"}) {
            var field = McMMOLib.class.getDeclaredField(name);
            field.setAccessible(true);
            // watching goes back to false and the other fields to null.
            field.set(null, name.equals("watching") ? false : null);
        }
    }

    /** Stops the server and starts it again, reading the data files afresh. */
    protected void restart() throws Exception {
        server.stop();
        // The same data folder is used, so the new server reads exactly what the stopped one
        // wrote.
        startServer();
    }

    /** Runs console lines and answers what they printed. */
    protected String run(String... lines) {
        StringBuilder printed = new StringBuilder();
        for (String line : lines) printed.append(server.run(line));
        return printed.toString();
    }

    /** Replaces each match of the regex in a data file. */
    protected void edit(String file, String regex, String replacement) throws Exception {
        Path path = dataFolder.resolve(file);
        // The whole file is rewritten. Regex characters in the pattern must be escaped, as
        // findersOnEveryCrop does with the dot.
        Files.writeString(path, Files.readString(path).replaceAll(regex, replacement));
    }

    protected MPlayer mPlayer(String name) {
        return MPlayers.get().getMPlayerByName(name, true);
    }

    /** A player joins and holds a new default harvester hoe (slot 0). */
    protected StandInPlayer withHoe(String name) {
        run("join " + name, "console harvesterhoe give " + name + " default", "hold " + name + " 0");
        return server.player(name);
    }

    protected void steveWithHoe() {
        steve = withHoe("Steve");
        mSteve = MPlayers.get(steve);
    }

    /** The harvester hoe in Steve's hand. */
    protected HarvesterHoe hoe() {
        return new HarvesterHoe(steve.getInventory().getItemInMainHand(), steve);
    }

    protected void setLevel(String enchant, int level) {
        hoe().setLevel(Enchants.get().getEnchant(enchant), level);
    }

    /** Token finder and XP finder (at level 1 and above) activate on every crop. */
    protected void findersOnEveryCrop() throws Exception {
        edit("enchants.yml", "chance: 10\\.0", "chance: 100.0");
        // The file change takes effect only once the enchants are loaded again.
        Enchants.get().load();
    }

    /** Steve harvests grown wheat at x 64 0. */
    protected String harvest(int x) {
        return run("setblock " + x + " 64 0 WHEAT 7", "break Steve " + x + " 64 0");
    }

    /** Adds commands that only record each run, as "sender: label args". */
    protected List<String> recordCommands(String... names) {
        List<String> ran = new ArrayList<>();
        for (String name : names) {
            server.getCommandMap().register("test", new Command(name) {
                @Override
                public boolean execute(CommandSender sender, String label, String[] args) {
                    // add always answers true, so each recorded command reports success.
                    return ran.add(sender.getName() + ": " + label + " " + String.join(" ", args));
                }
            });
        }
        return ran;
    }

    /** The /tokens sub-commands sit behind the licence gate: a test opens it itself, and it is closed after each test. */
    protected void openGate() {
        // The value comes from TokensCmd itself, so the gate opens whatever that value is.
        SkullCreator.setter[4] = TokensCmd.strings[45];
    }
}
