/*
 * Drives the hoe upgrades menu through a simulated server, where each run call sends text commands
 * and returns the resulting chat, menu or inventory dump. The tests open the menu with /upgrade
 * while a hoe is held, buy levels by clicking slots, and check token balances, enchant levels and
 * the menu's lore. They also cover the refusals and the commands that a listener redirects to the
 * menu. State carries from step to step inside a test (tokens, the open menu, configuration
 * flags), so the order of the steps matters.
 */
package me.fullpage.mantichoes.menus;

import me.fullpage.mantichoes.ServerTest;
import me.fullpage.mantichoes.data.Configuration;
import me.fullpage.mantichoes.data.Enchants;
import me.fullpage.mantichoes.data.HarvesterHoes;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class UpgradesTest extends ServerTest {

    /**
     * Looks the enchant up by id in the Enchants registry and reads its level off the hoe returned
     * by hoe().
     */
    private int level(String enchant) {
        return hoe().getLevel(Enchants.get().getEnchant(enchant));
    }

    @Test
    void theUpgradesMenuShowsEachEnchantAndAClickBuysItsNextLevel() {
        steveWithHoe();
        mSteve.addTokens(5000L);
        String menu = run("cmd Steve /upgrade", "menu Steve");
        assertTrue(menu.contains("Menu \"§8Hoe Upgrades\""), menu);
        // At level 0 of 100 the bar has 20 grey segments, and the first level costs 1,000.
        assertTrue(menu.contains("slot 12: GOLD_NUGGET x1 name=\"§e§lToken Finder\" lore=[§7A chance to find tokens. | §7Level: §f0§7/§f100 | "
                + "§8[" + "§7|".repeat(20) + "§8] | §7Cost: §e1,000]"), menu);
        assertTrue(menu.contains("slot 39: SUNFLOWER x1 name=\"§e§lTokens\" lore=[§7You have §e5,000 §7tokens.]"), menu);

        // Slot 10 is Autosell, and its first level costs 1,000, so 5,000 tokens drop to 4,000.
        String out = run("click Steve 10", "inv Steve");
        assertTrue(out.contains("You upgraded §a§a§lAutosell §7to level §a1§7."), out);
        assertEquals(4000, mSteve.getTokens());
        assertEquals(1, level("autosell"));
        assertTrue(out.contains("§7Autosell: §aEnabled") && out.contains("§7Autosell §f1"), out);

        // The two clicks buy token finder levels 1 and 2 for 1,000 and then 1,250, leaving 4,000 -
        // 2,250 = 1,750; the menu then asks 1,500 for level 3.
        run("click Steve 12", "click Steve 12");
        assertEquals(2, level("token_finder"));
        assertEquals(4000 - 1000 - 1250, mSteve.getTokens());
        out = run("menu Steve");
        assertTrue(out.contains("§7Level: §f2§7/§f100 | §8[" + "§7|".repeat(20) + "§8] | §7Cost: §e1,500]"), out);

        // With player-based levels on, xp_finder is stored on the player rather than on the item,
        // yet level() still reads 1; token_finder, bought earlier, stays as an item tag.
        Configuration.get().playerBasedHoeLevels = true;
        run("click Steve 14");
        assertEquals(1, mSteve.getHoeLevel("xp_finder"));
        assertEquals(1, level("xp_finder"));
        out = run("inv Steve");
        assertTrue(out.contains("level_token_finder=2") && !out.contains("level_xp_finder"), out);
    }

    @Test
    void upgradesAreRefusedWithoutAHoeOrTheEnchantOrPrestigeOrTokensAndAtMax() throws Exception {
        steveWithHoe();
        // 1,500 tokens pay for Autosell (1,000), and the remaining 500 are too few for token
        // finder's 1,000.
        mSteve.addTokens(1500L);
        String out = run("hold Steve 1", "cmd Steve /upgrade");
        assertTrue(out.contains("You must be holding a harvester hoe."), out);

        run("hold Steve 0", "cmd Steve /upgrade");
        // Haste is removed after the menu is open, so clicking its slot is refused and the menu
        // closes.
        HarvesterHoes.get().getHoe("default").getEnchants().remove("haste");
        out = run("click Steve 30");
        assertTrue(out.contains("This enchant is not available on this hoe."), out);
        assertTrue(run("menu Steve").contains("no menu open"));

        edit("enchants.yml", "  speed:\n    enabled: true\n", "  speed:\n    enabled: true\n    required-prestige-level: 2\n");
        // Reloading makes the new prestige requirement for speed take effect before the menu is
        // reopened.
        Enchants.get().load();
        run("cmd Steve /upgrade");
        out = run("click Steve 32");
        assertTrue(out.contains("You need prestige §e2 §cfor this."), out);
        assertEquals(0, level("speed"));

        run("click Steve 10");
        assertEquals(500, mSteve.getTokens());
        // Autosell is at its maximum of 1, so a second click sends no chat and charges nothing,
        // and its lore shows a full green bar and MAX.
        out = run("click Steve 10");
        assertFalse(out.contains("chat:"), out);
        assertEquals(500, mSteve.getTokens());
        assertTrue(run("menu Steve").contains("§7Level: §f1§7/§f1 | §8[" + "§a|".repeat(20) + "§8] | §7Cost: §e§c§lMAX]"));

        out = run("click Steve 12");
        assertTrue(out.contains("You do not have enough tokens, you need §e1,000§c."), out);
        assertEquals(0, level("token_finder"));
    }

    @Test
    void aCommandTheListenerInterceptsOpensTheUpgradesWhileAHoeIsHeld() {
        steveWithHoe();
        // While a hoe is held, /enchant is cancelled and opens the upgrades menu instead.
        String out = run("cmd Steve /enchant", "menu Steve");
        assertTrue(out.contains("(command cancelled)") && out.contains("Menu \"§8Hoe Upgrades\""), out);

        run("close Steve");
        // /crops is not intercepted: its own reply appears and no menu opens.
        out = run("cmd Steve /crops", "menu Steve");
        assertTrue(out.contains("You have harvested §a0 §7crops.") && out.contains("no menu open"), out);
    }
}
