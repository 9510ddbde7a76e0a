package stubs;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The stand-in's refine behind Ren's last row: a jade weapon evolves into the next one in its chain
 * (template id + 1) for gold and ores, with a chance that falls with its refine level (option 85).
 */
class Refine {
	// Requests (app.ui.Config)
	static final short SELECT_UPGRADE_ITEM = 30, SUBMIT_BULK = 45;
	// Replies (net.MessageHandler)
	static final short ITEM_RESULT = 16;
	/** The panel Ren's "Refine" row opens. */
	static final int PANEL = 46;
	/** Template ids: the third ore, the jade chain (refine level = id - JADE). */
	static final int GOLD_ORE = 457, JADE = 458;
	static final int[] IDS = { GOLD_ORE, JADE, JADE + 1, JADE + 2 };
	static final int[][] TEMPLATES = { { 24, 24, 1, 3148, -1, 5, 0 }, { 1, 1, 5, 3149, 8, 8, 0 }, { 1, 1, 10, 3150, 8, 8, 0 },
			{ 1, 1, 15, 3151, 8, 8, 0 } };
	static final String[] NAMES = { "Gold Ore", "Jade Blade", "Jade Edge", "Jade Fang" };
	static final String[] TEXTS = { "Refines an item of level 7 to 9.", "Refines into the Jade Edge.",
			"Refines into the Jade Fang.", "The end of the jade chain." };
	/** By refine level, as the panel shows them: success %, gold (the panel's coins / 1000), ores of the level's band. */
	static final int[] RATE = { 60, 45, 34, 26, 20, 15, 11, 8, 6 };
	static final int[] COST = { 150, 247, 408, 673, 1111, 2056, 4010, 7420, 12243 };
	static final int[] ORES = { 3, 5, 9, 4, 7, 10, 5, 7, 9 };
	/** The bag item a new player starts with: {index, template id, quantity, upgrade}. */
	static final int[] START = { 17, JADE, 1, 0 };
	/** Per player: the bag index of the item put in the refine panel. */
	private static final Map<World.Player, Integer> TARGET = new WeakHashMap<World.Player, Integer>();

	/** base grown to hold the refine templates, which are added at their ids. */
	static <T> T[] extend(T[] base, T[] added) {
		T[] all = Arrays.copyOf(base, IDS[IDS.length - 1] + 1);
		for (int i = 0; i < IDS.length; i++) {
			all[IDS[i]] = added[i];
		}
		return all;
	}

	/** bag with the start item added. */
	static int[][] start(int[][] bag) {
		int[][] all = Arrays.copyOf(bag, bag.length + 1);
		all[bag.length] = START.clone();
		return all;
	}

	/** The refine level of a template: its place in the jade chain, or -1. */
	static int level(int template) {
		return template == JADE || template == JADE + 1 ? template - JADE : -1;
	}

	/** options with the refine level line (option 85) added for a jade item. */
	static Object[][] withLevel(int template, Object[][] options) {
		if (level(template) < 0) {
			return options;
		}
		Object[][] all = Arrays.copyOf(options, options.length + 1);
		all[options.length] = new Object[] { 85, 0, "Refine level #", level(template) };
		return all;
	}

	/** Ren's "Refine" row opens the panel; null for the other rows. */
	static String open(World.Player p, String row) throws IOException {
		if (!row.equals("Refine")) {
			return null;
		}
		TARGET.remove(p);
		GameServer.Reply r = new GameServer.Reply();
		r.writeByte(PANEL);
		p.session.send(Items.OPEN_TAB, r);
		return row + " panel " + PANEL;
	}

	/** Answers the request cmd if it is a refine one, else returns null; the answer's log text. */
	static String handle(World world, World.Player p, short cmd, DataInputStream in) throws IOException {
		switch (cmd) {
			case SELECT_UPGRADE_ITEM: {
				int type = in.readInt(), index = in.readInt();
				int[] item = type == Items.BAG ? Items.find(p.bag, index) : null;
				if (item == null || level(item[1]) < 0) {
					return "no refinable item at " + type + "/" + index;
				}
				TARGET.put(p, index);
				return "refine " + Tables.ITEM_NAMES[item[1]];
			}
			case SUBMIT_BULK: {
				int type = in.readByte(), index = in.readByte();
				if (!TARGET.containsKey(p) || type != Items.BAG || TARGET.get(p) != index) {
					return null;
				}
				int[][] ores = new int[in.readByte()][];
				for (int i = 0; i < ores.length; i++) {
					int t = in.readByte(), at = in.readByte();
					ores[i] = t == Items.BAG ? Items.find(p.bag, at) : null;
				}
				return refine(world, p, Items.find(p.bag, index), ores, Crafting.dice.nextInt(100));
			}
			default:
				return null;
		}
	}

	/**
	 * Refines target with the ores given: the gold and the level's ores are spent, and with a roll
	 * under the rate the target becomes the next item of its chain; the bag, then the result.
	 */
	static String refine(World world, World.Player p, int[] target, int[][] ores, int roll) throws IOException {
		int level = target == null ? -1 : level(target[1]);
		if (level < 0) {
			return "no refinable item";
		}
		int ore = GOLD_ORE - 2 + level / 3, found = 0;
		for (int[] it : ores) {
			found += it != null && it[1] == ore ? 1 : 0;
		}
		if (found < ORES[level] || p.gold < COST[level]) {
			notice(p, found < ORES[level] ? "Refining needs " + ORES[level] + " " + Tables.ITEM_NAMES[ore] : "Not enough gold");
			return "refused: " + found + " " + Tables.ITEM_NAMES[ore] + ", " + p.gold + " gold";
		}
		p.gold -= COST[level];
		int left = ORES[level];
		for (int[] it : ores) {
			if (it != null && it[1] == ore && left > 0) {
				it[2] = 0;
				left--;
			}
		}
		p.bag = Arrays.stream(p.bag).filter(it -> it[2] > 0).toArray(int[][]::new);
		boolean success = roll < RATE[level];
		GameServer.Reply r = new GameServer.Reply();
		r.writeBoolean(false);
		r.writeByte(success ? 0 : 1);
		r.writeByte(target[3]);
		r.writeShort(target[1]);
		r.writeBoolean(false);
		r.writeBoolean(false);
		r.writeInt(p.armor);
		r.writeInt(p.gold);
		if (success) {
			target[1]++;
		}
		p.session.send(ITEM_RESULT, r);
		world.sendBag(p);
		return (success ? "gained " + Tables.ITEM_NAMES[target[1]] : "failed") + ", gold " + p.gold;
	}

	private static void notice(World.Player p, String text) throws IOException {
		GameServer.Reply r = new GameServer.Reply();
		r.writeUTF(text);
		p.session.send(Workshop.NOTICE, r);
	}
}
