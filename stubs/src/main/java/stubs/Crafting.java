package stubs;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Random;

/** The stand-in's crafting: upgrade +N, crystal merge, ore combine, upgrade transfer, and their table and menu rows. */
class Crafting {
	// Requests (app.ui.Config)
	static final short REQUEST_UPGRADE = 43, UPGRADE_ITEM = 44, SEND_MERGE = 49, SEND_MERGE_ALT = 50, SEND_CRAFT = 51;
	// Replies (net.MessageHandler)
	static final short UPGRADE_RESULT = 70, GRID_RESULT = 71, TRANSFER_RESULT = 72, REFUSED = 73;
	/** The crafting rows of Ren's menu and the panel each opens (GameScreen.openTab). */
	static final String[] ROWS = { "Upgrade", "Merge crystals", "Combine ores", "Transfer upgrade" };
	static final int[] PANELS = { 10, 12, 43, 33 };
	/** Template ids: the crystals (13 the lowest, 16 the top), the steel sword, the transfer scroll, the ores. */
	static final int CRYSTAL = 13, TOP = 16, STEEL_SWORD = 17, SCROLL = 18, IRON_ORE = 455, SILVER_ORE = 456;
	/** The templates added to Tables.ITEMS at their ids, with their names and texts. */
	static final int[] IDS = { 13, 14, 15, 16, STEEL_SWORD, SCROLL, IRON_ORE, SILVER_ORE };
	static final int[][] TEMPLATES = { { 26, 26, 1, 3140, -1, 10, 0 }, { 26, 26, 1, 3141, -1, 20, 0 },
			{ 26, 26, 1, 3142, -1, 40, 0 }, { 26, 26, 1, 3143, -1, 80, 0 }, { 1, 1, 10, 3144, 8, 8, 0 },
			{ 27, 27, 1, 3145, -1, 30, 0 }, { 24, 24, 1, 3146, -1, 5, 0 }, { 24, 24, 1, 3147, -1, 5, 0 } };
	static final String[] NAMES = { "Blue Crystal", "Green Crystal", "Red Crystal", "Gold Crystal", "Steel Sword",
			"Transfer Scroll", "Iron Ore", "Silver Ore" };
	static final String[] TEXTS = { "Worth 2 in an upgrade.", "Worth 4 in an upgrade.", "Worth 8 in an upgrade.",
			"Worth 16 in an upgrade.", "A blade worth upgrading.", "Moves an upgrade to another item.",
			"Nine make a green crystal.", "Nine make a red crystal." };
	/** What a crystal is worth in an upgrade or a merge, by template id (0 for the others). */
	static final int[] VALUE = new int[TOP + 1];
	/** The gold a merge into that crystal costs, by template id. */
	static final int[] MERGE_COST = new int[TOP + 1];
	/** By upgrade level: crystal worth a weapon needs for 100 %, its price, the rate cap, the coins of the bonus. */
	static final int[] NEED = { 4, 6, 8, 12, 16, 24, 32, 48, 64, 96, 128, 192, 256, 384, 512, 768 };
	static final int[] PRICE = { 100, 200, 400, 600, 900, 1200, 1600, 2000, 2500, 3000, 4000, 5000, 6000, 8000, 10000,
			12000 };
	static final int[] CAP = { 100, 95, 90, 85, 80, 75, 70, 65, 60, 55, 50, 45, 40, 35, 30, 25 };
	static final int[] BONUS = { 10, 20, 30, 40, 50, 60, 70, 80, 90, 100, 110, 120, 130, 140, 150, 160 };
	/** The bag items a new player starts with for these panels: {index, template id, quantity, upgrade}. */
	static final int[][] START = { { 20, STEEL_SWORD, 1, 0 }, { 21, 13, 1, 0 }, { 22, 13, 1, 0 }, { 23, 13, 1, 0 },
			{ 24, 13, 1, 0 }, { 25, 14, 1, 0 }, { 26, IRON_ORE, 1, 0 }, { 27, IRON_ORE, 1, 0 }, { 28, IRON_ORE, 1, 0 },
			{ 29, SCROLL, 1, 0 } };
	/** The chance rolls (0-99). */
	static final Random dice = new Random();

	static {
		VALUE[9] = 1;
		for (int id = CRYSTAL; id <= TOP; id++) {
			VALUE[id] = 2 << (id - CRYSTAL);
			MERGE_COST[id] = 50 << (id - CRYSTAL);
		}
	}

	/** bag with the start items added (copies of them). */
	static int[][] start(int[][] bag) {
		int[][] all = Arrays.copyOf(bag, bag.length + START.length);
		for (int i = 0; i < START.length; i++) {
			all[bag.length + i] = START[i].clone();
		}
		return all;
	}

	/** base with the added entries at their ids (the ids between stay null). */
	static <T> T[] extend(T[] base, T[] added) {
		T[] all = Arrays.copyOf(base, IDS[IDS.length - 1] + 1);
		for (int i = 0; i < IDS.length; i++) {
			all[IDS[i]] = added[i];
		}
		return all;
	}

	/**
	 * nj_upgrade: byte n levels; n × {int armor, jewelry, weapon crystal worth needed; int armor,
	 * jewelry, weapon price; int rate cap %; int bonus coins}; short m; m × {int crystal worth, int
	 * merge cost} by template id.
	 */
	static byte[] table() throws IOException {
		Tables.Blob b = new Tables.Blob();
		b.writeByte(NEED.length);
		for (int level = 0; level < NEED.length; level++) {
			for (int share = 2; share <= 4; share++) {
				b.writeInt(NEED[level] * share / 4);
			}
			for (int share = 2; share <= 4; share++) {
				b.writeInt(PRICE[level] * share / 4);
			}
			b.writeInt(CAP[level]);
			b.writeInt(BONUS[level]);
		}
		b.writeShort(VALUE.length);
		for (int id = 0; id < VALUE.length; id++) {
			b.writeInt(VALUE[id]);
			b.writeInt(MERGE_COST[id]);
		}
		return b.bytes();
	}

	/** A row of an NPC's menu that opens a crafting panel: its log text, null for the other rows. */
	static String open(World.Player p, String row) throws IOException {
		for (int i = 0; i < ROWS.length; i++) {
			if (ROWS[i].equals(row)) {
				GameServer.Reply r = new GameServer.Reply();
				r.writeByte(PANELS[i]);
				p.session.send(Items.OPEN_TAB, r);
				return row + " panel " + PANELS[i];
			}
		}
		return null;
	}

	/** Answers the request cmd if it is a crafting one, else returns null; the answer's log text. */
	static String handle(World.Player p, short cmd, DataInputStream in) throws IOException {
		switch (cmd) {
			case UPGRADE_ITEM:
				int[] item = slot(p, in);
				return "UPGRADE_ITEM " + upgrade(p, item, slots(p, in), in.readBoolean());
			case SEND_MERGE:
			case SEND_MERGE_ALT:
				return (cmd == SEND_MERGE ? "SEND_MERGE " : "SEND_MERGE_ALT ") + merge(p, slots(p, in), cmd == SEND_MERGE_ALT);
			case SEND_CRAFT:
				return "SEND_CRAFT " + combine(p, slots(p, in));
			case REQUEST_UPGRADE:
				return "REQUEST_UPGRADE "
						+ transfer(p, Items.find(p.bag, in.readInt()), Items.find(p.bag, in.readInt()), Items.find(p.bag, in.readInt()));
			default:
				return null;
		}
	}

	/**
	 * item goes up one level with a chance of the crystals' worth against what its level needs
	 * (capped; half as much again with the coin bonus); the price and the crystals go either way.
	 */
	static String upgrade(World.Player p, int[] item, int[][] crystals, boolean useCoin) throws IOException {
		int type = item == null ? -1 : Tables.ITEMS[item[1]][Tables.TYPE];
		int share = type == 1 ? 4 : type >= 0 && type <= 8 && type % 2 == 0 ? 2 : type >= 3 && type <= 9 ? 3 : 0;
		if (share == 0 || Tables.ITEMS[item[1]][Tables.LEVEL] < 10 || item[3] >= NEED.length) {
			return refuse(p, "This item cannot be upgraded.");
		}
		int worth = 0;
		for (int[] crystal : crystals) {
			worth += VALUE[crystal[1]];
		}
		int level = item[3];
		int price = PRICE[level] * share / 4;
		if (worth == 0 || !pay(p, price) || useCoin && p.coins < BONUS[level]) {
			return refuse(p, worth == 0 ? "Put crystals in the grid." : "Not enough money.");
		}
		int rate = Math.min(worth * 100 / (NEED[level] * share / 4), CAP[level]);
		if (useCoin) {
			p.coins -= BONUS[level];
			rate = rate * 3 / 2;
		}
		for (int[] crystal : crystals) {
			p.bag = remove(p.bag, crystal);
		}
		boolean ok = dice.nextInt(100) < rate;
		if (ok) {
			item[3]++;
		}
		GameServer.Reply r = new GameServer.Reply();
		r.writeBoolean(ok);
		r.writeByte(item[3]);
		money(p, r, UPGRADE_RESULT);
		return Tables.ITEM_NAMES[item[1]] + (ok ? " now +" : " stays +") + item[3] + " rate=" + rate + " gold=" + p.gold;
	}

	/**
	 * Two or more crystals make the crystal above the highest whose worth their sum exceeds (the top
	 * one at most), with the chance of their sum against its worth; alt pays in gold alone.
	 */
	static String merge(World.Player p, int[][] crystals, boolean alt) throws IOException {
		int total = 0;
		for (int[] crystal : crystals) {
			if (crystal[1] >= VALUE.length || VALUE[crystal[1]] == 0) {
				return refuse(p, "Only crystals merge.");
			}
			total += VALUE[crystal[1]];
		}
		int result = CRYSTAL;
		while (result < TOP && VALUE[result] < total) {
			result++;
		}
		if (crystals.length < 2 || alt && p.gold < MERGE_COST[result] || !pay(p, MERGE_COST[result])) {
			return refuse(p, crystals.length < 2 ? "Put two crystals or more." : "Not enough money.");
		}
		for (int[] crystal : crystals) {
			p.bag = remove(p.bag, crystal);
		}
		boolean ok = dice.nextInt(100) < total * 100 / VALUE[result];
		gridResult(p, ok ? result : -1);
		return ok ? "made " + Tables.ITEM_NAMES[result] + " gold=" + p.gold : "failed, " + total + " of " + VALUE[result];
	}

	/**
	 * A recipe: nine iron ores make a green crystal, nine silver ores a red one; three ores of either
	 * with one crystal make the crystal above it (the top one stays the top one).
	 */
	static String combine(World.Player p, int[][] items) throws IOException {
		int iron = 0, silver = 0;
		int[] crystal = null;
		for (int[] item : items) {
			if (item[1] == IRON_ORE || item[1] == SILVER_ORE) {
				iron += item[1] == IRON_ORE ? 1 : 0;
				silver += item[1] == SILVER_ORE ? 1 : 0;
			} else if (crystal == null && Tables.ITEMS[item[1]][Tables.TYPE] == 26) {
				crystal = item;
			} else {
				return refuse(p, "That is not a recipe.");
			}
		}
		int result = crystal == null ? (iron == 9 && silver == 0 ? 14 : silver == 9 && iron == 0 ? 15 : -1)
				: (iron == 3) != (silver == 3) && iron + silver == 3 ? Math.min(crystal[1] + 1, TOP) : -1;
		if (result < CRYSTAL) {
			return refuse(p, "That is not a recipe.");
		}
		for (int[] item : items) {
			p.bag = remove(p.bag, item);
		}
		gridResult(p, result);
		return "made " + Tables.ITEM_NAMES[result];
	}

	/**
	 * The upgrade of source goes to target (same type, target level at least the source's), source
	 * drops to +0; it takes the transfer scroll and 100 gold per level moved.
	 */
	static String transfer(World.Player p, int[] source, int[] target, int[] scroll) throws IOException {
		if (source == null || target == null || scroll == null || scroll[1] != SCROLL || source[3] == 0
				|| Tables.ITEMS[source[1]][Tables.TYPE] != Tables.ITEMS[target[1]][Tables.TYPE]
				|| Tables.ITEMS[target[1]][Tables.LEVEL] < Tables.ITEMS[source[1]][Tables.LEVEL]) {
			return refuse(p, "These items cannot trade their upgrade.");
		}
		if (!pay(p, 100 * source[3])) {
			return refuse(p, "Not enough money.");
		}
		target[3] = source[3];
		source[3] = 0;
		p.bag = remove(p.bag, scroll);
		GameServer.Reply r = new GameServer.Reply();
		r.writeByte(source[3]);
		r.writeByte(target[3]);
		money(p, r, TRANSFER_RESULT);
		return Tables.ITEM_NAMES[target[1]] + " now +" + target[3] + " gold=" + p.gold;
	}

	/** The grid's result: boolean made, then the index and template id of the new bag item; the money. */
	private static void gridResult(World.Player p, int template) throws IOException {
		GameServer.Reply r = new GameServer.Reply();
		r.writeBoolean(template >= 0);
		if (template >= 0) {
			int index = 0;
			while (Items.find(p.bag, index) != null) {
				index++;
			}
			p.bag = Arrays.copyOf(p.bag, p.bag.length + 1);
			p.bag[p.bag.length - 1] = new int[] { index, template, 1, 0 };
			r.writeByte(index);
			r.writeShort(template);
		}
		money(p, r, GRID_RESULT);
	}

	/** Takes price from gold, the rest from armor; false (nothing taken) when both together fall short. */
	private static boolean pay(World.Player p, int price) {
		if (p.gold + p.armor < price) {
			return false;
		}
		int fromGold = Math.min(price, p.gold);
		p.gold -= fromGold;
		p.armor -= price - fromGold;
		return true;
	}

	/** Ends reply with int gold, int armor, int coins and sends it as cmd. */
	private static void money(World.Player p, GameServer.Reply r, short cmd) throws IOException {
		r.writeInt(p.gold);
		r.writeInt(p.armor);
		r.writeInt(p.coins);
		p.session.send(cmd, r);
	}

	private static String refuse(World.Player p, String text) throws IOException {
		GameServer.Reply r = new GameServer.Reply();
		r.writeUTF(text);
		p.session.send(REFUSED, r);
		return "refused: " + text;
	}

	/** The bag items of the slots the client sent (slot type and index, -1 for an empty slot). */
	private static int[][] slots(World.Player p, DataInputStream in) throws IOException {
		int[][] items = new int[0][];
		for (int n = in.readByte(); n > 0; n--) {
			int[] item = slot(p, in);
			if (item != null) {
				items = Arrays.copyOf(items, items.length + 1);
				items[items.length - 1] = item;
			}
		}
		return items;
	}

	private static int[] slot(World.Player p, DataInputStream in) throws IOException {
		int type = in.readByte();
		int index = in.readByte();
		return type == Items.BAG ? Items.find(p.bag, index) : null;
	}

	private static int[][] remove(int[][] items, int[] item) {
		return Arrays.stream(items).filter(it -> it != item).toArray(int[][]::new);
	}
}
