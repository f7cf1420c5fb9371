/*
 * Stand-in for the XForms form editor of the workflow server's tools: a plain window that shows
 * the XForms document it is given.
 */
package org.jbrix.gui.app;

import java.io.StringWriter;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

public class XFormEditor extends JFrame
{
	/**
	 * Opens the window on the document.
	 * @param document the XForms document
	 * @param defaultLang default language, then the second and third languages of the form
	 * @param dirLookAndFeel URL of the look and feel folder, and fileLookAndFeel that of its file
	 */
	public XFormEditor(Document document, String defaultLang, String secondLang, String thirdLang,
			String dirLookAndFeel, String fileLookAndFeel) throws Exception
	{
		super("XForms (" + defaultLang + ", " + secondLang + ", " + thirdLang + ")");
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		StringWriter text = new StringWriter();
		transformer.transform(new DOMSource(document), new StreamResult(text));
		JTextArea area = new JTextArea(text.toString(), 30, 80);
		area.setEditable(false);
		getContentPane().add(new JScrollPane(area));
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		pack();
		setLocationRelativeTo(null);
		setVisible(true);
	}
}
