/*
 * Per-node and per-pair measures of MyGraph: fully disconnected degree, clustering coefficient and
 * topological overlap.
 */
package network.functions;

import java.util.HashSet;

import network.graph.MyGraph;

import org.apache.commons.math.stat.descriptive.DescriptiveStatistics;

public class IndividualFunctions {

	/**
	 * A node's fully disconnected degree is the number of its neighbours that have no edge to any of
	 * its other neighbours. Returns one value per node.
	 */
	public static DescriptiveStatistics getFullyDisconnectedDegrees(MyGraph g) {
		DescriptiveStatistics ds = new DescriptiveStatistics();
		for (int v : g.getNodes()) {
			Integer[] neighs = g.getNeighs(v);
			int count = 0;
			for (int a : neighs) {
				boolean linked = false;
				for (int b : neighs) {
					if (a != b && g.existsEdge(a, b)) {
						linked = true;
					}
				}
				if (!linked) {
					count++;
				}
			}
			ds.addValue(count);
		}
		return ds;
	}

	/**
	 * Edges among the node's neighbours over k(k-1)/2; -1 when the degree k is below 2.
	 */
	public static double clusteringCoefficient(MyGraph g, int node) {
		Integer[] neighs = g.getNeighs(node);
		int k = neighs.length;
		if (k < 2) {
			return -1;
		}
		int links = 0;
		for (int i = 0; i < k; i++) {
			for (int j = i + 1; j < k; j++) {
				if (g.existsEdge(neighs[i], neighs[j])) {
					links++;
				}
			}
		}
		return links / (k * (k - 1) / 2.0);
	}

	/**
	 * Common neighbours of v1 and v2 over all their neighbours, the two nodes themselves left out;
	 * NaN when neither has another neighbour.
	 */
	public static double getTopologicalOverlapPct(MyGraph g, int v1, int v2) {
		HashSet<Integer> union = new HashSet<Integer>();
		int common = 0;
		for (int v : g.getNeighs(v1)) {
			union.add(v);
		}
		for (int v : g.getNeighs(v2)) {
			if (!union.add(v)) {
				common++;
			}
		}
		union.remove(v1);
		union.remove(v2);
		return common / (double) union.size();
	}
}
