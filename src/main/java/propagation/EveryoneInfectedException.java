/*
 * Checked exception signalling that propagation has reached every node.
 */
package propagation;

/**
 * Thrown when every node has been infected
 */
public class EveryoneInfectedException extends Exception {
	private static final long serialVersionUID = 1L;
}
