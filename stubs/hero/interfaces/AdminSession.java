/*
 * Stand-in for the workflow server's client code: the remote interface of the administration
 * session bean, with only the members the editor calls.
 */
package hero.interfaces;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Collection;

import javax.ejb.EJBObject;

public interface AdminSession extends EJBObject
{
	/** Class names of the performer callbacks deployed on the server */
	public Collection getCallbackPerformers() throws RemoteException, IOException;

	/** Class names of the custom mappers deployed on the server */
	public Collection getCustomMappers() throws RemoteException, IOException;

	/** Class names of the custom initiators deployed on the server */
	public Collection getCustomInitiators() throws RemoteException, IOException;

	/** Class names of the Java hooks deployed on the server for the given name (e.g. "onDeadline") */
	public Collection getJavaHooks(String packName) throws RemoteException, IOException;
}
