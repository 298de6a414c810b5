/*
 * Three options for how durability is handled: refill it, keep the damage, or keep the percentage.
 */
package it.welronix.corearmorx.domain;

public enum DurabilityMode {
    REFILL,
    KEEP_DAMAGE,
    KEEP_PERCENTAGE
}
