/*
 * Stand-in for the workflow server's storage: the in-process beans and the login module of the
 * stand-in client code keep their data in plain files of the folder named by the system property
 * proed.server.dir (example folder: stubs/server).
 */
package stubserver;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.naming.ServiceUnavailableException;

/**
 * Finds the server folder and reads and writes its files.
 */
public class ServerFolder
{
	public static final String PROPERTY = "proed.server.dir";

	/**
	 * Returns the server folder; a missing setting or folder means the server is not available.
	 */
	public static File get() throws ServiceUnavailableException
	{
		String name = System.getProperty(PROPERTY);
		if (name == null || !new File(name).isDirectory())
			throw new ServiceUnavailableException("No workflow server folder (-D" + PROPERTY + "=" + name + ")");
		return new File(name);
	}

	/**
	 * Returns the trimmed lines of a file of the folder, without blank lines and # comments.
	 * A missing file gives no lines.
	 */
	public static List readLines(File dir, String fileName) throws IOException
	{
		List lines = new ArrayList();
		File file = new File(dir, fileName);
		if (!file.exists())
			return lines;
		for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8))
		{
			line = line.trim();
			if (line.length() > 0 && !line.startsWith("#"))
				lines.add(line);
		}
		return lines;
	}

	public static String read(File file) throws IOException
	{
		if (!file.isFile())
			throw new FileNotFoundException(file.getName());
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	public static void write(File file, String content) throws IOException
	{
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
	}
}
