/*
 * Holds the hoe-type settings read from hoes.yml, whose keys are the field names in lower
 * hyphenated form, and builds a hoe's lore from them. The constructor stores the newest instance
 * in a static field, and getLore reads its settings through get(). getLore walks the chosen type's
 * lore lines and turns a {enchants} line into one formatted line for each enchant the type has
 * above level zero. It fills the other placeholders and passes every finished line through finish.
 * HoeSetting and EnchantLevels are the nested YAML elements that hold each type's item look and
 * each enchant's starting and highest level.
 */
package me.fullpage.mantichoes.data;

import de.exlll.configlib.BukkitYamlConfiguration;
import de.exlll.configlib.annotation.Comment;
import de.exlll.configlib.annotation.ConfigurationElement;
import de.exlll.configlib.annotation.ElementType;
import de.exlll.configlib.format.FieldNameFormatters;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lombok.Getter;
import me.fullpage.mantichoes.ManticHoes;
import me.fullpage.mantichoes.wrappers.HarvesterHoe;
import me.fullpage.mantichoes.wrappers.HoeEnchant;
import me.fullpage.mantichoes.wrappers.MPlayer;
import me.fullpage.manticlib.string.ManticString;
import me.fullpage.manticlib.string.Txt;
import me.fullpage.manticlib.utils.Utils;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.Nullable;

public class HarvesterHoes extends BukkitYamlConfiguration {

    private static HarvesterHoes instance;

    public static HarvesterHoes get() {
        return instance;
    }

    public HarvesterHoes(Plugin plugin) {
        super(new File(plugin.getDataFolder(), "hoes.yml").toPath(),
                BukkitYamlConfiguration.BukkitYamlProperties.builder()
                        .setFormatter(FieldNameFormatters.LOWER_HYPHON)
                        .build());
        // Set after super() returns, so get() answers with the most recently constructed
        // configuration; building another one replaces it.
        instance = this;
    }

    @Comment({
            "Lore placeholders: {owner} the hoe's owner, {autosell} its autosell status, {enchants} one line per enchant",
            "the hoe has (enchant-line), {level_ENCHANT} and {max_level_ENCHANT} (ENCHANT is the enchant id),",
            "{crops} the crops the holder harvested, {tokens} their tokens, {prestige} their prestige level.",
            "",
            "A line of {enchants}: {enchant} the enchant's name, {level} its level, {max_level} its maximum level"
    })
    public String enchantLine = "&7{enchant} &f{level}";
    public String autosellEnabled = "&aEnabled";
    public String autosellDisabled = "&cDisabled";
    @Comment("Shown for {owner} when the hoe has no owner.")
    public String noOwner = "&7None";

    /**
     * The default map comes from getDefaultHoes while the field is initialised, so Enchants.get()
     * must already return its loaded enchants when this class is constructed.
     */
    @Comment({
            "",
            "The hoe types by id. enchants: the enchants the type has (ids of enchants.yml), each with the level a new hoe",
            "starts at and the highest level it can be upgraded to. An enchant left out is not available on the type."
    })
    @ElementType(HoeSetting.class)
    public Map<String, HoeSetting> hoes = getDefaultHoes();

    /**
     * @return the hoe type with the id, or null
     */
    @Nullable
    public HoeSetting getHoe(String type) {
        // getLore reads the returned setting's lore without a null check, so any type passed to
        // getLore has to be a key of this map.
        return hoes.get(type);
    }

    private static Map<String, HoeSetting> getDefaultHoes() {
        // A LinkedHashMap keeps the enchants in the order Enchants lists them, so the default type
        // writes them to the file in that order.
        Map<String, EnchantLevels> enchants = new LinkedHashMap<>();
        for (HoeEnchant enchant : Enchants.get().getEnchants()) {
            enchants.put(enchant.getId(), new EnchantLevels(enchant.getDefaultLevel(), enchant.getDefaultMaxLevel()));
        }
        Map<String, HoeSetting> hoes = new LinkedHashMap<>();
        // The single default type gets every known enchant at its default level and default max
        // level, and a lore that uses {enchants} as one whole line.
        hoes.put("default", new HoeSetting("&a&lHarvester Hoe", "DIAMOND_HOE", true, Txt.list(
                "&7Owner: &f{owner}",
                "&7Autosell: {autosell}",
                "",
                "&a&lEnchants",
                "{enchants}",
                "",
                "&7Crops harvested: &a{crops}",
                "&7Prestige: &e{prestige}"
        ), enchants));
        return hoes;
    }

    /**
     * The lore of a hoe with its placeholders filled.
     *
     * @param hoe     the hoe (its levels and autosell)
     * @param owner   the owner's name, or null
     * @param type    the hoe type
     * @param player  the player holding it, or null
     * @param mPlayer the data of that player, or null
     */
    public static List<String> getLore(HarvesterHoe hoe, String owner, String type, Player player, MPlayer mPlayer) {
        HarvesterHoes conf = get();
        HoeSetting setting = conf.getHoe(type);
        List<String> lore = new ArrayList<>();

        for (String line : setting.lore) {
            // A line that contains {enchants} is replaced entirely by the enchant lines, so any
            // other text on that line is dropped.
            if (line.contains("{enchants}")) {
                for (HoeEnchant enchant : Enchants.get().getEnchants()) {
                    // -1 means the type lacks the enchant or the enchant is disabled, so such
                    // enchants never get a line even if the hoe holds a level in them.
                    if (setting.getDefaultLevel(enchant) == -1) continue;
                    int level = hoe.getLevel(enchant);
                    // Enchants at level 0 or below are left out, so a hoe that has not been
                    // upgraded shows only the enchants it starts with above zero.
                    if (level <= 0) continue;
                    // The display name comes from the id, with underscores turned to spaces and
                    // the result passed to capitaliseFully. The max level depends on the player's
                    // data and the type, and mPlayer may be null here.
                    lore.add(finish(conf.enchantLine
                            .replace("{enchant}", ManticString.of(enchant.getId()).replace('_', ' ').capitaliseFully().get())
                            .replace("{level}", Utils.formatNumber(level))
                            .replace("{max_level}", Utils.formatNumber(enchant.getMaxLevel(mPlayer, setting))), player));
                }
                // Skips the placeholder filling below, because the enchant lines were already
                // finished and added one by one.
                continue;
            }
            String text = line
                    .replace("{owner}", owner == null ? conf.noOwner : owner)
                    .replace("{autosell}", hoe.isAutosellToggled() ? conf.autosellEnabled : conf.autosellDisabled);
            // Without player data, {crops}, {tokens} and {prestige} are left in the line as
            // written.
            if (mPlayer != null) {
                text = text.replace("{crops}", mPlayer.getCropsBrokenFormatted())
                        .replace("{tokens}", mPlayer.getTokensFormatted())
                        .replace("{prestige}", Utils.formatNumber(mPlayer.getPrestige()));
            }
            // Both {level_ID} and {max_level_ID} contain "level_", so lines without either skip
            // the loop. The loop covers every known enchant, including ones the type lacks.
            if (text.contains("level_")) {
                for (HoeEnchant enchant : Enchants.get().getEnchants()) {
                    text = text.replace("{max_level_" + enchant.getId() + "}", Utils.formatNumber(enchant.getMaxLevel(mPlayer, setting)))
                            .replace("{level_" + enchant.getId() + "}", Utils.formatNumber(hoe.getLevel(enchant)));
                }
            }
            lore.add(finish(text, player));
        }
        return lore;
    }

    /**
     * PlaceholderAPI is applied only when a player is given and the config option is on. Colour
     * parsing runs last, so text inserted by placeholders is colour-parsed too.
     */
    private static String finish(String line, Player player) {
        if (player != null && Configuration.get().parseMessagesWithPlaceholderApi) {
            line = ManticHoes.getInstance().parsePlaceholderApi(player, line);
        }
        return Txt.parse(line);
    }

    /**
     * A hoe type: the item's look and the enchants it has.
     */
    @Getter
    @ConfigurationElement
    public static class HoeSetting {
        private String name = "&a&lHarvester Hoe";
        private String material = "DIAMOND_HOE";
        private boolean glow = true;
        /**
         * The constructor does not set this field, so types built in code keep 0.
         */
        private int customModelData = 0;
        private List<String> lore = new ArrayList<>();
        @ElementType(EnchantLevels.class)
        private Map<String, EnchantLevels> enchants = new LinkedHashMap<>();

        /**
         * No-argument constructor that lets the configuration library create the element before it
         * fills the fields from YAML.
         */
        private HoeSetting() {
        }

        public HoeSetting(String name, String material, boolean glow, List<String> lore, Map<String, EnchantLevels> enchants) {
            this.name = name;
            this.material = material;
            this.glow = glow;
            this.lore = lore;
            this.enchants = enchants;
        }

        /**
         * @return the level a new hoe of this type has the enchant at, or -1 if the type lacks it or it is disabled
         */
        public int getDefaultLevel(HoeEnchant enchant) {
            EnchantLevels levels = levels(enchant);
            return levels == null ? -1 : levels.defaultLevel;
        }

        /**
         * @return the highest level of the enchant on this type, 0 if the type lacks it or it is disabled
         */
        public int getMaxLevel(HoeEnchant enchant) {
            EnchantLevels levels = levels(enchant);
            return levels == null ? 0 : levels.maxLevel;
        }

        /**
         * A disabled enchant is treated as absent, which makes getDefaultLevel return -1 and
         * getMaxLevel return 0 for it.
         */
        private EnchantLevels levels(HoeEnchant enchant) {
            return enchant.isEnabled() ? enchants.get(enchant.getId()) : null;
        }
    }

    @ConfigurationElement
    public static class EnchantLevels {
        private int defaultLevel = 0;
        private int maxLevel = 0;

        private EnchantLevels() {
        }

        public EnchantLevels(int defaultLevel, int maxLevel) {
            this.defaultLevel = defaultLevel;
            this.maxLevel = maxLevel;
        }
    }
}
