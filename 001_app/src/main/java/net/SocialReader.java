/*
 * Decodes the social replies from the game server into shared game state: read picks a case by
 * command id, takes the fields from the stream in the fixed order the server writes them, and
 * mostly rebuilds a GameScreen or Char list before asking the screen to refresh; clan and quest
 * replies are handed to readClan and readQuests. Every read must match the server's layout
 * exactly, because a skipped or extra read shifts all the later fields of the same body.
 */
package net;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;
import app.game.Journal;
import app.ui2.Char;
import app.ui2.GameScreen;
import com.team.njonline.GameCanvas;
import core.ChatManager;
import core.ListEntry;
import core.RankingRow;
import core.Packet;
import core.Strings;
import game.Quest;
import model.FriendEntry;
import model.SideTask;
import model.SlotItem;
import model.SpriteSheet;

/** The readers of the social replies (MessageHandler.CHAT to ROOMS): chat, friends, party, clan, top list, quests, rooms. */
class SocialReader {
	static void read(short cmd, DataInputStream in) throws IOException {
		GameScreen screen = GameScreen.getInstance();
		Char me = Char.getInstance();
		switch (cmd) {
			case MessageHandler.CHAT: {
				int channel = in.readByte();
				String name = in.readUTF();
				// The channel byte indexes this array: 0 world, 1 team, 2 the sender's own name (a
				// private line), 3 trade, 4 clan; a byte outside 0 to 4 throws
				// ArrayIndexOutOfBoundsException before the message text is read.
				String[] channels = { Strings.worldChat[0], Strings.teamChat[0], name, Strings.tradeChat[0], Strings.clanChat[0] };
				ChatManager.getInstance().addMessage(channels[channel], name, in.readUTF());
				if (GameScreen.chatOpen) {
					screen.showChatTab();
				}
				break;
			}
			case MessageHandler.FRIENDS:
				GameScreen.friendList.removeAllElements();
				GameScreen.enemyList.removeAllElements();
				GameScreen.friendRows.removeAllElements();
				// The count is a signed byte, so the loop runs at most 127 times, and a count at
				// or above 128 reads as negative and adds nobody.
				for (int n = in.readByte(); n > 0; n--) {
					FriendEntry friend = new FriendEntry();
					Packet row = new Packet();
					friend.name = row.label = in.readUTF();
					friend.status = in.readByte();
					row.level = in.readShort();
					boolean online = in.readBoolean();
					// A pending request (status 4) shows the request label whatever the online
					// flag says; any other status shows on or off, e.g. status 1 with online false
					// gives the off label.
					row.detail = friend.status == 4 ? Strings.friendRequest : online ? Strings.onLabel : Strings.offLabel;
					// Enemies (status 3) have their own list; the open list shows its rows.
					(friend.status == 3 ? GameScreen.enemyList : GameScreen.friendList).addElement(friend);
					// A row is shown only when its list is the open one: with enemiesOpen true
					// just status-3 rows are added, with it false just the others.
					if ((friend.status == 3) == GameScreen.enemiesOpen) {
						GameScreen.friendRows.addElement(row);
					}
				}
				screen.updateFriendHint();
				break;
			case MessageHandler.PARTY:
				GameScreen.partyMembers.removeAllElements();
				for (int n = in.readByte(); n > 0; n--) {
					Packet member = new Packet();
					member.charId = in.readInt();
					member.memberName = member.label = in.readUTF();
					member.level = in.readShort();
					member.icon = 647;
					// The own character is matched by id; any other member is looked up among the
					// characters the screen knows.
					member.character = member.charId == me.charId ? me : GameScreen.findCharacterById(member.charId);
					GameScreen.partyMembers.addElement(member);
				}
				break;
			case MessageHandler.CLAN:
				readClan(in, me);
				break;
			case MessageHandler.CLAN_MEMBERS: {
				Vector members = new Vector();
				for (int n = in.readByte(); n > 0; n--) {
					ListEntry m = new ListEntry();
					m.id = in.readInt();
					m.name = m.title = in.readUTF();
					m.role = m.grade = in.readByte();
					m.level = in.readShort();
					m.value = String.valueOf(m.level);
					m.enabled = m.active = in.readBoolean();
					m.points = in.readInt();
					m.detail = String.valueOf(m.points);
					m.note = m.enabled ? Strings.onLabel : Strings.offLabel;
					m.iconId = 647;
					members.addElement(m);
				}
				// The member tab draws cardList; its menus read cardVector, memberList, entryList and
				// the tab-1 rows secondTabList: one list of members.
				GameScreen.cardList = GameScreen.cardVector = GameScreen.memberList = GameScreen.entryList = GameScreen.secondTabList = members;
				break;
			}
			case MessageHandler.TOP_LIST:
				GameCanvas.endDialog();
				GameScreen.topListRows.removeAllElements();
				for (int n = in.readByte(); n > 0; n--) {
					RankingRow row = new RankingRow();
					row.name = in.readUTF();
					row.type = in.readByte();
					row.score = in.readInt();
					GameScreen.topListRows.addElement(row);
				}
				screen.openTopList();
				break;
			case MessageHandler.QUESTS:
				readQuests(in, screen, me);
				break;
			case MessageHandler.ROOMS: {
				// The first byte selects the list to rebuild, 0 for chat rooms and any other value
				// for trade rooms; both lists are refreshed afterwards either way.
				Vector entries = in.readByte() == 0 ? GameScreen.chatEntries : GameScreen.tradeEntries;
				entries.removeAllElements();
				for (int n = in.readByte(); n > 0; n--) {
					Packet entry = new Packet();
					entry.ownerName = in.readUTF();
					entry.ownerId = in.readInt();
					entry.ready = in.readBoolean();
					entries.addElement(entry);
				}
				// The first room is focused (Select), and the own entry's Manage or Join is offered.
				GameScreen.selectedRow = 0;
				screen.updateChatList();
				screen.updateTradeList();
				break;
			}
			default:
				break;
		}
	}

	/** The clan record (Char.spriteSheet) and the own role in it; an empty name is no clan. */
	private static void readClan(DataInputStream in, Char me) throws IOException {
		// Fields are read into a new record and only published at the end, so an IOException
		// partway leaves the previous Char.spriteSheet in place.
		SpriteSheet clan = new SpriteSheet();
		me.clanName = clan.name = in.readUTF();
		// The role byte is written to three fields at once so the clan record and both role fields
		// on the character agree.
		me.clanRole = me.groupRole = clan.role = in.readByte();
		clan.rank = in.readShort();
		clan.memberCount = in.readShort();
		clan.level = in.readByte();
		clan.exp = in.readInt();
		clan.maxExp = in.readInt();
		clan.money = in.readInt();
		clan.points = in.readInt();
		clan.unlockedSlots = in.readByte();
		clan.description = in.readUTF();
		clan.notice = in.readUTF();
		clan.extraInfo = "";
		// The clan store always has 30 cells; readItems fills them from the stream.
		clan.items = new SlotItem[30];
		MessageHandler.readItems(in, clan.items, 4);
		Char.spriteSheet = clan;
		// The settings buttons depend on the clan role, so they are redrawn only if that panel is
		// open now.
		if (GameScreen.settingsOpen) {
			GameScreen.getInstance().updateSettingsButtons();
		}
	}

	/** The journal's quests, the secret and side tasks, and the NPC and map of each task. */
	private static void readQuests(DataInputStream in, GameScreen screen, Char me) throws IOException {
		Journal journal = Journal.getInstance();
		journal.entries.removeAllElements();
		for (int n = in.readByte(); n > 0; n--) {
			Quest quest = new Quest();
			quest.title = in.readUTF();
			quest.type = in.readByte();
			for (int k = in.readByte(); k > 0; k--) {
				quest.lines.addElement(in.readUTF());
			}
			journal.entries.addElement(quest);
			// These flags are OR-ed, so this reply can set them but never clears them: a reply
			// with a type-1 quest sets hasNewMainQuest, and later replies without one leave it
			// set.
			Journal.hasNewMainQuest |= quest.type == 1;
			Journal.hasNewDailyQuest |= quest.type == 4;
		}
		// The journal's position is reset because the list it pointed into has just been rebuilt.
		journal.resetIndex();
		screen.secretTaskType = in.readByte();
		me.sideTasks.removeAllElements();
		for (int n = in.readByte(); n > 0; n--) {
			SideTask task = new SideTask();
			task.title = in.readUTF();
			task.description = in.readUTF();
			task.kind = in.readByte();
			task.targetId = in.readShort();
			task.count = in.readShort();
			task.goal = in.readShort();
			me.sideTasks.addElement(task);
		}
		int rows = in.readByte();
		// Each task row holds one NPC byte and one map byte, read in pairs; a row count of 0
		// leaves both arrays empty.
		GameScreen.taskNpcIds = new byte[rows][1];
		GameScreen.taskMapIds = new byte[rows][1];
		for (int i = 0; i < rows; i++) {
			GameScreen.taskNpcIds[i][0] = in.readByte();
			GameScreen.taskMapIds[i][0] = in.readByte();
		}
	}
}
