/*
 * Turns a prestige number into bonus multipliers and per-key hoe level bonuses, using the prestige
 * ranges and rewards from the HoePrestige config. The constructor walks every configured range the
 * prestige has reached. For each one, it replaces or adds to running totals for xp, autosell
 * money, currency and the hook-dependent modifiers, then freezes the totals into final fields.
 * Hook totals that end at zero are stored as null. The multiplier methods then scale an amount by
 * (1 + modifier), and null or zero modifiers leave the amount unchanged.
 */
package me.fullpage.mantichoes.wrappers;

import java.util.HashMap;
import java.util.Map;

import me.fullpage.mantichoes.data.HoePrestige;
import me.fullpage.mantichoes.hooks.cubegenerator.CubeGeneratorHook;
import me.fullpage.mantichoes.hooks.kore.FactionsKoreHook;
import me.fullpage.mantichoes.hooks.kore.SkyblockKoreHook;

/**
 * Modifiers for a given prestige class which consist of multipliers
 */
public class PrestigeModifier {

    /**
     * Each modifier is a fraction added to 1 when scaling, so 0 means the amount is left as is.
     */
    private final double xpBonusModifier;
    private final double autosellMoneyBonusModifier;
    private final double currencyBonusModifier;
    /**
     * Summed hoe level bonuses by key across all matching ranges; the getter hands out this same
     * map.
     */
    private final HashMap<String, Integer> bonusLevels;

    /**
     * Null when the hook was inactive at construction or the total came to zero; the matching
     * getter then returns its input unchanged.
     */
    private final Double cubeGeneratorBonusModifier;

    private final Double koreMobcoinBonusModifier;
    private final Double koreCollectorSellBonusModifier;

    /**
     * Constructor
     *
     * @param player the player
     */
    public PrestigeModifier(MPlayer player) {
        // Reads the prestige once, so later prestige changes need a new instance.
        this(player.getPrestige());
    }

    /**
     * Constructor
     *
     * @param prestige player's prestige
     */
    public PrestigeModifier(int prestige) {
        bonusLevels = new HashMap<>();
        HoePrestige conf = HoePrestige.get();
        double xpCalc = 0d;
        double autosellMoneyCalc = 0d;
        double currencyCalc = 0d;

        double cubeGeneratorCalc = 0d;

        double koreMobcoinCalc = 0d;
        double koreCollectorSellCalc = 0d;

        // Base values overwrite the running totals, so when several ranges match, the base that
        // wins depends on the iteration order of the config map.
        for (Map.Entry<PrestigeRange, HoePrestige.Rewards> entry : conf.getModifiersAndActions().entrySet()) {
            PrestigeRange range = entry.getKey();

            // A range counts once the prestige reaches its min, even past its max; ranges starting
            // above conf.maxPrestige are skipped.
            if (range.getMin() <= prestige && range.getMin() <= conf.maxPrestige) {
                int difference;
                // A single-value range gives difference 0, which makes each extra modifier apply
                // once instead of being multiplied.
                if (range.isSame()) {
                    difference = 0;
                } else {
                    int max = range.getMax();
                    int min = range.getMin();
                    // Prestige 12 on range 5-10 takes the full count 6.
                    if (prestige >= max) {
                        // full range count
                        difference = range.count();
                    } else {
                        // Prestige 7 on range 5-10 gives 7 - 5 + 1 = 3, so an extra of 0.1 adds
                        // 0.3.
                        difference = prestige - min + 1;
                    }
                }

                HoePrestige.Rewards rewards = entry.getValue();

                // -1 marks "no base"; any other base discards what earlier ranges added to this
                // total.
                if (rewards.getBaseXpModifier() != -1) {
                    xpCalc = rewards.getBaseXpModifier();
                }
                if (rewards.getExtraXpModifier() != 0) {
                    xpCalc += (difference > 0) ? (rewards.getExtraXpModifier() * difference) : rewards.getExtraXpModifier();
                }

                if (rewards.getBaseMoneyModifier() != -1) {
                    autosellMoneyCalc = rewards.getBaseMoneyModifier();
                }
                if (rewards.getExtraMoneyModifier() != 0) {
                    autosellMoneyCalc += (difference > 0) ? (rewards.getExtraMoneyModifier() * difference) : rewards.getExtraMoneyModifier();
                }

                if (rewards.getBaseCurrencyModifier() != -1) {
                    currencyCalc = rewards.getBaseCurrencyModifier();
                }
                if (rewards.getExtraCurrencyModifier() != 0) {
                    currencyCalc += (difference > 0) ? (rewards.getExtraCurrencyModifier() * difference) : rewards.getExtraCurrencyModifier();
                }

                // Skipped while the hook is inactive, so the total stays 0 and the field becomes
                // null.
                if (CubeGeneratorHook.get().isActive()) {
                    if (rewards.getBaseCubeGeneratorModifier() != -1) {
                        cubeGeneratorCalc = rewards.getBaseCubeGeneratorModifier();
                    }
                    if (rewards.getExtraCubeGeneratorModifier() != 0) {
                        cubeGeneratorCalc += (difference > 0) ? (rewards.getExtraCubeGeneratorModifier() * difference) : rewards.getExtraCubeGeneratorModifier();
                    }
                }

                if (FactionsKoreHook.get().isActive() || SkyblockKoreHook.get().isActive()) {
                    if (rewards.getBaseKoreMobcoinModifier() != -1) {
                        koreMobcoinCalc = rewards.getBaseKoreMobcoinModifier();
                    }
                    if (rewards.getExtraKoreMobcoinModifier() != 0) {
                        koreMobcoinCalc += (difference > 0) ? (rewards.getExtraKoreMobcoinModifier() * difference) : rewards.getExtraKoreMobcoinModifier();
                    }

                    if (rewards.getBaseKoreCollectorSellModifier() != -1) {
                        koreCollectorSellCalc = rewards.getBaseKoreCollectorSellModifier();
                    }
                    if (rewards.getExtraKoreCollectorSellModifier() != 0) {
                        koreCollectorSellCalc += (difference > 0) ? (rewards.getExtraKoreCollectorSellModifier() * difference) : rewards.getExtraKoreCollectorSellModifier();
                    }
                }

                // Level bonuses are summed per key across all matching ranges rather than
                // replaced, e.g. 2 and 3 for the same key give 5.
                for (Map.Entry<String, Integer> levelModifiers : rewards.getHoeLevelModifiers().entrySet()) {
                    String key = levelModifiers.getKey();
                    int value = levelModifiers.getValue();

                    if (bonusLevels.containsKey(key)) {
                        bonusLevels.put(key, bonusLevels.get(key) + value);
                    } else {
                        bonusLevels.put(key, value);
                    }
                }
            }
        }
        this.xpBonusModifier = xpCalc;
        this.autosellMoneyBonusModifier = autosellMoneyCalc;
        this.currencyBonusModifier = currencyCalc;
        // Zero is folded into null so the getters below can pass the input straight through.
        this.cubeGeneratorBonusModifier = cubeGeneratorCalc == 0 ? null : cubeGeneratorCalc;
        this.koreMobcoinBonusModifier = koreMobcoinCalc == 0 ? null : koreMobcoinCalc;
        this.koreCollectorSellBonusModifier = koreCollectorSellCalc == 0 ? null : koreCollectorSellCalc;
    }

    private double calculateModified(double original, double modifier) {
        // skip calculations
        if (modifier == 0 || original == 0) {
            return original;
        }

        // Original 100 with modifier 0.25 gives 100 * 1.25 = 125; a negative modifier such as -0.5
        // halves it.
        double multiplier = 1 + modifier;
        return original * multiplier;
    }

    /**
     * Modify the xp if required
     *
     * @param original original xp amount
     * @return xp
     */
    public double getXpMultiplier(double original) {
        return calculateModified(original, xpBonusModifier);
    }

    /**
     * Modify the autosell money if required
     *
     * @param original original money amount
     * @return money
     */
    public double getAutosellMoneyMultiplier(double original) {
        return calculateModified(original, autosellMoneyBonusModifier);
    }

    public double getCurrencyMultiplier(double original) {
        return calculateModified(original, currencyBonusModifier);
    }

    public double getCubeGeneratorMultiplier(double original) {
        if (cubeGeneratorBonusModifier == null) {
            return original;
        }
        return calculateModified(original, cubeGeneratorBonusModifier);
    }

    public double getKoreMobcoinMultiplier(double original) {
        if (koreMobcoinBonusModifier == null) {
            return original;
        }
        return calculateModified(original, koreMobcoinBonusModifier);
    }

    public double getKoreCollectorSellMultiplier(double original) {
        if (koreCollectorSellBonusModifier == null) {
            return original;
        }
        return calculateModified(original, koreCollectorSellBonusModifier);
    }

    /**
     * The xp bonus modifier
     *
     * @return this modifier
     */
    public double getXpBonusModifier() {
        return xpBonusModifier;
    }

    /**
     * The money bonus modifier
     *
     * @return this modifier
     */
    public double getAutosellMoneyBonusModifier() {
        return autosellMoneyBonusModifier;
    }

    /**
     * The currency bonus modifier
     *
     * @return this modifier
     */
    public double getCurrencyBonusModifier() {
        return currencyBonusModifier;
    }

    /**
     * The bonus levels
     *
     * @return bonus levels by key
     */
    public HashMap<String, Integer> getBonusLevels() {
        // Changes made through this reference alter this modifier's state.
        return bonusLevels;
    }

    public Double getCubeGeneratorBonusModifier() {
        return cubeGeneratorBonusModifier;
    }

    public Double getKoreMobcoinBonusModifier() {
        return koreMobcoinBonusModifier;
    }

    public Double getKoreCollectorSellBonusModifier() {
        return koreCollectorSellBonusModifier;
    }
}
