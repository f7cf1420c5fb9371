/*
 * Stand-in for the workflow server's client code: the lookup of the administration session home.
 * The bean runs in process on the server folder (stubserver.ServerFolder).
 */
package hero.interfaces;

import java.io.File;

import javax.naming.NamingException;

import stubserver.AdminSessionBean;
import stubserver.ServerFolder;

public class AdminSessionUtil
{
	public static AdminSessionHome getHome() throws NamingException
	{
		final File dir = ServerFolder.get();
		return new AdminSessionHome() {
			public AdminSession create()
			{
				return new AdminSessionBean(dir);
			}
		};
	}
}
