/*
 * Shows an existing ProEdPanel inside a DialogDyn, sized from the panel's own bounds and centred;
 * construction failures are logged through Trace, not thrown.
 */
package com.norrinor.proed.chi.panels;

import com.norrinor.proed.Trace;
import com.norrinor.proed.chi.components.ProEdPanel;
import com.norrinor.proed.chi.mainFrame.MainFrame;

import java.awt.HeadlessException;

/**
 * The Class VEPanelDialog displays a given panel in a dialog.
 */
public class VEPanelDialog extends DialogDyn 
{
	private static final String CSTE_GENERAL="General";
	
	private ProEdPanel panel;
	
    /**
     * Constructor to create a dialog around the given panel
     */
    public VEPanelDialog(MainFrame owner, ProEdPanel panel)
    {        
        super(panel.getAction(), owner, false);
        
        this.panel=panel; 
        int width,height;
        try
        {
        	// Bounds are read before addComponent and pack lay the panel out, and these saved
        	// values then replace the packed size.
        	width=panel.getBounds().width;
        	height=panel.getBounds().height;
        	 
        	super.addComponent("", panel);
        	        	
        	this.pack();       	 	
        	// The dialog is 60 pixels taller than the panel, so a 400x300 panel gives a 400x360
        	// dialog.
        	this.setSize(width,height+60);
        	
        	this.setLocation(this.getLocationCenter());	
        	
        } 
        catch(HeadlessException e){
			// The class is loaded by name on first use, then reused from the static field.
			Trace.error(participantDialogClass!=null?participantDialogClass:(participantDialogClass =loadClass("com.norrinor.proed.chi.panels.ParticipantDialog")),
					"VEPanelDialog()",
					e.getClass()+"=>"+e.getMessage());
        }
        catch(Exception ex){
			Trace.error(getClass(),"VEPanelDialog()",ex.getMessage());
        }
    }


    public void actionCancel(){
   		super.actionCancel();
    }


    //MISC    
  static Class participantDialogClass;
    
    static Class loadClass(String className){
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // An Error is not caught by the constructor's catch blocks, so it propagates to the
            // caller.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }   
}
