/*
 * Works out which plugin craft, if any, a crafting grid represents, and supplies the input and
 * output lookups the registry uses to build recipes. match drops empty slots and requires exactly
 * one armor item. It then tries skin removal, skin application and upgrade in that order, each
 * behind its config switch, and the first match wins. Ingredient checks need exactly cost separate
 * stacks of one item each, drawn from the allowed materials, alongside a single base item.
 */
package it.welronix.corearmorx.recipe;

import it.welronix.corearmorx.CoreArmorXPlugin;
import it.welronix.corearmorx.domain.ArmorMaterialRegistry;
import it.welronix.corearmorx.domain.ArmorPiece;
import it.welronix.corearmorx.domain.ArmorSkinDefinition;
import it.welronix.corearmorx.domain.ArmorTier;
import it.welronix.corearmorx.domain.ArmorUpgradeDefinition;
import it.welronix.corearmorx.domain.DefinitionCatalog;
import it.welronix.corearmorx.item.ArmorItemAnalysis;
import it.welronix.corearmorx.item.ArmorItemAnalyzer;
import it.welronix.corearmorx.item.SkinnedArmorData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public final class ShapelessArmorRecipeMatcher {

    private final CoreArmorXPlugin plugin;
    private final ArmorItemAnalyzer analyzer;
    private final CostResolver costResolver;

    public ShapelessArmorRecipeMatcher(CoreArmorXPlugin plugin, ArmorItemAnalyzer analyzer, CostResolver costResolver) {
        this.plugin = plugin;
        this.analyzer = analyzer;
        this.costResolver = costResolver;
    }

    public Optional<CraftAction> match(ItemStack[] matrix, DefinitionCatalog definitions) {
        // Null, air and zero-amount slots are dropped so that only real items count toward the
        // slot totals below.
        List<ItemStack> items = Arrays.stream(matrix)
            .filter(item -> item != null && !item.getType().isAir() && item.getAmount() > 0)
            .toList();
        if (items.isEmpty()) return Optional.empty();
        Optional<ItemStack> baseItem = items.stream()
            .filter(item -> analyzer.analyze(item).isArmor())
            .findFirst();
        if (baseItem.isEmpty()) return Optional.empty();

        ArmorItemAnalysis analysis = analyzer.analyze(baseItem.get());
        // Rejects grids holding two armor items, such as two helmets, so the base item is
        // unambiguous.
        if (items.stream().filter(item -> analyzer.analyze(item).isArmor()).count() != 1) return Optional.empty();

        // Removal is tried first, so a skinned item placed with the tool is read as a removal
        // before the skin or upgrade checks run.
        if (plugin.configService().config().getBoolean("skin-removal.enabled", true)) {
            Optional<CraftAction> removal = matchRemoval(items, baseItem.get(), analysis);
            if (removal.isPresent()) return removal;
        }
        if (plugin.configService().config().getBoolean("skins.enabled", true)) {
            Optional<CraftAction> skin = matchSkin(items, baseItem.get(), analysis, definitions.skins());
            if (skin.isPresent()) return skin;
        }
        if (!plugin.configService().config().getBoolean("upgrades.enabled", true)) return Optional.empty();
        return matchUpgrade(items, baseItem.get(), analysis, definitions.upgrades());
    }

    /**
     * Needs exactly two items: the skinned base and one tool. count sums stack amounts, so a stack
     * of two shears gives 2 and does not match. The output is the clean material recorded in the
     * skin data.
     */
    private Optional<CraftAction> matchRemoval(List<ItemStack> items, ItemStack baseItem, ArmorItemAnalysis analysis) {
        Material tool = removalTool();
        if (!removalToolCanPayCost(tool)) return Optional.empty();
        if (!analysis.isSkinned() || count(items, tool) != 1 || items.size() != 2) return Optional.empty();
        Material clean = analysis.skinnedData().orElseThrow().cleanMaterial();
        return Optional.of(new CraftAction(CraftActionType.REMOVE_SKIN, baseItem, analysis.piece().orElseThrow(), clean, tool, 1, Optional.empty(), Optional.empty()));
    }

    /**
     * Skins are tried in list order. The first skin that has an output for this piece and whose
     * ingredients match wins.
     */
    private Optional<CraftAction> matchSkin(List<ItemStack> items, ItemStack baseItem, ArmorItemAnalysis analysis, List<ArmorSkinDefinition> skins) {
        if (!analysis.isCleanNetherite() || analysis.piece().isEmpty()) return Optional.empty();
        ArmorPiece piece = analysis.piece().orElseThrow();
        for (ArmorSkinDefinition skin : skins) {
            Material output = skin.outputMaterials().get(piece);
            if (output == null) continue;
            int cost = costResolver.resolve(skin.costMode(), piece, skin.customCost());
            if (matchesIngredients(items, baseItem, skin.ingredients(), cost)) {
                return Optional.of(new CraftAction(CraftActionType.SKIN, baseItem, piece, output, skin.ingredients(), cost, Optional.empty(), Optional.of(skin)));
            }
        }
        return Optional.empty();
    }

    /**
     * The base item's type must equal the resolved input material exactly. Upgrades are tried in
     * definition order.
     */
    private Optional<CraftAction> matchUpgrade(List<ItemStack> items, ItemStack baseItem, ArmorItemAnalysis analysis, List<ArmorUpgradeDefinition> upgrades) {
        if (!canAttemptUpgrade(analysis)) return Optional.empty();
        ArmorPiece piece = analysis.piece().orElseThrow();
        for (ArmorUpgradeDefinition upgrade : upgrades) {
            Optional<Material> input = resolveInput(upgrade, piece);
            Optional<Material> output = resolveOutput(upgrade, piece);
            if (input.isEmpty() || output.isEmpty() || baseItem.getType() != input.get()) continue;
            int cost = costResolver.resolve(upgrade.costMode(), piece, upgrade.customCost());
            if (matchesIngredients(items, baseItem, upgrade.ingredients(), cost)) {
                return Optional.of(new CraftAction(CraftActionType.UPGRADE, baseItem, piece, output.get(), upgrade.ingredients(), cost, Optional.of(upgrade), Optional.empty()));
            }
        }
        return Optional.empty();
    }

    /**
     * Items carrying a skin marker never upgrade, and a piece is needed to resolve tier-based
     * materials.
     */
    static boolean canAttemptUpgrade(ArmorItemAnalysis analysis) {
        return !analysis.hasSkinMarker() && analysis.piece().isPresent();
    }

    /**
     * An explicit material takes precedence over a tier. With only fromTier set, for example IRON
     * with CHESTPLATE, the registry's material for that tier and piece is used. The result is
     * empty when neither is set or the registry has no such material.
     */
    public Optional<Material> resolveInput(ArmorUpgradeDefinition upgrade, ArmorPiece piece) {
        if (upgrade.fromMaterial().isPresent()) return upgrade.fromMaterial();
        return upgrade.fromTier().flatMap(tier -> ArmorMaterialRegistry.material(tier, piece));
    }

    public Optional<Material> resolveOutput(ArmorUpgradeDefinition upgrade, ArmorPiece piece) {
        if (upgrade.toMaterial().isPresent()) return upgrade.toMaterial();
        return upgrade.toTier().flatMap(tier -> ArmorMaterialRegistry.material(tier, piece));
    }

    /**
     * Returns true for any material the registry places in one of these tiers. Unlike the
     * registry's protected set, this includes every turtle-tier item, not only the helmet.
     */
    public boolean isProtectedVanillaOutput(Material material) {
        Optional<ArmorTier> tier = ArmorMaterialRegistry.tier(material);
        return tier.filter(value -> value == ArmorTier.COPPER
            || value == ArmorTier.CHAINMAIL
            || value == ArmorTier.IRON
            || value == ArmorTier.GOLD
            || value == ArmorTier.DIAMOND
            || value == ArmorTier.TURTLE).isPresent();
    }

    /**
     * The base is found by reference, not by equality, so a second stack equal to the base counts
     * as an ingredient. The cost must be between 1 and 8 because the base fills one of the nine
     * slots.
     */
    static boolean matchesIngredients(List<ItemStack> items, ItemStack baseItem, Set<Material> ingredients, int cost) {
        if (cost < 1 || cost > 8 || baseItem.getAmount() != 1) return false;
        boolean consumedBase = false;
        List<IngredientSlot> ingredientSlots = new ArrayList<>();
        for (ItemStack item : items) {
            if (!consumedBase && item == baseItem) {
                consumedBase = true;
                continue;
            }
            ingredientSlots.add(new IngredientSlot(item.getType(), item.getAmount()));
        }
        return consumedBase && matchesIngredientSlots(ingredientSlots, ingredients, cost);
    }

    /**
     * Example: cost 3 needs exactly three slots of amount 1 each. A single stack of three fails
     * because it makes only one slot. Different allowed materials may be mixed.
     */
    static boolean matchesIngredientSlots(List<IngredientSlot> slots, Set<Material> ingredients, int cost) {
        if (cost < 1 || cost > 8 || slots.size() != cost) return false;
        for (IngredientSlot slot : slots) {
            if (slot.amount() != 1 || !ingredients.contains(slot.material())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Material and stack size of one non-base grid slot.
     */
    record IngredientSlot(Material material, int amount) {
    }

    private int count(List<ItemStack> items, Material material) {
        return items.stream().filter(item -> item.getType() == material).mapToInt(ItemStack::getAmount).sum();
    }

    /**
     * Must resolve the tool the same way as the registry, so that the removal recipes it registers
     * match here.
     */
    private Material removalTool() {
        String configured = plugin.configService().config().getString("skin-removal.tool", "SHEARS");
        Material material = Material.matchMaterial(configured == null ? "SHEARS" : configured);
        return material == null ? Material.SHEARS : material;
    }

    private boolean removalToolCanPayCost(Material tool) {
        return plugin.configService().config().getBoolean("skin-removal.consume-tool", false)
            || !plugin.configService().config().getBoolean("skin-removal.damage-tool", true)
            || tool.getMaxDurability() > 0;
    }
}
