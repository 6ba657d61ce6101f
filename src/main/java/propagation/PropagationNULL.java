/*
 * Empty class with no fields or methods, only its name.
 */
package propagation;

public class PropagationNULL {
	
	
	
	  
	  
}
