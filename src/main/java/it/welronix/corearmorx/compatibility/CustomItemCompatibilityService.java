/*
 * Decides whether an item carries persistent data written under an unlisted namespace and so
 * should be refused. isBlocked consults behavior(), which rereads the configured mode on each
 * call, so a config reload applies without rebuilding the service.
 */
package it.welronix.corearmorx.compatibility;

import it.welronix.corearmorx.CoreArmorXPlugin;
import it.welronix.corearmorx.domain.CustomItemBehavior;

import java.util.Locale;
import java.util.Set;

import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public final class CustomItemCompatibilityService {
    private static final Set<String> SAFE_NAMESPACES = Set.of("minecraft", "bukkit", "corearmorx");
    private final CoreArmorXPlugin plugin;

    public CustomItemCompatibilityService(CoreArmorXPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Returns true at the first key outside the three listed namespaces. Any behavior other than
     * BLOCK_IF_DETECTED, a null item or a missing meta yields false.
     */
    public boolean isBlocked(ItemStack item) {
        if (behavior() != CustomItemBehavior.BLOCK_IF_DETECTED || item == null || item.getItemMeta() == null) {
            return false;
        }
        ItemMeta meta = item.getItemMeta();
        for (NamespacedKey key : meta.getPersistentDataContainer().getKeys()) {
            if (!SAFE_NAMESPACES.contains(key.getNamespace())) {
                return true;
            }
        }
        return false;
    }

    public CustomItemBehavior behavior() {
        String raw = plugin.configService().config().getString("compatibility.custom-items.behavior", "BLOCK_IF_DETECTED");
        try {
            // Case and hyphens are normalized, so block-if-detected matches. Unknown values fall
            // back to blocking.
            return CustomItemBehavior.valueOf(raw.toUpperCase(Locale.ROOT).replace('-', '_'));
        } catch (IllegalArgumentException ignored) {
            return CustomItemBehavior.BLOCK_IF_DETECTED;
        }
    }
}
