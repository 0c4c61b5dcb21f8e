// Stand-in server part (standin): the console of the stand-in server, reading verbs from standard input.
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

/** Starts the stand-in server (data folder: args[0], default plugins/ManticHoes) and runs each line of standard input as a verb. */
public final class Console {
    private Console() {}

    public static void main(String[] args) throws IOException {
        Path dataFolder = Path.of(args.length > 0 && !args[0].isBlank() ? args[0] : "plugins/ManticHoes");
        StandInServer server = StandInServer.start(dataFolder, System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while (!server.isStopped() && (line = in.readLine()) != null) {
            server.run(line);
        }
        server.stop();
    }
}
