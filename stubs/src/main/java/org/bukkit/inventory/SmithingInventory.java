// Stand-in for the Paper server: a smithing table: template, equipment, mineral and result.
package org.bukkit.inventory;

import org.bukkit.event.inventory.InventoryType;

public class SmithingInventory extends Inventory {
    public SmithingInventory() {
        super(InventoryType.SMITHING, 4);
    }

    public ItemStack getInputTemplate() {
        return getItem(0);
    }

    public ItemStack getInputEquipment() {
        return getItem(1);
    }

    public ItemStack getInputMineral() {
        return getItem(2);
    }

    public ItemStack getResult() {
        return getItem(3);
    }

    public void setResult(ItemStack result) {
        setItem(3, result);
    }
}
