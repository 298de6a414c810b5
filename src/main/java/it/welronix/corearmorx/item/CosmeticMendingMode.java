/*
 * Selects how mendingPlan divides a repair between the item and the skin.
 */
package it.welronix.corearmorx.item;

public enum CosmeticMendingMode {
    DISABLED,
    SPLIT,
    DOUBLE
}
