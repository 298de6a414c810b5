/*
 * Holds the result of inspecting one item stack: its material, its registry tier and piece, any
 * stored skin data and the skin marker flag. The derived checks below read only these fields.
 */
package it.welronix.corearmorx.item;

import it.welronix.corearmorx.domain.ArmorPiece;
import it.welronix.corearmorx.domain.ArmorTier;

import java.util.Optional;

import org.bukkit.Material;

public record ArmorItemAnalysis(
    Material currentMaterial,
    Optional<ArmorTier> tier,
    Optional<ArmorPiece> piece,
    Optional<SkinnedArmorData> skinnedData,
    boolean skinMarker
) {
    /**
     * Armor status depends only on the piece, which the analyzer may have recovered from the
     * stored clean material.
     */
    public boolean isArmor() {
        return piece.isPresent();
    }

    public boolean isSkinned() {
        return skinnedData.isPresent();
    }

    public boolean hasSkinMarker() {
        return skinMarker;
    }

    /**
     * True only for an unmarked item whose material tier is NETHERITE. A skin-marked netherite
     * piece returns false.
     */
    public boolean isCleanNetherite() {
        return !hasSkinMarker() && tier.filter(value -> value == ArmorTier.NETHERITE).isPresent();
    }

    /**
     * Returns null when there is no marker and the material has no registered tier.
     */
    public ArmorTier effectiveTier() {
        // Skinned items are always netherite underneath
        return hasSkinMarker() ? ArmorTier.NETHERITE : tier.orElse(null);
    }
}
