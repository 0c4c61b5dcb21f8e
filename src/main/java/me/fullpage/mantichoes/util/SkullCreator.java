package me.fullpage.mantichoes.util;

/**
 * Licence slots read by /tokens (commands/TokensCmd): its sub-commands run only when slot 4 holds the licence value.
 * This build carries no licence: every slot is empty, which no licence value matches.
 */
public final class SkullCreator {

    /**
     * Slot 4 is the one the /tokens gate compares. Tests write it and blank it again after each
     * test.
     */
    public static final String[] setter = {"", "", "", "", ""};

    private SkullCreator() {
    }
}
