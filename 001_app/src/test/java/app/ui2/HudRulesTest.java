/*
 * Unit checks of the HUD under Robolectric. start boots Play and puts the notice ticker in a
 * known, empty state before each test. The tests then drive MessageQueue, buff packets and the
 * potion key directly, and read back the ticker's fields, the drawn pixels or the player's buffs.
 */
package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.team.njonline.GameCanvas;
import com.team.njonline.Graphics;
import com.team.njonline.Play;

import net.MessageHandler;
import net.StreamSource;

/** Rules the HUD's results rest on: the notice ticker and the buffs of the status panel. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HudRulesTest {

	@Before
	public void start() {
		new Play().start();
		MessageQueue.queue.removeAllElements();
		MessageQueue.current = null;
		// The ticker's fields are static, so they are set by hand to the same empty start, state
		// 5, before each test.
		MessageQueue.state = 5;
	}

	@Test
	public void aNoticeMergedIntoTheShownOneSlidesOutWhole() {
		MessageQueue.enqueue("Received 5 gold");
		// Advances at most 30 times, until state 2 with the first notice on show. The second
		// notice then joins that text instead of queueing, and textWidth must follow the longer
		// text so the slide-out covers all of it.
		for (int i = 0; i < 30 && MessageQueue.state != 2; i++) {
			MessageQueue.advance();
		}
		MessageQueue.enqueue("Received 3 gold");
		assertEquals("Received 5 gold, 3 gold", MessageQueue.current.text);
		assertEquals(MessageQueue.current.font.measureWidth(MessageQueue.current.text), MessageQueue.textWidth);
	}

	@Test
	public void whatIsPaintedAfterTheTickerIsNotCutToItsBar() {
		MessageQueue.enqueue("Welcome");
		MessageQueue.advance();
		Bitmap frame = Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888);
		Graphics g = new Graphics(new Canvas(frame));
		// A red square drawn after the ticker must land intact, so draw leaves no clip on g.
		MessageQueue.draw(g);
		g.setColor(0xFF0000);
		g.fillRect(400, 300, 10, 10);
		assertEquals(0xFF0000, frame.getPixel(405, 305) & 0xFFFFFF);
	}

	@Test
	public void aBuffOfDurationZeroEndsTheBuffOfItsId() throws Exception {
		Char me = Char.getInstance();
		me.buffs.removeAllElements();
		app.ui.Config.incoming.add(buff(16, 10));
		app.ui.Config.incoming.add(buff(17, 10));
		// A duration of 0 for id 16 ends that buff and leaves only 17.
		app.ui.Config.incoming.add(buff(16, 0));
		MessageHandler.dispatch();
		assertEquals(1, me.buffs.size());
		assertEquals(17, ((core.Buff) me.buffs.elementAt(0)).template.id);
		assertTrue(me.hasEffect(17));
		me.buffs.removeAllElements();
	}

	@Test
	public void withNoPotionAndNoBuffThePotionKeyReminds() {
		Char.getInstance().bagItems = new model.SlotItem[5];
		Char.getInstance().buffs.removeAllElements();
		// With an empty 5-cell bag and no buffs, key 10 is pressed as the potion key.
		GameScreen.layout(false);
		GameCanvas.keyPressed[10] = true;
		GameScreen.getInstance().handleInput();
		assertEquals(core.Strings.noHpPotionText, ((Message) MessageQueue.queue.lastElement()).text);
	}

	private static StreamSource buff(int id, int seconds) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// Fields in read order: the buff id, a byte 3, a short 3103, an int 20 and the duration in
		// seconds.
		out.writeByte(id);
		out.writeByte(3);
		out.writeShort(3103);
		out.writeInt(20);
		out.writeInt(seconds);
		return new StreamSource(MessageHandler.BUFF, bytes.toByteArray());
	}
}
