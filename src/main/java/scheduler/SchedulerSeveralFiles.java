/*
 * Reads every file of a folder, each in the form of SchedulerOneFile, and merges their contacts in
 * time order.
 */
package scheduler;

import java.io.File;
import java.io.FileNotFoundException;

public class SchedulerSeveralFiles extends Scheduler {

	public SchedulerSeveralFiles(String path) throws Exception {
		File[] files = new File(path).listFiles();
		if (files == null) {
			throw new FileNotFoundException(path + " (not a folder)");
		}
		for (File file : files) {
			if (file.isFile()) {
				read(file.getPath(), "\\s+");
			}
		}
	}
}
