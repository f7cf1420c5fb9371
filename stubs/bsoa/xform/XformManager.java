/*
 * Stand-in for the workflow server's client code: the remote interface of the XForms documents
 * bean, with only the members the editor calls.
 */
package bsoa.xform;

import java.io.IOException;
import java.rmi.RemoteException;

import javax.ejb.EJBObject;

public interface XformManager extends EJBObject
{
	/**
	 * Stores the XForms document of a process (activity null) or of one of its activities. When
	 * the old process or activity name differs, the stored documents are renamed first.
	 * @return false if the renaming failed
	 */
	public boolean updateXformDocument(String document, String process, String activity, String oldProcess, String oldActivity)
			throws RemoteException, IOException;

	/**
	 * Removes the XForms document of an activity.
	 * @return false if it could not be removed
	 */
	public boolean removeActivityXform(String process, String activity) throws RemoteException, IOException;
}
