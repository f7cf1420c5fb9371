/*
 * Stand-in for the workflow server's client code: the lookup of the XForms documents home. The
 * bean runs in process on the server folder (stubserver.ServerFolder).
 */
package bsoa.xform;

import java.io.File;

import javax.naming.NamingException;

import stubserver.ServerFolder;
import stubserver.XformManagerBean;

public class XformManagerUtil
{
	public static XformManagerHome getHome() throws NamingException
	{
		final File dir = ServerFolder.get();
		return new XformManagerHome() {
			public XformManager create()
			{
				return new XformManagerBean(dir);
			}
		};
	}
}
