package app.ui2;

import android.graphics.Bitmap;

import engine.Counter;
import engine.Drawable;
import engine.Effect;
import engine.GameText;
import engine.Hand;
import engine.Images;
import engine.ListEntry;
import engine.MenuItem;
import engine.ScrollBar;
import engine.Skill;
import engine.SlotItem;
import engine.Sound;
import engine.Sprites;
import java.util.Vector;
import app.ui.Fonts;

// Game screen: touch and key handling for the on-screen controls, tooltip building and the options panel.
public class GameScreen extends Screen implements Drawable, Callback
{
	public static int menuMode;
	public static int menuStep;
	public static Effect[] actionButtons;
	public static SlotItem[] footSprites;
	public static SlotItem[] bagSlots;
	public static SlotItem[] charmSlots;
	public static SlotItem[] equippedItems;
	public static SlotItem[] potionSlots;
	public static SlotItem[] fodderSlots;
	public static SlotItem[] bagItems;
	public static SlotItem[] petSlots;
	public static SlotItem[] craftSlots;
	public static SlotItem[] extraSlots;
	public static SlotItem[] queueSlots;
	public static SlotItem[] pendingSlots;
	public static SlotItem[] reserveSlots;
	public static SlotItem[] backupSlots;
	public static int itemCount;
	public static Char hero;
	public static int buttonX;
	static int buttonAX;
	static int buttonAY;
	static int buttonBX;
	static int buttonBY;
	static int buttonCX;
	static int buttonCY;
	static int buttonDX;
	static int buttonDY;
	static int buttonEX;
	static int buttonEY;
	public static Bitmap background;
	public static int panelY;
	public static int panelX;
	public static int gridX;
	public static int gridY;
	static int counterX;
	static int counterY;
	static int secondCounterX;
	static int secondCounterY;
	public static int helpX;
	public static int helpY;
	static int[] listOffsetX;
	static int[] listOffsetY;
	static int listBaseX;
	static int listBaseY;
	public static int viewIndex;
	public static int viewCount;
	public static int viewResult;
	public static Vector cardVector = new Vector();
	public static Vector questList = new Vector();
	public static Vector effectList = new Vector();
	public static int cellSize = 28;
	public static int selectMode = 0;
	public static int selectedCell = 0;
	public static int selectedRow = -1;
	public static int pageIndex = 0;
	private static ScrollBar subScroll = new ScrollBar();
	public static ScrollBar scrollBar = new ScrollBar();
	private static MiniMap miniMap = new MiniMap();
	public static boolean busy = false;
	public static boolean showIcons = true;
	public static boolean flagAC = false;
	public static boolean flagAD = false;
	public static boolean flagCg = false;
	public static boolean canRefresh = false;
	static Skill[] dialogs = new Skill[5];
	public static int panelWidth;
	public static int panelHeight;
	public MenuItem selectButton;
	public int[] cachedIds;
	long holdStartTime;
	int extraRange;
	protected MenuItem cancelButton2;
	private int[] buttonXs;
	private int[] buttonYs;
	int clickCount = 0;
	boolean dragActive = false;
	private int[] iconKinds = new int[2];
	private int[] iconRows = new int[2];
	boolean autoRepeat = false;
	int filledSlots = 0;
	int dialogIndex = -1;
	int frameCounter2 = 0;
	int panelHeight2;

	private void checkActionKey()
	{
		if (com.team.njonline.GameCanvas.touchMode)
		{
			// A release over the help button, or key 13, stops the sound. Both are ignored while
			// flagCg is set or interaction is blocked.
			if (com.team.njonline.GameCanvas.held && !com.team.njonline.GameCanvas.pressed && com.team.njonline.GameCanvas.inside(helpX, helpY, 34, 34) && !flagCg
					&& com.team.njonline.GameCanvas.released && com.team.njonline.GameCanvas.canInteract())
			{
				stopSound();
			}
		} else if (com.team.njonline.GameCanvas.keyHeld[13] && !flagCg && com.team.njonline.GameCanvas.canInteract())
		{
			stopSound();
		}
	}

	private void updateHoldTimer()
	{
		// In state 130, or with either of those target/form pairs, no key is read and extraRange
		// is neither counted down nor used to send.
		if (Game.state == 130 || isSpecialItemEquipped())
		{
			return;
		}
		long curTime = System.currentTimeMillis();

		// any direction key cancels the pending auto action
		if (com.team.njonline.GameCanvas.keyPressed[2] || com.team.njonline.GameCanvas.keyPressed[4] || com.team.njonline.GameCanvas.keyPressed[6] || com.team.njonline.GameCanvas.keyPressed[1] || com.team.njonline.GameCanvas.keyPressed[3])
		{
			extraRange = 0;

			if (autoRepeat)
			{
				Char.getInstance().clearQueue = false;
				autoRepeat = false;
			}
		}

		if (com.team.njonline.GameCanvas.keyPressed[5] && !isDragging())
		{
			// The first action press arms the repeat only if an attack is ready and a target
			// exists. Otherwise it does nothing.
			if (extraRange == 0)
			{
				if (isAttackReady() && Char.getInstance().target != null)
				{
					extraRange = 10;
				}
			} else
			{
				// A second press while repeating, or in state 14, cancels everything. Otherwise it
				// toggles autoRepeat and clearQueue together and returns before sending this
				// frame.
				if (autoRepeat || Char.getInstance().state == 14)
				{
					extraRange = 0;

					if (autoRepeat)
					{
						Char.getInstance().clearQueue = false;
						autoRepeat = false;
					}

					// Clears the pending presses of keys 4 and 6 so this frame does not also act
					// on them after the cancel.
					com.team.njonline.GameCanvas.keyPressed[4] = com.team.njonline.GameCanvas.keyPressed[6] = false;

				} else
				{
					autoRepeat = !autoRepeat;
					Char.getInstance().clearQueue = !Char.getInstance().clearQueue;
					holdStartTime = curTime;
					return;
				}
			}

			// While autoRepeat is on, holdStartTime keeps the time repeating was switched on.
			// Otherwise each press restarts it.
			if (!autoRepeat) holdStartTime = curTime;
		}

		// Sends at most once per 10 frames, and only while something is targeted. A lost target
		// pauses sending but leaves extraRange armed.
		if (com.team.njonline.GameCanvas.frameTick % 10 == 0 && extraRange > 0 && (Char.getInstance().target != null || Char.getInstance().targetObject != null))
		{
			sendUnitAction(false);
		}

		// extraRange counts down to 1 and stays there, never to 0. Once armed at 10, the action
		// keeps being sent every tenth frame until a direction key, a second action press or
		// resetHoldState sets it to 0.
		if (extraRange > 1)
		{
			extraRange--;
		}
	}

	private void resetHoldState()
	{
		extraRange = 0;
		Char.getInstance().clearQueue = false;
		autoRepeat = false;
	}

	private boolean isSpecialItemEquipped()
	{
		// True only for two specific pairs of target template id and formIndex. updateHoldTimer
		// then does nothing at all for that target.
		return Char.getInstance().target != null && (Char.getInstance().target.getTemplate().id == 0x8e && Char.getInstance().formIndex == 0x04 ||
				Char.getInstance().target.getTemplate().id == 0x8f && Char.getInstance().formIndex == 0x05);
	}

	private void cycleQuickSlots()
	{
		filledSlots = 0;

		// Only filled slots are counted. With fewer than two there is nothing to cycle, and
		// MessageQueue.isIdle() is called instead.
		for (int i1 = 0; i1 < dialogs.length; i1++)
		{
			if (dialogs[i1] != null)
			{
				filledSlots++;
			}
		}

		if (filledSlots > 1)
		{
			// The index is seeded once from the slot that holds the current cooldowns. If none
			// matches, it stays -1 and the increment below starts at 0.
			if (!flagAD || dialogIndex == -1)
			{
				flagAD = true;

				for (int i1 = 0; i1 < dialogs.length; i1++)
				{
					if (dialogs[i1] == Char.getInstance().cooldowns)
					{
						dialogIndex = i1;
						break;
					}
				}
			}

			dialogIndex++;

			if (dialogIndex >= dialogs.length)
			{
				dialogIndex = 0;
			}

			// A null slot sends the cycle back to 0, so slots after a gap are never reached. With
			// a, b, null, d, for example, b goes straight back to a.
			if (dialogs[dialogIndex] == null)
			{
				dialogIndex = 0;
			}

			tipText = new MenuItem("", 11059);
		} else
		{
			MessageQueue.isIdle();
		}
	}

	private void useQuickSlot()
	{
		int aV1 = findPressedSlot();

		if (aV1 == -1 || isDragging() || isShopOpen())
		{
			return;
		}

		if (isAnyPageOpen())
		{
			return;
		}

		if (aV1 == 0)
		{
			if (Hand.current().items.size() > 0)
			{
				int f1 = Hand.current().pick();
				Hand.current().use(f1);
				openLocation();

				iconRows[0] = iconKinds[0] = -1;
			}

		} else
		{
			if (Hand.isSwapped)
			{
				Hand.current().use(1);
			} else if (Hand.isRescued)
			{
				Hand.current().use(3);
			}

			openLocation();

			iconRows[1] = iconKinds[1] = -1;
		}
	}

	private int findPressedSlot()
	{
		if (com.team.njonline.GameCanvas.released)
		{
			for (int i1 = 0; i1 < iconKinds.length; i1++)
			{
				if (com.team.njonline.GameCanvas.inside(iconKinds[i1], iconRows[i1], 100, 12) && com.team.njonline.GameCanvas.pressed)
				{
					return i1;
				}
			}
		}

		return -1;
	}

	private void handleTouchInput()
	{
		hoverTarget = -1;

		// Nothing is handled, and hoverTarget stays -1, while the menu is locked.
		if (isMenuLocked() == true)
		{
			return;
		}

		// set once a control has taken the touch, so it is not passed on to the map
		boolean checkWandering = false;

		if (com.team.njonline.GameCanvas.inside(Game.rectX, Game.rectY, Game.rectW, Game.rectH) && com.team.njonline.GameCanvas.released && com.team.njonline.GameCanvas.pressed)
		{
			tryTouchSelect();
			checkWandering = true;
		}

		if (com.team.njonline.GameCanvas.inside(buttonBX, buttonBY, 34, 34))
		{
			hoverTarget = 15;
			if (com.team.njonline.GameCanvas.released && com.team.njonline.GameCanvas.pressed)
			{
				Sound.play(1, 10.0F);
				PopupMenu.instance().show(this, GameText.buttonLabels[0]);
				checkWandering = true;
			}
		}

		if (!showIcons)
		{
			miniMap.reset();
		} else {
			if (com.team.njonline.GameCanvas.inside(buttonEX, buttonEY, 34, 34))
			{
				hoverTarget = 3;
				com.team.njonline.GameCanvas.keyHeld[2] = true;
				resetHoldState();
				checkWandering = true;
			} else if (com.team.njonline.GameCanvas.held)
			{
				com.team.njonline.GameCanvas.keyHeld[2] = false;
			}

			// Left and right buttons are 30 px strips on either side of the 34 px up button at
			// buttonEX.
			if (com.team.njonline.GameCanvas.inside(buttonEX - 30, buttonEY, 30, 34))
			{
				com.team.njonline.GameCanvas.keyHeld[1] = true;
				resetHoldState();
				checkWandering = true;
			} else if (com.team.njonline.GameCanvas.held)
			{
				com.team.njonline.GameCanvas.keyHeld[1] = false;
			}

			if (com.team.njonline.GameCanvas.inside(buttonEX + 34, buttonEY, 30, 34))
			{
				com.team.njonline.GameCanvas.keyHeld[3] = true;
				resetHoldState();
				checkWandering = true;
			} else if (com.team.njonline.GameCanvas.held)
			{
				com.team.njonline.GameCanvas.keyHeld[3] = false;
			}

			if (com.team.njonline.GameCanvas.inside(buttonAX, buttonAY, 34, 34))
			{
				hoverTarget = 4;
				com.team.njonline.GameCanvas.keyHeld[4] = true;
				resetHoldState();
				checkWandering = true;
			} else if (com.team.njonline.GameCanvas.held)
			{
				com.team.njonline.GameCanvas.keyHeld[4] = false;
			}

			if (com.team.njonline.GameCanvas.inside(buttonCX - 5, buttonCY, 40, 34))
			{
				hoverTarget = 6;
				com.team.njonline.GameCanvas.keyHeld[6] = true;
				resetHoldState();
				checkWandering = true;
			} else if (com.team.njonline.GameCanvas.held)
			{
				com.team.njonline.GameCanvas.keyHeld[6] = false;
			}
		}

		// The action button only raises keyPressed[5]. updateHoldTimer does the work on the next
		// update.
		if (com.team.njonline.GameCanvas.inside(buttonDX, buttonDY, 54, 54))
		{
			hoverTarget = 5;
			if (com.team.njonline.GameCanvas.pressed)
			{
				com.team.njonline.GameCanvas.keyPressed[5] = true;
				checkWandering = true;
			}
		}

		// These three buttons only respond while the character's y is above 1.
		if (Char.getInstance().y > 1)
		{
			if (com.team.njonline.GameCanvas.inside(secondCounterX, secondCounterY, 34, 34))
			{
				hoverTarget = 11;
				if (com.team.njonline.GameCanvas.released && com.team.njonline.GameCanvas.pressed)
				{
					openRankMenu();
					Sound.play(1, 10.0F);
					checkWandering = true;
				}
			}

			if (com.team.njonline.GameCanvas.inside(counterX, counterY, 34, 34))
			{
				hoverTarget = 10;
				if (com.team.njonline.GameCanvas.released && com.team.njonline.GameCanvas.pressed)
				{
					checkCraftRequirement();
					checkWandering = true;
				}
			}

			if (com.team.njonline.GameCanvas.inside(helpX, helpY, 34, 34))
			{
				hoverTarget = 13;
				if (com.team.njonline.GameCanvas.released && com.team.njonline.GameCanvas.pressed)
				{
					Char.getInstance().selectTarget();
					Sound.play(1, 10.0F);
					checkWandering = true;
				}
			}
		}

		if (Char.getInstance().skillQueue.size() >= 2)
		{
			if ((com.team.njonline.GameCanvas.inside(listBaseX + listOffsetX[0], listOffsetY[0], dialogs.length * 30, 30) || (!com.team.njonline.GameCanvas.verticalList && com.team.njonline.GameCanvas.inside(listBaseX + listOffsetX[0], listOffsetY[0], 30, dialogs.length * 25))) &&
					com.team.njonline.GameCanvas.released && com.team.njonline.GameCanvas.pressed && Char.getInstance().effects.size() > 0)
			{
				// The slot comes from the pointer offset divided by the cell size: 25 px per row
				// in one layout, 30 px per column in the other. For example, 75 px right of the
				// list start gives slot 2. The hit rectangle rules out negative offsets, and only
				// the upper end is clamped.
				dialogIndex = !com.team.njonline.GameCanvas.verticalList ? ((com.team.njonline.GameCanvas.releaseY - (listBaseY + listOffsetY[0])) / 25) : ((com.team.njonline.GameCanvas.pointerX - (listBaseX + listOffsetX[0])) / 30);

				if (selectedCell < 0) selectedCell = 0;

				if (dialogIndex > dialogs.length - 1)
				{
					dialogIndex = dialogs.length - 1;
				}

				useSkill(dialogs[dialogIndex], false);
				dragActive = true;
				checkWandering = true;
			}
		}

		// Runs after the buttons above, so while pressed is set no direction key stays held past
		// this method.
		if (com.team.njonline.GameCanvas.pressed)
		{
			com.team.njonline.GameCanvas.keyHeld[1] = com.team.njonline.GameCanvas.keyHeld[2] = com.team.njonline.GameCanvas.keyHeld[3] = com.team.njonline.GameCanvas.keyHeld[4] = com.team.njonline.GameCanvas.keyHeld[6] = false;
		}

		// The map only gets the touch when no control above claimed it.
		if (checkWandering == false)
		{
			handleMapTouch();
		}
	}

	private void handlePanelTouch()
	{
		// Panel input is ignored while a dialog or popup is open.
		if (com.team.njonline.GameCanvas.dialog.active || com.team.njonline.GameCanvas.popup != null) return;

		// While flagAC is set, tab arrows work only on screens at least 320 px wide.
		if (com.team.njonline.GameCanvas.pressed && com.team.njonline.GameCanvas.inside(panelX, panelY, panelWidth, panelHeight2) &&
				(!flagAC || com.team.njonline.GameCanvas.screenWidth >= 320) && com.team.njonline.GameCanvas.released)
		{
			if (com.team.njonline.GameCanvas.inside(buttonX - 90, panelY + 5, 60, 40))
			{
				selectedCell = 0;
				pageIndex--;
				Sound.play(1, 10.0F);
			}

			if (com.team.njonline.GameCanvas.inside(buttonX + 20, panelY + 5, 60, 40))
			{
				selectedCell = 0;
				pageIndex++;
				Sound.play(1, 10.0F);
			}

			flagAC = false;
			scrollBar.reset();
			subScroll.reset();

			// another character's panel only shows the pages from 3 on
			if (hero != Char.getInstance())
			{
				if (pageIndex < 3) pageIndex = GameText.tabNames.length - 1;

				if (pageIndex > GameText.tabNames.length - 1) pageIndex = 3;
			} else
			{
				if (pageIndex < 0) pageIndex = GameText.tabNames.length - 1;

				if (pageIndex > GameText.tabNames.length - 1) pageIndex = 0;
			}

			selectMode = 1;
			selectedCell = -1;
			resetSelection();
		}

		if (flagAC)
		{
			Counter as1 = subScroll.poll();

			if (as1.clicked || as1.dragged)
			{
				selectedRow = as1.index;
				selectMode = 1;
			}

			// When modal, the sub-list selection is kept and the page-specific handling below is
			// skipped.
			if (com.team.njonline.GameCanvas.modal) return;
		}

		if (pageIndex == 0)
		{
			Counter as1 = scrollBar.poll();

			if (as1.clicked || as1.dragged)
			{
				if (selectedCell != as1.index)
				{
					selectedCell = as1.index;
					tipText = null;
					tipTitle = null;

					if (com.team.njonline.GameCanvas.modal)
					{
						updateButtons();
					} else if (getUnitAt(3) != null)
					{
						Sound.play(1, 10.0F);
						applyItem();
					} else
					{
						flagAC = false;
						tipTitle = cancelButton2;
					}
				}

				selectMode = 1;
			}
		} else if (pageIndex == 1)
		{
			Counter as1 = scrollBar.poll();

			if (as1.clicked || as1.dragged)
			{
				if (selectedCell != as1.index)
				{
					selectedCell = as1.index;

					// A cell past the inventory's item array means nothing is selected. The sound
					// below plays only for a real cell.
					if (selectedCell >= Char.getInstance().inventory.items.length)
					{
						selectedCell = -1;
					}

					tipText = null;
					tipTitle = null;
					updateButtons();

					subScroll.reset();

					selectedRow = 0;

					if (selectedCell > -1) Sound.play(1, 10.0F);
				}

				selectMode = 1;
			} else
			{
				Counter as2 = subScroll.poll();

				if (as2.clicked || as2.dragged)
				{
					if (selectedRow != as2.index)
					{
						selectedRow = as2.index;
					}
				}
			}
		} else if (pageIndex == 2)
		{
			if (com.team.njonline.GameCanvas.pressed && com.team.njonline.GameCanvas.inside(panelX + 5, panelY + 52, panelWidth - 10, 111)
					&& com.team.njonline.GameCanvas.released)
			{
				// Rows are 27 px tall and numbered from 1. A tap 60 px below the list top gives
				// row 3.
				int i1 = (com.team.njonline.GameCanvas.pointerY - (panelY + 52)) / 27 + 1;

				// tapping the same row twice activates it
				if (i1 == frameCounter2) activateRow();

				selectMode = i1;
				frameCounter2 = i1;
				Sound.play(1, 10.0F);
				updateButtons();
			}
		} else if (pageIndex == 3)
		{
			Counter as1 = scrollBar.poll();

			if (as1.clicked || as1.dragged)
			{
				selectedRow = as1.index;
				selectMode = 1;
			}
		} else if (pageIndex == 4)
		{
			if (com.team.njonline.GameCanvas.pressed)
			{
				selectMode = 1;

				if (com.team.njonline.GameCanvas.inside(panelX + 4, panelY + 35, cellSize, 130))
				{
					// The left column holds even cells and the right column odd cells, two per
					// row. A tap 60 px down with cellSize 28 gives cell 4 on the left and 5 on the
					// right.
					selectedCell = (com.team.njonline.GameCanvas.pointerY - (panelY + 35)) / cellSize * 2;
					tipText = null;
					tipTitle = null;
					Sound.play(1, 10.0F);
					updateButtons();
				}

				if (com.team.njonline.GameCanvas.inside(panelX + panelWidth - 30, panelY + 35, cellSize, 130))
				{
					selectedCell = (com.team.njonline.GameCanvas.releaseY - (panelY + 35)) / cellSize * 2 + 1;
					tipText = null;
					tipTitle = null;
					Sound.play(1, 10.0F);
					updateButtons();
				}

				if (com.team.njonline.GameCanvas.inside(panelX + 4, panelY + 165, panelWidth - 8, cellSize))
				{
					// The bottom row starts at cell 10. A tap 60 px from its left edge gives cell
					// 12.
					selectedCell = 10 + (com.team.njonline.GameCanvas.pointerX - (panelX + 4)) / cellSize;
					tipText = null;
					tipTitle = null;
					Sound.play(1, 10.0F);
					updateButtons();
				}
			}
		} else if (pageIndex == 5)
		{
			if (com.team.njonline.GameCanvas.pressed)
			{
				for (int i = 0; i < buttonXs.length; i++)
				{
					if (i == 4)
					{
						// Slot 4 has a larger 84x75 hit area. The other slots are cellSize
						// squares.
						if (com.team.njonline.GameCanvas.inside(buttonXs[i], buttonYs[i], 84, 75))
						{
							if (com.team.njonline.GameCanvas.released)
							{
								selectMode = 1;
								selectedCell = 4;
								updateButtons();
								if (com.team.njonline.GameCanvas.modal == false)
								{
									if (tipText != null)
									{
										setPanelBounds(tipText.posX, tipText.posY);
									}
								}
							}
						}
					} else
					{
						if (com.team.njonline.GameCanvas.inside(buttonXs[i], buttonYs[i], cellSize, cellSize))
						{
							if (com.team.njonline.GameCanvas.released)
							{
								selectMode = 1;
								selectedCell = i;
								updateButtons();
								if (com.team.njonline.GameCanvas.modal == false)
								{
									if (hero.equipment[selectedCell] != null)
									{
										setPanelBounds(tipText.posX, tipText.posY);
									} else
									{
										flagAC = false;
									}
								}
							}
						}
					}
				}
			}
		}
	}

	private ListEntry getSelectedItem()
	{
		// Callers must first check selectedRow against cardVector's size. elementAt throws for an
		// index out of range.
		return (ListEntry)cardVector.elementAt(selectedRow);
	}

	private void buildTooltip()
	{
		// While flagAC is set, the current tooltip is left as it is.
		if (flagAC) return;

		tipText = null;
		tipTitle = null;

		if (pageIndex == 0)
		{
			if (Char.getInstance().team == 4)
			{
				tipTitle = new MenuItem(GameText.levelLabels[0], 14004);
			}

			if (Char.getInstance().team == 3)
			{
				tipTitle = new MenuItem(GameText.levelLabels[1], 14004);
			}

			if (Char.getInstance().team == 2)
			{
				tipTitle = new MenuItem(GameText.levelLabels[2], 14004);
			}

			if (!Char.getInstance().chatText.equals(""))
			{
				if (selectMode == 1)
				{
					tipText = new MenuItem(GameText.emptyText, 140101);
				} else
				{
					tipText = new MenuItem(GameText.tipTexts[3], 14010);
				}
			}
		} else if (pageIndex == 1)
		{
			// Bounds are checked here before getSelectedItem reads the row.
			if (cardVector.size() > 0 && selectedRow >= 0 && selectedRow < cardVector.size())
			{
				ListEntry ac1 = getSelectedItem();

				if (ac1 != null)
				{
					if (Char.getInstance().team == 4)
					{
						tipTitle = new MenuItem(GameText.levelLabels[0], 14005);
					}

					if (Char.getInstance().team == 3)
					{
						tipTitle = new MenuItem(GameText.levelLabels[1], 14005);
					}

					if (Char.getInstance().team != 4 && Char.getInstance().team != 3)
					{
						tipTitle = new MenuItem(GameText.levelLabels[4], 14005);
					}

					if (!ac1.name.equals(Char.getInstance().nameLabel))
					{
						tipText = new MenuItem(GameText.labelHint, 14006, ac1.name);
					}
				}
			}
		} else if (pageIndex == 2)
		{
			if (selectMode == 1 && Char.spriteSheet != null && Char.spriteSheet.frames != null)
			{
				tipTitle = new MenuItem(GameText.labelHint, 1508);

				if (!com.team.njonline.GameCanvas.hideHints)
				{
					String s1 = "";

					if (com.team.njonline.GameCanvas.touchMode) s1 = GameText.emptyText;

					tipText = new MenuItem(s1, 1509);
				}
			}
		}
	}

	private void drawStatsPanel(com.team.njonline.Graphics f1)
	{
		if (canRefresh == false) return;

		prepareCanvas(f1);

		com.team.njonline.GameCanvas.panelBackdrop.draw(panelX, panelY, panelWidth, panelHeight, f1);

		if (selectMode == 1)
		{
			f1.setColor(Images.panel);
			f1.fillRect(panelX + 7, panelY + 32, panelWidth - 14, panelHeight - 55);
			f1.setColor(0xffffff);
		} else
		{
			f1.setColor(0x9c6531);
		}

		f1.resetClip(panelX + 7, panelY + 32, panelWidth - 14, panelHeight - 55);

		drawTitleBox(f1, GameText.panelTitles[7], false);

		gridX = panelX + 17;
		gridY = panelY + 45;
		itemCount = 7;
		// Rows are 30 px apart, which matches the eV1 steps below and the selection marker at
		// gridY + 2 + selectedRow * 30.
		scrollBar.setLayout(itemCount, 35, panelX, panelY + 39, panelWidth, panelHeight - 63, true, 1);
		scrollBar.draw(f1);

		int eV1 = gridY;

		drawButton(f1, GameText.optionLabels[0], Char.autoHpPotion, Char.hpThreshold + "%", gridX, eV1);

		drawButton(f1, GameText.optionLabels[1], Char.autoMpPotion, Char.mpThreshold + "%", gridX, eV1 += 30);

		drawButton(f1, GameText.optionLabels[2], Char.autoHealSkill, Char.healItemId + "", gridX, eV1 += 30);

		drawButton(f1, GameText.optionLabels[3], Char.autoSkillCast, "", gridX, eV1 += 30);

		drawButton(f1, GameText.optionLabels[4], Char.aggressiveToPlayers, "", gridX, eV1 += 30);

		drawButton(f1, GameText.optionLabels[5], Char.aggressiveToMonsters, "", gridX, eV1 += 30);

		drawButton(f1, GameText.optionLabels[6], Char.aggressiveToNeutrals, "", gridX, eV1 += 30);

		drawButton(f1, GameText.optionLabels[7], Char.aggressiveToAll, "", gridX, eV1 += 30);

		// The selection marker is drawn only for key input. With touch input it is not shown.
		if (selectMode == 1 && selectedRow >= 0 && com.team.njonline.GameCanvas.touchMode == false)
		{
			Sprites.draw(f1, 942, gridX - 8, gridY + 2 + selectedRow * 30, 0, ColorPalette.topCenterFlags);
		}

		// The footer hint sits 17 px above the panel bottom, below the clipped list area, which
		// ends 23 px above it. The canvas is therefore prepared again before drawing the hint.
		prepareCanvas(f1);

		Fonts.regular.drawText(f1, com.team.njonline.GameCanvas.touchMode ? GameText.hintOn : GameText.hintOff, panelX + panelWidth / 2, panelY + panelHeight - 17, 2);
	}
}
