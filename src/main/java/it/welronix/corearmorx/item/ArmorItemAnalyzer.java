/*
 * Inspects an ItemStack and builds an ArmorItemAnalysis. Tier and piece come from
 * ArmorMaterialRegistry by the current material. The skin marker and the SkinnedArmorData come
 * from the item meta's persistent data, read with the keys held in CoreArmorKeys.
 */
package it.welronix.corearmorx.item;

import it.welronix.corearmorx.domain.ArmorMaterialRegistry;
import it.welronix.corearmorx.domain.ArmorPiece;
import it.welronix.corearmorx.domain.ArmorTier;

import java.util.Optional;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

public final class ArmorItemAnalyzer {
    private final CoreArmorKeys keys;

    public ArmorItemAnalyzer(CoreArmorKeys keys) {
        this.keys = keys;
    }

    public ArmorItemAnalysis analyze(ItemStack item) {
        // Null and air stacks give an analysis with AIR and nothing else set, so callers never
        // handle null.
        if (item == null || item.getType().isAir()) {
            return new ArmorItemAnalysis(Material.AIR, Optional.empty(), Optional.empty(), Optional.empty(), false);
        }
        Material material = item.getType();
        Optional<ArmorTier> tier = ArmorMaterialRegistry.tier(material);
        Optional<ArmorPiece> piece = ArmorMaterialRegistry.piece(material);
        Optional<SkinnedArmorData> data = Optional.empty();
        boolean skinMarker = false;

        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            // The marker counts only when the stored value is exactly TRUE. A missing key or a
            // false value leaves it false.
            skinMarker = Boolean.TRUE.equals(meta.getPersistentDataContainer().get(keys.skinned(), PersistentDataType.BOOLEAN));
            // The skin data is read separately from the marker, so an item can carry one without
            // the other.
            data = SkinnedArmorData.read(meta.getPersistentDataContainer(), keys);
            // Fall back to the stored clean material when the current material is not a known armor piece
            if (data.isPresent() && piece.isEmpty()) {
                // Only the piece is recovered. For example, if the data's clean material is
                // NETHERITE_BOOTS, piece becomes BOOTS, while the tier stays empty because it was
                // looked up by the current material.
                piece = ArmorMaterialRegistry.piece(data.get().cleanMaterial());
            }
        }
        return new ArmorItemAnalysis(material, tier, piece, data, skinMarker);
    }
}
