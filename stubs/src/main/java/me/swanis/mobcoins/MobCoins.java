// Stand-in for the SuperMobCoins plug-in API (me.swanis.mobcoins): a profile with mob coins per player.
package me.swanis.mobcoins;

import me.swanis.mobcoins.profile.ProfileManager;
import org.bukkit.plugin.java.JavaPlugin;

import java.util.UUID;

/** The plug-in "SuperMobCoins". */
public class MobCoins extends JavaPlugin {
    private static MobCoins instance;
    private final ProfileManager profileManager = new ProfileManager();

    public MobCoins() {
        super("SuperMobCoins", "1.0");
        instance = this;
    }

    public static MobCoins getInstance() {
        return instance;
    }

    public ProfileManager getProfileManager() {
        return profileManager;
    }

    /** For the console: the player's mob coins. */
    public static String describe(UUID uuid) {
        return "SuperMobCoins: mob coins " + instance.profileManager.getProfile(uuid).getMobCoins();
    }
}
