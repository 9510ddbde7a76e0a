package app.ui2;

import com.team.njonline.GameCanvas;
import com.team.njonline.Graphics;
import effect.Effect;
import java.util.Vector;
import model.Creature;
import model.Drawable;
import model.EffectList;
import model.Entry;
import model.Guild;
import model.ItemEntity;
import model.MapRegion;
import model.MenuItem;
import model.Palette;
import model.SlotItem;
import model.SpriteDrawer;
import model.Strings;
import model.TextLine;
import app.ui.Config;
import app.ui.Fonts;
import app.ui.GameUtil;

// Main game screen: per-frame update, the skill menus and the item panels.
public class GameScreen extends BaseView implements Drawable, Callback {
   /**
    * These fields are static, so every GameScreen instance shares the same panel, grid and list
    * state.
    */
   public static SlotItem[] equipItems;
   public static SlotItem[] bagItems;
   public static SlotItem[] actionQueueC;
   public static int itemCount;
   public static Entry[] entries;
   public static SlotItem[] shopItems;
   public static SlotItem selectedUnit2;
   public static int[] costsThird;
   public static int[] frameIndexB;
   public static int[] bonusValues;
   public static Char hero;
   public static int[] levelArray;
   public static int[] costsFirst;
   public static int[] costsSecond;
   public static int[] costsThirdTier;
   public static int[] defArray;
   public static int[] secondTierLimit;
   public static int panelY;
   public static int panelX;
   public static int gridX;
   public static int gridY;
   public static int gridRows;
   public static int currentIndex;
   public static int currentPage;
   public static int currentTab;
   public static Vector itemList = new Vector<>();
   public static Vector pendingList = new Vector<>();
   public static Vector waitingList = new Vector<>();
   public static Vector displayList = new Vector<>();
   public static Vector bootList = new Vector<>();
   public static Vector effectListeners = new Vector<>();
   public static Vector guildList = new Vector<>();
   public static Vector mailList = new Vector<>();
   public static Vector animators = new Vector<>();
   public static Vector questList = new Vector<>();
   public static int cellSize = 28;
   public static int selectMode = 0;
   public static int selectedCell = 0;
   public static int tabIndex = 0;
   public static int pendingIndex = -1;
   public static boolean pendingRefresh = false;
   public static boolean bonusMode = false;
   static EffectList[] kSkills = new EffectList[3];
   public static int panelWidth;
   public static int panelHeight;
   public static int colCount;
   public int frameCounter = 0;
   int y = 0;

   protected void showTabMenu(Palette action) {
      EffectList item = Char.getInstance().findBuff(action);
      String[] options = Chooser.altMode ? Strings.skillMenuAlt : Strings.skillMenu;
      Vector menu = new Vector();

      // Builds exactly three entries, so options needs at least three labels. Each entry carries
      // the buff and its own index as a string.
      for(int i = 0; i < 3; ++i) {
         Object[] args = new Object[]{item, String.valueOf(i)};
         menu.addElement(new MenuItem(options[i], 11121, args));
      }

      GameCanvas.menu.show(menu, 0);
   }

   public void showUnitActionMenu(SlotItem unit) {
      // An upgraded, protected item gets only a warning and no action prompt.
      if (unit.upgrade > 0 && unit.isProtected()) {
         GameCanvas.messageBox.setContent(Strings.protectedItemWarning, null, new MenuItem(Strings.okLabel, 110561), null);
         GameCanvas.messageBox.show();
      } else {
         GameCanvas.inputBox.textField.clear();
         // Stacks ask for a quantity first. Single items go straight to a yes or no confirmation.
         if (unit.quantity > 1) {
            MenuItem back = new MenuItem(Strings.acceptLabel, 110562, unit);
            GameCanvas.inputBox.show(Strings.quantityPrompt, back, 1);
         } else {
            GameCanvas.showConfirm(Strings.confirmQuestion, new MenuItem(Strings.yesLabel, 11061, unit), new MenuItem(Strings.noLabel, 1));
         }
      }

   }

   public void drawUnitList(Graphics gra, EffectList skill) {
      // y is an instance field advanced by 12 per drawn line and never reset here, so the caller
      // sets the starting row. itemCount counts every drawn line, including wrapped pieces.
      TextLine[] lines = skill.descriptions;

      for(int i = 0; i < lines.length; ++i) {
         TextLine line = lines[i];
         // Lines wider than 145 pixels are split and each piece takes its own row.
         if (Fonts.plain.getWidth(line.getText()) > 145) {
            Vector obj = Fonts.plain.splitLines(line.getText(), 145);

            for(int j = 0; j < obj.size(); ++j) {
               Fonts.plain.drawString(gra, obj.elementAt(j).toString(), gridX + 5, y += 12, 0);
               ++itemCount;
            }
         } else {
            Fonts.plain.drawString(gra, line.getText(), gridX + 5, y += 12, 0);
            ++itemCount;
         }
      }

   }

   public void drawPanel2(Graphics graphics, String[] title) {
      try {
         prepareCanvas(graphics);
         drawPanel(graphics, title, false);
         // Until the box contents arrive, a wait icon and loading text are shown in place of the
         // grid.
         if (Char.getInstance().boxItems == null) {
            GameCanvas.drawWaitIcon(panelX + 90, panelY + 75, graphics, false);
            Fonts.title.drawString(graphics, Strings.loadingText, panelX + 90, panelY + 90, 2);
         } else {
            Fonts font = Fonts.plain;
            // The count is read from the Char's itemCount, not from the static itemCount on this
            // class.
            String text = Strings.countLabel + ": " + GameUtil.formatNumber(String.valueOf(Char.getInstance().itemCount));
            int left = panelX;
            font.drawString(graphics, text, panelWidth / 2 + left, panelY + panelHeight - 18, 2);
            drawItemGrid(graphics, Char.getInstance().boxItems);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   public void restoreTabs(byte[] indices) {
      // Always starts from three empty slots. Ids with no matching skill leave their slot null.
      // More than three indices would overrun kSkills.
      kSkills = new EffectList[3];
      if (indices == null) {
         loadKeySkills();
      } else {
         for(int i = 0; i < indices.length; ++i) {
            for(int j = 0; j < Char.getInstance().queueB.size(); ++j) {
               EffectList skill = (EffectList)Char.getInstance().queueB.elementAt(j);
               // Only the first matching skill is used for each index.
               if (skill.template.id == indices[i]) {
                  kSkills[i] = skill;
                  break;
               }
            }
         }
      }

   }

   @Override
   public void update() {
      updateStatics();
      Ticker.getInstance().update();
      Game.updateState();
      Game.updateEffects();
      GameCanvas.getInstance().updatePre();

      for(int i = 0; i < bootList.size(); ++i) {
         ((Char)bootList.elementAt(i)).update2();
      }

      Char.getInstance().update2();
      if (Char.getInstance().state == 1) {
         int tick = GameCanvas.frameCount % 100;
      }

      for(int i = 0; i < animators.size(); ++i) {
         ((Enemy)animators.elementAt(i)).update();
      }

      for(int i = 0; i < questList.size(); ++i) {
         ((MapRegion)questList.elementAt(i)).update();
      }

      GameCanvas.getInstance().updatePost();
      updateCommands();
      updateShortcuts();
      updateMusic();
      updateScroll();
      GameCanvas.updateTimers();

      for(int i = 0; i < guildList.size(); ++i) {
         ((Guild)guildList.elementAt(i)).update();
      }

      for(int i = 0; i < effectListeners.size(); ++i) {
         ((Creature)effectListeners.elementAt(i)).update();
      }

      for(int i = 0; i < itemList.size(); ++i) {
         ((ItemEntity)itemList.elementAt(i)).update();
      }

      for(int i = 0; i < mailList.size(); ++i) {
         ((Rope)mailList.elementAt(i)).update();
      }

      // Clean the cache when it is full, at most once every two seconds
      if ((Game.smallCacheCount * Game.cacheUnit >= Game.smallCacheLimit || Game.largeCacheCount * Game.cacheUnit >= Game.largeCacheLimit) && System.currentTimeMillis() / 100L - Game.lastCleanTime > 20L) {
         Game.cleanCache();
      }

      // Walk the removal list backwards so that removing index i never shifts an entry not yet
      // visited. Purging before the update loops keeps effects removed last frame from updating
      // once more.
      for(int i = Effect.removed.size() - 1; i >= 0; --i) {
         Effect.active.removeElement(Effect.removed.elementAt(i));
         Effect.removed.removeElementAt(i);
      }

      for(int i = 0; i < Effect.active.size(); ++i) {
         ((Effect)Effect.active.elementAt(i)).update();
      }

      for(int i = 0; i < Effect.lowerLayer.size(); ++i) {
         ((Effect)Effect.lowerLayer.elementAt(i)).update();
      }

      for(int i = 0; i < Effect.upperLayer.size(); ++i) {
         ((Effect)Effect.upperLayer.elementAt(i)).update();
      }

      restoreSelection();
      Notifier.update();
      MessageQueue.advance();
      // The current Char was already updated above. Skipping it here stops it from getting update2
      // twice in one frame when hero points to it.
      if (hero != null && !hero.equals(Char.getInstance())) {
         hero.update2();
      }

      ++frameCounter;
      // Keeps frameCounter cycling through 0, 1, 2 and 3.
      if (frameCounter > 3) {
         frameCounter = 0;
      }

   }

   public void startTurn(int phase) {
      // The position is synced only when the character moved since lastX and lastY.
      if (Char.getInstance().posX - Char.getInstance().lastX != 0 || Char.getInstance().posY - Char.getInstance().lastY != 0) {
         Config.getInstance().syncPosition();
      }

      // The starting quota depends on whether the character is animated: -10 when it is, -8 when
      // it is not.
      Char.getInstance().quota = Char.getInstance().animated ? -10 : -8;
      Char.getInstance().tickPhase = phase;
      Char.getInstance().state = 3;
      Char.getInstance().castCount = 0;
   }

   public void drawFormation(Graphics g, String[] title) {
      try {
         gridRows = 3;
         GameCanvas.panelFrame.draw(panelX, panelY, panelWidth, panelHeight, g);
         // Tab arrows are drawn only when more than one title exists. tabIndex must be a valid
         // index into title.
         drawPanel(g, title[tabIndex], title.length > 1);
         gridX = panelX + 3;
         // The grid starts one cell below the header band. For example, with cellSize 28, gridY is
         // panelY + 62 and the two top slots sit at panelY + 31.
         gridY = panelY + 34 + cellSize;
         int heroStartX = panelX + 45;
         int armyStartX = panelX + 100;
         int maxCellY = gridY - cellSize - 3;
         if (selectedUnit2 != null) {
            drawCell(g, selectedUnit2, heroStartX, maxCellY);
            g.setColor(-4495855);
            g.drawRect(heroStartX, maxCellY, cellSize, cellSize);
            Fonts.info.drawString(g, "(+" + selectedUnit2.upgrade + ")", heroStartX - 5, cellSize / 2 + maxCellY - 5, 1);
         } else {
            g.setColor(-16770791);
            g.fillRect(heroStartX - 1, maxCellY - 1, cellSize + 2, cellSize + 2);
            SpriteDrawer.draw(g, 154, heroStartX + cellSize / 2, maxCellY + cellSize / 2, 0, Graphics.HCENTER | Graphics.VCENTER);
            g.setColor(-4495855);
            g.drawRect(heroStartX, maxCellY, cellSize, cellSize);
         }

         SpriteDrawer.draw(g, 942, heroStartX + 43, gridY - 15, 0, ColorPalette.defaultAnchor);
         if (selectedUnit2 != null && !selectedUnit2.isMaxUpgrade()) {
            drawCellContent(g, selectedUnit2, armyStartX, maxCellY, 1, 0);
            g.setColor(-4495855);
            g.drawRect(armyStartX, maxCellY, cellSize, cellSize);
            Fonts.info.drawString(g, "(+" + (selectedUnit2.upgrade + 1) + ")", cellSize + armyStartX + 10, cellSize / 2 + maxCellY - 5, 0);
         } else {
            g.setColor(-16770791);
            g.fillRect(armyStartX - 1, maxCellY - 1, cellSize + 2, cellSize + 2);
            SpriteDrawer.draw(g, 154, armyStartX + cellSize / 2, maxCellY + cellSize / 2, 0, Graphics.HCENTER | Graphics.VCENTER);
            g.setColor(-4495855);
            g.drawRect(armyStartX, maxCellY, cellSize, cellSize);
         }

         // Mode 1 highlights one of the two top slots, where 0 is the item and 1 its next-level
         // preview. Mode 2 highlights a grid cell.
         if (selectMode == 1) {
            if (selectedCell == 0) {
               g.setColor(-1);
               g.drawRect(heroStartX, maxCellY, cellSize, cellSize);
            }

            if (selectedCell == 1) {
               g.setColor(-1);
               g.drawRect(armyStartX, maxCellY, cellSize, cellSize);
            }
         }

         if (selectedUnit2 != null) {
            if (!selectedUnit2.isMaxUpgrade()) {
               // Total value of the materials placed in the grid
               int materialSum = 0;

               for(int i = 0; i < actionQueueC.length; ++i) {
                  // Only items of template type 26 count as materials. Other items in the grid add
                  // nothing to the rate.
                  if (actionQueueC[i] != null && actionQueueC[i].template.type == 26) {
                     materialSum += levelArray[actionQueueC[i].template.id];
                  }
               }

               if (selectedUnit2.isArmor()) {
                  // Success rate is the material value as a percentage of this tier's cost, capped
                  // at frameIndexB. For example, materialSum 30 against a cost of 60 gives 50%,
                  // and a cap of 40 gives 40%. Every cost table needs a nonzero entry at each
                  // upgrade level that is not maxed.
                  int rate = materialSum * 100 / costsFirst[selectedUnit2.upgrade];
                  if (rate > frameIndexB[selectedUnit2.upgrade]) {
                     rate = frameIndexB[selectedUnit2.upgrade];
                  }

                  int bonusCost;
                  if (bonusMode) {
                     bonusCost = bonusValues[selectedUnit2.upgrade];
                     // The 1.5 factor is applied after the cap, so with bonusMode the shown rate
                     // can exceed frameIndexB. For example, a capped 40% becomes 60%.
                     rate = (int)(1.5 * rate);
                  } else {
                     bonusCost = 0;
                  }

                  // The price turns to the warning font only when it exceeds coins and armor
                  // combined.
                  if (defArray[selectedUnit2.upgrade] > Char.getInstance().coinCount + Char.getInstance().armor) {
                     Fonts.warning.drawString(g, Strings.format(Strings.priceFormat, GameUtil.formatNumber(String.valueOf(defArray[selectedUnit2.upgrade]))), gridX, gridY + gridRows * cellSize + 5, 0);
                  } else {
                     Fonts.info.drawString(g, Strings.format(Strings.priceFormat, GameUtil.formatNumber(String.valueOf(defArray[selectedUnit2.upgrade]))), gridX, gridY + gridRows * cellSize + 5, 0);
                  }

                  // The bonus cost is checked against weaponPower, not against coins.
                  if (bonusCost > Char.getInstance().weaponPower) {
                     Fonts.warning.drawString(g, Strings.format(Strings.extraPriceFormat, String.valueOf(bonusCost)), gridX, gridY + gridRows * cellSize + 17, 0);
                  } else {
                     Fonts.info.drawString(g, Strings.format(Strings.extraPriceFormat, String.valueOf(bonusCost)), gridX, gridY + gridRows * cellSize + 17, 0);
                  }

                  Fonts.info.drawString(g, Strings.successRateLabel + ": " + rate + "%", gridX, gridY + gridRows * cellSize + 29, 0);
               } else if (selectedUnit2.isJewelry()) {
                  int rate = materialSum * 100 / costsSecond[selectedUnit2.upgrade];
                  if (rate > frameIndexB[selectedUnit2.upgrade]) {
                     rate = frameIndexB[selectedUnit2.upgrade];
                  }

                  int bonusCost;
                  if (bonusMode) {
                     bonusCost = bonusValues[selectedUnit2.upgrade];
                     rate = (int)(1.5 * rate);
                  } else {
                     bonusCost = 0;
                  }

                  if (secondTierLimit[selectedUnit2.upgrade] > Char.getInstance().coinCount + Char.getInstance().armor) {
                     Fonts.warning.drawString(g, Strings.format(Strings.priceFormat, GameUtil.formatNumber(String.valueOf(secondTierLimit[selectedUnit2.upgrade]))), gridX, gridY + gridRows * cellSize + 5, 0);
                  } else {
                     Fonts.info.drawString(g, Strings.format(Strings.priceFormat, GameUtil.formatNumber(String.valueOf(secondTierLimit[selectedUnit2.upgrade]))), gridX, gridY + gridRows * cellSize + 5, 0);
                  }

                  if (bonusCost > Char.getInstance().weaponPower) {
                     Fonts.warning.drawString(g, Strings.format(Strings.extraPriceFormat, String.valueOf(bonusCost)), gridX, gridY + gridRows * cellSize + 17, 0);
                  } else {
                     Fonts.info.drawString(g, Strings.format(Strings.extraPriceFormat, String.valueOf(bonusCost)), gridX, gridY + gridRows * cellSize + 17, 0);
                  }

                  Fonts.info.drawString(g, Strings.successRateLabel + ": " + rate + "%", gridX, gridY + gridRows * cellSize + 29, 0);
               } else if (selectedUnit2.isWeapon()) {
                  int rate = materialSum * 100 / costsThirdTier[selectedUnit2.upgrade];
                  if (rate > frameIndexB[selectedUnit2.upgrade]) {
                     rate = frameIndexB[selectedUnit2.upgrade];
                  }

                  int bonusCost;
                  if (bonusMode) {
                     bonusCost = bonusValues[selectedUnit2.upgrade];
                     rate = (int)(1.5 * rate);
                  } else {
                     bonusCost = 0;
                  }

                  if (costsThird[selectedUnit2.upgrade] > Char.getInstance().coinCount + Char.getInstance().armor) {
                     Fonts.warning.drawString(g, Strings.format(Strings.priceFormat, GameUtil.formatNumber(String.valueOf(costsThird[selectedUnit2.upgrade]))), gridX, gridY + gridRows * cellSize + 5, 0);
                  } else {
                     Fonts.info.drawString(g, Strings.format(Strings.priceFormat, GameUtil.formatNumber(String.valueOf(costsThird[selectedUnit2.upgrade]))), gridX, gridY + gridRows * cellSize + 5, 0);
                  }

                  if (bonusCost > Char.getInstance().weaponPower) {
                     Fonts.warning.drawString(g, Strings.format(Strings.extraPriceFormat, String.valueOf(bonusCost)), gridX, gridY + gridRows * cellSize + 17, 0);
                  } else {
                     Fonts.info.drawString(g, Strings.format(Strings.extraPriceFormat, String.valueOf(bonusCost)), gridX, gridY + gridRows * cellSize + 17, 0);
                  }

                  Fonts.info.drawString(g, Strings.successRateLabel + ": " + rate + "%", gridX, gridY + gridRows * cellSize + 29, 0);
               }
            } else if (!GameCanvas.isCompact) {
               Fonts font = Fonts.info;
               String text = Strings.upgradeHints[3];
               int left = panelX;
               font.drawString(g, text, panelWidth / 2 + left, gridY + gridRows * cellSize + 5, 2);
            } else {
               Fonts.info.drawString(g, Strings.upgradeHints[3], panelX + 7, gridY + gridRows * cellSize + 5, 0);
            }
         } else {
            // With no item selected, the three hint lines are stacked 12 pixels apart.
            for(int i = 0; i < 3; ++i) {
               Fonts.plain.drawString(g, Strings.upgradeHints[i], gridX, i * 12 + (gridY + gridRows * cellSize + 5), 0);
            }
         }

         g.setColor(0);
         // A black backing one pixel wider than the grid on each side, drawn before the cell
         // frames.
         g.fillRect(gridX - 1, gridY - 1, colCount * cellSize + 2, gridRows * cellSize + 2);

         for(int row = 0; row < gridRows; ++row) {
            for(int col = 0; col < colCount; ++col) {
               SpriteDrawer.draw(g, 154, gridX + cellSize * col + cellSize / 2, gridY + cellSize * row + cellSize / 2, 0, Graphics.HCENTER | Graphics.VCENTER);
               g.setColor(-4495855);
               g.drawRect(gridX + cellSize * col, gridY + cellSize * row, cellSize, cellSize);
            }
         }

         if (selectMode == 2) {
            // Turns a flat cell index into row and column. For example, colCount 6 and index 8
            // give row 1, column 2.
            int row = selectedCell / colCount;
            int col = selectedCell - colCount * row;
            g.setColor(-1);
            g.drawRect(gridX + col * cellSize, gridY + row * cellSize, cellSize, cellSize);
         }

         for(int i = 0; i < actionQueueC.length; ++i) {
            SlotItem coin = actionQueueC[i];
            if (coin != null) {
               int row = i / colCount;
               int col = i - colCount * row;
               // Locked items keep the plain cell background. Only unlocked ones get the dark
               // fill.
               if (!coin.locked) {
                  g.setColor(-16765133);
                  g.fillRect(gridX + cellSize * col + 1, gridY + cellSize * row + 1, cellSize - 2, cellSize - 2);
               }

               short icon = coin.template.iconId;
               SpriteDrawer.draw(g, icon, gridX + col * cellSize + cellSize / 2, gridY + row * cellSize + cellSize / 2, 0, Graphics.HCENTER | Graphics.VCENTER);
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   public void selectTab(byte[] tabData) {
      // Only the first byte is looked at. If that id is not found, cooldowns keeps its previous
      // value.
      if (tabData != null && tabData.length != 0) {
         for(int i = 0; i < Char.getInstance().queueB.size(); ++i) {
            EffectList skill = (EffectList)Char.getInstance().queueB.elementAt(i);
            if (skill.template.id == tabData[0]) {
               Char.getInstance().cooldowns = skill;
               break;
            }
         }
      } else if (Char.getInstance().queueB.size() > 0) {
         Char.getInstance().cooldowns = (EffectList)Char.getInstance().queueB.elementAt(0);
      }

      // Nothing is sent or raised while no skill is selected.
      if (Char.getInstance().cooldowns != null) {
         Config.getInstance().selectSkill(Char.getInstance().cooldowns.template.id);
         onByteEvent(Char.getInstance().cooldowns.template.id);
      }

   }
}
