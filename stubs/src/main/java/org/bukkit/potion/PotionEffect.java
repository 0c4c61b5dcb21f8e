// Stand-in for the Bukkit API (org.bukkit): a plain replacement so the plug-in runs without a Minecraft server.
package org.bukkit.potion;

import java.util.Objects;

/** An effect of a type, lasting a number of ticks, at an amplifier (0 = level I). */
public class PotionEffect {
    private final PotionEffectType type;
    private final int duration, amplifier;

    public PotionEffect(PotionEffectType type, int duration, int amplifier) {
        this.type = type; this.duration = duration; this.amplifier = amplifier;
    }

    public PotionEffectType getType() { return type; }
    public int getDuration() { return duration; }
    public int getAmplifier() { return amplifier; }
    /** The same effect with another duration. */
    public PotionEffect withDuration(int ticks) { return new PotionEffect(type, ticks, amplifier); }

    @Override
    public boolean equals(Object o) { return o instanceof PotionEffect e && e.type == type && e.duration == duration && e.amplifier == amplifier; }

    @Override public int hashCode() { return Objects.hash(type, duration, amplifier); }
    @Override public String toString() { return type.getName() + ":" + duration + "t-x" + amplifier; }
}
