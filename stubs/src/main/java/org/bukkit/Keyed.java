// Stand-in for the Paper server: anything that has a namespaced key.
package org.bukkit;

public interface Keyed {
    NamespacedKey getKey();
}
