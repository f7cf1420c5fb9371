/*
 * Stand-in for the workflow server's XForms documents bean, run in process on the server folder:
 * the document of process P is xforms/P.xml, that of its activity A is xforms/P/A.xml.
 */
package stubserver;

import java.io.File;
import java.io.IOException;

import bsoa.xform.XformManager;

public class XformManagerBean extends InProcessBean implements XformManager
{
	public XformManagerBean(File dir)
	{
		super(dir);
	}

	/** The folder of the activity documents of a process */
	private File folder(String process)
	{
		return new File(new File(dir, "xforms"), process);
	}

	private File file(String process, String activity)
	{
		if (activity == null)
			return new File(new File(dir, "xforms"), process + ".xml");
		return new File(folder(process), activity + ".xml");
	}

	public boolean updateXformDocument(String document, String process, String activity, String oldProcess, String oldActivity)
			throws IOException
	{
		if (oldProcess != null && !oldProcess.equals(process))
		{
			if (!rename(file(oldProcess, null), file(process, null)) || !rename(folder(oldProcess), folder(process)))
				return false;
		}
		if (activity != null && oldActivity != null && !oldActivity.equals(activity)
				&& !rename(file(process, oldActivity), file(process, activity)))
			return false;
		ServerFolder.write(file(process, activity), document);
		return true;
	}

	public boolean removeActivityXform(String process, String activity)
	{
		File file = file(process, activity);
		return !file.exists() || file.delete();
	}

	/** Renames a stored document or process folder, if there is one */
	private static boolean rename(File from, File to)
	{
		return !from.exists() || from.renameTo(to);
	}
}
