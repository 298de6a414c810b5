// Stand-in for the Paper server: what a click does with the items.
package org.bukkit.event.inventory;

public enum InventoryAction {
    NOTHING,
    PICKUP_ALL,
    PLACE_ALL,
    SWAP_WITH_CURSOR,
    HOTBAR_SWAP,
    MOVE_TO_OTHER_INVENTORY
}
