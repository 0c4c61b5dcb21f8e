// Stand-in for ManticLib (me.fullpage.manticlib), the maker's library: tokens of the "ManticSwords" plug-in.
package me.fullpage.manticlib.integrations;

public class ManticSwordsIntegration extends TokenIntegration {

    public ManticSwordsIntegration() {
        super("ManticSwords");
    }
}
