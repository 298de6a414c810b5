// Stand-in for the Paper server: loads, enables and disables plug-ins, and hands events to the
// @EventHandler methods of their listeners.
package org.bukkit.plugin;

import io.papermc.paper.plugin.configuration.PluginMeta;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public final class PluginManager {
    private record Handler(Plugin plugin, Listener listener, Method method, EventHandler settings) {
    }

    private final Server server;
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final Map<Class<?>, List<Handler>> handlers = new HashMap<>();

    public PluginManager(Server server) {
        this.server = server;
    }

    /**
     * Reads plugin.yml through the class loader, creates the main class, and gives it its data
     * folder plugins/&lt;name&gt;/ and a logger that writes to the server log.
     */
    public JavaPlugin loadPlugin(ClassLoader loader) throws Exception {
        PluginMeta meta = PluginMeta.load(loader);
        JavaPlugin plugin = Class.forName(meta.getMainClass(), true, loader)
                .asSubclass(JavaPlugin.class).getDeclaredConstructor().newInstance();
        Logger logger = Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
        logger.addHandler(server.logHandler(meta.getName()));
        plugin.init(server, meta, new File(server.getPluginsFolder(), meta.getName()), logger);
        plugins.add(plugin);
        return plugin;
    }

    public List<JavaPlugin> getPlugins() {
        return plugins;
    }

    public void enablePlugin(JavaPlugin plugin) {
        plugin.setEnabled(true);
    }

    /**
     * Disabling also drops the plug-in's listeners.
     */
    public void disablePlugin(JavaPlugin plugin) {
        plugin.setEnabled(false);
        handlers.values().forEach(list -> list.removeIf(handler -> handler.plugin() == plugin));
    }

    public boolean isPluginEnabled(String name) {
        return plugins.stream().anyMatch(plugin -> plugin.getName().equals(name) && plugin.isEnabled());
    }

    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getDeclaredMethods()) {
            EventHandler settings = method.getAnnotation(EventHandler.class);
            if (settings == null || method.getParameterCount() != 1 || !Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                continue;
            }
            method.setAccessible(true);
            List<Handler> list = handlers.computeIfAbsent(method.getParameterTypes()[0], ignored -> new ArrayList<>());
            list.add(new Handler(plugin, listener, method, settings));
            list.sort(Comparator.comparing(handler -> handler.settings().priority()));
        }
    }

    /**
     * Runs the handlers registered for exactly this event class, lowest priority first, skipping
     * ignoreCancelled handlers once the event is cancelled. A handler that throws is logged and
     * the others still run.
     */
    public <T extends Event> T callEvent(T event) {
        for (Handler handler : List.copyOf(handlers.getOrDefault(event.getClass(), List.of()))) {
            if (handler.settings().ignoreCancelled() && event instanceof Cancellable cancellable && cancellable.isCancelled()) {
                continue;
            }
            try {
                handler.method().invoke(handler.listener(), event);
            } catch (InvocationTargetException exception) {
                ((JavaPlugin) handler.plugin()).getLogger().log(Level.SEVERE, "Could not pass event "
                        + event.getClass().getSimpleName() + " to " + handler.plugin().getName(), exception.getCause());
            } catch (IllegalAccessException exception) {
                throw new IllegalStateException(exception);
            }
        }
        return event;
    }
}
