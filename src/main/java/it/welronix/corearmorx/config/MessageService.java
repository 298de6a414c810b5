package it.welronix.corearmorx.config;

import it.welronix.corearmorx.CoreArmorXPlugin;

import java.io.File;
import java.util.Map;

import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Sends the MiniMessage texts of messages.yml. Placeholders are written {name} and filled before
 * the text is parsed.
 */
public final class MessageService {
    private final CoreArmorXPlugin plugin;
    private final MiniMessage miniMessage = MiniMessage.miniMessage();
    private FileConfiguration messages = new YamlConfiguration();

    public MessageService(CoreArmorXPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Runs after ConfigService.reload, which copies the default messages.yml when it is missing.
     */
    public void reload() {
        messages = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "messages.yml"));
    }

    public void send(CommandSender sender, String path) {
        send(sender, path, Map.of());
    }

    /**
     * A path missing from messages.yml sends the path itself, so the gap shows.
     */
    public void send(CommandSender sender, String path, Map<String, String> placeholders) {
        String text = messages.getString(path, path);
        for (Map.Entry<String, String> entry : placeholders.entrySet()) {
            text = text.replace("{" + entry.getKey() + "}", entry.getValue());
        }
        sender.sendMessage(miniMessage.deserialize(text));
    }
}
