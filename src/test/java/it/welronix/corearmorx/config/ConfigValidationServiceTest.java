/*
 * Checks that bad settings in config.yml and armor-skins.yml each raise an Invalid config warning
 * on reload, with the exact wording and order pinned. validationWarnings clears the log, saves
 * both in-memory configurations, reloads through the command and keeps only lines with the
 * validation prefix, cut off. Adding, rewording or reordering a check therefore changes the
 * expected lists.
 */
package it.welronix.corearmorx.config;

import static org.junit.jupiter.api.Assertions.assertEquals;

import it.welronix.corearmorx.PluginTestBase;

import java.util.List;

import org.junit.jupiter.api.Test;

class ConfigValidationServiceTest extends PluginTestBase {
    /**
     * Lines without this exact prefix, such as definition-loading warnings, are filtered out.
     */
    private static final String PREFIX = "[WARNING] [CoreArmorX] [CoreArmorX] Invalid config: ";

    private List<String> validationWarnings() throws Exception {
        // Clearing first keeps warnings from startup or an earlier reload in the same test out of
        // the result.
        server.getLog().clear();
        saveAndReload();
        return warnings().stream().filter(line -> line.startsWith(PREFIX)).map(line -> line.substring(PREFIX.length())).toList();
    }

    @Test
    void eachBadSettingIsWarnedAbout() throws Exception {
        // Only the unknown RUBY is named; the valid DIAMOND beside it raises nothing.
        config().set("ingredient-groups.gems", List.of("DIAMOND", "RUBY"));
        config().set("ingredient-groups.empty", List.of());
        config().set("skin-stripping.mode", "MELT");
        config().set("skins.leather-color.default-color.mode", "RAINBOW");
        // Five hex digits fail the #RRGGBB form.
        config().set("skins.leather-color.default-color.custom-hex", "#12345");
        config().set("skin-removal.damage-amount", 0);
        config().set("compatibility.custom-items.behavior", "IGNORE");
        // BY_ITEM is an accepted mode, so it raises no warning itself and only the bad values
        // below are reported.
        skinConfig().set("skin-durability.mode", "BY_ITEM");
        skinConfig().set("skin-durability.mending.mode", "TRIPLE");
        skinConfig().set("skin-durability.damage.mode", "FIXED");
        skinConfig().set("skin-durability.global.max-durability", 0);
        skinConfig().set("skin-durability.by-skin.default-max-durability", -1);
        skinConfig().set("skin-durability.by-skin.materials.diamond", 0);
        skinConfig().set("skin-durability.by-item.default-max-durability", 0);
        skinConfig().set("skin-durability.by-item.materials.iron.boots", -5);

        // The armor-skins.yml warnings come between the ingredient-group warnings and the rest of
        // config.yml.
        assertEquals(List.of(
                "ingredient-groups.gems contains invalid material 'RUBY'.",
                "ingredient-groups.empty must contain at least one material.",
                "armor-skins.yml skin-durability.mending.mode has an invalid value.",
                "armor-skins.yml skin-durability.damage.mode supports only MIRROR_REAL_DAMAGE in v1.",
                "armor-skins.yml skin-durability.global.max-durability must be > 0.",
                "armor-skins.yml skin-durability.by-skin.materials.diamond must be > 0.",
                "armor-skins.yml skin-durability.by-item.materials.iron.boots must be > 0.",
                "armor-skins.yml skin-durability.by-skin.default-max-durability must be > 0.",
                "armor-skins.yml skin-durability.by-skin.materials.diamond must be > 0.",
                "armor-skins.yml skin-durability.by-item.default-max-durability must be > 0.",
                "skin-stripping.mode supports only STRIP_SKIN in v1.",
                "skins.leather-color.default-color.mode supports only LEATHER_DEFAULT or CUSTOM_HEX.",
                "skins.leather-color.default-color.custom-hex must be #RRGGBB.",
                "skin-removal.damage-amount must be > 0.",
                "compatibility.custom-items.behavior supports only BLOCK_IF_DETECTED or REPLACE_ANYWAY."
        ), validationWarnings());
    }

    @Test
    void anUndamageableRemovalToolIsWarnedAboutOnlyWhenItMustBeDamaged() throws Exception {
        config().set("skin-removal.tool", "DIAMOND");
        // With a diamond, which has no durability, the default settings ask for the tool to be
        // damaged, so this warning appears.
        assertEquals(List.of("skin-removal.damage-tool requires skin-removal.tool to be damageable, or consume-tool: true."), validationWarnings());

        config().set("skin-removal.consume-tool", true);
        // Consuming the tool means it never has to be damaged, so the warning goes.
        assertEquals(List.of(), validationWarnings());

        config().set("skin-removal.consume-tool", false);
        config().set("skin-removal.damage-tool", false);
        assertEquals(List.of(), validationWarnings());

        // With damage-tool now false, an unknown material gives only the invalid-material warning.
        config().set("skin-removal.tool", "RUBY");
        assertEquals(List.of("skin-removal.tool references an invalid material."), validationWarnings());
    }
}
