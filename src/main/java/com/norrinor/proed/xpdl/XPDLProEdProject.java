/*
 * Converts between a ProEdProject model and an XPDL Package element built with JDOM. The
 * constructor copies project fields into simple-element holders and builds the package extended
 * attributes and workflow processes. toXML then assembles them under a new Package root and adds
 * that root to a Document. In the other direction, toModel takes the document root and hands it to
 * listProject, which reads the header, builds the project, converts its workflow processes, links
 * each subflow to its target process through updateSubflow, and reads the view setting. Both
 * reading methods log errors through Trace and return null instead of throwing.
 */
package com.norrinor.proed.xpdl;

import com.norrinor.proed.Trace;
import com.norrinor.proed.graphModel.ProEdProject;
import com.norrinor.proed.graphModel.Subflow;
import com.norrinor.proed.graphModel.WorkflowProcess;
import com.norrinor.proed.graphModel.WorkflowProcesses;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.w3c.dom.DOMException;


public class XPDLProEdProject
    implements Cloneable, Serializable
{
  /**
   * Namespace URI used both as the default namespace of the Package root and for the xpdl prefix;
   * XPDL_XSI pairs the same URI with the schema location for the xsi:schemaLocation attribute.
   */
  public static final String XPDL_WEBSITE = "http://www.wfmc.org/2002/XPDL1.0";
  public static final String XPDL_SCHEMA_INSTANCE = "http://www.w3c.org/2001/XMLSchema-instance";
  public static final String XPDL_XSI = "http://www.wfmc.org/2002/XPDL1.0 http://wfmc.org/standards/docs/TC-1025_schema_10_xpdl.xsd";
  public static final String XPDL_VERSION = "1.0";
  public static final String XPDL_VENDOR = "Together";
  public static final String XPDL_CONFORMANCECLASS = "NON_BLOCKED";
  public static final String XPDL_MADE = "ProEd";
  public static final String XPDL_LIB_PACKAGEHEADER = "PackageHeader";
  public static final String XPDL_LIB_PACKAGE = "Package";
  public static final String XPDL_LIB_ID = "Id";
  public static final String XPDL_LIB_NAME = "Name";
  public static final String XPDL_LIB_DESCRIPTION = "Description";
  public static final String XPDL_LIB_MADEBY = "MadeBy";
  public static final String XPDL_LIB_VIEW = "View";
  public static final String XPDL_LIB_REDEFINABLEHEADER = "RedefinableHeader";
  public static final String XPDL_LIB_PUBLICATIONSTATUS = "PublicationStatus";
  public static final String XPDL_LIB_AUTHOR = "Author";

  /**
   * Header holders filled by the constructor and read back in toXML; Created, Name and Description
   * stay unset when the project is null.
   */
  private XMLSimpleElement xpdlVersion = new XMLSimpleElement("XPDLVersion");
  private XMLSimpleElement xpdlVendor = new XMLSimpleElement("Vendor");
  private XMLSimpleElement xpdlCreatedDate = new XMLSimpleElement("Created");
  private XMLSimpleElement xpdlName = new XMLSimpleElement(XPDL_LIB_NAME);
  private XMLSimpleElement xpdlDescription = new XMLSimpleElement(XPDL_LIB_DESCRIPTION);
  private XMLSimpleElement xpdlConformanceClass = new XMLSimpleElement("ConformanceClass");
  private XMLSimpleElement xpdlPackageHeader = new XMLSimpleElement(XPDL_LIB_PACKAGEHEADER);

  /**
   * The constructor adds two entries, MadeBy and the view, whether or not a project is given;
   * toXML writes this as the last child of Package.
   */
  private ExtendedAttributes xpdlPackageExtendedAttributes;

  /**
   * Set only when a project is given; toXML writes it right after ConformanceClass.
   */
  private XPDLWorkflowProcesses xpdlWorkflowProcesses;

  /**
   * Carries the publication status; toXML writes a RedefinableHeader element only when this value
   * is non-null and non-empty.
   */
  private XMLSimpleElement xpdlRedefinableHeader = new XMLSimpleElement(
  XPDL_LIB_REDEFINABLEHEADER);
  /**
   * Left unset when the project's author is null, which makes toXML skip the Author element.
   */
  private XMLSimpleElement xpdlAuthor = new XMLSimpleElement(XPDL_LIB_AUTHOR);

  /**
   * With a null project, only the version, vendor and the MadeBy and View extended attributes are
   * set. Any exception is logged and thrown on.
   */
  public XPDLProEdProject(ProEdProject project)
  {
    try
    {
      xpdlVersion.setValue(XPDL_VERSION);
      xpdlVendor.setValue(XPDL_VENDOR);
      ExtendedAttribute eaMadeBY = new ExtendedAttribute(XPDL_LIB_MADEBY, XPDL_MADE);
      xpdlPackageExtendedAttributes = new ExtendedAttributes();
      xpdlPackageExtendedAttributes.addElement(eaMadeBY);
      // The view attribute is built even for a null project, so a default-constructed package
      // still records a view.
      XPDLView xv = new XPDLView(project);

      xpdlPackageExtendedAttributes.addElement(xv);
      if (project != null)
      {
        // Created records the moment of conversion, not a date kept in the project.
        xpdlCreatedDate.setValue(XPDLUtil.dateFormatted(new Date()));
        xpdlName.setValue(project.getName());
        xpdlDescription.setValue(project.getDescription());
        xpdlWorkflowProcesses = new XPDLWorkflowProcesses(project.
            getMyProcesses());
        xpdlRedefinableHeader.setValue(project.getPublicationStatus());
        if (project.getAuthor() != null)
        {
          xpdlAuthor.setValue(project.getAuthor());
        }
      }
    }
    catch (Exception e)
    {
      Trace.error(XPDLProEdProject.class, "XPDLProEdProject()", e.getMessage());
      // Rethrown after logging, so a failed conversion produces no object at all.
      throw e;
    }

  }

  /**
   * Builds the Package root with the XPDL namespace as default, xpdl and xsi prefixes and the
   * schema location. It then appends PackageHeader, the optional RedefinableHeader,
   * ConformanceClass, the workflow processes and the extended attributes in that order, and
   * finally attaches the root to d. Only DOMException is caught and logged.
   */
  public void toXML(Document d)
  {
    try
    {
      Namespace ns = Namespace.getNamespace(XPDL_WEBSITE);
      Namespace nsxpdl = Namespace.getNamespace("xpdl", XPDL_WEBSITE);
      Namespace nsxsi = Namespace.getNamespace("xsi", XPDL_SCHEMA_INSTANCE);
      Attribute myattr = new Attribute("schemaLocation", XPDL_XSI, nsxsi);
      Element racine = new Element(XPDL_LIB_PACKAGE);
      racine.addNamespaceDeclaration(nsxpdl);
      racine.addNamespaceDeclaration(nsxsi);
      racine.setAttribute(myattr);
      // Id and Name get the same value, the project name; listProject reads the name from Name and
      // only checks that Id exists.
      racine.setAttribute(XPDL_LIB_ID, xpdlName.getObject().toString());
      racine.setAttribute(this.xpdlName.getName(), this.xpdlName.getObject().toString());
      racine.setNamespace(ns);
      // Version, vendor, created date and description are written inside PackageHeader in that
      // order.
      Element packageHeader = new Element(XPDL_LIB_PACKAGEHEADER);
      racine.addContent(packageHeader);
        xpdlVersion.toXML(packageHeader);
        xpdlVendor.toXML(packageHeader);
        xpdlCreatedDate.toXML(packageHeader);
        xpdlDescription.toXML(packageHeader);
        // An empty status counts as absent, so a project with a blank publication status writes no
        // RedefinableHeader, and its author is dropped with it.
        if ( (xpdlRedefinableHeader.getObject() != null) &&
            !xpdlRedefinableHeader.getObject().toString().equals(
                ""))
        {
          Element redefinableHeader = new Element(
              XPDL_LIB_REDEFINABLEHEADER);
          redefinableHeader.setAttribute(XPDL_LIB_PUBLICATIONSTATUS,
                                         "" +
                                         this.xpdlRedefinableHeader.
                                         getObject());
          if (this.xpdlAuthor.getObject() != null)
          {
            xpdlAuthor.toXML(redefinableHeader);
          }
          // RedefinableHeader is a child of Package, not of PackageHeader, which is also where
          // listProject looks for it.
          racine.addContent(redefinableHeader);
        }
        // ConformanceClass is fixed to the NON_BLOCKED constant at write time, whatever it held
        // before.
        xpdlConformanceClass.setValue(XPDL_CONFORMANCECLASS);
        xpdlConformanceClass.toXML(racine);
        xpdlWorkflowProcesses.toXML(racine);
        xpdlPackageExtendedAttributes.toXML(racine);
        d.addContent(racine);
      }
    catch (DOMException e)
    {
      Trace.error(XPDLProEdProject.class, "toXML()", e.getMessage());
    }
  }

  /**
   * Same as passing null: only version, vendor and the two package extended attributes are set.
   */
  public XPDLProEdProject()
  {
    this(null);
  }

  /**
   * Passes the document root to listProject; an exception in either step is logged and yields
   * null.
   */
  public static ProEdProject toModel(Document doc)
  {
    ProEdProject result = null;
    try
    {
      Element current = doc.getRootElement();
      result = listProject(current);
    }
    catch (Exception e)
    {
      Trace.error(XPDLProEdProject.class, "toModel(doc)", e.getMessage());
    }
    return result;
  }

  /**
   * Requires Id and Name attributes and a PackageHeader child, otherwise returns null, as on any
   * exception. Only Name becomes the project name; Id is only checked for presence.
   */
  public static ProEdProject listProject(Element current)
  {
    ProEdProject result = null;
    try
    {
      Attribute idAttr = current.getAttribute(XPDL_LIB_ID);
      Attribute nameAttr = current.getAttribute(XPDL_LIB_NAME);
      if ( (idAttr == null) || (nameAttr == null))
      {
        Trace.error(XPDLProEdProject.class, "listProject()", "Erreur XPDL file.");
      }
      else
      {
          // Without a PackageHeader no project is built and null is returned, with nothing logged.
          Element packageHeader = XPDLUtil.getContent(current, XPDL_LIB_PACKAGEHEADER);
          if (packageHeader != null)
          {
            Element description = XPDLUtil.getContent(packageHeader, XPDL_LIB_DESCRIPTION);
            String descString = "";
            if (description != null)
            {
              descString = description.getText();
            }
            // WorkflowProcesses and RedefinableHeader are looked up as direct children of the
            // root, matching where toXML writes them.
            Element workflowProcesses = XPDLUtil.getContent(current, "WorkflowProcesses");
            Element rdHeader = XPDLUtil.getContent(current, XPDL_LIB_REDEFINABLEHEADER);
            // Defaults: pubStatus stays null and author stays empty when there is no
            // RedefinableHeader or no Author inside it.
            String pubStatus = null;
            String author = "";
            if (rdHeader != null)
            {
              pubStatus = rdHeader.getAttributeValue(XPDL_LIB_PUBLICATIONSTATUS);
              Element myAuthor = XPDLUtil.getContent(rdHeader, XPDL_LIB_AUTHOR);
              if (myAuthor != null)
              {
                author = myAuthor.getText();
              }
            }
            // The project name comes from the Name attribute only.
            result = new ProEdProject(nameAttr.getValue(), descString, pubStatus, false);
            result.setAuthor(author);
            // setMyProcesses must run before updateSubflow, which resolves subflow targets through
            // project.getMyProcesses(); propagateProperties runs only after the subflows are
            // linked.
            List processes = XPDLWorkflowProcesses.toModel(workflowProcesses);
            result.setMyProcesses(new WorkflowProcesses(processes));
                updateSubflow(processes, result);
            result.propagateProperties();
                // The view is set only when an ExtendedAttributes element exists. Children whose
                // Name is View decide it: a Value of Participant gives the participant view, any
                // other value the activity view, and the last such child wins. When no View child
                // is present, the activity view is used.
                Element extendedAttributes = XPDLUtil.getContent(current, "ExtendedAttributes");
            if (extendedAttributes != null)
            {
              List children = extendedAttributes.getChildren();
              boolean flagView = false;
              for (Iterator iter = children.iterator(); iter.hasNext(); )
              {
                Element child = (Element)iter.next();
                String viewName = child.getAttributeValue(XPDL_LIB_NAME);
                if ( (viewName != null) && !viewName.equals(""))
                {
                  if (viewName.equals(XPDL_LIB_VIEW))
                  {
                    flagView = true;
                    String view = child.getAttributeValue("Value");
                    // 1 = participant view, 2 = activity view
                    if (view.equals("Participant"))
                    {
                      result.setView(ProEdProject.PARTICIPANT_VIEW);
                    }
                    else
                    {
                          result.setView(ProEdProject.ACTIVITY_VIEW);
                        }
                        }
                    }
                }
                if (flagView == false)
                {
                  result.setView(ProEdProject.ACTIVITY_VIEW);
                }
              }
            }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      Trace.error(XPDLProEdProject.class, "listProject(Element current)", e.getMessage());
      result = null;
    }
    return result;
  }

  /**
   * For each subflow of each process, looks up the process named by getNameWorkflowConcerned in
   * the project's process set and stores it on the subflow. Only runtime exceptions are caught,
   * and one failure stops linking for all remaining subflows.
   */
  private static void updateSubflow(List workflowProcesses, ProEdProject project)
  {
    try
    {
      for (Iterator iter = workflowProcesses.iterator(); iter.hasNext(); )
      {
        WorkflowProcess workflowProcess = (WorkflowProcess) iter.next();
        if (workflowProcess.getAllSubflow() != null)
        {
          for (Iterator iterator = workflowProcess.getAllSubflow().iterator(); iterator.hasNext(); )
          {
            Subflow subflow = (Subflow) iterator.next();
            subflow.setWorkflow(project.getMyProcesses().getWorkflow(subflow.getNameWorkflowConcerned()));
          }
        }
      }
  }
    catch (RuntimeException r)
    {
      r.printStackTrace();
      Trace.error(XPDLProEdProject.class, "updateSubflow(workflowProcesses, project)", r.getMessage());
    }

  }
  /**
   * Manual check: prints an empty document after XPDLUtil.changeNameSpace and writes it to
   * TestJDOM.xpdl in the working directory; try-with-resources closes the stream.
   */
  public static void main(String [] args)
  {
    Document d = new Document();
    XMLOutputter out = new XMLOutputter(Format.getPrettyFormat());

    try
    {
      System.out.print(XPDLUtil.changeNameSpace(out.outputString(d)));
      try (FileOutputStream stream = new FileOutputStream("TestJDOM.xpdl"))
      {
        out.output(d, stream);
      }

    }
    catch (IOException e)
    {
      System.err.println(e.getMessage());
    }

    d.removeContent();
  }
}
