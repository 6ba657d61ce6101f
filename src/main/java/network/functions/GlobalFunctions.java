/*
 * Graph-wide measures and connected-component bookkeeping for MyGraph. Components are found by
 * breadth-first reachability from a node, and their labels are stored on the nodes; the two update
 * methods relabel and resize components after one edge is added or removed. The remaining methods
 * reduce per-node or per-edge values to one number: maximum fully disconnected degree, degree
 * assortativity, mean clustering coefficient and diameter.
 */
package network.functions;

import edu.uci.ics.jung.algorithms.shortestpath.DistanceStatistics;
import edu.uci.ics.jung.algorithms.shortestpath.UnweightedShortestPath;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;

import network.graph.MyGraph;

import org.apache.commons.math.stat.descriptive.DescriptiveStatistics;

public class GlobalFunctions {

	public static int getMaxFullyDisconnectedDegree(MyGraph g) {
		// The maximum is a double and the cast truncates it to int.
		return (int) IndividualFunctions.getFullyDisconnectedDegrees(g).getMax();
	}

	/**
	 * Obter o conjunto de nos alcancaveis de um no
	 * 
	 * @param g grafo
	 * @param node no de partida
	 * @return conjunto de nos alcancaveis, incluindo o proprio no
	 */
	public static HashSet<Integer> getReachableNodes(MyGraph g, int node) {
		HashSet<Integer> visited = new HashSet<Integer>();
		LinkedList<Integer> list = new LinkedList<Integer>();
		list.add(node);
		// A node may be queued more than once before it is visited; the set absorbs repeats, so
		// the result holds each reachable node once, including the start.
		while (!list.isEmpty()) {
			int v = list.removeFirst();
			visited.add(v);
			Integer[] neighs = g.getNeighs(v);
			for (int i = 0; i < neighs.length; i++) {
				if (!visited.contains(neighs[i])) {
					list.addLast(neighs[i]);
				}
			}
		}
		return visited;
	}

	public static void updateNodesComponentLabel(MyGraph g, HashSet<Integer> nodes, int cLabel) {
		Iterator<Integer> iNodes = nodes.iterator();
		while (iNodes.hasNext()) {
			g.getNode(iNodes.next()).setComponentLabel(cLabel);
		}
	}

	public static int getNumberOfComponents(MyGraph g) {
		// With dynamic components the count comes from the stored component sizes and no search is
		// run.
		if (g.COMPUTE_COMPONENTS_DYNAMICLY) {
			return g.getComponentsSize().size();
		}
		int n = 0;
		HashSet<Integer> nodes = g.getNodeSet();
		while (!nodes.isEmpty()) {
			int v = nodes.iterator().next();
			// The seed's current label is kept and copied to every node reached from it.
			int compLabel = g.getNode(v).getComponentLabel();
			HashSet<Integer> reachedNodes = getReachableNodes(g, v);
			n++;
			System.out.println("component " + n + ":" + reachedNodes.size());
			updateNodesComponentLabel(g, reachedNodes, compLabel);
			// Removes the whole component so the next seed lies in a different one.
			nodes.removeAll(reachedNodes);
		}
		return n;
	}

	public static void updateComponentsEdgeAdded(MyGraph g, int v1, int v2) {
		int c1 = g.getNode(v1).getComponentLabel();
		int c2 = g.getNode(v2).getComponentLabel();
		if (c1 != c2) {
			// Relabels the smaller component to the larger one's label to limit the nodes touched;
			// the surviving label is passed first to mergeComponents.
			if (g.getComponentSize(c1) < g.getComponentSize(c2)) {
				HashSet<Integer> reachedNodes = getReachableNodes(g, v1);
				updateNodesComponentLabel(g, reachedNodes, c2);
				g.mergeComponents(c2, c1);
			} else {
				HashSet<Integer> reachedNodes = getReachableNodes(g, v2);
				updateNodesComponentLabel(g, reachedNodes, c1);
				g.mergeComponents(c1, c2);
			}
		}
	}

	public static void updateComponentsEdgeRemoved(MyGraph g, int v1, int v2) {
		HashSet<Integer> reachedNodes = getReachableNodes(g, v1);
		// Recomputes v1's component size; if v2 is no longer reachable, its side gets a fresh
		// label and its own size, splitting one component into two.
		g.updateComponentSize(g.getNode(v1).getComponentLabel(), reachedNodes.size());
		if (!reachedNodes.contains(v2)) {
			int c2 = g.getNewComponentLabel();
			reachedNodes = getReachableNodes(g, v2);
			updateNodesComponentLabel(g, reachedNodes, c2);
			g.updateComponentSize(c2, reachedNodes.size());
		}
	}

	/**
	 * Calcula o coeficiente de correlação de grau (assortatividade) do grafo
	 */
	public static double getAssortativityDegree(MyGraph g) {
		double p1 = 0;
		double p2 = 0;
		double p3 = 0;
		double ne = g.getNumEdges() / 2.0;
		double r = 0;
		Integer[] idNodes = g.getNodes();
		int n = idNodes.length;
		for (int i = 0; i < n; i++) {
			// Starting at j = i + 1 visits each unordered pair once, at a quadratic number of
			// existsEdge calls.
			for (int j = i + 1; j < n; j++) {
				if (g.existsEdge(idNodes[i], idNodes[j])) {
					p1 += (1 / ne) * g.getDegree(idNodes[i]) * g.getDegree(idNodes[j]);
					p2 += (1 / ne) * 0.5 * (g.getDegree(idNodes[i]) + g.getDegree(idNodes[j]));
					p3 += (1 / ne) * 0.5 * (Math.pow(g.getDegree(idNodes[i]), 2) + Math.pow(g.getDegree(idNodes[j]), 2));
				}
			}
		}
		// p1 is the mean product of endpoint degrees, p2 the mean endpoint degree and p3 the mean
		// squared endpoint degree, each divided by the number of edges (getNumEdges counts both
		// directions); r is the degree correlation built from them.
		r = (p1 - Math.pow(p2, 2)) / (p3 - Math.pow(p2, 2));
		return r;
	}

	/**
	 * Obter o CC medio do grafo
	 * 
	 * @param g grafo
	 * @return media dos coeficientes de agrupamento nao negativos dos nos
	 */
	public static double getCC(MyGraph g) {
		DescriptiveStatistics ds = new DescriptiveStatistics();
		Integer[] nodes = g.getNodes();
		for (int i = 0; i < nodes.length; i++) {
			double cc = IndividualFunctions.clusteringCoefficient(g, nodes[i]);
			// Negative coefficients are excluded from the mean; with none left, the mean is NaN.
			if (cc >= 0) {
				ds.addValue(cc);
			}
		}
		return ds.getMean();
	}

	public static double getDiameter(MyGraph g) {
		// With the final flag true, JUNG takes the largest finite shortest path, so a disconnected
		// graph still gets a finite diameter.
		return DistanceStatistics.diameter(g.getGraphJung(), new UnweightedShortestPath(g.getGraphJung()),
				true);
	}

	/**
	 * Demo whose edges form two components, of sizes 4 and 5, so the count printed is 2.
	 */
	public static void main(String[] args) {
		MyGraph g = new MyGraph("Teste");
		g.addEdge(1, 2);
		g.addEdge(1, 4);
		g.addEdge(4, 5);
		g.addEdge(3, 6);
		g.addEdge(6, 9);
		g.addEdge(6, 7);
		g.addEdge(7, 11);
		System.out.println(GlobalFunctions.getNumberOfComponents(g));
	}

}
