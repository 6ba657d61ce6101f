/*
 * Simulates an infection broadcast over a stream of timed contacts, where a contact can pass the
 * infection only if it falls inside an infection window and its edge class is allowed.
 * processContact sends each contact to allowInfection, which both gates the contact and counts it.
 * Allowed contacts call transmitInfection, which marks the node and then floods recursively
 * through the neighbors in the inherited graph g, advancing a shared clock by a small step on each
 * hop. The infected set, delays, per-hour snapshots and class counts persist across calls, and
 * finalizePropagation must run last to close the infection log and write the summaries. When
 * constructG is set, an aggregated graph G also tracks whether test-period edges are new and have
 * high topological overlap.
 */
package propagation;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Random;
import java.util.Scanner;

import loganalysis.EdgesClassReader;

import main.DB;
import main.RunConfig;

import network.functions.IndividualFunctions;
import network.graph.Edge;
import network.graph.MyGraph;

import org.apache.commons.collections15.keyvalue.MultiKey;
import org.apache.commons.math.stat.descriptive.DescriptiveStatistics;

public class PropagationByClassBroadcast extends PropagationSNA {

	/**
	 * Nodes infected so far; membership stops a node being infected twice and ends each recursive
	 * flood.
	 */
	HashSet<Integer> infected = new HashSet<Integer>();
	/**
	 * Endpoints of classified contacts counted inside the window; used as the denominator of the
	 * infected fraction.
	 */
	HashSet<Integer> nodesAround = new HashSet<Integer>();
	// nodes seen in contacts whose edge has no class
	HashSet<Integer> nodesNewEdges = new HashSet<Integer>();

	public static final int ALL_CLASSES = 0;

	MyGraph G = new MyGraph("propG");
	HashMap<Integer, Double> delays = new HashMap<Integer, Double>();
	DescriptiveStatistics dsDelays = new DescriptiveStatistics();
	/**
	 * NO_CLASS has the same value as ALL_CLASSES, and class 0 marks a contact whose edge has no
	 * class.
	 */
	public static final int NO_CLASS = 0;
	/**
	 * Encounter counts indexed by edge class 0 to 5; only the constructG block in processContact
	 * writes index 5.
	 */
	int countClassesTestSet[] = new int[6];

	HashMap<Integer, Integer> infectionPerHour = new HashMap<Integer, Integer>();
	HashMap<Integer, Integer> msgsPerHour = new HashMap<Integer, Integer>();
	HashMap<Integer, Double> tputPerHour = new HashMap<Integer, Double>();

	boolean constructG = false;

	int countNewEdgesHighTO = 0;
	int countNewEdgesLowTO = 0;
	/**
	 * Each pair is stored in both orders, (a,b) and (b,a), so size()/2 is the number of unordered
	 * pairs.
	 */
	HashSet<MultiKey<Integer>> newEdgesHighTO = new HashSet<MultiKey<Integer>>();

	HashMap<Integer, ArrayList<Integer>> paths = new HashMap<Integer, ArrayList<Integer>>();

	int firstNode = 0;
	/**
	 * Clock step per flood hop. allowInfection receives the time cast to long, so 100 hops of 0.01
	 * are needed to move it by one second.
	 */
	double timeToInfect = 0.01;
	int totalEncounters = 0;
	int totalTransmissions = 0;

	double time;
	double timeFirstInfection;
	double timeLastInfection;
	/**
	 * Time of the first contact checked while totalEncounters is still 0; it is the base for the
	 * random start of the window.
	 */
	double T0;

	EdgesClassReader eclasses;

	int maxnode = -1;

	PrintWriter outInfection;

	public PropagationByClassBroadcast() {
		System.out.println("time first infection:"
				+ RunConfig.START_TIME_INFECTION);

		eclasses = new EdgesClassReader();

		String fileName = DB.getGraphsPath() + "infection" + DB.getDBName()
				+ "_class" + NO_CLASS + "_threshold" + RunConfig.P_RANDOM
				+ "_start" + DB.getTrainingSetUpperBound() + "_end"
				+ DB.getTestSetUpperBound() + ".dat";

		File file = new File(fileName);

		// If the log cannot be opened, the message is printed and outInfection stays null.
		try {
			FileWriter writer = new FileWriter(file);
			outInfection = new PrintWriter(writer);
		} catch (Exception e) {
			System.out.println(e.getMessage());
			e.printStackTrace();
		}

		for (int i = 0; i < 6; i++) {
			countClassesTestSet[i] = 0;
		}

		// While constructG is false, G and newEdgesHighTO stay empty.
		if (constructG) {
			loadAggregatedGraph();
		}
	}
	
	
	/**
	 * Reads whitespace-separated triples "v1 v2 to" and keeps each pair whose overlap reaches the
	 * class reader's non-random minimum. Any exception, such as a malformed token, ends the read
	 * with its message printed, and the pairs read before it are kept.
	 */
	public void loadTopologicalOverlaps(File file) {

		try (Scanner src = new Scanner(new FileReader(file))) {

			int v1, v2;
			double to;
			while (src.hasNext()) {
				v1 = src.nextInt();
				v2 = src.nextInt();
				to = src.nextDouble();
				if (to >= eclasses.getMinTONonRandomValue()) {
					newEdgesHighTO.add(new MultiKey<Integer>(v1, v2));
					newEdgesHighTO.add(new MultiKey<Integer>(v2, v1));
				}
			}
		} catch (Exception e) {
			System.out.println(e.getMessage());
			e.printStackTrace();
		}
	}

	public void loadAggregatedGraph() {

		G = new MyGraph("ClassPropagationG");
		try {
			G.loadGraphFromFile(DB.getGraphsPath() + "Aggregated24-"
					+ DB.getTrainingSetUpperBound() + ".graph");

			System.out
					.println("reading which non-existing edges have a high TO...");

			String fileName = DB.getGraphsPath() + "topct" + DB.getDBName()
					+ "_class" + NO_CLASS + "_threshold0.1"
					+ "_start" + DB.getTrainingSetUpperBound() + ".dat";

			File file = new File(fileName);
			double to;
			int v1, v2;

			// The overlap file acts as a cache. Without it, every unconnected pair of nodes (j >
			// i) is scored, which is quadratic in node count, and the qualifying pairs are written
			// out; with it, the pairs are only loaded.
			if (!file.exists()) {
				FileWriter writer = new FileWriter(file);
				PrintWriter out = new PrintWriter(writer);

				Integer[] nodes = G.getNodes();
				for (v1 = 0; v1 < nodes.length; v1++) {
					System.out.println(v1);
					for (v2 = v1 + 1; v2 < nodes.length; v2++) {
						if (!G.existsEdge(nodes[v1], nodes[v2])) {
							to = IndividualFunctions.getTopologicalOverlapPct(G,
									nodes[v1], nodes[v2]);
							if (to >= eclasses.getMinTONonRandomValue()) {
								newEdgesHighTO.add(new MultiKey<Integer>(
										nodes[v1], nodes[v2]));
								newEdgesHighTO.add(new MultiKey<Integer>(
										nodes[v2], nodes[v1]));

								out.println(nodes[v1] + " " + nodes[v2] + " "
										+ to);
							}
						}
					}
				}

				out.close();
				writer.close();
			} else {
				loadTopologicalOverlaps(file);
			}

			System.out.println("done!");
		} catch (Exception e) {
			System.out.println(e.getMessage());
			e.printStackTrace();
		}
	}

	@Override
	public void finalizePropagation() {
		// The infection log is closed first; class counts are saved when logs are enabled, then
		// the delay summary is printed.
		outInfection.close();
		if (RunConfig.SAVE_PROPAGATION_LOGS) {
			saveClassCount();
		}
		printDelays();
	}

	public void saveClassCount() {
		String fileName = DB.getGraphsPath() + "countClasses" + DB.getDBName()
				+ "_class" + NO_CLASS + "_threshold" + RunConfig.P_RANDOM
				+ "_start" + DB.getTrainingSetUpperBound() + "_end"
				+ DB.getTestSetUpperBound() + ".dat";

		File file = new File(fileName);

		try {
			FileWriter writer = new FileWriter(file);
			PrintWriter out = new PrintWriter(writer);
			double pclass, avgEdgeGivenClass;
			// Rows 0 to 4 give the class, its encounter count, its share of all encounters, the
			// expected count and the count per edge of that class. Double division by zero yields
			// NaN or Infinity rather than an exception.
			for (int i = 0; i <= DB.NUM_CLASSES; i++) {
				// pclass = percentage of all encounters for this class
				pclass = countClassesTestSet[i] / (double) totalEncounters;
				// avgEdgeGivenClass = average number of encounters given that
				// the edge is of class i
				avgEdgeGivenClass = countClassesTestSet[i]
						/ (double) eclasses.getNumEdgesPerClass(i);
				out.println(i + " " + countClassesTestSet[i] + " " + pclass
						+ " " + eclasses.getExpectedEncountersByClass(i) + " "
						+ avgEdgeGivenClass);
			}
			// Row 5 compares index 5 with class 0, and splits new edges into low and high overlap.
			// Each is divided by the number of pairs, which is size()/2 because every pair is
			// stored twice.
			out.println("5 "
					+ countClassesTestSet[5]
					+ " "
					+ (countClassesTestSet[5] / (double) countClassesTestSet[0])
					+ " "
					+ (countNewEdgesLowTO / (eclasses.getNumEdgesPerClass(0) - newEdgesHighTO
							.size() / 2.0))
					+ " "
					+ countNewEdgesHighTO / (newEdgesHighTO.size() / 2.0));
			out.close();
			writer.close();
		} catch (Exception e) {
			System.out.println(e.getMessage());
			e.printStackTrace();
		}
	}

	public void infectFirstNode(int v)
			throws EveryoneInfectedException {
		firstNode = v;
		// Source -1 makes markInfected skip the path, delay and log entry for the seed.
		transmitInfection(v, -1);
	}

	// mark a node as infected, and store its delay from infection of first node
	// and set the path from the first node
	private void markInfected(int v, int vsource) {
		// The first node added to an empty set becomes firstNode, whichever method added it.
		if (infected.isEmpty()) {
			firstNode = v;
		}
		infected.add(v);

		// the node was infected by another node, not as the first one
		if (vsource >= 0) {
			// A node's path is set only once; it copies the source's path when the source has one.
			if (!paths.containsKey(v)) {
				paths.put(v, new ArrayList<Integer>());
				paths.get(v).add(vsource);
				if (paths.containsKey(vsource)) {
					paths.get(v).addAll(paths.get(vsource));
				}
			}
			// The second infected node resets the delay origin, so its delay is 0 and later delays
			// count from it.
			if (infected.size() == 2) {
				timeFirstInfection = time;
			}
			double timeInfection = (time - timeFirstInfection);
			delays.put(v, time - timeFirstInfection);
			dsDelays.addValue(time - timeFirstInfection);

			outInfection.println(timeInfection + " " + v + " " + vsource + " "
					+ eclasses.getEdgeClass(v, vsource));
		}
	}

	// both infect-neighbors and propagate-infection are almost the same thing
	// since i try to infect
	// all the neighbors
	private void infectNeighbors(int v)
			throws EveryoneInfectedException {
		// set the neighbors of v as infected, and bfs out
		Edge[] edges = g.getEdges(v);
		if (edges != null) {
			time += timeToInfect;
			for (int i = 0; i < edges.length; i++) {
				// mark node as infected and propagate
				int vDest = edges[i].getNodeDest();
				// infectNeighbors checks the allowed-class test but not allowInfection, so it does
				// not apply the window.
				int eclass = eclasses.getEdgeClass(v, vDest);
				// skip edges of a class not allowed
				if (ClassesAllowed.isAllowed(eclass) && !infected.contains(vDest)) {
					markInfected(vDest, v);
					propagateInfection(vDest);
				}
			}
		}
	}

	// try infecting all neighbors of v over edges that allow infection
	private void propagateInfection(int v)
			throws EveryoneInfectedException {
		// set the neighbors of v as infected, and bfs out
		Edge[] edges = g.getEdges(v);
		if (edges != null) {
			time += timeToInfect;
			for (int i = 0; i < edges.length; i++) {
				// check whether edge is suitable for allowing infection
				if (allowInfection(edges[i].getNodeDest(), v, (long) time)) {
					// ignore infected nodes for computing the delays
					// but not for computing the probability of neighbors
					// infection
					if (!infected.contains(edges[i].getNodeDest())) {
						transmitInfection(edges[i].getNodeDest(), v);
					}
				}
			}
		}
	}

	// send msg from vsource to v, and do nothing if v is already infected
	public void transmitInfection(int v, int vsource)
			throws EveryoneInfectedException {
		// The source's neighbors are flooded first, then the destination's; both recurse
		// depth-first through markInfected and transmitInfection.
		if (!infected.contains(v)) {
			totalTransmissions++;
			markInfected(v, vsource);
			// set all neighbors of the source as infected (not again by way of
			// the source)
			infectNeighbors(vsource);
			// set all neighbors of the dest as infected
			propagateInfection(v);
		}
	}

	private void printDelays() {
		try {

			double nodesAroundSize = nodesAround.size();

			// Fields: window start, first node, infected fraction of nodesAround, then mean,
			// median and standard deviation of the delays, and total transmissions.
			String result = timeFirstInfection + " " + firstNode + " "
					+ (infected.size() / (double) nodesAround.size()) + " "
					+ dsDelays.getMean() + " " + dsDelays.getPercentile(50)
					+ " " + dsDelays.getStandardDeviation() + " "
					+ totalTransmissions;

			System.out.println(result);

			// retainAll changes nodesAround, so this runs after the result string is built; the
			// printed value is the share of counted nodes also seen on unclassified contacts.
			nodesAround.retainAll(nodesNewEdges);

			System.out
					.println(nodesAround.size() / nodesAroundSize);

			if (RunConfig.SAVE_PROPAGATION_LOGS) {
				String fileName = DB.getGraphsPath() + "propagation"
						+ DB.getDBName() + "_fbd"
						+ ClassesAllowed.getForbiddenClasses() + "_allw"
						+ ClassesAllowed.getAllowedClasses() + "_threshold"
						+ RunConfig.P_RANDOM + "_start"
						+ DB.getTrainingSetUpperBound() + "_end"
						+ DB.getTestSetUpperBound() + ".dat";
				System.out.println(fileName);
				File file = new File(fileName);

				// The summary file is opened in append mode, so each run adds one line.
				FileWriter writer = new FileWriter(file, true);
				PrintWriter out = new PrintWriter(writer);

				out.println(result);
				out.close();
				writer.close();

				fileName = DB.getGraphsPath() + "propagation/propagationPerHour"
						+ DB.getDBName() + "_fbd"
						+ ClassesAllowed.getForbiddenClasses() + "_allw"
						+ ClassesAllowed.getAllowedClasses() + "_threshold"
						+ RunConfig.P_RANDOM + "_start" + timeFirstInfection
						+ ".dat";
				file = new File(fileName);

				// The per-hour file is named by the window start and overwritten on every run.
				writer = new FileWriter(file);
				out = new PrintWriter(writer);

				int hour;
				// Rows follow HashMap iteration order, which is not guaranteed to be ascending by
				// hour.
				for (Iterator<Integer> hoursIt = infectionPerHour.keySet()
						.iterator(); hoursIt.hasNext();) {
					hour = hoursIt.next();
					out.println(hour
							+ " "
							+ (infectionPerHour.get(hour) / nodesAroundSize)
							+ " " + msgsPerHour.get(hour) + " "
							+ tputPerHour.get(hour));
				}

				out.close();
				writer.close();
			}
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
	}

	private boolean allowInfection(int v1, int v2, long time) {
		// While no classified encounter has been counted, the window is set from this contact's
		// time, either a random offset below the infection duration or the configured start.
		if (totalEncounters == 0) {
			T0 = time;
			int maxTime = (int) DB.getInfectionDuration();

			if (RunConfig.START_TIME_INFECTION <= 0) {
				Random random = new Random();
				// the time where the source will try to infect the network (day
				// starts at T0)
				timeFirstInfection = T0 + random.nextInt(maxTime);
				RunConfig.START_TIME_INFECTION = timeFirstInfection;
			} else {
				timeFirstInfection = RunConfig.START_TIME_INFECTION;
			}

			timeLastInfection = timeFirstInfection
					+ DB.getInfectionDuration();
		}

		// Contacts outside [timeFirstInfection, timeLastInfection] are rejected before anything is
		// counted.
		if (time < timeFirstInfection || time > timeLastInfection) {
			return false;
		}

		// The first contact in each hour bucket records a snapshot; for example, 7300 seconds
		// after the start gives floor(7300/3600) = 2.
		int numHours = (int) Math.floor((time - timeFirstInfection) / 3600);
		if (!infectionPerHour.containsKey(numHours)) {
			infectionPerHour.put(numHours, infected.size());
			msgsPerHour.put(numHours, totalTransmissions);
			tputPerHour.put(numHours, totalTransmissions
					/ (double) infected.size());
		}

		int eclass = eclasses.getEdgeClass(v1, v2);

		// Every contact inside the window is counted, whether or not its class is allowed.
		totalEncounters++;
		countClassesTestSet[eclass]++;

		// Unclassified contacts are recorded for printDelays and never pass the infection.
		if (eclass == NO_CLASS) {
			nodesNewEdges.add(v1);
			nodesNewEdges.add(v2);
			return false;
		}

		nodesAround.add(v1);
		nodesAround.add(v2);

		if (ClassesAllowed.isAllowed(eclass)) {
			return true;
		}
		return false;
	}

	@Override
	public void processContact(int v1, int v2, long time)
			throws EveryoneInfectedException {

		this.time = time;

		/* spread infection */
		if (allowInfection(v1, v2, time)) {

			// we start from the first infected node
			if (!infected.contains(v1) && !infected.isEmpty()) {
				if (infected.contains(v2)) {
					transmitInfection(v1, v2);
				}
			} else {
				transmitInfection(v2, v1);
			}
		}

		/*
		 * construct aggregated graph for determining whether an edge is subset
		 * or new
		 */
		if (constructG) {
			int eclass = eclasses.getEdgeClass(v1, v2);

			if (eclass != NO_CLASS) {
				// created a new edge during the observed test period
				if (G.addEdge(v1, v2)) {
					if (IndividualFunctions
							.getTopologicalOverlapPct(G, v1, v2) >= eclasses
							.getMinTONonRandomValue()) {
						countNewEdgesHighTO++;
						newEdgesHighTO.add(new MultiKey<Integer>(v1, v2));
						newEdgesHighTO.add(new MultiKey<Integer>(v2, v1));
					} else {
						countNewEdgesLowTO++;
					}
				}
			} else if (IndividualFunctions.getTopologicalOverlapPct(G, v1, v2) >= eclasses
					.getMinTONonRandomValue()) {
				countClassesTestSet[5]++;
			}
		}
	}
}
