/*
 * Simulates an infection spreading over a stream of contacts, gated by edge class and a time
 * window. processContact passes each contact to allowInfection, which fixes the infection window
 * on its first pass, records per-hour snapshots and class counts, and accepts only contacts whose
 * edge class ClassesAllowed permits. An accepted contact starts transmitInfection, which marks a
 * node and then floods recursively through graph g along allowed-class edges, adding timeToInfect
 * to time for each scanned node. setEventGraph must supply g before contacts arrive, and
 * finalizePropagation writes the logs once at the end.
 */
package propagation;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Random;

import loganalysis.EdgesClassReader;

import main.DB;
import main.RunConfig;

import network.graph.Edge;
import network.graph.MyGraph;

import org.apache.commons.collections15.keyvalue.MultiKey;
import org.apache.commons.math.stat.descriptive.DescriptiveStatistics;

public class PropagationByClassSevere extends PropagationSNA {

    /**
     * Both constants are 0; allowInfection compares the edge class with NO_CLASS.
     */
    public static final int ALL_CLASSES = 0;
 	public static final int NO_CLASS = 0;

	/**
	 * Each node enters at most once, because every path into markInfected checks membership first;
	 * the first node added becomes firstNode.
	 */
	HashSet<Integer> infected = new HashSet<Integer>();

	/**
	 * Nodes seen in classified contacts inside the window; its size is the denominator for the
	 * infected fractions in printDelays.
	 */
	HashSet<Integer> nodesAround = new HashSet<Integer>();
	/**
	 * Nodes seen in contacts whose edge class is NO_CLASS.
	 */
	HashSet<Integer> nodesNewEdges = new HashSet<Integer>();


    MyGraph G = new MyGraph("propG");

 	/**
 	 * Per node, the time of infection minus timeFirstInfection; dsDelays receives the same values
 	 * for the summary statistics.
 	 */
 	HashMap<Integer, Double> delays = new HashMap<Integer, Double>();
  	DescriptiveStatistics dsDelays = new DescriptiveStatistics();
  	/**
  	 * Indexed by edge class, so allowInfection needs a class from 0 to 5.
  	 */
  	int [] countClassesTestSet = new int[6];
  	/**
  	 * The three per-hour maps share keys: whole hours since timeFirstInfection, each filled once
  	 * at the first contact of that hour.
  	 */
  	HashMap<Integer, Integer> infectionPerHour = new HashMap<Integer, Integer>();
  	HashMap<Integer, Integer> msgsPerHour = new HashMap<Integer, Integer>();
  	HashMap<Integer, Double> tputPerHour = new HashMap<Integer, Double>();

  	boolean constructG = false;

  	int countNewEdgesHighTO = 0;
  	int countNewEdgesLowTO = 0;
  	HashSet<MultiKey<Integer>> newEdgesHighTO = new HashSet<MultiKey<Integer>>();

	HashMap<Integer, ArrayList<Integer>> paths = new HashMap<Integer, ArrayList<Integer>>();
	int firstNode = 0;
	/**
	 * Added to time whenever a node's edges are scanned during a flood, so ten nested scans move
	 * the clock by 0.1.
	 */
	double timeToInfect = 1.0/100;
	int totalEncounters=0;
	int totalTransmissions=0;
	/**
	 * Set from each contact's time, then advanced during floods.
	 */
	double time;
	double timeFirstInfection;
	double timeLastInfection;
	double T0;
	EdgesClassReader eclasses;
	int maxnode = -1;

	PrintWriter outInfection;



	public PropagationByClassSevere(){
		super();


 		System.out.println("time first infection:" + RunConfig.START_TIME_INFECTION);

		eclasses = new EdgesClassReader();


		// The name is built from the database name, P_RANDOM and the training and test bounds, so
		// runs with the same settings overwrite the same file.
		String fileName = DB.getGraphsPath() + "infectionSevere" + DB.getDBName() +
		"_class0" +
		"_threshold" + RunConfig.P_RANDOM +
		"_start" + DB.getTrainingSetUpperBound() +
		"_end" + DB.getTestSetUpperBound() + ".dat";


		File file = new File(fileName);

	 	try {
	 		 FileWriter fstream = new FileWriter(file);
		 	 outInfection = new PrintWriter(fstream);
	      }
	     catch (Exception e) {
				System.out.println (e.getMessage());
				e.printStackTrace();
		 }

	 	for (int i = 0; i < 6; i++){
			countClassesTestSet[i] = 0;
		}


	}


	@Override
	public void finalizePropagation() {
		outInfection.close();

		if (RunConfig.SAVE_PROPAGATION_LOGS){
			saveClassCount();
		}
		printDelays();
	}

	/**
	 * Writes one row per class 0 to 4: class, count, share of all encounters, the reader's
	 * expected count, and count per edge of that class. With no encounters the share comes out as
	 * NaN or Infinity from double division, not as an exception.
	 */
	public void saveClassCount(){
		String fileName = DB.getGraphsPath() + "countClassesSevere" + DB.getDBName() +
		"_class0" +
		"_threshold" + RunConfig.P_RANDOM +
		"_start" + DB.getTrainingSetUpperBound() +
		"_end" + DB.getTestSetUpperBound() + ".dat";

		double prob = 0, avgEdgeGivenClass = 0;


		File file = new File(fileName);

			try {
				 FileWriter fstream = new FileWriter(file );
			     PrintWriter out = new PrintWriter(fstream);
			     for (int i = 0; i <= DB.NUM_CLASSES; i++){
					 prob = countClassesTestSet[i]/(double)totalEncounters;
					 avgEdgeGivenClass = countClassesTestSet[i]/(double)eclasses.getNumEdgesPerClass(i);
					 out.println (i + " " + countClassesTestSet[i] + " " + prob + " " + eclasses.getExpectedEncountersByClass(i)
							 + " " + avgEdgeGivenClass);
				 }

			     // Row 5 compares class 5 with class 0 and gives two new-edge rates;
			     // newEdgesHighTO.size()/2.0 is used as an edge count, so a set of 10 keys counts
			     // as 5.
			     out.println ("5 " + countClassesTestSet[5] + " " + (countClassesTestSet[5]/(double)(countClassesTestSet[0]))
			    		 + " " + (countNewEdgesLowTO / (eclasses.getNumEdgesPerClass(0) - newEdgesHighTO.size()/2.0))
			    		 + " " + (countNewEdgesHighTO / (newEdgesHighTO.size()/2.0)));

			     out.close();
			     fstream.close();
			 }
			catch (Exception e) {
					System.out.println (e.getMessage());
					e.printStackTrace();
			}
	}


 	/**
 	 * Records v as infected by vsource; a negative vsource only marks membership. For a real
 	 * source it extends paths, stores the delay and writes time, node, source and edge class to
 	 * outInfection.
 	 */
 	private void markInfected(int v, int vsource){

  		if (infected.isEmpty()){
  			firstNode = v;
		}

  		infected.add(v);

		if (vsource >= 0){
 				if (!paths.containsKey(v)){
  					paths.put(v, new ArrayList<Integer>());
  					paths.get(v).add(vsource);
  					if (paths.containsKey(vsource))
  						paths.get(v).addAll(paths.get(vsource));
 				}

  			// The second infection resets timeFirstInfection to the current time, so its delay is
  			// 0 and later delays count from it; for example, a second infection at 500.02 and a
  			// third at 500.05 give the third a delay of about 0.03.
  			if (infected.size() == 2){
  				timeFirstInfection = time;
 			}

  			double timeInfection = time - timeFirstInfection;
			delays.put(v, time - timeFirstInfection);
			dsDelays.addValue(time - timeFirstInfection);
			outInfection.println (timeInfection + " " + v + " " + vsource + " " + (eclasses.getEdgeClass(v, vsource)));
  		}

  	}

 	/**
 	 * Marks every uninfected neighbour of v over an allowed-class edge, with v as source, and
 	 * floods on from it; these marks do not add to totalTransmissions.
 	 */
 	private void infectNeighbors(int v) throws EveryoneInfectedException {

  		Edge[] edges = g.getEdges(v);

  		if (edges != null){
  			time = time + timeToInfect;
  			for (int i = 0; i < edges.length; i++){
  				int vDest = edges[i].getNodeDest();
  				int eclass = eclasses.getEdgeClass(v, vDest);

  				if (ClassesAllowed.isAllowed(eclass) && !infected.contains(vDest) ){
  					markInfected(vDest, v);
  					propagateInfection(vDest);
 				}

  			}
  		}

 	}

 	/**
 	 * Works like infectNeighbors but routes each allowed, uninfected neighbour through
 	 * transmitInfection. The mutual recursion ends because each deeper call follows the marking of
 	 * a node not yet infected, and infected nodes are skipped.
 	 */
 	private void propagateInfection(int v) throws EveryoneInfectedException {


  		Edge[] edges = g.getEdges(v);

  		if (edges != null){

  			time = time + timeToInfect;
  			for (int i = 0; i < edges.length; i++){
  				int vDest = edges[i].getNodeDest();
  				int eclass = eclasses.getEdgeClass(v, vDest);

  				if (ClassesAllowed.isAllowed(eclass) && !infected.contains(vDest) ){

  					transmitInfection(vDest, v);

 				}
  			}
  		}
	}

	/**
	 * Does nothing if v is already infected; otherwise it counts one transmission, marks v, lets
	 * the source spread to its remaining neighbours, then floods from v.
	 */
	public void transmitInfection(int v, int vsource) throws EveryoneInfectedException {

  		if (infected.contains(v) )
  			return;

  		totalTransmissions ++;
  		markInfected(v, vsource);
  		infectNeighbors(vsource);
  		propagateInfection(v);
	}


	/**
	 * The summary row is appended to a file shared across runs, while the per-hour file is
	 * overwritten and named by the start time. Per-hour rows come in HashMap key order, not sorted
	 * by hour, and any I/O failure is only printed.
	 */
	private void printDelays() {
		try {
			double nodesAroundSize = nodesAround.size();
			String result = timeFirstInfection + " " + firstNode +
			" " + (infected.size()/(double)nodesAround.size()) +
			" " + dsDelays.getMean() + " " + dsDelays.getPercentile(50) + " " + dsDelays.getStandardDeviation() + " " + totalTransmissions;

			System.out.println(result);


			if (RunConfig.SAVE_PROPAGATION_LOGS){
				String fileName = DB.getGraphsPath() + "propagationSevere" + DB.getDBName() + "_fbd" + ClassesAllowed.getForbiddenClasses() + "_allw" +
				ClassesAllowed.getAllowedClasses() + "_threshold" + RunConfig.P_RANDOM +
				"_start" + DB.getTrainingSetUpperBound() +
				"_end" + DB.getTestSetUpperBound() + ".dat";

				File file = new File(fileName);

				FileWriter fstream = new FileWriter(file, true);
				PrintWriter out = new PrintWriter(fstream);
				out.println(result);
				out.close();
				fstream.close();

				 fileName = DB.getGraphsPath() + "propagation/propagationSeverePerHour" + DB.getDBName() + "_fbd" + ClassesAllowed.getForbiddenClasses() + "_allw" +
				ClassesAllowed.getAllowedClasses() + "_threshold" + RunConfig.P_RANDOM  + "_start" + timeFirstInfection + ".dat";

				file = new File(fileName);

				fstream = new FileWriter(file );
				out = new PrintWriter(fstream);

				Iterator<Integer> hoursIt = infectionPerHour.keySet().iterator();

				while (hoursIt.hasNext()){
					int hour = hoursIt.next();
					out.println (hour + " " + (infectionPerHour.get(hour)/nodesAroundSize) + " " + msgsPerHour.get(hour) + " " + tputPerHour.get(hour));
				}

			    out.close();
			    fstream.close();
			}

		} catch(Exception err) {
			System.out.println(err.getMessage());

		}
	}

 	/**
 	 * Rejects contacts outside the window before counting them and those on a NO_CLASS edge after;
 	 * it returns whether ClassesAllowed permits the class.
 	 */
 	private boolean allowInfection(int v1, int v2, long time){

 		// This block runs until the first counted encounter, not only on the first call; after the
 		// first pass RunConfig.START_TIME_INFECTION holds the start, so later passes reuse it
 		// while it is positive.
 		if (totalEncounters == 0){
  			T0 = time;
			int maxTime = (int)DB.getInfectionDuration();

			if (RunConfig.START_TIME_INFECTION <= 0){
				Random random = new Random ();
				// Picks a random start in [T0, T0 + maxTime); nextInt throws
				// IllegalArgumentException if the duration casts to 0 or less.
				timeFirstInfection = T0 + random.nextInt(maxTime);
				RunConfig.START_TIME_INFECTION = timeFirstInfection;
			} else {
				timeFirstInfection = RunConfig.START_TIME_INFECTION;
			}

  			timeLastInfection = timeFirstInfection + DB.getInfectionDuration();

  		}

  		if (time < timeFirstInfection){
  			return false;
	 	}

  		if (time > timeLastInfection){
  			return false;
  		}

  		// Example: a contact at start + 7300 falls in hour floor(7300/3600) = 2.
  		int numHours = (int)Math.floor((time - timeFirstInfection)/3600);

  		if (!infectionPerHour.containsKey(numHours)){
  			infectionPerHour.put(numHours, infected.size());
  			msgsPerHour.put(numHours, totalTransmissions);
  			// The snapshot is taken before this contact is processed; with nobody infected, 0/0.0
  			// gives NaN.
  			tputPerHour.put(numHours, (double)(totalTransmissions)/(double)(infected.size()));
  		}

  		int eclass = eclasses.getEdgeClass(v1, v2);

	 	totalEncounters ++;
	 	countClassesTestSet[eclass]++;

  		if (eclass == NO_CLASS){

  			nodesNewEdges.add(v1);
  			nodesNewEdges.add(v2);

  			return false;
  		}

  		nodesAround.add(v1);
  		nodesAround.add(v2);

	 	if (ClassesAllowed.isAllowed(eclass))
  			return true;

  		return false;
 	}

  	public void processContact(int v1, int v2, long time) throws EveryoneInfectedException {

  		this.time = time;
  		if (allowInfection(v1, v2, time)){
  			// Cases: when nobody is infected yet, v2 is seeded with v1 as source; a clean v1
  			// meeting an infected v2 gets infected; an infected v1 tries v2, which
  			// transmitInfection ignores if v2 is already infected; two clean nodes after seeding
  			// do nothing.
  			if (!infected.contains(v1) && !infected.isEmpty()){
  				if (infected.contains(v2)){
  					transmitInfection(v1, v2);
  				}
  			} else {
  				transmitInfection(v2, v1);
  			}
  		}
  	}
  }
