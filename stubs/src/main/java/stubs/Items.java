package stubs;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * The stand-in's answers behind the character and item panels: putting items on and taking them
 * off, selling and splitting bag stacks, the storage box, item details, skill and potential points
 * and the info tab of a character.
 */
class Items {
	// Requests (app.ui.Config)
	static final short OPEN_NPC = 8, USE_SLOT_ITEM = 24, SELL_ITEM = 26, SELL_ITEM_QTY = 27, MOVE_ITEM = 28,
			SEND_ITEM_QUANTITY = 32, CHOOSE_OPTION = 33, REMOVE_ENTRY = 34, REQUEST_ITEM = 35, REQUEST_CHAR_ITEM = 37,
			REQUEST_ITEM_INFO_BAG = 39, REQUEST_PAGE = 42, REQUEST_TAB = 52, VIEW_PLAYER = 88;
	// Replies (net.MessageHandler)
	static final short SKILLS = 7, SLOT_TO_BAG = 17, EQUIP_TO_BAG = 18, BAG_TO_BOX = 19, BOX_TO_BAG = 20, MONEY = 47,
			EQUIP_ITEM = 48, POINTS = 49, PLAYER_INFO = 50, BOX = 51, ITEM_DETAIL = 52, OPEN_TAB = 53;
	/** Slot types of the item requests: bag, box, worn items, mount items; the size of the bag and the box. */
	static final int BAG = 3, BOX_SLOTS = 4, WORN = 5, MOUNT = 41, SIZE = 30;
	/** The NPC template of the supply box (map 2), and the panel it opens. */
	static final int SUPPLY_BOX = 1, BOX_PANEL = 4;
	/** The highest level of a skill (nj_class has two). */
	static final int SKILL_LEVELS = 2;

	/** After the login: the own info tab and points. */
	static void login(World.Player p) throws IOException {
		p.session.send(PLAYER_INFO, info(p));
		sendPoints(p);
	}

	/** Answers the request cmd if it is one of these panels', else returns null; the answer's log text. */
	static String handle(World world, World.Player p, short cmd, DataInputStream in) throws IOException {
		switch (cmd) {
			case SELL_ITEM:
				return sell(p, in.readInt(), Integer.MAX_VALUE);
			case SELL_ITEM_QTY:
				return sell(p, in.readInt(), in.readInt());
			case MOVE_ITEM:
				int type = in.readInt();
				return type == WORN ? takeOff(p, in.readInt(), false) : null;
			case SEND_ITEM_QUANTITY:
				type = in.readInt();
				return type == BAG ? split(p, in.readInt(), in.readInt()) : null;
			case CHOOSE_OPTION:
				return takeOff(p, in.readInt(), true);
			case REQUEST_TAB:
				return in.readInt() == BOX_PANEL ? sendBox(p) : null;
			case OPEN_NPC:
				return in.readInt() == SUPPLY_BOX ? openBox(p) : null;
			case USE_SLOT_ITEM:
				return boxToBag(p, in.readInt());
			case REQUEST_ITEM_INFO_BAG:
				return bagToBox(p, in.readInt());
			case REQUEST_ITEM:
				type = in.readInt();
				return detail(p, p, type, in.readInt());
			case REQUEST_CHAR_ITEM:
				return detail(p, find(world, in.readInt()), WORN, in.readInt());
			case REMOVE_ENTRY:
				return learn(p, in.readShort(), in.readInt());
			case REQUEST_PAGE:
				return addPotential(p, in.readInt(), in.readInt());
			case VIEW_PLAYER:
				String name = in.readUTF();
				for (World.Player other : world.players) {
					if (other.name.equals(name)) {
						p.session.send(PLAYER_INFO, info(other));
						return name + " level " + other.level;
					}
				}
				return "no player " + name;
			default:
				return null;
		}
	}

	/** A worn item (types 0-15 on the body, 29-33 on the mount) is used: it is put on. */
	static boolean isWorn(World.Player p, int bagIndex) {
		int[] item = find(p.bag, bagIndex);
		int type = item == null ? -1 : Tables.ITEMS[item[1]][Tables.TYPE];
		return type >= 0 && type <= 15 || type >= 29 && type <= 33;
	}

	/**
	 * Puts the bag item on, in the slot of its category (a mount item in mount slot category - 29);
	 * the item worn there takes its bag slot.
	 */
	static String equip(World.Player p, int bagIndex) throws IOException {
		int[] item = find(p.bag, bagIndex);
		int[] template = Tables.ITEMS[item[1]];
		if (template[Tables.LEVEL] > p.level) {
			return "level too low";
		}
		boolean mount = template[Tables.TYPE] >= 29;
		int slot = mount ? template[Tables.CATEGORY] - 29 : template[Tables.CATEGORY];
		int[] worn = find(mount ? p.mountItems : p.equip, slot);
		p.bag = remove(p.bag, item);
		item[0] = slot;
		if (mount) {
			p.mountItems = add(remove(p.mountItems, worn), item);
		} else {
			p.equip = add(remove(p.equip, worn), item);
		}
		if (worn != null) {
			worn[0] = bagIndex;
			p.bag = add(p.bag, worn);
		}
		GameServer.Reply r = header(p);
		r.writeByte(bagIndex);
		p.session.send(EQUIP_ITEM, r);
		return Tables.ITEM_NAMES[item[1]] + " on slot " + slot;
	}

	/** The worn item (or the mount item) of that slot goes back into the first free bag slot. */
	private static String takeOff(World.Player p, int slot, boolean mount) throws IOException {
		int[] item = find(mount ? p.mountItems : p.equip, slot);
		int free = free(p.bag);
		if (item == null || free < 0) {
			return "nothing taken off";
		}
		if (mount) {
			p.mountItems = remove(p.mountItems, item);
		} else {
			p.equip = remove(p.equip, item);
		}
		item[0] = free;
		p.bag = add(p.bag, item);
		GameServer.Reply r = header(p);
		r.writeShort(0);
		r.writeShort(0);
		r.writeByte(slot);
		r.writeByte(free);
		if (!mount) {
			r.writeShort(p.head);
		}
		p.session.send(mount ? SLOT_TO_BAG : EQUIP_TO_BAG, r);
		return Tables.ITEM_NAMES[item[1]] + " to bag " + free;
	}

	/**
	 * Sells qty of the bag stack (all of it at most) for half its shop price each, 5 gold for what
	 * the shop does not sell; the bag and the money go back.
	 */
	private static String sell(World.Player p, int bagIndex, int qty) throws IOException {
		int[] item = find(p.bag, bagIndex);
		if (item == null || qty <= 0) {
			return "nothing sold";
		}
		qty = Math.min(qty, item[2]);
		int price = 10;
		for (int[] goods : World.SHOP) {
			if (goods[0] == item[1]) {
				price = goods[1];
			}
		}
		p.gold += price / 2 * qty;
		item[2] -= qty;
		if (item[2] == 0) {
			p.bag = remove(p.bag, item);
		}
		sendBag(p);
		GameServer.Reply r = new GameServer.Reply();
		r.writeInt(p.gold);
		r.writeInt(p.coins);
		p.session.send(MONEY, r);
		return "sold " + qty + " " + Tables.ITEM_NAMES[item[1]] + " gold=" + p.gold;
	}

	/** n of the bag stack go into the first free bag slot as a stack of their own. */
	private static String split(World.Player p, int bagIndex, int n) throws IOException {
		int[] item = find(p.bag, bagIndex);
		int free = free(p.bag);
		if (item == null || n <= 0 || n >= item[2] || free < 0) {
			return "cannot split";
		}
		item[2] -= n;
		p.bag = add(p.bag, new int[] { free, item[1], n, item[3] });
		sendBag(p);
		return n + " " + Tables.ITEM_NAMES[item[1]] + " to bag " + free;
	}

	/** The supply box opens its panel, which asks for the box. */
	static String openBox(World.Player p) throws IOException {
		GameServer.Reply r = new GameServer.Reply();
		r.writeByte(BOX_PANEL);
		p.session.send(OPEN_TAB, r);
		return "supply box";
	}

	private static String sendBox(World.Player p) throws IOException {
		GameServer.Reply r = new GameServer.Reply();
		r.writeByte(SIZE);
		World.writeItems(r, p.box);
		p.session.send(BOX, r);
		return p.box.length + " items in the box";
	}

	/** The bag stack goes into the box: onto a stack of the same item, else into a free box slot. */
	private static String bagToBox(World.Player p, int bagIndex) throws IOException {
		int[] item = find(p.bag, bagIndex);
		int to = item == null ? -1 : target(p.box, item);
		if (to < 0) {
			return "nothing stored";
		}
		p.bag = remove(p.bag, item);
		p.box = merge(p.box, item, to);
		GameServer.Reply r = new GameServer.Reply();
		r.writeByte(bagIndex);
		r.writeByte(to);
		p.session.send(BAG_TO_BOX, r);
		return Tables.ITEM_NAMES[item[1]] + " to box " + to;
	}

	/** The box stack goes back into the bag: onto a stack of the same item, else into a free bag slot. */
	private static String boxToBag(World.Player p, int boxIndex) throws IOException {
		int[] item = find(p.box, boxIndex);
		int to = item == null ? -1 : target(p.bag, item);
		if (to < 0) {
			return "nothing taken";
		}
		p.box = remove(p.box, item);
		p.bag = merge(p.bag, item, to);
		GameServer.Reply r = new GameServer.Reply();
		r.writeByte(boxIndex);
		r.writeByte(to);
		p.session.send(BOX_TO_BAG, r);
		return Tables.ITEM_NAMES[item[1]] + " to bag " + to;
	}

	/**
	 * The option lines of owner's item in that container: attack for weapons, defence and an upgrade
	 * bonus (on from +4) for other body items, stamina and speed (the mount bars) for mounts.
	 */
	private static String detail(World.Player p, World.Player owner, int type, int index) throws IOException {
		if (owner == null) {
			return "no player";
		}
		int[][] items = type == BAG ? owner.bag : type == BOX_SLOTS ? owner.box : type == WORN ? owner.equip : owner.mountItems;
		int[] item = find(items, index);
		if (item == null) {
			return "no item";
		}
		int[] template = Tables.ITEMS[item[1]];
		int kind = template[Tables.TYPE];
		Object[][] options = kind == 1 ? new Object[][] { { 1, 0, "Attack +#", 10 * template[Tables.LEVEL] + 5 }, { 2, 3, "Critical +#%", 3 } }
				: kind <= 15 ? new Object[][] { { 3, 0, "Defense +#", 4 * template[Tables.LEVEL] + 2 }, { 4, 4, "Max HP +#", 50 } }
				: kind == 33 ? new Object[][] { { 65, 0, "Stamina #/1000", 600 }, { 66, 0, "Speed #/1000", 300 } }
				: new Object[0][];
		options = Refine.withLevel(item[1], options);
		GameServer.Reply r = new GameServer.Reply();
		r.writeByte(type);
		r.writeByte(index);
		r.writeByte(options.length);
		for (Object[] option : options) {
			r.writeShort((Integer) option[0]);
			r.writeByte((Integer) option[1]);
			r.writeUTF((String) option[2]);
			r.writeInt((Integer) option[3]);
		}
		p.session.send(ITEM_DETAIL, r);
		return Tables.ITEM_NAMES[item[1]] + " " + options.length + " options";
	}

	/**
	 * count skill points go into the learned skill of that template, up to its top level; level n
	 * of a skill needs the character level of level 1 plus n - 1.
	 */
	private static String learn(World.Player p, int templateId, int count) throws IOException {
		int base = 0;
		for (int[][] skills : Tables.SKILLS) {
			for (int[] template : skills) {
				base = template[0] == templateId ? template[2] : base;
			}
		}
		for (int[] skill : p.skills) {
			if (skill[0] == templateId && count > 0 && count <= p.skillPoints && skill[1] + count <= SKILL_LEVELS
					&& base + skill[1] + count - 1 <= p.level) {
				skill[1] += count;
				p.skillPoints -= count;
				GameServer.Reply r = new GameServer.Reply();
				r.writeByte(p.skills.length);
				for (int[] s : p.skills) {
					r.writeByte(s[0]);
					r.writeByte(s[1]);
				}
				p.session.send(SKILLS, r);
				sendPoints(p);
				return "skill " + templateId + " level " + skill[1];
			}
		}
		return "not learned";
	}

	/** n potential points go into that stat. */
	private static String addPotential(World.Player p, int stat, int n) throws IOException {
		if (stat < 0 || stat >= p.stats.length || n <= 0 || n > p.potential) {
			return "no points";
		}
		p.stats[stat] += n;
		p.potential -= n;
		sendPoints(p);
		return "stat " + stat + "=" + p.stats[stat];
	}

	private static void sendPoints(World.Player p) throws IOException {
		GameServer.Reply r = new GameServer.Reply();
		r.writeShort(p.potential);
		r.writeShort(p.skillPoints);
		r.writeByte(p.stats.length);
		for (int stat : p.stats) {
			r.writeShort(stat);
		}
		p.session.send(POINTS, r);
	}

	/** The info tab of p: stats from its level and potential, its worn and mount items. */
	private static GameServer.Reply info(World.Player p) throws IOException {
		GameServer.Reply r = new GameServer.Reply();
		r.writeInt(p.charId);
		r.writeUTF(p.name);
		r.writeShort(p.level);
		r.writeByte(p.classId);
		r.writeInt(p.hp);
		r.writeInt(p.maxHp);
		r.writeInt(p.mp);
		r.writeInt(p.maxMp);
		r.writeInt(10 + 3 * p.stats[0] + 2 * p.level);
		r.writeInt(5 + 2 * p.stats[3]);
		r.writeInt(20 + 2 * p.stats[1]);
		r.writeInt(10 + p.stats[1]);
		r.writeInt(5);
		r.writeInt(p.potential);
		for (int stat : p.stats) {
			r.writeInt(stat);
		}
		World.writeItems(r, p.equip);
		World.writeItems(r, p.mountItems);
		return r;
	}

	/** The Char.readParam block the equip replies start with: move speed, max hp, max mp. */
	private static GameServer.Reply header(World.Player p) throws IOException {
		GameServer.Reply r = new GameServer.Reply();
		r.writeByte(p.speed);
		r.writeShort(p.maxHp);
		r.writeShort(p.maxMp);
		return r;
	}

	static void sendBag(World.Player p) throws IOException {
		GameServer.Reply r = new GameServer.Reply();
		r.writeByte(SIZE);
		World.writeItems(r, p.bag);
		p.session.send(GameServer.BAG, r);
	}

	private static World.Player find(World world, int charId) {
		for (World.Player p : world.players) {
			if (p.charId == charId) {
				return p;
			}
		}
		return null;
	}

	/** The item of a container at that index, or null. */
	static int[] find(int[][] items, int index) {
		for (int[] item : items) {
			if (item[0] == index) {
				return item;
			}
		}
		return null;
	}

	/** The first free slot of a container of SIZE slots, -1 when full. */
	private static int free(int[][] items) {
		for (int i = 0; i < SIZE; i++) {
			if (find(items, i) == null) {
				return i;
			}
		}
		return -1;
	}

	/** Where item goes in a container: a stack of the same stackable item and upgrade, else a free slot. */
	static int target(int[][] items, int[] item) {
		for (int[] other : items) {
			if (other[1] == item[1] && other[3] == item[3] && Tables.ITEMS[item[1]][Tables.STACK] == 1) {
				return other[0];
			}
		}
		return free(items);
	}

	/** item goes to index to of the container: onto the stack there, or as a new entry. */
	static int[][] merge(int[][] items, int[] item, int to) {
		int[] there = find(items, to);
		if (there != null) {
			there[2] += item[2];
			return items;
		}
		item[0] = to;
		return add(items, item);
	}

	static int[][] add(int[][] items, int[] item) {
		int[][] more = Arrays.copyOf(items, items.length + 1);
		more[items.length] = item;
		return more;
	}

	static int[][] remove(int[][] items, int[] item) {
		return Arrays.stream(items).filter(it -> it != item).toArray(int[][]::new);
	}
}
