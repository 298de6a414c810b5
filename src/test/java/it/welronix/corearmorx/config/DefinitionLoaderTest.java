/*
 * Writes armor-upgrades.yml and armor-skins.yml straight into the data folder, reloads through the
 * console command, and checks which entries the definition loader keeps and which it drops with a
 * warning. The surviving definitions are then checked for parsed fields and for how they price a
 * crafting grid.
 */
package it.welronix.corearmorx.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import it.welronix.corearmorx.PluginTestBase;
import it.welronix.corearmorx.domain.ArmorSkinDefinition;
import it.welronix.corearmorx.domain.ArmorUpgradeDefinition;
import it.welronix.corearmorx.domain.CostMode;
import it.welronix.corearmorx.domain.InventoryModelMode;

import java.nio.file.Files;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class DefinitionLoaderTest extends PluginTestBase {
    /**
     * Overwrites the whole file, so only the entries given here exist after the reload.
     */
    private void write(String file, String yaml) throws Exception {
        Files.writeString(plugin.getDataFolder().toPath().resolve(file), yaml);
    }

    @Test
    void badEntriesAreDroppedWithAWarningAndTheRestLoad() throws Exception {
        // Each of the first four upgrades lacks or misnames one needed key; off is disabled on
        // purpose and raises no warning; good writes cost-mode in lower case and sets count 0
        // beside custom-cost 2.
        write("armor-upgrades.yml", """
                upgrades:
                  no_ingredient: {from-tier: IRON, to-tier: DIAMOND}
                  no_source: {to-tier: DIAMOND, ingredient: DIAMOND}
                  no_target: {from-tier: IRON, ingredient: DIAMOND}
                  bad_group: {from-tier: IRON, to-tier: DIAMOND, ingredient: rubies}
                  off: {enabled: false, from-tier: IRON, to-tier: DIAMOND, ingredient: DIAMOND}
                  good: {from-tier: IRON, to-tier: DIAMOND, ingredient: DIAMOND, cost-mode: custom, count: 0, custom-cost: 2}
                """);
        // ruby names no known tier, iron has no output-materials, and gold has one bad boots
        // material, which disables the whole skin; diamond is complete and writes its model mode
        // in lower case.
        write("armor-skins.yml", """
                skins:
                  ruby: {ingredient: DIAMOND, output-materials: {helmet: DIAMOND_HELMET}}
                  iron: {ingredient: IRON_INGOT}
                  gold: {ingredient: GOLD_INGOT, output-materials: {helmet: GOLDEN_HELMET, chestplate: GOLDEN_CHESTPLATE, leggings: GOLDEN_LEGGINGS, boots: RUBY_BOOTS}}
                  diamond: {ingredient: DIAMOND, display-name: Shiny, inventory-model-mode: visual-skin,
                    output-materials: {helmet: DIAMOND_HELMET, chestplate: DIAMOND_CHESTPLATE, leggings: DIAMOND_LEGGINGS, boots: DIAMOND_BOOTS}}
                """);
        // Clearing the log leaves only the warnings of this reload.
        server.getLog().clear();
        server.dispatchCommand(server.getConsoleSender(), "corearmorx reload");

        // Warnings follow file order, upgrades before skins, and gold raises two lines: one for
        // the material, one for the skin.
        assertEquals(List.of(
                "[WARNING] [CoreArmorX] upgrade no_ingredient ingredient is missing and will be disabled.",
                "[WARNING] [CoreArmorX] Upgrade no_source is disabled: missing from-tier or from-material.",
                "[WARNING] [CoreArmorX] Upgrade no_target is disabled: missing to-tier or to-material.",
                "[WARNING] [CoreArmorX] upgrade bad_group ingredient references unavailable Material or ingredient group 'rubies' and will be disabled.",
                "[WARNING] [CoreArmorX] Skin ruby is disabled: unknown visual skin tier.",
                "[WARNING] [CoreArmorX] Skin iron is disabled: missing output-materials.",
                "[WARNING] [CoreArmorX] skin gold output boots references unavailable Material 'RUBY_BOOTS' and will be disabled.",
                "[WARNING] [CoreArmorX] Skin gold is disabled: invalid output for boots."), warnings());
        ArmorUpgradeDefinition upgrade = plugin.definitions().upgrades().get(0);
        assertEquals(List.of("good"), plugin.definitions().upgrades().stream().map(ArmorUpgradeDefinition::id).toList());
        assertEquals(CostMode.CUSTOM, upgrade.costMode());
        assertEquals(Optional.of(2), upgrade.customCost());
        // The permission is built from the id, corearmorx.upgrade. followed by good.
        assertEquals("corearmorx.upgrade.good", upgrade.permission());
        ArmorSkinDefinition skin = plugin.definitions().skins().get(0);
        assertEquals(1, plugin.definitions().skins().size());
        assertEquals("Shiny", skin.displayName());
        assertEquals(InventoryModelMode.VISUAL_SKIN, skin.inventoryModelMode());
        // The custom cost of 2 is what the grid takes.
        assertEquals(Material.DIAMOND_HELMET, result(craftingTable(with(ItemStack.of(Material.IRON_HELMET), ingredients(Material.DIAMOND, 2)))).getType());
    }

    @Test
    void anIngredientGroupLetsAnyOfItsMaterialsPay() throws Exception {
        // DIAMOND is listed twice; the loaded ingredient set holds it once, as checked below.
        config().set("ingredient-groups.gems", List.of("DIAMOND", "NETHERITE_INGOT", "DIAMOND"));
        config().set("upgrades.cost-mode", "CUSTOM");
        // Only config.yml is saved from memory here, because armor-upgrades.yml is written
        // directly below.
        config().save(plugin.getDataFolder().toPath().resolve("config.yml").toFile());
        write("armor-upgrades.yml", """
                upgrades:
                  gem_upgrade: {from-material: IRON_BOOTS, to-material: DIAMOND_BOOTS, ingredient: gems, custom-cost: 2}
                """);
        server.dispatchCommand(server.getConsoleSender(), "corearmorx reload");

        assertEquals(Set.of(Material.DIAMOND, Material.NETHERITE_INGOT), plugin.definitions().upgrades().get(0).ingredients());
        // One diamond and one netherite ingot together pay the custom cost of 2, so group
        // materials can be mixed.
        assertEquals(Material.DIAMOND_BOOTS,
                result(craftingTable(ItemStack.of(Material.IRON_BOOTS), ItemStack.of(Material.DIAMOND), ItemStack.of(Material.NETHERITE_INGOT))).getType());
        // The upgrade names its materials, so it does not apply to the other pieces.
        assertNull(result(craftingTable(ItemStack.of(Material.IRON_HELMET), ItemStack.of(Material.DIAMOND), ItemStack.of(Material.DIAMOND))));
    }
}
