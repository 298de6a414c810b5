// Stand-in for the Paper server: a recipe and the item it gives.
package org.bukkit.inventory;

public interface Recipe {
    ItemStack getResult();
}
