package com.norrinor.proed.chi.components;

import com.norrinor.proed.BonitaEngine;

import java.io.File;

/**
 * An XPDL file of the workflow server's repository rather than of the local disc. Only its name
 * counts on the server.
 */
public class ProEdFileRepository extends File
{
	public ProEdFileRepository(String path)
	{
		super(path);
	}

	/**
	 * @return true if the server's repository holds a file of this name
	 */
	public boolean exists()
	{
		// Only the last part of the path is looked up on the server.
		return BonitaEngine.xpdlFileExists(getName());
	}
}
