package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.team.njonline.GameCanvas;
import com.team.njonline.Graphics;
import com.team.njonline.Play;

import core.Border;
import core.ChatManager;
import core.MenuItem;
import core.RankingRow;
import core.Strings;
import net.MessageHandler;
import net.StreamSource;

/** Rules the social jobs rest on: chat tabs and channels, chat-log commands, friend rows, the top list's order and rows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SocialRulesTest {
	private GameScreen screen;

	@Before
	public void start() {
		new Play().start();
		// English, as the tests that log in choose it (the chat tabs keep the names they got)
		Strings.language = 1;
		Strings.load();
		GameScreen.layout(false);
		screen = GameScreen.getInstance();
		Char.getInstance().nameLabel = "Hero";
		GameScreen.partyMembers.removeAllElements();
	}

	/** The screen outlives the test: the log closes, the friend list empties. */
	@After
	public void closeLog() {
		screen.onEvent(11066, null);
		GameScreen.friendList.removeAllElements();
		GameCanvas.menu.visible = false;
	}

	@Test
	public void aPrivateLineOpensItsOwnTabWhichTheArrowsTurnRoundTo() throws Exception {
		reply(MessageHandler.CHAT, 2, "Aiko", "hi there");
		assertEquals("Aiko", ChatManager.getInstance().currentTab().name);
		// a world line goes to the World tab and leaves the current one
		reply(MessageHandler.CHAT, 0, "Taro", "hello all");
		assertEquals("Aiko", ChatManager.getInstance().currentTab().name);
		// from the last tab, next turns round to the first
		for (int i = 0; i < 9 && ChatManager.getInstance().currentTab().type != 0; i++) {
			ChatManager.getInstance().next();
		}
		assertEquals("Taro: hello all", ChatManager.getInstance().currentTab().lines.lastElement());
		ChatManager.getInstance().previous();
		assertEquals(2, ChatManager.getInstance().currentTab().type);
	}

	@Test
	public void aPrivateLineIsEchoedWhileThePartyChannelWithoutAPartyOnlyTells() {
		GameScreen.chatOpen = true;
		screen.onButtonPressed("see you", "Aiko");
		assertEquals("Hero: see you", GameScreen.pendingList.lastElement());
		screen.onButtonPressed("go", Strings.teamChat[0]);
		assertEquals(Strings.noTeamText, ChatManager.getInstance().currentTab().lines.lastElement());
		// empty text sends and tells nothing
		int lines = ChatManager.getInstance().currentTab().lines.size();
		screen.onButtonPressed("", Strings.teamChat[0]);
		assertEquals(lines, ChatManager.getInstance().currentTab().lines.size());
	}

	@Test
	public void aLogLineWithALinkOrAnotherPlayersNameGetsItsCommand() {
		assertEquals(12000, pick("Ren: guide at http://nj.example/guide").id);
		// Open link starts it
		screen.onEvent(12000, null);
		assertEquals("http://nj.example/guide", shadowOf(GameCanvas.midlet).getNextStartedActivity().getDataString());
		assertEquals("Kaito", pick("Ren: ask @Kaito first").param);
		// an @ in the first two characters, or the own name, gives no command
		assertNull(pick("@K"));
		assertNull(pick("Ren: hi @Hero"));
	}

	@Test
	public void aFriendRequestRowAnswersWhileTheOwnNameGetsNoMenu() throws Exception {
		GameScreen.friendListOpen = true;
		GameScreen.selectedRow = 0;
		friends("Kaito", 4, "Hero", 1);
		assertEquals(Strings.friendRequest, ((core.Packet) GameScreen.friendRows.elementAt(0)).detail);
		assertEquals(11079, screen.centerCommand.id);
		screen.onEvent(11079, null);
		assertEquals(110791, ((MenuItem) GameCanvas.menu.items.elementAt(2)).id);
		assertEquals(110451, ((MenuItem) GameCanvas.menu.items.elementAt(3)).id);
		GameCanvas.menu.visible = false;
		GameScreen.selectedRow = 1;
		screen.onEvent(11079, null);
		assertFalse(GameCanvas.menu.visible);
		// past the rows, no command
		GameScreen.selectedRow = 2;
		screen.updateFriendHint();
		assertNull(screen.centerCommand);
		GameScreen.friendListOpen = false;
	}

	@Test
	public void menuSocialEnemiesListsTheEnemiesOfTheServersListWithTheirRowMenu() throws Exception {
		screen.onEvent(110003, null);
		screen.onEvent(((MenuItem) GameCanvas.menu.items.elementAt(1)).id, null);
		friends("Kaito", 1, "Ryu", 3);
		assertEquals(1, GameScreen.friendRows.size());
		assertEquals("Ryu", ((core.Packet) GameScreen.friendRows.elementAt(0)).label);
		// the row's menu removes him; Close ends the list
		screen.onEvent(screen.centerCommand.id, null);
		assertEquals(110805, ((MenuItem) GameCanvas.menu.items.elementAt(4)).id);
		screen.onEvent(screen.rightCommand.id, null);
		assertFalse(GameScreen.friendListOpen || GameScreen.enemiesOpen);
	}

	@Test
	public void theTopListPutsTheBestScoreFirstAndEqualScoresByName() {
		GameScreen.topListRows.removeAllElements();
		String[] names = { "Taro", "Ryu", "Aiko", "Mei" };
		int[] scores = { 100, 500, 100, 300 };
		for (int i = 0; i < names.length; i++) {
			RankingRow row = new RankingRow();
			row.name = names[i];
			row.score = scores[i];
			GameScreen.topListRows.addElement(row);
		}
		screen.sortByScore(0);
		Vector list = GameScreen.topListRows;
		assertEquals("Ryu Mei Aiko Taro", ((RankingRow) list.elementAt(0)).name + " " + ((RankingRow) list.elementAt(1)).name + " "
				+ ((RankingRow) list.elementAt(2)).name + " " + ((RankingRow) list.elementAt(3)).name);
	}

	@Test
	public void theTopListFilteredToKindThreeShowsItsRowsFromTheFirstRowOn() {
		GameScreen.topListRows.removeAllElements();
		for (int i = 0; i < 2; i++) {
			RankingRow row = new RankingRow();
			row.name = i == 0 ? "Taro" : "Ryu";
			row.score = 500 - i;
			row.type = i * 3;
			GameScreen.topListRows.addElement(row);
		}
		screen.openTopList();
		GameScreen.scrollBar.reset();
		GameScreen.filterFlagA = true;
		Bitmap frame = Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888);
		screen.drawListPanel(new Graphics(new Canvas(frame)));
		GameScreen.filterFlagA = false;
		screen.resetAll();
		// Ryu, the one row shown, takes the first row and is lit as the selected one
		assertEquals(Border.highlightColor, frame.getPixel(GameScreen.gridX + 4, GameScreen.gridY + 4) & 0xFFFFFF);
	}

	/** The chat log holding one line, that line picked: its command, or null. */
	private MenuItem pick(String line) {
		GameScreen.pendingList = new Vector();
		GameScreen.pendingList.addElement(line);
		GameScreen.messageListOpen = true;
		GameScreen.selectedRow = -1;
		screen.centerCommand = null;
		GameCanvas.keyPressed[8] = true;
		screen.handleLinkList();
		GameCanvas.keyPressed[8] = false;
		GameScreen.messageListOpen = false;
		return screen.centerCommand;
	}

	/** A friend list from the server: name and state of each row. */
	private static void friends(Object... rows) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeByte(rows.length / 2);
		for (int i = 0; i < rows.length; i += 2) {
			out.writeUTF((String) rows[i]);
			out.writeByte((Integer) rows[i + 1]);
			out.writeShort(5);
			out.writeBoolean(true);
		}
		app.ui.Config.incoming.add(new StreamSource(MessageHandler.FRIENDS, bytes.toByteArray()));
		MessageHandler.dispatch();
	}

	private static void reply(short cmd, int channel, String name, String text) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeByte(channel);
		out.writeUTF(name);
		out.writeUTF(text);
		app.ui.Config.incoming.add(new StreamSource(cmd, bytes.toByteArray()));
		MessageHandler.dispatch();
	}
}
