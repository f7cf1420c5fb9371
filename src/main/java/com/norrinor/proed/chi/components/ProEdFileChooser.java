package com.norrinor.proed.chi.components;

import com.norrinor.proed.BonitaEngine;
import com.norrinor.proed.xpdl.XPDLSubflow;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileSystemView;

/**
 * File chooser of the XPDL files: it lists the folders and the ".xpdl" files of the local disc and,
 * when connected to the workflow server, the XPDL files of the server's repository, shown as one
 * more root folder whose files are ProEdFileRepository files.
 */
public class ProEdFileChooser extends JFileChooser
{
	public ProEdFileChooser()
	{
		// The view is chosen once, here. A connection made later does not add the repository to
		// this chooser.
		super(BonitaEngine.isConnected() ? new RepositoryView() : FileSystemView.getFileSystemView());
		setFileFilter(new FileFilter() {
			public boolean accept(File file) {
				// Folders are accepted so the user can move through them. The test is
				// case-sensitive, so ".XPDL" files are not listed.
				return file.isDirectory() || file.getName().endsWith(".xpdl");
			}

			public String getDescription() {
				return ".xpdl";
			}
		});
	}

	/**
	 * The local disc, as the default view shows it, plus the server's repository as a root folder.
	 */
	static class RepositoryView extends FileSystemView
	{
		private final FileSystemView disc = FileSystemView.getFileSystemView();

		/** The root folder of the repository: it always exists and holds the repository's files */
		final File repository = new ProEdFileRepository(XPDLSubflow.REPOSITORY) {
			// This overrides the server lookup of ProEdFileRepository.exists. The root folder is
			// never looked up as a file.
			public boolean exists() {
				return true;
			}

			public boolean isDirectory() {
				return true;
			}

			// the chooser's folder list shows the canonical path of the folder and its parents
			public File getCanonicalFile() {
				return this;
			}
		};

		public File[] getRoots()
		{
			File[] roots = disc.getRoots();
			// Two roots on the disc give an array of 3, with the repository last.
			File[] all = new File[roots.length + 1];
			System.arraycopy(roots, 0, all, 0, roots.length);
			all[roots.length] = repository;
			return all;
		}

		/**
		 * @return the repository's files for the repository, else the files of the folder on the disc
		 */
		public File[] getFiles(File dir, boolean useFileHiding)
		{
			// File.equals compares paths, so any File with the path of REPOSITORY is taken as the
			// repository.
			if (!repository.equals(dir))
				return disc.getFiles(dir, useFileHiding);
			Collection names = BonitaEngine.listXpdlFiles();
			// A null list from the server shows an empty folder.
			if (names == null)
				return new File[0];
			File[] files = new File[names.size()];
			Iterator iter = names.iterator();
			for (int i = 0; i < files.length; i++)
				files[i] = new ProEdFileRepository((String) iter.next());
			return files;
		}

		/**
		 * Also used for a name typed in the chooser: inside the repository it gives a
		 * ProEdFileRepository.
		 */
		public File createFileObject(File dir, String filename)
		{
			return repository.equals(dir) ? new ProEdFileRepository(filename) : disc.createFileObject(dir, filename);
		}

		public File getParentDirectory(File dir)
		{
			// The repository is a root, so it has no parent. Its files have it as their parent.
			if (repository.equals(dir))
				return null;
			return (dir instanceof ProEdFileRepository) ? repository : disc.getParentDirectory(dir);
		}

		public String getSystemDisplayName(File f)
		{
			// The name is shown, not the path.
			return (f instanceof ProEdFileRepository) ? f.getName() : disc.getSystemDisplayName(f);
		}

		public File createNewFolder(File containingDir) throws IOException
		{
			if (repository.equals(containingDir))
				throw new IOException("No folder in the repository");
			return disc.createNewFolder(containingDir);
		}
	}
}
