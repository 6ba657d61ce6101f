/*
 * Contract for a propagation model: feed contacts one at a time, then finalize once.
 */
package propagation;

public interface PropagationInterface {

	public void processContact(int v1, int v2, long time) throws EveryoneInfectedException;

	public void finalizePropagation();

}
