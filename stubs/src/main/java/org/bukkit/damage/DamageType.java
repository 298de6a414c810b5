// Stand-in for the Paper server: a kind of damage.
package org.bukkit.damage;

import org.bukkit.Keyed;

public interface DamageType extends Keyed {
}
