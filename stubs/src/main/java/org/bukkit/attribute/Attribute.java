// Stand-in for the Paper server: the attributes armor modifies.
package org.bukkit.attribute;

public enum Attribute {
    ARMOR,
    ARMOR_TOUGHNESS,
    KNOCKBACK_RESISTANCE
}
