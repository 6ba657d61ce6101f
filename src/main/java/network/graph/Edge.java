/*
 * One direction of an undirected edge: MyGraph keeps an Edge from each end, so getNodeSrc is the
 * node whose edge list holds it and getNodeDest its neighbour. Both directions share one weight.
 */
package network.graph;

public class Edge {
	int src;
	int dest;
	double weight;

	public Edge(int src, int dest, double weight) {
		this.src = src;
		this.dest = dest;
		this.weight = weight;
	}

	public int getNodeSrc() {
		return src;
	}

	public int getNodeDest() {
		return dest;
	}

	public double getWeight() {
		return weight;
	}
}
