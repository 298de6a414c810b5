/*
 * Kinds of craft a matcher result can describe: upgrade, skin, skin removal.
 */
package it.welronix.corearmorx.recipe;

public enum CraftActionType {
    UPGRADE,
    SKIN,
    REMOVE_SKIN
}
