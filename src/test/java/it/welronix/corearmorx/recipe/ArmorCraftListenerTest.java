package it.welronix.corearmorx.recipe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.welronix.corearmorx.PluginTestBase;
import it.welronix.corearmorx.item.SkinnedArmorData;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Color;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.Item;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapelessRecipe;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.LeatherArmorMeta;
import org.bukkit.inventory.meta.Repairable;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.tag.DamageTypeTags;
import org.junit.jupiter.api.Test;

class ArmorCraftListenerTest extends PluginTestBase {
    private InventoryView ironToDiamond(ItemStack helmet) {
        return craftingTable(with(helmet, ingredients(Material.DIAMOND, 5)));
    }

    private static List<String> lore(ItemStack item) {
        List<Component> lore = item.getItemMeta().lore();
        return lore == null ? List.of() : lore.stream().map(line -> PlainTextComponentSerializer.plainText().serialize(line)).toList();
    }

    private static ItemStack withLore(ItemStack item, String line) {
        ItemMeta meta = item.getItemMeta();
        meta.lore(List.of(Component.text(line)));
        item.setItemMeta(meta);
        return item;
    }

    private static boolean gridEmpty(InventoryView view) {
        return Arrays.stream(((CraftingInventory) view.getTopInventory()).getMatrix()).allMatch(Objects::isNull);
    }

    private CraftItemEvent craftEvent(InventoryView view) {
        CraftingInventory inventory = (CraftingInventory) view.getTopInventory();
        ShapelessRecipe recipe = (ShapelessRecipe) server.getRecipe(NamespacedKey.minecraft("diamond_helmet"));
        return server.getPluginManager().callEvent(new CraftItemEvent(recipe, view, ClickType.LEFT, InventoryAction.PICKUP_ALL));
    }

    @Test
    void anUpgradePreviewsAndCraftsTheNextTierTakingTheGrid() {
        InventoryView view = ironToDiamond(item(Material.IRON_HELMET, 60));
        assertEquals(Material.DIAMOND_HELMET, result(view).getType());

        server.takeCraftResult(view, false);

        assertEquals(Material.DIAMOND_HELMET, player.getItemOnCursor().getType());
        assertEquals(0, damage(player.getItemOnCursor()));
        assertTrue(gridEmpty(view));
        assertNull(result(view));
    }

    @Test
    void upgradeDurabilityModesAndRepairCostFollowTheConfig() {
        ItemStack helmet = item(Material.IRON_HELMET, 33);
        Repairable repairable = (Repairable) helmet.getItemMeta();
        repairable.setRepairCost(7);
        helmet.setItemMeta(repairable);
        assertEquals(7, ((Repairable) result(ironToDiamond(helmet.clone())).getItemMeta()).getRepairCost());

        config().set("upgrades.durability-mode", "keep-damage");
        config().set("upgrades.preserve-repair-cost", false);
        ItemStack kept = result(ironToDiamond(helmet.clone()));
        assertEquals(33, damage(kept));
        assertEquals(0, ((Repairable) kept.getItemMeta()).getRepairCost());

        // 33 of 165 used is 20%, and 20% of a diamond helmet's 363 is 72.6.
        config().set("upgrades.durability-mode", "KEEP_PERCENTAGE");
        assertEquals(73, damage(result(ironToDiamond(helmet.clone()))));
    }

    @Test
    void aWrongCountOrAStackedIngredientGivesNoResult() {
        assertNull(result(craftingTable(with(ItemStack.of(Material.IRON_HELMET), ingredients(Material.DIAMOND, 4)))));
        assertNull(result(craftingTable(ItemStack.of(Material.IRON_HELMET), ItemStack.of(Material.DIAMOND, 5))));
    }

    @Test
    void aClickWithAFullCursorDoesNothingAndAShiftClickFillsTheInventoryThenDrops() {
        InventoryView view = ironToDiamond(ItemStack.of(Material.IRON_HELMET));
        player.setItemOnCursor(ItemStack.of(Material.LEATHER));
        server.takeCraftResult(view, false);
        assertEquals(Material.LEATHER, player.getItemOnCursor().getType());
        assertEquals(Material.IRON_HELMET, ((CraftingInventory) view.getTopInventory()).getMatrix()[0].getType());

        server.takeCraftResult(view, true);
        assertEquals(Material.DIAMOND_HELMET, player.getInventory().getItem(0).getType());
        assertTrue(gridEmpty(view));

        for (int slot = 0; slot < 36; slot++) {
            player.getInventory().setItem(slot, ItemStack.of(Material.LEATHER, 64));
        }
        server.takeCraftResult(ironToDiamond(ItemStack.of(Material.IRON_HELMET)), true);
        assertEquals(Material.DIAMOND_HELMET, ((Item) server.getWorld().getEntities().get(0)).getItemStack().getType());
    }

    @Test
    void aSkinKeepsNetheriteStatsAndDataUnderTheSkinMaterial() {
        ItemStack skinned = skinned(withLore(item(Material.NETHERITE_HELMET, 20), "Forged in the Nether"), Material.DIAMOND, 5);

        assertEquals(Material.DIAMOND_HELMET, skinned.getType());
        Damageable meta = (Damageable) skinned.getItemMeta();
        assertEquals(407, meta.getMaxDamage());
        assertEquals(20, meta.getDamage());
        assertEquals(NamespacedKey.minecraft("netherite_helmet"), meta.getItemModel());
        assertEquals(DamageTypeTags.IS_FIRE, meta.getDamageResistant());
        assertEquals(3.0D, meta.getAttributeModifiers().get(Attribute.ARMOR).iterator().next().getAmount());
        assertEquals(3.0D, meta.getAttributeModifiers().get(Attribute.ARMOR_TOUGHNESS).iterator().next().getAmount());
        assertEquals(0.1D, meta.getAttributeModifiers().get(Attribute.KNOCKBACK_RESISTANCE).iterator().next().getAmount());
        SkinnedArmorData data = SkinnedArmorData.read(meta.getPersistentDataContainer(), plugin.coreArmorKeys()).orElseThrow();
        assertEquals(Material.NETHERITE_HELMET, data.cleanMaterial());
        assertEquals("diamond", data.visualSkinId());
        assertEquals(List.of("Skin: Diamond"), lore(skinned));
        assertTrue(plugin.cosmeticDurabilityService().read(skinned).isEmpty());
    }

    @Test
    void skinLoreModelFireResistanceAndDurabilityFollowTheConfig() throws Exception {
        config().set("skins.lore.generated-lines", List.of("<gray>{skin} ({real_tier}) {leather_color_hex} {skin_durability_current}/{skin_durability_max}", "{item_lore}"));
        config().set("armor-skins.inventory-model.mode", "VISUAL_SKIN");
        config().set("skin-stripping.enabled", true);
        skinConfig().set("skin-durability.mode", "GLOBAL");
        skinConfig().set("skin-durability.global.max-durability", 300);
        saveAndReload();

        ItemStack skinned = skinned(withLore(ItemStack.of(Material.NETHERITE_BOOTS), "Old"), Material.LEATHER, 4);

        assertEquals(Material.LEATHER_BOOTS, skinned.getType());
        assertEquals(List.of("Leather (netherite) #A06540 300/300", "Old"), lore(skinned));
        assertNull(skinned.getItemMeta().getItemModel());
        assertFalse(skinned.getItemMeta().hasDamageResistant());
        assertEquals(300, plugin.cosmeticDurabilityService().read(skinned).orElseThrow().max());
    }

    @Test
    void shearsGiveTheCleanPieceBackAndWearOrConsumeTheTool() {
        ItemStack skinned = skinned(withLore(item(Material.NETHERITE_LEGGINGS, 15), "Old"), Material.IRON_INGOT, 7);
        InventoryView view = craftingTable(skinned, ItemStack.of(Material.SHEARS));
        server.takeCraftResult(view, false);

        ItemStack clean = player.getItemOnCursor();
        assertEquals(Material.NETHERITE_LEGGINGS, clean.getType());
        assertEquals(15, damage(clean));
        assertEquals(List.of("Old"), lore(clean));
        assertTrue(clean.getItemMeta().getPersistentDataContainer().isEmpty());
        assertFalse(clean.getItemMeta().hasAttributeModifiers());
        assertFalse(clean.getItemMeta().hasDamageResistant());
        ItemStack shears = ((CraftingInventory) view.getTopInventory()).getMatrix()[1];
        assertEquals(1, damage(shears));

        player.setItemOnCursor(null);
        view = craftingTable(skinned(ItemStack.of(Material.NETHERITE_LEGGINGS), Material.IRON_INGOT, 7), item(Material.SHEARS, 237));
        server.takeCraftResult(view, false);
        assertEquals(Material.NETHERITE_LEGGINGS, player.getItemOnCursor().getType());
        assertTrue(gridEmpty(view));

        config().set("skin-removal.consume-tool", true);
        player.setItemOnCursor(null);
        view = craftingTable(skinned(ItemStack.of(Material.NETHERITE_LEGGINGS), Material.IRON_INGOT, 7), ItemStack.of(Material.SHEARS));
        server.takeCraftResult(view, false);
        assertEquals(Material.NETHERITE_LEGGINGS, player.getItemOnCursor().getType());
        assertTrue(gridEmpty(view));
    }

    @Test
    void dyeingADyeableSkinKeepsItsDataAndTakesTheColour() throws Exception {
        ItemStack leather = skinned(ItemStack.of(Material.NETHERITE_CHESTPLATE), Material.LEATHER, 8);
        config().set("skins.lore.generated-lines", List.of("{leather_color_hex}"));

        ItemStack dyed = result(craftingTable(leather.clone(), ItemStack.of(Material.RED_DYE)));

        assertEquals(Color.fromRGB(0xB02E26), ((LeatherArmorMeta) dyed.getItemMeta()).getColor());
        assertEquals(List.of("#B02E26"), lore(dyed));
        assertEquals(592, ((Damageable) dyed.getItemMeta()).getMaxDamage());
        assertTrue(SkinnedArmorData.read(dyed.getItemMeta().getPersistentDataContainer(), plugin.coreArmorKeys()).isPresent());

        skinConfig().set("skins.leather.dyeable", false);
        saveAndReload();
        ItemStack vanilla = result(craftingTable(leather.clone(), ItemStack.of(Material.RED_DYE)));
        assertEquals(Color.fromRGB(0xB02E26), ((LeatherArmorMeta) vanilla.getItemMeta()).getColor());
        assertEquals(List.of("Skin: Leather"), lore(vanilla));
    }

    @Test
    void theVanillaOverrideFollowsReloadAndBlockedCraftsAreCancelledWithACooldown() throws Exception {
        // A skin-marked iron piece matches the upgrade recipe's materials, but is no upgrade.
        ItemStack ironLook = skinned(ItemStack.of(Material.NETHERITE_HELMET), Material.IRON_INGOT, 5);
        InventoryView view = ironToDiamond(ironLook);
        assertNull(result(view));
        assertTrue(craftEvent(view).isCancelled());
        assertTrue(craftEvent(view).isCancelled());
        assertEquals(List.of("This armor can only be made by upgrading the tier below."), player.getMessages());
        server.getWorld().setFullTime(server.getWorld().getFullTime() + 40);
        craftEvent(view);
        assertEquals(2, player.getMessages().size());

        // A plain piece with shears matches a removal recipe, which never crafts by itself.
        assertNull(result(craftingTable(ItemStack.of(Material.DIAMOND_HELMET), ItemStack.of(Material.SHEARS))));

        config().set("recipes.override-vanilla-equipment-recipes", false);
        saveAndReload();
        assertEquals(Material.GOLDEN_HELMET, result(craftingTable(ingredients(Material.GOLD_INGOT, 5))).getType());
        assertEquals(Material.DIAMOND_HELMET, result(craftingTable(ingredients(Material.DIAMOND, 5))).getType());
        assertNotNull(server.getRecipe(new NamespacedKey("corearmorx", "upgrade_iron_to_diamond_helmet")));
        assertFalse(craftEvent(view).isCancelled());
    }

    @Test
    void progressionLocksHideAndRefuseLockedCraftsButNeverRemoval() {
        config().set("progression-locks.enabled", true);
        InventoryView view = ironToDiamond(ItemStack.of(Material.IRON_HELMET));
        assertNull(result(view));
        assertTrue(craftEvent(view).isCancelled());
        assertEquals(List.of("You have not unlocked this craft yet."), player.getMessages());
        assertNull(result(craftingTable(with(ItemStack.of(Material.NETHERITE_HELMET), ingredients(Material.DIAMOND, 5)))));

        player.setPermission("corearmorx.upgrade.iron_to_diamond", true);
        assertNotNull(result(ironToDiamond(ItemStack.of(Material.IRON_HELMET))));
        player.setPermission("corearmorx.upgrade.iron_to_diamond", false);
        config().set("progression-locks.blocks.upgrades", false);
        assertNotNull(result(ironToDiamond(ItemStack.of(Material.IRON_HELMET))));
        config().set("progression-locks.blocks.crafting", false);
        ItemStack skinned = skinned(ItemStack.of(Material.NETHERITE_HELMET), Material.DIAMOND, 5);
        assertEquals(Material.DIAMOND_HELMET, skinned.getType());

        config().set("progression-locks.blocks.upgrades", true);
        config().set("progression-locks.blocks.crafting", true);
        assertEquals(Material.NETHERITE_HELMET, result(craftingTable(skinned, ItemStack.of(Material.SHEARS))).getType());
        player.setPermission("corearmorx.progression.bypass", true);
        assertNotNull(result(ironToDiamond(ItemStack.of(Material.IRON_HELMET))));
    }

    @Test
    void anotherPluginsItemIsBlockedUnlessReplaceAnyway() {
        ItemStack custom = ItemStack.of(Material.IRON_HELMET);
        ItemMeta meta = custom.getItemMeta();
        meta.getPersistentDataContainer().set(new NamespacedKey("otherplugin", "id"), PersistentDataType.STRING, "ruby_helmet");
        custom.setItemMeta(meta);

        InventoryView view = ironToDiamond(custom);
        assertNull(result(view));
        assertTrue(craftEvent(view).isCancelled());
        assertEquals(List.of("Items from other plugins cannot be upgraded or skinned."), player.getMessages());

        config().set("compatibility.custom-items.behavior", "replace-anyway");
        view = ironToDiamond(custom);
        server.takeCraftResult(view, false);
        assertEquals(Material.DIAMOND_HELMET, player.getItemOnCursor().getType());
    }
}
