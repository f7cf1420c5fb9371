package com.norrinor.proed;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;

/**
 * JAAS callback handler that answers the login module with a given user name and password,
 * without asking anything.
 */
public class SimpleCallbackHandler implements CallbackHandler
{
	private String user;
	private char[] password;

	/**
	 * @param user User name for the authentication
	 * @param password Password of the user
	 */
	public SimpleCallbackHandler(String user, char[] password)
	{
		this.user = user;
		this.password = password;
	}

	/**
	 * Fills the name and password callbacks; any other callback is not supported.
	 */
	public void handle(Callback[] callbacks) throws UnsupportedCallbackException
	{
		// Callbacks are answered in the order the login module passes them. The first one that is
		// neither a name nor a password callback throws, after the earlier ones were already
		// filled.
		for (int i = 0; i < callbacks.length; i++)
		{
			if (callbacks[i] instanceof NameCallback)
				((NameCallback)callbacks[i]).setName(user);
			else if (callbacks[i] instanceof PasswordCallback)
				((PasswordCallback)callbacks[i]).setPassword(password);
			else
				throw new UnsupportedCallbackException(callbacks[i]);
		}
	}
}
