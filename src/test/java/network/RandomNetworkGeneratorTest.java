package network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import network.graph.MyGraph;

import org.junit.Test;

public class RandomNetworkGeneratorTest {

	static void assertSameSize(MyGraph g, MyGraph random) {
		assertEquals(g.getNumNodes(), random.getNumNodes());
		assertEquals(g.getNumEdges(), random.getNumEdges());
	}

	@Test
	public void generatorsKeepNodesAndEdgeCount() {
		MyGraph matching = new MyGraph("matching");
		for (int i = 0; i < 12; i += 2) {
			matching.addEdge(i, i + 1, 2, 0);
		}
		assertSameSize(matching, RandomNetworkGenerator.generateERGraph(matching));
		assertSameSize(matching, RandomNetworkGenerator.generateERGraph2(matching));
		assertSameSize(matching, RandomNetworkGenerator.generateERGraph3(matching));

		RandomNetworkGenerator generator = new RandomNetworkGenerator();
		assertEquals(6, generator.incrementRandomAgGraph(matching));
		assertSameSize(matching, generator.getGRand());
	}

	@Test
	public void degreeSequenceGeneratorBacktracksToTheFullGraph() {
		// K4 is the only graph with four nodes of degree 3, so every backtrack must be made good.
		MyGraph k4 = new MyGraph("k4");
		for (int i = 0; i < 4; i++) {
			for (int j = i + 1; j < 4; j++) {
				k4.addEdge(i, j);
			}
		}
		// A run may still stop after ten draws of one node with itself, so most runs, not all,
		// must rebuild it.
		int full = 0;
		for (int run = 0; run < 20; run++) {
			MyGraph random = RandomNetworkGenerator.generateERGraph(k4);
			assertEquals(4, random.getNumNodes());
			full += random.getNumEdges() == 12 ? 1 : 0;
		}
		assertTrue(full >= 18);
	}
}
