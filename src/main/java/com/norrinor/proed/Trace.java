package com.norrinor.proed;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Logger;
import org.apache.log4j.xml.XMLLayout;

/**
 * To display traces (log4j)
 */

public class Trace {

	private static final String DEBUG_FILE = "ProEdDebug.xml";
	
	/**
	 * This field is shared by every call. Each class-based method replaces it before logging.
	 */
	static Logger logger = Logger.getLogger(Trace.class);
	static org.apache.log4j.Logger root = Logger.getRootLogger();

	/**
	 * Each instance adds new appenders to the root logger. Building Trace twice duplicates every
	 * line of output.
	 */
	public Trace(boolean fileAppendMode, boolean consoleAppendMode) {
		XMLLayout layout = new XMLLayout();
		ConsoleAppender cAppend = new ConsoleAppender(layout, "System.out");
		FileAppender fAppend = null;
		try {
			// Opens in append mode, so the XML file keeps entries from earlier runs.
			if (fileAppendMode) fAppend = new FileAppender(layout, DEBUG_FILE, true);
		} catch (Exception e) {}
		if (consoleAppendMode) root.addAppender(cAppend);
		// fileAppendMode should only be set when the file appender was created, because a creation
		// failure is swallowed above.
		if (fileAppendMode) root.addAppender(fAppend);
	}
	
	/**
	 * Display message for debug level
	 * @param methode method name
	 * @param message message
	 */
	public static void debug(String methode, String message) {
		// Logs on the root logger, with no class name.
		root.debug(methode + ":" + message);
	}
	
	/**
	 * Display message for debug level
	 * @param clazz logger name
	 * @param methode method name
	 * @param message message
	 */
	public static void debug(String clazz, String methode, String message) {
		logger = Logger.getLogger(clazz);
		logger.debug(methode + ":" + message);
	}
	
	/**
	 * Display message for debug level
	 * @param clazz class name
	 * @param methode method name
	 * @param message message
	 */
	public static void debug(Class clazz, String methode, String message) {
		logger = Logger.getLogger(clazz);
		logger.debug(methode + ":" + message);
	}
	
	/**
	 * Display message for debug level
	 * @param caller calling object
	 * @param methode method name
	 * @param message message
	 */
	public static void debug(Object caller, String methode, String message) {
		logger = Logger.getLogger(caller.getClass());
		logger.debug(methode + ":" + message);		
	}

	/**
	 * Display message for info level
	 * @param methode name of the current methode
	 * @param message message
	 */
	public static void info(String methode, String message) {
		root.info(methode + ":" + message);
	}
	
	/**
	 * Display message for info, logged at debug level
	 * @param clazz name of the current class (not logged)
	 * @param methode name of the current methode
	 * @param message message
	 */
	public static void info(String clazz, String methode, String message) {
		// Logs at debug level, not info, and clazz is not used.
		root.debug(methode + ":" + message);
	}
	
	/**
	 * Display message for info, logged at debug level
	 * @param clazz current class
	 * @param methode name of the current methode
	 * @param message message
	 */
	public static void info(Class clazz, String methode, String message) {
		// Logs at debug level, not info, under the given class's logger.
		logger = Logger.getLogger(clazz);
		logger.debug(methode + ":" + message);
	}
	
	/**
	 * Display message for info, logged at debug level
	 * @param caller calling object
	 * @param methode method name
	 * @param message message
	 */
	public static void info(Object caller, String methode, String message) {
		logger = Logger.getLogger(caller.getClass());
		logger.debug(methode + ":" + message);		
	}
	
	/**
	 * Displays message for error level
	 * @param methode name of the current methode
	 * @param message message
	 */
	public static void error(String methode , String message) {
		root.error(methode + ":" + message);
	}
	
	/**
	 * Displays message for error level
	 * @param clazz name of the current class (not logged)
	 * @param methode name of the current methode
	 * @param message message
	 */
	public static void error(String clazz, String methode , String message) {
		// clazz is not used, and the message goes to the root logger.
		root.error(methode + ":" + message);
	}
	
	/**
	 * Displays message for error level
	 * @param clazz current class
	 * @param methode name of the current methode
	 * @param message message
	 */
	public static void error(Class clazz, String methode, String message) {
		logger = Logger.getLogger(clazz);
		logger.error(methode + ":" + message);
	}
	
	/**
	 * Displays message for error level
	 * @param caller  calling object
	 * @param methode method name
	 * @param message message
	 */
	public static void error(Object caller, String methode , String message) {
		logger = Logger.getLogger(caller.getClass());
		logger.error(methode + ":" + message);		
	}
	
	/**
	 * Displays message for error level
	 * @param message message
	 */
	public static void error(String message) {
		// Bypasses log4j and writes straight to standard error.
		System.err.println("ERROR: " + message);
	}

}
