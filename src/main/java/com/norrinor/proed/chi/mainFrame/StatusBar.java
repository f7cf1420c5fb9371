package com.norrinor.proed.chi.mainFrame;

import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The line at the bottom of the main window: the selected project, its zoom and the mode of work.
 */
public class StatusBar extends JPanel {

	/**
	 * A single space gives the label the height of one line of text while no message is set.
	 */
	private JLabel message = new JLabel(" ");

	public StatusBar() {
		super(new FlowLayout(FlowLayout.LEFT));
		setBorder(BorderFactory.createLoweredBevelBorder());
		add(message);
	}

	public void setMessage(String text) {
		message.setText(text);
	}

	public String getMessage() {
		return message.getText();
	}
}
