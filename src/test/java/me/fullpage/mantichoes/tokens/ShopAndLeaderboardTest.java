/*
 * Covers the token leaderboard, the token shop, the crops command with its reset and tab
 * completion, the crop leaderboard, and the move of a legacy JSON shop file. The tests set
 * balances and harvest counts directly on player data through mPlayer, then check the chat,
 * console and menu output that run returns. Configuration flags are changed in place partway
 * through a test to switch features off or to narrow what the leaderboard counts.
 */
package me.fullpage.mantichoes.tokens;

import me.fullpage.mantichoes.ServerTest;
import me.fullpage.mantichoes.api.types.Crop;
import me.fullpage.mantichoes.data.Configuration;
import org.junit.jupiter.api.Test;

import java.nio.file.Files;
import java.util.List;
import java.util.regex.Pattern;

import static org.junit.jupiter.api.Assertions.*;

class ShopAndLeaderboardTest extends ServerTest {

    @Test
    void tokenTopInChatPagesOrTheMenu() {
        // The ranking is by balance, highest first: Alex 1,250.5, Herobrine 40, Steve 5. A
        // fractional balance keeps its decimal and gets a thousands separator.
        run("join Steve", "join Alex", "join Herobrine");
        mPlayer("Steve").addTokens(5.0);
        mPlayer("Alex").addTokens(1250.5);
        mPlayer("Herobrine").addTokens(40.0);
        String out = run("console tokentop 1");
        assertTrue(Pattern.compile("(?s)Top Tokens §7\\(page 1/1\\).*#1 §fAlex §8- §e1,250\\.5 tokens.*#2 §fHerobrine.*#3 §fSteve").matcher(out).find(), out);

        // From a player the same ranking opens as a menu of heads, with the balance in each head's
        // lore.
        out = run("cmd Steve /tokentop", "menu Steve");
        assertTrue(out.contains("PLAYER_HEAD x1 name=\"§a#1 §fAlex\" lore=[§7Tokens: §e1,250.5]"), out);
    }

    @Test
    void tokenShopSellsForTokensAndRunsItsCommands() {
        // ran collects the commands dispatched under the crate label, so the test can check what a
        // purchase ran.
        List<String> ran = recordCommands("crate");
        run("join Steve");
        mPlayer("Steve").addTokens(25.0);
        String out = run("cmd Steve /tokenshop", "menu Steve");
        assertTrue(out.contains("slot 2: TRIPWIRE_HOOK x1 name=\"§b§lVote Crate Key\" lore=[§7A key for the vote crate. | §7Price: §e10 §7tokens"), out);
        assertTrue(out.contains("lore=[§7You have §e25 §7tokens.]"), out);

        // The key in slot 2 costs 10 (25 down to 15), and its command runs as the console with the
        // buyer's name filled in.
        out = run("click Steve 2");
        assertTrue(out.contains("[Steve] chat: §8[§aManticHoes§8] §7You bought §b§lVote Crate Key §7for §e10 §7tokens."), out);
        assertEquals(List.of("CONSOLE: crate key give Steve vote 1"), ran);
        assertEquals(15.0, mPlayer("Steve").getAccurateTokens());
        // Slot 22 shows the balance and has no price, so clicking it charges nothing.
        run("click Steve 22");
        assertEquals(15.0, mPlayer("Steve").getAccurateTokens(), "the balance item has no price");

        Configuration.get().enableShop = false;
        // The menu is closed first so that an earlier menu cannot satisfy the check. Then the shop
        // is disabled, and after that the PlayerPoints provider is set; neither state lets
        // /tokenshop open the Token Shop.
        assertFalse(run("close Steve", "cmd Steve /tokenshop", "menu Steve").contains("Token Shop"));
        Configuration.get().enableShop = true;
        Configuration.get().economyProvider = "PlayerPoints";
        assertFalse(run("cmd Steve /tokenshop", "menu Steve").contains("Token Shop"));
    }

    @Test
    void cropsOfSelfAndOthersTheirResetAndTabCompletion() {
        run("join Steve", "join Alex");
        mPlayer("Steve").incrementBroken(Crop.WHEAT, 12);
        mPlayer("Alex").incrementBroken(Crop.CARROT, 1500);
        // Steve's 12 wheat is his own total, and Alex's 1,500 carrots appear with a thousands
        // separator.
        assertTrue(run("cmd Steve /crops").contains("[Steve] chat: §8[§aManticHoes§8] §7You have harvested §a12 §7crops."));
        assertTrue(run("cmd Steve /crops alex").contains("§aAlex §7has harvested §a1,500 §7crops."));
        assertTrue(run("console crops").contains("§cThe console must name a player"));
        assertTrue(run("cmd Steve /crops top", "menu Steve", "close Steve").contains("Menu \"§8Top Harvesters\""));
        // Without the reset permission, "reset" is not offered, but player names still are.
        assertEquals("Completions: []\n", run("tab Steve /crops re"));
        assertEquals("Completions: [Alex]\n", run("tab Steve /crops A"));

        // Once the permission is granted, "reset" completes, and the argument after it completes
        // to player names.
        run("grant Steve mantichoes.crops.reset");
        assertEquals("Completions: [reset]\n", run("tab Steve /crops re"));
        assertEquals("Completions: [Alex]\n", run("tab Steve /crops reset Al"));
        assertTrue(run("cmd Steve /crops reset").contains("§cPlease specify a player."));
        // Resetting Alex clears only Alex (Steve keeps 12), while "all" clears every player.
        assertTrue(run("cmd Steve /crops reset Alex").contains("§7The crops harvested of §aAlex§7 were reset."));
        assertEquals(0, mPlayer("Alex").getTotalHarvested());
        assertEquals(12, mPlayer("Steve").getTotalHarvested());
        assertTrue(run("cmd Steve /crops reset all").contains("§7The crops harvested of every player were reset."));
        assertEquals(0, mPlayer("Steve").getTotalHarvested());
    }

    @Test
    void cropTopSortsByTheCountItShows() {
        run("join Steve", "join Alex");
        // Only WHEAT is tracked, so Steve's 50 carrots are ignored and he ranks with 5 behind
        // Alex's 10; his total of 55 would have put him first.
        Configuration.get().blocksToTrackOnLeaderboard = List.of("WHEAT");
        mPlayer("Steve").incrementBroken(Crop.CARROT, 50);
        mPlayer("Steve").incrementBroken(Crop.WHEAT, 5);
        mPlayer("Alex").incrementBroken(Crop.WHEAT, 10);
        String out = run("console croptop");
        assertTrue(Pattern.compile("(?s)Top Harvesters.*#1 §fAlex §8- §a10 crops.*#2 §fSteve §8- §a5 crops").matcher(out).find(), out);
        assertTrue(run("cmd Steve /croptop", "menu Steve").contains("name=\"§a#1 §fAlex\" lore=[§7Crops harvested: §a10]"));
    }

    @Test
    void theLegacyJsonShopMovesIntoTheYamlFileAndTheBackups() throws Exception {
        // The legacy shop has one item with key "a" in a one-slot layout, priced at 3 tokens.
        Files.writeString(dataFolder.resolve("tokenshop.json"), "{\"title\": \"&cOld Shop\", \"layout\": [\"a\"], \"tokenItems\": "
                + "[{\"displayName\": \"&fStone\", \"material\": \"STONE\", \"key\": \"a\", \"price\": 3.0, \"commands\": []}]}");
        restart();

        // After the restart, the JSON file has been moved to backups and its content now lives in
        // token-shop.yml. The shop opens with the old title, its & codes turned into §, and the
        // item sits in slot 0.
        assertFalse(Files.exists(dataFolder.resolve("tokenshop.json")));
        assertTrue(Files.exists(dataFolder.resolve("backups/tokenshop.json")));
        assertTrue(Files.readString(dataFolder.resolve("token-shop.yml")).contains("&cOld Shop"));
        assertTrue(server.output().contains("Moved the settings of tokenshop.json into token-shop.yml"));
        String out = run("join Steve", "cmd Steve /tokenshop", "menu Steve");
        assertTrue(out.contains("Menu \"§cOld Shop\"") && out.contains("slot 0: STONE x1 name=\"§fStone\""), out);
    }
}
