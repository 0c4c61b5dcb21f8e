package me.fullpage.mantichoes.wrappers;

/**
 * How the commands of an enchant are run when it activates.
 */
public enum CommandDispatchType {
    // every command of the enchant
    ALL,
    // one command of the enchant, picked at random
    RANDOM
}
