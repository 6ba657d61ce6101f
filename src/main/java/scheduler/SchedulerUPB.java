/*
 * Reads the UPB interactions.dat trace, in the form of SchedulerOneFile.
 */
package scheduler;

public class SchedulerUPB extends SchedulerOneFile {

	public SchedulerUPB(String path) throws Exception {
		super(path);
	}
}
