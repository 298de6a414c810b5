// Stand-in for the Paper server: an online player. What the player is sent is kept as plain text.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;

public class Player extends HumanEntity implements CommandSender {
    private final boolean op;
    private final Map<String, Boolean> permissions = new HashMap<>();
    private final List<String> messages = new ArrayList<>();

    public Player(boolean op, Location location) {
        super(location);
        this.op = op;
    }

    /**
     * An explicit grant or denial, as a permissions plug-in would give.
     */
    public void setPermission(String permission, boolean value) {
        permissions.put(permission, value);
    }

    @Override
    public boolean hasPermission(String permission) {
        Boolean explicit = permissions.get(permission);
        return explicit != null ? explicit : Bukkit.getServer().permissionDefault(permission, op);
    }

    @Override
    public void sendMessage(Component message) {
        messages.add(PlainTextComponentSerializer.plainText().serialize(message));
    }

    /**
     * Everything this player was sent, oldest first.
     */
    public List<String> getMessages() {
        return messages;
    }
}
