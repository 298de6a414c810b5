/*
 * On every player join, hands the joining player's inventory to the fire-resistance service to
 * normalize. Nothing else in this listener triggers that step.
 */
package it.welronix.corearmorx.listener;

import it.welronix.corearmorx.item.SkinFireResistanceService;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public final class SkinInventoryListener implements Listener {
    private final SkinFireResistanceService fireResistanceService;

    public SkinInventoryListener(SkinFireResistanceService fireResistanceService) {
        this.fireResistanceService = fireResistanceService;
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        fireResistanceService.normalizeInventory(event.getPlayer().getInventory());
    }
}
