package stubs;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Map;
import java.util.Random;
import java.util.WeakHashMap;

/**
 * The stand-in's workshop behind Ren's last menu rows: convert and split (an item of +14 or more
 * rises a level per convert stone, or goes back to +0 for half the crystals its levels cost), the
 * lucky cards (a turn draws one of nine prizes into the bag) and the bank, where coins and gold
 * are paid in.
 */
class Workshop {
	// Requests (app.ui.Config)
	static final short SEND_ITEM_MOVE = 29, MERGE_ITEMS = 47, SEPARATE_ITEMS = 48, LOCK_TRADE = 58, SEND_COINS = 61,
			SEND_GOLD = 62;
	// Replies (net.MessageHandler)
	static final short NOTICE = 26, MONEY = 47, OPEN_TAB = 53, CARDS = 78, WORK_DONE = 79;
	/** The panels Ren's rows from the fourth on open: the lucky cards, convert, split. */
	static final int[] PANELS = { 38, 44, 45 };
	/** The least upgrade convert and split take, and the most convert gives. */
	static final int MIN_UPGRADE = 14, MAX_UPGRADE = 16;
	/** Lucky card turns a player starts with. */
	static final int TURNS = 3;
	/** The nine prizes on the cards: {item template, quantity}. */
	static final int[][] PRIZES = { { 3, 5 }, { 4, 5 }, { 5, 3 }, { 9, 2 }, { 9, 1 }, { 12, 1 }, { 6, 1 }, { 7, 1 },
			{ 8, 1 } };
	/** Per player: {turns left, coins in the bank, gold in the bank}. */
	private static final Map<World.Player, int[]> STATE = new WeakHashMap<World.Player, int[]>();
	private static final Random random = new Random();

	/** Ren's row: opens its panel; the cards show the turns left. */
	static String open(World.Player p, int row) throws IOException {
		GameServer.Reply r = new GameServer.Reply();
		r.writeByte(PANELS[row]);
		p.session.send(OPEN_TAB, r);
		if (PANELS[row] == 38) {
			sendCards(p, "", null, 0);
		}
		return "panel " + PANELS[row];
	}

	/** Answers the request cmd if it is one of the workshop's, else returns null; the answer's log text. */
	static String handle(World world, World.Player p, short cmd, DataInputStream in) throws IOException {
		switch (cmd) {
			case SEND_ITEM_MOVE: {
				int[] item = slot(p, in.readInt(), in.readInt());
				return item == null || item[3] < MIN_UPGRADE ? "no item of +14 there"
						: "main item " + Tables.ITEM_NAMES[item[1]] + " +" + item[3];
			}
			case MERGE_ITEMS:
			case SEPARATE_ITEMS:
				return work(world, p, in, cmd == MERGE_ITEMS);
			case LOCK_TRADE:
				return draw(world, p);
			case SEND_COINS:
				return payIn(p, in.readInt(), false);
			case SEND_GOLD:
				return payIn(p, in.readInt(), true);
			default:
				return null;
		}
	}

	/** The bag item of that slot (type 3 the bag), or null. */
	private static int[] slot(World.Player p, int type, int index) {
		return type == Items.BAG ? Items.find(p.bag, index) : null;
	}

	/** Crystals a split gives back: half of what levels 1 to upgrade cost, level n costing n. */
	static int refund(int upgrade) {
		return upgrade * (upgrade + 1) / 4;
	}

	/** Convert (or split) the main item with the stones queued; the bag, then the result's text. */
	private static String work(World world, World.Player p, DataInputStream in, boolean convert) throws IOException {
		int[] main = slot(p, in.readByte(), in.readByte());
		int[][] stones = new int[in.readByte()][];
		int count = 0;
		for (int i = 0; i < stones.length; i++) {
			stones[i] = slot(p, in.readByte(), in.readByte());
			count += stones[i] != null && stones[i][1] == Tables.STONE ? stones[i][2] : 0;
		}
		String text;
		if (main == null || main[3] < MIN_UPGRADE) {
			text = "Put an item of +14 or more";
		} else if (convert && Math.min(count, MAX_UPGRADE - main[3]) == 0) {
			text = "Put convert stones in the grid";
		} else if (convert) {
			// the stones used come off their stacks, the first ones first
			for (int left = Math.min(count, MAX_UPGRADE - main[3]); left > 0;) {
				int[] stack = java.util.Arrays.stream(stones).filter(it -> it != null && it[1] == Tables.STONE && it[2] > 0)
						.findFirst().get();
				int n = Math.min(left, stack[2]);
				stack[2] -= n;
				main[3] += n;
				left -= n;
			}
			p.bag = java.util.Arrays.stream(p.bag).filter(it -> it[2] > 0).toArray(int[][]::new);
			text = Tables.ITEM_NAMES[main[1]] + " is now +" + main[3];
		} else {
			int crystals = refund(main[3]);
			main[3] = 0;
			world.addToBag(p, 9, crystals);
			text = Tables.ITEM_NAMES[main[1]] + " is +0, " + crystals + " crystals back";
		}
		world.sendBag(p);
		GameServer.Reply r = new GameServer.Reply();
		r.writeUTF(text);
		p.session.send(WORK_DONE, r);
		return text;
	}

	private static int[] state(World.Player p) {
		return STATE.computeIfAbsent(p, k -> new int[] { TURNS, 0, 0 });
	}

	/** A turn: the nine prizes shuffled, the first one goes into the bag. */
	private static String draw(World world, World.Player p) throws IOException {
		int[] s = state(p);
		if (s[0] == 0) {
			sendCards(p, "No turns left", null, 0);
			return "no turns left";
		}
		int[][] cards = PRIZES.clone();
		for (int i = cards.length - 1; i > 0; i--) {
			int j = random.nextInt(i + 1);
			int[] card = cards[i];
			cards[i] = cards[j];
			cards[j] = card;
		}
		if (!world.addToBag(p, cards[0][0], cards[0][1])) {
			sendCards(p, "The bag is full", null, 0);
			return "bag full";
		}
		s[0]--;
		world.sendBag(p);
		sendCards(p, "", cards, cards[0][1]);
		return "won " + cards[0][1] + " " + Tables.ITEM_NAMES[cards[0][0]] + ", turns left " + s[0];
	}

	/** byte turns left, UTF message ("" none), byte n, n × short item template (the prize first), short prize quantity. */
	private static void sendCards(World.Player p, String message, int[][] cards, int amount) throws IOException {
		GameServer.Reply r = new GameServer.Reply();
		r.writeByte(state(p)[0]);
		r.writeUTF(message);
		r.writeByte(cards == null ? 0 : cards.length);
		for (int i = 0; cards != null && i < cards.length; i++) {
			r.writeShort(cards[i][0]);
		}
		r.writeShort(amount);
		p.session.send(CARDS, r);
	}

	/** n coins (or gold) go from the purse into the bank. */
	private static String payIn(World.Player p, int n, boolean gold) throws IOException {
		int[] s = state(p);
		String text;
		if (n <= 0 || n > (gold ? p.gold : p.coins)) {
			text = gold ? "Not enough gold" : "Not enough coins";
		} else {
			if (gold) {
				p.gold -= n;
				s[2] += n;
			} else {
				p.coins -= n;
				s[1] += n;
			}
			GameServer.Reply r = new GameServer.Reply();
			r.writeInt(p.gold);
			r.writeInt(p.coins);
			p.session.send(MONEY, r);
			text = "Bank: " + s[1] + " coins, " + s[2] + " gold";
		}
		GameServer.Reply r = new GameServer.Reply();
		r.writeUTF(text);
		p.session.send(NOTICE, r);
		return n + (gold ? " gold: " : " coins: ") + text;
	}
}
