// Stand-in for the Paper server: the meta of a leather armor piece, which can be dyed.
package org.bukkit.inventory.meta;

import org.bukkit.Color;

public interface LeatherArmorMeta extends ItemMeta {
    /**
     * The dyed colour, or vanilla's undyed leather colour when the piece is not dyed.
     */
    Color getColor();

    void setColor(Color color);

    boolean isDyed();
}
