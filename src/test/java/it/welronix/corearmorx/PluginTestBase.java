package it.welronix.corearmorx;

import java.io.File;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.Damageable;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Loads the plug-in from its plugin.yml into a fresh stand-in server, as the example start does,
 * and lets a player who is not an operator join.
 */
public abstract class PluginTestBase {
    @TempDir
    protected Path root;
    protected Server server;
    protected CoreArmorXPlugin plugin;
    protected Player player;

    @BeforeEach
    void startServer() throws Exception {
        server = new Server(root.toFile());
        plugin = (CoreArmorXPlugin) server.getPluginManager().loadPlugin(getClass().getClassLoader());
        server.getPluginManager().enablePlugin(plugin);
        player = server.addPlayer(false);
    }

    protected List<String> warnings() {
        return server.getLog().stream().filter(line -> line.startsWith("[WARNING]") || line.startsWith("[SEVERE]")).toList();
    }

    protected FileConfiguration config() {
        return plugin.configService().config();
    }

    protected FileConfiguration skinConfig() {
        return plugin.configService().armorSkins();
    }

    /**
     * Writes the changed configurations to the data folder and runs /corearmorx reload as the
     * console.
     */
    protected void saveAndReload() throws Exception {
        config().save(new File(plugin.getDataFolder(), "config.yml"));
        skinConfig().save(new File(plugin.getDataFolder(), "armor-skins.yml"));
        server.dispatchCommand(server.getConsoleSender(), "/corearmorx reload");
    }

    protected static ItemStack item(Material material, int damage) {
        ItemStack item = ItemStack.of(material);
        Damageable meta = (Damageable) item.getItemMeta();
        meta.setDamage(damage);
        item.setItemMeta(meta);
        return item;
    }

    protected static int damage(ItemStack item) {
        return ((Damageable) item.getItemMeta()).getDamage();
    }

    /**
     * A crafting table with these items, one a slot, and the result the server shows for them.
     */
    protected InventoryView craftingTable(ItemStack... items) {
        InventoryView view = new InventoryView(player, new CraftingInventory());
        ItemStack[] matrix = Arrays.copyOf(items, 9);
        ((CraftingInventory) view.getTopInventory()).setMatrix(matrix);
        server.prepareCraft(view);
        return view;
    }

    protected static ItemStack result(InventoryView view) {
        return ((CraftingInventory) view.getTopInventory()).getResult();
    }

    protected static ItemStack[] ingredients(Material material, int count) {
        ItemStack[] items = new ItemStack[count];
        for (int i = 0; i < count; i++) {
            items[i] = ItemStack.of(material);
        }
        return items;
    }

    protected static ItemStack[] with(ItemStack base, ItemStack... rest) {
        ItemStack[] all = Arrays.copyOf(new ItemStack[] {base}, rest.length + 1);
        System.arraycopy(rest, 0, all, 1, rest.length);
        return all;
    }

    /**
     * A netherite piece crafted into the given skin, as a player crafts it.
     */
    protected ItemStack skinned(ItemStack netherite, Material ingredient, int cost) {
        InventoryView view = craftingTable(with(netherite, ingredients(ingredient, cost)));
        server.takeCraftResult(view, false);
        ItemStack crafted = player.getItemOnCursor();
        player.setItemOnCursor(null);
        return crafted;
    }
}
