// Stand-in for the Paper server: the meta of a leather armor piece.
package org.bukkit.inventory.meta;

import java.util.Objects;

import org.bukkit.Color;

public class SimpleLeatherArmorMeta extends SimpleItemMeta implements LeatherArmorMeta {
    /** Vanilla's colour of undyed leather. */
    public static final Color DEFAULT_LEATHER_COLOR = Color.fromRGB(0xA06540);

    private Color color;

    @Override
    public Color getColor() {
        return color == null ? DEFAULT_LEATHER_COLOR : color;
    }

    @Override
    public void setColor(Color color) {
        this.color = color;
    }

    @Override
    public boolean isDyed() {
        return color != null;
    }

    @Override
    public boolean equals(Object other) {
        return super.equals(other) && Objects.equals(color, ((SimpleLeatherArmorMeta) other).color);
    }

    @Override
    public int hashCode() {
        return 31 * super.hashCode() + Objects.hashCode(color);
    }
}
