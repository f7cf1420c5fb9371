/*
 * Stand-in for the workflow server's client code: a user of the server's user repository, as
 * UserManager returns it (only what the editor reads).
 */
package jiap.manager;

import java.io.Serializable;

/**
 * A user: log-in name, first name and last name.
 */
public class User implements Serializable
{
	private final String name;
	private final String firstName;
	private final String lastName;

	public User(String name, String firstName, String lastName)
	{
		this.name = name;
		this.firstName = firstName;
		this.lastName = lastName;
	}

	public String getName()
	{
		return name;
	}

	public String getFirstName()
	{
		return firstName;
	}

	public String getLastName()
	{
		return lastName;
	}
}
