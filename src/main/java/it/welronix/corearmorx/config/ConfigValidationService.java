/*
 * Checks the loaded configuration after definitions are built and logs a warning for each problem
 * found. It changes no value, so the loaders' own fallbacks still decide what runs. validate runs
 * six independent checks in a fixed order. Each check reads from the ConfigService passed in, so
 * reload must have populated it first. The skin-durability check also needs the DefinitionCatalog
 * to match configured limits against loaded skin ids.
 */
package it.welronix.corearmorx.config;

import it.welronix.corearmorx.domain.ArmorPiece;
import it.welronix.corearmorx.domain.CustomItemBehavior;
import it.welronix.corearmorx.domain.DefinitionCatalog;
import it.welronix.corearmorx.item.CosmeticDurabilityMode;
import it.welronix.corearmorx.item.CosmeticMendingMode;

import java.util.Locale;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public final class ConfigValidationService {
    private final JavaPlugin plugin;

    public ConfigValidationService(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    public void validate(ConfigService configService, DefinitionCatalog definitions) {
        validateIngredientGroups(configService.config().getConfigurationSection("ingredient-groups"));
        validateSkinDurability(configService, definitions);
        validateFixedV1Settings(configService);
        validateLeatherColor(configService);
        validateSkinRemoval(configService);
        validateCompatibility(configService);
    }

    /**
     * A missing section passes. Each group must be a non-empty list of names that
     * Material.matchMaterial accepts. An empty group is reported once, and its entries are not
     * scanned.
     */
    private void validateIngredientGroups(ConfigurationSection section) {
        if (section == null) {
            return;
        }
        for (String groupId : section.getKeys(false)) {
            if (section.getStringList(groupId).isEmpty()) {
                invalid("ingredient-groups." + groupId + " must contain at least one material.");
                continue;
            }
            for (String raw : section.getStringList(groupId)) {
                if (Material.matchMaterial(raw) == null) {
                    invalid("ingredient-groups." + groupId + " contains invalid material '" + raw + "'.");
                }
            }
        }
    }

    /**
     * A missing or blank mode counts as DISABLED. An unreadable mode is reported and then treated
     * as DISABLED, so the mending and damage checks still run but the limit checks below are
     * skipped.
     */
    private void validateSkinDurability(ConfigService configService, DefinitionCatalog definitions) {
        FileConfiguration skinConfig = configService.armorSkins();
        String modeRaw = skinConfig.getString("skin-durability.mode");
        CosmeticDurabilityMode mode = modeRaw == null || modeRaw.isBlank()
                ? CosmeticDurabilityMode.DISABLED
                : enumValue(CosmeticDurabilityMode.class, modeRaw);
        if (mode == null) {
            invalid("armor-skins.yml skin-durability.mode has an invalid value.");
            mode = CosmeticDurabilityMode.DISABLED;
        }

        String mendingRaw = skinConfig.getString("skin-durability.mending.mode");
        if (mendingRaw != null && !mendingRaw.isBlank() && enumValue(CosmeticMendingMode.class, mendingRaw) == null) {
            invalid("armor-skins.yml skin-durability.mending.mode has an invalid value.");
        }

        // Only MIRROR_REAL_DAMAGE is accepted, compared without case; an absent key defaults to it
        // and passes.
        String damageMode = skinConfig.getString("skin-durability.damage.mode", "MIRROR_REAL_DAMAGE");
        if (!"MIRROR_REAL_DAMAGE".equalsIgnoreCase(damageMode)) {
            invalid("armor-skins.yml skin-durability.damage.mode supports only MIRROR_REAL_DAMAGE in v1.");
        }

        if (mode == CosmeticDurabilityMode.DISABLED) {
            return;
        }

        // This runs for every enabled mode, so BY_SKIN and BY_ITEM also need a positive global
        // limit to stay silent.
        if (skinConfig.getInt("skin-durability.global.max-durability", 0) <= 0) {
            invalid("armor-skins.yml skin-durability.global.max-durability must be > 0.");
        }
        validatePositiveScalarMap(skinConfig.getConfigurationSection("skin-durability.by-skin.materials"), "armor-skins.yml skin-durability.by-skin.materials");

        ConfigurationSection byItemMaterials = skinConfig.getConfigurationSection("skin-durability.by-item.materials");
        if (byItemMaterials != null) {
            // Each child under by-item.materials must itself be a section; a plain number such as
            // leather: 5 is reported as not being a section.
            for (String skinId : byItemMaterials.getKeys(false)) {
                validateByItemMaterial(byItemMaterials.getConfigurationSection(skinId), "armor-skins.yml skin-durability.by-item.materials." + skinId);
            }
        }

        if (mode == CosmeticDurabilityMode.BY_SKIN || mode == CosmeticDurabilityMode.BY_ITEM) {
            int defaultMax = skinConfig.getInt("skin-durability.by-skin.default-max-durability", 0);
            if (defaultMax <= 0) {
                invalid("armor-skins.yml skin-durability.by-skin.default-max-durability must be > 0.");
            }
            ConfigurationSection skins = skinConfig.getConfigurationSection("skin-durability.by-skin.materials");
            // Keys are matched against the lowercased skin id, so a skin loaded as Gold is looked
            // up as gold.
            definitions.skins().forEach(skin -> {
                String skinId = skin.id().toLowerCase(Locale.ROOT);
                if (skins != null && skins.contains(skinId) && skins.getInt(skinId) <= 0) {
                    invalid("armor-skins.yml skin-durability.by-skin.materials." + skinId + " must be > 0.");
                }
            });
        }

        // BY_ITEM needs both defaults: the by-skin default checked above and its own by-item
        // default.
        if (mode == CosmeticDurabilityMode.BY_ITEM
                && skinConfig.getInt("skin-durability.by-item.default-max-durability", 0) <= 0) {
            invalid("armor-skins.yml skin-durability.by-item.default-max-durability must be > 0.");
        }
    }

    /**
     * A missing section passes. A value that is absent or not an integer reads as 0 and is
     * reported.
     */
    private void validatePositiveScalarMap(ConfigurationSection section, String path) {
        if (section == null) {
            return;
        }
        for (String key : section.getKeys(false)) {
            if (section.getInt(key, 0) <= 0) {
                invalid(path + "." + key + " must be > 0.");
            }
        }
    }

    /**
     * A missing section is reported here because the caller already found the key. Only keys that
     * are present get checked, namely default-max-durability plus one key per armor piece, so
     * omitted pieces pass.
     */
    private void validateByItemMaterial(ConfigurationSection section, String path) {
        if (section == null) {
            invalid(path + " must be a section.");
            return;
        }
        if (section.contains("default-max-durability") && section.getInt("default-max-durability") <= 0) {
            invalid(path + ".default-max-durability must be > 0.");
        }
        for (ArmorPiece piece : ArmorPiece.values()) {
            String key = piece.configKey();
            if (section.contains(key) && section.getInt(key) <= 0) {
                invalid(path + "." + key + " must be > 0.");
            }
        }
    }

    /**
     * Only STRIP_SKIN is accepted, compared without case; an absent key passes.
     */
    private void validateFixedV1Settings(ConfigService configService) {
        String stripMode = configService.config().getString("skin-stripping.mode", "STRIP_SKIN");
        if (!"STRIP_SKIN".equalsIgnoreCase(stripMode)) {
            invalid("skin-stripping.mode supports only STRIP_SKIN in v1.");
        }
    }

    /**
     * Both values are checked independently, so a bad custom-hex is reported even when the mode is
     * LEATHER_DEFAULT. Six hex digits with an optional leading # are required, so A06540 and
     * #a06540 pass but #A065 does not.
     */
    private void validateLeatherColor(ConfigService configService) {
        String mode = configService.config().getString("skins.leather-color.default-color.mode", "LEATHER_DEFAULT");
        if (!"LEATHER_DEFAULT".equalsIgnoreCase(mode) && !"CUSTOM_HEX".equalsIgnoreCase(mode)) {
            invalid("skins.leather-color.default-color.mode supports only LEATHER_DEFAULT or CUSTOM_HEX.");
        }
        String customHex = configService.config().getString("skins.leather-color.default-color.custom-hex", "#A06540");
        if (customHex == null || !customHex.matches("#?[0-9a-fA-F]{6}")) {
            invalid("skins.leather-color.default-color.custom-hex must be #RRGGBB.");
        }
    }

    private void validateSkinRemoval(ConfigService configService) {
        String rawTool = configService.config().getString("skin-removal.tool", "SHEARS");
        // The null check covers an explicit null value; getString's default already covers an
        // absent key.
        Material tool = Material.matchMaterial(rawTool == null ? "SHEARS" : rawTool);
        if (tool == null) {
            invalid("skin-removal.tool references an invalid material.");
            // Returning here means the damage-tool and damage-amount checks run only for a
            // resolved tool.
            return;
        }
        // A material with max durability 0 cannot be worn down, so damage-tool true with such a
        // tool is reported unless the tool is consumed instead.
        if (configService.config().getBoolean("skin-removal.damage-tool", true) && tool.getMaxDurability() <= 0
                && !configService.config().getBoolean("skin-removal.consume-tool", false)) {
            invalid("skin-removal.damage-tool requires skin-removal.tool to be damageable, or consume-tool: true.");
        }
        if (configService.config().getInt("skin-removal.damage-amount", 1) <= 0) {
            invalid("skin-removal.damage-amount must be > 0.");
        }
    }

    /**
     * This uses the same normalization as CustomItemCompatibilityService.behavior, so a value that
     * passes here is parsed by that method instead of hitting its fallback.
     */
    private void validateCompatibility(ConfigService configService) {
        String raw = configService.config().getString("compatibility.custom-items.behavior", "BLOCK_IF_DETECTED");
        if (enumValue(CustomItemBehavior.class, raw) == null) {
            invalid("compatibility.custom-items.behavior supports only BLOCK_IF_DETECTED or REPLACE_ANYWAY.");
        }
    }

    /**
     * Uppercases in the root locale and turns hyphens into underscores, so by-skin becomes
     * BY_SKIN. Null, blank or unknown input yields null instead of throwing.
     */
    private <T extends Enum<T>> T enumValue(Class<T> type, String raw) {
        if (raw == null || raw.isBlank()) {
            return null;
        }
        try {
            return Enum.valueOf(type, raw.toUpperCase(Locale.ROOT).replace('-', '_'));
        } catch (IllegalArgumentException ignored) {
            return null;
        }
    }

    /**
     * This only logs and returns nothing, so callers cannot tell whether validation found
     * problems.
     */
    private void invalid(String message) {
        plugin.getLogger().warning("[CoreArmorX] Invalid config: " + message);
    }
}
