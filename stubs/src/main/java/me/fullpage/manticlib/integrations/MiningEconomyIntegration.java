// Stand-in for ManticLib (me.fullpage.manticlib), the maker's library: tokens of the "MiningEconomy" plug-in.
package me.fullpage.manticlib.integrations;

public class MiningEconomyIntegration extends TokenIntegration {

    public MiningEconomyIntegration() {
        super("MiningEconomy");
    }
}
