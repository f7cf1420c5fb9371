package com.norrinor.proed.chi.panels;

import com.norrinor.proed.Trace;
import com.norrinor.proed.chi.mainFrame.MainFrame;
import com.norrinor.proed.graphModel.ProcessActivity;
import com.norrinor.proed.graphModel.Transition;
import com.norrinor.proed.resources.PropertiesManager;

import java.awt.HeadlessException;

/**
 * The Class TransitionDialog.
 */
public class TransitionDialog extends EdgeDialog {
	
    /**
     * Constructor to create a dialog
     */
    public TransitionDialog(boolean isNew, MainFrame owner, ProcessActivity parent)
        throws HeadlessException {
        
    	// Unlike the other constructors, this one leaves the dialog at its default size.
    	super(TRANSITION, owner,isNew,parent);
		positionFrame();
			}
	
    /**
     * Constructor to create an edit dialog
     */
    public TransitionDialog(boolean isNew, MainFrame owner, Transition t,ProcessActivity parent)
        throws HeadlessException {
        
    	super(TRANSITION, owner,isNew,parent);
        // Fields are filled before positioning and sizing.
        setData(t);        
        positionFrame();  
        setSize(550, 400);
      }
    
    /**
     * Constructor to create a dialog
     */
    public TransitionDialog(MainFrame owner, boolean isNew,ProcessActivity parent)
        throws HeadlessException {
        
    	super(TRANSITION, owner,isNew,parent);
    	positionFrame();  
		setSize(550,400);
      }
    
       
    /**
     * 
     * checkFields()
     *
     * This methods returns a boolean, if it is true then all editting
     * fields are well filled
     */
	public boolean checkFields() {
	    boolean fieldsOK = true;
	    try
		{	
	        // ok if all mandatory fields are not empty
			if (jTextFieldName.isDuty()) {fieldsOK = fieldsOK && (jTextFieldName.getText() != null) && (!jTextFieldName.getText().equals(""));}
		
		}catch (RuntimeException e) {Trace.error(getClass(),"checkFields()", e.getMessage());}
		return fieldsOK;
	}

	
	  /**
	   * Set the Data into the current dialog
	   */
	  private void setData(Transition t) {
	      try {
	    	  	  setName(t.getName());
	    	  	  setDescription(t.getDescription());
	    	  	  // Source and target must be non-null. Otherwise the exception skips the
	    	  	  // remaining setters and the title update.
	    	  	  setFrom(t.getSource().getName());
	    	  	  setTo(t.getTarget().getName());
  	  		  setExpression(t.getExpression());
    	  	  
	          // Only an edit dialog gets a title with the transition name; a new one keeps its
	          // default title.
	          if(!isNew){
	              if(t.getName()!=null)  this.setTitle(PropertiesManager.getProperty("Title")+" - "+t.getName());
	              else	this.setTitle(PropertiesManager.getProperty("Title"));
	          }
	      }catch(RuntimeException ex){
	    	  ex.printStackTrace();
	      	Trace.error(getClass(),"setData(Transition transition)", ex.getMessage());}

	  }
	  

	  
    /**
     * For testing
     */
    public static void main(String[] args) {

        // A PropertiesManager is created before the dialog is opened with no owner and no parent
        // activity.
        new com.norrinor.proed.resources.PropertiesManager();

        new TransitionDialog(true, null,null).setVisible(true);
    }
}
