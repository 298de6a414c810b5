// Stand-in for the Paper server: a player takes the result of a smithing table.
package org.bukkit.event.inventory;

import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.SmithingInventory;

public class SmithItemEvent extends InventoryClickEvent {
    public SmithItemEvent(InventoryView view, ClickType click, InventoryAction action) {
        super(view, InventoryType.SlotType.RESULT, view.getTopInventory(), 3, click, action, -1);
    }

    @Override
    public SmithingInventory getInventory() {
        return (SmithingInventory) super.getInventory();
    }
}
