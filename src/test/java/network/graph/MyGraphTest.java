/*
 * Checks MyGraph's two-direction edge storage and weight sums, graph aggregation, dynamic
 * component labels and sizes, and reading an edge list from a file.
 */
package network.graph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import network.functions.GlobalFunctions;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MyGraphTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void edgesAreKeptInBothDirectionsWithOneWeight() {
		MyGraph g = new MyGraph("g");
		assertTrue(g.addEdge(1, 2));
		// The same edge, given from the other end: weight 1 + 2 = 3 in both directions, the call
		// returns false, and numEdges stays 2.
		assertFalse(g.addEdge(2, 1, 2, 0));
		assertEquals(2, g.getNumEdges());
		assertEquals(2, g.getEdgeSet().size());
		assertEquals(3.0, g.getEdges(1)[0].getWeight(), 0);
		assertEquals(3.0, g.getEdges(2)[0].getWeight(), 0);
		assertNull(g.getEdges(7));
		assertEquals(0, g.getNeighs(7).length);

		MyGraph other = new MyGraph("other");
		other.addEdge(1, 2);
		other.addEdge(2, 3);
		// aggregateGraph takes each of other's edges once (src <= dest). 1-2 adds 1 for a weight
		// of 4, and 2-3 is the one new edge, so numEdges becomes 4.
		assertEquals(1, g.aggregateGraph(other));
		assertEquals(4.0, g.getEdges(1)[0].getWeight(), 0);
		assertEquals(4, g.getNumEdges());
	}

	@Test
	public void dynamicComponentsFollowAddedAndRemovedEdges() {
		MyGraph g = new MyGraph("g");
		// Switched on before any edge, so every add updates the labels. The edges form the path
		// 1-2-3-4-5, so any edge removeRandomEdge picks splits it into two parts totalling 5
		// nodes.
		g.COMPUTE_COMPONENTS_DYNAMICLY = true;
		g.addEdge(1, 2);
		g.addEdge(3, 4);
		g.addEdge(4, 5);
		assertEquals(2, GlobalFunctions.getNumberOfComponents(g));
		g.addEdge(2, 3);
		assertEquals(1, GlobalFunctions.getNumberOfComponents(g));
		assertEquals(5, g.getComponentSize(g.getNode(1).getComponentLabel()));
		assertEquals(g.getNode(1).getComponentLabel(), g.getNode(5).getComponentLabel());

		Edge e = g.removeRandomEdge();
		assertFalse(g.existsEdge(e.getNodeDest(), e.getNodeSrc()));
		assertEquals(2, GlobalFunctions.getNumberOfComponents(g));
		int c1 = g.getNode(e.getNodeSrc()).getComponentLabel();
		int c2 = g.getNode(e.getNodeDest()).getComponentLabel();
		assertTrue(c1 != c2);
		assertEquals(5, g.getComponentSize(c1) + g.getComponentSize(c2));
	}

	@Test
	public void loadsOneEdgeALine() throws Exception {
		File file = tmp.newFile();
		// The blank last line makes hasNextInt false without adding anything.
		Files.write(file.toPath(), "1 2\n2 3\n\n".getBytes());
		MyGraph g = new MyGraph("g");
		g.loadGraphFromFile(file.getPath());
		assertEquals(3, g.getNumNodes());
		assertTrue(g.existsEdge(3, 2));
	}
}
