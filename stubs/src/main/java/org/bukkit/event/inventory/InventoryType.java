// Stand-in for the Paper server: kinds of inventories, and kinds of slots in them. CRAFTING is the
// 2x2 grid of a player's own inventory; WORKBENCH a crafting table.
package org.bukkit.event.inventory;

public enum InventoryType {
    CHEST,
    PLAYER,
    CRAFTING,
    WORKBENCH,
    SMITHING;

    public enum SlotType {
        RESULT,
        CRAFTING,
        ARMOR,
        CONTAINER,
        QUICKBAR,
        OUTSIDE
    }
}
