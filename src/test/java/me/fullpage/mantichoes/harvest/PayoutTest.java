/*
 * Checks the two timed jobs that turn a player's earnings into payments and messages: the sell
 * timer, which pays money owed through Vault, and the summary interval, which reports each
 * player's payout cache and then drops it. Each test joins players, puts earnings in directly,
 * advances the server clock with "tick" and reads the captured output for per-player lines.
 * Settings, configuration and online state decide whether messages go out, while an offline player
 * is still paid.
 */
package me.fullpage.mantichoes.harvest;

import me.fullpage.mantichoes.ServerTest;
import me.fullpage.mantichoes.data.Configuration;
import me.fullpage.mantichoes.data.Messages;
import me.fullpage.mantichoes.wrappers.PayoutCache;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class PayoutTest extends ServerTest {

    @Test
    void theMoneyOwedIsPaidThroughVaultEverySellTimer() {
        run("join Steve");
        mPlayer("Steve").addMoneyOwed(1234.5);
        // 99 ticks pay nothing and the 100th pays, so the sell timer here fires every 100 ticks.
        assertFalse(run("tick 99").contains("Steve"));
        String paid = run("tick 1");
        assertTrue(paid.contains("[Steve] actionbar: §a+ $1,234.50"), paid);
        assertTrue(paid.contains("[Steve] chat: §7You were paid §a$1,234.50 §7for your crops."), paid);
        // Paying resets the debt to zero, so the next run of the timer finds nothing to pay.
        assertEquals(0.0, mPlayer("Steve").getMoneyOwed());
        assertTrue(run("balances Steve").contains("Vault: {main=1234.5}"));
        assertFalse(run("tick 100").contains("Steve"), "nothing owed, nothing paid");
    }

    @Test
    void payoutMessagesFollowTheSettingsAndAnOfflinePlayerIsPaidSilently() {
        run("join Steve", "join Alex");
        // Steve turns his own sell messages off and the server turns action bars off, so only Alex
        // gets a chat line and nobody gets an action bar.
        mPlayer("Steve").getSettings().setSellMessages(false);
        mPlayer("Steve").addMoneyOwed(2.0);
        mPlayer("Alex").addMoneyOwed(3.0);
        Configuration.get().sendSellActionBarMessages = false;
        String paid = run("tick 100");
        assertFalse(paid.contains("[Steve]"), paid);
        assertTrue(paid.contains("[Alex] chat: §7You were paid §a$3.00") && !paid.contains("actionbar"), paid);

        run("quit Steve");
        mPlayer("Steve").addMoneyOwed(5.0);
        // After quitting, Steve is still paid his 5.0 without a message: the balance of 7.0 is the
        // earlier 2.0 plus 5.0.
        assertFalse(run("tick 100").contains("Steve"));
        assertTrue(run("balances Steve").contains("Vault: {main=7.0}"));
    }

    @Test
    void eachPlayerGetsHisPayoutSummaryEveryInterval() {
        run("join Steve");
        // With the earnings below, {total} is 1500 + 250.5 = 1,750.5, {totalShort} is 1.75K,
        // {crystals} is 4, {cmd:keys} is 2 and {cmd:spawnersShort} is 0 because no spawners were
        // added.
        Messages.get().payoutSummary.getMessage().add("{total}/{totalShort} {crystals} {cmd:keys}x {cmd:spawnersShort}");
        PayoutCache cache = mPlayer("Steve").getPayoutCache();
        cache.addSoldMoney(1500);
        cache.addRewardMoney(250.5);
        cache.addTokens(12);
        cache.addXp(30);
        cache.addBlocks(2000);
        cache.addCustomEconomy("Crystals", 4);
        cache.addCmd("keys", 2);
        // 1199 ticks send nothing and two more send the summary, so it comes at tick 1200, the "1
        // minute" its heading names at 20 ticks a second.
        assertFalse(run("tick 1199").contains("Steve"));
        String summary = run("tick 2");
        assertTrue(summary.contains("[Steve] chat: §a§lHarvest summary §7(last 1 minute)"), summary);
        assertTrue(summary.contains("Crops harvested: §a2,000"), summary);
        assertTrue(summary.contains("Crops sold: §a$1,500"), summary);
        assertTrue(summary.contains("Rewards: §a$250.5"), summary);
        assertTrue(summary.contains("Tokens earned: §e12"), summary);
        assertTrue(summary.contains("Experience earned: §b30"), summary);
        assertTrue(summary.contains("1,750.5/1.75K 4 2x 0"), summary);
        // Sending the summary removes the cache, so the next interval has nothing to report.
        assertFalse(mPlayer("Steve").hasPayoutCache());
        assertFalse(run("tick 1200").contains("Steve"), "nothing earned, no summary");
    }

    @Test
    void theSummaryIsSkippedWhenTurnedOffOrThePlayerIsAway() {
        run("join Steve", "join Alex");
        mPlayer("Steve").getSettings().setSummaryMessages(false);
        mPlayer("Steve").getPayoutCache().addBlocks(1);
        mPlayer("Alex").getPayoutCache().addBlocks(1);
        run("quit Alex");
        // Neither gets a summary, Steve because he turned them off and Alex because he quit, yet
        // both caches are cleared all the same.
        assertFalse(run("tick 1201").contains("chat"));
        assertFalse(mPlayer("Steve").hasPayoutCache());
        assertFalse(mPlayer("Alex").hasPayoutCache());
    }
}
