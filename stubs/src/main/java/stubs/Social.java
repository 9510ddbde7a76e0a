package stubs;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in's social side: chat on the world, party, trade, clan and private channels (Kaito
 * answers), friends and friend requests, parties, the clan "Sakura" with its members, store and
 * notice, the top list, the quests of the journal, the rooms and the auction's lots.
 */
class Social {
	// Requests (app.ui.Config)
	static final short REQUEST_CLAN = 64, REQUEST_CLAN_MEMBERS = 65, REQUEST_CLAN_STORE = 66, REQUEST_CLAN_NOTICE = 67,
			REQUEST_LIST = 69, REQUEST_TRADE_LIST = 78, REQUEST_AUCTION_LIST = 80, REQUEST_FRIEND_LIST = 81, ADD_FRIEND = 82, REMOVE_FRIEND = 83,
			OPEN_CHAT_WITH = 84, SEND_CHAT_COMMAND = 85, REQUEST_CHAR_INFO = 86, REQUEST_PLAYER_INFO = 87, SEND_PLAYER_NAME = 89,
			INVITE_TO_PARTY = 90, SEND_INVITE = 91, ACCEPT_INVITE = 92, DECLINE_INVITE = 93, REMOVE_MEMBER = 94,
			SET_ACCEPT = 95, INVITE_TO_CLAN = 96, SET_ENTRY_STATE = 98, VIEW_ENTRY = 99, DELETE_ENTRY = 101,
			SEND_WORLD_CHAT = 106, SEND_TEAM_CHAT = 107, SEND_TRADE_CHAT = 108, SEND_CLAN_CHAT = 109, SEND_CHAT = 110,
			REQUEST_TOP_LIST = 116;
	// Replies (net.MessageHandler)
	static final short CHAT = 54, FRIENDS = 55, PARTY = 56, CLAN = 57, CLAN_MEMBERS = 58, TOP_LIST = 59, QUESTS = 60,
			ROOMS = 61, AUCTION = 80;
	/** The auction's lots, a horse and its saddle: {cell, template id, quantity, upgrade}. */
	static final int[][] LOTS = { { 0, 11, 1, 0 }, { 1, 12, 1, 0 } };
	/** Chat channels: world, party, private, trade, clan. */
	static final int WORLD = 0, TEAM = 1, PRIVATE = 2, TRADE = 3, CLAN_CHAT = 4;
	/** Friend list states: a friend, or a request the other one made. */
	static final int FRIEND = 1, REQUEST = 4;
	/** Clan roles: member, elder, vice leader, leader. */
	static final int MEMBER = 0, ELDER = 2, VICE = 3, LEADER = 4;

	/** A clan member; player is null for the members who never come online here. */
	static class Member {
		int id, role, level, points;
		String name;
		World.Player player;
	}

	/** The players of the top list who never come online here: {name, exp}. */
	static final Object[][] LEGENDS = { { "Ryu", 5200 }, { "Mei", 4100 } };
	/** The journal's quests: {title, type (1 main, 2 cancellable, 4 daily), lines}. */
	static final Object[][] QUESTS_LIST = {
			{ "Slime hunt", 1, new String[] { "Ren the Merchant asks you", "to defeat 5 slimes", "east of the village." } },
			{ "Herbs for Ren", 2, new String[] { "Bring 3 herbs to Ren." } },
			{ "Daily patrol", 4, new String[] { "Walk to the far side", "of the forest and back." } } };
	/** Side tasks: {title, description, kind (0 defeat, 1 collect from), monster type, count, goal}. */
	static final Object[][] SIDE_TASKS = { { "Slime cleanup", "Clear the slimes near the pool.", 0, 0, 2, 10 } };
	/** Per task index: the NPC template to meet and the map it stands on (Ren, map 1). */
	static final int[][] TASK_PLACES = { { 0, 1 }, { 0, 1 }, { 0, 1 } };

	private final World world;
	private final Map<World.Player, Map<String, Integer>> friends = new HashMap<>();
	/** Each player's party, leader first; the members share the list. */
	private final Map<World.Player, List<World.Player>> parties = new HashMap<>();
	/** Who invited whom to a party, until the invitee answers. */
	private final Map<World.Player, World.Player> invites = new HashMap<>();
	final List<Member> clan = new ArrayList<>();
	private int nextMemberId = 1;
	/** The rooms' entries by owner: whether each is ready (shared). */
	private final Map<World.Player, Boolean> rooms = new LinkedHashMap<>();

	Social(World world) {
		this.world = world;
		world.bot.exp = 1500;
		addMember("Aiko", ELDER, 12, null);
		addMember("Taro", MEMBER, 7, null);
		rooms.put(world.bot, true);
	}

	/**
	 * After the login: the quests, the own clan and party, and the first time Kaito's friend
	 * request; the clan's first player to come leads it.
	 */
	void login(World.Player p) throws IOException {
		if (!friends.containsKey(p)) {
			friends.put(p, new LinkedHashMap<>());
			friends.get(p).put(world.bot.name, REQUEST);
		}
		if (member(p.name) == null && clan.stream().noneMatch(m -> m.role == LEADER)) {
			addMember(p.name, LEADER, p.level, p);
		} else if (member(p.name) != null) {
			member(p.name).player = p;
		}
		sendQuests(p);
		sendClan(p);
		sendParty(List.of(p));
	}

	/** Answers a social request; returns the log line, or null for a request it does not know. */
	String handle(World.Player p, short cmd, DataInputStream in) throws IOException {
		switch (cmd) {
			case SEND_WORLD_CHAT:
			case SEND_TRADE_CHAT:
				return chatAll(p, cmd == SEND_WORLD_CHAT ? WORLD : TRADE, in.readUTF());
			case SEND_TEAM_CHAT:
				return chatParty(p, in.readUTF());
			case SEND_CLAN_CHAT:
				return chatClan(p, in.readUTF());
			case SEND_CHAT:
				String to = in.readUTF();
				return chatPrivate(p, to, in.readUTF());
			case OPEN_CHAT_WITH:
			case SEND_CHAT_COMMAND:
			case SEND_PLAYER_NAME:
				return openChat(p, in.readUTF());
			case REQUEST_CHAR_INFO:
			case REQUEST_PLAYER_INFO:
				return info(p, in.readUTF());
			case REQUEST_FRIEND_LIST:
				sendFriends(p);
				return " " + friends.get(p);
			case ADD_FRIEND:
				return addFriend(p, in.readUTF());
			case REMOVE_FRIEND:
				return removeFriend(p, in.readUTF());
			case INVITE_TO_PARTY:
				return invite(p, byId(in.readInt()));
			case SEND_INVITE:
				in.readShort();
				return invite(p, byName(in.readUTF()));
			case ACCEPT_INVITE:
			case DECLINE_INVITE:
				return answer(p, cmd == ACCEPT_INVITE);
			case REMOVE_MEMBER:
				return removeMember(p, in.readInt());
			case REQUEST_CLAN:
			case REQUEST_CLAN_STORE:
			case REQUEST_CLAN_NOTICE:
				sendClan(p);
				return member(p.name) == null ? " no clan" : " Sakura";
			case REQUEST_CLAN_MEMBERS:
				sendMembers(p);
				return " " + clan.size() + " members";
			case INVITE_TO_CLAN:
				return inviteToClan(p, byId(in.readInt()));
			case SET_ENTRY_STATE:
				int id = in.readInt();
				return setRole(p, id, in.readInt());
			case DELETE_ENTRY:
				return kick(p, in.readInt());
			case VIEW_ENTRY:
				return viewMember(p, in.readInt());
			case REQUEST_TOP_LIST:
				return sendTopList(p);
			case REQUEST_TRADE_LIST:
				return sendRooms(p, 0);
			case REQUEST_AUCTION_LIST:
				GameServer.Reply r = new GameServer.Reply();
				r.writeByte(30);
				World.writeItems(r, LOTS);
				p.session.send(AUCTION, r);
				return " " + LOTS.length + " lots";
			case REQUEST_LIST:
				rooms.putIfAbsent(p, false);
				sendRooms(p, 0);
				return sendRooms(p, 1);
			case SET_ACCEPT:
				rooms.put(p, in.readBoolean());
				return sendRooms(p, 1);
			default:
				return null;
		}
	}

	// ---- chat ----

	private String chatAll(World.Player p, int channel, String text) throws IOException {
		for (World.Player other : world.players) {
			sendChat(other, channel, p.name, text);
		}
		// Kaito greets whoever speaks on the world channel.
		if (channel == WORLD) {
			for (World.Player other : world.players) {
				sendChat(other, WORLD, world.bot.name, "hi " + p.name + "!");
			}
		}
		return " " + p.name + ": " + text;
	}

	private String chatParty(World.Player p, String text) throws IOException {
		List<World.Player> party = parties.get(p);
		if (party == null) {
			return notice(p, "You are not in a party");
		}
		for (World.Player other : party) {
			sendChat(other, TEAM, p.name, text);
		}
		if (party.contains(world.bot)) {
			for (World.Player other : party) {
				sendChat(other, TEAM, world.bot.name, "ok, " + p.name);
			}
		}
		return " " + p.name + ": " + text;
	}

	private String chatClan(World.Player p, String text) throws IOException {
		if (member(p.name) == null) {
			return notice(p, "You are not in a clan");
		}
		for (Member m : clan) {
			sendChat(m.player, CLAN_CHAT, p.name, text);
		}
		return " " + p.name + ": " + text;
	}

	/** A private line to the player of that name; Kaito answers it. */
	private String chatPrivate(World.Player p, String to, String text) throws IOException {
		World.Player other = byName(to);
		if (!online(other)) {
			return notice(p, to + " is not online");
		}
		sendChat(other, PRIVATE, p.name, text);
		if (other == world.bot) {
			sendChat(p, PRIVATE, other.name, "got it: " + text);
		}
		return " to " + to + ": " + text;
	}

	/** A private chat with the player of that name begins: its tab opens with their greeting. */
	private String openChat(World.Player p, String name) throws IOException {
		World.Player other = byName(name);
		if (!online(other) || other == p) {
			return notice(p, name + " is not online");
		}
		sendChat(p, PRIVATE, other.name, "hello " + p.name + ", what's up?");
		return " with " + name;
	}

	private static void sendChat(World.Player to, int channel, String from, String text) throws IOException {
		if (to == null || to.session == null) {
			return;
		}
		GameServer.Reply r = new GameServer.Reply();
		r.writeByte(channel);
		r.writeUTF(from);
		r.writeUTF(text);
		to.session.send(CHAT, r);
	}

	private String info(World.Player p, String name) throws IOException {
		World.Player other = byName(name);
		if (other == null) {
			return notice(p, "No player named " + name);
		}
		Member m = member(name);
		GameServer.Reply r = new GameServer.Reply();
		r.writeUTF(other.name);
		r.writeUTF("Level " + other.level + "\nClan: " + (m == null ? "-" : "Sakura") + "\n" + (online(other) ? "Online" : "Offline"));
		r.writeBoolean(false);
		p.session.send(Hud.TEXT, r);
		return " " + name;
	}

	// ---- friends ----

	private String addFriend(World.Player p, String name) throws IOException {
		World.Player other = byName(name);
		if (other == null || other == p) {
			return notice(p, "No player named " + name);
		}
		Map<String, Integer> mine = friends.get(p);
		Map<String, Integer> theirs = friends.computeIfAbsent(other, k -> new LinkedHashMap<>());
		// A request of theirs is accepted; Kaito accepts at once; anyone else gets a request.
		if (Integer.valueOf(REQUEST).equals(mine.get(name)) || other == world.bot) {
			mine.put(name, FRIEND);
			theirs.put(p.name, FRIEND);
			notice(p, name + " is now your friend");
		} else {
			theirs.put(p.name, REQUEST);
			notice(p, "Friend request sent to " + name);
		}
		sendFriends(p);
		sendFriends(other);
		return " " + name + ": " + mine.get(name);
	}

	private String removeFriend(World.Player p, String name) throws IOException {
		World.Player other = byName(name);
		friends.get(p).remove(name);
		if (other != null && friends.containsKey(other)) {
			friends.get(other).remove(p.name);
			sendFriends(other);
		}
		sendFriends(p);
		return " " + name;
	}

	/** The friend list: byte n; n × {UTF name, byte state, short level, boolean online}. */
	private void sendFriends(World.Player p) throws IOException {
		if (p.session == null) {
			return;
		}
		GameServer.Reply r = new GameServer.Reply();
		Map<String, Integer> list = friends.get(p);
		r.writeByte(list.size());
		for (Map.Entry<String, Integer> e : list.entrySet()) {
			World.Player other = byName(e.getKey());
			r.writeUTF(e.getKey());
			r.writeByte(e.getValue());
			r.writeShort(other.level);
			r.writeBoolean(online(other));
		}
		p.session.send(FRIENDS, r);
	}

	// ---- party ----

	/** p invites other: Kaito joins at once, a player is asked first. */
	private String invite(World.Player p, World.Player other) throws IOException {
		if (other == null || other == p) {
			return notice(p, "Nobody to invite");
		}
		if (parties.containsKey(other)) {
			return notice(p, other.name + " is already in a party");
		}
		if (other == world.bot) {
			join(p, other);
			return " " + other.name + " joined";
		}
		invites.put(other, p);
		notice(other, p.name + " invites you to a party");
		return " " + other.name + " asked";
	}

	private String answer(World.Player p, boolean accept) throws IOException {
		World.Player from = invites.remove(p);
		if (from == null) {
			return " no invitation";
		}
		if (!accept) {
			return notice(from, p.name + " declined");
		}
		join(from, p);
		return " joined " + from.name;
	}

	private void join(World.Player leader, World.Player other) throws IOException {
		List<World.Player> party = parties.computeIfAbsent(leader, k -> new ArrayList<>(List.of(leader)));
		party.add(other);
		parties.put(other, party);
		sendParty(party);
		for (World.Player m : party) {
			notice(m, other.name + " joined the party");
		}
	}

	/** The member at index leaves (its own index) or is sent off by the leader; a party of one ends. */
	private String removeMember(World.Player p, int index) throws IOException {
		List<World.Player> party = parties.get(p);
		if (party == null || index < 0 || index >= party.size() || party.get(index) != p && party.get(0) != p) {
			return notice(p, "Not allowed");
		}
		World.Player gone = party.remove(index);
		parties.remove(gone);
		if (party.size() < 2) {
			party.forEach(parties::remove);
		}
		List<World.Player> told = new ArrayList<>(party);
		told.add(gone);
		sendParty(told);
		return " " + gone.name + " left";
	}

	/** To each member: byte n; n × {int charId, UTF name, short level} of its party (none once left). */
	private void sendParty(List<World.Player> members) throws IOException {
		for (World.Player to : members) {
			if (to.session == null) {
				continue;
			}
			List<World.Player> party = parties.getOrDefault(to, List.of());
			GameServer.Reply r = new GameServer.Reply();
			r.writeByte(party.size());
			for (World.Player m : party) {
				r.writeInt(m.charId);
				r.writeUTF(m.name);
				r.writeShort(m.level);
			}
			to.session.send(PARTY, r);
		}
	}

	// ---- clan ----

	private Member addMember(String name, int role, int level, World.Player player) {
		Member m = new Member();
		m.id = nextMemberId++;
		m.name = name;
		m.role = role;
		m.level = level;
		m.points = 10 * level;
		m.player = player;
		clan.add(m);
		return m;
	}

	private String inviteToClan(World.Player p, World.Player other) throws IOException {
		Member me = member(p.name);
		if (me == null || me.role < ELDER || other == null) {
			return notice(p, "You may not invite to the clan");
		}
		if (member(other.name) != null) {
			return notice(p, other.name + " is already in the clan");
		}
		addMember(other.name, MEMBER, other.level, other);
		sendClanToAll(other.name + " joined the clan");
		return " " + other.name + " joined";
	}

	/** The leader makes a member vice leader (3), elder (2) or a plain member (0) again. */
	private String setRole(World.Player p, int id, int role) throws IOException {
		Member me = member(p.name), m = memberById(id);
		if (me == null || me.role != LEADER || m == null || m == me || role != MEMBER && role != ELDER && role != VICE) {
			return notice(p, "Not allowed");
		}
		m.role = role;
		sendClanToAll(m.name + " is now " + (role == VICE ? "vice leader" : role == ELDER ? "elder" : "member"));
		return " " + m.name + " role " + role;
	}

	/** The leader or a vice leader sends off a member of a lower role. */
	private String kick(World.Player p, int id) throws IOException {
		Member me = member(p.name), m = memberById(id);
		if (me == null || me.role < VICE || m == null || m.role >= me.role) {
			return notice(p, "Not allowed");
		}
		clan.remove(m);
		sendClanToAll(m.name + " left the clan");
		sendClan(m.player);
		return " " + m.name + " left";
	}

	private String viewMember(World.Player p, int id) throws IOException {
		Member m = memberById(id);
		return m == null ? notice(p, "No such member") : info(p, m.name);
	}

	private void sendClanToAll(String text) throws IOException {
		for (Member m : clan) {
			sendClan(m.player);
			sendMembers(m.player);
			notice(m.player, text);
		}
	}

	/**
	 * The clan as p sees it: UTF name ("" outside a clan), byte own role, short rank, short members,
	 * byte level, int exp, int maxExp, int money, int points, byte unlocked skill slots, UTF
	 * description, UTF notice, byte n store items (as the bag's).
	 */
	private void sendClan(World.Player p) throws IOException {
		if (p == null || p.session == null) {
			return;
		}
		Member me = member(p.name);
		GameServer.Reply r = new GameServer.Reply();
		r.writeUTF(me == null ? "" : "Sakura");
		r.writeByte(me == null ? 0 : me.role);
		r.writeShort(3);
		r.writeShort(clan.size());
		r.writeByte(2);
		r.writeInt(350);
		r.writeInt(1000);
		r.writeInt(12000);
		r.writeInt(clan.stream().mapToInt(m -> m.points).sum());
		r.writeByte(3);
		r.writeUTF("Friends of the forest, since the first spring.");
		r.writeUTF("Clan hunt tonight at the pool!");
		World.writeItems(r, new int[][] { { 0, 3, 10, 0 }, { 1, 9, 5, 0 } });
		p.session.send(CLAN, r);
	}

	/** byte n; n × {int id, UTF name, byte role, short level, boolean online, int points}. */
	private void sendMembers(World.Player p) throws IOException {
		if (p == null || p.session == null) {
			return;
		}
		GameServer.Reply r = new GameServer.Reply();
		r.writeByte(clan.size());
		for (Member m : clan) {
			r.writeInt(m.id);
			r.writeUTF(m.name);
			r.writeByte(m.role);
			r.writeShort(m.level);
			r.writeBoolean(online(m.player));
			r.writeInt(m.points);
		}
		p.session.send(CLAN_MEMBERS, r);
	}

	// ---- top list, quests, rooms ----

	/** byte n; n × {UTF name, byte type (1 first, 2 second, 0 the others), int score = exp}, in world order. */
	private String sendTopList(World.Player p) throws IOException {
		List<Object[]> rows = new ArrayList<>();
		for (World.Player other : world.players) {
			rows.add(new Object[] { other.name, (int) other.exp });
		}
		rows.addAll(List.of(LEGENDS));
		List<Object[]> ranked = new ArrayList<>(rows);
		ranked.sort((a, b) -> (Integer) b[1] - (Integer) a[1]);
		GameServer.Reply r = new GameServer.Reply();
		r.writeByte(rows.size());
		for (Object[] row : rows) {
			int rank = ranked.indexOf(row);
			r.writeUTF((String) row[0]);
			r.writeByte(rank < 2 ? rank + 1 : 0);
			r.writeInt((Integer) row[1]);
		}
		p.session.send(TOP_LIST, r);
		return " " + rows.size() + " rows";
	}

	/**
	 * byte n quests; n × {UTF title, byte type, byte k; k × UTF line}; byte secret task; byte m side
	 * tasks; m × {UTF title, UTF description, byte kind, short monster type, short count, short goal};
	 * byte r task places; r × {byte NPC template, byte map id}.
	 */
	private void sendQuests(World.Player p) throws IOException {
		GameServer.Reply r = new GameServer.Reply();
		r.writeByte(QUESTS_LIST.length);
		for (Object[] q : QUESTS_LIST) {
			r.writeUTF((String) q[0]);
			r.writeByte((Integer) q[1]);
			String[] lines = (String[]) q[2];
			r.writeByte(lines.length);
			for (String line : lines) {
				r.writeUTF(line);
			}
		}
		r.writeByte(0);
		r.writeByte(SIDE_TASKS.length);
		for (Object[] t : SIDE_TASKS) {
			r.writeUTF((String) t[0]);
			r.writeUTF((String) t[1]);
			r.writeByte((Integer) t[2]);
			for (int i = 3; i < 6; i++) {
				r.writeShort((Integer) t[i]);
			}
		}
		r.writeByte(TASK_PLACES.length);
		for (int[] place : TASK_PLACES) {
			r.writeByte(place[0]);
			r.writeByte(place[1]);
		}
		p.session.send(QUESTS, r);
	}

	/** byte list (0 every room, 1 p's own entry); byte n; n × {UTF owner, int owner id, boolean ready}. */
	private String sendRooms(World.Player p, int list) throws IOException {
		GameServer.Reply r = new GameServer.Reply();
		r.writeByte(list);
		List<World.Player> owners = list == 0 ? new ArrayList<>(rooms.keySet()) : List.of(p);
		r.writeByte(owners.size());
		for (World.Player owner : owners) {
			r.writeUTF(owner.name);
			r.writeInt(owner.charId);
			r.writeBoolean(rooms.get(owner));
		}
		p.session.send(ROOMS, r);
		return " " + owners.size() + " rooms";
	}

	// ---- lookups ----

	private World.Player byName(String name) {
		return world.players.stream().filter(o -> o.name.equals(name)).findFirst().orElse(null);
	}

	private World.Player byId(int charId) {
		return world.players.stream().filter(o -> o.charId == charId).findFirst().orElse(null);
	}

	private Member member(String name) {
		return clan.stream().filter(m -> m.name.equals(name)).findFirst().orElse(null);
	}

	private Member memberById(int id) {
		return clan.stream().filter(m -> m.id == id).findFirst().orElse(null);
	}

	private boolean online(World.Player p) {
		return p != null && (p == world.bot || p.session != null);
	}

	private static String notice(World.Player p, String text) throws IOException {
		if (p != null && p.session != null) {
			GameServer.Reply r = new GameServer.Reply();
			r.writeUTF(text);
			p.session.send(Hud.NOTICE, r);
		}
		return ": " + text;
	}
}
