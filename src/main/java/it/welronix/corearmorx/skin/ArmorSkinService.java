/*
 * Turns a base armor item into a skinned item of another material, and rebuilds the crafting
 * result when an already skinned leather piece is dyed. transform hands the base item to the
 * preserver's changeMaterial, and its callback writes SkinnedArmorData recording the clean
 * material. It then sets up cosmetic durability, the netherite profile and the skin display on the
 * converted meta. refreshDyedPreview takes the vanilla dye result, copies the skinned base's meta
 * onto it, keeps only the vanilla colour and reapplies the same skin state. The preview methods
 * simply run transform.
 */
package it.welronix.corearmorx.skin;

import it.welronix.corearmorx.CoreArmorXPlugin;
import it.welronix.corearmorx.domain.ArmorMaterialRegistry;
import it.welronix.corearmorx.domain.ArmorSkinDefinition;
import it.welronix.corearmorx.item.ArmorProfileService;
import it.welronix.corearmorx.item.CoreArmorKeys;
import it.welronix.corearmorx.item.CosmeticDurabilityService;
import it.welronix.corearmorx.item.DisplayService;
import it.welronix.corearmorx.item.ItemDataPreserver;
import it.welronix.corearmorx.item.SkinnedArmorData;
import it.welronix.corearmorx.recipe.CraftAction;

import java.util.Optional;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.LeatherArmorMeta;

/**
 * Applies vanilla-visible armor skins while recording the clean material of the item.
 */
public final class ArmorSkinService {
    private final CoreArmorXPlugin plugin;
    private final ItemDataPreserver preserver;
    private final CoreArmorKeys keys;
    private final ArmorProfileService profileService;
    private final DisplayService displayService;
    private final CosmeticDurabilityService cosmeticDurabilityService;

    /**
     * Creates the service from shared item-metadata services.
     */
    public ArmorSkinService(CoreArmorXPlugin plugin,
                            ItemDataPreserver preserver,
                            CoreArmorKeys keys,
                            ArmorProfileService profileService,
                            DisplayService displayService,
                            CosmeticDurabilityService cosmeticDurabilityService) {
        this.plugin = plugin;
        this.preserver = preserver;
        this.keys = keys;
        this.profileService = profileService;
        this.displayService = displayService;
        this.cosmeticDurabilityService = cosmeticDurabilityService;
    }

    /** Builds a skinned-item preview from a recipe action. */
    public ItemStack preview(CraftAction action) {
        return transform(action);
    }

    /** Transfers vanilla-preserved metadata and adds hidden skin, display, profile and cosmetic durability state. */
    public ItemStack transform(CraftAction action) {
        // The action must carry a skin; without one orElseThrow raises NoSuchElementException.
        ArmorSkinDefinition skin = action.skin().orElseThrow();
        // The base's type is captured before the material change, so the stored data names the
        // material that skin removal restores.
        Material cleanMaterial = action.baseItem().getType();
        // Damage is read from the source item before conversion and handed to the profile inside
        // the callback.
        int damage = currentDamage(action.baseItem());
        return preserver.changeMaterial(action.baseItem(), action.outputMaterial(), meta -> {
            // The lore flag is read from "skins.lore.enabled" (default true) at transform time and
            // stored with the skin data.
            new SkinnedArmorData(SkinnedArmorData.CURRENT_VERSION, skin.visualSkin(), cleanMaterial, skin.inventoryModelMode(),
                    plugin.configService().config().getBoolean("skins.lore.enabled", true)).write(meta.getPersistentDataContainer(), keys);
            cosmeticDurabilityService.initialize(meta, skin, action.piece());
            profileService.applyNetheriteProfile(meta, action.piece(), damage, skin.inventoryModelMode(), action.outputMaterial());
            displayService.applySkinDisplay(meta, skin, cleanMaterial);
        });
    }

    /**
     * Converts vanilla's output from dyeing an already skinned leather piece into a vanilla-preserving
     * CoreArmorX preview. Dyes are not skins, so the skin state is kept and cosmetic durability is initialized again.
     */
    public Optional<ItemStack> refreshDyedPreview(ItemStack[] matrix, ItemStack vanillaResult) {
        // A missing or air vanilla result produces no preview.
        if (vanillaResult == null || vanillaResult.getType().isAir()) return Optional.empty();
        ItemStack base = null;
        // Takes the first grid item that is a leather armor piece carrying skin data; dyes, empty
        // slots and items without meta are skipped.
        for (ItemStack item : matrix) {
            if (item == null || item.getType().isAir() || item.getItemMeta() == null) continue;
            Optional<SkinnedArmorData> data = SkinnedArmorData.read(item.getItemMeta().getPersistentDataContainer(), keys);
            if (data.isPresent() && (item.getType() == Material.LEATHER_HELMET
                    || item.getType() == Material.LEATHER_CHESTPLATE
                    || item.getType() == Material.LEATHER_LEGGINGS
                    || item.getType() == Material.LEATHER_BOOTS)) {
                base = item;
                break;
            }
        }
        if (base == null) return Optional.empty();
        ItemMeta baseMeta = base.getItemMeta();
        ItemMeta resultMeta = vanillaResult.getItemMeta();
        if (baseMeta == null || resultMeta == null) return Optional.empty();
        Optional<SkinnedArmorData> data = SkinnedArmorData.read(baseMeta.getPersistentDataContainer(), keys);
        if (data.isEmpty()) return Optional.empty();
        // Matches the definition by identical visual skin and keeps only dyeable ones, so dyeing a
        // piece whose skin is not dyeable yields no preview.
        Optional<ArmorSkinDefinition> definition = plugin.definitions().skins().stream()
                .filter(skin -> skin.visualSkin() == data.get().visualSkin())
                .filter(ArmorSkinDefinition::dyeable)
                .findFirst();
        if (definition.isEmpty()) return Optional.empty();
        ItemStack result = vanillaResult.clone();
        // Builds the new meta from the skinned base rather than from the vanilla result, converted
        // to the result's type.
        ItemMeta converted = Bukkit.getItemFactory().asMetaFor(baseMeta, result.getType());
        // The colour is the only value taken from vanilla's dyed meta.
        if (converted instanceof LeatherArmorMeta leather && resultMeta instanceof LeatherArmorMeta resultLeather) {
            leather.setColor(resultLeather.getColor());
        }
        // Writes the base's skin data unchanged, so the visual skin, clean material and lore flag
        // survive the dye.
        data.get().write(converted.getPersistentDataContainer(), keys);
        // The armor piece comes from the clean material and throws if that material has no piece;
        // damage comes from the base item, not the vanilla result.
        profileService.applyNetheriteProfile(converted, ArmorMaterialRegistry.piece(data.get().cleanMaterial()).orElseThrow(), currentDamage(base),
                data.get().inventoryModelMode(), result.getType());
        cosmeticDurabilityService.initialize(converted, definition.orElseThrow(), ArmorMaterialRegistry.piece(data.get().cleanMaterial()).orElseThrow());
        displayService.applySkinDisplay(converted, definition.orElseThrow(), data.get().cleanMaterial());
        result.setItemMeta(converted);
        return Optional.of(result);
    }

    /**
     * Returns 0 when the meta is not Damageable or records no damage.
     */
    private int currentDamage(ItemStack item) {
        return item.getItemMeta() instanceof Damageable damageable && damageable.hasDamage() ? damageable.getDamage() : 0;
    }
}
