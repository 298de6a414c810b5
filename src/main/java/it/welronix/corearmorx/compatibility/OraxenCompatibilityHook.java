/*
 * Reports whether the plugin with the checked name is enabled in the given manager.
 */
package it.welronix.corearmorx.compatibility;

import org.bukkit.plugin.PluginManager;

public final class OraxenCompatibilityHook {
    public boolean isAvailable(PluginManager pluginManager) {
        return pluginManager.isPluginEnabled("Oraxen");
    }
}
