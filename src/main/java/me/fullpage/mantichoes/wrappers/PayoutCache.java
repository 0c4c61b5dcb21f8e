/*
 * Accumulates one player's earnings between summaries: the add methods sum into the totals, while
 * named currencies and command counts are merged by name into sorted maps. isEmpty tells whether
 * anything has been recorded. clone gives a snapshot whose maps are copies, so later adds to the
 * original do not show in it.
 */
package me.fullpage.mantichoes.wrappers;

import java.util.TreeMap;

import lombok.Getter;

/**
 * What a player earned since the last payout summary (tasks/PayoutInfoTask): money, tokens, xp, crops,
 * other currencies by name and the commands run by name.
 */
@Getter
public class PayoutCache implements Cloneable {
    private double rewardMoney = 0d;
    private double soldMoney = 0d;
    private double tokens = 0d;
    private long xp = 0L;
    private long blocks = 0L;
    private TreeMap<String, Double> customEconomy = new TreeMap<>();
    private TreeMap<String, Integer> cmdCount = new TreeMap<>();

    public void addRewardMoney(double amount) {
        this.rewardMoney += amount;
    }

    public void addSoldMoney(double amount) {
        this.soldMoney += amount;
    }

    public void addTokens(double amount) {
        this.tokens += amount;
    }

    public void addXp(long amount) {
        this.xp += amount;
    }

    public void addBlocks(long amount) {
        this.blocks += amount;
    }

    public void addCustomEconomy(String name, double amount) {
        // Repeated names are summed: adding "gems" 2 and then 3 leaves gems=5.0. The keys iterate
        // in alphabetical order.
        this.customEconomy.merge(name, amount, Double::sum);
    }

    public void addCmd(String name, int times) {
        this.cmdCount.merge(name, times, Integer::sum);
    }

    public boolean isEmpty() {
        // A name in either map counts as content even when its total is zero, for example after
        // adding 5 and then -5.
        return rewardMoney == 0 && soldMoney == 0 && tokens == 0 && xp == 0 && blocks == 0
                && customEconomy.isEmpty() && cmdCount.isEmpty();
    }

    @Override
    public PayoutCache clone() {
        try {
            PayoutCache copy = (PayoutCache) super.clone();
            // super.clone copies the numbers but would share the maps; copying them keeps the
            // snapshot separate.
            copy.customEconomy = new TreeMap<>(customEconomy);
            copy.cmdCount = new TreeMap<>(cmdCount);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
