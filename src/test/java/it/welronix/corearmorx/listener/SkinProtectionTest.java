package it.welronix.corearmorx.listener;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.welronix.corearmorx.PluginTestBase;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.SmithingInventory;
import org.junit.jupiter.api.Test;

class SkinProtectionTest extends PluginTestBase {
    private ItemStack diamondSkin() {
        return skinned(ItemStack.of(Material.NETHERITE_HELMET), Material.DIAMOND, 5);
    }

    private InventoryView smithing(ItemStack template, ItemStack equipment) {
        SmithingInventory table = new SmithingInventory();
        table.setItem(0, template);
        table.setItem(1, equipment);
        table.setItem(2, ItemStack.of(Material.NETHERITE_INGOT));
        InventoryView view = new InventoryView(player, table);
        server.prepareSmithing(view);
        return view;
    }

    @Test
    void aSkinnedPieceCannotBeSmithedIntoNetherite() {
        InventoryView view = smithing(ItemStack.of(Material.NETHERITE_UPGRADE_SMITHING_TEMPLATE), diamondSkin());
        assertNull(((SmithingInventory) view.getTopInventory()).getResult());
        ((SmithingInventory) view.getTopInventory()).setResult(ItemStack.of(Material.NETHERITE_HELMET));
        assertFalse(server.takeSmithingResult(view));

        assertTrue(server.takeSmithingResult(smithing(ItemStack.of(Material.COAST_ARMOR_TRIM_SMITHING_TEMPLATE), diamondSkin())));
        player.setItemOnCursor(null);
        assertTrue(server.takeSmithingResult(smithing(ItemStack.of(Material.NETHERITE_UPGRADE_SMITHING_TEMPLATE), ItemStack.of(Material.DIAMOND_HELMET))));
        assertEquals(Material.NETHERITE_HELMET, player.getItemOnCursor().getType());
    }

    @Test
    void droppedSkinnedPiecesDoNotBurnInTheListedCausesAndLoseTheSkinWhenStrippingIsOn() throws Exception {
        Location here = player.getLocation();
        Item dropped = server.getWorld().dropItemNaturally(here, diamondSkin());
        dropped.setFireTicks(100);
        for (DamageCause cause : List.of(DamageCause.FIRE, DamageCause.FIRE_TICK, DamageCause.HOT_FLOOR, DamageCause.LAVA)) {
            assertFalse(server.damageEntity(dropped, cause, 1), cause.name());
        }
        assertEquals(0, dropped.getFireTicks());
        assertEquals(Material.DIAMOND_HELMET, dropped.getItemStack().getType());
        assertTrue(server.damageEntity(server.getWorld().dropItemNaturally(here, ItemStack.of(Material.DIAMOND_HELMET)), DamageCause.LAVA, 1));

        config().set("skin-stripping.enabled", true);
        config().set("skin-stripping.causes", List.of("lava"));
        saveAndReload();
        assertTrue(server.damageEntity(dropped, DamageCause.FIRE, 1));
        Item inLava = server.getWorld().dropItemNaturally(here, diamondSkin());
        assertFalse(server.damageEntity(inLava, DamageCause.LAVA, 1));
        assertEquals(Material.NETHERITE_HELMET, inLava.getItemStack().getType());
    }

    @Test
    void joinAndReloadApplyTheFireResistancePolicyToSkinnedItems() throws Exception {
        ItemStack stored = diamondSkin();
        ItemStack worn = diamondSkin();
        ItemStack offHand = diamondSkin();
        config().set("skin-stripping.enabled", true);
        saveAndReload();
        Player joining = new Player(false, player.getLocation());
        joining.getInventory().setItem(5, stored);
        joining.getInventory().setHelmet(worn);
        joining.getInventory().setItemInOffHand(offHand);

        server.getPluginManager().callEvent(new PlayerJoinEvent(joining));
        for (ItemStack item : List.of(stored, worn, offHand)) {
            assertFalse(item.getItemMeta().hasDamageResistant());
        }

        player.getInventory().setItem(0, stored);
        config().set("skin-stripping.enabled", false);
        saveAndReload();
        assertTrue(stored.getItemMeta().hasDamageResistant());
    }
}
