/*
 * Runs the harvest contest from a one-second timer that the constructor starts; the constructor
 * also stores the task as the static instance that isRunning reads. Each tick, run first counts
 * down an active event, ending it or announcing it again. Then, if the config is enabled, it
 * handles the repeating auto-start and the clock-based schedules. start resets every player's
 * count, and end ranks the players and hands out the rewards of each place. Every broadcast goes
 * through announce, which fills {time} and each viewer's own {crops}.
 */
package me.fullpage.mantichoes.tasks;

import me.fullpage.mantichoes.data.HarvestEvent;
import me.fullpage.mantichoes.data.MPlayers;
import me.fullpage.mantichoes.data.Messages;
import me.fullpage.mantichoes.wrappers.MPlayer;
import me.fullpage.manticlib.string.Txt;
import me.fullpage.manticlib.utils.Utils;
import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitRunnable;

import java.time.DateTimeException;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.function.UnaryOperator;
import java.util.stream.Collectors;

/**
 * The harvest event: runs once a second. It starts the event after its auto-start delay and then at its frequency,
 * or at a scheduled time when enough players are online; while it runs, {@link MPlayer#incrementBroken} counts each
 * player's crops; it announces itself at its interval and, after its duration, rewards the top places.
 */
public class HarvestEventTask extends BukkitRunnable {

    /**
     * The most recently built task; isRunning reads only this one.
     */
    private static HarvestEventTask instance;

    private final Plugin plugin;
    private boolean running = false;
    private long secondsLeft = 0;
    /**
     * Counts down only while autoStart is on; it is reset to the frequency each time it reaches
     * zero.
     */
    private long secondsUntilAutoStart;
    private long secondsSinceAnnounce = 0;
    /**
     * Date, hour and minute of the last scheduled start, so that a schedule starts the event only
     * once during its minute, even if the event ends within that minute.
     */
    private String lastScheduleStart = null;

    public HarvestEventTask(Plugin plugin) {
        this.plugin = plugin;
        this.secondsUntilAutoStart = HarvestEvent.get().autoStartDelay;
        instance = this;
        // First run after 20 ticks, then every 20 ticks (one second at 20 ticks per second).
        runTaskTimer(plugin, 20L, 20L);
    }

    public static boolean isRunning() {
        return instance != null && instance.running;
    }

    @Override
    public void run() {
        HarvestEvent conf = HarvestEvent.get();
        // The countdown comes before the enabled check, so turning the event off in the config
        // still lets a running event finish.
        if (running) {
            secondsLeft--;
            secondsSinceAnnounce++;
            if (secondsLeft <= 0) {
                end();
            } else if (secondsSinceAnnounce >= Math.max(10L, conf.activeMessageInterval)) {
                secondsSinceAnnounce = 0;
                announce(Messages.get().harvestEvent.getActive());
            }
        }
        if (!conf.enabled) return;

        // With a delay of 60, the first start comes on the 60th tick. If the event is still
        // running when the countdown hits zero, that start is skipped but the countdown restarts
        // anyway. A frequency of 0 or less fires on every tick.
        if (conf.autoStart && --secondsUntilAutoStart <= 0) {
            secondsUntilAutoStart = conf.autoStartFrequency;
            if (!running) start();
        }

        if (conf.enableSchedule && !running) {
            ZonedDateTime now = ZonedDateTime.now(zone(conf.timeZone));
            // Hour and minute are not zero-padded; the key only needs to stay the same within a
            // minute.
            String key = now.toLocalDate() + " " + now.getHour() + ":" + now.getMinute();
            for (HarvestEvent.Schedule schedule : conf.schedules) {
                // The first matching schedule that passes wins. A schedule skipped for too few
                // players has not set the key, so it can still start later in the same minute once
                // enough players have joined.
                if (schedule.getHour() != now.getHour() || schedule.getMinute() != now.getMinute()) continue;
                if (key.equals(lastScheduleStart)) continue;
                if (Bukkit.getOnlinePlayers().size() < schedule.getMinimumPlayers()) continue;
                lastScheduleStart = key;
                start();
                break;
            }
        }
    }

    // starts the event now: every player's count starts at 0
    private void start() {
        // Resets every player that MPlayers holds, not only the online ones.
        for (MPlayer mPlayer : MPlayers.get().getAll()) mPlayer.setHarvestEventHit(0L);
        running = true;
        // A duration of 0 or less ends the event on the next tick.
        secondsLeft = HarvestEvent.get().duration;
        secondsSinceAnnounce = 0;
        announce(Messages.get().harvestEvent.getStarted());
    }

    // ends the event now and rewards the top places
    private void end() {
        // Cleared before announcing, so that {time} reads "0s" in the end messages.
        running = false;
        HarvestEvent conf = HarvestEvent.get();
        // Only players at or above the required count qualify, highest count first, cut to the
        // configured number of places; limit throws if places is negative.
        List<MPlayer> winners = MPlayers.get().getAll().stream()
                .filter(m -> m.getHarvestEventHit() >= conf.requiredCropsBroken)
                .sorted(Comparator.comparingLong(MPlayer::getHarvestEventHit).reversed())
                .limit(conf.places)
                .collect(Collectors.toList());

        Messages.HarvestEventMessages messages = Messages.get().harvestEvent;
        announce(messages.getEnded());
        if (winners.isEmpty()) announce(Collections.singletonList(messages.getNoWinners()));

        for (int i = 0; i < winners.size(); i++) {
            MPlayer winner = winners.get(i);
            // One-based place number, also used as the key into the rewards map ("1", "2", ...).
            String place = String.valueOf(i + 1);
            String crops = Utils.formatNumber(winner.getHarvestEventHit());
            // fill replaces {crops} before announce does, so the place line shows the winner's
            // count rather than each viewer's own.
            UnaryOperator<String> fill = text -> text.replace("{place}", place).replace("{player}", String.valueOf(winner.getName())).replace("{crops}", crops);
            announce(Collections.singletonList(fill.apply(messages.getPlace())));

            HarvestEvent.Reward reward = conf.rewards.get(place);
            // The place has already been announced at this point; only the commands and the
            // private messages are skipped.
            if (reward == null) {
                plugin.getLogger().warning("No harvest event reward for place " + place);
                continue;
            }
            for (String command : reward.getCommands()) Bukkit.dispatchCommand(Bukkit.getConsoleSender(), fill.apply(command));
            for (String message : reward.getMessages()) winner.sendMessage(fill.apply(message));
        }
    }

    private void announce(List<String> lines) {
        // Computed once for all viewers; {crops} differs for each player.
        String time = formatTime(running ? secondsLeft : 0);
        for (Player player : Bukkit.getOnlinePlayers()) {
            String crops = Utils.formatNumber(MPlayers.get(player).getHarvestEventHit());
            for (String line : lines) {
                player.sendMessage(Txt.parse(line.replace("{time}", time).replace("{crops}", crops)));
            }
        }
    }

    private ZoneId zone(String timeZone) {
        try {
            return ZoneId.of(timeZone);
        } catch (DateTimeException | NullPointerException e) {
            return ZoneId.systemDefault();
        }
    }

    private static String formatTime(long seconds) {
        // 125 gives "2m 5s", 120 gives "2m", and 45 gives "45s".
        long minutes = seconds / 60, rest = seconds % 60;
        if (minutes == 0) return rest + "s";
        return rest == 0 ? minutes + "m" : minutes + "m " + rest + "s";
    }
}
