/*
 * Reads the NUS trace, one class session a line, "time id id id ...", separated by white space:
 * every pair of the session's students meets at that time.
 */
package scheduler;

import java.io.BufferedReader;
import java.io.FileReader;

public class SchedulerNus extends Scheduler {

	public SchedulerNus(String path) throws Exception {
		BufferedReader in = new BufferedReader(new FileReader(path));
		String line;
		while ((line = in.readLine()) != null) {
			String[] f = line.trim().split("\\s+");
			for (int i = 1; i < f.length; i++) {
				for (int j = i + 1; j < f.length; j++) {
					contacts.add(new long[] {Long.parseLong(f[i]), Long.parseLong(f[j]), (long) Double.parseDouble(f[0])});
				}
			}
		}
		in.close();
	}
}
