/*
 * Stand-in for the workflow server's client code: the remote interface of the XPDL repository
 * bean, with only the members the editor calls.
 */
package bsoa.proEd;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Collection;

import javax.ejb.EJBObject;

public interface ProEdJcrManager extends EJBObject
{
	/** Names of the XPDL files in the repository, as String */
	public Collection listXpdlFiles() throws RemoteException, IOException;

	/** Content of an XPDL file; fails if there is none of that name */
	public String getXpdlFile(String name) throws RemoteException, IOException;

	/** Adds an XPDL file; fails if one of that name exists */
	public void addXpdlFile(String name, String content) throws RemoteException, IOException;

	/** Replaces the content of an XPDL file; fails if there is none of that name */
	public void updateXpdlFile(String name, String content) throws RemoteException, IOException;

	/** Removes an XPDL file; fails if there is none of that name */
	public void deleteXpdlFile(String name) throws RemoteException, IOException;
}
