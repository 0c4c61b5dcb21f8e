/*
 * Holds enchants.yml: three built-in enchants with their own classes, plus a map of enchants
 * defined only by their settings. Each map entry is an Enchant whose getters fall back to defaults
 * when a setting is left out. After configlib loads the file, postLoad gives each map entry its id
 * and builds the list and id index behind getEnchants and getEnchant, so those two work only after
 * loading. The constructor stores itself as the static instance behind Enchants.get().
 */
package me.fullpage.mantichoes.data;

import de.exlll.configlib.BukkitYamlConfiguration;
import de.exlll.configlib.annotation.Comment;
import de.exlll.configlib.annotation.ConfigurationElement;
import de.exlll.configlib.annotation.ElementType;
import de.exlll.configlib.format.FieldNameFormatters;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import me.fullpage.mantichoes.enchants.KeyFinderEnchant;
import me.fullpage.mantichoes.enchants.SoulboundEnchant;
import me.fullpage.mantichoes.enchants.SpawnerFinderEnchant;
import me.fullpage.mantichoes.wrappers.CommandDispatchType;
import me.fullpage.mantichoes.wrappers.HoeEnchant;
import me.fullpage.manticlib.string.Txt;

import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Comment({
        "The enchants of harvester hoes. Which hoe has which enchant, and up to which level, is set in hoes.yml;",
        "their upgrade prices are in upgrades.yml. Chances are percentages (0-100) per crop harvested.",
        ""
})
public class Enchants extends BukkitYamlConfiguration {

    private static Enchants instance;

    public static Enchants get() {
        return instance;
    }

    // Keys are written hyphenated, as key-finder, spawner-finder and the enchant settings listed
    // below.
    public Enchants(Plugin plugin) {
        super(new File(plugin.getDataFolder(), "enchants.yml").toPath(),
                BukkitYamlConfiguration.BukkitYamlProperties.builder()
                        .setFormatter(FieldNameFormatters.LOWER_HYPHON)
                        .build());
        instance = this;
    }

    @Comment("Runs its commands (one at random) when it activates, e.g. to give a crate key. {player}: the player")
    public KeyFinderEnchant keyFinder = new KeyFinderEnchant();
    @Comment({"", "Runs its commands (one at random) when it activates, e.g. to give a spawner. {player}: the player"})
    public SpawnerFinderEnchant spawnerFinder = new SpawnerFinderEnchant();
    @Comment({"", "A hoe with this enchant is kept on death."})
    public SoulboundEnchant soulbound = new SoulboundEnchant();

    @Comment({
            "",
            "More enchants, by id. Each uses only the settings it lists; any setting may be added to any enchant:",
            "  enabled, default-level, max-level (else config.yml's defaults), required-prestige-level,",
            "  chance, chance-per-upgrade: the chance to activate (none: always active), plus this much per level above 1",
            "  autosell: sells the crops harvested (toggled on the hoe)",
            "  tokens-per, additional-tokens-per-upgrade: tokens given when it activates, plus this much per level",
            "  exp-per, additional-exp-per-upgrade: experience given when it activates, plus this much per level",
            "  money-per, additional-money-per-upgrade: money given when it activates, plus this much per level",
            "  custom-economy, custom-economy-per, additional-custom-economy-per-upgrade: the same in a currency named as config.yml's",
            "    economy-provider (e.g. EcoBits:crystals)",
            "  extra-money-per-sell-level: percent more money for sold crops per level",
            "  extra-drops-per-level: crops added to the drops per level when it activates",
            "  shockwave, shockwave-radius, additional-shockwave-per-upgrade: also harvests the crops around, in this radius",
            "  holding-potions, holding-potions-amplifier-increase-per-level: effects (TYPE:amplifier) while the hoe is held",
            "  chance-effects: effects (TYPE:amplifier) given when it activates",
            "  commands, command-dispatch-type (ALL or RANDOM), messages, public-broadcast-message-when-activated: run,",
            "    sent and broadcast when it activates; {player}: the player"
    })
    @ElementType(Enchant.class)
    public Map<String, Enchant> enchants = getDefaultEnchants();

    // configlib skips transient fields, so neither value is written to the file. postLoad rebuilds
    // both on every load.
    private transient List<HoeEnchant> all;
    private transient Map<String, HoeEnchant> byId;

    @Override
    protected void postLoad() {
        // The built-ins come first, followed by the map entries in the map's order.
        all = new ArrayList<>(List.of(keyFinder, spawnerFinder, soulbound));
        enchants.forEach((id, enchant) -> {
            // The id is not stored in the file, so each load takes it from the map key: an entry
            // under "token_finder" gets the id token_finder.
            enchant.id = id;
            all.add(enchant);
        });
        byId = new HashMap<>();
        // putIfAbsent keeps the first enchant for an id. A map entry that shares a built-in's id
        // still appears in getEnchants, but getEnchant returns the built-in.
        for (HoeEnchant enchant : all) byId.putIfAbsent(enchant.getId(), enchant);
    }

    /**
     * @return every enchant, enabled or not
     */
    public List<HoeEnchant> getEnchants() {
        // Returns the list that postLoad built, not a copy, so a caller that changes it changes
        // what later callers see.
        return all;
    }

    /**
     * @return the enchant with the id, or null
     */
    @Nullable
    public HoeEnchant getEnchant(String id) {
        return byId.get(id);
    }

    private static Map<String, Enchant> getDefaultEnchants() {
        // A LinkedHashMap keeps insertion order, so the defaults are written and later listed in
        // this order.
        Map<String, Enchant> map = new LinkedHashMap<>();

        Enchant autosell = add(map, "autosell", 0, 1);
        autosell.autosell = true;

        // Token finder defaults to a 10% chance with 0.5 more per upgrade, giving 1 token plus 0.1
        // per level.
        Enchant tokenFinder = add(map, "token_finder", 0, 100);
        tokenFinder.chance = 10d;
        tokenFinder.chancePerUpgrade = 0.5;
        tokenFinder.tokensPer = 1d;
        tokenFinder.additionalTokensPerUpgrade = 0.1;

        Enchant xpFinder = add(map, "xp_finder", 0, 100);
        xpFinder.chance = 10d;
        xpFinder.chancePerUpgrade = 0.5;
        xpFinder.expPer = 1;
        xpFinder.additionalExpPerUpgrade = 1;

        Enchant moneyFinder = add(map, "money_finder", 0, 100);
        moneyFinder.chance = 5d;
        moneyFinder.chancePerUpgrade = 0.25;
        moneyFinder.moneyPer = 10d;
        moneyFinder.additionalMoneyPerUpgrade = 2d;

        Enchant sellMultiplier = add(map, "sell_multiplier", 0, 50);
        sellMultiplier.extraMoneyPerSellLevel = 2L;

        Enchant extraDrops = add(map, "extra_drops", 0, 10);
        extraDrops.chance = 10d;
        extraDrops.chancePerUpgrade = 2d;
        extraDrops.extraDropsPerLevel = 1L;

        Enchant shockwave = add(map, "shockwave", 0, 3);
        shockwave.shockwave = true;
        shockwave.shockwaveRadius = 1;
        shockwave.additionalShockwavePerUpgrade = 1;

        Enchant haste = add(map, "haste", 0, 3);
        haste.holdingPotions = Txt.list("FAST_DIGGING:0");
        haste.holdingPotionsAmplifierIncreasePerLevel = 1;

        Enchant speed = add(map, "speed", 0, 3);
        speed.holdingPotions = Txt.list("SPEED:0");
        speed.holdingPotionsAmplifierIncreasePerLevel = 1;

        Enchant potionBoost = add(map, "potion_boost", 0, 10);
        potionBoost.chance = 1d;
        potionBoost.chancePerUpgrade = 0.2;
        potionBoost.chanceEffects = Txt.list("SPEED:2", "FAST_DIGGING:2");
        potionBoost.messages = Txt.list("&a&lPotion Boost! &7You feel faster.");

        return map;
    }

    // Sets enabled and both levels explicitly, so they are written to the file instead of falling
    // back to config.yml. The id set here is replaced by postLoad on load.
    private static Enchant add(Map<String, Enchant> map, String id, int defaultLevel, int maxLevel) {
        Enchant enchant = new Enchant();
        enchant.id = id;
        enchant.enabled = true;
        enchant.defaultLevel = defaultLevel;
        enchant.maxLevel = maxLevel;
        map.put(id, enchant);
        return enchant;
    }

    /**
     * An enchant set up in enchants.yml by its settings; a setting left out does nothing.
     */
    @ConfigurationElement
    public static class Enchant implements HoeEnchant {
        /**
         * Transient, so configlib neither writes nor reads it; postLoad fills it from the map key.
         */
        private transient String id;
        /**
         * Every setting uses a boxed type, so one left out of the file stays null and its getter
         * returns a fallback through or. Fallbacks are true for enabled, config.yml values for the
         * levels, 0 for numbers, empty lists for lists and ALL for the dispatch type.
         */
        private Boolean enabled;
        private Integer defaultLevel;
        private Integer maxLevel;
        private Integer requiredPrestigeLevel;
        private Double chance;
        private Double chancePerUpgrade;
        private Boolean autosell;
        private Double tokensPer;
        private Double additionalTokensPerUpgrade;
        private Integer expPer;
        private Integer additionalExpPerUpgrade;
        private Double moneyPer;
        private Double additionalMoneyPerUpgrade;
        private String customEconomy;
        private Double customEconomyPer;
        private Double additionalCustomEconomyPerUpgrade;
        private Long extraMoneyPerSellLevel;
        private Long extraDropsPerLevel;
        private Boolean shockwave;
        private Integer shockwaveRadius;
        private Integer additionalShockwavePerUpgrade;
        private List<String> holdingPotions;
        private Integer holdingPotionsAmplifierIncreasePerLevel;
        private List<String> chanceEffects;
        private List<String> commands;
        private CommandDispatchType commandDispatchType;
        private List<String> messages;
        private String publicBroadcastMessageWhenActivated;

        /**
         * Returns the value unless it is null, in which case it returns the fallback.
         */
        private static <T> T or(T value, T otherwise) {
            return value == null ? otherwise : value;
        }

        @Override
        public @NotNull String getId() {
            return id;
        }

        @Override
        public boolean isEnabled() {
            return or(enabled, true);
        }

        @Override
        public int getDefaultLevel() {
            // Reads Configuration at each call, so reloading config.yml changes the starting level
            // of every enchant without default-level. With no setting and the shipped config.yml,
            // this is 0.
            return or(defaultLevel, Configuration.get().defaultStartingEnchantLevel);
        }

        @Override
        public int getDefaultMaxLevel() {
            // With no max-level and the shipped config.yml, this gives 50.
            return or(maxLevel, Configuration.get().defaultMaxEnchantLevel);
        }

        @Override
        public int getRequiredPrestigeLevel() {
            return or(requiredPrestigeLevel, 0);
        }

        @Override
        public double getChance() {
            return or(chance, 0d);
        }

        @Override
        public double getChancePerUpgrade() {
            return or(chancePerUpgrade, 0d);
        }

        @Override
        public boolean isAutosell() {
            return or(autosell, false);
        }

        @Override
        public double getTokensPer() {
            return or(tokensPer, 0d);
        }

        @Override
        public double getAdditionalTokensPerUpgrade() {
            return or(additionalTokensPerUpgrade, 0d);
        }

        @Override
        public int getExpPer() {
            return or(expPer, 0);
        }

        @Override
        public int getAdditionalExpPerUpgrade() {
            return or(additionalExpPerUpgrade, 0);
        }

        @Override
        public double getMoneyPer() {
            return or(moneyPer, 0d);
        }

        @Override
        public double getAdditionalMoneyPerUpgrade() {
            return or(additionalMoneyPerUpgrade, 0d);
        }

        @Override
        public String getCustomEconomy() {
            // Null when custom-economy is not set, since there is no fallback.
            return customEconomy;
        }

        @Override
        public double getCustomEconomyPer() {
            return or(customEconomyPer, 0d);
        }

        @Override
        public double getAdditionalCustomEconomyPerUpgrade() {
            return or(additionalCustomEconomyPerUpgrade, 0d);
        }

        @Override
        public long getExtraMoneyPerSellLevel() {
            return or(extraMoneyPerSellLevel, 0L);
        }

        @Override
        public long getExtraDropsPerLevel() {
            return or(extraDropsPerLevel, 0L);
        }

        @Override
        public boolean isShockwave() {
            return or(shockwave, false);
        }

        @Override
        public int getShockwaveRadius() {
            return or(shockwaveRadius, 0);
        }

        @Override
        public int getAdditionalShockwavePerUpgrade() {
            return or(additionalShockwavePerUpgrade, 0);
        }

        @Override
        public List<String> getHoldingPotions() {
            return or(holdingPotions, Collections.emptyList());
        }

        @Override
        public int getHoldingPotionsAmplifierIncreasePerLevel() {
            return or(holdingPotionsAmplifierIncreasePerLevel, 0);
        }

        @Override
        public List<String> getChanceEffects() {
            return or(chanceEffects, Collections.emptyList());
        }

        @Override
        public List<String> getCommands() {
            return or(commands, Collections.emptyList());
        }

        @Override
        public CommandDispatchType getCommandDispatchType() {
            return or(commandDispatchType, CommandDispatchType.ALL);
        }

        @Override
        public List<String> getMessages() {
            return or(messages, Collections.emptyList());
        }

        @Override
        public String getPublicBroadcastMessageWhenActivated() {
            // Null when the setting is left out.
            return publicBroadcastMessageWhenActivated;
        }
    }
}
