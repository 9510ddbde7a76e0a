package app.ui;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.Vector;
import app.ui2.Char;
import app.ui2.Enemy;
import app.ui2.GameScreen;
import common.Settings;
import model.Palette;
import model.SlotItem;
import net.StreamSource;

/**
 * The connection to the game server and the sender of every client-to-server request.
 * A message either way is: short cmd, int length, then length payload bytes (big-endian).
 * Request payloads are the arguments in order (int, short, byte, boolean, long as such, String as
 * writeUTF; a SlotItem as byte slotType + byte index, null as -1, -1; a SlotItem[] as byte count
 * and the items). Requests go out through a writer thread, so no caller waits on the network;
 * replies are queued in incoming for the dispatcher (net.MessageHandler).
 */
public class Config {
	// Request command ids, in the order of the request methods below.
	public static final short LOGIN = 1;
	public static final short SEND_MOVE = 2;
	public static final short REQUEST_MAP_CHANGE = 3;
	public static final short CHANGE_ZONE = 4;
	public static final short REFRESH = 5;
	public static final short LOAD_SPRITE = 6;
	public static final short SELECT_OBJECT = 7;
	public static final short OPEN_NPC = 8;
	public static final short OPEN_SPECIAL_NPC = 9;
	public static final short SELECT_MENU_ENTRY = 10;
	public static final short SELECT_SKILL = 11;
	public static final short ATTACK = 12;
	public static final short SEND_SELF_SKILL = 13;
	public static final short SET_OPTION = 14;
	public static final short LOCK_SKILL = 15;
	public static final short CHALLENGE_PLAYER = 16;
	public static final short CHALLENGE_PLAYER_NAME = 17;
	public static final short CHALLENGE_CITY = 18;
	public static final short CHALLENGE_HOUSE = 19;
	public static final short FOLLOW_PLAYER = 20;
	public static final short USE_ITEM = 21;
	public static final short USE_ITEM_COUNT = 22;
	public static final short USE_ITEM_SLOT = 23;
	public static final short USE_SLOT_ITEM = 24;
	public static final short USE_ITEM_OPTION = 25;
	public static final short SELL_ITEM = 26;
	public static final short SELL_ITEM_QTY = 27;
	public static final short MOVE_ITEM = 28;
	public static final short SEND_ITEM_MOVE = 29;
	public static final short SELECT_UPGRADE_ITEM = 30;
	public static final short SEND_SLOT_AMOUNT = 31;
	public static final short SEND_ITEM_QUANTITY = 32;
	public static final short CHOOSE_OPTION = 33;
	public static final short REMOVE_ENTRY = 34;
	public static final short REQUEST_ITEM = 35;
	public static final short REQUEST_ITEM_BY_ID = 36;
	public static final short REQUEST_CHAR_ITEM = 37;
	public static final short REQUEST_ITEM_INFO = 38;
	public static final short REQUEST_ITEM_INFO_BAG = 39;
	public static final short REQUEST_ITEM_INFO_SLOT = 40;
	public static final short REQUEST_SEARCH = 41;
	public static final short REQUEST_PAGE = 42;
	public static final short REQUEST_UPGRADE = 43;
	public static final short UPGRADE_ITEM = 44;
	public static final short SUBMIT_BULK = 45;
	public static final short SUBMIT_TWO_ROW = 46;
	public static final short MERGE_ITEMS = 47;
	public static final short SEPARATE_ITEMS = 48;
	public static final short SEND_MERGE = 49;
	public static final short SEND_MERGE_ALT = 50;
	public static final short SEND_CRAFT = 51;
	public static final short REQUEST_TAB = 52;
	public static final short SEND_TAB_REQUEST = 53;
	public static final short SEND_REQUEST = 54;
	public static final short REMOVE_BONUS = 55;
	public static final short SEND_ITEM_PRICE = 56;
	public static final short REQUEST_TRADE = 57;
	public static final short LOCK_TRADE = 58;
	public static final short LOCK_TRADE_ITEMS = 59;
	public static final short ACCEPT_TRADE = 60;
	public static final short SEND_COINS = 61;
	public static final short SEND_GOLD = 62;
	public static final short SEND_AMOUNT = 63;
	public static final short REQUEST_CLAN = 64;
	public static final short REQUEST_CLAN_MEMBERS = 65;
	public static final short REQUEST_CLAN_STORE = 66;
	public static final short REQUEST_CLAN_NOTICE = 67;
	public static final short REQUEST_FOURTH_TAB = 68;
	public static final short REQUEST_LIST = 69;
	public static final short REQUEST_NEXT = 70;
	public static final short REQUEST_PREVIOUS = 71;
	public static final short REQUEST_REFRESH = 72;
	public static final short REQUEST_DETAIL = 73;
	public static final short REQUEST_INFO = 74;
	public static final short REQUEST_STATUS = 75;
	public static final short REQUEST_TASKS = 76;
	public static final short REQUEST_UPDATE = 77;
	public static final short REQUEST_TRADE_LIST = 78;
	public static final short REQUEST_GUILD_LIST = 79;
	public static final short REQUEST_AUCTION_LIST = 80;
	public static final short REQUEST_FRIEND_LIST = 81;
	public static final short ADD_FRIEND = 82;
	public static final short REMOVE_FRIEND = 83;
	public static final short OPEN_CHAT_WITH = 84;
	public static final short SEND_CHAT_COMMAND = 85;
	public static final short REQUEST_CHAR_INFO = 86;
	public static final short REQUEST_PLAYER_INFO = 87;
	public static final short VIEW_PLAYER = 88;
	public static final short SEND_PLAYER_NAME = 89;
	public static final short INVITE_TO_PARTY = 90;
	public static final short SEND_INVITE = 91;
	public static final short ACCEPT_INVITE = 92;
	public static final short DECLINE_INVITE = 93;
	public static final short REMOVE_MEMBER = 94;
	public static final short SET_ACCEPT = 95;
	public static final short INVITE_TO_CLAN = 96;
	public static final short SEND_MEMBER_REQUEST = 97;
	public static final short SET_ENTRY_STATE = 98;
	public static final short VIEW_ENTRY = 99;
	public static final short INVITE_ENTRY = 100;
	public static final short DELETE_ENTRY = 101;
	public static final short CLEAR_LIST = 102;
	public static final short CONFIRM_ACTION = 103;
	public static final short CANCEL_ACTION = 104;
	public static final short CONFIRM_LEVEL = 105;
	public static final short SEND_WORLD_CHAT = 106;
	public static final short SEND_TEAM_CHAT = 107;
	public static final short SEND_TRADE_CHAT = 108;
	public static final short SEND_CLAN_CHAT = 109;
	public static final short SEND_CHAT = 110;
	public static final short SET_SPEED = 111;
	public static final short SEND_REPORT = 112;
	public static final short SEND_PURCHASE_INFO = 113;
	public static final short REQUEST_ACCOUNT_INFO = 114;
	public static final short REQUEST_SERVER_LIST = 115;
	public static final short REQUEST_TOP_LIST = 116;
	public static final short LOCK_ACCOUNT = 117;
	public static final short REQUEST_SMS_TOP_UP = 118;

	/** Server address: system properties njonline.host/njonline.port, else the records of that name, else the defaults. */
	public static String host;
	public static int port;

	/** Received messages (StreamSource), oldest first; the reader thread appends. */
	public static final Vector<StreamSource> incoming = new Vector<StreamSource>();
	/** Set when the server closed the connection or it broke. */
	public static volatile boolean lost;

	private static final byte[] EMPTY = new byte[0];
	private static Config instance;
	private static Socket socket;
	/** Whole messages waiting for the writer thread of the open connection; an empty one stops it. */
	private static LinkedBlockingQueue<byte[]> outgoing;

	static {
		host = System.getProperty("njonline.host");
		String portText = System.getProperty("njonline.port");
		if (host == null) {
			byte[] record = Settings.load("njonline.host");
			host = record != null ? new String(record) : "127.0.0.1";
		}
		if (portText != null) {
			port = Integer.parseInt(portText);
		} else {
			port = Settings.readInt("njonline.port");
			if (port < 0) {
				port = 19128;
			}
		}
	}

	public static Config getInstance() {
		if (instance == null) {
			instance = new Config();
		}
		return instance;
	}

	// ---- connection ----

	/**
	 * Opens the connection (dropping an older one) and starts its reader and writer threads; false
	 * when the server cannot be reached. It blocks while connecting, so it must not run on the UI
	 * thread.
	 */
	public boolean connect() {
		close();
		try {
			final Socket s = new Socket();
			s.connect(new InetSocketAddress(host, port), 5000);
			final DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
			final DataOutputStream out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
			final LinkedBlockingQueue<byte[]> queue = new LinkedBlockingQueue<byte[]>();
			outgoing = queue;
			socket = s;
			lost = false;
			Thread reader = new Thread(() -> {
				try {
					while (true) {
						short cmd = in.readShort();
						byte[] body = new byte[in.readInt()];
						in.readFully(body);
						incoming.addElement(new StreamSource(cmd, body));
					}
				} catch (IOException e) {
					// End of stream or a broken socket: the connection is gone, unless it was
					// closed or replaced on purpose.
					if (socket == s) {
						lost = true;
					}
				}
			}, "server-reader");
			reader.setDaemon(true);
			reader.start();
			Thread writer = new Thread(() -> {
				try {
					for (byte[] message = queue.take(); message.length > 0; message = queue.take()) {
						out.write(message);
						out.flush();
					}
				} catch (IOException | InterruptedException e) {
					if (socket == s) {
						lost = true;
					}
				}
			}, "server-writer");
			writer.setDaemon(true);
			writer.start();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public void close() {
		Socket s = socket;
		socket = null;
		if (outgoing != null) {
			outgoing.add(EMPTY);
			outgoing = null;
		}
		if (s != null) {
			try {
				s.close();
			} catch (IOException e) {
			}
		}
	}

	public boolean isConnected() {
		return socket != null && !lost;
	}

	/**
	 * Queues one message for the writer thread, so no caller waits on the network; without a
	 * connection the request is dropped with a line on System.err.
	 */
	public void send(short cmd, byte[] payload) {
		LinkedBlockingQueue<byte[]> queue = outgoing;
		if (queue == null || !isConnected()) {
			System.err.println("not connected: " + cmd);
			return;
		}
		ByteBuffer message = ByteBuffer.allocate(6 + payload.length);
		message.putShort(cmd).putInt(payload.length).put(payload);
		queue.add(message.array());
	}

	/** Writes a request's payload. */
	private interface Payload {
		void write(DataOutputStream out) throws IOException;
	}

	private void request(short cmd, Payload payload) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			payload.write(new DataOutputStream(bytes));
		} catch (IOException e) {
			// not thrown by a stream into memory
			throw new IllegalStateException(e);
		}
		send(cmd, bytes.toByteArray());
	}

	private static void writeSlot(DataOutputStream out, SlotItem item) throws IOException {
		if (item == null) {
			out.writeByte(-1);
			out.writeByte(-1);
		} else {
			out.writeByte(item.slotType);
			out.writeByte(item.index);
		}
	}

	private static void writeSlots(DataOutputStream out, SlotItem[] items) throws IOException {
		out.writeByte(items.length);
		for (int i = 0; i < items.length; i++) {
			writeSlot(out, items[i]);
		}
	}

	// ---- session and map ----

	/**
	 * Logs in: the player name and the versions of the data, map, skill and item tables the device
	 * holds (GameScreen.loadVersions), so the server sends only what changed.
	 */
	public void login(String name, byte dataVersion, byte mapVersion, byte skillVersion, byte itemVersion) {
		request(LOGIN, out -> {
			out.writeUTF(name);
			out.writeByte(dataVersion);
			out.writeByte(mapVersion);
			out.writeByte(skillVersion);
			out.writeByte(itemVersion);
		});
	}

	/**
	 * Reports the own character's position (posX, posY as shorts) and makes it the new anchor
	 * the movement code measures drift against. Nothing is sent once the exit is reached: until the
	 * next map arrives, the position belongs to no map the server knows.
	 */
	public void sendMove() {
		final Char me = Char.getInstance();
		if (Char.exitReached) {
			return;
		}
		final int x = me.posX;
		final int y = me.posY;
		request(SEND_MOVE, out -> {
			out.writeShort(x);
			out.writeShort(y);
		});
		me.anchorX = x;
		me.anchorY = y;
	}

	/** Asks to enter the map behind the exit zone the own character stands in. */
	public void requestMapChange() {
		send(REQUEST_MAP_CHANGE, EMPTY);
	}

	/**
	 * Asks to move to another zone (channel) of the current map. The target is written as a byte
	 * tag and its value: 0 no target (null), 1 an Integer id, 2 a String.
	 */
	public void changeZone(int zone, Object target) {
		request(CHANGE_ZONE, out -> {
			out.writeInt(zone);
			if (target == null) {
				out.writeByte(0);
			} else if (target instanceof Integer) {
				out.writeByte(1);
				out.writeInt(((Integer) target).intValue());
			} else {
				out.writeByte(2);
				out.writeUTF((String) target);
			}
		});
	}

	/** Asks the server to send the own character's state again (after an NPC session ends). */
	public void refresh() {
		send(REFRESH, EMPTY);
	}

	/** Asks for the image of a monster type; the reply fills Enemy.sprites[typeId].frames. */
	public void loadSprite(int typeId) {
		request(LOAD_SPRITE, out -> out.writeInt(typeId));
	}

	// ---- targets, NPCs, skills, fights ----

	/**
	 * Targeting and NPCs: pick up / select a map object by id, open an NPC by template id (or the
	 * special NPC), choose row of an NPC menu (option -1 = none).
	 */
	public void selectObject(int creatureId) {
		request(SELECT_OBJECT, out -> out.writeInt(creatureId));
	}

	public void openNpc(int templateId) {
		request(OPEN_NPC, out -> out.writeInt(templateId));
	}

	public void openSpecialNpc() {
		send(OPEN_SPECIAL_NPC, EMPTY);
	}

	public void selectMenuEntry(int npcId, int row, int option) {
		request(SELECT_MENU_ENTRY, out -> {
			out.writeInt(npcId);
			out.writeInt(row);
			out.writeInt(option);
		});
	}

	/**
	 * Skills: make a skill (template id) the current one; attack the gathered targets (enemies by
	 * their index in GameScreen.animators, chars by charId; primaryKind 1 = monster, 2 = char); cast
	 * the current self skill; focus a char with the skill (setOption, by id); lock the skill bar.
	 */
	public void selectSkill(byte templateId) {
		request(SELECT_SKILL, out -> out.writeByte(templateId));
	}

	public void attack(Vector<Enemy> enemies, Vector<Char> chars, int primaryKind) {
		request(ATTACK, out -> {
			out.writeByte(enemies.size());
			for (int i = 0; i < enemies.size(); i++) {
				out.writeInt(GameScreen.animators.indexOf(enemies.elementAt(i)));
			}
			out.writeByte(chars.size());
			for (int i = 0; i < chars.size(); i++) {
				out.writeInt(chars.elementAt(i).charId);
			}
			out.writeInt(primaryKind);
		});
	}

	public void sendSelfSkill() {
		send(SEND_SELF_SKILL, EMPTY);
	}

	public void setOption(int id) {
		request(SET_OPTION, out -> out.writeInt(id));
	}

	public void lockSkill() {
		send(LOCK_SKILL, EMPTY);
	}

	/** Fights: challenge a player (by charId or name), a city or a house; follow a player. */
	public void challengePlayer(int charId) {
		request(CHALLENGE_PLAYER, out -> out.writeInt(charId));
	}

	public void challengePlayer(String name) {
		request(CHALLENGE_PLAYER_NAME, out -> out.writeUTF(name));
	}

	public void challengeCity(int id) {
		request(CHALLENGE_CITY, out -> out.writeInt(id));
	}

	public void challengeHouse(int id) {
		request(CHALLENGE_HOUSE, out -> out.writeInt(id));
	}

	public void followPlayer(int charId) {
		request(FOLLOW_PLAYER, out -> out.writeInt(charId));
	}

	// ---- items ----

	/**
	 * Using items: a bag item (by index, or with a count), a slot item, an item of the slot panel,
	 * or one option (menu row) of an item.
	 */
	public void useItem(int bagIndex) {
		request(USE_ITEM, out -> out.writeInt(bagIndex));
	}

	public void useItem(int slotIndex, int count) {
		request(USE_ITEM_COUNT, out -> {
			out.writeInt(slotIndex);
			out.writeInt(count);
		});
	}

	public void useItem(SlotItem item) {
		request(USE_ITEM_SLOT, out -> writeSlot(out, item));
	}

	public void useSlotItem(int index) {
		request(USE_SLOT_ITEM, out -> out.writeInt(index));
	}

	public void useItemOption(int index, int row) {
		request(USE_ITEM_OPTION, out -> {
			out.writeInt(index);
			out.writeInt(row);
		});
	}

	/**
	 * Moving and selling items: sell a bag item (whole or qty), move between containers, put an
	 * item on the upgrade/refine slot, send amounts typed in for a slot, pick an option cell, put
	 * points into a skill template (skill id, count).
	 */
	public void sellItem(int index) {
		request(SELL_ITEM, out -> out.writeInt(index));
	}

	public void sellItem(int index, int qty) {
		request(SELL_ITEM_QTY, out -> {
			out.writeInt(index);
			out.writeInt(qty);
		});
	}

	public void moveItem(int slotType, int index, int qty) {
		request(MOVE_ITEM, out -> {
			out.writeInt(slotType);
			out.writeInt(index);
			out.writeInt(qty);
		});
	}

	public void sendItemMove(int kind, int bagIndex) {
		request(SEND_ITEM_MOVE, out -> {
			out.writeInt(kind);
			out.writeInt(bagIndex);
		});
	}

	public void selectUpgradeItem(int containerType, int index) {
		request(SELECT_UPGRADE_ITEM, out -> {
			out.writeInt(containerType);
			out.writeInt(index);
		});
	}

	public void sendSlotAmount(int itemId, int amount) {
		request(SEND_SLOT_AMOUNT, out -> {
			out.writeInt(itemId);
			out.writeInt(amount);
		});
	}

	public void sendItemQuantity(int slotType, int slotIndex, int amount) {
		request(SEND_ITEM_QUANTITY, out -> {
			out.writeInt(slotType);
			out.writeInt(slotIndex);
			out.writeInt(amount);
		});
	}

	public void chooseOption(int cell) {
		request(CHOOSE_OPTION, out -> out.writeInt(cell));
	}

	public void removeEntry(Palette template, int count) {
		request(REMOVE_ENTRY, out -> {
			out.writeShort(template.id);
			out.writeInt(count);
		});
	}

	/**
	 * Item details: by container type and index, by template id, another char's item, the
	 * current item / a bag item / a slot (with a count), a search, a page of a list.
	 */
	public void requestItem(int type, int index) {
		request(REQUEST_ITEM, out -> {
			out.writeInt(type);
			out.writeInt(index);
		});
	}

	public void requestItemById(int templateId) {
		request(REQUEST_ITEM_BY_ID, out -> out.writeInt(templateId));
	}

	public void requestCharItem(int charId, int index) {
		request(REQUEST_CHAR_ITEM, out -> {
			out.writeInt(charId);
			out.writeInt(index);
		});
	}

	public void requestItemInfo() {
		send(REQUEST_ITEM_INFO, EMPTY);
	}

	public void requestItemInfo(int bagIndex) {
		request(REQUEST_ITEM_INFO_BAG, out -> out.writeInt(bagIndex));
	}

	public void requestItemInfo(int slotType, int index, int n) {
		request(REQUEST_ITEM_INFO_SLOT, out -> {
			out.writeInt(slotType);
			out.writeInt(index);
			out.writeInt(n);
		});
	}

	public void requestSearch() {
		send(REQUEST_SEARCH, EMPTY);
	}

	public void requestPage(int page, int n) {
		request(REQUEST_PAGE, out -> {
			out.writeInt(page);
			out.writeInt(n);
		});
	}

	// ---- upgrade, merge, craft ----

	/**
	 * Upgrading and combining: the upgrade transfer by bag indexes (source, target, scroll), an
	 * upgrade with crystals (and coin), the bulk and two-row submissions, merging and separating, and the merge/craft
	 * lists. SlotItems go as slotType + index; lists as a count and the items.
	 */
	public void requestUpgrade(int sourceIndex, int targetIndex, int scrollIndex) {
		request(REQUEST_UPGRADE, out -> {
			out.writeInt(sourceIndex);
			out.writeInt(targetIndex);
			out.writeInt(scrollIndex);
		});
	}

	public void upgradeItem(SlotItem item, SlotItem[] crystals, boolean useCoin) {
		request(UPGRADE_ITEM, out -> {
			writeSlot(out, item);
			writeSlots(out, crystals);
			out.writeBoolean(useCoin);
		});
	}

	public void submitBulk(SlotItem main, SlotItem[] items) {
		request(SUBMIT_BULK, out -> {
			writeSlot(out, main);
			writeSlots(out, items);
		});
	}

	public void submitTwoRow(SlotItem main, SlotItem[] items) {
		request(SUBMIT_TWO_ROW, out -> {
			writeSlot(out, main);
			writeSlots(out, items);
		});
	}

	public void mergeItems(SlotItem main, SlotItem[] items) {
		request(MERGE_ITEMS, out -> {
			writeSlot(out, main);
			writeSlots(out, items);
		});
	}

	public void separateItems(SlotItem main, SlotItem[] items) {
		request(SEPARATE_ITEMS, out -> {
			writeSlot(out, main);
			writeSlots(out, items);
		});
	}

	public void sendMerge(SlotItem[] items) {
		request(SEND_MERGE, out -> writeSlots(out, items));
	}

	public void sendMergeAlt(SlotItem[] items) {
		request(SEND_MERGE_ALT, out -> writeSlots(out, items));
	}

	public void sendCraft(SlotItem[] items) {
		request(SEND_CRAFT, out -> writeSlots(out, items));
	}

	// ---- shops, trade, money ----

	/**
	 * Shops: open a panel by code, a tab of a shop panel, a plain request by code, take a bonus
	 * off (by item uid), put an item up for sale at a price.
	 */
	public void requestTab(int code) {
		request(REQUEST_TAB, out -> out.writeInt(code));
	}

	public void sendTabRequest(int panel, int mode, int tab) {
		request(SEND_TAB_REQUEST, out -> {
			out.writeInt(panel);
			out.writeInt(mode);
			out.writeInt(tab);
		});
	}

	public void sendRequest(int code) {
		request(SEND_REQUEST, out -> out.writeInt(code));
	}

	public void removeBonus(long uid) {
		request(REMOVE_BONUS, out -> out.writeLong(uid));
	}

	public void sendItemPrice(SlotItem item, int price) {
		request(SEND_ITEM_PRICE, out -> {
			writeSlot(out, item);
			out.writeInt(price);
		});
	}

	/**
	 * Trade and money: ask a char to trade, lock (the no-argument form picks the card of the card
	 * game) or lock the offer with money and items, accept; pay coins or gold, an amount on a tab.
	 */
	public void requestTrade(int charId) {
		request(REQUEST_TRADE, out -> out.writeInt(charId));
	}

	public void lockTrade() {
		send(LOCK_TRADE, EMPTY);
	}

	public void lockTrade(int money, SlotItem[] items) {
		request(LOCK_TRADE_ITEMS, out -> {
			out.writeInt(money);
			writeSlots(out, items);
		});
	}

	public void acceptTrade() {
		send(ACCEPT_TRADE, EMPTY);
	}

	public void sendCoins(int amount) {
		request(SEND_COINS, out -> out.writeInt(amount));
	}

	public void sendGold(int amount) {
		request(SEND_GOLD, out -> out.writeInt(amount));
	}

	public void sendAmount(int tab, int amount) {
		request(SEND_AMOUNT, out -> {
			out.writeInt(tab);
			out.writeInt(amount);
		});
	}

	// ---- lists and panels ----

	/**
	 * Lists: the clan (on opening its panel) and its members, store and notice tabs, the list
	 * itself and its next/previous page, a refresh, the detail of a buff, the info of an entry,
	 * status, tasks, update, and the trade, guild, auction and friend lists.
	 */
	public void requestClan() {
		send(REQUEST_CLAN, EMPTY);
	}

	public void requestClanMembers() {
		send(REQUEST_CLAN_MEMBERS, EMPTY);
	}

	public void requestClanStore() {
		send(REQUEST_CLAN_STORE, EMPTY);
	}

	public void requestClanNotice() {
		send(REQUEST_CLAN_NOTICE, EMPTY);
	}

	public void requestFourthTab() {
		send(REQUEST_FOURTH_TAB, EMPTY);
	}

	public void requestList() {
		send(REQUEST_LIST, EMPTY);
	}

	public void requestNext() {
		send(REQUEST_NEXT, EMPTY);
	}

	public void requestPrevious() {
		send(REQUEST_PREVIOUS, EMPTY);
	}

	public void requestRefresh() {
		send(REQUEST_REFRESH, EMPTY);
	}

	public void requestDetail(int id) {
		request(REQUEST_DETAIL, out -> out.writeInt(id));
	}

	public void requestInfo(int entryId) {
		request(REQUEST_INFO, out -> out.writeInt(entryId));
	}

	public void requestStatus() {
		send(REQUEST_STATUS, EMPTY);
	}

	public void requestTasks() {
		send(REQUEST_TASKS, EMPTY);
	}

	/** The account's details, the game servers to choose from, the top players. */
	public void requestAccountInfo() {
		send(REQUEST_ACCOUNT_INFO, EMPTY);
	}

	public void requestServerList() {
		send(REQUEST_SERVER_LIST, EMPTY);
	}

	public void requestTopList() {
		send(REQUEST_TOP_LIST, EMPTY);
	}

	public void requestUpdate() {
		send(REQUEST_UPDATE, EMPTY);
	}

	public void requestTradeList() {
		send(REQUEST_TRADE_LIST, EMPTY);
	}

	public void requestGuildList() {
		send(REQUEST_GUILD_LIST, EMPTY);
	}

	public void requestAuctionList() {
		send(REQUEST_AUCTION_LIST, EMPTY);
	}

	public void requestFriendList() {
		send(REQUEST_FRIEND_LIST, EMPTY);
	}

	// ---- social ----

	/**
	 * Friends and players (by name): add or remove a friend, open a private chat, send a chat
	 * command, ask for a char's or player's info, view a player, send a typed player name.
	 */
	public void addFriend(String name) {
		request(ADD_FRIEND, out -> out.writeUTF(name));
	}

	public void removeFriend(String name) {
		request(REMOVE_FRIEND, out -> out.writeUTF(name));
	}

	public void openChatWith(String name) {
		request(OPEN_CHAT_WITH, out -> out.writeUTF(name));
	}

	public void sendChatCommand(String text) {
		request(SEND_CHAT_COMMAND, out -> out.writeUTF(text));
	}

	public void requestCharInfo(String name) {
		request(REQUEST_CHAR_INFO, out -> out.writeUTF(name));
	}

	public void requestPlayerInfo(String name) {
		request(REQUEST_PLAYER_INFO, out -> out.writeUTF(name));
	}

	public void viewPlayer(String name) {
		request(VIEW_PLAYER, out -> out.writeUTF(name));
	}

	public void sendPlayerName(String name) {
		request(SEND_PLAYER_NAME, out -> out.writeUTF(name));
	}

	/**
	 * Party: invite a char, send an invite of a kind by name, accept or decline an invite,
	 * remove a member (by row), accept requests or not.
	 */
	public void inviteToParty(int charId) {
		request(INVITE_TO_PARTY, out -> out.writeInt(charId));
	}

	public void sendInvite(short kind, String name) {
		request(SEND_INVITE, out -> {
			out.writeShort(kind);
			out.writeUTF(name);
		});
	}

	public void acceptInvite() {
		send(ACCEPT_INVITE, EMPTY);
	}

	public void declineInvite() {
		send(DECLINE_INVITE, EMPTY);
	}

	public void removeMember(int index) {
		request(REMOVE_MEMBER, out -> out.writeInt(index));
	}

	public void setAccept(boolean accept) {
		request(SET_ACCEPT, out -> out.writeBoolean(accept));
	}

	/**
	 * Clan: invite a char, ask to join by name, set the state of a list entry (0, 2, 3), view,
	 * invite or delete an entry, clear the list, confirm or cancel the pending action, confirm
	 * the level.
	 */
	public void inviteToClan(int charId) {
		request(INVITE_TO_CLAN, out -> out.writeInt(charId));
	}

	public void sendMemberRequest(String name) {
		request(SEND_MEMBER_REQUEST, out -> out.writeUTF(name));
	}

	public void setEntryState(int id, int state) {
		request(SET_ENTRY_STATE, out -> {
			out.writeInt(id);
			out.writeInt(state);
		});
	}

	public void viewEntry(int id) {
		request(VIEW_ENTRY, out -> out.writeInt(id));
	}

	public void inviteEntry(int id) {
		request(INVITE_ENTRY, out -> out.writeInt(id));
	}

	public void deleteEntry(int id) {
		request(DELETE_ENTRY, out -> out.writeInt(id));
	}

	public void clearList() {
		send(CLEAR_LIST, EMPTY);
	}

	public void confirmAction() {
		send(CONFIRM_ACTION, EMPTY);
	}

	public void cancelAction() {
		send(CANCEL_ACTION, EMPTY);
	}

	public void confirmLevel() {
		send(CONFIRM_LEVEL, EMPTY);
	}

	// ---- chat ----

	/** Chat: a line to the world, team, trade or clan channel, or to a named channel. */
	public void sendWorldChat(String text) {
		request(SEND_WORLD_CHAT, out -> out.writeUTF(text));
	}

	public void sendTeamChat(String text) {
		request(SEND_TEAM_CHAT, out -> out.writeUTF(text));
	}

	public void sendTradeChat(String text) {
		request(SEND_TRADE_CHAT, out -> out.writeUTF(text));
	}

	public void sendClanChat(String text) {
		request(SEND_CLAN_CHAT, out -> out.writeUTF(text));
	}

	public void sendChat(String channel, String text) {
		request(SEND_CHAT, out -> {
			out.writeUTF(channel);
			out.writeUTF(text);
		});
	}

	// ---- settings, report, billing ----

	/** Sets the game speed (0, 1 or 3). */
	public void setSpeed(int speed) {
		request(SET_SPEED, out -> out.writeInt(speed));
	}

	/** Sends a report text (recharge info, phone number) to the operators. */
	public void sendReport(String text) {
		request(SEND_REPORT, out -> out.writeUTF(text));
	}

	/** Sends a Play purchase (product id and purchase token) for the server to credit. */
	public void sendPurchaseInfo(String productId, String purchaseToken) {
		request(SEND_PURCHASE_INFO, out -> {
			out.writeUTF(productId);
			out.writeUTF(purchaseToken);
		});
	}

	/**
	 * The account's security lock: action 0 turns it on (the server makes the PIN), 1 turns it off
	 * with the PIN, 2 changes the PIN (pin = old one), 3 makes a new PIN in place of pin.
	 */
	public void lockAccount(int action, String pin, String newPin) {
		request(LOCK_ACCOUNT, out -> {
			out.writeByte(action);
			out.writeUTF(pin);
			out.writeUTF(newPin);
		});
	}

	/** Asks how to top up by SMS: the number to send to and the text to send. */
	public void requestSmsTopUp() {
		send(REQUEST_SMS_TOP_UP, EMPTY);
	}

	// ---- local ----

	/** Stores a record on the device (skill bars "OSkill"/"KSkill"[+"nhanban"]); nothing is sent. */
	public void saveData(String key, byte[] data) {
		Settings.saveBytes(key, data);
	}
}
