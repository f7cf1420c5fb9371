package com.norrinor.proed.resources;

import com.norrinor.proed.Trace;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * The user's configuration: the defaults shipped in config.properties, overridden by the values
 * kept in the user's file (~/.proed/config.properties, or the file the system property
 * "proed.config" names), so that a choice outlives the run.
 */
public class ConfigManager {

	private static final String DEFAULT_CONFIG = "config.properties";

	private static Properties config;

	/**
	 * The user's configuration file.
	 */
	public static File getUserFile() {
		// The system property wins over the home directory.
		String path = System.getProperty("proed.config");
		if (path != null)
			return new File(path);
		return new File(new File(System.getProperty("user.home"), ".proed"), DEFAULT_CONFIG);
	}

	/**
	 * Loads the defaults, then the user's file over them.
	 */
	private static Properties getConfig() {
		if (config == null) {
			// the defaults stay apart, so that only the user's own choices are written
			Properties defaults = new Properties();
			config = new Properties(defaults);
			try {
				InputStream in = ConfigManager.class.getResourceAsStream(DEFAULT_CONFIG);
				// If the default resource is missing, loading stops here. The user's file is then
				// not read, and every key returns null.
				defaults.load(in);
				in.close();
				File userFile = getUserFile();
				if (userFile.exists()) {
					in = new FileInputStream(userFile);
					config.load(in);
					in.close();
				}
			} catch (Exception e) {
				Trace.error(ConfigManager.class, "getConfig()", e.getMessage());
			}
		}
		return config;
	}

	public static String getProperty(String key) {
		return getConfig().getProperty(key);
	}

	/**
	 * Sets the value and writes the configuration to the user's file.
	 */
	public static void setProperty(String key, String value) {
		// The value is set in memory first, so it holds for the run even when writing the file
		// fails.
		getConfig().setProperty(key, value);
		try {
			File userFile = getUserFile();
			// Creates the .proed folder on the first save.
			userFile.getParentFile().mkdirs();
			OutputStream out = new FileOutputStream(userFile);
			// The whole file is rewritten with every user value, not just the changed key.
			config.store(out, "ProEd configuration");
			out.close();
		} catch (Exception e) {
			Trace.error(ConfigManager.class, "setProperty()", e.getMessage());
		}
	}

	/**
	 * Keeps the look and feel chosen: "Native" or a look and feel class name.
	 */
	public static void setLookFeel(String lookFeel) {
		setProperty("lookFeel", lookFeel);
	}
}
