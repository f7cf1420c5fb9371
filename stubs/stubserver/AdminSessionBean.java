/*
 * Stand-in for the workflow server's administration session bean, run in process on the server
 * folder: performers.txt, mappers.txt and initiators.txt list one class name a line, hooks.txt one
 * hook a line as "name class" (name as asked by getJavaHooks, e.g. onDeadline).
 */
package stubserver;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import hero.interfaces.AdminSession;

public class AdminSessionBean extends InProcessBean implements AdminSession
{
	public AdminSessionBean(File dir)
	{
		super(dir);
	}

	public Collection getCallbackPerformers() throws IOException
	{
		return ServerFolder.readLines(dir, "performers.txt");
	}

	public Collection getCustomMappers() throws IOException
	{
		return ServerFolder.readLines(dir, "mappers.txt");
	}

	public Collection getCustomInitiators() throws IOException
	{
		return ServerFolder.readLines(dir, "initiators.txt");
	}

	public Collection getJavaHooks(String packName) throws IOException
	{
		Collection hooks = new ArrayList();
		Iterator it = ServerFolder.readLines(dir, "hooks.txt").iterator();
		while (it.hasNext())
		{
			String[] fields = ((String)it.next()).split("\\s+", 2);
			if (fields.length == 2 && fields[0].equals(packName))
				hooks.add(fields[1]);
		}
		return hooks;
	}
}
