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
        server.installPlugin(new com.golfing8.kore.FactionsKore());
        server.installPlugin(new com.golfing8.skyblockkore.SkyblockKore());
        server.installPlugin(new com.willfp.ecobits.EcoBitsPlugin());
        server.installPlugin(new me.swanis.mobcoins.MobCoins());
        server.installPlugin(new org.black_ixx.playerpoints.PlayerPoints());
        server.installPlugin(new com.gmail.nossr50.mcMMO());
        server.installPlugin(new cubegenerator.CubeGenerator());
        server.addVerb("records", "records <player>", a -> { var p = server.getOfflinePlayer(a[0]); var id = p.getUniqueId(); return a[0] + "'s records:\n  " + String.join("\n  ", com.gamingmesh.jobs.Jobs.describe(id), com.willfp.ecobits.EcoBitsPlugin.describe(p), me.swanis.mobcoins.MobCoins.describe(id), com.golfing8.kore.FactionsKore.describe(id), com.golfing8.skyblockkore.SkyblockKore.describe(id)); });
        server.addVerb("kore", "kore <factions|skyblock> <mobcoins|sell> <player> <amount>", a -> a[0].equalsIgnoreCase("skyblock") ? com.golfing8.skyblockkore.SkyblockKore.fire(a[1], a[2], a[3]) : com.golfing8.kore.FactionsKore.fire(a[1], a[2], a[3]));
    }
}
