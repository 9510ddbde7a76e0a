package stubs;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * The stand-in's game data, in the table layouts of net.MessageHandler: body parts, effects, skill
 * animations, arrows, monster, item, class and skill templates, map and NPC names, the level table;
 * and the monster images it reads from stubs/data (njonline.data). Sprite ids name the placeholder
 * images 001_app/src/main/assets/sprite/<id>.png.
 */
class Tables {
	/** Version of the data, map, skill and item groups; a client holding another one gets the group. */
	static final byte[] VERSIONS = { 1, 1, 1, 2 };

	/** Frames of a part set per part type (head, legs, torso, back), as core.Button has them. */
	static final int[] FRAMES = { 8, 10, 18, 2 };
	/** nj_part, by index: {type, sprite id, dx, dy}; sprite -1 draws nothing. */
	static final int[][] PARTS = new int[28][];
	static {
		int[][] parts = {
				{ 1, 3010, 0, 0 }, // 0 default legs
				{ 2, 3011, 1, 0 }, // 1 default torso
				{ 0, 3000, 0, 0 }, // 2 plain head (Char.getFlagSprite)
				{ 0, 3001, 0, 0 }, // 3 the players' head
				{ 0, 3002, 0, 0 }, // 4 the bot's head
				{ 1, 3012, 0, 0 }, // 5 cloth pants
				{ 2, 3013, 1, 0 }, // 6 cloth shirt
				{ 3, 3020, 17, 17 }, // 7 wooden sword on the back
				{ 3, 3021, 17, 17 }, // 8 iron sword on the back
				{ 1, 3010, 0, 0 }, // 9 default legs, gender 0
				{ 2, 3011, 1, 0 }, // 10 default torso, gender 0
				{ 1, 3014, 0, 0 }, // 11 leather pants
				{ 2, 3015, 1, 0 }, // 12 leather vest
		};
		for (int i = 0; i < PARTS.length; i++) {
			PARTS[i] = i < parts.length ? parts[i] : new int[] { 3, -1, 0, 0 };
		}
		PARTS[27] = new int[] { 0, 3000, 0, 0 }; // plain head of team 0
	}

	// Item templates: field indexes of ITEMS, and the templates by id.
	static final int TYPE = 0, CATEGORY = 1, LEVEL = 2, ICON = 3, PART = 4, VALUE = 5, STACK = 6;
	static final String[] ITEM_NAMES = Refine.extend(Crafting.extend(new String[] { "Wooden Sword", "Cloth Shirt", "Cloth Pants", "Healing Potion", "Mana Potion",
			"Rice Ball", "Iron Sword", "Leather Vest", "Leather Pants", "Crystal", "Bamboo Sword", "Wooden Horse", "Saddle" }, Crafting.NAMES), Refine.NAMES);
	static final String[] ITEM_TEXTS = Refine.extend(Crafting.extend(new String[] { "A practice blade.", "Plain and light.", "Plain and light.", "Restores hp.",
			"Restores mp.", "Heals a little over time.", "A sharp blade.", "Turns light blows.", "Turns light blows.",
			"Used to upgrade equipment.", "Light and quick.", "A steady mount.", "Mount gear." }, Crafting.TEXTS), Refine.TEXTS);
	static final int[][] ITEMS = Refine.extend(Crafting.extend(new int[][] {
			{ 1, 1, 1, 3100, 7, 7, 0 },
			{ 2, 2, 1, 3101, 6, 6, 0 },
			{ 6, 6, 1, 3102, 5, 5, 0 },
			{ 16, 16, 1, 3103, -1, 20, 1 },
			{ 17, 17, 1, 3104, -1, 20, 1 },
			{ 18, 18, 1, 3105, -1, 70, 1 },
			{ 1, 1, 5, 3106, 8, 8, 0 },
			{ 2, 2, 5, 3107, 12, 12, 0 },
			{ 6, 6, 5, 3108, 11, 11, 0 },
			{ 26, 26, 1, 3109, -1, 10, 1 },
			{ 1, 1, 1, 3130, 8, 8, 0 },
			{ 33, 33, 1, 3131, -1, 0, 0 },
			{ 29, 29, 1, 3132, -1, 0, 0 } }, Crafting.TEMPLATES), Refine.TEMPLATES);
	/** The convert stone (stubs/Workshop), between the mounts' ids and the ores'. */
	static final int STONE = 454;
	static {
		ITEM_NAMES[STONE] = "Convert Stone";
		ITEM_TEXTS[STONE] = "Raises an item of +14 or more one level.";
		ITEMS[STONE] = new int[] { 27, 27, 1, 3133, -1, 0, 1 };
	}

	/** Mounts, kept apart from ITEMS for their high ids: {id, level, icon}; worn in Char.slots[4] (type and category 33). */
	static final int[][] MOUNTS = { { 443, 10, 3110 } };
	static final String[] MOUNT_NAMES = { "Swift Steed" };

	/** Classes by id, and their skill templates: {id, type, level, icon, effect id, max targets}. */
	static final String[] CLASSES = { "Novice", "Swordsman", "Archer", "Blademaster", "Mystic", "Sage", "Healer" };
	static final String[][] SKILL_NAMES = { { "Punch" }, { "Slash", "Whirlwind", "Focus" }, { "Arrow Shot" },
			{ "Twin Blades" }, { "Fireball" }, { "Blessing" }, { "Revive" } };
	static final int[][][] SKILLS = { { { 0, 1, 1, 3200, 0, 1 } },
			{ { 1, 1, 1, 3201, 0, 1 }, { 2, 1, 1, 3202, 0, 3 }, { 3, 2, 1, 3203, 1, 1 } },
			{ { 4, 1, 1, 3204, 0, 1 } }, { { 5, 1, 1, 3205, 0, 2 } }, { { 6, 1, 1, 3206, 0, 2 } },
			{ { 7, 2, 1, 3207, 2, 1 } }, { { 8, 4, 1, 3208, 0, 1 } } };
	/**
	 * Skill templates in all: the client's animation table (GameScreen.shopItems) has one slot per
	 * template, and it plays 38 when a teleport ends and 49 for a revive cast.
	 */
	static final int SKILL_COUNT = 50;
	static {
		// Templates 9-49 go to the classes 2-6 in turn: one-target strikes, 38 a blink (type 3) and
		// 49 the cast that raises a fallen ally (type 4).
		for (int id = 9; id < SKILL_COUNT; id++) {
			int c = 2 + id % 5;
			SKILLS[c] = java.util.Arrays.copyOf(SKILLS[c], SKILLS[c].length + 1);
			SKILLS[c][SKILLS[c].length - 1] = new int[] { id, id == 38 ? 3 : id == 49 ? 4 : 1, 1 + id / 5, 3200 + id % 9, 0, 1 };
			SKILL_NAMES[c] = java.util.Arrays.copyOf(SKILL_NAMES[c], SKILL_NAMES[c].length + 1);
			SKILL_NAMES[c][SKILL_NAMES[c].length - 1] = id == 38 ? "Shadow Step" : id == 49 ? "Raise Spirit" : "Technique " + id;
		}
	}

	/** Monster templates by id: {kind, halfWidth, speed, hp}; the frames are the images sendSprite reads. */
	static final String[] MONSTERS = { "Slime", "Bat" };
	static final int[][] MONSTER_DATA = { { 1, 40, 1, 120 }, { 4, 60, 2, 80 } };

	/** Exp needed to pass each level (level 0 is passed at once). */
	static final long[] LEVELS = { 0, 100, 250, 500, 900, 1400, 2000, 3000, 4500, 6500, 9000 };

	/** Sends the tables of every group whose version the client lacks, then the versions. */
	static void send(GameServer.Session session, byte[] clientVersions) throws IOException {
		if (clientVersions[0] != VERSIONS[0]) {
			table(session, "nj_part", parts());
			table(session, "nj_effect", effects());
			table(session, "nj_arrow", arrows());
			table(session, "nj_mob", monsters());
			table(session, "nj_level", levels());
		}
		if (clientVersions[1] != VERSIONS[1]) {
			table(session, "nj_map", maps());
		}
		if (clientVersions[2] != VERSIONS[2]) {
			table(session, "nj_class", classes());
			table(session, "nj_skill", skillAnimations());
		}
		if (clientVersions[3] != VERSIONS[3]) {
			table(session, "nj_item", items());
			table(session, "nj_upgrade", Crafting.table());
		}
		GameServer.Reply r = new GameServer.Reply();
		r.write(VERSIONS);
		session.send(GameServer.VERSIONS, r);
	}

	private static void table(GameServer.Session session, String key, byte[] data) throws IOException {
		GameServer.Reply r = new GameServer.Reply();
		r.writeUTF(key);
		session.send(GameServer.TABLE, r.blob(data));
	}

	/** Answers Config.loadSprite: the frames of a monster type, from njonline.data/monster<type>_<frame>.png. */
	static void sendSprite(GameServer.Session session, int type) throws IOException {
		File dir = new File(System.getProperty("njonline.data", "stubs/data"));
		int n = 0;
		while (new File(dir, "monster" + type + "_" + n + ".png").exists()) {
			n++;
		}
		GameServer.Reply r = new GameServer.Reply();
		r.writeShort(type);
		r.writeByte(n);
		for (int i = 0; i < n; i++) {
			r.blob(Files.readAllBytes(new File(dir, "monster" + type + "_" + i + ".png").toPath()));
		}
		session.send(GameServer.SPRITE, r);
	}

	/** nj_part: short n; n × {byte type; frames × {short sprite, byte dx, byte dy}}. */
	private static byte[] parts() throws IOException {
		Blob b = new Blob();
		b.writeShort(PARTS.length);
		for (int[] part : PARTS) {
			b.writeByte(part[0]);
			for (int frame = 0; frame < FRAMES[part[0]]; frame++) {
				// Frame 0 of the legs, torso and back sets stands for "not shown" in the poses.
				b.writeShort(frame == 0 && part[0] != 0 ? -1 : part[1]);
				b.writeByte(part[2]);
				b.writeByte(part[3]);
			}
		}
		return b.bytes();
	}

	/**
	 * nj_effect, stored by order: 127 effects, each a hit spark (sprites 3300-3302), except 53 the
	 * rising item gain, 56 the glow of a worn item, 60 the puff of a vanishing char and 61 the
	 * slash the skill animations show.
	 */
	private static byte[] effects() throws IOException {
		Blob b = new Blob();
		b.writeShort(127);
		for (int id = 0; id <= 126; id++) {
			int[][] frames = id == 53 ? new int[][] { { 3304, 0, 0 }, { 3304, 0, -6 }, { 3305, 0, -12 }, { 3305, 0, -18 } }
					: id == 56 ? new int[][] { { 3304, 0, 0 }, { 3305, 0, 0 } }
					: id == 60 ? new int[][] { { 3306, 0, -10 }, { 3307, 0, -12 }, { 3308, 0, -14 } }
					: id == 61 ? new int[][] { { 3320, 0, 0 }, { 3321, 4, 0 }, { 3322, 8, 0 } }
					: new int[][] { { 3300, 0, 0 }, { 3301, 0, 0 }, { 3302, 0, 0 } };
			b.writeShort(id);
			b.writeByte(frames.length);
			for (int[] frame : frames) {
				b.writeShort(frame[0]);
				b.writeByte(frame[1]);
				b.writeByte(frame[2]);
			}
		}
		return b.bytes();
	}

	/** nj_arrow: short n; n × {short id; sprites flying level, diagonal, steep}. */
	private static byte[] arrows() throws IOException {
		Blob b = new Blob();
		b.writeShort(2);
		for (int i = 0; i < 2; i++) {
			b.writeShort(i + 1);
			for (int j = 0; j < 3; j++) {
				b.writeShort(3310 + i * 3 + j);
			}
		}
		return b.bytes();
	}

	/** nj_mob: short n; n × {short id, UTF name, byte kind, short halfWidth, byte speed, int hp}. */
	private static byte[] monsters() throws IOException {
		Blob b = new Blob();
		b.writeShort(MONSTERS.length);
		for (int id = 0; id < MONSTERS.length; id++) {
			b.writeShort(id);
			b.writeUTF(MONSTERS[id]);
			b.writeByte(MONSTER_DATA[id][0]);
			b.writeShort(MONSTER_DATA[id][1]);
			b.writeByte(MONSTER_DATA[id][2]);
			b.writeInt(MONSTER_DATA[id][3]);
		}
		return b.bytes();
	}

	/** nj_level: byte n; n × long. */
	private static byte[] levels() throws IOException {
		Blob b = new Blob();
		b.writeByte(LEVELS.length);
		for (long exp : LEVELS) {
			b.writeLong(exp);
		}
		return b.bytes();
	}

	/** nj_map: byte highest map id + 1, byte n; n × {byte id, UTF name}; byte m; m × NPC {UTF name, byte kind}. */
	private static byte[] maps() throws IOException {
		Blob b = new Blob();
		b.writeByte(3);
		b.writeByte(2);
		b.writeByte(1);
		b.writeUTF("Hillside Path");
		b.writeByte(2);
		b.writeUTF("Old Forest");
		b.writeByte(2);
		b.writeUTF("Ren the Merchant");
		b.writeByte(0);
		b.writeUTF("Supply Box");
		b.writeByte(13);
		return b.bytes();
	}

	/** nj_class: the classes and their skill templates, each with two levels and a line of what a level does. */
	private static byte[] classes() throws IOException {
		Blob b = new Blob();
		b.writeByte(CLASSES.length);
		for (int c = 0; c < CLASSES.length; c++) {
			b.writeUTF(CLASSES[c]);
			b.writeByte(SKILLS[c].length);
			for (int s = 0; s < SKILLS[c].length; s++) {
				int[] skill = SKILLS[c][s];
				b.writeByte(skill[0]);
				b.writeByte(skill[1]);
				b.writeUTF(SKILL_NAMES[c][s]);
				b.writeUTF(skill[1] == 2 ? "Raises your strength for a while." : "Strikes the enemies in front.");
				b.writeByte(skill[2]);
				b.writeShort(skill[3]);
				b.writeShort(skill[4]);
				b.writeByte(2);
				for (int level = 1; level <= 2; level++) {
					b.writeByte(skill[2] + level - 1);
					b.writeShort(skill[1] == 1 ? 5 * level : 20 * level);
					b.writeShort(20 * level + 10 * skill[0]);
					b.writeShort(60);
					b.writeShort(60 + 10 * skill[5]);
					b.writeShort(30);
					b.writeByte(skill[5]);
					b.writeInt(skill[1] == 1 ? 600 : 10000);
					b.writeByte(1);
					b.writeUTF((skill[1] == 1 ? "Damage " : "Strength +") + (skill[1] == 1 ? 100 + 20 * level : 10 * level) + "%");
				}
			}
		}
		return b.bytes();
	}

	/**
	 * nj_skill: the animation of each named skill and of 38 and 49: {id, value = 1-based effect
	 * shown on each target hit, type, frames on the ground, frames in the air}. Six frames of poses
	 * 13-15 (21-23 in the air), the slash effect 61 on the second; Arrow Shot lets arrow 1 fly.
	 */
	private static byte[] skillAnimations() throws IOException {
		Blob b = new Blob();
		int[] ids = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 38, 49 };
		b.writeShort(ids.length);
		for (int id : ids) {
			b.writeShort(id);
			b.writeShort(1);
			b.writeByte(1);
			for (int air = 0; air < 2; air++) {
				b.writeByte(6);
				for (int f = 0; f < 6; f++) {
					b.writeByte((air == 0 ? 13 : 21) + f / 2);
					// fields x, y, w: effect 1 (1-based id), its offset; sh, ox, oy: the arrow
					int[] fields = new int[12];
					if (f == 1) {
						fields[0] = 62;
						fields[1] = 22;
						fields[2] = -22;
					}
					if (id == 4 && f == 2) {
						fields[9] = 1;
						fields[10] = 20;
						fields[11] = -20;
					}
					for (int field : fields) {
						b.writeShort(field);
					}
				}
			}
		}
		return b.bytes();
	}

	/** nj_item: short highest id + 1, short n; n × template (layout in net.MessageHandler). */
	private static byte[] items() throws IOException {
		Blob b = new Blob();
		b.writeShort(Math.max(MOUNTS[MOUNTS.length - 1][0], ITEMS.length - 1) + 1);
		b.writeShort((int) java.util.Arrays.stream(ITEMS).filter(item -> item != null).count() + MOUNTS.length);
		for (int id = 0; id < ITEMS.length; id++) {
			int[] item = ITEMS[id];
			if (item == null) {
				continue;
			}
			b.writeShort(id);
			b.writeUTF(ITEM_NAMES[id]);
			b.writeUTF(ITEM_TEXTS[id]);
			b.writeByte(item[TYPE]);
			b.writeByte(item[CATEGORY]);
			b.writeByte(2);
			b.writeShort(item[LEVEL]);
			b.writeShort(item[ICON]);
			b.writeShort(item[PART]);
			b.writeShort(item[VALUE]);
			b.writeBoolean(item[STACK] == 1);
		}
		for (int m = 0; m < MOUNTS.length; m++) {
			b.writeShort(MOUNTS[m][0]);
			b.writeUTF(MOUNT_NAMES[m]);
			b.writeUTF("A steed to ride.");
			b.writeByte(33);
			b.writeByte(33);
			b.writeByte(2);
			b.writeShort(MOUNTS[m][1]);
			b.writeShort(MOUNTS[m][2]);
			b.writeShort(-1);
			b.writeShort(0);
			b.writeBoolean(false);
		}
		return b.bytes();
	}

	/** A table being written. */
	static class Blob extends DataOutputStream {
		Blob() {
			super(new ByteArrayOutputStream());
		}

		byte[] bytes() {
			return ((ByteArrayOutputStream) out).toByteArray();
		}
	}
}
