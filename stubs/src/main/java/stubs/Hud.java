package stubs;

import java.io.IOException;
import java.util.Arrays;

/**
 * The stand-in's answers behind the HUD: the welcome notice and the task a player gets at login,
 * the potions it drinks (hp or mp, the bag, a buff) and the potion buffs running out.
 */
class Hud {
	// Requests (app.ui.Config) and replies (net.MessageHandler)
	static final short USE_ITEM = 21, REQUEST_NEXT = 70, REQUEST_PREVIOUS = 71, REQUEST_REFRESH = 72, REQUEST_SERVER_LIST = 115;
	static final short STATS = 25, NOTICE = 26, BUFF = 27, TASK = 28, TEXT = 29;
	/** The game servers of the server list, and how many a page shows. */
	static final String[] SERVERS = { "Hillside", "Old Forest", "Bamboo Grove", "Misty Peak", "River Town", "Iron Gate",
			"Moon Lake", "Cloud Temple" };
	static final int PAGE = 5;
	/** Item types of the HP and MP potions, and the buff each begins (the type's id, buff type 3). */
	static final int HP_POTION = 16, MP_POTION = 17;
	static final int BUFF_SECONDS = 10;
	/** The task every player has: its index, title and steps {name, count needed or -1}, at step 1. */
	static final int TASK_INDEX = 2;
	static final String TASK_TITLE = "Slime hunt";
	static final Object[][] TASK_STEPS = { { "Talk to Ren", -1 }, { "Defeat slimes", 5 } };

	/** After the login: a welcome line on the ticker, the task, the stats. */
	static void login(World.Player p) throws IOException {
		GameServer.Reply r = new GameServer.Reply();
		r.writeUTF("Welcome, " + p.name + "!");
		p.session.send(NOTICE, r);
		r = new GameServer.Reply();
		r.writeByte(TASK_INDEX);
		r.writeUTF(TASK_TITLE);
		r.writeByte(TASK_STEPS.length);
		for (Object[] step : TASK_STEPS) {
			r.writeUTF((String) step[0]);
			r.writeShort((Integer) step[1]);
		}
		r.writeByte(1);
		r.writeShort(0);
		p.session.send(TASK, r);
		sendStats(p);
	}

	/**
	 * The item in bag slot index is used. A potion restores its value in percent of max hp or mp,
	 * one fewer is left, and its buff begins; the bag, the stats and the buff go back.
	 */
	static String useItem(World.Player p, int index) throws IOException {
		int[] item = null;
		for (int[] it : p.bag) {
			if (it[0] == index) {
				item = it;
			}
		}
		int type = item == null ? -1 : Tables.ITEMS[item[1]][Tables.TYPE];
		if (type != HP_POTION && type != MP_POTION) {
			return "nothing to drink";
		}
		int value = Tables.ITEMS[item[1]][Tables.VALUE];
		if (type == HP_POTION) {
			p.hp = Math.min(p.maxHp, p.hp + p.maxHp * value / 100);
		} else {
			p.mp = Math.min(p.maxMp, p.mp + p.maxMp * value / 100);
		}
		if (--item[2] == 0) {
			final int[] used = item;
			p.bag = Arrays.stream(p.bag).filter(it -> it != used).toArray(int[][]::new);
		}
		GameServer.Reply r = new GameServer.Reply();
		r.writeByte(30);
		World.writeItems(r, p.bag);
		p.session.send(GameServer.BAG, r);
		sendStats(p);
		p.buffEnds[type - HP_POTION] = System.currentTimeMillis() + BUFF_SECONDS * 1000L;
		sendBuff(p, type, Tables.ITEMS[item[1]][Tables.ICON], value, BUFF_SECONDS);
		return Tables.ITEM_NAMES[item[1]] + " hp=" + p.hp + " mp=" + p.mp;
	}

	/**
	 * The server list, a page of it: the first one when the list is asked for or refreshed, else
	 * the next or previous one (kept within the list). The page goes back as a paged text.
	 */
	static String sendServerList(World.Player p, short cmd) throws IOException {
		int last = (SERVERS.length - 1) / PAGE;
		p.page = cmd == REQUEST_NEXT ? Math.min(last, p.page + 1) : cmd == REQUEST_PREVIOUS ? Math.max(0, p.page - 1) : 0;
		StringBuilder text = new StringBuilder();
		for (int i = p.page * PAGE; i < SERVERS.length && i < (p.page + 1) * PAGE; i++) {
			text.append(i + 1).append(". ").append(SERVERS[i]).append(i == 0 ? " (you are here)" : "").append('\n');
		}
		GameServer.Reply r = new GameServer.Reply();
		r.writeUTF("Servers " + (p.page + 1) + "/" + (last + 1));
		r.writeUTF(text.toString().trim());
		r.writeBoolean(true);
		p.session.send(TEXT, r);
		return "page " + (p.page + 1);
	}

	/** Each world tick: the potion buffs whose time is up end. */
	static void tick(World world) throws IOException {
		long now = System.currentTimeMillis();
		for (World.Player p : world.players) {
			for (int i = 0; i < p.buffEnds.length; i++) {
				if (p.buffEnds[i] != 0 && p.buffEnds[i] <= now) {
					p.buffEnds[i] = 0;
					if (p.session != null) {
						sendBuff(p, HP_POTION + i, 0, 0, 0);
					}
				}
			}
		}
	}

	private static void sendStats(World.Player p) throws IOException {
		GameServer.Reply r = new GameServer.Reply();
		r.writeInt(p.hp);
		r.writeInt(p.mp);
		r.writeLong(p.exp);
		p.session.send(STATS, r);
	}

	/** Buff id (the potion type) begins with that icon, value and seconds, or ends with 0 seconds. */
	private static void sendBuff(World.Player p, int id, int icon, int value, int seconds) throws IOException {
		GameServer.Reply r = new GameServer.Reply();
		r.writeByte(id);
		r.writeByte(3);
		r.writeShort(icon);
		r.writeInt(value);
		r.writeInt(seconds);
		p.session.send(BUFF, r);
	}
}
