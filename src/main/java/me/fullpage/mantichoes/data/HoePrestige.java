/*
 * Loads prestige.yml, which maps prestige numbers or ranges to requirements and rewards, and
 * answers lookups for a single prestige. After loading, postLoad parses the reward keys into
 * PrestigeRange objects once, drops the ones that fail with a warning, and orders them by lower
 * bound for getRewards to filter. getRequirements instead parses the requirement keys on every
 * call and returns the first match. getMaxLevel adds a player's prestige bonus levels to an
 * enchant's default maximum, and the static get() returns the newest instance.
 */
package me.fullpage.mantichoes.data;

import de.exlll.configlib.BukkitYamlConfiguration;
import de.exlll.configlib.annotation.Comment;
import de.exlll.configlib.annotation.ConfigurationElement;
import de.exlll.configlib.annotation.ElementType;
import de.exlll.configlib.format.FieldNameFormatters;
import lombok.Getter;
import me.fullpage.mantichoes.wrappers.HoeEnchant;
import me.fullpage.mantichoes.wrappers.MPlayer;
import me.fullpage.mantichoes.wrappers.PrestigeRange;
import me.fullpage.manticlib.string.Txt;
import org.bukkit.plugin.Plugin;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HoePrestige extends BukkitYamlConfiguration {

    private static HoePrestige instance;

    public static HoePrestige get() {
        return instance;
    }

    /**
     * Marked transient so these runtime fields are kept out of the YAML file.
     */
    private transient Plugin plugin;
    /**
     * Null until postLoad runs, so getModifiersAndActions and getRewards can only be used after
     * the file has been loaded.
     */
    private transient Map<PrestigeRange, Rewards> modifiersAndActions;

    public HoePrestige(Plugin plugin) {
        super(new File(plugin.getDataFolder(), "prestige.yml").toPath(),
                BukkitYamlConfiguration.BukkitYamlProperties.builder()
                        .setFormatter(FieldNameFormatters.LOWER_HYPHON)
                        .build());
        // Kept for parseRange, which logs invalid keys through the plugin's logger.
        this.plugin = plugin;
        instance = this;
    }

    @Comment({"Hoe prestige: a player whose hoe meets the requirements can prestige (the prestige menu),",
            "which raises the enchants' max levels and gives the multipliers below. Messages are in messages.yml.", ""})
    public boolean enabled = true;
    public int maxPrestige = 10;

    @Comment({"", "What it takes to reach a prestige. Keys are a prestige ('3') or a range of them ('1-5').",
            "money: Vault money taken, local-currency: tokens taken, xp: experience points taken,",
            "maxed-enchants: every enchant of the hoe at its max level, crops: harvested crops needed",
            "(a crop name like WHEAT, or 'total' for all crops together)."})
    @ElementType(Requirements.class)
    public HashMap<String, Requirements> requirements = getDefaultRequirements();

    @Comment({"", "What each prestige gives. Keys are a prestige ('3') or a range of them ('1-5'); every range reached counts.",
            "Modifiers are fractions added to 1 (0.05 = +5%): xp (vanilla xp), money (autosell), currency (tokens),",
            "cube-generator, kore-mobcoin and kore-collector-sell. base-*: the value from this range on (-1 keeps the one before);",
            "extra-*: added once per prestige reached within the range. hoe-level-modifiers: enchant id -> extra max levels.",
            "commands (run by the console) and messages are given on reaching a prestige of the range. Placeholders: {player}, {prestige}"})
    @ElementType(Rewards.class)
    public HashMap<String, Rewards> modifiers = getDefaultModifiers();

    @Override
    protected void postLoad() {
        List<Map.Entry<PrestigeRange, Rewards>> entries = new ArrayList<>();
        // HashMap iteration order is arbitrary, so the entries are gathered first and then sorted
        // below.
        modifiers.forEach((key, rewards) -> {
            PrestigeRange range = parseRange(key);
            if (range != null) entries.add(Map.entry(range, rewards));
        });
        // Sorted by lower bound, so the default keys "10" and "1-10" end up with "1-10" (min 1)
        // before "10" (min 10). List.sort is stable, so ranges with equal minimums keep the
        // HashMap's order.
        entries.sort(Comparator.comparingInt(e -> e.getKey().getMin()));
        modifiersAndActions = new LinkedHashMap<>();
        entries.forEach(e -> modifiersAndActions.put(e.getKey(), e.getValue()));
    }

    /** The modifiers by prestige range, lowest range first. */
    public Map<PrestigeRange, Rewards> getModifiersAndActions() {
        return modifiersAndActions;
    }

    /** The requirements of reaching this prestige, or null if none are set for it. */
    public Requirements getRequirements(int prestige) {
        // Scans in HashMap order and returns the first range that holds the prestige, so when
        // ranges overlap, which one applies is not fixed. An invalid key logs a warning on every
        // call.
        for (Map.Entry<String, Requirements> entry : requirements.entrySet()) {
            PrestigeRange range = parseRange(entry.getKey());
            // Both ends are inclusive, so with the defaults prestige 5 falls in "1-5" and prestige
            // 6 falls in "6-10".
            if (range != null && range.getMin() <= prestige && prestige <= range.getMax()) return entry.getValue();
        }
        return null;
    }

    /** The rewards of every range that holds this prestige. */
    public List<Rewards> getRewards(int prestige) {
        // Every range that holds the prestige contributes. With the defaults, prestige 10 gets the
        // "1-10" rewards and then the "10" rewards, lowest range first.
        List<Rewards> list = new ArrayList<>();
        getModifiersAndActions().forEach((range, rewards) -> {
            if (range.getMin() <= prestige && prestige <= range.getMax()) list.add(rewards);
        });
        return list;
    }

    /** The enchant's max level for the player: its default max plus the bonus levels of the player's prestige. */
    public int getMaxLevel(MPlayer mPlayer, HoeEnchant enchant) {
        int max = enchant.getDefaultMaxLevel();
        // A null player gets the plain default, and an enchant missing from the bonus map adds 0.
        // For example, a default max of 100 with a bonus of 10 gives 110.
        return mPlayer == null ? max : max + mPlayer.getPrestigeModifier().getBonusLevels().getOrDefault(enchant.getId(), 0);
    }

    private PrestigeRange parseRange(String key) {
        // Only an IllegalArgumentException from PrestigeRange is turned into a warning and null.
        // Any other exception passes to the caller.
        try {
            return new PrestigeRange(key.trim());
        } catch (IllegalArgumentException e) {
            plugin.getLogger().warning("Invalid prestige range in prestige.yml: " + key);
            return null;
        }
    }

    private static HashMap<String, Requirements> getDefaultRequirements() {
        HashMap<String, Requirements> map = new HashMap<>();
        // Each range requires every enchant to be maxed, 100000 money, 5000 tokens, no xp and 5000
        // crops across all types.
        map.put("1-5", new Requirements(true, 100000, 5000, 0, crops("total", 5000)));
        map.put("6-10", new Requirements(true, 500000, 25000, 0, crops("total", 25000)));
        return map;
    }

    private static HashMap<String, Rewards> getDefaultModifiers() {
        HashMap<String, Rewards> map = new HashMap<>();
        // "1-10" gives +5% money, tokens and xp per prestige reached, plus 10 and 5 extra max
        // levels on two enchants. "10" adds the extra modifiers and a console broadcast.
        Rewards first = new Rewards();
        first.extraMoneyModifier = 0.05;
        first.extraCurrencyModifier = 0.05;
        first.extraXpModifier = 0.05;
        first.hoeLevelModifiers.put("token_finder", 10);
        first.hoeLevelModifiers.put("sell_multiplier", 5);
        first.messages = Txt.list("&aYou reached prestige &e{prestige}&a!");
        map.put("1-10", first);
        Rewards last = new Rewards();
        last.extraCubeGeneratorModifier = 0.1;
        last.extraKoreMobcoinModifier = 0.1;
        last.extraKoreCollectorSellModifier = 0.1;
        last.commands = Txt.list("broadcast {player} reached the max hoe prestige!");
        map.put("10", last);
        return map;
    }

    /**
     * Builds a one-entry crop requirement map, such as total → 5000.
     */
    private static HashMap<String, Integer> crops(String crop, int amount) {
        HashMap<String, Integer> map = new HashMap<>();
        map.put(crop, amount);
        return map;
    }

    @Getter
    @ConfigurationElement
    public static class Requirements {
        private boolean maxedEnchants = false;
        private double money = 0;
        private double localCurrency = 0;
        private double xp = 0;
        private HashMap<String, Integer> crops = new HashMap<>();

        private Requirements() {
        }

        public Requirements(boolean maxedEnchants, double money, double localCurrency, double xp, HashMap<String, Integer> crops) {
            this.maxedEnchants = maxedEnchants;
            this.money = money;
            this.localCurrency = localCurrency;
            this.xp = xp;
            this.crops = crops;
        }
    }

    @Getter
    @ConfigurationElement
    public static class Rewards {
        private double baseXpModifier = -1;
        private double extraXpModifier = 0;
        private double baseMoneyModifier = -1;
        private double extraMoneyModifier = 0;
        private double baseCurrencyModifier = -1;
        private double extraCurrencyModifier = 0;
        private double baseCubeGeneratorModifier = -1;
        private double extraCubeGeneratorModifier = 0;
        private double baseKoreMobcoinModifier = -1;
        private double extraKoreMobcoinModifier = 0;
        private double baseKoreCollectorSellModifier = -1;
        private double extraKoreCollectorSellModifier = 0;
        private HashMap<String, Integer> hoeLevelModifiers = new HashMap<>();
        private List<String> commands = new ArrayList<>();
        private List<String> messages = new ArrayList<>();
    }
}
