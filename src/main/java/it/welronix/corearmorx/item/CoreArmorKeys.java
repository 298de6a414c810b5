/*
 * Creates the NamespacedKeys under which this plugin stores persistent data on items. Each key is
 * namespaced by the plugin instance passed to the constructor. The same instance is read by
 * ArmorItemAnalyzer and passed to SkinnedArmorData.read, so every reader and writer uses identical
 * keys.
 */
package it.welronix.corearmorx.item;

import it.welronix.corearmorx.CoreArmorXPlugin;

import org.bukkit.NamespacedKey;

public final class CoreArmorKeys {
    /**
     * Key for a stored data version number.
     */
    private final NamespacedKey dataVersion;
    /**
     * ArmorItemAnalyzer reads this key as a BOOLEAN, and only a stored true marks an item as
     * skinned.
     */
    private final NamespacedKey skinned;
    /**
     * Key for the applied visual skin.
     */
    private final NamespacedKey visualSkin;
    /**
     * Key for the clean material. ArmorItemAnalyzer uses that material's piece when the current
     * material is not armor.
     */
    private final NamespacedKey cleanMaterial;
    /**
     * Key for marking lore that the skin generated.
     */
    private final NamespacedKey generatedSkinLore;
    /**
     * Key for the stored inventory model mode.
     */
    private final NamespacedKey inventoryModelMode;
    /**
     * Keys for a snapshot of the item's lore from before skinning: whether lore existed, its JSON
     * form and a snapshot version.
     */
    private final NamespacedKey originalLorePresent;
    private final NamespacedKey originalLoreJson;
    private final NamespacedKey loreSnapshotVersion;
    /**
     * Key for the version of the generated lore.
     */
    private final NamespacedKey generatedLoreVersion;
    /**
     * Keys for per-item skin durability: an enabled flag, a maximum and the current damage.
     */
    private final NamespacedKey skinDurabilityEnabled;
    private final NamespacedKey skinDurabilityMax;
    private final NamespacedKey skinDurabilityDamage;

    public CoreArmorKeys(CoreArmorXPlugin plugin) {
        this.dataVersion = new NamespacedKey(plugin, "data_version");
        this.skinned = new NamespacedKey(plugin, "skinned");
        this.visualSkin = new NamespacedKey(plugin, "visual_skin");
        this.cleanMaterial = new NamespacedKey(plugin, "clean_material");
        this.generatedSkinLore = new NamespacedKey(plugin, "generated_skin_lore");
        this.inventoryModelMode = new NamespacedKey(plugin, "inventory_model_mode");
        this.originalLorePresent = new NamespacedKey(plugin, "original_lore_present");
        this.originalLoreJson = new NamespacedKey(plugin, "original_lore_json");
        this.loreSnapshotVersion = new NamespacedKey(plugin, "lore_snapshot_version");
        this.generatedLoreVersion = new NamespacedKey(plugin, "generated_lore_version");
        this.skinDurabilityEnabled = new NamespacedKey(plugin, "skin_durability_enabled");
        this.skinDurabilityMax = new NamespacedKey(plugin, "skin_durability_max");
        this.skinDurabilityDamage = new NamespacedKey(plugin, "skin_durability_damage");
    }

    public NamespacedKey dataVersion() {
        return dataVersion;
    }

    public NamespacedKey skinned() {
        return skinned;
    }

    public NamespacedKey visualSkin() {
        return visualSkin;
    }

    public NamespacedKey cleanMaterial() {
        return cleanMaterial;
    }

    public NamespacedKey generatedSkinLore() {
        return generatedSkinLore;
    }

    public NamespacedKey inventoryModelMode() {
        return inventoryModelMode;
    }

    public NamespacedKey originalLorePresent() {
        return originalLorePresent;
    }

    public NamespacedKey originalLoreJson() {
        return originalLoreJson;
    }

    public NamespacedKey loreSnapshotVersion() {
        return loreSnapshotVersion;
    }

    public NamespacedKey generatedLoreVersion() {
        return generatedLoreVersion;
    }

    public NamespacedKey skinDurabilityEnabled() {
        return skinDurabilityEnabled;
    }

    public NamespacedKey skinDurabilityMax() {
        return skinDurabilityMax;
    }

    public NamespacedKey skinDurabilityDamage() {
        return skinDurabilityDamage;
    }
}
