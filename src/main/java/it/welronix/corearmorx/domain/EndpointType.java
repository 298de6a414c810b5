/*
 * Endpoint kinds: none, gold, or the turtle helmet.
 */
package it.welronix.corearmorx.domain;

public enum EndpointType {
    NONE,
    GOLD,
    TURTLE_HELMET
}
