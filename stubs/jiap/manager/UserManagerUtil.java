/*
 * Stand-in for the workflow server's client code: the lookup of the user manager home. The bean
 * runs in process on the server folder (stubserver.ServerFolder).
 */
package jiap.manager;

import java.io.File;

import javax.naming.NamingException;

import stubserver.ServerFolder;
import stubserver.UserManagerBean;

public class UserManagerUtil
{
	public static UserManagerHome getHome() throws NamingException
	{
		final File dir = ServerFolder.get();
		return new UserManagerHome() {
			public UserManager create()
			{
				return new UserManagerBean(dir);
			}
		};
	}
}
