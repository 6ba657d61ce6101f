/*
 * Reads the edge classes of the selected database from
 * DB.getGraphsPath() + "edgeClasses" + DB.getDBName() + "_threshold" + RunConfig.P_RANDOM
 * + "_start" + DB.getTrainingSetUpperBound() + ".dat", a white-space separated text file: first
 * the minimum topological overlap of a non-random edge, then the expected encounters of classes
 * 0 to 4, then one line "v1 v2 class" per edge. A pair not listed has class 0.
 */
package loganalysis;

import java.io.File;
import java.util.HashMap;
import java.util.Scanner;

import main.DB;
import main.RunConfig;

import org.apache.commons.collections4.keyvalue.MultiKey;

public class EdgesClassReader {
	HashMap<MultiKey<Integer>, Integer> classes = new HashMap<MultiKey<Integer>, Integer>();
	int[] numEdgesPerClass = new int[5];
	double[] expectedEncountersByClass = new double[5];
	double minTONonRandomValue;

	public EdgesClassReader() {
		String fileName = DB.getGraphsPath() + "edgeClasses" + DB.getDBName() + "_threshold" + RunConfig.P_RANDOM + "_start" + DB.getTrainingSetUpperBound() + ".dat";
		try {
			Scanner in = new Scanner(new File(fileName));
			minTONonRandomValue = in.nextDouble();
			for (int i = 0; i < 5; i++) {
				expectedEncountersByClass[i] = in.nextDouble();
			}
			while (in.hasNextInt()) {
				int v1 = in.nextInt();
				int v2 = in.nextInt();
				int c = in.nextInt();
				classes.put(new MultiKey<Integer>(Math.min(v1, v2), Math.max(v1, v2)), c);
				numEdgesPerClass[c]++;
			}
			in.close();
		} catch (Exception e) {
			System.out.println(e.getMessage());
			e.printStackTrace();
		}
	}

	public int getEdgeClass(int v1, int v2) {
		Integer c = classes.get(new MultiKey<Integer>(Math.min(v1, v2), Math.max(v1, v2)));
		return c == null ? 0 : c;
	}

	public int getNumEdgesPerClass(int c) {
		return numEdgesPerClass[c];
	}

	public double getExpectedEncountersByClass(int c) {
		return expectedEncountersByClass[c];
	}

	public double getMinTONonRandomValue() {
		return minTONonRandomValue;
	}
}
