// Stand-in for the Paper server: makes and converts item meta for a material.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SimpleItemMeta;
import org.bukkit.inventory.meta.SimpleLeatherArmorMeta;

public final class ItemFactory {
    /**
     * Air has no meta; leather armor gets leather meta; everything else the plain meta.
     */
    public ItemMeta getItemMeta(Material material) {
        if (material.isAir()) {
            return null;
        }
        return material.name().startsWith("LEATHER_") ? new SimpleLeatherArmorMeta() : new SimpleItemMeta();
    }

    /**
     * A copy of the meta in the form the material takes; a leather colour survives only between
     * leather pieces.
     */
    public ItemMeta asMetaFor(ItemMeta meta, Material material) {
        ItemMeta converted = getItemMeta(material);
        if (converted == null || meta == null) {
            return converted;
        }
        ((SimpleItemMeta) meta).copyTo((SimpleItemMeta) converted);
        if (meta instanceof SimpleLeatherArmorMeta source && converted instanceof SimpleLeatherArmorMeta target && source.isDyed()) {
            target.setColor(source.getColor());
        }
        return converted;
    }
}
