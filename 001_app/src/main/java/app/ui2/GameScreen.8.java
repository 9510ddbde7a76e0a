package app.ui2;

import com.team.njonline.GameCanvas;
import com.team.njonline.Graphics;
import data.SessionData;
import engine.ChatService;
import app.ui.Fonts;
import engine.Service;
import game.Button;
import game.Drawable;
import game.EffectManager;
import game.Friend;
import game.ItemOption;
import game.ItemTable;
import game.MenuItem;
import game.Notice;
import game.Quest;
import game.QuestManager;
import game.SlotItem;
import game.Sprites;
import game.Strings;
import game.Tile;
import java.util.Vector;

/**
 * Screen that keeps the state of every game panel (shop, box, upgrade, quest, trade, friends and
 * so on) in static fields, so that state is shared by all instances.
 */
public class GameScreen extends BaseView implements Drawable, Executor {
   public static int screenMode;
   public static Button[] buttons;
   public static SlotItem[] displayItems;
   public static SlotItem[] boxItems;
   public static SlotItem[] gemItems;
   public static SlotItem[] resultItems;
   public static SlotItem[] placedItems;
   public static Tile[] tiles;
   public static short[] shopItemIds;
   public static SlotItem sideItem;
   public static SlotItem mainItem;
   public static SlotItem selectedItem;
   public static int[] extraValues;
   public static int[] levelValues;
   public static int[] rateValues;
   public static byte[][] layerData;
   public static byte[][] maskData;
   public static byte viewMode;
   public static byte subViewMode;
   public static byte pageMode;
   public static boolean combineMode;
   public static boolean convertMode;
   public static Char viewedChar;
   public static int[] crystalValues;
   public static int[] clothingCosts;
   public static int[] jewelryCosts;
   public static int[] weaponCosts;
   public static int frameCount;
   public static int scrollY;
   public static int rowCount;
   public static Vector friendList = new Vector();
   public static int selectedIndex = 0;
   public static int menuIndex = -1;
   public static int tabIndex = 0;
   public static int subIndex = -1;
   public static boolean questMenuShown = false;
   public static String inputText = "";
   public static boolean shopShown = false;
   public static boolean boxShown = false;
   public static boolean upgradeShown = false;
   public static boolean questDialogShown = false;
   public static boolean splitShown = false;
   public static boolean convertShown = false;
   public static boolean tradeShown = false;
   public static boolean storeShown = false;
   public static boolean infoShown = false;
   public static boolean clanShown = false;
   public static boolean friendsShown = false;
   public static boolean enemiesShown = false;
   public static boolean mapShown = false;
   public static boolean zoneShown = false;
   public static boolean questOpened = false;
   public static byte restrictMode = 0;
   static Notice[] notices = new Notice[5];
   public static int[] floatX = new int[5];
   public static int[] floatY = new int[5];
   public static int[] floatTime = new int[5];
   public static String[] floatText = new String[5];
   public static int[] floatStyle = new int[8];
   public static int panelX;
   public int[] slotValues;
   public int[] slotFlags;
   public boolean questDialogOpen;
   public Vector questLines;
   public String questTitle;
   String targetName;
   public int columns = 6;
   public int pageIndex = 0;
   public int pageCount = 0;
   public int pendingCoins = 0;
   public int rowIndex = 0;
   public int rowOffset = 0;
   public int priceSort = 0;
   public int levelSort = 0;
   public int nameSort = 0;
   public int lastSelected = -1;
   public int hoverIndex = -1;
   public int pressedIndex = -1;
   public Chooser chooser = null;
   int noticeIndex = -1;

   /**
    * Acts on the option at menuIndex. Options 0 to 2 are display toggles. While restrictMode is 1
    * they are forced back off and the player sees a locked notice. Options 4 to 7 are quality
    * levels. Turning one on clears the other three, and turning one off leaves none selected.
    */
   private void toggleSetting() {
      if(menuIndex == 0) {
         Char.showEffects = !Char.showEffects;
         if(restrictMode == 1) {
            Char.showEffects = false;
            InfoDisplay.addInfo(Strings.settingLocked, 20, Fonts.infoFont);
         }
      } else if(menuIndex == 1) {
         Char.showNames = !Char.showNames;
         if(restrictMode == 1) {
            Char.showNames = false;
            InfoDisplay.addInfo(Strings.settingLocked, 20, Fonts.infoFont);
         }
      } else if(menuIndex == 2) {
         Char.showOthers = !Char.showOthers;
         if(restrictMode == 1) {
            Char.showOthers = false;
            InfoDisplay.addInfo(Strings.settingLocked, 20, Fonts.infoFont);
         }
      } else if(menuIndex == 3) {
         Char.soundOn = !Char.soundOn;
      } else if(menuIndex == 4) {
         Char.qualityLowest = !Char.qualityLowest;
         if(Char.qualityLowest) {
            Char.qualityHigh = false;
            Char.qualityMedium = false;
            Char.qualityLow = false;
         }
      } else if(menuIndex == 5) {
         Char.qualityLow = !Char.qualityLow;
         if(Char.qualityLow) {
            Char.qualityHigh = false;
            Char.qualityMedium = false;
            Char.qualityLowest = false;
         }
      } else if(menuIndex == 6) {
         Char.qualityMedium = !Char.qualityMedium;
         if(Char.qualityMedium) {
            Char.qualityHigh = false;
            Char.qualityLow = false;
            Char.qualityLowest = false;
         }
      } else if(menuIndex == 7) {
         Char.qualityHigh = !Char.qualityHigh;
         if(Char.qualityHigh) {
            Char.qualityMedium = false;
            Char.qualityLow = false;
            Char.qualityLowest = false;
         }
      }

   }

   /**
    * Builds a temporary item that carries only a template, just for the info popup. selectedIndex
    * must be a valid index into shopItemIds.
    */
   private void showShopItemInfo() {
      if(shopItemIds != null) {
         SlotItem item = new SlotItem();
         item.template = ItemTable.get(shopItemIds[selectedIndex]);
         this.showItemPopup(38, item);
      }

   }

   // Sorts the listings by price, name and level, each ascending or descending
   private void sortTiles() {
      // Every active key is checked on each pair in the same pass, so when more than one key is
      // set, a later key can undo an earlier key's swap. Value 1 puts higher price and higher
      // level first but sorts names ascending. Value 2 reverses each of these. Tiles with equal
      // names are never swapped by name.
      if(this.levelSort != 0 || this.priceSort != 0 || this.nameSort != 0) {
         for(int i = 0; i < tiles.length - 1; ++i) {
            for(int j = i + 1; j < tiles.length; ++j) {
               if(this.priceSort == 1) {
                  if(tiles[i].price < tiles[j].price) {
                     Tile tmp = tiles[i];
                     tiles[i] = tiles[j];
                     tiles[j] = tmp;
                  }
               } else if(this.priceSort == 2 && tiles[i].price > tiles[j].price) {
                  Tile tmp = tiles[i];
                  tiles[i] = tiles[j];
                  tiles[j] = tmp;
               }

               if(this.nameSort == 1) {
                  if(!tiles[i].item.template.name.equals(tiles[j].item.template.name) && tiles[i].item.template.name.compareTo(tiles[j].item.template.name) > 0) {
                     Tile tmp = tiles[i];
                     tiles[i] = tiles[j];
                     tiles[j] = tmp;
                  }
               } else if(this.nameSort == 2 && !tiles[i].item.template.name.equals(tiles[j].item.template.name) && tiles[i].item.template.name.compareTo(tiles[j].item.template.name) < 0) {
                  Tile tmp = tiles[i];
                  tiles[i] = tiles[j];
                  tiles[j] = tmp;
               }

               if(this.levelSort == 1) {
                  if(tiles[i].item.template.level < tiles[j].item.template.level) {
                     Tile tmp = tiles[i];
                     tiles[i] = tiles[j];
                     tiles[j] = tmp;
                  }
               } else if(this.levelSort == 2 && tiles[i].item.template.level > tiles[j].item.template.level) {
                  Tile tmp = tiles[i];
                  tiles[i] = tiles[j];
                  tiles[j] = tmp;
               }
            }
         }
      }

   }

   private void openSortMenu() {
      Vector vector = new Vector();
      vector.addElement(new MenuItem(Strings.sortPriceLabel, 150411));
      vector.addElement(new MenuItem(Strings.sortNameLabel, 150412));
      vector.addElement(new MenuItem(Strings.sortLevelLabel, 150413));
      GameCanvas.menu.show(vector, 0);
   }

   private void openActionMenu() {
      Vector vector = new Vector();
      vector.addElement(new MenuItem(Strings.viewLabel, 15041));
      vector.addElement(new MenuItem(Strings.acceptLabel, 15042));
      GameCanvas.menu.show(vector, 0);
   }

   /**
    * Puts the held item back at its own recorded slot. selectedItem must be non-null here.
    */
   private void returnSelectedItem() {
      Char.getMyChar().inventory[selectedItem.index] = selectedItem;
      selectedItem = null;
      centerCommand = null;
      rightCommand = null;
   }

   /**
    * Picks up an inventory item into selectedItem. Locked or expired items are refused. If an item
    * is already held, it goes back to its own slot and the new pick becomes the held one. An empty
    * slot does nothing.
    */
   private void selectInventoryItem() {
      SlotItem item = Char.getMyChar().inventory[selectedIndex];
      if(item != null) {
         if(item.isLocked || item.isExpired) {
            GameCanvas.showMessage(Strings.itemLockedMsg);
         } else if(selectedItem == null) {
            selectedItem = Char.getMyChar().inventory[selectedIndex];
            Char.getMyChar().inventory[selectedIndex] = null;
         } else {
            SlotItem previous = Char.getMyChar().inventory[selectedIndex];
            Char.getMyChar().inventory[selectedIndex] = null;
            Char.getMyChar().inventory[selectedItem.index] = selectedItem;
            selectedItem = previous;
         }
      }

   }

   private void openConfirmMenu() {
      Vector vector = new Vector();
      vector.addElement(new MenuItem(Strings.acceptLabel, 140191));
      vector.addElement(new MenuItem(Strings.declineLabel, 140192));
      GameCanvas.menu.show(vector, 0);
   }

   private void openCommandMenu() {
      Vector vector = new Vector();
      vector.addElement(new MenuItem(Strings.continueLabel, null, 120081, null));
      vector.addElement(new MenuItem(Strings.exitLabel, null, 12007, null));
      GameCanvas.menu.show(vector, 0);
   }

   private void showItemAt(byte index) {
      this.showItemDetail(getItemAt((int)index));
   }

   private void openItemConfirmMenu(SlotItem item) {
      Vector vector = new Vector();
      vector.addElement(new MenuItem(Strings.acceptLabel, 110921, item));
      vector.addElement(new MenuItem(Strings.declineLabel, 110922, item));
      GameCanvas.menu.show(vector, 0);
   }

   /**
    * Five floating-text slots, and a slot with floatTime -1 is unused. Styles 0 and 3 draw with
    * the same font. Styles 4 and 7 draw a fixed image and ignore the text. Only the first five
    * floatStyle entries are read here.
    */
   public static final void drawFloatingTexts(Graphics g) {
      for(int k = 0; k < 5; ++k) {
         if(floatTime[k] != -1 && GameCanvas.isOnScreen(floatX[k], floatY[k])) {
            if(floatStyle[k] == 0) {
               Fonts.damageFont.drawString(g, floatText[k], floatX[k], floatY[k], 2);
            } else if(floatStyle[k] == 1) {
               Fonts.healFont.drawString(g, floatText[k], floatX[k], floatY[k], 2);
            } else if(floatStyle[k] == 2) {
               Fonts.critFont.drawString(g, floatText[k], floatX[k], floatY[k], 2);
            } else if(floatStyle[k] == 3) {
               Fonts.damageFont.drawString(g, floatText[k], floatX[k], floatY[k], 2);
            } else if(floatStyle[k] == 8) {
               Fonts.outlineFont.drawStringWithBorder(g, floatText[k], floatX[k], floatY[k], 2, Fonts.damageFont);
            } else if(floatStyle[k] == 4) {
               Sprites.drawImage(g, 1062, floatX[k], floatY[k], 0, Graphics.HCENTER | Graphics.TOP);
            } else if(floatStyle[k] == 5) {
               Fonts.expFont.drawString(g, floatText[k], floatX[k], floatY[k], 2);
            } else if(floatStyle[k] == 6) {
               Fonts.infoFont.drawStringWithBorder(g, floatText[k], floatX[k], floatY[k], 2, Fonts.shadowFont);
            } else if(floatStyle[k] == 7) {
               Sprites.drawImage(g, 655, floatX[k], floatY[k], 0, Graphics.HCENTER | Graphics.TOP);
            }
         }
      }

   }

   private void openPlayerMenu(String name) {
      Vector vector = new Vector();
      // The first two entries and the last carry menuIndex as their payload, while the middle two
      // carry the player name.
      vector.addElement(new MenuItem(Strings.playerOptions[0], 110801, Integer.valueOf(menuIndex)));
      vector.addElement(new MenuItem(Strings.playerOptions[1], 110802, Integer.valueOf(menuIndex)));
      vector.addElement(new MenuItem(Strings.playerOptions[2], 110803, name));
      vector.addElement(new MenuItem(Strings.socialOptions[7], 12002, name));
      vector.addElement(new MenuItem(Strings.socialOptions[6], 110804, Integer.valueOf(menuIndex)));
      GameCanvas.menu.show(vector, 3);
   }

   private void resetTab() {
      tabIndex = 0;
      infoShown = false;
      this.resetSelection();
      // Own info is refreshed only when the panel shows the local character.
      if(viewedChar == Char.getMyChar()) {
         this.updateOwnInfo();
      }

   }

   private void showSelectedNotice() {
      if(this.noticeIndex >= 0 && this.noticeIndex < notices.length) {
         this.showNotice(notices[this.noticeIndex], false);
      }

   }

   private void rememberSelection() {
      // The index is read before resetSelection runs, so lastSelected keeps the selection that was
      // active when this was called.
      int index = selectedIndex;
      this.resetSelection();
      this.lastSelected = index;
      Service.getInstance().requestList();
   }

   private void openHintMenu() {
      Vector vector = new Vector();
      vector.addElement(new MenuItem(Strings.hintsLabel + (QuestManager.showHints ? Strings.onLabel : Strings.offLabel), 120061));
      vector.addElement(new MenuItem(Strings.markersLabel + (QuestManager.showMarkers ? Strings.onLabel : Strings.offLabel), 120062));
      GameCanvas.menu.show(vector, 0);
   }

   private void openQuestList() {
      Vector vector = new Vector();

      for(int k = 0; k < QuestManager.getInstance().quests.size(); ++k) {
         // Each quest entry carries its position in the quest list. The history and close entries
         // always come after all quests.
         vector.addElement(new MenuItem(((Quest)QuestManager.getInstance().quests.elementAt(k)).title, 12001, new Integer(k)));
      }

      vector.addElement(new MenuItem(Strings.questHistoryLabel, 12006));
      vector.addElement(new MenuItem(Strings.questCloseLabel, 12008));
      GameCanvas.menu.show(vector, 0);
      questMenuShown = true;
   }

   private void openCurrentQuest() {
      Quest quest = QuestManager.getInstance().getCurrentQuest();
      questDialogShown = true;
      questOpened = true;
      this.questDialogOpen = true;
      setPanelPosition(205, 200);
      // When fewer than 40 pixels remain between the panel and the right edge, the panel moves 52
      // pixels left.
      if(GameCanvas.screenWidth - panelX < 40) {
         panelX -= 52;
      }

      leftCommand = new MenuItem(Strings.okLabel, 11066);
      centerCommand = null;
      rightCommand = null;
      // Touch screens get a menu command in the right slot instead of the standard command setup.
      if(!GameCanvas.isTouchScreen) {
         this.setupCommands();
      } else {
         rightCommand = new MenuItem(Strings.menuLabel, 12005);
      }

      // Only type 2 quests can be cancelled from this dialog. Types 1 and 4 clear their matching
      // "new quest" flag once opened. A null current quest would throw.
      if(quest.type == 2) {
         centerCommand = new MenuItem(Strings.cancelQuestLabel, 120051, quest);
      }

      this.questTitle = quest.title;
      this.questLines = quest.lines;
      QuestManager.getInstance().markRead(quest.title);
      if(quest.type == 1) {
         QuestManager.getInstance();
         QuestManager.hasNewMainQuest = false;
      }

      if(quest.type == 4) {
         QuestManager.getInstance();
         QuestManager.hasNewDailyQuest = false;
      }

      this.updateLayout();
   }

   private void openTargetChat() {
      ChatService.open(this.targetName);
   }

   private void useSelectedItem() {
      GameCanvas.showLoading();
      Service.getInstance().useItem(selectedIndex);
   }

   private void requestStatus() {
      Service.getInstance().requestStatus();
   }

   private void requestTasks() {
      Service.getInstance().requestTasks();
   }

   private void openFriendList() {
      menuIndex = 0;
      Service.getInstance().requestFriendList();
   }

   private void removeSelectedFriend() {
      // menuIndex is range-checked because it may be stale after the list is refreshed.
      if(menuIndex >= 0 && menuIndex < friendList.size()) {
         Friend friend = (Friend)friendList.elementAt(menuIndex);
         if(friend != null) {
            Service.getInstance().removeFriend(friend.name);
         }
      }

   }

   private void confirmCoinTransfer() {
      String text = GameCanvas.inputDialog.textField.getText();
      // Blank input, text that does not parse as an int (including numbers with surrounding spaces
      // or values out of int range) and amounts of zero or less all close the dialog without
      // sending anything.
      if(text.trim().equals("")) {
         GameCanvas.inputDialog.close();
      } else {
         int amount;
         try {
            amount = Integer.parseInt(text);
         } catch(Exception e) {
            GameCanvas.inputDialog.close();
            return;
         }

         if(amount <= 0) {
            GameCanvas.inputDialog.close();
         } else if(Char.getMyChar().coins != 0 && amount <= Char.getMyChar().coins) {
            Service.getInstance().sendCoins(amount);
            GameCanvas.inputDialog.close();
         } else {
            GameCanvas.showMessage(Strings.notEnoughCoins);
         }
      }

   }

   /**
    * Only adjusts local state and sends nothing. With 500 coins, entering 200 leaves 300 coins and
    * adds 200 to pendingCoins.
    */
   private void confirmCoinDeposit() {
      String text = GameCanvas.inputDialog.textField.getText();
      if(text.trim().equals("")) {
         GameCanvas.inputDialog.close();
      } else {
         int amount;
         try {
            amount = Integer.parseInt(text);
         } catch(Exception e) {
            GameCanvas.inputDialog.close();
            return;
         }

         if(amount <= 0) {
            GameCanvas.inputDialog.close();
         } else if(Char.getMyChar().coins != 0 && amount <= Char.getMyChar().coins) {
            this.pendingCoins += amount;
            Char.getMyChar().coins -= amount;
            GameCanvas.inputDialog.close();
         } else {
            GameCanvas.showMessage(Strings.notEnoughCoins);
         }
      }

   }

   private void confirmGoldTransfer() {
      String text = GameCanvas.inputDialog.textField.getText();
      if(text.trim().equals("")) {
         GameCanvas.inputDialog.close();
      } else {
         int amount;
         try {
            amount = Integer.parseInt(text);
         } catch(Exception e) {
            GameCanvas.inputDialog.close();
            return;
         }

         if(amount <= 0) {
            GameCanvas.inputDialog.close();
         } else if(Char.getMyChar().gold != 0 && amount <= Char.getMyChar().gold) {
            Service.getInstance().sendGold(amount);
            GameCanvas.inputDialog.close();
         } else {
            GameCanvas.showMessage(Strings.notEnoughGold);
         }
      }

   }

   private void openGroupMenu() {
      Vector vector = new Vector();
      vector.addElement(new MenuItem(Strings.groupOptions[0], 11000651));
      vector.addElement(new MenuItem(Strings.groupOptions[1], 11000652));
      vector.addElement(new MenuItem(Strings.groupOptions[3], 11000653));
      GameCanvas.menu.show(vector, 3);
   }

   private void openClanMenu() {
      Vector vector = new Vector();
      vector.addElement(new MenuItem(Strings.clanOptions[6], 1100067));
      vector.addElement(new MenuItem(Strings.clanOptions[3], 1100062));
      vector.addElement(new MenuItem(Strings.clanOptions[1], 1100063));
      vector.addElement(new MenuItem(Strings.clanOptions[2], 1100064));
      vector.addElement(new MenuItem(Strings.clanOptions[0], 1100065));
      vector.addElement(new MenuItem(Strings.clanOptions[7], 1100068));
      GameCanvas.menu.show(vector, 3);
   }

   private void runLeftCommand() {
      // The panel closes before the command runs, so a command that opens another panel is not
      // closed by this call.
      this.closePanel();
      if(leftCommand != null) {
         leftCommand.perform();
      }

   }

   private void runRightCommand() {
      this.closePanel();
      if(rightCommand != null) {
         rightCommand.perform();
      }

   }

   private void logout() {
      // Clears screens, quests, session data and effects before scheduling task 9999 to run after
      // 1000 ms.
      GameCanvas.clearScreens();
      QuestManager.getInstance().clear();
      SessionData.getInstance().reset();
      EffectManager.clearAll();
      TaskScheduler.schedule(null, 9999, 1000L);
   }

   private void showQuitConfirm() {
      GameCanvas.showConfirm(Strings.quitConfirm, new MenuItem(Strings.confirmLabel, 1100041), new MenuItem(Strings.cancelLabel, 1));
   }

   private void openTradeMenu() {
      Vector vector = new Vector();
      vector.addElement(new MenuItem(Strings.tradeOptions[1], 110381));
      vector.addElement(new MenuItem(Strings.tradeOptions[2], 110382));
      vector.addElement(new MenuItem(Strings.tradeOptions[3], 110383));
      GameCanvas.menu.show(vector, 3);
   }

   private void requestUpdate() {
      Service.getInstance().requestUpdate();
   }

   private void returnPlacedItem() {
      // The slot at selectedIndex must hold an item, and that item returns to its own inventory
      // index.
      SlotItem item = placedItems[selectedIndex];
      placedItems[selectedIndex] = null;
      Char.getMyChar().inventory[item.index] = item;
      centerCommand = null;
      rightCommand = null;
      this.refreshCommands();
   }

   private void returnMainItem() {
      SlotItem item = mainItem;
      Char.getMyChar().inventory[item.index] = item;
      mainItem = null;
      // In plain split mode the result slots hold crystals derived from the main item, so they are
      // cleared along with it. Combine and convert modes keep their results.
      if(!combineMode && !convertMode && resultItems != null) {
         for(int k = 0; k < resultItems.length; ++k) {
            resultItems[k] = null;
         }
      }

      centerCommand = null;
      rightCommand = null;
      this.refreshCommands();
   }

   private void returnSideItem() {
      SlotItem item = sideItem;
      Char.getMyChar().inventory[item.index] = item;
      sideItem = null;
      centerCommand = null;
      rightCommand = null;
      this.refreshCommands();
   }

   private void placeGem() {
      // Only items of type 26 go into gem slots. The first empty slot is used, and a dialog is
      // shown when all slots are full.
      if(Char.getMyChar().inventory[selectedIndex].template.type == 26) {
         for(int k = 0; k < gemItems.length; ++k) {
            if(gemItems[k] == null) {
               gemItems[k] = Char.getMyChar().inventory[selectedIndex];
               Char.getMyChar().inventory[selectedIndex] = null;
               centerCommand = null;
               rightCommand = null;
               this.refreshCommands();
               return;
            }
         }

         GameCanvas.dialog.setup(Strings.slotsFull, null, new MenuItem(Strings.okLabel, 2), null);
         GameCanvas.dialog.show();
         return;
      }

      GameCanvas.dialog.setup(Strings.notAGem, null, new MenuItem(Strings.okLabel, 2), null);
      GameCanvas.dialog.show();
   }

   private void returnGem() {
      SlotItem item = getItemAt(11);
      // The gem slot cleared is the one at selectedIndex.
      gemItems[selectedIndex] = null;
      Char.getMyChar().inventory[item.index] = item;
      centerCommand = null;
      rightCommand = null;
      this.refreshCommands();
   }

   private void openGemMenu() {
      Vector vector = new Vector();
      vector.addElement(new MenuItem(Strings.addGemLabel, 111071));

      // The take-gems entry appears only while at least one gem slot is filled. This menu and the
      // upgrade variant differ only in that entry's action code.
      for(int k = 0; k < gemItems.length; ++k) {
         if(gemItems[k] != null) {
            vector.addElement(new MenuItem(Strings.takeGemsLabel, 1600));
            break;
         }
      }

      GameCanvas.menu.show(vector, 0);
   }

   private void openGemMenuForUpgrade() {
      Vector vector = new Vector();
      vector.addElement(new MenuItem(Strings.addGemLabel, 111071));

      for(int k = 0; k < gemItems.length; ++k) {
         if(gemItems[k] != null) {
            vector.addElement(new MenuItem(Strings.takeGemsLabel, 11062));
            break;
         }
      }

      GameCanvas.menu.show(vector, 0);
   }

   /**
    * Any exception in here, such as an empty selected slot, ends in the invalid-item dialog.
    */
   private void placeUpgradeItem() {
      try {
         int count = 0;
         if(combineMode) {
            // In combine mode only equipment, crystals and items 455, 456 and 457 are accepted.
            if(Char.getMyChar().inventory[selectedIndex].isEquipment() || Char.getMyChar().inventory[selectedIndex].isCrystal() || Char.getMyChar().inventory[selectedIndex].template.id == 455 || Char.getMyChar().inventory[selectedIndex].template.id == 456 || Char.getMyChar().inventory[selectedIndex].template.id == 457) {
               if(Char.getMyChar().inventory[selectedIndex].template.id != 455 && Char.getMyChar().inventory[selectedIndex].template.id != 456 && Char.getMyChar().inventory[selectedIndex].template.id != 457) {
                  ItemOption option = null;

                  for(int k = 0; k < Char.getMyChar().inventory[selectedIndex].options.size(); ++k) {
                     ItemOption current = (ItemOption)Char.getMyChar().inventory[selectedIndex].options.elementAt(k);
                     if(current.template.id == 85) {
                        option = current;
                        break;
                     }
                  }

                  // An item whose option 85 has a value of 9 or more cannot become the main item.
                  if(option != null && option.param >= 9) {
                     GameCanvas.showMessage(Strings.cannotUpgradeMsg);
                     return;
                  }

                  // A new main item replaces the old one, and the old one goes back to its own
                  // slot. The server is told which slot now holds the main item.
                  if(mainItem == null) {
                     mainItem = Char.getMyChar().inventory[selectedIndex];
                     Char.getMyChar().inventory[selectedIndex] = null;
                  } else {
                     SlotItem previous = Char.getMyChar().inventory[selectedIndex];
                     Char.getMyChar().inventory[selectedIndex] = null;
                     Char.getMyChar().inventory[mainItem.index] = mainItem;
                     mainItem = previous;
                  }

                  Service.getInstance().selectUpgradeItem(mainItem.containerType, mainItem.index);
                  return;
               }

               // Items 455 to 457 fill the first empty slot of the 24 result slots. The full
               // message appears only after the last slot has been checked.
               if(resultItems == null) {
                  resultItems = new SlotItem[24];
               }

               for(; count < resultItems.length; ++count) {
                  if(resultItems[count] == null) {
                     resultItems[count] = Char.getMyChar().inventory[selectedIndex];
                     Char.getMyChar().inventory[selectedIndex] = null;
                     centerCommand = null;
                     rightCommand = null;
                     this.refreshCommands();
                     return;
                  }

                  if(count == resultItems.length - 1) {
                     GameCanvas.showMessage(Strings.slotsFull);
                  }
               }

               return;
            }

            GameCanvas.dialog.setup(Strings.invalidItemMsg, null, new MenuItem(Strings.okLabel, 2), null);
            GameCanvas.dialog.show();
         } else if(Char.getMyChar().inventory[selectedIndex].isEquipment() && Char.getMyChar().inventory[selectedIndex].upgrade > 0) {
            if(mainItem == null) {
               mainItem = Char.getMyChar().inventory[selectedIndex];
               Char.getMyChar().inventory[selectedIndex] = null;
            } else {
               SlotItem previous = Char.getMyChar().inventory[selectedIndex];
               Char.getMyChar().inventory[selectedIndex] = null;
               Char.getMyChar().inventory[mainItem.index] = mainItem;
               mainItem = previous;
            }

            if(mainItem != null) {
               int total;
               // The spent cost is the sum of the first `upgrade` entries of the table for the
               // item's kind. The upgrade value must not exceed that table's length. Items of any
               // other kind count as 0.
               if(mainItem.isClothing()) {
                  total = 0;
                  for(int k = 0; k < mainItem.upgrade; ++k) {
                     total += clothingCosts[k];
                  }
               } else if(mainItem.isJewelry()) {
                  total = 0;
                  for(int k = 0; k < mainItem.upgrade; ++k) {
                     total += jewelryCosts[k];
                  }
               } else if(mainItem.isWeapon()) {
                  total = 0;
                  for(int k = 0; k < mainItem.upgrade; ++k) {
                     total += weaponCosts[k];
                  }
               } else {
                  total = 0;
               }

               // Half of the spent upgrade cost comes back as crystals, largest first
               int remaining = total / 2;
               resultItems = new SlotItem[24];

               // Greedy from the largest crystal down. With crystal values 1, 5 and 20 and 25
               // remaining, this yields one 20 and one 5. The crystal's template id equals its
               // index in crystalValues.
               for(int k = crystalValues.length - 1; k >= 0; --k) {
                  if(remaining >= crystalValues[k]) {
                     resultItems[count] = new SlotItem();
                     resultItems[count].containerType = 3;
                     resultItems[count].template = ItemTable.get((short)k);
                     // Each crystal inherits the main item's locked state and gets expireTime -1.
                     resultItems[count].isLocked = mainItem.isLocked;
                     resultItems[count].expireTime = -1L;
                     remaining -= crystalValues[k];
                     // try the same crystal again
                     ++k;
                     ++count;
                  }
               }
            }

            centerCommand = null;
            rightCommand = null;
            this.refreshCommands();
         } else {
            GameCanvas.dialog.setup(Strings.cannotSplitMsg, null, new MenuItem(Strings.okLabel, 2), null);
            GameCanvas.dialog.show();
         }
      } catch(Exception e) {
         GameCanvas.dialog.setup(Strings.invalidItemMsg, null, new MenuItem(Strings.okLabel, 2), null);
         GameCanvas.dialog.show();
      }

   }
}
