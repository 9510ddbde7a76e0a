package stubs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import com.team.njonline.GameTest;

/** The rules the refine (J6.10) rests on: the target's chain, the ores of its level, the gold, the roll. */
public class RefineRulesTest extends GameTest {

	@Test
	public void refineTakesItsOresAndGoldAndRollsAgainstTheLevelsRate() throws Exception {
		login("Mio");
		World w = server.world;
		synchronized (w) {
			World.Player p = w.find("Mio");
			int[] blade = Items.find(p.bag, 17);
			int[][] two = { Items.find(p.bag, 26), Items.find(p.bag, 27) };
			int[][] three = { two[0], two[1], Items.find(p.bag, 28) };
			// too few ores, or too little gold: nothing is spent
			assertEquals("refused: 2 Iron Ore, 5000 gold", Refine.refine(w, p, blade, two, 0));
			p.gold = 149;
			assertEquals("refused: 3 Iron Ore, 149 gold", Refine.refine(w, p, blade, three, 0));
			// a roll at the rate (60 % at level 0) fails: gold and ores are spent, the blade stays
			p.gold = 5000;
			assertEquals("failed, gold 4850", Refine.refine(w, p, blade, three, 60));
			assertNull(Items.find(p.bag, 26));
			assertEquals(Refine.JADE, blade[1]);
			// under the rate it becomes the next of its chain; the edge (level 1) wants five iron ores
			for (int round = 0; round < 2; round++) {
				for (int i = 0; i < 3; i++) {
					w.addToBag(p, 455, 1);
				}
				int[][] ores = java.util.Arrays.stream(p.bag).filter(it -> it[1] == 455).toArray(int[][]::new);
				assertEquals(round == 0 ? "gained Jade Edge, gold 4700" : "refused: 3 Iron Ore, 4700 gold",
						Refine.refine(w, p, blade, ores, 59));
			}
			// the fang ends the chain
			blade[1] = Refine.JADE + 2;
			assertEquals("no refinable item", Refine.refine(w, p, blade, three, 0));
		}
	}
}
