package app.ui2;

import app.core.Action;
import app.core.AnimationFrame;
import app.core.Button;
import app.core.Colors;
import app.core.Drawable;
import app.core.Effect;
import app.core.EffectStep;
import app.core.Icon;
import app.core.Inventory;
import app.core.ItemIcons;
import app.core.MenuItem;
import app.core.Mode;
import app.core.ScrollBar;
import app.core.SlotItem;
import app.core.Sprites;
import app.core.Strings;
import app.ui.Fonts;
import app.ui.Resources;
import com.team.njonline.GameCanvas;
import com.team.njonline.Graphics;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

public class GameScreen extends BaseView implements Drawable, Callback {
	public static int scrollOffset;
	public static int listX;
	public static int listY;
	public static int listWidth;
	public static int listHeight;
	public static int rowCount;
	public static int columnCount;
	public static int firstVisibleRow;
	public static int visibleRows;
	public static int itemWidth;
	public static int itemHeight;
	public static int panelY;
	public static int panelX;
	public static int panelWidth;
	public static int panelHeight;
	public static int hoverSlot;
	public static int unitIndex;
	public static int cellSize = 28;
	public int lives;
	protected MenuItem defaultButton;
	private MenuItem okButton;
	private MenuItem deleteButton;
	public static int selectMode = 0;
	public static int selectedCell = 0;
	public static int tabIndex = 0;
	public SlotItem selectedUnit;
	public String[] optionLabels;
	public long episodeId;
	public int pendingAmount;
	public static int pendingIndex = -1;
	public static SlotItem[] inventory;
	public static SlotItem[] bankItems;
	public static SlotItem[] gold;
	public static SlotItem[] gemSlots;
	public static SlotItem[] crystalSlots;
	public static SlotItem[] depotSlots;
	public static SlotItem[] fodderSlots;
	public static SlotItem[] petSlots;
	public static SlotItem[] craftSlots;
	public static SlotItem[] itemArrayV;
	public static Inventory[] bonusSlots;
	public static SlotItem[] allUnits;
	public static short[] itemIds;
	public static ScrollBar scrollBar = new ScrollBar();
	public static SlotItem[] defaultUnits;
	public static SlotItem[] bodySprites;
	public static SlotItem[] footSprites;
	public static SlotItem[] capeSprites;
	public static SlotItem[] bootSprites;
	public static SlotItem[] bagSprites;
	public static SlotItem[] faceSprites;
	public static boolean panelVisible = false;
	public static boolean splitView = false;
	public static boolean splitViewFirstTabOnly = false;
	public static boolean tab0Visible = false;
	public static boolean tab1Visible = false;
	public static boolean tab2Visible = false;
	public static boolean tab3Visible = false;
	public static boolean tab4Visible = false;
	public static boolean tab5Visible = false;
	public static boolean tab6Visible = false;
	public static boolean hideMenuVisible = false;
	public static boolean tab8Visible = false;
	public static boolean tab9Visible = false;
	public static boolean tab10Visible = false;
	public static boolean nextPageVisible = false;
	public static boolean tab12Visible = false;
	public static boolean tab13Visible = false;
	public static boolean tab14Visible = false;
	public static boolean splitViewHiddenOnFirstTab = false;
	public static Vector messages = new Vector();
	public static Vector effectList = new Vector();
	public static Effect[] effectTypes;
	public static Button[] parts;
	public static Icon[] arrows;
	public static Action[] shopItems;
	public static boolean autoAdvance;
	public static Char hero;
	int clickCount = 0;

	public void nextPage() {
		initSpecialSprites();
		layoutButtons();
		MathUtil.reset();
	}

	public void drawNextPage(Graphics g) {
		if (nextPageVisible) {
			if (tabIndex == 0) {
				drawUnitGrid(g, Strings.nextPageTitles, gemSlots);
			} else if (tabIndex == 1) {
				drawPanel(g, Strings.nextPageTitles);
			}
		}
	}

	public void playDownSound() {
		// Both hint methods react only to select modes 1 to 4; the up hint also shows in compact
		// mode whatever the mode.
		if (selectMode > 0 && selectMode <= 4) {
			GameCanvas.hintBar.showHint(Strings.hintText, deleteButton, 1);
		}
	}

	public void playUpSound() {
		if (selectMode > 0 && selectMode <= 4 || GameCanvas.compactMode) {
			GameCanvas.hintBar.showHint(Strings.hintText, okButton, 1);
		}
	}

	protected void updateState() {
		// Split view needs compact mode and a screen at least 320 wide
		if (!GameCanvas.compactMode || GameCanvas.compactMode && GameCanvas.screenWidth < 320
				|| splitViewFirstTabOnly && tabIndex > 0 || splitViewHiddenOnFirstTab && tabIndex == 0) {
			splitView = false;
		}
		// autoAdvance is cleared on every update, so whatever sets it must do so again after this.
		autoAdvance = false;
		if (isReady()) {
			// When ready, the buttons are rebuilt and defaultButton becomes the active one;
			// otherwise the existing buttons are only updated.
			refreshButtons();
			activeButton = defaultButton;
		} else {
			updateButtons();
		}
	}

	/**
	 * This painter handles tabs 0 to 3; the other painters handle only tabs 0 and 1, and any other
	 * tab draws nothing.
	 */
	public void paintTab0(Graphics g) {
		if (tab0Visible) {
			if (tabIndex == 0) {
				drawUnitGrid(g, Strings.tab0Titles, bodySprites);
			} else if (tabIndex == 1) {
				drawUnitGrid(g, Strings.tab0Titles, faceSprites);
			} else if (tabIndex == 2) {
				drawUnitGrid(g, Strings.tab0Titles, itemArrayV);
			} else if (tabIndex == 3) {
				drawUnitGrid(g, Strings.tab0Titles, capeSprites);
			}
		}
	}

	public void paintTab1(Graphics g) {
		if (tab1Visible) {
			if (tabIndex == 0) {
				drawUnitGrid(g, Strings.gridTitles, allUnits);
			} else if (tabIndex == 1) {
				drawPanel(g, Strings.tab1Titles);
			}
		}
	}

	public void paintTab2(Graphics g) {
		if (tab2Visible) {
			if (tabIndex == 0) {
				drawUnitGrid(g, Strings.gridTitles, bagSprites);
			} else if (tabIndex == 1) {
				drawPanel(g, Strings.tab1Titles);
			}
		}
	}

	public void paintTab3(Graphics g) {
		if (tab3Visible) {
			if (tabIndex == 0) {
				drawUnitGrid(g, Strings.gridTitles, footSprites);
			} else if (tabIndex == 1) {
				drawPanel(g, Strings.tab3Titles);
			}
		}
	}

	public void paintTab4(Graphics g) {
		if (tab4Visible) {
			if (tabIndex == 0) {
				drawUnitGrid(g, Strings.gridTitles, bootSprites);
			} else if (tabIndex == 1) {
				drawPanel(g, Strings.tab3Titles);
			}
		}
	}

	public void paintTab5(Graphics g) {
		if (tab5Visible) {
			if (tabIndex == 0) {
				drawUnitGrid(g, Strings.gridTitles, crystalSlots);
			} else if (tabIndex == 1) {
				drawPanel(g, Strings.tab5Titles);
			}
		}
	}

	public void paintTab6(Graphics g) {
		if (tab6Visible) {
			if (tabIndex == 0) {
				drawUnitGrid(g, Strings.gridTitles, fodderSlots);
			} else if (tabIndex == 1) {
				drawPanel(g, Strings.tab5Titles);
			}
		}
	}

	public void paintTab8(Graphics g) {
		if (tab8Visible) {
			if (tabIndex == 0) {
				drawUnitGrid(g, Strings.tab8Titles, inventory);
			} else if (tabIndex == 1) {
				drawPanel(g, Strings.tab8Titles);
			}
		}
	}

	public void paintTab9(Graphics g) {
		if (tab9Visible) {
			if (tabIndex == 0) {
				drawUnitGrid(g, Strings.gridTitles, bankItems);
			} else if (tabIndex == 1) {
				drawPanel(g, Strings.tab9Titles);
			}
		}
	}

	public void paintTab10(Graphics g) {
		if (tab10Visible) {
			if (tabIndex == 0) {
				drawUnitGrid(g, Strings.gridTitles, gold);
			} else if (tabIndex == 1) {
				drawPanel(g, Strings.tab9Titles);
			}
		}
	}

	public void paintTab12(Graphics g) {
		if (tab12Visible) {
			if (tabIndex == 0) {
				drawUnitGrid(g, Strings.tab12Titles, depotSlots);
			} else if (tabIndex == 1) {
				drawPanel(g, Strings.tab12Titles);
			}
		}
	}

	public void paintTab13(Graphics g) {
		if (tab13Visible) {
			if (tabIndex == 0) {
				drawUnitGrid(g, Strings.tab13Titles, craftSlots);
			} else if (tabIndex == 1) {
				drawPanel(g, Strings.tab13Titles);
			}
		}
	}

	public void paintTab14(Graphics g) {
		if (tab14Visible) {
			if (tabIndex == 0) {
				drawUnitGrid(g, Strings.tab14Titles, defaultUnits);
			} else if (tabIndex == 1) {
				drawPanel(g, Strings.tab14Titles);
			}
		}
	}

	public void paintPanel(Graphics g) {
		if (panelVisible) {
			prepareCanvas(g);
			GameCanvas.panelBorder.draw(panelX, panelY, panelWidth, panelHeight, g);
			int contentWidth = panelWidth;
			if (GameCanvas.wideLayout) {
				// In wide layout the framed content box covers only the left part of the panel;
				// for example, a panel width of 300 gives 170.
				contentWidth = panelWidth / 2 + 20;
			}

			g.setColor(0);
			// Each of the three rectangles is inset 1 px further and is 2 px smaller, so the fill
			// drawn last leaves a thin outline showing around it.
			g.fillRect(panelX + 7, panelY + 31, contentWidth - 14, panelHeight - 58);
			g.setColor(-3170504);
			g.drawRect(panelX + 8, panelY + 32, contentWidth - 16, panelHeight - 60);
			g.setColor(Colors.panelBackground);
			g.fillRect(panelX + 9, panelY + 33, contentWidth - 18, panelHeight - 62);
			this.drawTitleBox(g, Strings.panelTitle, false);
			// These statics are reused here as the grid's left and top pixel origin, so every
			// paint overwrites them for any other code that reads them.
			hoverSlot = panelX + 33;
			unitIndex = panelY + 40;

			int x;
			int y;
			for (int row = 0; row < 3; ++row) {
				for (x = 0; x < 3; ++x) {
					g.setColor(Colors.cellBackground);
					// Cells sit 40 px apart and each frame is 29 px, which leaves an 11 px gap;
					// column 2 starts at hoverSlot + 80.
					g.fillRect(hoverSlot + x * 40, unitIndex + 10 + row * 40, 29, 29);
					g.setColor(-6527695);
					g.drawRect(hoverSlot + x * 40, unitIndex + 10 + row * 40, 29, 29);
					g.setColor(-6737152);
					g.fillRect(hoverSlot + x * 40 + 2, unitIndex + 12 + row * 40, 26, 26);
					g.setColor(Colors.cellBackground);
					g.fillRect(hoverSlot + x * 40 + 4, unitIndex + 14 + row * 40, 22, 22);
					Sprites.draw(g, 1414, hoverSlot + x * 40 + 20 - 5, unitIndex + row * 40 + 20 + 4, 0,
							ColorPalette.bottomLeftFlags);
				}
			}

			for (int cell = 0; cell < 9; ++cell) {
				// This turns the flat cell index into row and column of the 3x3 grid; for example,
				// cell 7 gives y = 2, x = 1.
				y = cell / 3;
				x = cell - y * 3;
				// Without itemIds no icons are drawn at all; in select mode 1 only the selection
				// outline appears.
				if (itemIds != null) {
					g.setColor(-16770791);
					g.fillRect(hoverSlot + x * 40 + 4, unitIndex + 14 + y * 40, 22, 22);
					g.setColor(cell == selectedCell ? -1 : -6527695);
					g.drawRect(hoverSlot + x * 40 + 4, unitIndex + 14 + y * 40, 21, 21);
					Sprites.draw(g, 154, hoverSlot + x * 40 + 17 - 3, unitIndex + 7 + y * 40 + 17, 0,
							Graphics.flagCenter | Graphics.flagMiddle);
					// For one second only the pending cell shows its item
					if (System.currentTimeMillis() - episodeId < 1000L) {
						if (cell == pendingIndex) {
							Sprites.draw(g, ItemIcons.iconFor(itemIds[pendingIndex]), hoverSlot + x * 40 + 17 - 3,
									unitIndex + 7 + y * 40 + 17, 0, Graphics.flagCenter | Graphics.flagMiddle);
						} else {
							Sprites.draw(g, 1414,hoverSlot + x * 40 + 17 - 2, unitIndex + 7 + y * 40 + 17, 0, ColorPalette.bottomLeftFlags);
						}
					} else if (itemIds[cell] >= 0 && itemIds[cell] < ItemIcons.ids.size()) {
						Sprites.draw(g, ItemIcons.iconFor(itemIds[cell]), hoverSlot + x * 40 + 17 - 3,
								unitIndex + 7 + y * 40 + 17, 0, Graphics.flagCenter | Graphics.flagMiddle);
					} else {
						Sprites.draw(g, ItemIcons.iconFor((short) 242), hoverSlot + x * 40 + 17 - 3,
								unitIndex + 7 + y * 40 + 17, 0, Graphics.flagCenter | Graphics.flagMiddle);
					}

					// This writes into optionLabels by cell index, so when itemIds is set,
					// optionLabels must have at least nine entries.
					if (pendingIndex == cell && pendingAmount > 0) {
						optionLabels[cell] = new StringBuilder(String.valueOf(pendingAmount)).toString();
					}

					if (selectMode == 1) {
						// frameCounter % 10 > 4 holds on 5 of every 10 frames, so the pending cell
						// blinks. The blink takes priority over the selected-cell highlight.
						if (pendingIndex == cell && GameCanvas.frameCounter % 10 > 4) {
							g.setColor(-3368653);
							g.drawRect(hoverSlot + x * 40, unitIndex + 10 + y * 40, 29, 29);
						} else if (cell == selectedCell) {
							g.setColor(-1);
							g.drawRect(hoverSlot + x * 40, unitIndex + 10 + y * 40, 29, 29);
						} else {
							g.setColor(Colors.cellBorder);
							g.drawRect(hoverSlot + x * 40, unitIndex + 10 + y * 40, 29, 29);
						}
					}
				} else if (selectMode == 1) {
					g.setColor(cell == selectedCell ? -1 : Colors.cellBorder);
					g.drawRect(hoverSlot + x * 40, unitIndex + 10 + y * 40, 29, 29);
				}
			}

			Fonts font = Fonts.defaultFont;
			String label = new StringBuilder(String.valueOf(Strings.livesLabel)).append(this.lives).toString();
			x = panelX;
			// The lives label sits 20 px above the bottom edge, at the horizontal middle of the
			// full panel width, even in wide layout.
			y = panelY + panelHeight - 20;
			font.drawText(g, label, panelWidth / 2 + x, y, 2);
		}
	}

	/**
	 * Tab numbers set by the openers: skill 1, part 2, effect 3, arrow 4, list 5. hero and
	 * tabIndex are both set before openRankMenu is called.
	 */
	public void openSkillPage() {
		hero = Char.getInstance();
		tabIndex = 1;
		openRankMenu();
	}

	public void openEffectPage() {
		hero = Char.getInstance();
		tabIndex = 3;
		openRankMenu();
	}

	public void openArrowPage() {
		hero = Char.getInstance();
		tabIndex = 4;
		openRankMenu();
	}

	public void openListPage() {
		hero = Char.getInstance();
		tabIndex = 5;
		openRankMenu();
	}

	public void loadParts() {
		DataInputStream dis = null;
		try {
			dis = new DataInputStream(new ByteArrayInputStream(Resources.load("nj_part")));
			short count = dis.readShort();
			parts = new Button[count];

			for (int i = 0; i < count; i++) {
				byte id = dis.readByte();
				parts[i] = new Button(id);
				// The number of modes per part comes from the Button's own modes array, not from
				// the file, so every record must hold exactly that many 4-byte entries: a short
				// id, a byte kind and a byte value.
				for (int j = 0; j < parts[i].modes.length; j++) {
					parts[i].modes[j] = new Mode();
					parts[i].modes[j].id = dis.readShort();
					parts[i].modes[j].kind = dis.readByte();
					parts[i].modes[j].value = dis.readByte();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				dis.close();
			} catch (IOException e2) {
				e2.printStackTrace();
			}
		}
	}

	public void loadEffects() {
		DataInputStream dis = null;
		try {
			dis = new DataInputStream(new ByteArrayInputStream(Resources.load("nj_effect")));
			short count = dis.readShort();
			effectTypes = new Effect[count];
			for (int i = 0; i < count; i++) {
				effectTypes[i] = new Effect();
				effectTypes[i].id = dis.readShort();
				// The step count is a signed byte, so an effect holds at most 127 steps; each step
				// is a short sprite id and two signed byte offsets.
				effectTypes[i].steps = new EffectStep[dis.readByte()];
				for (int j = 0; j < effectTypes[i].steps.length; j++) {
					effectTypes[i].steps[j] = new EffectStep();
					effectTypes[i].steps[j].spriteId = dis.readShort();
					effectTypes[i].steps[j].offsetX = dis.readByte();
					effectTypes[i].steps[j].offsetY = dis.readByte();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				dis.close();
			} catch (IOException e2) {
				e2.printStackTrace();
			}
		}
	}

	public void loadSkills() {
		DataInputStream dis = null;
		try {
			dis = new DataInputStream(new ByteArrayInputStream(Resources.load("nj_skill")));
			short count = dis.readShort();
			int total = 0;
			// shopItems is sized from bonusSlots rather than from count, so bonusSlots must
			// already be filled before this runs.
			for (int k = 0; k < bonusSlots.length; k++) {
				total += bonusSlots[k].items.length;
			}

			shopItems = new Action[total];

			// Records land at their own id, not at i, so every id must be below total; slots the
			// file skips stay null. Any read or index exception is caught below and stops the load
			// partway.
			for (int i = 0; i < count; i++) {
				short id = dis.readShort();
				shopItems[id] = new Action();
				shopItems[id].id = id;
				shopItems[id].value = dis.readShort();
				shopItems[id].type = dis.readByte();

				// Each frame is one kind byte plus twelve shorts, 25 bytes in all. The frame
				// counts are signed bytes, so more than 127 frames cannot be stored.
				shopItems[id].frames = new AnimationFrame[dis.readByte()];
				for (int j = 0; j < shopItems[id].frames.length; j++) {
					shopItems[id].frames[j] = new AnimationFrame();
					shopItems[id].frames[j].kind = dis.readByte();
					shopItems[id].frames[j].x = dis.readShort();
					shopItems[id].frames[j].y = dis.readShort();
					shopItems[id].frames[j].w = dis.readShort();
					shopItems[id].frames[j].h = dis.readShort();
					shopItems[id].frames[j].dx = dis.readShort();
					shopItems[id].frames[j].dy = dis.readShort();
					shopItems[id].frames[j].sx = dis.readShort();
					shopItems[id].frames[j].sy = dis.readShort();
					shopItems[id].frames[j].sw = dis.readShort();
					shopItems[id].frames[j].sh = dis.readShort();
					shopItems[id].frames[j].ox = dis.readShort();
					shopItems[id].frames[j].oy = dis.readShort();
				}

				shopItems[id].effectFrames = new AnimationFrame[dis.readByte()];
				for (int j = 0; j < shopItems[id].effectFrames.length; j++) {
					shopItems[id].effectFrames[j] = new AnimationFrame();
					shopItems[id].effectFrames[j].kind = dis.readByte();
					shopItems[id].effectFrames[j].x = dis.readShort();
					shopItems[id].effectFrames[j].y = dis.readShort();
					shopItems[id].effectFrames[j].w = dis.readShort();
					shopItems[id].effectFrames[j].h = dis.readShort();
					shopItems[id].effectFrames[j].dx = dis.readShort();
					shopItems[id].effectFrames[j].dy = dis.readShort();
					shopItems[id].effectFrames[j].sx = dis.readShort();
					shopItems[id].effectFrames[j].sy = dis.readShort();
					shopItems[id].effectFrames[j].sw = dis.readShort();
					shopItems[id].effectFrames[j].sh = dis.readShort();
					shopItems[id].effectFrames[j].ox = dis.readShort();
					shopItems[id].effectFrames[j].oy = dis.readShort();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				dis.close();
			} catch (IOException e2) {
				e2.printStackTrace();
			}
		}

	}

	public void hideMenu() {
		DataInputStream dis = null;
		try {
			dis = new DataInputStream(new ByteArrayInputStream(Resources.load("nj_arrow")));
			short count = dis.readShort();
			arrows = new Icon[count];
			for (int i = 0; i < count; i++) {
				arrows[i] = new Icon();
				arrows[i].id = dis.readShort();
				// Each record is a short id followed by three shorts, so params needs room for at
				// least three values.
				arrows[i].params[0] = dis.readShort();
				arrows[i].params[1] = dis.readShort();
				arrows[i].params[2] = dis.readShort();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				dis.close();
			} catch (IOException e2) {
				e2.printStackTrace();
			}
		}
	}

	public void drawHideMenu(Graphics g) {
		if (hideMenuVisible) {
			if (tabIndex == 0) {
				drawUnitGrid(g, Strings.gridTitles, petSlots);
			} else if (tabIndex == 1) {
				drawPanel(g, Strings.tab8Titles);
			}
		}
	}

	public void openPartPage() {
		hero = Char.getInstance();
		tabIndex = 2;
		openRankMenu();
	}

}
