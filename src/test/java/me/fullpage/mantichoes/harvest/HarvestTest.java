/*
 * Drives harvester hoe use end to end on the test server. It covers the give command and its
 * errors, harvesting each crop kind with replanting, drops and counters, and enchants running
 * commands, sending messages, widening the break, giving potions and keeping the hoe on death. It
 * also covers which breaks count as harvests and how autosell prices the loot. The helpers count a
 * material in Steve's inventory and register a HoeUseEvent listener that records each event and
 * may change it.
 */
package me.fullpage.mantichoes.harvest;

import me.fullpage.mantichoes.ServerTest;
import me.fullpage.mantichoes.api.events.HoeUseEvent;
import me.fullpage.mantichoes.api.types.Crop;
import me.fullpage.mantichoes.data.Configuration;
import me.fullpage.mantichoes.data.Enchants;
import me.fullpage.mantichoes.data.OverridePrices;
import me.fullpage.mantichoes.wrappers.CommandDispatchType;
import me.fullpage.mantichoes.wrappers.HarvesterHoe;
import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import static org.junit.jupiter.api.Assertions.*;

class HarvestTest extends ServerTest {

    /**
     * Adds up the stack amounts over every inventory slot and skips empty ones, so loot split
     * across several stacks is counted as one total.
     */
    private int count(Material material) {
        return Arrays.stream(steve.getInventory().getContents()).filter(i -> i != null && i.getType() == material).mapToInt(ItemStack::getAmount).sum();
    }

    /**
     * The listener stays registered for the rest of the test; the returned list fills as events
     * fire, and the consumer can change each event, as the loot swap at the end of the autosell
     * test does.
     */
    private List<HoeUseEvent> onHoeUse(Consumer<HoeUseEvent> change) {
        List<HoeUseEvent> events = new ArrayList<>();
        Bukkit.getPluginManager().registerEvents(new Listener() {
            @EventHandler
            public void on(HoeUseEvent e) {
                events.add(e);
                change.accept(e);
            }
        }, server.plugin());
        return events;
    }

    @Test
    void theHoeCommandGivesAHoeOfATypeAndAnswersItsErrors() {
        String out = run("join Steve", "join Alex", "console harvesterhoe give Steve default", "inv Steve");
        assertTrue(out.contains("You gave §aSteve §7a §adefault §7harvester hoe."), out);
        assertTrue(out.contains("DIAMOND_HOE x1 name=\"§a§lHarvester Hoe\" lore=[§7Owner: §fSteve | §7Autosell: §cDisabled"), out);
        // Checks that the given item carries a valid hoe type in its data, not just the right
        // text.
        assertTrue(new HarvesterHoe(server.player("Steve").getInventory().getItem(0), server.player("Steve")).isValid());

        assertTrue(run("console hoe give Nobody default").contains("That player could not be found."));
        // The hoe and hhoe labels reach the same command as harvesterhoe.
        assertTrue(run("console hhoe give Steve golden").contains("There is no hoe type §egolden§c. Types: §edefault"));
        assertTrue(run("console harvesterhoe").contains("/harvesterhoe give <player> <type>"));
        assertTrue(run("cmd Alex /harvesterhoe give Alex default").contains("[Alex] chat: §8[§aManticHoes§8] §cYou do not have permission to do that."));
        // A player needs mantichoes.hoe.give, which the console does not.
        assertTrue(run("grant Alex mantichoes.hoe.give", "cmd Alex /harvesterhoe give Alex default").contains("You gave §aAlex"));
    }

    @Test
    void grownCropsAreHarvestedIntoTheInventoryReplantedAndCounted() throws Exception {
        steveWithHoe();
        // Finder chances go to 100 percent, so at level 1 every harvested block gives one token
        // and one XP, which keeps the totals below exact.
        findersOnEveryCrop();
        setLevel("token_finder", 1);
        setLevel("xp_finder", 1);
        List<HoeUseEvent> events = onHoeUse(e -> {});

        String[] crops = {"WHEAT 7", "CARROTS 7", "POTATOES 7", "BEETROOTS 3", "NETHER_WART 3", "COCOA 2"};
        for (int x = 0; x < crops.length; x++) {
            String out = run("setblock " + x + " 64 0 " + crops[x], "break Steve " + x + " 64 0");
            // Each grown crop's break is cancelled and the block is reset to age 0 in place, which
            // is the replant.
            assertTrue(out.contains("Break cancelled; " + x + " 64 0: " + crops[x].split(" ")[0] + " age 0/"), out);
        }
        for (String tall : new String[]{"SUGAR_CANE", "BAMBOO", "CACTUS"}) {
            // Breaking the middle of a three-high column leaves the bottom block and removes the
            // two above it, so each tall crop yields two items.
            run("setblock 10 64 0 " + tall, "setblock 10 65 0 " + tall, "setblock 10 66 0 " + tall, "break Steve 10 65 0");
            assertEquals(Material.valueOf(tall), server.block(10, 64, 0).getType());
            assertEquals(Material.AIR, server.block(10, 65, 0).getType());
            assertEquals(Material.AIR, server.block(10, 66, 0).getType());
        }
        run("setblock 11 64 0 MELON", "break Steve 11 64 0", "setblock 12 64 0 PUMPKIN", "break Steve 12 64 0");
        assertEquals(Material.AIR, server.block(11, 64, 0).getType());

        // Exact counts are used where the drop does not vary in this setup; ranges cover random
        // drops such as carrots, potatoes, nether wart and melon slices.
        assertEquals(1, count(Material.WHEAT));
        assertTrue(count(Material.CARROT) >= 2 && count(Material.CARROT) <= 5);
        assertTrue(count(Material.POTATO) >= 2 && count(Material.POTATO) <= 5);
        assertEquals(1, count(Material.BEETROOT));
        assertTrue(count(Material.NETHER_WART) >= 2 && count(Material.NETHER_WART) <= 4);
        assertEquals(3, count(Material.COCOA_BEANS));
        assertEquals(2, count(Material.SUGAR_CANE));
        assertEquals(2, count(Material.BAMBOO));
        assertEquals(2, count(Material.CACTUS));
        assertTrue(count(Material.MELON_SLICE) >= 3 && count(Material.MELON_SLICE) <= 7);
        assertEquals(1, count(Material.PUMPKIN));

        assertEquals(1, mSteve.getHarvested(Crop.WHEAT));
        assertEquals(2, mSteve.getHarvested(Crop.SUGAR_CANE));
        // 14 = six single crops + three tall crops of two blocks each + melon + pumpkin, so the
        // tokens and XP also come to 14 at one per block.
        assertEquals(14, mSteve.getTotalHarvested());
        assertEquals(14.0, mSteve.getAccurateTokens(), 1e-9);
        assertEquals(14, steve.getTotalExperience());
        assertEquals(14, mSteve.getPayoutCache().getBlocks());
        // One event per break rather than per block: six crops, three tall columns, melon and
        // pumpkin make 11.
        assertEquals(11, events.size());
        assertTrue(run("inv Steve").contains("§7Crops harvested: §a14"));

        // what a full inventory cannot take lies on the ground
        run("give Steve WHEAT 2304");
        // 2304 is 36 stacks of 64, enough to fill the storage slots, so the wheat from this
        // harvest is dropped at the block.
        assertTrue(harvest(0).contains("Dropped WHEAT x1 at 0 64 0"));
    }

    @Test
    void enchantsRunCommandsSendMessagesShockwaveGivePotionsAndKeepSoulboundHoes() {
        steveWithHoe();
        List<String> ran = recordCommands("crate", "ss");
        Enchants.get().keyFinder.setChance(100);
        Enchants.get().spawnerFinder.setChance(100);
        Enchants.get().spawnerFinder.setCommandDispatchType(CommandDispatchType.ALL);
        setLevel("key_finder", 1);
        setLevel("spawner_finder", 1);
        setLevel("shockwave", 1);
        for (int x = 0; x < 3; x++) for (int z = 0; z < 3; z++) run("setblock " + x + " 64 " + z + " WHEAT 7");
        run("setblock 5 64 5 WHEAT 7");

        String out = run("break Steve 1 64 1");
        // Shockwave at level 1 harvests the 3 by 3 square around the broken block; the wheat at 5
        // 64 5, outside the square, stays grown.
        for (int x = 0; x < 3; x++) for (int z = 0; z < 3; z++) assertEquals(0, server.block(x, 64, z).getAge());
        assertEquals(7, server.block(5, 64, 5).getAge());
        assertEquals(9, count(Material.WHEAT));
        // key finder: one of its commands per crop (RANDOM); spawner finder: both per crop (ALL); each message once
        assertEquals(9, ran.stream().filter(c -> c.matches("CONSOLE: crate key give Steve (common|rare|epic|legendary) 1")).count(), ran.toString());
        assertEquals(9, ran.stream().filter("CONSOLE: ss give Steve pig 1"::equals).count());
        assertEquals(9, ran.stream().filter("CONSOLE: ss give Steve zombie 1"::equals).count());
        // Splitting with limit -1 and subtracting one counts the occurrences: nine crops fired the
        // enchant but the message appears once.
        assertEquals(1, out.split("Key Finder!", -1).length - 1, out);
        assertTrue(out.contains("[Steve] chat: §a§lSpawner Finder! §7You found a spawner."), out);
        assertEquals(9, mSteve.getPayoutCache().getCmdCount().get("key_finder"));

        setLevel("haste", 2);
        // After a tick, haste at level 2 must show as a FAST_DIGGING entry with any tick count and
        // x1 in the status output.
        assertTrue(run("tick 20", "status Steve").matches("(?s).*FAST_DIGGING:\\d+t-x1.*"));

        run("give Steve DIAMOND");
        // Without soulbound the hoe drops on death like the diamond, so none is left in the
        // inventory.
        assertTrue(run("die Steve").contains("DIAMOND x1"));
        assertEquals(0, count(Material.DIAMOND_HOE));
        run("console harvesterhoe give Steve default", "hold Steve 0");
        Enchants.get().soulbound.setEnabled(true);
        setLevel("soulbound", 1);
        String died = run("die Steve");
        // Once soulbound is enabled and set to level 1, the hoe stays out of the death drops and
        // is back in slot 0 as a valid hoe.
        assertFalse(died.contains("DIAMOND_HOE"), died);
        assertTrue(new HarvesterHoe(steve.getInventory().getItem(0), steve).isValid());
    }

    @Test
    void onlyGrownCropsBrokenWithTheHoeAreHarvestedAndAutosellSellsThem() throws Exception {
        steveWithHoe();
        run("give Steve DIAMOND_HOE", "hold Steve 1");
        // A plain diamond hoe has no hoe type in its data, so the break goes through as a normal
        // one.
        assertTrue(harvest(0).contains("Broke 0 64 0"), "no harvester hoe");
        run("hold Steve 0");
        assertTrue(run("setblock 0 64 0 WHEAT 6", "break Steve 0 64 0").contains("Broke 0 64 0"), "not grown");
        assertTrue(run("setblock 0 64 0 DIRT", "break Steve 0 64 0").contains("Broke 0 64 0"), "no crop");
        assertTrue(run("setblock 0 64 0 SUGAR_CANE", "break Steve 0 64 0").contains("Broke 0 64 0"), "cane without a column");
        // A crop the player has only just placed is not harvested; setting antiPlaceBreakMillis to
        // 0 lets the next placed crop be harvested.
        assertTrue(run("place Steve 0 64 0 WHEAT 7", "break Steve 0 64 0").contains("Broke 0 64 0"), "placed by hand just now");
        Configuration.get().antiPlaceBreakMillis = 0;
        assertTrue(run("place Steve 0 64 0 WHEAT 7", "break Steve 0 64 0").contains("Break cancelled"), "placed long enough ago");
        // Only that last break counted as a harvest.
        assertEquals(1, mSteve.getTotalHarvested());

        // an enchant at level 0 gives nothing, at level 1 it does
        findersOnEveryCrop();
        setLevel("token_finder", 0);
        harvest(0);
        assertEquals(0.0, mSteve.getAccurateTokens());
        setLevel("token_finder", 1);
        harvest(0);
        assertEquals(1.0, mSteve.getAccurateTokens(), 1e-9);

        // autosell on: the wheat is sold into money owed (sell multiplier: 2% more per level), carrots without a price are kept;
        // a listener changes the loot
        assertEquals(3, count(Material.WHEAT));
        setLevel("autosell", 1);
        setLevel("sell_multiplier", 5);
        hoe().toggleAutosell();
        OverridePrices.get().prices.put("WHEAT", 2.5);
        run("setblock 1 64 0 CARROTS 7", "break Steve 1 64 0");
        harvest(0);
        // The wheat count stays at 3 because the harvested wheat was sold instead of added.
        assertEquals(3, count(Material.WHEAT));
        assertTrue(count(Material.CARROT) > 0);
        // 2.5 per wheat times 1.10 (5 levels at 2 percent) gives 2.75 for the one wheat.
        assertEquals(2.75, mSteve.getMoneyOwed(), 1e-9);
        onHoeUse(e -> e.setLoot(Map.of(Material.DIAMOND, 2)));
        harvest(0);
        assertEquals(2, count(Material.DIAMOND));
        // The listener turns the loot into 2 diamonds, which reach the inventory, while the money
        // owed still rises by another 2.75 to 5.5, the same sum the payout cache holds.
        assertEquals(5.5, mSteve.getMoneyOwed(), 1e-9);
        assertEquals(5.5, mSteve.getPayoutCache().getSoldMoney(), 1e-9);
    }
}
