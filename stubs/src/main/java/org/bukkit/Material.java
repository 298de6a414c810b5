// Stand-in for the Paper server: the materials this plug-in and its default files name, with their
// vanilla maximum durability (0 for items that do not wear).
package org.bukkit;

import java.util.Locale;

public enum Material {
    AIR(0),
    LEATHER(0),
    COPPER_INGOT(0),
    IRON_NUGGET(0),
    IRON_INGOT(0),
    GOLD_INGOT(0),
    DIAMOND(0),
    NETHERITE_INGOT(0),
    TURTLE_SCUTE(0),
    RED_DYE(0),
    BLUE_DYE(0),
    SHEARS(238),
    NETHERITE_UPGRADE_SMITHING_TEMPLATE(0),
    COAST_ARMOR_TRIM_SMITHING_TEMPLATE(0),
    LEATHER_HELMET(55), LEATHER_CHESTPLATE(80), LEATHER_LEGGINGS(75), LEATHER_BOOTS(65),
    COPPER_HELMET(121), COPPER_CHESTPLATE(176), COPPER_LEGGINGS(165), COPPER_BOOTS(143),
    CHAINMAIL_HELMET(165), CHAINMAIL_CHESTPLATE(240), CHAINMAIL_LEGGINGS(225), CHAINMAIL_BOOTS(195),
    IRON_HELMET(165), IRON_CHESTPLATE(240), IRON_LEGGINGS(225), IRON_BOOTS(195),
    GOLDEN_HELMET(77), GOLDEN_CHESTPLATE(112), GOLDEN_LEGGINGS(105), GOLDEN_BOOTS(91),
    DIAMOND_HELMET(363), DIAMOND_CHESTPLATE(528), DIAMOND_LEGGINGS(495), DIAMOND_BOOTS(429),
    NETHERITE_HELMET(407), NETHERITE_CHESTPLATE(592), NETHERITE_LEGGINGS(555), NETHERITE_BOOTS(481),
    TURTLE_HELMET(275);

    private final short maxDurability;

    Material(int maxDurability) {
        this.maxDurability = (short) maxDurability;
    }

    /**
     * Upper-cases the name, drops a "minecraft:" prefix and turns spaces into underscores;
     * unknown names give null.
     */
    public static Material matchMaterial(String name) {
        String filtered = name.toUpperCase(Locale.ROOT);
        if (filtered.startsWith("MINECRAFT:")) {
            filtered = filtered.substring("MINECRAFT:".length());
        }
        filtered = filtered.trim().replaceAll("\\s+", "_").replaceAll("\\W", "");
        try {
            return valueOf(filtered);
        } catch (IllegalArgumentException ignored) {
            return null;
        }
    }

    public NamespacedKey getKey() {
        return NamespacedKey.minecraft(name().toLowerCase(Locale.ROOT));
    }

    public boolean isAir() {
        return this == AIR;
    }

    public short getMaxDurability() {
        return maxDurability;
    }

    /**
     * Items that wear stack to 1, everything else to 64.
     */
    public int getMaxStackSize() {
        return maxDurability > 0 ? 1 : 64;
    }
}
