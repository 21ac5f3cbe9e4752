// Stand-in for the Bukkit server API (not the real one): a configuration kept as a YAML file, read and
// written with snakeyaml. An item stack is stored as a mapping whose "==" key names its class.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.MemorySection;
import org.bukkit.inventory.ItemStack;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

public class YamlConfiguration extends FileConfiguration {
	private static final String TYPE_KEY = "==";

	/** The file's configuration; an empty one, after saying why, when it is missing or unreadable. */
	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration config = new YamlConfiguration();
		if (file.exists()) {
			try {
				Object root = new Yaml().load(Files.readString(file.toPath()));
				if (root instanceof Map) {
					fill(config, (Map<?, ?>) root);
				}
			} catch (IOException | YAMLException | ClassCastException e) {
				System.err.println("Cannot load " + file + ": " + e);
			}
		}
		return config;
	}

	@SuppressWarnings("unchecked")
	private static void fill(ConfigurationSection section, Map<?, ?> values) {
		values.forEach((key, value) -> {
			if (value instanceof Map && ItemStack.class.getName().equals(((Map<?, ?>) value).get(TYPE_KEY))) {
				section.set(key.toString(), ItemStack.deserialize((Map<String, Object>) value));
			} else if (value instanceof Map) {
				fill(section.createSection(key.toString()), (Map<?, ?>) value);
			} else {
				section.set(key.toString(), value);
			}
		});
	}

	public String saveToString() {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		return new Yaml(options).dump(plain(this));
	}

	private static Map<String, Object> plain(ConfigurationSection section) {
		Map<String, Object> values = new LinkedHashMap<>();
		for (String key : section.getKeys(false)) {
			Object value = section.get(key);
			if (value instanceof MemorySection) {
				value = plain((ConfigurationSection) value);
			} else if (value instanceof ItemStack) {
				Map<String, Object> item = new LinkedHashMap<>();
				item.put(TYPE_KEY, ItemStack.class.getName());
				item.putAll(((ItemStack) value).serialize());
				value = item;
			}
			values.put(key, value);
		}
		return values;
	}
}
