/*
 * Loads the plugin's four YAML files and hands them to other services. reload first copies any
 * missing bundled file into the data folder. It then rereads the main config through the plugin
 * and parses the two armor files directly. The getters return null until reload has run once.
 */
package it.welronix.corearmorx.config;

import it.welronix.corearmorx.CoreArmorXPlugin;

import java.io.File;
import java.util.List;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public final class ConfigService {
    private static final List<String> RESOURCE_FILES = List.of("config.yml", "messages.yml", "armor-upgrades.yml", "armor-skins.yml");

    private final CoreArmorXPlugin plugin;
    private FileConfiguration config;
    private FileConfiguration armorUpgrades;
    private FileConfiguration armorSkins;

    public ConfigService(CoreArmorXPlugin plugin) {
        this.plugin = plugin;
    }

    public void reload() {
        // Copying defaults first lets a fresh install read the bundled files instead of empty
        // configurations.
        ensureDefaults();
        plugin.reloadConfig();
        config = plugin.getConfig();
        armorUpgrades = loadYaml("armor-upgrades.yml");
        armorSkins = loadYaml("armor-skins.yml");
    }

    public boolean isDebug() {
        return config != null && config.getBoolean("settings.debug", false);
    }

    public FileConfiguration config() {
        return config;
    }

    public FileConfiguration armorUpgrades() {
        return armorUpgrades;
    }

    public FileConfiguration armorSkins() {
        return armorSkins;
    }

    private void ensureDefaults() {
        for (String resource : RESOURCE_FILES) {
            File target = new File(plugin.getDataFolder(), resource);
            // Only absent files are copied, so edited files survive a reload.
            if (!target.exists()) {
                plugin.saveResource(resource, false);
            }
        }
    }

    private FileConfiguration loadYaml(String name) {
        File file = new File(plugin.getDataFolder(), name);
        return YamlConfiguration.loadConfiguration(file);
    }
}
