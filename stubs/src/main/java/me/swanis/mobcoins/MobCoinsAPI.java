// Stand-in for the SuperMobCoins plug-in API (me.swanis.mobcoins): a profile with mob coins per player.
package me.swanis.mobcoins;

import me.swanis.mobcoins.profile.ProfileManager;

public final class MobCoinsAPI {
    private MobCoinsAPI() {
    }

    public static ProfileManager getProfileManager() {
        return MobCoins.getInstance().getProfileManager();
    }
}
