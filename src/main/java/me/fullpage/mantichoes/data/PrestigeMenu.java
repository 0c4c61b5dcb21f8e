/*
 * Loads the prestige menu from prestige-menu.yml and opens it for a player holding a valid
 * harvester hoe while prestige is enabled. open builds each PrestigeItem with a Parser that calls
 * parse, which fills in the viewer's prestige, bonuses and the requirements of the next level.
 * Clicks run the PRESTIGE step or are handed to MainMenu.runAction. prestige checks the held hoe
 * again and asks PrestigeStatusResponse whether the next level's requirements are met. It then
 * takes the costs, raises the level, runs that level's rewards, refreshes the hoe and reopens the
 * menu. The constructor sets the static instance that open reads.
 */
package me.fullpage.mantichoes.data;

import de.exlll.configlib.BukkitYamlConfiguration;
import de.exlll.configlib.annotation.Comment;
import de.exlll.configlib.annotation.ElementType;
import me.fullpage.mantichoes.ManticHoes;
import me.fullpage.mantichoes.api.types.Crop;
import me.fullpage.mantichoes.wrappers.HarvesterHoe;
import me.fullpage.mantichoes.wrappers.MPlayer;
import me.fullpage.mantichoes.wrappers.Parser;
import me.fullpage.mantichoes.wrappers.PrestigeItem;
import me.fullpage.mantichoes.wrappers.PrestigeModifier;
import me.fullpage.mantichoes.wrappers.PrestigeStatusResponse;
import me.fullpage.manticlib.ManticLib;
import me.fullpage.manticlib.gui.Gui;
import me.fullpage.manticlib.gui.KeyGuiItem;
import me.fullpage.manticlib.string.Txt;
import me.fullpage.manticlib.utils.Experience;
import me.fullpage.manticlib.utils.Utils;
import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PrestigeMenu extends BukkitYamlConfiguration {

    private static PrestigeMenu instance;

    public static PrestigeMenu getInstance() {
        return instance;
    }

    public String title;
    public List<String> layout;

    @Comment({"", "A line of {hoe_levels} (the bonus max levels the player has) or {next_hoe_levels} (those of the next prestige),",
            "one per enchant. Placeholders: {enchant}, {level}"})
    public String hoeLevelsFormat;
    @Comment("The {hoe_levels} / {next_hoe_levels} line when there are no bonus levels")
    public String hoeLevelsNone;

    @Comment({"", "Actions: PRESTIGE, OPEN_MAIN_MENU, OPEN_ENCHANTS, OPEN_CROP_PRICES, OPEN_PRESTIGE, OPEN_LEADERBOARDS, OPEN_SETTINGS",
            "Skull {player} shows the player's own head.",
            "Placeholders: {player}, {prestige}, {next_prestige}, {max_prestige}, {money_bonus}, {xp_bonus}, {tokens_bonus},",
            "{required_money}, {required_tokens}, {required_xp}, {required_crops}, {hoe_levels}, {next_hoe_levels}"})
    @ElementType(PrestigeItem.class)
    public List<PrestigeItem> items;

    public PrestigeMenu() {
        super(new File(ManticHoes.getInstance().getDataFolder(), "prestige-menu.yml"));
        this.title = "&8Hoe Prestige";
        this.layout = Txt.list(
                "#########",
                "##I###P##",
                "####B####"
        );
        this.hoeLevelsFormat = "&8- &f{enchant} &a+{level} max levels";
        this.hoeLevelsNone = "&8- &7None";
        this.items = Txt.list(
                new PrestigeItem("&a{player}", "{player}", Txt.list(
                        "&7Prestige: &f{prestige}&7/&f{max_prestige}",
                        "&7Money bonus: &a+{money_bonus}%",
                        "&7XP bonus: &a+{xp_bonus}%",
                        "&7Token bonus: &a+{tokens_bonus}%",
                        "",
                        "&7Bonus max levels:",
                        "{hoe_levels}"), false, "", 0, "I", "", null, null),
                new PrestigeItem("&b&lPrestige {next_prestige}", "", Txt.list(
                        "&7Requirements:",
                        "&8- &7Money: &a${required_money}",
                        "&8- &7Tokens: &e{required_tokens}",
                        "&8- &7XP: &b{required_xp}",
                        "&8- &7Crops: &6{required_crops}",
                        "",
                        "&7Bonus max levels:",
                        "{next_hoe_levels}",
                        "",
                        "&eClick to prestige!"), true, "NETHER_STAR", 0, "P", "PRESTIGE", null, null),
                new PrestigeItem("&cBack", "", new ArrayList<>(), false, "ARROW", 0, "B", "OPEN_MAIN_MENU", null, null),
                new PrestigeItem(" ", "", new ArrayList<>(), false, "GRAY_STAINED_GLASS_PANE", 0, "#", "", null, null)
        );
        instance = this;
    }

    public static void open(Player player) {
        MPlayer mp = MPlayers.get(player);
        // The check for disabled prestige comes first, so a player with prestige disabled gets
        // that message even when not holding a hoe.
        if (!HoePrestige.get().enabled) {
            mp.sendPrefixMessage(Messages.get().prestige.getPrestigeDisabled());
            return;
        }
        // Opening requires a valid hoe in hand; otherwise the not-holding message is sent and no
        // menu opens.
        HarvesterHoe hoe = new HarvesterHoe(player.getItemInHand(), player);
        if (!hoe.isValid()) {
            mp.sendPrefixMessage(ManticHoes.getInstance().getMessages().notHoldingHoeMessage);
            return;
        }

        Gui gui = new Gui(Txt.parse(instance.title), instance.layout.toArray(new String[0]));
        gui.setDestroyOnClose(true);
        // Every placeholder in names and lore is resolved by parse for this viewer at build time.
        Parser parser = new Parser() {
            @Override
            public String parse(String toParse) {
                return PrestigeMenu.parse(mp, player, toParse);
            }
        };
        for (PrestigeItem item : instance.items) {
            KeyGuiItem built = item.build(parser, mp);
            if (built == null) continue;
            // Read into a local so the click lambda keeps the action this item had when the menu
            // was built.
            String action = item.getAction();
            if (!Utils.isNullOrEmpty(action)) {
                built.action(click -> {
                    // PRESTIGE is handled here because MainMenu.runAction has no case for it; any
                    // other action, OPEN_PRESTIGE included, goes through runAction.
                    if (action.equalsIgnoreCase("PRESTIGE")) {
                        prestige(click.getPlayer());
                    } else {
                        MainMenu.runAction(click.getPlayer(), action);
                    }
                    return true;
                });
            }
            gui.addItem(built);
        }
        gui.show(player);
    }

    /**
     * Prestiges the player if every requirement of the next prestige is met: takes the money, tokens and xp they ask,
     * raises the prestige, gives the rewards of its ranges and refreshes the hoe's lore. Otherwise sends the unmet one's message.
     */
    private static void prestige(Player player) {
        MPlayer mp = MPlayers.get(player);
        // The hoe is checked again on click because the held item may differ from when the menu
        // opened; the inventory is closed before the message.
        HarvesterHoe hoe = new HarvesterHoe(player.getItemInHand(), player);
        if (!hoe.isValid()) {
            player.closeInventory();
            mp.sendPrefixMessage(ManticHoes.getInstance().getMessages().notHoldingHoeMessage);
            return;
        }
        // The requirements are those of the level after the current one: a player at prestige 2 is
        // checked against level 3.
        int next = mp.getPrestige() + 1;
        HoePrestige.Requirements requirements = HoePrestige.get().getRequirements(next);
        PrestigeStatusResponse status = PrestigeStatusResponse.generate(mp, requirements, hoe);
        // On failure nothing is taken; the response supplies the message and an optional sound.
        if (!status.isAbleToPrestige()) {
            mp.sendPrefixMessage(status.getMessage());
            if (status.getSoundEffect() != null) status.getSoundEffect().playSound(player);
            return;
        }

        // Money is taken only for a positive cost with Vault active; tokens and xp are likewise
        // taken only for positive costs.
        if (requirements.getMoney() > 0 && ManticLib.get().getVault().isActive()) {
            ManticLib.get().getVault().takeMoney(player, requirements.getMoney());
        }
        if (requirements.getLocalCurrency() > 0) mp.takeTokens(requirements.getLocalCurrency());
        // The xp cost is cast to int and negated, so a cost of 1500 calls changeExp with -1500.
        if (requirements.getXp() > 0) Experience.changeExp(player, (int) -requirements.getXp());

        // The level is set before the rewards and the hoe refresh, and open at the end reads it,
        // so the reopened menu already shows the new prestige.
        mp.setPrestige(next);
        // Each reward set of the new level runs its commands from the console first and then sends
        // its messages, with {player} and {prestige} replaced.
        for (HoePrestige.Rewards rewards : HoePrestige.get().getRewards(next)) {
            for (String command : rewards.getCommands()) {
                Bukkit.dispatchCommand(Bukkit.getConsoleSender(), replace(command, player, next));
            }
            for (String message : rewards.getMessages()) {
                mp.sendMessage(replace(message, player, next));
            }
        }

        hoe.updateText();
        // The refreshed stack is put back into the hand so the player's item carries the new lore.
        player.setItemInHand(hoe.getItemStack());

        mp.sendPrefixMessage(Messages.get().prestige.getPrestigeSuccess().replace("{prestige}", Utils.formatNumber(next)));
        open(player);
    }

    /**
     * Unlike parse, {prestige} is written with String.valueOf, not formatNumber.
     */
    private static String replace(String text, Player player, int prestige) {
        return text.replace("{player}", player.getName()).replace("{prestige}", String.valueOf(prestige));
    }

    private static String parse(MPlayer mp, Player player, String text) {
        if (text == null) return null;
        int prestige = mp.getPrestige();
        int max = HoePrestige.get().maxPrestige;
        // next is capped at max, but req still looks up prestige + 1. At 10 of 10, {next_prestige}
        // shows 10, while requirements are looked up for 11; a null result shows each required
        // value as 0.
        int next = Math.min(prestige + 1, max);
        PrestigeModifier modifier = mp.getPrestigeModifier();
        HoePrestige.Requirements req = HoePrestige.get().getRequirements(prestige + 1);
        return text.replace("{player}", player.getName())
                .replace("{prestige}", Utils.formatNumber(prestige))
                .replace("{next_prestige}", Utils.formatNumber(next))
                .replace("{max_prestige}", Utils.formatNumber(max))
                .replace("{money_bonus}", Utils.formatNumber(modifier.getAutosellMoneyBonusModifier() * 100))
                .replace("{xp_bonus}", Utils.formatNumber(modifier.getXpBonusModifier() * 100))
                .replace("{tokens_bonus}", Utils.formatNumber(modifier.getCurrencyBonusModifier() * 100))
                .replace("{required_money}", Utils.formatNumber(req == null ? 0 : req.getMoney()))
                .replace("{required_tokens}", Utils.formatNumber(req == null ? 0 : req.getLocalCurrency()))
                .replace("{required_xp}", Utils.formatNumber(req == null ? 0 : req.getXp()))
                .replace("{required_crops}", requiredCrops(req));
    }

    /**
     * A null requirement or an empty crop map gives "0". Otherwise each entry becomes one part,
     * joined with ", ". A name Crop.getExact knows is formatted by that crop, and an unknown name
     * shows only its number: an unknown key with 500 gives formatNumber(500).
     */
    private static String requiredCrops(HoePrestige.Requirements req) {
        if (req == null || req.getCrops().isEmpty()) return "0";
        List<String> parts = new ArrayList<>();
        for (Map.Entry<String, Integer> entry : req.getCrops().entrySet()) {
            Crop crop = Crop.getExact(entry.getKey());
            parts.add(crop == null ? Utils.formatNumber(entry.getValue()) : crop.format(entry.getValue()));
        }
        return String.join(", ", parts);
    }
}
