/*
 * Builds random graphs that keep properties of a contact graph and folds them into one running
 * aggregate. incrementRandomAgGraph copies the contact graph's time onto the aggregate, draws a
 * random graph with the urn model of generateERGraph3 and merges it into GRand, so GRand
 * accumulates every call's random graph. generateERGraph rewires by degree sequence with
 * backtracking, generateERGraph2 crosses pairs of existing edges, and generateERGraph3 pairs
 * endpoints drawn from an urn. All three are static and create a fresh graph per call.
 */
package network;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Random;

import main.DB;

import network.graph.Edge;
import network.graph.MyGraph;

public class RandomNetworkGenerator {
  /**
   * Aggregate that outlives each call; every incrementRandomAgGraph merges another random graph
   * into it.
   */
  MyGraph GRand;

  public RandomNetworkGenerator() {
    GRand = new MyGraph("AgRandomTest");
  }

  public MyGraph getGRand() {
    return GRand;
  }

  /**
   * Faz a agregação de uma rede aleatória construida a partir da rede de contatos.
   * O tempo da rede agregada aleatória passa a ser o tempo da rede de contatos.
   * @param gEvents Rede de contatos desse tempo
   * @return resultado da agregação da rede aleatória na rede agregada
   */
  public int incrementRandomAgGraph(MyGraph gEvents) {
    // The time is set before aggregating so the merged edges belong to the contact graph's time
    // step.
    GRand.setTime(gEvents.getTime());
    MyGraph gEventsRand = generateERGraph3(gEvents);
    return GRand.aggregateGraph(gEventsRand);
  }

  /**
   * Gera aleatoriamente uma rede que preserva a sequência de graus da rede de contatos.
   * Cada nó é colocado em uma lista tantas vezes quanto o seu grau e pares de nós são sorteados dessa lista
   * Se a aresta sorteada já existe, uma aresta aleatória é removida e seus nós voltam para a lista
   * O laço termina quando o número de arestas da rede original é alcançado
   * ou após 10 tentativas seguidas sem sucesso
   * @param graph Rede de contatos
   * @return gRand Rede aleatória gerada
   */
  public static MyGraph generateERGraph(MyGraph graph) {
    Random r = new Random();
    MyGraph gRand = new MyGraph("Random");
    /* Construindo um número de arestas no grafo aleatório igual ao grafo observado */
    int numEdgesER = 0; // Número de arestas em que os nós estão conectados de forma aleatória
    int n = graph.getNumNodes();
    int ntries = 0; // Números de vezes que tentou adicionar uma nova conexão
    ArrayList<Edge> edgeList = new ArrayList<>(graph.getEdgeSet()); // Lista de arestas do grafo original
    // Indexed by the position stored in idToIdx, not by node id, so node ids need not be
    // contiguous.
    int[] nodesERDegree = new int[n]; // Grau que ainda falta conectar em cada nó
    Iterator<Integer> nodesIds = graph.getNodeSet().iterator(); // Acesso ao id dos nós do grafo
    ArrayList<Integer> currentNodes = new ArrayList<>(); // Nós que ainda precisam de conexões
    int i = 0;
    int nodeId;
    HashMap<Integer, Integer> idToIdx = new HashMap<>();
    while(nodesIds.hasNext()) {
      nodeId = nodesIds.next(); // Obter o id de cada nó
      nodesERDegree[i] = graph.getDegree(nodeId); // Obtendo o grau de cada nó no grafo original
      gRand.addNode(nodeId);
      idToIdx.put(nodeId, i);
      // Example: a node of degree 3 fills three slots, so it is three times as likely to be drawn
      // as a node of degree 1.
      for (int j = 0; j < nodesERDegree[i]; j++) {
        currentNodes.add(nodeId); // Cada nó aparece na lista tantas vezes quanto o seu grau
      }
      i++;
    }
    // Stops when the counter reaches the original edge count or after 10 consecutive draws that
    // fail the test below; ntries resets on any draw that passes the test, even if that draw then
    // hits an existing edge.
    while (numEdgesER < graph.getNumEdges() && ntries < 10) {
      int indexV1 = r.nextInt(currentNodes.size()); // Sorteia uma posição da lista de nós
      int indexV2 = r.nextInt(currentNodes.size()); // Sorteia a segunda posição de forma aleatória
      int v1 = currentNodes.get(indexV1);
      int v2 = currentNodes.get(indexV2);
      int idxV1 = idToIdx.get(v1);
      int idxV2 = idToIdx.get(v2);

      // Because v1 != v2, the two list indices always differ, which the index adjustment below
      // relies on.
      if((v1 != v2) && (nodesERDegree[idxV1] > 0) && (nodesERDegree[idxV2] > 0)) { // Teste de auto conexão e dos graus dos nós
        ntries = 0;
        if (!gRand.existsEdge(v1, v2)) { // Testando se a aresta ainda não existe
          // The new edge borrows the weight of an original edge drawn without replacement, so
          // weights are reshuffled rather than created.
          Edge e = edgeList.remove(r.nextInt(edgeList.size())); // Solicitando aresta randomica
          // The timestamp is the graph's time plus the weight times 3600; e.g. weight 0.5 adds
          // 1800.
          gRand.addEdge(v1, v2, e.getWeight(), graph.getTime() + (long)(e.getWeight() * 3600)); // Adicionando nas arestas
          // Compared against graph.getNumEdges(), so a count of 6 ends the loop after three added
          // edges.
          numEdgesER += 2; // Cada aresta adicionada aumenta em duas unidades esse contador
          nodesERDegree[idxV1]--; // Subtraindo no nó de origem
          nodesERDegree[idxV2]--; // Subtraindo no nó de fim
          currentNodes.remove(indexV1); // Removendo os nós que tiveram seus graus remanejados dessa lista randômica
          // Removing indexV1 shifts later entries down one; e.g. indexV1 2 and indexV2 5 means the
          // second node now sits at 4.
          if(indexV1 < indexV2) {
            indexV2--;
          }
          currentNodes.remove(indexV2);
        } else { // Caso exista já uma aresta gerada

          // Backtracks instead of retrying: a random edge of the result is undone, its endpoints
          // regain one unit of degree and one list slot each, its original edge returns to
          // edgeList for reuse and the counter drops by the two it gained.
          Edge e = gRand.removeRandomEdge();
          nodesERDegree[idToIdx.get(e.getNodeSrc())]++;
          nodesERDegree[idToIdx.get(e.getNodeDest())]++;
          currentNodes.add(e.getNodeSrc());
          currentNodes.add(e.getNodeDest());
          edgeList.add(e);
          numEdgesER -= 2;

        }
      }
      else {
        ntries++;
      }

    }
    return gRand;
  }

  /**
   * Gera uma rede aleatória sorteando pares de arestas e reconectando-as de forma cruzada
   * @param graph Grafo de rede a qual será gerado a partir dela
   * @return gRand Rede aleatória gerada
   */
  public static MyGraph generateERGraph2(MyGraph graph) {
    Random r = new Random();
    MyGraph gRand = new MyGraph("Random");
    /* Acessando a sequência de arestas do grafo de entrada */
    ArrayList<Edge> edges = new ArrayList<>(graph.getEdgeSet()); // Cria uma lista de arestas do grafo
    // Analisando e removendo as arestas duplicadas
    int i = 0;
    while(i < edges.size()) {
      Edge e = edges.get(i);
      // Keeps only edges whose source id is not above the destination, so a pair stored in both
      // directions is used once.
      if(e.getNodeDest() < e.getNodeSrc()) { // Para não considerar aresta repetida
        edges.remove(i); // Remove a conexão, já que é uma aresta já inserida
      }
      else {
        i++; // Mantém a aresta e avança para a próxima
      }
    }
    // Each pass consumes two edges; with an odd count the last edge is left out.
    while (edges.size() > 1) {
      int idx1 = r.nextInt(edges.size());
      Edge e1 = edges.remove(idx1); // Primeira aresta (remove da lista a ser potencialmente reconectada)
      int idx2 = r.nextInt(edges.size());
      Edge e2 = edges.remove(idx2); // Segunda aresta
      // Faz a reconexão entre as arestas de forma cruzada tanto de e1 para e2 como de e2 para e1
      gRand.addEdge(e1.getNodeSrc(), e2.getNodeDest());
      gRand.addEdge(e2.getNodeSrc(), e1.getNodeDest());
    }
    return gRand;
  }

  /**
   * Gera uma rede aleatória por modelo de urna: cada aresta coloca seus dois nós na urna
   * e pares de nós são sorteados e conectados até que o tamanho da urna fique estável por 100 iterações
   * @param graph Grafo de rede a qual será gerado a partir dela
   * @return gRand Rede aleatória gerada
   */
  public static MyGraph generateERGraph3(MyGraph graph) {
    Random r = new Random();
    // Sliding window of the last 100 urn sizes; it starts as -1 to -100, which no urn size can
    // equal, so the loop can begin and runs at least 100 draws unless the urn empties.
    LinkedList<Integer> urnSize = new LinkedList<>();
    for(int j = 0; j < 100; j++) {
      urnSize.add(-1 - j);
    }
    MyGraph gRand = new MyGraph("Random");
    /* Acessando a sequência de arestas do grafo de entrada */
    ArrayList<Edge> edges = new ArrayList<>(graph.getEdgeSet()); // Cria uma lista de arestas do grafo
    ArrayList<Integer> urn = new ArrayList<>();
    ArrayList<Edge> edgeList = new ArrayList<>(graph.getEdgeSet());

    // Analisando e removendo as arestas duplicadas
    int i = 0;
    while(i < edges.size()) {
      Edge e = edges.get(i);
      if(e.getNodeDest() < e.getNodeSrc()) { // Para não considerar aresta repetida
        edges.remove(i); // Remove a conexão, já que é uma aresta já inserida
      }
      else {
        // Each kept edge puts both endpoints in the urn, so a node appears once per incident edge.
        urn.add(e.getNodeDest()); // Salva o nó de destino na lista de urnas
        urn.add(e.getNodeSrc()); // Salva o nó de origem na lista de urnas
        i++; // Mantém a aresta e avança para a próxima
      }
    }
    boolean answer = (urnSize.peekFirst() != urnSize.peekLast()) && urn.size() > 0;
    while (answer) {
      // Drops the oldest size so the window stays at 100 entries once the new size is appended.
      urnSize.remove();
      int idx1 = r.nextInt(urn.size());
      int v1 = urn.remove(idx1); // Removendo o nó 1
      // v2 is drawn from the urn after v1 was taken out and cannot be v1's own slot.
      int idx2 = r.nextInt(urn.size());
      Integer v2 = urn.get(idx2); // Sorteando o nó 2 entre os nós restantes da urna
      if (!gRand.existsEdge(v1, v2) && v1 != v2) { // Confere se não existe conexão entre o nó 1 e 2
        Edge e = edgeList.remove(r.nextInt(edgeList.size())); // Solicitando aresta randomica
        // Every edge gets weight 1 and a timestamp from the graph's time step; e.g. time 3 with a
        // record interval of 10 gives 2*10+2 = 22.
        gRand.addEdge(v1, v2, 1, (graph.getTime() - 1) * DB.getRecordInterval() + 1 + 1); // Faz a conexão entre v1 e v2 nessa fatia no qual é tratada
        // v2 is an Integer, so this is remove(Object): it drops one occurrence of that node id,
        // not the entry at index v2.
        urn.remove(v2);
      } else {
        // On a duplicate or self pair, v1 returns to the urn and v2 stays, so the urn shrinks only
        // when an edge is made.
        urn.add(v1);
      }
      urnSize.addLast(urn.size());
      int s1 = urnSize.peekFirst();
      int s2 = urnSize.peekLast();
      // The urn size never grows, so equal sizes 100 iterations apart mean no edge was made in
      // those 100 draws; the loop also ends when the urn is empty.
      answer = ((s1 != s2) && urn.size() > 0);
    }
    return gRand;
  }
}
