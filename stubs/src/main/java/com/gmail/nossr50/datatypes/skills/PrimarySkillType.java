// Stand-in for the mcMMO plug-in API (com.gmail.nossr50): skill XP per player and the Green Terra ability.
package com.gmail.nossr50.datatypes.skills;

/** The skills as mcMMO 2.x names them. */
public enum PrimarySkillType {
    HERBALISM
}
