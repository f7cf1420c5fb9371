/*
 * Confirms an iteration condition from the iteration dialog and registers the iteration with
 * whichever of its source activity, the graph and a listing dialog were supplied. The graph form
 * passes an edge cell; the listing form passes a ListIterationsDialog whose table is refreshed
 * afterwards. A blank or rejected expression leaves everything untouched and shows one error
 * message.
 */
package com.norrinor.proed.actions;

import com.norrinor.proed.Trace;
import com.norrinor.proed.chi.components.ProEdDialogPane;
import com.norrinor.proed.chi.graph.IterationCell;
import com.norrinor.proed.chi.mainFrame.MainFrame;
import com.norrinor.proed.chi.panels.IterationDialog;
import com.norrinor.proed.graphModel.Iteration;
import com.norrinor.proed.graphModel.ProcessActivity;
import com.norrinor.proed.resources.PropertiesManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashSet;

import javax.swing.JOptionPane;

public class ValidateIteration implements ActionListener
{
  private IterationDialog myIterationDialog;
  private Iteration iteration = null;
  private MainFrame owner;
  /**
   * Graph edge drawn for the iteration; when set, the iteration is mapped to it and added to the
   * graph.
   */
  private IterationCell edge;
  private ProcessActivity sourceActivity;
  /**
   * Listing dialog refreshed with the iteration after a successful validation.
   */
  private GetProjectIterations.ListIterationsDialog dialog;
  
  /**
   * Description the Constructor for the ValidateIteration object
   */
  

	public ValidateIteration(IterationDialog myIterationDialog, Iteration iteration, MainFrame owner,IterationCell edge, ProcessActivity sourceActivity)
	{
		try
		{
			this.myIterationDialog = myIterationDialog;
			this.iteration = iteration;
			this.owner = owner;
			this.edge = edge;
			this.sourceActivity = sourceActivity;
		}
		catch(java.lang.RuntimeException e)
		{
			Trace.error(this.getClass(),"ValidateIteration(IterationDialog,Iteration, MainFrame)",e.getMessage());
		}
	}
  
  /**
   * Description the Constructor for the ValidateIteration object
   */
  
  
	public ValidateIteration(MainFrame owner, IterationDialog iterationDialog, Iteration iteration, GetProjectIterations.ListIterationsDialog dialog, ProcessActivity sourceActivity)
	{
		try
		{
			myIterationDialog = iterationDialog;
			this.iteration = iteration;
			this.owner = owner;
			this.dialog = dialog;
			this.sourceActivity = sourceActivity;
		}
		catch(java.lang.RuntimeException e)
		{
			Trace.error(this.getClass(), "ValidateIteration()", e.getMessage());
		}
	}

  
  public void actionPerformed(ActionEvent evt)
  {
    try
    {
      executeActionValidate();
    }
    catch(Exception e)
    {
      Trace.error(this.getClass(),"actionPerformed()",e.getMessage());
    }
    
  }
  
  public void executeActionValidate() throws Exception
  {
    try
    {
      // Both checkExpression and a non-blank text are required, e.g. a three-space expression
      // passes the first test only if the dialog accepts it, yet is still rejected here by trim.
      if (this.myIterationDialog.checkExpression())
        if ((this.myIterationDialog.getExpression()!=null)&&(!(this.myIterationDialog.getExpression().trim().equals("")))) 
        {
          this.iteration.setCondition(this.myIterationDialog.getExpression());
          
          if (this.sourceActivity!=null) {

          	HashSet iterations = null;
					// The activity's iteration set is created on first use and then kept on the
					// activity for later iterations.
					if (this.sourceActivity.getIterations()==null) {
						
						iterations = new HashSet();
						this.sourceActivity.setIterations(iterations);
					}
          	
          	// A set is used, so adding an iteration equal to one already present changes nothing.
          	this.sourceActivity.getIterations().add(this.iteration);
          }
          
          if (this.edge!=null) {
          	// The model-to-cell map lets later lookups find this edge from the iteration, as
          	// ValidateCondition does for transitions.
          	this.owner.getGraph().getMapModelOnCells().put(this.iteration,this.edge);
          	this.owner.getGraph().addIteration(this.iteration);
          }
          
          this.myIterationDialog.dispose();
          
          // The list dialog is refreshed after the iteration dialog closes, with the iteration
          // just stored.
          if(this.dialog!=null)
            
          dialog.refreshTableIteration(this.iteration);
          
        }
        else
        {
          String message = PropertiesManager.getProperty("IncorrectConditionERROR");
          new ProEdDialogPane(this.myIterationDialog,message,JOptionPane.ERROR_MESSAGE).setVisible(true);
        }
      else
      {
        String message = PropertiesManager.getProperty("IncorrectConditionERROR");
        new ProEdDialogPane(this.myIterationDialog,message,JOptionPane.ERROR_MESSAGE).setVisible(true);
      }
    }
    catch(Exception e)
    {
      Trace.error(this.getClass(),"executeActionValidate()",e.getMessage());
    }
    
  }
  
}
