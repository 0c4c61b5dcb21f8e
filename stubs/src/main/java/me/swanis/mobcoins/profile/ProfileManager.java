// Stand-in for the SuperMobCoins plug-in API (me.swanis.mobcoins): a profile with mob coins per player.
package me.swanis.mobcoins.profile;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ProfileManager {
    private final Map<UUID, Profile> profiles = new HashMap<>();

    /** The player's profile, made on first use. */
    public Profile getProfile(UUID uuid) {
        return profiles.computeIfAbsent(uuid, id -> new Profile());
    }
}
