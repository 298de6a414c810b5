/*
 * Chooses between the per-piece vanilla cost and a separately supplied custom cost.
 */
package it.welronix.corearmorx.domain;

public enum CostMode {
    VANILLA_RECIPE_COST,
    CUSTOM
}
