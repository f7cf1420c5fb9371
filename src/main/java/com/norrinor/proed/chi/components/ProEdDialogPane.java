package com.norrinor.proed.chi.components;

import com.norrinor.proed.chi.mainFrame.MainFrame;
import com.norrinor.proed.resources.PropertiesManager;

import java.awt.Dialog;
import java.awt.Frame;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * The messages and the questions of ProEd. A type is an error (0) or an information (1), the
 * message types of JOptionPane, or QUESTION (2), a question answered by YES (3) or NO (4). A
 * question closed without an answer is answered NO.
 */
public class ProEdDialogPane extends JDialog {

	/** a question answered by yes or no, only for showDialog */
	public static final int QUESTION = 2;

	/** the answer yes to a question */
	public static final int YES = 3;

	/** the answer no to a question, also given when it is closed */
	public static final int NO = 4;

	/** the answer to a message */
	public static final int OK = 5;

	/**
	 * A modal message over a dialog, shown by setVisible(true).
	 *
	 * @param type JOptionPane.ERROR_MESSAGE or INFORMATION_MESSAGE
	 */
	public ProEdDialogPane(Dialog owner, String message, int type) {
		super(owner, PropertiesManager.getProperty("Title"), true);
		init(message, type);
	}

	/**
	 * A modal message over a window, shown by setVisible(true).
	 *
	 * @param type JOptionPane.ERROR_MESSAGE or INFORMATION_MESSAGE
	 */
	public ProEdDialogPane(Frame owner, String message, int type) {
		super(owner, PropertiesManager.getProperty("Title"), true);
		init(message, type);
	}

	private void init(String message, int type) {
		// The pane has a single OK button.
		JOptionPane pane = new JOptionPane(message, type);
		// the OK button gives the pane its value
		pane.addPropertyChangeListener(JOptionPane.VALUE_PROPERTY, new PropertyChangeListener() {
			// This fires once the pane gets a value, which happens when OK is pressed.
			public void propertyChange(PropertyChangeEvent evt) {
				dispose();
			}
		});
		setContentPane(pane);
		// The close box disposes the dialog without giving the pane a value.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setResizable(false);
		// Packed before being placed, so the centring uses the real size.
		pack();
		setLocationRelativeTo(getOwner());
	}

	/**
	 * Shows a message or asks a question, titled with the name of the program, and waits for the
	 * answer.
	 *
	 * @param type JOptionPane.ERROR_MESSAGE, INFORMATION_MESSAGE or QUESTION
	 * @return YES or NO for a question, OK for a message
	 */
	public static int showDialog(MainFrame owner, String text, int type) {
		return showDialog(owner, text, PropertiesManager.getProperty("Title"), type);
	}

	/**
	 * Shows a message or asks a question, and waits for the answer.
	 *
	 * @param type JOptionPane.ERROR_MESSAGE, INFORMATION_MESSAGE or QUESTION
	 * @return YES or NO for a question, OK for a message
	 */
	public static int showDialog(MainFrame owner, String text, String title, int type) {
		// QUESTION has the value of JOptionPane.WARNING_MESSAGE (2), so that type is always asked
		// as a question here.
		if (type == QUESTION) {
			int answer = JOptionPane.showConfirmDialog(owner, text, title, JOptionPane.YES_NO_OPTION,
					JOptionPane.QUESTION_MESSAGE);
			// NO_OPTION and closing the dialog (CLOSED_OPTION) both give NO.
			return (answer == JOptionPane.YES_OPTION) ? YES : NO;
		}
		// The type is passed to JOptionPane as its message type.
		JOptionPane.showMessageDialog(owner, text, title, type);
		return OK;
	}
}
