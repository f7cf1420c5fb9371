package com.norrinor.proed;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.rules.TemporaryFolder;

/**
 * For the tests of remote mode: a copy of the example server folder of the stand-in workflow server
 * (stubs/server), with a user repository of type ldap, and the system properties that point the
 * program at it and at a configuration of its own.
 */
public class StandInServer {

	/**
	 * @param config the text of the user's configuration
	 * @return the server folder
	 */
	public static File setUp(TemporaryFolder temp, String config) throws Exception {
		// newFolder and newFile throw if the name is already taken, so this runs once per
		// TemporaryFolder.
		File server = temp.newFolder("server");
		// Only files are copied; subfolders such as action are read from stubs through actionDir.
		for (File file : new File("stubs/server").listFiles())
			if (file.isFile())
				Files.copy(file.toPath(), new File(server, file.getName()).toPath());
		// Written after the copy, so it replaces a copied realm.txt.
		Files.write(new File(server, "realm.txt").toPath(), "ldap\n".getBytes(StandardCharsets.UTF_8));
		File configFile = temp.newFile("config.properties");
		Files.write(configFile.toPath(), config.getBytes(StandardCharsets.UTF_8));
		// Set before the program starts, since it reads these properties to find the server and
		// configuration.
		System.setProperty("proed.server.dir", server.getPath());
		System.setProperty("java.security.auth.login.config", new File("stubs/proed-jaas.config").getAbsolutePath());
		System.setProperty("proed.config", configFile.getPath());
		return server;
	}
}
