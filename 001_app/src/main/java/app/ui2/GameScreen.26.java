package app.ui2;

import com.team.njonline.GameCanvas;
import com.team.njonline.Graphics;

import core.Colors;
import core.Drawable;
import core.Effect;
import core.GameText;
import core.Item;
import core.ItemOption;
import core.ScrollBar;
import core.SpriteDrawer;
import app.ui.Fonts;
import app.ui.GameUtil;
import ui.ResourceLoader;

public class GameScreen extends BaseView implements Drawable, Callback {

	public static Item[] slotItems;
	public static int detailLineCount;
	public static Item targetItem;
	public static boolean showUpgradeInfo;
	public static Char viewedChar;
	public static int panelY;
	public static int panelX;
	public static int gridX;
	public static int gridY;
	public static int gridRows;
	public static Effect effect;
	public static int viewState;
	public static int cursorIndex;
	public static int subIndex;
	public static int tickCount;
	public static int cellSize = 28;
	public static int selectMode = 0;
	public static int selectedCell = 0;
	public static int selectedRow = -1;
	public static int tabIndex = 0;
	public static ScrollBar scrollBar = new ScrollBar();
	public static byte detailPage = 0;
	public static int panelWidth;
	public static int panelHeight;
	public static int gridColumns;
	public static int effectFrame;

	/**
	 * Draws the upgrade panel: the target slot, the item grid, the selection
	 * frame, the running effect and the upgrade cost of the target item.
	 */
	public void drawUpgradePanel(Graphics g, String[] titles) {
		try {
			GameCanvas.panelPainter.drawPanel(panelX, panelY, panelWidth, panelHeight, g);
			drawTitleBox(g, titles[tabIndex], titles.length > 1);
			gridX = panelX + 3;
			// The grid starts one cell row plus 34 px below the panel top, which leaves room for
			// the target slot above it. With cellSize 28 the grid starts at panelY + 62 and the
			// target at panelY + 31, 3 px above the grid.
			gridY = panelY + 34 + cellSize;
			int targetX = panelX + 74;
			int targetY = gridY - cellSize - 3;
			gridRows = 4;
			if (targetItem != null) {
				drawCell(g, targetItem, targetX, targetY);
			} else {
				g.setColor(-16770791);
				g.fillRect(targetX - 1, targetY - 1, cellSize + 2, cellSize + 2);
				SpriteDrawer.draw(g, 154, targetX + cellSize / 2, targetY + cellSize / 2, 0,
						Graphics.HCENTER | Graphics.VCENTER);
			}
			g.setColor(-4495855);
			g.drawRect(targetX, targetY, cellSize, cellSize);
			g.setColor(-16770791);
			g.fillRect(gridX - 1, gridY - 1, cellSize * gridColumns + 2, cellSize * gridRows + 2);
			for (int row = 0; row < gridRows; row++) {
				for (int col = 0; col < gridColumns; col++) {
					int cellX = gridX + cellSize * col;
					int cellY = gridY + cellSize * row;
					SpriteDrawer.draw(g, 154, cellX + cellSize / 2, cellY + cellSize / 2, 0,
							Graphics.HCENTER | Graphics.VCENTER);
					g.setColor(-4495855);
					g.drawRect(cellX, cellY, cellSize, cellSize);
				}
			}
			for (int i = 0; i < slotItems.length; i++) {
				Item item = slotItems[i];
				if (item != null) {
					// Items fill the grid row by row. With 6 columns, index 13 lands on row 2,
					// column 1.
					int row = i / gridColumns;
					int col = i - gridColumns * row;
					// Unbound items get a darker fill inside the cell frame so they stand apart
					// from bound ones.
					if (!item.bound) {
						g.setColor(-16765133);
						g.fillRect(gridX + cellSize * col + 1, gridY + cellSize * row + 1, cellSize - 1, cellSize - 1);
					}
					SpriteDrawer.draw(g, item.template.iconId, gridX + col * cellSize + cellSize / 2,
							gridY + row * cellSize + cellSize / 2, 0, Graphics.HCENTER | Graphics.VCENTER);
				}
			}
			// Mode 1 frames the target slot and mode 2 frames grid cell selectedCell. Any other
			// mode draws no selection frame.
			if (selectMode == 1) {
				g.setColor(-1);
				g.drawRect(targetX, targetY, cellSize, cellSize);
			} else if (selectMode == 2) {
				int row = selectedCell / gridColumns;
				int col = selectedCell - gridColumns * row;
				g.setColor(-1);
				g.drawRect(col * cellSize + gridX, row * cellSize + gridY, cellSize, cellSize);
			}
			if (effect != null) {
				SpriteDrawer.draw(g, effect.frames[effectFrame].imageId,
						targetX + cellSize / 2 + effect.frames[effectFrame].offsetX,
						targetY + cellSize / 2 + effect.frames[effectFrame].offsetY, 0,
						Graphics.HCENTER | Graphics.VCENTER);
				// The effect advances one frame every second game tick, and only while this panel
				// is drawn. After the last frame it resets to 0 and clears itself, so each effect
				// plays once.
				if (GameCanvas.gameTick % 2 == 0) {
					effectFrame++;
					if (effectFrame >= effect.frames.length) {
						effectFrame = 0;
						effect = null;
					}
				}
			}
			if (showUpgradeInfo && targetItem != null) {
				// the upgrade level is kept in the option with template id 85
				ItemOption upgradeOption = null;
				for (int i = 0; i < targetItem.options.size(); i++) {
					ItemOption option = (ItemOption) targetItem.options.elementAt(i);
					if (option.template.id == 85) {
						upgradeOption = option;
						break;
					}
				}
				if (upgradeOption != null) {
					// The label shows value + 1, the level the item would reach. The tables below
					// are indexed by the current value, so only values 0 to 8 have entries.
					Fonts.small.drawString(g, GameText.upgradeLevelLabel + ": "
							+ GameUtil.formatNumber(String.valueOf(upgradeOption.value + 1)), gridX + 1, gridY + 114, 0);
					// tables indexed by the current upgrade level
					int[] successRates = new int[] { 60, 45, 34, 26, 20, 15, 11, 8, 6 };
					Fonts.small.drawString(g, GameText.successRateLabel + successRates[upgradeOption.value] + "%)",
							gridX + 70, gridY + 114, 0);
					// The first steps grow by a factor of 1.65 and are rounded, for example 150000
					// × 1.65 = 247500 and 408375 × 1.65 ≈ 673819.
					int[] costs = new int[] { 150000, 247500, 408375, 673819, 1111801, 2056832, 4010822, 7420021,
							12243035 };
					// The counts restart in each band of three levels. Levels 0–2 use material 1,
					// levels 3–5 use material 2 and levels 6–8 use material 3.
					byte[] materialCounts = new byte[] { 3, 5, 9, 4, 7, 10, 5, 7, 9 };
					Fonts.small.drawString(g, GameText.costLabel + ": "
							+ GameUtil.formatNumber(String.valueOf(costs[upgradeOption.value])) + " "
							+ GameText.currencyName + ", " + materialCounts[upgradeOption.value] + " "
							+ (upgradeOption.value < 3 ? GameText.materialNames[1]
									: upgradeOption.value < 6 ? GameText.materialNames[2] : GameText.materialNames[3]),
							gridX + 1, gridY + 126, 0);
				} else {
					Fonts.smallWarning.drawString(g, GameText.noUpgradeInfo, gridX + 1, gridY + 120, 0);
				}
			}
		} catch (Exception e) {
			// Any exception, such as a level past the tables or tabIndex past titles, abandons the
			// rest of this frame's panel after printing the trace.
			e.printStackTrace();
		}
	}

	/** Loads the skill resources of the original character or of its clone. */
	public void loadSkillData() {
		if (Char.getInstance().isOriginal()) {
			ResourceLoader.getInstance().load("KSkill");
			ResourceLoader.getInstance().load("OSkill");
			ResourceLoader.getInstance().load("CSkill");
		} else {
			ResourceLoader.getInstance().load("KSkillnhanban");
			ResourceLoader.getInstance().load("OSkillnhanban");
			ResourceLoader.getInstance().load("CSkillnhanban");
		}
	}

	/** Draws the character detail tab, one of two pages of stat lines. */
	public void drawCharInfo(Graphics g) {
		// Only tab 3 draws anything here.
		if (tabIndex == 3) {
			prepareCanvas(g);
			GameCanvas.panelPainter.drawPanel(panelX, panelY, panelWidth, panelHeight, g);
			if (selectMode == 1) {
				g.setColor(Colors.selectedFill);
				g.fillRect(panelX + 7, panelY + 32, panelWidth - 14, panelHeight - 40);
				g.setColor(-1);
			} else {
				g.setColor(-6527695);
			}
			g.drawRect(panelX + 7, panelY + 32, panelWidth - 14, panelHeight - 40);
			drawTitleBox(g, GameText.panelTitles[tabIndex], true);
			detailLineCount = 20;
			gridX = panelX + 17;
			gridY = panelY + 34;
			// The scroll bar is set up for 20 lines of 12 px before the page picks its own count.
			// It therefore always sees 20 lines in this frame, and the page's value is seen only
			// by later readers.
			scrollBar.configure(detailLineCount, 12, panelX, panelY + 35, panelWidth, panelHeight - 44, true, 1);
			scrollBar.draw(g);
			if (detailPage == 0) {
				detailLineCount = 19;
				int y = gridY;
				// Without a character to show, the method stops here and the row cursor is not
				// drawn either.
				if (viewedChar == null) {
					return;
				}
				Fonts.header.drawString(g, GameText.charInfoLabels[0] + viewedChar.name, gridX, y, 0);
				y += 12;
				Fonts.plain.drawString(g, GameText.charInfoLabels[1] + viewedChar.level, gridX, y, 0);
				y += 12;
				Fonts.plain.drawString(g, GameText.charInfoLabels[2] + viewedChar.exp, gridX, y, 0);
				y += 12;
				Fonts.highlight.drawString(g, GameText.charInfoLabels[3] + viewedChar.faction.name, gridX, y, 0);
				y += 12;
				Fonts.highlight.drawString(g, GameText.charInfoLabels[4] + GameText.classNames[viewedChar.getClassIndex()],
						gridX, y, 0);
				y += 12;
				Fonts.plain.drawString(g, GameText.charInfoLabels[5] + viewedChar.hp + "/" + viewedChar.maxHp, gridX, y, 0);
				y += 12;
				Fonts.plain.drawString(g, GameText.charInfoLabels[6] + viewedChar.mp + "/" + viewedChar.maxMp, gridX, y, 0);
				y += 12;
				Fonts.plain.drawString(g, GameText.charInfoLabels[7] + viewedChar.getRank(), gridX, y, 0);
				y += 12;
				// attack is shown as a range from 90% to 100%
				Fonts.plain.drawString(g, GameText.charInfoLabels[8] + (viewedChar.attack - viewedChar.attack / 10) + "-"
						+ viewedChar.attack, gridX, y, 0);
				y += 12;
				Fonts.plain.drawString(g, GameText.charInfoLabels[9] + viewedChar.defense, gridX, y, 0);
				y += 12;
				Fonts.plain.drawString(g, GameText.charInfoLabels[10] + viewedChar.accuracy, gridX, y, 0);
				y += 12;
				Fonts.plain.drawString(g, GameText.charInfoLabels[11] + viewedChar.dodge, gridX, y, 0);
				y += 12;
				Fonts.plain.drawString(g, GameText.charInfoLabels[12] + viewedChar.critical, gridX, y, 0);
				y += 12;
				Fonts.plain.drawString(g, GameText.charInfoLabels[13] + viewedChar.fireResist, gridX, y, 0);
				y += 12;
				Fonts.plain.drawString(g, GameText.charInfoLabels[14] + viewedChar.iceResist, gridX, y, 0);
				y += 12;
				Fonts.plain.drawString(g, GameText.charInfoLabels[15] + viewedChar.windResist, gridX, y, 0);
				y += 12;
				Fonts.plain.drawString(g, GameText.charInfoLabels[16] + viewedChar.counterDamage, gridX, y, 0);
				y += 12;
				Fonts.plain.drawString(g, GameText.charInfoLabels[17] + viewedChar.damageReduction, gridX, y, 0);
				y += 12;
				Fonts.plain.drawString(g, GameText.charInfoLabels[18] + viewedChar.moveSpeed, gridX, y, 0);
			} else if (detailPage == 1) {
				detailLineCount = 20;
				int y = gridY;
				if (viewedChar == null) {
					return;
				}
				Fonts.header.drawString(g, GameText.charStatLabels[15]
						+ (viewedChar.clanName.equals("") ? GameText.noneText : viewedChar.clanName), gridX, y, 0);
				y += 12;
				Fonts.plain.drawString(g, GameText.charStatLabels[0] + viewedChar.potentialPoints, gridX, y, 0);
				y += 12;
				Fonts.highlight.drawString(g, GameText.charStatLabels[11] + viewedChar.dailyTaskCount + "/20", gridX, y, 0);
				y += 12;
				Fonts.highlight.drawString(g, GameText.charStatLabels[12] + viewedChar.expBonus + GameText.percentSuffix,
						gridX, y, 0);
				y += 12;
				Fonts.highlight.drawString(g, GameText.charStatLabels[16] + viewedChar.goldBonus + GameText.percentSuffix,
						gridX, y, 0);
				y += 12;
				Fonts.plain.drawString(g, GameText.charStatLabels[13] + viewedChar.pkPoints, gridX, y, 0);
				y += 12;
				Fonts.plain.drawString(g, GameText.charStatLabels[14] + viewedChar.honor, gridX, y, 0);
				y += 12;
				Fonts.plain.drawString(g, GameText.charStatLabels[18] + viewedChar.dropBonus + GameText.percentSuffix,
						gridX, y, 0);
				y += 12;
				Fonts.plain.drawString(g, GameText.charStatLabels[19] + viewedChar.yenBonus + GameText.percentSuffix,
						gridX, y, 0);
				y += 12;
				Fonts.plain.drawString(g, GameText.charStatLabels[17] + viewedChar.activePoints, gridX, y, 0);
				y += 12;
				Fonts.plain.drawString(g, GameText.charStatLabels[1] + viewedChar.strengthBonus, gridX, y, 0);
				y += 12;
				Fonts.plain.drawString(g, GameText.charStatLabels[2] + viewedChar.agilityBonus, gridX, y, 0);
				y += 12;
				Fonts.plain.drawString(g, GameText.charStatLabels[3] + viewedChar.intellectBonus, gridX, y, 0);
				y += 12;
				Fonts.plain.drawString(g, GameText.charStatLabels[4] + viewedChar.vitalityBonus, gridX, y, 0);
				y += 12;
				Fonts.plain.drawString(g, GameText.charStatLabels[5] + viewedChar.spiritBonus, gridX, y, 0);
				y += 12;
				Fonts.plain.drawString(g, GameText.charStatLabels[6] + viewedChar.strength, gridX, y, 0);
				y += 12;
				Fonts.plain.drawString(g, GameText.charStatLabels[7] + viewedChar.agility, gridX, y, 0);
				y += 12;
				Fonts.plain.drawString(g, GameText.charStatLabels[8] + viewedChar.intellect, gridX, y, 0);
				y += 12;
				Fonts.plain.drawString(g, GameText.charStatLabels[9] + viewedChar.vitality, gridX, y, 0);
				y += 12;
				Fonts.plain.drawString(g, GameText.charStatLabels[10] + viewedChar.spirit, gridX, y, 0);
			}
			// selectedRow -1 means no row is picked. The 12 px step matches the line spacing, and
			// the cursor sits 8 px left of the text.
			if (selectMode == 1 && selectedRow >= 0) {
				SpriteDrawer.draw(g, 942, gridX - 8, selectedRow * 12 + gridY + 2, 0, Anchors.menuCursor);
			}
		}
	}
}
