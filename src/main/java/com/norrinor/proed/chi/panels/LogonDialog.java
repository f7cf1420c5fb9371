package com.norrinor.proed.chi.panels;

import com.norrinor.proed.SimpleCallbackHandler;
import com.norrinor.proed.chi.mainFrame.MainFrame;
import com.norrinor.proed.resources.PropertiesManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Modal log-in dialog, and the JAAS callback handler that answers with what was typed in it.
 * The constructor prompts a first time; after setError(true) the next login prompts again,
 * showing the error.
 */
public class LogonDialog extends JDialog implements CallbackHandler
{
	private JTextField textUser = new JTextField(15);
	private JPasswordField textPassword = new JPasswordField(15);
	private JLabel labelError = new JLabel(PropertiesManager.getProperty("Logon.Error"));
	/** True when the last prompt was closed with OK */
	private boolean ok = false;
	/** True when the last login failed, so the next one prompts again */
	private boolean error = false;

	/**
	 * Builds the dialog and prompts.
	 * @param owner Parent frame
	 * @param user User name proposed by default
	 * @param password Password proposed by default
	 */
	public LogonDialog(MainFrame owner, String user, String password)
	{
		// Modal, so setVisible in prompt blocks until the dialog is disposed or closed.
		super(owner, PropertiesManager.getProperty("Title") + " - " + PropertiesManager.getProperty("Logon.Text"), true);
		textUser.setText(user);
		textPassword.setText(password);

		JPanel fields = new JPanel(new GridLayout(2, 2, 5, 5));
		fields.add(new JLabel(PropertiesManager.getProperty("Logon.User")));
		fields.add(textUser);
		fields.add(new JLabel(PropertiesManager.getProperty("Logon.Password")));
		fields.add(textPassword);

		JButton buttonOK = new JButton(PropertiesManager.getProperty("Logon.OK"));
		buttonOK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				close(true);
			}
		});
		JButton buttonCancel = new JButton(PropertiesManager.getProperty("Logon.Cancel"));
		buttonCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				close(false);
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(buttonOK);
		buttons.add(buttonCancel);

		labelError.setForeground(Color.RED);
		labelError.setVisible(false);
		((JComponent)getContentPane()).setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));
		getContentPane().add(labelError, BorderLayout.NORTH);
		getContentPane().add(fields, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(buttonOK);
		setResizable(false);
		// Blocks until OK, Cancel or closing; callers read getOK right after construction.
		prompt();
	}

	/**
	 * Shows the dialog until OK, Cancel or closing the window (which counts as Cancel).
	 */
	private void prompt()
	{
		// Reset first, so closing the window, which never calls close, reads as Cancel.
		ok = false;
		// Packed again each time, since setError may have shown or hidden the error label in
		// between.
		pack();
		setLocationRelativeTo(getOwner());
		setVisible(true);
	}

	private void close(boolean ok)
	{
		this.ok = ok;
		// Disposing ends the modal setVisible in prompt, which then returns.
		dispose();
	}

	/**
	 * @return true if the last prompt was closed with OK
	 */
	public boolean getOK()
	{
		return ok;
	}

	/**
	 * @return the user name typed
	 */
	public String getUser()
	{
		return textUser.getText();
	}

	/**
	 * Marks the last login as failed: the next login prompts again, showing the error.
	 */
	public void setError(boolean error)
	{
		this.error = error;
		// The label is sized in by the pack of the next prompt.
		labelError.setVisible(error);
	}

	/**
	 * Answers the name and password callbacks with the typed values, prompting again first after
	 * a failed login. A cancelled prompt fails the login.
	 */
	public void handle(Callback[] callbacks) throws IOException, UnsupportedCallbackException
	{
		// The flag is used once: only the first handle after setError(true) prompts again, and
		// later calls reuse the typed values.
		if (error)
		{
			error = false;
			prompt();
		}
		// The IOException makes the login fail when the last prompt was cancelled or closed.
		if (!ok)
			throw new IOException("Logon cancelled");
		// The password is passed as the char array of the field, not as a String.
		new SimpleCallbackHandler(textUser.getText(), textPassword.getPassword()).handle(callbacks);
	}
}
