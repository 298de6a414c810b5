/*
 * Creates a new stack of the target material, carries over the source's meta after converting it
 * with the item factory, and lets the caller edit that meta before it is applied. Only the meta is
 * copied from the source.
 */
package it.welronix.corearmorx.item;

import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public final class ItemDataPreserver {

    public ItemStack changeMaterial(ItemStack source, Material targetMaterial, Consumer<ItemMeta> metaMutator) {
        ItemStack result = ItemStack.of(targetMaterial);
        ItemMeta sourceMeta = source.getItemMeta();
        if (sourceMeta != null) {
            ItemMeta converted = Bukkit.getItemFactory().asMetaFor(sourceMeta, targetMaterial);
            // The mutator runs on the converted meta before it is set, so its edits end up on the
            // new stack; it is never called when the source has no meta.
            metaMutator.accept(converted);
            result.setItemMeta(converted);
        }
        return result;
    }
}
