package app.ui2;

import app.core.Action;
import app.core.Border;
import app.core.Effect;
import app.core.Palette;
import app.core.Renderable;
import app.core.ScrollBar;
import app.core.Skill;
import app.core.SlotItem;
import app.core.SpriteDrawer;
import app.core.Strings;
import app.ui.Config;
import app.ui.Fonts;
import app.ui.GameUtil;
import com.team.njonline.GameCanvas;
import com.team.njonline.Graphics;
import java.util.Vector;

public class GameScreen extends BaseView implements Renderable, Drawable
{
	public static Vector messages = new Vector();
	public static int cellSize = 28;
	public static int selectMode = 0;
	public static int selectedCell = 0;
	public static int selectedRow = -1;
	public static int tabIndex = 0; // tab hien tai | current tab
	public static int pendingIndex = -1;
	private static ScrollBar descList = new ScrollBar();
	public static ScrollBar scrollBar = new ScrollBar();
	public static boolean flagAG = false; //co menu bag dang hien hay khong| flag if the bag menu is displayed
	public static boolean flagBD = false; //co menu nang cap dang hien hay khong| flag if the advancement menu is displayed
	static Skill kSkills[] = new Skill[3];
	static Skill dialogs[] = new Skill[5];
	public static int itemCount;
	public static int panelWidth;
	public static int panelHeight;
	public static int colCount;
	public static int effectFrame;

	public static int pageIndex;

	public static Action[] shopItems;
	public static SlotItem[] bagItems;
	public static SlotItem[] actionQueueB;
	public static SlotItem[] actionQueueE;
	public static SlotItem[] allUnits;
	public static SlotItem[] actionQueueF;
	public static SlotItem[] actionQueueG;
	public static boolean altLayout;
	public static Char hero;
	public static int[] levelArray;
	public static int[] atkArray;
	public static int panelY;
	public static int panelX;
	public static int gridX, gridY, gridRows;
	public static Effect effect;
	public static int tabIndex2;
	public static int hoverIndex;
	public static int pageIndex2;
	public static int pageIndex3;
	public static int gameState;
	public static int marginY;
	public static int rowIndex;
	public int actionCounter = 0;
	public int attackCounter = 0;
	public int bonusCounter = 0;
	public int counterJ = 0;
	public int cooldownEnd = 0;
	public String rightTitle = "";
	int textY = 0;
	public void drawKSkills(Graphics g, String ta[]) {
		 try {
			GameCanvas.panelFrame.paint(panelX, panelY, panelWidth, panelHeight, g);
			drawTitleBox(g, ta[tabIndex], 1 < ta.length);
			gridX = panelX + 3;
			gridY = panelY + 45;
			gridRows = 4;
			Fonts.titleFont.drawString(g,Char.getInstance().name ,gridX+1,gridY-12,0);
			int x = gridX;
			for (int i = 0; i < 3; ++i) {
				if (i == this.actionCounter) {
					// The step labels sit below four rows of cellSize+2 and are spaced 20 px
					// apart. Example: with cellSize 28, this is gridY+128.
					Fonts.selectedFont.drawString(g, String.valueOf(i + 1), x + 2 + i * 20, gridY + gridRows * (cellSize + 2) + 8, 0);
				}
				else {
					Fonts.normalFont.drawString(g, String.valueOf(i + 1), x + 2 + i * 20, gridY + gridRows * (cellSize + 2) + 8, 0);
				}
				if (i < 2) {
					SpriteDrawer.drawImage(g, 942, x + 14 + i * 20, gridY + gridRows * (cellSize + 2) + 13, 0, ColorPalette.arrowAnchor);
				}
			}
			Fonts.textFont.drawString(g, String.valueOf(GameUtil.formatNumber(String.valueOf(this.bonusCounter))) + " " + Strings.coinUnit,gridX, gridY + gridRows * cellSize + 4, 0);
			if (this.actionCounter == 0) {
				g.setColor(0);
			}
			if (this.actionCounter == 1) {
				g.setColor(-16566230);
			}
			if (this.actionCounter == 2) {
				g.setColor(-15971526);
			}
			g.fillRect(gridX - 1, gridY - 1, 3 * cellSize + 3, 4 * cellSize + 3);
			for (int j = 0; j < gridRows; ++j) {
				for (int i = 0; i < 3; ++i) {
					SpriteDrawer.drawImage(g, 154, gridX + cellSize * i + cellSize / 2, gridY + cellSize * j + cellSize / 2, 0, Graphics.VCENTER | Graphics.HCENTER);
					g.setColor(-4495855);
					g.drawRect(gridX + cellSize * i, gridY + cellSize * j, cellSize, cellSize);
				}
			}
			if (selectMode == 1) {
				// x is reused as the row. Example: cell 7 is row 2, column 1 of the 3-column grid.
				x = selectedCell / 3;
				int i = selectedCell - x * 3;
				g.setColor(-1);
				g.drawRect(gridX + i * cellSize, gridY + x * cellSize, cellSize, cellSize);
			}
			if (this.actionQueueE != null) {
				for (int i = 0; i < this.actionQueueE.length; ++i) {
					SlotItem slot = this.actionQueueE[i];
					if (slot != null) {
						// Same 3-column mapping as the selection frame, so a slot and its
						// highlight share one cell.
						int j = i / 3;
						int k = i - j * 3;
						if (!slot.isLocked) {
							g.setColor(-16765133);
							g.fillRect(gridX + cellSize * k + 1, gridY + cellSize * j + 1, cellSize - 1,
									cellSize - 1);
						}
						SpriteDrawer.drawImage(g, slot.template.iconId, gridX + cellSize * k + cellSize / 2,
								gridY + cellSize * j + cellSize / 2, 0, Graphics.VCENTER | Graphics.HCENTER);
						if (slot.quantity > 1) {
							Fonts.countFont.drawString(g, String.valueOf(slot.quantity),
									gridX + cellSize * k + cellSize,
									gridY + cellSize * j + cellSize - Fonts.countFont.getHeight(), 1);
						}
						if (slot.quantity > 1) {
							Fonts.countFont.drawString(g, String.valueOf(slot.quantity),
									gridX + cellSize * k + cellSize,
									gridY + cellSize * j + cellSize - Fonts.countFont.getHeight(), 1);
						}
					}
				}
			}
			// The right grid is aligned to the right edge. With cellSize 28, it starts 86 px left
			// of panelX+panelWidth.
			gridX = panelX + panelWidth - 2 - cellSize * 3; 
			gridRows = 4;
			Fonts.titleFont.drawString(g,this.rightTitle ,panelX + panelWidth - 2,gridY-12,1);
			// Puts the three right-hand step labels, 20 px apart, inside 63 px of the right edge.
			x = panelX + panelWidth - 3 - 60;
			for (int i = 0; i < 3; ++i) {
				if (i == this.attackCounter) {
					Fonts.selectedFont.drawString(g, String.valueOf(i + 1), x + 2 + i * 20, gridY + gridRows * (cellSize + 2) + 8, 0);
				}
				else {
					Fonts.normalFont.drawString(g, String.valueOf(i + 1), x + 2 + i * 20, gridY + gridRows * (cellSize + 2) + 8, 0);
				}
				if (i < 2) {
					SpriteDrawer.drawImage(g, 942, x + 12 + 2 + i * 20, gridY + gridRows * (cellSize + 2) + 13, 0, ColorPalette.arrowAnchor);
				}
			}
			Fonts.textFont.drawString(g, String.valueOf(GameUtil.formatNumber(String.valueOf(this.counterJ))) + " " + Strings.coinUnit,panelX + panelWidth - 2, gridY + gridRows * cellSize + 4, 1);
			if (this.attackCounter == 0) {
				g.setColor(0);
			}
			if (this.attackCounter == 1) {
				g.setColor(-16566230);
			}
			if (this.attackCounter == 2) {
				g.setColor(-15971526);
			}
			g.fillRect(gridX - 1, gridY - 1, 3 * cellSize + 3, 4 * cellSize + 3);
			for (int j = 0; j < gridRows; ++j) {
				for (int i = 0; i < 3; ++i) {
					SpriteDrawer.drawImage(g, 154, gridX + cellSize * i + cellSize / 2, gridY + cellSize * j + cellSize / 2, 0, Graphics.VCENTER | Graphics.HCENTER);
					g.setColor(-4495855);
					g.drawRect(gridX + cellSize * i, gridY + cellSize * j, cellSize, cellSize);
				}
			}
			if (selectMode == 2) {
				x = selectedCell / 3;
				int i = selectedCell - x * 3;
				g.setColor(-1);
				g.drawRect(gridX + i * cellSize, gridY + x * cellSize, cellSize, cellSize);
			}
			if (this.actionQueueF != null) {
				for (int i=0;i < this.actionQueueF.length;++i) {
					SlotItem slot = this.actionQueueF[i];
					if (slot != null) {
						int j = i / 3;
						int k = i - j * 3;
						if (!slot.isLocked) {
							g.setColor(-16765133);
							g.fillRect(gridX + cellSize * k + 1, gridY + cellSize * j + 1, cellSize - 1,
									cellSize - 1);
						}
						SpriteDrawer.drawImage(g, slot.template.iconId, gridX + cellSize * k + cellSize / 2,
								gridY + cellSize * j + cellSize / 2, 0, Graphics.VCENTER | Graphics.HCENTER);
						if (slot.quantity > 1) {
							Fonts.countFont.drawString(g, String.valueOf(slot.quantity),
									gridX + cellSize * k + cellSize,
									gridY + cellSize * j + cellSize - Fonts.countFont.getHeight(), 1);
						}
						if (slot.quantity > 1) {
							Fonts.countFont.drawString(g, String.valueOf(slot.quantity),
									gridX + cellSize * k + cellSize,
									gridY + cellSize * j + cellSize - Fonts.countFont.getHeight(), 1);
						}
					}
				}
			}
			// Whole seconds, so cooldownEnd must be stored in the same unit.
			int iTime = (int)(System.currentTimeMillis() / 1000L);
			// The countdown shows only while both sides are on step 1. Otherwise step 0 on the
			// left shows the trade hint.
			if(this.cooldownEnd - iTime > 0 && this.actionCounter == 1 && this.attackCounter == 1) {
				Fonts.textFont.drawString(g, String.valueOf(Strings.waitPrefix) + " " + (this.cooldownEnd - iTime) + " " + Strings.secondsUnit ,panelX + panelWidth / 2, panelY + panelHeight - 13, 2);
			}else if(this.actionCounter == 0){
				Fonts.textFont.drawString(g,Strings.tradeHint,panelX + panelWidth / 2, panelY + panelHeight - 13, 2);
			}
		}catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * Stores one byte per slot, with -1 for an empty slot.
	 */
	protected void saveOSkills() {
		// Luu ky nang o| skill in tab skill
		byte[] db = new byte[dialogs.length];
		for (int i = 0; i < dialogs.length; i++) {
			if (dialogs[i] == null) {
				db[i] = -1;
			} else {
				db[i] = dialogs[i].template.id;
			}
		}
		// Separate keys keep the isOriginal character's layout apart from the other one's, so
		// neither overwrites the other.
		if (Char.getInstance().isOriginal()) {
			Config.getInstance().saveData("OSkill", db);
		} else {
			Config.getInstance().saveData("OSkillnhanban", db);
		}
	}
public void swapSlot(int cell) {
		if (actionQueueG[cell] == null) {
			// An empty target takes the bag item and frees its bag slot.
			actionQueueG[cell] = Char.getInstance().bagSlots[selectedCell];
			Char.getInstance().bagSlots[selectedCell] = null;
		} else {
			// The bag slot is cleared before the displaced item is written back to its own index.
			// If that index equals selectedCell, the displaced item ends up there.
			SlotItem item = Char.getInstance().bagSlots[selectedCell];
			Char.getInstance().bagSlots[selectedCell] = null;
			Char.getInstance().bagSlots[actionQueueG[cell].index] = actionQueueG[cell];
			actionQueueG[cell] = item;
		}
		// Clearing the detail text makes it rebuild for the new contents before the buttons
		// refresh.
		detailLines = null;
		detailTitle = null;
		refreshButtons();
	}
	public void drawOSkills(Graphics g) {
		if (this.tabIndex == 1) {
			prepareCanvas(g);
			GameCanvas.panelFrame.paint(panelX, panelY, panelWidth, panelHeight, g);
			drawTitleBox(g, Strings.tabTitles[this.tabIndex], true);
			Fonts.headerFont.drawString(g, Strings.skillPointsLabel, panelX + 10, panelY + 32, 0);
			Fonts.headerFont.drawString(g, new StringBuilder().append(Char.getInstance().pendingY).toString(),
					panelX + panelWidth - 10, panelY + 32, 1);
			g.setColor(0);
			g.fillRect(panelX + 4, panelY + 44, panelWidth - 8, cellSize + 2);
			g.setColor(-4495855);
			g.drawRect(panelX + 5, panelY + 45, panelWidth - 10, cellSize);
			if (selectMode >= 1) {
				g.setColor(Border.frameColor);
				g.drawRect(panelX + 5, panelY + 48 + cellSize, panelWidth - 10,
						panelHeight - 64 - cellSize);
			}
			int n = Char.getInstance().inventory.templates.length;
			gridX = panelX + 5;
			gridY = panelY + 45;
			// A horizontal list with one entry per template, each cellSize+2 wide.
			scrollBar.setup(n, cellSize + 2, gridX + 1, gridY, panelWidth - 12,
					cellSize + 2, false, 1);
			scrollBar.paint(g);
			for (int i = 0; i < n; ++i) {
				SpriteDrawer.drawImage(g, (Char.getInstance().inventory.templates[i]).iconId,
						gridX + (cellSize + 2) * i + cellSize / 2, gridY + cellSize / 2, 0, Graphics.VCENTER | Graphics.HCENTER);
				if (this.selectMode != 1 || i != this.selectedCell) {
					continue;
				}
				g.setColor(-1);
				g.drawRect(gridX + (cellSize + 2) * i + 2, gridY + 2, cellSize - 4,
						cellSize - 4);
				g.drawRect(gridX + (cellSize + 2) * i + 2, gridY + 2, cellSize - 4,
						cellSize - 4);
				g.drawRect(gridX + (cellSize + 2) * i + 2, gridY + 2, cellSize - 4,
						cellSize - 4);
				drawSlotBitmap(gridX + (cellSize + 2) * i - 1, gridY - 1, g);
			}
			gridX += 8;
			gridY += 6;
			// selectedCell indexes inventory.templates below, so a negative cell must not reach
			// it.
			if (selectMode == 1 && selectedCell >= 0) {
				prepareCanvas(g);
				Palette palette = (Char.getInstance().inventory.templates[selectedCell]);
				// Four fixed rows (name, type, max level, level line) plus one row per description
				// line, each 12 px high.
				itemCount = 4 + palette.descriptions.length;
				Skill skill = Char.getInstance().findBuff(palette);
				int x = panelX;
				int y = gridY + cellSize + 2;
				int width = panelWidth - 6;
				int height = panelHeight - 70 - cellSize;
				// The description is clipped to this box, so long texts scroll under descList
				// instead of spilling over the grid.
				descList.clip(g, x, y, width, height);
				textY = gridY + 18;
				if (skill == null) {
					// A skill not yet learned previews levels[1] when it exists, otherwise
					// levels[0].
					if (palette.levels.length > 1) {
						skill = palette.levels[1];
					} else {
						skill = palette.levels[0];
					}
					Fonts.lockedFont.drawString(g, palette.name, gridX + 5, textY += 12, 0);
					for (int i = 0; i < palette.descriptions.length; i++) {
						Fonts.textFont.drawString(g, palette.descriptions[i], gridX + 5, textY += 12, 0);
					}
					Fonts.textFont.drawString(g, Strings.skillTypes[palette.type], gridX + 5, textY += 12,
							0);
					Fonts.textFont.drawString(g, new StringBuilder().append(Strings.maxLevelLabel).append(": ")
							.append(palette.maxLevel).toString(), gridX + 5, textY += 12, 0);
					Fonts.warningFont.drawString(g, Strings.format(Strings.nextLevelFormat, String.valueOf(skill.level)), gridX + 5, textY += 12, 0);
					showUnitStats(g, skill);
					drawUnitList(g, skill);
				} else {
					Fonts.headerFont.drawString(g, palette.name, gridX + 5, textY += 12, 0);
					for (int i = 0; i < palette.descriptions.length; i++) {
						Fonts.textFont.drawString(g, palette.descriptions[i], gridX + 5, textY += 12, 0);
					}
					Fonts.textFont.drawString(g, Strings.skillTypes[palette.type], gridX + 5, textY += 12,
							0);
					Fonts.textFont.drawString(g, new StringBuilder().append(Strings.maxLevelLabel).append(": ")
							.append(palette.maxLevel).toString(), gridX + 5, textY += 12, 0);
					if (skill.level == palette.maxLevel) {
						Fonts.infoFont.drawString(g, Strings.maxLevelText, gridX + 5,
								textY += 12, 0);
						showUnitStats(g, skill);
						drawUnitList(g, skill);
					} else {
						int index;
						Fonts.infoFont.drawString(g, Strings.format(Strings.currentLevelFormat, String.valueOf(skill.level)), gridX + 5, textY += 12, 0);
						showUnitStats(g, skill);
						drawUnitList(g, skill);
						// Finds the current skill in palette.levels, and the increment before
						// break leaves index on the next level. This needs skill to be an entry
						// below the last one, which the maxLevel check above is meant to ensure.
						for (index = 0; index < palette.levels.length; index++) {
							if (palette.levels[index].equals(skill)) {
								index++;
								break;
							}
						}
						Fonts.warningFont.drawString(g, Strings.format(Strings.nextLevelFormat, String.valueOf(palette.levels[index].level)), gridX + 5, textY += 12, 0);
						showUnitStats(g, palette.levels[index]);
						// One extra row for the next-level header, so descList scrolls far enough.
						itemCount++;
						drawUnitList(g, palette.levels[index]);
					}
				}
				descList.setup(itemCount, 12, x, y, width, height, true, 1);
				// marker beside the selected row
				if (selectedRow >= 0) {
					// Steps 12 px per row, the same as the textY step, so the marker lines up with
					// the chosen row.
					SpriteDrawer.drawImage(g, 942, gridX + 2, gridY + 32 + selectedRow * 12, 0, ColorPalette.markerAnchor);
				}
			}
			return;
		}
	}

	public void drawSkillGrid(Graphics g, String ta[]) {
		// Any exception while drawing is printed and the rest of this frame is skipped, rather
		// than being passed to the caller.
		try {
			prepareCanvas(g);
			GameCanvas.panelFrame.paint(panelX, panelY, panelWidth, panelHeight, g);
			drawTitleBox(g, ta[tabIndex], 1 < ta.length);
			gridX = panelX + 3;
			gridY = panelY + 32;
			g.setColor(6425);
			gridRows = 4;
			if (flagBD) {
				int total_lvl = 0, n_upgrade_skill = 0, has_cp = 0;
				for (int i = 0; i < actionQueueB.length; i++) {
					if (actionQueueB[i] != null) {
						if (actionQueueB[i].isLocked) {
							has_cp = 1;
						}
						// Each placed item adds its own levelArray value, indexed by template id.
						// Locked items still count, but they set has_cp.
						total_lvl += GameScreen.levelArray[actionQueueB[i].template.id];
						n_upgrade_skill++;

					}
				}
				int level = 0;
				if (total_lvl > 0) {
					// Scans from the top of levelArray down and stops at the first threshold that
					// total_lvl exceeds. Example: with thresholds {5,10,20,40} and total_lvl 12,
					// it stops at level 1, so the title shows 3, the cost is atkArray[2] and the
					// rate is 12*100/20 = 60%. If total_lvl is at or below levelArray[0], the loop
					// ends at -1 and level+1 becomes 0.
					for (level = GameScreen.levelArray.length - 1; level >= 0; level--) {
						if (total_lvl <= GameScreen.levelArray[level]) {
							continue;
						}
						break;
					}
				}
				// Clamped so that level+1 always stays inside levelArray and atkArray. With the
				// thresholds above, a total of 50 becomes level 2 and a rate of 125%.
				if (level >= GameScreen.levelArray.length - 1) {
					level = GameScreen.levelArray.length - 2;
				}
				if (GameScreen.altLayout) {
					if (n_upgrade_skill > 1) {
						Fonts.titleFont.drawString(g,  Strings.upgradeLevelLabel + " " + (level + 2) + " "
								+(has_cp!=0?Strings.lockedLabel:""), 
								gridX + 3, gridY + gridRows * cellSize + 9, 0);
						// In this layout only coinCount is compared against the cost. The other
						// branch adds armor. The warning font marks a cost the character cannot
						// cover.
						if (GameScreen.atkArray[level + 1] > Char.getInstance().coinCount) {
							Fonts.warningFont.drawString(g, Strings.format(Strings.costFormat,GameUtil.formatNumber(String.valueOf(GameScreen.atkArray[level+1]))), gridX + 3, gridY + gridRows * cellSize + 21, 0);
						} else {
							Fonts.titleFont.drawString(g,Strings.format(Strings.costFormat, GameUtil.formatNumber(String.valueOf(GameScreen.atkArray[level+1]))), gridX + 3, gridY + gridRows * cellSize + 21, 0);
						}
						Fonts.titleFont.drawString(g, Strings.successRateLabel + ": " +(total_lvl * 100/ GameScreen.levelArray[level+1]) + "%", gridX + 3, gridY + gridRows * cellSize + 33, 0);
					} else {
						for (int i = 1; i <= 2; i++) {
							Fonts.textFont.drawString(g,Strings.upgradeHints[i], gridX + 3, gridY + gridRows * cellSize + 5 + ((i-1) * 12), 0);
						}
					}
				} else {
					if (n_upgrade_skill > 1) {
						Fonts.titleFont.drawString(g, Strings.upgradeLevelLabel + " " + (level + 2)
								+ " " + Strings.lockedLabel, 
								gridX + 3, gridY + gridRows * cellSize + 9, 0);
						// Here the cost is checked against coinCount plus armor together, which
						// matches the total-cost wording.
						if (atkArray[level + 1] > Char.getInstance().coinCount
								+ Char.getInstance().armor) {
							Fonts.warningFont.drawString(g, Strings.format(Strings.totalCostFormat,GameUtil.formatNumber(String.valueOf(GameScreen.atkArray[level+1]))), gridX + 3, gridY + gridRows * cellSize + 21, 0);
						} else {
							Fonts.titleFont.drawString(g, Strings.format(Strings.totalCostFormat,GameUtil.formatNumber(String.valueOf(GameScreen.atkArray[level+1]))), gridX + 3, gridY + gridRows * cellSize + 21, 0);
						}
						Fonts.titleFont.drawString(g, Strings.successRateLabel + ": " +(total_lvl * 100/ GameScreen.levelArray[level+1]) + "%", gridX + 3, gridY + gridRows * cellSize + 33, 0);
					} else {
						for (int i = 0; i < 3; i++) {
							Fonts.textFont.drawString(g,Strings.upgradeHints[i], gridX + 3, gridY + gridRows * cellSize + 5 + (i * 12), 0);
						}
					}
				}
			} else {
				Fonts.textFont.drawString(g,Strings.emptyHints[0], gridX + 3, gridY + gridRows * cellSize + 9, 0);
				Fonts.textFont.drawString(g,Strings.emptyHints[1], gridX + 3, gridY + gridRows * cellSize + 21, 0);
				Fonts.textFont.drawString(g, Strings.emptyHints[2], gridX + 3, gridY + gridRows * cellSize + 33, 0);
			}
			g.setColor(0);
			// Unlike the fixed 3-column grids, this background follows colCount.
			g.fillRect(gridX, gridY, this.colCount * cellSize + 1, gridRows * cellSize + 1);
			for (int j = 0; j < gridRows; j++) {
				for (int i = 0; i < this.colCount; i++) {
					SpriteDrawer.drawImage(g, 154, gridX + cellSize * i + cellSize / 2, gridY + cellSize * j + cellSize / 2, 0, Graphics.VCENTER | Graphics.HCENTER);
					g.setColor(12281361);
					g.drawRect(gridX + cellSize * i, gridY + cellSize * j, cellSize, cellSize);
				}
			}
			for (int i = 0; i < actionQueueB.length; i++) {
				SlotItem slot = actionQueueB[i];
				if (slot != null) {
					// Slots fill the grid row by row with colCount columns. Example: with colCount
					// 3, slot 5 is row 1, column 2. colCount must be nonzero here.
					int j = i / this.colCount;
					int k = i - this.colCount * j;
					if (!slot.isLocked) {
						g.setColor(4543829);
						g.fillRect(gridX + cellSize * k + 1, gridY + cellSize * j + 1, cellSize - 1, cellSize - 1);
					}
					SpriteDrawer.drawImage(g, slot.template.iconId, gridX + k * cellSize + cellSize / 2, gridY + j * cellSize + cellSize / 2, 0,Graphics.VCENTER | Graphics.HCENTER);
				}
			}
			if (this.selectMode > 0) {
				int j = this.selectedCell / this.colCount;
				int k = this.selectedCell - this.colCount * j;
				g.setColor(16777215);
				g.drawRect(gridX + k * cellSize, gridY + j * cellSize, cellSize, cellSize);
			}
			if (effect != null) {
				SpriteDrawer.drawImage(g, effect.frames[effectFrame].imageId,gridX + cellSize / 2 + effect.frames[effectFrame].dx + 1, gridY + cellSize / 2 + 9 + effect.frames[effectFrame].dy, 0, Graphics.VCENTER | Graphics.HCENTER);
				// The effect advances only on even ticks, which is half the frame rate. Returning
				// here is safe because this is the last drawing step.
				if (GameCanvas.tick % 2 != 0) {
					return;
				}
				// After the last frame the effect is dropped and the frame index is reset, ready
				// for the next effect.
				if (++effectFrame >= effect.frames.length) {
					effectFrame = 0;
					effect = null;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	public void toggleAutoCast(int tag) {
		Config.getInstance().setOption(tag);
		// Bit 2 of the flags for the character's tile decides whether action state 0 or 1 is set
		// on shopItems[49].
		if ((Game.getTileFlags(Char.getInstance().tileX, Char.getInstance().tileY) & 2) == 2) {
			Char.getInstance().setActionState(
					GameScreen.shopItems[49], 0);
		} else {
			Char.getInstance().setActionState(
					GameScreen.shopItems[49],
					1);
		}
	}
	public void drawMenu(Graphics g) {
		// Hien  menu
		//Display menu
		if (this.tabIndex == 0) {
			drawTabMenu(g, Strings.tabTitles);
		}		
	}
	/**
	 * Same format as saveOSkills: -1 marks an empty slot, under a separate key per isOriginal
	 * state.
	 */
	protected void saveKSkills() {
		byte[] db = new byte[GameScreen.kSkills.length];
		for (int i = 0; i < GameScreen.kSkills.length; i++) {
			if (GameScreen.kSkills[i] == null) {
				db[i] = -1;
			} else {
				db[i] = GameScreen.kSkills[i].template.id;
			}
		}
		if (Char.getInstance().isOriginal()) {
			Config.getInstance().saveData("KSkill", db);
		} else {
			Config.getInstance().saveData("KSkillnhanban", db);
		}
	}

	public void drawBag(Graphics g) {
		// Setup bag display
		if (GameScreen.flagAG) {
			drawItemGrid(g, Strings.bagTitle, GameScreen.bagItems);
		}
	}

	/**
	 * Scans for any null slot. A bag with no slots at all counts as full.
	 */
	public boolean isBagFull() {
		for (int i = Char.getInstance().bagSlots.length - 1; i >= 0; i--) {
			if (Char.getInstance().bagSlots[i] == null) {
				return false;
			}
		}
		return true;
	}	

	public void open() {
		// Caches the character and resets to the first tab before the rank menu opens.
		hero = Char.getInstance();
		tabIndex = 0;
		this.openRankMenu();
	}
}
