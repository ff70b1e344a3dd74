// Stand-in for the Paper API: loads the plugins of plugins/ as the server does, and enables and disables them.
package org.bukkit.plugin;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarFile;

import org.bukkit.Server;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The server's plugins.
 */
public class PluginManager {

    private final Server server;
    private final List<Plugin> plugins = new ArrayList<>();

    /** Makes the plugin manager of the server. */
    public PluginManager(Server server) {
        this.server = server;
    }

    /** Loads each jar in the server's plugins/ folder by its plugin.yml; a jar that fails is told and skipped. */
    public List<Plugin> loadPlugins() {
        File[] jars = new File(server.getFolder(), "plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        List<Plugin> loaded = new ArrayList<>();
        for (File jar : jars != null ? jars : new File[0]) {
            try (JarFile file = new JarFile(jar)) {
                PluginDescriptionFile description = new PluginDescriptionFile(file.getInputStream(file.getJarEntry("plugin.yml")));
                loaded.add(loadPlugin(description, new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader())));
            } catch (Exception e) {
                System.err.println("Could not load " + jar + ": " + e);
            }
        }
        return loaded;
    }

    /** Loads the main class that plugin.yml names through the class loader; the plugin's folder is plugins/name. */
    public Plugin loadPlugin(PluginDescriptionFile description, ClassLoader loader) throws ReflectiveOperationException {
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
        plugin.init(server, description, new File(new File(server.getFolder(), "plugins"), description.getName()));
        plugins.add(plugin);
        return plugin;
    }

    /** Enables the plugin through onEnable; a plugin that throws there is told and disabled. */
    public void enablePlugin(Plugin plugin) {
        try {
            ((JavaPlugin) plugin).setEnabled(true);
        } catch (RuntimeException | LinkageError e) {
            e.printStackTrace();
            disablePlugin(plugin);
        }
    }

    /** Disables an enabled plugin through onDisable. */
    public void disablePlugin(Plugin plugin) {
        if (plugin.isEnabled()) {
            ((JavaPlugin) plugin).setEnabled(false);
        }
    }

    /** Disables every plugin, the last loaded first. */
    public void disablePlugins() {
        for (int i = plugins.size() - 1; i >= 0; i--) {
            disablePlugin(plugins.get(i));
        }
    }
}
