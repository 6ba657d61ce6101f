/*
 * Reads the NUS trace, one class session a line, "time id id id ...", separated by white space:
 * every pair of the session's students meets at that time.
 */
package scheduler;

public class SchedulerNus extends Scheduler {

	public SchedulerNus(String path) throws Exception {
		read(path, "\\s+");
	}

	@Override
	protected void add(String[] f) {
		for (int i = 1; i < f.length; i++) {
			for (int j = i + 1; j < f.length; j++) {
				contacts.add(new long[] {Long.parseLong(f[i]), Long.parseLong(f[j]), (long) Double.parseDouble(f[0])});
			}
		}
	}
}
