// Stand-in for the Paper server: a player's inventory: storage slots 0-35 (0-8 the hotbar), armor
// slots 36-39 (boots to helmet) and the off hand at 40.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;

public class PlayerInventory extends Inventory {
    private static final int BOOTS = 36;
    private static final int OFF_HAND = 40;

    private final HumanEntity holder;
    private int heldItemSlot;

    public PlayerInventory(HumanEntity holder) {
        super(InventoryType.PLAYER, 41);
        this.holder = holder;
    }

    public HumanEntity getHolder() {
        return holder;
    }

    @Override
    protected int addableSlots() {
        return BOOTS;
    }

    public ItemStack[] getStorageContents() {
        return range(0, BOOTS);
    }

    public void setStorageContents(ItemStack[] items) {
        setRange(0, items);
    }

    /**
     * Boots, leggings, chestplate, helmet.
     */
    public ItemStack[] getArmorContents() {
        return range(BOOTS, OFF_HAND);
    }

    public void setArmorContents(ItemStack[] items) {
        setRange(BOOTS, items);
    }

    public int getHeldItemSlot() {
        return heldItemSlot;
    }

    /**
     * Any number is accepted here. Bukkit throws unless the slot is a hotbar slot, 0 to 8.
     */
    public void setHeldItemSlot(int slot) {
        heldItemSlot = slot;
    }

    public ItemStack getItemInMainHand() {
        return orAir(getItem(heldItemSlot));
    }

    public void setItemInMainHand(ItemStack item) {
        setItem(heldItemSlot, item);
    }

    public ItemStack getItemInOffHand() {
        return orAir(getItem(OFF_HAND));
    }

    public void setItemInOffHand(ItemStack item) {
        setItem(OFF_HAND, item);
    }

    public ItemStack getBoots() {
        return getItem(BOOTS);
    }

    public void setBoots(ItemStack item) {
        setItem(BOOTS, item);
    }

    public ItemStack getLeggings() {
        return getItem(BOOTS + 1);
    }

    public void setLeggings(ItemStack item) {
        setItem(BOOTS + 1, item);
    }

    public ItemStack getChestplate() {
        return getItem(BOOTS + 2);
    }

    public void setChestplate(ItemStack item) {
        setItem(BOOTS + 2, item);
    }

    public ItemStack getHelmet() {
        return getItem(BOOTS + 3);
    }

    public void setHelmet(ItemStack item) {
        setItem(BOOTS + 3, item);
    }

    private static ItemStack orAir(ItemStack item) {
        return item == null ? ItemStack.of(Material.AIR) : item;
    }
}
