package stubs;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in's shop, market and trade: Ren's shop panel and buying from it, the market's listings
 * (putting a bag stack on it at a price, taking an own one off), and a trade with Kaito, who puts his
 * first bag stack against what the player locks and accepts when the player does.
 */
class Shops {
	// Requests (app.ui.Config)
	static final short REFRESH = 5, SEND_ITEM_QUANTITY = 32, REQUEST_TAB = 52, SEND_TAB_REQUEST = 53, REMOVE_BONUS = 55,
			SEND_ITEM_PRICE = 56, REQUEST_TRADE = 57, LOCK_TRADE_ITEMS = 59, ACCEPT_TRADE = 60;
	// Replies (net.MessageHandler)
	static final short NOTICE = 26, SHOP = 62, TRADE_OPEN = 63, TRADE_OFFER = 64, TRADE_END = 65, MARKET = 66;
	/** The panels of Ren's shop, the market and the set-price panel; Ren's menu rows that open them. */
	static final int PANEL = 2, MARKET_PANEL = 37, PRICE_PANEL = 42, SHOP_ROW = 3, MARKET_ROW = 4, PRICE_ROW = 5;
	/** How long a listing stays on the market (s), and the fee in gold a seller pays for it. */
	static final int LISTING_SECONDS = 86400, FEE = 5000;
	/** How far Kaito may stand from the player to trade. */
	static final int TRADE_RANGE = 200;

	/** One trade under way: what the player locked (bag stacks and gold), Kaito's stack, the states. */
	static class Trade {
		int[][] items;
		int gold;
		int[] offer;
		boolean locked;
	}

	/** A market listing: its uid, the item ({index, template id, quantity, upgrade}), price, seller, end (ms). */
	static class Listing {
		long uid;
		int[] item;
		int price;
		String owner;
		long end;
	}

	private final World world;
	/** The trade each player has open with Kaito. */
	final Map<World.Player, Trade> trades = new HashMap<>();
	/** The market's listings, oldest first; Kaito's are there from the start. */
	final List<Listing> listings = new ArrayList<>();
	private long nextUid = 1;

	Shops(World world) {
		this.world = world;
		list(world.bot.name, new int[] { 0, 6, 1, 2 }, 900);
		list(world.bot.name, new int[] { 0, 7, 1, 0 }, 700);
		list(world.bot.name, new int[] { 0, 9, 3, 0 }, 90);
	}

	/** Answers a shop or trade request; returns the log line, or null for a request it does not know. */
	String handle(World.Player p, short cmd, DataInputStream in) throws IOException {
		switch (cmd) {
			case REQUEST_TAB:
				return in.readInt() == PANEL ? sendShop(p) : null;
			case SEND_ITEM_QUANTITY:
				int type = in.readInt();
				return type == PANEL ? buy(p, in.readInt(), in.readInt()) : null;
			case REQUEST_TRADE:
				return openTrade(p, world.find(in.readInt()));
			case LOCK_TRADE_ITEMS:
				int gold = in.readInt();
				int[] bagIndexes = new int[in.readByte()];
				for (int i = 0; i < bagIndexes.length; i++) {
					int slotType = in.readByte();
					int index = in.readByte();
					bagIndexes[i] = slotType == Items.BAG ? index : -1;
				}
				return lock(p, gold, bagIndexes);
			case ACCEPT_TRADE:
				return accept(p);
			case SEND_TAB_REQUEST:
				in.readInt();
				in.readInt();
				return "SEND_TAB_REQUEST " + sendMarket(p, in.readInt());
			case REMOVE_BONUS:
				return unlist(p, in.readLong());
			case SEND_ITEM_PRICE:
				int slotType = in.readByte();
				int index = in.readByte();
				return consign(p, slotType == Items.BAG ? index : -1, in.readInt());
			case REFRESH:
				return trades.remove(p) != null ? "REFRESH trade with " + world.bot.name + " cancelled" : null;
			default:
				return null;
		}
	}

	/** Ren's row opens its panel: the shop (which asks for the goods), the market (its first category) or the set-price panel. */
	String open(World.Player p, int row) throws IOException {
		GameServer.Reply r = new GameServer.Reply();
		r.writeByte(row == SHOP_ROW ? PANEL : row == MARKET_ROW ? MARKET_PANEL : PRICE_PANEL);
		p.session.send(Items.OPEN_TAB, r);
		return row == SHOP_ROW ? "shop" : row == MARKET_ROW ? "market " + sendMarket(p, 0) : "set price";
	}

	/** The market category of an item: 0 weapons, 1 clothes, 2 jewelry, 3 the rest. */
	static int category(int templateId) {
		int type = Tables.ITEMS[templateId][Tables.TYPE];
		return type == 1 ? 0 : type <= 6 ? 1 : type <= 15 ? 2 : 3;
	}

	/** The listings of that category still running: uid, item, price, seller, seconds left. */
	private String sendMarket(World.Player p, int category) throws IOException {
		long now = System.currentTimeMillis();
		listings.removeIf(l -> l.end <= now);
		List<Listing> shown = new ArrayList<>();
		for (Listing l : listings) {
			if (category(l.item[1]) == category) {
				shown.add(l);
			}
		}
		GameServer.Reply r = new GameServer.Reply();
		r.writeByte(shown.size());
		for (Listing l : shown) {
			r.writeLong(l.uid);
			World.writeItems(r, new int[][] { { 0, l.item[1], l.item[2], l.item[3] } });
			r.writeInt(l.price);
			r.writeUTF(l.owner);
			r.writeInt((int) ((l.end - now) / 1000));
		}
		p.session.send(MARKET, r);
		return "category " + category + ": " + shown.size() + " listings";
	}

	private Listing list(String owner, int[] item, int price) {
		Listing l = new Listing();
		l.uid = nextUid++;
		l.item = item;
		l.price = price;
		l.owner = owner;
		l.end = System.currentTimeMillis() + LISTING_SECONDS * 1000L;
		listings.add(l);
		return l;
	}

	/** A bag stack goes on the market at that price for the FEE. */
	String consign(World.Player p, int bagIndex, int price) throws IOException {
		int[] item = Items.find(p.bag, bagIndex);
		if (item == null || price <= 0 || p.gold < FEE) {
			Items.sendBag(p);
			notice(p, "Nothing put on the market");
			return "SEND_ITEM_PRICE refused: bag " + bagIndex + " price=" + price + " gold=" + p.gold;
		}
		p.bag = Items.remove(p.bag, item);
		p.gold -= FEE;
		Listing l = list(p.name, item, price);
		Items.sendBag(p);
		sendMoney(p);
		notice(p, Tables.ITEM_NAMES[item[1]] + " is on the market");
		return "SEND_ITEM_PRICE " + Tables.ITEM_NAMES[item[1]] + " listed at " + price + " uid=" + l.uid;
	}

	/** The player's own listing leaves the market: its item goes back into the bag. */
	private String unlist(World.Player p, long uid) throws IOException {
		for (Listing l : listings) {
			int to = Items.target(p.bag, l.item);
			if (l.uid == uid && l.owner.equals(p.name) && to >= 0) {
				listings.remove(l);
				p.bag = Items.merge(p.bag, l.item, to);
				Items.sendBag(p);
				return "REMOVE_BONUS " + Tables.ITEM_NAMES[l.item[1]] + " back to bag " + to + ", "
						+ sendMarket(p, category(l.item[1]));
			}
		}
		notice(p, "Only your own listings can be removed");
		return "REMOVE_BONUS uid=" + uid + " refused";
	}

	/** The goods of World.SHOP, one a cell, and their prices. */
	private String sendShop(World.Player p) throws IOException {
		GameServer.Reply r = new GameServer.Reply();
		r.writeByte(World.SHOP.length);
		int[][] goods = new int[World.SHOP.length][];
		for (int i = 0; i < goods.length; i++) {
			goods[i] = new int[] { i, World.SHOP[i][0], 1, 0 };
		}
		World.writeItems(r, goods);
		for (int[] good : World.SHOP) {
			r.writeInt(good[1]);
		}
		p.session.send(SHOP, r);
		return "REQUEST_TAB " + goods.length + " goods";
	}

	/** n of the shop's good at index go into the bag (onto a stack of it, else a free cell) for n times its price. */
	String buy(World.Player p, int index, int n) throws IOException {
		if (index < 0 || index >= World.SHOP.length || n <= 0) {
			return "SEND_ITEM_QUANTITY nothing bought";
		}
		int id = World.SHOP[index][0];
		long price = (long) World.SHOP[index][1] * n;
		int[] item = { -1, id, n, 0 };
		int to = Tables.ITEMS[id][Tables.STACK] == 1 || n == 1 ? Items.target(p.bag, item) : -1;
		if (price > p.gold) {
			notice(p, "Not enough gold");
			return "SEND_ITEM_QUANTITY " + n + " " + Tables.ITEM_NAMES[id] + ": not enough gold";
		}
		if (to < 0) {
			notice(p, "The bag is full");
			return "SEND_ITEM_QUANTITY " + n + " " + Tables.ITEM_NAMES[id] + ": the bag is full";
		}
		p.gold -= price;
		p.bag = Items.merge(p.bag, item, to);
		Items.sendBag(p);
		sendMoney(p);
		return "SEND_ITEM_QUANTITY bought " + n + " " + Tables.ITEM_NAMES[id] + " gold=" + p.gold;
	}

	/** A trade with Kaito opens on both panels when he stands near on the player's map. */
	private String openTrade(World.Player p, World.Player other) throws IOException {
		if (other != world.bot || other.mapId != p.mapId || Math.abs(other.x - p.x) > TRADE_RANGE) {
			notice(p, "No one to trade with");
			return "REQUEST_TRADE refused";
		}
		trades.put(p, new Trade());
		GameServer.Reply r = new GameServer.Reply();
		r.writeInt(other.charId);
		r.writeUTF(other.name);
		p.session.send(TRADE_OPEN, r);
		return "REQUEST_TRADE with " + other.name;
	}

	/**
	 * The player locks gold and bag stacks (all must be his); Kaito then locks his first bag stack.
	 * An empty offer makes him cancel.
	 */
	String lock(World.Player p, int gold, int[] bagIndexes) throws IOException {
		Trade trade = trades.get(p);
		if (trade == null || trade.locked) {
			return "LOCK_TRADE_ITEMS no trade";
		}
		int[][] items = new int[0][];
		for (int index : bagIndexes) {
			int[] item = Items.find(p.bag, index);
			if (index >= 0 && item == null) {
				return end(p, "LOCK_TRADE_ITEMS bag " + index + " is empty");
			} else if (item != null) {
				items = Items.add(items, item);
			}
		}
		if (gold < 0 || gold > p.gold || gold == 0 && items.length == 0 || world.bot.bag.length == 0) {
			return end(p, "LOCK_TRADE_ITEMS " + world.bot.name + " cancels: gold=" + gold + " items=" + items.length);
		}
		trade.items = items;
		trade.gold = gold;
		trade.offer = world.bot.bag[0];
		trade.locked = true;
		GameServer.Reply r = new GameServer.Reply();
		r.writeByte(1);
		r.writeInt(0);
		World.writeItems(r, new int[][] { { 0, trade.offer[1], trade.offer[2], trade.offer[3] } });
		p.session.send(TRADE_OFFER, r);
		return "LOCK_TRADE_ITEMS gold=" + gold + " items=" + items.length + ", " + world.bot.name + " offers "
				+ trade.offer[2] + " " + Tables.ITEM_NAMES[trade.offer[1]];
	}

	/** Kaito accepts too: the stacks and the gold change hands, the bags and money go back. */
	String accept(World.Player p) throws IOException {
		Trade trade = trades.get(p);
		World.Player bot = world.bot;
		if (trade == null || !trade.locked) {
			return "ACCEPT_TRADE nothing locked";
		}
		if (trade.items.length == 0 && Items.target(p.bag, trade.offer) < 0) {
			return end(p, "ACCEPT_TRADE the bag is full");
		}
		for (int[] item : trade.items) {
			if (Items.target(bot.bag, item) < 0) {
				return end(p, "ACCEPT_TRADE " + bot.name + "'s bag is full");
			}
			p.bag = Items.remove(p.bag, item);
			bot.bag = Items.merge(bot.bag, item, Items.target(bot.bag, item));
		}
		bot.bag = Items.remove(bot.bag, trade.offer);
		p.bag = Items.merge(p.bag, trade.offer, Items.target(p.bag, trade.offer));
		p.gold -= trade.gold;
		bot.gold += trade.gold;
		trades.remove(p);
		Items.sendBag(p);
		sendMoney(p);
		GameServer.Reply r = new GameServer.Reply();
		r.writeBoolean(true);
		p.session.send(TRADE_END, r);
		return "ACCEPT_TRADE done: gave " + trade.items.length + " stacks and " + trade.gold + " gold for "
				+ trade.offer[2] + " " + Tables.ITEM_NAMES[trade.offer[1]];
	}

	/** The trade ends unmade: the panel closes, what was offered stays. */
	private String end(World.Player p, String line) throws IOException {
		trades.remove(p);
		GameServer.Reply r = new GameServer.Reply();
		r.writeBoolean(false);
		p.session.send(TRADE_END, r);
		return line;
	}

	private static void sendMoney(World.Player p) throws IOException {
		GameServer.Reply r = new GameServer.Reply();
		r.writeInt(p.gold);
		r.writeInt(p.coins);
		p.session.send(Items.MONEY, r);
	}

	/** A line for the player's notice ticker. */
	private static void notice(World.Player p, String text) throws IOException {
		GameServer.Reply r = new GameServer.Reply();
		r.writeUTF(text);
		p.session.send(NOTICE, r);
	}
}
