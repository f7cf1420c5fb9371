/*
 * Stand-in for the workflow server's client code: the home of the user manager bean.
 */
package jiap.manager;

import java.rmi.RemoteException;

import javax.ejb.CreateException;

public interface UserManagerHome
{
	public UserManager create() throws CreateException, RemoteException;
}
