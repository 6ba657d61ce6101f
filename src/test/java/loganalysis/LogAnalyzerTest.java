/*
 * Checks that node-feature files written by MyGraph come back as per-node statistics through
 * LogAnalyzer, and that EdgesClassReader finds a pair's class whichever end is given first. The
 * NF_RECORD switches are static, so tearDown turns them off after each test.
 */
package loganalysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import main.DB;
import main.RunConfig;
import network.graph.MyGraph;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LogAnalyzerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void tearDown() {
		RunConfig.NF_RECORD_CLOSENESS = RunConfig.NF_RECORD_BETWEENNESS = RunConfig.NF_RECORD_PAGERANK = false;
	}

	@Test
	public void nodeFeaturesFileIsReadBack() throws Exception {
		MyGraph g = new MyGraph("path");
		g.addEdge(1, 2);
		g.addEdge(2, 3);
		RunConfig.NF_RECORD_CLOSENESS = RunConfig.NF_RECORD_BETWEENNESS = RunConfig.NF_RECORD_PAGERANK = true;
		File file = new File(tmp.getRoot(), "nodes-features");
		g.saveNodesFeaturesToFile(file.getPath());
		// The second file writes NaN in the PageRank column, and the test expects node 2 to end
		// with two degree values but one PageRank value.
		RunConfig.NF_RECORD_PAGERANK = false;
		g.saveNodesFeaturesToFile(file.getPath() + "2");

		LogAnalyzer la = new LogAnalyzer();
		la.processNodeFile(file);
		la.processNodeFile(new File(file.getPath() + "2"));
		NodeFeatures middle = la.nodesFeatures.get(2);
		// On the path 1-2-3, node 2 is one hop from both ends, so its closeness is 1; node 1 has
		// distance sum 1 + 2 = 3 over two other nodes, giving 2/3.
		assertEquals(1, middle.closeness.getMean(), 1e-9);
		assertEquals(2, middle.degree.getMean(), 0);
		assertEquals(2, middle.degree.getN());
		assertEquals(1, middle.betweeness.getMean(), 1e-9);
		assertEquals(1, middle.pageRank.getN());
		assertEquals(2 / 3.0, la.nodesFeatures.get(1).closeness.getMean(), 1e-9);
		assertEquals(0, la.nodesFeatures.get(1).betweeness.getMean(), 1e-9);
	}

	@Test
	public void edgeClassesAreReadForEitherOrder() throws Exception {
		DB.DB_GRAPHS_PATH[0] = tmp.getRoot() + "/";
		// The lines give minimum overlap 0.25, expected encounters 1, 2, 3, 4, 5.5, then 2-1 and
		// 4-7 of class 3 and 5-9 of class 0.
		Files.write(new File(tmp.getRoot(), "edgeClassesDart_threshold0.01_start28.dat").toPath(),
				"0.25\n1 2 3 4 5.5\n2 1 3\n5 9 0\n4 7 3\n".getBytes());
		EdgesClassReader reader = new EdgesClassReader();
		assertEquals(3, reader.getEdgeClass(1, 2));
		assertEquals(3, reader.getEdgeClass(2, 1));
		assertEquals(0, reader.getEdgeClass(1, 3));
		assertEquals(2, reader.getNumEdgesPerClass(3));
		assertEquals(1, reader.getNumEdgesPerClass(0));
		assertEquals(5.5, reader.getExpectedEncountersByClass(4), 0);
		assertEquals(0.25, reader.getMinTONonRandomValue(), 0);

		// With no file, the constructor catches and prints the exception, so every pair reads as
		// class 0.
		DB.DB_GRAPHS_PATH[0] = tmp.getRoot() + "/missing/";
		assertEquals(0, new EdgesClassReader().getEdgeClass(1, 2));
	}
}
