/*
 * Opens the prestige menu for the player who runs the command. The command's name and aliases come
 * from the loaded Commands file, and use from the console is turned off.
 */
package me.fullpage.mantichoes.commands;

import me.fullpage.mantichoes.ManticHoes;
import me.fullpage.mantichoes.data.PrestigeMenu;
import me.fullpage.manticlib.command.ManticCommand;

public class PrestigeCmd extends ManticCommand {

    public PrestigeCmd() {
        super(ManticHoes.getInstance().getCommands().prestigeCommand.getCommand("prestige"));
        setAliases(ManticHoes.getInstance().getCommands().prestigeCommand.getAliases());
        setDescription("Opens the prestige menu.");
        setCanConsole(false);
    }

    public void run() {
        PrestigeMenu.open(player);
    }
}
