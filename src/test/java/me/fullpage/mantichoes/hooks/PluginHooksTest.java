/*
 * Checks the hooks into other plug-ins: Jobs income and mcMMO herbalism XP on a harvest, mcMMO's
 * Green Terra blocking the hoe menu, the prestige multiplier on Kore mob coins and sales and on
 * CubeGenerator sales, SuperiorSkyblock2 plant tracking, and PlaceholderAPI in messages. Each hook
 * is checked with the other plug-in running and again after "plugin ... disable". The "records"
 * output shows the other plug-in's running totals, so a total that does not change after a harvest
 * shows the hook did nothing.
 */
package me.fullpage.mantichoes.hooks;

import com.gmail.nossr50.mcMMO;
import me.fullpage.mantichoes.ServerTest;
import me.fullpage.mantichoes.data.Configuration;
import me.fullpage.mantichoes.data.HoePrestige;
import me.fullpage.mantichoes.data.Messages;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class PluginHooksTest extends ServerTest {

    @Test
    void aHarvestPaysJobsIncomeWhileTheSettingIsOnAndJobsEnabled() throws Exception {
        steveWithHoe();
        harvest(0);
        // One harvest pays 1.00 income and 1.50 experience.
        assertTrue(run("records Steve").contains("Jobs: income 1.00, experience 1.50"));

        edit("config.yml", "jobs-reborn: true", "jobs-reborn: false");
        Configuration.get().load();
        harvest(0);
        // The trailing comma pins the total at 1.00: with the setting off, the second harvest paid
        // nothing.
        assertTrue(run("records Steve").contains("Jobs: income 1.00,"));

        edit("config.yml", "jobs-reborn: false", "jobs-reborn: true");
        Configuration.get().load();
        run("plugin Jobs disable");
        harvest(0);
        // The setting is back on but Jobs is disabled, so the total again stays at 1.00.
        assertTrue(run("records Steve").contains("Jobs: income 1.00,"));
    }

    @Test
    void mcMMOGivesHerbalismXpBlocksTheMenuInGreenTerraAndIsHookedByItsVersion() {
        assertTrue(server.output().contains("[INFO] [ManticHoes] Hooked into mcMMO 2.x (adapter McMMO2)"), server.output());
        steveWithHoe();
        harvest(0);
        assertTrue(run("records Steve").contains("mcMMO: herbalism XP 50"));
        // Right-clicking opens the menu as usual; with Green Terra on, the same click opens none.
        assertFalse(run("interact Steve right", "menu Steve", "close Steve", "tick 10").contains("has no menu open"));
        assertTrue(run("greenterra Steve on", "interact Steve right", "menu Steve", "tick 10").contains("Steve has no menu open"));

        run("plugin mcMMO disable");
        harvest(0);
        assertTrue(run("records Steve").contains("mcMMO: herbalism XP 50,"));
        // Without mcMMO running, Green Terra cannot be checked, so the menu opens again.
        assertFalse(run("interact Steve right", "menu Steve", "close Steve", "tick 10").contains("has no menu open"), "Green Terra is not known without mcMMO");

        // Installing an mcMMO that reports version 1.5.07 makes the hook choose the 1.x adapter
        // within 20 ticks, and herbalism XP is given again.
        server.installPlugin(new mcMMO("1.5.07"));
        assertTrue(run("tick 20").contains("[INFO] [ManticHoes] Hooked into mcMMO 1.x (adapter McMMO1_5)"));
        harvest(0);
        assertTrue(run("records Steve").contains("mcMMO: herbalism XP 50"));
    }

    @Test
    void koreMobCoinsAndCollectorSalesAreMultipliedByPrestige() {
        run("join Steve");
        assertTrue(run("kore factions mobcoins Steve 100").contains("gained 100 mob coins"));
        mPlayer("Steve").setPrestige(10);
        // Prestige 10 raises 100 mob coins to 110 and a sale of 50 to 55.00, a factor of 1.10
        // here.
        assertTrue(run("kore factions mobcoins Steve 100").contains("gained 110 mob coins (of 100)"));
        assertTrue(run("kore factions sell Steve 50").contains("sold for 55.00 (of 50)"));
        assertTrue(run("kore skyblock mobcoins Steve 100").contains("gained 110 mob coins"));
        assertTrue(run("kore skyblock sell Steve 50").contains("sold for 55.00"));

        // With prestige disabled the multiplier is not applied at all.
        HoePrestige.get().enabled = false;
        assertTrue(run("kore factions mobcoins Steve 100").contains("gained 100 mob coins"));
        HoePrestige.get().enabled = true;
        run("plugin FactionsKore disable");
        // Disabling FactionsKore stops only its own hook; the skyblock sale is still multiplied.
        assertTrue(run("kore factions sell Steve 50").contains("sold for 50.00"));
        assertTrue(run("kore skyblock sell Steve 50").contains("sold for 55.00"));
    }

    @Test
    void cubeGeneratorSalesAreMultipliedByPrestige() {
        run("join Steve");
        assertTrue(run("generator Steve 100").contains("sold for 100.00"));
        mPlayer("Steve").setPrestige(10);
        assertTrue(run("generator Steve 100").contains("sold for 110.00"));
        HoePrestige.get().enabled = false;
        assertTrue(run("generator Steve 100").contains("sold for 100.00"));
        HoePrestige.get().enabled = true;
        run("plugin CubeGenerator disable");
        assertTrue(run("generator Steve 100").contains("sold for 100.00"));
    }

    @Test
    void aCropReplantedByTheHoeIsTrackedOnThePlayersIsland() {
        steveWithHoe();
        harvest(0);
        // The melon is broken but not replanted, so only the replanted wheat at 0 64 0 is tracked.
        run("setblock 1 64 0 MELON", "break Steve 1 64 0");
        assertTrue(run("records Steve").contains("SuperiorSkyblock2: tracked plants [WHEAT 0 64 0]\n"));
        run("plugin SuperiorSkyblock2 disable");
        harvest(2);
        // With SuperiorSkyblock2 off, the wheat replanted by harvest(2) is not added.
        assertTrue(run("records Steve").contains("SuperiorSkyblock2: tracked plants [WHEAT 0 64 0]\n"));
    }

    @Test
    void messagesAreParsedByPlaceholderApiWhenTheSettingIsOn() {
        openGate();
        run("join Steve");
        Messages.get().balanceSelf = "&7%player_name% has &e{tokens} &7tokens.";
        // With parsing off, %player_name% is sent as written.
        assertTrue(run("cmd Steve /tokens bal").contains("[Steve] chat: §8[§aManticHoes§8] §7%player_name% has §e0 §7tokens."));
        Configuration.get().parseMessagesWithPlaceholderApi = true;
        assertTrue(run("cmd Steve /tokens bal").contains("§7Steve has §e0 §7tokens."));
        run("plugin PlaceholderAPI disable");
        // Parsing is on but PlaceholderAPI is disabled, so the placeholder is again sent as
        // written.
        assertTrue(run("cmd Steve /tokens bal").contains("§7%player_name% has"));
    }
}
