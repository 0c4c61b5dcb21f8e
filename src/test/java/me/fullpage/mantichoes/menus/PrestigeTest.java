/*
 * Checks prestiging: the menu refuses in a fixed order until each requirement is met, then takes
 * the money, tokens and experience it asked for and raises the prestige. Each refusal is checked
 * by meeting the requirement just named and clicking the prestige button at slot 15 again. The
 * second test checks the harvest payout multiplier and the refusals at the highest prestige,
 * without a held hoe, and with prestige disabled.
 */
package me.fullpage.mantichoes.menus;

import me.fullpage.mantichoes.ManticHoes;
import me.fullpage.mantichoes.ServerTest;
import me.fullpage.mantichoes.api.types.Crop;
import me.fullpage.mantichoes.data.Enchants;
import me.fullpage.mantichoes.data.HoePrestige;
import me.fullpage.mantichoes.wrappers.HoeEnchant;
import me.fullpage.manticlib.ManticLib;
import me.fullpage.manticlib.utils.Experience;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class PrestigeTest extends ServerTest {

    @Test
    void prestigingTakesWhatTheRequirementsAskAndEachUnmetOneIsRefused() throws Exception {
        steveWithHoe();
        // Raises the experience requirement from 0 to 100 so that the experience check below has
        // something to refuse.
        edit("prestige.yml", "xp: 0\\.0", "xp: 100.0");
        HoePrestige.get().load();
        assertTrue(run("cmd Steve /prestige", "menu Steve").contains("Menu \"§8Hoe Prestige\""));

        assertTrue(run("click Steve 15").contains("You must max every enchant on your hoe to prestige."));
        // Sets every enchant to its maximum level for Steve's current prestige, which passes the
        // first check.
        for (HoeEnchant enchant : Enchants.get().getEnchants()) hoe().setLevel(enchant, enchant.getMaxLevel(mSteve, hoe()));
        assertTrue(run("click Steve 15").contains("You need §a$100,000 §cto prestige."));
        ManticHoes.getInstance().giveMoney(steve, 100_000);
        assertTrue(run("click Steve 15").contains("You need §e5,000 §ctokens to prestige."));
        mSteve.addTokens(5000L);
        assertTrue(run("click Steve 15").contains("You need §b100 §cexperience to prestige."));
        steve.giveExp(100);
        assertTrue(run("click Steve 15").contains("You need to have harvested §a5,000 crops §cto prestige."));
        mSteve.incrementBroken(Crop.WHEAT, 5000);
        assertEquals(0, mSteve.getPrestige());

        String out = run("click Steve 15", "inv Steve", "menu Steve");
        assertTrue(out.contains("You reached prestige §e1§a!") && out.contains("You prestiged to §b1§7!"), out);
        assertTrue(out.contains("§7Prestige: §e1") && out.contains("name=\"§b§lPrestige 2\""), out);
        assertEquals(1, mSteve.getPrestige());
        // Money, tokens and experience all end at 0 because each requirement is taken in full.
        assertEquals(0, ManticLib.get().getVault().getBalance(steve));
        assertEquals(0, mSteve.getTokens());
        assertEquals(0, Experience.getExp(steve));
        // At prestige 1 the token finder's maximum level becomes 110.
        assertEquals(110, Enchants.get().getEnchant("token_finder").getMaxLevel(mSteve, hoe()));
    }

    @Test
    void thePrestigeMultipliersApplyToHarvestsAndThePrestigeMenuIsRefusedAsTheCodeSays() {
        steveWithHoe();
        setLevel("autosell", 1);
        // With autosell on, the harvest's value goes to money owed: 1.0 per wheat at prestige 0.
        hoe().toggleAutosell();
        harvest(0);
        assertEquals(1.0, mSteve.getMoneyOwed(), 1e-9);
        mSteve.setPrestige(1);
        harvest(0);
        // At prestige 1 the same harvest pays 1.05, so the amount owed is 1.0 + 1.05.
        assertEquals(1.0 + 1.05, mSteve.getMoneyOwed(), 1e-9);

        mSteve.setPrestige(10);
        // Prestige 10 counts as the highest.
        assertTrue(run("cmd Steve /prestige", "click Steve 15").contains("You are already at the highest prestige."));
        // Slot 1 holds no harvester hoe, so /prestige is refused.
        assertTrue(run("close Steve", "hold Steve 1", "cmd Steve /prestige").contains("You must be holding a harvester hoe."));
        HoePrestige.get().enabled = false;
        assertTrue(run("hold Steve 0", "cmd Steve /prestige").contains("Prestige is disabled on this server."));
    }
}
