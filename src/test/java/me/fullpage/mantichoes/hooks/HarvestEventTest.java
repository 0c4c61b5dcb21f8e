/*
 * Checks the harvest event timer: automatic starts after a delay and then at a fixed frequency,
 * crops counted only while an event runs, periodic progress messages, and the ranking and rewards
 * at the end. The second test covers scheduled starts, which need a matching time, a minimum
 * number of online players and the event enabled. Configuration is changed directly on the
 * HarvestEvent singleton, and time is advanced with "tick" commands at 20 ticks a second.
 */
package me.fullpage.mantichoes.hooks;

import me.fullpage.mantichoes.ServerTest;
import me.fullpage.mantichoes.data.HarvestEvent;
import me.fullpage.mantichoes.data.MPlayers;
import me.fullpage.mantichoes.tasks.HarvestEventTask;
import org.junit.jupiter.api.Test;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class HarvestEventTest extends ServerTest {

    @Test
    void startsAfterItsDelayCountsHarvestsAnnouncesItselfAndRewardsTheTopPlaces() {
        // Captures console commands starting with "eco", so the money reward given at the end can
        // be compared exactly.
        List<String> ran = recordCommands("eco");
        openGate();
        steveWithHoe();
        withHoe("Alex");
        HarvestEvent conf = HarvestEvent.get();
        conf.duration = 30;
        conf.activeMessageInterval = 10;
        conf.autoStartFrequency = 60;
        conf.requiredCropsBroken = 2;
        // This harvest comes before the event starts, so it is not part of Steve's count of 3
        // below.
        harvest(0);
        assertFalse(run("tick 5999").contains("HARVEST EVENT"));
        // The first automatic start comes at tick 6000; later starts follow the 60-second
        // frequency.
        String out = run("tick 1");
        assertTrue(out.contains("[Alex] chat: §a§lHARVEST EVENT §7has started!\n[Alex] chat: §7Harvest the most crops in the next §f30s §7to win a reward."), out);

        harvest(0);
        harvest(1);
        harvest(2);
        run("setblock 5 64 0 WHEAT 7", "break Alex 5 64 0");
        // 200 ticks are 10 seconds, one activeMessageInterval, so 30 − 10 = 20 s are left.
        out = run("tick 200");
        assertTrue(out.contains("[Steve] chat: §a§lHARVEST EVENT §7is on: §f20s §7left. You have harvested §a3 §7crops."), out);
        assertTrue(out.contains("[Alex] chat: §a§lHARVEST EVENT §7is on: §f20s §7left. You have harvested §a1 §7crops."), out);

        // Another 400 ticks reach the 30-second duration; Alex's 1 crop is under
        // requiredCropsBroken of 2, so only Steve is ranked.
        out = run("tick 400");
        assertTrue(out.contains("[Alex] chat: §a§lHARVEST EVENT §7has ended! The top harvesters:\n[Steve] chat: §7#1 §fSteve §8- §a3 crops"), out);
        assertFalse(out.contains("#2"), "Alex harvested fewer crops than required");
        assertTrue(out.contains("[Steve] chat: §a§lHARVEST EVENT §7You came §a#1 §7with §a3 §7crops!\n[Steve] chat: §7You won §e1,000 §7tokens"), out);
        assertEquals(List.of("CONSOLE: eco give Steve 100000"), ran);
        assertEquals(1000.0, mSteve.getAccurateTokens());
        harvest(0);
        // The harvest after the end is not counted, so the count stays 3.
        assertEquals(3L, mSteve.getHarvestEventHit(), "counted only while it runs");

        // 600 ticks after the end, which is 1200 ticks or 60 s after the first start, a new event
        // starts and resets every count; the next 600 ticks end it with no winner.
        out = run("tick 600");
        assertTrue(out.contains("[Steve] chat: §a§lHARVEST EVENT §7has started!"), "again after its frequency");
        assertEquals(0L, mSteve.getHarvestEventHit());
        assertTrue(run("tick 600").contains("[Steve] chat: §7Nobody harvested enough crops to win."));
    }

    @Test
    void aScheduledEventStartsAtItsTimeWithEnoughPlayersWhileEnabled() {
        HarvestEvent conf = HarvestEvent.get();
        conf.autoStart = false;
        conf.enableSchedule = true;
        conf.timeZone = "UTC";
        ZonedDateTime now = ZonedDateTime.now(ZoneOffset.UTC), next = now.plusMinutes(1);
        // Two slots, at the current minute and the next, each need 2 players, so one of them
        // matches whichever minute the ticks below run in.
        conf.schedules = List.of(new HarvestEvent.Schedule(now.getHour(), now.getMinute(), 2), new HarvestEvent.Schedule(next.getHour(), next.getMinute(), 2));
        run("join Steve");
        assertFalse(run("tick 40").contains("HARVEST EVENT"), "one player is too few");
        conf.enabled = false;
        assertFalse(run("join Alex", "tick 40").contains("HARVEST EVENT"), "not while disabled");
        conf.enabled = true;
        assertTrue(run("tick 20").contains("[Alex] chat: §a§lHARVEST EVENT §7has started!"));
        assertTrue(HarvestEventTask.isRunning());
        // A newly started event begins every player's count at zero.
        MPlayers.get().getAll().forEach(m -> assertEquals(0L, m.getHarvestEventHit()));
    }
}
