/*
 * Builds the DefinitionCatalog of upgrades and skins from the two armor YAML files, resolving
 * materials, enums and ingredient groups on the way. Each entry is parsed on its own. An invalid
 * entry becomes an empty Optional after a logged warning and is dropped, while an entry with
 * enabled false is dropped silently. Plugin-wide fallbacks for cost mode, inventory model and
 * ingredient groups come from the main config, which ConfigService.reload must already have
 * loaded.
 */
package it.welronix.corearmorx.config;

import it.welronix.corearmorx.CoreArmorXPlugin;
import it.welronix.corearmorx.domain.ArmorMaterialRegistry;
import it.welronix.corearmorx.domain.ArmorPiece;
import it.welronix.corearmorx.domain.ArmorSkinDefinition;
import it.welronix.corearmorx.domain.ArmorTier;
import it.welronix.corearmorx.domain.ArmorUpgradeDefinition;
import it.welronix.corearmorx.domain.CostMode;
import it.welronix.corearmorx.domain.DefinitionCatalog;
import it.welronix.corearmorx.domain.InventoryModelMode;

import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.logging.Level;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;

public final class DefinitionLoader {
    private final CoreArmorXPlugin plugin;

    public DefinitionLoader(CoreArmorXPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Upgrades load before skins. A missing upgrades or skins root yields an empty list for that
     * half instead of failing.
     */
    public DefinitionCatalog load(ConfigService configService) {
        return new DefinitionCatalog(
                loadUpgrades(configService, configService.armorUpgrades().getConfigurationSection("upgrades")),
                loadSkins(configService, configService.armorSkins().getConfigurationSection("skins"))
        );
    }

    private List<ArmorUpgradeDefinition> loadUpgrades(ConfigService configService, ConfigurationSection section) {
        if (section == null) {
            return List.of();
        }
        return section.getKeys(false).stream()
                .map(id -> loadUpgrade(configService, section.getConfigurationSection(id), id))
                .flatMap(Optional::stream)
                .toList();
    }

    private Optional<ArmorUpgradeDefinition> loadUpgrade(ConfigService configService, ConfigurationSection section, String id) {
        // enabled defaults to true, so only an explicit false turns an entry off, and that case
        // logs nothing.
        if (section == null || !section.getBoolean("enabled", true)) {
            return Optional.empty();
        }
        Optional<ArmorTier> fromTier = optionalEnum(ArmorTier.class, section.getString("from-tier"));
        Optional<ArmorTier> toTier = optionalEnum(ArmorTier.class, section.getString("to-tier"));
        Optional<Material> fromMaterial = optionalMaterial(section.getString("from-material"), "upgrade " + id);
        Optional<Material> toMaterial = optionalMaterial(section.getString("to-material"), "upgrade " + id);
        // Ingredients resolve before the endpoint checks. An entry missing both its ingredient and
        // its from side therefore reports only the ingredient.
        Set<Material> ingredients = resolveIngredients(configService, section.getString("ingredient"), "upgrade " + id + " ingredient");
        if (ingredients.isEmpty()) {
            return Optional.empty();
        }
        // Each side needs a tier or a material; either alone is enough. A value that fails to
        // parse counts as missing, so its own warning is followed by this one.
        if (fromTier.isEmpty() && fromMaterial.isEmpty()) {
            warn("Upgrade " + id + " is disabled: missing from-tier or from-material.");
            return Optional.empty();
        }
        if (toTier.isEmpty() && toMaterial.isEmpty()) {
            warn("Upgrade " + id + " is disabled: missing to-tier or to-material.");
            return Optional.empty();
        }

        // Cost mode falls back from the entry to upgrades.cost-mode in config.yml, then to
        // VANILLA_RECIPE_COST. An unknown value at either level is warned about and skipped.
        CostMode defaultCostMode = optionalEnum(CostMode.class, configService.config().getString("upgrades.cost-mode"))
                .orElse(CostMode.VANILLA_RECIPE_COST);
        CostMode costMode = optionalEnum(CostMode.class, section.getString("cost-mode")).orElse(defaultCostMode);
        // count wins over custom-cost. A non-positive count is skipped, so custom-cost is tried
        // next. Without a permission key the node is built from the id, for example
        // corearmorx.upgrade.iron_to_diamond.
        return Optional.of(new ArmorUpgradeDefinition(
                id,
                true,
                fromTier,
                fromMaterial,
                toTier,
                toMaterial,
                ingredients,
                costMode,
                optionalPositive(section, "count").or(() -> optionalPositive(section, "custom-cost")),
                section.getString("permission", "corearmorx.upgrade." + id)
        ));
    }

    private List<ArmorSkinDefinition> loadSkins(ConfigService configService, ConfigurationSection section) {
        if (section == null) {
            return List.of();
        }
        return section.getKeys(false).stream()
                .map(id -> loadSkin(configService, section.getConfigurationSection(id), id))
                .flatMap(Optional::stream)
                .toList();
    }

    private Optional<ArmorSkinDefinition> loadSkin(ConfigService configService, ConfigurationSection section, String id) {
        if (section == null || !section.getBoolean("enabled", true)) {
            return Optional.empty();
        }
        // The section key sets the visual tier. It must be accepted by
        // ArmorMaterialRegistry.parseTier, and no field inside the entry can override it.
        Optional<ArmorTier> visualSkin = ArmorMaterialRegistry.parseTier(id);
        if (visualSkin.isEmpty()) {
            warn("Skin " + id + " is disabled: unknown visual skin tier.");
            return Optional.empty();
        }
        Set<Material> ingredients = resolveIngredients(configService, section.getString("ingredient"), "skin " + id + " ingredient");
        if (ingredients.isEmpty()) {
            return Optional.empty();
        }

        Map<ArmorPiece, Material> outputs = new EnumMap<>(ArmorPiece.class);
        ConfigurationSection outputSection = section.getConfigurationSection("output-materials");
        if (outputSection == null) {
            warn("Skin " + id + " is disabled: missing output-materials.");
            return Optional.empty();
        }
        // Every armor piece needs a valid output. One missing or unknown material drops the whole
        // skin, so a partial output map is never stored.
        for (ArmorPiece piece : ArmorPiece.values()) {
            Optional<Material> material = optionalMaterial(outputSection.getString(piece.configKey()), "skin " + id + " output " + piece.configKey());
            if (material.isEmpty()) {
                warn("Skin " + id + " is disabled: invalid output for " + piece.configKey() + ".");
                return Optional.empty();
            }
            outputs.put(piece, material.get());
        }

        // Skins have no config-wide cost mode fallback and go straight to VANILLA_RECIPE_COST.
        CostMode costMode = optionalEnum(CostMode.class, section.getString("cost-mode")).orElse(CostMode.VANILLA_RECIPE_COST);
        // Model mode falls back from the skin to armor-skins.inventory-model.mode in config.yml,
        // then to REAL_TIER.
        InventoryModelMode defaultModelMode = optionalEnum(InventoryModelMode.class, configService.config().getString("armor-skins.inventory-model.mode"))
                .orElse(InventoryModelMode.REAL_TIER);
        InventoryModelMode modelMode = optionalEnum(InventoryModelMode.class, section.getString("inventory-model-mode")).orElse(defaultModelMode);
        // Without display-name the id is title-cased, so GOLD shows as Gold. The base tier is
        // fixed at NETHERITE for every skin, and the outputs are stored as an immutable copy of
        // the EnumMap.
        return Optional.of(new ArmorSkinDefinition(
                id,
                true,
                section.getString("display-name", titleCase(id)),
                visualSkin.get(),
                ArmorTier.NETHERITE,
                Map.copyOf(outputs),
                ingredients,
                costMode,
                optionalPositive(section, "count").or(() -> optionalPositive(section, "custom-cost")),
                section.getBoolean("dyeable", false),
                modelMode,
                section.getString("permission", "corearmorx.skin." + id)
        ));
    }

    /**
     * Blank or absent input returns empty without a warning. A present but unknown name is warned
     * about with the caller's context.
     */
    private Optional<Material> optionalMaterial(String raw, String context) {
        if (raw == null || raw.isBlank()) {
            return Optional.empty();
        }
        Material material = Material.matchMaterial(raw);
        if (material == null) {
            warn(context + " references unavailable Material '" + raw + "' and will be disabled.");
            return Optional.empty();
        }
        return Optional.of(material);
    }

    /**
     * Absent keys, zero and negatives all give empty. A non-numeric value reads as 0 through
     * getInt and is also dropped.
     */
    private Optional<Integer> optionalPositive(ConfigurationSection section, String path) {
        if (!section.contains(path)) {
            return Optional.empty();
        }
        int value = section.getInt(path);
        return value > 0 ? Optional.of(value) : Optional.empty();
    }

    /**
     * Normalizes like the validator, so vanilla-recipe-cost matches VANILLA_RECIPE_COST. Unlike
     * the validator, this version logs an unknown name.
     */
    private <T extends Enum<T>> Optional<T> optionalEnum(Class<T> type, String raw) {
        if (raw == null || raw.isBlank()) {
            return Optional.empty();
        }
        try {
            return Optional.of(Enum.valueOf(type, raw.toUpperCase(Locale.ROOT).replace('-', '_')));
        } catch (IllegalArgumentException ignored) {
            warn("Unknown " + type.getSimpleName() + " value '" + raw + "'.");
            return Optional.empty();
        }
    }

    /**
     * A direct material name takes priority over a group with the same name. Otherwise
     * ingredient-groups.<raw> in config.yml is expanded, and unknown entries are skipped with a
     * warning. The set keeps group order, drops duplicates and is empty when nothing resolved,
     * which callers treat as disabling the entry.
     */
    private Set<Material> resolveIngredients(ConfigService configService, String raw, String context) {
        if (raw == null || raw.isBlank()) {
            warn(context + " is missing and will be disabled.");
            return Set.of();
        }
        Material directMaterial = Material.matchMaterial(raw);
        if (directMaterial != null) {
            return Set.of(directMaterial);
        }
        List<String> groupEntries = configService.config().getStringList("ingredient-groups." + raw);
        if (groupEntries.isEmpty()) {
            warn(context + " references unavailable Material or ingredient group '" + raw + "' and will be disabled.");
            return Set.of();
        }
        Set<Material> materials = new LinkedHashSet<>();
        for (String entry : groupEntries) {
            Material material = Material.matchMaterial(entry);
            if (material == null) {
                warn(context + " group '" + raw + "' references unavailable Material '" + entry + "'.");
                continue;
            }
            materials.add(material);
        }
        if (materials.isEmpty()) {
            warn(context + " group '" + raw + "' is empty after validation and will be disabled.");
        }
        return Collections.unmodifiableSet(materials);
    }

    private void warn(String message) {
        plugin.getLogger().log(Level.WARNING, message);
    }

    /**
     * Only the first character is uppercased and the rest lowercased, so DIAMOND becomes Diamond
     * and letters after an underscore stay lower case.
     */
    private String titleCase(String id) {
        if (id.isBlank()) {
            return id;
        }
        return id.substring(0, 1).toUpperCase(Locale.ROOT) + id.substring(1).toLowerCase(Locale.ROOT);
    }
}
