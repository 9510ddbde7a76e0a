package app.ui2;

import android.graphics.Bitmap;

import app.game.Action;
import app.game.Button;
import app.game.Counter;
import app.game.Drawable;
import app.game.Effect;
import app.game.EffectList;
import app.game.Entry;
import app.game.Icon;
import app.game.ItemTemplate;
import app.game.Journal;
import app.game.MapRegion;
import app.game.MenuItem;
import app.game.Offer;
import app.game.Order;
import app.game.Quest;
import app.game.ScrollList;
import app.game.SlotItem;
import app.game.Strings;
import app.game.Tile;
import app.ui.Config;
import app.ui.GameUtil;
import app.ui.Settings;
import com.payment.store.core.PaymentManager;
import com.team.njonline.GameCanvas;
import java.util.Vector;

/**
 * This screen is reached through the static instance and getInstance. Most of its state is static,
 * so panels, selections and open flags are shared across every use of the screen.
 */
public class GameScreen extends BaseView implements Drawable, Callback {
  public static int tabIndex2;
  public static int pageIndex;
  public static int pageIndex2;
  public static int pageIndex3;
  public static int focusIndex;
  public static int goldAmount;
  public static Icon[] arrows;
  public static Effect[] actionButtons;
  public static Action[] shopItems;
  public static Button[] buttons;
  public static GameScreen instance;
  public static SlotItem[] footSprites;
  public static SlotItem[] bagItems;
  public static SlotItem[] goldItems;
  public static SlotItem[] bodyItems;
  public static SlotItem[] itemIds;
  public static SlotItem[] bootSprites;
  public static SlotItem[] bagSprites;
  public static SlotItem[] inventory;
  public static Order[] orders;
  public static Counter[] counters;
  public static SlotItem[] storeSlots;
  public static int screenWidth;
  public static SlotItem[] upgradeSlots;
  public static SlotItem[] equipSlots;
  public static Tile[] bonusPieces;
  public static short[] bodySprites;
  public static SlotItem selectedUnit2;
  public static SlotItem selectedUnit3;
  public static SlotItem draggedSlot;
  public static boolean altLayout;
  public static boolean actionLocked;
  public static int[] costsThird;
  public static int[] frameIndexes;
  public static int[] secondTierCosts;
  public static byte[][] actionTableA;
  public static byte[][] actionTableB;
  public static byte menuLevel;
  public static byte menuTab;
  public static byte menuPage;
  public static boolean tradeLocked;
  public static boolean mergeMode;
  public static boolean separateMode;
  public static Char hero;
  public static long[] cumulativeCosts;
  public static int[] levelArray;
  public static int[] costsFirst;
  public static int[] costsSecond;
  public static int[] costsThirdTier;
  public static int[] atkArray;
  public static int[] defArray;
  public static int[] secondTierLimit;
  public static byte panelState;
  public static byte panelTab;
  public static byte panelPage;
  public static byte popupState;
  public static byte popupTab;
  public static Bitmap bitmapBorder;
  public static Bitmap bitmapBtnLarge;
  public static Bitmap bitmapBtnLargeFocus;
  public static Bitmap bitmapSelect;
  public static Bitmap background;
  public static Bitmap bitmapAnalog1;
  public static Bitmap bitmapAnalog2;
  public static Bitmap bitmapBtnBig0;
  public static Bitmap bitmapBtnBig1;
  public static Bitmap bitmapTextField;
  public static Bitmap bitmapMaterial;
  public static Bitmap bitmapLua;
  public static int barWidth;
  public static int barHeightScale;
  public static int barMaxHeight;
  public static int[] rowHeights;
  public static int[] colWidths;
  public static int cursorX;
  private static Bitmap barIcon;
  public static int cursorY;
  public static int marginX;
  public static int marginY;
  public static int hoverSlot;
  public static int paddingY;
  public static int rowIndex;
  public static int unitIndex;
  public static int cursorY2;
  public static int lastClick;
  public static int battleTimer;
  public static int clickX;
  public static int clickY;
  public static Vector entryList = new Vector<>();
  public static Vector cardVector = new Vector<>();
  public static Vector armorList = new Vector<>();
  public static Vector effectList = new Vector<>();
  public static int selectMode = 0;
  public static int selectedCell = 0;
  public static int selectedRow = -1;
  public static int tabIndex = 0;
  public static int pendingIndex = -1;
  public static ScrollList scrollBar = new ScrollList();
  public static Vector dirtyList = new Vector<>();
  public static boolean filterFirst = false;
  public static boolean filterSecond = false;
  public static boolean showExtra = true;
  public static boolean inputOpen = false;
  public static boolean showIcons = true;
  public static String lastText = "";
  public static boolean mapOpen = false;
  public static boolean miniMapOpen = false;
  public static boolean questOpen = false;
  public static boolean guideOpen = false;
  public static boolean eventOpen = false;
  public static boolean friendsOpen = false;
  public static boolean enemiesOpen = false;
  public static boolean clanOpen = false;
  public static boolean shopOpen = false;
  public static boolean partyOpen = false;
  public static boolean canTrade = false;
  public static boolean storeOpen = false;
  public static boolean boxOpen = false;
  public static boolean upgradeOpen = false;
  public static boolean splitOpen = false;
  public static boolean convertOpen = false;
  public static boolean combineOpen = false;
  public static boolean luckyOpen = false;
  public static boolean tradeOpen = false;
  public static boolean zoneOpen = false;
  public static boolean taskOpen = false;
  public static boolean skillOpen = false;
  public static boolean statusOpen = false;
  public static boolean mailOpen = false;
  public static boolean arenaOpen = false;
  public static boolean rankOpen = false;
  public static boolean topOpen = false;
  public static boolean giftOpen = false;
  public static boolean enchantOpen = false;
  public static boolean refineOpen = false;
  public static boolean petOpen = false;
  public static boolean mountOpen = false;
  public static boolean wingOpen = false;
  public static boolean compareMode = false;
  public static boolean bonusEnabled = false;
  public static boolean buffOpen = false;
  public static boolean dropOpen = false;
  public static boolean autoOpen = false;
  public static boolean cardOpen = false;
  public static boolean coinOpen = false;
  public static boolean bagOpen = false;
  public static boolean equipOpen = false;
  public static boolean chatOpen = false;
  public static boolean guildOpen = false;
  public static boolean levelOpen = false;
  public static boolean recordOpen = false;
  public static boolean battleOpen = false;
  public static byte popupKind = 0;
  public static byte popupStep = 0;
  static EffectList[] kSkills = new EffectList[3];
  static EffectList[] dialogs = new EffectList[5];
  public static int[] countdownTimers = new int[5];
  public static int[] frameTimers = new int[8];
  public MenuItem menuCommand;
  public MenuItem selectCommand;
  public MenuItem closeCommand;
  public MenuItem backCommand;
  public MenuItem acceptCommand;
  public MenuItem rejectCommand;
  public MenuItem detailCommand;
  public int[] cellCosts;
  public int[] cachedIds;
  public boolean dirtyFlag;
  public Vector pendingList;
  public String pendingName;
  public int dragX;
  public int dragY;
  public long lastClickTime;
  public int cardTotal;
  protected MenuItem cancelButton2;
  private int[] buttonYs;
  private MenuItem okButton;
  private MenuItem cancelButton4;
  int clickCount = 0;
  boolean hasPendingSort = false;
  boolean dragActive = false;
  public int cellCount = 6;
  public int offsetX = 0;
  public int offsetY = 0;
  public int scrollX = 0;
  public int scrollY = 0;
  public int scrollMax = 0;
  public int tabState = 0;
  int rechargeStep;

  // Dispatches the command ids raised by menus, dialogs and buttons.
  public void onEvent(int eventId, Object params) {
    // Many follow-up ids are the parent id with one digit appended. For example, 140093 shows a
    // confirm whose Yes raises 1400931, and 15002 leads to 150021. Ids with no case here fall to
    // default and are ignored.
    switch (eventId) {
      case 1:
        GameCanvas.endDialog();
        break;

      case 2:
        GameCanvas.endDialog();
        // Both soft keys are cleared before refreshButtons, so the refresh starts without the
        // previous commands.
        leftCommand = null;
        rightCommand = null;
        refreshButtons();
        break;

      case 3:
        resetState2();
        break;

      case 1000:
        Config.getInstance().acceptInvite();
        refreshScreen();
        break;

      case 1500: {
        final Vector items = new Vector();
        items.addElement(new MenuItem(Strings.txtSelect, 15001));
        // The set-price entry appears only when the character holds at least 5000 gold. The select
        // entry is always offered.
        if (Char.getMyChar().gold >= 5000)
          items.addElement(new MenuItem(Strings.txtSetPrice, 15002));
        GameCanvas.menu.show(items, 1);
        break;
      }

      case 1501:
        openItemDialog(3, draggedSlot);
        break;

      case 1502:
        chooser.close();
        break;

      case 1503:
        pickUpItem();
        break;

      case 1504:
        showTradeMenu();
        break;

      case 1505:
        openItemDialog(3, bonusPieces[selectedCell].item);
        break;

      case 1506:
        // 1506 toggles. With no bodySprites loaded, the selected cell is remembered in
        // pendingIndex and a lock is requested while loading shows. Otherwise the trade state is
        // cleared.
        if (bodySprites == null) {
          pendingIndex = selectedCell;
          Config.getInstance().lockTrade();
          GameCanvas.showLoading();
        } else {
          cardTotal = 0;
          canTrade = false;
          pendingIndex = -1;
          bodySprites = null;
          // The right soft key is restored to raise 1506 again. With bodySprites now null, the
          // next press takes the request branch.
          getInstance().rightCommand = new MenuItem(Strings.txtTrade, 1506);
        }
        break;

      case 1507:
        showItemInfo();
        break;

      case 1508: {
        final Vector skillItems = new Vector();
        final SlotItem skill = Char.storage.items[selectedCell];
        if (skill != null) {
          // Template id 281 offers the unlock entry, and any other template offers the remove
          // entry. An empty storage cell shows no menu at all.
          if (skill.template.id == 281) {
            skillItems.addElement(new MenuItem(Strings.txtUnlock, 15081));
          } else {
            skillItems.addElement(new MenuItem(Strings.txtRemove, 15082));
          }
          GameCanvas.menu.show(skillItems, 0);
        }
        break;
      }

      case 1509:
        // A negative cell or missing storage clears canTrade instead of opening the dialog.
        if (selectedCell >= 0 && Char.storage != null) {
          openItemDialog(39, Char.storage.items[selectedCell]);
        } else {
          canTrade = false;
        }
        break;

      case 1510:
        toggleOption();
        break;

      case 1511: {
        final String row = GameCanvas.inputDialog.textField.getText();
        GameCanvas.endDialog();
        try {
          if (row.equals("")) {
            GameCanvas.showAlert(Strings.txtInvalidValue);
            break;
          }
          final int num = Integer.valueOf(row).intValue();
          // The HP threshold accepts only 10..90 inclusive. "50" sets 50, while "9", "91" or a
          // non-number raises the invalid-value alert. A parse failure lands in the catch. The
          // break inside the try leaves the whole switch.
          if (num >= 10 && num <= 90) {
            Char.hpThreshold = num;
          } else {
            GameCanvas.showAlert(Strings.txtInvalidValue);
          }
        } catch (final Exception ex) {
          GameCanvas.showAlert(Strings.txtInvalidValue);
        }
        break;
      }

      case 1512: {
        final String col = GameCanvas.inputDialog.textField.getText();
        GameCanvas.endDialog();
        try {
          if (col.equals("")) {
            GameCanvas.showAlert(Strings.txtInvalidValue);
            break;
          }
          final int num = Integer.valueOf(col).intValue();
          // The MP threshold has the same rule as the HP one: 10..90 inclusive, and anything else
          // or a non-number shows the invalid-value alert.
          if (num >= 10 && num <= 90) {
            Char.mpThreshold = num;
          } else {
            GameCanvas.showAlert(Strings.txtInvalidValue);
          }
        } catch (final Exception ex) {
          GameCanvas.showAlert(Strings.txtInvalidValue);
        }
        break;
      }

      case 1514:
        // selectedCell picks the amount from topUpAmounts. It must be a valid index into that
        // array.
        System.out.println("Nap value: " + Strings.topUpAmounts[selectedCell]);
        PaymentManager.getInstance().purchase(Strings.topUpAmounts[selectedCell]);
        break;

      case 1515:
        openItemDialog(41, hero.gifts[selectedCell]);
        break;

      case 1516:
        Config.getInstance().chooseOption(selectedCell);
        break;

      case 1600:
        submitCombo();
        break;

      case 1601:
        showBagMenu();
        break;

      case 1602:
        openItemDialog(3, getUnitAt(43));
        break;

      case 1603:
        moveItemToSlot();
        break;

      case 1604: {
        final Vector menu = new Vector();
        if (inventory[selectedCell] != null) {
          menu.addElement(new MenuItem(Strings.txtSelect, 1605));
        }
        menu.addElement(new MenuItem(Strings.txtClose, 11105));
        GameCanvas.menu.show(menu, 0);
        break;
      }

      case 1605:
        confirmRemove();
        break;

      case 1606:
        cancelDialog();
        break;

      case 2000:
        Config.getInstance().declineInvite();
        refreshScreen();
        break;

      case 9999:
        showPanel(37);
        break;

      case 11000:
        openQuestMenu();
        break;

      case 11001:
        Char.getMyChar().resetTarget();
        break;

      case 11002:
        confirmTextInput();
        break;

      case 11003:
        confirmLevelInput();
        break;

      case 11004:
        useUnitSlot((byte) 25);
        break;

      case 11005:
        showYesNo110h();
        break;

      case 11006:
        promptSplitAmount();
        break;

      case 11007:
        useUnitSlot((byte) 24);
        break;

      case 11008:
        showYesNo110g();
        break;

      case 11009:
        useUnitSlot((byte) 23);
        break;

      case 11010:
        showYesNo110f();
        break;

      case 11011:
        useUnitSlot((byte) 22);
        break;

      case 11012:
        showYesNo110e();
        break;

      case 11013:
        useUnitSlot((byte) 21);
        break;

      case 11014:
        showYesNo110d();
        break;

      case 11015:
        useUnitSlot((byte) 20);
        break;

      case 11016:
        showYesNo110c();
        break;

      case 11017:
        useUnitSlot((byte) 15);
        break;

      case 11018:
        showYesNo110b();
        break;

      case 11019:
        useUnitSlot((byte) 14);
        break;

      case 11020:
        showYesNo110();
        break;

      case 11021:
        refreshScreen();
        break;

      case 11022:
        showBuyConfirm();
        break;

      case 11023:
        showExchangeConfirm();
        break;

      case 11024:
        restoreBenchSlot();
        break;

      case 11025:
        updateState();
        break;

      case 11026:
        confirmTrade();
        break;

      case 11027:
        startTrade();
        break;

      case 11028:
        openDetail();
        break;

      case 11029:
        moveToDepot();
        break;

      case 11030:
        showFriendMenu2();
        break;

      case 11032:
        showPartnerMenu();
        break;

      case 11033:
        showChatOrInfo();
        break;

      case 11034:
        moveSwapBack();
        break;

      case 11035:
        showSwapMenu();
        break;

      case 11036:
        openOptions();
        break;

      case 11037:
        moveToVault();
        break;

      case 11038:
        showHelpMenu();
        break;

      case 11040:
        showSkillMenu2();
        break;

      case 11041:
        showSkillInfo();
        break;

      case 11042:
        promptBuy();
        break;

      case 11043:
        showBuyMenu();
        break;

      case 11044:
        showStoreMenu();
        break;

      case 11045:
        showRootMenu();
        break;

      case 11046:
        showEntryMenu();
        break;

      case 11047:
        showGiftMenu();
        break;

      case 11048:
        closeScreen();
        break;

      case 11049:
        closeMenu();
        break;

      case 11050:
        toggleList();
        break;

      case 11051:
        showListMenu();
        break;

      case 11052: {
        SlotItem slot = (SlotItem) params;
        // The menu row index is sent as the option number unchanged. Row 0 sends option 0.
        Config.getInstance().useItemOption(slot.index, GameCanvas.menu.selectedIndex);
        break;
      }

      case 11053:
        showItemMenu2((SlotItem) params);
        break;

      case 11054:
        clearShopSelection();
        break;

      case 11055:
        confirmSellAmount((SlotItem) params);
        break;

      case 11057: {
        MapRegion region = (MapRegion) params;
        Config.getInstance().selectMenuEntry(region.info.id, GameCanvas.menu.selectedIndex, -1);
        break;
      }

      case 11058: {
        SlotItem shopGoods = (SlotItem) params;
        GameCanvas.endDialog();
        Config.getInstance().sellItem(shopGoods.index, Integer.parseInt(GameCanvas.inputDialog.textField.getText()));
        break;
      }

      case 11059:
        reopenDialog();
        break;

      case 11060:
        resetSelection();
        break;

      case 11061:
        useItem((SlotItem) params);
        break;

      case 11062:
        submitPlay();
        break;

      case 11063:
        saveDeck();
        break;

      case 11064:
        // selectMode counts from 1, while the page request counts from 0. A selectMode of 1 asks
        // for page 0.
        Config.getInstance().requestPage(selectMode - 1, 1);
        updateButtons();
        break;

      case 11065:
        playUpSound();
        break;

      case 11066:
        resetState2();
        chatOpen = false;
        inputOpen = false;
        break;

      case 11067:
        // A zone change is sent only when the selected cell differs from the current zone id.
        // Picking the current zone shows a notice and sends nothing.
        if (MapInfo.zoneId != selectedCell) {
          Config.getInstance().changeZone(selectedCell, currentTarget);
          WaitScreen.show();
        } else {
          InfoDialog.show(Strings.txtAlreadyHere);
        }
        break;

      case 11068:
        sendWorldChat((String) params);
        break;

      case 11069:
        showChatMenu();
        break;

      case 11070:
        acceptOffer((Offer) params);
        break;

      case 11071:
        Config.getInstance().requestList();
        break;

      case 11072:
        showFourChoices();
        break;

      case 11073:
        showItemDetailMenu2(Char.getMyChar().bagItems[selectedCell]);
        break;

      case 11074: {
        final Vector param = (Vector) params;
        // params is a Vector whose element 0 is turned into text and parsed as a short command id.
        // Element 1 is sent as its string form.
        sendCommand(Short.parseShort(String.valueOf(param.elementAt(0))), String.valueOf(param.elementAt(1)));
        break;
      }

      case 11075:
        showQuestMenu();
        break;

      case 11076: {
        final String friendName = (String) params;
        Config.getInstance().addFriend(friendName);
        break;
      }

      case 11077:
        showPlayerMenu((String) params);
        break;

      case 11078:
        showConfirmMenu2();
        break;

      case 11079:
        showTeamOptions();
        break;

      case 11080:
        invitePlayer((String) params);
        break;

      case 11081:
        showPartyMenu();
        break;

      case 11082:
        showMessageMenu();
        break;

      case 11083:
        useUnitSlot((byte) 5);
        break;

      case 11084:
        showShoppingMenu();
        break;

      case 11085:
        equipItem((SlotItem) params);
        break;

      case 11086:
        showEquipMenu();
        break;

      case 11087:
        GameCanvas.endDialog();
        Config.getInstance().useItem((SlotItem) params);
        break;

      case 11088:
        useUnitSlot((byte) 26);
        break;

      case 11089:
        useUnitSlot((byte) 27);
        break;

      case 11090:
        useUnitSlot((byte) 28);
        break;

      case 11091:
        useUnitSlot((byte) 29);
        break;

      case 11092:
        dropItem((SlotItem) params);
        break;

      case 11093:
        useUnitSlot((byte) 2);
        break;

      case 11094:
        useUnitSlot((byte) 6);
        break;

      case 11095:
        useUnitSlot((byte) 7);
        break;

      case 11096:
        useUnitSlot((byte) 8);
        break;

      case 11097:
        useUnitSlot((byte) 9);
        break;

      case 11098:
        showRecordMenu();
        break;

      case 11099:
        actionLocked = false;
        openItemDialog(3, selectedUnit2);
        break;

      case 11100:
        showClanMenu();
        break;

      case 11101:
        openItemDialog(3, getUnitAt(10));
        break;

      case 11102:
        showCoinMenu();
        break;

      case 11103:
        showCardMenu();
        break;

      case 11104:
        openItemDialog(3, (SlotItem) params);
        break;

      case 11105:
        closeItemMenu();
        break;

      case 11106:
        showAutoMenu();
        break;

      case 11107:
        showDropOptions();
        break;

      case 11108:
        useUnitSlot((byte) 3);
        break;

      case 11109:
        showCompareMenu();
        break;

      case 11110:
        openItemDialog(30, upgradeSlots[selectedCell]);
        break;

      case 11111:
        openItemDialog(4, getUnitAt(4));
        break;

      case 11112:
        Config.getInstance().requestSearch();
        break;

      case 11113:
        Config.getInstance().requestItemInfo(Char.getMyChar().bagItems[selectedCell].index);
        break;

      case 11114:
        openItemDialog(3, Char.getMyChar().bagItems[selectedCell]);
        break;

      case 11115:
        showBankMenu();
        break;

      case 11116:
        showPetMenu();
        break;

      case 11120: {
        Object[] gemData = (Object[]) params;
        EffectList eff = (EffectList) gemData[0];
        int slotIdx = Integer.parseInt((String) gemData[1]);
        // params must be an Object[] holding an EffectList at 0 and a numeric String at 1. That
        // number indexes dialogs, which has 5 entries, so only 0..4 is accepted.
        dialogs[slotIdx] = eff;
        updateDialogs();
        break;
      }

      case 11121: {
        Object[] eyeData = (Object[]) params;
        EffectList eff2 = (EffectList) eyeData[0];
        int slotIdx2 = Integer.parseInt((String) eyeData[1]);
        // Same layout as 11120, but kSkills has 3 entries, so the slot number must be 0..2.
        kSkills[slotIdx2] = eff2;
        updateSkillSlots();
        break;
      }

      case 12000:
        showJournal();
        break;

      case 12001:
        Journal.getInstance().select(((Integer) params).intValue());
        openLocation();
        break;

      case 12002:
      case 12004: {
        final String locationName = (String) params;
        // 12002 and 12004 share this path. An unknown name is added to the journal and saved,
        // while a known one is selected. Either way the social lists are closed and the session
        // target cleared after the location opens.
        Quest quest = Journal.getInstance().find(locationName);
        if (quest == null) {
          Journal.getInstance().add(locationName);
          Journal.getInstance().save();
        } else {
          Journal.getInstance().selectEntry(quest);
        }
        openLocation();
        enemiesOpen = false;
        guildOpen = false;
        partyOpen = false;
        clanOpen = false;
        friendsOpen = false;
        Session.getInstance().target = null;
        break;
      }

      case 12003:
        openGuildMenu();
        break;

      case 12005:
        showPlaceMenu();
        break;

      case 12006:
        showDetails();
        break;

      case 12007:
        // Starts a fresh recharge report at step 1 with empty collected text.
        rechargeStep = 1;
        rechargeInfo = "";
        showRechargeDialog();
        break;

      case 12008:
        showRecruitMenu();
        break;

      case 12009: {
        final String name = (String) params;
        final Vector itemm = new Vector();
        // The name travels as the param of the entries that need it. The friends-only entry 110804
        // carries none.
        itemm.addElement(new MenuItem(Strings.menuLabels[7], 12002, name));
        itemm.addElement(new MenuItem(Strings.playerMenuLabels[2], 110803, name));
        if (friendsOpen) {
          itemm.addElement(new MenuItem(Strings.menuLabels[6], 110804));
        }
        if (chatOpen) {
          itemm.addElement(new MenuItem(Strings.txtInvite, 14020, name));
          itemm.addElement(new MenuItem(Strings.menuLabels[6], 1108041, name));
        }
        GameCanvas.menu.show(itemm, 0);
        break;
      }

      case 13001:
        useUnitSlot((byte) 32);
        break;

      case 13002:
        showYesNo130();
        break;

      case 14001:
        showYesNoMenu();
        break;

      case 14002:
        clearSelection();
        break;

      case 14003:
        selectItem();
        break;

      case 14004:
        showFriendRequests();
        break;

      case 14005:
        showBlockList();
        break;

      case 14006:
        showSkillMenu((String) params);
        break;

      case 14007:
        showSexMenu();
        break;

      case 14008:
        // Yes raises 140081, which confirms and then closes the dialog. No raises 1, which only
        // closes it.
        GameCanvas.showConfirm(Strings.txtConfirmLevel, new MenuItem(Strings.txtYes, 140081), new MenuItem(Strings.txtNo, 1));
        break;

      case 14009:
        showNeighborMenu();
        break;

      case 14010:
        GameCanvas.inputDialog.show(Strings.txtEnterCode, new MenuItem(Strings.txtOk, GameCanvas.instance, 88833, null), 1);
        break;

      case 14011:
        inputOpen = false;
        break;

      case 14012:
        handleItemUse();
        break;

      case 14013:
        showEntryMenu2();
        break;

      case 14014:
        showDropMenu();
        break;

      case 14015:
        returnBenchItem();
        break;

      case 14016:
        openItemDialog(3, equipSlots[selectedCell]);
        break;

      case 14017:
        showSexMenu2();
        break;

      case 14018:
        useUnitSlot((byte) 34);
        break;

      case 14019:
        showRankMenu();
        break;

      case 14020:
        if (hasRequiredItem()) {
          final String str = (String) params;
          Config.getInstance().sendInvite((short) 1, str);
        } else {
          GameCanvas.showAlert(Strings.txtMissingItem);
        }
        break;

      case 14021:
        showBagMenu3();
        break;

      case 14022:
        showYesNo110i();
        break;

      case 14023:
        useUnitSlot((byte) 35);
        break;

      case 15001:
        showItemInfo2();
        break;

      case 15002:
        try {
          final int money = Integer.parseInt(chooser.getText());
          // The price must parse as an int and be greater than 0. Zero, negatives and non-numbers
          // all show the invalid-value alert. A valid price is shown formatted in the confirm
          // text, and Yes raises 150021.
          if (money <= 0) {
            GameCanvas.showAlert(Strings.txtInvalidValue);
            break;
          }
          GameCanvas.showConfirm(Strings.format(Strings.txtConfirmPrice, GameUtil.formatNumber(money + "")), new MenuItem(Strings.txtYes, 150021), new MenuItem(Strings.txtNo, 1));
        } catch (final Exception e) {
          GameCanvas.showAlert(Strings.txtInvalidValue);
        }
        break;

      case 15041:
        showSortMenu();
        break;

      case 15042:
        // The confirm text shows the price of the selected bonus piece. Yes raises 150421, which
        // removes that piece by its item uid.
        GameCanvas.showConfirm(Strings.format(Strings.txtConfirmRemove, GameUtil.formatNumber(String.valueOf(bonusPieces[selectedCell].price))), new MenuItem(Strings.txtYes, 150421), new MenuItem(Strings.txtNo, 1));
        break;

      case 15081:
        Config.getInstance().lockSkill();
        break;

      case 15082:
        GameCanvas.inputDialog.show(Strings.txtConfirmDelete,
                new MenuItem(Strings.txtAgree, GameCanvas.instance, 88843, new Integer(selectedCell)), 0);
        break;

      // Event ids 15130..15137 map to auto-level steps. 15130 gives 1, and 15131..15137 give
      // 10..70 in steps of 10, so 15134 sets 40.
      case 15130: Char.autoLevelStep = 1; break;
      case 15131: Char.autoLevelStep = 10; break;
      case 15132: Char.autoLevelStep = 20; break;
      case 15133: Char.autoLevelStep = 30; break;
      case 15134: Char.autoLevelStep = 40; break;
      case 15135: Char.autoLevelStep = 50; break;
      case 15136: Char.autoLevelStep = 60; break;
      case 15137: Char.autoLevelStep = 70; break;

      case 110001:
        showShop();
        break;

      case 110002:
        showInventory();
        break;

      case 110003:
        showEquipment();
        break;

      case 110004:
        showSettings();
        break;

      case 110005:
        showPanel(14);
        break;

      case 110006:
        showSoundMenu();
        break;

      case 110007:
        showPanel(7);
        break;

      case 110008:
        showPanel(6);
        break;

      case 110009:
        showPanel(9);
        break;

      case 110010:
        showPanel(8);
        break;

      case 110011:
        showPanel(10);
        break;

      case 110012:
        showPanel(11);
        break;

      case 110013:
        showPanel(12);
        break;

      case 110014:
        showPanel(4);
        break;

      case 110015:
        showPanel(13);
        break;

      case 110016:
        Config.getInstance().requestRefresh();
        break;

      case 110017:
        showAccount();
        break;

      case 110018:
        showServerList();
        break;

      case 110019:
        showTopList();
        break;

      case 110051:
        selectItemType((byte) 25);
        break;

      case 110052:
        drawSelectedUnit((byte) 25);
        break;

      case 110081:
        selectItemType((byte) 24);
        break;

      case 110082:
        drawSelectedUnit((byte) 24);
        break;

      case 110101:
        selectItemType((byte) 23);
        break;

      case 110102:
        drawSelectedUnit((byte) 23);
        break;

      case 110121:
        selectItemType((byte) 22);
        break;

      case 110122:
        drawSelectedUnit((byte) 22);
        break;

      case 110141:
        selectItemType((byte) 21);
        break;

      case 110142:
        drawSelectedUnit((byte) 21);
        break;

      case 110161:
        selectItemType((byte) 20);
        break;

      case 110162:
        drawSelectedUnit((byte) 20);
        break;

      case 110181:
        selectItemType((byte) 15);
        break;

      case 110182:
        drawSelectedUnit((byte) 15);
        break;

      case 110201:
        selectItemType((byte) 14);
        break;

      case 110202:
        drawSelectedUnit((byte) 14);
        break;

      case 110221:
        showExchangeMenu();
        break;

      case 110244:
        showEventMenu();
        break;

      case 110361:
        showZoneMenu();
        break;

      case 110382:
        Config.getInstance().requestPrevious();
        break;

      case 110383:
        Config.getInstance().requestNext();
        break;

      case 110391:
        handleMenuAction(1);
        break;

      case 110392:
        handleMenuAction(2);
        break;

      case 110393:
        handleMenuAction(3);
        break;

      case 110394:
        handleMenuAction(4);
        break;

      case 110395:
        handleMenuAction(5);
        break;

      case 110396:
        handleMenuAction(6);
        break;

      case 110397:
        handleMenuAction(7);
        break;

      case 110398:
        handleMenuAction(8);
        break;

      case 110399:
        handleMenuAction(9);
        break;

      case 110441:
        openBattleTimer();
        break;

      case 110451:
        showMailInbox();
        break;

      case 110452:
        showMailOutbox();
        break;

      case 110471:
        showGiftList();
        break;

      case 110531: {
        SlotItem slot = (SlotItem) params;
        // This differs from 11052 by an offset of 3. Menu row 0 here sends option 3, row 1 sends
        // option 4, and so on, so the two menus address different option ranges for the same slot.
        Config.getInstance().useItemOption(slot.index, GameCanvas.menu.selectedIndex + 3);
        break;
      }

      case 110561:
        GameCanvas.endDialog();
        refreshButtons();
        break;

      case 110562:
        sellItem((SlotItem) params);
        break;

      case 110701:
        Config.getInstance().requestList();
        break;

      case 110702:
        Config.getInstance().setAccept(true);
        break;

      case 110703:
        Config.getInstance().setAccept(false);
        break;

      case 110721:
        // This sells a quantity of 1 for the selected cell.
        Config.getInstance().sellItem(selectedCell, 1);
        break;

      case 110722:
        showItemDetailMenu2(Char.getMyChar().bagItems[selectedCell]);
        break;

      case 110723:
        // The full quantity of the selected bag item is sold, whereas 110721 sells one.
        Config.getInstance().sellItem(selectedCell, Char.getMyChar().bagItems[selectedCell].quantity);
        break;

      case 110771: {
        final String chatName = (String) params;
        GameCanvas.endDialog();
        Config.getInstance().openChatWith(chatName);
        break;
      }

      case 110791: {
        final String friendName = (String) params;
        Config.getInstance().addFriend(friendName);
        break;
      }

      case 110792:
        sendMessage((String) params);
        break;

      case 110801: {
        // params must be an Integer here. It is unboxed to an int for the challenge request.
        int challengeCity = (Integer) params;
        Config.getInstance().challengeCity(challengeCity);
        break;
      }

      case 110802: {
        // params must be an Integer, unboxed to an int for the challenge request.
        int challengeHouse = (Integer) params;
        Config.getInstance().challengeHouse(challengeHouse);
        break;
      }

      case 110803: {
        final String challengeName = (String) params;
        Config.getInstance().challengePlayer(challengeName);
        break;
      }

      case 110804:
        showChatOrInfo2();
        break;

      case 110805:
        removeNeighbor();
        break;

      case 110811:
        showItemDetailMenu2(Char.getMyChar().equipment.items[selectedCell]);
        break;

      case 110812:
        showItemTrade(Char.getMyChar().equipment.items[selectedCell]);
        break;

      case 110821:
        Config.getInstance().removeMember(selectedCell);
        break;

      case 110841:
        // Same page request as 11064: selectMode 1 asks for page 0.
        Config.getInstance().requestPage(selectMode - 1, 1);
        updateButtons();
        break;

      case 110842:
        playUpSound();
        break;

      case 110851: {
        SlotItem slot = (SlotItem) params;
        Config.getInstance().moveItem(slot.slotType, slot.index, 1);
        break;
      }

      case 110852:
        showItemTrade((SlotItem) params);
        break;

      case 110854:
        showCancelMenu2();
        break;

      case 110921: {
        SlotItem slot = (SlotItem) params;
        Config.getInstance().moveItem(slot.slotType, slot.index, 1);
        break;
      }

      case 110922:
        showItemTrade((SlotItem) params);
        break;

      case 110923:
        useUnitSlot((byte) 16);
        break;

      case 110924:
        useUnitSlot((byte) 17);
        break;

      case 110925:
        useUnitSlot((byte) 18);
        break;

      case 110926:
        useUnitSlot((byte) 19);
        break;

      case 110981:
        showTaskList();
        break;

      case 110991:
        actionLocked = false;
        openItemDialog(3, selectedUnit2);
        break;

      case 111001:
        returnStorageItem();
        break;

      case 111031:
        // Merge takes priority when both modes are set. With neither set, nothing is sent.
        if (mergeMode) {
          Config.getInstance().mergeItems(selectedUnit3, inventory);
        } else if (separateMode) {
          Config.getInstance().separateItems(selectedUnit3, inventory);
        }
        break;

      case 111071:
        showBagMenu4();
        break;

      // params is not used. The slot comes from getUnitAt(4).
      case 111101: {
        // getUnitAt(4) must return a slot, since its index is read directly.
        SlotItem unit = getUnitAt(4);
        Config.getInstance().useSlotItem(unit.index);
        break;
      }

      case 120051: {
        Quest quest2 = (Quest) params;
        // Removing the quest can leave the journal index past the end. For example, with 3 entries
        // at index 2, removing one gives size 2, and 2 > 1 triggers resetIndex. With an empty
        // journal, size - 1 is -1, so any index of 0 or more resets.
        Journal.getInstance().entries.removeElement(quest2);
        if (Journal.getInstance().index > Journal.getInstance().entries.size() - 1)
          Journal.getInstance().resetIndex();
        // When no quest remains selected, the session is made inactive and the screen refreshed
        // instead of opening a location.
        if (Journal.getInstance().current() != null) {
          openLocation();
        } else {
          Session.getInstance().active = false;
          refreshScreen();
        }
        break;
      }

      case 120061:
        Journal.notifyEnabled = !Journal.notifyEnabled;
        // Notifications are toggled and the new state reported in the alert text.
        GameCanvas.showAlert(Strings.txtOptionNotify + (Journal.notifyEnabled ? Strings.txtOn : Strings.txtOff));
        break;

      case 120062:
        Journal.soundEnabled = !Journal.soundEnabled;
        // Sound is toggled and the new state reported in the alert text.
        GameCanvas.showAlert(Strings.txtOptionSound + (Journal.soundEnabled ? Strings.txtOn : Strings.txtOff));
        break;

      // Step two of the recharge report. rechargeStep is set to 2 before validation, so it stays 2
      // even when a field is empty. An empty field raises an alert and returns before endDialog,
      // which leaves the two-field dialog open. Since nothing follows the switch, return here
      // behaves like break.
      case 120071:
        rechargeStep = 2;
        if (GameCanvas.inputDialog2.textField.getText().equals("")) {
          GameCanvas.showAlert(Strings.txtEnterCardType);
          return;
        } else if (GameCanvas.inputDialog2.textField2.getText().equals("")) {
          GameCanvas.showAlert(Strings.txtEnterCardValue);
          return;
        }
        // rechargeInfo is built across two events. 12007 clears it, 120071 writes card type and
        // value, and 120072 appends serial and time and then sends it. Running 120072 without
        // 120071 first sends only the serial and time fields after a leading separator.
        rechargeInfo = "Loại thẻ: " + GameCanvas.inputDialog2.textField.getText();
        rechargeInfo += ", Mệnh giá: " + GameCanvas.inputDialog2.textField2.getText();
        GameCanvas.endDialog();
        showRechargeDialog();
        break;

      case 120072:
        if (GameCanvas.inputDialog2.textField.getText().equals("")) {
          GameCanvas.showAlert(Strings.txtEnterSerial);
          return;
        } else if (GameCanvas.inputDialog2.textField2.getText().equals("")) {
          GameCanvas.showAlert(Strings.txtEnterTime);
          return;
        }
        // This appends to the text left by 120071 rather than replacing it. It must run after
        // 120071 in the same flow, or the sent report lacks the card fields.
        rechargeInfo += ", Số seri: " + GameCanvas.inputDialog2.textField.getText();
        rechargeInfo += ", Khoảng thời gian nạp: " + GameCanvas.inputDialog2.textField2.getText();
        Config.getInstance().sendReport(rechargeInfo);
        System.out.println("strERRCard: " + rechargeInfo);
        GameCanvas.endDialog();
        break;

      case 120081:
        // The phone number field is capped at 11 characters. An empty entry is rejected by 120082.
        GameCanvas.inputDialog.textField.setMaxLength(11);
        GameCanvas.inputDialog.show(Strings.txtEnterPhone, new MenuItem("OK", null, 120082, null), 1);
        break;

      case 120082: {
        String phoneNumber = GameCanvas.inputDialog.textField.getText();
        // An empty number returns before endDialog, so the input stays open for another try.
        if (phoneNumber.equals("")) {
          GameCanvas.showAlert(Strings.txtPhoneEmpty);
          return;
        }
        Config.getInstance().sendReport("Số điện thoại đăng ký: " + phoneNumber);
        GameCanvas.endDialog();
        break;
      }

      case 130011: {
        MapRegion region = (MapRegion) params;
        Config.getInstance().selectMenuEntry(region.info.id, 0, -1);
        region.popup = null;
        refreshScreen();
        break;
      }

      case 130012:
        ((MapRegion) params).popup = null;
        refreshScreen();
        break;

      case 130021:
        selectItemType((byte) 32);
        break;

      case 130022:
        drawSelectedUnit((byte) 32);
        break;

      case 140011:
        // One unit of the selected equipment item's template is removed.
        Config.getInstance().removeEntry(Char.getMyChar().equipment.items[selectedCell].template, 1);
        updateButtons();
        break;

      case 140012:
        removeEntryConfirm();
        break;

      case 140041:
        // Messages are capped at 180 characters before the input is shown.
        GameCanvas.inputDialog.textField.setMaxLength(180);
        GameCanvas.inputDialog.show(Strings.txtEnterMessage, new MenuItem(Strings.txtOk, GameCanvas.instance, 88832, null), 0);
        break;

      case 140042:
        Config.getInstance().confirmAction();
        break;

      case 140043:
        GameCanvas.inputDialog.show(Strings.txtConfirmSend, new MenuItem(Strings.txtOk, GameCanvas.instance, 88834, null), 0);
        break;

      case 140044:
        System.out.println("ccccccccccccc");
        Config.getInstance().cancelAction();
        break;

      case 140071:
        // Row, cell and scroll are reset before the filter flips, so the refreshed list is not
        // shown with a position taken from the unfiltered one.
        selectedRow = 0;
        selectedCell = 0;
        scrollBar.reset();
        filterFirst = !filterFirst;
        refreshList();
        break;

      case 140072:
        // Same reset-before-refresh order as 140071, for the second filter.
        selectedRow = 0;
        selectedCell = 0;
        scrollBar.reset();
        filterSecond = !filterSecond;
        refreshList();
        break;

      case 140081:
        Config.getInstance().confirmLevel();
        GameCanvas.endDialog();
        break;

      case 140091:
        // selectedRow must index entryList. It starts at -1, and elementAt rejects a negative
        // index.
        Config.getInstance().setEntryState(((Entry) entryList.elementAt(selectedRow)).id, 3);
        break;

      case 140092:
        Config.getInstance().setEntryState(((Entry) entryList.elementAt(selectedRow)).id, 2);
        break;

      case 140093:
        // The Yes item carries the row as an Integer, but 1400931 looks the row up again through
        // selectedRow when it runs.
        GameCanvas.showConfirm(Strings.txtConfirmBlock, new MenuItem(Strings.txtYes, 1400931, Integer.valueOf(selectedRow)), new MenuItem(Strings.txtNo, 1));
        break;

      case 140094:
        GameCanvas.showConfirm(Strings.txtConfirmUnfriend, new MenuItem(Strings.txtYes, 1400941, Integer.valueOf(selectedRow)), new MenuItem(Strings.txtNo, 1));
        break;

      case 140095: {
        Entry entry = (Entry) entryList.elementAt(selectedRow);
        Config.getInstance().viewEntry(entry.id);
        break;
      }

      case 140096: {
        final Vector options = new Vector();
        options.addElement(new MenuItem(Strings.txtOptionFirst, 1400961));
        options.addElement(new MenuItem(Strings.txtOptionSecond, 1400962));
        GameCanvas.menu.show(options, 0);
        break;
      }

      case 140101: {
        SlotItem shopItem = new SlotItem();
        // This builds a throwaway SlotItem from template 0 with expiry -1 only to show it in
        // dialog 39. It is not taken from any inventory.
        shopItem.template = ItemTemplate.get((short) 0);
        shopItem.expiry = -1L;
        openItemDialog(39, shopItem);
        break;
      }

      case 140131:
        GameCanvas.showConfirm(Strings.txtConfirmBuy, new MenuItem(Strings.txtYes, 140132), new MenuItem(Strings.txtNo, 1));
        break;

      case 140132:
        confirmBuy();
        break;

      case 140151:
        showBenchMenu();
        break;

      case 140161:
        openItemDialog(3, equipSlots[2]);
        break;

      case 140191:
        selectItemType((byte) 34);
        break;

      case 140192:
        drawSelectedUnit((byte) 34);
        break;

      case 140221:
        selectItemType((byte) 35);
        break;

      case 140222:
        drawSelectedUnit((byte) 35);
        break;

      case 150021: {
        GameCanvas.hideInputDialog();
        int money = 0;
        try {
          // The chooser text is parsed again here. If parsing fails, money stays 0 and 0 is what
          // sendItemPrice receives.
          money = Integer.parseInt(chooser.getText());
        } catch (final Exception ex) { }
        Config.getInstance().sendItemPrice(draggedSlot, money);
        break;
      }

      case 150411:
        // The three sort columns cycle independently. Picking one column zeroes the other two,
        // then moves it 0 -> 1 -> 2 -> 1 -> 2. It never returns to 0 from this handler. For
        // example, three presses on this column from 0 give 1, 2, 1.
        subStateB = 0;
        subStateA = 0;
        if (tabState == 0) {
          tabState = 1;
        } else if (tabState == 1) {
          tabState = 2;
        } else if (tabState == 2) {
          tabState = 1;
        }
        sortItems2();
        break;

      case 150412:
        // Same cycle as 150411 for the second column. tabState and subStateB are zeroed first so
        // only one column carries a sort state.
        subStateB = 0;
        tabState = 0;
        if (subStateA == 0) {
          subStateA = 1;
        } else if (subStateA == 1) {
          subStateA = 2;
        } else if (subStateA == 2) {
          subStateA = 1;
        }
        sortItems2();
        break;

      case 150413:
        // Same cycle for the third column, zeroing the other two states first.
        tabState = 0;
        subStateA = 0;
        if (subStateB == 0) {
          subStateB = 1;
        } else if (subStateB == 1) {
          subStateB = 2;
        } else if (subStateB == 2) {
          subStateB = 1;
        }
        sortItems2();
        break;

      case 150421:
        GameCanvas.endDialog();
        // The piece is removed by the uid of the item at selectedCell when Yes is pressed, so
        // selectedCell must not change while the confirm is open.
        Config.getInstance().removeBonus(bonusPieces[selectedCell].item.uid);
        break;

      case 151301:
        Config.getInstance().requestDetail(Char.getMyChar().buffs.current().id);
        break;

      case 1100011:
        openMainPage();
        break;

      case 1100012:
        openSkillPage();
        break;

      case 1100013:
        openPartPage();
        break;

      case 1100014:
        openEffectPage();
        break;

      case 1100015:
        openArrowPage();
        break;

      case 1100016:
        openListPage();
        break;

      case 1100032:
        openSkillMenu();
        break;

      case 1100033:
        showTeamMenu();
        break;

      case 1100041:
        logoutAndExit();
        break;

      case 1100061:
        openTradeMenu();
        break;

      case 1100062:
        openMailMenu();
        break;

      case 1100063:
        openGuildMenu();
        break;

      case 1100064:
        openAuctionMenu();
        break;

      case 1100065:
        showShortcutList();
        break;

      case 1100067:
        showStatusMenu();
        break;

      case 1100068:
        showPanel(40);
        break;

      case 1103991:
        handleMenuAction(10);
        break;

      case 1107921: {
        final String chatName = (String) params;
        GameCanvas.endDialog();
        Config.getInstance().openChatWith(chatName);
        // The chat opens first, and only then is the name dropped from the queue.
        removeQueued(chatName);
        break;
      }

      case 1107931: {
        final String challengeName = (String) params;
        Config.getInstance().challengePlayer(challengeName);
        break;
      }

      case 1107932:
        removeQueued((String) params);
        break;

      case 1108041: {
        final String query = (String) params;
        Config.getInstance().sendChatCommand(query);
        GameScreen.getInstance().refreshScreen();
        break;
      }

      case 1400931:
        // State 0 is sent for the entry at selectedRow before the confirm dialog is closed.
        Config.getInstance().setEntryState(((Entry) entryList.elementAt(selectedRow)).id, 0);
        GameCanvas.endDialog();
        break;

      case 1400941:
        Config.getInstance().deleteEntry(((Entry) entryList.elementAt(selectedRow)).id);
        GameCanvas.endDialog();
        break;

      case 1400961: {
        Entry entry = (Entry) entryList.elementAt(selectedRow);
        Config.getInstance().inviteEntry(entry.id);
        break;
      }

      case 1400962:
        Config.getInstance().clearList();
        break;

      case 11000651:
        selectLayout(1);
        break;

      case 11000652:
        selectLayout(2);
        break;

      case 11000653:
        selectLayout(3);
        break;

      case 11000661:
        tabIndex = 0;
        showPlaceMenu2();
        break;

      case 11000662:
        tabIndex = 1;
        showPlaceMenu2();
        // tabIndex is set before showPlaceMenu2 so the menu opens on the chosen tab. Tab 0 sends
        // no request, while tabs 1..3 each request their own data after the menu is shown.
        Config.getInstance().requestFirstTab();
        break;

      case 11000663:
        tabIndex = 2;
        showPlaceMenu2();
        Config.getInstance().requestSecondTab();
        break;

      case 11000664:
        tabIndex = 3;
        showPlaceMenu2();
        Config.getInstance().requestThirdTab();
        break;

      case 11000665:
        showExtra = !showExtra;
        if (showExtra) {
          // The flag is saved per character under the character name followed by "vci", as 1 when
          // shown and 0 when hidden.
          Settings.saveInt(Char.getMyChar().name + "vci", 1);
        } else {
          Settings.saveInt(Char.getMyChar().name + "vci", 0);
        }
        break;

      case 11000671:
        GameCanvas.showConfirmIds(Strings.txtConfirmReset, 88836, null, 8882, null);
        break;

      case 11000672:
        // The PIN field is capped at 6 characters.
        GameCanvas.inputDialog.textField.setMaxLength(6);
        GameCanvas.inputDialog.show(Strings.txtEnterPin, new MenuItem(Strings.txtOk, GameCanvas.instance, 88837, null), 1);
        break;

      case 11000673:
        GameCanvas.inputDialog2.setLabels(Strings.txtFieldFirst, Strings.txtFieldSecond);
        // Both PIN fields of the two-field dialog are capped at 6 characters.
        GameCanvas.inputDialog2.textField.setMaxLength(6);
        GameCanvas.inputDialog2.textField2.setMaxLength(6);
        GameCanvas.inputDialog2.show(Strings.txtEnterPin, new MenuItem(Strings.txtCancel, GameCanvas.instance, 8882, null),
            new MenuItem(Strings.txtOk, GameCanvas.instance, 88838, null), 1, 1);
        break;

      case 11000674:
        // The PIN field is capped at 6 characters.
        GameCanvas.inputDialog.textField.setMaxLength(6);
        GameCanvas.inputDialog.show(Strings.txtEnterPin, new MenuItem(Strings.txtOk, GameCanvas.instance, 88839, null), 1);
        break;

      default:
        break;
    }
  }

}
