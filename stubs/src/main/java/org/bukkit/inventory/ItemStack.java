// Stand-in for the Paper server: a stack of one material with its meta. getItemMeta gives a copy,
// and only setItemMeta changes the stack.
package org.bukkit.inventory;

import java.util.Objects;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public final class ItemStack implements Cloneable {
    private final Material type;
    private int amount;
    private ItemMeta meta;

    private ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
        this.meta = Bukkit.getItemFactory().getItemMeta(type);
    }

    public static ItemStack of(Material type) {
        return of(type, 1);
    }

    public static ItemStack of(Material type, int amount) {
        return new ItemStack(type, amount);
    }

    public Material getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getMaxStackSize() {
        return type.getMaxStackSize();
    }

    public ItemMeta getItemMeta() {
        return meta == null ? null : meta.clone();
    }

    /**
     * Always returns true and converts the meta to the material's form. Bukkit returns false when
     * the meta does not apply to the material.
     */
    public boolean setItemMeta(ItemMeta meta) {
        this.meta = meta == null ? Bukkit.getItemFactory().getItemMeta(type) : Bukkit.getItemFactory().asMetaFor(meta, type);
        return true;
    }

    /**
     * Same material and meta, whatever the amount.
     */
    public boolean isSimilar(ItemStack other) {
        return other != null && type == other.type && Objects.equals(meta, other.meta);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ItemStack that && amount == that.amount && isSimilar(that);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, amount, meta);
    }

    @Override
    public ItemStack clone() {
        ItemStack copy = new ItemStack(type, amount);
        copy.meta = meta == null ? null : meta.clone();
        return copy;
    }
}
