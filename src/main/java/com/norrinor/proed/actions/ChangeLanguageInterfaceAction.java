/*
 * Opens a language-selection dialog from the main frame and, when its validate button is pressed,
 * saves a newly chosen language in the configuration, reloads the language properties and
 * refreshes the frame's interface and status bar. actionPerformed builds the dialog and attaches a
 * ValidateLanguage listener to its validate button before making it visible. ValidateLanguage then
 * does the saving and refreshing and closes the dialog. In both steps any exception is logged
 * through Trace with its message and is not rethrown.
 */
package com.norrinor.proed.actions;

import com.norrinor.proed.Trace;
import com.norrinor.proed.chi.mainFrame.MainFrame;
import com.norrinor.proed.chi.panels.ChangeLanguageInterfaceDialog;
import com.norrinor.proed.resources.ConfigManager;
import com.norrinor.proed.resources.PropertiesManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;

public class ChangeLanguageInterfaceAction extends ActionDefault {

	public ChangeLanguageInterfaceAction(MainFrame owner){
		super(owner);
	}
	
	/**
	 * @param owner MainFrame
	 * @param text String défini le texte de l'action
	 */
	public ChangeLanguageInterfaceAction(String text, MainFrame owner){
		super(text, owner);
	}
	
	/**
	 * @param text String défini le texte de l'action
	 * @param icon Icon défini l'icone de l'action   
	 * @param owner MainFrame
	 */
	public ChangeLanguageInterfaceAction(String text, Icon icon, MainFrame owner){
		super(text, icon, owner);
	}

	
	

	

	public void actionPerformed(ActionEvent event) {
		try{
			ChangeLanguageInterfaceDialog languageDialog=new ChangeLanguageInterfaceDialog(owner);
			// The listener gets this action, for its owner frame, and the dialog. ValidateLanguage
			// is a static nested class and has no implicit link to the action.
			languageDialog.getButtonValidate().addActionListener(new ValidateLanguage(this,languageDialog));
			languageDialog.setVisible(true);
		}
		catch(Exception e){
			Trace.error(getClass(), "actionPerformed()", e.getMessage());
		}
		
		
	}
	
	

	/**
	 * Being static, this class reaches the main frame only through the action passed to its
	 * constructor.
	 */
	public static class ValidateLanguage implements ActionListener{
		
		private ChangeLanguageInterfaceDialog languageDialog;
		private final ChangeLanguageInterfaceAction changeLanguageAction;
		
		public ValidateLanguage (ChangeLanguageInterfaceAction changeLanguageAction,ChangeLanguageInterfaceDialog languageDialog){
			super();
			this.changeLanguageAction=changeLanguageAction;
			this.languageDialog=languageDialog;
		}
		
		public void actionPerformed(ActionEvent event) {
			try{
				
				String language=languageDialog.getLanguage();
				// The comparison ignores case. Choosing the language already configured, even with
				// different letter case, skips saving and refreshing and only closes the dialog.
				if(!language.equalsIgnoreCase(ConfigManager.getProperty("language"))){
					//met à jour le fichier de configuration
					ConfigManager.setProperty("language", language);
					// Runs after the configuration is updated and before the frame and status bar
					// are refreshed.
					PropertiesManager.loadLanguage();	
					languageDialog.owner.refreshUI();
					
					changeLanguageAction.owner.refreshStatusBar(true);
					
				}
				// The dialog is closed whether or not the language changed. If an exception is
				// thrown earlier, this line is skipped and the dialog stays open.
				languageDialog.dispose();
				
				
			}
			catch(Exception e){
				Trace.error(ValidateLanguage.class, "actionPerformed()", e.getMessage());
			}
			
		}
	}
	
	
	

	
	
}
