// Stand-in server part: installs the stand-in plug-ins (Jobs, EcoBits, ...) before the plug-in under test is enabled.
package standin;

/** Installs the stand-in plug-ins into the stand-in server; called by StandInServer at start. */
public final class StandInPlugins {
    private StandInPlugins() {}

    public static void install(StandInServer server) {
        server.installPlugin(new me.fullpage.manticlib.ManticLib());
        server.installPlugin(new me.clip.placeholderapi.PlaceholderAPI());
        server.installPlugin(new me.fullpage.manticlib.integrations.EconomyPlugin("Vault"));
        server.installPlugin(new me.fullpage.manticlib.integrations.EconomyPlugin("ManticSwords"));
        server.installPlugin(new me.fullpage.manticlib.integrations.EconomyPlugin("ManticRods"));
        server.installPlugin(new me.fullpage.manticlib.integrations.EconomyPlugin("MiningEconomy"));
        server.addVerb("balances", "balances <player>", a -> me.fullpage.manticlib.integrations.EconomyPlugin.describe(server.getOfflinePlayer(a[0])));
        server.installPlugin(new com.gamingmesh.jobs.Jobs());
        KorePlugin factions = new KorePlugin("FactionsKore", (p, a) -> new com.golfing8.kore.event.MobCoinGainEvent(p, a.intValue()), com.golfing8.kore.event.collectors.PlayerCollectorSellEvent::new);
        KorePlugin skyblock = new KorePlugin("SkyblockKore", (p, a) -> new com.golfing8.skyblockkore.event.MobCoinGainEvent(p, a.intValue()),
                com.golfing8.skyblockkore.api.collectors.event.PlayerCollectorSellEvent::new);
        server.installPlugin(factions);
        server.installPlugin(skyblock);
        server.installPlugin(new com.willfp.ecobits.EcoBitsPlugin());
        server.installPlugin(new me.swanis.mobcoins.MobCoins());
        server.installPlugin(new org.black_ixx.playerpoints.PlayerPoints());
        server.installPlugin(new com.gmail.nossr50.mcMMO());
        server.installPlugin(new cubegenerator.CubeGenerator());
        server.installPlugin(new superiorskyblock.SuperiorSkyblock2());
        server.addVerb("records", "records <player>", a -> {
            var p = server.getOfflinePlayer(a[0]);
            var id = p.getUniqueId();
            return a[0] + "'s records:\n  " + String.join("\n  ", com.gamingmesh.jobs.Jobs.describe(id), com.willfp.ecobits.EcoBitsPlugin.describe(p), me.swanis.mobcoins.MobCoins.describe(id),
                    factions.describe(id), skyblock.describe(id), superiorskyblock.SuperiorSkyblock2.describe(id),
                    "PlayerPoints: points " + org.black_ixx.playerpoints.PlayerPoints.getInstance().getAPI().look(id),
                    "mcMMO: herbalism XP " + com.gmail.nossr50.mcMMO.p().getXp(id, "HERBALISM") + (com.gmail.nossr50.mcMMO.p().isGreenTerra(id) ? ", Green Terra on" : ""),
                    String.format("CubeGenerator: generator sales %.2f", cubegenerator.CubeGenerator.get().getEarned(id)));
        });
        server.addVerb("greenterra", "greenterra <player> <on|off>", a -> {
            com.gmail.nossr50.mcMMO.p().setGreenTerra(online(server, a[0]), a[1].equalsIgnoreCase("on"));
            return "mcMMO: " + a[0] + "'s Green Terra is " + (a[1].equalsIgnoreCase("on") ? "on" : "off");
        });
        server.addVerb("generator", "generator <player> <amount>", a -> String.format("CubeGenerator: %s's generator sold for %.2f (of %s)",
                a[0], cubegenerator.CubeGenerator.get().sell(online(server, a[0]), Double.parseDouble(a[1])), a[1]));
        server.addVerb("plugin", "plugin <name> <enable|disable>", a -> {
            var plugin = server.getPluginManager().getPlugin(a[0]);
            if (plugin == null) throw new IllegalArgumentException("no plug-in " + a[0]);
            if (a[1].equalsIgnoreCase("enable")) server.getPluginManager().enablePlugin(plugin); else server.getPluginManager().disablePlugin(plugin);
            return plugin.getName() + (plugin.isEnabled() ? " is enabled" : " is disabled");
        });
        server.addVerb("kore", "kore <factions|skyblock> <mobcoins|sell> <player> <amount>", a -> (a[0].equalsIgnoreCase("skyblock") ? skyblock : factions).fire(a[1], online(server, a[2]), a[3]));
    }

    private static org.bukkit.entity.Player online(StandInServer server, String name) {
        org.bukkit.entity.Player player = server.getPlayerExact(name);
        if (player == null) throw new IllegalArgumentException(name + " is not online");
        return player;
    }
}
