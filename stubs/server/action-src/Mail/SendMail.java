/*
 * Stand-in for a hook action of the workflow server, built into stubs/server/action/Mail/: the
 * hook action editor lists its public methods and their parameters.
 */
package Mail;

public class SendMail
{
	public static void send(String to, String subject, String text)
	{
		System.out.println("mail to " + to + ": " + subject);
	}
}
