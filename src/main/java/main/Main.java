/*
 * Start of the program: java main.Main <database> <model> [class ...]. The database is a name of
 * DB.DB_NAME or its index; the model is broadcast, severe, analyzer or classanalyzer; the classes
 * (1 to 4) are those allowed to pass an infection, all when none are given. Walks the contacts of
 * DB.getScheduler() in time order, adding each to an event graph before the model and
 * PredictionByClass see it, as RunConfig switches them on. For Dart and USC with
 * RunConfig.START_TIME_INFECTION not set, one run per start time of PropagationStartTimes.
 */
package main;

import java.io.File;
import java.util.Arrays;

import network.graph.MyGraph;
import propagation.ClassesAllowed;
import propagation.EveryoneInfectedException;
import propagation.PredictionByClass;
import propagation.PropagationAnalyzer;
import propagation.PropagationByClassAnalyzer;
import propagation.PropagationByClassBroadcast;
import propagation.PropagationByClassSevere;
import propagation.PropagationInterface;
import propagation.PropagationSNA;
import propagation.PropagationStartTimes;
import scheduler.Scheduler;

public class Main {

	public static void main(String[] args) throws Exception {
		if (args.length < 2) {
			System.out.println("usage: Main <database> <broadcast|severe|analyzer|classanalyzer> [class ...]");
			return;
		}
		int index = Arrays.asList(DB.DB_NAME).indexOf(args[0]);
		DB.myDB = index >= 0 ? index : Integer.parseInt(args[0]);
		ClassesAllowed.forbidAll();
		for (int i = 2; i < args.length; i++) {
			ClassesAllowed.allowClass(Integer.parseInt(args[i]));
		}
		if (args.length == 2) {
			ClassesAllowed.allowAll();
		}
		new File(DB.getGraphsPath() + "propagation/").mkdirs();
		new File(DB.getFeaturesPath() + "/propagation/results" + RunConfig.RANDOM_EDGES_USE + "-" + RunConfig.RICH_CLUB_USE).mkdirs();

		PropagationStartTimes startTimes = new PropagationStartTimes();
		if (RunConfig.START_TIME_INFECTION <= 0 && DB.myDB == DB.DB_DARTMOUTH) {
			while (startTimes.hasNextDart()) {
				RunConfig.START_TIME_INFECTION = startTimes.nextDart();
				run(args[1]);
			}
		} else if (RunConfig.START_TIME_INFECTION <= 0 && DB.myDB == DB.DB_USC) {
			while (startTimes.hasNextUSC()) {
				RunConfig.START_TIME_INFECTION = startTimes.nextUSC();
				run(args[1]);
			}
		} else {
			run(args[1]);
		}
	}

	/**
	 * One walk over the whole trace with a fresh event graph, model and prediction.
	 */
	static void run(String model) throws Exception {
		MyGraph g = new MyGraph("Events");
		PropagationInterface propagation = RunConfig.EXECUTE_PROPAGATION ? createModel(model, g) : null;
		PredictionByClass prediction = RunConfig.EXECUTE_PREDICTION ? new PredictionByClass() : null;
		Scheduler scheduler = DB.getScheduler();
		for (long[] c = scheduler.nextContact(); c != null; c = scheduler.nextContact()) {
			int v1 = (int) c[0];
			int v2 = (int) c[1];
			g.addEdge(v1, v2);
			try {
				if (propagation != null) {
					propagation.processContact(v1, v2, c[2]);
				}
			} catch (EveryoneInfectedException e) {
				break;
			}
			if (prediction != null) {
				prediction.processContact(v1, v2, c[2]);
			}
		}
		if (propagation != null) {
			propagation.finalizePropagation();
		}
		if (prediction != null) {
			prediction.saveClassCount();
		}
	}

	/**
	 * The model named on the command line, handed the event graph; the analyzers also get the node
	 * count and a first infected node.
	 */
	static PropagationInterface createModel(String model, MyGraph g) throws Exception {
		if (model.equals("analyzer")) {
			PropagationAnalyzer analyzer = new PropagationAnalyzer(g, DB.DB_NUM_NODES[DB.myDB]);
			analyzer.infectRandomNode();
			return analyzer;
		}
		if (model.equals("classanalyzer")) {
			PropagationByClassAnalyzer analyzer = new PropagationByClassAnalyzer(g, DB.DB_NUM_NODES[DB.myDB]);
			analyzer.infectRandomNode();
			return analyzer;
		}
		PropagationSNA sna = model.equals("severe") ? new PropagationByClassSevere() : new PropagationByClassBroadcast();
		sna.setEventGraph(g);
		return sna;
	}
}
