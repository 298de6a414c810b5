// Stand-in for the Paper server: a crafting grid changed and its result is about to be shown.
package org.bukkit.event.inventory;

import org.bukkit.event.Event;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.Recipe;

public class PrepareItemCraftEvent extends Event {
    private final CraftingInventory inventory;
    private final Recipe recipe;
    private final InventoryView view;

    public PrepareItemCraftEvent(CraftingInventory inventory, Recipe recipe, InventoryView view) {
        this.inventory = inventory;
        this.recipe = recipe;
        this.view = view;
    }

    public CraftingInventory getInventory() {
        return inventory;
    }

    /**
     * The recipe the grid matched, or null.
     */
    public Recipe getRecipe() {
        return recipe;
    }

    public InventoryView getView() {
        return view;
    }
}
