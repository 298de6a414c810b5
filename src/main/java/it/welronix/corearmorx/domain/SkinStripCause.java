/*
 * Two causes of skin stripping: lava and fire.
 */
package it.welronix.corearmorx.domain;

public enum SkinStripCause {
    LAVA,
    FIRE
}
