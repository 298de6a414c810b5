/*
 * Result of a cosmetic damage or repair call, returned to the caller.
 */
package it.welronix.corearmorx.item;

public enum CosmeticDurabilityUpdate {
    NOOP,
    UPDATED,
    BROKEN
}
