package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import org.junit.After;
import org.junit.Test;

import com.team.njonline.GameCanvas;
import com.team.njonline.GameTest;

import a.Overlay;
import core.ChatManager;
import core.ListEntry;
import core.RankingRow;
import core.Packet;
import model.FriendEntry;

/** The social jobs played against the game-server stand-in: chat, player menu, friends, party, clan, top list, quests, rooms, auction. */
public class SocialTest extends GameTest {

	/** The screen outlives the test: the next one starts on the bare map. */
	@After
	public void closePages() {
		GameScreen.getInstance().onEvent(11066, null);
		GameScreen.getInstance().resetAll();
		MessageQueue.queue.removeAllElements();
		MessageQueue.current = null;
		MessageQueue.state = 5;
	}

	@Test
	public void chatLinesGoOutShowAndTurnTabs() throws Exception {
		login("Hero");
		GameScreen screen = GameScreen.getInstance();
		// J7.1: the chat button opens the log of the World tab and the input on its channel
		play.run("tap 395 15\n");
		assertTrue(Overlay.getInstance().active);
		play.run("tap 37 306\n");
		turnTo("World");
		play.run("tap 115 306\n");
		assertTrue(Overlay.getInstance().active);
		// the line goes to the world; the server sends it back with Kaito's greeting
		play.run("text hello @Kaito\ntap 37 306\n");
		waitFor(() -> GameScreen.pendingList.contains("Kaito: hi Hero!"));
		assertTrue(server.log.contains("SEND_WORLD_CHAT Hero: hello @Kaito"));
		assertTrue(GameScreen.pendingList.contains("Hero: hello @Kaito"));
		assertTrue("chat text", showsIn(play.shot(null), 0xFFFFFF, GameScreen.panelX, GameScreen.panelY + 30, 170, 30));
		// the line with the @name gets the Chat command; its menu's Chat opens a private chat
		for (int i = 0; i < 9 && (screen.centerCommand == null || !"Kaito".equals(screen.centerCommand.param)); i++) {
			play.run("key 8\n");
		}
		play.run("key 5\n");
		chooseEntry(1108041);
		String greeting = "Kaito: hello Hero, what's up?";
		for (int i = 0; i < 20 && !("Kaito".equals(screen.pendingName) && greeting.equals(GameScreen.pendingList.lastElement())); i++) {
			play.run("key 6\nwait 2\n");
		}
		assertEquals(greeting, GameScreen.pendingList.lastElement());
		// a private line: Chat opens the input on the tab's channel, Kaito answers
		play.run("tap 115 306\ntext see you\ntap 37 306\n");
		waitFor(() -> "Kaito: got it: see you".equals(GameScreen.pendingList.lastElement()));
		assertTrue(GameScreen.pendingList.contains("Hero: see you"));
		assertTrue(server.log.contains("SEND_CHAT to Kaito: see you"));
		// the arrows turn the tabs: back to the clan tab, where the line goes to the clan
		turnTo("Clan");
		play.run("tap 115 306\ntext anyone?\ntap 37 306\n");
		waitFor(() -> "Hero: anyone?".equals(GameScreen.pendingList.lastElement()));
		// on to the party tab, whose input tells there is no party
		turnTo("Party");
		play.run("tap 115 306\ntext hi\ntap 37 306\n");
		assertEquals("You are not in a party", GameScreen.pendingList.lastElement());
		// Close ends the log and gives the map its keys back
		play.run("key 13\nwait 1\n");
		assertFalse(GameScreen.textViewOpen || GameScreen.messageListOpen);
		assertTrue(screen.leftCommand == screen.backButton);
	}

	@Test
	public void kaitoBecomesFriendPartyMemberAndClanMember() throws Exception {
		login("Hero");
		GameScreen screen = GameScreen.getInstance();
		Char me = Char.getInstance();
		// J7.3: Menu, Social, Friends: Kaito's friend request is on the list
		play.run("tap 350 15\n");
		chooseEntry(110003);
		chooseEntry(10061);
		waitFor(() -> GameScreen.friendList.size() == 1);
		assertEquals(4, ((FriendEntry) GameScreen.friendList.elementAt(0)).status);
		assertTrue("friend row", shows(play.shot(null), 0xF0D060));
		// the row's menu accepts it
		play.run("key 5\n");
		chooseEntry(110791);
		waitFor(() -> ((FriendEntry) GameScreen.friendList.elementAt(0)).status == 1);
		assertTrue(server.log.contains("ADD_FRIEND Kaito: 1"));
		// then Chat opens the input to him, Trade asks him for a trade, Remove removes him
		play.run("key 2\nkey 5\n");
		chooseEntry(110793);
		assertTrue(Overlay.getInstance().active);
		play.run("tap 443 306\nkey 2\nkey 5\n");
		chooseEntry(110794);
		waitFor(() -> server.log.stream().anyMatch(l -> l.startsWith("REQUEST_TRADE")));
		play.run("wait 5\nkey 13\ntap 350 15\n");
		chooseEntry(110003);
		chooseEntry(10061);
		play.run("wait 5\nkey 5\n");
		chooseEntry(110451);
		waitFor(() -> GameScreen.friendList.size() == 0);
		assertTrue(server.log.contains("REMOVE_FRIEND Kaito"));
		play.run("key 13\n");

		// J7.2: the focus button turns to Kaito; the centre key walks up to him and opens his menu
		Char kaito = GameScreen.findCharacterById(2);
		for (int i = 0; i < 5 && me.targetChar != kaito; i++) {
			play.run("tap 455 240\n");
		}
		assertTrue(me.targetChar == kaito);
		for (int i = 0; i < 20 && !GameCanvas.menu.visible; i++) {
			play.run("key 5\nwait 5\n");
		}
		// J7.4: Invite to party: Kaito joins; his row shows at the right edge
		chooseEntry(110393);
		waitFor(() -> GameScreen.partyMembers.size() == 2);
		assertEquals("Kaito", ((Packet) GameScreen.partyMembers.elementAt(1)).label);
		assertTrue("party row", showsIn(play.shot(null), 0x50E5E3, 460, 30, 20, 60));
		assertTrue(server.log.contains("INVITE_TO_PARTY Kaito joined"));
		// J7.2: Info shows what the server tells of him
		for (int i = 0; i < 20 && !GameCanvas.menu.visible; i++) {
			play.run("key 5\nwait 5\n");
		}
		chooseEntry(110391);
		waitFor(() -> "Kaito".equals(screen.pendingName));
		assertEquals("Level 5", GameScreen.pendingList.elementAt(0));
		play.run("key 13\n");
		// J7.5: Invite to clan
		for (int i = 0; i < 20 && !GameCanvas.menu.visible; i++) {
			play.run("key 5\nwait 5\n");
		}
		chooseEntry(110398);
		waitFor(() -> server.log.contains("INVITE_TO_CLAN Kaito joined"));
		play.run("wait 5\n");

		// J7.5: Functions, Clan, Members: the clan panel on its member tab, Kaito last
		play.run("tap 350 15\n");
		chooseEntry(110006);
		chooseEntry(1100066);
		chooseEntry(11000662);
		waitFor(() -> GameScreen.cardList.size() == 4 && "Sakura".equals(me.clanName));
		assertEquals(4, me.clanRole);
		assertTrue("leader badge", shows(play.shot(null), 0xE55064));
		// down to Kaito's row; the leader's menu promotes him to vice leader
		for (int i = 0; i < 5 && GameScreen.selectedRow != 3; i++) {
			play.run("key 8\n");
		}
		play.run("key 12\n");
		chooseEntry(14009);
		chooseEntry(140091);
		waitFor(() -> ((ListEntry) GameScreen.cardList.elementAt(3)).grade == 3);
		assertTrue(server.log.contains("SET_ENTRY_STATE Kaito role 3"));
		// and sends him off again: Kick, Yes
		play.run("key 12\n");
		chooseEntry(140094);
		assertEquals("Remove this member from the clan?", String.join(" ", GameCanvas.messageDialog.lines));
		play.run("key 12\n");
		waitFor(() -> GameScreen.cardList.size() == 3);
		assertTrue(server.log.contains("DELETE_ENTRY Kaito left"));
		// the left arrow turns to the info tab: the clan's record
		play.run("tap " + (GameScreen.centerX - 60) + " " + (GameScreen.panelY + 15) + "\n");
		assertEquals(0, GameScreen.tabIndex);
		assertTrue("clan info", showsIn(play.shot(null), 0xEEE117, GameScreen.panelX, GameScreen.panelY + 60, 170, 20));

		// J7.4: Social, More, Party: the party list; Leave party ends the party of two
		play.run("key 13\ntap 350 15\n");
		chooseEntry(110003);
		chooseEntry(1006);
		chooseEntry(10062);
		assertTrue("party list", shows(play.shot(null), 0xF0D060));
		play.run("key 12\n");
		waitFor(() -> GameScreen.partyMembers.size() == 0);
		assertTrue(server.log.contains("REMOVE_MEMBER Hero left"));
	}

	@Test
	public void theLeaderSeesAMembersInfoAndSendsHimOff() throws Exception {
		login("Hero");
		GameScreen screen = GameScreen.getInstance();
		app.ui.Config.getInstance().inviteToParty(2);
		waitFor(() -> GameScreen.partyMembers.size() == 2);
		// J7.4: Menu, Social, Party; the leader's Select on Kaito's row, Info: his record in place of the list
		play.run("tap 350 15\n");
		chooseEntry(110003);
		chooseEntry(10062);
		play.run("key 8\nkey 5\n");
		chooseEntry(110806);
		waitFor(() -> "Kaito".equals(screen.pendingName));
		play.run("key 13\n");
		assertFalse(GameScreen.partyListOpen || GameScreen.textViewOpen);
		// Kick ends the party of two
		play.run("tap 350 15\n");
		chooseEntry(110003);
		chooseEntry(10062);
		play.run("key 8\nkey 5\n");
		chooseEntry(110807);
		waitFor(() -> GameScreen.partyMembers.size() == 0);
		assertTrue(server.log.contains("REMOVE_MEMBER Kaito left"));
		play.run("key 13\n");
		assertTrue(screen.leftCommand == screen.backButton);
	}

	@Test
	public void topListQuestLogJournalAndArrowShowTheServersData() throws Exception {
		login("Hero");
		GameScreen screen = GameScreen.getInstance();
		// J7.8: Social, More, Top players: the list, best score first
		play.run("tap 350 15\n");
		chooseEntry(110003);
		chooseEntry(1006);
		chooseEntry(110019);
		waitFor(() -> GameScreen.topListOpen);
		assertEquals("Ryu", ((RankingRow) GameScreen.topListRows.elementAt(0)).name);
		assertEquals("Hero", ((RankingRow) GameScreen.topListRows.elementAt(3)).name);
		assertTrue("top list row", shows(play.shot(null), 0x8A5A20));
		// Kaito's row: Add friend sends the request; the list keeps its Close
		play.run("key 8\nkey 8\nkey 5\n");
		chooseEntry(110791);
		waitFor(() -> server.log.contains("ADD_FRIEND Kaito: 1"));
		assertTrue(GameScreen.topListOpen && screen.rightCommand == screen.closeCommand);
		play.run("key 13\n");
		assertTrue(screen.centerCommand == null);

		// J7.9: Social, More, Quests: the quest log shows the task's steps, then the side tasks
		play.run("tap 350 15\n");
		chooseEntry(110003);
		chooseEntry(1006);
		chooseEntry(10063);
		assertTrue(GameScreen.questPanelOpen);
		assertTrue("task line", showsIn(play.shot(null), 0xFFFF00, GameScreen.panelX, GameScreen.panelY + 40, 170, 30));
		play.run("key 5\n");
		assertEquals(1, GameScreen.tabIndex);
		assertEquals("Slime cleanup", ((model.SideTask) Char.getInstance().sideTasks.elementAt(0)).title);
		// Menu, Quest history: the journal; its cancellable quest opens with Cancel, which drops it
		play.run("key 12\n");
		chooseEntry(110751);
		assertEquals(5, GameCanvas.menu.items.size());
		play.run("key 8\nkey 5\n");
		assertEquals("Herbs for Ren", screen.pendingName);
		assertEquals("Bring 3 herbs to Ren.", GameScreen.pendingList.elementAt(0));
		play.run("key 5\n");
		assertEquals(2, app.game.Journal.getInstance().entries.size());
		play.run("key 12\nwait 1\n");
		assertFalse(GameScreen.textViewOpen);

		// the arrow at the left edge points back to Ren, the task's NPC, once he is off the screen
		play.run("press 60 295 100\n");
		boolean arrow = false;
		for (int i = 0; i < 10 && !arrow; i++) {
			arrow = showsIn(play.shot(null), 0xE55078, 0, 0, 40, 320);
			play.frames(1);
		}
		assertTrue("quest arrow", arrow);
	}

	@Test
	public void theAuctionRefreshesAndARoomsOwnerIsJoined() throws Exception {
		login("Hero");
		GameScreen screen = GameScreen.getInstance();
		// J7.7: Functions, Auction: the lots, a horse and its saddle; Refresh asks again; Close leaves
		play.run("tap 350 15\n");
		chooseEntry(110006);
		chooseEntry(1100064);
		assertTrue(GameScreen.auctionMenuOpen);
		waitFor(() -> GameScreen.auctionItems != null);
		assertEquals(12, GameScreen.auctionItems[1].template.id);
		assertTrue("saddle", shows(play.shot(null), 0x806040));
		play.run("key 12\nwait 5\n");
		assertEquals(2, server.log.stream().filter(l -> l.startsWith("REQUEST_AUCTION_LIST")).count());
		play.run("key 13\n");
		assertFalse(GameScreen.auctionMenuOpen);
		// J7.6: Functions, Mail, Create, Trades: the rooms with Select; the right key closes them
		openRooms();
		waitFor(() -> screen.centerCommand != null && screen.centerCommand.id == 11046);
		assertEquals("Kaito", ((Packet) GameScreen.chatEntries.elementAt(0)).ownerName);
		assertTrue("room row", shows(play.shot(null), 0xF0D060));
		play.run("key 13\n");
		assertTrue(!GameScreen.tradeMenuOpen && screen.centerCommand == null);
		// Create makes the own room; Select, Join opens a chat with the owner and closes the rooms
		openRooms();
		play.run("key 12\n");
		waitFor(() -> GameScreen.chatEntries.size() == 2);
		assertEquals("Hero", ((Packet) GameScreen.chatEntries.elementAt(1)).ownerName);
		play.run("key 5\n");
		chooseEntry(110461);
		waitFor(() -> "Kaito".equals(ChatManager.getInstance().currentTab().name));
		assertTrue(server.log.contains("OPEN_CHAT_WITH with Kaito"));
		assertFalse(GameScreen.tradeMenuOpen);
	}

	private void openRooms() throws Exception {
		play.run("tap 350 15\n");
		chooseEntry(110006);
		chooseEntry(1100062);
		play.run("key 12\n");
		chooseEntry(1100061);
	}

	/** Turns the chat log back (key 4) to the tab of that name. */
	private void turnTo(String tab) throws Exception {
		for (int i = 0; i < 9 && !tab.equals(GameScreen.getInstance().pendingName); i++) {
			play.run("key 4\n");
		}
		assertEquals(tab, GameScreen.getInstance().pendingName);
	}
}
