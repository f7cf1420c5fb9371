package com.norrinor.proed;

import com.norrinor.proed.graphModel.ProEdProject;
import com.norrinor.proed.graphModel.Subflow;
import com.norrinor.proed.resources.ConfigManager;

import java.awt.Color;
import java.awt.Rectangle;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.nio.channels.FileLock;
import java.util.StringTokenizer;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * Helpers shared by the program: XML files, file locks, the interface colour and strings.
 */
public class Utils {

	/**
	 * @return the colour of the interface, kept in the configuration as "red,green,blue"
	 */
	public Color getColor() {
		// Needs three comma-separated integers, e.g. "200, 100,0" gives 200, 100 and 0 after the
		// trim. Fewer pieces or a non-integer piece throws, and a value outside 0..255 makes Color
		// throw.
		String[] rgb = tokenize(ConfigManager.getProperty("color"), ",");
		return new Color(Integer.parseInt(rgb[0].trim()), Integer.parseInt(rgb[1].trim()),
				Integer.parseInt(rgb[2].trim()));
	}

	/**
	 * @return the pieces of the string between the delimiters
	 */
	public static String[] tokenize(String str, String delim) {
		// StringTokenizer skips empty pieces, so "a,,b" gives two tokens and an empty string gives
		// none.
		StringTokenizer tokenizer = new StringTokenizer(str, delim);
		String[] tokens = new String[tokenizer.countTokens()];
		for (int i = 0; i < tokens.length; i++)
			tokens[i] = tokenizer.nextToken();
		return tokens;
	}

	/**
	 * @return the smallest rectangle holding all the given ones, null when there is none
	 */
	public static Rectangle getUnionBounds(Rectangle[] rectangles) {
		Rectangle union = null;
		// The first rectangle is copied so the array's elements are never changed; union returns a
		// new rectangle. An empty array gives null.
		for (int i = 0; i < rectangles.length; i++)
			union = (union == null) ? new Rectangle(rectangles[i]) : union.union(rectangles[i]);
		return union;
	}

	/**
	 * Reads an XML file.
	 * @throws IOException when the file can't be read or holds no well-formed XML
	 */
	public static Document loadXMLDocument(String fileName) throws IOException {
		try {
			return new SAXBuilder().build(new File(fileName));
		} catch (JDOMException e) {
			// Only the parse error's message is kept, after the file name.
			throw new IOException(fileName + ": " + e.getMessage());
		}
	}

	/**
	 * @return the XML text of a DOM document
	 */
	public static String toXMLString(org.w3c.dom.Document document) {
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			StringWriter writer = new StringWriter();
			transformer.transform(new DOMSource(document), new StreamResult(writer));
			return writer.toString();
		} catch (Exception e) {
			Trace.error(Utils.class, "toXMLString()", e.getMessage());
			// Callers get null rather than an exception and must check for it.
			return null;
		}
	}

	/**
	 * Locks a file on the disc so that no other program writes it while the project is open.
	 * @return the lock, null when the file can't be locked
	 */
	public static FileLock lockFile(File file) {
		try {
			// The "rw" mode creates the file when it does not exist. tryLock gives null when
			// another program holds the lock. An overlapping lock of this JVM throws and is caught
			// here, also giving null.
			return new RandomAccessFile(file, "rw").getChannel().tryLock();
		} catch (Exception e) {
			Trace.error(Utils.class, "lockFile()", e.getMessage());
			return null;
		}
	}

	/**
	 * Releases the lock of the project's file.
	 */
	public static void closeFile(ProEdProject project) {
		// release skips a null lock, so closing a project twice is harmless.
		release(project.getLockForFileSaved());
		project.setLockForFileSaved(null);
	}

	/**
	 * Releases the lock of the file of the subflow's process.
	 */
	public static void closeFile(Subflow subflow) {
		release(subflow.getLockForFileSaved());
		subflow.setLockForFileSaved(null);
	}

	private static void release(FileLock lock) {
		if (lock == null)
			return;
		try {
			// The channel was opened by lockFile only to hold the lock, so it is closed with it.
			lock.release();
			lock.channel().close();
		} catch (IOException e) {
			// Logged under closeFile, the caller of both overloads.
			Trace.error(Utils.class, "closeFile()", e.getMessage());
		}
	}

	public static String getXFORMServletURL() {
		return ConfigManager.getProperty("xformServletURL");
	}

	public static String getXFORMServletLookAndFeelURL() {
		return ConfigManager.getProperty("xformServletLookAndFeelURL");
	}
}
