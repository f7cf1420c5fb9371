/*
 * Stand-in for a hook action of the workflow server, built into stubs/server/action/Mail/: the
 * hook action editor lists its public methods and their parameters.
 */
package Mail;

public class NotifyManager
{
	public static void tell(String process, String message)
	{
		System.out.println("to the manager of " + process + ": " + message);
	}
}
