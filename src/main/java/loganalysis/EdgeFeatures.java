/*
 * Collects, for one edge given as a pair of node ids, its persistency, betweenness and weight
 * samples from many log files, each stored as given in its own DescriptiveStatistics for later
 * mean, deviation and skewness.
 */
package loganalysis;

import org.apache.commons.collections4.keyvalue.MultiKey;
import org.apache.commons.math.stat.descriptive.DescriptiveStatistics;

public class EdgeFeatures {
	public EdgeFeatures(MultiKey<Integer> me)
	{
		edgeKey = me;
	}
	public void addPersistency(double value)
	{
		persistency.addValue(value);
	}
	public void addBeetweeness(double value)
	{
		beetweeness.addValue(value);
	}
	public void addWeight(double value)
	{
		weight.addValue(value);
	}
	MultiKey<Integer> edgeKey;
	public DescriptiveStatistics persistency = new DescriptiveStatistics();
	public DescriptiveStatistics beetweeness = new DescriptiveStatistics();
	public DescriptiveStatistics weight = new DescriptiveStatistics();
}
