package com.norrinor.proed.chi.panels;

import com.norrinor.proed.Trace;
import com.norrinor.proed.chi.components.ProEdJTable;
import com.norrinor.proed.chi.mainFrame.MainFrame;
import com.norrinor.proed.graphModel.ProcessActivity;

/**
 * Dialog to add a condition of a connexion.
 */
public class ConditionDialog extends DialogDyn
{
	//--------------------------------------------
	// Panel for Association Conditions
	//--------------------------------------------
	private ConditionsPanel panelCondition;
	/**
	 * Static, so widths saved by actionOK carry over to later dialogs; one entry per table column,
	 * so a table with more than six columns would overflow this array.
	 */
	private static int[] colWidths = {30, 30, 205, 50, 205, 30};


	/**
	 * Constructor
	 */
	public ConditionDialog(MainFrame mainFrame, int targetID, ProcessActivity sourceActivity) 
	{
		super("AddCondition",mainFrame, false);
		try
		{
			//add the condition panel
			panelCondition = new ConditionsPanel(mainFrame, targetID, sourceActivity);
			addComponent("", panelCondition); 
			
			ProEdJTable tableConditions = panelCondition.getTableConditions();
			int nbIndex= tableConditions.getColumnCount();
			for(int i=0; i<nbIndex;i++){
				// Preferred width only; the table's layout may still resize the columns once
				// shown.
				tableConditions.getColumnModel().getColumn(i).setPreferredWidth(colWidths[i]);
			}
			
			positionFrame();
			//redimensionnement de la boite de dialogue
			setSize(550,200);
		}
		catch (Exception e) 
		{
			Trace.error(getClass(), "ConditionDialog()", e.getMessage());
		}
	}

	/**
	 * Method retrieving data for the panel
	 * @return The expression
	 */
	public String getExpression()
	{
		return panelCondition.getExpression();
	}	
	
	/**
	 * Methode setting the data of the panel
	 * @param expression
	 */
	public void setData(String expression)
	{
		panelCondition.setExpression(expression);
	}	
	
	/**
	 * Methode testing if the expression is valid
	 * @return validity of the expression
	 */
	public boolean checkExpression()
	{
		return panelCondition.checkExpression();
	}
	
	/**
	 * Action of the validation button: keeps the current column widths
	 */
	public void actionOK() {
		ProEdJTable tableConditions = panelCondition.getTableConditions();
		int nbIndex= tableConditions.getColumnCount();
		for(int i=0; i<nbIndex;i++){
			// Saves the actual displayed width, which can differ from the preferred width set in
			// the constructor.
			colWidths[i]=tableConditions.getColumnModel().getColumn(i).getWidth();
		}
	}
}
