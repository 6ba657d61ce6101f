/*
 * Simulates spread over a fixed graph g driven by a time-ordered stream of contacts. A node must
 * be seeded first with infectFirstNode or infectRandomNode, because processContact only infects
 * the other end of a contact whose one end is already infected. Each infection also spreads at
 * once, recursively, to every uninfected node reachable through g's edges, and every infected
 * node's delay since the second infection is stored for printDelays.
 */
package propagation;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Random;

import main.DB;
import main.RunConfig;

import network.graph.Edge;
import network.graph.MyGraph;

public class PropagationAnalyzer implements PropagationInterface {
	HashSet<Integer> infected = new HashSet<Integer>();
	MyGraph g;
	HashMap<Integer, Long> delays = new HashMap<Integer, Long>();
	/**
	 * Seed node, also used to name the output file of printDelays.
	 */
	int firstNode = 0;		
	int totalPeople;
	
	long time, timeFirstInfection, timeLastInfection;
	
	int maxnode = -1;
		
	public PropagationAnalyzer(MyGraph g, int n){
		this.totalPeople = n;
		this.g = g;
	}
	
	public void infectFirstNode(int v){
		firstNode = v;
		infect(v);
	}
	
	public void infectRandomNode(){
		// Fixed seed 2 makes the same node be chosen on every run for a given totalPeople.
		Random r = new Random(2);
		int randomNode = r.nextInt(totalPeople);
		System.out.println("FIRST NODE INFECTED: " + randomNode);
		firstNode = randomNode;
		infect(firstNode);
	}
	
	public void infect(int v){
		if(!infected.contains(v)){
			infected.add(v);
			
			// The clock starts at the second infection, the first one caused by spread, so a seed
			// infected before any contact gets delay 0 and the second node also gets 0.
			if(infected.size() == 2)
				this.timeFirstInfection = this.time;
			
			delays.put(v, this.time-this.timeFirstInfection);
			// Depth-first spread: each neighbour in g is infected recursively at the same time
			// value, so a whole connected group is infected by one call.
			Edge[] edges = g.getEdges(v);
			if(edges != null)
				for(int i = 0; i < edges.length; i++)
					if(!infected.contains(edges[i].getNodeDest()))
						infect(edges[i].getNodeDest());
			// Reaching every node only prints the total spread time; further contacts are still
			// processed.
			if(infected.size() == totalPeople){
				this.timeLastInfection = this.time;
				System.out.println("*******Everyone infected! total time: " + (this.timeLastInfection - this.timeFirstInfection) + "\n last node infected: " + v);
			}
		}
	}
	
	public double getInfectedPct(){
		// Fraction infected, e.g. 45 of 150 gives 0.3.
		return ((double)infected.size())/((double)totalPeople);
	}
	
	public void printDelays(){
		try{
			// One file per seed node, overwritten on each call, in a directory chosen by the two
			// RunConfig flags; lines are "node delay" in the set's iteration order.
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
		printDelays();
	}

	public void processContact(int v1, int v2, long time) {
		
		this.time = time;
		
		// v1 is checked first; if both ends are infected, infect(v2) returns at once without
		// change.
		if(infected.contains(v1))
			infect(v2);
		else
			if(infected.contains(v2))
				infect(v1);
	}
}
