package com.norrinor.proed.actions;

import com.norrinor.proed.Trace;
import com.norrinor.proed.chi.components.ProEdCursor;
import com.norrinor.proed.chi.components.ProEdToggleButton;
import com.norrinor.proed.chi.mainFrame.MainFrame;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

/**
 * <pre>
 * Specific <code>Action</code> for setting the default cursor on the current « Map » (<code>Graph</code>)
 * </pre>
 */
public class SetCursorMode extends ActionDefault {
	
	/**
	 * This field shadows the inherited owner; every constructor sets both to the same frame.
	 */
	private MainFrame owner= null;
  /**
   * Constructor.
   * Default Constructor calls Constructor of the Superclass ActionDefault.
   * @param  owner The <code>MainFrame</code> ProEd's Mainwindow.
   */
  public SetCursorMode(MainFrame owner) {
    super(owner);
    this.owner=owner;
  }
  /**
   * Constructor.
   * Calls Constructor of the Superclass ActionDefault.
   * @param  text the label of the action
   * @param  owner The <code>MainFrame</code> ProEd's Mainwindow.
   */
  public SetCursorMode(String text, MainFrame owner) {
    super(text, owner);
    this.owner=owner;
  }
  /**
   * Constructor.
   * @param  text The label of the action
   * @param  icon The icon of the action.
   * @param  owner The <code>MainFrame</code> ProEd's Mainwindow.
   */
  public SetCursorMode(String text, Icon icon,MainFrame owner) {
    super(text, icon, owner);
    this.owner=owner;
  }
  /**
   * ActionPerformed.
   * @param  event ActionEvent
   */
  public void actionPerformed(ActionEvent event) {
    // Acts only when the toggle becomes selected, so deselecting keeps the current cursor. The
    // event source must be a ProEdToggleButton; the cast sits outside the try.
    if (owner.getGraph() != null && ((ProEdToggleButton)event.getSource()).isSelected()) {
      try {
    	owner.getGraph().setCursor(ProEdCursor.getDefaultCursor());
      } catch (Exception e) {
        Trace.error(AddActivityAction.class, "actionPerformed()", e.getMessage());
      }
    }
  }
}
