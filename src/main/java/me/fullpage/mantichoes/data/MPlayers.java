package me.fullpage.mantichoes.data;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import me.fullpage.mantichoes.ManticHoes;
import me.fullpage.mantichoes.wrappers.MPlayer;
import me.fullpage.manticlib.settings.JsonConfig;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

/**
 * The data of every player (one {@link MPlayer} each), kept in players.json in the data folder:
 * a JSON object from player uuid to that player's data.
 */
public class MPlayers implements Listener {

    private static final String FILE_NAME = "players.json";
    private static final Type TYPE = new TypeToken<HashMap<UUID, MPlayer>>() {
    }.getType();

    private static MPlayers instance;

    private final Map<UUID, MPlayer> players = new ConcurrentHashMap<>();

    public static MPlayers get() {
        if (instance == null) instance = new MPlayers();
        return instance;
    }

    public static MPlayer get(Player player) {
        return get().getMPlayer(player);
    }

    /**
     * @return the data of the player, or null if the sender is not a player
     */
    public static MPlayer get(CommandSender sender) {
        return get().getMPlayer(sender);
    }

    /**
     * @return the data of the player, or null if the player is unknown and offline
     */
    public static MPlayer get(UUID uuid) {
        return get().getMPlayer(uuid);
    }

    /**
     * @return the player's data, created if the player has none yet
     */
    public MPlayer getMPlayer(Player player) {
        MPlayer mPlayer = players.computeIfAbsent(player.getUniqueId(), uuid -> new MPlayer());
        mPlayer.updateNameUuid(player);
        return mPlayer;
    }

    public MPlayer getMPlayer(CommandSender sender) {
        return sender instanceof Player ? getMPlayer((Player) sender) : null;
    }

    public MPlayer getMPlayer(UUID uuid) {
        MPlayer mPlayer = players.get(uuid);
        if (mPlayer != null) return mPlayer;
        Player online = Bukkit.getPlayer(uuid);
        return online == null ? null : getMPlayer(online);
    }

    /**
     * Finds a player's data by name: an online player first, then the stored players.
     *
     * @param ignoreCase whether the name's case may differ
     * @return the data, or null if no player has that name
     */
    public MPlayer getMPlayerByName(String name, boolean ignoreCase) {
        Player online = Bukkit.getPlayerExact(name);
        if (online != null) return getMPlayer(online);
        for (MPlayer mPlayer : players.values()) {
            String other = mPlayer.getName();
            if (other != null && (ignoreCase ? other.equalsIgnoreCase(name) : other.equals(name))) return mPlayer;
        }
        return null;
    }

    /**
     * @return the data of every known player (a live view)
     */
    public Collection<MPlayer> getAll() {
        return players.values();
    }

    /**
     * Resets the player's data to that of a new player: tokens, crops, hoe levels, prestige and settings.
     */
    public void reset(MPlayer mPlayer) {
        mPlayer.setTokens(Configuration.get().startingTokensBalance);
        mPlayer.setBroken(null);
        mPlayer.setHoeLevels(null);
        mPlayer.setSettings(new MPlayer.Settings());
        mPlayer.setPrestige(0);
        mPlayer.resetPayoutCache();
        mPlayer.setMoneyOwed(null);
        mPlayer.setCurrentPeriodHit(0L);
        mPlayer.setHarvestEventHit(0L);
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onJoin(PlayerJoinEvent event) {
        getMPlayer(event.getPlayer());
    }

    /**
     * Reads every player's data from the file (replacing what is held), gives the online players theirs
     * and listens for joining players. Called on enable.
     */
    public void load() {
        ManticHoes plugin = ManticHoes.getInstance();
        players.clear();
        File file = new File(plugin.getDataFolder(), FILE_NAME);
        if (file.exists()) {
            try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
                Map<UUID, MPlayer> read = JsonConfig.GSON.fromJson(reader, TYPE);
                read.forEach((uuid, mPlayer) -> {
                    mPlayer.setUuid(uuid);
                    players.put(uuid, mPlayer);
                });
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        for (Player player : Bukkit.getOnlinePlayers()) getMPlayer(player);
        Bukkit.getPluginManager().registerEvents(this, plugin);
    }

    /**
     * Writes every player's data to the file. Called on disable.
     */
    public void save() {
        File file = new File(ManticHoes.getInstance().getDataFolder(), FILE_NAME);
        try (Writer writer = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
            JsonConfig.GSON.toJson(new HashMap<>(players), TYPE, writer);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
