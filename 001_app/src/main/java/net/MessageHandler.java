package net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;
import app.core.ItemIcons;
import app.model.Area;
import app.ui.Config;
import app.ui.GameUtil;
import app.ui2.Char;
import app.ui2.Enemy;
import app.ui2.Game;
import app.ui2.GameScreen;
import app.ui2.MessageQueue;
import app.ui2.Rope;
import assets.SpriteDef;
import b.ItemTemplate;
import com.android.vending.billing.AndroidInappBilling;
import com.team.njonline.GameCanvas;
import common.Settings;
import core.Buff;
import core.StatBonus;
import core.MenuItem;
import core.Strings;
import model.EffectList;
import model.Creature;
import model.Inventory;
import model.MapRegion;
import model.Npc;
import model.Palette;
import model.SlotItem;
import model.TextLine;

/**
 * The dispatcher of server replies: on the game loop it takes each message the reader thread put on
 * Config.incoming and hands it to the reader of its command id. A lost connection returns to the
 * main screen.
 *
 * Each reply id below comes with its layout (big-endian, as DataInputStream reads them; UTF =
 * readUTF, blob = int length and that many bytes as GameUtil.readBytes reads them, item = byte
 * index, short template id, short quantity, byte upgrade, boolean locked, boolean bound). Replies
 * handed to one of the net readers have the layout that reader gives.
 */
public class MessageHandler {
	/**
	 * UTF key, blob: a data table, kept on the device under its key (Settings) until VERSIONS says
	 * it is complete. The server sends only the tables whose group version changed:
	 * data (dataVersion): nj_part, nj_effect, nj_arrow (layouts of the GameScreen loaders), nj_mob
	 * (short n; n × {short id, UTF name, byte kind, short halfWidth, byte speed, int defaultHp}),
	 * nj_level (byte n; n × long exp needed to pass the level);
	 * skill (skillVersion): nj_class (byte n classes by id; n × {UTF name, byte m; m × {byte id,
	 * byte type, UTF name, UTF description, byte level, short iconId, short effectId, byte k levels;
	 * k × {byte required, short manaCost, short power, short range, short rangeX, short rangeY,
	 * byte maxTargets, int cooldownMs}}}), nj_skill (layout of GameScreen.loadSkills);
	 * item (itemVersion): nj_item (short highest id + 1, short n; n × {short id, UTF name, UTF description, byte type,
	 * byte maxTargets, int cooldownMs, byte l, l × UTF description line}}}), nj_skill (layout of
	 * GameScreen.loadSkills);
	 * item (itemVersion): nj_item (short n; n × {short id, UTF name, UTF description, byte type,
	 * byte category, byte gender, short level, short iconId, short partId, short value, boolean
	 * stackable}), nj_upgrade (layout of CraftingReader.loadTable);
	 * map (mapVersion): nj_map (byte highest map id + 1, byte n; n × {byte map id, UTF name};
	 * byte m NPC templates by id; m × {UTF name, byte kind}).
	 */
	public static final short TABLE = 1;
	/** byte dataVersion, mapVersion, skillVersion, itemVersion: stored, then every table is loaded. */
	public static final short VERSIONS = 2;
	/**
	 * The own character: int charId, UTF name, byte gender, byte class id, short head part, long
	 * total exp (level and exp follow from nj_level), int hp, int mp, int gold, int coins, int yen.
	 */
	public static final short CHAR_INFO = 3;
	/** Char.readParam: byte move speed, ushort maxHp, ushort maxMp. */
	public static final short CHAR_PARAM = 4;
	/** The bag: byte size, byte n, n × item. */
	public static final short BAG = 5;
	/** The worn items: byte n, n × item (index = equipment slot); the body parts follow them. */
	public static final short EQUIP = 6;
	/** The learned skills: byte n, n × {byte skill template id, byte level}. */
	public static final short SKILLS = 7;
	/**
	 * A map to enter: short map id, byte zone, byte cols, byte rows, cols × rows short tile flags
	 * (row by row), byte n exits; n × {short left, right, top, bottom}; short x, short y of the
	 * own character. The first one opens the game screen.
	 */
	public static final short MAP = 8;
	/**
	 * The monsters of the map: byte n; n × {byte seed, byte flags (1 highlighted, 2 shielded,
	 * 4 glowing, 8 burning, 16 frozen, 32 hero), short type id, byte tier, byte maxTier, int hp,
	 * int maxHp, short x, short y, byte state, byte eliteLevel}.
	 */
	public static final short MONSTERS = 9;
	/** The NPCs of the map: byte n; n × {short template id, short x, short y, byte facing}. */
	public static final short NPCS = 10;
	/**
	 * Another player on the map: int charId, UTF name, byte gender, short level, int hp, int maxHp,
	 * short x, short y, short head, short pants (pantsPartId), short shirt (shirtPartId), short weapon
	 * (weaponPartId) part ids, byte class id.
	 */
	public static final short PLAYER_ADD = 11;
	/** int charId, short x, short y: the next step of another player (Char.addMoveStep). */
	public static final short PLAYER_MOVE = 12;
	/** int charId: another player left the map. */
	public static final short PLAYER_REMOVE = 13;
	/** Reply to Config.loadSprite: short type id, byte n, n × blob (PNG image of frame i). */
	public static final short SPRITE = 14;
	/** The zone list: GameScreen.readCellCosts. */
	public static final short ZONES = 15;
	/** boolean showGain, then the item result Char.loadItemBag reads. */
	public static final short ITEM_RESULT = 16;
	/** Char.applySlotUpdate, bodyToBag, bagToBox, boxToBag of the own character. */
	public static final short SLOT_TO_BAG = 17;
	public static final short EQUIP_TO_BAG = 18;
	public static final short BAG_TO_BOX = 19;
	public static final short BOX_TO_BAG = 20;
	/** int charId, int hpLoss, int mpLoss, boolean effect, int skillId: Char.takeDamage. */
	public static final short CHAR_HURT = 21;
	/** int charId, short x, short y: the char died and flies to (x, y) (Char.setPosition). */
	public static final short CHAR_DIE = 22;
	/** int charId: revived with full hp and mp (Char.resetState). */
	public static final short CHAR_REVIVE = 23;
	/** int charId, short gx, short gy: Char.setGridPos. */
	public static final short GRID_POS = 24;
	/** The own hp and mp and total exp (level and exp follow from nj_level): int hp, int mp, long exp. */
	public static final short STATS = 25;
	/** UTF text: a line for the notice ticker. */
	public static final short NOTICE = 26;
	/**
	 * A buff of the own character begins (now) or, with duration 0, ends: byte id, byte type,
	 * short icon sprite id, int value, int duration in seconds.
	 */
	public static final short BUFF = 27;
	/**
	 * The own task: byte task index (Char.yOffset), UTF title, byte n steps; n × {UTF name, short
	 * count needed, -1 for none}; byte current step, short count done.
	 */
	public static final short TASK = 28;
	/**
	 * UTF title, UTF text, boolean paged: a text to read in the text view; a paged one (a page of a
	 * list) gets the Help key, whose menu asks for the first, previous or next page.
	 */
	public static final short TEXT = 29;
	/** byte n; n × {byte monster index, int hp, int damage}: a skill's hits; a monster at hp 0 dies (Enemy.kill). */
	public static final short MONSTER_HIT = 30;
	/** byte monster index, int charId, int hpLoss, int mpLoss: the monster strikes that char (Enemy.setCharTarget). */
	public static final short MONSTER_ATTACK = 31;
	/** byte monster index, then a record as in MONSTERS: the monster appears again at its spawn. */
	public static final short MONSTER_RESPAWN = 32;
	/** int charId, int hp, int mp: a char's hp and mp as the server has them. */
	public static final short CHAR_HP = 33;
	/** byte n; n × {int id, short item template id, short x, short y}: items lying on the map (GameScreen.effectListeners). */
	public static final short GROUND_ITEMS = 34;
	/** int id: a ground item was picked up. */
	public static final short GROUND_ITEM_REMOVE = 35;
	/** short NPC template id, byte n, n × UTF: the NPC's menu (GameScreen.showMessages). */
	public static final short NPC_MENU = 36;
	/** A notice of the map: GameScreen.readNotice. */
	public static final short MAP_NOTICE = 37;
	/** int charId, short x, short y: the char vanishes and reappears there (Char.teleportInfo). */
	public static final short TELEPORT = 38;
	/** byte monster index, int charId: a lightning rope from the monster to the char (Rope). */
	public static final short ROPE = 39;
	/** int charId, int opponentId, boolean on: a duel between the two starts or ends (Char.lastHitTick). */
	public static final short DUEL = 40;
	/**
	 * int charId, short item template id, byte upgrade, byte tier, int energy (option 66): the mount
	 * the char rides (Char.slots[category - 29]).
	 */
	public static final short CHAR_MOUNT = 41;
	/** int charId, then a monster record as in MONSTERS: the pet following the char (Char.aiController). */
	public static final short CHAR_PET = 42;
	/** The security lock: byte state (0 off, 1 on), UTF message to show ("" for none). */
	public static final short LOCK_STATE = 43;
	/** How to top up by SMS: UTF title, UTF text, short number, UTF message to send. */
	public static final short SMS_OFFER = 44;
	/** A Play purchase was credited: UTF productId, int gold now; the purchase is consumed. */
	public static final short PURCHASE_CREDITED = 45;
	/** The account page: UTF title, UTF text, UTF url of the account's web page. */
	public static final short ACCOUNT_INFO = 46;
	/** int gold, int coins: the own money, after a sale. */
	public static final short MONEY = 47;
	/**
	 * A bag item was put on (Char.equipSlot; a worn item it replaces goes to that bag slot): the
	 * Char.readParam block (byte move speed, ushort maxHp, ushort maxMp), ubyte bag index.
	 */
	public static final short EQUIP_ITEM = 48;
	/**
	 * The own points: short potential points (Char.potentialPointsLeft), short skill points, byte n, n × short
	 * stat the potential tab raises (Char.potentialStats: strength, agility, chakra, vitality).
	 */
	public static final short POINTS = 49;
	/**
	 * A character's info tab (answer to Config.viewPlayer): int charId, UTF name, short level, byte
	 * class id, int hp, int maxHp, int mp, int maxMp, int attack, int defense, int accuracy, int
	 * dodge, int critical, int potential points, int strength, int agility, int intellect, int
	 * vitality; byte n, n × worn item; byte m, m × mount item (Char.slots, 4 the mount). Another
	 * player's opens that player's character menu on its info tab.
	 */
	public static final short PLAYER_INFO = 50;
	/** The storage box: byte size (the count its panel shows), byte n, n × item. */
	public static final short BOX = 51;
	/**
	 * An item's details (answer to Config.requestItem/requestCharItem): byte slot type (3 bag, 4 box,
	 * 5 worn by the viewed character, 41 its mount slots), byte index, byte n options; n × {short
	 * option id, byte option type, UTF text with '#' for the value, int value}.
	 */
	public static final short ITEM_DETAIL = 52;
	/** byte panel: GameScreen.openTab of that panel (4 the storage box). */
	public static final short OPEN_TAB = 53;
	/** A chat line: byte channel (0 world, 1 party, 2 private, 3 trade, 4 clan), UTF sender name, UTF text. */
	public static final short CHAT = 54;
	/** The friend list: byte n; n × {UTF name, byte state (1 friend, 4 a request to answer), short level, boolean online}. */
	public static final short FRIENDS = 55;
	/** The own party, leader first (none after leaving): byte n; n × {int charId, UTF name, short level}. */
	public static final short PARTY = 56;
	/**
	 * The own clan: UTF name ("" for none), byte own role (4 leader, 3 vice, 2 elder, 0 member),
	 * short rank, short members, byte level, int exp, int maxExp, int money, int points, byte
	 * unlocked skill slots, UTF description, UTF notice, byte n; n × item (the store).
	 */
	public static final short CLAN = 57;
	/** The clan's members: byte n; n × {int id, UTF name, byte role, short level, boolean online, int points}. */
	public static final short CLAN_MEMBERS = 58;
	/** The top list: byte n; n × {UTF name, byte type (1 first, 2 second, 0 other), int score}; it opens. */
	public static final short TOP_LIST = 59;
	/**
	 * The journal: byte n quests; n × {UTF title, byte type (1 main, 2 cancellable, 4 daily), byte k;
	 * k × UTF line}; byte secret task (0 none); byte m side tasks; m × {UTF title, UTF description,
	 * byte kind, short monster type, short count, short goal}; byte r; r × {byte NPC template, byte
	 * map id} of each task index (GameScreen.taskNpcIds and taskMapIds).
	 */
	public static final short QUESTS = 60;
	/** Room entries: byte list (0 the rooms, 1 the own entry); byte n; n × {UTF owner, int owner id, boolean ready}. */
	public static final short ROOMS = 61;
	/** The goods of the NPC shop panel (GameScreen.shopSlots): byte n, n × item; n × int price in gold. */
	public static final short SHOP = 62;
	/** A trade opens with that player (answer to Config.requestTrade): int charId, UTF name. */
	public static final short TRADE_OPEN = 63;
	/** The partner's offer: byte state (1 locked, 2 accepted), int gold, byte n, n × item. */
	public static final short TRADE_OFFER = 64;
	/** boolean done: the trade ended, made (the bag and money follow) or cancelled. */
	public static final short TRADE_END = 65;
	/**
	 * The market's listings of a category (GameScreen.bonusPieces): byte n; n × {long uid, byte 1,
	 * item, int price, UTF seller, int seconds left}.
	 */
	public static final short MARKET = 66;
	/** The upgrade +N: boolean made, byte the item's upgrade now, int gold, int yen, int coins (the crystals are spent). */
	public static final short UPGRADE_RESULT = 70;
	/**
	 * A merge or a combine: boolean made; if made byte bag index, short template id of the new item;
	 * int gold, int yen, int coins (the grid's items are spent).
	 */
	public static final short GRID_RESULT = 71;
	/** The upgrade transfer: byte source upgrade, byte target upgrade, int gold, int yen, int coins (the scroll is spent). */
	public static final short TRANSFER_RESULT = 72;
	/** UTF text: why a crafting request was refused. */
	public static final short CRAFT_REFUSED = 73;
	/**
	 * The lucky cards: byte turns left, UTF message ("" for none), byte n, n × short item template
	 * (the prize first, it goes under the picked card), short the prize's quantity.
	 */
	public static final short CARDS = 78;
	/** UTF text: a convert or split ran (the bag came first); the panel empties and the text shows. */
	public static final short WORK_DONE = 79;
	/** The auction's lots (GameScreen.auctionItems): byte size, byte n, n × item. */
	public static final short AUCTION = 80;

	/** Per frame: runs every reply that arrived, then leaves for the main screen if the connection broke. */
	public static void dispatch() {
		while (Config.incoming.size() > 0) {
			StreamSource message = Config.incoming.remove(0);
			try {
				handle(message);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (Config.lost) {
			Config.lost = false;
			Config.getInstance().close();
			GameCanvas.clearScreens();
			GameScreen.clearLists();
			Char.reset();
			GameCanvas.loginScreen.show();
			GameCanvas.showMessage(Strings.msgConnectionLost);
		}
	}

	private static void handle(StreamSource message) throws IOException {
		DataInputStream in = message.reader();
		Char me = Char.getInstance();
		switch (message.cmd) {
			case TABLE:
				Settings.saveBytes(in.readUTF(), GameUtil.readBytes(in));
				break;
			case VERSIONS:
				Settings.saveBytes("dataVersion", new byte[] { in.readByte() });
				Settings.saveBytes("mapVersion", new byte[] { in.readByte() });
				Settings.saveBytes("skillVersion", new byte[] { in.readByte() });
				Settings.saveBytes("itemVersion", new byte[] { in.readByte() });
				GameScreen.loadVersions();
				loadTables();
				break;
			case CHAR_INFO:
				me.charId = in.readInt();
				me.nameLabel = in.readUTF();
				me.gender = in.readByte();
				me.baseType = me.gender;
				me.inventory = GameScreen.bonusSlots[in.readByte()];
				me.headPartId = in.readShort();
				GameScreen.setMoney(in.readLong(), true);
				me.hp = in.readInt();
				me.mp = in.readInt();
				me.gold = in.readInt();
				me.coins = in.readInt();
				me.yen = in.readInt();
				me.applyDefaultParts();
				break;
			case CHAR_PARAM:
				me.readParam(message);
				break;
			case BAG:
				me.bagItems = new SlotItem[in.readByte()];
				readItems(in, me.bagItems, 3);
				GameScreen.countPotions();
				// The bag answers the item request the wait icon is shown for; the detail popup of
				// an item of the old bag closes.
				GameCanvas.endDialog();
				GameScreen.itemDetailOpen = false;
				break;
			case EQUIP:
				me.equipSlots = new SlotItem[16];
				readItems(in, me.equipSlots, 5);
				me.refreshBody();
				break;
			case SKILLS:
				me.skills.removeAllElements();
				for (int n = in.readByte(); n > 0; n--) {
					Palette template = findSkill(in.readByte());
					EffectList skill = template.levels[in.readByte() - 1];
					skill.state = skill.level;
					me.skills.addElement(skill);
				}
				break;
			case MAP:
				enterMap(in, me);
				break;
			case MONSTERS:
				for (int n = in.readByte(); n > 0; n--) {
					GameScreen.animators.addElement(readMonster(in));
				}
				break;
			case NPCS:
				for (int n = in.readByte(); n > 0; n--) {
					MapRegion npc = new MapRegion();
					npc.template = Npc.templates[in.readShort()];
					npc.x = in.readShort();
					npc.y = in.readShort();
					npc.facing = in.readByte();
					GameScreen.questList.addElement(npc);
				}
				break;
			case PLAYER_ADD:
				Char other = new Char();
				other.charId = in.readInt();
				other.nameLabel = in.readUTF();
				other.gender = in.readByte();
				other.baseType = other.gender;
				other.level = in.readShort();
				other.hp = in.readInt();
				other.maxHp = in.readInt();
				other.posX = in.readShort();
				other.posY = in.readShort();
				other.headPartId = in.readShort();
				other.pantsPartId = in.readShort();
				other.shirtPartId = in.readShort();
				other.weaponPartId = in.readShort();
				other.inventory = GameScreen.bonusSlots[in.readByte()];
				GameScreen.otherChars.addElement(other);
				break;
			case PLAYER_MOVE:
				other = GameScreen.findCharacterById(in.readInt());
				if (other != null) {
					other.addMoveStep(in.readShort(), in.readShort());
				}
				break;
			case PLAYER_REMOVE:
				GameScreen.otherChars.removeElement(GameScreen.findCharacterById(in.readInt()));
				break;
			case SPRITE:
				SpriteDef def = Enemy.sprites[in.readShort()];
				Bitmap[] frames = new Bitmap[in.readByte()];
				for (int i = 0; i < frames.length; i++) {
					byte[] png = GameUtil.readBytes(in);
					frames[i] = BitmapFactory.decodeByteArray(png, 0, png.length);
				}
				def.frames = frames;
				break;
			case ZONES:
				GameScreen.getInstance().readCellCosts(message);
				break;
			case ITEM_RESULT:
				me.loadItemBag(message, in.readBoolean());
				break;
			case SLOT_TO_BAG:
				me.applySlotUpdate(message);
				break;
			case EQUIP_TO_BAG:
				me.bodyToBag(message);
				break;
			case BAG_TO_BOX:
				me.bagToBox(message);
				// The box panel's keys follow the emptied cell.
				GameScreen.getInstance().refreshButtons();
				break;
			case BOX_TO_BAG:
				me.boxToBag(message);
				GameScreen.getInstance().refreshButtons();
				break;
			case CHAR_HURT:
				other = findChar(in.readInt());
				if (other != null) {
					other.takeDamage(in.readInt(), in.readInt(), in.readBoolean(), in.readInt());
				}
				break;
			case CHAR_DIE:
				other = findChar(in.readInt());
				if (other != null) {
					other.setPosition(in.readShort(), in.readShort());
				}
				break;
			case CHAR_REVIVE:
				other = findChar(in.readInt());
				if (other != null) {
					other.resetState();
				}
				break;
			case GRID_POS:
				other = findChar(in.readInt());
				if (other != null) {
					other.setGridPos(in.readShort(), in.readShort());
				}
				break;
			case STATS:
				me.hp = in.readInt();
				me.mp = in.readInt();
				GameScreen.setMoney(in.readLong(), true);
				break;
			case NOTICE:
				MessageQueue.enqueue(in.readUTF());
				break;
			case BUFF:
				readBuff(in, me);
				break;
			case TASK:
				readTask(in, me);
				break;
			case MONSTER_HIT:
				for (int n = in.readByte(); n > 0; n--) {
					Enemy enemy = (Enemy) GameScreen.animators.elementAt(in.readByte());
					enemy.hp = in.readInt();
					enemy.damageTaken = in.readInt();
					GameScreen.queueText("-" + enemy.damageTaken, enemy.posX, enemy.posY - enemy.height, 0, -2, 0);
					if (enemy.hp == 0) {
						enemy.kill();
					}
				}
				break;
			case MONSTER_ATTACK: {
				Enemy enemy = (Enemy) GameScreen.animators.elementAt(in.readByte());
				other = findChar(in.readInt());
				enemy.hpDamage = in.readInt();
				enemy.mpDamage = in.readInt();
				if (other != null && enemy.hp > 0) {
					enemy.setCharTarget(other);
				}
				break;
			}
			case MONSTER_RESPAWN: {
				int index = in.readByte();
				GameScreen.animators.setElementAt(readMonster(in), index);
				break;
			}
			case CHAR_HP:
				other = findChar(in.readInt());
				if (other != null) {
					other.hp = other.syncedHp = in.readInt();
					other.mp = in.readInt();
				}
				break;
			case GROUND_ITEMS:
				for (int n = in.readByte(); n > 0; n--) {
					Creature item = new Creature();
					item.id = in.readInt();
					item.template = ItemTemplate.get(in.readShort());
					item.x = in.readShort();
					item.y = in.readShort();
					GameScreen.effectListeners.addElement(item);
				}
				break;
			case GROUND_ITEM_REMOVE: {
				int id = in.readInt();
				for (int i = GameScreen.effectListeners.size() - 1; i >= 0; i--) {
					Creature item = (Creature) GameScreen.effectListeners.elementAt(i);
					if (item.id == id) {
						GameScreen.effectListeners.removeElementAt(i);
						if (me.targetObject == item) {
							me.targetObject = null;
						}
					}
				}
				break;
			}
			case NPC_MENU: {
				short templateId = in.readShort();
				String[] texts = new String[in.readByte()];
				for (int i = 0; i < texts.length; i++) {
					texts[i] = in.readUTF();
				}
				for (int i = 0; i < GameScreen.questList.size(); i++) {
					MapRegion npc = (MapRegion) GameScreen.questList.elementAt(i);
					if (npc.template.id == templateId) {
						GameScreen.getInstance().showMessages(texts, npc);
					}
				}
				break;
			}
			case TEXT:
				GameCanvas.endDialog();
				GameScreen screen = GameScreen.getInstance();
				screen.showTextView(in.readUTF(), in.readUTF(), false);
				screen.setupList();
				if (in.readBoolean()) {
					screen.leftCommand = screen.optionCommand;
				}
				break;
			case MAP_NOTICE:
				GameScreen.getInstance().readNotice(in);
				break;
			case TELEPORT:
				other = findChar(in.readInt());
				if (other != null) {
					other.teleportInfo = new short[] { 0, in.readShort(), in.readShort() };
				}
				break;
			case ROPE:
				rope(in.readByte(), in.readInt());
				break;
			case DUEL: {
				Char a = findChar(in.readInt());
				Char b = findChar(in.readInt());
				boolean on = in.readBoolean();
				if (a != null && b != null) {
					a.lastHitTick = on ? b.charId : -9999;
					b.lastHitTick = on ? a.charId : -9999;
				}
				break;
			}
			case CHAR_MOUNT: {
				other = findChar(in.readInt());
				SlotItem mount = new SlotItem();
				mount.template = ItemTemplate.get(in.readShort());
				mount.templateId = mount.template.id;
				mount.upgrade = in.readByte();
				mount.tier = in.readByte();
				StatBonus energy = new StatBonus();
				energy.template = new StatBonus.OptionTemplate();
				energy.template.id = 66;
				energy.param = in.readInt();
				mount.options = new Vector();
				mount.options.addElement(energy);
				if (other != null) {
					other.slots[mount.template.category - 29] = mount;
				}
				break;
			}
			case CHAR_PET:
				other = findChar(in.readInt());
				if (other != null) {
					other.aiController = readMonster(in);
				}
				break;
			case LOCK_STATE:
				GameScreen.toggleState = in.readByte();
				String text = in.readUTF();
				if (text.length() > 0) {
					GameCanvas.showMessage(text);
				}
				break;
			case PURCHASE_CREDITED:
				String productId = in.readUTF();
				me.gold = in.readInt();
				AndroidInappBilling.instance().consumePurchase(productId);
				break;
			case SMS_OFFER:
			case ACCOUNT_INFO:
				// A page to read whose left key sends the SMS offered or opens the account's web page.
				GameCanvas.endDialog();
				screen = GameScreen.getInstance();
				screen.showTextView(in.readUTF(), in.readUTF(), false);
				screen.setupList();
				screen.leftCommand = message.cmd == SMS_OFFER
						? new MenuItem(Strings.sendLabel, 151811, new Object[] { in.readShort(), in.readUTF() })
						: new MenuItem(Strings.openLinkLabel, 120000, in.readUTF());
				break;
			case MONEY:
				me.gold = in.readInt();
				me.coins = in.readInt();
				break;
			case EQUIP_ITEM:
				me.readHeader(message);
				int bagIndex = in.readUnsignedByte();
				SlotItem worn = me.bagItems[bagIndex];
				me.equipSlot(bagIndex);
				// Slot types of the item put on, and of the one it replaced in the bag.
				worn.slotType = worn.isSpecialSlot() ? 41 : 5;
				if (me.bagItems[bagIndex] != null) {
					me.bagItems[bagIndex].slotType = 3;
				}
				me.arrangeEquipSlots();
				GameCanvas.endDialog();
				GameScreen.itemDetailOpen = false;
				if (GameScreen.rankMenuOpen) {
					GameScreen.getInstance().updateButtons();
				}
				break;
			case POINTS:
				me.potentialPointsLeft = in.readShort();
				me.skillPoints = in.readShort();
				me.potentialStats = new int[in.readByte()];
				for (int i = 0; i < me.potentialStats.length; i++) {
					me.potentialStats[i] = in.readShort();
				}
				// The character menu's keys follow the points left.
				if (GameScreen.rankMenuOpen) {
					GameScreen.getInstance().updateButtons();
				}
				break;
			case PLAYER_INFO:
				readPlayerInfo(in, me);
				break;
			case BOX:
				me.itemCount = in.readByte();
				me.boxItems = new SlotItem[me.itemCount];
				readItems(in, me.boxItems, 4);
				break;
			case AUCTION:
				GameScreen.auctionItems = new SlotItem[in.readByte()];
				readItems(in, GameScreen.auctionItems, 0);
				break;
			case ITEM_DETAIL:
				readItemDetail(in, me);
				break;
			case OPEN_TAB:
				GameCanvas.endDialog();
				GameScreen.getInstance().openTab(in.readByte());
				break;
			case CHAT:
			case FRIENDS:
			case PARTY:
			case CLAN:
			case CLAN_MEMBERS:
			case TOP_LIST:
			case QUESTS:
			case ROOMS:
				SocialReader.read(message.cmd, in);
				break;
			case SHOP:
			case TRADE_OPEN:
			case TRADE_OFFER:
			case TRADE_END:
			case MARKET:
				ShopReader.read(message.cmd, in);
				break;
			case UPGRADE_RESULT:
			case GRID_RESULT:
			case TRANSFER_RESULT:
			case CRAFT_REFUSED:
				CraftingReader.read(message.cmd, in);
				break;
			case CARDS:
				readCards(in);
				break;
			case WORK_DONE:
				GameScreen.mainItem = null;
				GameScreen.stoneSlots = new SlotItem[24];
				GameScreen.getInstance().refreshButtons();
				GameCanvas.showMessage(in.readUTF());
				break;
			default:
				System.err.println("unknown reply " + message.cmd);
				break;
		}
	}

	/** The lucky cards after a pick: the picked card shows its prize for a second, then all nine show. */
	private static void readCards(DataInputStream in) throws IOException {
		GameCanvas.endDialog();
		GameScreen screen = GameScreen.getInstance();
		screen.lives = in.readByte();
		String text = in.readUTF();
		if (text.length() > 0) {
			GameCanvas.showMessage(text);
		}
		short[] ids = new short[in.readByte()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = in.readShort();
		}
		int amount = in.readShort();
		if (ids.length > 0) {
			int picked = Math.max(GameScreen.pendingIndex, 0);
			short prize = ids[0];
			ids[0] = ids[picked];
			ids[picked] = prize;
			GameScreen.itemIds = ids;
			GameScreen.bodySprites = new SlotItem[ids.length];
			for (int i = 0; i < ids.length; i++) {
				GameScreen.bodySprites[i] = new SlotItem();
				GameScreen.bodySprites[i].template = ItemTemplate.get(ids[i]);
			}
			screen.optionLabels = new String[ids.length];
			screen.pendingAmount = amount;
			screen.episodeId = System.currentTimeMillis();
		}
	}

	/** A buff of the own character begins, or ends (duration 0): the one of that id is taken off first. */
	private static void readBuff(DataInputStream in, Char me) throws IOException {
		Buff buff = new Buff();
		buff.template = new Buff.BuffTemplate();
		buff.template.id = in.readByte();
		buff.template.type = in.readByte();
		buff.template.iconId = in.readShort();
		buff.value = in.readInt();
		buff.duration = in.readInt();
		buff.startTime = (int) (System.currentTimeMillis() / 1000L);
		for (int i = me.buffs.size() - 1; i >= 0; i--) {
			if (((Buff) me.buffs.elementAt(i)).template.id == buff.template.id) {
				me.buffs.removeElementAt(i);
			}
		}
		if (buff.duration > 0) {
			me.buffs.addElement(buff);
		}
	}

	/** The own task: its index, title and steps; the status panel shows the current step. */
	private static void readTask(DataInputStream in, Char me) throws IOException {
		me.yOffset = in.readByte();
		Char.TaskInfo task = new Char.TaskInfo();
		task.titleLines = new String[] { in.readUTF() };
		task.steps = new String[in.readByte()];
		task.stepTotals = new int[task.steps.length];
		for (int i = 0; i < task.steps.length; i++) {
			task.steps[i] = in.readUTF();
			task.stepTotals[i] = in.readShort();
		}
		task.stepIndex = in.readByte();
		task.stepCount = in.readShort();
		me.task = task;
	}

	/**
	 * A character's info tab: the own stats, or another player's, whose character menu then opens
	 * on the info tab (tabs 3-5: info, equipment, mount).
	 */
	private static void readPlayerInfo(DataInputStream in, Char me) throws IOException {
		int charId = in.readInt();
		Char c = findChar(charId);
		if (c == null) {
			c = new Char();
			c.charId = charId;
		}
		c.nameLabel = in.readUTF();
		c.level = in.readShort();
		c.inventory = GameScreen.bonusSlots[in.readByte()];
		c.hp = in.readInt();
		c.maxHp = in.readInt();
		c.mp = in.readInt();
		c.maxMp = in.readInt();
		c.attack = in.readInt();
		c.defense = in.readInt();
		c.accuracy = in.readInt();
		c.evasion = in.readInt();
		c.critRate = in.readInt();
		c.potentialPoints = in.readInt();
		c.strength = in.readInt();
		c.agility = in.readInt();
		c.intellect = in.readInt();
		c.vitality = in.readInt();
		c.equipSlots = new SlotItem[16];
		readItems(in, c.equipSlots, 5);
		c.slots = new SlotItem[5];
		readItems(in, c.slots, 41);
		if (c != me) {
			GameCanvas.endDialog();
			GameScreen.hero = c;
			GameScreen.tabIndex = 3;
			GameScreen.getInstance().openRankMenu();
		}
	}

	/** An item's option lines: from now on its values show in the detail popup. */
	private static void readItemDetail(DataInputStream in, Char me) throws IOException {
		int slotType = in.readByte();
		SlotItem[] items = slotType == 3 ? me.bagItems : slotType == 4 ? me.boxItems
				: slotType == 5 ? GameScreen.hero.equipSlots : GameScreen.hero.slots;
		SlotItem item = items[in.readByte()];
		// An item put in a crafting panel is out of its bag cell: it is the one whose detail is open.
		if (item == null && (item = GameScreen.selectedItem) == null) {
			return;
		}
		item.options = new Vector();
		for (int n = in.readByte(); n > 0; n--) {
			StatBonus option = new StatBonus();
			option.template = new StatBonus.OptionTemplate();
			option.template.id = in.readShort();
			option.template.type = in.readByte();
			option.template.name = in.readUTF();
			option.param = in.readInt();
			item.options.addElement(option);
		}
		item.loadedTime = System.currentTimeMillis();
	}

	/** The own character or another player on the map, by charId. */
	private static Char findChar(int charId) {
		return charId == Char.getInstance().charId ? Char.getInstance() : GameScreen.findCharacterById(charId);
	}

	/** A monster record of the MONSTERS layout. */
	private static Enemy readMonster(DataInputStream in) throws IOException {
		byte seed = in.readByte();
		int flags = in.readByte();
		short type = in.readShort();
		byte tier = in.readByte();
		byte maxTier = in.readByte();
		int hp = in.readInt();
		return new Enemy(seed, (flags & 1) != 0, (flags & 2) != 0, (flags & 4) != 0, (flags & 8) != 0, (flags & 16) != 0,
				type, tier, hp, maxTier, in.readInt(), in.readShort(), in.readShort(), in.readByte(), in.readByte(),
				(flags & 32) != 0);
	}

	/**
	 * A Rope from monster index to the char (the own one or another on the map): three segments
	 * with jittered bends on each of its two strands.
	 */
	private static void rope(int index, int charId) {
		Enemy enemy = (Enemy) GameScreen.animators.elementAt(index);
		Char target = findChar(charId);
		if (target == null) {
			return;
		}
		Rope rope = new Rope();
		rope.index = index;
		rope.target = target == Char.getInstance() ? 100 : GameScreen.otherChars.indexOf(target);
		rope.count = 3;
		rope.xs = new int[4];
		rope.ys = new int[4];
		rope.targetXs = new int[4];
		rope.targetYs = new int[4];
		for (int i = 0; i <= rope.count; i++) {
			int x = enemy.posX + (target.posX - enemy.posX) * i / rope.count;
			int y = enemy.posY - enemy.height / 2 + (target.posY - target.auraHeight - enemy.posY + enemy.height / 2) * i / rope.count;
			int bend = i == 0 || i == rope.count ? 0 : 8;
			rope.xs[i] = rope.targetXs[i] = x;
			rope.ys[i] = y + GameUtil.randomInt(-bend, bend + 1);
			rope.targetYs[i] = y + GameUtil.randomInt(-bend, bend + 1);
		}
		GameScreen.mailList.addElement(rope);
	}

	/** Fills items (of container slotType) from a byte count of item records. */
	static void readItems(DataInputStream in, SlotItem[] items, int slotType) throws IOException {
		for (int n = in.readByte(); n > 0; n--) {
			SlotItem item = new SlotItem();
			item.slotType = slotType;
			item.index = in.readByte();
			item.template = ItemTemplate.get(in.readShort());
			item.templateId = item.template.id;
			item.quantity = in.readShort();
			item.upgrade = in.readByte();
			item.locked = in.readBoolean();
			item.bound = in.readBoolean();
			item.expireTime = -1;
			items[item.index] = item;
		}
	}

	/** The skill template with this id, from the class tables. */
	private static Palette findSkill(byte id) {
		for (int i = 0; i < GameScreen.bonusSlots.length; i++) {
			Palette[] templates = GameScreen.bonusSlots[i].templates;
			for (int j = 0; j < templates.length; j++) {
				if (templates[j].id == id) {
					return templates[j];
				}
			}
		}
		return null;
	}

	/**
	 * Puts the map in place with the own character at its entry point. The lists of the map left
	 * behind are dropped; the first map opens the game screen.
	 */
	private static void enterMap(DataInputStream in, Char me) throws IOException {
		GameScreen.clearLists();
		int id = in.readShort();
		int zone = in.readByte();
		int cols = in.readByte();
		int rows = in.readByte();
		int[] flags = new int[cols * rows];
		for (int i = 0; i < flags.length; i++) {
			flags[i] = in.readShort();
		}
		Game.setMap(id, cols, rows, flags);
		Game.zoneId = zone;
		for (int n = in.readByte(); n > 0; n--) {
			Area exit = new Area();
			exit.left = in.readShort();
			exit.right = in.readShort();
			exit.top = in.readShort();
			exit.bottom = in.readShort();
			Game.areas.addElement(exit);
		}
		me.posX = me.anchorX = in.readShort();
		me.posY = me.anchorY = in.readShort();
		me.state = 6;
		me.velocityX = 0;
		me.velocityY = 0;
		me.moveTarget = null;
		// Nothing of the map left behind stays targeted.
		me.resetTarget();
		me.targetObject = null;
		Char.exitReached = false;
		Char.gameEnded = false;
		GameCanvas.endDialog();
		// The screen's buttons are placed from the screen metrics, so these come first.
		GameScreen.layout(false);
		if (GameCanvas.currentScreen instanceof GameScreen) {
			// The panels open on the map left behind (the zone panel after a zone change) close,
			// and their soft keys with them.
			GameScreen.getInstance().resetAll();
			GameScreen.getInstance().resetView();
		} else {
			GameScreen screen = GameScreen.getInstance();
			screen.nextPage();
			GameScreen.showQuickSlots = true;
			screen.loadSkillData();
			me.followCamera = true;
			screen.show();
			GameScreen.layout(false);
			// Purchases Play still holds (paid, not yet consumed) are reported again for credit.
			AndroidInappBilling.instance().handleAllPurchases();
		}
	}

	/** Builds every table from the records the TABLE replies stored. */
	private static void loadTables() throws IOException {
		DataInputStream in = record("nj_class");
		GameScreen.bonusSlots = new Inventory[in.readByte()];
		for (int i = 0; i < GameScreen.bonusSlots.length; i++) {
			Inventory job = new Inventory();
			job.id = i;
			job.name = in.readUTF();
			job.templates = new Palette[in.readByte()];
			for (int j = 0; j < job.templates.length; j++) {
				Palette template = new Palette();
				template.id = in.readByte();
				template.type = in.readByte();
				template.name = in.readUTF();
				template.descriptions = new String[] { in.readUTF() };
				template.level = in.readByte();
				template.iconId = in.readShort();
				template.effectId = in.readShort();
				template.maxLevel = in.readByte();
				template.levels = new EffectList[template.maxLevel];
				for (int k = 0; k < template.maxLevel; k++) {
					EffectList skill = new EffectList();
					skill.template = template;
					skill.level = k + 1;
					skill.required = in.readByte();
					skill.manaCost = in.readShort();
					skill.power = in.readShort();
					skill.range = in.readShort();
					skill.rangeX = in.readShort();
					skill.rangeY = in.readShort();
					skill.maxTargets = in.readByte();
					skill.cooldownMs = in.readInt();
					skill.descriptions = new TextLine[in.readByte()];
					for (int l = 0; l < skill.descriptions.length; l++) {
						skill.descriptions[l] = new TextLine();
						skill.descriptions[l].text = in.readUTF();
					}
					template.levels[k] = skill;
				}
				job.templates[j] = template;
			}
			GameScreen.bonusSlots[i] = job;
		}
		in = record("nj_item");
		ItemTemplate.templates = new ItemTemplate[in.readShort()];
		// The icon of each item id (-1, none, for the ids no template has).
		ItemIcons.ids = new Vector(java.util.Collections.nCopies(ItemTemplate.templates.length, -1));
		for (int n = in.readShort(); n > 0; n--) {
			ItemTemplate item = new ItemTemplate();
			item.id = in.readShort();
			item.name = in.readUTF();
			item.description = in.readUTF();
			item.type = in.readByte();
			item.category = in.readByte();
			item.gender = in.readByte();
			item.level = in.readShort();
			item.iconId = in.readShort();
			item.partId = in.readShort();
			item.value = in.readShort();
			item.stackable = in.readBoolean();
			ItemTemplate.templates[item.id] = item;
			ItemIcons.ids.set(item.id, (int) item.iconId);
		}
		CraftingReader.loadTable(record("nj_upgrade"));
		in = record("nj_mob");
		Enemy.sprites = new SpriteDef[in.readShort()];
		for (int i = 0; i < Enemy.sprites.length; i++) {
			SpriteDef def = new SpriteDef();
			def.id = in.readShort();
			def.name = in.readUTF();
			def.kind = in.readByte();
			def.halfWidth = in.readShort();
			def.speed = in.readByte();
			def.defaultHp = in.readInt();
			Enemy.sprites[def.id] = def;
		}
		in = record("nj_map");
		Game.mapNames = new String[in.readByte()];
		for (int n = in.readByte(); n > 0; n--) {
			Game.mapNames[in.readByte()] = in.readUTF();
		}
		Npc.templates = new MapRegion.NpcTemplate[in.readByte()];
		for (int i = 0; i < Npc.templates.length; i++) {
			MapRegion.NpcTemplate npc = new MapRegion.NpcTemplate();
			npc.id = i;
			npc.name = in.readUTF();
			npc.kind = in.readByte();
			Npc.templates[i] = npc;
		}
		in = record("nj_level");
		GameScreen.cumulativeCosts = new long[in.readByte()];
		for (int i = 0; i < GameScreen.cumulativeCosts.length; i++) {
			GameScreen.cumulativeCosts[i] = in.readLong();
		}
		GameScreen.expTable = GameScreen.cumulativeCosts;
		// The screen's buttons are placed from the screen metrics, so these come first.
		GameScreen.layout(false);
		GameScreen screen = GameScreen.getInstance();
		screen.loadParts();
		screen.loadEffects();
		screen.loadSkills();
		screen.hideMenu();
	}

	private static DataInputStream record(String key) {
		return new DataInputStream(new ByteArrayInputStream(Settings.load(key)));
	}
}
