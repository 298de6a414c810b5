/*
 * Rewrites an item's meta so that it behaves as netherite armor, or removes that treatment again.
 * applyNetheriteProfile sets max damage and clamped damage, applies the fire-resistance policy
 * from the plugin config, replaces this plugin's attribute modifiers, and sets or clears the item
 * model. clearCoreArmorProfile undoes the modifiers, max damage, damage resistance and model. All
 * changes go to the given ItemMeta, so the caller must set it back on the stack.
 */
package it.welronix.corearmorx.item;

import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.Multimap;

import it.welronix.corearmorx.CoreArmorXPlugin;
import it.welronix.corearmorx.domain.ArmorMaterialRegistry;
import it.welronix.corearmorx.domain.ArmorPiece;
import it.welronix.corearmorx.domain.ArmorTier;
import it.welronix.corearmorx.domain.InventoryModelMode;

import java.util.Locale;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.tag.DamageTypeTags;

public final class ArmorProfileService {
    private final CoreArmorXPlugin plugin;

    public ArmorProfileService(CoreArmorXPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * The damage is clamped one below the new maximum, so carried-over damage never leaves the
     * item fully broken.
     */
    public void applyNetheriteProfile(
        ItemMeta meta,
        ArmorPiece piece,
        int preservedDamage,
        InventoryModelMode modelMode,
        Material currentMaterial
    ) {
        if (meta instanceof Damageable damageable) {
            damageable.setMaxDamage(netheriteDurability(piece));
            // Example: a preservedDamage of 600 on a chestplate (max 592) is stored as 591.
            damageable.setDamage(Math.min(preservedDamage, netheriteDurability(piece) - 1));
        }
        applySkinFireResistancePolicy(meta);
        applyNetheriteAttributes(meta, piece);
        if (modelMode == InventoryModelMode.REAL_TIER) {
            // A helmet resolves to NETHERITE_HELMET and the model key minecraft:netherite_helmet.
            // If the server has no such material, the current material's model is used instead.
            Material netherite = ArmorMaterialRegistry.material(ArmorTier.NETHERITE, piece).orElse(currentMaterial);
            meta.setItemModel(NamespacedKey.minecraft(netherite.name().toLowerCase(Locale.ROOT)));
        } else {
            meta.setItemModel(null);
        }
    }

    /**
     * Modifiers from other namespaces are kept; only this plugin's modifiers are removed. Max
     * damage, damage resistance and model are reset to null.
     */
    public void clearCoreArmorProfile(ItemMeta meta) {
        removeCoreArmorModifiers(meta);
        if (meta instanceof Damageable damageable) {
            damageable.setMaxDamage(null);
        }
        meta.setDamageResistant(null);
        meta.setItemModel(null);
    }

    /**
     * Returns true only when the meta was changed. With stripping on, any damage resistance is
     * removed. Otherwise it is set to the fire tag unless that tag is already there.
     */
    public boolean applySkinFireResistancePolicy(ItemMeta meta) {
        // With skin stripping enabled, fire must be able to reach the item, so no resistance is kept
        if (plugin.configService().config().getBoolean("skin-stripping.enabled", false)) {
            if (!meta.hasDamageResistant()) {
                return false;
            }
            meta.setDamageResistant(null);
            return true;
        }
        if (meta.hasDamageResistant() && DamageTypeTags.IS_FIRE.equals(meta.getDamageResistant())) {
            return false;
        }
        meta.setDamageResistant(DamageTypeTags.IS_FIRE);
        return true;
    }

    public void applyNetheriteAttributes(ItemMeta meta, ArmorPiece piece) {
        // The new modifiers are added on top of the non-core ones. Because the old core modifiers
        // are dropped first, repeated calls replace them instead of adding duplicates.
        Multimap<Attribute, AttributeModifier> modifiers = nonCoreModifiers(meta);
        modifiers.put(Attribute.ARMOR, modifier(piece, "armor", netheriteArmor(piece)));
        modifiers.put(Attribute.ARMOR_TOUGHNESS, modifier(piece, "armor_toughness", 3.0D));
        modifiers.put(Attribute.KNOCKBACK_RESISTANCE, modifier(piece, "knockback_resistance", 0.1D));
        meta.setAttributeModifiers(modifiers);
    }

    /**
     * Gives a fixed maximum durability per piece. The switch covers every constant, so no default
     * is needed.
     */
    public int netheriteDurability(ArmorPiece piece) {
        return switch (piece) {
            case HELMET -> 407;
            case CHESTPLATE -> 592;
            case LEGGINGS -> 555;
            case BOOTS -> 481;
        };
    }

    private double netheriteArmor(ArmorPiece piece) {
        return switch (piece) {
            case HELMET, BOOTS -> 3.0D;
            case CHESTPLATE -> 8.0D;
            case LEGGINGS -> 6.0D;
        };
    }

    /**
     * The key combines the piece's config key with the attribute id, such as
     * netherite_boots_armor_toughness, under this plugin's namespace. That gives each piece and
     * attribute one key.
     */
    private AttributeModifier modifier(ArmorPiece piece, String id, double amount) {
        return new AttributeModifier(
            new NamespacedKey(plugin, "netherite_" + piece.configKey() + "_" + id),
            amount,
            AttributeModifier.Operation.ADD_NUMBER,
            piece.slotGroup()
        );
    }

    private void removeCoreArmorModifiers(ItemMeta meta) {
        if (!meta.hasAttributeModifiers()) {
            return;
        }
        Multimap<Attribute, AttributeModifier> modifiers = nonCoreModifiers(meta);
        // When no foreign modifiers remain, null is passed instead of an empty map.
        meta.setAttributeModifiers(modifiers.isEmpty() ? null : modifiers);
    }

    // Copies every modifier that was not added by this plugin's namespace
    private Multimap<Attribute, AttributeModifier> nonCoreModifiers(ItemMeta meta) {
        Multimap<Attribute, AttributeModifier> filtered = LinkedHashMultimap.create();
        // Without modifiers, an empty mutable multimap is returned, so callers can add to it
        // directly.
        if (!meta.hasAttributeModifiers() || meta.getAttributeModifiers() == null) {
            return filtered;
        }
        meta.getAttributeModifiers().forEach((attribute, modifier) -> {
            if (!"corearmorx".equals(modifier.getKey().getNamespace())) {
                filtered.put(attribute, modifier);
            }
        });
        return filtered;
    }
}
