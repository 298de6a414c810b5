/*
 * Armor tiers. id() lower-cases the constant name, so NETHERITE gives "netherite".
 */
package it.welronix.corearmorx.domain;

import java.util.Locale;

public enum ArmorTier {
    LEATHER,
    COPPER,
    CHAINMAIL,
    IRON,
    GOLD,
    DIAMOND,
    NETHERITE,
    TURTLE;

    public String id() {
        return name().toLowerCase(Locale.ROOT);
    }
}
