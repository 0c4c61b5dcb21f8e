// Stand-in for ManticLib (me.fullpage.manticlib), the maker's library: tokens of the "ManticRods" plug-in.
package me.fullpage.manticlib.integrations;

public class ManticRodsIntegration extends TokenIntegration {

    public ManticRodsIntegration() {
        super("ManticRods");
    }
}
