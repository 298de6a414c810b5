// Stand-in for the Paper server: something that happened, handed to the listeners of its class.
package org.bukkit.event;

public abstract class Event {
}
