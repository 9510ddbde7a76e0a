package app.ui2;

import app.core.Border;
import app.core.Drawable;
import app.core.ListEntry;
import app.core.Popup;
import app.core.ScrollList;
import app.core.SlotItem;
import app.core.SpriteDrawer;
import app.core.Strings;
import app.ui.Fonts;
import app.ui.GameUtil;
import com.team.njonline.GameCanvas;
import com.team.njonline.Graphics;
import java.util.Vector;

/**
 * Four-tab panel. Its layout, selection and scroll state are static and shared by every instance,
 * while the wrapped-text caches belong to each instance.
 */
public class GameScreen extends BaseView implements Drawable, Callback {
	public static int rowCount;
	public static int panelY;
	public static int panelX;
	public static int gridX;
	public static int gridY;
	public static int infoX;
	public static int pageIndex2;
	public static int pageIndex3;
	public static int rowIndex;
	public static Vector cardList = new Vector();
	public static Vector itemList = new Vector();
	/**
	 * All skill cell, grid and card row sizes derive from cellSize; a card row is one and a half
	 * cells tall.
	 */
	public static int cellSize = 28;
	public static int selectMode = 0;
	public static int selectedCell = 0;
	public static int selectedRow = -1;
	public static int tabIndex = 0;
	public static ScrollList scrollList = new ScrollList();
	public static boolean filterFlagA = false;
	public static boolean panelVisible = false;
	public static int panelWidth;
	public static int panelHeight;
	public static int colCount;
	private Popup popup;
	/**
	 * Wrapped lines of the description and the notice; null means the text has not been wrapped
	 * yet.
	 */
	String[] wrappedLinesA;
	String[] wrappedLinesB;

	/**
	 * Draws the current tab only while panelVisible is set. Each tab sets gridX, gridY, rowCount
	 * and the scrollList bounds that later scrolling reads.
	 */
	public void drawPanel(Graphics g) {
		if(!panelVisible) return;
		
		
		prepareCanvas(g);
		GameCanvas.frame.draw(panelX, panelY, panelWidth, panelHeight, g);
		drawTitleBox(g, Strings.tabTitles[tabIndex], true);

		if (tabIndex == 0) {
			// With no sheet loaded, or with a null or empty name, the tab shows the no-data text
			// with rowCount 1. It returns before any other sheet field is read.
			if (Char.spriteSheet == null || ((Char.spriteSheet.name == null) || Char.spriteSheet.name.equals(""))) {
				rowCount = 1;
				Fonts.regular.drawString(g, Strings.noDataText, panelX + panelWidth / 2, panelY + 40, 2);
				return;
			}
			int[] skill = { 1692, 1693, 1694, 1695, 1696 };
			// Slot i sits at panelX + 18 + i * cellSize and is drawn 2 pixels narrower than the
			// step to leave a gap. Slots at or past unlockedSlots show the locked sprite, so an
			// unlockedSlots of 0 locks all five.
			for (int i = 0; i < skill.length; i++) {
				g.setColor(6425);
				g.fillRect(panelX + cellSize * i + 18, panelY + 32, cellSize - 2, cellSize - 2);
				// Only selectMode 1 highlights a skill cell; selectMode 2 highlights the info box
				// below instead.
				if ((selectMode == 1) && (i == selectedCell)) {
					g.setColor(16777215);
				} else {
					g.setColor(12281361);
				}

				g.drawRect(panelX + cellSize * i + 18, panelY + 32, cellSize - 2, cellSize - 2);
				// slots past the unlocked count show the locked icon
				if (i > (Char.spriteSheet.unlockedSlots - 1))
					SpriteDrawer.draw(g, 1697, panelX + cellSize * i + 18 + cellSize / 2, panelY + 32 + cellSize / 2, 0,
							Graphics.HCENTER | Graphics.VCENTER);
				else
					SpriteDrawer.draw(g, skill[i], panelX + cellSize * i + 18 + cellSize / 2, panelY + 32 + cellSize / 2, 0,
							Graphics.HCENTER | Graphics.VCENTER);
			}
			if (selectMode == 2) {
				g.setColor(Border.selectedBoxColor);
				g.fillRect(panelX + 7, panelY + 60, panelWidth - 14, panelHeight - 68);
				g.setColor(16777215);
			} else {
				g.setColor(10249521);
			}
			g.drawRect(panelX + 7, panelY + 60, panelWidth - 14, panelHeight - 68);
		
			GameScreen.gridX = panelX + 17;
			GameScreen.gridY = panelY + 62;
			// The info tab always scrolls over a fixed 12 rows of 12 pixels, whatever the text
			// length.
			rowCount = 12;
			scrollList.setBounds(rowCount, 12, panelX, panelY + 62, panelWidth,
					panelHeight - 72, true, 1);
			// translate uses the bounds just set, so setBounds has to come before it.
			scrollList.translate(g);

			Fonts.heading.drawString(g, new StringBuilder().append(Strings.infoLabels[0]).append(Char.spriteSheet.name).toString(), gridX, gridY, 0);
			Fonts.highlight.drawString(g, new StringBuilder().append(Strings.infoLabels[1]).append(Char.spriteSheet.rank).toString(), gridX, gridY += 12, 0);
			// The figure after the slash is level * 5 + 45, so level 3 shows a limit of 60.
			Fonts.regular.drawString(g, new StringBuilder().append(Strings.infoLabels[2]).append(Char.spriteSheet.memberCount).append("/").append(Char.spriteSheet.level * 5 + 45).toString(), 
					gridX, gridY += 12, 0);
			Fonts.regular.drawString(g, new StringBuilder().append(Strings.infoLabels[3]).append(Char.spriteSheet.level).toString(), gridX, gridY += 12, 0);

			Fonts.regular.drawString(g, new StringBuilder().append(Strings.infoLabels[4]).append(Char.spriteSheet.exp).append("/").append(Char.spriteSheet.maxExp).toString(), 
						   gridX, gridY += 12, 0);
			Fonts.regular.drawString(g, new StringBuilder().append(Strings.infoLabels[5])
					.append(GameUtil.formatNumber(new StringBuilder().append(Char.spriteSheet.money).toString()))
					.append(" ").append(Strings.currencyUnit).toString(), gridX, gridY += 12, 0);
			Fonts.regular.drawString(g, new StringBuilder().append(Strings.infoLabels[8])
					.append(GameUtil.formatNumber(new StringBuilder().append(Char.spriteSheet.savedMoney).toString()))
					.append(" ").append(Strings.currencyUnit).toString(), gridX, gridY += 12, 0);
			Fonts.regular.drawString(g, new StringBuilder().append(Strings.infoLabels[9])
					.append(GameUtil.formatNumber(new StringBuilder().append(Char.spriteSheet.rewardMoney).toString()))
					.append(" ").append(Strings.currencyUnit).toString(), gridX, gridY += 12, 0);
			// The wrap threshold reads infoX, which this method assigns only in tab 3 (panelWidth
			// - 30). Wrapped text may use the wider panelWidth - 20.
			if (Fonts.regular.getWidth(new StringBuilder().append(Strings.infoLabels[10]).append(Char.spriteSheet.points).append(" ").append(Strings.pointUnit).toString()) > infoX - 10) {
				drawWrappedTextWidth(g, Fonts.regular, new StringBuilder().append(Strings.infoLabels[10]).append(Char.spriteSheet.points).append(" ").append(Strings.pointUnit).toString(),
						gridX, gridY += 12, 0, panelWidth - 20);
			} else {
				Fonts.regular.drawString(g, new StringBuilder().append(Strings.infoLabels[10]).append(Char.spriteSheet.points).append(" ").append(Strings.pointUnit).toString(),
						gridX, gridY += 12, 0);
			}
			if (Fonts.regular.getWidth(new StringBuilder().append(Strings.infoLabels[12]).append(Char.spriteSheet.bonusPoints).append(" ").append(Strings.pointUnit).toString()) > infoX - 10) {
				drawWrappedTextWidth(g, Fonts.regular, new StringBuilder().append(Strings.infoLabels[12]).append(Char.spriteSheet.bonusPoints).append(" ").append(Strings.pointUnit).toString(),
						gridX, gridY += 12, 0, panelWidth - 20);
			} else {
				Fonts.regular.drawString(g, new StringBuilder().append(Strings.infoLabels[12]).append(Char.spriteSheet.bonusPoints).append(" ").append(Strings.pointUnit).toString(),
						gridX, gridY += 12, 0);
			}
			Fonts.regular.drawString(g, new StringBuilder().append(Strings.infoLabels[6]).append(Char.spriteSheet.extraInfo).toString(), gridX, gridY += 12, 0);

			// The wrapped description is computed once and kept on this instance. A later change
			// to description is not shown until wrappedLinesA is set back to null.
			if (wrappedLinesA == null) {
				wrappedLinesA = wrapText(Fonts.small, Char.spriteSheet.description);
			}
			drawColoredLines(g, Fonts.small, wrappedLinesA, gridX, gridY += 12, 0);
			if (selectMode == 2) {
				// The pointer y follows the 12-pixel line step from gridY = panelY + 62, so
				// selectedRow 2 points at panelY + 88.
				if (selectedRow >= 0)
					SpriteDrawer.draw(g, 942, gridX - 8, panelY + 62 + 2 + selectedRow * 12, 0, ColorPalette.pointerAnchor);
			}

			scrollList.setBounds(rowCount, 12, panelX, panelY + 62, panelWidth,
					panelHeight - 72, true, 1);
		}
		else if (tabIndex == 1) {
			GameScreen.gridX = panelX + 5;
			GameScreen.gridY = panelY + 32;

			// An empty card list shows the no-data text. It returns before the scroll bounds or
			// rowCount are updated, so their previous values stay.
			if (cardList.size() == 0) {
				Fonts.regular.drawString(g, Strings.noDataText, panelX + panelWidth / 2, panelY + 40, 2);
				return;
			}

			g.setColor(-16770791);
			// The background covers the five-row viewport plus a border: cellSize * 5 + 8 tall.
			g.fillRect(gridX - 2, gridY - 2, panelWidth - 6, cellSize * 5 + 8);
			prepareCanvas(g);
			scrollList.clip(g, gridX, gridY, panelWidth - 3, cellSize * 5 + 6);

			// selectedIdx counts only the cards actually listed, so a filtered-out card takes no
			// slot. Row positions, the selectedRow highlight and the final rowCount all use this
			// compacted index, not the cardList index.
			int selectedIdx = 0;
			int index = 0;

			// Each card row is cellSize + cellSize / 2 tall, 42 pixels at the default cellSize of
			// 28. The viewport is cellSize * 5 + 8 = 148 pixels, so a row is drawn when its top
			// lies between one row above scrollY and 148 pixels below it.
			for (index = 0; index < cardList.size(); index++) {
				ListEntry card = (ListEntry) cardList.elementAt(index);
				// With filterFlagA set, disabled cards are skipped entirely and do not advance
				// selectedIdx.
				if (filterFlagA && !card.enabled) {

				} else {
					// only rows inside the scrolled viewport are drawn
					if ((cellSize + cellSize / 2) * selectedIdx >= scrollList.scrollY - (cellSize + cellSize / 2)
							&& (cellSize + cellSize / 2) * selectedIdx < scrollList.scrollY + (cellSize * 5 + 8)) {
						if (selectedRow == selectedIdx) {
							g.setColor(Border.selectedRowColor);
							g.fillRect(gridX + 2, gridY + selectedRow * (cellSize + cellSize / 2) + 2, panelWidth - 15,
									cellSize + cellSize / 2 - 4);
							g.setColor(-1);
							g.drawRect(gridX + 2, gridY + selectedRow * (cellSize + cellSize / 2) + 2, panelWidth - 15,
									cellSize + cellSize / 2 - 4);

						} else {
							g.setColor(Border.rowColor);
							g.fillRect(gridX + 2, gridY + (cellSize + cellSize / 2) * selectedIdx + 2, panelWidth - 15,
									cellSize + cellSize / 2 - 4);
							g.setColor(-2844320);
							g.drawRect(gridX + 2, gridY + (cellSize + cellSize / 2) * selectedIdx + 2, panelWidth - 15,
									cellSize + cellSize / 2 - 4);

						}
						SpriteDrawer.draw(g, card.iconId, gridX + 12,
								gridY + (cellSize + cellSize / 2) * selectedIdx + 13, 0, Graphics.HCENTER | Graphics.VCENTER);
						// Grades 4 down to 1 use gradeLabels[0] to gradeLabels[3] in reverse
						// order, each with its own badge sprite under the icon. Any other grade
						// gets no label or badge, and its title starts at gridX + 22 instead of
						// gridX + 45.
						if (card.grade == 4) {
							SpriteDrawer.draw(g, 1216, gridX + 12, gridY + (cellSize + cellSize / 2) * selectedIdx + 30,
									0, Graphics.HCENTER | Graphics.VCENTER);
							// Enabled cards use a different font per line; disabled cards draw
							// every line in Fonts.disabled.
							if (card.enabled) {
								Fonts.small.drawString(g, new StringBuilder().append(Strings.gradeLabels[0]).append(" ").toString(), gridX + 22,
										gridY + (cellSize + cellSize / 2) * selectedIdx + 5, 0, Fonts.disabled);
								Fonts.regular.drawString(g, new StringBuilder().append(card.title).append(" - ").append(Strings.valueLabel).append(": ").append(card.value).toString(),
										gridX + 45, gridY + (cellSize + cellSize / 2) * selectedIdx + 5, 0);
								Fonts.accent.drawString(g, new StringBuilder().append(Strings.infoLabels[7]).append(card.detail).toString(),
										gridX + 22, gridY + (cellSize + cellSize / 2) * selectedIdx + 16, 0);
								Fonts.highlight.drawString(g, new StringBuilder().append(Strings.infoLabels[11]).append(card.note).toString(), 
										gridX + 22, gridY + (cellSize + cellSize / 2) * selectedIdx + 26, 0);
							} else {
								Fonts.disabled.drawString(g, new StringBuilder().append(Strings.gradeLabels[0]).append(" ").toString(), gridX + 22,
										gridY + (cellSize + cellSize / 2) * selectedIdx + 5, 0);
								Fonts.disabled.drawString(g, new StringBuilder().append(card.title).append(" - ").append(Strings.valueLabel).append(": ")
										.append(card.value).toString(), gridX + 45,
										gridY + (cellSize + cellSize / 2) * selectedIdx + 5, 0);
								Fonts.disabled.drawString(g, new StringBuilder().append(Strings.infoLabels[7]).append(card.detail).toString(),  gridX + 22,
										gridY + (cellSize + cellSize / 2) * selectedIdx + 16, 0);
								Fonts.disabled.drawString(g, new StringBuilder().append(Strings.infoLabels[11]).append(card.note).toString(), gridX + 22,
										gridY + (cellSize + cellSize / 2) * selectedIdx + 26, 0);
							}

						} else if (card.grade == 3) {
							SpriteDrawer.draw(g, 1215, gridX + 12, gridY + (cellSize + cellSize / 2) * selectedIdx + 30,
									0, Graphics.HCENTER | Graphics.VCENTER);
							if (card.enabled) {
								Fonts.small.drawString(g, new StringBuilder().append(Strings.gradeLabels[1]).append(" ").toString(), gridX + 22,
										gridY + (cellSize + cellSize / 2) * selectedIdx + 5, 0, Fonts.disabled);
								Fonts.regular.drawString(g, new StringBuilder().append(card.title).append(" - ").append(Strings.valueLabel).append(": ").append(card.value).toString(),
										gridX + 45, gridY + (cellSize + cellSize / 2) * selectedIdx + 5, 0);
								Fonts.accent.drawString(g, new StringBuilder().append(Strings.infoLabels[7]).append(card.detail).toString(), 
										gridX + 22, gridY + (cellSize + cellSize / 2) * selectedIdx + 16, 0);
								Fonts.highlight.drawString(g, new StringBuilder().append(Strings.infoLabels[11]).append(card.note).toString(), 
										gridX + 22, gridY + (cellSize + cellSize / 2) * selectedIdx + 26, 0);
							} else {
								Fonts.disabled.drawString(g, new StringBuilder().append(Strings.gradeLabels[1]).append(" ").toString(), gridX + 22,
										gridY + (cellSize + cellSize / 2) * selectedIdx + 5, 0);
								Fonts.disabled.drawString(g, new StringBuilder().append(card.title).append(" - ").append(Strings.valueLabel).append(": ").append(card.value).toString(), 
										gridX + 45, gridY + (cellSize + cellSize / 2) * selectedIdx + 5, 0);
								Fonts.disabled.drawString(g, new StringBuilder().append(Strings.infoLabels[7]).append(card.detail).toString(), gridX + 22,
										gridY + (cellSize + cellSize / 2) * selectedIdx + 16, 0);
								Fonts.disabled.drawString(g, new StringBuilder().append(Strings.infoLabels[11]).append(card.note).toString(), gridX + 22,
										gridY + (cellSize + cellSize / 2) * selectedIdx + 26, 0);
							}

						} else if (card.grade == 2) {
							SpriteDrawer.draw(g, 1217, gridX + 12, gridY + (cellSize + cellSize / 2) * selectedIdx + 30,
									0, Graphics.HCENTER | Graphics.VCENTER);
							if (card.enabled) {
								Fonts.small.drawString(g, new StringBuilder().append(Strings.gradeLabels[2]).append(" ").toString(), gridX + 22,
										gridY + (cellSize + cellSize / 2) * selectedIdx + 5, 0, Fonts.disabled);


								Fonts.regular.drawString(g, new StringBuilder().append(card.title).append(" - ").append(Strings.valueLabel).append(": ").append(card.value).toString(),
										gridX + 45, gridY + (cellSize + cellSize / 2) * selectedIdx + 5, 0);

								Fonts.accent.drawString(g, new StringBuilder().append(Strings.infoLabels[7]).append(card.detail).toString(), 
										gridX + 22, gridY + (cellSize + cellSize / 2) * selectedIdx + 16, 0);

								Fonts.highlight.drawString(g, new StringBuilder().append(Strings.infoLabels[11]).append(card.note).toString(), 
										gridX + 22, gridY + (cellSize + cellSize / 2) * selectedIdx + 26, 0);
							} else {
								Fonts.disabled.drawString(g, new StringBuilder().append(Strings.gradeLabels[2]).append(" ").toString(),
										gridX + 22, gridY + (cellSize + cellSize / 2) * selectedIdx + 5, 0);
								Fonts.disabled.drawString(g, new StringBuilder().append(card.title).append(" - ").append(Strings.valueLabel).append(": ").append(card.value).toString(),
										gridX + 45, gridY + (cellSize + cellSize / 2) * selectedIdx + 5, 0);
								Fonts.disabled.drawString(g, new StringBuilder().append(Strings.infoLabels[7]).append(card.detail).toString(), 
										gridX + 22, gridY + (cellSize + cellSize / 2) * selectedIdx + 16, 0);
								Fonts.disabled.drawString(g, new StringBuilder().append(Strings.infoLabels[11]).append(card.note).toString(),
										gridX + 22, gridY + (cellSize + cellSize / 2) * selectedIdx + 26, 0);
							}
						} else if (card.grade == 1) {
							SpriteDrawer.draw(g, 1214, gridX + 12, gridY + (cellSize + cellSize / 2) * selectedIdx + 30,
									0, Graphics.HCENTER | Graphics.VCENTER);
							if (card.enabled) {
								Fonts.small.drawString(g, new StringBuilder().append(Strings.gradeLabels[3]).append(" ").toString(),
										gridX + 22, gridY + (cellSize + cellSize / 2) * selectedIdx + 5, 0, Fonts.disabled);

								Fonts.regular.drawString(g, new StringBuilder().append(card.title).append(" - ").append(Strings.valueLabel).append(": ").append(card.value).toString(),
										gridX + 45, gridY + (cellSize + cellSize / 2) * selectedIdx + 5, 0);

								Fonts.accent.drawString(g, new StringBuilder().append(Strings.infoLabels[7]).append(card.detail).toString(), 
										gridX + 22, gridY + (cellSize + cellSize / 2) * selectedIdx + 16, 0);
								Fonts.highlight.drawString(g, new StringBuilder().append(Strings.infoLabels[11]).append(card.note).toString(), 
										gridX + 22, gridY + (cellSize + cellSize / 2) * selectedIdx + 26, 0);
							} else {
								Fonts.disabled.drawString(g, new StringBuilder().append(Strings.gradeLabels[3]).append(" ").toString(),
										gridX + 22, gridY + (cellSize + cellSize / 2) * selectedIdx + 5, 0);

								Fonts.disabled.drawString(g, new StringBuilder().append(card.title).append(" - ").append(Strings.valueLabel).append(": ").append(card.value).toString(),
										gridX + 45, gridY + (cellSize + cellSize / 2) * selectedIdx + 5, 0);

								Fonts.disabled.drawString(g,new StringBuilder().append(Strings.infoLabels[7]).append(card.detail).toString(),
										gridX + 22, gridY + (cellSize + cellSize / 2) * selectedIdx + 16, 0);

								Fonts.disabled.drawString(g, new StringBuilder().append(Strings.infoLabels[11]).append(card.note).toString(), 
										gridX + 22, gridY + (cellSize + cellSize / 2) * selectedIdx + 26, 0);
							}

						} else {
							if (card.enabled) {

								Fonts.regular.drawString(g, new StringBuilder().append(card.title).append(" - ").append(Strings.valueLabel).append(": ").append(card.value).toString(),
										gridX + 22, gridY + (cellSize + cellSize / 2) * selectedIdx + 5, 0);

								Fonts.accent.drawString(g, new StringBuilder().append(Strings.infoLabels[7]).append(card.detail).toString(), 
										gridX + 22, gridY + (cellSize + cellSize / 2) * selectedIdx + 16, 0);

								Fonts.highlight.drawString(g, new StringBuilder().append(Strings.infoLabels[11]).append(card.note).toString(), 
										gridX + 22, gridY + (cellSize + cellSize / 2) * selectedIdx + 26, 0);

							} else {

								Fonts.disabled.drawString(g, new StringBuilder().append(card.title).append(" - ").append(Strings.valueLabel).append(": ").append(card.value).toString(),
										gridX + 22, gridY + (cellSize + cellSize / 2) * selectedIdx + 5, 0);

								Fonts.disabled.drawString(g, new StringBuilder().append(Strings.infoLabels[7]).append(card.detail).toString(),
										gridX + 22, gridY + (cellSize + cellSize / 2) * selectedIdx + 16, 0);

								Fonts.disabled.drawString(g, new StringBuilder().append(Strings.infoLabels[11]).append(card.note).toString(),
										gridX + 22, gridY + (cellSize + cellSize / 2) * selectedIdx + 26, 0);
							}
						}

					}

					selectedIdx++;
				}

			}
			
			// The scroll bounds are set after the loop because the number of listed rows is only
			// known once filtering is done.
			scrollList.setBounds(selectedIdx, cellSize + cellSize / 2, gridX, gridY, panelWidth - 3, cellSize * 5 + 4, true, 1);
			rowCount = selectedIdx;
			
			drawPageCounter(g);
			
		} else if (tabIndex == 2) {
			gridX = panelX + 3;
			gridY = panelY + 32;
			g.setColor(6425);
			g.fillRect(gridX - 1, gridY - 1, colCount * cellSize + 3,
					cellSize * 5 + 3);
			
			// With no sheet or no item array, the grid is passed 30 null slots.
			SlotItem[] items = new SlotItem[30];
			
			if(Char.spriteSheet != null && Char.spriteSheet.items != null)
				items = Char.spriteSheet.items;
			
			drawItemGrid(g, items);
		} else if (tabIndex == 3) {
			// This tab also shows the no-data text when the notice is empty.
			if (Char.spriteSheet == null || (((Char.spriteSheet.name == null) || Char.spriteSheet.name.equals(""))
					 || Char.spriteSheet.notice.equals(""))) {
				rowCount = 1;
				Fonts.regular.drawString(g, Strings.noDataText, panelX + panelWidth / 2, panelY + 40, 2);
				return;
			}
			// The whole notice counts as a single scroll row.
			rowCount = 1;
			gridX = panelX + 17;
			gridY = panelY + 34;
			infoX = panelWidth - 30;

			scrollList.translate(g);
			// As with wrappedLinesA, the notice is wrapped once; a changed notice needs
			// wrappedLinesB reset to null.
			if (wrappedLinesB == null) {
				wrappedLinesB = wrapText(Fonts.regular, Char.spriteSheet.notice);
			}
			drawColoredLines(g, Fonts.regular, wrappedLinesB, gridX, gridY, 0);
			if (selectMode == 1) {
				// Here the pointer follows selectMode 1 and is anchored at panelY + 34 to match
				// gridY.
				if (selectedRow >= 0)
					SpriteDrawer.draw(g, 942, gridX - 8, panelY + 34 + 2 + selectedRow * 12, 0,
							ColorPalette.pointerAnchor);
			}

			scrollList.setBounds(rowCount, 12, panelX, panelY + 35, panelWidth,
					panelHeight - 44, true, 1);
		}

	}

}
