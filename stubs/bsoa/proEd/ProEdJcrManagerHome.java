/*
 * Stand-in for the workflow server's client code: the home of the XPDL repository bean.
 */
package bsoa.proEd;

import java.rmi.RemoteException;

import javax.ejb.CreateException;

public interface ProEdJcrManagerHome
{
	public ProEdJcrManager create() throws CreateException, RemoteException;
}
