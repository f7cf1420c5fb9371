/*
 * Stand-in for the workflow server's client login module (JAAS context "proed", see
 * stubs/proed-jaas.config): a plain sign-in that checks the name and password against users.txt of
 * the server folder.
 */
package stubserver;

import java.io.File;
import java.util.Iterator;
import java.util.Map;

import javax.naming.ServiceUnavailableException;
import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

public class ProEdLoginModule implements LoginModule
{
	private CallbackHandler handler;
	private boolean succeeded = false;

	public void initialize(Subject subject, CallbackHandler handler, Map sharedState, Map options)
	{
		this.handler = handler;
	}

	/**
	 * Asks the handler for the name and password and checks them. A missing server folder gives
	 * a LoginException caused by a LoginException caused by a ServiceUnavailableException.
	 */
	public boolean login() throws LoginException
	{
		File dir;
		try
		{
			dir = ServerFolder.get();
		}
		catch (ServiceUnavailableException e)
		{
			LoginException down = new LoginException(e.getMessage());
			down.initCause(e);
			throw (LoginException)new LoginException(e.getMessage()).initCause(down);
		}
		NameCallback name = new NameCallback("User: ");
		PasswordCallback password = new PasswordCallback("Password: ", false);
		try
		{
			handler.handle(new Callback[] {name, password});
			String given = password.getPassword() == null ? "" : new String(password.getPassword());
			password.clearPassword();
			Iterator it = ServerFolder.readLines(dir, UserManagerBean.USERS).iterator();
			while (it.hasNext())
			{
				String[] fields = ((String)it.next()).split(":", -1);
				if (fields.length > 1 && fields[0].equals(name.getName()) && fields[1].equals(given))
					return succeeded = true;
			}
		}
		catch (Exception e)
		{
			throw (LoginException)new LoginException(e.getMessage()).initCause(e);
		}
		throw new FailedLoginException("Wrong user name or password: " + name.getName());
	}

	public boolean commit()
	{
		return succeeded;
	}

	public boolean abort()
	{
		succeeded = false;
		return true;
	}

	public boolean logout()
	{
		succeeded = false;
		return true;
	}
}
