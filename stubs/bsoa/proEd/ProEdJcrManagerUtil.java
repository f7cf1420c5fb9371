/*
 * Stand-in for the workflow server's client code: the lookup of the XPDL repository home. The
 * bean runs in process on the server folder (stubserver.ServerFolder).
 */
package bsoa.proEd;

import java.io.File;

import javax.naming.NamingException;

import stubserver.ProEdJcrManagerBean;
import stubserver.ServerFolder;

public class ProEdJcrManagerUtil
{
	public static ProEdJcrManagerHome getHome() throws NamingException
	{
		final File dir = ServerFolder.get();
		return new ProEdJcrManagerHome() {
			public ProEdJcrManager create()
			{
				return new ProEdJcrManagerBean(dir);
			}
		};
	}
}
