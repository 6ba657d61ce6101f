/*
 * Reads a trace of one contact a line, "v1 v2 time", separated by white space.
 */
package scheduler;

public class SchedulerOneFile extends Scheduler {

	public SchedulerOneFile(String path) throws Exception {
		read(path, "\\s+");
	}
}
