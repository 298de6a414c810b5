package it.welronix.corearmorx.listener;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.welronix.corearmorx.PluginTestBase;

import java.util.List;

import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CosmeticDurabilityListenerTest extends PluginTestBase {
    private ItemStack helmet;

    @BeforeEach
    void wearASkinnedHelmet() throws Exception {
        config().set("skins.lore.generated-lines", List.of("{skin_durability_current}/{skin_durability_max} {skin_durability_percent}%"));
        skinConfig().set("skin-durability.mode", "GLOBAL");
        skinConfig().set("skin-durability.global.max-durability", 100);
        skinConfig().set("skin-durability.by-skin.materials.diamond", 50);
        skinConfig().set("skin-durability.by-item.materials.diamond.helmet", 20);
        saveAndReload();
        helmet = skinned(item(Material.NETHERITE_HELMET, 40), Material.DIAMOND, 5);
        player.getInventory().setHelmet(helmet);
    }

    private int skinDamage() {
        return plugin.cosmeticDurabilityService().read(helmet).orElseThrow().damage();
    }

    private int skinMax() {
        return plugin.cosmeticDurabilityService().read(helmet).orElseThrow().max();
    }

    @Test
    void itemDamageWearsTheSkinByModeAndMultiplierAndRefreshesTheLore() {
        server.damageItem(player, helmet, 10);
        assertEquals(10, skinDamage());
        assertEquals(50, damage(helmet));
        assertEquals("90/100 90%", PlainTextComponentSerializer.plainText().serialize(helmet.getItemMeta().lore().get(0)));

        skinConfig().set("skin-durability.damage.multiplier", 0.25);
        server.damageItem(player, helmet, 5);
        assertEquals(12, skinDamage());

        skinConfig().set("skin-durability.mode", "by-skin");
        server.damageItem(player, helmet, 1);
        assertEquals(50, skinMax());
        skinConfig().set("skin-durability.mode", "BY_ITEM");
        server.damageItem(player, helmet, 1);
        assertEquals(20, skinMax());
        // Without a per-piece or per-skin entry, BY_ITEM takes the item default, not the skin one.
        skinConfig().set("skin-durability.by-item.materials.diamond", null);
        skinConfig().set("skin-durability.by-skin.materials.diamond", null);
        skinConfig().set("skin-durability.by-item.default-max-durability", 30);
        server.damageItem(player, helmet, 1);
        assertEquals(30, skinMax());
    }

    @Test
    void aWornOutSkinIsStrippedOnTheNextTickWhereverThePieceIsNow() {
        server.damageItem(player, helmet, 100);
        player.getInventory().setHelmet(null);
        player.getInventory().setItem(7, helmet);
        assertEquals(Material.DIAMOND_HELMET, player.getInventory().getItem(7).getType());

        server.tick();

        ItemStack clean = player.getInventory().getItem(7);
        assertEquals(Material.NETHERITE_HELMET, clean.getType());
        assertEquals(140, damage(clean));
        assertTrue(clean.getItemMeta().getPersistentDataContainer().isEmpty());
    }

    @Test
    void mendingRepairsSkinAndItemAsTheModeSays() {
        server.damageItem(player, helmet, 4);
        server.mendItem(player, helmet, 10);
        assertEquals(34, damage(helmet));
        assertEquals(4, skinDamage());

        skinConfig().set("skin-durability.mending.mode", "SPLIT");
        server.mendItem(player, helmet, 10);
        assertEquals(28, damage(helmet));
        assertEquals(0, skinDamage());

        server.damageItem(player, helmet, 8);
        skinConfig().set("skin-durability.mending.mode", "DOUBLE");
        server.mendItem(player, helmet, 5);
        assertEquals(31, damage(helmet));
        assertEquals(3, skinDamage());
    }
}
