package net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import app.model.Area;
import app.ui.Config;
import app.ui.GameUtil;
import app.ui2.Char;
import app.ui2.Enemy;
import app.ui2.Game;
import app.ui2.GameScreen;
import app.ui2.MessageQueue;
import assets.SpriteDef;
import b.ItemTemplate;
import com.team.njonline.GameCanvas;
import common.Settings;
import core.Buff;
import core.Strings;
import model.EffectList;
import model.Inventory;
import model.MapRegion;
import model.Npc;
import model.Palette;
import model.SlotItem;

/**
 * The dispatcher of server replies: on the game loop it takes each message the reader thread put on
 * Config.incoming and hands it to the reader of its command id. A lost connection returns to the
 * main screen.
 *
 * Each reply id below comes with its layout (big-endian, as DataInputStream reads them; UTF =
 * readUTF, blob = int length and that many bytes as GameUtil.readBytes reads them, item = byte
 * index, short template id, short quantity, byte upgrade, boolean locked, boolean bound). Replies
 * read by a reader of the first commit have that reader's layout.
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
	 * item (itemVersion): nj_item (short n; n × {short id, UTF name, UTF description, byte type,
	 * byte category, byte gender, short level, short iconId, short partId, short value, boolean
	 * stackable});
	 * map (mapVersion): nj_map (byte highest map id + 1, byte n; n × {byte map id, UTF name};
	 * byte m NPC templates by id; m × {UTF name, byte kind}).
	 */
	public static final short TABLE = 1;
	/** byte dataVersion, mapVersion, skillVersion, itemVersion: stored, then every table is loaded. */
	public static final short VERSIONS = 2;
	/**
	 * The own character: int charId, UTF name, byte gender, byte class id, short head part, long
	 * total exp (level and exp follow from nj_level), int hp, int mp, int gold, int coins, int armor.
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
	 * short x, short y, short head, short body (cooldownA), short legs (bodyType), short back
	 * (bodyGroup) part ids, byte class id.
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
	/** A chat line: byte channel (0 world, 1 party, 2 private, 3 trade, 4 clan), UTF sender name, UTF text. */
	public static final short CHAT = 30;
	/** The friend list: byte n; n × {UTF name, byte state (1 friend, 4 a request to answer), short level, boolean online}. */
	public static final short FRIENDS = 31;
	/** The own party, leader first (none after leaving): byte n; n × {int charId, UTF name, short level}. */
	public static final short PARTY = 32;
	/**
	 * The own clan: UTF name ("" for none), byte own role (4 leader, 3 vice, 2 elder, 0 member),
	 * short rank, short members, byte level, int exp, int maxExp, int money, int points, byte
	 * unlocked skill slots, UTF description, UTF notice, byte n; n × item (the store).
	 */
	public static final short CLAN = 33;
	/** The clan's members: byte n; n × {int id, UTF name, byte role, short level, boolean online, int points}. */
	public static final short CLAN_MEMBERS = 34;
	/** The top list: byte n; n × {UTF name, byte type (1 first, 2 second, 0 other), int score}; it opens. */
	public static final short TOP_LIST = 35;
	/**
	 * The journal: byte n quests; n × {UTF title, byte type (1 main, 2 cancellable, 4 daily), byte k;
	 * k × UTF line}; byte secret task (0 none); byte m side tasks; m × {UTF title, UTF description,
	 * byte kind, short monster type, short count, short goal}; byte r; r × {byte NPC template, byte
	 * map id} of each task index (GameScreen.actionTableA and actionTableB).
	 */
	public static final short QUESTS = 36;
	/** Room entries: byte list (0 the rooms, 1 the own entry); byte n; n × {UTF owner, int owner id, boolean ready}. */
	public static final short ROOMS = 37;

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
				me.frameIdA = in.readShort();
				GameScreen.setMoney(in.readLong(), true);
				me.hp = in.readInt();
				me.mp = in.readInt();
				me.gold = in.readInt();
				me.coins = in.readInt();
				me.armor = in.readInt();
				me.applyCooldowns();
				break;
			case CHAR_PARAM:
				me.readParam(message);
				break;
			case BAG:
				me.bagItems = new SlotItem[in.readByte()];
				readItems(in, me.bagItems, 3);
				GameScreen.countPotions();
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
					me.skills.addElement(template.levels[in.readByte() - 1]);
				}
				break;
			case MAP:
				enterMap(in, me);
				break;
			case MONSTERS:
				for (int n = in.readByte(); n > 0; n--) {
					byte seed = in.readByte();
					int flags = in.readByte();
					GameScreen.animators.addElement(new Enemy(seed, (flags & 1) != 0, (flags & 2) != 0, (flags & 4) != 0,
							(flags & 8) != 0, (flags & 16) != 0, in.readShort(), in.readByte(), in.readInt(), in.readByte(),
							in.readInt(), in.readShort(), in.readShort(), in.readByte(), in.readByte(), (flags & 32) != 0));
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
				other.posX2 = in.readShort();
				other.posY2 = in.readShort();
				other.frameIdA = in.readShort();
				other.cooldownA = in.readShort();
				other.bodyType = in.readShort();
				other.bodyGroup = in.readShort();
				other.inventory = GameScreen.bonusSlots[in.readByte()];
				GameScreen.bootList.addElement(other);
				break;
			case PLAYER_MOVE:
				other = GameScreen.findCharacterById(in.readInt());
				if (other != null) {
					other.addMoveStep(in.readShort(), in.readShort());
				}
				break;
			case PLAYER_REMOVE:
				GameScreen.bootList.removeElement(GameScreen.findCharacterById(in.readInt()));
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
				break;
			case BOX_TO_BAG:
				me.boxToBag(message);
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
			case TEXT:
				GameCanvas.endDialog();
				GameScreen screen = GameScreen.getInstance();
				screen.enterState(in.readUTF(), in.readUTF(), false);
				screen.setupList();
				if (in.readBoolean()) {
					screen.leftCommand = screen.optionCommand;
				}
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
			default:
				System.err.println("unknown reply " + message.cmd);
				break;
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

	/** The own character or another player on the map, by charId. */
	private static Char findChar(int charId) {
		return charId == Char.getInstance().charId ? Char.getInstance() : GameScreen.findCharacterById(charId);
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
		me.posX2 = me.anchorX = in.readShort();
		me.posY2 = me.anchorY = in.readShort();
		me.state = 6;
		me.tickPhase = 0;
		me.quota = 0;
		me.moveTarget = null;
		Char.exitReached = false;
		Char.gameEnded = false;
		GameCanvas.endDialog();
		// The screen's buttons are placed from the screen metrics, so these come first.
		GameScreen.layout(false);
		if (!(GameCanvas.currentScreen instanceof GameScreen)) {
			GameScreen screen = GameScreen.getInstance();
			screen.nextPage();
			GameScreen.showQuickSlots = true;
			screen.loadSkillData();
			me.followCamera = true;
			screen.show();
			GameScreen.layout(false);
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
					template.levels[k] = skill;
				}
				job.templates[j] = template;
			}
			GameScreen.bonusSlots[i] = job;
		}
		in = record("nj_item");
		ItemTemplate.templates = new ItemTemplate[in.readShort()];
		for (int i = 0; i < ItemTemplate.templates.length; i++) {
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
		}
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
