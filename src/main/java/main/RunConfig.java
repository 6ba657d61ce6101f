/*
 * Holds global switches as mutable static fields that other code reads to decide which graph
 * features and node centralities to record, how graphs are loaded and saved, and whether
 * propagation or prediction runs. RUN_OVER_TEST_SET is read by DB.getFilePath and DB.getScheduler,
 * so it has to be set before a database path or scheduler is requested.
 */
package main;

/**
 * Class to set a specific running configuration
 *
 */
public class RunConfig {
	/*
	 * Flags for running the computations over a graph
	 */
	
	//CC Features
	public static boolean GF_RECORD_CC = false;

	//Number of components feature
	public static boolean GF_RECORD_NUMBER_COMPONENTS = false;

	//Assortativity features
	public static boolean GF_RECORD_ASSORTATIVITY = false;
	
	//Random Comparison
	public static boolean GF_RECORD_RANDOM_COMPARISON = false;
	
	//Diameter Calculation
	public static boolean GF_RECORD_DIAMETER = false;
	
	/*
	 * Node centrality Measures: 
	 * 	Clustering Coefficient, Betweenness, PageRank and Closeness
	 */
	public static boolean NF_RECORD_CC = false;
	public static boolean NF_RECORD_BETWEENNESS = false;
	public static boolean NF_RECORD_PAGERANK = false;
	public static boolean NF_RECORD_CLOSENESS = false;


	/*
	 * Flags for the graph creation methods.
	 */
	public static boolean LOAD_FULL_G = false;
	public static boolean LOAD_EVENT_G = false;
	public static boolean LOAD_WINDOWED_G = false;
	
	public static boolean SAVE_GRAPH_FILE = false;
	
	public static int RANDOM_EDGES_USE = 0;
	public static int RICH_CLUB_USE = 0;
	
	public static boolean EXECUTE_PROPAGATION = true;
	public static boolean EXECUTE_PREDICTION = false;
	public static boolean SAVE_PROPAGATION_LOGS = false;
	//If true, the scheduler reads the test set file of the database.
	public static boolean RUN_OVER_TEST_SET = true;
	public static String P_RANDOM = "0.01";
	public static double START_TIME_INFECTION = -1;
}
