/*
 * Computes all-pairs hop distances over a graph's edges, then the mean and maximum distance and
 * each node's closeness. generateDistances() fills a square matrix indexed by node id with
 * Integer.MAX_VALUE and runs the per-source search from each node in turn; later searches reuse
 * rows filled by earlier ones. The getters return fields set by that call, so it must run first.
 */
package network.functions;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Queue;

import network.graph.Edge;
import network.graph.MyGraph;

import org.apache.commons.math.stat.descriptive.DescriptiveStatistics;

/**
 * Calcula as distâncias entre pares de nós de um grafo, a distância média, a distância máxima
 * e a proximidade (closeness) de cada nó.
 */
public class DistanceFunctions {
  /**
   * Integer.MAX_VALUE marks an unknown or unreachable pair; sums are formed only after both terms
   * are checked to be below it, so they cannot overflow.
   */
  private int[][] distances; // matrix de distancia de pares de nós
  MyGraph g;
  double avgDistance;
  double maxDistance;
  HashMap<Integer, Double> nodeCloseness;

  public DistanceFunctions(MyGraph g) {
    this.g = g;
  }

  // A matriz é indexada pelos ids dos nós
  public int[][] getDistancesVector() {
    return distances;
  }

  public double getAvgDistance() {
    return avgDistance;
  }

  public double getMaxDistance() { return maxDistance; }

  public double getNodeCloseness(int nodeid) { return nodeCloseness.get(nodeid); }

  public void generateDistances() {
    Integer[] idNodes = g.getNodes();
    int n = idNodes.length;
    // One more than the largest id so that id is a valid index; memory grows with the square of
    // the largest id, not the node count.
    int maxId = g.getMaxId() + 1;
    nodeCloseness = new HashMap<>();
    distances = new int[maxId][maxId];
    // Todos os nodes começam com distância infinita
    for (int i = 0; i < maxId; i++) {
      for (int j = 0; j < maxId; j++) {
        distances[i][j] = Integer.MAX_VALUE;
      }
    }
    for(int i = 0; i < n; i++) {
      generateDistances(idNodes[i]);
    }

    DescriptiveStatistics ds = new DescriptiveStatistics();
    DescriptiveStatistics dsNode = new DescriptiveStatistics();
    for (int i = 0; i < n; i++) {
      dsNode.clear();
      // Only finite entries count, so unreachable pairs are skipped and a node's distance to
      // itself, never written, is left out.
      for (int j = 0; j < n; j++) {
        if (distances[idNodes[i]][idNodes[j]] != Integer.MAX_VALUE) {
          ds.addValue(distances[idNodes[i]][idNodes[j]]);
          dsNode.addValue(distances[idNodes[i]][idNodes[j]]);
        }
      }
      // Closeness is the reciprocal of the mean finite distance; e.g. distances 1, 1 and 2 give
      // 1/(4/3) = 0.75, and a node that reaches no other node gets NaN from the empty mean.
      nodeCloseness.put(idNodes[i], 1/dsNode.getMean());
    }
    avgDistance = ds.getMean();
    maxDistance = ds.getMax();
  }

  /**
   * Gerado um array de distancia do nodo inicial para ele mesmo e o resto dos vértices.
   * Como é feito via grafos, deve ser executado em todos os nos para que possamos ter o resultado na matrix
   * @param node O node de referência para medir todas as distâncias dele aos outros
   */
  public void generateDistances (int node) {
    // The two queues hold alternate frontiers and distance rises after each one drains, so every
    // neighbour found while draining one queue gets the same hop count.
    Queue<Integer> queue1 = new LinkedList<>();
    Queue<Integer> queue2 = new LinkedList<>();
    Integer[] idNodes = g.getNodes();
    int n = idNodes.length;
    HashSet<Integer> visited = new HashSet<>();
    int distance = 1;
    queue1.add(node);
    visited.add(node);
    int head = 0;
    while (!queue1.isEmpty() || !queue2.isEmpty()) {
      while (!queue1.isEmpty()) {
        head = queue1.poll(); // Remove it and get it
        Edge[] edges = g.getEdges(head);
        // Atualizando a matrix de distancias
        for (int i = 0; i < edges.length; i++) {
          int neigh = edges[i].getNodeDest();
          if (!visited.contains(neigh)) {
            // A distance no longer than this hop count comes from an earlier search, which filled
            // neigh's row, or from a shortcut through such a row, which already covers what lies
            // beyond neigh; instead of expanding neigh, node's row is improved through it with
            // d(node,x) <= d(node,neigh) + d(neigh,x). A longer one is only an upper bound, so
            // neigh is expanded.
            if (distances[node][neigh] <= distance) {
              for (int j = 0; j < n; j++) {
                if (distances[neigh][idNodes[j]] < Integer.MAX_VALUE
                  && node != idNodes[j]
                  && distances[node][idNodes[j]] > (distances[neigh][idNodes[j]] + distances[node][neigh])) {
                    distances[node][idNodes[j]] = distances[neigh][idNodes[j]] + distances[node][neigh];
                    distances[idNodes[j]][node] = distances[node][idNodes[j]];
                }
              }
            } else {
              queue2.add(neigh);
              // Written in both directions so a later source can reuse this row through the
              // shortcut above.
              distances[neigh][node] = distance;
              distances[node][neigh] = distance;
            }
            visited.add(neigh);
          }
        }
      }
      distance++;
      while (!queue2.isEmpty()) {
        head = queue2.poll(); // Remove it and get it
        Edge[] edges = g.getEdges(head);
        // Atualizando a matrix de distancias
        for (int i = 0; i < edges.length; i++) {
          int neigh = edges[i].getNodeDest();
          if (!visited.contains(neigh)) {
            if (distances[node][neigh] <= distance) {
              for (int j = 0; j < n; j++) {
                if (distances[neigh][idNodes[j]] < Integer.MAX_VALUE
                  && node != idNodes[j]
                  && distances[node][idNodes[j]] > (distances[neigh][idNodes[j]] + distances[node][neigh])) {
                  distances[node][idNodes[j]] = distances[neigh][idNodes[j]] + distances[node][neigh];
                  distances[idNodes[j]][node] = distances[node][idNodes[j]];
                }
              }
            } else {
              queue1.add(neigh);
              distances[neigh][node] = distance;
              distances[node][neigh] = distance;
            }
            visited.add(neigh);
          }
        }
      }
      distance++;
    }

  }

  /**
   * Small demo: builds a graph, writes node features to file "test" and prints the maximum fully
   * disconnected degree.
   */
  public static void main(String[] args) {
    MyGraph g = new MyGraph("Teste");
    g.addEdge(0, 2);
    g.addEdge(1, 3);
    g.addEdge(1, 4);
    g.addEdge(2, 3);
    g.addEdge(4, 5);
    g.addEdge(5, 6);
    g.addEdge(6, 7);
    g.addEdge(7, 5);
    try {
      g.saveNodesFeaturesToFile("test");
    }catch (Exception e) {
      e.printStackTrace();
    }
    System.out.println(GlobalFunctions.getMaxFullyDisconnectedDegree(g));
  }
}
