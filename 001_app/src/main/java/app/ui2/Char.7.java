/*
 * Reads an item result from a stream into the shared World item slots, draws one character each
 * frame, renders a 26-pixel health bar and resets a character to state 5. draw uses the cells,
 * effectA and effectAnimB fields together: hit slots are cleared when their frames run out, and
 * both effects advance every second frame. loadItemBag and draw reach a shared object through
 * getInstance.
 */
package app.ui2;

import com.team.njonline.GameCanvas;
import com.team.njonline.Graphics;

import core.Action;
import core.SpriteDrawer;
import core.Strings;

import io.StreamSource;
import app.ui.Fonts;
import app.ui.GameUtil;

import java.util.Vector;

public class Char
{

	/**
	 * Shared object returned by getInstance; loadItemBag writes coin and armor values to it, not
	 * to this.
	 */
	private static Char instance;
	public static boolean exitReached;
	public int attackRange;
	public int hp;
	public int fieldH;
	public int maxHp;
	public int barColor;
	public int attackTicks;
	public boolean active;
	public Mob aiController;
	/**
	 * Only index 0 is read: while it is positive, draw skips everything drawn for a visible
	 * character.
	 */
	public short[] effectTimers;
	public core.Effect effectA;
	public core.Effect effectAnimB;
	public int cellIndex;
	public Action carriedItem;
	/**
	 * Hit-effect slots played over struck monsters or characters; draw nulls each slot once its
	 * frame index reaches the effect's frame count.
	 */
	public core.Cell cells[];
	public boolean combatFlag;
	private int posX;
	private int posY;
	public boolean active2;
	public int castCount;
	public int attackCooldown;
	public int hitStun;
	private int animStep = 0;
	public int posX2 = 24;
	public int posY2 = 24;
	public int state = 5;
	public int facing2 = 1;
	public int auraHeight = 16;
	public Vector effects = new Vector();
	public int lastHitTick = -9999;
	public int lastAttackerId = -9999;
	public int chargeLevel = 0;
	public int animIndexA = -1;
	public int animIndexB = -1;

	// 读取道具包（byte = 类型）-- 1 失败，其他 成功
	public void loadItemBag(StreamSource is, boolean showGain)
	{
		// Read order follows the stream: result code, level, item id, locked flag, bound flag,
		// then one or two ints. Clearing World.items first leaves only slot 0 filled.
		try {
			for (int i = 0; i < World.items.length; i++) {
				World.items[i] = null;
			}

			byte code = is.getStream().readByte();

			core.SlotItem dlb = new core.SlotItem();
			dlb.kind = 3;
			dlb.level = is.getStream().readByte();
			dlb.data = core.ItemTable.find(is.getStream().readShort());
			dlb.locked = is.getStream().readBoolean();
			dlb.bound = is.getStream().readBoolean();
			dlb.quantity = 1;

			// With showGain only the coin count follows. Otherwise armor comes first, and if the
			// trailing coin int is missing the inner catch leaves coinCount unchanged.
			if(showGain) {
				Char.getInstance().coinCount = is.getStream().readInt();
			} else {
				Char.getInstance().armor = is.getStream().readInt();
				try {
					Char.getInstance().coinCount = is.getStream().readInt();
				} catch(Exception e){}
			}

			World.items[0] = dlb;
			
			World.effect = World.effectSprites[53];
			World.effectFrame = 0;
			
			World.getInstance().pendingMenu = null;
			World.getInstance().activeMenu = null;
			World.getInstance().resetView();

			GameCanvas.refresh();

			if (code == 1) {
				Sound.play(Strings.failMessage+" "+dlb.data.name);
			} else {
				// The message names the item whose id is one higher than the read id (id 40 looks
				// up 41), then the read item.
				Sound.playStyled(Strings.gainPrefix
						+" "+core.ItemTable.find((short)(dlb.data.id+1)).name
						+" "+ Strings.gainSuffix+" "+dlb.data.name, 25, Fonts.chatFont);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
			// -- erro desconhecido
			System.out.println("Char.itemBagToBox()");
		}
	}
	
	
	
	public void draw(Graphics g)
	{
		int i;
		// Off screen, a running skill is cut short: cellIndex is set to the frame count so the
		// skill branch won't resume, and effect animations are dropped.
		if(!isOnScreen())
		{
			// 不在视角内，清空技能显示
			if(carriedItem != null)
			{
				cellIndex = getSkillFrames().length;
				carriedItem = null;
				cells = null;
				effectA = null;
				effectAnimB = null;
				animIndexA = -1;
				animIndexB = -1;
			}
		}
		else if(state != 15 && (effectTimers == null || effectTimers[0] <= 0))
		{
			drawStatusLabels(g);
		if(carriedItem != null && cellIndex < getSkillFrames().length)
			paintSkill(g);
		else
			draw2(g);
		drawOverlay(g);
		if(cells != null)
		{
			for(int j = 0; j < cells.length; j++)
				if(cells[j] != null)
				{
					if(cells[j].monster != null)
					{
						// hitApplied limits the hit reaction, damage and spawn to once per slot,
						// though the slot is drawn over several frames.
						if(!cells[j].hitApplied)
						{
							cells[j].monster.triggerHit();
							cells[j].monster.attacker = this;
							if(active)
								cells[j].monster.damageTaken = Char.getInstance().animY / 2 - Char.getInstance().animY * GameUtil.randomInt(11) / 100;
							// Monster types 98 and 99 get no spawned effect.
							if(cells[j].monster.typeId != 98 && cells[j].monster.typeId != 99) {
								World.spawnAt(cells[j].monster.posX, cells[j].monster.posY - (cells[j].monster.height >> 1), facing2);
							}
							cells[j].hitApplied = true;
						}
						i = cells[j].currentFrame();
						SpriteDrawer.drawSprite(g, i, cells[j].monster.posX, cells[j].monster.posY, 0, Graphics.anchor | Graphics.flipH);
					} else if(cells[j].character != null) {
						if(!cells[j].hitApplied) {
							if(cells[j].character.charId >= 0) {
								cells[j].character.setHurtAnim();
							}
							World.spawnAt(cells[j].character.posX2, cells[j].character.posY2 - (cells[j].character.deepLimit >> 1), facing2);
							cells[j].hitApplied = true;
						}
						
						i = cells[j].currentFrame();
						SpriteDrawer.drawSprite(g, i, cells[j].character.posX2, cells[j].character.posY2, 0, Graphics.anchor | Graphics.flipH);
					}
					cells[j].frameIndex++;
					if(cells[j].frameIndex >= cells[j].effect.frames.length)
						cells[j] = null;
				}

		}
		if(animIndexA >= 0 && effectA != null)
		{
			i = effectA.frames[animIndexA].spriteId;
			SpriteDrawer.drawSprite(g, i, effectA.frames[animIndexA].offsetX + posX2, effectA.frames[animIndexA].offsetY + posY2, 0, Graphics.anchor | Graphics.flipV);
			// Stepping only on even frame counters shows each frame for two ticks; after the last
			// frame the effect is released.
			if(GameCanvas.frameCounter % 2 == 0)
			{
				animIndexA++;
				if(animIndexA >= effectA.frames.length)
				{
					animIndexA = -1;
					effectA = null;
				}
			}
		}
		if(animIndexB >= 0 && effectAnimB != null)
		{
			i = effectAnimB.frames[animIndexB].spriteId;
			SpriteDrawer.drawSprite(g, i, effectAnimB.frames[animIndexB].offsetX + posX2, effectAnimB.frames[animIndexB].offsetY + posY2, 0, Graphics.anchor | Graphics.flipV);
			if(GameCanvas.frameCounter % 2 == 0)
			{
				animIndexB++;
				if(animIndexB >= effectAnimB.frames.length)
				{
					animIndexB = -1;
					effectAnimB = null;
				}
			}
		}
		// The aura sprite changes with chargeLevel in bands 0-1, 2-3 and 4-7; from 8 up it
		// alternates between two sprites each tick.
		if(combatFlag)
		{
			if(chargeLevel < 2) {
				SpriteDrawer.drawSprite(g, 1366, posX2, posY2 - auraHeight, 0, Graphics.anchor | Graphics.flipV);
			} else if(chargeLevel < 4) {
				SpriteDrawer.drawSprite(g, 1367, posX2, posY2 - auraHeight, 0, Graphics.anchor | Graphics.flipV);
			} else if(chargeLevel < 8) {
				SpriteDrawer.drawSprite(g, 1368, posX2, posY2 - auraHeight, 0, Graphics.anchor | Graphics.flipV);
			} else if(GameCanvas.frameCounter % 2 == 0) {
				SpriteDrawer.drawSprite(g, 1369, posX2, posY2 - auraHeight, 0, Graphics.anchor | Graphics.flipV);
			} else {
				SpriteDrawer.drawSprite(g, 1370, posX2, posY2 - auraHeight, 0, Graphics.anchor | Graphics.flipV);
			}
		}
		if(aiController != null)
			aiController.draw(g);
		for(i = 0; i < effects.size(); i++)
			((Arrow)effects.elementAt(i)).draw(g);
		}
	}

	public void drawHealthBar(Graphics g, int x, int y)
	{
		int width = 2;
		// Fill is hp scaled to 26 pixels by integer division: hp 50 of maxHp 100 gives 13. maxHp
		// must not be zero.
		int i = hp * 26 / maxHp;

		// 状态 5、14 时血条为空，否则至少显示 2 像素
		if(state == 5 || state == 14 || i >= 2) {
			if(state != 5 && state != 14) {
				width = i;
			} else {
				width = 0;
			}
		}

		// A fill over 26, when hp exceeds maxHp, is drawn as empty.
		if(width > 26)
			width = 0;

		g.setColor(0x00ffffff);
		g.fillRect(x, y, 26, 4);
		g.setColor(getColor());
		g.fillRect(x, y, width, 4);
		g.setColor(0);
		g.drawRect(x, y, 26, 4);
	}

	public void setPosition(short x, short y)
	{
		// For an active character, every character in World.chars also has its lastAttackerId
		// reset.
		if(active) {
			exitReached = true;
			for(int i = 0; i < World.chars.size(); i++) {
				Char c = (Char)World.chars.elementAt(i);
				c.lastAttackerId = -9999; 
			}
		}
		// x and y are stored in attackCooldown and hitStun. hp 0 with state 5 makes drawHealthBar
		// show an empty bar.
		state = 5;
		attackCooldown = x;
		hitStun = y;
		castCount = 0;
		hp = 0;
		lastHitTick = -9999;
		lastAttackerId = -9999; 
	}

}
