package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Test;

import com.team.njonline.GameCanvas;
import com.team.njonline.GameTest;

import common.Settings;

/** The character menu's tabs and the item panels, played against the game-server stand-in. */
public class CharacterPanelsTest extends GameTest {

	@Test
	public void itemsAreLookedAtPutOnTakenOffSoldAndSplit() throws Exception {
		login("Hero");
		Char me = Char.getInstance();
		GameScreen screen = GameScreen.getInstance();
		// J5.1: Character, Bag opens the character menu on its bag tab
		play.run(tab(0));
		assertTrue(GameScreen.rankMenuOpen);
		assertEquals(0, GameScreen.tabIndex);
		// J5.2: the grid shows the stand-in's bag (the potion stack, the bamboo sword) and the coins
		Bitmap shot = play.shot(null);
		assertTrue("potions", shows(shot, 0xE02040));
		assertTrue("bamboo sword", shows(shot, 0xA0C060));
		assertEquals(5000, me.gold);
		// J5.8: a tap on the bamboo sword +3 opens its details; its options come from the stand-in
		play.run(tapCell(5));
		waitFor(() -> me.bagItems[5].loadedTime != 0);
		assertTrue(GameScreen.itemDetailOpen);
		assertSame(me.bagItems[5], screen.selectedItem);
		assertEquals("Attack +#", ((core.StatBonus) me.bagItems[5].options.elementAt(0)).template.name);
		// it stands in its own frame, and the HUD's hp bar stays clear
		shot = play.shot(null);
		assertTrue("tier stars", shows(shot, 0xA7E550));
		assertEquals("its frame's left edge", 0xCF9F38, shot.getPixel(179, 120) & 0xFFFFFF);
		assertEquals("hp bar", 0xE50014, shot.getPixel(100, 14) & 0xFFFFFF);
		// J5.9: Action, Use: unlocked equipment asks first; OK puts it on in place of the wooden
		// sword, which takes its bag cell, and the look changes
		play.run("key 12\nkey 5\n");
		assertEquals(core.Strings.bindWarning, String.join(" ", GameCanvas.messageDialog.lines));
		play.run("key 12\n");
		waitFor(() -> me.equipSlots[1] != null && me.equipSlots[1].template.id == 10);
		assertEquals(0, me.bagItems[5].template.id);
		assertEquals(8, me.weaponPartId);
		assertTrue("iron look", shows(play.shot(null), 0xD8D8E8));
		// J5.6: Menu, Equipment; the weapon slot, Use, Yes takes it off into the first free cell
		play.run("key 13\nkey 8\nkey 8\nkey 8\nkey 8\nkey 5\nwait 2\ntap 310 100\nkey 12\nkey 5\n");
		assertEquals(4, GameScreen.tabIndex);
		waitFor(() -> me.equipSlots[1] == null);
		assertEquals(10, me.bagItems[7].template.id);
		assertEquals(15, me.weaponPartId);
		assertFalse("iron look", shows(play.shot(null), 0xD8D8E8));
		// J5.10: Menu, Bag; the potions, Action, Sell, Sell one: the stack loses one, the coins rise
		play.run("key 13\nkey 5\nwait 2\n" + tapCell(0) + "key 12\nkey 8\nkey 5\nkey 5\n");
		waitFor(() -> me.gold == 5025);
		assertEquals(4, me.bagItems[0].quantity);
		assertTrue(server.log.contains("SELL_ITEM_QTY: sold 1 Healing Potion gold=5025"));
		// Action, Split, 3 typed: a stack of 3 goes into the first free cell
		play.run(tapCell(0) + "key 12\nkey 8\nkey 8\nkey 5\ntap 240 260\ntext 3\nkey 5\n");
		waitFor(() -> me.bagItems[8] != null);
		assertEquals(3, me.bagItems[8].quantity);
		assertEquals(1, me.bagItems[0].quantity);
		// J5.1: Menu, Close shuts the character menu
		play.run(close());
		assertFalse(GameScreen.rankMenuOpen);
	}

	@Test
	public void skillsPotentialInfoAndMountTabsActAndAShortcutOutlivesARestart() throws Exception {
		login("Hero");
		Char me = Char.getInstance();
		waitFor(() -> me.skillPoints == 2);
		// J5.3: Skills; Whirlwind, Use, Agree: a point raises it to level 2
		play.run(tab(1) + "tap 202 119\nkey 12\nkey 5\n");
		waitFor(() -> me.skillPoints == 1);
		assertEquals(2, me.findBuff(me.inventory.templates[1]).level);
		// J5.12: Shortcut, Slot 4: the skill goes on the fourth quick slot and into the records
		play.run("key 5\nkey 8\nkey 8\nkey 8\nkey 5\n");
		assertEquals("Whirlwind", GameScreen.onscreenSkills[3].template.name);
		assertEquals(2, Settings.load("OSkill")[3]);
		// J5.5: Potential; Strength, Use, Agree spends a point on it
		play.run("key 13\nkey 8\nkey 8\nkey 5\n");
		assertEquals(2, GameScreen.tabIndex);
		assertEquals(5, me.potentialPointsLeft);
		play.run("tap 240 122\nkey 12\nkey 5\n");
		waitFor(() -> me.potentialPointsLeft == 4);
		assertEquals(6, me.potentialStats[0]);
		// J5.4: Info asks for the own info, which shows the stand-in's stats
		play.run("key 13\nkey 8\nkey 8\nkey 8\nkey 5\n");
		waitFor(() -> me.attack == 32);
		assertEquals(4, me.potentialPoints);
		// J5.7: Mount; the mount box shows its details and bars; Take off moves it to the bag
		play.run("key 13\n" + "key 8\n".repeat(5) + "key 5\nwait 2\ntap 230 120\n");
		waitFor(() -> me.slots[4].loadedTime != 0);
		assertTrue("stamina bar", shows(play.shot(null), 0xEAF20F));
		play.run("key 12\n");
		waitFor(() -> me.slots[4] == null);
		assertEquals(11, me.bagItems[7].template.id);
		play.run(close());
		// J5.12: a new start of the app; after the login the fourth slot holds Whirlwind again
		play.restart();
		GameScreen.onscreenSkills = new model.EffectList[5];
		login("Hero");
		assertEquals("Whirlwind", GameScreen.onscreenSkills[3].template.name);
	}

	@Test
	public void theBoxKeepsItemsAndAnotherPlayerCanBeViewed() throws Exception {
		login("Hero");
		Char me = Char.getInstance();
		// J5.4: the focus key until the bot is in focus, fire until its menu opens; View equipment
		// opens its character menu on the info tab, with the stand-in's data of it
		for (int i = 0; i < 10 && me.targetChar == null; i++) {
			play.run("tap 455 240\n");
		}
		for (int i = 0; i < 20 && !GameCanvas.menu.visible; i++) {
			play.run("key 5\nwait 10\n");
		}
		chooseEntry(110397);
		waitFor(() -> GameScreen.rankMenuOpen);
		assertSame(me.targetChar, GameScreen.hero);
		assertEquals("Kaito", GameScreen.hero.nameLabel);
		assertEquals(3, GameScreen.tabIndex);
		assertEquals(5, GameScreen.hero.level);
		assertEquals(6, GameScreen.hero.equipSlots[1].template.id);
		play.run("key 13\n");
		assertFalse(GameScreen.rankMenuOpen);
		// J5.11: on map 2, the supply box in focus and fire: the box panel opens with its crystals
		play.run("hold 4 80\n");
		waitFor(() -> Game.mapId == 2 && GameCanvas.currentDialog == null);
		play.run("hold 4 60\nwait 2\ntap 455 240\nwait 2\nkey 5\n");
		waitFor(() -> me.boxItems != null);
		assertTrue(GameScreen.boxOpen);
		assertEquals(9, me.boxItems[0].template.id);
		// the bag tab, the mana potions, Bag: they go into the box
		play.run("tap 270 75\n" + tapCell(1) + "key 12\n");
		waitFor(() -> me.bagItems[1] == null);
		assertEquals(4, me.boxItems[1].template.id);
		// the box tab, the mana potions, Take off: they come back to the bag
		play.run("tap 210 75\n" + tapCell(1) + "key 12\n");
		waitFor(() -> me.boxItems[1] == null);
		assertEquals(3, me.bagItems[1].quantity);
		assertTrue(server.log.contains("USE_SLOT_ITEM: Mana Potion to bag 1"));
		play.run("key 13\n");
		assertFalse(GameScreen.boxOpen);
	}

	/** Main menu, Character, and the entry of that tab (the lists open on their first entry). */
	private static String tab(int entry) {
		return "tap 350 15\nkey 5\n" + "key 8\n".repeat(entry) + "key 5\nwait 3\n";
	}

	/** Menu, Close: the last entry of the character menu's list. */
	private static String close() {
		return "key 13\n" + "key 8\n".repeat(6) + "key 5\n";
	}

	/** A tap on cell i of the open panel's grid of 6 columns. */
	private static String tapCell(int i) {
		return "tap " + (GameScreen.panelX + 3 + i % 6 * 28 + 14) + " " + (GameScreen.panelY + 32 + i / 6 * 28 + 14) + "\nwait 2\n";
	}
}
