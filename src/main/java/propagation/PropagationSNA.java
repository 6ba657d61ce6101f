/*
 * Base propagation model with no-op contact and finalize hooks; stores the event graph for
 * subclasses.
 */
package propagation;

import network.graph.MyGraph;

public class PropagationSNA implements PropagationInterface {


	protected MyGraph g;

	public void processContact(int v1, int v2, long time) throws EveryoneInfectedException{};

	public void finalizePropagation(){
	}

	public void setEventGraph(MyGraph g) {
		this.g = g;
	}

}
