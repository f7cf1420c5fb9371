package com.norrinor.proed.graphModel;

/**
 * A property of an activity: a datafield the activity works on. A property
 * flagged as propagated flows to the activities after its activity, along the
 * transitions.
 */
public class Property {

	/**
	 * Set only in the constructor. Activities match properties on this datafield reference.
	 */
	private Datafield datafield;
	private boolean propaged;

	/**
	 * Constructor
	 * 
	 * @param aDatafield
	 *            the datafield of the property
	 * @param isPropaged
	 *            true if the property flows to the next activities
	 */
	public Property(Datafield aDatafield, boolean isPropaged) {
		this.datafield = aDatafield;
		this.propaged = isPropaged;
	}

	public Datafield getDatafield() {
		return this.datafield;
	}

	/**
	 * @return true if the property flows to the next activities
	 */
	public boolean isPropaged() {
		return this.propaged;
	}

	public void setPropaged(boolean isPropaged) {
		this.propaged = isPropaged;
	}

	/**
	 * The name of the datafield, shown in the tables.
	 */
	public String toString() {
		// A property without a datafield shows as empty text rather than throwing.
		return (this.datafield == null) ? "" : this.datafield.getName();
	}
}
