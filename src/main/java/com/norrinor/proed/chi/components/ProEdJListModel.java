package com.norrinor.proed.chi.components;

import java.util.Arrays;
import java.util.Vector;

import javax.swing.DefaultListModel;

/**
 * The elements of a ProEdJList. It holds its own copy of the elements it is built with.
 */
public class ProEdJListModel extends DefaultListModel {

	public ProEdJListModel(Object[] elements) {
		// Arrays.asList only wraps the array; the Vector copies it, then the other constructor
		// adds each element to the model.
		this(new Vector(Arrays.asList(elements)));
	}

	public ProEdJListModel(Vector elements) {
		super();
		for (int i = 0; i < elements.size(); i++)
			addElement(elements.get(i));
	}

	/**
	 * @return a new vector of the elements, in their order
	 */
	public Vector getData() {
		// toArray gives a fresh array, so changing the returned vector leaves the model as it is.
		return new Vector(Arrays.asList(toArray()));
	}
}
