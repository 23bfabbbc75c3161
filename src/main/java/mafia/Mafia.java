/*
 * Simulates a five-player game with one mafia and four townsfolk of differing sanity, in which
 * each player reasons over possible role assignments. A driver instance's run first builds every
 * player's set of candidate worlds. It then alternates nights and days. At night, living players
 * investigate random targets and each report joins a shared static log. By day, each living
 * player's update prunes its worlds against that log, and the summed mafia odds decide who is
 * lynched. From night 2 the mafia kills the living player it rates least likely to be mafia, and
 * the game ends when the mafia dies or after day 2.
 */
package mafia;

import java.util.Random;
import java.util.Vector;

public class Mafia {
	Random random = new Random();
	/**
	 * Candidate sanity assignments still consistent with what this player has seen; initializeKBs
	 * fills it and update shrinks it.
	 */
	Vector<World> KB = new Vector<World>(); //Knowledge base for this player 
	int id, sanity;
	String sanityname;
	/**
	 * Static, so every player prunes against the same log; run resets it at the start of a game.
	 */
	static Vector<Investigation> CK; //Common knowledge
	boolean alive;
	
	public Mafia(int id, int sanity, String sanityname) {
		this.id = id;
		this.sanity = sanity;
		this.sanityname = sanityname;
		alive = true;
	}
	
	public void run(Mafia[] mafia1) {
		CK = new Vector<Investigation>();
		initializeKBs(mafia1);
		System.out.println("\nNIGHT 1 \n");
		night(mafia1, 1);
		System.out.println("\nDAY 1 \n");
		day(mafia1, 1);
		// Night 2 and day 2 happen only if day 1 did not lynch the mafia.
		if(mafia1[getMafia(mafia1)].alive){
			System.out.println("\nNIGHT 2 \n");
			night(mafia1, 2);
			System.out.println("\nDAY 2 \n");
			day(mafia1, 2);
		}
		if(mafia1[getMafia(mafia1)].alive) System.out.println("MAFIA WINS");
		else System.out.println("TOWN WINS");
	}
	
	/**
	 * Picks the living non-mafia player whom the mafia's own update rates least likely to be
	 * mafia. Each odd is at most 1, so the bound of 14 is always beaten, and the strict comparison
	 * keeps the lowest index on ties. Returns -1 only if no such player lives.
	 */
	public int murder(Mafia[] mafia1) {
		int victim = -1;
		double oddsLow = 14;
		double[] odds = mafia1[getMafia(mafia1)].update(mafia1);
		for(int i = 0; i < odds.length; i++) {
			if (odds[i] < oddsLow && mafia1[i].alive && getMafia(mafia1) != i) {
				oddsLow = odds[i];
				victim = i;
			}
		}
		return victim;
	}
	
	public void night(Mafia[] mafia1, int night) {
		// On night 1 no one is murdered, and -7 matches no index, so every living player
		// investigates.
		int murdered = -7;
		if(night != 1) murdered = murder(mafia1); 
		for(int i = 0; i < mafia1.length; i++) { //Each player, alive and not murdered, investigates
			if (mafia1[i].alive && murdered != i) {	   
				// Drawn from the driver instance's random generator; the target may be the
				// investigator itself.
				int j = target(mafia1);
				CK.add(new Investigation(i, j, mafia1[i].verdict(mafia1, j)));
				CK.lastElement().print();
			}
		}
		if(night != 1) {
			// The death is applied after the investigations, so the victim may still have been
			// investigated or have investigated.
			mafia1[murdered].alive = false; //Someone is murdered!
			System.out.println("Mafia kills player "+murdered+" with sanity "+mafia1[murdered].sanityname);
		}
	}
	
	public void day(Mafia[] mafia1, int day) {
		double[] lynch = {0,0,0,0,0}; //Lynch probabilities (adds each player's mafia probabilities) 
		double[] odds; //Each player's probabilities
		for(int i = 0; i < mafia1.length; i++) { //Each player votes
			if(mafia1[i].alive){ 
				odds = mafia1[i].update(mafia1);
				for(int j = 0; j < lynch.length; j++) { //Each probability is added to the vote tally
					lynch[j] += odds[j];
				}
			}
		}
		
		System.out.println("Mafia probabilities: "+(int)(lynch[0]*100)/100.0+" "+(int)(lynch[1]*100)/100.0+" "+(int)(lynch[2]*100)/100.0+" "+(int)(lynch[3]*100)/100.0+" "+(int)(lynch[4]*100)/100.0);
		// Because the comparison is >=, the highest index wins ties; if every sum is 0, player 4
		// is chosen.
		int max = 0; double maxVal = 0;
		for(int i = 0; i < lynch.length; i++) {
			if (lynch[i] >= maxVal) {
				maxVal = lynch[i];
				max = i;
			}
		}
		System.out.println("Lynch time! Town lynches player "+max+" with sanity "+mafia1[max].sanityname);
		mafia1[max].alive = false; //Someone is lynched!
	}
	
	
	public double[] update(Mafia[] mafia1) { //This player updates his KB and then returns a list of odds
		double[] odds = {0,0,0,0,0};
		System.out.println("possible worlds player "+id+":");
		//First, we update based on common knowledge
		int x = 0;
		while (x < KB.size()){
			boolean possible = true;
			for(Investigation inv:CK) { //each piece of common knowledge				
				if(!mafia1[KB.get(x).getMafia()].alive) {
					possible = false; //Worlds whose mafia player is already dead are impossible
					KB.remove(x);
					break;
				}
				
				if ((KB.get(x).verdict(inv.investigator, inv.target)) == !(inv.result) && inv.investigator != (KB.get(x).getMafia())) { //world is eliminated if it does not match the result
					possible = false;
					KB.remove(x);
					break;
				}
			}
			if (possible) {
				KB.get(x).print();
				odds[KB.get(x).getMafia()] += 1;
				x += 1;
			}
		}
	
		// Example: 6 surviving worlds, 3 of them naming player 2, give odds[2] = 0.5.
		for(int i = 0; i < odds.length; i++) { //Now we translate the calculated values into probabilities.
			odds[i] /= KB.size();
		}
		
		// Dividing by a size of zero leaves NaN in every slot, which this resets to 0.
		if(KB.isEmpty()) { //Edge case where all possible worlds are eliminated.
			for(int i = 0; i < odds.length; i++) {
				odds[i] = 0;
			}
		}
		
		System.out.println("odds player "+id+":"+"\n"+(int)(odds[0]*100)/100.0+" "+(int)(odds[1]*100)/100.0+" "+(int)(odds[2]*100)/100.0+" "+(int)(odds[3]*100)/100.0+" "+(int)(odds[4]*100)/100.0+"\n");
		return odds;
	}
	
	/**
	 * Redraws indices 0 to 4 until it hits a living player, so it needs at least one alive.
	 */
	public int target(Mafia[] mafia1) { //chooses a random living target
		int r;
		do {
			r = random.nextInt(5);
		} while (!mafia1[r].alive);
		return r;
	}
	
	/**
	 * Returns the last index with sanity 0, or -1 if none; the shuffle in main assigns exactly
	 * one.
	 */
	public int getMafia(Mafia[] mafia1) {
		int returnVal = -1;
		for(int i = 0; i < mafia1.length; i++) {
			if(mafia1[i].sanity == 0) returnVal = i;
		}
		return returnVal;
	}
	
	/**
	 * The real report: true when the target is mafia, except that paranoid always reports true,
	 * insane reports the opposite and naive always reports false. A mafia investigator reports
	 * true only on itself.
	 */
	public boolean verdict(Mafia[] mafia1, int target) {
		boolean verdict = false;
		if(mafia1[target].sanity == 0) verdict = true;
		//paranoid
		if(sanity == 2) verdict = true;
		//insane
		if(sanity == 3) verdict = !verdict;
		//naive
		if(sanity == 4) verdict = false;
			return verdict;
	}
	
	/**
	 * Enumerates all 120 orderings of codes 0 to 4. i, j, k and l are distinct, and n is the
	 * leftover because 0+1+2+3+4 = 10; for example, 3,0,4,1 leaves n = 2. Each world goes to every
	 * player m who is not the mafia in it, giving 96 worlds per player.
	 */
	public void initializeKBs(Mafia[] mafia1) {
		for (int i = 0; i < mafia1.length; i++) {
			for (int j = 0; j < mafia1.length; j++) {
				if (j != i) {
					for (int k = 0; k < mafia1.length; k++) {
						if (j != k && i != k) {
							for (int l = 0; l < mafia1.length; l++) {
								if (j != l && i != l && k != l) {
									for (int m = 0; m < mafia1.length; m++) {
										int n = 10-(i+j+k+l);
										if ((m == 1 && j != 0) || (m == 2 && k != 0) || (m == 3 && l != 0) || (m == 4 && n != 0) || (m == 0 && i != 0)) {
											mafia1[m].KB.add(new World(i, j, k, l, n));
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}
	
	public static void main(String[] args) {
		Random random = new Random();
		int[] sanities = {0, 1, 2, 3, 4};
		String[] sanitynames = {"mafia", "sane", "paranoid", "insane", "naive"};
		//randomize!
		for(int i = 0; i < sanities.length; i++) {
			// A Fisher-Yates shuffle applied to both arrays in step, so each name stays paired
			// with its sanity code.
			int r = i + random.nextInt(sanities.length - i);
			int tempS = sanities[i];
			String tempN = sanitynames[i];
			sanities[i] = sanities[r];
			sanitynames[i] = sanitynames[r];
			sanities[r] = tempS;
			sanitynames[r] = tempN;					
		}
		
		System.out.println("player 0 has sanity "+sanitynames[0]);
		System.out.println("player 1 has sanity "+sanitynames[1]);
		System.out.println("player 2 has sanity "+sanitynames[2]);
		System.out.println("player 3 has sanity "+sanitynames[3]);
		System.out.println("player 4 has sanity "+sanitynames[4]);
		

			Mafia[] mafia1 = new Mafia[5];
			mafia1[0] = new Mafia(0, sanities[0], sanitynames[0]);
			mafia1[1] = new Mafia(1, sanities[1], sanitynames[1]);
			mafia1[2] = new Mafia(2, sanities[2], sanitynames[2]);
			mafia1[3] = new Mafia(3, sanities[3], sanitynames[3]);
			mafia1[4] = new Mafia(4, sanities[4], sanitynames[4]);
			// A separate driver whose methods run the game; only its random generator is used, and
			// its own KB stays empty.
			Mafia game = new Mafia(1, 1, "1");
			game.run(mafia1);
		
	}
}
