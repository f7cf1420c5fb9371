/*
 * Edits a block activity by extending the process-activity dialog with four extra tabs:
 * activities, transitions, iterations and hooks. Each tab title is read from a property keyed by
 * the dialog's action name. Every constructor funnels into the (frame, modal, activity) one. That
 * constructor loads the block's data first, so the panel factories see the activity through the
 * inherited field. When the activity is new, every tab after the first is disabled. Failures while
 * building tabs are logged rather than thrown.
 */
package com.norrinor.proed.chi.panels;

import com.norrinor.proed.Trace;
import com.norrinor.proed.chi.components.ProEdPanel;
import com.norrinor.proed.chi.mainFrame.MainFrame;
import com.norrinor.proed.graphModel.BlockActivity;
import com.norrinor.proed.resources.PropertiesManager;

import java.awt.HeadlessException;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JDialog;


public class BlockActivityDialog extends ProcessActivityDialog
{

	private final static String CSTE_HOOK        = "Hook";
	private final static String CSTE_ACTION      = "Action";

	private final static String CSTE_ACTIVITIES  = "Activities";
	private final static String CSTE_TRANSITIONS = "Transitions";
	private final static String CSTE_ITERATIONS  = "Iterations";
	
	private HooksPanel hooksPanel;

	/**
	 * Passes a null activity, so setData is skipped and no block data is loaded.
	 */
	public BlockActivityDialog(boolean modal, MainFrame frame) throws HeadlessException
	{
		this(frame, modal, null);
	}

	public BlockActivityDialog(boolean modal, MainFrame frame, BlockActivity myBlockActivity)
		throws HeadlessException
	{
		this(frame, modal, myBlockActivity);
	}

	public BlockActivityDialog(
		boolean modal,
		MainFrame frame,
		JDialog launcher,
		BlockActivity myBlockActivity)
		throws HeadlessException
	{
		this(frame, modal, myBlockActivity);
		// The launcher is assigned only after the delegated constructor has already built every
		// tab.
		this.launcher = launcher;
	}

	public BlockActivityDialog(MainFrame frame, boolean modal, BlockActivity myBlockActivity)
		throws HeadlessException
	{
		super("BlockActivity", frame, modal, false, true, myBlockActivity);
		setType(PropertiesManager.getProperty("BLOCKACTIVITY"));
		// setData runs before the tabs are created because the panel factories read the activity.
		if (myBlockActivity != null)
		{
			setData(myBlockActivity);
		}

		
		try
		{
			// Keys follow the pattern action + ".Activities.Text", and the same pattern with
			// Transitions, Iterations and Hook, so one property bundle supplies all four tab
			// titles.
			String activitiesTitle = PropertiesManager.getProperty(getAction() + "." + CSTE_ACTIVITIES + ".Text");
			addComponent(activitiesTitle, createPanelActivities(activitiesTitle));
			
			String transitionsTitle = PropertiesManager.getProperty(getAction() + "." + CSTE_TRANSITIONS + ".Text");
			addComponent(transitionsTitle, createPanelTransitions(transitionsTitle));
			
			String iterationsTitle = PropertiesManager.getProperty(getAction() + "." + CSTE_ITERATIONS + ".Text");
			addComponent(iterationsTitle, createPanelIteration(iterationsTitle));
			
			
			String hook = PropertiesManager.getProperty(getAction() + "." + CSTE_HOOK + ".Text");
			
			addComponent(hook, createPanelHook(hook));
			
			positionFrame();

			jTextFieldName.requestFocus();
			if (isNew)
			{
				// The loop starts at 1, so tab 0 keeps its state while every later tab, including
				// the four added above, is disabled for a new activity.
				int nbTabs = myTabbedPane.getTabCount();
				for(int i = 1; i < nbTabs; i++)
					myTabbedPane.setEnabledAt(i, false);
			}
		}
		catch (Exception e)
		{
			// Only the message is logged, so a failure here leaves the dialog with whatever tabs
			// were added before it.
			Trace.error(BlockActivityDialog.class, "BlockActivityDialog()", e.getMessage());
		}

	}
	
	public ProEdPanel createPanelTransitions(String label)
	{
		// The cast requires the inherited activity field to hold a BlockActivity.
		return TransitionsPanel.getTransitionsPanel(label, (BlockActivity)activity);
	}
	
	
	
	
	public ProEdPanel createPanelIteration(String label)
	{
		return IterationsPanel.getIterationsPanel(label, (BlockActivity)activity);
	}
	
	public ProEdPanel createPanelActivities(String label)
	{
		return ActivitiesPanel.getActivitiesPanel(label, (BlockActivity)activity);
	}
	
	

	public ProEdPanel createPanelHook(String label)
	{
		// The panel is kept in a field because the listener below calls refresh on it each time
		// the start-mode combo box changes.
		hooksPanel=new HooksPanel(owner, this);
		ProEdPanel hook= hooksPanel.getHooksPanel(label, activity);
		jComboBoxStartMode.addItemListener(
			new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					hooksPanel.refresh();
				}
		});
		return hook;
		
	}
	
	
	
	public ProEdPanel createPanelAction(String label)
	{
		ActionsPanel actionPanel=new ActionsPanel(owner, this);
		return actionPanel.getActionsPanel(label, activity);
	}
	
	
	




	/**
	 * Manual launch: a PropertiesManager is created first, then a modal ProjectDialog opens with
	 * no owner frame.
	 */
	public static void main(String args[])
	{

		PropertiesManager propertiesManager = new PropertiesManager();

		JDialog process = new ProjectDialog(true, null);
		process.setVisible(true);
	}

	/**
	 * The superclass copies the shared fields; this method then resets the type and, for an
	 * existing block only, puts the block's name in the window title.
	 */
	private void setData(BlockActivity block)
	{
		super.setData(block);

		setType(PropertiesManager.getProperty("BLOCKACTIVITY"));
		
		if (!isNew)
			setTitle(PropertiesManager.getProperty("Title") + " - " + block.getName());
	}
	
	


}
