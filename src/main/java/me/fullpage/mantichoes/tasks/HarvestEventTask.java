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
import java.util.stream.Collectors;

/**
 * The harvest event: runs once a second. It starts the event after its auto-start delay and then at its frequency,
 * or at a scheduled time when enough players are online; while it runs, {@link MPlayer#incrementBroken} counts each
 * player's crops; it announces itself at its interval and, after its duration, rewards the top places.
 */
public class HarvestEventTask extends BukkitRunnable {

    private static HarvestEventTask instance;

    private final Plugin plugin;
    private boolean running = false;
    private long secondsLeft = 0;
    private long secondsUntilAutoStart;
    private long secondsSinceAnnounce = 0;
    private String lastScheduleStart = null;

    public HarvestEventTask(Plugin plugin) {
        this.plugin = plugin;
        this.secondsUntilAutoStart = HarvestEvent.get().autoStartDelay;
        instance = this;
        runTaskTimer(plugin, 20L, 20L);
    }

    public static HarvestEventTask get() {
        return instance;
    }

    public static boolean isRunning() {
        return instance != null && instance.running;
    }

    @Override
    public void run() {
        HarvestEvent conf = HarvestEvent.get();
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

        if (conf.autoStart && --secondsUntilAutoStart <= 0) {
            secondsUntilAutoStart = Math.max(1L, conf.autoStartFrequency);
            if (!running) start();
        }

        if (conf.enableSchedule && !running) {
            ZonedDateTime now = ZonedDateTime.now(zone(conf.timeZone));
            String key = now.toLocalDate() + " " + now.getHour() + ":" + now.getMinute();
            for (HarvestEvent.Schedule schedule : conf.schedules) {
                if (schedule.getHour() != now.getHour() || schedule.getMinute() != now.getMinute()) continue;
                if (key.equals(lastScheduleStart)) continue;
                if (Bukkit.getOnlinePlayers().size() < schedule.getMinimumPlayers()) continue;
                lastScheduleStart = key;
                start();
                break;
            }
        }
    }

    /** Starts the event now (does nothing if it runs): every player's count starts at 0. */
    public void start() {
        if (running) return;
        for (MPlayer mPlayer : MPlayers.get().getAll()) {
            if (mPlayer != null) mPlayer.setHarvestEventHit(0L);
        }
        running = true;
        secondsLeft = Math.max(1L, HarvestEvent.get().duration);
        secondsSinceAnnounce = 0;
        announce(Messages.get().harvestEvent.getStarted());
    }

    /** Ends the event now (does nothing if it isn't running) and rewards the top places. */
    public void end() {
        if (!running) return;
        running = false;
        HarvestEvent conf = HarvestEvent.get();
        long required = Math.max(1L, conf.requiredCropsBroken);
        List<MPlayer> winners = MPlayers.get().getAll().stream()
                .filter(m -> m != null && m.getHarvestEventHit() != null && m.getHarvestEventHit() >= required)
                .sorted(Comparator.comparingLong(MPlayer::getHarvestEventHit).reversed())
                .limit(Math.max(0, conf.places))
                .collect(Collectors.toList());

        Messages.HarvestEventMessages messages = Messages.get().harvestEvent;
        announce(messages.getEnded());
        if (winners.isEmpty()) announce(Collections.singletonList(messages.getNoWinners()));

        for (int i = 0; i < winners.size(); i++) {
            MPlayer winner = winners.get(i);
            String place = String.valueOf(i + 1);
            String crops = Utils.formatNumber(winner.getHarvestEventHit());
            announce(Collections.singletonList(messages.getPlace().replace("{place}", place).replace("{player}", String.valueOf(winner.getName())).replace("{crops}", crops)));

            HarvestEvent.Reward reward = conf.rewards.get(place);
            if (reward == null) {
                plugin.getLogger().warning("No harvest event reward for place " + place);
                continue;
            }
            for (String command : reward.getCommands()) {
                if (command == null || command.isEmpty()) continue;
                Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command.replace("{player}", String.valueOf(winner.getName()))
                        .replace("{place}", place).replace("{crops}", crops));
            }
            for (String message : reward.getMessages()) {
                winner.sendMessage(message.replace("{player}", String.valueOf(winner.getName())).replace("{place}", place).replace("{crops}", crops));
            }
        }
    }

    /** Seconds the running event has left (0 when it isn't running). */
    public long getSecondsLeft() {
        return running ? secondsLeft : 0;
    }

    private void announce(List<String> lines) {
        if (lines == null) return;
        String time = formatTime(getSecondsLeft());
        for (Player player : Bukkit.getOnlinePlayers()) {
            MPlayer mPlayer = MPlayers.get(player);
            Long hit = mPlayer == null ? null : mPlayer.getHarvestEventHit();
            String crops = Utils.formatNumber(hit == null ? 0L : hit);
            for (String line : lines) {
                if (line == null) continue;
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
        long minutes = seconds / 60, rest = seconds % 60;
        if (minutes == 0) return rest + "s";
        return rest == 0 ? minutes + "m" : minutes + "m " + rest + "s";
    }
}
