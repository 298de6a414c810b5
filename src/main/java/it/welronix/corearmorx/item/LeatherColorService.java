package it.welronix.corearmorx.item;

import it.welronix.corearmorx.CoreArmorXPlugin;

import java.util.Locale;

import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextColor;

import org.bukkit.Color;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.LeatherArmorMeta;

/**
 * Colour of leather skins for lore placeholders and inspection. Pieces that are not dyed, and items
 * that are not leather, use the configured default colour.
 */
public final class LeatherColorService {
    /** Vanilla's colour of undyed leather. */
    private static final Color LEATHER_DEFAULT = Color.fromRGB(0xA06540);

    private final CoreArmorXPlugin plugin;

    public LeatherColorService(CoreArmorXPlugin plugin) {
        this.plugin = plugin;
    }

    public Color color(ItemStack item) {
        return color(item.getItemMeta());
    }

    public Color color(ItemMeta meta) {
        if (meta instanceof LeatherArmorMeta leather && leather.isDyed()) {
            return leather.getColor();
        }
        return defaultColor();
    }

    /**
     * CUSTOM_HEX reads skins.leather-color.default-color.custom-hex; any other mode, or a hex
     * that does not parse, gives vanilla's undyed leather colour.
     */
    private Color defaultColor() {
        String mode = plugin.configService().config().getString("skins.leather-color.default-color.mode", "LEATHER_DEFAULT");
        String customHex = plugin.configService().config().getString("skins.leather-color.default-color.custom-hex", "#A06540");
        if (!"CUSTOM_HEX".equalsIgnoreCase(mode) || customHex == null || !customHex.matches("#?[0-9a-fA-F]{6}")) {
            return LEATHER_DEFAULT;
        }
        return Color.fromRGB(Integer.parseInt(customHex.startsWith("#") ? customHex.substring(1) : customHex, 16));
    }

    /**
     * Example: #A06540.
     */
    public String hex(Color color) {
        return String.format(Locale.ROOT, "#%06X", color.asRGB());
    }

    /**
     * An opening MiniMessage colour tag, e.g. &lt;#A06540&gt;.
     */
    public String miniMessage(Color color) {
        return "<" + hex(color) + ">";
    }

    /**
     * The nearest of the sixteen named text colours, e.g. gold for undyed leather.
     */
    public String nearestName(Color color) {
        return NamedTextColor.nearestTo(TextColor.color(color.asRGB())).toString();
    }
}
