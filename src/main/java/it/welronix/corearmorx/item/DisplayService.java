/*
 * Builds the name and lore shown on skinned armor. applySkinDisplay first snapshots the item's own
 * lore and names an unnamed item after its clean material. It then replaces the lore with
 * configured lines, where a {item_lore} line puts the snapshot back and {key} tokens are filled
 * from the skin, the leather color and the cosmetic durability counters. Flags in the persistent
 * data container record whether the lore was generated. refreshSkinDisplay rebuilds all of this
 * from the stored skin data, so durability values stay current, and removeGeneratedSkinLore
 * restores the snapshot and removes the flags.
 */
package it.welronix.corearmorx.item;

import it.welronix.corearmorx.CoreArmorXPlugin;
import it.welronix.corearmorx.domain.ArmorMaterialRegistry;
import it.welronix.corearmorx.domain.ArmorSkinDefinition;
import it.welronix.corearmorx.domain.ArmorTier;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.TextDecoration;
import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.Color;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

public final class DisplayService {

    private final CoreArmorXPlugin plugin;
    private final CoreArmorKeys keys;
    private final LeatherColorService leatherColorService;
    private final OriginalLoreService originalLoreService;
    private final CosmeticDurabilityService cosmeticDurabilityService;
    private final MiniMessage miniMessage = MiniMessage.miniMessage();

    public DisplayService(CoreArmorXPlugin plugin, CoreArmorKeys keys, LeatherColorService leatherColorService, OriginalLoreService originalLoreService, CosmeticDurabilityService cosmeticDurabilityService) {
        this.plugin = plugin;
        this.keys = keys;
        this.leatherColorService = leatherColorService;
        this.originalLoreService = originalLoreService;
        this.cosmeticDurabilityService = cosmeticDurabilityService;
    }

    public void applySkinDisplay(ItemMeta meta, ArmorSkinDefinition skin, Material cleanMaterial) {
        // The snapshot is taken before the lore is replaced below, so the item's own lore can be
        // restored or spliced in later.
        originalLoreService.snapshotIfMissing(meta);
        // A name is set only when the item has neither a custom name nor an item name, so player
        // renames are kept; for example, DIAMOND_CHESTPLATE becomes "Diamond Chestplate".
        if (!meta.hasCustomName() && !meta.hasItemName()) {
            meta.itemName(Component.text(humanName(cleanMaterial)));
        }
        boolean loreEnabled = plugin.configService().config().getBoolean("skins.lore.enabled", true);
        List<Component> lore = new ArrayList<>();
        if (loreEnabled) {
            lore.addAll(renderGeneratedLore(meta, skin, cleanMaterial, originalLoreService.readSnapshot(meta)));
        }
        // An empty result clears the lore instead of storing an empty list.
        meta.lore(lore.isEmpty() ? null : lore);
        // The generated flag is always written, as false when lore is disabled, while the version
        // key exists only when lore is enabled.
        meta.getPersistentDataContainer().set(keys.generatedSkinLore(), PersistentDataType.BOOLEAN, loreEnabled);
        if (loreEnabled) {
            meta.getPersistentDataContainer().set(keys.generatedLoreVersion(), PersistentDataType.INTEGER, 1);
        } else {
            meta.getPersistentDataContainer().remove(keys.generatedLoreVersion());
        }
    }

    public boolean refreshSkinDisplay(ItemStack item) {
        ItemMeta meta = item.getItemMeta();
        // Returns false if the item has no meta, no skinned data, or no definition with a matching
        // visual skin.
        if (meta == null) return false;
        return SkinnedArmorData.read(meta.getPersistentDataContainer(), keys)
                .flatMap(data -> plugin.definitions().skins().stream()
                        .filter(skin -> skin.visualSkin() == data.visualSkin())
                        .findFirst()
                        .map(skin -> {
                            applySkinDisplay(meta, skin, data.cleanMaterial());
                            item.setItemMeta(meta);
                            return true;
                        }))
                .orElse(false);
    }

    public void removeGeneratedSkinLore(ItemMeta meta) {
        originalLoreService.restoreSnapshot(meta);
        meta.getPersistentDataContainer().remove(keys.generatedSkinLore());
        meta.getPersistentDataContainer().remove(keys.generatedLoreVersion());
    }

    public void clearOriginalLoreSnapshot(ItemMeta meta) {
        originalLoreService.clearSnapshot(meta);
    }

    public List<Component> renderGeneratedLore(ItemMeta meta, ArmorSkinDefinition skin, Material cleanMaterial) {
        return renderGeneratedLore(meta, skin, cleanMaterial, originalLoreService.readSnapshot(meta));
    }

    public List<Component> renderGeneratedLore(ItemMeta meta, ArmorSkinDefinition skin, Material cleanMaterial, List<Component> originalLore) {
        // If the list of generated lines is empty, the single format line is used instead.
        List<String> lines = plugin.configService().config().getStringList("skins.lore.generated-lines");
        if (lines.isEmpty()) {
            lines = List.of(plugin.configService().config().getString("skins.lore.format", "<gray>Skin: <white>{skin}"));
        }
        List<Component> rendered = new ArrayList<>();
        for (String line : lines) {
            // Only a line that is exactly the token, apart from surrounding spaces, is spliced; a
            // token inside other text is left as it is.
            if ("{item_lore}".equals(line.trim())) {
                rendered.addAll(originalLore);
                continue;
            }
            rendered.add(renderLoreLine(replacePlaceholders(line, meta, skin, cleanMaterial)));
        }
        return rendered;
    }

    private Component renderLoreLine(String line) {
        // Minecraft shows lore in italics by default, so italics are turned off explicitly.
        return miniMessage.deserialize(line).decoration(TextDecoration.ITALIC, false);
    }

    public String replacePlaceholders(String raw, ItemMeta meta, ArmorSkinDefinition skin, Material cleanMaterial) {
        boolean leatherPlaceholders = plugin.configService().config().getBoolean("skins.leather-color.placeholders", true);
        Color color = leatherColorService.color(meta);
        // With color placeholders turned off, every leather color token below becomes an empty
        // string.
        String hex = leatherPlaceholders ? leatherColorService.hex(color) : "";
        String skinId = skin.id().toLowerCase(Locale.ROOT);
        String visualSkin = skin.visualSkin().name().toLowerCase(Locale.ROOT);
        // A material with no known tier is reported as netherite.
        String realTier = ArmorMaterialRegistry.tier(cleanMaterial).orElse(ArmorTier.NETHERITE).name().toLowerCase(Locale.ROOT);
        String square = plugin.configService().config().getString("skins.leather-color.square-character", "■");

        Map<String, String> placeholders = new LinkedHashMap<>();
        placeholders.put("skin", skin.displayName());
        placeholders.put("skin_id", skinId);
        placeholders.put("real_tier", realTier);
        placeholders.put("visual_skin", visualSkin);
        placeholders.put("clean_material", cleanMaterial.name());
        placeholders.put("leather_color", hex);
        placeholders.put("leather_color_hex", hex);
        placeholders.put("leather_color_rgb", leatherPlaceholders ? color.getRed() + "," + color.getGreen() + "," + color.getBlue() : "");
        // The hex value is used as a MiniMessage color tag around the square character, followed
        // by a reset so the color does not run into later text.
        placeholders.put("leather_color_square", leatherPlaceholders ? "<" + hex + ">" + square + "<reset>" : "");
        placeholders.put("leather_color_minimessage", leatherPlaceholders ? leatherColorService.miniMessage(color) : "");
        placeholders.put("leather_color_name", leatherPlaceholders ? leatherColorService.nearestName(color) : "");
        // Each durability token calls placeholder separately, so the state is read once per token.
        placeholders.put("skin_durability_current", cosmeticDurabilityService.placeholder(meta, "skin_durability_current"));
        placeholders.put("skin_durability_max", cosmeticDurabilityService.placeholder(meta, "skin_durability_max"));
        placeholders.put("skin_durability_damage", cosmeticDurabilityService.placeholder(meta, "skin_durability_damage"));
        placeholders.put("skin_durability_remaining", cosmeticDurabilityService.placeholder(meta, "skin_durability_remaining"));
        placeholders.put("skin_durability_percent", cosmeticDurabilityService.placeholder(meta, "skin_durability_percent"));
        placeholders.put("skin_durability_bar", cosmeticDurabilityService.placeholder(meta, "skin_durability_bar"));

        String result = raw;
        // Tokens are replaced as plain text in insertion order, and the values are inserted
        // without escaping.
        for (Map.Entry<String, String> entry : placeholders.entrySet()) {
            result = result.replace("{" + entry.getKey() + "}", entry.getValue());
        }
        return result;
    }

    private String humanName(Material material) {
        // Each underscore-separated word is lowercased and then capitalised, and the words are
        // joined with spaces.
        String[] parts = material.name().toLowerCase(Locale.ROOT).split("_");
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            if (!builder.isEmpty()) builder.append(' ');
            builder.append(part.substring(0, 1).toUpperCase(Locale.ROOT)).append(part.substring(1));
        }
        return builder.toString();
    }
}
