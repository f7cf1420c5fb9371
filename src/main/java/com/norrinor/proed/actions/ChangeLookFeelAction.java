/*
 * Opens a look-and-feel dialog from the main frame. On validation it applies the chosen look and
 * feel to the frame, stores it through ConfigManager and closes the dialog.
 */
package com.norrinor.proed.actions;

import com.norrinor.proed.chi.mainFrame.MainFrame;
import com.norrinor.proed.chi.panels.ChangeLookFeelDialog;
import com.norrinor.proed.resources.ConfigManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action de changement du look and feel de l'application.
 * 
 */
public class ChangeLookFeelAction extends ActionDefault {

	public ChangeLookFeelAction(MainFrame owner){
		super(owner);
	}
	
	public void actionPerformed(ActionEvent e) {
		ChangeLookFeelDialog choixLF=new ChangeLookFeelDialog(owner);
		choixLF.getButtonValidate().addActionListener(new ValidateLookFeel(choixLF));
		choixLF.setVisible(true);
	}
	
	/**
	 * Inner, non-static class, so it uses the enclosing action's owner frame directly.
	 */
	public class ValidateLookFeel implements ActionListener{
		private ChangeLookFeelDialog changeLookfeelDialog;

		public ValidateLookFeel (ChangeLookFeelDialog changeLookfeelDialog){
			this.changeLookfeelDialog=changeLookfeelDialog;
		}
		
		public void actionPerformed(ActionEvent evt) {
			//applique le look and feel choisi puis l'enregistre dans la configuration
			owner.refreshLookAndFeel(changeLookfeelDialog.getLookFeel());
			ConfigManager.setLookFeel(changeLookfeelDialog.getLookFeel());
			changeLookfeelDialog.dispose();
		}
	}
}
