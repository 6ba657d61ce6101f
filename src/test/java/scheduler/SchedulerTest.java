/*
 * Checks that DB builds a Scheduler from trace files or folders for each database index, and that
 * the scheduler returns contacts as {a, b, time} arrays in ascending time order, then null. Each
 * test writes traces into a temporary folder and points DB.DB_PATH at them.
 * RunConfig.RUN_OVER_TEST_SET and DB.myDB are static and shared, so setUp and tearDown set them
 * around every test.
 */
package scheduler;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;

import main.DB;
import main.RunConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SchedulerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void setUp() {
		RunConfig.RUN_OVER_TEST_SET = false;
	}

	@After
	public void tearDown() {
		RunConfig.RUN_OVER_TEST_SET = true;
		// Resets the static database choice so the next test does not inherit it.
		DB.myDB = 0;
	}

	String file(String text) throws Exception {
		File file = tmp.newFile();
		Files.write(file.toPath(), text.getBytes());
		return file.getPath();
	}

	/**
	 * Each expected contact must come out in the given order, and the final null check makes any
	 * extra contact fail.
	 */
	static void assertContacts(Scheduler s, long[]... contacts) {
		for (long[] c : contacts) {
			assertArrayEquals(c, s.nextContact());
		}
		assertNull(s.nextContact());
	}

	Scheduler schedulerOf(int db, String path) throws Exception {
		DB.myDB = db;
		DB.DB_PATH[db] = path;
		return DB.getScheduler();
	}

	@Test
	public void everyDatabaseYieldsItsContactsInTimeOrder() throws Exception {
		// The blank line yields no contact and 1.5E2 reads as 150, so output order is 100, 150,
		// 200 whatever the line order.
		String oneFile = file("3 4 200\n1 2 100\n\n5 6 1.5E2\n");
		for (int db : new int[] {DB.DB_DARTMOUTH, DB.DB_CAMBRIDGE, DB.DB_USC, DB.DB_UPB, DB.DB_4SQUARE_NY, DB.DB_4SQUARE_TK, DB.DB_4SQUARE_SP}) {
			assertContacts(schedulerOf(db, oneFile), new long[] {1, 2, 100}, new long[] {5, 6, 150}, new long[] {3, 4, 200});
		}
		assertContacts(schedulerOf(DB.DB_SASSY, file("3,4,200\n1,2,100\n")), new long[] {1, 2, 100}, new long[] {3, 4, 200});
		// An NUS line gives the time first, then a group; 7 8 9 at 300 becomes the pairs 7-8, 7-9
		// and 8-9.
		assertContacts(schedulerOf(DB.DB_NUS, file("300 7 8 9\n100 1 2\n")), new long[] {1, 2, 100}, new long[] {7, 8, 300},
				new long[] {7, 9, 300}, new long[] {8, 9, 300});

		File folder = tmp.newFolder();
		Files.write(new File(folder, "a").toPath(), "1 2 100\n3 4 300\n".getBytes());
		Files.write(new File(folder, "b").toPath(), "5 6 200\n".getBytes());
		// Contacts from files a and b are merged by time: 100 from a, 200 from b, then 300 from a.
		for (int db : new int[] {DB.DB_TAXI, DB.DB_INFOCOM}) {
			assertContacts(schedulerOf(db, folder.getPath()), new long[] {1, 2, 100}, new long[] {5, 6, 200}, new long[] {3, 4, 300});
		}
	}

	@Test
	public void testSetFileLiesInTheTracesFolder() {
		RunConfig.RUN_OVER_TEST_SET = true;
		assertEquals("../traces/Dart/Dart_start28_end42_test.dat", DB.getFilePath());
	}

	@Test
	public void missingTraceNamesItsPath() throws Exception {
		for (int db : new int[] {DB.DB_DARTMOUTH, DB.DB_TAXI}) {
			try {
				schedulerOf(db, tmp.getRoot() + "/missing");
				// Reached only if building the scheduler threw nothing.
				throw new AssertionError("no exception");
			} catch (FileNotFoundException e) {
				// Both the single-file and the folder databases must report the missing path in
				// the message.
				assertTrue(e.getMessage().contains(tmp.getRoot() + "/missing"));
			}
		}
	}
}
