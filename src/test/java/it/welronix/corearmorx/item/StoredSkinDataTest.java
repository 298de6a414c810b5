/*
 * Checks skinned pieces whose stored data is corrupt: a lore snapshot that is not JSON and a
 * visual skin name no definition knows. stored crafts a netherite helmet into the gold skin, then
 * overwrites one persistent string before the test uses it.
 */
package it.welronix.corearmorx.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.welronix.corearmorx.PluginTestBase;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.junit.jupiter.api.Test;

class StoredSkinDataTest extends PluginTestBase {
    private ItemStack stored(String key, String value) {
        // Five gold ingots pay for the gold skin.
        ItemStack skinned = skinned(ItemStack.of(Material.NETHERITE_HELMET), Material.GOLD_INGOT, 5);
        ItemMeta meta = skinned.getItemMeta();
        meta.getPersistentDataContainer().set(
                key.equals("visual") ? plugin.coreArmorKeys().visualSkin() : plugin.coreArmorKeys().originalLoreJson(),
                PersistentDataType.STRING, value);
        skinned.setItemMeta(meta);
        return skinned;
    }

    @Test
    void aBrokenLoreSnapshotIsLoggedAndRestoresNoLore() {
        // Shears with the skinned piece make the removal craft.
        InventoryView view = craftingTable(stored("lore", "{not json"), ItemStack.of(Material.SHEARS));
        server.takeCraftResult(view, false);

        // Removal still returns the clean netherite helmet; only the lore is lost.
        assertEquals(Material.NETHERITE_HELMET, player.getItemOnCursor().getType());
        assertNull(player.getItemOnCursor().getItemMeta().lore());
        // Once for the preview and once for the craft.
        assertEquals(2, warnings().size());
        assertTrue(warnings().stream().allMatch(line -> line.startsWith("[WARNING] [CoreArmorX] Invalid CoreArmorX original_lore_json on item:")));
    }

    @Test
    void anUnknownStoredSkinReadsAsNotSkinned() {
        ItemStack unknown = stored("visual", "RUBY");
        assertFalse(plugin.armorItemAnalyzer().analyze(unknown).isSkinned());
        // The marker still guards it: no skin, upgrade or removal applies.
        assertNull(result(craftingTable(unknown, ItemStack.of(Material.SHEARS))));
        // Unlike the broken lore, an unknown skin name is read silently.
        assertEquals(List.of(), warnings());
    }
}
