package it.welronix.corearmorx.skin;

import it.welronix.corearmorx.CoreArmorXPlugin;
import it.welronix.corearmorx.item.ArmorProfileService;
import it.welronix.corearmorx.item.CoreArmorKeys;
import it.welronix.corearmorx.item.DisplayService;
import it.welronix.corearmorx.item.ItemDataPreserver;
import it.welronix.corearmorx.item.SkinnedArmorData;
import it.welronix.corearmorx.recipe.CraftAction;

import java.util.Optional;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Cleans CoreArmorX skinned items back to their core material.
 */
public final class ArmorSkinRemovalService {
    private final CoreArmorXPlugin plugin;
    private final ItemDataPreserver preserver;
    private final CoreArmorKeys keys;
    private final ArmorProfileService profileService;
    private final DisplayService displayService;

    public ArmorSkinRemovalService(CoreArmorXPlugin plugin, ItemDataPreserver preserver, CoreArmorKeys keys, ArmorProfileService profileService, DisplayService displayService) {
        this.plugin = plugin;
        this.preserver = preserver;
        this.keys = keys;
        this.profileService = profileService;
        this.displayService = displayService;
    }

    /** Builds a clean core-item preview for a skin-removal recipe. */
    public ItemStack preview(CraftAction action) {
        return transform(action);
    }

    /** Converts the source item to the output material and clears its generated skin lore, skin data and armor profile. */
    public ItemStack transform(CraftAction action) {
        // Damage is read from the source item before the material change, so the callback can
        // re-apply it to the converted item.
        int damage = currentDamage(action.baseItem());
        return preserver.changeMaterial(action.baseItem(), action.outputMaterial(), meta -> {
            displayService.removeGeneratedSkinLore(meta);
            SkinnedArmorData.clear(meta.getPersistentDataContainer(), keys);
            profileService.clearCoreArmorProfile(meta);
            // Damage is capped at the new material's max durability minus 1, so the cleaned item
            // always keeps at least one point. For example, damage 300 on a material with max 80
            // becomes 79. A material with no durability gets damage 0.
            if (meta instanceof Damageable damageable) damageable.setDamage(Math.min(damage, Math.max(0, action.outputMaterial().getMaxDurability() - 1)));
        });
    }

    /** Converts an already skinned stored item back to its clean core material for manual shear use. */
    public Optional<ItemStack> transformSkinnedItem(ItemStack item) {
        ItemMeta meta = item.getItemMeta();
        // Items without meta or without recorded skin data are not skinned. They give an empty
        // result and stay unchanged.
        if (meta == null) return Optional.empty();
        Optional<SkinnedArmorData> data = SkinnedArmorData.read(meta.getPersistentDataContainer(), keys);
        if (data.isEmpty()) return Optional.empty();
        // The target is the clean material recorded when the skin was applied, not anything
        // derived from the item's current type.
        Material clean = data.get().cleanMaterial();
        // Read before conversion for the same reason as in transform.
        int damage = currentDamage(item);
        return Optional.of(preserver.changeMaterial(item, clean, updated -> {
            displayService.removeGeneratedSkinLore(updated);
            SkinnedArmorData.clear(updated.getPersistentDataContainer(), keys);
            profileService.clearCoreArmorProfile(updated);
            if (updated instanceof Damageable damageable) damageable.setDamage(Math.min(damage, Math.max(0, clean.getMaxDurability() - 1)));
        }));
    }

    /** Whether successful manual removal consumes the configured tool. */
    public boolean consumeShears() {
        return plugin.configService().config().getBoolean("skin-removal.consume-tool", false);
    }

    /** Whether successful manual removal damages the configured tool. */
    public boolean damageShears() {
        return plugin.configService().config().getBoolean("skin-removal.damage-tool", true);
    }

    /** Durability damage applied to the configured tool after successful shears removal. */
    public int shearsDamageAmount() {
        return plugin.configService().config().getInt("skin-removal.damage-amount", 1);
    }

    /**
     * Falls back to SHEARS when the setting is missing or names no known material.
     */
    public Material removalTool() {
        String configured = plugin.configService().config().getString("skin-removal.tool", "SHEARS");
        Material material = Material.matchMaterial(configured == null ? "SHEARS" : configured);
        return material == null ? Material.SHEARS : material;
    }

    /**
     * Items with no damage recorded count as 0.
     */
    private int currentDamage(ItemStack item) {
        return item.getItemMeta() instanceof Damageable damageable && damageable.hasDamage() ? damageable.getDamage() : 0;
    }
}
