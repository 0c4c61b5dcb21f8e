/*
 * Each constant holds a permission node string, read with getPerm; the nodes follow the pattern
 * mantichoes.<subject>.<action>, for example mantichoes.tokens.pay for PAY_TOKENS.
 */
package me.fullpage.mantichoes.util;

/**
 * The permission nodes of the plug-in's commands.
 */
public enum Permissions {
    RESET_CROPS("mantichoes.crops.reset"),
    RESET_CANE("mantichoes.cane.reset"),
    PAY_TOKENS("mantichoes.tokens.pay"),
    GIVE_TOKENS("mantichoes.tokens.give"),
    REMOVE_TOKENS("mantichoes.tokens.remove"),
    SET_TOKENS("mantichoes.tokens.set"),
    RESET_TOKENS("mantichoes.tokens.reset"),
    RESET_ALL_TOKENS("mantichoes.tokens.resetall"),
    GIVE_HOE("mantichoes.hoe.give");

    private final String perm;

    Permissions(String perm) {
        this.perm = perm;
    }

    public String getPerm() {
        return perm;
    }
}
