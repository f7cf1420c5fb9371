package com.norrinor.proed.actions;

import com.norrinor.proed.Trace;
import com.norrinor.proed.chi.mainFrame.MainFrame;
import com.norrinor.proed.chi.panels.ChangeLanguageInterfaceDialog;
import com.norrinor.proed.resources.ConfigManager;
import com.norrinor.proed.resources.PropertiesManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;

/**
 * Opens the language dialog and applies the choice only when its validate button is clicked.
 */
public class ChangeLanguageInterfaceAction extends ActionDefault {

	public ChangeLanguageInterfaceAction(MainFrame f){
		super(f);
	}
	
	/**
	 * @param f MainFrame
	 * @param text String défini le texte de l'action
	 */
	public ChangeLanguageInterfaceAction(String text, MainFrame f){
		super(text, f);
	}
	
	/**
	 * @param text String défini le texte de l'action
	 * @param icon Icon défini l'icone de l'action   
	 * @param f MainFrame
	 */
	public ChangeLanguageInterfaceAction(String text, Icon icon, MainFrame f){
		super(text, icon, f);
	}

	
	

	

	public void actionPerformed(ActionEvent arg0) {
		try{
			ChangeLanguageInterfaceDialog myNewLanguage=new ChangeLanguageInterfaceDialog(owner);
			myNewLanguage.getButtonValidate().addActionListener(new ValidateLanguage(this,myNewLanguage));
			myNewLanguage.setVisible(true);
		}
		catch(Exception e){
			// Failures are only traced; the user sees no message.
			Trace.error(getClass(), "actionPerformed()", e.getMessage());
		}
		
		
	}
	
	

	/**
	 * Keeps the action to reach its frame for the status bar refresh.
	 */
	public static class ValidateLanguage implements ActionListener{
		
		private ChangeLanguageInterfaceDialog myNewLanguage;
		private final ChangeLanguageInterfaceAction changeLanguageAction;
		
		public ValidateLanguage (ChangeLanguageInterfaceAction cla,ChangeLanguageInterfaceDialog myNewLanguage){
			super();
			this.changeLanguageAction=cla;
			this.myNewLanguage=myNewLanguage;
		}
		
		public void actionPerformed(ActionEvent arg0) {
			try{
				
				String language=myNewLanguage.getLanguage();
				// A choice equal to the configured language, ignoring case, reloads nothing; the
				// dialog still closes.
				if(!language.equalsIgnoreCase(ConfigManager.getProperty("language"))){
					//met à jour le fichier de configuration
					ConfigManager.setProperty("language", language);
					// loadLanguage() takes no argument, so the new value must be in the
					// configuration before this call.
					PropertiesManager.loadLanguage();	
					myNewLanguage.owner.refreshUI();
					
					changeLanguageAction.owner.refreshStatusBar(true);
					
				}
				// Skipped when a step above throws, leaving the dialog open.
				myNewLanguage.dispose();
				
				
			}
			catch(Exception e){
				Trace.error(ValidateLanguage.class, "actionPerformed()", e.getMessage());
			}
			
		}
	}
	
	
	

	
	
}
