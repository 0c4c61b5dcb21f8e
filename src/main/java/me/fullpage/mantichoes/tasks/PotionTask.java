package me.fullpage.mantichoes.tasks;

import java.util.Map;

import me.fullpage.mantichoes.data.Enchants;
import me.fullpage.mantichoes.util.Util;
import me.fullpage.mantichoes.wrappers.HarvesterHoe;
import me.fullpage.mantichoes.wrappers.HoeEnchant;
import me.fullpage.manticlib.utils.Utils;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Keeps the holding potions of a hoe's enchants on the players holding it: the effects last a little longer
 * than the period of this task, so they wear off soon after the hoe is put away.
 */
public class PotionTask extends BukkitRunnable {

    public PotionTask(Plugin plugin) {
        this.runTaskTimer(plugin, 20L, 100L);
    }

    @Override
    public void run() {
        for (Player player : Bukkit.getOnlinePlayers()) {
            Util.handleHeldItemLogic(player, new HarvesterHoe(null, player), new HarvesterHoe(player.getItemInHand(), player));
        }
    }

    /**
     * Gives the player the enchant's holding potions at the hoe's level of it: the amplifier rises by the
     * enchant's increase per level above 1. An effect the player has from elsewhere that is stronger, or as
     * strong and longer, is left alone.
     *
     * @param active the player's active effects by type
     */
    public static void applyPotionEffects(Player player, HoeEnchant enchant, HarvesterHoe hoe, Map<PotionEffectType, PotionEffect> active) {
        if (hoe.getHoeSetting().getDefaultLevel(enchant) == -1) return;
        int level = hoe.getLevel(enchant);
        if (level <= 0) return;
        for (PotionEffect base : enchant.getParsedPotions()) {
            int amplifier = base.getAmplifier() + enchant.getHoldingPotionsAmplifierIncreasePerLevel() * (level - 1);
            PotionEffect current = active.get(base.getType());
            if (current != null && (current.getAmplifier() > amplifier
                    || current.getAmplifier() == amplifier && current.getDuration() > base.getDuration())) continue;
            PotionEffect effect = new PotionEffect(base.getType(), base.getDuration(), amplifier);
            player.addPotionEffect(effect);
            active.put(effect.getType(), effect);
        }
    }

    /**
     * Takes away the holding potions of the hoe's enchants, those no longer than the ones this task gives.
     */
    public static void removePotionEffects(Player player, HarvesterHoe hoe) {
        for (HoeEnchant enchant : Enchants.get().getEnchants()) {
            if (Utils.isNullOrEmpty(enchant.getHoldingPotions()) || hoe.getLevel(enchant) <= 0) continue;
            for (PotionEffect base : enchant.getParsedPotions()) {
                PotionEffect current = player.getPotionEffect(base.getType());
                if (current != null && current.getDuration() <= base.getDuration()) player.removePotionEffect(base.getType());
            }
        }
    }
}
