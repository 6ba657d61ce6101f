/*
 * Reads feature logs from a directory, pools each node's and edge's metric samples into
 * NodeFeatures and EdgeFeatures held in two shared maps, then writes per-node summary statistics.
 * readNodeLogs picks files by name and routes each to processNodeFile or processEdgeFile. Samples
 * for the same id or node pair from different files land in one set of statistics. Errors are
 * printed, not rethrown.
 */
package loganalysis;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StreamTokenizer;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.commons.collections4.keyvalue.MultiKey;

public class LogAnalyzer {
	String path = ".";
	String name;
	/**
	 * Keyed by node id; entries are created on first sight and only grow across every file this
	 * instance reads.
	 */
	HashMap<Integer, NodeFeatures> nodesFeatures;
	/**
	 * Keyed by the ordered pair, so (1,2) and (2,1) are separate edges.
	 */
	HashMap<MultiKey<Integer>, EdgeFeatures> edgesFeatures;
	
	public LogAnalyzer()
	{
		nodesFeatures = new HashMap<Integer, NodeFeatures>();
		edgesFeatures = new HashMap<MultiKey<Integer>, EdgeFeatures>();
	}
	
	/**
	 * Writes one line per node with 13 columns: id, then mean, standard deviation and skewness of
	 * degree, closeness, betweenness and PageRank. HashMap order leaves lines unsorted, and a
	 * metric with no samples prints NaN. With name "nodes2-Windowed" the file is
	 * summaryNodesnodes2-Windowed.dat, overwritten if present.
	 */
	public void writeNodesSummary(String name) {
		try {
		    File file = new File("summaryNodes"+name+".dat");
		    FileWriter fileWriter = new FileWriter(file);

		    PrintWriter out = new PrintWriter(fileWriter);

		    Iterator<Integer> it = nodesFeatures.keySet().iterator();
		    while(it.hasNext()) {
		        int nodeId = it.next();
		    	NodeFeatures nf = nodesFeatures.get(nodeId);	        	
		    	out.println(nf.id+
		        		" "+nf.degree.getMean()+" "+nf.degree.getStandardDeviation()+" "+nf.degree.getSkewness()+
		    			" "+nf.closeness.getMean()+" "+nf.closeness.getStandardDeviation()+" "+nf.closeness.getSkewness()+
		        		" "+nf.betweeness.getMean()+" "+nf.betweeness.getStandardDeviation()+" "+nf.betweeness.getSkewness()+
		    			" "+nf.pageRank.getMean()+" "+nf.pageRank.getStandardDeviation()+" "+nf.pageRank.getSkewness());
		    }
		    out.close();

		} catch(Exception e) {
		    System.out.println(e.getMessage());
		    e.printStackTrace();	
		}
	}
	/**
	 * Same layout for edges: both ids, then mean, deviation and skewness of persistency,
	 * betweenness and weight, 11 columns.
	 */
	public void writeEdgesSummary(String name) {
		try {
		    File file = new File("summaryEdges"+name+".dat");
		    FileWriter fileWriter = new FileWriter(file);

		    PrintWriter out = new PrintWriter(fileWriter);

		    Iterator<MultiKey<Integer>> it = edgesFeatures.keySet().iterator();
		    while(it.hasNext()) {
		        MultiKey<Integer> edgeId = it.next();
		    	EdgeFeatures ef = edgesFeatures.get(edgeId);	        	
		    	out.println(ef.edgeKey.getKey(0)+" "+ef.edgeKey.getKey(1)+
		        		" "+ef.persistency.getMean()+" "+ef.persistency.getStandardDeviation()+" "+ef.persistency.getSkewness()+
		    			" "+ef.beetweeness.getMean()+" "+ef.beetweeness.getStandardDeviation()+" "+ef.beetweeness.getSkewness()+
		        		" "+ef.weight.getMean()+" "+ef.weight.getStandardDeviation()+" "+ef.weight.getSkewness());
		    }
		    out.close();

		} catch(Exception e) {
		    System.out.println(e.getMessage());
		    e.printStackTrace();	
		}
	}
	public void processEdgeFile(File file)
	{
    	try (BufferedReader bReader = new BufferedReader(new FileReader(file))) {

    		// With the syntax reset, bytes 0-32 separate tokens and 33-255 form words, so every
    		// field arrives as text in sval and is parsed here; parseDouble also accepts the
    		// literal NaN.
    		StreamTokenizer st = new StreamTokenizer(bReader);

    		st.resetSyntax();
    		st.whitespaceChars(0,32);
    		st.wordChars(33,255);

    		st.nextToken();

    		// Percorre todo o arquivo dado e quebra a string nos
    		// delimitadores
    		while(st.ttype != StreamTokenizer.TT_EOF)
    		{
    			// Each record is five tokens: two node ids, then betweenness, persistency and
    			// weight. A token that fails to parse throws, ending this file but keeping samples
    			// already added.
    			int v1 = Integer.parseInt(st.sval);
    			st.nextToken();
    			int v2 = Integer.parseInt(st.sval);
    			
    			MultiKey<Integer> edgeKey = new MultiKey(v1,v2);
    			if (!edgesFeatures.containsKey(edgeKey))
    			{
    				EdgeFeatures ef = new EdgeFeatures(edgeKey);
    				edgesFeatures.put(edgeKey,ef);
    			}
    			EdgeFeatures ef = edgesFeatures.get(edgeKey);    			
    			
    			st.nextToken(); //beetweeness    			
    			double beetweeness = Double.parseDouble(st.sval);            			
    			ef.addBeetweeness(beetweeness);
    			
    			st.nextToken(); //persistency
    			double persistency = Double.parseDouble(st.sval);
    			ef.addPersistency(persistency);

    			st.nextToken(); //weight
    			double weight = Double.parseDouble(st.sval);
    			ef.addWeight(weight);
									    									
				st.nextToken();
    		}
    	}catch(Exception e){
    		System.out.println("Erro!");
    	    e.printStackTrace();
    	}		
	}
	
	public void processNodeFile(File file)
	{
    	try (BufferedReader bReader = new BufferedReader(new FileReader(file))) {

    		StreamTokenizer st = new StreamTokenizer(bReader);

    		st.resetSyntax();
    		st.whitespaceChars(0,32);
    		st.wordChars(33,255);

    		// This first token and the next two are discarded as a header; the loop starts parsing
    		// at the fourth token.
    		st.nextToken();

    		st.lineno();
    		// Percorre todo o arquivo dado e quebra a string nos
    		// delimitadores
    		// skips the header tokens
    		st.nextToken();
    		st.nextToken();
    		st.nextToken();
    		while(st.ttype != StreamTokenizer.TT_EOF)
    		{
    			// Records are five tokens: id, closeness, degree, betweenness, PageRank;
    			// NodeFeatures drops NaN values.
    			int id = Integer.parseInt(st.sval);
    			if (!nodesFeatures.containsKey(id))
    			{
    				NodeFeatures nf = new NodeFeatures(id);
    				nodesFeatures.put(id,nf);
    			}
    			NodeFeatures nf = nodesFeatures.get(id);    			
    			
    			st.nextToken(); //closeness
    			double closeness = Double.parseDouble(st.sval);            			
    			nf.addCloseness(closeness);
				
				st.nextToken(); //degree
				double degree = Double.parseDouble(st.sval);
				nf.addDegree(degree);

				st.nextToken(); //betweeness
				double betweeness = Double.parseDouble(st.sval);
				nf.addBetweeness(betweeness);

				st.nextToken(); //pagerank
				double pageRank = Double.parseDouble(st.sval);
				nf.addPageRank(pageRank);
				if (id == 896)
					System.out.println(id);
    			
						    			
				st.nextToken();
    		}
    	}catch(Exception e){
    		System.out.println("Erro!");
    	    e.printStackTrace();
    	}		
	}
	
	public void readNodeLogs(String pattern)
	{
	    try {
	       File folder = new File(path);
	       // listFiles gives no fixed order, but mean, deviation and skewness do not depend on
	       // insertion order, so results are unaffected.
	       File[] listOfFiles = folder.listFiles(); 
	       for (int i = 0; i < listOfFiles.length; i++) 
	       {
	    	   if (listOfFiles[i].isFile()) 
	    	   {
	
		    	   
		    	   String fileName = listOfFiles[i].getName();
		    	   // The nodes test runs first, so a name containing "nodes", "edges" and
		    	   // "features" is parsed as a node file.
		    	   if (fileName.contains(pattern)) {
		    		   System.out.println(fileName);
		    		   if (fileName.contains("nodes") && (fileName.contains("features"))) 
		    		   {
		    			    processNodeFile(listOfFiles[i]);
		    		   }
		    		   else if (fileName.contains("edges") && (fileName.contains("features"))) 
		    		   {
		    			   processEdgeFile(listOfFiles[i]);
		    		   }
		    	   }
	    	   }
		   }	       
	       // Runs only after every matched file is pooled, so the summary covers all of them.
	       writeNodesSummary(pattern);
	    } catch (Exception e) {
	        System.out.println(e.getMessage());
	        e.printStackTrace();
	    } 	
	}
	
    public static void main(String[] args) 
    {
    	LogAnalyzer la = new LogAnalyzer();
    	// This pattern contains "nodes", so every matched name with "features" goes to
    	// processNodeFile.
    	la.readNodeLogs("nodes2-Windowed");
    }
}
