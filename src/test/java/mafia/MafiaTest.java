/*
 * Tests drive a five-player Mafia game while standard output is captured in a buffer, so the
 * printed transcript can be checked. Each test builds fresh players and seeds the game's random
 * source through lineup, and start also resets the shared static report list CK and the knowledge
 * bases, as run does before its first night. The tests then call night, day, update, murder or run
 * and check the reports, worlds, odds, deaths and printed winner. Because CK is static, a test
 * that skips start would see reports left by an earlier one.
 */
package mafia;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Random;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class MafiaTest {
	static final String[] NAMES = {"mafia", "sane", "paranoid", "insane", "naive"};
	static final String END = System.lineSeparator();
	/**
	 * Each value indexes NAMES, so player 1 has sanity 0 and is the mafia, which the murder and
	 * win tests depend on.
	 */
	int[] sanities = {2, 0, 4, 1, 3}; //paranoid, mafia, naive, sane, insane
	Mafia[] players = new Mafia[5];
	/**
	 * Separate driver object whose random field lineup reseeds; it is not one of the five players.
	 */
	Mafia game = new Mafia(1, 1, "1");
	PrintStream console = System.out;
	ByteArrayOutputStream out = new ByteArrayOutputStream();
	
	@Before
	public void capture() {
		System.setOut(new PrintStream(out));
	}
	
	@After
	public void restore() {
		System.setOut(console);
	}
	
	void lineup(long seed) { //fresh players, as main makes them, and the game's targets drawn from seed
		// Player i gets sanity sanities[i] and the name NAMES[sanities[i]].
		for(int i = 0; i < 5; i++) players[i] = new Mafia(i, sanities[i], NAMES[sanities[i]]);
		game.random = new Random(seed);
	}
	
	void start(long seed) { //what run() does before the first night
		lineup(seed);
		// Replacing the static list keeps each scenario's reports apart from any earlier test's.
		Mafia.CK = new Vector<Investigation>();
		game.initializeKBs(players);
	}
	
	@Test
	public void mainPlaysAGameToItsWinner() {
		Mafia.main(new String[0]);
		// \R splits on any line break, so the check works with either line separator.
		String[] lines = out.toString().split("\\R");
		HashSet<String> names = new HashSet<String>();
		for(int i = 0; i < 5; i++) {
			assertTrue(lines[i].startsWith("player "+i+" has sanity "));
			names.add(lines[i].substring(("player "+i+" has sanity ").length()));
		}
		assertEquals(new HashSet<String>(Arrays.asList(NAMES)), names);
		// (?s) lets the dot cross line breaks, so the whole transcript is searched.
		boolean mafiaLynched = out.toString().matches("(?s).*Town lynches player \\d with sanity mafia.*");
		assertEquals(mafiaLynched ? "TOWN WINS" : "MAFIA WINS", lines[lines.length - 1]);
	}
	
	@Test
	public void nightReportsFollowEachSanity() {
		start(6); //over four first nights, each town player looks at the mafia and at the town
		for(int n = 0; n < 4; n++) game.night(players, 1);
		// Five investigators over four nights give 20 reports, in player order each night.
		assertEquals(20, Mafia.CK.size());
		for(int i = 0; i < 20; i++) {
			Investigation inv = Mafia.CK.get(i);
			assertEquals(i % 5, inv.investigator);
			boolean truth = players[inv.target].sanity == 0;
			// Indexed by the investigator's sanity: the insane player 4 looking at mafia player 1
			// sees truth true and reports false, the paranoid always reports true and the naive
			// always false.
			boolean[] told = {truth, truth, true, !truth, false};
			assertEquals(told[players[i % 5].sanity], inv.result);
		}
	}
	
	@Test
	public void updateKeepsTheWorldsThatFitTheReports() {
		start(20);
		for(int i = 0; i < 5; i++) {
			assertEquals(96, players[i].KB.size());
			for(World w : players[i].KB) assertNotEquals(i, w.getMafia());
		}
		game.night(players, 1);
		for(Mafia player : players) {
			// The mafia player is skipped.
			if(player.sanity == 0) continue;
			Vector<World> fitting = new Vector<World>();
			for(World w : player.KB) if(fits(w)) fitting.add(w);
			double[] odds = player.update(players);
			assertEquals(fitting, player.KB);
			// The true lineup always fits, since it explains every report.
			assertTrue(player.KB.stream().anyMatch(w -> Arrays.equals(sanities, w.sanities)));
			assertEquals(1, Arrays.stream(odds).sum(), 1e-9);
		}
	}
	
	boolean fits(World w) { //no report, but those of the world's own mafia, contradicts it
		for(Investigation inv : Mafia.CK) {
			if(inv.investigator != w.getMafia() && w.verdict(inv.investigator, inv.target) != inv.result) return false;
		}
		return true;
	}
	
	@Test
	public void contradictingReportsLeaveOddsOfZero() {
		start(1);
		// Players 1 and 2 each report both verdicts on player 3, which a world could excuse only
		// if both were its mafia, so no world survives.
		for(int i = 1; i < 3; i++) {
			Mafia.CK.add(new Investigation(i, 3, true));
			Mafia.CK.add(new Investigation(i, 3, false));
		}
		double[] odds = players[0].update(players);
		assertTrue(players[0].KB.isEmpty());
		for(double o : odds) assertEquals(0, o, 0);
	}
	
	@Test
	public void mafiaMurdersTheLeastSuspectedTownPlayer() {
		start(11);
		game.night(players, 1);
		game.day(players, 1);
		assertTrue(players[1].alive);
		double[] odds = players[1].update(players);
		int victim = -1;
		for(int i = 0; i < 5; i++) {
			if(!players[i].alive) assertEquals(0, odds[i], 0); //worlds whose mafia is dead are dropped
			else if(i != 1 && (victim < 0 || odds[i] < odds[victim])) victim = i;
		}
		int reports = Mafia.CK.size();
		game.night(players, 2);
		assertFalse(players[victim].alive);
		// After one lynch and one murder, three living players report.
		assertEquals(reports + 3, Mafia.CK.size());
		for(int i = reports; i < Mafia.CK.size(); i++) assertNotEquals(victim, Mafia.CK.get(i).investigator);
	}
	
	@Test
	public void townLynchesTheHighestSummedOdds() {
		start(2);
		game.night(players, 1);
		double[] lynch = new double[5];
		for(Mafia player : players) {
			double[] odds = player.update(players);
			for(int i = 0; i < 5; i++) lynch[i] += odds[i];
		}
		int max = 0;
		// Using >= makes the highest index win ties.
		for(int i = 0; i < 5; i++) if(lynch[i] >= lynch[max]) max = i;
		game.day(players, 1);
		for(int i = 0; i < 5; i++) assertEquals(i != max, players[i].alive);
	}
	
	@Test
	public void tiesGoToTheHigherIndexForLynchAndTheLowerForMurder() {
		start(1); //no reports, so every sum and every odds tie
		game.day(players, 1);
		assertFalse(players[4].alive);
		assertEquals(0, game.murder(players));
	}
	
	@Test
	public void gameEndsWithItsWinner() {
		// Seed 2 lynches the mafia on day 1, so the game ends before night 2; seed 3 leaves the
		// mafia alive to win.
		lineup(2);
		game.run(players);
		assertFalse(players[1].alive);
		assertFalse(out.toString().contains("NIGHT 2"));
		assertTrue(out.toString().endsWith("with sanity mafia"+END+"TOWN WINS"+END));
		out.reset();
		lineup(3);
		game.run(players);
		assertTrue(players[1].alive);
		assertTrue(out.toString().contains("DAY 2"));
		assertTrue(out.toString().endsWith("MAFIA WINS"+END));
	}
}
