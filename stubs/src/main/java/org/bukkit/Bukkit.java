// Stand-in for the Paper server: static access to the running server.
package org.bukkit;

import java.util.Collection;
import java.util.Iterator;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemFactory;
import org.bukkit.inventory.Recipe;
import org.bukkit.plugin.PluginManager;

/**
 * Forwards static calls to the Server last set by setServer; resendRecipes is ignored, while Paper
 * uses it to resend recipes to players.
 */
public final class Bukkit {
    private static final ItemFactory ITEM_FACTORY = new ItemFactory();
    private static Server server;

    private Bukkit() {
    }

    public static void setServer(Server server) {
        Bukkit.server = server;
    }

    public static Server getServer() {
        return server;
    }

    public static PluginManager getPluginManager() {
        return server.getPluginManager();
    }

    public static String getMinecraftVersion() {
        return server.getMinecraftVersion();
    }

    public static ItemFactory getItemFactory() {
        return ITEM_FACTORY;
    }

    public static Collection<Player> getOnlinePlayers() {
        return server.getOnlinePlayers();
    }

    public static boolean addRecipe(Recipe recipe, boolean resendRecipes) {
        return server.addRecipe(recipe);
    }

    public static boolean removeRecipe(NamespacedKey key, boolean resendRecipes) {
        return server.removeRecipe(key);
    }

    public static Recipe getRecipe(NamespacedKey key) {
        return server.getRecipe(key);
    }

    public static Iterator<Recipe> recipeIterator() {
        return server.recipeIterator();
    }
}
