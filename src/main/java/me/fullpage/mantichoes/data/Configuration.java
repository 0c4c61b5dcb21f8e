/*
 * Holds config.yml. configlib maps each public field to a hyphenated key (economyProvider becomes
 * economy-provider) and writes each @Comment text above its key, and the nested classes become
 * nested sections. The constructor stores itself as the static instance, so Configuration.get()
 * returns the one that ManticHoes.onEnable built and loaded. Two helpers turn the leaderboard crop
 * list into either a track-everything flag or a set of Crop values.
 */
package me.fullpage.mantichoes.data;

import de.exlll.configlib.BukkitYamlConfiguration;
import de.exlll.configlib.annotation.Comment;
import de.exlll.configlib.annotation.ConfigurationElement;
import de.exlll.configlib.format.FieldNameFormatters;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import lombok.Getter;
import me.fullpage.mantichoes.api.types.Crop;
import me.fullpage.mantichoes.wrappers.ButtonCombination;

import org.bukkit.plugin.Plugin;

public class Configuration extends BukkitYamlConfiguration {

    /**
     * Replaced each time a Configuration is constructed, and null before the first one.
     */
    private static Configuration instance;

    public static Configuration get() {
        return instance;
    }

    /**
     * LOWER_HYPHON turns camel-case field names into lower-case hyphenated keys, which is why the
     * comments refer to names such as prevent-item-drop.
     */
    public Configuration(Plugin plugin) {
        super(new File(plugin.getDataFolder(), "config.yml").toPath(),
                BukkitYamlConfiguration.BukkitYamlProperties.builder()
                        .setFormatter(FieldNameFormatters.LOWER_HYPHON)
                        .build());
        instance = this;
    }

    @Comment({
            "The currency that tokens are kept in. INTERNAL keeps ManticHoes' own tokens (needed for /tokens and the token shop).",
            "Others: 'Vault', 'Vault:<currency>', 'PlayerPoints', 'EcoBits:<currency>', 'SuperMobCoins', 'ManticSwords', 'ManticRods', 'MiningEconomy'"
    })
    public String economyProvider = "INTERNAL";
    @Comment("The tokens a new player starts with (internal economy only).")
    public double startingTokensBalance = 0.0;
    @Comment("Whether the token shop can be opened (internal economy only).")
    public boolean enableShop = true;

    @Comment({
            "",
            "If true, enchant levels belong to the player rather than to the hoe item, so every hoe they hold has their levels."
    })
    public boolean playerBasedHoeLevels = false;
    @Comment("The level that an enchant starts at, unless the enchant sets its own.")
    public int defaultStartingEnchantLevel = 0;
    @Comment("The highest level of an enchant, unless the enchant sets its own.")
    public int defaultMaxEnchantLevel = 50;

    @Comment({
            "",
            "How often, in seconds, money from sold crops is paid out."
    })
    public long sellTimer = 5L;
    @Comment("Whether a chat message tells players the money they were paid (players can turn it off in the hoe settings).")
    public boolean sendSellChatMessages = true;
    @Comment("Whether an action bar message tells players the money they were paid.")
    public boolean sendSellActionBarMessages = true;
    @Comment("A summary of what players earned, sent every interval-seconds. Its message is in messages.yml.")
    public PayoutSummary payoutSummary = new PayoutSummary();
    @Comment("Whether messages are parsed with PlaceholderAPI (if it is installed).")
    public boolean parseMessagesWithPlaceholderApi = false;

    @Comment({
            "",
            "The clicks with a hoe in hand that toggle autosell and open the hoe menu.",
            "Options: RIGHT_CLICK, LEFT_CLICK, SHIFT_RIGHT_CLICK, SHIFT_LEFT_CLICK"
    })
    public Combinations combinations = new Combinations();
    @Comment("If true, right clicking dirt or grass with a hoe tills it into farmland rather than opening the menu.")
    public boolean farmland = true;
    @Comment("Whether glow berries can be harvested by right clicking them with a hoe.")
    public boolean allowRightClickHarvestForGlowberries = true;

    @Comment({
            "",
            "If true, players cannot drop their harvester hoe at all."
    })
    public boolean preventItemDrop = false;
    @Comment("If true, a player must drop their harvester hoe twice to drop it (ignored when prevent-item-drop is true).")
    public boolean itemDropConfirmation = true;
    @Comment("Whether players and mobs are stopped from trampling farmland.")
    public boolean antiCropTrample = true;
    @Comment("The milliseconds after a crop is placed before it can be harvested for rewards.")
    public long antiPlaceBreakMillis = 3000L;

    @Comment({
            "",
            "Whether harvested crops grow back by themselves."
    })
    public boolean enableAutoGrow = false;
    @Comment("The seconds a harvested crop takes to grow back.")
    public long autoGrowTime = 30L;
    @Comment("The heights that sugar cane, bamboo and cactus grow back to.")
    public int maxCaneHeight = 3;
    public int maxBambooHeight = 12;
    public int maxCactusHeight = 3;

    @Comment({
            "",
            "Whether the hoe plays its own break sound (players can turn it off in the hoe settings)."
    })
    public boolean customBreakSound = true;
    @Comment({
            "",
            "Whether the crops each player harvests are counted per period, to alert staff of suspiciously fast harvesting."
    })
    public boolean doFastAlerts = false;
    @Comment("The ticks a player is blocked from harvesting while doing a captcha (20 ticks = 1 second).")
    public long captchaBlockTicks = 600L;

    @Comment({
            "",
            "Whether /croptop and /tokentop open a menu rather than sending chat messages."
    })
    public boolean useMenusForLeaderboards = true;
    @Comment({
            "The crops counted on the crop leaderboard, e.g. [WHEAT, CARROT]. ALL (or an empty list) counts every crop.",
            "Crops: PUMPKIN, MELON, NETHER_WART, WHEAT, CARROT, POTATO, SUGAR_CANE, COCOA, BEETROOT, GLOW_BERRIES, BAMBOO, CACTUS"
    })
    public List<String> blocksToTrackOnLeaderboard = new ArrayList<>(Collections.singletonList("ALL"));

    @Comment({
            "",
            "Hooks into other plug-ins. jobs-reborn: whether crops harvested with a hoe pay Jobs Reborn income."
    })
    public Integrations integrations = new Integrations();

    /**
     * True for an empty list or for any entry equal to ALL in any case, so [wheat, all] tracks
     * every crop.
     */
    public boolean shouldTrackAllBlocks() {
        return blocksToTrackOnLeaderboard.isEmpty() || blocksToTrackOnLeaderboard.stream().anyMatch("ALL"::equalsIgnoreCase);
    }

    /** The crops named in blocks-to-track-on-leaderboard (unknown names are left out). */
    public Set<Crop> getBlocksToTrackOnLeaderboard() {
        // The EnumSet keeps crops in Crop's declaration order and holds each crop once, so
        // [CARROT, carrot] gives a single CARROT.
        Set<Crop> crops = EnumSet.noneOf(Crop.class);
        for (String name : blocksToTrackOnLeaderboard) {
            // lookup accepts crop names in any case, as well as material names of a crop's drop or
            // block. A name it cannot resolve, such as ALL, is skipped, so the default list gives
            // an empty set.
            Crop crop = Crop.lookup(name);
            if (crop != null) crops.add(crop);
        }
        return crops;
    }

    /**
     * Written as a nested section under payout-summary.
     */
    @Getter
    @ConfigurationElement
    public static class PayoutSummary {
        private boolean enabled = true;
        private long intervalSeconds = 60L;
    }

    @Getter
    @ConfigurationElement
    public static class Combinations {
        /**
         * By default, shift-right-click toggles autosell and a plain right click opens the menu.
         */
        private ButtonCombination autosellToggle = ButtonCombination.SHIFT_RIGHT_CLICK;
        private ButtonCombination menu = ButtonCombination.RIGHT_CLICK;
    }

    @Getter
    @ConfigurationElement
    public static class Integrations {
        /**
         * The Jobs Reborn income hook is on by default.
         */
        private boolean jobsReborn = true;
    }
}
