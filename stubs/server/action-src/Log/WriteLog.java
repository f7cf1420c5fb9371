/*
 * Stand-in for a hook action of the workflow server, built into stubs/server/action/Log/: the
 * hook action editor lists its public methods and their parameters.
 */
package Log;

public class WriteLog
{
	public static void write(String message, int level)
	{
		System.out.println(level + " " + message);
	}
}
