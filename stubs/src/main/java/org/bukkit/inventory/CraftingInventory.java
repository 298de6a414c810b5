// Stand-in for the Paper server: a crafting table: the result in slot 0, the 3x3 grid in 1-9.
package org.bukkit.inventory;

import org.bukkit.event.inventory.InventoryType;

public class CraftingInventory extends Inventory {
    public CraftingInventory() {
        super(InventoryType.WORKBENCH, 10);
    }

    public ItemStack[] getMatrix() {
        return range(1, 10);
    }

    public void setMatrix(ItemStack[] matrix) {
        setRange(1, matrix);
    }

    public ItemStack getResult() {
        return getItem(0);
    }

    public void setResult(ItemStack result) {
        setItem(0, result);
    }
}
