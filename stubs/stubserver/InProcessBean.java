/*
 * Stand-in for the server side of the workflow server's session beans: the base of the beans that
 * the stand-in client code runs in process, on the server folder (see ServerFolder).
 */
package stubserver;

import java.io.File;

import javax.ejb.EJBHome;
import javax.ejb.EJBObject;
import javax.ejb.Handle;

/**
 * An in-process session bean: it holds no server resource, so the EJBObject members are trivial.
 */
public abstract class InProcessBean implements EJBObject
{
	/** The server folder the bean works on */
	protected final File dir;

	protected InProcessBean(File dir)
	{
		this.dir = dir;
	}

	/**
	 * Returns null here, unlike a container's EJBObject, which returns the bean's home.
	 */
	public EJBHome getEJBHome()
	{
		return null;
	}

	public Object getPrimaryKey()
	{
		return null;
	}

	public void remove()
	{
	}

	public Handle getHandle()
	{
		return null;
	}

	public boolean isIdentical(EJBObject obj)
	{
		return obj == this;
	}
}
