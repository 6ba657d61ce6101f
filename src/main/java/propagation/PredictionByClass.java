/*
 * Counts, for each edge class 0 to 4, the distinct node pairs seen in contacts and reports each
 * count as a share of that class's edge total from EdgesClassReader. processContact is fed
 * contacts in time order and records each pair under its class. saveClassCount appends one line of
 * the five shares, prefixed by RunConfig.P_RANDOM, to a results file.
 */
package propagation;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.HashSet;

import loganalysis.EdgesClassReader;

import main.DB;
import main.RunConfig;

import org.apache.commons.collections15.keyvalue.MultiKey;

public class PredictionByClass {
	int numContacts = 0;

	int currentHour = 0;
	
	boolean constructG = false;
	
	int countNewEdgesHighTO = 0, countNewEdgesLowTO = 0;
	
	HashSet<MultiKey<Integer>> newEdgesHighTO = new HashSet<MultiKey<Integer>>();
		
	/**
	 * One set per class index 0 to 4; a pair is stored as (v1, v2) with v1 < v2, so repeated
	 * contacts between the same two nodes count once.
	 */
	HashSet<MultiKey<Integer>>[] edgesByClass = new HashSet[5];
	
	double time, T0;

	EdgesClassReader eclasses;
		
	public PredictionByClass(){
		eclasses = new EdgesClassReader();
		for(int i = 0; i < 5; i++)
			edgesByClass[i] = new HashSet<MultiKey<Integer>>();
		
	}
	
	private void printPredictionScores(){
		System.out.print(currentHour);
		for(int i = 0; i <= DB.NUM_CLASSES; i++){
			// Share of class i edges seen so far, e.g. 30 distinct pairs out of 120 class-i edges
			// gives 0.25.
			double pclass = (double)edgesByClass[i].size()/(double)eclasses.getNumEdgesPerClass(i);
			System.out.print("\t" + pclass);
		}
		System.out.println();
	}
	
	/**
	 * Print information about coverage
	 */
	public void saveClassCount(){
		String fileName = DB.getGraphsPath() + "prediction" + DB.getDBName() + "_start" + DB.getTrainingSetUpperBound() + "_end" + DB.getTestSetUpperBound() + ".dat";
		System.out.println(fileName);
		File file = new File(fileName);
		
		try{
			// Opened in append mode, so every call adds a line to the file.
			FileWriter writer = new FileWriter(file, true);
			PrintWriter out = new PrintWriter(writer);
			System.out.print(RunConfig.P_RANDOM);
			out.print(RunConfig.P_RANDOM);
			for(int i = 0; i <= DB.NUM_CLASSES; i++){
				double pclass = (double)edgesByClass[i].size()/(double)eclasses.getNumEdgesPerClass(i);
				System.out.print(" " + pclass);
				out.print(" " + pclass);
			}
			out.println();
			System.out.println();
			out.close();
			writer.close();
		}
		catch(Exception e){
			System.out.println(e.getMessage());
			e.printStackTrace();
		}
	}
		
	public void processContact(int v1, int v2, long time) throws EveryoneInfectedException {
		// Only contacts with v1 < v2 are counted, so each unordered pair is stored in a single
		// orientation; contacts given in the other order are ignored entirely, including for the
		// hour count.
		if(v1 < v2){
			this.numContacts++;
			this.time = time;
			
			// The time of the first counted contact becomes the origin for the hour index.
			if(this.numContacts == 1)
				this.T0 = time;
			
			// Whole hours since the first contact, e.g. 7300 seconds later gives floor(2.03) = 2;
			// currentHour only ever increases.
			int numHours = (int)Math.floor((time - T0)/3600.0d);
			if(numHours > currentHour){
				currentHour = numHours;
			}
			int eclass = eclasses.getEdgeClass(v1, v2);
			// A class value outside 0 to 4 would raise an index error, which is printed and the
			// contact is dropped.
			try{
				edgesByClass[eclass].add(new MultiKey<Integer>(new Integer[] {v1, v2}));
			}
			catch(Exception e){
				System.out.println(e.getMessage());
			}

		}
	}

}
