/*
 * Handles /harvesterhoe give. After a permission check it validates the arguments, finds the
 * online target, builds the hoe item for the named hoes.yml type and adds it to the target's
 * inventory, reporting each failure with a messages.yml text. Tab completion offers the same three
 * arguments, but only to senders who have the give permission.
 */
package me.fullpage.mantichoes.commands;

import java.util.List;

import me.fullpage.mantichoes.ManticHoes;
import me.fullpage.mantichoes.data.HarvesterHoes;
import me.fullpage.mantichoes.data.Messages;
import me.fullpage.mantichoes.util.Permissions;
import me.fullpage.mantichoes.util.Util;
import me.fullpage.mantichoes.wrappers.HarvesterHoe;
import me.fullpage.manticlib.command.ManticCommand;
import me.fullpage.manticlib.command.TabCompleteBuilder;
import me.fullpage.manticlib.command.TabCompleteElement;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

/**
 * /harvesterhoe give &lt;player&gt; &lt;type&gt;: gives an online player a new harvester hoe of a type of hoes.yml.
 */
public class HarvesterHoeCmd extends ManticCommand {

    /**
     * The command's name and aliases come from the loaded Commands file, so this must be
     * constructed after ManticHoes.onEnable has loaded it.
     */
    public HarvesterHoeCmd() {
        super(ManticHoes.getInstance().getCommands().harvesterHoeCommand.getCommand("harvesterhoe"));
        setAliases(ManticHoes.getInstance().getCommands().harvesterHoeCommand.getAliases());
        setDescription("Gives a harvester hoe.");
        setUsage("/harvesterhoe give <player> <type>");
    }

    @Override
    public void run() {
        if (!sender.hasPermission(Permissions.GIVE_HOE.getPerm())) {
            sendMessage(Util.addPrefix(Messages.get().noPermission));
            return;
        }
        // Needs at least three arguments, with "give" first in any case. Any arguments after the
        // type are ignored.
        if (args.length < 3 || !args[0].equalsIgnoreCase("give")) {
            sendMessage(Util.addPrefix(Messages.get().hoeCommandUsage));
            return;
        }
        // Only exact names of online players are found. An offline or differently named player
        // gets the invalid-player message.
        Player target = Bukkit.getPlayerExact(args[1]);
        if (target == null) {
            sendMessage(Util.addPrefix(Messages.get().invalidPlayer));
            return;
        }
        ItemStack hoe = HarvesterHoe.create(args[2], target);
        // A null item means the type is not a key in hoes.yml. The reply lists every key so the
        // sender can pick a valid one.
        if (hoe == null) {
            sendMessage(Util.addPrefix(Messages.get().invalidHoeType.replace("{type}", args[2])
                    .replace("{types}", String.join(", ", HarvesterHoes.get().hoes.keySet()))));
            return;
        }
        // Checked before adding, so a hoe is never handed to a full inventory where addItem could
        // not place it.
        if (Util.hasFullInventory(target)) {
            sendMessage(Util.addPrefix(Messages.get().inventoryFull.replace("{player}", target.getName())));
            return;
        }
        target.getInventory().addItem(hoe);
        sendMessage(Util.addPrefix(Messages.get().hoeGiven.replace("{player}", target.getName()).replace("{type}", args[2])));
    }

    @NotNull
    @Override
    public List<String> tabComplete(@NotNull CommandSender sender, @NotNull String alias, @NotNull String[] args) {
        // Each element is tied to the give permission, so senders without it get no suggestions.
        // Positions 0, 1 and 2 offer "give", online player names and hoe types.
        return TabCompleteBuilder.create(args, sender)
                .add(new TabCompleteElement(0, new String[]{"give"}).setPermission(Permissions.GIVE_HOE.getPerm()))
                .add(TabCompleteElement.getAllPlayers(1, sender).setPermission(Permissions.GIVE_HOE.getPerm()))
                .add(new TabCompleteElement(2, HarvesterHoes.get().hoes.keySet().toArray(new String[0])).setPermission(Permissions.GIVE_HOE.getPerm()))
                .build();
    }
}
