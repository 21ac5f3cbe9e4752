// Stand-in for the Bukkit server API (not the real one): a configuration that is saved as a file.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.bukkit.configuration.MemorySection;

public abstract class FileConfiguration extends MemorySection {
	public abstract String saveToString();

	/** Writes the file, creating its missing parent folders. */
	public void save(File file) throws IOException {
		Files.createDirectories(file.getAbsoluteFile().getParentFile().toPath());
		Files.writeString(file.toPath(), saveToString());
	}

	public void save(String file) throws IOException {
		save(new File(file));
	}
}
