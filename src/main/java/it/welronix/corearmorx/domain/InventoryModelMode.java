/*
 * ArmorProfileService sets a netherite item model for REAL_TIER and clears the model for
 * VISUAL_SKIN.
 */
package it.welronix.corearmorx.domain;

public enum InventoryModelMode {
    REAL_TIER,
    VISUAL_SKIN
}
