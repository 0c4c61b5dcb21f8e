// Stand-in for ManticLib (me.fullpage.manticlib), the maker's library: a sound written as "NAME[:volume[:pitch]]".
package me.fullpage.manticlib.wrappers;

import java.util.Locale;

import org.bukkit.Sound;
import org.bukkit.entity.Player;

public class SoundEffect {
    private final String sound;
    private final float volume;
    private final float pitch;

    public SoundEffect(String text) {
        String[] parts = text.trim().split("[:,]");
        this.sound = parts[0].trim();
        this.volume = parts.length > 1 ? Float.parseFloat(parts[1].trim()) : 1f;
        this.pitch = parts.length > 2 ? Float.parseFloat(parts[2].trim()) : 1f;
    }

    /** Plays the sound at the player: a Bukkit Sound by its name, else the name as a sound key. */
    public void playSound(Player player) {
        if (sound.isEmpty()) return;
        try {
            player.playSound(player.getLocation(), Sound.valueOf(sound.toUpperCase(Locale.ROOT)), volume, pitch);
        } catch (IllegalArgumentException e) {
            player.playSound(player.getLocation(), sound, volume, pitch);
        }
    }
}
