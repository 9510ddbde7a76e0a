package stubs;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Vector;

/**
 * The stand-in's fights: the skills a player uses on monsters and on the player he duels, the
 * monsters' strikes on the players near them, deaths, revives and respawns, the items lying on the
 * ground (dropped by dying monsters) and picked up, and the items a player uses. It runs under the
 * World's lock.
 */
class Combat {
	// Requests (app.ui.Config)
	static final short SELECT_OBJECT = 7, SELECT_SKILL = 11, ATTACK = 12, SEND_SELF_SKILL = 13, SET_OPTION = 14,
			CHALLENGE_PLAYER = 16, CHALLENGE_PLAYER_NAME = 17;
	// Replies (net.MessageHandler)
	static final short CHAR_HURT = 21, CHAR_DIE = 22, CHAR_REVIVE = 23, MONSTER_HIT = 30, MONSTER_ATTACK = 31,
			MONSTER_RESPAWN = 32, CHAR_HP = 33, GROUND_ITEMS = 34, GROUND_ITEM_REMOVE = 35, ROPE = 39, DUEL = 40;
	/** Ticks between two strikes of a monster, before a dead char revives, before a monster respawns. */
	static final int STRIKE_TICKS = 30, REVIVE_TICKS = 50, RESPAWN_TICKS = 50;
	/** How near (px) to its spawn a monster strikes a player, and a player picks an item up. */
	static final int REACH_X = 80, REACH_Y = 60, PICK_REACH = 100;
	/** Skill 139 of Char.takeDamage: the heavy blow that shakes the screen. */
	static final int HEAVY_BLOW = 139;

	private final World world;
	private int now;
	/** Tick at which a dead monster ({seed, type, tier, hp, maxHp, x, y} of its map) comes back, or strikes next. */
	private final Map<int[], Integer> respawnAt = new IdentityHashMap<int[], Integer>(),
			nextStrike = new IdentityHashMap<int[], Integer>();
	private final Map<int[], Integer> strikes = new IdentityHashMap<int[], Integer>();
	/** Items lying on each map: {id, item template id, x, y}. */
	private final Vector<Vector<int[]>> drops = new Vector<Vector<int[]>>();
	private int nextDropId = 1;

	Combat(World world) {
		this.world = world;
		for (int i = 0; i < world.maps.length; i++) {
			drops.addElement(new Vector<int[]>());
		}
		// A healing potion and a crystal lie on map 1 beyond the block.
		drops.elementAt(1).addElement(new int[] { nextDropId++, 3, 620, 288 });
		drops.elementAt(1).addElement(new int[] { nextDropId++, 9, 700, 288 });
	}

	/** Handles p's request of this area and returns the line to log; null when cmd is not one. */
	String handle(World.Player p, short cmd, DataInputStream in) throws IOException {
		switch (cmd) {
			case SELECT_SKILL:
				p.skill = in.readByte();
				return "SELECT_SKILL skill=" + p.skill;
			case ATTACK:
				return attack(p, in);
			case SEND_SELF_SKILL:
				p.mp = Math.max(0, p.mp - manaCost(p));
				return "SEND_SELF_SKILL skill=" + p.skill + " mp=" + p.mp;
			case SET_OPTION:
				World.Player fallen = world.find(in.readInt());
				if (fallen == null || fallen.hp > 0 || fallen.mapId != p.mapId) {
					return "SET_OPTION refused";
				}
				revive(fallen);
				return "SET_OPTION revived " + fallen.name;
			case CHALLENGE_PLAYER:
			case CHALLENGE_PLAYER_NAME:
				World.Player other = cmd == CHALLENGE_PLAYER ? world.find(in.readInt()) : world.find(in.readUTF());
				if (other == null || other == p || other.mapId != p.mapId || other.hp == 0 || p.duel >= 0 || other.duel >= 0) {
					return "CHALLENGE refused";
				}
				duel(p, other, true);
				return "CHALLENGE " + other.name + " accepted";
			case SELECT_OBJECT:
				return pickUp(p, in.readInt());
			default:
				return null;
		}
	}

	/** ATTACK: byte n monster indexes (int), byte m charIds (int), int primary kind. */
	private String attack(World.Player p, DataInputStream in) throws IOException {
		int[][] monsters = world.maps[p.mapId].monsters;
		int damage = power(p);
		p.mp = Math.max(0, p.mp - manaCost(p));
		StringBuilder line = new StringBuilder("ATTACK skill=" + p.skill + " damage=" + damage);
		GameServer.Reply r = new GameServer.Reply();
		Vector<int[]> hit = new Vector<int[]>();
		for (int n = in.readByte(); n > 0; n--) {
			int index = in.readInt();
			if (index >= 0 && index < monsters.length && monsters[index][3] > 0 && p.hp > 0) {
				hit.addElement(new int[] { index });
			}
		}
		r.writeByte(hit.size());
		for (int[] h : hit) {
			int[] mob = monsters[h[0]];
			mob[3] = Math.max(0, mob[3] - damage);
			r.writeByte(h[0]);
			r.writeInt(mob[3]);
			r.writeInt(damage);
			line.append(" monster" + h[0] + ".hp=" + mob[3]);
			if (mob[3] == 0) {
				respawnAt.put(mob, now + RESPAWN_TICKS);
				drop(p.mapId, mob[0] % 2 == 1 ? 3 : 9, mob[5]);
			}
		}
		if (hit.size() > 0) {
			toMap(p.mapId, p.zone, MONSTER_HIT, r, null);
		}
		for (int n = in.readByte(); n > 0; n--) {
			World.Player other = world.find(in.readInt());
			if (other != null && other.duel == p.charId && p.duel == other.charId && other.hp > 0) {
				line.append(" " + other.name + ".hp=" + Math.max(0, other.hp - damage));
				hurt(other, damage, 0, 0, p.x);
			}
		}
		return line.toString();
	}

	/** The damage of p's current skill at its level: 20 a level, 10 more a template id. */
	private static int power(World.Player p) {
		return 20 * level(p) + 10 * p.skill;
	}

	/** The mana p's current skill costs: 5 a level for strikes, 20 a level for the others. */
	private static int manaCost(World.Player p) {
		int type = 1;
		for (int[][] skills : Tables.SKILLS) {
			for (int[] skill : skills) {
				if (skill[0] == p.skill) {
					type = skill[1];
				}
			}
		}
		return (type == 1 ? 5 : 20) * level(p);
	}

	private static int level(World.Player p) {
		for (int[] skill : p.skills) {
			if (skill[0] == p.skill) {
				return skill[1];
			}
		}
		return 1;
	}

	/**
	 * A player's hp drop from a blow struck from fromX, as the others see it (CHAR_HP, then
	 * CHAR_HURT); at 0 he dies.
	 */
	private void hurt(World.Player p, int hpLoss, int mpLoss, int skillId, int fromX) throws IOException {
		lose(p, hpLoss, mpLoss, fromX);
		GameServer.Reply r = new GameServer.Reply();
		r.writeInt(p.charId);
		r.writeInt(p.hp);
		r.writeInt(p.mp);
		toMap(p.mapId, p.zone, CHAR_HP, r, p);
		r = new GameServer.Reply();
		r.writeInt(p.charId);
		r.writeInt(hpLoss);
		r.writeInt(mpLoss);
		r.writeBoolean(skillId != 0);
		r.writeInt(skillId);
		toMap(p.mapId, p.zone, CHAR_HURT, r, null);
	}

	/**
	 * Takes the losses off p; at hp 0 he falls a second later (when the blow has shown), flying
	 * 40 px away from fromX.
	 */
	private void lose(World.Player p, int hpLoss, int mpLoss, int fromX) {
		p.hp = Math.max(0, p.hp - hpLoss);
		p.mp = Math.max(0, p.mp - mpLoss);
		if (p.hp == 0) {
			p.dieAt = now + 10;
			p.flyX = Math.max(20, p.x + (p.x < fromX ? -40 : 40));
		}
	}

	/** p falls to flyX and revives REVIVE_TICKS later; a duel he is in ends. */
	private void die(World.Player p) throws IOException {
		p.dieAt = -1;
		p.reviveAt = now + REVIVE_TICKS;
		p.x = p.flyX;
		if (p.duel >= 0) {
			duel(p, world.find(p.duel), false);
		}
		GameServer.Reply r = new GameServer.Reply();
		r.writeInt(p.charId);
		r.writeShort(p.flyX);
		r.writeShort(p.y);
		toMap(p.mapId, p.zone, CHAR_DIE, r, null);
	}

	/** A dead player rises with full hp and mp. */
	private void revive(World.Player p) throws IOException {
		p.reviveAt = -1;
		p.dieAt = -1;
		p.hp = p.maxHp;
		p.mp = p.maxMp;
		GameServer.Reply r = new GameServer.Reply();
		r.writeInt(p.charId);
		toMap(p.mapId, p.zone, CHAR_REVIVE, r, null);
	}

	/** A duel between a and b starts (each may then hit the other) or ends. */
	private void duel(World.Player a, World.Player b, boolean on) throws IOException {
		a.duel = on ? b.charId : -1;
		b.duel = on ? a.charId : -1;
		GameServer.Reply r = new GameServer.Reply();
		r.writeInt(a.charId);
		r.writeInt(b.charId);
		r.writeBoolean(on);
		toMap(a.mapId, a.zone, DUEL, r, null);
	}

	/** An item dropped at x on the ground of the map; the players there see it. */
	private void drop(int mapId, int template, int x) throws IOException {
		int[] item = { nextDropId++, template, x, 288 };
		drops.elementAt(mapId).addElement(item);
		GameServer.Reply r = new GameServer.Reply();
		r.writeByte(1);
		writeDrop(r, item);
		toMap(mapId, -1, GROUND_ITEMS, r, null);
	}

	private static void writeDrop(GameServer.Reply r, int[] item) throws IOException {
		r.writeInt(item[0]);
		r.writeShort(item[1]);
		r.writeShort(item[2]);
		r.writeShort(item[3]);
	}

	/** SELECT_OBJECT: p takes the item if he stands near it and his bag has room for it. */
	private String pickUp(World.Player p, int id) throws IOException {
		Vector<int[]> items = drops.elementAt(p.mapId);
		for (int[] item : items) {
			if (item[0] == id) {
				if (Math.abs(p.x - item[2]) > PICK_REACH || !world.addToBag(p, item[1], 1)) {
					return "SELECT_OBJECT id=" + id + " refused";
				}
				items.removeElement(item);
				world.sendBag(p);
				GameServer.Reply r = new GameServer.Reply();
				r.writeInt(id);
				toMap(p.mapId, -1, GROUND_ITEM_REMOVE, r, null);
				return "SELECT_OBJECT id=" + id + " picked up " + Tables.ITEM_NAMES[item[1]];
			}
		}
		return "SELECT_OBJECT id=" + id + " not on the map";
	}

	/** The items lying on the map p enters. */
	void enter(World.Player p) throws IOException {
		Vector<int[]> items = drops.elementAt(p.mapId);
		GameServer.Reply r = new GameServer.Reply();
		r.writeByte(items.size());
		for (int[] item : items) {
			writeDrop(r, item);
		}
		p.session.send(GROUND_ITEMS, r);
	}

	/**
	 * Every tick: monsters come back, the dead fall and revive, each living monster strikes a
	 * player near its spawn every STRIKE_TICKS (an elite one every second time with a lightning rope
	 * and a heavy blow), and a dueling bot strikes back.
	 */
	void tick() throws IOException {
		now++;
		for (World.Player p : world.players) {
			if (p.dieAt >= 0 && now >= p.dieAt) {
				die(p);
			} else if (p.reviveAt >= 0 && now >= p.reviveAt) {
				revive(p);
			}
		}
		for (World.GameMap m : world.maps) {
			if (m == null) {
				continue;
			}
			for (int i = 0; i < m.monsters.length; i++) {
				int[] mob = m.monsters[i];
				Integer back = respawnAt.get(mob);
				if (back != null && now >= back) {
					respawnAt.remove(mob);
					mob[3] = mob[4];
					GameServer.Reply r = new GameServer.Reply();
					r.writeByte(i);
					World.writeMonster(r, mob);
					toMap(m.id, -1, MONSTER_RESPAWN, r, null);
				} else if (mob[3] > 0) {
					strike(m, i, mob);
				}
			}
		}
		World.Player bot = world.bot;
		World.Player foe = world.find(bot.duel);
		if (foe != null && bot.hp > 0 && foe.hp > 0 && now % STRIKE_TICKS == 0 && Math.abs(foe.x - bot.x) <= REACH_X) {
			hurt(foe, 15, 0, 0, bot.x);
		}
	}

	private void strike(World.GameMap m, int index, int[] mob) throws IOException {
		Integer next = nextStrike.get(mob);
		if (next != null && now < next) {
			return;
		}
		for (World.Player p : world.players) {
			if (p.session != null && p.mapId == m.id && p.hp > 0 && Math.abs(p.x - mob[5]) <= REACH_X
					&& Math.abs(p.y - mob[6]) <= REACH_Y) {
				nextStrike.put(mob, now + STRIKE_TICKS);
				int count = strikes.containsKey(mob) ? strikes.get(mob) + 1 : 1;
				strikes.put(mob, count);
				GameServer.Reply r = new GameServer.Reply();
				if (mob[2] >= 2 && count % 2 == 0) {
					r.writeByte(index);
					r.writeInt(p.charId);
					toMap(m.id, p.zone, ROPE, r, null);
					hurt(p, 20 + 10 * mob[2], 0, HEAVY_BLOW, mob[5]);
				} else {
					int hpLoss = 8 + 6 * mob[2];
					r.writeByte(index);
					r.writeInt(p.charId);
					r.writeInt(hpLoss);
					r.writeInt(mob[2]);
					toMap(m.id, p.zone, MONSTER_ATTACK, r, null);
					lose(p, hpLoss, mob[2], mob[5]);
				}
				return;
			}
		}
	}

	/** Sends the reply to every client on the map, in that zone (-1: any zone), but except's. */
	private void toMap(int mapId, int zone, short cmd, GameServer.Reply r, World.Player except) {
		for (World.Player p : world.players) {
			if (p.session != null && p != except && p.mapId == mapId && (zone < 0 || p.zone == zone)) {
				p.session.send(cmd, r);
			}
		}
	}
}
