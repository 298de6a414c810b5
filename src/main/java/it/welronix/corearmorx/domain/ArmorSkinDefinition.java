/*
 * Immutable settings for one armor skin: its visual tier, the tier the input must have, output
 * materials per piece, ingredients, cost, dye and model options, and a permission string.
 */
package it.welronix.corearmorx.domain;

import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.bukkit.Material;

public record ArmorSkinDefinition(
    String id,
    boolean enabled,
    String displayName,
    ArmorTier visualSkin,
    ArmorTier inputRequiredTier,
    Map<ArmorPiece, Material> outputMaterials,
    Set<Material> ingredients,
    CostMode costMode,
    Optional<Integer> customCost,
    boolean dyeable,
    InventoryModelMode inventoryModelMode,
    String permission
) {
    /**
     * Returns the first ingredient in the set's iteration order, or AIR when the set is empty.
     */
    public Material ingredient() {
        return ingredients.stream().findFirst().orElse(Material.AIR);
    }
}
