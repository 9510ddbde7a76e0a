package stubs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import app.ui2.Char;
import app.ui2.GameScreen;
import com.team.njonline.GameTest;

/** The own character's hp jobs: auto-play (J3.9), death and revive (J3.7). */
public class PlayerJobsTest extends GameTest {

	@Test
	public void aDeathEndsInAReviveAndLowHpDrinksAPotion() throws Exception {
		login("Hero");
		Char me = Char.getInstance();
		World.Player hero = server.world.find("Hero");
		// J3.7: a strike of the slime that takes the last hp knocks the player back; he lies dead,
		// then revives with full hp
		hero.hp = 10;
		play.run("hold 6 50\n");
		waitFor(() -> me.state == 5);
		assertEquals(0, me.hp);
		waitFor(() -> me.state == 14);
		assertEquals(hero.x, me.posX);
		for (int i = 0; i < 150 && me.state == 14; i++) {
			play.frames(1);
		}
		assertEquals(1, me.state);
		assertEquals(500, me.hp);

		// J3.9: the auto-play options (the main menu's entry), Auto HP potion ticked
		GameScreen.getInstance().perform(1100068, null);
		play.run("wait 2\ntap 176 110\n");
		assertTrue(Char.autoHpPotion);

		// J3.9: hp under 20% (as the server tells it) drinks a healing potion from the bag
		hero.hp = 60;
		GameServer.Reply r = new GameServer.Reply();
		r.writeInt(hero.charId);
		r.writeInt(hero.hp);
		r.writeInt(hero.mp);
		hero.session.send(Combat.CHAR_HP, r);
		waitFor(() -> me.hp > 100 && me.bagItems[0].quantity == 4);
		assertTrue(server.log.toString().contains("USE_ITEM"));
	}
}
