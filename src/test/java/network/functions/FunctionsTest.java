package network.functions;

import static org.junit.Assert.assertEquals;

import network.graph.MyGraph;

import org.junit.Test;

public class FunctionsTest {

	static MyGraph graph(int... ends) {
		MyGraph g = new MyGraph("g");
		for (int i = 0; i < ends.length; i += 2) {
			g.addEdge(ends[i], ends[i + 1]);
		}
		return g;
	}

	@Test
	public void demoGraphHasTwoComponents() {
		assertEquals(2, GlobalFunctions.getNumberOfComponents(graph(1, 2, 1, 4, 4, 5, 3, 6, 6, 9, 6, 7, 7, 11)));
	}

	@Test
	public void clusteringAndFullyDisconnectedDegrees() {
		// Triangle 1-2-3 with 4 hanging on 3: CC 1, 1, 1/3, and node 4 is left out of the mean.
		MyGraph g = graph(1, 2, 2, 3, 3, 1, 3, 4);
		assertEquals(-1, IndividualFunctions.clusteringCoefficient(g, 4), 0);
		assertEquals(7 / 9.0, GlobalFunctions.getCC(g), 1e-9);
		// Only 4 is unlinked to the other neighbours of 3.
		assertEquals(1, GlobalFunctions.getMaxFullyDisconnectedDegree(g));
		assertEquals(2, GlobalFunctions.getMaxFullyDisconnectedDegree(graph(0, 2, 1, 3, 1, 4, 2, 3, 4, 5, 5, 6, 6, 7, 7, 5)));
	}

	@Test
	public void topologicalOverlapLeavesOutThePairItself() {
		MyGraph g = graph(1, 3, 1, 4, 2, 3, 2, 5);
		assertEquals(1 / 3.0, IndividualFunctions.getTopologicalOverlapPct(g, 1, 2), 1e-9);
		g.addEdge(1, 2);
		assertEquals(1 / 3.0, IndividualFunctions.getTopologicalOverlapPct(g, 1, 2), 1e-9);
		assertEquals(0, IndividualFunctions.getTopologicalOverlapPct(g, 4, 5), 0);
	}

	@Test
	public void starIsFullyDisassortative() {
		assertEquals(-1, GlobalFunctions.getAssortativityDegree(graph(0, 1, 0, 2, 0, 3)), 1e-9);
	}

	@Test
	public void distancesOverAPath() {
		MyGraph g = graph(1, 2, 2, 3, 3, 4);
		DistanceFunctions df = new DistanceFunctions(g);
		df.generateDistances();
		assertEquals(3, df.getMaxDistance(), 0);
		assertEquals(20 / 12.0, df.getAvgDistance(), 1e-9);
		assertEquals(1 / 2.0, df.getNodeCloseness(1), 1e-9);
		assertEquals(3, GlobalFunctions.getDiameter(g), 0);
	}

	@Test
	public void distancesReusingEarlierRowsStayShortest() {
		// Path 0-1-7-5-2 with 4 on 7: from 1, the row of 0 first gives 7 three hops, yet 7 is a
		// neighbour and must still be searched, else 5 stays four hops from 1.
		DistanceFunctions df = new DistanceFunctions(graph(1, 0, 2, 5, 7, 5, 7, 1, 7, 4));
		df.generateDistances();
		assertEquals(2, df.getDistancesVector()[1][5]);
		assertEquals(2, df.getDistancesVector()[5][1]);
		assertEquals(31 / 15.0, df.getAvgDistance(), 1e-9);
	}
}
