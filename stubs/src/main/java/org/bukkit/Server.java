// Stand-in for the Paper server: one world, online players, the console, plug-ins, one recipe
// registry with vanilla's armor recipes, and a scheduler advanced tick by tick. The methods below
// "The server's part" do what a server does when a player acts: crafting and smithing grids,
// item wear and Mending, right-click equipping, and damage to entities.
package org.bukkit;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.SimpleFormatter;

import net.kyori.adventure.text.Component;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.event.inventory.PrepareSmithingEvent;
import org.bukkit.event.inventory.SmithItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemDamageEvent;
import org.bukkit.event.player.PlayerItemMendEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.ShapelessRecipe;
import org.bukkit.inventory.SmithingInventory;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.LeatherArmorMeta;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public final class Server {
    private static final List<String> PIECES = List.of("HELMET", "CHESTPLATE", "LEGGINGS", "BOOTS");
    private static final int[] PIECE_COSTS = {5, 8, 7, 4};
    private static final Map<Material, Color> DYES = Map.of(Material.RED_DYE, Color.fromRGB(0xB02E26), Material.BLUE_DYE, Color.fromRGB(0x3C44AA));

    private final File pluginsFolder;
    private final PluginManager pluginManager = new PluginManager(this);
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final Map<NamespacedKey, Recipe> recipes = new LinkedHashMap<>();
    private final List<Player> players = new ArrayList<>();
    private final World world = new World();
    private final ConsoleCommandSender console = new ConsoleCommandSender();
    private final List<String> log = new ArrayList<>();

    /**
     * Plug-ins keep their data under root/plugins. The new server becomes the one Bukkit answers
     * for.
     */
    public Server(File root) {
        this.pluginsFolder = new File(root, "plugins");
        Bukkit.setServer(this);
        Map<String, Material> armorMaterials = Map.of("LEATHER", Material.LEATHER, "COPPER", Material.COPPER_INGOT,
                "IRON", Material.IRON_INGOT, "GOLDEN", Material.GOLD_INGOT, "DIAMOND", Material.DIAMOND);
        armorMaterials.forEach((prefix, ingredient) -> {
            for (int i = 0; i < PIECES.size(); i++) {
                addVanillaRecipe(Material.valueOf(prefix + "_" + PIECES.get(i)), ingredient, PIECE_COSTS[i]);
            }
        });
        addVanillaRecipe(Material.TURTLE_HELMET, Material.TURTLE_SCUTE, 5);
    }

    private void addVanillaRecipe(Material result, Material ingredient, int count) {
        ShapelessRecipe recipe = new ShapelessRecipe(result.getKey(), ItemStack.of(result));
        for (int i = 0; i < count; i++) {
            recipe.addIngredient(ingredient);
        }
        addRecipe(recipe);
    }

    public String getMinecraftVersion() {
        return "1.21.11";
    }

    public File getPluginsFolder() {
        return pluginsFolder;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public World getWorld() {
        return world;
    }

    public Collection<Player> getOnlinePlayers() {
        return List.copyOf(players);
    }

    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    /**
     * Every line the plug-ins logged, as "[LEVEL] [Plugin] message".
     */
    public List<String> getLog() {
        return log;
    }

    public Handler logHandler(String pluginName) {
        SimpleFormatter formatter = new SimpleFormatter();
        return new Handler() {
            @Override
            public void publish(LogRecord record) {
                String thrown = record.getThrown() == null ? "" : " " + record.getThrown();
                log.add("[" + record.getLevel() + "] [" + pluginName + "] " + formatter.formatMessage(record) + thrown);
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
    }

    /**
     * The default plugin.yml gives the permission (true, false, op, not op); an undeclared
     * permission belongs to operators.
     */
    public boolean permissionDefault(String permission, boolean op) {
        for (JavaPlugin plugin : pluginManager.getPlugins()) {
            String value = plugin.getPluginMeta().getPermissionDefault(permission);
            if (value != null) {
                return switch (value.toLowerCase(Locale.ROOT)) {
                    case "true" -> true;
                    case "false" -> false;
                    case "not op", "!op", "notop" -> !op;
                    default -> op;
                };
            }
        }
        return op;
    }

    public boolean addRecipe(Recipe recipe) {
        NamespacedKey key = ((Keyed) recipe).getKey();
        if (recipes.containsKey(key)) {
            return false;
        }
        recipes.put(key, recipe);
        return true;
    }

    public boolean removeRecipe(NamespacedKey key) {
        return recipes.remove(key) != null;
    }

    public Recipe getRecipe(NamespacedKey key) {
        return recipes.get(key);
    }

    public Iterator<Recipe> recipeIterator() {
        return recipes.values().iterator();
    }

    /**
     * A player joins: they stand in the world, and PlayerJoinEvent is called.
     */
    public Player addPlayer(boolean op) {
        Player player = new Player(op, new Location(world, 0, 64, 0));
        players.add(player);
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    /**
     * Runs "/label args..." for the sender through the enabled plug-in that declares the label.
     */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] parts = commandLine.trim().replaceFirst("^/", "").split("\\s+");
        PluginCommand command = findCommand(parts[0]);
        if (command == null) {
            sender.sendMessage(Component.text("Unknown command. Type \"/help\" for help."));
            return false;
        }
        return command.execute(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
    }

    /**
     * The suggestions for the last word of a partly typed command line.
     */
    public List<String> tabComplete(CommandSender sender, String commandLine) {
        String[] parts = commandLine.replaceFirst("^/", "").split(" ", -1);
        PluginCommand command = findCommand(parts[0]);
        return command == null ? List.of() : command.tabComplete(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
    }

    private PluginCommand findCommand(String label) {
        return pluginManager.getPlugins().stream()
                .filter(JavaPlugin::isEnabled)
                .map(plugin -> plugin.getCommand(label.toLowerCase(Locale.ROOT)))
                .filter(command -> command != null)
                .findFirst().orElse(null);
    }

    /**
     * One server tick: the world clock moves on and the tasks scheduled for it run.
     */
    public void tick() {
        world.setFullTime(world.getFullTime() + 1);
        scheduler.tick();
    }

    // The server's part when a player acts.

    /**
     * The grid of a crafting table changed: the first registered shapeless recipe with the same
     * materials (one item a slot, any order) gives the result, else vanilla's armor dyeing; then
     * PrepareItemCraftEvent is called.
     */
    public void prepareCraft(InventoryView view) {
        CraftingInventory inventory = (CraftingInventory) view.getTopInventory();
        List<ItemStack> items = gridItems(inventory);
        Recipe recipe = matchRecipe(items);
        inventory.setResult(recipe != null ? recipe.getResult() : dyeResult(items));
        pluginManager.callEvent(new PrepareItemCraftEvent(inventory, recipe, view));
    }

    /**
     * The player takes the result: CraftItemEvent is called, and unless it is cancelled the result
     * goes to the cursor (or, on a shift click, into the inventory, dropping what does not fit)
     * and one item of every slot is used. The grid is prepared again afterwards.
     */
    public void takeCraftResult(InventoryView view, boolean shiftClick) {
        CraftingInventory inventory = (CraftingInventory) view.getTopInventory();
        ItemStack result = inventory.getResult();
        if (result == null) {
            return;
        }
        CraftItemEvent event = pluginManager.callEvent(new CraftItemEvent(matchRecipe(gridItems(inventory)), view,
                shiftClick ? ClickType.SHIFT_LEFT : ClickType.LEFT,
                shiftClick ? InventoryAction.MOVE_TO_OTHER_INVENTORY : InventoryAction.PICKUP_ALL));
        if (!event.isCancelled() && give(view.getPlayer(), result.clone(), shiftClick)) {
            useOneOfEach(inventory, 1, 10);
        }
        prepareCraft(view);
    }

    private static List<ItemStack> gridItems(CraftingInventory inventory) {
        return Arrays.stream(inventory.getMatrix()).filter(item -> item != null && !item.getType().isAir()).toList();
    }

    private Recipe matchRecipe(List<ItemStack> items) {
        List<Material> grid = items.stream().map(ItemStack::getType).sorted().toList();
        return recipes.values().stream()
                .filter(recipe -> recipe instanceof ShapelessRecipe shapeless
                        && shapeless.getIngredientList().stream().sorted().toList().equals(grid))
                .findFirst().orElse(null);
    }

    /**
     * One leather armor piece and dyes: the piece in the average of its colour and the dyes'.
     */
    private static ItemStack dyeResult(List<ItemStack> items) {
        List<ItemStack> pieces = items.stream().filter(item -> !DYES.containsKey(item.getType())).toList();
        if (pieces.size() != 1 || pieces.size() == items.size()
                || !(pieces.get(0).getItemMeta() instanceof LeatherArmorMeta meta)) {
            return null;
        }
        List<Color> colors = new ArrayList<>(items.stream().map(item -> DYES.get(item.getType())).filter(color -> color != null).toList());
        if (meta.isDyed()) {
            colors.add(meta.getColor());
        }
        meta.setColor(Color.fromRGB(
                (int) colors.stream().mapToInt(Color::getRed).average().orElse(0),
                (int) colors.stream().mapToInt(Color::getGreen).average().orElse(0),
                (int) colors.stream().mapToInt(Color::getBlue).average().orElse(0)));
        ItemStack result = pieces.get(0).clone();
        result.setAmount(1);
        result.setItemMeta(meta);
        return result;
    }

    private boolean give(HumanEntity player, ItemStack item, boolean intoInventory) {
        if (intoInventory) {
            player.getInventory().addItem(item).values().forEach(left -> player.getWorld().dropItemNaturally(player.getLocation(), left));
            return true;
        }
        ItemStack cursor = player.getItemOnCursor();
        if (cursor.getType().isAir()) {
            player.setItemOnCursor(item);
            return true;
        }
        if (cursor.isSimilar(item) && cursor.getAmount() + item.getAmount() <= cursor.getMaxStackSize()) {
            cursor.setAmount(cursor.getAmount() + item.getAmount());
            return true;
        }
        return false;
    }

    /**
     * The inputs of a smithing table changed: a netherite upgrade template, a diamond piece and a
     * netherite ingot give the netherite piece with the diamond piece's meta; an armor trim
     * template gives the piece itself. Then PrepareSmithingEvent is called.
     */
    public void prepareSmithing(InventoryView view) {
        SmithingInventory inventory = (SmithingInventory) view.getTopInventory();
        ItemStack template = inventory.getInputTemplate();
        ItemStack equipment = inventory.getInputEquipment();
        ItemStack mineral = inventory.getInputMineral();
        ItemStack result = null;
        if (template != null && equipment != null && mineral != null) {
            if (template.getType() == Material.NETHERITE_UPGRADE_SMITHING_TEMPLATE && mineral.getType() == Material.NETHERITE_INGOT
                    && equipment.getType().name().startsWith("DIAMOND_")) {
                result = ItemStack.of(Material.valueOf(equipment.getType().name().replace("DIAMOND_", "NETHERITE_")));
                result.setItemMeta(equipment.getItemMeta());
            } else if (template.getType().name().endsWith("_ARMOR_TRIM_SMITHING_TEMPLATE") && pieceSlot(equipment.getType()) != null) {
                result = equipment.clone();
            }
        }
        inventory.setResult(result);
        pluginManager.callEvent(new PrepareSmithingEvent(view));
    }

    /**
     * The player takes the smithing result: SmithItemEvent is called, and unless it is cancelled
     * the result goes to the cursor and one of each input is used. Answers whether it was taken.
     */
    public boolean takeSmithingResult(InventoryView view) {
        SmithingInventory inventory = (SmithingInventory) view.getTopInventory();
        ItemStack result = inventory.getResult();
        if (result == null || pluginManager.callEvent(new SmithItemEvent(view, ClickType.LEFT, InventoryAction.PICKUP_ALL)).isCancelled()
                || !give(view.getPlayer(), result.clone(), false)) {
            return false;
        }
        useOneOfEach(inventory, 0, 3);
        prepareSmithing(view);
        return true;
    }

    /**
     * A craft or smith uses one item of every input slot from first to last (exclusive).
     */
    private static void useOneOfEach(Inventory inventory, int first, int last) {
        for (int slot = first; slot < last; slot++) {
            ItemStack input = inventory.getItem(slot);
            if (input != null) {
                input.setAmount(input.getAmount() - 1);
                inventory.setItem(slot, input.getAmount() <= 0 ? null : input);
            }
        }
    }

    /**
     * Wear on an item the player uses or wears: PlayerItemDamageEvent is called, and unless it is
     * cancelled the item takes the damage and breaks at its maximum.
     */
    public void damageItem(Player player, ItemStack item, int damage) {
        PlayerItemDamageEvent event = pluginManager.callEvent(new PlayerItemDamageEvent(player, item, damage));
        if (event.isCancelled() || !(item.getItemMeta() instanceof Damageable meta)) {
            return;
        }
        meta.setDamage(meta.getDamage() + event.getDamage());
        int max = meta.hasMaxDamage() ? meta.getMaxDamage() : item.getType().getMaxDurability();
        if (max > 0 && meta.getDamage() >= max) {
            PlayerInventory inventory = player.getInventory();
            for (int slot = 0; slot < inventory.getSize(); slot++) {
                if (inventory.getItem(slot) == item) {
                    inventory.setItem(slot, null);
                }
            }
            item.setAmount(0);
            return;
        }
        item.setItemMeta(meta);
    }

    /**
     * Mending repairs an item with experience: PlayerItemMendEvent is called, and unless it is
     * cancelled the item is repaired by the event's amount.
     */
    public void mendItem(Player player, ItemStack item, int repairAmount) {
        PlayerItemMendEvent event = pluginManager.callEvent(new PlayerItemMendEvent(player, item, repairAmount));
        if (!event.isCancelled() && item.getItemMeta() instanceof Damageable meta) {
            meta.setDamage(meta.getDamage() - event.getRepairAmount());
            item.setItemMeta(meta);
        }
    }

    /**
     * A right click with the main hand, or with the off hand when the main hand is empty:
     * PlayerInteractEvent is called, and unless it is cancelled an armor piece goes into its empty
     * armor slot.
     */
    public void rightClick(Player player) {
        boolean offHand = player.getInventory().getItemInMainHand().getType().isAir()
                && !player.getInventory().getItemInOffHand().getType().isAir();
        ItemStack item = offHand ? player.getInventory().getItemInOffHand() : player.getInventory().getItemInMainHand();
        PlayerInteractEvent event = pluginManager.callEvent(new PlayerInteractEvent(player, item.getType().isAir() ? null : item, offHand ? EquipmentSlot.OFF_HAND : EquipmentSlot.HAND));
        Integer slot = pieceSlot(item.getType());
        if (!event.isCancelled() && slot != null && player.getInventory().getItem(slot) == null) {
            player.getInventory().setItem(slot, item);
            if (offHand) {
                player.getInventory().setItemInOffHand(null);
            } else {
                player.getInventory().setItemInMainHand(null);
            }
        }
    }

    private static Integer pieceSlot(Material material) {
        for (int i = 0; i < PIECES.size(); i++) {
            if (material.name().endsWith("_" + PIECES.get(i))) {
                return 39 - i;
            }
        }
        return null;
    }

    /**
     * Damage to an entity: EntityDamageEvent is called, and unless it is cancelled a dropped item
     * is destroyed. Answers whether the damage went through.
     */
    public boolean damageEntity(Entity entity, EntityDamageEvent.DamageCause cause, double damage) {
        if (pluginManager.callEvent(new EntityDamageEvent(entity, cause, damage)).isCancelled()) {
            return false;
        }
        if (entity instanceof Item) {
            world.getEntities().remove(entity);
        }
        return true;
    }
}
