/*
 * Decides whether a player may perform a crafting action or use an armor item, based on
 * permissions named in the progression-locks config section. Every check is skipped when locking
 * is disabled, which is the default, or when the player holds the configured bypass permission.
 * Separate config switches can exempt upgrades, skin crafting or item usage.
 */
package it.welronix.corearmorx.progression;

import it.welronix.corearmorx.CoreArmorXPlugin;
import it.welronix.corearmorx.domain.ArmorTier;
import it.welronix.corearmorx.item.ArmorItemAnalysis;
import it.welronix.corearmorx.item.ArmorItemAnalyzer;
import it.welronix.corearmorx.recipe.CraftAction;
import it.welronix.corearmorx.recipe.CraftActionType;

import java.util.Locale;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public final class PermissionProgressionService {
    private final CoreArmorXPlugin plugin;
    private final ArmorItemAnalyzer analyzer;

    public PermissionProgressionService(CoreArmorXPlugin plugin, ArmorItemAnalyzer analyzer) {
        this.plugin = plugin;
        this.analyzer = analyzer;
    }

    public boolean canCraft(Player player, CraftAction action) {
        if (!enabled() || hasBypass(player)) {
            return true;
        }
        // Skin removal is never gated by permission here, so a player can always take a skin off.
        if (action.type() == CraftActionType.REMOVE_SKIN) {
            return true;
        }
        if (action.type() == CraftActionType.UPGRADE && !plugin.configService().config().getBoolean("progression-locks.blocks.upgrades", true)) {
            return true;
        }
        if (action.type() == CraftActionType.SKIN && !plugin.configService().config().getBoolean("progression-locks.blocks.crafting", true)) {
            return true;
        }
        // A blank permission on the action means it has no lock.
        String permission = action.permission();
        return permission.isBlank() || player.hasPermission(permission);
    }

    public boolean canUse(Player player, ItemStack item) {
        // Usage locking defaults to off, even when progression locks as a whole are enabled.
        if (!enabled() || !plugin.configService().config().getBoolean("progression-locks.blocks.usage", false) || hasBypass(player)) {
            return true;
        }
        ArmorItemAnalysis analysis = analyzer.analyze(item);
        if (!analysis.isArmor()) {
            return true;
        }
        ArmorTier tier = analysis.effectiveTier();
        // Armor whose effective tier cannot be resolved is allowed.
        if (tier == null) {
            return true;
        }
        return player.hasPermission(usagePermission(tier));
    }

    public String usagePermission(ArmorTier tier) {
        String prefix = plugin.configService().config().getString("progression-locks.permissions.usage-prefix", "corearmorx.use");
        // The permission is the prefix plus the tier name in lower case. With the default prefix,
        // a tier named IRON would yield corearmorx.use.iron.
        return prefix + "." + tier.name().toLowerCase(Locale.ROOT);
    }

    private boolean enabled() {
        return plugin.configService().config().getBoolean("progression-locks.enabled", false);
    }

    private boolean hasBypass(Player player) {
        return player.hasPermission(plugin.configService().config().getString("progression-locks.permissions.bypass", "corearmorx.progression.bypass"));
    }
}
