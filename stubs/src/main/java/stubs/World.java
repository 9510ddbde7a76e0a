package stubs;

import java.io.IOException;
import java.util.Vector;

/**
 * The stand-in's world: two maps joined by an exit, the players (each created at its first login),
 * monsters and an NPC with a shop on map 1, and a bot player walking to and fro there.
 */
class World {
	static final int TICK_MS = 100;
	/** Tile flags (app.ui2.Game): ground, walls on the right and the left, water, death, ceiling. */
	static final short GROUND = 2, WALL_R = 4, WALL_L = 8, WATER = 64, DEATH = 2048;
	static final short EARTH = WALL_R | WALL_L;
	static final int TILE = 24;
	/** Replies of the ride (net.MessageHandler). */
	static final short CHAR_MOUNT = 41, CHAR_PET = 42;
	/** Slots of a bag. */
	static final int BAG_SIZE = 30;

	/** A character: a logged-in player, or the bot when session is null. */
	static class Player {
		int charId;
		String name;
		byte gender = 1, classId = 1, speed = 5;
		short head = 3;
		long exp = 180;
		int level = 2, hp = 420, mp = 150, maxHp = 500, maxMp = 200, gold = 5000, coins = 100, armor = 50;
		/** Bag and worn items: {index, template id, quantity, upgrade}. */
		int[][] bag = { { 0, 3, 5, 0 }, { 1, 4, 3, 0 }, { 2, 5, 2, 0 }, { 3, 9, 4, 0 }, { 4, 6, 1, 0 }, { 5, 10, 1, 3 },
				{ 6, 12, 1, 0 }, { 18, 10, 1, 14 }, { 19, Tables.STONE, 5, 0 } };
		int[][] equip = { { 1, 0, 1, 2 }, { 2, 1, 1, 0 }, { 6, 2, 1, 0 } };
		/** Learned skills: {template id, level}. */
		int[][] skills = { { 1, 1 }, { 2, 1 }, { 3, 1 } };
		int mapId = 1, x = 120, y = 288;
		/** When the HP and the MP potion buff end (ms), 0 while none runs. */
		long[] buffEnds = new long[2];
		/** The page of the server list it reads. */
		int page;
		/** Account (stubs/Account): game speed, lock (0 off, 1 on) and its PIN, reports sent, purchases credited. */
		int gameSpeed = 1, lock, reports;
		String pin = "";
		final java.util.Set<String> tokens = new java.util.HashSet<String>();
		/** Storage box items and worn mount items (index = mount slot, 4 the mount), as bag items. */
		int[][] box = { { 0, 9, 2, 0 } };
		int[][] mountItems = { { 4, 11, 1, 2 } };
		/** Unspent potential and skill points; the stats potential raises (strength, agility, chakra, vitality). */
		int potential = 5, skillPoints = 2;
		int[] stats = { 5, 5, 5, 5 };
		GameServer.Session session;
		/** Combat: the current skill, the zone, the charId dueled (-1 none), when he falls and revives, where to. */
		int skill = 1, zone, duel = -1, dieAt = -1, reviveAt = -1, flyX;
		/** The mount ridden {item template, upgrade, tier, energy} and the pet's monster type, or null / -1. */
		int[] mount;
		int pet = -1;
	}

	/** A map: tiles, exits ({left, right, top, bottom, to map, entry x, entry y}), monsters and NPCs. */
	static class GameMap {
		int id, cols, rows;
		short[] flags;
		int[][] exits;
		/** {seed, type, tier, hp, maxHp, x, y}. */
		int[][] monsters = {};
		/** {NPC template, x, y, facing}. */
		int[][] npcs = {};
		int entryX, entryY;

		GameMap(int id, int cols, int rows) {
			this.id = id;
			this.cols = cols;
			this.rows = rows;
			flags = new short[cols * rows];
			fill(0, cols - 1, rows - 3, rows - 3, GROUND);
			fill(0, cols - 1, rows - 2, rows - 1, EARTH);
		}

		/** Sets the flags of the tiles in columns c0..c1, rows r0..r1. */
		void fill(int c0, int c1, int r0, int r1, int flag) {
			for (int r = r0; r <= r1; r++) {
				for (int c = c0; c <= c1; c++) {
					flags[r * cols + c] = (short) flag;
				}
			}
		}
	}

	/** What the NPC of map 1 sells: item template ids and their prices in gold. */
	static final int[][] SHOP = { { 3, 50 }, { 4, 60 }, { 5, 20 }, { 6, 800 }, { 7, 400 }, { 8, 350 } };

	final GameMap[] maps = new GameMap[3];
	final Vector<Player> players = new Vector<Player>();
	final Player bot = new Player();
	final Combat combat;
	final Npcs npcs;
	final Shops shops;
	private int nextId = 100;
	/** The bot's walk: the step it takes each BOT_TICKS ticks, and the ends it turns at. */
	private int botStep = 40, ticks;
	private static final int BOT_TICKS = 5, BOT_LEFT = 250, BOT_RIGHT = 350;

	World() {
		// Map 1: ground on row 12 with a pool (water over a ground floor) and a block to jump on;
		// the exit at the left end leads to map 2.
		GameMap m = new GameMap(1, 48, 15);
		m.fill(20, 23, 12, 13, WATER);
		m.fill(20, 23, 14, 14, GROUND | WATER);
		m.fill(28, 30, 11, 11, GROUND | EARTH);
		m.exits = new int[][] { { 0, 48, 0, 360, 2, 860, 288 } };
		m.monsters = new int[][] { { 7, 0, 1, 120, 120, 420, 288 }, { 3, 0, 1, 120, 120, 800, 288 }, { 5, 1, 2, 80, 80, 960, 230 } };
		m.npcs = new int[][] { { 0, 200, 288, -1 } };
		m.entryX = 120;
		m.entryY = 288;
		maps[1] = m;
		// Map 2: the exit at the right end leads back; a supply box, and an abyss at the left end
		// fenced off by a wall too high to jump.
		m = new GameMap(2, 40, 15);
		m.fill(9, 9, 9, 11, EARTH);
		m.fill(0, 8, 12, 12, 0);
		m.fill(0, 8, 13, 14, DEATH);
		m.exits = new int[][] { { 912, 960, 0, 360, 1, 100, 288 } };
		m.npcs = new int[][] { { 1, 500, 288, 1 } };
		m.entryX = 860;
		m.entryY = 288;
		maps[2] = m;
		bot.charId = 2;
		bot.name = "Kaito";
		bot.gender = 0;
		bot.head = 4;
		bot.level = 5;
		bot.equip = new int[][] { { 1, 6, 1, 0 }, { 2, 7, 1, 0 }, { 6, 8, 1, 0 } };
		bot.x = 300;
		bot.mount = new int[] { 443, 3, 4, 800 };
		bot.pet = 1;
		players.addElement(bot);
		combat = new Combat(this);
		npcs = new Npcs(this);
		shops = new Shops(this);
	}

	/** The character of that charId (the bot included), or null. */
	Player find(int charId) {
		for (Player p : players) {
			if (p.charId == charId) {
				return p;
			}
		}
		return null;
	}

	Player find(String name) {
		for (Player p : players) {
			if (p.name.equals(name)) {
				return p;
			}
		}
		return null;
	}

	/**
	 * Adds n (or takes -n) of an item template to p's bag: onto a stack of it when the item stacks,
	 * else into the first free index; false when the bag has no room.
	 */
	boolean addToBag(Player p, int template, int n) {
		boolean stacks = Tables.ITEMS[template][Tables.STACK] == 1;
		boolean[] used = new boolean[BAG_SIZE];
		for (int i = 0; i < p.bag.length; i++) {
			int[] item = p.bag[i];
			used[item[0]] = true;
			if (item[1] == template && (stacks || n < 0)) {
				item[2] += n;
				if (item[2] <= 0) {
					int[][] bag = new int[p.bag.length - 1][];
					System.arraycopy(p.bag, 0, bag, 0, i);
					System.arraycopy(p.bag, i + 1, bag, i, bag.length - i);
					p.bag = bag;
				}
				return true;
			}
		}
		for (int index = 0; index < BAG_SIZE && n > 0; index++) {
			if (!used[index]) {
				p.bag = java.util.Arrays.copyOf(p.bag, p.bag.length + 1);
				p.bag[p.bag.length - 1] = new int[] { index, template, n, 0 };
				return true;
			}
		}
		return false;
	}

	void sendBag(Player p) throws IOException {
		GameServer.Reply r = new GameServer.Reply();
		r.writeByte(BAG_SIZE);
		writeItems(r, p.bag);
		p.session.send(GameServer.BAG, r);
	}

	/** The player of that name, created at its first login; it takes over from an older session. */
	Player login(String name, GameServer.Session session) throws IOException {
		for (Player p : players) {
			if (p != bot && p.name.equals(name)) {
				if (p.session != null && p.session != session) {
					leave(p);
				}
				p.session = session;
				return p;
			}
		}
		Player p = new Player();
		p.bag = Refine.start(Crafting.start(p.bag));
		p.charId = nextId++;
		p.name = name;
		p.session = session;
		players.addElement(p);
		return p;
	}

	/** The character's own record: info, stats, bag, worn items and skills. */
	void sendPlayer(Player p) throws IOException {
		GameServer.Reply r = new GameServer.Reply();
		r.writeInt(p.charId);
		r.writeUTF(p.name);
		r.writeByte(p.gender);
		r.writeByte(p.classId);
		r.writeShort(p.head);
		r.writeLong(p.exp);
		r.writeInt(p.hp);
		r.writeInt(p.mp);
		r.writeInt(p.gold);
		r.writeInt(p.coins);
		r.writeInt(p.armor);
		p.session.send(GameServer.CHAR_INFO, r);
		r = new GameServer.Reply();
		r.writeByte(p.speed);
		r.writeShort(p.maxHp);
		r.writeShort(p.maxMp);
		p.session.send(GameServer.CHAR_PARAM, r);
		sendBag(p);
		r = new GameServer.Reply();
		writeItems(r, p.equip);
		p.session.send(GameServer.EQUIP, r);
		r = new GameServer.Reply();
		r.writeByte(p.skills.length);
		for (int[] skill : p.skills) {
			r.writeByte(skill[0]);
			r.writeByte(skill[1]);
		}
		p.session.send(GameServer.SKILLS, r);
	}

	static void writeItems(GameServer.Reply r, int[][] items) throws IOException {
		r.writeByte(items.length);
		for (int[] item : items) {
			r.writeByte(item[0]);
			r.writeShort(item[1]);
			r.writeShort(item[2]);
			r.writeByte(item[3]);
			r.writeBoolean(false);
			r.writeBoolean(false);
		}
	}

	/** Puts the player on a map at (x, y): it gets the map and who is there, the others get it. */
	void enter(Player p, int mapId, int x, int y) throws IOException {
		GameMap m = maps[mapId];
		p.mapId = mapId;
		p.x = x;
		p.y = y;
		GameServer.Reply r = new GameServer.Reply();
		r.writeShort(m.id);
		r.writeByte(p.zone);
		r.writeByte(m.cols);
		r.writeByte(m.rows);
		for (short flag : m.flags) {
			r.writeShort(flag);
		}
		r.writeByte(m.exits.length);
		for (int[] exit : m.exits) {
			for (int i = 0; i < 4; i++) {
				r.writeShort(exit[i]);
			}
		}
		r.writeShort(x);
		r.writeShort(y);
		p.session.send(GameServer.MAP, r);
		r = new GameServer.Reply();
		r.writeByte(m.monsters.length);
		for (int[] mob : m.monsters) {
			writeMonster(r, mob);
		}
		p.session.send(GameServer.MONSTERS, r);
		r = new GameServer.Reply();
		r.writeByte(m.npcs.length);
		for (int[] npc : m.npcs) {
			r.writeShort(npc[0]);
			r.writeShort(npc[1]);
			r.writeShort(npc[2]);
			r.writeByte(npc[3]);
		}
		p.session.send(GameServer.NPCS, r);
		combat.enter(p);
		npcs.enter(p);
		for (Player other : players) {
			if (other != p && other.mapId == mapId && other.zone == p.zone && (other == bot || other.session != null)) {
				p.session.send(GameServer.PLAYER_ADD, appearance(other));
				sendRide(p.session, other);
				if (other.session != null) {
					other.session.send(GameServer.PLAYER_ADD, appearance(p));
					sendRide(other.session, p);
				}
			}
		}
	}

	/** The mount p rides and the pet above him (CHAR_MOUNT, CHAR_PET), as the client `to` sees them. */
	private static void sendRide(GameServer.Session to, Player p) throws IOException {
		if (p.mount != null) {
			GameServer.Reply r = new GameServer.Reply();
			r.writeInt(p.charId);
			r.writeShort(p.mount[0]);
			r.writeByte(p.mount[1]);
			r.writeByte(p.mount[2]);
			r.writeInt(p.mount[3]);
			to.send(CHAR_MOUNT, r);
		}
		if (p.pet >= 0) {
			GameServer.Reply r = new GameServer.Reply();
			r.writeInt(p.charId);
			writeMonster(r, new int[] { 1, p.pet, 1, 80, 80, p.x, p.y - 60 });
			to.send(CHAR_PET, r);
		}
	}

	/** A monster record of the MONSTERS reply; a dead monster (hp 0) is sent inactive (state 0). */
	static void writeMonster(GameServer.Reply r, int[] mob) throws IOException {
		r.writeByte(mob[0]);
		r.writeByte(0);
		r.writeShort(mob[1]);
		r.writeByte(mob[2]);
		r.writeByte(3);
		r.writeInt(mob[3]);
		r.writeInt(mob[4]);
		r.writeShort(mob[5]);
		r.writeShort(mob[6]);
		r.writeByte(mob[3] > 0 ? 5 : 0);
		r.writeByte(0);
	}

	/** How the others see p: name, stats, place, the part ids its worn items give and its class. */
	private static GameServer.Reply appearance(Player p) throws IOException {
		// Default parts as the client's Char.applyDefaultParts picks them; worn items of categories
		// 6, 2 and 1 replace them (Char.refreshBody).
		short body = (short) (p.gender == 0 ? 9 : 0), legs = (short) (p.gender == 0 ? 10 : 1), back = 15;
		for (int[] item : p.equip) {
			int[] template = Tables.ITEMS[item[1]];
			if (template[Tables.CATEGORY] == 6) {
				body = (short) template[Tables.VALUE];
			} else if (template[Tables.CATEGORY] == 2) {
				legs = (short) template[Tables.VALUE];
			} else if (template[Tables.CATEGORY] == 1) {
				back = (short) template[Tables.VALUE];
			}
		}
		GameServer.Reply r = new GameServer.Reply();
		r.writeInt(p.charId);
		r.writeUTF(p.name);
		r.writeByte(p.gender);
		r.writeShort(p.level);
		r.writeInt(p.hp);
		r.writeInt(p.maxHp);
		r.writeShort(p.x);
		r.writeShort(p.y);
		r.writeShort(p.head);
		r.writeShort(body);
		r.writeShort(legs);
		r.writeShort(back);
		r.writeByte(p.classId);
		return r;
	}

	/** A move of p is stored and shown to the others on its map. */
	void move(Player p, int x, int y) throws IOException {
		p.x = x;
		p.y = y;
		for (Player other : players) {
			if (other != p && other.session != null && other.mapId == p.mapId && other.zone == p.zone) {
				GameServer.Reply r = new GameServer.Reply();
				r.writeInt(p.charId);
				r.writeShort(x);
				r.writeShort(y);
				other.session.send(GameServer.PLAYER_MOVE, r);
			}
		}
	}

	/** p asked to take the exit it stands in: it enters the map behind it, or its own map's entry. */
	void changeMap(Player p) throws IOException {
		GameMap m = maps[p.mapId];
		for (int[] exit : m.exits) {
			if (p.x >= exit[0] && p.x <= exit[1] && p.y >= exit[2] && p.y <= exit[3]) {
				leaveMap(p);
				enter(p, exit[4], exit[5], exit[6]);
				return;
			}
		}
		enter(p, p.mapId, m.entryX, m.entryY);
	}

	/** The others on p's map see it go. */
	void leaveMap(Player p) throws IOException {
		for (Player other : players) {
			if (other != p && other.session != null && other.mapId == p.mapId && other.zone == p.zone) {
				GameServer.Reply r = new GameServer.Reply();
				r.writeInt(p.charId);
				other.session.send(GameServer.PLAYER_REMOVE, r);
			}
		}
	}

	/** p's client went away; the character stays for its next login. */
	void leave(Player p) {
		try {
			leaveMap(p);
		} catch (IOException e) {
		}
		p.session = null;
	}

	/** Closes every client (the server stops). */
	void dropAll() throws IOException {
		for (Player p : players) {
			if (p.session != null) {
				p.session.close();
			}
		}
	}

	/** Every TICK_MS: the fights go on, and the bot, while alive, takes its next step along the ground of map 1. */
	synchronized void tick() {
		try {
			Hud.tick(this);
			combat.tick();
		} catch (IOException e) {
		}
		if (++ticks % BOT_TICKS != 0 || bot.hp == 0) {
			return;
		}
		if (bot.x + botStep > BOT_RIGHT || bot.x + botStep < BOT_LEFT) {
			botStep = -botStep;
		}
		try {
			move(bot, bot.x + botStep, bot.y);
		} catch (IOException e) {
		}
	}
}
