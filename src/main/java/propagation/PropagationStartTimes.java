/*
 * Hands out two fixed lists of start times, each with its own cursor. Each next method returns the
 * current entry and advances its cursor by one, and each has-next method reports whether that
 * cursor is still inside its array. The cursors never reset, so each list can be read through only
 * once per instance.
 */
package propagation;

public class PropagationStartTimes {

	

	Double[] timesUSC = {5.46698301E6,5.47050901E6,5.48076401E6,5.51315401E6,5.54015401E6,5.56664901E6,5.58034001E6,5.64284101E6,5.64549801E6,5.69940301E6,5.72315501E6,5.73102401E6,5.94796201E6,5.96215201E6,5.97800001E6,6.02592601E6,6.10419001E6,6.12896201E6,6.15615401E6,6.21002801E6};
	Double[] timesDart = {1.07568671501E9,1.07569151401E9,1.07570593501E9,1.07571903601E9,1.075719101E9,1.07573637201E9,1.07575518301E9,1.07575565501E9,1.07577213501E9,1.07578152601E9,1.07578984401E9,1.07579309601E9,1.07579823401E9,1.07585246801E9,1.07589434801E9,1.07590538201E9,1.07592475201E9,1.07593367301E9,1.07596300502E9,1.07596580901E9};

	int countUSC = 0;
	int countDart = 0;
	
	/**
	 * Call hasNextUSC first, because reading past the last entry throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public double nextUSC(){
		return timesUSC[countUSC++];
	}
	
	public boolean hasNextUSC(){
		if (countUSC < timesUSC.length){
			return true;
		}
		return false;
	}
	
	/**
	 * Same rule as nextUSC: check hasNextDart first, or the index runs past the array.
	 */
	public double nextDart(){
		return timesDart[countDart++];
	}
	
	public boolean hasNextDart(){
		if (countDart < timesDart.length){
			return true;
		}
		return false;
	}
	
}
