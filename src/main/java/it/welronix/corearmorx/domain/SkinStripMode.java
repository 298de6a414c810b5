/*
 * Skin stripping modes; only STRIP_SKIN is defined.
 */
package it.welronix.corearmorx.domain;

public enum SkinStripMode {
    STRIP_SKIN
}
