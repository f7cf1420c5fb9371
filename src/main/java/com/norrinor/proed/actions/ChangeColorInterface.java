package com.norrinor.proed.actions;

import com.norrinor.proed.chi.mainFrame.MainFrame;
import com.norrinor.proed.chi.panels.ChangeColorInterfaceDialog;
import com.norrinor.proed.resources.ConfigManager;

import java.awt.Color;
import java.awt.event.ActionEvent;

/**
 * Opens the dialog of the interface colour; the colour chosen is kept in the configuration.
 */
public class ChangeColorInterface extends ActionDefault {

	public ChangeColorInterface(MainFrame owner) {
		super(owner);
	}

	public void actionPerformed(ActionEvent e) {
		new ChangeColorInterfaceDialog(owner).setVisible(true);
	}

	/**
	 * Keeps the colour of the interface, as "red,green,blue".
	 */
	public static void changeColorInterface(Color color) {
		// The format Utils.getColor parses, e.g. red 12, green 34, blue 56 is kept as "12,34,56".
		ConfigManager.setProperty("color", color.getRed() + "," + color.getGreen() + "," + color.getBlue());
	}
}
