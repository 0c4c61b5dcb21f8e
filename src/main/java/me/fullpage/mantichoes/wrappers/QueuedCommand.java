package me.fullpage.mantichoes.wrappers;

import java.util.Objects;

import org.bukkit.Bukkit;

/**
 * A console command an enchant queued during one harvest, run once the harvest is done.
 * The same command queued again by the same enchant counts up instead of being queued twice.
 */
public class QueuedCommand {
    private final String enchantId;
    private final String command;
    private int amount = 1;

    public QueuedCommand(String enchantId, String command) {
        this.enchantId = enchantId;
        this.command = command;
    }

    public String getEnchantId() {
        return enchantId;
    }

    public int getAmount() {
        return amount;
    }

    public void addAmount(int amount) {
        this.amount += amount;
    }

    /**
     * Runs the command as the console, once per queued time.
     */
    public void dispatch() {
        for (int i = 0; i < amount; i++) {
            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof QueuedCommand)) return false;
        QueuedCommand other = (QueuedCommand) o;
        return Objects.equals(enchantId, other.enchantId) && Objects.equals(command, other.command);
    }

    @Override
    public int hashCode() {
        return Objects.hash(enchantId, command);
    }
}
