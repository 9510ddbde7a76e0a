/*
 * Char keeps one character's position, team, inventory arrays, targets and timers, and draws its
 * name, chat line and status badges above it. Many methods also read or write the character
 * returned by Char.getInstance(), which the code treats as the local player, for targeting, team
 * checks and header fields. addMoveStep queues movement steps in messages, which another part of
 * the game consumes. bagToBox, boxToBag, bodyToBag and applySlotUpdate each read slot bytes from a
 * StreamSource in a fixed order, move a SlotItem between bagItems, boxItems, equipSlots and slots,
 * and then refresh GameScreen.
 */
package app.ui2;

import app.ui.Fonts;
import core.Action;
import core.Button;
import core.Creature;
import core.Effect;
import core.EffectList;
import core.Inventory;
import core.MapRegion;
import core.Packet;
import core.Shop;
import core.SlotItem;
import core.SpriteDrawer;
import core.Strings;
import net.StreamSource;
import com.team.njonline.GameCanvas;
import com.team.njonline.Graphics;

import java.util.Vector;

public class Char {

	private static Char		instance;

	/**
	 * posX and posY are the pixel anchor used by every draw method; labels stack upward from posY.
	 */
	public int				posX			= 24, posY = 24;
	/**
	 * Starts at 5; addMoveStep sets 6 whenever a step is queued or a jump is applied.
	 * canAttackTarget treats 5 and 14 on the other character as special cases.
	 */
	public int				state			= 5;
	public short			gridX2;
	public short			gridY2;
	public boolean			active;
	public int				charId;
	public byte				team;
	public byte				burnTimer;
	public int				hitCount;
	public int				comboCount;
	public Inventory		inventory;
	public String			nameLabel;
	public int				animX;
	public int				animY;
	public String			chatText		= "";
	public int				bubbleHeight	= 22;
	/**
	 * Vertical gap between posY and the lowest label in drawNameTag and drawStatusLabels.
	 */
	public int				deepLimit		= 32;
	public boolean			attacking		= false;
	public boolean			alarmed			= false;
	public boolean			crouching		= false;
	public boolean			isOnRight;
	public boolean			clearPath		= true;

	public boolean			dead;

	public SlotItem[]		bagItems;
	public SlotItem[]		boxItems;
	public SlotItem[]		equipSlots;
	/**
	 * Holds five entries; applySlotUpdate clears the dying, attacking and alarmed flags when it
	 * empties index 4.
	 */
	public SlotItem[]		slots			= new SlotItem[5];
	/**
	 * lastHitTick and lastAttackerId start negative, and canAttackTarget and drawStatusLabels read
	 * any negative value as "no value".
	 */
	public int				lastHitTick		= -9999;
	public int				agility;
	public int				speed;

	public int				lastAttackerId	= -9999;
	public boolean			dying;
	/**
	 * Queue of Shop steps built by addMoveStep; a far jump empties it.
	 */
	public Vector			messages		= new Vector();

	public int				animIndexA		= -1;
	public int				animIndexB		= -1;

	public Enemy			target;
	public int				fieldH;
	public int				attackRange2;
	public MapRegion		mapRegion;
	public Char				targetChar;
	public Creature			targetObject;
	public byte				dirFrame;
	public EffectList		cooldowns;
	public Effect			effectA;
	public Effect			effectAnimB;
	public Effect			hoverA			= null;
	public Effect			clickTile		= null;
	public Effect			dragTile		= null;
	public boolean			active2;
	public int				attackTicks;
	public int				dodgeTicks;
	public int				blockTicks;
	public int				holdTicks;
	public int				castTicks;
	public int				bonusA;
	public int				bonusB;
	public int				bonusC;
	public int				bleedTicks;
	public int				bonusE;
	public Action			carriedItem;
	public int				actionId;
	public long				lastUpdate;

	/**
	 * Near moves are not applied to posX and posY here; the step carries the target, e.g. from
	 * (100,50) to (130,50) it queues Shop(130,50,2,1). From (24,24) to (500,24) the x gap of 476
	 * exceeds 200, so posX becomes 500 and the queue is cleared.
	 */
	public void addMoveStep(int x, int y) {
		int stepType = 1;
		int dir = 0;
		// far jumps reposition directly instead of queueing a step
		boolean direct = MathUtil.abs(x - posX) <= 200 && MathUtil.abs(y - posY) <= 200;
		if (direct) {
			int dx = x - posX;
			int dy = y - posY;
			if (dx == 0 && dy == 0) {
				// Step types: 1 for no movement, 2 for horizontal, 4 for dy > 0, 3 for dy < 0; dir
				// is the sign of dx, or 0 when dx is 0.
				stepType = 1;
			} else if (dy == 0) {
				stepType = 2;
				if (messages.size() > 0) {
					Shop lastStep = null;
					try {
						// Any exception from the cast leaves lastStep null, so the step stays type
						// 2.
						lastStep = (Shop) messages.lastElement();
					} catch (Exception e) {
					}
					if (lastStep != null) {
						// A horizontal step becomes type 10 when the previous queued step sits on
						// a tile with flag 64 and more than 8 pixels down inside that tile.
						if (BitUtil.hasTileFlag(lastStep.x, lastStep.y, 64)
								&& lastStep.y % BitUtil.tileSize > 8) {
							stepType = 10;
						}
					}
				}
				if (dx > 0) {
					dir = 1;
				}
				if (dx < 0) {
					dir = -1;
				}
			} else if (dy > 0) {
				stepType = 4;
				if (dx < 0) {
					dir = -1;
				}
				if (dx > 0) {
					dir = 1;
				}
			} else if (dy < 0) {
				stepType = 3;
				if (dx < 0) {
					dir = -1;
				}
				if (dx > 0) {
					dir = 1;
				}
			}
			messages.addElement(new Shop(posX + dx, posY + dy, stepType, dir));
			state = 6;
		} else {
			posX = x;
			posY = y;
			messages.removeAllElements();
			state = 6;
		}
	}

	/**
	 * Zeroes every tick and bonus counter and clears the hover, click and drag effects, so the new
	 * action starts with no leftover timers.
	 */
	public void setMoveTarget(Action item, int actionId) {
		carriedItem = item;
		this.actionId = actionId;
		bleedTicks = bonusE = bonusC = bonusB = bonusA = castTicks = holdTicks = blockTicks = dodgeTicks = attackTicks = 0;
		hoverA = clickTile = dragTile = null;
	}

	/**
	 * Reads, in order: the header, two shorts for the player, the source index in slots, then the
	 * destination bag index. An exception is printed and swallowed; if it comes after slots[pos1]
	 * is cleared, the item is in neither array.
	 */
	public void applySlotUpdate(StreamSource ds) {
		try {
			readHeader(ds);

			Char.getInstance().facing = ds.reader().readShort();

			Char.getInstance().barColor = ds.reader().readShort();
			int pos1 = ds.reader().readUnsignedByte();
			SlotItem item = slots[pos1];
			item.location = 3;
			slots[pos1] = null;
			item.index = ds.reader().readUnsignedByte();
			bagItems[item.index] = item;
			if (pos1 == 4) {
				dying = false;
				attacking = alarmed = false;
			}
			GameScreen.flagAC = false;
			GameScreen.getInstance().updateButtons();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The label is 5 pixels higher than the lowest label line, or 10 pixels higher when this
	 * character is the player's targetChar.
	 */
	public void drawNameTag(Graphics g) {
		if (isOnScreen()) {
			if (Char.getInstance().targetChar == null || !Char.getInstance().targetChar.equals(this)) {
				Fonts.highlight.drawString(g, nameLabel, posX, posY - deepLimit
						- Fonts.tagFont.getHeight() - 5, 2, Fonts.nameStyle);
			} else {
				if (Char.getInstance().targetChar != null) {
					if (Char.getInstance().targetChar.equals(this)) {
						Fonts.highlight.drawString(g,
								nameLabel,
								posX,
								posY - deepLimit
										- Fonts.tagFont.getHeight() - 10, 2, Fonts.nameStyle);
					}
				}

			}
		}
	}

	/**
	 * Plays four frames from pickFrames over a 13-tick cycle: tick % 13 of 10–12 gives frame 0,
	 * 7–9 frame 1 (2 px lower), 4–6 frame 2 and 0–3 frame 3. For example, tick 20 gives 7, so
	 * indexes[1] is drawn at y + 2.
	 */
	public void drawStatusIcon(Graphics g, int x, int y) {
		int[] indexes = pickFrames();
		if (indexes != null) {
			int count = GameCanvas.tick % 13;
			if (count > 9) {
				SpriteDrawer.drawFrame(g, indexes[0], x, y, 0, Graphics.HCENTER
						| Graphics.VCENTER);
			} else if (count > 6) {
				SpriteDrawer.drawFrame(g, indexes[1], x, y + 2, 0, Graphics.HCENTER
						| Graphics.VCENTER);
			} else if (count > 3) {
				SpriteDrawer.drawFrame(g, indexes[2], x - 2, y + 1, 0, Graphics.HCENTER
						| Graphics.VCENTER);
			} else {
				SpriteDrawer.drawFrame(g, indexes[3], x - 2, y, 0, Graphics.HCENTER
						| Graphics.VCENTER);
			}
		}
	}

	public void setGridPos(short gx, short gy) {
		gridX2 = gx;
		gridY2 = gy;
	}

	// Returns true when the player may attack the other character.
	public boolean canAttackTarget(Char other) {
		// Returns true only when the outer mode check passes and the inner compound condition is
		// false. If the inner condition holds, including whenever other.state is 14 or 5, it
		// returns the still-false result. If the outer check fails, it returns false.
		boolean result = false;

		boolean nochekErr = true;
		if (other != null && Char.getInstance().cooldowns != null
				&& Char.getInstance().cooldowns.info.mode != 2
				&& Char.getInstance().cooldowns.info.mode != 3
				&& (Char.getInstance().cooldowns.info.mode != 4 || other.state == 14 || other.state == 5)) {
			// Each clause lets the pair through only if listed in GameScreen.messages, if
			// isStanding() holds, or if teams, last-hit and last-attacker ids do not match the
			// blocked pattern.
			if (((Char.getInstance().team != 4 || other.team != 5)
					&& (Char.getInstance().team != 5 || other.team != 4)
					|| Char.getInstance().isInPlayerList(other) || isStanding())
					&& (other.team != 3 || Char.getInstance().isInPlayerList(other) || isStanding())
					&& (Char.getInstance().team != 3 || Char.getInstance().isInPlayerList(other) || isStanding())
					&& (Char.getInstance().team != 1 || other.team != 1
							|| Char.getInstance().isInPlayerList(other) || isStanding())
					&& (Char.getInstance().lastHitTick < 0
							|| Char.getInstance().lastHitTick != other.charId)
					&& (Char.getInstance().lastAttackerId < 0
							|| Char.getInstance().lastAttackerId != other.charId || isStanding())
					&& (other.lastAttackerId < 0
							|| other.lastAttackerId != Char.getInstance().charId || isStanding())
					|| other.state == 14 || other.state == 5) {
				return result;
			}
		} else {
			nochekErr = false;
		}
		result = nochekErr;
		return result;
	}

	/**
	 * Team 0 gets buttons[27], every other team buttons[2]; an exception during the lookup returns
	 * null.
	 */
	public Button getFlagSprite(int team) {
		Button im = null;
		try {
			im = team == 0 ? GameScreen.buttons[27] : GameScreen.buttons[2];
		} catch (Exception e) {
		}
		return im;
	}

	/**
	 * Reads, in order: the header, two shorts, the equip index, the destination bag index and a
	 * short for the player's frameIdA. The equip entry cleared is the one at the item's own index,
	 * and indexes 1, 2 and 6 first call their cooldown helpers.
	 */
	public void bodyToBag(StreamSource ds) {
		try {
			readHeader(ds);

			Char.getInstance().facing = ds.reader().readShort();

			Char.getInstance().barColor = ds.reader().readShort();
			int pos = ds.reader().readUnsignedByte();
			SlotItem item = equipSlots[pos];
			item.location = 3;
			if (item.index == 1) {
				resetCooldownC();
			} else if (item.index == 2) {
				setCooldownB();
			} else if (item.index == 6) {
				setCooldownA();
			}
			equipSlots[item.index] = null;
			pos = ds.reader().readUnsignedByte();
			item.index = pos;
			Char.getInstance().frameIdA = ds.reader().readShort();
			bagItems[item.index] = item;
			GameScreen.getInstance().selectedItem = GameScreen.getInstance().selectedItemInfo = null;
			GameScreen.getInstance().updateButtons();
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Char.itemBodyToBag()");
		}
	}

	/**
	 * Types 2, 4 and 6 count as magic; each is the second type of a pair in getJobCategory.
	 */
	public boolean isMagicJob() {
		return inventory.type == 2
				|| inventory.type == 4
				|| inventory.type == 6;
	}

	/**
	 * Groups types in pairs: 1–2 give 1, 3–4 give 2, 5–6 give 3, any other type gives 0. For
	 * example, type 4 gives category 2 and is also magic.
	 */
	public int getJobCategory() {
		if (inventory.type == 1
				|| inventory.type == 2) {
			return 1;
		} else if (inventory.type == 3
				|| inventory.type == 4) {
			return 2;
		} else if (inventory.type == 5
				|| inventory.type == 6) {
			return 3;
		}
		return 0;
	}

	/**
	 * getAttackPower and getDefensePower return 0 when no EffectList is attached.
	 */
	public int getAttackPower() {
		return cooldowns != null ? cooldowns.attackPower : 0;
	}

	public int getDefensePower() {
		return cooldowns != null ? cooldowns.defensePower : 0;
	}

	/**
	 * Attacking while crouching raises animX below 7 to 7. An alarmed or attacking character
	 * otherwise has animX raised to at least 6. For example, animX 3 gives 7 when attacking and
	 * crouching, 6 when only attacking, and 3 when idle.
	 */
	public int getDisplayLevel() {
		if (attacking && crouching && animX < 7) {
			return 7;
		}
		if ((!alarmed && !attacking) || animX >= 6) {
			return animX;
		}
		return 6;
	}

	/**
	 * Each mode leaves one kind of target: 0 hands target to releaseTarget, 2 keeps targetChar, 3
	 * keeps targetObject; 1 clears all three direct references without calling releaseTarget.
	 * Other values change nothing.
	 */
	public void resetByMode(int modeId) {
		if (modeId == 0) {
			releaseTarget();
			targetChar = null;
			targetObject = null;
		} else if (modeId == 1) {
			target = null;
			targetChar = null;
			targetObject = null;
		} else if (modeId == 2) {
			target = null;
			releaseTarget();
			targetObject = null;
		} else if (modeId == 3) {
			target = null;
			releaseTarget();
			targetChar = null;
		}
	}

	/**
	 * Restarts animation index A at 0; an index outside GameScreen.actionButtons throws.
	 */
	public void setEffectA(int i) {
		animIndexA = 0;
		effectA = GameScreen.actionButtons[i];
	}

	public void setEffectB(int i) {
		animIndexB = 0;
		effectAnimB = GameScreen.actionButtons[i];
	}

	/**
	 * Scans every entry of GameScreen.messages as a Packet and matches charId; canAttackTarget
	 * calls it several times per check, each a full scan.
	 */
	public boolean isInPlayerList(Char _char) {
		boolean flag = false;
		for (int i = 0; i < GameScreen.messages.size(); i++) {
			Packet p = (Packet) GameScreen.messages.elementAt(i);
			if (_char.charId == p.charId) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	/**
	 * Reads the bag index before the box index. Gold (type 16) and food (type 17) totals fall by
	 * the moved quantity, and boxToBag adds it back. An empty bag slot moves nothing, but the
	 * selection is still cleared and slots refreshed.
	 */
	public void bagToBox(StreamSource ds) {
		try {
			int bag = ds.reader().readUnsignedByte();
			int box = ds.reader().readUnsignedByte();
			SlotItem item = bagItems[bag];
			if (item != null) {
				if (item.template.type == 16) {
					GameScreen.goldAmount -= item.quantity;
				}
				if (item.template.type == 17) {
					GameScreen.foodAmount -= item.quantity;
				}
				bagItems[bag] = null;
				if (boxItems[box] == null) {
					item.index = box;
					item.location = 4;
					boxItems[box] = item;
				} else {
					// When the box slot is occupied, only the quantity is added to the existing
					// item and the moved object is dropped.
					boxItems[box].quantity += item.quantity;
				}
			}
			GameScreen.getInstance().selectedItem = GameScreen.getInstance().selectedItemInfo = null;
			GameScreen.getInstance().refreshSlots();
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Char.itemBagToBox()");
		}
	}

	/**
	 * Mirror of bagToBox: reads the box index first, raises the gold or food total, and merges
	 * into an occupied bag slot.
	 */
	public void boxToBag(StreamSource ds) {
		try {
			int box = ds.reader().readUnsignedByte();
			int bag = ds.reader().readUnsignedByte();
			SlotItem item = boxItems[box];
			if (item != null) {
				if (item.template.type == 16) {
					GameScreen.goldAmount += item.quantity;
				}
				if (item.template.type == 17) {
					GameScreen.foodAmount += item.quantity;
				}
				boxItems[box] = null;
				if (bagItems[bag] == null) {
					item.index = bag;
					item.location = 3;
					bagItems[bag] = item;
				} else {
					bagItems[bag].quantity += item.quantity;
				}
			}
			GameScreen.getInstance().selectedItem = GameScreen.getInstance().selectedItemInfo = null;
			GameScreen.getInstance().refreshSlots();
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Char.itemBoxToBag()");
		}
	}

	/**
	 * Labels stack upward: i starts at deepLimit + 5, plus 15 when alarmed or attacking. Each
	 * label adds its height and then a 1-pixel gap, so the next one is drawn above it. With
	 * deepLimit 32 and a 12-pixel line font, an idle name is drawn at posY - 49 and i becomes 50.
	 */
	public void drawStatusLabels(Graphics g) {
		int i = deepLimit + 5 + (!alarmed && !attacking ? 0 : 15);
		if (dead && !active) {
			return;
		}
		boolean showHp = false;

		// The active character shows either the auto-repeat state when extraRange is 1, or its
		// name only when it has no region or target of any kind.
		if (active) {
			if (GameScreen.getInstance().extraRange == 1) {
				if (GameScreen.getInstance().autoRepeat) {
					i += Fonts.lineFont.getHeight();
					Fonts.highlight.drawString(
							g,
							Strings.autoRepeatOn,
							posX,
							posY - i, 2, Fonts.nameStyle);
					i += 1;
				} else {
					i += Fonts.lineFont.getHeight();
					Fonts.highlight.drawString(
							g,
							Strings.autoRepeatOff,
							posX,
							posY - i, 2, Fonts.nameStyle);
					i += 1;
				}
			} else if (mapRegion == null && targetChar == null && target == null && targetObject == null) {
				showHp = true;
				i += Fonts.lineFont.getHeight();
				// Ids below -1000000000 get the highlight font instead of the normal one.
				if (charId < -1000000000) {
					Fonts.highlight.drawString(g, nameLabel, posX, posY - i, 2, Fonts.nameStyle);
				} else {
					Fonts.normal.drawString(g, nameLabel, posX, posY - i, 2, Fonts.nameStyle);
				}

				i += 1;
			}

		} else {
			if (Char.getInstance().targetChar != null && Char.getInstance().targetChar.equals(this)) {
				showHp = true;
				i += 5;
				// Only the player's current target gets a health bar, placed 13 pixels left of
				// posX.
				drawHealthBar(g, posX - 13, posY - i);
				i += Fonts.lineFont.getHeight();
				if (charId < -1000000000) {
					Fonts.highlight.drawString(g, nameLabel, posX, posY - i, 2, Fonts.nameStyle);
				} else {
					Fonts.normal.drawString(g, nameLabel, posX, posY - i, 2, Fonts.nameStyle);
				}

				i += 1;
			} else {
				if (clearPath) {
					showHp = true;
					i += Fonts.lineFont.getHeight();
					Fonts.normal.drawString(g, nameLabel, posX, posY - i, 2, Fonts.nameStyle);
					i += 1;
				}

			}

		}
		// this character belongs to the player
		if (charId == -Char.getInstance().charId) {

			i += Fonts.lineFont.getHeight();
			Fonts.highlight.drawString(g, Strings.ownerPrefix + " "
					+ Char.getInstance().nameLabel + " " + Strings.ownerSuffix, posX,
					posY - i, 2, Fonts.nameStyle);

			i += 1;
		}

		// Chat text appears only when a name line was drawn above, which is what showHp records. A
		// positive dirFrame shifts the text 5 px right. dirFrame 2, 3 or 4 adds a frame left of
		// the text: with 40-pixel-wide text and dirFrame 3, arg is 5 and the frame sits at posX -
		// 22.
		if (!chatText.equals("")) {
			if (showHp) {
				i += Fonts.lineFont.getHeight() - 1;
				int size = Fonts.normal.getWidth(chatText);
				int arg = 0;
				if (dirFrame > 0) {
					arg += 5;
				}
				Fonts.normal.drawString(g, chatText, arg + posX, posY - i, 2, Fonts.chatStyle);
				if (dirFrame == 3) {
					SpriteDrawer.drawFrame(g, 1215, posX
							- (size / 2 + (7 - arg)),
							posY - i + 1, 0, Graphics.HCENTER
									| Graphics.TOP);
				} else if (dirFrame == 4) {
					SpriteDrawer.drawFrame(g, 1216, posX
							- (size / 2 + (7 - arg)),
							posY - i + 1, 0, Graphics.HCENTER
									| Graphics.TOP);
				} else if (dirFrame == 2) {
					SpriteDrawer.drawFrame(g, 1217, posX
							- (size / 2 + (7 - arg)),
							posY - i + 1, 0, Graphics.HCENTER
									| Graphics.TOP);
				}

				i += 1;
			}
		}

		// burnTimer ranges 1–29, 31–59 and 61–89 each pick a frame but all step by the height of
		// frame 1117. Values of 30, 60, 90 or more, and 0 or less, fall through to the badge chain
		// below.
		if (burnTimer > 0 && burnTimer < 30) {
			i += SpriteDrawer.frameInfo[1117][4];

			SpriteDrawer.drawFrame(g, 1117, posX, posY - i, 0, Graphics.HCENTER | Graphics.TOP);
			i += 1;

		} else if (burnTimer > 30 && burnTimer < 60) {
			i += SpriteDrawer.frameInfo[1117][4];

			SpriteDrawer.drawFrame(g, 1126, posX, posY - i, 0, Graphics.HCENTER | Graphics.TOP);
			i += 1;

		} else if (burnTimer > 60 && burnTimer < 90) {
			i += SpriteDrawer.frameInfo[1117][4];

			SpriteDrawer.drawFrame(g, 1118, posX, posY - i, 0, Graphics.HCENTER | Graphics.TOP);
			i += 1;

		} else {
			// Only non-negative ids get a badge, and only the first match in this order: attacker
			// id, team 3, 2, 1, 4, 5, then a positive lastHitTick.
			if (charId >= 0) {
				if (lastAttackerId >= 0) {
					i += SpriteDrawer.frameInfo[1122][4];

					SpriteDrawer.drawFrame(g, 1122, posX, posY - i, 0, Graphics.HCENTER
							| Graphics.TOP);
					i += 1;

				} else if (team == 3) {
					i += SpriteDrawer.frameInfo[1121][4];

					SpriteDrawer.drawFrame(g, 1121, posX, posY - i, 0, Graphics.HCENTER
							| Graphics.TOP);
					i += 1;

				} else if (team == 2) {
					i += SpriteDrawer.frameInfo[1124][4];

					SpriteDrawer.drawFrame(g, 1124, posX, posY - i, 0, Graphics.HCENTER
							| Graphics.TOP);
					i += 1;

				} else if (team == 1) {
					i += SpriteDrawer.frameInfo[1123][4];

					SpriteDrawer.drawFrame(g, 1123, posX, posY - i, 0, Graphics.HCENTER
							| Graphics.TOP);
					i += 1;

				} else if (team == 4) {
					i += SpriteDrawer.frameInfo[1240][4];

					SpriteDrawer.drawFrame(g, 1240, posX, posY - i, 0, Graphics.HCENTER
							| Graphics.TOP);
					i += 1;

				} else if (team == 5) {
					i += SpriteDrawer.frameInfo[1241][4];

					SpriteDrawer.drawFrame(g, 1241, posX, posY - i, 0, Graphics.HCENTER
							| Graphics.TOP);
					i += 1;

				} else if (lastHitTick > 0) {
					i += SpriteDrawer.frameInfo[1116][4];

					SpriteDrawer.drawFrame(g, 1116, posX, posY - i, 0, Graphics.HCENTER
							| Graphics.TOP);
					i += 1;

				}
			}

		}
	}

	/**
	 * Uses the fifth entry of pickFrames, so that array needs at least five frames, with a fixed
	 * 2-pixel left shift and no animation.
	 */
	public void drawEffectIcon(Graphics g, int x, int y) {
		int[] indexes = pickFrames();
		if (indexes != null) {
			SpriteDrawer.drawFrame(g, indexes[4], x - 2, y, 0, Graphics.HCENTER
					| Graphics.VCENTER);
		}
	}

}
