// Stand-in for the Paper server: the damage type tags that items can resist.
package org.bukkit.tag;

import org.bukkit.NamespacedKey;
import org.bukkit.Tag;
import org.bukkit.damage.DamageType;

public final class DamageTypeTags {
    public static final Tag<DamageType> IS_FIRE = () -> NamespacedKey.minecraft("is_fire");

    private DamageTypeTags() {
    }
}
