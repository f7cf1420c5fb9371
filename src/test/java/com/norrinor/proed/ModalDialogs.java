package com.norrinor.proed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * For the tests that run the program's windows: answers the modal dialogs that the program opens
 * (messages and questions of ProEdDialogPane, file choosers are not handled) by pressing the button
 * whose text is given, and keeps the texts of the messages they showed.
 */
public class ModalDialogs {

	private final List<String> messages = new ArrayList<String>();
	private final Timer timer;
	private String answer;

	/**
	 * @param answer the text of the button to press in each modal dialog, as "OK" or "Yes"
	 */
	public ModalDialogs(String answer) {
		this.answer = answer;
		// The timer runs on the event thread every 100 ms; a modal dialog's own event loop keeps
		// it firing while the dialog blocks the code that opened it.
		timer = new Timer(100, e -> answerShowing());
		timer.start();
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	/** @return the texts of the messages shown so far */
	public synchronized List<String> getMessages() {
		return new ArrayList<String>(messages);
	}

	public void stop() {
		timer.stop();
	}

	private void answerShowing() {
		for (Window window : Window.getWindows()) {
			if (window instanceof Dialog && ((Dialog) window).isModal() && window.isShowing()) {
				JOptionPane pane = find(window, JOptionPane.class);
				// Only option-pane dialogs are answered; a modal file chooser is left for the test
				// to fill.
				if (pane == null)
					continue;
				// The timer adds on the event thread while getMessages copies on the test thread.
				synchronized (this) {
					messages.add(String.valueOf(pane.getMessage()));
				}
				for (JButton button : findAll(window, JButton.class))
					if (answer.equals(button.getText())) {
						button.doClick();
						// One dialog per tick; another one showing is answered on the next tick.
						return;
					}
				// With no button of that text the dialog is closed, so its message is not recorded
				// again on every tick.
				window.dispose();
			}
		}
	}

	private static <T> T find(Container container, Class<T> type) {
		List<T> all = findAll(container, type);
		return all.isEmpty() ? null : all.get(0);
	}

	/** @return the components of the given type inside the container, in depth-first order */
	public static <T> List<T> findAll(Container container, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component c : container.getComponents()) {
			if (type.isInstance(c))
				found.add(type.cast(c));
			if (c instanceof Container)
				found.addAll(findAll((Container) c, type));
		}
		return found;
	}

	/** Runs the code on the event thread and waits for it. */
	public static void onEdt(Runnable code) throws Exception {
		SwingUtilities.invokeAndWait(code);
	}
}
