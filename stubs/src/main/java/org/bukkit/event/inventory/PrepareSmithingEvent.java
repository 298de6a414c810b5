// Stand-in for the Paper server: a smithing table's inputs changed and its result is about to be
// shown.
package org.bukkit.event.inventory;

import org.bukkit.event.Event;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.SmithingInventory;

public class PrepareSmithingEvent extends Event {
    private final InventoryView view;

    public PrepareSmithingEvent(InventoryView view) {
        this.view = view;
    }

    public SmithingInventory getInventory() {
        return (SmithingInventory) view.getTopInventory();
    }

    public void setResult(ItemStack result) {
        getInventory().setResult(result);
    }
}
