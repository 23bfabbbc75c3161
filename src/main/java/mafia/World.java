/*
 * Represents one hypothetical assignment of sanity codes to the five players, indexed by player,
 * and predicts what any investigator would report under it so that players can discard
 * inconsistent worlds.
 */
package mafia;

public class World {
	int[] sanities = new int[5];
	
	public World(int sanity0, int sanity1, int sanity2, int sanity3, int sanity4) {
		sanities[0] = sanity0; 
		sanities[1] = sanity1; 
		sanities[2] = sanity2; 
		sanities[3] = sanity3; 
		sanities[4] = sanity4; 		
	}
	
	/**
	 * Mirrors Mafia.verdict for non-mafia investigators: sane flags only the mafia, paranoid flags
	 * everyone, insane flags everyone but the mafia, and naive flags no one. A mafia investigator
	 * yields false.
	 */
	public boolean verdict(int investigator, int target) {
		boolean verdict = false;
		if(sanities[investigator] == 1 && sanities[target] == 0) verdict = true;
		//paranoid
		if(sanities[investigator] == 2) verdict = true;
		//insane
		if(sanities[investigator] == 3 && sanities[target] != 0) verdict = true;
		return verdict;
	}
	
	/**
	 * Index of the player holding code 0, or -1 if none.
	 */
	public int getMafia() {
		int returnVal = -1;
		for(int i = 0; i < sanities.length; i++) {
			if(sanities[i] == 0) returnVal = i;
		}
		return returnVal;
	}
	
	public void print() {
		System.out.println("sanities: "+sanities[0]+" "+sanities[1]+" "+sanities[2]+" "+sanities[3]+" "+sanities[4]);
	}
	
}
