package me.fullpage.mantichoes.hooks.mcmmo.api.wrappers;

/**
 * The mcMMO tools whose super ability the plug-in checks (the hoe's is Green Terra).
 */
public enum ToolType {
    HOE
}
