// Stand-in for the Paper server: what a plug-in's plugin.yml declares: name, version, main class,
// commands with their usage and aliases, and permissions with their defaults.
package io.papermc.paper.plugin.configuration;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public final class PluginMeta {
    private final String name;
    private final String version;
    private final String mainClass;
    private final Map<String, Map<?, ?>> commands = new LinkedHashMap<>();
    private final Map<String, String> permissionDefaults = new LinkedHashMap<>();

    private PluginMeta(Map<?, ?> yaml) {
        this.name = require(yaml, "name");
        this.version = require(yaml, "version");
        this.mainClass = require(yaml, "main");
        if (yaml.get("commands") instanceof Map<?, ?> declared) {
            declared.forEach((command, entry) -> commands.put(String.valueOf(command), entry instanceof Map<?, ?> map ? map : Map.of()));
        }
        if (yaml.get("permissions") instanceof Map<?, ?> declared) {
            declared.forEach((permission, entry) -> permissionDefaults.put(String.valueOf(permission),
                    entry instanceof Map<?, ?> map && map.get("default") != null ? String.valueOf(map.get("default")) : "op"));
        }
    }

    /**
     * Reads plugin.yml from the plug-in's class loader, as a server reads it from the jar.
     */
    public static PluginMeta load(ClassLoader loader) throws IOException {
        URL url = loader.getResource("plugin.yml");
        if (url == null) {
            throw new IOException("The plug-in has no plugin.yml");
        }
        try (InputStream in = url.openStream()) {
            return new PluginMeta(new Yaml().load(in));
        }
    }

    private static String require(Map<?, ?> yaml, String key) {
        Object value = yaml.get(key);
        if (value == null) {
            throw new IllegalArgumentException("plugin.yml has no " + key);
        }
        return String.valueOf(value);
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public String getMainClass() {
        return mainClass;
    }

    public Map<String, Map<?, ?>> getCommands() {
        return commands;
    }

    public List<String> getAliases(String command) {
        return commands.get(command).get("aliases") instanceof List<?> aliases ? aliases.stream().map(String::valueOf).toList() : List.of();
    }

    /**
     * true, false, op or not op; null when plugin.yml does not declare the permission.
     */
    public String getPermissionDefault(String permission) {
        return permissionDefaults.get(permission);
    }
}
