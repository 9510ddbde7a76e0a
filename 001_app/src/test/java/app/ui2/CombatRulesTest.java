/*
 * Unit checks of the combat rules under Robolectric on a landscape 480 by 320 screen with native
 * graphics. Each test sets the fields a rule reads on the shared Char instance or on a fresh
 * Enemy, calls one method and asserts the outcome. Some tests start Play first so the game screen
 * and dialogs exist. reset then clears the player singleton and the open dialog after each test,
 * so the next one starts clean.
 */
package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.core.Action;
import assets.SpriteDef;
import com.team.njonline.GameCanvas;
import com.team.njonline.Play;
import core.Effect;
import core.Strings;
import model.EffectList;
import model.Inventory;
import model.Palette;
import model.SlotItem;

/** The rules the fights rest on: who may be attacked, how monsters close in and fall. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CombatRulesTest {

	/** The shared state these rules set leaves with them: the player, the open dialog. */
	@After
	public void reset() {
		// Both are static, so they are cleared after every test, a failing one included, or they
		// would carry into the next test.
		Char.reset();
		GameCanvas.endDialog();
	}

	/** A walking monster of type 0 at (x, 288), its image loaded. */
	private static Enemy slime(int x) {
		// The definition becomes the only entry of Enemy.sprites, so type 0 resolves to it, and
		// its three blank 20 by 20 frames count as a loaded image.
		SpriteDef def = new SpriteDef();
		def.kind = 1;
		def.halfWidth = 40;
		def.speed = 1;
		def.frames = new Bitmap[] { Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888),
				Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888), Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888) };
		Enemy.sprites = new SpriteDef[] { def };
		return new Enemy((byte) 7, false, false, false, false, false, 0, 1, 120, (byte) 3, 120, (short) x, (short) 288,
				(byte) 5, (byte) 0, false);
	}

	@Test
	public void onASafeMapOnlyTheDuelOpponentMayBeAttacked() {
		// Map 1 is the safe map here, and the current skill is given type 1 so the attack check
		// has a skill to read.
		Game.mapId = 1;
		Char me = Char.getInstance();
		EffectList slash = new EffectList();
		slash.template = new Palette();
		slash.template.type = 1;
		me.cooldowns = slash;
		Char other = new Char();
		other.charId = 2;
		assertFalse(me.canAttackTarget(other));
		// With lastHitTick equal to the other character's charId, 2, that character may be hit;
		// state 14 then rules it out again.
		me.lastHitTick = 2;
		assertTrue(me.canAttackTarget(other));
		other.state = 14;
		assertFalse("a fallen opponent", me.canAttackTarget(other));
	}

	@Test
	public void theAttackIsRefusedWithoutManaOrAnUnlearnedSkill() throws Exception {
		new Play().start();
		Char me = Char.getInstance();
		// A weapon in slot 1 and a target 10 pixels away, well inside the 60 by 60 range, leave
		// only the mana and the skill itself as reasons to refuse.
		me.equipSlots = new SlotItem[16];
		me.equipSlots[1] = new SlotItem();
		me.target = slime(430);
		me.posX = 420;
		me.posY = 288;
		EffectList slash = new EffectList();
		slash.template = new Palette();
		slash.template.type = 1;
		slash.manaCost = 5;
		slash.rangeX = slash.rangeY = 60;
		me.cooldowns = slash;
		me.mp = 0;
		// At 0 mp against a cost of 5, the refusal is a ticker notice and not a dialog; at 100 mp
		// the unlearned skill is refused in the message dialog instead.
		GameScreen.getInstance().sendUnitAction(false);
		assertEquals(Strings.notEnoughMpText, ((Message) MessageQueue.queue.lastElement()).text);
		me.mp = 100;
		GameScreen.getInstance().sendUnitAction(false);
		assertEquals("not learned", Strings.skillNotReadyText, GameCanvas.messageDialog.lines[0]);
		// Neither refusal starts an action.
		assertNull(me.carriedItem);
	}

	@Test
	public void aSkillWithAnEnemyTargetHitsItRatherThanASelectedCharacter() throws Exception {
		new Play().start();
		// effectTypes is swapped for one blank Effect for the update and put back before the
		// asserts.
		Effect[] effects = GameScreen.effectTypes;
		GameScreen.effectTypes = new Effect[] { new Effect() };
		Char me = Char.getInstance();
		me.inventory = new Inventory();
		me.cooldowns = new EffectList();
		me.cooldowns.template = new Palette();
		me.cooldowns.template.type = 1;
		me.cooldowns.maxTargets = 1;
		me.carriedItem = new Action();
		me.carriedItem.value = 1;
		// Both an enemy target and a selected character are set; the one cell built for the
		// skill's single target must point at the enemy.
		me.target = slime(430);
		me.targetChar = new Char();
		me.update();
		GameScreen.effectTypes = effects;
		assertEquals(1, me.cells.length);
		assertSame(me.target, me.cells[0].enemy);
	}

	@Test
	public void aStrikingMonsterClosesInOnItsTarget() {
		Enemy slime = slime(420);
		Char me = new Char();
		me.posX = 470;
		me.posY = 288;
		// The character stands 50 pixels to the right, so one update must move the monster toward
		// it.
		slime.setCharTarget(me);
		slime.update();
		assertTrue(slime.posX > 420);
	}

	@Test
	public void aMonsterHitWithNoAttackerRecoilsAndAtHpZeroIsFlungBack() {
		Enemy slime = slime(420);
		// Four updates carry the hit reaction through to the fall: state 1, with a velocity of
		// minus eight times the facing, so direction 1 gives -8.
		slime.triggerHit();
		slime.hp = 0;
		for (int i = 0; i < 4; i++) {
			slime.update();
		}
		assertEquals(1, slime.state);
		assertEquals(-(slime.direction << 3), slime.velocityX);
	}
}
