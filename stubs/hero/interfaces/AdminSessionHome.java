/*
 * Stand-in for the workflow server's client code: the home of the administration session bean.
 */
package hero.interfaces;

import java.rmi.RemoteException;

import javax.ejb.CreateException;

public interface AdminSessionHome
{
	public AdminSession create() throws CreateException, RemoteException;
}
