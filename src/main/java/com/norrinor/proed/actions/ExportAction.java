/*
 * Saves the current graph as a JPEG image. A save dialog opens in the working directory, shows
 * only folders and .jpeg files, and proposes the project name plus .jpeg. On approval, the graph
 * is painted into an image of its own size and written to the chosen file. Errors are printed, not
 * shown to the user.
 */
package com.norrinor.proed.actions;

import com.norrinor.proed.chi.mainFrame.MainFrame;
import com.norrinor.proed.graphModel.ProEdProject;
import com.norrinor.proed.resources.PropertiesManager;

import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

public class ExportAction extends ActionDefault {
	private static final String EXTENSION_JPG = ".jpeg";

	public ExportAction(MainFrame mainframe) {
		super(mainframe);
	}

	public void actionPerformed(ActionEvent actionevent) {
		if (owner.getGraph() != null) {
			try {
				// Recherche du nom du fichier cible
				JFileChooser filechooser = new JFileChooser(new File("."));
				filechooser.setDialogTitle(PropertiesManager.getProperty("Export.Text"));
				filechooser.addChoosableFileFilter(new ProEdJpegFilter(this));
				filechooser.setAcceptAllFileFilterUsed(false);
				filechooser.setSelectedFile(new File(((ProEdProject)owner.getProjectSelected()).getName() + EXTENSION_JPG));

				int returnval = filechooser.showSaveDialog(owner);
				// Récupération du fichier cible
				if (returnval == JFileChooser.APPROVE_OPTION) {
					// The image has the graph component's current width and height in opaque RGB;
					// a zero width or height makes the constructor throw, which the outer catch
					// prints.
					BufferedImage image = new BufferedImage(owner.getGraph().getWidth(), owner.getGraph().getHeight(), BufferedImage.TYPE_INT_RGB);

					Graphics2D g2 = image.createGraphics();
					owner.getGraph().paint(g2);
					g2.dispose();

					try {
						// The file is written under the name exactly as chosen; no extension is
						// added if the user removed it.
						ImageIO.write(image, "jpeg", filechooser.getSelectedFile());
					}
					catch (IOException ee) {
						ee.printStackTrace();
					}
				}
			}
			catch (Exception e2) {
				e2.printStackTrace();
			}
		}
	}

	/**
	* Filtre n'acceptant que les répertoires et les fichiers .jpeg
	*/
	static class ProEdJpegFilter extends FileFilter {
		private final ExportAction exportAction;

		ProEdJpegFilter(ExportAction exportAction) {
			this.exportAction = exportAction;
		}

		public boolean accept(File file) {
			if (file.isDirectory())
				return true;
			String s = file.getName();
			// Matches only the exact endings .jpeg and .JPEG, so names such as photo.jpg or
			// photo.Jpeg are hidden.
			return s.endsWith(".jpeg") || s.endsWith(".jpeg".toUpperCase());
		}

		public String getDescription() {
			return ".jpeg";
		}
	}
}
