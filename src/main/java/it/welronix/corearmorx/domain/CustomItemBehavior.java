/*
 * Two choices for what to do when a custom item is detected: block it or replace it anyway.
 */
package it.welronix.corearmorx.domain;

public enum CustomItemBehavior {
    BLOCK_IF_DETECTED,
    REPLACE_ANYWAY
}
