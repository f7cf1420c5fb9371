package com.norrinor.proed.chi.components;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * File chooser of the XPDL files of the local disc: it lists the folders and the ".xpdl" files.
 */
public class ProEdFileChooser extends JFileChooser
{
	public ProEdFileChooser()
	{
		setFileFilter(new FileFilter() {
			public boolean accept(File file) {
				return file.isDirectory() || file.getName().endsWith(".xpdl");
			}

			public String getDescription() {
				return ".xpdl";
			}
		});
	}
}
