/*
 * Common type of the trace readers: each reader loads its contacts, as {v1, v2, time in seconds},
 * and nextContact hands them out one at a time in time order, then null. Contacts at the same time
 * keep the order in which they were read.
 */
package scheduler;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Comparator;

public abstract class Scheduler {
	protected ArrayList<long[]> contacts = new ArrayList<long[]>();
	int next = 0;

	public long[] nextContact() {
		if (next == 0) {
			contacts.sort(Comparator.comparingLong(c -> c[2]));
		}
		return next < contacts.size() ? contacts.get(next++) : null;
	}

	/**
	 * Reads the file a line at a time, splits each line by the separator and hands its fields to
	 * add.
	 */
	protected void read(String path, String separator) throws Exception {
		BufferedReader in = new BufferedReader(new FileReader(path));
		String line;
		while ((line = in.readLine()) != null) {
			add(line.trim().split(separator));
		}
		in.close();
	}

	/**
	 * One contact a line, "v1 v2 time"; blank lines are skipped.
	 */
	protected void add(String[] f) {
		if (f.length >= 3) {
			contacts.add(new long[] {Long.parseLong(f[0].trim()), Long.parseLong(f[1].trim()), (long) Double.parseDouble(f[2].trim())});
		}
	}
}
