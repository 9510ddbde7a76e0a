package app.ui2;

import app.ui.Fonts;
import com.team.njonline.GameCanvas;
import com.team.njonline.Graphics;
import core.ActionHandler;
import core.Border;
import core.MenuItem2;
import core.ScrollList;
import core.SpriteDrawer;
import core.StatBonus;
import core.Strings;
import java.util.Vector;

public class GameScreen extends Screen implements ActionHandler, Drawable {
   public static int itemCount;
   public static Char hero;
   public static int panelY;
   public static int panelX;
   public static int gridX;
   public static int gridY;
   public static int cursorX;
   public static int cursorY;
   public static int bottomInsetY;
   public static Vector cardVector2 = new Vector();
   public static Vector itemList = new Vector();
   public static Vector accessoryList = new Vector();
   public static Vector helmetList = new Vector();
   public static int cellSize = 28;
   public static int selectMode = 0;
   public static int selectedCell = 0;
   public static int selectedRow = -1;
   public static int tabIndex = 0;
   public static ScrollList scrollBar = new ScrollList();
   public static boolean filterFlagA = false;
   public static boolean flagZ = false;
   public static boolean flagAB = false;
   public static int panelWidth;
   public static int panelHeight;
   private int[] buttonXs;
   private int[] buttonYs;

   // 의상 액세 목록
   public void drawListPanel(Graphics g) {
      // The accessory list wins when flagZ and flagAB are both set. With neither set, nothing is
      // drawn and the page counter is skipped too.
      if(flagZ || flagAB) {
         String title = flagZ ? Strings.panelTitles[0] : Strings.panelTitles[1];
         Vector entries;
         if(flagZ) {
            entries = accessoryList;
         } else {
            entries = helmetList;
         }

         GameCanvas.panelBackground.drawBackground(panelX, panelY, panelWidth, panelHeight, g);
         drawTitleBox(g, title, false);

         if(entries.size() > 0) {
            gridX = panelX + 5;
            gridY = panelY + 40;
            g.setColor(-16770791);
            g.fillRect(gridX - 2, gridY - 2, panelWidth - 6, cellSize * 5 + 8);
            prepareCanvas(g);
            // This first setup uses the full entry count so the scroll bar can be drawn before the
            // loop. It is redone after the loop with the filtered count.
            scrollBar.configure(entries.size(), cellSize, gridX, gridY, panelWidth - 3, cellSize * 5 + 4, true, 1);
            //지름바 그리기
            scrollBar.draw(g, gridX, gridY, panelWidth - 3, cellSize * 5 + 6);
            int itemI = 0;
            // Row y positions use the index i in entries, while itemI counts only the rows that
            // pass the filter.
            for(int i = 0; i < entries.size(); ++i) {
               MenuItem2 menuItem = (MenuItem2)entries.elementAt(i);
               // When filterFlagA is set, only kind 3 entries are drawn and counted.
               if(!filterFlagA || menuItem.kind == 3) {
                  Fonts font = Fonts.normal;
                  if(menuItem.kind == 1 || menuItem.kind == 2) {
                     font = Fonts.accent;
                  } else if(menuItem.kind == 3) {
                     font = Fonts.small;
                  } else if(menuItem.kind == 4) {
                     font = Fonts.highlight;
                  }

                  // only rows inside the visible scroll window are drawn
                  if(cellSize * i >= scrollBar.offset - cellSize && cellSize * i < scrollBar.offset + (cellSize * 5 + 8)) {
                     // selectedRow is compared with i, the raw index, so selectedRow * cellSize is
                     // the same y as cellSize * i.
                     if(selectedRow == i) {
                        g.setColor(Border.highlightColor);
                        g.fillRect(gridX + 2, gridY + selectedRow * cellSize + 2, panelWidth - 15, cellSize - 4);
                        g.setColor(-1);
                        g.drawRect(gridX + 2, gridY + selectedRow * cellSize + 2, panelWidth - 15, cellSize - 4);
                     } else {
                        g.setColor(Border.shadowColor);
                        g.fillRect(gridX + 2, gridY + cellSize * i + 2, panelWidth - 15, cellSize - 4);
                        g.setColor(-2844320);
                        g.drawRect(gridX + 2, gridY + cellSize * i + 2, panelWidth - 15, cellSize - 4);
                     }

                     if(menuItem.kind == 4) {
                        // The kind font shows on 2 of every 10 ticks (remainders 8 and 9) and the
                        // plain font on the rest, which makes the label blink.
                        if(GameCanvas.tick % 10 > 7) {
                           font.drawText(g, menuItem.label, gridX + 8, gridY + cellSize * i + cellSize / 2 - 6, 0);
                        } else {
                           Fonts.plain.drawText(g, menuItem.label, gridX + 8, gridY + cellSize * i + cellSize / 2 - 6, 0);
                        }

                        Fonts.bold.drawText(g, Strings.rightLabel, gridX + panelWidth - 15, gridY + cellSize * i + cellSize / 2 - 6, 1);
                     } else {
                        font.drawText(g, menuItem.label, gridX + 8, gridY + cellSize * i + cellSize / 2 - 6, 0);
                     }
                  }
                  ++itemI;
               }
            }
            // itemCount keeps the number of filtered rows for code outside this method. It is only
            // updated when the list is not empty.
            itemCount = itemI;
            scrollBar.configure(itemI, cellSize, gridX, gridY, panelWidth - 3, cellSize * 5 + 4, true, 1);
         } else {
            Fonts emptyFont = Fonts.small;
            String emptyText = flagZ ? Strings.noAccessoryText : Strings.noHelmetText;
            int left = panelX;
            // x is the horizontal middle of the panel.
            emptyFont.drawText(g, emptyText, panelWidth / 2 + left, panelY + 40, 2);
         }

         drawPageCounter(g);
      }
   }

   /**
    * Draws only when tabIndex is 5. The four slot cells come from buttonXs and buttonYs, and slot
    * 4 is shown in the box beside them. gridY is whatever drawListPanel last set, so the text rows
    * here move with it.
    */
   public void drawDetailPanel(Graphics g) {
      if (tabIndex == 5) {
         // This undoes any translation left on g, so the coordinates below are absolute.
         g.translate(-g.getTranslateX(), -g.getTranslateY());
         GameCanvas.panelBackground.drawBackground(panelX, panelY, panelWidth, panelHeight, g);
         g.setColor(Border.shadowColor);
         drawTitleBox(g, Strings.tabNames[tabIndex], true);
         prepareCanvas(g);
         g.setColor(0);
         g.fillRect(panelX + 2, panelY + 31, 170, panelHeight - 35);
         g.setColor(Border.shadowColor);
         g.fillRect(panelX + 4, panelY + 33, 166, panelHeight - 39);
         g.setColor(13606712);
         g.drawRect(panelX + 3, panelY + 32, 168, panelHeight - 37);

         if (hero.slots[4] != null) {
            Fonts.label.drawText(g, hero.slots[4].item.displayName, panelX + 90, gridY + 2, 2);
            // There is one mark more than gemCount. The row is centred on panelX + 90: with
            // gemCount 2 the three marks sit at offsets -18, -6 and +6.
            int markCount = hero.slots[4].gemCount + 1;
            for (int i = 0; i < markCount; i++) {
               int markX = panelX + 90 + i * 12 - markCount * 6;
               int markY = gridY + 20;
               int anchorTop = Graphics.anchorTop;
               SpriteDrawer.draw(g, 628, markX, markY, 0, Graphics.anchorLeft | anchorTop);
            }
         } else {
            Fonts.label.drawText(g, Strings.noneText, panelX + 90, gridY + 2, 2);
         }

         // The loop stops before the last slot, so buttonXs and buttonYs need at least
         // slots.length - 1 entries.
         for (int slot = 0; slot < hero.slots.length - 1; slot++) {
            if (hero.slots[slot] != null) {
               drawCell(g, hero.slots[slot], buttonXs[slot], buttonYs[slot]);
            } else {
               g.setColor(6425);
               g.fillRect(buttonXs[slot] - 1, buttonYs[slot] - 1, cellSize + 2, cellSize + 2);
               // Each empty slot shows a two-line placeholder. isAttackTwo picks between label
               // pairs 22/19, 20/16, 21/17 and 23/18 for slots 0 to 3.
               if (slot == 0) {
                  if (hero.isAttackTwo()) {
                     Fonts.normal.drawText(g, Strings.slotLabels[22][0], cellSize / 2 + buttonXs[slot], buttonYs[slot] + cellSize / 2 - 10, 2);
                     Fonts.normal.drawText(g, Strings.slotLabels[22][1], cellSize / 2 + buttonXs[slot], buttonYs[slot] + cellSize / 2 + 2, 2);
                  } else {
                     Fonts.normal.drawText(g, Strings.slotLabels[19][0], cellSize / 2 + buttonXs[slot], buttonYs[slot] + cellSize / 2 - 10, 2);
                     Fonts.normal.drawText(g, Strings.slotLabels[19][1], cellSize / 2 + buttonXs[slot], buttonYs[slot] + cellSize / 2 + 2, 2);
                  }
               } else if (slot == 1) {
                  if (hero.isAttackTwo()) {
                     Fonts.normal.drawText(g, Strings.slotLabels[20][0], cellSize / 2 + buttonXs[slot], buttonYs[slot] + cellSize / 2 - 10, 2);
                     Fonts.normal.drawText(g, Strings.slotLabels[20][1], cellSize / 2 + buttonXs[slot], buttonYs[slot] + cellSize / 2 + 2, 2);
                  } else {
                     Fonts.normal.drawText(g, Strings.slotLabels[16][0], cellSize / 2 + buttonXs[slot], buttonYs[slot] + cellSize / 2 - 10, 2);
                     Fonts.normal.drawText(g, Strings.slotLabels[16][1], cellSize / 2 + buttonXs[slot], buttonYs[slot] + cellSize / 2 + 2, 2);
                  }
               } else if (slot == 2) {
                  if (hero.isAttackTwo()) {
                     Fonts.normal.drawText(g, Strings.slotLabels[21][0], cellSize / 2 + buttonXs[slot], buttonYs[slot] + cellSize / 2 - 10, 2);
                     Fonts.normal.drawText(g, Strings.slotLabels[21][1], cellSize / 2 + buttonXs[slot], buttonYs[slot] + cellSize / 2 + 2, 2);
                  } else {
                     Fonts.normal.drawText(g, Strings.slotLabels[17][0], cellSize / 2 + buttonXs[slot], buttonYs[slot] + cellSize / 2 - 10, 2);
                     Fonts.normal.drawText(g, Strings.slotLabels[17][1], cellSize / 2 + buttonXs[slot], buttonYs[slot] + cellSize / 2 + 2, 2);
                  }
               } else if (slot == 3) {
                  if (hero.isAttackTwo()) {
                     Fonts.normal.drawText(g, Strings.slotLabels[23][0], cellSize / 2 + buttonXs[slot], buttonYs[slot] + cellSize / 2 - 10, 2);
                     Fonts.normal.drawText(g, Strings.slotLabels[23][1], cellSize / 2 + buttonXs[slot], buttonYs[slot] + cellSize / 2 + 2, 2);
                  } else {
                     Fonts.normal.drawText(g, Strings.slotLabels[18][0], cellSize / 2 + buttonXs[slot], buttonYs[slot] + cellSize / 2 - 10, 2);
                     Fonts.normal.drawText(g, Strings.slotLabels[18][1], cellSize / 2 + buttonXs[slot], buttonYs[slot] + cellSize / 2 + 2, 2);
                  }
               }
            }

            // The white outline is used only in selectMode 1 on one of the four grid cells.
            // selectedCell 4 highlights the box instead.
            if (selectedCell == slot && selectMode == 1 && selectedCell < 4) {
               g.setColor(16777215);
            } else {
               g.setColor(12281361);
            }

            g.drawRect(buttonXs[slot], buttonYs[slot], cellSize, cellSize);
         }

         // The box sits 7 pixels to the right of the slot 0 cell.
         int boxX = buttonXs[0] + cellSize + 7;
         int boxY = buttonYs[0] - 5;
         g.setColor(6425);
         g.fillRect(boxX, boxY, 84, 75);
         if (selectedCell == 4) {
            g.setColor(16777215);
         } else {
            g.setColor(12281361);
         }

         g.drawRect(boxX, boxY, 84, 75);
         short hpValue;
         short mpValue;
         int hpBar;
         int mpBar;
         int level;
         if (hero.slots[4] != null) {
            // Only item ids 485 and 524 (with isAttackTwo) and 443 and 523 (with isAttackOne) get
            // a sprite. Any other item leaves the box empty. The boxY change is not read after
            // this.
            if (hero.isAttackTwo()) {
               if (hero.slots[4].item.itemId == 485) {
                  if (hero.slots[4].gemCount <= 3) {
                     boxY += 35;
                     SpriteDrawer.draw(g, 1800, boxX + 45, boxY, 0, Graphics.anchorLeft | Graphics.anchorTop);
                  } else {
                     boxY += 35;
                     SpriteDrawer.draw(g, 2063, boxX + 45, boxY, 0, Graphics.anchorLeft | Graphics.anchorTop);
                  }
               } else if (hero.slots[4].item.itemId == 524) {
                  if (hero.slots[4].gemCount <= 3) {
                     boxY += 35;
                     SpriteDrawer.draw(g, 2063, boxX + 45, boxY, 0, Graphics.anchorLeft | Graphics.anchorTop);
                  } else {
                     boxY += 35;
                     SpriteDrawer.draw(g, 2063, boxX + 45, boxY, 0, Graphics.anchorLeft | Graphics.anchorTop);
                  }
               }
            } else if (hero.isAttackOne()) {
               if (hero.slots[4].item.itemId == 443) {
                  // The first sprite shows on 4 of every 20 ticks (remainders 16 to 19) and the
                  // second on the other 16.
                  if (GameCanvas.tick % 20 > 15) {
                     boxY += 35;
                     SpriteDrawer.draw(g, 1801, boxX + 45, boxY, 0, Graphics.anchorLeft | Graphics.anchorTop);
                  } else {
                     boxY += 35;
                     SpriteDrawer.draw(g, 1802, boxX + 45, boxY, 0, Graphics.anchorLeft | Graphics.anchorTop);
                  }
               } else if (hero.slots[4].item.itemId == 523) {
                  if (GameCanvas.tick % 20 > 15) {
                     boxY += 35;
                     SpriteDrawer.draw(g, 2061, boxX + 45, boxY, 0, Graphics.anchorLeft | Graphics.anchorTop);
                  } else {
                     boxY += 35;
                     SpriteDrawer.draw(g, 2062, boxX + 45, boxY, 0, Graphics.anchorLeft | Graphics.anchorTop);
                  }
               }
            }

            if (hero.slots[4].bonuses != null) {
               mpValue = 0;
               hpValue = 0;
               for (int i = 0; i < hero.slots[4].bonuses.size(); i++) {
                  StatBonus bonus = (StatBonus) hero.slots[4].bonuses.elementAt(i);
                  // Code 65 feeds the first bar and code 66 the second. If a code appears more
                  // than once, the last one wins. A null bonus list gives zeros.
                  if (bonus.code.code == 65) {
                     hpValue = bonus.value;
                  } else if (bonus.code.code == 66) {
                     mpValue = bonus.value;
                  }
               }
            } else {
               mpValue = 0;
               hpValue = 0;
            }

            // bars are 85 pixels wide for a maximum of 1000
            hpBar = hpValue * 85 / 1000;
            // The short is widened to int before the multiply, so it cannot overflow. The division
            // truncates: 500 gives 42. Values are not clamped, so 1200 gives a 102-pixel fill over
            // the 85-pixel frame.
            mpBar = mpValue * 85 / 1000;
            // Level shows as enchant + 1, and as 0 when slot 4 is empty.
            level = hero.slots[4].enchant + 1;
         } else {
            hpValue = 0;
            mpValue = 0;
            hpBar = 0;
            mpBar = 0;
            level = 0;
         }

         int textX = gridX + 5;
         int textY = gridY + 112;
         Fonts.label.drawText(g, Strings.levelLabel + ": ", textX, textY, 0);
         Fonts.label.drawText(g, String.valueOf(level), textX + 70, textY, 0);
         if (hero.isAttackTwo()) {
            String hpLabel = Strings.hpLabelText + ": ";
            textY += 15;
            Fonts.label.drawText(g, hpLabel, textX, textY, 0);
         } else {
            String hpLabel = Strings.hpLabelAlt + ": ";
            textY += 15;
            Fonts.label.drawText(g, hpLabel, textX, textY, 0);
         }

         g.setColor(6425);
         g.fillRect(textX + 70, textY, 85, 14);
         g.setColor(15397391);
         g.fillRect(textX + 70, textY, hpBar, 14);
         g.setColor(5131338);
         g.drawRect(textX + 70, textY, 85, 14);
         // x = textX + 113 is about the middle of the bar, since 70 + 85 / 2 is 112.5.
         Fonts.small.drawText(g, hpValue + "/" + 1000, textX + 113, textY + 2, 2);
         int mpY;
         if (hero.isAttackTwo()) {
            String mpLabel = Strings.mpLabelText + ": ";
            // The second bar sits 17 pixels below the first, leaving a 3-pixel gap under the
            // 14-pixel-high first bar.
            mpY = textY + 17;
            Fonts.label.drawText(g, mpLabel, textX, mpY, 0);
         } else {
            String mpLabel = Strings.mpLabelAlt + ": ";
            mpY = textY + 17;
            Fonts.label.drawText(g, mpLabel, textX, mpY, 0);
         }

         g.setColor(6425);
         g.fillRect(textX + 70, mpY, 85, 14);
         g.setColor(16711680);
         g.fillRect(textX + 70, mpY, mpBar, 14);
         g.setColor(5131338);
         g.drawRect(textX + 70, mpY, 85, 14);
         Fonts mpFont = Fonts.small;
         String mpText = mpValue + "/" + 1000;
         textX += 113;
         mpY += 2;
         mpFont.drawText(g, mpText, textX, mpY, 2);
         return;
      }
   }
}
