// Stand-in for ManticLib's NMSLib (me.fullpage.manticlib.nmslib): hands out the handler for the running server version.
package me.fullpage.manticlib.nmslib.plugin;

import me.fullpage.manticlib.nmslib.NmsHandler;

public final class NMSLib {
    private static final NmsHandler HANDLER = new NmsHandler();

    private NMSLib() {}

    public static NmsHandler getNmsHandler() {
        return HANDLER;
    }
}
