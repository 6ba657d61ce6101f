/*
 * Runs the same graph-driven spread as a contact stream arrives, but also classifies every contact
 * by edge class and grows an aggregated graph G, loaded from a training-set file, with the
 * test-set contacts. New edges added to G are split by whether their topological overlap in G
 * reaches the reader's minimum non-random value. Each infection is logged as delay, node, source
 * and class to the writer opened in the constructor, and each hop of the recursive spread advances
 * the clock by timeToInfect. Infecting the last node throws EveryoneInfectedException out through
 * processContact; finalize closes the log and writes the class counts through saveClassCount.
 */
package propagation;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Random;
import java.util.Scanner;

import loganalysis.EdgesClassReader;

import main.DB;
import main.RunConfig;

import network.functions.IndividualFunctions;
import network.graph.Edge;
import network.graph.MyGraph;

import org.apache.commons.collections15.keyvalue.MultiKey;

public class PropagationByClassAnalyzer implements PropagationInterface {
	HashSet<Integer> infected = new HashSet<Integer>();
	MyGraph g, G;
	HashMap<Integer, Double> delays = new HashMap<Integer, Double>();
	/**
	 * Slots 0 to 4 count contacts per edge class; slot 5 counts class-0 contacts whose overlap in
	 * G reaches the threshold.
	 */
	int countClassesTestSet[] = new int[6];
	boolean constructG = true;//true to construct aggregated graph
	int countNewEdgesHighTO = 0, countNewEdgesLowTO = 0;
	
	/**
	 * Holds each high-overlap unconnected pair in both orientations, so size()/2 is the number of
	 * pairs.
	 */
	HashSet<MultiKey<Integer>> newEdgesHighTO = new HashSet<MultiKey<Integer>>();
	
	/**
	 * Keyed by infected node; filled only for infections with a known source.
	 */
	HashMap<Integer, ArrayList<Integer>> paths = new HashMap<Integer, ArrayList<Integer>>();
	int firstNode = 0;
	/**
	 * Added to the clock once per infected node with edges before its neighbours are visited, so a
	 * node three hops from the contact is infected 0.03 later.
	 */
	double timeToInfect = 0.01;
	int totalEncounters = 0;
	
	
	int totalPeople;
	
	double time, timeFirstInfection, timeLastInfection;
	
	EdgesClassReader eclasses;
	
	int maxnode = -1;
	
	PrintWriter outInfection;
		
	public PropagationByClassAnalyzer(MyGraph g, int n){
		this.totalPeople = n;
		this.g = g;
		eclasses = new EdgesClassReader();
		String fileName = DB.getGraphsPath() + "infection" + DB.getDBName() + "_class0_threshold" + RunConfig.P_RANDOM + "_start" + DB.getTrainingSetUpperBound() + "_end" + DB.getTestSetUpperBound() + ".dat";
		File file = new File(fileName);
		try{
			// Created without append, so each new analyzer overwrites the infection log for the
			// same settings.
			FileWriter writer = new FileWriter(file);
			outInfection = new PrintWriter(writer);
		}
		catch(Exception e){
			System.out.println(e.getMessage());
			e.printStackTrace();
		}
		for(int i = 0; i < 6; i++)
			countClassesTestSet[i] = 0;
		// G must be loaded here because processContact adds edges to it and scores overlaps on it.
		if(constructG)
			loadAggregatedGraph();
	}
	
	/**
	 * Read from a file topological overlap scores only for new edges
	 */
	public void loadTopologicalOverlaps(File file){
		try (Scanner src = new Scanner(new FileReader(file))) {
			while(src.hasNext()){
				int v1 = src.nextInt();
				int v2 = src.nextInt();
				double to = src.nextDouble();
								
				if(to >= eclasses.getMinTONonRandomValue()){
					newEdgesHighTO.add(new MultiKey<Integer>(new Integer[] {v1, v2}));
					newEdgesHighTO.add(new MultiKey<Integer>(new Integer[] {v2, v1}));
				}
			}
		}
		catch(Exception e){
			System.out.println(e.getMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * Loads the aggregated graph of the training set and detects which edges between nodes that are not connected by edges in this graph have a high TO
	 * if the file does not exist, calculates TO scores of unconnected node pairs and saves the high ones to it, otherwise loads TO scores from it
	 */
	public void loadAggregatedGraph(){
		G = new MyGraph("ClassPropagationG");
		try{
			G.loadGraphFromFile(DB.getGraphsPath() + "Aggregated24-" + DB.getTrainingSetUpperBound() + ".graph");
			//TO new edges

			System.out.println("reading which non-existing edges have a high TO...");
			String fileName = DB.getGraphsPath() + "topct" + DB.getDBName() + "_class0_threshold0.1_start" + DB.getTrainingSetUpperBound() + ".dat";
			File file = new File(fileName);
			// Scoring every unconnected pair is quadratic in the node count, so the high-overlap
			// pairs are written to a file on the first run and reloaded on later ones.
			if(!file.exists()){
				FileWriter writer = new FileWriter(file);
				PrintWriter out = new PrintWriter(writer);
				Integer[] nodes = G.getNodes();
				for(int v1 = 0; v1 < nodes.length; v1++){
					System.out.println(v1);
					// Starting v2 at v1+1 visits each unordered pair once; both orientations go
					// into the set but the file gets one line, and the loader adds both back.
					for(int v2 = v1+1; v2 < nodes.length; v2++)
						if(!G.existsEdge(nodes[v1], nodes[v2])){//si no existe previamente el enlace			
							double to = IndividualFunctions.getTopologicalOverlapPct(G, nodes[v1], nodes[v2]);
							if(to >= eclasses.getMinTONonRandomValue()){
								newEdgesHighTO.add(new MultiKey<Integer>(new Integer[] {nodes[v1], nodes[v2]}));
								newEdgesHighTO.add(new MultiKey<Integer>(new Integer[] {nodes[v2], nodes[v1]}));
								out.println(nodes[v1] + " " + nodes[v2] + " " + to);
							}	
						}
				}
				out.close();
				writer.close();
			}
			else
				loadTopologicalOverlaps(file);
				

			System.out.println("done!");
		}
		catch(Exception e){
			System.out.println(e.getMessage());
			e.printStackTrace();
		}
	}
	
	@Override
	public void finalize(){
		// finalize runs only if the garbage collector finalizes the object, so the log and counts
		// are written only then unless these are called directly.
		this.outInfection.close();
		saveClassCount();
	}
	
	/**
	 * Print information about coverage
	 */
	public void saveClassCount(){
		String fileName = DB.getGraphsPath() + "countClasses" + DB.getDBName() + "_class0_threshold" + RunConfig.P_RANDOM + "_start" + DB.getTrainingSetUpperBound() + "_end" + DB.getTestSetUpperBound() + ".dat";
		File file = new File(fileName);
		try{
			FileWriter writer = new FileWriter(file);
			PrintWriter out = new PrintWriter(writer);
			double pclass, pEdgeGivenClass;
			for(int i = 0; i <= DB.NUM_CLASSES; i++){
				// Share of all contacts in class i, e.g. 50 of 200 contacts gives 0.25, and with
				// 10 class-i edges pEdgeGivenClass is 0.025; with no contacts both are NaN.
				pclass = ((double)countClassesTestSet[i])/(double)totalEncounters;
				pEdgeGivenClass = pclass/eclasses.getNumEdgesPerClass(i);
				out.println(i + " " + countClassesTestSet[i] + " " + pclass + " " + eclasses.getExpectedEncountersByClass(i) + " " + pEdgeGivenClass);
			}
			// Last line: slot 5 count, its ratio to the class-0 count, low-overlap new edges per
			// class-0 edge not in the high-overlap set, and high-overlap new edges per
			// high-overlap pair, e.g. 5 over 40/2 = 20 pairs gives 0.25.
			out.println("5 " + countClassesTestSet[5] + " " + ((double)countClassesTestSet[5])/((double)countClassesTestSet[0]) + " " + (countNewEdgesLowTO/(eclasses.getNumEdgesPerClass(0)-newEdgesHighTO.size()/2.0)) + " " + (countNewEdgesHighTO/(newEdgesHighTO.size()/2.0)));
			out.close();
			writer.close();
		}
		catch(Exception e){
			System.out.println(e.getMessage());
			e.printStackTrace();
		}
	}
	
	public void infectFirstNode(int v) throws EveryoneInfectedException{
		firstNode = v;
		infect(v, -1);
	}
	
	public void infectRandomNode() throws EveryoneInfectedException{
		Random r = new Random(2);
		int randomNode = r.nextInt(totalPeople);
		System.out.println("FIRST NODE INFECTED: " + randomNode);
		firstNode = randomNode;
		infect(firstNode, -1);
	}
	
	private void markInfected(int v, int vsource){
		infected.add(v);

		System.out.println("time: " + time + ", node " + v + " infected.");
		
		// A seed (source -1) is only added to the set: it gets no path, delay or log line.
		if(vsource < 0)
			return;
		
		// Only the first recorded infection of v creates its entry, which takes a copy of the
		// source's entry when there is one.
		if(!paths.containsKey(v)){
			paths.put(v, new ArrayList<Integer>());
			paths.get(v).add(vsource);
			if(paths.containsKey(vsource))
				paths.get(v).addAll(paths.get(vsource));
		}
					
		// The delay clock starts at the second infected node, which therefore gets delay 0.
		if(infected.size() == 2)
			this.timeFirstInfection = this.time;
		
		double timeInfection = this.time-this.timeFirstInfection;
		
		delays.put(v, this.time-this.timeFirstInfection);
		
		outInfection.println(timeInfection + " " + v + " " + vsource + " " + eclasses.getEdgeClass(v, vsource));
		
	}
		
	public void infect(int v, int vsource) throws EveryoneInfectedException{
		
		if(!infected.contains(v)){
			markInfected(v, vsource);
			
			Edge[] edges = g.getEdges(v);
			if(edges != null){
				// The increment accumulates within this contact's spread and is replaced by the
				// next contact's time in processContact.
				time += timeToInfect;
				for(int i = 0; i < edges.length; i++)
					if(!infected.contains(edges[i].getNodeDest()))
						infect(edges[i].getNodeDest(), v);
			}
			if(infected.size() == totalPeople){
				this.timeLastInfection = this.time;
				System.out.println("*******Everyone infected! total time: " + (this.timeLastInfection - this.timeFirstInfection) + "\n last node infected: " + v);
				// The exception leaves through every recursive infect frame and through
				// processContact, so the rest of that contact's bookkeeping is skipped.
				throw new EveryoneInfectedException();
			}
		}
	}
	
	public double getInfectedPct(){
		return ((double)infected.size())/((double)totalPeople);
	}
	
	public void printDelays(){
		try{
			File file = new File(DB.getFeaturesPath() + "/propagation/results" + RunConfig.RANDOM_EDGES_USE + "-" + RunConfig.RICH_CLUB_USE + "/propagation" + firstNode);
			FileWriter writer = new FileWriter(file);
			PrintWriter out = new PrintWriter(writer);
			Integer[] nodes = infected.toArray(new Integer[0]);
			for(int i = 0; i < nodes.length; i++){
				out.println(nodes[i] + " " + delays.get(nodes[i]));
			}
			
			out.close();
			writer.close();
		}
		catch(Exception e){
			System.out.println(e.getMessage());
		}
	}

	public void finalizePropagation(){
		finalize();
		printDelays();
	}

	public void processContact(int v1, int v2, long time) throws EveryoneInfectedException {
				
		this.time = time;
		
		totalEncounters++;
		
		// With nothing infected yet, the first contact infects v2 with v1 as its source, while v1
		// itself stays uninfected.
		if(infected.contains(v1) || infected.size() == 0){
			infect(v2, v1);
		}
		else{
			if(infected.contains(v2)){
				infect(v1, v2);
			}
		}
		
		//añadimos nuevos enlaces al grafo G
		if(constructG && G.addEdge(v1, v2)){//if so, new edge
			//si TO alto -< success, correct prediction
			if(IndividualFunctions.getTopologicalOverlapPct(G, v1, v2) >= eclasses.getMinTONonRandomValue()){
				countNewEdgesHighTO++;
				newEdgesHighTO.add(new MultiKey<Integer>(new Integer[] {v1, v2}));
				newEdgesHighTO.add(new MultiKey<Integer>(new Integer[] {v2, v1}));
			}
			else
				countNewEdgesLowTO++;
		}
		// The class value indexes the count array directly, so it must lie in 0 to 4.
		int eclass = eclasses.getEdgeClass(v1, v2);
		//Si true, se añade dentro del conjunto de clase 0 y
		//incrementa también los que son de clase 0 y de TO alto
		if(eclass == 0 && IndividualFunctions.getTopologicalOverlapPct(G, v1, v2) >= eclasses.getMinTONonRandomValue())
			countClassesTestSet[5]++;
		countClassesTestSet[eclass]++;
	}
}
