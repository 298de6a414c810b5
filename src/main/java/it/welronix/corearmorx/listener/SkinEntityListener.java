/*
 * Stops dropped item entities holding skinned armor from taking lava or fire damage, for the
 * causes listed under skin-stripping.causes, and can turn the item into its stripped form at the
 * same moment. The damage is cancelled first, then the entity's burning is cleared, then the stack
 * from the removal service, if it returns one, replaces the entity's stack.
 */
package it.welronix.corearmorx.listener;

import it.welronix.corearmorx.CoreArmorXPlugin;
import it.welronix.corearmorx.item.ArmorItemAnalyzer;
import it.welronix.corearmorx.skin.ArmorSkinRemovalService;

import java.util.List;

import org.bukkit.entity.Item;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;

public final class SkinEntityListener implements Listener {
    private final CoreArmorXPlugin plugin;
    private final ArmorItemAnalyzer analyzer;
    private final ArmorSkinRemovalService removalService;

    public SkinEntityListener(CoreArmorXPlugin plugin, ArmorItemAnalyzer analyzer, ArmorSkinRemovalService removalService) {
        this.plugin = plugin;
        this.analyzer = analyzer;
        this.removalService = removalService;
    }

    @EventHandler(ignoreCancelled = true)
    public void onItemDamage(EntityDamageEvent event) {
        if (!(event.getEntity() instanceof Item itemEntity)) {
            return;
        }
        // Both checks must pass: items without a skin, and causes not named in the config, fall
        // through to normal damage.
        if (!analyzer.analyze(itemEntity.getItemStack()).isSkinned() || !isConfiguredCause(event.getCause())) {
            return;
        }

        event.setCancelled(true);
        // Resetting the fire ticks ends any burning already under way, so later FIRE_TICK damage
        // does not keep arriving.
        itemEntity.setFireTicks(0);
        if (shouldStripSkin()) {
            // When the removal service returns empty, the skinned stack stays on the entity
            // unchanged.
            removalService.transformSkinnedItem(itemEntity.getItemStack()).ifPresent(itemEntity::setItemStack);
        }
    }

    private boolean isConfiguredCause(EntityDamageEvent.DamageCause cause) {
        List<String> configured = plugin.configService().config().getStringList("skin-stripping.causes");
        boolean lava = configured.stream().anyMatch(value -> value.equalsIgnoreCase("LAVA"));
        boolean fire = configured.stream().anyMatch(value -> value.equalsIgnoreCase("FIRE"));
        // A FIRE entry covers FIRE, FIRE_TICK and HOT_FLOOR, while a LAVA entry covers only LAVA.
        // Entries match without regard to case, so a list of [lava] matches LAVA but not
        // FIRE_TICK.
        return (lava && cause == EntityDamageEvent.DamageCause.LAVA)
                || (fire && (cause == EntityDamageEvent.DamageCause.FIRE
                || cause == EntityDamageEvent.DamageCause.FIRE_TICK
                || cause == EntityDamageEvent.DamageCause.HOT_FLOOR));
    }

    /**
     * Stripping needs enabled set to true, which defaults to false, and a mode of STRIP_SKIN,
     * which is also the value used when mode is unset.
     */
    private boolean shouldStripSkin() {
        return plugin.configService().config().getBoolean("skin-stripping.enabled", false)
                && "STRIP_SKIN".equalsIgnoreCase(plugin.configService().config().getString("skin-stripping.mode", "STRIP_SKIN"));
    }
}
