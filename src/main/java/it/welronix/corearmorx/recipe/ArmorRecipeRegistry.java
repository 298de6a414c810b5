/*
 * Registers shapeless crafting recipes with the server for armor upgrades, skin application and
 * skin removal, and takes them down again on reload. reloadRecipes always starts with
 * removeCoreRecipes, which deletes the plugin's recipes and puts back any vanilla recipes it had
 * replaced. It then reads two config switches to decide whether to remove vanilla armor recipes
 * and which recipe groups to add through addRecipe. Three collections carry state between reloads:
 * the keys this class added, the vanilla keys currently overridden, and a cache of the first
 * vanilla recipe seen under each key. Upgrade inputs and outputs come from the shared matcher and
 * costs from CostResolver, so registered recipes follow the same rules the matcher uses on a
 * crafting grid.
 */
package it.welronix.corearmorx.recipe;

import it.welronix.corearmorx.CoreArmorXPlugin;
import it.welronix.corearmorx.domain.ArmorMaterialRegistry;
import it.welronix.corearmorx.domain.ArmorPiece;
import it.welronix.corearmorx.domain.ArmorSkinDefinition;
import it.welronix.corearmorx.domain.ArmorTier;
import it.welronix.corearmorx.domain.ArmorUpgradeDefinition;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.Keyed;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.ShapelessRecipe;

public final class ArmorRecipeRegistry {

    private final CoreArmorXPlugin plugin;
    private final ShapelessArmorRecipeMatcher matcher;
    private final CostResolver costResolver;
    /**
     * Keys the server accepted from addRecipe. removeCoreRecipes removes and clears them, and
     * addRecipe refuses any key already listed here.
     */
    private final Set<NamespacedKey> registeredKeys = new HashSet<>();
    /**
     * Vanilla recipe keys removed or replaced since the last restore. restoreVanillaRecipes clears
     * this set after it has tried to re-add each recipe.
     */
    private final Set<NamespacedKey> activeVanillaOverrideKeys = new HashSet<>();
    /**
     * Entries are never removed, and captureOriginalVanillaRecipe skips keys already present. A
     * later capture therefore cannot overwrite the vanilla recipe with a plugin recipe registered
     * under the same minecraft key.
     */
    private final Map<NamespacedKey, Recipe> originalVanillaRecipes = new HashMap<>();

    public ArmorRecipeRegistry(CoreArmorXPlugin plugin, ShapelessArmorRecipeMatcher matcher, CostResolver costResolver) {
        this.plugin = plugin;
        this.matcher = matcher;
        this.costResolver = costResolver;
    }

    /**
     * Cleanup comes first, so a reload with overriding turned off ends with the vanilla recipes
     * back in place. With both switches off, only that cleanup runs. Upgrade recipes are added in
     * either branch, under vanilla keys when overriding and plugin keys otherwise. Skin and
     * removal recipes need the recipe-book switch. Example: override=false and recipeBook=true
     * register upgrade, skin and removal recipes, all under plugin keys.
     */
    public void reloadRecipes() {
        removeCoreRecipes();
        boolean overrideVanilla = plugin.configService().config().getBoolean("recipes.override-vanilla-equipment-recipes", true);
        boolean recipeBook = plugin.configService().config().getBoolean("recipes.recipe-book.enabled", true);
        if (!recipeBook && !overrideVanilla) return;
        if (overrideVanilla) {
            removeProtectedVanillaRecipes();
            registerUpgradeRecipes(true);
        } else {
            registerUpgradeRecipes(false);
        }
        if (recipeBook) {
            registerSkinRecipes();
            registerRemovalRecipes();
        }
        plugin.getLogger().info("Registered " + registeredKeys.size() + " CoreArmorX recipes.");
    }

    /**
     * Upgrade recipes stored under minecraft keys are removed by the registeredKeys loop. The
     * iterator pass also removes any remaining recipe in the corearmorx namespace that
     * registeredKeys does not hold. Restoring vanilla recipes runs last, because
     * restoreVanillaRecipes skips a key while the server still has a recipe under it.
     */
    public void removeCoreRecipes() {
        for (NamespacedKey key : registeredKeys) {
            Bukkit.removeRecipe(key, true);
        }
        registeredKeys.clear();
        Iterator<Recipe> iterator = Bukkit.recipeIterator();
        while (iterator.hasNext()) {
            Recipe recipe = iterator.next();
            if (recipe instanceof Keyed keyed && "corearmorx".equals(keyed.getKey().getNamespace())) {
                iterator.remove();
            }
        }
        restoreVanillaRecipes();
    }

    /**
     * When overriding, the key is the output item's vanilla key, for example
     * minecraft:diamond_chestplate, so the upgrade takes that vanilla recipe's place. Otherwise
     * the key is upgrade_<id>_<piece configKey> in the plugin namespace. Two upgrades with the
     * same output collide under override, and addRecipe rejects the second one with a warning.
     */
    private void registerUpgradeRecipes(boolean overrideVanilla) {
        if (!plugin.configService().config().getBoolean("upgrades.enabled", true)) return;
        for (ArmorUpgradeDefinition upgrade : plugin.definitions().upgrades()) {
            for (ArmorPiece piece : ArmorPiece.values()) {
                if (!appliesToPiece(upgrade, piece)) continue;
                Optional<Material> input = matcher.resolveInput(upgrade, piece);
                Optional<Material> output = matcher.resolveOutput(upgrade, piece);
                if (input.isEmpty() || output.isEmpty()) continue;
                int cost = costResolver.resolve(upgrade.costMode(), piece, upgrade.customCost());
                NamespacedKey key = overrideVanilla ? vanillaRecipeKey(output.get()) : new NamespacedKey(plugin, "upgrade_" + upgrade.id() + "_" + piece.configKey());
                addRecipe(key, output.get(), input.get(), upgrade.ingredient(), cost, overrideVanilla);
            }
        }
    }

    /**
     * Returns false when a fixed fromMaterial belongs to another piece. It also returns false when
     * a fixed toMaterial does not map to this piece, including when the registry has no piece for
     * it. Ends given only as tiers pass for every piece.
     */
    private boolean appliesToPiece(ArmorUpgradeDefinition upgrade, ArmorPiece piece) {
        if (upgrade.fromMaterial().isPresent() && ArmorMaterialRegistry.piece(upgrade.fromMaterial().get()).filter(value -> value == piece).isEmpty()) return false;
        return upgrade.toMaterial().isEmpty() || ArmorMaterialRegistry.piece(upgrade.toMaterial().get()).filter(value -> value == piece).isPresent();
    }

    /**
     * The base is the netherite material for each piece. Pieces with no skin output, or with no
     * netherite material in the registry, are skipped.
     */
    private void registerSkinRecipes() {
        if (!plugin.configService().config().getBoolean("skins.enabled", true)) return;
        for (ArmorSkinDefinition skin : plugin.definitions().skins()) {
            for (ArmorPiece piece : ArmorPiece.values()) {
                Optional<Material> input = ArmorMaterialRegistry.material(ArmorTier.NETHERITE, piece);
                Material output = skin.outputMaterials().get(piece);
                if (input.isEmpty() || output == null) continue;
                int cost = costResolver.resolve(skin.costMode(), piece, skin.customCost());
                addRecipe(new NamespacedKey(plugin, "skin_" + skin.id() + "_" + piece.configKey()), output, input.get(), skin.ingredient(), cost, false);
            }
        }
    }

    /**
     * Reverses the skin recipe: the skinned item plus one tool gives back the netherite piece. The
     * whole group is skipped when the tool could not pay its cost, which is the same check the
     * matcher applies.
     */
    private void registerRemovalRecipes() {
        if (!plugin.configService().config().getBoolean("skin-removal.enabled", true)) return;
        Material tool = removalTool();
        if (!removalToolCanPayCost(tool)) {
            plugin.getLogger().warning("Skipping skin removal recipes: skin-removal.tool must be damageable when damage-tool is true and consume-tool is false.");
            return;
        }
        for (ArmorSkinDefinition skin : plugin.definitions().skins()) {
            for (ArmorPiece piece : ArmorPiece.values()) {
                Optional<Material> output = ArmorMaterialRegistry.material(ArmorTier.NETHERITE, piece);
                Material input = skin.outputMaterials().get(piece);
                if (output.isEmpty() || input == null) continue;
                addRecipe(new NamespacedKey(plugin, "remove_skin_" + skin.id() + "_" + piece.configKey()), output.get(), input, tool, 1, false);
            }
        }
    }

    /**
     * A cost above 8 is refused because the base takes one of the nine grid slots. Example: cost 4
     * builds a recipe of one base and four ingredient items, five in total.
     */
    private void addRecipe(NamespacedKey key, Material result, Material base, Material ingredient, int ingredientCost, boolean overrideVanilla) {
        if (ingredientCost > 8) {
            plugin.getLogger().log(Level.WARNING, "Could not register recipe {0}: static shapeless recipes cannot require more than 8 ingredient items.", key);
            return;
        }
        if (registeredKeys.contains(key)) {
            plugin.getLogger().log(Level.WARNING, "Could not register recipe {0}: another CoreArmorX recipe already uses that registry key.", key);
            return;
        }
        try {
            // The original is captured before removal so it can be restored later. The key is
            // marked active even if the add below fails, so the vanilla recipe still comes back on
            // the next cleanup.
            if (overrideVanilla) {
                captureOriginalVanillaRecipe(key);
                Bukkit.removeRecipe(key, true);
                activeVanillaOverrideKeys.add(key);
            }
            ShapelessRecipe recipe = new ShapelessRecipe(key, ItemStack.of(result));
            recipe.addIngredient(base);
            for (int i = 0; i < ingredientCost; i++) recipe.addIngredient(ingredient);
            if (Bukkit.addRecipe(recipe, true)) {
                // Only keys the server accepted are tracked, so removeCoreRecipes removes only
                // recipes that were actually added.
                registeredKeys.add(key);
            } else {
                plugin.getLogger().log(Level.WARNING, "Could not register recipe {0}: server rejected the recipe.", key);
            }
        } catch (RuntimeException ex) {
            plugin.getLogger().log(Level.WARNING, "Could not register recipe " + key + ": " + ex.getMessage());
        }
    }

    /**
     * Removes every protected vanilla output recipe, including outputs that no upgrade replaces,
     * so those items lose their vanilla recipe while overriding is on. The capture made later in
     * addRecipe for the same key does nothing, because the key is already cached.
     */
    private void removeProtectedVanillaRecipes() {
        for (Material material : protectedVanillaOutputMaterials()) {
            NamespacedKey key = vanillaRecipeKey(material);
            captureOriginalVanillaRecipe(key);
            Bukkit.removeRecipe(key, true);
            activeVanillaOverrideKeys.add(key);
        }
    }

    /**
     * Keeps only the first capture per key. When the server has no recipe under the key, nothing
     * is stored and restore later skips that key.
     */
    private void captureOriginalVanillaRecipe(NamespacedKey key) {
        if (originalVanillaRecipes.containsKey(key)) {
            return;
        }
        Recipe original = Bukkit.getRecipe(key);
        if (original != null) originalVanillaRecipes.put(key, original);
    }

    /**
     * Skips keys that have no cached original or that already have a recipe on the server. The
     * active set is cleared even when a re-add fails, while the cached originals stay in place.
     */
    private void restoreVanillaRecipes() {
        for (NamespacedKey key : activeVanillaOverrideKeys) {
            Recipe original = originalVanillaRecipes.get(key);
            if (original == null || Bukkit.getRecipe(key) != null) {
                continue;
            }
            try {
                Bukkit.addRecipe(original, true);
            } catch (RuntimeException ex) {
                plugin.getLogger().log(Level.WARNING, "Could not restore vanilla recipe " + key + ": " + ex.getMessage());
            }
        }
        activeVanillaOverrideKeys.clear();
    }

    /**
     * Puts the item's id into the minecraft namespace. Example: IRON_HELMET gives
     * minecraft:iron_helmet, the id under which the vanilla crafting recipe for that item is
     * stored.
     */
    static NamespacedKey vanillaRecipeKey(Material material) {
        return NamespacedKey.minecraft(material.getKey().getKey());
    }

    /**
     * Covers every registry material for the copper, chainmail, iron, gold and diamond pieces,
     * plus only the turtle helmet. Netherite is not included. Pieces the registry has no material
     * for are left out, and the LinkedHashSet keeps the order in which they were added.
     */
    static Set<Material> protectedVanillaOutputMaterials() {
        Set<Material> materials = new LinkedHashSet<>();
        for (ArmorTier tier : EnumSet.of(ArmorTier.COPPER, ArmorTier.CHAINMAIL, ArmorTier.IRON, ArmorTier.GOLD, ArmorTier.DIAMOND)) {
            for (ArmorPiece piece : ArmorPiece.values()) {
                ArmorMaterialRegistry.material(tier, piece).ifPresent(materials::add);
            }
        }
        ArmorMaterialRegistry.material(ArmorTier.TURTLE, ArmorPiece.HELMET).ifPresent(materials::add);
        return materials;
    }

    /**
     * Falls back to SHEARS when the setting is missing or names no known material. matchMaterial
     * accepts names such as shears or minecraft:shears.
     */
    private Material removalTool() {
        String configured = plugin.configService().config().getString("skin-removal.tool", "SHEARS");
        Material material = Material.matchMaterial(configured == null ? "SHEARS" : configured);
        return material == null ? Material.SHEARS : material;
    }

    /**
     * Example: consume-tool=false, damage-tool=true and a tool with max durability 0 give false.
     * The matcher holds the same check, and the two must stay in sync so that registered recipes
     * and grid matching agree.
     */
    private boolean removalToolCanPayCost(Material tool) {
        return plugin.configService().config().getBoolean("skin-removal.consume-tool", false)
            || !plugin.configService().config().getBoolean("skin-removal.damage-tool", true)
            || tool.getMaxDurability() > 0;
    }
}
