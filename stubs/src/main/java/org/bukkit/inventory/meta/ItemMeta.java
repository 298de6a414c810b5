// Stand-in for the Paper server: the data an item stack carries besides its type and amount.
package org.bukkit.inventory.meta;

import com.google.common.collect.Multimap;

import java.util.List;

import net.kyori.adventure.text.Component;

import org.bukkit.NamespacedKey;
import org.bukkit.Tag;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.damage.DamageType;
import org.bukkit.persistence.PersistentDataContainer;

/**
 * Declares only part of Paper's ItemMeta, which also extends ConfigurationSerializable and
 * PersistentDataHolder and has many more methods.
 */
public interface ItemMeta extends Cloneable {
    PersistentDataContainer getPersistentDataContainer();

    boolean hasCustomName();

    Component customName();

    void customName(Component name);

    boolean hasItemName();

    Component itemName();

    void itemName(Component name);

    List<Component> lore();

    void lore(List<? extends Component> lore);

    boolean hasItemModel();

    NamespacedKey getItemModel();

    void setItemModel(NamespacedKey model);

    boolean hasDamageResistant();

    Tag<DamageType> getDamageResistant();

    void setDamageResistant(Tag<DamageType> tag);

    boolean hasAttributeModifiers();

    Multimap<Attribute, AttributeModifier> getAttributeModifiers();

    void setAttributeModifiers(Multimap<Attribute, AttributeModifier> modifiers);

    ItemMeta clone();
}
