// Stand-in for the Paper server: Mending is about to repair an item with experience.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

/**
 * Unlike Bukkit's event, this one carries no experience orb and no slot.
 */
public class PlayerItemMendEvent extends Event implements Cancellable {
    private final Player player;
    private final ItemStack item;
    private int repairAmount;
    private boolean cancelled;

    public PlayerItemMendEvent(Player player, ItemStack item, int repairAmount) {
        this.player = player;
        this.item = item;
        this.repairAmount = repairAmount;
    }

    public Player getPlayer() {
        return player;
    }

    public ItemStack getItem() {
        return item;
    }

    public int getRepairAmount() {
        return repairAmount;
    }

    public void setRepairAmount(int repairAmount) {
        this.repairAmount = repairAmount;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }
}
