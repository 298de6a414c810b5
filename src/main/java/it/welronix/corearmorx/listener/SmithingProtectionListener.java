/*
 * Stops armor that carries a skin marker from being upgraded with a netherite upgrade template at
 * a smithing table. The same check runs at two points. At prepare time it clears the result slot,
 * so no result is shown. When the item is actually smithed it cancels the event, so a result
 * cannot be taken anyway.
 */
package it.welronix.corearmorx.listener;

import it.welronix.corearmorx.item.ArmorItemAnalyzer;

import org.bukkit.Material;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.PrepareSmithingEvent;
import org.bukkit.event.inventory.SmithItemEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.SmithingInventory;

public final class SmithingProtectionListener implements Listener {
    private final ArmorItemAnalyzer analyzer;

    public SmithingProtectionListener(ArmorItemAnalyzer analyzer) {
        this.analyzer = analyzer;
    }

    @EventHandler
    public void onPrepareSmithing(PrepareSmithingEvent event) {
        if (shouldBlock(event.getInventory())) {
            event.setResult(null);
        }
    }

    @EventHandler(ignoreCancelled = true)
    public void onSmithItem(SmithItemEvent event) {
        if (shouldBlock(event.getInventory())) {
            event.setCancelled(true);
        }
    }

    /**
     * Equipment without a skin marker, or paired with any other template, is allowed through. A
     * null equipment or template input never causes a block.
     */
    private boolean shouldBlock(SmithingInventory inventory) {
        ItemStack equipment = inventory.getInputEquipment();
        return equipment != null
                && analyzer.analyze(equipment).hasSkinMarker()
                && isNetheriteUpgradeTemplate(inventory.getInputTemplate());
    }

    private boolean isNetheriteUpgradeTemplate(ItemStack template) {
        return template != null && template.getType() == Material.NETHERITE_UPGRADE_SMITHING_TEMPLATE;
    }
}
