/*
 * Builds two-way lookups between armor tiers, armor pieces and Bukkit materials once, in the
 * static initializer, by matching material names on the running server. BY_TIER answers "which
 * material is this tier's piece", while the two reverse maps answer "which tier" and "which piece"
 * for a material. Every lookup returns an Optional that is empty for pairs or materials that were
 * never registered. The two parse helpers turn free text into tier and piece constants without
 * throwing.
 */
package it.welronix.corearmorx.domain;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import org.bukkit.Material;

public final class ArmorMaterialRegistry {
    /**
     * Each tier's inner EnumMap is created only when its first material matches, so a tier with no
     * matched materials has no entry here.
     */
    private static final Map<ArmorTier, Map<ArmorPiece, Material>> BY_TIER = new EnumMap<>(ArmorTier.class);
    private static final Map<Material, ArmorTier> TIER_BY_MATERIAL = new HashMap<>();
    private static final Map<Material, ArmorPiece> PIECE_BY_MATERIAL = new HashMap<>();

    static {
        // Each prefix is joined with the piece suffix to form a name such as IRON_CHESTPLATE. GOLD
        // uses the prefix GOLDEN because the material names differ from the tier name.
        registerTier(ArmorTier.LEATHER, "LEATHER");
        registerTier(ArmorTier.COPPER, "COPPER");
        registerTier(ArmorTier.CHAINMAIL, "CHAINMAIL");
        registerTier(ArmorTier.IRON, "IRON");
        registerTier(ArmorTier.GOLD, "GOLDEN");
        registerTier(ArmorTier.DIAMOND, "DIAMOND");
        registerTier(ArmorTier.NETHERITE, "NETHERITE");
        // TURTLE registers only a helmet, so material(TURTLE, BOOTS) is empty and a turtle tier
        // has one reverse entry.
        registerSingle(ArmorTier.TURTLE, ArmorPiece.HELMET, "TURTLE_HELMET");
    }

    private ArmorMaterialRegistry() {
    }

    public static Optional<Material> material(ArmorTier tier, ArmorPiece piece) {
        // An unknown tier falls back to an empty map, so a missing tier and a missing piece both
        // give an empty result.
        return Optional.ofNullable(BY_TIER.getOrDefault(tier, Map.of()).get(piece));
    }

    public static Optional<ArmorTier> tier(Material material) {
        return Optional.ofNullable(TIER_BY_MATERIAL.get(material));
    }

    public static Optional<ArmorPiece> piece(Material material) {
        return Optional.ofNullable(PIECE_BY_MATERIAL.get(material));
    }

    public static boolean isArmor(Material material) {
        return PIECE_BY_MATERIAL.containsKey(material);
    }

    /**
     * Input is upper-cased with the root locale and hyphens become underscores, so "Netherite"
     * gives NETHERITE. A null input raises a NullPointerException, which is caught, as is any
     * unknown name, and both return empty. "golden" stays empty because the constant is GOLD.
     */
    public static Optional<ArmorTier> parseTier(String raw) {
        try {
            return Optional.of(ArmorTier.valueOf(raw.toUpperCase(Locale.ROOT).replace('-', '_')));
        } catch (IllegalArgumentException | NullPointerException ignored) {
            return Optional.empty();
        }
    }

    public static Optional<ArmorPiece> parsePiece(String raw) {
        try {
            return Optional.of(ArmorPiece.valueOf(raw.toUpperCase(Locale.ROOT).replace('-', '_')));
        } catch (IllegalArgumentException | NullPointerException ignored) {
            return Optional.empty();
        }
    }

    private static void registerTier(ArmorTier tier, String materialPrefix) {
        registerSingle(tier, ArmorPiece.HELMET, materialPrefix + "_HELMET");
        registerSingle(tier, ArmorPiece.CHESTPLATE, materialPrefix + "_CHESTPLATE");
        registerSingle(tier, ArmorPiece.LEGGINGS, materialPrefix + "_LEGGINGS");
        registerSingle(tier, ArmorPiece.BOOTS, materialPrefix + "_BOOTS");
    }

    private static void registerSingle(ArmorTier tier, ArmorPiece piece, String materialName) {
        // Materials missing on the running server version are skipped
        Material material = Material.matchMaterial(materialName);
        if (material == null) {
            return;
        }
        // The same material is written into all three maps, which keeps the forward and reverse
        // lookups consistent with each other.
        BY_TIER.computeIfAbsent(tier, ignored -> new EnumMap<>(ArmorPiece.class)).put(piece, material);
        TIER_BY_MATERIAL.put(material, tier);
        PIECE_BY_MATERIAL.put(material, piece);
    }
}
