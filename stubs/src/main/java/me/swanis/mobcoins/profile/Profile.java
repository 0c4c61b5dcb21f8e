// Stand-in for the SuperMobCoins plug-in API (me.swanis.mobcoins): a profile with mob coins per player.
package me.swanis.mobcoins.profile;

public class Profile {
    private long mobCoins;

    public long getMobCoins() {
        return mobCoins;
    }

    public void setMobCoins(long mobCoins) {
        this.mobCoins = mobCoins;
    }
}
