package com.norrinor.proed.resources;

import com.norrinor.proed.Trace;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.util.Properties;

/**
 * The texts of the interface in the configured language (language/&lt;language&gt;.properties)
 * and the images of the interface (images/&lt;name&gt;.png).
 */
public class PropertiesManager {

	private static Properties language;

	/**
	 * Reads the language file of the language in the configuration.
	 */
	public static void loadLanguage() {
		Properties texts = new Properties();
		try {
			Reader reader = new InputStreamReader(PropertiesManager.class.getResourceAsStream(
					"language/" + ConfigManager.getProperty("language") + ".properties"), "UTF-8");
			texts.load(reader);
			reader.close();
		} catch (Exception e) {
			Trace.error(PropertiesManager.class, "loadLanguage()", e.getMessage());
		}
		// Even after a failure an empty table is kept. Every key then returns null, and the file
		// is not read again until loadLanguage is called.
		language = texts;
	}

	/**
	 * @return the text of the key in the current language, null for an unknown key
	 */
	public static String getProperty(String key) {
		if (language == null)
			loadLanguage();
		return language.getProperty(key);
	}

	/**
	 * @return the image of the given name
	 */
	public static URL getResource(String name) {
		return PropertiesManager.class.getResource("images/" + name + ".png");
	}

	/**
	 * @return true when the program works with the workflow server
	 */
	public static boolean isRemote() {
		// Only "true", in any case, gives true. A missing key gives false.
		return Boolean.valueOf(ConfigManager.getProperty("remote")).booleanValue();
	}
}
