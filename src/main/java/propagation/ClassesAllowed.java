/*
 * Keeps a shared, process-wide set of allowed edge classes, which starts empty, and turns it into
 * short string codes used to label results; all methods read or change the same static set.
 */
package propagation;

import java.util.HashSet;

import main.DB;

/**
 * Class used to analize contacts corresponding to only a few classes
 */

public class ClassesAllowed {
	/**
	 * Allowed class numbers; allowAll fills it with 1 to 4.
	 */
	static HashSet<Integer> allowedClasses = new HashSet<Integer>();
	
	public static void allowAll(){
		for (int i = 1; i<=DB.NUM_CLASSES; i++)
			allowedClasses.add(i);
	}
	
	public static void forbidAll(){
		allowedClasses.clear();
	}
	
	public static void allowClass(int c){
		allowedClasses.add(c);
	}

	public static void forbidClass(int c){
		allowedClasses.remove(c);
	}

	/**
	 * Get string code with allowed classes concatenated, or "0" if more than two are allowed
	 */
	public static String getAllowedClasses(){
		// With three or four classes allowed the code collapses to "0"; otherwise members are
		// joined in the set's iteration order.
		if(allowedClasses.size() > 2)
			return "0";
		Integer[] classes = allowedClasses.toArray(new Integer[0]);
		String name = "";
		for(int i = 0; i < classes.length; i++)
			name += classes[i];
		return name;
	}
	
	/**
	 * Get string code with forbidden classes concatenated, or "0" if two or fewer or all four classes are allowed
	 */
	public static String getForbiddenClasses(){
		// For example, allowed {1,2,4} gives "3"; zero to two or all four allowed gives "0".
		if(allowedClasses.size() > 2 && allowedClasses.size() != DB.NUM_CLASSES){
			String name = "";
			for(int i = 1; i<=DB.NUM_CLASSES; i++)
				if(!allowedClasses.contains(i))
					name += i;
			return name;
		}
		return "0";
	}
		
	public static boolean isAllowed(int eclass){
		return allowedClasses.contains(eclass);
	}
}
