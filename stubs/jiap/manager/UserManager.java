/*
 * Stand-in for the workflow server's client code: the remote interface of the user manager bean,
 * with only the members the editor calls.
 */
package jiap.manager;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Collection;

import javax.ejb.EJBObject;

public interface UserManager extends EJBObject
{
	/** The kind of user repository, "ldap" or another */
	public String getRealmType() throws RemoteException, IOException;

	/** All users, as User */
	public Collection getUsers() throws RemoteException, IOException;

	/** The users whose name, first name and last name contain the given texts (null or "" for any) */
	public Collection searchUsers(String name, String firstName, String lastName) throws RemoteException, IOException;

	/** The role names given to users, as String */
	public Collection getProfilRoles() throws RemoteException, IOException;
}
