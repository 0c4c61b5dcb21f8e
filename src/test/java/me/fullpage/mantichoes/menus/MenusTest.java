/*
 * Checks the hoe's menus: which right-click opens the main menu, that each main-menu button opens
 * its submenu and leads back, the sneaking right-click that toggles autosell, and the settings
 * menu's toggles. The title helper reads the first line of the "menu" output, which names the open
 * menu or says none is open. Interactions are spaced with "tick 10" between them.
 */
package me.fullpage.mantichoes.menus;

import me.fullpage.mantichoes.ServerTest;
import me.fullpage.mantichoes.data.Configuration;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class MenusTest extends ServerTest {

    private String title() {
        // Returns "" when the output has no lines, so a caller's contains or startsWith check
        // fails instead of throwing.
        return run("menu Steve").lines().findFirst().orElse("");
    }

    @Test
    void theMenuCombinationOpensTheMainMenuWhoseActionsOpenEachMenu() {
        run("join Steve", "setblock 0 63 2 DIRT", "give Steve WHEAT", "hold Steve 0");
        // Right-clicking while holding wheat opens no menu.
        run("interact Steve right");
        assertTrue(title().contains("no menu open"));
        run("console harvesterhoe give Steve default", "hold Steve 1", "tick 10");
        // Right-clicking a dirt block with the hoe tills it instead of opening the menu.
        run("interact Steve right 0 63 2");
        assertTrue(title().contains("no menu open"), "right-clicking dirt tills it");
        run("tick 10", "interact Steve right");
        assertTrue(title().startsWith("Menu \"§8Harvester Hoe\""), title());

        // Each row holds the main-menu slot, the submenu title and the back button's slot; Top
        // Harvesters has none, so null makes the loop return through the upgrade menu's back
        // button at 41.
        String[][] actions = {{"10", "§8Hoe Upgrades", "41"}, {"12", "§8Crop Prices", "31"}, {"14", "§8Hoe Prestige", "22"},
                {"16", "§8Top Harvesters", null}, {"22", "§8Hoe Settings", "22"}};
        for (String[] action : actions) {
            run("click Steve " + action[0]);
            assertTrue(title().startsWith("Menu \"" + action[1] + "\""), title());
            if (action[1].equals("§8Crop Prices")) {
                String menu = run("menu Steve");
                // Default prices: wheat sells for $1, and carrot has no price and shows as not
                // sellable.
                assertTrue(menu.contains("slot 10: WHEAT x1 name=\"§eWheat\" lore=[§7Sells for: §a$1]"), menu);
                assertTrue(menu.contains("slot 11: CARROT x1 name=\"§6Carrot\" lore=[§7Sells for: §cnot sellable]"), menu);
            }
            if (action[2] == null) run("close Steve", "cmd Steve /upgrade", "click Steve 41");
            else run("click Steve " + action[2]);
            assertTrue(title().startsWith("Menu \"§8Harvester Hoe\""), action[1] + " back: " + title());
        }
    }

    @Test
    void theAutosellCombinationTogglesAutosellOnlyWithTheEnchant() {
        steveWithHoe();
        // A sneaking right-click without the autosell enchant is refused.
        String out = run("interact Steve right sneak");
        assertTrue(out.contains("This hoe cannot autosell."), out);

        setLevel("autosell", 1);
        // With the enchant at level 1 each toggle flips the setting and the lore's Autosell line
        // and never opens the menu.
        out = run("tick 10", "interact Steve right sneak", "inv Steve");
        assertTrue(out.contains("Autosell §aenabled") && out.contains("§7Autosell: §aEnabled"), out);
        out = run("tick 10", "interact Steve right sneak", "inv Steve", "menu Steve");
        assertTrue(out.contains("Autosell §cdisabled") && out.contains("§7Autosell: §cDisabled") && out.contains("no menu open"), out);
    }

    @Test
    void theSettingsMenuTogglesMessagesAndSoundsUnlessTheServerHasThemOff() {
        steveWithHoe();
        // Slot 22 of the main menu opens Hoe Settings, whose slots 11, 13 and 15 toggle sell
        // messages, summary messages and break sounds.
        run("interact Steve right", "click Steve 22");
        var settings = mSteve.getSettings();
        String out = run("click Steve 11", "click Steve 13", "click Steve 15", "menu Steve");
        assertTrue(out.contains("Sell messages §cdisabled") && out.contains("Summary messages §cdisabled") && out.contains("Break sounds §cdisabled"), out);
        assertTrue(out.contains("slot 11: PLAYER_HEAD x1 name=\"§a§lSell Messages\" lore=[§7Status: §cDisabled |  | §eClick to toggle]"), out);
        assertFalse(settings.isSellMessages() || settings.isSummaryMessages() || settings.isBreakSounds());
        out = run("click Steve 13");
        // Clicking 13 again turns summary messages back on.
        assertTrue(out.contains("Summary messages §aenabled") && settings.isSummaryMessages(), out);

        // With these turned off server-wide, the sell-message and break-sound toggles answer with
        // a refusal and leave both settings off.
        Configuration.get().sendSellChatMessages = false;
        Configuration.get().customBreakSound = false;
        out = run("click Steve 11", "click Steve 15");
        assertTrue(out.contains("[Steve] chat: §cSell messages are turned off on this server."), out);
        assertTrue(out.contains("[Steve] chat: §cBreak sounds are turned off on this server."), out);
        assertFalse(settings.isSellMessages() || settings.isBreakSounds());
    }
}
