package com.norrinor.proed.chi.components;

import java.awt.Cursor;

/**
 * The cursors of the graph.
 */
public class ProEdCursor {

	/**
	 * @return the cursor of the selection mode (the "Cursor" button of the tool bar), the arrow
	 */
	public static Cursor getDefaultCursor() {
		// This is the platform's predefined arrow cursor.
		return Cursor.getDefaultCursor();
	}
}
