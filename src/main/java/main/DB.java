/*
 * Holds the static catalogue of trace databases as parallel arrays indexed by the DB_* constants,
 * and answers each lookup for the one database picked by myDB. Each getter reads its array at
 * myDB, so myDB and RunConfig.RUN_OVER_TEST_SET must be set before any path, bound or scheduler is
 * asked for. getFilePath and getScheduler both branch on RUN_OVER_TEST_SET: when it is true, a
 * derived test-set file replaces the raw trace path and a SchedulerTestSet reads it; otherwise
 * getScheduler picks a reader by database index.
 */
package main;

import scheduler.Scheduler;
import scheduler.SchedulerNus;
import scheduler.SchedulerOneFile;
import scheduler.SchedulerSassy;
import scheduler.SchedulerSeveralFiles;
import scheduler.SchedulerTestSet;
import scheduler.SchedulerUPB;

public class DB {
	public static final int NUM_CLASSES = 4;	
	
	//Available databases.
	public static final int DB_DARTMOUTH = 0;
    public static final int DB_CAMBRIDGE = 1;
    public static final int DB_TAXI = 2;
    public static final int DB_INFOCOM = 3;
    public static final int DB_USC = 4;
    public static final int DB_NUS = 5;
    public static final int DB_UPB = 6;
    public static final int DB_SASSY = 7;
    public static final int DB_4SQUARE_NY = 8;
    public static final int DB_4SQUARE_TK = 9;
    public static final int DB_4SQUARE_SP = 10;
    
    //Path to the databases.

    public static final String DB_FOLDER  = "../traces/";
    public static String[] DB_NAME = {"Dart","Cambridge","Taxi","Infocom","USC","NUS","UPB","SASSY","4SQUARE-NY","4SQUARE-TK","4SQUARE-SP"};
    public static String[] DB_PATH = {DB_FOLDER + "dartmouthsorted.trace",
    								  DB_FOLDER + "HAGGLE-CAMBRIDGE/trace-cambridge-longtraining20-500-0.0134-099-1.45-1day.converted.dat",
    								  DB_FOLDER + "EPFL-TAXI/FROM_ALINE/Taxi-using-250m-range",
    								  DB_FOLDER + "INFOCOM_EXPANDED/FROM_ALINE/780",
    								  DB_FOLDER + "USC/ContactsUSC.dat",
    								  DB_FOLDER  + "NUS/mobicom06-trace.txt",
    								  DB_FOLDER  + "UPB/interactions.dat",
    								  DB_FOLDER  + "SASSY/dsn.csv",
    								  DB_FOLDER  + "4SQUARE-NY/foursquare-all-NY.encounters",
    								  DB_FOLDER  + "4SQUARE-TK/foursquare-all-TK.encounters",
    								  DB_FOLDER  + "4SQUARE-SP/foursquare-all-SP.encounters",
    								  };
    //Folder of the graph data of each database.
    public static String[] DB_GRAPHS_PATH = {"../Graphs_Data/Dart/",
        								     "../Graphs_Data/Cambridge/",
											 "../Graphs_Data/Taxi/",
											 "../Graphs_Data/Infocom/",
											 "../Graphs_Data/USC/",
											 "../Graphs_Data/NUS/",
											 "../Graphs_Data/UPB/",
											 "../Graphs_Data/SASSY/",
											 "../Graphs_Data/4SQUARE-NY/",
											 "../Graphs_Data/4SQUARE-TK/",
											 "../Graphs_Data/4SQUARE-SP/",
			};
    
    //Path to the features folder of each database.
    public static String[] DB_FEATURES_PATH = {"./features-dartmouth/",
											   "./features-cambridge/",
											   "./features-taxi/",
											   "./features-infocom/",
											   "./features-USC/",
											   "./features-NUS/",
											   "./features-UPB/",
											   "./features-SASSY/",
											   "./features-4SQUARE-NY/",
											   "./features-4SQUARE-TK/",
											   "./features-4SQUARE-SP/",
									};
    public static String[] DB_PATH_RANDOMEDGES = {
    		"/home/alex/dtnnc/trunk/DTN_SNA/SNA/features-dartmouth/24hours/edges/edges24-Aggregated1077976994.features",
    		null,
    		null,
    		null,
    		"/home/alex/dtnnc/trunk/DTN_SNA/SNA/features-USC/edges/edges24-Aggregated5890006.features",
    		null,
    		null,
    		null,
    		null,
    		null,
    		null,
		};
    //The number of nodes to get from the table.
    public static int[] DB_NUM_NODES = {1146,86400,24,1,86400,1,86400,86400,0,0,0};
    public static int[] DB_RECORD_INTERVAL = {86400,86400,24,1,86400,1,86400,86400,604800,604800,604800};
    public static int[] DB_WEIGHT_SCALE = {3600,3600,1,1,3600,1,3600,3600,3600,3600,3600};
    
	public static long[] DB_TRAINING_UPPER_BOUND = {28,0,28,0,28,0,9999,9999,9999,9999,9999};
	public static long[] DB_TEST_UPPER_BOUND = {42,0,0,0,42,0,9999,9999,9999,9999,9999};

	/**
	 * The nonzero entries work out as 24 * 60 * 60 * 7 = 604800, the same number used as the
	 * record interval for the three 4SQUARE databases.
	 */
	public static long[] DB_INFECTION_DURATION = {24 * 60 * 60 * 7, //dartmouth
												  0, //cambridge
												  0, //taxi
	 											  0, //infocom
	 											  24 * 60 * 60 * 7, 
	 											  0,
	 											  24 * 60 * 60 * 7, //UPB
	 											  24 * 60 * 60 * 7, //SASSY
	 											  24 * 60 * 60 * 7, //4SQUARE-NY
	 											  24 * 60 * 60 * 7, //4SQUARE-TK
	 											  24 * 60 * 60 * 7, //4SQUARE-SP
	}; 
	
    /**
     * Selected database index shared by all getters; as a static int it starts at 0, which is
     * DB_DARTMOUTH, until something assigns it.
     */
    public static int myDB;
	
	public static String getDBName(){
		return DB_NAME[myDB];
	}

	public static String getNodeTableFile(){
		// For myDB = DB_DARTMOUTH this joins DB_FOLDER with the name twice, giving
		// ../traces/Dart/Dart_nodetable.dat.
		return DB_FOLDER + getDBName()+ "/"+ getDBName() + "_nodetable.dat";
	}

	public static String getDBTestFile(){
		// The file name embeds both bounds: for DB_DARTMOUTH the training bound 28 and test bound
		// 42 give ../traces/Dart/Dart_start28_end42_test.dat.
		return DB_FOLDER + getDBName()+ "/"+ getDBName() + "_start"+getTrainingSetUpperBound()+"_end"+getTestSetUpperBound()+"_test.dat";
	}
	
	public static String getFilePath(){
		// With the test-set flag on, the trace in DB_PATH is skipped and the derived test file is
		// returned instead.
		if (RunConfig.RUN_OVER_TEST_SET)
			return getDBTestFile();
		else
			return DB_PATH[myDB];
	}

	
	
	public static String getFeaturesPath(){
		return DB_FEATURES_PATH[myDB];
	}
	
	public static String getGraphsPath(){
		return DB_GRAPHS_PATH[myDB];
	}

	public static String getPathRandomEdges(){
		return DB_PATH_RANDOMEDGES[myDB];
	}

	
    public static Scheduler getScheduler() throws Exception{
    	
    	// The test-set flag is checked first, so it overrides the per-database choice below for
    	// every index.
    	if (RunConfig.RUN_OVER_TEST_SET)
    		return new SchedulerTestSet(getFilePath());
    	
    	else if (myDB == DB_DARTMOUTH 
    			|| myDB == DB_CAMBRIDGE
    			|| myDB == DB_USC 
    			|| myDB == DB_4SQUARE_NY 
    			|| myDB == DB_4SQUARE_TK 
    			|| myDB == DB_4SQUARE_SP )
    		return new SchedulerOneFile(getFilePath());
    	else if (myDB == DB_TAXI 
    			|| myDB == DB_INFOCOM)
    		return new SchedulerSeveralFiles(getFilePath());
        else if (myDB == DB_NUS)
        	return new SchedulerNus(getFilePath());
        else if (myDB == DB_UPB)
	       	 return new SchedulerUPB(getFilePath());
	    else if (myDB == DB_SASSY)
	     	  return new SchedulerSassy(getFilePath());
	    else
	       	  return null;
	}
	
	public static int getRecordInterval(){
		return DB_RECORD_INTERVAL[myDB];
	}
	
	public static int getWeightScale(){
		return DB_WEIGHT_SCALE[myDB];
	}
	
	public static long getTrainingSetUpperBound(){
		return DB_TRAINING_UPPER_BOUND[myDB];
	}
 
	public static long getTestSetUpperBound(){
		return DB_TEST_UPPER_BOUND[myDB];
	}
	
	public static long getInfectionDuration(){
		return DB_INFECTION_DURATION[myDB];
	}
}
