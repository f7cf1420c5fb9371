/*
 * Validates the participant dialog when its action fires. Depending on the constructor used, it
 * either adds a new participant to the owner's current workflow or applies the dialog's values to
 * an existing participant. Both paths need the dialog's field and mapper checks to pass, and both
 * reject a name already used in the workflow. On success the participant, and its Mapper when a
 * mapper type is chosen, is built or updated and the dialog is disposed. The attached views are
 * then updated: an optional activity dialog, the participants table, and the graph when it shows
 * the participant view.
 */
package com.norrinor.proed.actions;

import com.norrinor.proed.Trace;
import com.norrinor.proed.chi.components.ProEdCursor;
import com.norrinor.proed.chi.components.ProEdDialogPane;
import com.norrinor.proed.chi.components.ProEdJTable;
import com.norrinor.proed.chi.components.ProEdTableModel;
import com.norrinor.proed.chi.components.ProEdToggleButton;
import com.norrinor.proed.chi.graph.AbstractGraph;
import com.norrinor.proed.chi.graph.ParticipantCell;
import com.norrinor.proed.chi.mainFrame.MainFrame;
import com.norrinor.proed.chi.panels.ParticipantDialog;
import com.norrinor.proed.chi.panels.ProcessActivityDialog;
import com.norrinor.proed.graphModel.Mapper;
import com.norrinor.proed.graphModel.Participant;
import com.norrinor.proed.graphModel.WorkflowProcess;
import com.norrinor.proed.resources.PropertiesManager;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

/**
 * Class used to update the parent window after an new creation of an participant
 * or a new modification of an participant
 */
public class ValidateParticipant implements ActionListener {

	/**
	 * Supplies the graph, the current workflow and the toolbar in add mode; in edit mode only the
	 * graph is read from it.
	 */
	private MainFrame owner = null;
	/**
	 * Set only in add mode; when it is non-null, it is told of each newly added participant.
	 */
	private ProcessActivityDialog activityDialog = null;
	/**
	 * In add mode a row is appended when this is non-null; in edit mode the selected row is
	 * overwritten.
	 */
	private ProEdJTable table;
	private ParticipantDialog myParticipantDialog;
	/**
	 * The participant being edited and the workflow holding it; both stay null in add mode.
	 */
	private Participant participant;
	private WorkflowProcess workflow;	
	/**
	 * Set once by the constructor to ADD or EDIT, and chooses the branch taken in actionPerformed.
	 */
	private int state; // state :1= add,2= edit 
	public static final int ADD = 1;
	public static final int EDIT = 2;

	/**
	 * Instantiates a new validate participant.
	 *
	 * @param parent the parent
	 * @param activityDialog the activity dialog
	 * @param owner the owner
	 * @param table the table
	 */
	public ValidateParticipant(ParticipantDialog parent, ProcessActivityDialog activityDialog, MainFrame owner, ProEdJTable table) {
		super();
		this.myParticipantDialog = parent;
		this.activityDialog = activityDialog;
		this.table = table;
		this.owner = owner;
		state = ADD;
	}
	
	/** 
	 * Instantiates the action to validate the modifications made for the participant.
	 * @param parent
	 * @param participant
	 * @param workflow
	 * @param table
	 * @param owner
	 */
	public ValidateParticipant(ParticipantDialog parent, Participant participant, WorkflowProcess workflow, ProEdJTable table,MainFrame owner){
		 super();
		 this.myParticipantDialog=parent;
		 this.participant = participant;
		 this.workflow=workflow;
		 this.table = table;
		 this.owner = owner;
		 state =EDIT;
	 }

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		try {
			// If checkFields fails, the participant error is shown; if checkMapper fails, the
			// missing-field and class-name errors are shown. The add or edit branch runs only when
			// both checks pass.
			if (myParticipantDialog.checkFields()) {
				if (myParticipantDialog.checkMapper()) {
						
					if (state == ADD) {
						AbstractGraph graph = owner.getGraph();
						Participant part = null;
						WorkflowProcess w = owner.getWorkflowConcerned();
						// The name is checked against the target workflow before anything is
						// built; a duplicate name shows ExistingNameERROR and leaves the dialog
						// open.
						if (w.getParticipant(myParticipantDialog.getName()) == null) {
							// When the existing box is ticked, the participant is copied from the
							// one picked in the dialog and marked as not new. Otherwise a new one
							// is made from name, type and description and marked as new; this flag
							// fills table column 3.
							if (myParticipantDialog.jCheckBoxExisting.isSelected()) {
								part = new Participant(
									myParticipantDialog.getParticipant());
								part.setNewParticipant(false);
							} else {
								part =
									new Participant(
										myParticipantDialog.getName(),
										myParticipantDialog.getElementType(),
										myParticipantDialog.getDescription());
								part.setNewParticipant(true);
							}
							if (part != null
								&& myParticipantDialog.getTypeMapper() != null) {
								Mapper mapper =
									new Mapper(myParticipantDialog.getTypeMapper());
								// Only a Custom mapper type carries the class name typed in the
								// dialog.
								if (mapper.getType().equals("Custom")) {
									mapper.setCustomValue(myParticipantDialog.getClassName());
								}
								// The mapper and the participant are linked both ways.
								mapper.setParticipant(part);
								part.setMapper(mapper);
							}
							// The participant joins the workflow before the views are updated, so
							// later name lookups find it.
							w.getParticipants().add(part);
							myParticipantDialog.dispose();

							// Puts the default cursor back on the graph and re-selects the Cursor
							// toolbar button.
							owner.getGraph().setCursor(ProEdCursor.getDefaultCursor());
							( (ProEdToggleButton) owner.getbarFactory().getButton("Cursor")).setSelected(true);

							if (activityDialog != null) {
								activityDialog.addNewParticipant(part);
							}
							if (table != null) {
								addInTableParticipant(part);
							}
							
							// The new cell is placed at x = 0 and at the y from
							// nextPositionForParticipantView; the same point is stored on the
							// participant.
							if (graph.isParticipantView()){
								Point p = new Point(0,graph.nextPositionForParticipantView());
								ParticipantCell pc = new ParticipantCell(part, p);
								part.setPositionOnScreen(p);
								graph.insertParticipants(part,pc);
							}

						} else {
							String msg =
								PropertiesManager.getProperty("ExistingNameERROR");							
							new ProEdDialogPane(
								myParticipantDialog,
								msg,
								JOptionPane.INFORMATION_MESSAGE).setVisible(true);
						}

					} else if (state == EDIT) {
						
						// the name is modified
						boolean error = false;
						// Only a changed name can clash with another participant, so keeping the
						// current name is never an error.
						if (!participant.getName().equals(myParticipantDialog.getName())) {

							if (workflow.getParticipant(myParticipantDialog.getName()) != null) {							
								error = true;
							}			
						} 
	
						if (!error) {

							if (!participant.getName().equals(myParticipantDialog.getName())) {
								participant.setName(myParticipantDialog.getName());
								// The cell is found through the graph's model-to-cell map and
								// re-edited with its own attributes so it redraws; a type change
								// also recolors it first.
								if( owner.getGraph().isParticipantView()){
									ParticipantCell pc = (ParticipantCell)owner.getGraph().getMapModelOnCells().get(participant);
									owner.getGraph().getGraphLayoutCache().editCell(pc,pc.getAttributes());
								}								
							}

							if (!participant.getType().equals(myParticipantDialog.getElementType())) {
								participant.setType(myParticipantDialog.getElementType());
								if( owner.getGraph().isParticipantView()){
									ParticipantCell pc = (ParticipantCell)owner.getGraph().getMapModelOnCells().get(participant);
									pc.changeColor();
									owner.getGraph().getGraphLayoutCache().editCell(pc,pc.getAttributes());
								}								
							}

							participant.setDescription(myParticipantDialog.getDescription());

							// With a mapper type chosen, an existing mapper is retyped in place or
							// a new one is linked; with none chosen, the mapper is removed.
							if (myParticipantDialog.getTypeMapper() != null) {
								if (participant.getMapper() == null) {
									Mapper mapper = new Mapper(myParticipantDialog.getTypeMapper());
									if (mapper.getType().equals("Custom")) {
										mapper.setCustomValue(myParticipantDialog.getClassName());
									}
									mapper.setParticipant(participant);
									participant.setMapper(mapper);
								} else {
									participant.getMapper().setType(myParticipantDialog.getTypeMapper());
									if (participant.getMapper().getType().equals("Custom")) {
										participant.getMapper().setCustomValue(myParticipantDialog.getClassName());
									}
								}
							} else {
								participant.setMapper(null);
							}
							myParticipantDialog.dispose();
							// Overwrites the currently selected table row.
							refreshTableParticipant(participant);
						} else {
							String msg =
								PropertiesManager.getProperty("ExistingNameERROR");
							new ProEdDialogPane(
								myParticipantDialog,
								msg,
								JOptionPane.INFORMATION_MESSAGE).setVisible(true);

						}
					}
				} else {
					// Joins two resource strings into one message.
					String msg =
						PropertiesManager.getProperty("MissingFieldERROR");
					msg += PropertiesManager.getProperty("ClassNameERROR");
					new ProEdDialogPane(myParticipantDialog, msg, JOptionPane.ERROR_MESSAGE).setVisible(true);
				}
			} else {
				String msg =
					PropertiesManager.getProperty("ParticipantERROR");
				new ProEdDialogPane(
					myParticipantDialog,
					msg,
					JOptionPane.ERROR_MESSAGE).setVisible(true);
			}
		} catch (Exception e1) {
			// The exception is printed and traced; no dialog appears and the participant dialog
			// stays open.
			e1.printStackTrace();                                              
			Trace.error(ValidateParticipant.class,"actionPerformed()",e1.getMessage());
		}
	}
	
	/**
	 * Column 0 holds the participant, 1 its type text, 2 the mapper type (null without a mapper),
	 * and 3 whether it is new.
	 */
	private void addInTableParticipant(Participant participant) {
		Object[] rowTable = new Object[4];
		rowTable[0] = participant;
		rowTable[1] = participant.toStringType();
		if (participant.getMapper() != null)
			rowTable[2] = participant.getMapper().getType();
		rowTable[3] = new Boolean(participant.isNewParticipant());
		((ProEdTableModel) table.getModel()).addRow(rowTable);
		table.updateUI();
	}

	/**
	 * Writes the same four columns as addInTableParticipant into the selected row, and clears
	 * column 2 when the mapper was removed.
	 */
	private void refreshTableParticipant(Participant participant) {
		table.setValueAt(participant, table.getSelectedRow(), 0);
		table.setValueAt(participant.toStringType(), table.getSelectedRow(), 1);
		if (participant.getMapper() != null) {
			table.setValueAt(participant.getMapper().getType(), table.getSelectedRow(), 2);
		} else {
			table.setValueAt(null, table.getSelectedRow(), 2);
		}
        table.setValueAt(new Boolean(participant.isNewParticipant()),table.getSelectedRow(),3);
	}
}
