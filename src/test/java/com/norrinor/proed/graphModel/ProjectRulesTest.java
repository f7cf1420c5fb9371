/*
 * Exercises the model rules that the editor's actions call: property propagation along
 * transitions, renaming of clashing ids on import, finding activities by performer, the checks on
 * a transition's ends, the text of transition conditions, equality of projects and processes, and
 * loading a subflow's process from an XPDL file. Each test builds its own small project or process
 * in memory. Only the subflow test touches disk, through the temporary folder, and it writes the
 * source project with the same save routine the editor uses.
 */
package com.norrinor.proed.graphModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.norrinor.proed.Utils;
import com.norrinor.proed.actions.ProjectSaveAsAction;
import com.norrinor.proed.chi.components.ProEdJTable;
import com.norrinor.proed.chi.components.ProEdTableModel;
import com.norrinor.proed.graphModel.exception.TransitionException;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The rules of the model that the actions of the editor call.
 */
public class ProjectRulesTest
{
	/**
	 * A fresh folder for each test. Only the subflow test uses it, for a missing file, an HTML
	 * page named .xpdl and a saved project.
	 */
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@Test
	public void propertiesFlowAlongTheTransitionsAndLeaveWithThem() throws Exception
	{
		ProEdProject project = new ProEdProject("P", false);
		WorkflowProcess w = project.getMyProcesses().getMainWorkflow();
		Datafield d = new Datafield("d", "1");
		Datafield e = new Datafield("e", "2");
		w.getDatafields().addAll(Arrays.asList(d, e));
		AtomicActivity a = new AtomicActivity("A");
		AtomicActivity b = new AtomicActivity("B");
		AtomicActivity c = new AtomicActivity("C");
		Subflow s = new Subflow("S");
		s.setWorkflow(new WorkflowProcess("SW"));
		BlockActivity k = new BlockActivity("K", w);
		AtomicActivity k1 = new AtomicActivity("K1");
		AtomicActivity k2 = new AtomicActivity("K2");
		k.addActivity(k1);
		k.addActivity(k2);
		// This transition lives in the block's own activity set, not in w, so K1 to K2 is a
		// separate path from the main graph.
		k.getActivitySet().addTransitions(k1, k2);
		for (ProcessActivity activity : new ProcessActivity[] { a, b, c, s, k })
			w.addProcessActivity(activity);
		// The graph is A -> B -> C -> A, a cycle, plus B -> S; K has no transition in w.
		w.addTransitions(a, b);
		Transition bc = w.addTransitions(b, c);
		w.addTransitions(c, a);
		w.addTransitions(b, s);
		// The flag marks what is passed on: d from A is propagated, e from A is not, and e from K1
		// is.
		Property pd = new Property(d, true);
		a.getProperties().addAll(Arrays.asList(pd, new Property(e, false)));
		Property pk = new Property(e, true);
		k1.getProperties().add(pk);

		// Expected trace: pd leaves A and reaches B, C and S; the cycle C -> A brings it back, but
		// A must not receive its own property. Inside the block, pk goes from K1 to K2, and K gets
		// nothing because no transition in w reaches it.
		project.propagateProperties();
		// only the propagated property, to the end of every path, and not back to its own activity
		for (ProcessActivity activity : new ProcessActivity[] { b, c, s })
			assertEquals(activity.getName(), Arrays.asList(pd), activity.getPropertiesPropagated());
		assertEquals(Collections.emptyList(), a.getPropertiesPropagated());
		assertEquals(Collections.emptyList(), k.getPropertiesPropagated());
		assertEquals(Arrays.asList(pk), k2.getPropertiesPropagated());
		// the subflow's process gets the datafield, once
		assertEquals(Arrays.asList(d), s.getWorkflow().getDatafields());

		// deleting B -> C, as DeleteAction does: C loses what came through it only
		w.getTransitions().remove(bc);
		// The transition is removed first, then B's propagated properties are cleared and
		// everything is recomputed. C's only incoming path was B -> C, so it ends with nothing,
		// while B and S get pd again through A -> B.
		project.deletePropertiesPropagated(b);
		project.propagateProperties();
		assertEquals(Collections.emptyList(), c.getPropertiesPropagated());
		assertEquals(Arrays.asList(pd), b.getPropertiesPropagated());
		assertEquals(Arrays.asList(pd), s.getPropertiesPropagated());
		// A second propagation must not add d to the subflow's process a second time.
		assertEquals(Arrays.asList(d), s.getWorkflow().getDatafields());
	}

	@Test
	public void importedIdsTakeASuffix() throws Exception
	{
		ProEdProject open = new ProEdProject("Open", false);
		WorkflowProcess ow = open.getMyProcesses().getMainWorkflow();
		ow.addProcessActivity(new AtomicActivity("A"));
		ow.addProcessActivity(new BlockActivity("K", ow));
		// Same name as the open project, so the imported main process clashes with the open one,
		// and A and K clash too; B does not.
		ProEdProject imported = new ProEdProject("Open", false);
		WorkflowProcess iw = imported.getMyProcesses().getMainWorkflow();
		AtomicActivity a = new AtomicActivity("A");
		AtomicActivity b = new AtomicActivity("B");
		BlockActivity k = new BlockActivity("K", iw);
		k.addActivity(new AtomicActivity("K1"));
		for (ProcessActivity activity : new ProcessActivity[] { a, b, k })
			iw.addProcessActivity(activity);
		Transition ab = iw.addTransitions(a, b);

		// Returns true because something was renamed, and the suffix numbers come from the open
		// project.
		assertTrue(imported.updateIdenticalId(open, "_IMPORT"));
		assertEquals("Open_IMPORT1", iw.getName());
		assertEquals("K_ActivitySet_IMPORT2", k.getActivitySet().getId());
		assertEquals(k.getActivitySet().getId(), k.getActivitySetId());
		// The numbers 3 and 4 go to A and K in either order, so the trailing digit is stripped; B
		// keeps its name because the open project has no B.
		assertEquals(new TreeSet(Arrays.asList("A_IMPORT", "B", "K_IMPORT")), iw.getProcessActivities().stream()
				.map(o -> ((ProcessActivity) o).getName().replaceFirst("[34]$", "")).collect(Collectors.toSet()));
		// The transition's name follows its source's new name.
		assertEquals(a.getName() + "_B", ab.getName());
		// The four suffixed ids used 1 to 4, and the open project's counter is expected to read 5.
		assertEquals(5, open.ID);
		assertTrue(Collections.disjoint(open.getIds(), imported.getIds()));
		// With no clash left, a second call changes nothing and returns false.
		assertFalse(imported.updateIdenticalId(open, "_IMPORT"));
	}

	@Test
	public void activitiesGoToTheLaneOfTheirPerformer() throws Exception
	{
		WorkflowProcess w = new WorkflowProcess("P");
		Participant ann = new Participant("ann", Participant.HUMAN);
		AtomicActivity a = new AtomicActivity("A", null, ProcessActivity.MANUAL, null, ann);
		AtomicActivity a2 = new AtomicActivity("A2");
		RouteActivity r = new RouteActivity("R");
		Subflow s = new Subflow("S");
		BlockActivity k = new BlockActivity("K", w);
		AtomicActivity k1 = new AtomicActivity("K1", null, ProcessActivity.MANUAL, null, ann);
		k.addActivity(k1);
		for (ProcessActivity activity : new ProcessActivity[] { a, a2, r, s, k })
			w.addProcessActivity(activity);

		// participants are equal by name and type
		assertEquals(Collections.singleton(a), w.getProcessActivities(new Participant("ann", Participant.HUMAN)));
		// Same name but type ROLE does not match the HUMAN participant.
		assertEquals(Collections.emptySet(), w.getProcessActivities(new Participant("ann", Participant.ROLE)));
		// K1 has a performer but sits inside the block, so only the four top-level activities
		// without one are expected.
		assertEquals(new HashSet(Arrays.asList(a2, r, s, k)), w.getActivitiesWithoutPerformer());
		// The performer is also cleared inside the block, as the null check on K1 shows.
		w.deletePerformer(ann);
		assertEquals(w.getProcessActivities(), w.getActivitiesWithoutPerformer());
		assertNull(k1.getPerformer());
	}

	@Test
	public void transitionsNeedTwoDistinctEnds() throws Exception
	{
		AtomicActivity a = new AtomicActivity("A");
		AtomicActivity b = new AtomicActivity("B");
		// A null source, a null target and a self-loop must each throw TransitionException from
		// the constructor.
		for (ProcessActivity[] ends : new ProcessActivity[][] { { null, b }, { a, null }, { a, a } }) {
			try {
				new Transition(ends[0], ends[1]);
				fail("transition " + Arrays.asList(ends));
			}
			catch (TransitionException e) {
			}
		}
		Transition t = new Transition(a, b);
		try {
			// A rejected setter must leave the old target in place.
			t.setTarget(null);
			fail("null target");
		}
		catch (TransitionException e) {
		}
		assertSame(b, t.getTarget());
		// without a description, type or condition, equal to a transition of the same ends
		assertEquals(new Transition(a, b), t);
		WorkflowProcess w = new WorkflowProcess("P", Arrays.asList(a, b));
		// Unlike the constructor, addTransitions with a null end returns null and adds nothing.
		assertNull(w.addTransitions(a, null));
		assertTrue(w.getTransitions().isEmpty());
		// The default name is the source name, an underscore, then the target name.
		assertEquals("A_B", w.addTransitions(a, b).getName());
		assertEquals(Arrays.asList(b), w.getNextActivities(a));
		assertEquals(Collections.emptyList(), w.getNextActivities(b));
	}

	@Test
	public void conditionsTakeTheValueAsItIs() throws Exception
	{
		// The value holds a dollar sign, a backslash and a space; both condition builders must
		// insert it unchanged.
		String value = "$1 \\ off";
		assertEquals("!d.equals(\"" + value + "\")", Transition.constructCondition("d", Transition.NOT_EQUAL, value));
		// Ten rows of six columns; row 0 holds the datafield in column 2, the operator in column 3
		// and the value in column 4.
		ProEdJTable table = new ProEdJTable(new ProEdTableModel(new String[6], new Object[10][6]));
		table.setValueAt(new Datafield("d", ""), 0, 2);
		table.setValueAt(Transition.EQUAL, 0, 3);
		table.setValueAt(value, 0, 4);
		assertEquals("d.equals(\"" + value + "\")", Transition.constructCondition(table));
	}

	@Test
	public void projectsAreEqualWithTheSameProcessesInTheirOrder() throws Exception
	{
		ProEdProject one = new ProEdProject("P", false);
		ProEdProject two = new ProEdProject("P", false);
		// Two has one more process than one, so they differ.
		two.getMyProcesses().add(new WorkflowProcess("Sub"));
		assertFalse(two.equals(one));
		WorkflowProcess v = new WorkflowProcess("V");
		WorkflowProcess w = new WorkflowProcess("W");
		// The same processes in another order are not equal.
		assertFalse(new WorkflowProcesses(Arrays.asList(v, w)).equals(new WorkflowProcesses(Arrays.asList(w, v))));
		// processes made without a name
		assertEquals(new WorkflowProcess(), new WorkflowProcess());
	}

	@Test
	public void subflowTakesTheMainProcessOfAnXpdlFile() throws Exception
	{
		Subflow s = new Subflow("S");
		Datafield amount = new Datafield("amount", "1");
		s.getProperties().addAll(Arrays.asList(new Property(amount, true), new Property(new Datafield("note", ""), false)));
		// Each failing case returns false: no file set, a file that does not exist, and an HTML
		// page with an .xpdl name.
		assertFalse(s.createWorkflow(null));
		s.setFile(new File(temp.getRoot(), "missing.xpdl"));
		assertFalse(s.createWorkflow(null));
		File html = temp.newFile("page.xpdl");
		Files.write(html.toPath(), "<html><body/></html>".getBytes(StandardCharsets.UTF_8));
		s.setFile(html);
		assertFalse(s.createWorkflow(null));
		// After those failures no process has been attached.
		assertNull(s.getWorkflow());

		ProEdProject other = new ProEdProject("Other", false);
		WorkflowProcess ow = other.getMyProcesses().getMainWorkflow();
		// The saved process already holds amount, which the subflow's properties also name.
		ow.addDatafield(new Datafield("amount", "1"));
		ow.addDatafield(new Datafield("x", "2"));
		ow.addProcessActivity(new AtomicActivity("O1"));
		File xpdl = temp.newFile("Other.xpdl");
		assertTrue(ProjectSaveAsAction.saveXPDLFile(xpdl, other));
		s.setFile(xpdl);
		assertTrue(s.createWorkflow(null));
		// The subflow names the main process of the file it read.
		assertEquals("Other", s.getNameWorkflowConcerned());
		assertNotNull(ProcessActivity.find("O1", s.getWorkflow().getProcessActivities()));
		// the datafields of the subflow's properties join the process, the one it holds is not doubled
		assertEquals("[amount, x, note]", s.getWorkflow().getDatafields().toString());
		// Loading keeps a lock on the file, and closeFile releases it before the test ends.
		assertNotNull(s.getLockForFileSaved());
		Utils.closeFile(s);
	}
}
