/*
 * Accumulates four per-node metrics sampled across log files, each into its own
 * DescriptiveStatistics tied to one node id, so mean, deviation and skewness can be reported per
 * node.
 */
package loganalysis;

import org.apache.commons.math.stat.descriptive.DescriptiveStatistics;

public class NodeFeatures {
	public NodeFeatures(int nodeId)
	{
		id = nodeId;
	}
	public void addDegree(double value)
	{
		// NaN samples are dropped, as in the other adders, so one undefined value does not make
		// this metric's mean NaN.
		if (!Double.isNaN(value))
			degree.addValue(value);
	}
	public void addCloseness(double value)
	{
		if (!Double.isNaN(value))
			closeness.addValue(value);
	}
	public void addBetweeness(double value)
	{
		if (!Double.isNaN(value))
			betweeness.addValue(value);
	}

	public void addPageRank(double value)
	{
		if (!Double.isNaN(value))
			pageRank.addValue(value);
	}
	
	int id;
	public DescriptiveStatistics degree = new DescriptiveStatistics();
	public DescriptiveStatistics closeness = new DescriptiveStatistics();
	public DescriptiveStatistics betweeness = new DescriptiveStatistics();
	public DescriptiveStatistics pageRank = new DescriptiveStatistics();
}
