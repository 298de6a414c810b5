// Stand-in for the Paper server: the slot groups an attribute modifier is active in.
package org.bukkit.inventory;

public enum EquipmentSlotGroup {
    HEAD,
    CHEST,
    LEGS,
    FEET
}
