/*
 * Immutable upgrade rule. The source and the target can each be given by tier or by material, and
 * any of these can be absent.
 */
package it.welronix.corearmorx.domain;

import java.util.Optional;
import java.util.Set;

import org.bukkit.Material;

public record ArmorUpgradeDefinition(
    String id,
    boolean enabled,
    Optional<ArmorTier> fromTier,
    Optional<Material> fromMaterial,
    Optional<ArmorTier> toTier,
    Optional<Material> toMaterial,
    Set<Material> ingredients,
    CostMode costMode,
    Optional<Integer> customCost,
    String permission
) {
    /**
     * Uses the set's first element in iteration order, or AIR when no ingredients are set.
     */
    public Material ingredient() {
        return ingredients.stream().findFirst().orElse(Material.AIR);
    }
}
