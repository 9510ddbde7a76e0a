package stubs;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * The stand-in's NPCs and map services: an NPC's menu and what its rows do (a text, the zone list,
 * a teleport, the shop and market), the zone change, and the notice a map greets a player with. It runs under the
 * World's lock.
 */
class Npcs {
	// Requests (app.ui.Config)
	static final short CHANGE_ZONE = 4, OPEN_NPC = 8, SELECT_MENU_ENTRY = 10;
	// Replies (net.MessageHandler)
	static final short ZONES = 15, TEXT = 29, NPC_MENU = 36, MAP_NOTICE = 37, TELEPORT = 38;
	/** Zones (channels) of every map. */
	static final int ZONE_COUNT = 8;
	/** Menu rows by NPC template id: Ren the Merchant, the Supply Box (which opens as the box panel). */
	static final String[][] MENUS = { { "Talk", "Change zone", "Go to the far field", "Shop", "Market", "Sell on the market",
			"Upgrade", "Merge crystals", "Combine ores", "Transfer upgrade", "Lucky draw", "Convert", "Split", "Refine" }, {} };
	/** Where Ren's third row takes a player on map 1. */
	static final int FAR_FIELD_X = 900;
	/** The notice each map greets a player with, by map id. */
	static final String[] GREETINGS = { null, "Hillside Path: slimes and a bat roam the field.",
			"Old Forest: mind the abyss to the west." };

	private final World world;

	Npcs(World world) {
		this.world = world;
	}

	/** Handles p's request of this area and returns the line to log; null when cmd is not one. */
	String handle(World.Player p, short cmd, DataInputStream in) throws IOException {
		switch (cmd) {
			case OPEN_NPC: {
				int template = in.readInt();
				if (!standsOn(p, template)) {
					return "OPEN_NPC template=" + template + " not on the map";
				}
				if (template == Items.SUPPLY_BOX) {
					return "OPEN_NPC " + Items.openBox(p);
				}
				GameServer.Reply r = new GameServer.Reply();
				r.writeShort(template);
				r.writeByte(MENUS[template].length);
				for (String row : MENUS[template]) {
					r.writeUTF(row);
				}
				p.session.send(NPC_MENU, r);
				return "OPEN_NPC template=" + template;
			}
			case SELECT_MENU_ENTRY:
				return select(p, in.readInt(), in.readInt());
			case CHANGE_ZONE: {
				int zone = in.readInt();
				if (zone < 0 || zone >= ZONE_COUNT) {
					return "CHANGE_ZONE zone=" + zone + " refused";
				}
				world.leaveMap(p);
				p.zone = zone;
				world.enter(p, p.mapId, p.x, p.y);
				return "CHANGE_ZONE zone=" + zone;
			}
			default:
				return null;
		}
	}

	private boolean standsOn(World.Player p, int template) {
		for (int[] npc : world.maps[p.mapId].npcs) {
			if (npc[0] == template) {
				return true;
			}
		}
		return false;
	}

	/** A row of an NPC's menu: Ren talks, lists the zones, teleports, opens his shop, the market or its set-price panel, or a crafting or workshop panel (stubs/Crafting, stubs/Workshop); the box shows what it holds. */
	private String select(World.Player p, int template, int row) throws IOException {
		if (!standsOn(p, template) || row < 0 || row >= MENUS[template].length) {
			return "SELECT_MENU_ENTRY template=" + template + " row=" + row + " refused";
		}
		String craft = Crafting.open(p, MENUS[template][row]);
		if (craft != null) {
			return "SELECT_MENU_ENTRY " + craft;
		}
		if ((craft = Refine.open(p, MENUS[template][row])) != null) {
			return "SELECT_MENU_ENTRY " + craft;
		}
		if (row >= 10) {
			return "SELECT_MENU_ENTRY template=" + template + " row=" + row + " " + Workshop.open(p, row - 10);
		}
		GameServer.Reply r = new GameServer.Reply();
		if (row == 0) {
			r.writeUTF("Ren the Merchant");
			r.writeUTF("c0Welcome, " + p.name + "!\nc3Slimes roam east of the pool.\nc0Bring me crystals and I will pay well.");
			r.writeBoolean(false);
			p.session.send(TEXT, r);
		} else if (row == 1) {
			// readCellCosts: byte n; n × {byte zone id, byte players there}
			r.writeByte(ZONE_COUNT);
			for (int zone = 0; zone < ZONE_COUNT; zone++) {
				int count = 0;
				for (World.Player other : world.players) {
					if (other.mapId == p.mapId && other.zone == zone && (other.session != null || other == world.bot)) {
						count++;
					}
				}
				r.writeByte(zone);
				r.writeByte(count);
			}
			p.session.send(ZONES, r);
		} else if (row >= Shops.SHOP_ROW) {
			return "SELECT_MENU_ENTRY template=" + template + " row=" + row + " " + world.shops.open(p, row);
		} else {
			p.x = FAR_FIELD_X;
			r.writeInt(p.charId);
			r.writeShort(p.x);
			r.writeShort(p.y);
			p.session.send(TELEPORT, r);
		}
		return "SELECT_MENU_ENTRY template=" + template + " row=" + row;
	}

	/** The greeting of the map p enters, as a ticker notice. */
	void enter(World.Player p) throws IOException {
		if (p.mapId < GREETINGS.length && GREETINGS[p.mapId] != null) {
			GameServer.Reply r = new GameServer.Reply();
			r.writeByte(0);
			r.writeBoolean(false);
			r.writeUTF(GREETINGS[p.mapId]);
			p.session.send(MAP_NOTICE, r);
		}
	}
}
