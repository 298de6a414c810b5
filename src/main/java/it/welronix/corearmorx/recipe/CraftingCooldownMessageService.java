/*
 * Rate-limits a message per player, counting time in world full-time ticks. The per-player map
 * keeps the tick of the last message sent.
 */
package it.welronix.corearmorx.recipe;

import it.welronix.corearmorx.CoreArmorXPlugin;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;

public final class CraftingCooldownMessageService {

    private final CoreArmorXPlugin plugin;
    private final Map<UUID, Long> lastMessageTick = new HashMap<>();

    public CraftingCooldownMessageService(CoreArmorXPlugin plugin) {
        this.plugin = plugin;
    }

    public void send(Player player, String messagePath) {
        long currentTick = player.getWorld().getFullTime();
        long cooldown = plugin.configService().config().getLong("recipes.blocked-message-cooldown-ticks", 40L);
        Long last = lastMessageTick.get(player.getUniqueId());
        // Example: with last=100 and cooldown=40, the message is held back at tick 139 and sent at
        // tick 140. A negative difference, such as one from a world with a lower time, also holds
        // the message back.
        if (last == null || currentTick - last >= cooldown) {
            plugin.messages().send(player, messagePath);
            lastMessageTick.put(player.getUniqueId(), currentTick);
        }
    }
}
