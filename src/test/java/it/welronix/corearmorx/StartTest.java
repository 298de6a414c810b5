/*
 * Runs one full enable and disable cycle through PluginTestBase's server. Enabling must write the
 * four default files, log no warning or error, load the bundled definitions, register the skin and
 * skin-removal recipes, put the iron-to-diamond upgrade under the vanilla diamond_helmet key, drop
 * golden_helmet, and answer both a crafting grid and the command. Disabling must then remove the
 * plug-in's own recipes and bring back the vanilla ones.
 */
package it.welronix.corearmorx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapelessRecipe;
import org.junit.jupiter.api.Test;

class StartTest extends PluginTestBase {
    @Test
    void enableWritesDefaultsLoadsDefinitionsAndRecipesAndDisableRemovesThem() {
        // Each name doubles as the assertion message, so a missing file is named in the failure.
        for (String file : List.of("config.yml", "messages.yml", "armor-upgrades.yml", "armor-skins.yml")) {
            assertTrue(new File(plugin.getDataFolder(), file).isFile(), file);
        }
        // Any WARNING or SEVERE line from startup, config validation included, fails the test
        // here.
        assertEquals(List.of(), warnings());
        // These counts follow the bundled armor-upgrades.yml and armor-skins.yml, so changing
        // those defaults means updating three and six.
        assertEquals(3, plugin.definitions().upgrades().size());
        assertEquals(6, plugin.definitions().skins().size());
        assertNotNull(server.getRecipe(new NamespacedKey("corearmorx", "skin_diamond_helmet")));
        assertNotNull(server.getRecipe(new NamespacedKey("corearmorx", "remove_skin_leather_boots")));
        // Under the vanilla override the upgrade takes the vanilla key of its output.
        ShapelessRecipe diamondHelmet = (ShapelessRecipe) server.getRecipe(NamespacedKey.minecraft("diamond_helmet"));
        assertTrue(diamondHelmet.getIngredientList().contains(Material.IRON_HELMET));
        assertNull(server.getRecipe(NamespacedKey.minecraft("golden_helmet")));
        // The listeners answer a crafting grid, and the command is registered.
        assertEquals(Material.DIAMOND_HELMET, result(craftingTable(with(ItemStack.of(Material.IRON_HELMET), ingredients(Material.DIAMOND, 5)))).getType());
        server.dispatchCommand(player, "/corearmorx version");
        // Only the last message is read, so anything sent to the player earlier does not matter.
        assertEquals("CoreArmorX version 1.0.0", player.getMessages().get(player.getMessages().size() - 1));

        server.getPluginManager().disablePlugin(plugin);

        assertNull(server.getRecipe(new NamespacedKey("corearmorx", "skin_diamond_helmet")));
        ShapelessRecipe vanilla = (ShapelessRecipe) server.getRecipe(NamespacedKey.minecraft("diamond_helmet"));
        // Five diamonds and no iron helmet show the upgrade no longer sits under the vanilla key.
        assertEquals(List.of(Material.DIAMOND, Material.DIAMOND, Material.DIAMOND, Material.DIAMOND, Material.DIAMOND), vanilla.getIngredientList());
        assertNotNull(server.getRecipe(NamespacedKey.minecraft("golden_helmet")));
    }
}
