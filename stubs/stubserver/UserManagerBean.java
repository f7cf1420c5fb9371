/*
 * Stand-in for the workflow server's user manager bean, run in process on the server folder:
 * realm.txt holds the realm type, users.txt one user a line as
 * name:password:first name:last name:role,role
 */
package stubserver;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import jiap.manager.User;
import jiap.manager.UserManager;

public class UserManagerBean extends InProcessBean implements UserManager
{
	public static final String USERS = "users.txt";

	public UserManagerBean(File dir)
	{
		super(dir);
	}

	public String getRealmType() throws IOException
	{
		List lines = ServerFolder.readLines(dir, "realm.txt");
		return lines.isEmpty() ? "" : (String)lines.get(0);
	}

	public Collection getUsers() throws IOException
	{
		return searchUsers(null, null, null);
	}

	public Collection searchUsers(String name, String firstName, String lastName) throws IOException
	{
		Collection users = new ArrayList();
		Iterator it = ServerFolder.readLines(dir, USERS).iterator();
		while (it.hasNext())
		{
			String[] fields = ((String)it.next()).split(":", -1);
			User user = new User(fields[0], field(fields, 2), field(fields, 3));
			if (matches(user.getName(), name) && matches(user.getFirstName(), firstName) && matches(user.getLastName(), lastName))
				users.add(user);
		}
		return users;
	}

	public Collection getProfilRoles() throws IOException
	{
		Collection roles = new TreeSet();
		Iterator it = ServerFolder.readLines(dir, USERS).iterator();
		while (it.hasNext())
		{
			String[] names = field(((String)it.next()).split(":", -1), 4).split(",");
			for (int i = 0; i < names.length; i++)
				if (names[i].trim().length() > 0)
					roles.add(names[i].trim());
		}
		return roles;
	}

	private static String field(String[] fields, int index)
	{
		return index < fields.length ? fields[index].trim() : "";
	}

	/** A search text matches when it is empty or contained, ignoring case */
	private static boolean matches(String value, String search)
	{
		return search == null || value.toLowerCase().contains(search.toLowerCase());
	}
}
