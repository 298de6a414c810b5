// Stand-in for the Paper server: the meta of every item; damageable and repairable as on a server.
package org.bukkit.inventory.meta;

import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.Multimap;

import java.util.List;
import java.util.Objects;

import net.kyori.adventure.text.Component;

import org.bukkit.NamespacedKey;
import org.bukkit.Tag;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.damage.DamageType;
import org.bukkit.persistence.PersistentDataContainer;

public class SimpleItemMeta implements Damageable, Repairable {
    private PersistentDataContainer data = new PersistentDataContainer();
    private Component customName;
    private Component itemName;
    private List<Component> lore;
    private NamespacedKey itemModel;
    private Tag<DamageType> damageResistant;
    private Multimap<Attribute, AttributeModifier> modifiers;
    private int damage;
    private Integer maxDamage;
    private int repairCost;

    @Override
    public PersistentDataContainer getPersistentDataContainer() {
        return data;
    }

    @Override
    public boolean hasCustomName() {
        return customName != null;
    }

    @Override
    public Component customName() {
        return customName;
    }

    @Override
    public void customName(Component name) {
        customName = name;
    }

    @Override
    public boolean hasItemName() {
        return itemName != null;
    }

    @Override
    public Component itemName() {
        return itemName;
    }

    @Override
    public void itemName(Component name) {
        itemName = name;
    }

    @Override
    public List<Component> lore() {
        return lore;
    }

    @Override
    public void lore(List<? extends Component> lore) {
        this.lore = lore == null || lore.isEmpty() ? null : List.copyOf(lore);
    }

    @Override
    public boolean hasItemModel() {
        return itemModel != null;
    }

    @Override
    public NamespacedKey getItemModel() {
        return itemModel;
    }

    @Override
    public void setItemModel(NamespacedKey model) {
        itemModel = model;
    }

    @Override
    public boolean hasDamageResistant() {
        return damageResistant != null;
    }

    @Override
    public Tag<DamageType> getDamageResistant() {
        return damageResistant;
    }

    @Override
    public void setDamageResistant(Tag<DamageType> tag) {
        damageResistant = tag;
    }

    @Override
    public boolean hasAttributeModifiers() {
        return modifiers != null && !modifiers.isEmpty();
    }

    @Override
    public Multimap<Attribute, AttributeModifier> getAttributeModifiers() {
        // Paper gives null when no modifiers are set and otherwise an immutable copy; here a set
        // but empty multimap comes back empty rather than null, and the returned copy can be
        // changed.
        return modifiers == null ? null : LinkedHashMultimap.create(modifiers);
    }

    @Override
    public void setAttributeModifiers(Multimap<Attribute, AttributeModifier> modifiers) {
        this.modifiers = modifiers == null ? null : LinkedHashMultimap.create(modifiers);
    }

    @Override
    public boolean hasDamage() {
        return damage > 0;
    }

    @Override
    public int getDamage() {
        return damage;
    }

    @Override
    public void setDamage(int damage) {
        this.damage = Math.max(0, damage);
    }

    @Override
    public void resetDamage() {
        damage = 0;
    }

    @Override
    public boolean hasMaxDamage() {
        return maxDamage != null;
    }

    @Override
    public int getMaxDamage() {
        // Paper throws an IllegalStateException when no maximum damage is set; this stub returns 0
        // instead.
        return maxDamage == null ? 0 : maxDamage;
    }

    @Override
    public void setMaxDamage(Integer maxDamage) {
        this.maxDamage = maxDamage;
    }

    @Override
    public boolean hasRepairCost() {
        return repairCost > 0;
    }

    @Override
    public int getRepairCost() {
        return repairCost;
    }

    @Override
    public void setRepairCost(int cost) {
        repairCost = cost;
    }

    /**
     * Copies everything this class holds onto another meta, as a server does when an item changes
     * type.
     */
    public void copyTo(SimpleItemMeta target) {
        target.data = data.copy();
        target.customName = customName;
        target.itemName = itemName;
        target.lore = lore;
        target.itemModel = itemModel;
        target.damageResistant = damageResistant;
        target.setAttributeModifiers(modifiers);
        target.damage = damage;
        target.maxDamage = maxDamage;
        target.repairCost = repairCost;
    }

    @Override
    public SimpleItemMeta clone() {
        try {
            SimpleItemMeta copy = (SimpleItemMeta) super.clone();
            copyTo(copy);
            return copy;
        } catch (CloneNotSupportedException exception) {
            throw new AssertionError(exception);
        }
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof SimpleItemMeta that && getClass() == that.getClass()
                && data.equals(that.data) && Objects.equals(customName, that.customName)
                && Objects.equals(itemName, that.itemName) && Objects.equals(lore, that.lore)
                && Objects.equals(itemModel, that.itemModel) && Objects.equals(damageResistant, that.damageResistant)
                && Objects.equals(modifiers, that.modifiers) && damage == that.damage
                && Objects.equals(maxDamage, that.maxDamage) && repairCost == that.repairCost;
    }

    @Override
    public int hashCode() {
        return Objects.hash(data, customName, itemName, lore, itemModel, damage, maxDamage, repairCost);
    }
}
