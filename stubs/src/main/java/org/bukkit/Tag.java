// Stand-in for the Paper server: a named group of keyed values, such as damage types.
package org.bukkit;

public interface Tag<T extends Keyed> extends Keyed {
}
