/*
 * Builds a project that uses most of the model's features, saves it with the editor's save
 * routine, reads it back through the XPDL converter, and compares both models as text. The
 * describe helpers walk the project, its processes, their datafields, participants and activity
 * sets, each activity and transition, and the subtype details. Sets are sorted and ordered lists
 * are kept as they are, so only real differences fail the comparison. Two more tests expect the
 * converter to return null: one for a process with an extended attribute that has no Name, one for
 * an HTML file, and the latter must log exactly one error through the log4j root logger.
 */
package com.norrinor.proed.xpdl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.norrinor.proed.Utils;
import com.norrinor.proed.actions.ProjectSaveAsAction;
import com.norrinor.proed.graphModel.ActivitySet;
import com.norrinor.proed.graphModel.AtomicActivity;
import com.norrinor.proed.graphModel.BlockActivity;
import com.norrinor.proed.graphModel.CollectionElement;
import com.norrinor.proed.graphModel.Datafield;
import com.norrinor.proed.graphModel.DeadLine;
import com.norrinor.proed.graphModel.Hook;
import com.norrinor.proed.graphModel.InitiatorRole;
import com.norrinor.proed.graphModel.Iteration;
import com.norrinor.proed.graphModel.Mapper;
import com.norrinor.proed.graphModel.Participant;
import com.norrinor.proed.graphModel.PerformerAssignment;
import com.norrinor.proed.graphModel.ProEdProject;
import com.norrinor.proed.graphModel.ProcessActivity;
import com.norrinor.proed.graphModel.Property;
import com.norrinor.proed.graphModel.RouteActivity;
import com.norrinor.proed.graphModel.Subflow;
import com.norrinor.proed.graphModel.Transition;
import com.norrinor.proed.graphModel.WorkflowProcess;

import java.awt.Point;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A project saved as XPDL the way "Save as" saves it, then read the way "Open" reads it, gives
 * back the same model; a file that is not XPDL gives no project.
 */
public class XPDLRoundTripTest
{
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@Test
	public void savedProjectOpensAsTheSameModel() throws Exception
	{
		// The arguments are the name, the description, the publication status and the same false
		// flag the other tests pass.
		ProEdProject project = new ProEdProject("Trip", "A round trip", "UNDER_REVISION", false);
		project.setAuthor("Ann Lee");
		project.setView(ProEdProject.PARTICIPANT_VIEW);
		WorkflowProcess main = project.getMyProcesses().getMainWorkflow();
		WorkflowProcess sub = new WorkflowProcess("Sub");
		project.getMyProcesses().add(sub);

		Participant ann = new Participant("ann", Participant.HUMAN, "Ann Lee");
		Participant clerks = new Participant("clerks", Participant.ROLE);
		// The mapper points back to its participant, and describe prints that participant's name,
		// so the back link is compared as well.
		clerks.setMapper(new Mapper("Ldap"));
		clerks.getMapper().setParticipant(clerks);
		clerks.setNewParticipant(true);
		Participant sales = new Participant("sales", Participant.ORGANIZATIONAL_UNIT, "Sales");
		sales.setMapper(new Mapper("Custom"));
		sales.getMapper().setCustomValue("hero.mapper.Sales");
		sales.getMapper().setParticipant(sales);
		// A fourth participant, the system one, is added next to the three built here.
		main.getParticipants().addAll(Arrays.asList(ann, clerks, sales, Participant.createParticipantSystem()));
		main.setInitiatorRole(new InitiatorRole("Custom"));
		main.getInitiatorRole().setCustomValue("hero.mapper.Starters");
		main.getHooks().add(new Hook(Hook.JAVA_HOOK, "hero.hook.Start", "onInstantiate"));

		Datafield amount = new Datafield("amount", "10");
		// Gives an enumeration of allowed values, which describe prints as a list.
		Datafield decision = new Datafield("decision", "yes", new String[] { "yes", "no", "maybe" });
		decision.setDescription("the choice");
		Datafield note = new Datafield("note", "none");
		note.setPropertyActivity(true);
		main.getDatafields().addAll(Arrays.asList(amount, decision, note));

		// The arguments are the name, the description, the start mode, the join and the performer.
		AtomicActivity a = new AtomicActivity("A", "do it", ProcessActivity.AUTOMATIC, "AND", ann);
		a.setPerformerAssignment(new PerformerAssignment(PerformerAssignment.PROPERTY, "amount"));
		a.getHooks().add(new Hook(Hook.INTERHOOK, "check", "beforeStart", "print(\"x\");"));
		// A deadline whose exception hook is compared through the same hook text.
		a.getDeadLines().add(new DeadLine("5000", new Hook("hero.hook.Late")));
		a.getProperties().add(new Property(note, true));
		a.getProperties().add(new Property(amount, false));
		RouteActivity r = new RouteActivity("R", "split", ProcessActivity.MANUAL, "XOR");
		BlockActivity b = new BlockActivity("B", "block", ProcessActivity.MANUAL, null, main);
		AtomicActivity b1 = new AtomicActivity("B1", "inner", ProcessActivity.MANUAL, null, clerks);
		AtomicActivity b2 = new AtomicActivity("B2", "inner too");
		b.addActivity(b1);
		b.addActivity(b2);
		b.getActivitySet().addTransitions(b1, b2);
		Subflow s = new Subflow("S", "run Sub", "AND");
		// The file is named inside the temporary folder but never created, because only its path
		// is compared.
		s.setFile(new File(temp.getRoot(), "sub.xpdl"));
		s.setWorkflow(sub);
		// Gives each activity distinct positions: activity view (x, x+1), participant view (x+2,
		// x+3), with x starting at 10 and stepping by 100. For example, R gets (110,111) and
		// (112,113).
		int x = 10;
		for (ProcessActivity activity : new ProcessActivity[] { a, r, b, s, b1, b2 }) {
			activity.setPositionInActivityView(new Point(x, x + 1));
			activity.setPositionInParticipantView(new Point(x + 2, x + 3));
			x += 100;
		}
		// B1 and B2 are added only through the block, not to the main process.
		for (ProcessActivity activity : new ProcessActivity[] { a, r, b, s })
			main.addProcessActivity(activity);
		Transition ar = main.addTransitions(a, r);
		ar.setExpression(Transition.constructCondition("decision", Transition.NOT_EQUAL, "no"));
		ar.setDescription("unless no");
		ar.getListOfPoints().addAll(Arrays.asList(new Point(50, 60), new Point(70, 80)));
		main.addTransitions(r, b);
		main.addTransitions(r, s);
		// The iteration goes from S back to A.
		Iteration again = new Iteration(s, a, "decision.equals(\"maybe\")");
		again.getListOfPoints().add(new Point(5, 6));
		s.getIterations().add(again);
		// as the editor leaves it: the properties already passed on, "note" also in the subflow's process
		project.propagateProperties();
		assertEquals(Arrays.asList(note), sub.getDatafields());

		File file = temp.newFile("Trip.xpdl");
		assertTrue(ProjectSaveAsAction.saveXPDLFile(file, project));
		// Saving also records the file on the project.
		assertEquals(file, project.getFileSaved());
		ProEdProject read = XPDLProEdProject.toModel(Utils.loadXMLDocument(file.getPath()));

		// One string comparison covers the whole model, field by field, so a mismatch shows where
		// the two differ.
		assertEquals(describe(project), describe(read));
		WorkflowProcess readMain = read.getMyProcesses().getMainWorkflow();
		// Identity rather than equality: after reading, the performer must be the process's own
		// participant object.
		assertTrue(((AtomicActivity) ProcessActivity.find("A", readMain.getProcessActivities())).getPerformer()
				== readMain.getParticipant("ann"));
		assertTrue(((Subflow) ProcessActivity.find("S", readMain.getProcessActivities())).getWorkflow()
				== read.getMyProcesses().getWorkflow("Sub"));
	}

	@Test
	public void processNotConvertedIsNotOpened() throws Exception
	{
		ProEdProject project = new ProEdProject("Part", false);
		WorkflowProcess main = project.getMyProcesses().getMainWorkflow();
		File file = new File(temp.getRoot(), "Part.xpdl");
		// a process's extended attribute without a Name, before its hook
		main.getHooks().add(new Hook(Hook.JAVA_HOOK, "hero.hook.Start", "onInstantiate"));
		main.setInitiatorRole(new InitiatorRole("Custom"));
		assertTrue(ProjectSaveAsAction.saveXPDLFile(file, project));
		String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		// Inserts an empty extended attribute just before the process's hook attribute; the file
		// still parses as XML.
		Files.write(file.toPath(), text.replace("<ExtendedAttribute Name=\"hook\"", "<ExtendedAttribute />\n<ExtendedAttribute Name=\"hook\"")
				.getBytes(StandardCharsets.UTF_8));
		assertNull(XPDLProEdProject.toModel(Utils.loadXMLDocument(file.getPath())));
	}

	@Test
	public void fileNotXpdlGivesNoProjectAndLogsAnError() throws Exception
	{
		List<String> errors = new ArrayList<String>();
		// Collects the text of ERROR events only; the appender is attached to the root logger.
		AppenderSkeleton appender = new AppenderSkeleton()
		{
			protected void append(LoggingEvent event)
			{
				if (event.getLevel() == Level.ERROR)
					errors.add(String.valueOf(event.getMessage()));
			}

			public void close()
			{
			}

			// No layout is needed because the raw message is stored.
			public boolean requiresLayout()
			{
				return false;
			}
		};
		Logger.getRootLogger().addAppender(appender);
		try {
			File file = temp.newFile("page.xpdl");
			Files.write(file.toPath(), "<html><body><p>no process</p></body></html>".getBytes(StandardCharsets.UTF_8));
			assertNull(XPDLProEdProject.toModel(Utils.loadXMLDocument(file.getPath())));
			// Exactly one error is expected, with this exact text.
			assertEquals(Arrays.asList("listProject():Erreur XPDL file."), errors);
		}
		finally {
			// Detached in finally so the appender does not catch events from later tests.
			Logger.getRootLogger().removeAppender(appender);
		}
	}

	/**
	 * The model as text, through its getters; the elements of sets are sorted.
	 */
	private static String describe(ProEdProject p)
	{
		// Processes are not sorted because their order is part of a project's equality.
		return "project " + p.getName() + "|" + p.getDescription() + "|" + p.getPublicationStatus() + "|"
				+ p.getAuthor() + "|" + p.getView() + "\n"
				+ list(p.getMyProcesses(), o -> describe((WorkflowProcess) o), false);
	}

	private static String describe(WorkflowProcess w)
	{
		InitiatorRole role = w.getInitiatorRole();
		// A missing initiator role prints as null, not as an empty pair.
		return "process " + w.getName() + " initiator " + (role == null ? null : role.getType() + "|" + role.getCustomValue())
				+ "\n hooks " + list(w.getHooks(), o -> hook((Hook) o), true)
				+ "\n datafields " + list(w.getDatafields(), o -> {
					Datafield d = (Datafield) o;
					return d.getId() + "|" + d.getName() + "|" + d.getType() + "|" + d.getInitialValue() + "|"
							+ d.getDescription() + "|" + (d.getEnumerationValues() == null ? null
									: Arrays.asList(d.getEnumerationValues())) + "|" + d.isPropertyActivity();
				}, false)
				+ "\n participants " + list(w.getParticipants(), o -> {
					Participant t = (Participant) o;
					Mapper m = t.getMapper();
					return t.getId() + "|" + t.getName() + "|" + t.getType() + "|" + t.getDescription() + "|"
							+ t.isNewParticipant() + "|" + (m == null ? null : m.getType() + "|" + m.getCustomValue()
							+ "|" + (m.getParticipant() == null ? null : m.getParticipant().getName()));
				}, true)
				+ "\n" + collection(w) + list(w.getActivitySet(), o -> {
					ActivitySet set = (ActivitySet) o;
					return "set " + set.getId() + " of " + set.getActivityContainer().getName() + "\n" + collection(set);
				}, true);
	}

	private static String collection(CollectionElement c)
	{
		return " activities " + list(c.getProcessActivities(), o -> activity((ProcessActivity) o), true)
				+ "\n transitions " + list(c.getTransitions(), o -> {
					Transition t = (Transition) o;
					// The bend points are part of the text, so their order counts.
					return t.getName() + "|" + t.getSource().getName() + "|" + t.getTarget().getName() + "|"
							+ t.getDescription() + "|" + t.getType() + "|" + t.getExpression() + "|" + t.getListOfPoints();
				}, true) + "\n";
	}

	private static String activity(ProcessActivity a)
	{
		// Properties keep their order and propagated ones are sorted; the subclass name tells the
		// four activity kinds apart.
		String result = a.getClass().getSimpleName() + " " + a.getName() + "|" + a.getType() + "|" + a.getDescription()
				+ "|" + a.getStartMode() + "|" + a.getJoin() + "|" + a.getPositionInActivityView() + "|"
				+ a.getPositionInParticipantView() + "\n  hooks " + list(a.getHooks(), o -> hook((Hook) o), true)
				+ "\n  deadlines " + list(a.getDeadLines(), o -> ((DeadLine) o).getCondition() + "|"
						+ hook(((DeadLine) o).getException()), true)
				+ "\n  properties " + list(a.getProperties(), o -> property((Property) o), false)
				+ "\n  propagated " + list(a.getPropertiesPropagated(), o -> property((Property) o), true)
				+ "\n  iterations " + list(a.getIterations(), o -> {
					Iteration i = (Iteration) o;
					return i.getSourceActivity().getName() + "|" + i.getEndActivity().getName() + "|"
							+ i.getCondition() + "|" + i.getListOfPoints();
				}, true);
		// Each subtype adds its own details after the common ones.
		if (a instanceof AtomicActivity) {
			AtomicActivity atomic = (AtomicActivity) a;
			PerformerAssignment assignment = atomic.getPerformerAssignment();
			result += "\n  performer " + atomic.getPerformer() + "|"
					+ (assignment == null ? null : assignment.getType() + "|" + assignment.getValue());
		}
		if (a instanceof BlockActivity) {
			BlockActivity block = (BlockActivity) a;
			// The block's stored set id and the id of its set are printed side by side, so they
			// must match after reading.
			result += "\n  set " + block.getActivitySetId() + "|" + block.getActivitySet().getId() + "|"
					+ block.getContainerWorkflow().getName();
		}
		if (a instanceof Subflow) {
			Subflow subflow = (Subflow) a;
			result += "\n  process " + subflow.getNameWorkflowConcerned() + "|" + subflow.getFile();
		}
		return result + "\n";
	}

	private static String hook(Hook h)
	{
		// The script is printed too, so it must come back for inter-hooks.
		return h.getType() + "|" + h.getName() + "|" + h.getEvent() + "|" + h.getInterHookScript();
	}

	private static String property(Property p)
	{
		return p.getDatafield().getName() + "|" + p.isPropaged();
	}

	/**
	 * Maps each element to text and sorts it only when asked; the result reads like "[a, b]". An
	 * empty collection gives "[]".
	 */
	private static String list(Collection c, Function<Object, String> f, boolean sorted)
	{
		List<String> result = (List<String>) c.stream().map(f).collect(Collectors.toList());
		if (sorted)
			result.sort(null);
		return result.toString();
	}
}
