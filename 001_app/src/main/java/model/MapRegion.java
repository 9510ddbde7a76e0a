package model;

import app.ui.TextStyle;
import app.ui2.GameScreen;
import com.team.njonline.GameCanvas;
import com.team.njonline.Graphics;

/** An NPC or selectable object on the map (GameScreen.questList, Char.mapRegion), standing on (x, y). */
public class MapRegion extends Npc {
	/** An NPC's template: kind 13 is a small box. */
	public static class NpcTemplate {
		public int id;
		public int kind;
		public String name;
	}

	/** The side a region belongs to. */
	public static class Owner {
		public byte side;
	}

	public int x;
	public int y;
	public int width = 24;
	public int height = 40;
	/** -1 faces left, 1 right. */
	public int facing = 1;
	/** 15 = gone. */
	public int state;
	public NpcTemplate template;
	public Owner owner;
	/** The open menu of the region, or null. */
	public Object popup;
	/** Idle animation step, 0 to 19. */
	private int frame;

	/** Drops every region's owner link. */
	public static void reset() {
		for (int i = 0; i < GameScreen.questList.size(); i++) {
			((MapRegion) GameScreen.questList.elementAt(i)).owner = null;
		}
	}

	/** Inside the camera box. */
	public boolean isVisible() {
		return x + width / 2 >= GameScreen.cameraX && x - width / 2 <= GameScreen.cameraX + GameCanvas.screenWidth
				&& y >= GameScreen.cameraY && y - height <= GameScreen.cameraY + GameScreen.areaHeight;
	}

	/** Per frame: the idle animation. */
	public void update() {
		frame = (frame + 1) % 20;
	}

	/**
	 * Placeholder art: a box for kind 13, otherwise a body with a head that bobs with the idle
	 * animation and looks the way it faces; the name above.
	 */
	public void paint(Graphics g) {
		if (state == 15 || !isVisible()) {
			return;
		}
		if (template != null && template.kind == 13) {
			g.setColor(0x9C6531);
			g.fillRect(x - width / 2, y - width, width, width);
			g.setColor(0x5A3A18);
			g.drawRect(x - width / 2, y - width, width - 1, width - 1);
		} else {
			int bob = frame < 10 ? 0 : 1;
			g.setColor(0x4060A0);
			g.fillRect(x - width / 2, y - height * 2 / 3, width, height * 2 / 3);
			g.setColor(0xF0C8A0);
			g.fillRect(x - width / 3, y - height + bob, width * 2 / 3, height / 3);
			g.setColor(0x000000);
			g.fillRect(x + facing * width / 6 - 1, y - height * 5 / 6 + bob, 2, 2);
		}
		if (template != null && template.name != null) {
			TextStyle.small.draw(g, template.name, x, y - height - 14, 2, TextStyle.outline);
		}
	}
}
