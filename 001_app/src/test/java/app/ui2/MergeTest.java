/*
 * Checks three rules of GameScreen and Char directly, with no login, under Robolectric's native
 * graphics on a 480 by 320 landscape screen; the camera, layout and popup slots are static, so
 * each test sets what it reads first.
 */
package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.team.njonline.Graphics;
import com.team.njonline.Play;

import app.core.Action;
import model.AnimationFrame;

/** Rules that hold only when the pieces of GameScreen and Char were joined under one name. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MergeTest {

	@Test
	public void aSkillAnimationEndsAfterItsLastFrameIsPainted() throws Exception {
		new Play().start();
		GameScreen.layout(true);
		GameScreen.cameraX = 0;
		GameScreen.cameraY = 0;
		Char c = new Char();
		c.posX = 100;
		c.posY = 100;
		c.nameLabel = "Hero";
		Action action = new Action();
		action.frames = new AnimationFrame[] { new AnimationFrame(), new AnimationFrame() };
		c.performAttack(action, 0);
		Graphics g = new Graphics(new Canvas(Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888)));
		// Each pass draws before it ticks, so the last frame is painted before the attack can end;
		// five passes bound the loop if carriedItem never clears.
		for (int frame = 0; frame < 5 && c.carriedItem != null; frame++) {
			c.draw(g);
			c.tick();
		}
		assertNull(c.carriedItem);
		assertEquals(0, c.attackTicks);
	}

	@Test
	public void theFloatingTextSlotsFreeUpAfterTheirTime() {
		// The timers are static and may hold earlier tests' popups; -1 marks a free slot.
		for (int i = 0; i < 5; i++) {
			GameScreen.popupTimers[i] = -1;
		}
		// Six texts, five slots: -0 to -4 fill them and the sixth leaves slot 4 alone.
		for (int i = 0; i < 6; i++) {
			GameScreen.queueText("-" + i, 100, 100, 0, -2, 0);
		}
		assertEquals("-4", GameScreen.popupTexts[4]);
		for (int frame = 0; frame < 31; frame++) {
			GameScreen.updatePopups();
		}
		for (int i = 0; i < 5; i++) {
			assertEquals(-1, GameScreen.popupTimers[i]);
		}
		GameScreen.queueText("-9", 100, 100, 0, -2, 0);
		assertEquals("-9", GameScreen.popupTexts[0]);
	}

	@Test
	public void theCharacterIsDrawnWhereItMoves() throws Exception {
		new Play().start();
		Char c = new Char();
		c.posX = 200;
		c.posY = 100;
		c.pendingDx = 24;
		// One tick applies the whole pendingDx: 200 + 24 = 224.
		c.tick();
		assertEquals(224, c.posX);
		GameScreen.layout(true);
		GameScreen.cameraX = 0;
		GameScreen.cameraY = 0;
		assertEquals(true, c.isOnScreen());
		c.pendingDx = 2000;
		c.tick();
		assertEquals(false, c.isOnScreen());
	}
}
