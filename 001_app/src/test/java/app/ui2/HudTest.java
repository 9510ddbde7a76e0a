package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import org.junit.Test;

import com.team.njonline.GameCanvas;
import com.team.njonline.GameTest;

import a.Overlay;
import app.ui.Config;
import net.MessageHandler;
import net.StreamSource;

/** The HUD and the controls of the game screen, played against the game-server stand-in. */
public class HudTest extends GameTest {

	@Test
	public void theHudShowsBarsSlotsAndButtonsWhichAct() throws Exception {
		login("Hero");
		Char me = Char.getInstance();
		GameScreen screen = GameScreen.getInstance();
		waitFor(() -> me.yOffset == 2 && me.task != null);
		Bitmap shot = play.shot(null);
		// J4.1: the controls are laid out on the 480 px screen: the chat button left of the minimap
		assertEquals(380, GameScreen.chatButtonX);
		assertTrue("chat button", shows(shot, 0x30A060));
		// J4.6: level 2 and 80 exp into it (180 in all) from the exp table; hp 420 of 500 fills 68
		// of the 82 px bar
		assertEquals(2, me.level);
		assertEquals(80, me.exp);
		assertEquals(0xE50014, shot.getPixel(52 + 67, 14) & 0xFFFFFF);
		assertFalse((shot.getPixel(52 + 70, 14) & 0xFFFFFF) == 0xE50014);
		// J4.2, J4.10: the d-pad, the fire button and, past task 1, the potion and focus buttons
		assertTrue("d-pad", shows(shot, 0x5A4020));
		assertTrue("fire", shows(shot, 0xC0C0C0));
		assertTrue("HP potion", shows(shot, 0xE02020));
		assertTrue("focus", shows(shot, 0xC03030));
		// J4.5: the three skills sit in the quick slots; a tap on the second one casts it
		assertNotNull(GameScreen.onscreenSkills[2]);
		assertTrue("slot frame", shows(shot, 0xFFCC88));
		play.run("tap 200 300\n");
		assertSame(GameScreen.onscreenSkills[1], me.cooldowns);
		// J4.3: key 8 moves the focus on to the third slot, the centre key casts it
		play.run("key 8\n");
		assertEquals(2, screen.onscreenSkillIndex);
		play.run("key 5\n");
		assertSame(GameScreen.onscreenSkills[2], me.cooldowns);

		// J4.2: holding the right arrow walks, letting go stops; the up arrow jumps
		int x = me.posX;
		play.run("press 60 295 15\nwait 10\n");
		assertTrue(me.posX > x + 40);
		x = me.posX;
		play.run("wait 10\n");
		assertEquals(x, me.posX);
		play.run("press 40 260 3\n");
		assertTrue(me.posY < 288);
		play.run("wait 30\n");
		// the chat button opens the chat input (and the chat log, J7.1), the focus button picks a
		// target
		play.run("tap 395 15\n");
		assertTrue(Overlay.getInstance().active);
		play.run("key 13\nkey 13\ntap 455 240\n");
		assertTrue(me.target != null || me.mapRegion != null || me.targetChar != null);

		// J4.10: the HP button drinks a potion: one fewer, hp back up, its buff runs
		assertEquals(5, GameScreen.hpPotionCount);
		play.run("tap 410 260\n");
		waitFor(() -> me.hp == 500 && GameScreen.hpPotionCount == 4 && me.hasEffect(16));
		assertTrue(server.log.contains("USE_ITEM index=0: Healing Potion hp=500 mp=150"));
		// J4.7: the status panel shows the buff with its time and the task's step
		assertEquals("Defeat slimes", me.task.steps[me.task.stepIndex]);
		shot = play.shot(null);
		assertTrue("buff icon", shows(shot, 0xE02040));
	}

	@Test
	public void theMenuOpensItsPagesWhichPageAndClose() throws Exception {
		login("Hero");
		GameScreen screen = GameScreen.getInstance();
		// J4.3: on the map the left key is the menu button, the right one closes
		assertSame(screen.backButton, screen.leftCommand);
		assertSame(screen.closeCommand, screen.rightCommand);
		// J4.4: the menu button opens the main menu
		play.run("tap 350 15\n");
		assertTrue(GameCanvas.menu.visible);
		assertEquals(5, GameCanvas.menu.items.size());
		// Server (the fourth entry) shows the first page of the server list, with the Help key
		play.run("key 8\nkey 8\nkey 8\nkey 5\n");
		waitFor(() -> "Servers 1/2".equals(screen.pendingName));
		assertSame(screen.optionCommand, screen.leftCommand);
		// Help, Next page
		play.run("key 12\nkey 8\nkey 8\nkey 5\n");
		waitFor(() -> "Servers 2/2".equals(screen.pendingName));
		assertEquals("6. Iron Gate", GameScreen.pendingList.elementAt(0));
		// J4.11: OK closes the page; the map's soft keys come back
		play.run("key 13\nwait 1\n");
		assertFalse(GameScreen.textViewOpen);
		assertSame(screen.backButton, screen.leftCommand);

		// Character, Info: the character menu on its info tab; key 6 and the left tab arrow page
		play.run("key 12\nkey 5\nkey 8\nkey 8\nkey 8\nkey 5\nwait 2\n");
		assertTrue(GameScreen.rankMenuOpen);
		assertEquals(3, GameScreen.tabIndex);
		play.run("key 6\n");
		assertEquals(4, GameScreen.tabIndex);
		play.run("tap " + (GameScreen.centerX - 60) + " " + (GameScreen.panelY + 15) + "\nwait 1\n");
		assertEquals(3, GameScreen.tabIndex);
		assertTrue("panel", shows(play.shot(null), 0x24180C));
		// J4.11: Close shuts the menu and gives the map its keys back
		play.run("key 13\nwait 1\n");
		assertFalse(GameScreen.rankMenuOpen);
		assertSame(screen.backButton, screen.leftCommand);
	}

	@Test
	public void aNoticeAndAHitShowOnTheFrames() throws Exception {
		login("Hero");
		// J4.8: the server's welcome slides into the ticker bar, after the notice before it, and
		// holds there
		for (int i = 0; i < 300 && !(MessageQueue.current != null && "Welcome, Hero!".equals(MessageQueue.current.text)
				&& MessageQueue.state == 2); i++) {
			play.frames(1);
		}
		assertEquals(2, MessageQueue.state);
		assertEquals("Welcome, Hero!", MessageQueue.current.text);
		assertTrue("notice text", showsIn(play.shot(null), 0xFFFFFF, 85, 268, 300, 20));
		// J4.9: a hit the server reports rises over the player as a red "-37"
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream hit = new DataOutputStream(bytes);
		hit.writeInt(Char.getInstance().charId);
		hit.writeInt(37);
		hit.writeInt(0);
		hit.writeBoolean(false);
		hit.writeInt(0);
		Config.incoming.add(new StreamSource(MessageHandler.CHAR_HURT, bytes.toByteArray()));
		play.run("wait 2\n");
		assertTrue(java.util.Arrays.asList(GameScreen.popupTexts).contains("-37"));
		assertTrue("damage text", shows(play.shot(null), 0xFF2C2C));
		assertEquals(383, Char.getInstance().hp);
	}
}
