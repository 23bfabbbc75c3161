/*
 * Holds one night's investigation record: which player checked which target and the reported
 * result. Printed once when it is logged.
 */
package mafia;

public class Investigation {
	int investigator;
	int target;
	boolean result;
	
	public Investigation (int investigator, int target, boolean result) {
		this.investigator = investigator;
		this.target = target;
		this.result = result;
	}
	
	public void print() {
		System.out.println("Investigator: "+this.investigator+" Target: "+this.target+" Result: "+this.result);
	}
}
