/*
 * Exercises the engine's log-in, its XPDL repository, user and role lookup, hook listing, xform
 * storage and bean release, all against a server folder prepared once in a temporary folder. The
 * tests run in name order, so authenticatesAGoodPasswordOnly connects before the repository and
 * chooser tests, and closeBeansReleasesTheBeans must leave the beans pointing back at the first
 * folder for the tests after it. readProject, activityNames and userNames turn engine results into
 * plain names for the assertions.
 */
package com.norrinor.proed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import bsoa.xform.XformManager;

import com.norrinor.proed.actions.ProjectSaveAsAction;
import com.norrinor.proed.actions.UtilXFormManager;
import com.norrinor.proed.chi.components.ProEdFileChooser;
import com.norrinor.proed.chi.components.ProEdFileRepository;
import com.norrinor.proed.graphModel.AtomicActivity;
import com.norrinor.proed.graphModel.ProEdProject;
import com.norrinor.proed.graphModel.ProcessActivity;
import com.norrinor.proed.graphModel.WorkflowProcess;
import com.norrinor.proed.graphModel.WorkflowProcesses;
import com.norrinor.proed.resources.ConfigManager;
import com.norrinor.proed.xpdl.XPDLProEdProject;

import java.awt.HeadlessException;
import java.io.File;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginContext;
import javax.swing.filechooser.FileSystemView;

import jiap.manager.User;

import org.jdom.input.SAXBuilder;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runners.MethodSorters;

/**
 * BonitaEngine and the classes that use it, against the stand-in workflow server (stubs/) run on a
 * copy of the example server folder. BonitaEngine keeps its connection and its beans in static
 * fields, shared by all the tests: nothing disconnects, so the log-in test runs first.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BonitaEngineTest
{
	/**
	 * As a class rule the temporary folder exists before setUpServer and is deleted only after
	 * every test, so the server copy lasts for the whole class.
	 */
	@ClassRule
	public static TemporaryFolder temp = new TemporaryFolder();

	/**
	 * The server folder set up in the temporary folder; closeBeansReleasesTheBeans points
	 * proed.server.dir back at it when done.
	 */
	private static File server;

	@BeforeClass
	public static void setUpServer() throws Exception
	{
		// a wrong password falls to the log-in dialog, which a headless run cannot show
		System.setProperty("java.awt.headless", "true");
		server = StandInServer.setUp(temp, "");
		// Beans left from before are released, so the first engine call builds new ones on this
		// server folder.
		BonitaEngine.closeBeans();
	}

	@AfterClass
	public static void closeBeans()
	{
		BonitaEngine.closeBeans();
	}

	@Test
	public void authenticatesAGoodPasswordOnly() throws Exception
	{
		try {
			// The "proed" log-in configuration rejects a wrong password with FailedLoginException.
			new LoginContext("proed", new SimpleCallbackHandler("alice", "wrong".toCharArray())).login();
			fail("wrong password accepted");
		}
		catch (FailedLoginException e) {
		}
		try {
			// On a failed log-in the engine opens the log-in dialog, which throws
			// HeadlessException in this headless run; the test takes that as the password being
			// refused.
			BonitaEngine.login(null, "alice", "wrong");
			fail("wrong password accepted without the log-in dialog");
		}
		catch (HeadlessException e) {
		}
		// Neither failed attempt leaves a connection.
		assertFalse(BonitaEngine.isConnected());
		// not connected, the file chooser shows the disc only
		assertEquals(Arrays.asList(FileSystemView.getFileSystemView().getRoots()),
				Arrays.asList(new ProEdFileChooser().getFileSystemView().getRoots()));

		// The right password returns true and the connection then reports its user and an LDAP
		// database.
		assertTrue(BonitaEngine.login(null, "alice", "alice"));
		assertTrue(BonitaEngine.isConnected());
		assertEquals("alice", BonitaEngine.getUser());
		assertTrue(BonitaEngine.isLdapDB());
	}

	@Test
	public void repositoryKeepsSavedProjects() throws Exception
	{
		WorkflowProcesses processes = new WorkflowProcesses();
		WorkflowProcess process = new WorkflowProcess("P");
		processes.add(process);
		ProEdProject project = new ProEdProject("P", false);
		project.setMyProcesses(processes);
		process.addProcessActivity(new AtomicActivity("A1"));
		process.addProcessActivity(new AtomicActivity("A2"));

		// Saving to a repository file stores the project on the server, where listXpdlFiles finds
		// it.
		assertTrue(ProjectSaveAsAction.saveXPDLFile(new ProEdFileRepository("P.xpdl"), project));
		Collection files = BonitaEngine.listXpdlFiles();
		assertTrue(files.contains("P.xpdl"));
		// readProject fetches the saved text with getXpdlFile and parses it back through
		// XPDLProEdProject.toModel.
		assertEquals(project.getName(), readProject("P.xpdl").getName());
		assertEquals(Arrays.asList("A1", "A2"), activityNames(readProject("P.xpdl")));

		process.addProcessActivity(new AtomicActivity("A3"));
		// Saving again under the same name replaces the file: the listing is unchanged and the
		// content now holds A3.
		assertTrue(ProjectSaveAsAction.saveXPDLFile(new ProEdFileRepository("P.xpdl"), project));
		assertEquals(files, BonitaEngine.listXpdlFiles());
		assertEquals(Arrays.asList("A1", "A2", "A3"), activityNames(readProject("P.xpdl")));
	}

	private static ProEdProject readProject(String name) throws Exception
	{
		return XPDLProEdProject.toModel(new SAXBuilder().build(new StringReader(BonitaEngine.getXpdlFile(name))));
	}

	private static List activityNames(ProEdProject project)
	{
		List names = new ArrayList();
		for (Iterator it = project.getMyProcesses().getMainWorkflow().getProcessActivities().iterator(); it.hasNext();)
			names.add(((ProcessActivity) it.next()).getName());
		// Sorting makes the comparison independent of the order getProcessActivities returns.
		Collections.sort(names);
		return names;
	}

	@Test
	public void chooserOffersTheRepositoryWhenConnected() throws Exception
	{
		// Logging in as another user while already connected also succeeds.
		assertTrue(BonitaEngine.login(null, "bob", "bob"));
		BonitaEngine.addXpdlFile("Q.xpdl", "<Package/>");

		ProEdFileChooser chooser = new ProEdFileChooser();
		FileSystemView view = chooser.getFileSystemView();
		File[] roots = view.getRoots();
		// When connected the repository is the last root, after those of the disc.
		File repository = roots[roots.length - 1];
		chooser.setCurrentDirectory(repository);
		assertEquals(repository, chooser.getCurrentDirectory());
		File[] files = view.getFiles(repository, true);
		assertTrue(Arrays.asList(files).contains(new ProEdFileRepository("Q.xpdl")));
		// Listing the repository gives repository files that exist.
		assertTrue(files[0] instanceof ProEdFileRepository && files[0].exists());
		// A name typed in the repository gives a repository file even when it does not exist yet,
		// while the same name under a disc folder gives a plain file.
		File typed = view.getChild(repository, "New.xpdl");
		assertTrue(typed instanceof ProEdFileRepository && !typed.exists());
		assertFalse(view.getChild(temp.getRoot(), "New.xpdl") instanceof ProEdFileRepository);
	}

	@Test
	public void usersAndRoles()
	{
		// Users are compared in the order returned, roles as sets so their order does not matter.
		assertEquals(Arrays.asList("admin", "alice", "bob"), userNames(BonitaEngine.getUsers()));
		assertEquals(new TreeSet(Arrays.asList("JIAPADMINISTRATOR", "accountant", "clerk", "manager")),
				new TreeSet(BonitaEngine.getProfileRoles()));
		// A partial first criterion finds one user and the third criterion another; two criteria
		// that match different users find nobody, so the criteria combine.
		assertEquals(Arrays.asList("alice"), userNames(BonitaEngine.searchUsers("ali", null, null)));
		assertEquals(Arrays.asList("bob"), userNames(BonitaEngine.searchUsers(null, null, "durand")));
		assertEquals(Arrays.asList(), userNames(BonitaEngine.searchUsers("alice", "Bob", null)));
	}

	private static List userNames(Collection users)
	{
		List names = new ArrayList();
		for (Iterator it = users.iterator(); it.hasNext();)
			names.add(((User) it.next()).getName());
		return names;
	}

	@Test
	public void javaHooksOfAKind()
	{
		// Hooks are compared as lists, so their order for a kind is checked too.
		assertEquals(Arrays.asList("hero.hook.SendMailHook", "hero.hook.EscalateHook"),
				new ArrayList(BonitaEngine.getJavaHooks("onDeadline")));
		assertEquals(Arrays.asList("hero.hook.LogHook"), new ArrayList(BonitaEngine.getJavaHooks("beforeStart")));
	}

	@Test
	public void xformsFollowTheirProcessAndActivity() throws Exception
	{
		ConfigManager.setProperty("remote", "true");
		XformManager xforms = UtilXFormManager.initXFormManagerBean();
		File folder = new File(server, "xforms");

		// The arguments are the document, the new process and activity, then the old process and
		// activity; a process xform is kept as process.xml and an activity xform as
		// process/activity.xml under the xforms folder.
		assertTrue(xforms.updateXformDocument("<process/>", "X", null, "X", null));
		assertTrue(xforms.updateXformDocument("<a/>", "X", "A", "X", "A"));
		assertEquals("<a/>", read(new File(folder, "X/A.xml")));

		// Renaming activity A to B moves its file and removes the old one.
		assertTrue(xforms.updateXformDocument("<b/>", "X", "B", "X", "A"));
		assertFalse(new File(folder, "X/A.xml").exists());
		assertEquals("<b/>", read(new File(folder, "X/B.xml")));

		// Renaming process X to Y moves the process xform and the activity xforms under it.
		assertTrue(xforms.updateXformDocument("<process/>", "Y", null, "X", null));
		assertEquals("<process/>", read(new File(folder, "Y.xml")));
		assertEquals("<b/>", read(new File(folder, "Y/B.xml")));

		assertTrue(xforms.removeActivityXform("Y", "B"));
		assertFalse(new File(folder, "Y/B.xml").exists());
	}

	private static String read(File file) throws Exception
	{
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void closeBeansReleasesTheBeans() throws Exception
	{
		// A second server folder with an empty repository.
		File other = temp.newFolder("other");
		new File(other, "repository").mkdir();
		BonitaEngine.addXpdlFile("Kept.xpdl", "<Package/>");
		// Changing the folder property does not affect the bean already made.
		System.setProperty("proed.server.dir", other.getPath());
		try {
			// the bean made before still works on the first server folder
			assertTrue(BonitaEngine.xpdlFileExists("Kept.xpdl"));
			BonitaEngine.closeBeans();
			// After closeBeans the next call builds a bean on the new folder, which lacks the
			// file.
			assertFalse(BonitaEngine.xpdlFileExists("Kept.xpdl"));
		}
		finally {
			// The property is restored and the beans released again, so the tests after this one
			// work on the first server folder.
			System.setProperty("proed.server.dir", server.getPath());
			BonitaEngine.closeBeans();
		}
	}
}
