package me.fullpage.mantichoes.wrappers;

/**
 * Replaces the placeholders of a menu item's name and lore lines for the player the menu is built for.
 */
public interface Parser {

    /**
     * @param toParse a name or lore line, may be null
     * @return the line with its placeholders replaced (null for null)
     */
    String parse(String toParse);
}
