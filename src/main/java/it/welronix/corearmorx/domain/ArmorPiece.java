/*
 * Lists the four armor slots. Each slot carries a lowercase key, an integer vanillaCost and the
 * equipment slot group that attribute modifiers are bound to.
 */
package it.welronix.corearmorx.domain;

import org.bukkit.inventory.EquipmentSlotGroup;

public enum ArmorPiece {
    HELMET("helmet", 5, EquipmentSlotGroup.HEAD),
    CHESTPLATE("chestplate", 8, EquipmentSlotGroup.CHEST),
    LEGGINGS("leggings", 7, EquipmentSlotGroup.LEGS),
    BOOTS("boots", 4, EquipmentSlotGroup.FEET);

    /**
     * ArmorProfileService builds modifier key names from this value, such as
     * netherite_helmet_armor.
     */
    private final String configKey;
    private final int vanillaCost;
    private final EquipmentSlotGroup slotGroup;

    ArmorPiece(String configKey, int vanillaCost, EquipmentSlotGroup slotGroup) {
        this.configKey = configKey;
        this.vanillaCost = vanillaCost;
        this.slotGroup = slotGroup;
    }

    public String configKey() {
        return configKey;
    }

    public int vanillaCost() {
        return vanillaCost;
    }

    public EquipmentSlotGroup slotGroup() {
        return slotGroup;
    }
}
