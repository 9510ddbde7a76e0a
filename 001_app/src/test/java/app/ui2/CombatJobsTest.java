package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.team.njonline.GameTest;
import model.SlotItem;

/** The combat jobs (J3.x) and the monsters and ground items they leave (J2.8, J2.10), in one session. */
public class CombatJobsTest extends GameTest {

	private int potions() {
		int n = 0;
		for (SlotItem item : Char.getInstance().bagItems) {
			n += item != null && item.templateId == 3 ? item.quantity : 0;
		}
		return n;
	}

	@Test
	public void theSlimeIsFoughtStrikesBackDiesDropsAPotionAndComesBack() throws Exception {
		login("Hero");
		Char me = Char.getInstance();
		Enemy slime = (Enemy) GameScreen.animators.elementAt(0);
		// J2.8: the monster patrols around its spawn and is drawn
		int slimeX = slime.posX;
		waitFor(() -> slime.posX != slimeX);
		assertTrue(shows(play.shot(null), 0x50C040));

		int items = GameScreen.effectListeners.size();
		int potions = potions();
		// J3.1: walking up to it makes it the target (auto-pick)
		for (int i = 0; i < 20 && me.target != slime; i++) {
			play.run("hold 6 3\n");
		}
		assertTrue(me.target == slime);

		// J3.2, J3.4: fire casts the current skill: MP paid, the animation plays and ends, the hit
		// comes back with its damage and the monster flinches
		int mp = me.mp;
		play.run("key 5\n");
		waitFor(() -> server.log.contains("ATTACK skill=1 damage=30 monster0.hp=90"));
		assertTrue(me.mp <= mp - 5);
		waitFor(() -> slime.hp == 90 && slime.damageTaken == 30);
		waitFor(() -> me.carriedItem == null);

		// J3.3: that press also keeps attacking every 10th frame while the target lasts; a direction
		// key stops it
		waitFor(() -> server.log.contains("ATTACK skill=1 damage=30 monster0.hp=60"));
		play.run("key 4\nwait 30\n");
		int attacks = server.log.size();
		play.run("wait 20\n");
		assertEquals(attacks, server.log.size());

		// J3.5: meanwhile the monster closed in and struck: the player lost hp
		assertTrue(me.hp < 420);

		// J3.2: key 8 takes the next on-screen skill (Whirlwind), the centre key casts it (and
		// repeats it until the monster dies)
		play.run("key 8\nkey 5\n");
		waitFor(() -> server.log.contains("ATTACK skill=2 damage=40 monster0.hp=20"));
		waitFor(() -> slime.hp == 0);
		assertTrue(server.log.contains("ATTACK skill=2 damage=40 monster0.hp=0"));

		// J3.6: the dead monster is knocked off and falls out of the map
		waitFor(() -> slime.state == 1);
		waitFor(() -> slime.state == 0);

		// J2.10: it dropped a potion, which fire (or the attack still repeating) picks up into the bag
		for (int i = 0; i < 10 && potions() == potions; i++) {
			play.run("key 5\nwait 10\n");
		}
		assertEquals(potions + 1, potions());
		assertTrue(server.log.contains("SELECT_OBJECT id=3 picked up Healing Potion"));
		assertEquals(items, GameScreen.effectListeners.size());

		// J2.8: the monster appears again at its spawn
		for (int i = 0; i < 200 && GameScreen.animators.elementAt(0) == slime; i++) {
			play.frames(1);
		}
		Enemy again = (Enemy) GameScreen.animators.elementAt(0);
		assertEquals(120, again.hp);
		assertEquals(420, again.homeX);
	}
}
