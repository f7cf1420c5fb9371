package com.norrinor.proed.chi.test.graphModel;

import com.norrinor.proed.graphModel.AtomicActivity;
import com.norrinor.proed.graphModel.BlockActivity;
import com.norrinor.proed.graphModel.Datafield;
import com.norrinor.proed.graphModel.Participant;
import com.norrinor.proed.graphModel.ProEdProject;
import com.norrinor.proed.graphModel.Property;
import com.norrinor.proed.graphModel.RouteActivity;
import com.norrinor.proed.graphModel.Subflow;
import com.norrinor.proed.graphModel.Transition;
import com.norrinor.proed.graphModel.WorkflowProcess;
import com.norrinor.proed.graphModel.exception.ParticipantTypeException;
import com.norrinor.proed.graphModel.exception.TransitionException;
import com.norrinor.proed.resources.PropertiesManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

/**
 * Classe de test pour la classe Subflow.
 */
public class SubflowTest extends TestCase {

	// TODO compléter la classe de test pour la classe Subflow
	
	/**
	 * Les subflows utilisés.
	 */
	private Subflow subflow1, subflow2, subflow3;
	
	/**
	 * Les activités que l'on ajoutera aux subflows.
	 */
	private AtomicActivity atomic1;
	private BlockActivity block2;
	private RouteActivity route3;
	private Subflow s4;
	
	/**
	 * Les pointeurs vers les transitions que l'on déclarera.
	 */
	private Transition t1, t2, t3, t4;
	
	private PropertiesManager propManager;
	
	/**
	 * On aura besoin d'une liste de properties dans certaines méthodes de test,
	 * comme testPropagatePropertiesProcessActivity().
	 */
	private List listOfProperties;
	
	/**
	 * On aura besoin d'un property dans certaines méthodes de test,
	 * comme testPropagatePropertiesProcessActivity().
	 */
	private Property prop1;
	
	private Property prop2;
	/** 
	 * Un Property que l'on propagera dans les subflows.
	 */
	private Property propToPropagate;
	
	/**
	 * Quelques objets Datafield.
	 */
	private Datafield datafield1, datafield2, datafield3;

	/**
	 * Quelques objets Participant.
	 */
	private Participant p1, p2; 
	
	/**
	 * Construit le gestionnaire de propriétés.
	 */
	public SubflowTest() {
		super();
		// Built once per test instance, not in setUp, since no test here reassigns it.
		propManager = new PropertiesManager();
		
	}
	
	/**
	 * Initialise les différents objets nécéssaires pour tester les méthodes
	 */
	protected void setUp() throws Exception {
		
	
		/* Création de subflow */
		subflow1 = new Subflow("Subflow 1");
		assertNotNull(subflow1);
		System.out.println("A1:"+subflow1.printtoString());
		
		subflow2 = new Subflow("Subflow 2","Description de subflow 2");
		assertNotNull(subflow2);
		System.out.println("A2:"+subflow2.printtoString());
		
		subflow3 = new Subflow("Subflow 3","Description de subflow 3","AND_JOIN");
		assertNotNull(subflow3);
		System.out.println("A3:"+subflow3.printtoString());
		
		// getWorkflow is only asserted non-null after constructWorkflow; block2 below needs this
		// workflow.
		subflow1.constructWorkflow();
		assertNotNull(subflow1.getWorkflow());
		
		/* Création activité */
		atomic1 = new AtomicActivity("Activité 1");
		block2 = new BlockActivity("Activité 2",subflow1.getWorkflow());
		route3 = new RouteActivity("Activité 3");
		s4 = new Subflow("subflow 1");
		// If a constructor throws, the exception is only printed and the later t1 to t3 calls fail
		// with a NullPointerException, so setUp still fails.
		try {
			t1 = new Transition(atomic1, block2);
			assertNotNull(t1);
			t2 = new Transition(block2, route3);
			assertNotNull(t2);
			t3 = new Transition(atomic1, s4);
			assertNotNull(t3);
		} catch (TransitionException e) {
			System.out.println(e.getMessage());
		}		
		// Activities are added before transitions, so each transition's ends already belong to the
		// workflow.
		subflow1.getWorkflow().addProcessActivity(atomic1);
		subflow1.getWorkflow().addProcessActivity(block2);
		subflow1.getWorkflow().addProcessActivity(route3);
		subflow1.getWorkflow().addProcessActivity(s4);
		subflow1.getWorkflow().addTransitions(t1.getSource(), t1.getTarget());
		subflow1.getWorkflow().addTransitions(t2.getSource(), t2.getTarget());
		subflow1.getWorkflow().addTransitions(t3.getSource(), t3.getTarget());		
		
		// Initialisation de subflow2.
		
		subflow2.constructWorkflow();
		// subflow2 gets the same activity objects as subflow1, so the two workflows share these
		// instances.
		subflow2.getWorkflow().addProcessActivity(atomic1);
		subflow2.getWorkflow().addProcessActivity(block2);
		subflow2.getWorkflow().addProcessActivity(route3);
		subflow2.getWorkflow().addProcessActivity(s4);
		subflow2.getWorkflow().addTransitions(t1.getSource(), t1.getTarget());
		subflow2.getWorkflow().addTransitions(t2.getSource(), t2.getTarget());
		subflow2.getWorkflow().addTransitions(t3.getSource(), t3.getTarget());		

		// A type error is only printed, leaving p1 or p2 null and adding null participants below.
		try {
			p1 = new Participant("Designer1", "HUMAN", "Concepteur");
			p2 = new Participant("Designer2", "SYSTEM", "Concepteur");
		} catch (ParticipantTypeException e) {
			e.printStackTrace();
		}
		
		// Only subflow1 gets participants, so participant lookups are tested on subflow1 alone.
		subflow1.getWorkflow().getParticipants().add(p1);
		subflow1.getWorkflow().getParticipants().add(p2);

		datafield1 = new Datafield("data1", "d1");
		datafield2 = new Datafield("data2","d2");
		datafield3 = new Datafield("data3","d3");
	}

	
	/**
	 * Cette méthode teste la méthode propagateProperties(Property) dans la classe Subflow.
	 *
	 */
	public void testPropagatePropertiesProperty() {
		System.out.println("\n***********testPropagatePropertiesProperty\n");
		// On construit la property que l'on veut propager en variable. 
		
		propToPropagate = new Property(datafield3, true);
		// On teste la propagation de la property qu'on vient de construire dans le subflow1.
		subflow1.propagateProperties(propToPropagate);

		System.out.println(subflow1.getWorkflow());
		
		// The propaged flag is reset so the same Property can be propagated again into subflow2.
		propToPropagate.setPropaged(false);
		// On teste la propagation de la property qu'on vient de construire dans le subflow2.
		subflow2.propagateProperties(propToPropagate);

		System.out.println("\n\n:"+subflow2.getWorkflow());
	}
	
	/**
	 * Cette méthode teste la méthode propagateProperties avec une activité dans la classe Subflow.
	 *
	 */
	public void testPropagatePropertiesProcessActivity()
	{
		listOfProperties = new ArrayList();
		System.out.println("\n***********testPropagatePropertiesProcessActivity\n");
		
		// Les propriétés :
		prop1 = new Property(datafield1, true);
		prop2 = new Property(datafield2, false);
		
		//On ajoute ces 2 propriétés dans la liste.
		listOfProperties.add(prop1);
		listOfProperties.add(prop2);
		
		// Ces 2 propriétés sont ajoutées dans atomic1.
		atomic1.setProperties(listOfProperties);
		
		// On teste la propagation de atomic1 dans le subflow1.
		subflow1.propagateProperties(atomic1);
		// On affiche le workflow de subflow1 pour verifier si l'opération de propagation s'est bien passée.
		System.out.println("Workflow Subflow1 :");
		System.out.println(subflow1.getWorkflow());
	}
	
	/**
	 * Affichage les transitions d'un subflow passé en paramètre.
	 * 
	 * @param proc Le subflow dont on veut afficher les transitions. 	
	 */
	private void printTrajet(WorkflowProcess proc){
		// Prints every transition of the workflow as source->target, in the set's iteration order.
		Set transitions = proc.getTransitions(); 
		Iterator itTemp = transitions.iterator();

			while (itTemp.hasNext()) {
					Transition transition = (Transition) itTemp.next();
					System.out.println(transition.getSource()+"->"+transition.getTarget());
			}
	}
	
	
	
	/*
	 * (non-Javadoc)
	 * @see com.norrinor.proed.graphModel.WorkflowProcess#getDatafield()
	 */
	public void testGetDatafield()
	{
		
		System.out.println("\n***********testGetDatafield\n");
		
		// A name that no datafield uses must yield null rather than an exception.
		assertNull(subflow1.getWorkflow().getDatafield("NotExist"));
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.norrinor.proed.graphModel.WorkflowProcess#getParticipant()
	 */
	public void testGetParticipant()
	{
		System.out.println("\n***********testGetParticipant\n");
		
		// "Designer1" is p1's name from setUp, while "M" matches no participant.
		assertNull(subflow1.getWorkflow().getParticipant("M"));
		assertNotNull(subflow1.getWorkflow().getParticipant("Designer1"));
	}
	
	/* (non-Javadoc)
	 * @see com.norrinor.proed.graphModel.WorkflowProcess#updateIdenticalId()
	 */
	public void testUpdateIdenticalId()
	{
     System.out.println("\n***********testUpdateIdenticalId\n");
     //test avec un projet à null, on modifie l'id du workflow du subflow
		subflow1.getWorkflow().updateIdenticalId(null,"toto");
		ProEdProject project = new ProEdProject("ProjectToCompare",false);
		// The workflow is added to the project first, so its id collides with itself and gets the
		// "_RENOMME" suffix.
		project.getMyProcesses().add(subflow1.getWorkflow());
		subflow1.getWorkflow().updateIdenticalId(project,"_RENOMME");
	}

    /**
     * The Class is resolved by name once and cached in testClass for later calls.
     */
    public static Test suite() {
    return new TestSuite(testClass == null ?
            (testClass =
            loadClass("com.norrinor.proed.chi.test.graphModel.SubflowTest")) : testClass);
	}
	
	/** @used-by suite() */
	static Class testClass;
	
	/** @used-by suite() */
	static Class loadClass(java.lang.String s)
	{
		try
		{
			return Class.forName(s);
		}
		catch(ClassNotFoundException classnotfoundexception)
		{
			// The checked exception becomes an Error because suite() declares no checked
			// exceptions.
			throw new NoClassDefFoundError(classnotfoundexception.getMessage());
		}
	}
}
