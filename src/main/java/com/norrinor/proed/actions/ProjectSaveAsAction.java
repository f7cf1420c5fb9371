package com.norrinor.proed.actions;

import com.norrinor.proed.BonitaEngine;
import com.norrinor.proed.Trace;
import com.norrinor.proed.Utils;
import com.norrinor.proed.chi.components.ProEdDialogPane;
import com.norrinor.proed.chi.components.ProEdFileChooser;
import com.norrinor.proed.chi.components.ProEdFileRepository;
import com.norrinor.proed.chi.mainFrame.MainFrame;
import com.norrinor.proed.graphModel.ProEdProject;
import com.norrinor.proed.resources.PropertiesManager;
import com.norrinor.proed.xpdl.XPDLProEdProject;

import java.awt.event.ActionEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.regex.Matcher;

import javax.swing.Icon;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.jdom.Document;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * <pre>
 * Actionclass for saving a ProEdProject to a new location
 * </pre>
 */
public class ProjectSaveAsAction extends ActionDefault {
  
  /**
   * Constructor.
   * Default Constructor calls Constructor of the Superclass ActionDefault.
   * @param  owner The <code>MainFrame</code> ProEd's Mainwindow.
   */
  public ProjectSaveAsAction(MainFrame owner) {
    // Delegates to ActionDefault, which keeps the main window used by actionPerformed.
    super(owner);
  }
  
  /**
   * Constructor.
   * Calls Constructor of the Superclass ActionDefault.
   * @param  text the label of the action
   * @param  owner The <code>MainFrame</code> ProEd's Mainwindow.
   */
  public ProjectSaveAsAction(String text, MainFrame owner) {
    super(text, owner);
  }
  
  /**
   * Constructor.
   * Calls Constructor of the Superclass ActionDefault.
   * @param  name The name of this action.
   * @param  icon The <code>Icon</code> for this action.
   * @param  owner The <code>MainFrame</code> ProEd's Mainwindow.
   */
  public ProjectSaveAsAction(String name, Icon icon, MainFrame owner) {
    super(name, icon, owner);
  }
  
  /**
   * ActionPerformed.
   * @param  event ActionEvent
   */
  public void actionPerformed(ActionEvent event) {
    try {
      ProEdProject project=null;
      // Only a ProEdProject selection can be saved; any other selection, including null, ends the
      // action before a dialog opens.
      if (owner.getProjectSelected() instanceof ProEdProject)
        project=(ProEdProject)owner.getProjectSelected();
      else return;

      // create a filechooser and set the actual path
      ProEdFileChooser fileChooser = new ProEdFileChooser();
      File oldFile=null;
      // A project saved before opens the chooser on its current file; otherwise the project name
      // plus ".xpdl" is proposed, e.g. "Order" gives "Order.xpdl".
      if ((oldFile = project.getFileSaved())!=null) {
        fileChooser.setCurrentDirectory(oldFile);
        fileChooser.setSelectedFile(oldFile);
      }
      else {
        fileChooser.setSelectedFile(new File(project.getName() + ".xpdl"));
      }
      
      // show the filechooser
      int result = fileChooser.showSaveDialog(owner);
      // Cancelling or a dialog error leaves the project untouched.
      if (result != JFileChooser.APPROVE_OPTION)
        return;
      // the checks below are made on the file written, whose name ends with .xpdl
      if (!fileChooser.getSelectedFile().getName().endsWith(".xpdl"))
        fileChooser.setSelectedFile((fileChooser.getSelectedFile() instanceof ProEdFileRepository) ? new ProEdFileRepository(fileChooser.getSelectedFile().getPath() + ".xpdl") : new File(fileChooser.getSelectedFile().getPath() + ".xpdl"));

      // check, whether the selected file is already open
      if (owner.existProject(fileChooser.getSelectedFile())) {
        ProEdDialogPane.showDialog(owner, PropertiesManager.getProperty("FileSaveERROR"),
                                   JOptionPane.INFORMATION_MESSAGE);
        return;
      }

    // close the file
    Utils.closeFile(project);
      
    String mess="";
    File fileToSave=fileChooser.getSelectedFile();
    // A repository file is stored through BonitaEngine rather than on disk, so only a plain file
    // gets a local lock after saving.
    boolean isFileRepository=(fileToSave instanceof ProEdFileRepository);
      
    // A new file is written without asking; an existing one is written for any overwrite answer
    // other than NO.
    if (!(fileToSave.exists()) || (askOverwrite(fileToSave.getAbsolutePath()) != ProEdDialogPane.NO)) {
      // On failure the project list is still refreshed, and %FILENAME in the error text becomes
      // the chosen file's short name.
      if (!saveXPDLFile(fileToSave, project)) {
        mess=PropertiesManager.getProperty("Save.Error.Text").replaceAll("%FILENAME", Matcher.quoteReplacement(fileChooser.getSelectedFile().getName()));
        owner.updateProjectList(project);
        new ProEdDialogPane(owner, mess, JOptionPane.INFORMATION_MESSAGE).setVisible(true);
      }
        
      else {
        // lock this file on the harddisc if possible
        if (!isFileRepository)
          project.setLockForFileSaved(Utils.lockFile(project.getFileSaved()));
          
        // update title of projectPanel and internalFrame to set it as not modified
        owner.setTitleOfFrame(project.getFileName());
          
        // remove the unused projekt
        owner.removeANewProject();
        // Refreshed last so the list shows the new file and the unmodified state.
        owner.updateProjectList(project);
      }
    }
    
    }
    catch (Exception e) {
      // Exceptions are logged and not rethrown, so steps already done, such as closing the old
      // file, stay done.
      e.printStackTrace();
      Trace.error(getClass(), "actionPerformed(ActionEvent evt)", e.getMessage());
    }
  }

  /**
   * Method to ask user to overwrite an existing file.
   */
  private int askOverwrite(String filename) {
    // Both the text and title templates get %FILENAME replaced by the full absolute path. The raw
    // dialog code is returned and interpreted by the caller.
    String template="";
    template=PropertiesManager.getProperty("SaveAs.Text");
    String text=template.replaceAll("%FILENAME", Matcher.quoteReplacement(filename));
    template=PropertiesManager.getProperty("SaveAs.Title");

    String title=template.replaceAll("%FILENAME", Matcher.quoteReplacement(filename));
    return ProEdDialogPane.showDialog(owner, text, title, ProEdDialogPane.QUESTION);
  }
  
/**
 *  Creates XPDL file corresponding to project
 *  overwrites an existing file
 *
 *  first argument is the file where project is saved, from the menu it should be not a ProEdFIleRepository
 *  if the project is already open, it is opened in ProEdFileRepository
 *
 *  next argument is the project to save
 */
  public static boolean saveXPDLFile(File file, ProEdProject project) {
    // Returns true only when the XPDL was written and the project recorded as saved; a refused
    // server call, IOException or RuntimeException gives false.
    boolean saved=false;
    // When ".xpdl" is missing it is appended, and a ProEdFileRepository stays one so the output
    // still goes to the server, e.g. "plan" becomes "plan.xpdl".
    boolean isFileRepository=(file instanceof ProEdFileRepository);
    
      try {
        File xpdlfile;
  
        // first check the file ending - we need an .xpdl ending
        if (!file.getName().endsWith(".xpdl")) {
          // append .xpdl
          if (isFileRepository)
            xpdlfile = new ProEdFileRepository(file.getPath().concat(".xpdl"));
          else
            xpdlfile = new File(file.getAbsolutePath().concat(".xpdl"));
        }
        else
          xpdlfile = file;
          
        Document doc = new Document();
        XMLOutputter outputter = new XMLOutputter(Format.getPrettyFormat());

        // create Root-Element in the document which is XPDL compliant
        XPDLProEdProject xpdlProject = new XPDLProEdProject(project);
        // Fills the empty document with the XPDL root built from the project.
        xpdlProject.toXML(doc);

        // Output the Project XML Document to a File
        try {
          if (isFileRepository) {
            //perform XPDL creation
            ByteArrayOutputStream baos=new ByteArrayOutputStream();
            // Repository content is serialized in memory and sent to the server as one string.
            outputter.output(doc, baos);
              
            // Existence decides between adding and updating on the server.
            if (!xpdlfile.exists()) {
              //add XPDL file to server repository
              if (!BonitaEngine.addXpdlFile(xpdlfile.getName(), baos.toString()))
                return saved;
            }
            else {
              // A refused server call returns before the project is marked saved.
              if (!BonitaEngine.updateXPDLFile(xpdlfile.getName(), baos.toString()))
                return saved;
            }
          }
          
          else {
            try (FileOutputStream stream=new FileOutputStream(xpdlfile)) {
              outputter.output(doc, stream);
            }
          }
          
          // mark project as not modified
          project.setFileSaved(xpdlfile);
          project.setInRepository(isFileRepository);
          // Reached only after a successful write, so the saved file is recorded only then; the
          // document content is then dropped.
          doc.removeContent();
          saved=true;
          
        } catch (IOException ex) {
          Trace.error(ProjectSaveAsAction.class, "actionPerformed(ActionEvent evt)", ex.getMessage());
        }
      } catch (RuntimeException ex) {
        // Both error paths log under the actionPerformed name and fall through to return false.
        Trace.error(ProjectSaveAsAction.class, "actionPerformed(ActionEvent evt)", ex.getMessage());
      }
      
      return saved;
  }
}
