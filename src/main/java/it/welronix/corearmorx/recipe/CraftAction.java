/*
 * Describes one matched craft: its kind, the armor item in the grid, the piece, the material to
 * produce, the accepted ingredient materials and their count, and the upgrade or skin definition
 * behind it. Removal actions carry neither definition.
 */
package it.welronix.corearmorx.recipe;

import it.welronix.corearmorx.domain.ArmorPiece;
import it.welronix.corearmorx.domain.ArmorSkinDefinition;
import it.welronix.corearmorx.domain.ArmorUpgradeDefinition;

import java.util.Optional;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public record CraftAction(
    CraftActionType type,
    ItemStack baseItem,
    ArmorPiece piece,
    Material outputMaterial,
    Set<Material> ingredientMaterials,
    int ingredientCost,
    Optional<ArmorUpgradeDefinition> upgrade,
    Optional<ArmorSkinDefinition> skin
) {
    /**
     * Wraps a single ingredient in Set.of, which throws on a null ingredient.
     */
    public CraftAction(
        CraftActionType type,
        ItemStack baseItem,
        ArmorPiece piece,
        Material outputMaterial,
        Material ingredient,
        int ingredientCost,
        Optional<ArmorUpgradeDefinition> upgrade,
        Optional<ArmorSkinDefinition> skin
    ) {
        this(type, baseItem, piece, outputMaterial, Set.of(ingredient), ingredientCost, upgrade, skin);
    }

    /**
     * Returns whichever element the set yields first, or AIR when the set is empty.
     */
    public Material ingredient() {
        return ingredientMaterials.stream().findFirst().orElse(Material.AIR);
    }

    /**
     * Removal has no permission, and an action whose definition is absent also gives an empty
     * string.
     */
    public String permission() {
        return switch (type) {
            case UPGRADE -> upgrade.map(ArmorUpgradeDefinition::permission).orElse("");
            case SKIN -> skin.map(ArmorSkinDefinition::permission).orElse("");
            case REMOVE_SKIN -> "";
        };
    }
}
