/*
 * Four modes for cosmetic durability: disabled, global, per skin, or per item.
 */
package it.welronix.corearmorx.item;

public enum CosmeticDurabilityMode {
    DISABLED,
    GLOBAL,
    BY_SKIN,
    BY_ITEM
}
