/*
 * Undirected weighted graph of integer node ids. Each edge is kept as two Edge objects, one in the
 * edge list of each end, so getEdgeSet holds every edge in both directions and getNumEdges counts
 * both: a graph with one edge 1-2 gives 2. Nodes carry a component label; with
 * COMPUTE_COMPONENTS_DYNAMICLY on, adding and removing edges keeps labels and sizes up to date
 * through GlobalFunctions.
 */
package network.graph;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Random;
import java.util.Scanner;

import main.RunConfig;
import network.functions.DistanceFunctions;
import network.functions.GlobalFunctions;

import edu.uci.ics.jung.algorithms.scoring.BetweennessCentrality;
import edu.uci.ics.jung.algorithms.scoring.PageRank;
import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.graph.UndirectedSparseGraph;

public class MyGraph {
	String name;
	long time;
	HashMap<Integer, Node> nodes = new HashMap<Integer, Node>();
	HashMap<Integer, Integer> componentsSize = new HashMap<Integer, Integer>();
	int lastComponentLabel = 0;
	int numEdges = 0;
	Random random = new Random();

	public boolean COMPUTE_COMPONENTS_DYNAMICLY = false;

	public MyGraph(String name) {
		this.name = name;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	/**
	 * A new node gets a component of its own, of size 1.
	 */
	public void addNode(int v) {
		if (!nodes.containsKey(v)) {
			int label = getNewComponentLabel();
			nodes.put(v, new Node(label));
			componentsSize.put(label, 1);
		}
	}

	public boolean addEdge(int v1, int v2) {
		return addEdge(v1, v2, 1, time);
	}

	/**
	 * Adds the edge with the given weight, or adds the weight to the edge already there. The time
	 * is not kept. Returns true only when the edge is new.
	 */
	public boolean addEdge(int v1, int v2, double weight, long time) {
		addNode(v1);
		addNode(v2);
		Edge e = nodes.get(v1).edges.get(v2);
		if (e != null) {
			e.weight += weight;
			nodes.get(v2).edges.get(v1).weight = e.weight;
			return false;
		}
		if (COMPUTE_COMPONENTS_DYNAMICLY) {
			GlobalFunctions.updateComponentsEdgeAdded(this, v1, v2);
		}
		nodes.get(v1).edges.put(v2, new Edge(v1, v2, weight));
		nodes.get(v2).edges.put(v1, new Edge(v2, v1, weight));
		numEdges += 2;
		return true;
	}

	public boolean existsEdge(int v1, int v2) {
		Node n = nodes.get(v1);
		return n != null && n.edges.containsKey(v2);
	}

	/**
	 * Removes an edge drawn uniformly, in both directions, and returns it.
	 */
	public Edge removeRandomEdge() {
		ArrayList<Edge> edges = getEdgeSet();
		Edge e = edges.get(random.nextInt(edges.size()));
		nodes.get(e.src).edges.remove(e.dest);
		nodes.get(e.dest).edges.remove(e.src);
		numEdges -= 2;
		if (COMPUTE_COMPONENTS_DYNAMICLY) {
			GlobalFunctions.updateComponentsEdgeRemoved(this, e.src, e.dest);
		}
		return e;
	}

	public int getNumNodes() {
		return nodes.size();
	}

	/**
	 * Every edge counted in both directions.
	 */
	public int getNumEdges() {
		return numEdges;
	}

	public int getMaxId() {
		int max = -1;
		for (int v : nodes.keySet()) {
			max = Math.max(max, v);
		}
		return max;
	}

	public int getDegree(int v) {
		Node n = nodes.get(v);
		return n == null ? 0 : n.edges.size();
	}

	public Integer[] getNodes() {
		return nodes.keySet().toArray(new Integer[0]);
	}

	public HashSet<Integer> getNodeSet() {
		return new HashSet<Integer>(nodes.keySet());
	}

	public Node getNode(int v) {
		return nodes.get(v);
	}

	public Integer[] getNeighs(int v) {
		Node n = nodes.get(v);
		return n == null ? new Integer[0] : n.edges.keySet().toArray(new Integer[0]);
	}

	public Edge[] getEdges(int v) {
		Node n = nodes.get(v);
		return n == null ? null : n.edges.values().toArray(new Edge[0]);
	}

	public ArrayList<Edge> getEdgeSet() {
		ArrayList<Edge> edges = new ArrayList<Edge>();
		for (Node n : nodes.values()) {
			edges.addAll(n.edges.values());
		}
		return edges;
	}

	public HashMap<Integer, Integer> getComponentsSize() {
		return componentsSize;
	}

	public int getComponentSize(int label) {
		return componentsSize.get(label);
	}

	public void mergeComponents(int keep, int drop) {
		componentsSize.put(keep, componentsSize.get(keep) + componentsSize.remove(drop));
	}

	public void updateComponentSize(int label, int size) {
		componentsSize.put(label, size);
	}

	public int getNewComponentLabel() {
		return lastComponentLabel++;
	}

	/**
	 * Adds the other graph's nodes and edges, adding weights where an edge is already here, and
	 * returns how many edges are new.
	 */
	public int aggregateGraph(MyGraph other) {
		int newEdges = 0;
		for (int v : other.nodes.keySet()) {
			addNode(v);
		}
		for (Edge e : other.getEdgeSet()) {
			if (e.src <= e.dest && addEdge(e.src, e.dest, e.weight, other.time)) {
				newEdges++;
			}
		}
		return newEdges;
	}

	/**
	 * The same nodes and edges, each edge once, as a JUNG graph.
	 */
	public Graph<Integer, Edge> getGraphJung() {
		Graph<Integer, Edge> gj = new UndirectedSparseGraph<Integer, Edge>();
		for (int v : nodes.keySet()) {
			gj.addVertex(v);
		}
		for (Edge e : getEdgeSet()) {
			if (e.src < e.dest) {
				gj.addEdge(e, e.src, e.dest);
			}
		}
		return gj;
	}

	/**
	 * Writes a header line "name numNodes time", then one line per node: id closeness degree
	 * betweenness pagerank. A centrality whose RunConfig.NF_RECORD_* switch is off is written as NaN.
	 */
	public void saveNodesFeaturesToFile(String fileName) throws Exception {
		DistanceFunctions df = null;
		if (RunConfig.NF_RECORD_CLOSENESS) {
			df = new DistanceFunctions(this);
			df.generateDistances();
		}
		Graph<Integer, Edge> gj = getGraphJung();
		BetweennessCentrality<Integer, Edge> bc = RunConfig.NF_RECORD_BETWEENNESS ? new BetweennessCentrality<Integer, Edge>(gj) : null;
		PageRank<Integer, Edge> pr = null;
		if (RunConfig.NF_RECORD_PAGERANK) {
			pr = new PageRank<Integer, Edge>(gj, 0.15);
			pr.evaluate();
		}
		PrintWriter out = new PrintWriter(new FileWriter(new File(fileName)));
		out.println(name + " " + getNumNodes() + " " + time);
		for (int v : nodes.keySet()) {
			out.println(v + " " + (df == null ? Double.NaN : df.getNodeCloseness(v)) + " " + getDegree(v)
					+ " " + (bc == null ? Double.NaN : bc.getVertexScore(v))
					+ " " + (pr == null ? Double.NaN : pr.getVertexScore(v)));
		}
		out.close();
	}

	/**
	 * Reads one edge a line, "v1 v2", separated by white space.
	 */
	public void loadGraphFromFile(String path) throws Exception {
		Scanner in = new Scanner(new File(path));
		while (in.hasNextInt()) {
			addEdge(in.nextInt(), in.nextInt());
		}
		in.close();
	}
}
