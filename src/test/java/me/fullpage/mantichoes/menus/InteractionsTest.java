/*
 * Checks hoe behaviour driven by player actions: the hoe taking no wear, its lore refreshing when
 * an inventory is opened, potion effects from its enchants, the two-step or blocked drop, and
 * right-click harvesting of glow berries. Each test gives a fresh player a hoe, drives the server
 * with text commands, and reads inventory, status and chat output. Configuration flags are set on
 * the Configuration singleton between steps.
 */
package me.fullpage.mantichoes.menus;

import me.fullpage.mantichoes.ServerTest;
import me.fullpage.mantichoes.api.types.Crop;
import me.fullpage.mantichoes.data.Configuration;
import me.fullpage.mantichoes.data.Enchants;
import me.fullpage.mantichoes.data.MPlayers;
import me.fullpage.mantichoes.wrappers.HarvesterHoe;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.Test;
import standin.StandInPlayer;

import static org.junit.jupiter.api.Assertions.*;

/** Herb, not Steve: the lore refresh's cooldown is static, so an inventory Steve opened in an earlier test could hold it. */
class InteractionsTest extends ServerTest {

    @Test
    void theHoeNeverWearsItsLoreIsRefreshedOnOpeningAnInventoryAndItsPotionsFollowIt() {
        StandInPlayer herb = withHoe("Herb");
        ItemStack hoe = herb.getInventory().getItemInMainHand();
        ItemMeta meta = hoe.getItemMeta();
        // The hoe is made breakable so that the missing damage below comes from the plugin, not
        // from the item's own flag.
        meta.setUnbreakable(false);
        hoe.setItemMeta(meta);
        // The same dirt break is done with the harvester hoe and then with a plain diamond hoe
        // held in slot 1; only the plain one takes a point of damage.
        run("give Herb DIAMOND_HOE", "setblock 0 64 3 DIRT", "break Herb 0 64 3", "hold Herb 1", "setblock 0 64 3 DIRT", "break Herb 0 64 3");
        String inv = run("inv Herb");
        assertTrue(inv.contains("slot 0: DIAMOND_HOE x1 name=") && inv.contains("slot 1: DIAMOND_HOE x1 damage 1"), inv);

        MPlayers.get(herb).incrementBroken(Crop.WHEAT, 5);
        // The count was raised directly, so the lore still shows 0 until an inventory is opened.
        assertTrue(run("inv Herb").contains("§7Crops harvested: §a0"));
        // Opening and closing the upgrade menu refreshes the held hoe's lore to the 5 crops.
        run("hold Herb 0", "cmd Herb /upgrade", "close Herb");
        assertTrue(run("inv Herb").contains("§7Crops harvested: §a5"));

        HarvesterHoe harvesterHoe = new HarvesterHoe(herb.getInventory().getItemInMainHand(), herb);
        harvesterHoe.setLevel(Enchants.get().getEnchant("haste"), 1);
        harvesterHoe.setLevel(Enchants.get().getEnchant("speed"), 2);
        // Each click on slot 36 switches whether the enchant effects apply: none after the first,
        // FAST_DIGGING and SPEED after the second, none after the third.
        run("click Herb 36");
        assertTrue(run("status Herb").contains("effects []"));
        String status = run("click Herb 36", "status Herb");
        assertTrue(status.contains("FAST_DIGGING") && status.contains("SPEED"), status);
        assertTrue(run("click Herb 36", "status Herb").contains("effects []"));
    }

    @Test
    void droppingTheHoeAsksForASecondDropOrIsPreventedAsConfigured() {
        withHoe("Herb");
        String out = run("drop Herb");
        // The first drop is cancelled with a confirmation title; the second one goes through.
        assertTrue(out.contains("Drop cancelled") && out.contains("[Herb] title: §e§lAre you sure?"), out);
        assertTrue(run("drop Herb").contains("Herb dropped DIAMOND_HOE"));

        Configuration.get().preventItemDrop = true;
        // The dropped hoe is replaced by a new one, and with preventItemDrop set both drops are
        // refused.
        run("console harvesterhoe give Herb default");
        out = run("drop Herb", "drop Herb");
        assertTrue(out.contains("[Herb] title: §c§lCannot drop") && !out.contains("dropped"), out);

        Configuration.get().preventItemDrop = false;
        // With both flags off, a single drop is enough.
        Configuration.get().itemDropConfirmation = false;
        assertTrue(run("drop Herb").contains("Herb dropped DIAMOND_HOE"));
    }

    @Test
    void rightClickingGlowBerriesHarvestsThemWhenAllowed() {
        StandInPlayer herb = withHoe("Herb");
        String out = run("setblock 0 65 3 CAVE_VINES_PLANT", "interact Herb right", "inv Herb", "menu Herb");
        // A right click with cave vines above harvests one glow berry into the inventory, cancels
        // the click event and opens no menu.
        assertTrue(out.contains("RIGHT_CLICK_AIR: cancelled") && out.contains("GLOW_BERRIES x1") && out.contains("no menu open"), out);
        assertEquals(1, MPlayers.get(herb).getHarvested(Crop.GLOW_BERRIES));

        Configuration.get().allowRightClickHarvestForGlowberries = false;
        // The tick 10 spaces the clicks; with the setting off the harvested count stays 1, so the
        // berry in the inventory is the earlier one.
        out = run("tick 10", "interact Herb right", "inv Herb", "menu Herb");
        assertTrue(out.contains("RIGHT_CLICK_AIR: cancelled") && out.contains("GLOW_BERRIES x1") && out.contains("no menu open"), out);
        assertEquals(1, MPlayers.get(herb).getHarvested(Crop.GLOW_BERRIES));
        // Alex holds no harvester hoe, so his click is not cancelled.
        assertFalse(run("join Alex", "interact Alex right").contains("cancelled"), "no harvester hoe");
    }
}
