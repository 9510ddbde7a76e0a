package app.ui2;

import com.team.njonline.GameCanvas;
import engine.EffectList;
import engine.SpriteDrawer;
import engine.Strings;
import popup.Sound;
import app.ui.Config;
import app.ui.Fonts;
import java.util.Vector;

// Gameplay screen: per-frame key and touch handling, and the in-game item panels.
public class GameScreen extends BaseView implements engine.Drawable, Callback {

	int clickCount = 0;

	@Override
	public void update() {
		// This returns before clearPressed() at the end of the method, so presses made while
		// paused are still set on the first frame after the pause ends.
		if (PauseState.paused) { return; }
		// Touch and panel taps are read only with autoPlay set, and only when neither the overlay
		// nor the blocked menu state holds input.
		if (GameCanvas.autoPlay && !Overlay.getInstance().active && !GameCanvas.menuState.blocked) {
			handleTouchInput();
			handlePanelTouch();
		}
		updateHoldTimer();
		checkActionKey();
		if (Sound.menu != null) {
			engine.MenuItem sel = Sound.menu.selected;
			// The fire flag, pointer and pending key are cleared before activate(), so the same
			// press is not seen again by the state branches further down, which also act on
			// keyPressed[5].
			if ((GameCanvas.keyPressed[5] || BaseView.isPressed(sel)) && sel != null) {
				GameCanvas.pointerDown = false;
				GameCanvas.keyPressed[5] = false;
				BaseView.pendingKey = -1;
				if (sel != null) { sel.activate(); }
			}
		} else if (!Overlay.getInstance().active) {
			// A shown menu takes priority over the soft keys. Keys 12, 13 and 5 map to the left
			// soft item, the right soft item and the fire item, and each is consumed before
			// activation.
			if ((GameCanvas.keyPressed[12] || BaseView.isPressed(GameCanvas.currentScreen.leftSoftItem)) && leftSoftItem != null) {
				GameCanvas.pointerDown = false;
				GameCanvas.keyLatched = false;
				GameCanvas.keyPressed[12] = false;
				BaseView.pendingKey = -1;
				if (leftSoftItem != null) { 
					engine.Haptics.pulse(1, 10.0F);
					leftSoftItem.activate(); 
					} 
			}
			if ((GameCanvas.keyPressed[13] || BaseView.isPressed(GameCanvas.currentScreen.rightSoftItem)) && rightSoftItem != null) {
				GameCanvas.pointerDown = false;
				GameCanvas.keyLatched = false;
				GameCanvas.keyPressed[13] = false;
				BaseView.pendingKey = -1;
				if (rightSoftItem != null) { 
					engine.Haptics.pulse(1, 10.0F);
					rightSoftItem.activate(); } 
			}
			if ((GameCanvas.keyPressed[5] || BaseView.isPressed(GameCanvas.currentScreen.fireItem)) && fireItem != null) {
				GameCanvas.pointerDown = false;
				GameCanvas.keyPressed[5] = false;
				BaseView.pendingKey = -1;
				if (fireItem != null) { 
					engine.Haptics.pulse(1, 10.0F);
					fireItem.activate(); } 
			}
		} else {
			// The overlay buttons leave the key flags set. They are dropped by clearPressed() at
			// the end of the frame, or earlier by the dirtyFlag or state 4 paths.
			if (Overlay.getInstance().primary != null &&
					(GameCanvas.keyPressed[12] || BaseView.isPressed(Overlay.getInstance().primary)) &&
					!TextWidget.hidden && Overlay.getInstance().primary != null) {
					engine.Haptics.pulse(1, 10.0F);
					Overlay.getInstance().primary.activate();
			}
			if (Overlay.getInstance().secondary != null &&
					(GameCanvas.keyPressed[13] || BaseView.isPressed(Overlay.getInstance().secondary)) &&
					Overlay.getInstance().secondary != null) {
					engine.Haptics.pulse(1, 10.0F);
					Overlay.getInstance().secondary.activate();
			}
			if (Overlay.getInstance().tertiary != null &&
					(GameCanvas.keyPressed[5] || BaseView.isPressed(Overlay.getInstance().tertiary)) &&
					Overlay.getInstance().tertiary != null) {
					engine.Haptics.pulse(1, 10.0F);
					Overlay.getInstance().tertiary.activate();
			}
		}
		handlePageInput();
		handleItemGrid();
		refreshSlots();
		handleMenuInput();
		handleSettingsInput();
		handleListInput();
		handleLinkList();
		handleButtonPanel();
		// Any pressed key cancels the pending move target.
		if (Char.getInstance().moveTarget != null) {
			for (int ki = 0; ki < GameCanvas.keyPressed.length; ki++) {
				if (GameCanvas.keyPressed[ki]) { Char.getInstance().moveTarget = null; break; }
			}
		}
		// The overlay takes the typed key first and resets pendingKeyCode to 0, so the shortcut
		// block near the end never sees that key.
		if (Overlay.getInstance().active && GameCanvas.pendingKeyCode != 0) {
			Overlay.getInstance().applyKey(GameCanvas.pendingKeyCode);
			GameCanvas.pendingKeyCode = 0;
		}
		// When dirtyFlag is set, held and pressed keys are both cleared and the state handling
		// below is skipped for this frame.
		if (dirtyFlag) {
			GameCanvas.clearHeld();
			GameCanvas.clearPressed();
			return;
		}

		// Movement and the key shortcuts below are skipped while a page is open, the menu is
		// blocked, the exit is reached or an item is carried. pendingKeyCode is not reset on this
		// path.
		if (GameCanvas.menuState.blocked || isAnyPageOpen() || Char.exitReached || Char.getInstance().carriedItem != null) { return; }

		// Each character state reads the direction keys in its own way. Keys 4 and 6 first turn
		// facing2 to -1 or 1. Only when the character already faces that way does tickPhase get a
		// value whose sign is the direction.
		if (Char.getInstance().state == 1) {
			if (GameCanvas.keyPressed[5]) {
				GameCanvas.keyPressed[5] = false;
				sendUnitAction(false);
			} else if (GameCanvas.keyHeld[2]) {
				if (!Char.getInstance().clearQueue && !Char.getInstance().attackedFlag) {
					this.startTurn(0);
				}
			} else if (GameCanvas.keyHeld[1]) {
				Char.getInstance().facing2 = -1;
				if (!Char.getInstance().clearQueue && !Char.getInstance().attackedFlag) {
					this.startTurn(-4);
				}
			} else if (GameCanvas.keyHeld[3]) {
				Char.getInstance().facing2 = 1;
				if (!Char.getInstance().clearQueue && !Char.getInstance().attackedFlag) {
					this.startTurn(4);
				}
			} else if (GameCanvas.keyHeld[4]) {
				Char.getInstance().attacking2 = false;
				if (Char.getInstance().facing2 == 1) {
					Char.getInstance().facing2 = -1;
				} else if (!Char.getInstance().clearQueue && !Char.getInstance().attackedFlag) {
					// The config is saved only when posX2 differs from anchorX. Otherwise the
					// state changes without a save.
					if (Char.getInstance().posX2 - Char.getInstance().anchorX != 0) {
						Config.getInstance().save();
					}
					Char.getInstance().state = 2;
					// tickPhase carries the direction in its sign and getDisplayLevel() as its
					// size, so a display level of 3 gives -3 here and +3 for key 6.
					Char.getInstance().tickPhase = -Char.getInstance().getDisplayLevel();
				}
			} else if (GameCanvas.keyHeld[6]) {
				Char.getInstance().attacking2 = false;
				if (Char.getInstance().facing2 == -1) {
					Char.getInstance().facing2 = 1;
				} else if (!Char.getInstance().clearQueue && !Char.getInstance().attackedFlag) {
					if (Char.getInstance().posX2 - Char.getInstance().anchorX != 0) {
						Config.getInstance().save();
					}
					Char.getInstance().state = 2;
					Char.getInstance().tickPhase = Char.getInstance().getDisplayLevel();
				}
			}
		} else if (Char.getInstance().state == 2) {
			if (GameCanvas.keyPressed[5]) {
				GameCanvas.keyPressed[5] = false;
				sendUnitAction(false);
			} else if (GameCanvas.keyHeld[2]) {
				if (Char.getInstance().posX2 - Char.getInstance().anchorX != 0 || Char.getInstance().posY2 - Char.getInstance().anchorY != 0) {
					Config.getInstance().save();
				}
				// quota starts at -10 when animated and at -8 otherwise. Keys 1 and 3 add a fixed
				// tickPhase of ±4 and set facing2 directly.
				Char.getInstance().quota = Char.getInstance().animated ? -10 : -8;
				Char.getInstance().state = 3;
				Char.getInstance().castCount = 0;
			} else if (GameCanvas.keyHeld[1]) {
				if (Char.getInstance().posX2 - Char.getInstance().anchorX != 0 || Char.getInstance().posY2 - Char.getInstance().anchorY != 0) {
					Config.getInstance().save();
				}
				Char.getInstance().facing2 = -1;
				Char.getInstance().quota = Char.getInstance().animated ? -10 : -8;
				Char.getInstance().tickPhase = -4;
				Char.getInstance().state = 3;
				Char.getInstance().castCount = 0;
			} else if (GameCanvas.keyHeld[3]) {
				if (Char.getInstance().posX2 - Char.getInstance().anchorX != 0 || Char.getInstance().posY2 - Char.getInstance().anchorY != 0) {
					Config.getInstance().save();
				}
				Char.getInstance().facing2 = 1;
				Char.getInstance().quota = Char.getInstance().animated ? -10 : -8;
				Char.getInstance().tickPhase = 4;
				Char.getInstance().state = 3;
				Char.getInstance().castCount = 0;
			} else if (GameCanvas.keyHeld[4]) {
				if (Char.getInstance().facing2 == 1) {
					Char.getInstance().facing2 = -1;
				} else {
					// In state 2 the step also adds idleCount. For example, a display level of 3
					// with idleCount 2 gives -1 for key 4 and 5 for key 6.
					Char.getInstance().tickPhase = -Char.getInstance().getDisplayLevel() + Char.getInstance().idleCount;
				}
			} else if (GameCanvas.keyHeld[6]) {
				if (Char.getInstance().facing2 == -1) {
					Char.getInstance().facing2 = 1;
				} else {
					Char.getInstance().tickPhase = Char.getInstance().getDisplayLevel() + Char.getInstance().idleCount;
				}
			}
		} else if (Char.getInstance().state == 3) {
			if (GameCanvas.keyPressed[5]) {
				GameCanvas.keyPressed[5] = false;
				sendUnitAction(false);
			}
			if (GameCanvas.keyHeld[4] || GameCanvas.keyHeld[1]) {
				if (Char.getInstance().facing2 == 1) {
					Char.getInstance().facing2 = -1;
				} else {
					Char.getInstance().tickPhase = -Char.getInstance().getDisplayLevel();
				}
			} else if (GameCanvas.keyHeld[6] || GameCanvas.keyHeld[3]) {
				if (Char.getInstance().facing2 == -1) {
					Char.getInstance().facing2 = 1;
				} else {
					Char.getInstance().tickPhase = Char.getInstance().getDisplayLevel();
				}
			}
			// castCount is reset to 0 on every entry to state 3, so this second push to -7 can
			// happen at most once per entry, and only while quota is still above -4.
			if ((GameCanvas.keyHeld[2] || GameCanvas.keyHeld[1] || GameCanvas.keyHeld[3]) &&
					Char.getInstance().animated && Char.getInstance().castCount == 0 && Char.getInstance().quota > -4) {
				Char.getInstance().castCount++;
				Char.getInstance().quota = -7;
			}
		} else if (Char.getInstance().state == 4) {
			if (GameCanvas.keyPressed[5]) {
				GameCanvas.keyPressed[5] = false;
				sendUnitAction(false);
			}
			// clearPressed() drops every pressed flag, not just key 2, so keys 8, 10 and 11 below
			// are also ignored in this frame while in state 4.
			if (GameCanvas.keyPressed[2]) {
				GameCanvas.clearPressed();
			}
			if (GameCanvas.keyHeld[4] || GameCanvas.keyHeld[1]) {
				if (Char.getInstance().facing2 == 1) {
					Char.getInstance().facing2 = -1;
				} else {
					Char.getInstance().tickPhase = -Char.getInstance().getDisplayLevel();
				}
			} else if (GameCanvas.keyHeld[6] || GameCanvas.keyHeld[3]) {
				if (Char.getInstance().facing2 == -1) {
					Char.getInstance().facing2 = 1;
				} else {
					Char.getInstance().tickPhase = Char.getInstance().getDisplayLevel();
				}
			}
		} else if (Char.getInstance().state == 10) {
			if (GameCanvas.keyPressed[5]) {
				GameCanvas.keyPressed[5] = false;
				sendUnitAction(false);
			}
			if (GameCanvas.keyHeld[2]) {
				if (Char.getInstance().posX2 - Char.getInstance().anchorX != 0 || Char.getInstance().posY2 - Char.getInstance().anchorY != 0) {
					Config.getInstance().save();
				}
				Char.getInstance().quota = -10;
				Char.getInstance().state = 3;
				Char.getInstance().castCount = 0;
			} else if (GameCanvas.keyHeld[4]) {
				if (Char.getInstance().facing2 == 1) {
					Char.getInstance().facing2 = -1;
				} else {
					// State 10 uses a fixed step of ±5 instead of the display level.
					Char.getInstance().tickPhase = -5;
				}
			} else if (GameCanvas.keyHeld[6]) {
				if (Char.getInstance().facing2 == -1) {
					Char.getInstance().facing2 = 1;
				} else {
					Char.getInstance().tickPhase = 5;
				}
			}
		} else if (Char.getInstance().state == 7) {
			// In state 7 the fire press is used up without sending a unit action.
			if (GameCanvas.keyPressed[5]) {
				GameCanvas.keyPressed[5] = false;
			}
			if (GameCanvas.keyHeld[4]) {
				if (Char.getInstance().facing2 == 1) {
					Char.getInstance().facing2 = -1;
				} else {
					// The step here is 2 smaller than the display level, so a level of 5 gives -3
					// and +3.
					Char.getInstance().tickPhase = -Char.getInstance().getDisplayLevel() + 2;
				}
			} else if (GameCanvas.keyHeld[6]) {
				if (Char.getInstance().facing2 == -1) {
					Char.getInstance().facing2 = 1;
				} else {
					Char.getInstance().tickPhase = Char.getInstance().getDisplayLevel() - 2;
				}
			}
		} else if (Char.getInstance().state == 11) {
			if (GameCanvas.keyPressed[5]) {
				GameCanvas.keyPressed[5] = false;
				sendUnitAction(false);
			}
			if (GameCanvas.keyHeld[2]) {
				Char.getInstance().quota = -10;
				Char.getInstance().state = 3;
				Char.getInstance().castCount = 0;
			}
		}
		// Key 8 is skipped when the typed code is 56 (the character '8'), so one press of '8' does
		// not both cycle the quick slots and use the second quick skill below.
		if (GameCanvas.keyPressed[8] && GameCanvas.pendingKeyCode != 56) {
			GameCanvas.keyPressed[8] = false;
			cycleQuickSlots();
		}
		if (GameCanvas.keyPressed[10]) {
			GameCanvas.keyPressed[10] = false;
			checkTradeRequirement();
		}
		if (GameCanvas.keyPressed[11]) {
			GameCanvas.keyPressed[11] = false;
			checkCraftRequirement();
		}
		if (GameCanvas.pendingKeyCode != 0) {
			// full keyboard: space, '@', '0', '?' and the q/w/e skill shortcuts
			if (InputField.qwerty) {
				if (GameCanvas.pendingKeyCode == 32) {
					checkTradeRequirement();
				} else if (GameCanvas.pendingKeyCode == 64) {
					checkCraftRequirement();
				} else if (GameCanvas.pendingKeyCode == 48) {
					checkCraftRequirement();
				} else if (GameCanvas.pendingKeyCode == 63) {
					checkCraftRequirement();
				} else if (GameCanvas.pendingKeyCode == 113) {
					if (kSkills[0] != null) {
						this.useSkill(kSkills[0], true);
					}
				} else if (GameCanvas.pendingKeyCode == 119) {
					if (kSkills[1] != null) {
						this.useSkill(kSkills[1], true);
					}
				} else if (GameCanvas.pendingKeyCode == 101) {
					if (kSkills[2] != null) {
						this.useSkill(kSkills[2], true);
					}
				} else {
					Overlay.getInstance().dispatchKey(GameCanvas.pendingKeyCode, this, Strings.mainButton[0]);
				}
			} else if (!GameCanvas.inMenu) {
				Overlay.getInstance().dispatchKey(GameCanvas.pendingKeyCode, this, Strings.mainButton[0]);
			// numeric keypad: '7', '8', '9' use the quick skills
			} else if (GameCanvas.pendingKeyCode == 55) {
				if (kSkills[0] != null) {
					this.useSkill(kSkills[0], true);
				}
			} else if (GameCanvas.pendingKeyCode == 56) {
				if (kSkills[1] != null) {
					this.useSkill(kSkills[1], true);
				}
			} else if (GameCanvas.pendingKeyCode == 57) {
				if (kSkills[2] != null) {
					this.useSkill(kSkills[2], true);
				}
			} else if (GameCanvas.pendingKeyCode == 48) {
				Overlay.getInstance().dispatchTo(this, Strings.mainButton[0]);
			}
			// The typed code is reset after one pass, so each code is acted on once, whether or
			// not a branch matched it.
			GameCanvas.pendingKeyCode = 0;
		}
		// Pressed flags last one frame only; held flags are left for the input layer to manage.
		GameCanvas.clearPressed();
	}

	public static engine.Effect[] actionButtons;
	public static engine.SlotItem[] depotSlots;
	public static engine.SlotItem[] bodySprites;
	public static engine.SlotItem[] inventory;
	public static engine.SlotItem[] bankItems;
	public static engine.SlotItem[] footSprites;
	public static engine.SlotItem[] faceSprites;
	public static engine.SlotItem[] gold;
	public static engine.SlotItem[] gemSlots;
	public static engine.SlotItem[] defaultUnits;
	public static engine.SlotItem[] capeSprites;
	public static engine.SlotItem[] bootSprites;
	public static engine.SlotItem[] crystalSlots;
	public static engine.SlotItem[] shopSlots;
	public static engine.SlotItem[] bagSlots;
	public static engine.SlotItem[] charmSlots;
	public static engine.SlotItem[] equippedItems;
	public static engine.SlotItem[] potionSlots;
	public static engine.SlotItem[] fodderSlots;
	public static engine.SlotItem[] bagItems;
	public static engine.SlotItem[] petSlots;
	public static engine.SlotItem[] craftSlots;
	public static engine.SlotItem[] thirdTabSlots;
	public static engine.SlotItem[] workSlots;
	public static engine.SlotItem[] panelSlots;
	public static engine.SlotItem[] altWorkSlots;
	public static int itemCount;
	public static engine.SlotItem[] allUnits;
	public static engine.SlotItem[] bagSprites;
	public static engine.SlotItem[] tripleSlots;
	public static short[] itemIds;
	public static engine.SlotItem draggedSlot;
	public static boolean altLayout;
	public static boolean bagFlag;
	public static boolean actionLocked;
	public static boolean bulkMode;
	public static boolean twoRowMode;
	public static int panelY;
	public static int panelX;
	public static int gridRows;
	public static int pageIndex;
	public static int subPageIndex;
	public static int rowIndex;
	public static Vector animators = new Vector();
	public static int cellSize = 28;
	public static int selectMode = 0;
	public static int selectedRow = -1;
	public static int tabIndex = 0;
	public static int pendingIndex = -1;
	public static boolean quantityPanelOpen = false;
	public static boolean itemIdsOpen = false;
	public static boolean tabbedShopOpen = false;
	public static boolean bagItemsOpen = false;
	public static boolean allUnitsOpen = false;
	public static boolean bagSpritesOpen = false;
	public static boolean depotOpen = false;
	public static boolean bodyOpen = false;
	public static boolean inventoryOpen = false;
	public static boolean bankOpen = false;
	public static boolean footOpen = false;
	public static boolean faceOpen = false;
	public static boolean goldOpen = false;
	public static boolean gemOpen = false;
	public static boolean unitsOpen = false;
	public static boolean capeOpen = false;
	public static boolean bootOpen = false;
	public static boolean crystalOpen = false;
	public static boolean shopOpen = false;
	public static boolean bagSlotsOpen = false;
	public static boolean charmOpen = false;
	public static boolean equippedOpen = false;
	public static boolean potionOpen = false;
	public static boolean panelSlotsOpen = false;
	public static boolean compareMode = false;
	public static boolean bonusEnabled = false;
	public static boolean workOpen = false;
	public static boolean boxOpen = false;
	public static boolean canTrade = false;
	public static boolean canSplit = false;
	public static boolean canRefresh = false;
	/**
	 * Three quick-skill slots, used by q/w/e or 7/8/9. A null slot ignores its key.
	 */
	static EffectList[] kSkills = new EffectList[3];
	/**
	 * Draws the single-slot panel. gridRows is forced to 5 on every paint, and any exception is
	 * printed so it does not leave this method.
	 */
	public void paintSlotPanel(com.team.njonline.Graphics graphics, String[] labels) {
		try {
			gridRows = 5;
			GameCanvas.panelFrame.drawFrame(panelX, panelY, panelWidth, panelHeight, graphics);
			drawPanel(graphics, labels, false);
			int x = panelX;
			int y = panelY;
			graphics.setColor(-10083840);
			graphics.fillRect(x + 3, y + 32, 168, 140);
			graphics.setColor(-3368653);
			graphics.drawRect(x + 3, y + 32, 168, 140);
			x += 74;
			// With cellSize 28 the cell sits at panelX + 74, panelY + 68.
			y += 40 + cellSize;
			Fonts.centerFont.drawText(graphics, Strings.titleText, x + cellSize / 2, y - cellSize / 2 - 4, 2);
			if (draggedSlot != null) {
				graphics.setColor(-16770791);
				graphics.fillRect(x - 1, y - 1, cellSize + 2, cellSize + 2);
				int arrowX = x + cellSize / 2;
				int arrowY = y + cellSize / 2;
				int arrowColor = com.team.njonline.Graphics.colorBase;
				SpriteDrawer.drawSprite(graphics, 154, arrowX, arrowY, 0, com.team.njonline.Graphics.blendFlags | arrowColor);
				drawCell(graphics, draggedSlot, x, y);
				// A stack count is drawn only for more than one item.
				if (draggedSlot.count > 1) {
					Fonts.countFont.drawText(graphics, String.valueOf(draggedSlot.count), x + cellSize, cellSize / 2 + y + 6, 1);
				}
				// The cell border is white when selectMode is 1.
				graphics.setColor(selectMode == 1 ? -1 : -4495855);
				graphics.drawRect(x, y, cellSize, cellSize);
			} else {
				graphics.setColor(-16770791);
				graphics.fillRect(x - 1, y - 1, cellSize + 2, cellSize + 2);
				int arrowX = x + cellSize / 2;
				int arrowY = y + cellSize / 2;
				int arrowColor = com.team.njonline.Graphics.colorBase;
				SpriteDrawer.drawSprite(graphics, 154, arrowX, arrowY, 0, com.team.njonline.Graphics.blendFlags | arrowColor);
				graphics.setColor(-4495855);
				graphics.drawRect(x, y, cellSize, cellSize);
			}
			Fonts.centerFont.drawText(graphics, Strings.priceLabel, x + cellSize / 2, cellSize * 3 / 2 + y + 2, 2);
			// Coin counts below 5000 use the small font for the gold label.
			if (Char.getInstance().coinCount < 5000) {
				Fonts.smallFont.drawText(graphics, Strings.goldLabel, x + cellSize / 2, panelY + panelHeight - 25, 2);
			} else {
				Fonts.centerFont.drawText(graphics, Strings.goldLabel, x + cellSize / 2, panelY + panelHeight - 25, 2);
			}
			Fonts.centerFont.drawText(graphics, Strings.sellLabel, x + cellSize / 2, panelY + panelHeight - 13, 2);
			// The chooser is placed again on every paint, so it follows the panel when panelX or
			// panelY change.
			chooser.x = panelX + 40;
			chooser.y = panelY + 130;
			chooser.paint(graphics);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens the panel for the given index. Each listed case sets its open flag. Config.load() is
	 * called with the same index only when the backing array is still null, so a loaded list is
	 * kept and reused on later opens.
	 */
	public void openTab(int index) {
		rightSoftItem = panelRightItem;
		selectMode = 0;
		// rightSoftItem and selectMode are set for every index, including ones with no case.
		switch (index) {
			case 2: {
				tabIndex = 0;
				shopOpen = true;
				if (shopSlots == null) {
					Config.getInstance().load(2);
				}
				break;
			}
			case 4: {
				tabIndex = 0;
				boxOpen = true;
				// This case checks the character's boxItems rather than a field of this class.
				if (Char.getInstance().boxItems == null) {
					Config.getInstance().load(4);
				}
				break;
			}
			case 6: {
				tabIndex = 0;
				bagSlotsOpen = true;
				if (bagSlots == null) {
					Config.getInstance().load(6);
				}
				break;
			}
			case 7: {
				tabIndex = 0;
				charmOpen = true;
				if (charmSlots == null) {
					Config.getInstance().load(7);
				}
				break;
			}
			case 8: {
				tabIndex = 0;
				equippedOpen = true;
				if (equippedItems == null) {
					Config.getInstance().load(8);
				}
				break;
			}
			case 9: {
				tabIndex = 0;
				potionOpen = true;
				if (potionSlots == null) {
					Config.getInstance().load(9);
				}
				break;
			}
			case 10: {
				tabIndex = 0;
				panelSlotsOpen = true;
				// These cases allocate a fresh empty array on every call, so slots placed in an
				// earlier opening are dropped.
				panelSlots = new engine.SlotItem[18];
				break;
			}
			case 11: {
				tabIndex = 0;
				workOpen = true;
				altLayout = true;
				workSlots = new engine.SlotItem[24];
				break;
			}
			case 12: {
				tabIndex = 0;
				workOpen = true;
				altLayout = false;
				workSlots = new engine.SlotItem[24];
				break;
			}
			case 13: {
				tabIndex = 0;
				canTrade = true;
				altWorkSlots = new engine.SlotItem[24];
				break;
			}
			case 14: {
				// The tabbed shop shares one flag. Indices 14, 15, 32 and 34 select tabs 0 to 3.
				tabbedShopOpen = true;
				tabIndex = 0;
				if (fodderSlots == null) {
					Config.getInstance().load(14);
				}
				break;
			}
			case 15: {
				tabbedShopOpen = true;
				tabIndex = 1;
				if (craftSlots == null) {
					Config.getInstance().load(15);
				}
				break;
			}
			case 16: {
				tabIndex = 0;
				unitsOpen = true;
				if (defaultUnits == null) {
					Config.getInstance().load(16);
				}
				break;
			}
			case 17: {
				tabIndex = 0;
				capeOpen = true;
				if (capeSprites == null) {
					Config.getInstance().load(17);
				}
				break;
			}
			case 18: {
				tabIndex = 0;
				bootOpen = true;
				if (bootSprites == null) {
					Config.getInstance().load(18);
				}
				break;
			}
			case 19: {
				tabIndex = 0;
				crystalOpen = true;
				if (crystalSlots == null) {
					Config.getInstance().load(19);
				}
				break;
			}
			case 20: {
				tabIndex = 0;
				allUnitsOpen = true;
				if (allUnits == null) {
					Config.getInstance().load(20);
				}
				break;
			}
			case 21: {
				tabIndex = 0;
				bagSpritesOpen = true;
				if (bagSprites == null) {
					Config.getInstance().load(21);
				}
				break;
			}
			case 22: {
				tabIndex = 0;
				depotOpen = true;
				if (depotSlots == null) {
					Config.getInstance().load(22);
				}
				break;
			}
			case 23: {
				tabIndex = 0;
				bodyOpen = true;
				if (bodySprites == null) {
					Config.getInstance().load(23);
				}
				break;
			}
			case 24: {
				tabIndex = 0;
				inventoryOpen = true;
				if (inventory == null) {
					Config.getInstance().load(24);
				}
				break;
			}
			case 25: {
				tabIndex = 0;
				bankOpen = true;
				if (bankItems == null) {
					Config.getInstance().load(25);
				}
				break;
			}
			case 26: {
				tabIndex = 0;
				footOpen = true;
				if (footSprites == null) {
					Config.getInstance().load(26);
				}
				break;
			}
			case 27: {
				tabIndex = 0;
				faceOpen = true;
				if (faceSprites == null) {
					Config.getInstance().load(27);
				}
				break;
			}
			case 28: {
				tabIndex = 0;
				goldOpen = true;
				if (gold == null) {
					Config.getInstance().load(28);
				}
				break;
			}
			case 29: {
				tabIndex = 0;
				gemOpen = true;
				if (gemSlots == null) {
					Config.getInstance().load(29);
				}
				break;
			}
			case 31: {
				tabIndex = 0;
				panelSlotsOpen = true;
				bonusEnabled = true;
				panelSlots = new engine.SlotItem[18];
				break;
			}
			case 32: {
				tabbedShopOpen = true;
				tabIndex = 2;
				if (thirdTabSlots == null) {
					Config.getInstance().load(32);
				}
				break;
			}
			case 33: {
				tabIndex = 0;
				compareMode = true;
				tripleSlots = new engine.SlotItem[3];
				break;
			}
			case 34: {
				tabbedShopOpen = true;
				tabIndex = 3;
				if (petSlots == null) {
					Config.getInstance().load(34);
				}
				break;
			}
			case 35: {
				bagItemsOpen = true;
				tabIndex = 0;
				if (bagItems == null) {
					Config.getInstance().load(35);
				}
				break;
			}
			case 36: {
				tabIndex = 0;
				openBagPage();
				break;
			}
			case 37: {
				// Cases 37 to 42 leave tabIndex as it was.
				canSplit = true;
				refreshButtons();
				break;
			}
			case 38: {
				itemIds = null;
				itemIdsOpen = true;
				selectMode = 1;
				refreshButtons();
				break;
			}
			case 40: {
				canRefresh = true;
				selectMode = 1;
				selectedRow = 0;
				refreshButtons();
				break;
			}
			case 42: {
				selectMode = 1;
				selectedRow = 0;
				quantityPanelOpen = true;
				setPanelBounds(175, 200);
				refreshButtons();
				break;
			}
			case 43: {
				tabIndex = 0;
				actionLocked = true;
				workSlots = new engine.SlotItem[24];
				break;
			}
			case 44: {
				tabIndex = 0;
				bulkMode = true;
				altWorkSlots = new engine.SlotItem[24];
				break;
			}
			case 45: {
				tabIndex = 0;
				twoRowMode = true;
				altWorkSlots = new engine.SlotItem[24];
				break;
			}
			default:
				break;
		}
		// Runs for every index, so case 42 sets the same bounds twice.
		setPanelBounds(175, 200);
	}

	public static int panelWidth;
	public static int panelHeight;
	public boolean dirtyFlag;
	protected engine.MenuItem panelRightItem;
	public InputField chooser = null;
}
