/*
 * Lets the user pick the interface colour from a colour chooser cut down to its swatches panel,
 * seeded with the colour that Utils returns. The panels and buttons are each built lazily by a
 * getter that caches its result in a field. initialize builds them through getPanelChangeColor,
 * which pulls in the chooser and the button row. OK applies the chosen colour through
 * ChangeColorInterface, Default applies a fixed colour, and both then refresh the owning MainFrame
 * and dispose the dialog. Cancel only disposes it. The refresh goes through container, which only
 * the MainFrame constructor sets.
 */
package com.norrinor.proed.chi.panels;

import com.norrinor.proed.Trace;
import com.norrinor.proed.Utils;
import com.norrinor.proed.actions.ChangeColorInterface;
import com.norrinor.proed.chi.components.Buttons;
import com.norrinor.proed.chi.components.ProEdPanel;
import com.norrinor.proed.chi.mainFrame.MainFrame;
import com.norrinor.proed.resources.PropertiesManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.colorchooser.AbstractColorChooserPanel;

public class ChangeColorInterfaceDialog extends JDialog {

	/**
	 * Package-private and null unless the MainFrame constructor is used; the OK and Default
	 * handlers call refreshUI on it.
	 */
	MainFrame container = null;
	
	private JPanel panelChangeColor = null;
	private JPanel panelButtons = null;
	private JColorChooser jColorChooser = null;
	private JButton buttonOk = null;
	private JButton buttonCancel = null;
	private JButton buttonDefaultColor = null;
	
	/**
	 * Leaves container null; only layout and size are set up.
	 */
	public ChangeColorInterfaceDialog()
	{
		super();
		try 
		{
			initialize();
		}
		catch (Exception e)
		{
			Trace.error(ChangeColorInterfaceDialog.class, "ChangeColorInterfaceDialog()", e.getMessage());
		}
	}
	
	public ChangeColorInterfaceDialog(MainFrame container)
	{
		super();
		try 
		{
			this.container = container;
			initialize();
		}
		catch (Exception e)
		{
			Trace.error(ChangeColorInterfaceDialog.class, "ChangeColorInterfaceDialog()", e.getMessage());
		}
	}
	
	public void initialize()
	{
		try 
		{
			// A fixed 500 by 400 size is used instead of packing to the content.
			this.setSize(500, 400);
			this.setTitle(PropertiesManager.getProperty("Title") + " - " + PropertiesManager.getProperty("changeColorPanelTitle"));
			this.setContentPane(getPanelChangeColor());
		}
		catch (Exception e)
		{
			Trace.error(ChangeColorInterfaceDialog.class, "initialize()", e.getMessage());
		}
	}
	
	private JPanel getPanelChangeColor()
	{
		try 
		{
			// Lazy creation: repeated calls return the same panel. Errors inside the inner block
			// go to System.err, not to Trace.
			if(this.panelChangeColor == null) 
			{
				try 
				{
					panelChangeColor = new ProEdPanel();
					panelChangeColor.setLayout(new BorderLayout());
					panelChangeColor.add(getPanelChooserColor(), BorderLayout.CENTER);
					panelChangeColor.add(getPanelButtons(), BorderLayout.SOUTH);
				}
				catch(Exception e)
				{
					System.err.println(e);
				}
			}
		}
		catch (Exception e) 
		{
			Trace.error(ChangeColorInterfaceDialog.class, "getPanelChangeColor()", e.getMessage());
		}
		
		return this.panelChangeColor;
	};
	
	private JPanel getPanelButtons()
	{
		if (panelButtons == null) 
		{	
			try 
			{					
				panelButtons = new JPanel();
				panelButtons.setLayout(new GridBagLayout());
				GridBagConstraints gbc1 = new GridBagConstraints();
				GridBagConstraints gbc2 = new GridBagConstraints();
				GridBagConstraints gbc3 = new GridBagConstraints();
								
				// The three buttons share row 0 in columns 0, 1 and 2, in the order default, OK,
				// cancel. Each has a 10-pixel top inset, and OK and Cancel also get a 5-pixel left
				// gap.
				gbc1.gridx = 0;
				gbc1.gridy = 0;
				gbc1.insets = new Insets(10,0,0,0);
				panelButtons.add(getButtonDefaultColor(), gbc1);
				
				gbc2.gridx = 1;
				gbc2.gridy = 0;
				gbc2.insets = new Insets(10,5,0,0);
				panelButtons.add(getButtonOk(), gbc2);
				
				gbc3.gridx = 2;
				gbc3.gridy = 0;
				gbc3.insets = new Insets(10,5,0,0);
				panelButtons.add(getButtonCancel(), gbc3);
				
			} 
			catch (Exception e) 
			{
				Trace.error(ChangeColorInterfaceDialog.class, "getPanelButtons()", e.getMessage());
			}
		}
		return panelButtons;
	}
	
	private JButton getButtonOk() 
	{
		if (buttonOk == null) 
		{
			try 
			{
				// Because creation is guarded by the null check, the listener is attached only
				// once however often the getter is called.
				buttonOk = (new Buttons()).createButtonValidate();
				buttonOk.addActionListener(new ActionListener() 
				{
					public void actionPerformed(ActionEvent e)
					{
						// Order matters: the colour is applied first, then the frame is refreshed
						// so it repaints with the new colour, and only then is the dialog
						// disposed.
						ChangeColorInterface.changeColorInterface(getColorChoosen());
						ChangeColorInterfaceDialog.this.container.refreshUI();
						ChangeColorInterfaceDialog.this.dispose();
					}
				});
			} 
			catch (Exception e) 
			{
				Trace.error(ChangeColorInterfaceDialog.class, "getButtonOk()", e.getMessage());
			}
		}
		return buttonOk;
	}

	private JButton getButtonCancel() 
	{
		if (buttonCancel == null) 
		{
			try 
			{
				buttonCancel = (new Buttons()).createButtonCancel();
				buttonCancel.addActionListener(new ActionListener() 
				{
					public void actionPerformed(ActionEvent e)
					{
						ChangeColorInterfaceDialog.this.dispose();
					}
				});
			} 
			catch (Exception e) 
			{
				Trace.error(ChangeColorInterfaceDialog.class, "getButtonCancel()", e.getMessage());
			}
		}
		return buttonCancel;
	}
	
	private JButton getButtonDefaultColor() 
	{
		if (buttonDefaultColor == null) 
		{
			try 
			{
				buttonDefaultColor = new JButton(PropertiesManager.getProperty("changeColorPanelTitle.DefaultColor"));
				buttonDefaultColor.setIcon(new ImageIcon(PropertiesManager.getResource("DefaultColor")));
				buttonDefaultColor.addActionListener(new ActionListener() 
				{
					public void actionPerformed(ActionEvent e) 
					{
						// The default is the fixed RGB value (221, 237, 252), applied directly
						// without reading the chooser's selection.
						ChangeColorInterface.changeColorInterface(new Color(221, 237, 252));
						ChangeColorInterfaceDialog.this.container.refreshUI();
						ChangeColorInterfaceDialog.this.dispose();
					}
				});				
			} 
			catch (Exception e) 
			{
				Trace.error(ChangeColorInterfaceDialog.class, "getButtonDefaultColor()", e.getMessage());
			}
		}
		return buttonDefaultColor;
	}
	
	private JColorChooser getPanelChooserColor()
	{
		if(jColorChooser == null) 
		{
			try 
			{
				// The chooser opens on the colour that Utils currently reports, so an untouched OK
				// reapplies that colour.
				jColorChooser = new JColorChooser(new Utils().getColor());
				// keep only the swatches panel: drop the other choosers (RGB, HSB...)
				AbstractColorChooserPanel [] chooserPanels = jColorChooser.getChooserPanels();
				// Panels are matched by class name because these classes are not public.
				// chooserPanels is a snapshot taken before removal, so removing inside the loop
				// does not shift the indexes.
				for(int i=0;i<chooserPanels.length;i++)
				{
					String name = chooserPanels[i].getClass().getName();
					// The comparison is exact on the fully qualified name, so any panel whose
					// class name differs is removed.
					if (!name.equals("javax.swing.colorchooser.DefaultSwatchChooserPanel"))
						jColorChooser.removeChooserPanel(chooserPanels[i]);
				}
			}
			catch (Exception e)
			{
				Trace.error(ChangeColorInterfaceDialog.class, "getPanelChooserColor()", e.getMessage());
			}
		}
		
		return jColorChooser;
	}
	
	/**
	 * Reads the chooser's current selection at click time; it relies on getPanelChooserColor
	 * having already created the chooser.
	 */
	final Color getColorChoosen()
	{
		return jColorChooser.getColor();   
	}
	
}
