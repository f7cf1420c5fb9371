package com.norrinor.proed.graphModel;

import com.norrinor.proed.Trace;
import com.norrinor.proed.chi.components.ProEdJTable;
import com.norrinor.proed.graphModel.exception.TransitionException;
import com.norrinor.proed.resources.PropertiesManager;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Transitions form the connections between activities. A transition always has
 * one source (departure) activity and one target (destination) activity. A
 * transition may carry a condition, an expression built on datafields.
 * A transition contains:
 * <ul>
 * <li>the name of the transition
 * <li>the source activity
 * <li>the target actitvity
 * <li>the description
 * <li>the condition (optionnal)
 * </ul>
 * 
 */

public class Transition {

	/**
	 * Only the two-argument constructor and refreshName build the name from source and target.
	 * setSource, setTarget and setName do not keep it in step.
	 */
	private String name;
	private ProcessActivity source;
	private ProcessActivity target;
	private String description;
	private String type;
	private String expression;

	public static final String SEPARATOR = "_";
	public static final String EQUAL = "=";
	public static final String NOT_EQUAL = "!=";
	public static final String UNIQUE_TYPE = "CONDITION";
	public static final String DATAFIELD = "%DATAFIELD";
	public static final String VALUE = "%VALUE";
	public static final String FORMAT_EXPRESSION = "%DATAFIELD.equals(\"%VALUE\")";

	private List listOfPoints;

	/**
	 * Constructor
	 */
	public Transition() {
		// Source, target and name stay null until set, and refreshName needs both endpoints set
		// first.
		listOfPoints = new ArrayList();
	}

	/**
	 * 
	 * Construct a transition with a source and a target. the name of the
	 * transition is built with : source name and target name.
	 * 
	 * @param aSource
	 *            the source of the transition
	 * @param aTarget
	 *            the target of the transition
	 * @exception TransitionException
	 *                the parameters cant be null or equal
	 */
	public Transition(ProcessActivity aSource, ProcessActivity aTarget)
			throws TransitionException {
		// A transition needs two distinct endpoints. Distinctness is decided by
		// ProcessActivity.equals, so two equal activities count as a loop and are rejected.
		if ((aSource == null) || (aTarget == null)
				|| (aSource.equals(aTarget))) {
			throw new TransitionException();
		}
		this.source = aSource;
		this.target = aTarget;
		// The name is source name, separator, target name: source "A" and target "B" give "A_B".
		this.name = new StringBuffer().append(aSource.getName()).append(
				SEPARATOR).append(aTarget.getName()).toString();
		this.listOfPoints = new ArrayList();
	}

	/**
	 * Return the description of the transition
	 * 
	 * @return the description of the transition
	 */
	public String getDescription() {
		return this.description;
	}

	/**
	 * Return the expression of the transition
	 * 
	 * @return the expression of the transition
	 */
	public String getExpression() {
		return this.expression;
	}

	/**
	 * Return the name of the transition
	 * 
	 * @return the name of the transition
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * Return the source of the transition
	 * 
	 * @return the source of the transition
	 */
	public ProcessActivity getSource() {
		return this.source;
	}

	/**
	 * Return the target of the transition
	 * 
	 * @return the target of the transition
	 */
	public ProcessActivity getTarget() {
		return this.target;
	}

	/**
	 * Return the type if the transition
	 * 
	 * @return Return the type if the transition
	 */
	public String getType() {
		return this.type;
	}

	/**
	 * Set the description of the transition
	 * 
	 * @param aDescription
	 *            the description of the transition
	 */
	public void setDescription(String aDescription) {
		this.description = aDescription;
	}

	/**
	 * Set the expression of the transition and its type : "CONDITION".
	 * 
	 * @param anExpression
	 *            the expression of the transition
	 */
	public void setExpression(String anExpression) {
		// The type becomes CONDITION even for a null or blank expression. hasCondition looks only
		// at the expression, never at the type.
		this.type = UNIQUE_TYPE;
		this.expression = anExpression;
	}

	/**
	 * Set the name of the transition
	 * 
	 * @param aName
	 *            the name of the transition
	 */
	public void setName(String aName) {
		this.name = aName;
	}

	/**
	 * Set the source of the transition
	 * 
	 * @param aSource
	 * @exception TransitionException
	 */
	public void setSource(ProcessActivity aSource) throws TransitionException {
		// Only null is rejected. The name is not rebuilt, so call refreshName after changing an
		// endpoint.
		if (aSource == null) {
			throw new TransitionException();
		}
		this.source = aSource;
	}

	/**
	 * Set the target of the transition
	 * 
	 * @param aTarget
	 * @exception TransitionException
	 */
	public void setTarget(ProcessActivity aTarget) throws TransitionException {
		if (aTarget == null) {
			throw new TransitionException();
		}
		this.target = aTarget;
	}

	/**
	 * Set the type of the transition
	 * 
	 * @param aType
	 *            the type of the transition
	 */
	public void setType(String aType) {
		this.type = aType;
	}

	/**
	 * Return true if this transition has a condition. Return false if the
	 * expression is null or empty. Return true if the expression is not null
	 * and not empty.
	 * 
	 * @return true if this transition has a condition.
	 */
	public boolean hasCondition() {
		// An expression made only of whitespace counts as no condition.
		return ((this.expression != null) && (!this.expression.trim().equals("")));
	}

	/**
	 * Refresh the name of the transition
	 */
	public void refreshName() {
		// Both source and target must be non-null, otherwise getName is called on null.
		this.name = new StringBuffer().append(this.source.getName()).append(
				SEPARATOR).append(this.target.getName()).toString();
	}

	/**
	 * Return the array of possible operators between the datafield and the
	 * value in the condition.
	 * <P>
	 * Example:
	 * <P>
	 * <CODE>String[] anArray = Transition.getOperator();</CODE>
	 * <P>
	 * 
	 * @return the array of possible operators.
	 */
	public static String[] getOperator() {
		// A new array is built on each call, so a caller may change it without affecting others.
		String[] array = { EQUAL, NOT_EQUAL };

		return array;
	}

	/**
	 * Analyse the condition and return the operator between the datafield and
	 * the value.
	 * <P>
	 * Warning: When the datafield identifer has "!" mark and not on the first
	 * character of expression,the operator comportment is not rigourous
	 * <P>
	 * Example:
	 * <P>
	 * <CODE>String anOperator = Transition.determineOperator("%DATAFIELD.equals(\"%VALUE\")");</CODE>
	 * <P>
	 * anOperator = "="
	 * 
	 * @param anExpression
	 *            The condition to analyse.
	 * @return the operator found.
	 */
	public static String determineOperator(String anExpression) {
		String result = null;
		try {
			// Only a leading "!" followed later by ".equals(" yields "!=". Any other non-null
			// text, even empty or without ".equals(", yields "=".
			if (anExpression == null) {
				result = null;
			} else if (anExpression.startsWith("!")
					&& (anExpression.indexOf(".equals(") > 0)) {
				result = NOT_EQUAL;
			} else {
				result = "=";
			}
		} catch (RuntimeException e) {
			Trace.error(Transition.class, "determineOperator(String expression)",
					e.getMessage());
			result = null;
		}
		return result;
	}

	/**
	 * Analyse the condition and return the first datafield of expression.
	 * <P>
	 * Example:
	 * <P>
	 * <CODE>String aDatafield = Transition.determineField("!%DATAFIELD.equals(\"%VALUE\")");</CODE>
	 * <P>
	 * aDatafield = "%DATAFIELD"
	 * 
	 * @param anExpression
	 *            The condition to analyse.
	 * @return the datafield found.
	 */
	public static String determineField(String anExpression) {
		String result = null;
		try {
			if (anExpression == null) {
				result = null;
			} else {
				// Leading "!" marks are skipped and the token ends at the first ".", so
				// !data.equals("10") gives data. A name containing "." is cut there. Empty text,
				// or text made only of "!" and ".", makes nextToken throw, and the method returns
				// null.
				StringTokenizer tokenizer = new StringTokenizer(anExpression,
						"!.");
				result = tokenizer.nextToken();
				System.out.println("\t token:" + result);
			}
		} catch (RuntimeException e) {
			Trace.error(Transition.class,
					"determineDatafield(String expression)", e.getMessage());
			result = null;
		}

		return result;
	}

	/**
	 * Analyse the condition and return the value of expression.
	 * <P>
	 * Warning: if the we have: %datafield.equals("%value")and("value"), result
	 * is value.
	 * <P>
	 * Example:
	 * <P>
	 * <CODE>String aValue = Transition.determineValue("!%DATAFIELD.equals(\"%VALUE\")");</CODE>
	 * <P>
	 * aValue = "%VALUE"
	 * 
	 * @param anExpression
	 *            The condition to analyse.
	 * @return the value found.
	 */
	public static String determineValue(String anExpression) {
		String result = null;
		try {
			if (anExpression == null) {
				result = null;
			} else {
				// Splitting on the quote and the closing bracket turns data.equals("10") into the
				// tokens data.equals( and 10, so 10 is returned. The first token without .equals(
				// wins, so with several clauses only the first value comes back. An empty value
				// such as data.equals("") yields null, and a value holding a quote or ) is cut.
				StringTokenizer tokenizer = new StringTokenizer(anExpression,
						"\")");
				while (tokenizer.hasMoreTokens()) {
					result = tokenizer.nextToken();
					if (result.indexOf(".equals(") >= 0) {
						result = null;
					} else {
						return result;
					}
				}
			}
		} catch (RuntimeException e) {
			Trace.error(Transition.class, "determineValue(String expression)",
					e.getMessage());
			result = null;
		}

		return result;
	}

	/**
	 * Construct a condition.
	 * <P>
	 * Example:
	 * <P>
	 * <CODE>String anExpression = Transition.constructCondition("data","=","10");</CODE>
	 * <P>
	 * anExpression = "data.equals("10")"
	 * 
	 * @param aDatafield
	 *            The datafield to use.
	 * @param anOperator
	 *            The operator to use.
	 * @param aValue
	 *            The value to use.
	 * @return the condition.
	 */
	public static String constructCondition(String aDatafield,
			String anOperator, String aValue) {
		String result = null;
		try {
			// The datafield and value are put in as they are, a $ or backslash included. Any
			// failure, including a null argument, returns null. Example: ("data", "!=", "10")
			// gives !data.equals("10").
			result = FORMAT_EXPRESSION.replace(DATAFIELD, aDatafield)
					.replace(VALUE, aValue);
			if (anOperator.equals(NOT_EQUAL)) {
				result = "!" + result;
			}
		} catch (RuntimeException e) {
			Trace.error(Transition.class,
					"constructCondition(String datafield, String operator,String value)",
					e.getMessage());
			result = null;
		}

		return result;
	}

	/**
	 * Construct a complex condition.
	 * <P>
	 * Example:
	 * <P>
	 * <CODE>String anExpression = Transition.constructCondition(aTable);</CODE>
	 * <P>
	 * anExpression = "data1.equals("10") && data2.equals("12")".
	 * 
	 * @param aTable
	 *            The table with uigcondition.
	 * @return the condition.
	 */
	public static String constructCondition(ProEdJTable aTable) {
		// Each row holds column 0 connector, 1 text before the clause, 2 Datafield or Property, 3
		// operator, 4 value and 5 text after the clause.
		String result = "";
		try {
			// At most ten rows carry a clause. With more rows, the second loop indexes past this
			// array, the exception is caught and null is returned.
			String[] array = new String[10];

			for (int i = 0; i < array.length; i++) {
				if ((aTable.getValueAt(i, 2) != " ")
						&& (aTable.getValueAt(i, 2) != null)) {
					Datafield aDatafield = null;
					if (aTable.getValueAt(i, 2) instanceof Datafield) {
						aDatafield = (Datafield) aTable.getValueAt(i, 2);
					} else if (aTable.getValueAt(i, 2) instanceof Property) {
						aDatafield = ((Property) aTable
								.getValueAt(i, 2)).getDatafield();
					}
					// A row whose column 2 holds neither a Datafield nor a Property gives no
					// clause but still contributes its columns 0, 1 and 5.
					if (aDatafield != null) {
						array[i] = FORMAT_EXPRESSION.replace(DATAFIELD,
								aDatafield.getName());
						String value = "";
						if (aTable.getValueAt(i, 4) != null) {
							value = aTable.getValueAt(i, 4).toString();
						}
						array[i] = array[i].replace(VALUE, value);
						// Column 3 must be non-null once a datafield is present. A null operator
						// throws and the whole result becomes null.
						array[i] = (aTable.getValueAt(i, 3).toString()
								.equals(NOT_EQUAL)) ? "!" + array[i] : array[i];
					}
				}
			}
			// formatage
			for (int i = 0; i < aTable.getRowCount(); i++) {
				if (aTable.getValueAt(i, 0) != null) {
					// Connectors are matched against the localised AND and OR labels from
					// PropertiesManager, and any other text adds nothing. The connector is written
					// even on the first row. Example: rows (data1, =, 10) and (AND, data2, !=, 12)
					// give data1.equals("10") && !data2.equals("12").
					if (aTable.getValueAt(i, 0).toString().equals(
							PropertiesManager.getProperty("AND"))) {
						result = result + " && ";
					} else if (aTable.getValueAt(i, 0).toString().equals(
							PropertiesManager.getProperty("OR"))) {
						result = result + " || ";
					}
					// else do nothing
				}
				if (aTable.getValueAt(i, 1) != null) {
					result = result + aTable.getValueAt(i, 1).toString();
				}
				if (array[i] != null) {
					result = result + array[i];
				}
				if (aTable.getValueAt(i, 5) != null) {
					result = result + aTable.getValueAt(i, 5).toString();
				}
			}

		} catch (RuntimeException e) {
			// Any failure discards the partial text and returns null, never an incomplete
			// condition.
			e.printStackTrace();
			Trace.error(Transition.class, "constructCondition()", e
					.getMessage());
			result = null;
		}

		return result;
	}

	/**
	 * method to test the equality between two transitions. tests the type, the
	 * name, the description, the source,the target and the expression
	 * 
	 * @param obj
	 *            the instance to test
	 * @return true if the objects are equal
	 */
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof Transition)) {
			return false;
		}
		Transition trans = (Transition) obj;
		// The name, source and target of this object must be non-null; the description, type and
		// expression may be unset.
		return name.equals(trans.name) && source.equals(trans.source)
				&& target.equals(trans.target)
				&& String.valueOf(description).equals(String.valueOf(trans.description))
				&& String.valueOf(type).equals(String.valueOf(trans.type))
				&& String.valueOf(expression).equals(String.valueOf(trans.expression));

	}

	/**
	 * returns an empty string
	 * 
	 * @return an empty string
	 */
	public String toString() {
		return "";
	}
	
	/**
	 * Return the list of points (poinit of grahics)
	 * @return the list of points (poinit of grahics)
	 */
	public List getListOfPoints() {
		// The stored list itself is returned, so a caller's changes alter this transition's
		// points.
		return listOfPoints;
	}

	
	/**
	 * Set the list of points (poinit of grahics)
	 * @param aListOfPoints list of points (poinit of grahics)
	 */
	public void setListOfPoints(List aListOfPoints) {
		this.listOfPoints = aListOfPoints;
	}
	
}
