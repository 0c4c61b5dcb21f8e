package me.fullpage.mantichoes.hooks.mcmmo.api.wrappers;

/**
 * The mcMMO skills the plug-in gives XP in; each adapter maps it to its mcMMO version's skill by name.
 */
public enum SkillType {
    HERBALISM
}
