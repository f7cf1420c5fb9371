/*
 * Shows a dialog with four mutually exclusive radio buttons for choosing a Swing look and feel.
 * The constructor builds the button panel, preselects a button from the current UIManager
 * look-and-feel ID, then sizes and positions the dialog. getLookFeel maps the selected button to a
 * look-and-feel class name, or to the NATIVE key. setLookFeel goes the other way, from an ID to a
 * selected button.
 */
package com.norrinor.proed.chi.panels;

import com.norrinor.proed.Trace;
import com.norrinor.proed.chi.UtilComponent;
import com.norrinor.proed.chi.components.ProEdJRadioButton;
import com.norrinor.proed.chi.components.ProEdPanel;
import com.norrinor.proed.chi.mainFrame.MainFrame;
import com.norrinor.proed.resources.ConfigManager;
import com.norrinor.proed.resources.PropertiesManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.ButtonGroup;
import javax.swing.UIManager;

/**
 * Change the GUI IHM.
 */
public class ChangeLookFeelDialog extends DialogDyn
{ 
	/**
	 * Each name serves as the label key in PropertiesManager and as the button's component name;
	 * METAL, MOTIF and WINDOWS are also compared against look-and-feel IDs in setLookFeel.
	 */
	public static final String NATIVE = "Native";
	public static final String MOTIF = "Motif";
	public static final String WINDOWS = "Windows";
	public static final String METAL = "Metal";
	//--------------------------------------------
	// Radiobuttons : IHM Change
	//--------------------------------------------
	private ProEdJRadioButton radioButtonNative = new ProEdJRadioButton(PropertiesManager.getProperty(NATIVE));
	private ProEdJRadioButton radioButtonMotif = new ProEdJRadioButton(PropertiesManager.getProperty(MOTIF));
	private ProEdJRadioButton radioButtonMetal = new ProEdJRadioButton(PropertiesManager.getProperty(METAL));
	private ProEdJRadioButton radioButtonWindows = new ProEdJRadioButton(PropertiesManager.getProperty(WINDOWS));
	/**
	 * These fully qualified class names are what getLookFeel returns for the Metal, Windows and
	 * Motif choices.
	 */
	private static final String LOOK_METAL = "javax.swing.plaf.metal.MetalLookAndFeel";
	private static final String LOOK_WINDOWS = "com.sun.java.swing.plaf.windows.WindowsLookAndFeel";
	private static final String LOOK_MOTIF = "com.sun.java.swing.plaf.motif.MotifLookAndFeel";
	/**
	 * Constructor
	 */
	public ChangeLookFeelDialog(MainFrame mainFrame) 
	{
		super("LookFeel", mainFrame, false);
		try 
		{
			// The panel must be built before setLookFeel runs, because selecting one button
			// deselects the others only once all four are in the ButtonGroup.
			addComponent("", createPanelGeneral()); 
			
			//Choice panel
			setLookFeel(UIManager.getLookAndFeel().getID());
			
			pack();
			setLocation(getLocationCenter());
			// The fixed 300 by 200 size replaces the size computed by pack.
			setSize(300,200);
		}
		catch (Exception e) 
		{
			Trace.error(HookDialog.class, "HookDialog()", e.getMessage());
		}
	}

	/**
	 * Creation of the panel.
	 */
	private ProEdPanel createPanelGeneral()
	{
		ProEdPanel panel = new ProEdPanel();
		panel.setLayout(new GridBagLayout());
		
		// The group keeps at most one button selected; if none is selected, getLookFeel falls back
		// to NATIVE.
		ButtonGroup group = new ButtonGroup();
		radioButtonMetal.setName(ChangeLookFeelDialog.METAL);
		radioButtonMotif.setName(ChangeLookFeelDialog.MOTIF);
		radioButtonNative.setName(ChangeLookFeelDialog.NATIVE);
		radioButtonWindows.setName(ChangeLookFeelDialog.WINDOWS);
		group.add(radioButtonMetal);
		group.add(radioButtonMotif);
		group.add(radioButtonNative);
		group.add(radioButtonWindows);

		//Button components
		GridBagConstraints constraints = UtilComponent.componentAlignment(0,0,GridBagConstraints.NORTHWEST,5,25,0,0,GridBagConstraints.BOTH,0);
		panel.add(radioButtonNative, constraints);
		GridBagConstraints constraints1 = UtilComponent.componentAlignment(0,1,GridBagConstraints.NORTHWEST,5,25,0,0,GridBagConstraints.BOTH,0);
		panel.add(radioButtonMetal, constraints1);
		GridBagConstraints constraints2 = UtilComponent.componentAlignment(0,2,GridBagConstraints.NORTHWEST,5,25,0,0,GridBagConstraints.BOTH,0);
		panel.add(radioButtonMotif, constraints2);
		GridBagConstraints constraints3 = UtilComponent.componentAlignment(0,3,GridBagConstraints.NORTHWEST,5,25,0,0,GridBagConstraints.BOTH,0);
		panel.add(radioButtonWindows, constraints3);
		
		return panel;
	}
	
	/**
	 * Call this to get the look feel currently set.
	 * @return The id of the look feel set.
	 */
	public String getLookFeel()
	{
		if(radioButtonMetal.isSelected())
		{
			return LOOK_METAL;
		}
		else if(radioButtonMotif.isSelected())
		{
			return LOOK_MOTIF;
		}		
		else if(radioButtonWindows.isSelected())
		{
			return LOOK_WINDOWS;
		}
		// Reached when Native or no button is selected; the result is the key "Native" rather than
		// a class name.
		return NATIVE;
	}
	/**
	 * Set the look feel
	 * @param lookNFeel The id of the look feel to set.
	 */
	public void setLookFeel(String lookNFeel)
	{
		// The stored "lookFeel" setting is checked first: when it equals NATIVE, Native is
		// selected whatever lookNFeel is. Otherwise lookNFeel is matched by ID, so "Metal" selects
		// the Metal button, and an unmatched ID leaves the selection unchanged.
		if(ConfigManager.getProperty("lookFeel").equals(NATIVE))
		{
			radioButtonNative.setSelected(true);
		}
		else if(lookNFeel.equals(METAL))
		{
			radioButtonMetal.setSelected(true);
		}
		else if(lookNFeel.equals(MOTIF))
		{
			radioButtonMotif.setSelected(true);
		}
		else if(lookNFeel.equals(WINDOWS))
		{ 
			radioButtonWindows.setSelected(true);
		}
	}
}
