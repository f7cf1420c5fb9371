/*
 * Converts one ProcessActivity to an XPDL Activity element and back. The constructor fills the
 * element with Id and Name attributes, the description, deadlines and transition restrictions. It
 * also collects view offsets, properties, hooks, iterations and a subflow file path into a
 * separate ExtendedAttributes holder. That holder and the StartMode element are attached only when
 * the caller invokes addExtendedAttributes and initStartMode, so the caller decides whether and
 * when they appear. toModel reads the same pieces back, resolving properties against the
 * datafields of the enclosing workflow.
 */
package com.norrinor.proed.xpdl;

import com.norrinor.proed.Trace;
import com.norrinor.proed.chi.components.ProEdFileRepository;
import com.norrinor.proed.graphModel.Datafield;
import com.norrinor.proed.graphModel.DeadLine;
import com.norrinor.proed.graphModel.Hook;
import com.norrinor.proed.graphModel.Iteration;
import com.norrinor.proed.graphModel.ProEdProject;
import com.norrinor.proed.graphModel.ProcessActivity;
import com.norrinor.proed.graphModel.Property;
import com.norrinor.proed.graphModel.Subflow;
import com.norrinor.proed.graphModel.WorkflowProcess;

import java.awt.Point;
import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.filter.ElementFilter;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;


public class XPDLProcessActivity
    extends XMLComplexElement
    implements Cloneable, Serializable
{
  public static final String XPDL_LIB_ID = "Id";
  public static final String XPDL_LIB_NAME = "Name";
  public static final String XPDL_LIB_DESCRIPTION = "Description";
  public static final String XPDL_LIB_ACTIVITY = "Activity";
  public static final String XPDL_LIB_STARTMODE = "StartMode";

  /**
   * Filled by the constructor, but attached to this element only through addExtendedAttributes.
   */
  protected ExtendedAttributes extendedAttributesActivity;
  private XPDLTransitionRestrictions xpdlTransitionRestrictions;


  /**
   * The Id and Name attributes both carry the activity name.
   */
  private XMLAttribute xpdlId = new XMLAttribute(XPDL_LIB_ID);
  private XMLAttribute xpdlName = new XMLAttribute(XPDL_LIB_NAME);

  private XMLSimpleElement xpdlDescription = new XMLSimpleElement(XPDL_LIB_DESCRIPTION);
  private XMLComplexElement xpdlStartMode = new XMLComplexElement(XPDL_LIB_STARTMODE);

  /**
   * Kept so that initStartMode can read the start mode after construction.
   */
  private ProcessActivity activityConcerned;

  public XPDLProcessActivity(ProcessActivity activity)
  {
    super(XPDL_LIB_ACTIVITY);
    // Any exception while building is printed and logged, not thrown, so the element keeps only
    // the parts added before the failure.
    try
    {
      activityConcerned = activity;
      xpdlId.setValue(activity.getName());
      this.addAttributes(xpdlId);
      xpdlName.setValue(activity.getName());
      this.addAttributes(xpdlName);
      if (activity.getDescription() != null)
      {
        xpdlDescription.setValue(activity.getDescription());
        this.addElement(xpdlDescription);
      }
      // Each deadline becomes its own Deadline child; toModel collects every direct Deadline child
      // back into a set.
      if (activity.getDeadLines() != null)
      {
        Object[] oDead = activity.getDeadLines().toArray();
        for (int i = 0; i < oDead.length; i++)
        {
          this.addElement(new XPDLDeadline( (DeadLine) oDead[i]));
        }
      }
      // TransitionRestrictions is written only when the activity has a join; toModel sets the join
      // from the Join elements inside it.
      if (activity.getJoin() != null)
      {
        xpdlTransitionRestrictions = new XPDLTransitionRestrictions(activity);
        this.addElement(xpdlTransitionRestrictions);
      }
      extendedAttributesActivity = new ExtendedAttributes();
      // 1 = participant view, 2 = activity view
      initOffset(activity.getPositionInParticipantView(), ProEdProject.PARTICIPANT_VIEW);
      initOffset(activity.getPositionInActivityView(), ProEdProject.ACTIVITY_VIEW);
      // Properties, hooks and iterations follow the four offset attributes; each property entry
      // carries its datafield name, which toModel looks up in the workflow.
      if (activity.getProperties() != null)
      {
        List properties = activity.getProperties();
        if (properties != null)
        {
          Object[] oProp = properties.toArray();
          for (int i = 0; i < oProp.length; i++)
          {
            XPDLProperty xpdlProp = new XPDLProperty( (Property) oProp[i]);
            extendedAttributesActivity.addElement(xpdlProp);
          }
        }
      }
      if (activity.getHooks() != null)
      {
        Object[] oHook = activity.getHooks().toArray();
        for (int i = 0; i < oHook.length; i++)
        {
          extendedAttributesActivity.addElement(new XPDLHook( (Hook) oHook[i]));
        }
      }
      if ( (activity.getIterations() != null) && (!activity.getIterations().isEmpty()))
      {
        Object[] oIter = activity.getIterations().toArray();
        for (int i = 0; i < oIter.length; i++)
        {
          extendedAttributesActivity.addElement(new XPDLIteration( (Iteration) oIter[i]));
        }
      }

      if (activity instanceof Subflow)
      {
        File fichier = ((Subflow)activity).getFile();
        if (fichier!=null)
        {
          String path=fichier.getPath();
          // Repository files get a REPOSITORY: prefix, so a repository file with path procs/a.xpdl
          // is stored as REPOSITORY:procs/a.xpdl, while a plain file keeps its bare path.
          if (fichier instanceof ProEdFileRepository)
          {
            path="REPOSITORY:"+path;
          }
          extendedAttributesActivity.addElement(new ExtendedAttribute("File",path));
        }
      }

    }
    catch (Exception e)
    {
      e.printStackTrace();
      Trace.error(this.getClass(), "XPDLProcessActivity(ProcessActivity)", e.getMessage());
    }
  }

  /**
   * Attaches the extended attributes built by the constructor; no other code in this class adds
   * them.
   */
  public void addExtendedAttributes()
  {
    this.addElement(extendedAttributesActivity);
  }

  /**
   * Adds the X and Y offset attributes of p for the given view; any view value other than the
   * participant or activity constant adds nothing. Runtime errors are logged and skipped.
   */
  private void initOffset(Point p, int view)
  {
    try
    {
      if ( (view == ProEdProject.PARTICIPANT_VIEW) ||
          (view == ProEdProject.ACTIVITY_VIEW))
      {
        extendedAttributesActivity.addElement(XPDLPoint.createXOffset(p, view));
        extendedAttributesActivity.addElement(XPDLPoint.createYOffset(p, view));
      }
    }
    catch (RuntimeException e)
    {
      Trace.error(this.getClass(), "initOffset(Point p)", e.getMessage());
    }
  }

  /**
   * Wraps an element named after the activity's start mode string inside StartMode. toModel maps
   * an Automatic child back to Automatic and anything else to Manual, so only those two names
   * survive a round trip.
   */
  public void initStartMode()
  {
    try
    {
      xpdlStartMode.addElement(new XMLComplexElement(activityConcerned.getStartMode()));
      this.addElement(xpdlStartMode);
    }
    catch (RuntimeException e)
    {
      Trace.error(this.getClass(), "initStartMode()", e.getMessage());
    }
  }

  public static ProcessActivity toModel(Element elt)
  {
    return toModel(elt, null);
  }

  /**
   * Returns null when the element has no Id attribute; a missing Name is only logged, because the
   * activity is named from Id. With a null workflow no properties are read, since each property's
   * datafield is looked up by name in the workflow. Runtime errors are printed and logged, and the
   * partly built result is returned.
   */
  public static ProcessActivity toModel(Element elt, WorkflowProcess workflow)
  {
    ProcessActivity result = null;
    try
    {
      Attribute incomName = elt.getAttribute(XPDL_LIB_NAME);
      Attribute incomId = elt.getAttribute(XPDL_LIB_ID);
      if ( (incomId != null) && (incomName == null))
      {
        Trace.error(XPDLProcessActivity.class,
                    "toModel(elt)",
                    "No activity name found.");
      }
      if (incomId != null)
      {
        Element descriptionActivity = XPDLUtil.getContent(elt,
            XPDL_LIB_DESCRIPTION);
        String description = "";
        if (descriptionActivity != null)
        {
          description = descriptionActivity.getText();
        }
        Element commonExtendedAttributes = XPDLUtil.getContent(elt, "ExtendedAttributes");
        // Zero means "not found yet": for each of the four coordinates, the first child that
        // yields a nonzero value is kept, so an offset stored as 0 cannot be told apart from a
        // missing one.
        int offsetParticipantXActivity = 0;
        int offsetParticipantYActivity = 0;
        int offsetActivityXActivity = 0;
        int offsetActivityYActivity = 0;
        List properties = new ArrayList();
        Set hooks = new HashSet();
        Set iterations = new HashSet();
        result = new ProcessActivity(incomId.getValue());
        result.setDescription(description);
        if (commonExtendedAttributes != null)
        {
          List others = commonExtendedAttributes.getChildren();
          for (Iterator iter = others.iterator(); iter.hasNext(); )
          {
            Element current = (Element)iter.next();
            if (offsetActivityXActivity == 0)
            {
                 offsetActivityXActivity = XPDLPoint.toModelXOffsetActivityView(
                    current);
              }
              if (offsetActivityYActivity == 0)
              {
                offsetActivityYActivity = XPDLPoint.toModelYOffsetActivityView(
                    current);
              }
              if (offsetParticipantXActivity == 0)
              {
                offsetParticipantXActivity = XPDLPoint.
                    toModelXOffsetParticipantView(current);
              }
          if (offsetParticipantYActivity == 0)
          {
            offsetParticipantYActivity = XPDLPoint.toModelYOffsetParticipantView(
                current);
          }
          if (current.getAttributeValue(XPDL_LIB_NAME).equals(XPDLProperty.XPDL_LIB_PROPERTY))
               {
              // Propagated defaults to true when the child is absent; any value other than Yes,
              // such as No, gives false.
              boolean isPropaged = true;
            Element propagated = XPDLUtil.getContent(current, XPDLProperty.PROPAGATED);
          if (propagated != null)
          {
                isPropaged = propagated.getValue().equals(XPDLProperty.YES);
              }
          if (workflow != null)
          {
            // The property's Value is the datafield name; a name the workflow does not know drops
            // the property.
            Datafield d = workflow.getDatafield(current.getAttributeValue("Value"));

                if (d != null)
                {
            properties.add(new Property(d, isPropaged));
          }
               }
             }
          // Hooks and iterations go into hash sets, so equal entries collapse into one; a null
          // parse result is skipped.
          if (current.getAttributeValue(XPDL_LIB_NAME).equals("hook"))
               {
                Hook h = XPDLHook.toModel(current);
            if (h != null)
            {
                  hooks.add(h);
          }
               }
          if (current.getAttributeValue(XPDL_LIB_NAME).equals("Iteration"))
               {
                Iteration i = XPDLIteration.toModel(current);
            if (i != null)
            {
                  iterations.add(i);
                }
               }
             }
           }
      Set setDeadLine = new HashSet();
      List deadLines = null;
      if (elt != null)
      {
          deadLines = elt.getContent(new ElementFilter("Deadline"));
      }
      if (deadLines != null)
      {
         for (Iterator i = deadLines.iterator(); i.hasNext(); )
        {

           Element currentDeadLine = (Element) i.
                   next();

           DeadLine dl = XPDLDeadline.toModel(currentDeadLine);

                setDeadLine.add(dl);
          }
        }

      // Deadlines, properties, hooks and iterations are replaced by the collected ones, even when
      // those are empty.
      result.setDeadLines(setDeadLine);
          result.setProperties(properties);
          result.setHooks(hooks);
          result.setIterations(iterations);

          // Offsets that were not found stay 0, which places the activity at (0,0) in that view.
          result.setPositionInActivityView(new Point(offsetActivityXActivity, offsetActivityYActivity));
          result.setPositionInParticipantView(new Point(offsetParticipantXActivity, offsetParticipantYActivity));
      // Without a StartMode element, the start mode is left untouched.
      Element startMode = XPDLUtil.getContent(elt, XPDL_LIB_STARTMODE);
      if (startMode != null)
      {
        Element automatic = XPDLUtil.getContent(startMode, "Automatic");
        if (automatic == null)
        {
          result.setStartMode("Manual");
        }
        else
        {
          result.setStartMode("Automatic");
        }

      }

      Element transitionrestrictions = XPDLUtil.getContent(
          elt, "TransitionRestrictions");
      if (transitionrestrictions != null)
      {
        List elTransitionRestrictions = transitionrestrictions.getChildren();

        for (Iterator i = elTransitionRestrictions.iterator(); i.hasNext(); )
        {
          Element restriction = (Element)i.next();
          // Every Join inside every restriction calls setJoin, so when there are several, the last
          // one read is kept.
          List joins=restriction.getContent(new ElementFilter("Join"));
          for (Iterator j = joins.iterator(); j.hasNext(); )
            {
            Element join=(Element)j.next();
            result.setJoin(XPDLTransitionRestriction.toModel(join));
          }
        }

      }

    }
  }
    catch (RuntimeException e)
  {
      e.printStackTrace();
    Trace.error(XPDLProcessActivity.class,
                "toModel(currentElement)",
            e.getMessage());
  }
    return result;
  }
  /**
   * Demo: converts an activity named act1 with a description and prints the XML; extended
   * attributes and start mode are missing because addExtendedAttributes and initStartMode are not
   * called.
   */
  public static void main(String[] args)
  {
    Document d = new Document();
    XMLOutputter out = new XMLOutputter(Format.getPrettyFormat());

    ProcessActivity p1 = new ProcessActivity("act1");
    p1.setDescription("description");
    XPDLProcessActivity t1 = new XPDLProcessActivity(p1);
    Element e = new Element("Element");
    t1.toXML(e);
    d.addContent(e);
    try
    {
      System.out.print(XPDLUtil.changeNameSpace(out.outputString(d)));
    }
    catch (Exception ex)
    {
      System.err.println(ex.getMessage());
      }

    d.removeContent();
  }
}
