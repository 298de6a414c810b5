/*
 * Bootstraps the plugin. On enable it builds the config and message services, loads and validates
 * definitions, creates the item services, recipe registry and event listeners once, registers the
 * /corearmorx command, and logs a Minecraft version check. reloadCoreFiles re-reads config,
 * messages and definitions, and rebuilds recipes once the registry exists; it needs configService
 * and messageService to be constructed first. The plugin instance then acts as a shared lookup:
 * the command and other classes reach the catalog and the item services through the accessor
 * methods. onDisable removes the registered recipes if the registry was ever created.
 */
package it.welronix.corearmorx;

import it.welronix.corearmorx.command.CoreArmorCommand;
import it.welronix.corearmorx.compatibility.CustomItemCompatibilityService;
import it.welronix.corearmorx.compatibility.ItemsAdderCompatibilityHook;
import it.welronix.corearmorx.compatibility.NexoCompatibilityHook;
import it.welronix.corearmorx.compatibility.OraxenCompatibilityHook;
import it.welronix.corearmorx.config.ConfigService;
import it.welronix.corearmorx.config.ConfigValidationService;
import it.welronix.corearmorx.config.DefinitionLoader;
import it.welronix.corearmorx.config.MessageService;
import it.welronix.corearmorx.domain.DefinitionCatalog;
import it.welronix.corearmorx.item.ArmorItemAnalyzer;
import it.welronix.corearmorx.item.ArmorProfileService;
import it.welronix.corearmorx.item.CoreArmorKeys;
import it.welronix.corearmorx.item.CosmeticDurabilityService;
import it.welronix.corearmorx.item.DisplayService;
import it.welronix.corearmorx.item.ItemDataPreserver;
import it.welronix.corearmorx.item.LeatherColorService;
import it.welronix.corearmorx.item.OriginalLoreService;
import it.welronix.corearmorx.item.SkinFireResistanceService;
import it.welronix.corearmorx.listener.ArmorUsageListener;
import it.welronix.corearmorx.listener.CosmeticDurabilityListener;
import it.welronix.corearmorx.listener.SkinEntityListener;
import it.welronix.corearmorx.listener.SkinInventoryListener;
import it.welronix.corearmorx.listener.SmithingProtectionListener;
import it.welronix.corearmorx.progression.PermissionProgressionService;
import it.welronix.corearmorx.recipe.ArmorCraftListener;
import it.welronix.corearmorx.recipe.ArmorRecipeRegistry;
import it.welronix.corearmorx.recipe.CostResolver;
import it.welronix.corearmorx.recipe.CraftingCooldownMessageService;
import it.welronix.corearmorx.recipe.ShapelessArmorRecipeMatcher;
import it.welronix.corearmorx.skin.ArmorSkinRemovalService;
import it.welronix.corearmorx.skin.ArmorSkinService;
import it.welronix.corearmorx.upgrade.ArmorUpgradeService;

import java.util.Locale;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.java.JavaPlugin;

public final class CoreArmorXPlugin extends JavaPlugin {
    private ConfigService configService;
    private MessageService messageService;
    /**
     * Starts as an empty catalog so definitions() never returns null before the first load. Each
     * reload assigns a new catalog, so a caller that kept the old reference keeps reading the old
     * definitions.
     */
    private DefinitionCatalog definitionCatalog = DefinitionCatalog.empty();
    /**
     * Stays null until initializeServices runs, which happens after the first reloadCoreFiles. The
     * null checks in onDisable and reloadCoreFiles depend on this.
     */
    private ArmorRecipeRegistry recipeRegistry;
    private CoreArmorKeys coreArmorKeys;
    private ArmorItemAnalyzer armorItemAnalyzer;
    private ArmorProfileService armorProfileService;
    private DisplayService displayService;
    private LeatherColorService leatherColorService;
    private CosmeticDurabilityService cosmeticDurabilityService;
    private SkinFireResistanceService skinFireResistanceService;

    @Override
    public void onEnable() {
        // The order matters. reloadCoreFiles calls reload on both of these services, so they must
        // exist first. initializeServices comes after the first load because it reads
        // configService.isDebug() and builds the recipe registry from loaded state.
        configService = new ConfigService(this);
        messageService = new MessageService(this);
        reloadCoreFiles();
        initializeServices();
        registerCommands();
        logStartup();
    }

    @Override
    public void onDisable() {
        // Guards the case where enabling failed or stopped before the registry was built, so
        // shutdown does not throw.
        if (recipeRegistry != null) {
            recipeRegistry.removeCoreRecipes();
        }
        getLogger().info("CoreArmorX shutdown complete.");
    }

    public void reloadCoreFiles() {
        configService.reload();
        messageService.reload();

        // A new loader and validator are created on each call. Validation runs against the freshly
        // loaded catalog, and its result is not checked here, so loading continues whatever it
        // reports.
        DefinitionLoader definitionLoader = new DefinitionLoader(this);
        definitionCatalog = definitionLoader.load(configService);

        ConfigValidationService validationService = new ConfigValidationService(this);
        validationService.validate(configService, definitionCatalog);

        if (configService.isDebug()) {
            getLogger().info("Debug mode is enabled.");
        }

        // On the first call from onEnable the registry is still null, so recipes are first
        // registered by initializeServices. Later calls, such as the reload subcommand, rebuild
        // recipes from the newly loaded files.
        if (recipeRegistry != null) {
            recipeRegistry.reloadRecipes();
        }
    }

    public ConfigService configService() {
        return configService;
    }

    public MessageService messages() {
        return messageService;
    }

    public DefinitionCatalog definitions() {
        return definitionCatalog;
    }

    public CoreArmorKeys coreArmorKeys() {
        return coreArmorKeys;
    }

    public ArmorItemAnalyzer armorItemAnalyzer() {
        return armorItemAnalyzer;
    }

    public ArmorProfileService armorProfileService() {
        return armorProfileService;
    }

    public DisplayService displayService() {
        return displayService;
    }

    public LeatherColorService leatherColorService() {
        return leatherColorService;
    }

    public CosmeticDurabilityService cosmeticDurabilityService() {
        return cosmeticDurabilityService;
    }

    public SkinFireResistanceService skinFireResistanceService() {
        return skinFireResistanceService;
    }

    private void registerCommands() {
        PluginCommand command = getCommand("corearmorx");
        // getCommand returns null when the command is not declared in plugin.yml. The plugin then
        // logs the problem and keeps running without the command.
        if (command == null) {
            getLogger().severe("Command /corearmorx is missing from plugin.yml.");
            return;
        }

        CoreArmorCommand executor = new CoreArmorCommand(this);
        command.setExecutor(executor);
        command.setTabCompleter(executor);
    }

    /**
     * Everything here is built once per enable; reloadCoreFiles does not recreate it. Keys and the
     * analyzer come first because most services take them. Single instances of CostResolver,
     * ItemDataPreserver and the display, profile and cosmetic services are shared by the recipe
     * code and the listeners.
     */
    private void initializeServices() {
        CoreArmorKeys keys = new CoreArmorKeys(this);
        ArmorItemAnalyzer analyzer = new ArmorItemAnalyzer(keys);
        CostResolver costResolver = new CostResolver();
        ShapelessArmorRecipeMatcher matcher = new ShapelessArmorRecipeMatcher(this, analyzer, costResolver);
        ItemDataPreserver itemDataPreserver = new ItemDataPreserver();
        LeatherColorService colorService = new LeatherColorService(this);
        ArmorProfileService profileService = new ArmorProfileService(this);
        SkinFireResistanceService fireResistanceService = new SkinFireResistanceService(this, analyzer, profileService);
        OriginalLoreService originalLoreService = new OriginalLoreService(this, keys);
        CosmeticDurabilityService cosmeticService = new CosmeticDurabilityService(this, keys);
        DisplayService displayService = new DisplayService(this, keys, colorService, originalLoreService, cosmeticService);
        // The fields are assigned only after every dependency is constructed, so the accessors
        // never expose a partly wired set.
        coreArmorKeys = keys;
        armorItemAnalyzer = analyzer;
        armorProfileService = profileService;
        this.displayService = displayService;
        leatherColorService = colorService;
        cosmeticDurabilityService = cosmeticService;
        skinFireResistanceService = fireResistanceService;

        ArmorUpgradeService upgradeService = new ArmorUpgradeService(this, itemDataPreserver);
        ArmorSkinService skinService = new ArmorSkinService(
                this,
                itemDataPreserver,
                keys,
                profileService,
                displayService,
                cosmeticService
        );
        ArmorSkinRemovalService skinRemovalService = new ArmorSkinRemovalService(
                this,
                itemDataPreserver,
                keys,
                profileService,
                displayService
        );
        CraftingCooldownMessageService cooldownMessageService = new CraftingCooldownMessageService(this);
        PermissionProgressionService progressionService = new PermissionProgressionService(this, analyzer);
        CustomItemCompatibilityService customItemCompatibilityService = new CustomItemCompatibilityService(this);

        // The compatibility hooks are only probed for this debug log, and the hook objects are
        // discarded afterwards.
        if (configService.isDebug()) {
            getLogger().info("ItemsAdder hook available: " + new ItemsAdderCompatibilityHook().isAvailable(Bukkit.getPluginManager()));
            getLogger().info("Nexo hook available: " + new NexoCompatibilityHook().isAvailable(Bukkit.getPluginManager()));
            getLogger().info("Oraxen hook available: " + new OraxenCompatibilityHook().isAvailable(Bukkit.getPluginManager()));
        }

        // Shares the same matcher and CostResolver as the craft listener. reloadRecipes is called
        // here because the earlier reloadCoreFiles call skipped it while the registry was null.
        recipeRegistry = new ArmorRecipeRegistry(this, matcher, costResolver);
        recipeRegistry.reloadRecipes();

        // Each listener is registered against this plugin and receives the shared service
        // instances built above, so state held in those services is common to all of them.
        Bukkit.getPluginManager().registerEvents(new ArmorCraftListener(
                this,
                matcher,
                upgradeService,
                skinService,
                skinRemovalService,
                cooldownMessageService,
                progressionService,
                customItemCompatibilityService
        ), this);
        Bukkit.getPluginManager().registerEvents(new SkinEntityListener(this, analyzer, skinRemovalService), this);
        Bukkit.getPluginManager().registerEvents(new SkinInventoryListener(fireResistanceService), this);
        Bukkit.getPluginManager().registerEvents(new ArmorUsageListener(analyzer, progressionService, cooldownMessageService), this);
        Bukkit.getPluginManager().registerEvents(new SmithingProtectionListener(analyzer), this);
        Bukkit.getPluginManager().registerEvents(new CosmeticDurabilityListener(this, analyzer, cosmeticService, skinRemovalService, displayService), this);
    }

    private void logStartup() {
        getLogger().info("CoreArmorX " + getPluginMeta().getVersion() + " enabled.");

        String minecraftVersion = Bukkit.getMinecraftVersion();
        // This only warns; an unsupported version does not stop the plugin from enabling.
        if (!isSupportedMinecraftVersion(minecraftVersion)) {
            getLogger().log(Level.WARNING, "This server reports Minecraft {0}. CoreArmorX targets Paper/Minecraft 1.21.11+.", minecraftVersion);
        }
    }

    /**
     * Lowercases the version, splits it on dots and hyphens, and needs at least major and minor; a
     * missing patch counts as 0. Examples: "1.21.11" passes; "1.21.4" fails because 4 < 11; "1.21"
     * fails with patch 0; "1.22" and "2.0" pass; "1.21.11-pre1" passes because only the first
     * three parts are read; "1.21-rc1" fails because "rc1" throws NumberFormatException.
     */
    private boolean isSupportedMinecraftVersion(String minecraftVersion) {
        String[] parts = minecraftVersion.toLowerCase(Locale.ROOT).split("[.-]");
        if (parts.length < 2) {
            return false;
        }

        try {
            int major = Integer.parseInt(parts[0]);
            int minor = Integer.parseInt(parts[1]);
            int patch = parts.length >= 3 ? Integer.parseInt(parts[2]) : 0;
            if (major > 1) {
                return true;
            }
            if (major < 1 || minor < 21) {
                return false;
            }
            return minor > 21 || patch >= 11;
        } catch (NumberFormatException exception) {
            return false;
        }
    }
}
