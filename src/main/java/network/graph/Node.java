/*
 * A node of MyGraph: its edges keyed by neighbour id and the label of the component it lies in.
 */
package network.graph;

import java.util.LinkedHashMap;

public class Node {
	LinkedHashMap<Integer, Edge> edges = new LinkedHashMap<Integer, Edge>();
	int componentLabel;

	public Node(int componentLabel) {
		this.componentLabel = componentLabel;
	}

	public int getComponentLabel() {
		return componentLabel;
	}

	public void setComponentLabel(int componentLabel) {
		this.componentLabel = componentLabel;
	}
}
