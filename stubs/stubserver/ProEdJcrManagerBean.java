/*
 * Stand-in for the workflow server's XPDL repository bean, run in process on the server folder:
 * the repository is the folder "repository" in it, one file an XPDL file.
 */
package stubserver;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.TreeSet;

import bsoa.proEd.ProEdJcrManager;

public class ProEdJcrManagerBean extends InProcessBean implements ProEdJcrManager
{
	public ProEdJcrManagerBean(File dir)
	{
		super(dir);
	}

	private File file(String name)
	{
		return new File(new File(dir, "repository"), name);
	}

	public Collection listXpdlFiles()
	{
		String[] names = new File(dir, "repository").list();
		return names == null ? new TreeSet() : new TreeSet(Arrays.asList(names));
	}

	public String getXpdlFile(String name) throws IOException
	{
		return ServerFolder.read(file(name));
	}

	public void addXpdlFile(String name, String content) throws IOException
	{
		if (file(name).exists())
			throw new IOException("XPDL file already in the repository: " + name);
		ServerFolder.write(file(name), content);
	}

	public void updateXpdlFile(String name, String content) throws IOException
	{
		if (!file(name).isFile())
			throw new FileNotFoundException(name);
		ServerFolder.write(file(name), content);
	}

	public void deleteXpdlFile(String name) throws IOException
	{
		if (!file(name).delete())
			throw new FileNotFoundException(name);
	}
}
