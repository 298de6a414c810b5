/*
 * Repair points for the real item and for the skin counter, as produced by mendingPlan.
 */
package it.welronix.corearmorx.item;

public record CosmeticMendingPlan(int itemRepair, int skinRepair) {
}
