/*
 * Stand-in for the workflow server's client code: the home of the XForms documents bean.
 */
package bsoa.xform;

import java.rmi.RemoteException;

import javax.ejb.CreateException;

public interface XformManagerHome
{
	public XformManager create() throws CreateException, RemoteException;
}
