/*
 * Checks that tokens earned and spent go through whichever economy plug-in config.yml names, and
 * that a provider registered at runtime through ProviderHandler takes its place until it is
 * unregistered. The first test loops over eight provider settings; for each it rewrites the
 * config, restarts, earns three tokens with token finder, spends two on an upgrade and reads the
 * plug-in's own record of the result. It then disables that plug-in and checks that the balance
 * reads zero and a purchase fails. The two helpers set up the hoe and drive the upgrade menu,
 * sharing Steve and his hoe through ServerTest.
 */
package me.fullpage.mantichoes.hooks;

import me.fullpage.mantichoes.ServerTest;
import me.fullpage.mantichoes.api.providers.ProviderHandler;
import me.fullpage.mantichoes.economy.PlayerPointsProvider;
import org.junit.jupiter.api.Test;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.jupiter.api.Assertions.*;

class EconomyProviderTest extends ServerTest {

    @Test
    void tokensEarnedAndSpentGoToTheConfiguredPluginWhichAnswersNothingWhileDisabled() throws Exception {
        String[][] cases = { // economy-provider, its plug-in, the verb showing its balances, what it shows after 3 earned and 2 spent
                {"Vault", "Vault", "balances", "Vault: {main=1.0}"},
                {"Vault:gems", "Vault", "balances", "Vault: {gems=1.0, main=0.0}"},
                {"PlayerPoints", "PlayerPoints", "records", "PlayerPoints: points 1"},
                {"EcoBits:crystals", "EcoBits", "records", "EcoBits: crystals 1.0 tokens 0"},
                {"SuperMobCoins", "SuperMobCoins", "records", "SuperMobCoins: mob coins 1"},
                {"ManticSwords", "ManticSwords", "balances", "ManticSwords: {main=1.0}"},
                {"ManticRods", "ManticRods", "balances", "ManticRods: {main=1.0}"},
                {"MiningEconomy", "MiningEconomy", "balances", "MiningEconomy: {main=1.0}"}};
        // In "$12$20" Java reads $1 followed by the digit 2, since only two groups exist, so the
        // base cost becomes 2 and the added cost per level 0, and each upgrade below costs 2
        // tokens.
        edit("upgrades.yml", "(enchant: token_finder\n  base-cost: )\\d+(\n  additional-cost-per-level: )\\d+", "$12$20"); // 2 tokens a level
        for (String[] c : cases) {
            edit("config.yml", "economy-provider: .*", "economy-provider: " + c[0]);
            restart();
            steveWithTokenFinder();
            harvest(0);
            harvest(1);
            harvest(2);
            // Token finder at level 1 gives one token per crop, so three harvests give 3.0.
            assertEquals(3.0, mSteve.getAccurateTokens(), c[0]);
            assertTrue(buyTokenFinder().contains("§7You upgraded"), c[0]);
            assertTrue(run(c[2] + " Steve").contains(c[3]), c[0]);
            // 3 earned minus 2 spent leaves 1.0, the value each provider's record in the table
            // shows.
            assertEquals(1.0, mSteve.getAccurateTokens(), c[0]);

            run("plugin " + c[1] + " disable");
            harvest(3);
            // With its plug-in off the provider answers a balance of 0, and this harvest's token
            // is not credited either.
            assertEquals(0.0, mSteve.getAccurateTokens(), c[0]);
            mSteve.addTokens(5.0); // goes nowhere while the plug-in is off
            assertTrue(buyTokenFinder().contains("§cYou do not have enough tokens, you need §e2§c."), c[0]);
        }

        // EcoBits with no currency after a colon is not accepted, so a warning is logged and
        // tokens fall back to the internal store, where one harvest gives 1.0.
        edit("config.yml", "economy-provider: .*", "economy-provider: EcoBits");
        restart();
        assertTrue(server.output().contains("[WARNING] [ManticHoes] Unknown economy provider EcoBits, using the internal tokens"), server.output());
        steveWithTokenFinder();
        harvest(0);
        assertEquals(1.0, mSteve.getAccurateTokens());
    }

    /** Steve joins and holds a new default hoe whose token finder gives a token a crop. */
    private void steveWithTokenFinder() throws Exception {
        steveWithHoe();
        findersOnEveryCrop();
        setLevel("token_finder", 1);
    }

    /** Steve buys the next level of his hoe's token finder in the upgrade menu; answers what he was told. */
    private String buyTokenFinder() {
        // Finds the Token Finder item by its display name, so the test does not depend on where
        // the menu places it.
        Matcher slot = Pattern.compile("slot (\\d+): \\w+ x1 name=\"§e§lToken Finder\"").matcher(run("cmd Steve /upgrade", "menu Steve"));
        assertTrue(slot.find());
        return run("click Steve " + slot.group(1), "close Steve");
    }

    @Test
    void aProviderRegisteredByAnotherPluginTakesThePlaceOfTheConfiguredOne() throws Exception {
        edit("config.yml", "economy-provider: .*", "economy-provider: Vault");
        edit("hoes.yml", "(    - '&7Prestige: &e\\{prestige}')", "$1\n    - '&7Tokens: &e{tokens}'");
        restart();
        steveWithTokenFinder();
        // Registered after the Vault-based setup, PlayerPoints receives the next two tokens while
        // Vault's main balance stays 0.0.
        ProviderHandler.registerEconomyProvider(new PlayerPointsProvider());
        harvest(0);
        harvest(1);
        assertEquals(2.0, mSteve.getAccurateTokens());
        assertTrue(run("inv Steve").contains("§7Tokens: §e2"), "the hoe's lore shows the balance");
        String out = run("records Steve", "balances Steve");
        assertTrue(out.contains("PlayerPoints: points 2") && out.contains("Vault: {main=0.0}"), out);

        // Unregistering goes back to the configured Vault, whose balance stays 0 until the next
        // harvest adds 1.
        ProviderHandler.unregisterEconomyProvider();
        assertEquals(0.0, mSteve.getAccurateTokens());
        harvest(2);
        assertTrue(run("balances Steve").contains("Vault: {main=1.0}"));
    }
}
