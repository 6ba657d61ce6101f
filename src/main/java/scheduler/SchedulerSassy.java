/*
 * Reads the SASSY dsn.csv trace, one contact a line, "v1,v2,time".
 */
package scheduler;

public class SchedulerSassy extends Scheduler {

	public SchedulerSassy(String path) throws Exception {
		read(path, ",");
	}
}
