// Stand-in for the Paper server: a holder of event handler methods.
package org.bukkit.event;

public interface Listener {
}
