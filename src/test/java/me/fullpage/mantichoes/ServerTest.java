package me.fullpage.mantichoes;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;
import standin.StandInServer;

import java.nio.file.Path;

/** Starts the stand-in server with the plug-in before each test, as the console does, and stops it after. */
public abstract class ServerTest {

    @TempDir
    protected Path dataFolder;
    protected StandInServer server;

    @BeforeEach
    void startServer() {
        server = StandInServer.start(dataFolder);
    }

    @AfterEach
    void stopServer() {
        if (!server.isStopped()) server.stop();
    }

    /** Runs console lines and answers what they printed. */
    protected String run(String... lines) {
        StringBuilder printed = new StringBuilder();
        for (String line : lines) printed.append(server.run(line));
        return printed.toString();
    }
}
