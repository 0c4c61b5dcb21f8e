/*
 * Exercises the /tokens command and its sub-commands: help filtered by sender and permission,
 * balance, pay, give, remove, set, reset, the two-step resetall, and the shop and top shortcuts.
 * Each test joins players through run, grants permissions where needed, and checks both the
 * sender's and the target's chat lines along with the balances stored for each player. The final
 * test gathers the refusals for unknown players, bad amounts, missing tokens and missing
 * permissions.
 */
package me.fullpage.mantichoes.tokens;

import me.fullpage.mantichoes.ServerTest;
import me.fullpage.mantichoes.api.types.Crop;
import me.fullpage.mantichoes.commands.TokensCmd;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class TokensCmdTest extends ServerTest {

    @Test
    void helpShowsTheLinesTheSenderMayUse() {
        // A plain player sees the balance and shop lines but not pay or give; granting the pay
        // permission adds the pay line.
        String steveHelp = run("join Steve", "cmd Steve /tokens");
        assertTrue(steveHelp.contains("[Steve] chat: §a/tokens balance §7- your tokens"), steveHelp);
        assertTrue(steveHelp.contains("/tokens shop"), steveHelp);
        assertFalse(steveHelp.contains("/tokens pay") || steveHelp.contains("/tokens give"), steveHelp);
        assertTrue(run("grant Steve mantichoes.tokens.pay", "cmd Steve /tokens").contains("/tokens pay"));

        // The console sees the admin lines such as give and resetall, but not the lines meant for
        // a player, like shop, pay or its own balance.
        String consoleHelp = run("console tokens");
        assertTrue(consoleHelp.contains("/tokens give") && consoleHelp.contains("/tokens resetall"), consoleHelp);
        assertFalse(consoleHelp.contains("- your tokens") || consoleHelp.contains("/tokens shop") || consoleHelp.contains("/tokens pay"), consoleHelp);
    }

    @Test
    void balancePayGiveRemoveSetResetShopAndTop() {
        openGate();
        run("join Steve", "join Alex", "grant Steve mantichoes.tokens.pay");
        // Both the console and the receiver get a message, and the giver is named as CONSOLE.
        String out = run("console tokens give Steve 50");
        assertTrue(out.contains("[Console] chat: §8[§aManticHoes§8] §7You gave §aSteve §e50 §7tokens."), out);
        assertTrue(out.contains("[Steve] chat: §8[§aManticHoes§8] §7You were given §e50 §7tokens by §aCONSOLE§7."), out);

        // Paying 20 out of Steve's 50 leaves him 30 and gives Alex 20; "bal" works the same as
        // "balance".
        out = run("cmd Steve /tokens pay Alex 20");
        assertTrue(out.contains("[Steve] chat: §8[§aManticHoes§8] §7You paid §aAlex §e20 §7tokens."), out);
        assertTrue(out.contains("[Alex] chat: §8[§aManticHoes§8] §aSteve §7paid you §e20 §7tokens."), out);
        assertTrue(run("cmd Steve /tokens bal").contains("§7You have §e30 §7tokens."));
        assertTrue(run("cmd Steve /tokens balance Alex").contains("§aAlex §7has §e20 §7tokens."));

        // Removing 5 from Alex's 20 leaves 15.
        out = run("console tokens remove Alex 5");
        assertTrue(out.contains("§7Took §e5 §7tokens from §aAlex§7."), out);
        assertTrue(out.contains("[Alex] chat: §8[§aManticHoes§8] §e5 §7tokens were taken from you by §aCONSOLE§7."), out);
        assertEquals(15.0, mPlayer("Alex").getAccurateTokens());

        // set replaces the balance with 100, then reset brings it to 0; the target is told each
        // time.
        out = run("console tokens set Alex 100");
        assertTrue(out.contains("§7Set the tokens of §aAlex §7to §e100§7.") && out.contains("[Alex] chat: §8[§aManticHoes§8] §7Your tokens were set to §e100§7."), out);
        out = run("console tokens reset Alex");
        assertTrue(out.contains("[Console] chat: §7The tokens of §aAlex§7 were reset.") && out.contains("§7Your tokens were reset."), out);
        assertEquals(0.0, mPlayer("Alex").getAccurateTokens());

        assertTrue(run("cmd Steve /tokens shop", "menu Steve").contains("Menu \"§8Token Shop\""));
        // The menu is closed between the two checks so that the Top Tokens check cannot match the
        // shop menu.
        assertTrue(run("close Steve", "cmd Steve /tokens top", "menu Steve").contains("Menu \"§8Top Tokens\""));
    }

    @Test
    void resetAllAsksAgainThenWipesEveryPlayer() {
        run("join Steve", "join Alex", "grant Steve mantichoes.tokens.resetall");
        mPlayer("Alex").addTokens(40.0);
        mPlayer("Alex").incrementBroken(Crop.WHEAT, 9);

        // The first resetall only asks for confirmation and changes nothing.
        assertTrue(run("cmd Steve /tokens resetall").contains("Run the command again within 10 seconds to confirm."));
        assertEquals(40.0, mPlayer("Alex").getAccurateTokens());
        // The map holds each player's request time in milliseconds; backdating it by 11 seconds,
        // past the 10-second window, makes the next call ask again instead of confirming.
        TokensCmd.getResetAllMap().put(server.player("Steve"), System.currentTimeMillis() - 11_000);
        assertTrue(run("cmd Steve /tokens resetall").contains("Run the command again"), "an old request asks again");

        // A repeat within the window wipes both tokens and harvest counts for every player.
        assertTrue(run("cmd Steve /tokens resetall").contains("§aThe data of every player has been reset."));
        assertEquals(0.0, mPlayer("Alex").getAccurateTokens());
        assertEquals(0, mPlayer("Alex").getTotalHarvested());
    }

    @Test
    void errorPaths() {
        openGate();
        run("join Steve", "join Alex", "grant Steve mantichoes.tokens.pay");
        // The same message is used for an unknown player by both the tokens and crops commands.
        String invalidPlayer = "§cThat player could not be found.";
        // unknown player
        assertTrue(run("console tokens give Nobody 5").contains(invalidPlayer));
        assertTrue(run("cmd Steve /tokens pay Nobody 5").contains(invalidPlayer));
        assertTrue(run("console tokens balance Nobody").contains(invalidPlayer));
        assertTrue(run("console crops Nobody").contains(invalidPlayer));
        // bad amount
        assertTrue(run("console tokens give Steve lots").contains("§cThat is not a valid amount."));
        assertTrue(run("console tokens set Steve -3").contains("§cThat is not a valid amount."));
        assertEquals(0.0, mPlayer("Steve").getAccurateTokens());
        // not enough tokens: paying, and buying in the token shop
        assertTrue(run("cmd Steve /tokens pay Alex 12.5").contains("§cYou do not have enough tokens, you need §e12.5§c."));
        assertTrue(run("cmd Steve /tokenshop", "click Steve 2").contains("you need §e10§c."));
        assertEquals(0.0, mPlayer("Alex").getAccurateTokens());
        // missing permission: the help instead, or no such sub-command
        String out = run("close Steve", "cmd Alex /tokens give Alex 100");
        assertTrue(out.contains("§a§lTokens") && !out.contains("You gave"), out);
        assertTrue(run("cmd Alex /tokens pay Steve 1").contains("§a§lTokens"));
        assertTrue(run("cmd Alex /tokens resetall").contains("§cYou do not have permission to do that."));
        assertTrue(run("cmd Alex /crops reset Steve").contains(invalidPlayer));
        assertEquals(0.0, mPlayer("Alex").getAccurateTokens());
    }
}
