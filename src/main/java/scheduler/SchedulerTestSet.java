/*
 * Reads the test-set file of a database, the contacts of the test period in the form of
 * SchedulerOneFile.
 */
package scheduler;

public class SchedulerTestSet extends SchedulerOneFile {

	public SchedulerTestSet(String path) throws Exception {
		super(path);
	}
}
