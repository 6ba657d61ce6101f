/*
 * Runs Main end to end on a five-contact trace in a temporary folder, as database 0, then checks
 * the infection logs, class counts, delay files and prediction shares it writes. setUp points
 * database 0's paths there and sets the start time to 1000, so each main call makes one run. It
 * also captures standard output. tearDown restores System.out and the static RunConfig values.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MainTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	String graphs;
	PrintStream stdout = System.out;
	ByteArrayOutputStream printed = new ByteArrayOutputStream();

	static void write(File file, String text) throws Exception {
		Files.write(file.toPath(), text.getBytes());
	}

	@Before
	public void setUp() throws Exception {
		graphs = tmp.newFolder("graphs").getPath() + "/";
		// Written out of order; Scheduler sorts it to 0-1 at 1000, 2-4 at 1100, 1-2 at 1200, 2-3
		// at 1300 and 3-4 at 1400.
		write(tmp.newFile("trace"), "2 3 1300\n0 1 1000\n2 4 1100\n1 2 1200\n3 4 1400\n");
		// 0-1 and 2-3 are class 1, 1-2 is class 2, 3-4 is class 0 and 0-4 is class 3; 2-4 is not
		// listed, so it reads as class 0.
		write(new File(graphs + "edgeClassesDart_threshold0.01_start28.dat"), "0.5\n1 2 3 4 5\n1 0 1\n1 2 2\n2 3 1\n3 4 0\n0 4 3\n");
		write(new File(graphs + "Aggregated24-28.graph"), "0 4\n0 2\n");
		DB.DB_PATH[0] = tmp.getRoot() + "/trace";
		DB.DB_GRAPHS_PATH[0] = graphs;
		DB.DB_FEATURES_PATH[0] = tmp.getRoot() + "/features";
		DB.DB_NUM_NODES[0] = 5;
		RunConfig.RUN_OVER_TEST_SET = false;
		RunConfig.START_TIME_INFECTION = 1000;
		System.setOut(new PrintStream(printed));
	}

	@After
	public void tearDown() {
		System.setOut(stdout);
		RunConfig.RUN_OVER_TEST_SET = true;
		RunConfig.START_TIME_INFECTION = -1;
		RunConfig.EXECUTE_PROPAGATION = true;
		RunConfig.EXECUTE_PREDICTION = false;
		RunConfig.SAVE_PROPAGATION_LOGS = false;
	}

	List<String> lines(String name) throws Exception {
		return Files.readAllLines(new File(name).toPath());
	}

	@Test
	public void broadcastInfectsOverAllowedClassesOnly() throws Exception {
		Main.main(new String[] {"Dart", "broadcast"});
		assertEquals(4, lines(graphs + "infectionDart_class0_threshold0.01_start28_end42.dat").size());
		assertTrue(printed.toString().contains(" 1 1.0 "));
		// "0" is not a database name, so Main parses it as index 0, the same database, and this
		// run overwrites the log. Only class 1 may pass, so 1-2, of class 2, carries nothing.
		Main.main(new String[] {"0", "broadcast", "1"});
		List<String> log = lines(graphs + "infectionDart_class0_threshold0.01_start28_end42.dat");
		assertEquals("0.0 1 0 1", log.get(0));
		assertEquals(2, log.size());
		assertTrue(printed.toString().contains(" 1 0.5 "));
		// 1-2 (class 2) is in the event graph before 0 passes the infection to 1, yet 2 stays clean.
		write(new File(tmp.getRoot() + "/trace"), "1 2 900\n0 1 1000\n");
		Main.main(new String[] {"0", "broadcast", "1"});
		assertEquals(2, lines(graphs + "infectionDart_class0_threshold0.01_start28_end42.dat").size());
	}

	@Test
	public void severeWritesLogAndSummary() throws Exception {
		RunConfig.SAVE_PROPAGATION_LOGS = true;
		Main.main(new String[] {"Dart", "severe", "1", "2"});
		assertEquals(4, lines(graphs + "infectionSevereDart_class0_threshold0.01_start28_end42.dat").size());
		assertTrue(printed.toString().contains(" 1 1.0 "));
		// 2-4 (unlisted) and 3-4 are class 0: two of the five contacts.
		assertEquals("0 2 0.4 1.0 2.0", lines(graphs + "countClassesSevereDart_class0_threshold0.01_start28_end42.dat").get(0));
	}

	@Test
	public void severeRunsOverTaxiAndFoursquare() throws Exception {
		File taxi = tmp.newFolder("taxi");
		// Taxi's path is a folder holding one file with the single contact 0-1.
		write(new File(taxi, "part"), "0 1 1000\n");
		DB.DB_PATH[DB.DB_TAXI] = taxi.getPath();
		DB.DB_PATH[DB.DB_4SQUARE_NY] = DB.DB_PATH[0];
		for (int db : new int[] {DB.DB_TAXI, DB.DB_4SQUARE_NY}) {
			DB.DB_GRAPHS_PATH[db] = graphs;
			DB.DB_FEATURES_PATH[db] = DB.DB_FEATURES_PATH[0];
		}
		write(new File(graphs + "edgeClassesTaxi_threshold0.01_start28.dat"), "0.5\n1 2 3 4 5\n1 0 1\n");
		Files.copy(new File(graphs + "edgeClassesDart_threshold0.01_start28.dat").toPath(), new File(graphs + "edgeClasses4SQUARE-NY_threshold0.01_start9999.dat").toPath());
		Main.main(new String[] {"Taxi", "severe"});
		assertEquals(2, lines(graphs + "infectionSevereTaxi_class0_threshold0.01_start28_end0.dat").size());
		Main.main(new String[] {"4SQUARE-NY", "severe"});
		assertEquals(4, lines(graphs + "infectionSevere4SQUARE-NY_class0_threshold0.01_start9999_end9999.dat").size());
	}

	@Test
	public void analyzersWriteDelaysOfEveryInfectedNode() throws Exception {
		// The test expects the first infected node to equal a draw from a Random seeded with 2
		// over the five nodes. That node names the delays file, under results0-0 as Main builds
		// it.
		int first = new java.util.Random(2).nextInt(5);
		String delays = tmp.getRoot() + "/features/propagation/results0-0/propagation" + first;
		Main.main(new String[] {"Dart", "analyzer"});
		assertEquals(5, lines(delays).size());
		assertTrue(printed.toString().contains("Everyone infected"));
		// Deleted so the next check sees only the file the class analyzer writes.
		new File(delays).delete();
		Main.main(new String[] {"Dart", "classanalyzer"});
		assertEquals(5, lines(delays).size());
		// 2-4 has class 0 and overlap 1 in the aggregated graph, where 0 is their one neighbour.
		assertTrue(lines(graphs + "countClassesDart_class0_threshold0.01_start28_end42.dat").get(5).startsWith("5 1 1.0 "));
	}

	@Test
	public void predictionRunsOncePerDartStartTime() throws Exception {
		RunConfig.EXECUTE_PROPAGATION = false;
		RunConfig.EXECUTE_PREDICTION = true;
		// With no start time set, main runs once for each Dart start time of
		// PropagationStartTimes. The test expects twenty lines once every run has finished.
		RunConfig.START_TIME_INFECTION = -1;
		Main.main(new String[] {"Dart", "broadcast"});
		List<String> shares = lines(graphs + "predictionDart_start28_end42.dat");
		assertEquals(20, shares.size());
		assertEquals("0.01 2.0 1.0 1.0 0.0 NaN", shares.get(19));
	}
}
