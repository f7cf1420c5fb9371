package com.norrinor.proed.chi.components;

import com.norrinor.proed.chi.mainFrame.MainFrame;
import com.norrinor.proed.resources.PropertiesManager;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;

/**
 * A modal dialog showing a panel, closed by its OK button. The title is the program's followed
 * by the "&lt;action&gt;.Text" of the language file.
 */
public class ProEdDialogOk extends JDialog {

	public ProEdDialogOk(String action, MainFrame owner) {
		// Modal: setVisible(true) blocks until OK or the close box disposes the dialog.
		super(owner, PropertiesManager.getProperty("Title") + " - "
				+ PropertiesManager.getProperty(action + ".Text"), true);
		JButton buttonOk = new Buttons().createButtonValidate();
		buttonOk.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				dispose();
			}
		});
		ProEdPanel panelButtons = new ProEdPanel(new FlowLayout(FlowLayout.RIGHT));
		panelButtons.add(buttonOk);
		getContentPane().add(panelButtons, BorderLayout.SOUTH);
		// Enter pressed in the dialog presses OK.
		getRootPane().setDefaultButton(buttonOk);
	}

	/**
	 * Puts the panel shown in the centre of the dialog.
	 */
	public void addComponent(JComponent component) {
		getContentPane().add(component, BorderLayout.CENTER);
	}

	/**
	 * @return the position centring the dialog, at its current size, on its window
	 */
	public Point getLocationCenter() {
		// Call this once the size is set. An owner at x = 100 and 800 wide, with a dialog 300
		// wide, gives x = 100 + (800 - 300) / 2 = 350.
		return new Point(getOwner().getX() + (getOwner().getWidth() - getWidth()) / 2,
				getOwner().getY() + (getOwner().getHeight() - getHeight()) / 2);
	}
}
