package app.ui2;

import android.graphics.Bitmap;
import com.team.njonline.GameCanvas;
import com.team.njonline.Graphics;
import java.util.Vector;
import model.Drawable;
import model.Effect;
import model.FriendEntry;
import model.ImageInfo;
import model.ListEntry;
import model.MenuItem;
import model.ScrollList;
import model.SlotItem;
import model.Strings;
import net.Service;

/**
 * Screen holding the bag, box, trade, upgrade, combine, convert and friend views. Most state is
 * static and shared by every instance.
 */
public class GameScreen extends Screen implements Drawable, ScreenDrawable {
    public static int cellSize;
    public static ImageInfo[] imageInfos;
    public static SlotItem[] viewItems22;
    public static SlotItem[] viewItems23;
    public static SlotItem[] viewItems24;
    public static SlotItem[] viewItems25;
    public static SlotItem[] viewItems26;
    public static SlotItem[] viewItems27;
    public static SlotItem[] viewItems28;
    public static SlotItem[] viewItems29;
    public static SlotItem[] viewItems16;
    public static SlotItem[] viewItems17;
    public static SlotItem[] viewItems18;
    public static SlotItem[] viewItems19;
    public static SlotItem[] viewItems2;
    public static SlotItem[] viewItems6;
    public static SlotItem[] viewItems7;
    public static SlotItem[] viewItems8;
    public static SlotItem[] viewItems9;
    public static SlotItem[] viewItems14;
    public static SlotItem[] viewItems35;
    public static SlotItem[] viewItems34;
    public static SlotItem[] viewItems15;
    public static SlotItem[] viewItems32;
    public static SlotItem[] viewItems11;
    /**
     * Upgrade materials taken out of the bag. Each one remembers its bag slot in index so it can
     * be put back.
     */
    public static SlotItem[] upgradeCrystals;
    public static SlotItem[] viewItems44;
    public static SlotItem[] tradeItems;
    public static SlotItem[] viewItems20;
    public static SlotItem[] viewItems21;
    public static SlotItem[] combineSlots;
    public static SlotItem upgradeItem;
    public static SlotItem convertItem;
    public static boolean isUpgrading;
    public static boolean isCombining;
    public static boolean isConverting;
    public static Player viewedPlayer;
    public static long[] lastTimes;
    public static int[] slotX;
    public static int[] slotY;
    public static int[] tabX;
    public static int[] tabY;
    public static int[] itemIds;
    public static int[] itemCounts;
    public static int[] itemPrices;
    public static byte tabCount;
    public static byte rowCount;
    public static byte columnCount;
    public static byte pageCount;
    public static byte focusArea;
    public static Bitmap imgBackground;
    public static Bitmap imgFrame;
    public static Bitmap imgCorner;
    public static Bitmap imgSlot;
    public static Bitmap imgSlotSelected;
    public static Bitmap imgTab;
    public static Bitmap imgTabSelected;
    public static Bitmap imgArrowLeft;
    public static Bitmap imgArrowRight;
    public static Bitmap imgArrowUp;
    public static Bitmap imgArrowDown;
    public static Bitmap imgLock;
    public static int panelX;
    public static int panelY;
    public static int panelWidth;
    public static int panelHeight;
    public static Vector friendList = new Vector<>();
    public static Vector entryList = new Vector<>();
    public static Vector enemyList = new Vector<>();
    public static Vector effects = new Vector<>();
    public static int currentTab = 0;
    public static int selectedIndex = 0;
    /**
     * -1 means no list row is selected.
     */
    public static int listIndex = -1;
    public static int pageIndex = 0;
    public static int lastIndex = -1;
    public static ScrollList scrollBar = new ScrollList();
    public static boolean showingInfo = false;
    public static boolean inSubPage = false;
    public static boolean useCoinUpgrade = false;
    public static boolean showBag = false;
    public static boolean showBox = false;
    public static boolean showSkills = false;
    public static boolean showStatus = false;
    public static boolean showParty = false;
    public static boolean showFriends = false;
    public static boolean showClan = false;
    public static boolean showTrade = false;
    public static boolean showUpgrade = false;
    public static byte listMode = 0;
    public MenuItem backCommand;
    public Vector infoLines;
    public String infoTitle;
    public MenuItem menuCommand;
    public int offsetX;
    public int offsetY;
    protected MenuItem upgradeGuideCommand;
    protected MenuItem combineGuideCommand;
    protected MenuItem convertGuideCommand;
    protected MenuItem useCommand;
    protected MenuItem sellCommand;
    protected MenuItem splitCommand;
    private MenuItem lockTradeCommand;
    private MenuItem acceptTradeCommand;
    private MenuItem cancelTradeCommand;
    private MenuItem addMoneyCommand;
    private MenuItem viewTradeCommand;
    /**
     * Trade progress for this side: 0 open, 1 locked by lockTrade, 2 accepted by acceptTrade.
     * partnerTradeState is compared on the same scale.
     */
    public int myTradeState = 0;
    public int partnerTradeState = 0;
    public int tradeMoney = 0;
    /** Time in seconds from which the trade may be accepted. */
    public int acceptTime = 0;
    public String titleText = "";
    public String subtitleText = "";

    private void showConvertMenu() {
        Vector vector = new Vector<>();
        vector.addElement(convertGuideCommand);
        // Execute appears only once an item has been placed for converting.
        if (convertItem != null) {
            vector.addElement(new MenuItem(Strings.execute, 111031));
        }
        GameCanvas.menu.open(vector, 0);
    }

    private void addToUpgrade() {
        int slot = 0;
        if (Player.getInstance().bag[selectedIndex].isEquipment()) {
            // Equipment can be upgraded only if its template level is at least 10 and its template
            // type is below 10. An item already at getMaxUpgrade is refused with a dialog and
            // stays in the bag.
            if (Player.getInstance().bag[selectedIndex].template.level >= 10 && Player.getInstance().bag[selectedIndex].template.type < 10) {
                if (Player.getInstance().bag[selectedIndex].upgrade >= Player.getInstance().bag[selectedIndex].getMaxUpgrade()) {
                    GameCanvas.infoDialog.setInfo(Strings.maxUpgradeReached, null, new MenuItem(Strings.close, 2), null);
                    GameCanvas.infoDialog.show();
                } else {
                    if (upgradeItem == null) {
                        upgradeItem = Player.getInstance().bag[selectedIndex];
                        Player.getInstance().bag[selectedIndex] = null;
                    } else {
                        // swap the item being upgraded with the selected bag item
                        SlotItem item = Player.getInstance().bag[selectedIndex];
                        Player.getInstance().bag[selectedIndex] = null;
                        // A SlotItem's index is the bag slot it came from. The displaced item goes
                        // back to that slot, and the newly selected one takes its place for
                        // upgrading.
                        Player.getInstance().bag[upgradeItem.index] = upgradeItem;
                        upgradeItem = item;
                    }
                    centerCommand = null;
                    leftCommand = null;
                    refreshItems();
                }
            } else {
                GameCanvas.infoDialog.setInfo(Strings.cannotUpgrade, null, new MenuItem(Strings.close, 2), null);
                GameCanvas.infoDialog.show();
            }
        } else {
            // Only non-equipment of template type 26 or 28 is accepted as upgrade material.
            // Anything else gets the not-material dialog.
            if (Player.getInstance().bag[selectedIndex].template.type == 26 || Player.getInstance().bag[selectedIndex].template.type == 28) {
                if (Player.getInstance().bag[selectedIndex].template.type == 28) {
                    // only one item of type 28 may be placed; replace the existing one
                    for (int i = 0; i < upgradeCrystals.length; i++) {
                        if (upgradeCrystals[i] != null && upgradeCrystals[i].template.type == 28) {
                            SlotItem item = Player.getInstance().bag[selectedIndex];
                            Player.getInstance().bag[selectedIndex] = null;
                            // The existing type-28 item returns to its own bag slot, and the
                            // selected one takes its crystal slot. This path returns before the
                            // free-slot search below, so a second type-28 item never takes an
                            // extra slot.
                            Player.getInstance().bag[upgradeCrystals[i].index] = upgradeCrystals[i];
                            upgradeCrystals[i] = item;
                            return;
                        }
                    }
                }
                // Fills the first empty crystal slot. If every slot is taken, the item stays in
                // the bag and the slots-full dialog is shown.
                for (; slot < upgradeCrystals.length; slot++) {
                    if (upgradeCrystals[slot] == null) {
                        upgradeCrystals[slot] = Player.getInstance().bag[selectedIndex];
                        Player.getInstance().bag[selectedIndex] = null;
                        centerCommand = null;
                        leftCommand = null;
                        refreshItems();
                        return;
                    }
                }
                GameCanvas.infoDialog.setInfo(Strings.crystalSlotsFull, null, new MenuItem(Strings.close, 2), null);
                GameCanvas.infoDialog.show();
                return;
            }
            GameCanvas.infoDialog.setInfo(Strings.notUpgradeMaterial, null, new MenuItem(Strings.close, 2), null);
            GameCanvas.infoDialog.show();
        }
    }

    private void returnFixedCombineItem() {
        // Slot 2 is always the one emptied here, whatever selectedIndex holds. The item returns to
        // the bag slot recorded in its index.
        SlotItem item = combineSlots[2];
        combineSlots[2] = null;
        Player.getInstance().bag[item.index] = item;
        centerCommand = null;
        leftCommand = null;
        refreshItems();
    }

    private void returnCombineItem() {
        SlotItem item = combineSlots[selectedIndex];
        combineSlots[selectedIndex] = null;
        Player.getInstance().bag[item.index] = item;
        centerCommand = null;
        leftCommand = null;
        refreshItems();
    }

    private void returnCrystal() {
        // The crystal is read through getItem(10), which uses selectedIndex, so that slot is the
        // one cleared and its item goes back to its recorded bag slot.
        SlotItem item = getItem(10);
        upgradeCrystals[selectedIndex] = null;
        Player.getInstance().bag[item.index] = item;
        centerCommand = null;
        leftCommand = null;
        refreshItems();
    }

    private void showUpgradeItemMenu() {
        Vector vector = new Vector<>();
        vector.addElement(new MenuItem(Strings.guide, 111001));
        // Execute needs both an item to upgrade and at least one crystal. One crystal is enough to
        // break out.
        if (upgradeItem != null) {
            for (int i = 0; i < upgradeCrystals.length; i++) {
                if (upgradeCrystals[i] != null) {
                    vector.addElement(new MenuItem(Strings.execute, 110981));
                    break;
                }
            }
        }
        GameCanvas.menu.open(vector, 0);
    }

    private void showCombineMenu() {
        Vector vector = new Vector<>();
        vector.addElement(combineGuideCommand);
        for (int i = 0; i < combineSlots.length; i++) {
            if (combineSlots[i] == null) {
                leftCommand = null;
                break;
            }
            // Execute is added only when the loop reaches the last slot without meeting an empty
            // one, that is, when every combine slot is filled. An empty slot clears leftCommand
            // and stops the check.
            if (i == combineSlots.length - 1) {
                vector.addElement(new MenuItem(Strings.execute, 140131));
            }
        }
        GameCanvas.menu.open(vector, 0);
    }

    private void showCrystalMenu() {
        Vector vector = new Vector<>();
        vector.addElement(upgradeGuideCommand);
        // Unlike showUpgradeItemMenu, this offers execute as soon as one crystal is placed,
        // whatever upgradeItem holds.
        for (int i = 0; i < upgradeCrystals.length; i++) {
            if (upgradeCrystals[i] != null) {
                vector.addElement(new MenuItem(Strings.execute, 110981));
                break;
            }
        }
        GameCanvas.menu.open(vector, 0);
    }

    private void toggleListMode() {
        // The list position and scroll bar are reset before switching, so the new list always
        // starts at the top. listMode only ever takes the values 0 and 1.
        listIndex = 0;
        scrollBar.reset();
        if (listMode == 0) {
            listMode = 1;
        } else {
            listMode = 0;
        }
    }

    private void closeSubPage() {
        pageIndex = 0;
        inSubPage = false;
        // Soft keys are restored before refresh and updateLayout, which run with the main page
        // state.
        leftCommand = menuCommand;
        rightCommand = backCommand;
        centerCommand = null;
        refresh();
        updateLayout();
    }

    private void confirmCommand11084() {
        Vector vector = new Vector<>();
        vector.addElement(new MenuItem(Strings.agree, 110841));
        vector.addElement(new MenuItem(Strings.disagree, 110842));
        GameCanvas.menu.open(vector, 0);
    }

    private void showConfirmMenu() {
        Vector vector = new Vector<>();
        vector.addElement(new MenuItem(Strings.confirm, 110821));
        GameCanvas.menu.open(vector, 3);
    }

    private void showModeMenu() {
        Vector vector = new Vector<>();
        vector.addElement(new MenuItem(Strings.modeLabels[0], 110811));
        vector.addElement(new MenuItem(Strings.modeLabels[1], 110812));
        GameCanvas.menu.open(vector, 0);
    }

    private void confirmCommand14001() {
        Vector vector = new Vector<>();
        vector.addElement(new MenuItem(Strings.agree, 140011));
        vector.addElement(new MenuItem(Strings.disagree, 140012));
        GameCanvas.menu.open(vector, 0);
    }

    private void showFriendMenu() {
        // listIndex must be a valid index into friendList. elementAt throws otherwise.
        FriendEntry entry = (FriendEntry) friendList.elementAt(listIndex);
        Vector vector = new Vector<>();
        vector.addElement(new MenuItem(Strings.memberActions[6], 1108041, entry.name));
        vector.addElement(new MenuItem(Strings.trade, 12002, entry.name));
        // Status 4 entries get accept and decline instead of chat, add and remove.
        if (entry.status == 4) {
            vector.addElement(new MenuItem(Strings.acceptRequest, 1107931, entry.name));
            vector.addElement(new MenuItem(Strings.declineRequest, 1107932, entry.name));
        } else {
            vector.addElement(new MenuItem(Strings.chat, 110791, entry.name));
            vector.addElement(new MenuItem(Strings.addFriend, 14020, entry.name));
            vector.addElement(new MenuItem(Strings.remove, 110792, entry.name));
        }
        GameCanvas.menu.open(vector, 0);
    }

    private void requestEntryInfo() {
        // listIndex is -1 while nothing is selected. The range check keeps that case, and a list
        // that shrank, from reaching elementAt.
        if (listIndex >= 0 && listIndex < entryList.size()) {
            int id = ((ListEntry) entryList.elementAt(listIndex)).id;
            Service.getInstance().requestInfo(id);
        }
    }

    private void showEnemyMenu() {
        // listIndex must be a valid index into enemyList.
        FriendEntry entry = (FriendEntry) enemyList.elementAt(listIndex);
        Vector vector = new Vector<>();
        vector.addElement(new MenuItem(Strings.memberActions[6], 1108041, entry.name));
        vector.addElement(new MenuItem(Strings.trade, 12002, entry.name));
        vector.addElement(new MenuItem(Strings.chat, 11076, entry.name));
        vector.addElement(new MenuItem(Strings.addFriend, 14020, entry.name));
        vector.addElement(new MenuItem(Strings.remove, 11077, entry.name));
        GameCanvas.menu.open(vector, 3);
    }

    private void closeInfo() {
        showingInfo = false;
        infoTitle = null;
        infoLines = null;
        centerCommand = null;
        refresh();
    }

    private void showSortMenu() {
        Vector vector = new Vector<>();
        vector.addElement(new MenuItem(Strings.sortByName, 110721));
        vector.addElement(new MenuItem(Strings.sortByLevel, 110722));
        vector.addElement(new MenuItem(Strings.sortByOnline, 110723));
        GameCanvas.menu.open(vector, 0);
    }

    private void closeInfoPanel() {
        showingInfo = false;
        infoTitle = null;
        infoLines = null;
        centerCommand = null;
        refresh();
    }

    private void doUpgrade() {
        // The dialog is closed before the request goes out. The crystals array is passed as it is,
        // empty slots included.
        GameCanvas.endDialog();
        Service.getInstance().upgradeItem(upgradeItem, upgradeCrystals, useCoinUpgrade);
    }

    /** Returns the selected item of the list shown for the given view type, or null. */
    public static SlotItem getItem(int viewType) {
        SlotItem item = null;
        try {
            if (selectedIndex >= 0) {
                switch (viewType) {
                    case 2:
                        if (viewItems2.length > selectedIndex) {
                            item = viewItems2[selectedIndex];
                        }
                        break;
                    case 3:
                        item = Player.getInstance().bag[selectedIndex];
                        break;
                    case 4:
                        item = Player.getInstance().box[selectedIndex];
                        break;
                    case 5:
                        item = viewedPlayer.equipped[selectedIndex];
                        break;
                    case 6:
                        if (viewItems6.length > selectedIndex) {
                            item = viewItems6[selectedIndex];
                        }
                        break;
                    case 7:
                        if (viewItems7.length > selectedIndex) {
                            item = viewItems7[selectedIndex];
                        }
                        break;
                    case 8:
                        if (viewItems8.length > selectedIndex) {
                            item = viewItems8[selectedIndex];
                        }
                        break;
                    case 9:
                        if (viewItems9.length > selectedIndex) {
                            item = viewItems9[selectedIndex];
                        }
                        break;
                    case 10:
                        item = upgradeCrystals[selectedIndex];
                        break;
                    case 11:
                        item = viewItems11[selectedIndex];
                        break;
                    case 14:
                        if (viewItems14.length > selectedIndex) {
                            item = viewItems14[selectedIndex];
                        }
                        break;
                    case 15:
                        if (viewItems15.length > selectedIndex) {
                            item = viewItems15[selectedIndex];
                        }
                        break;
                    case 16:
                        if (viewItems16.length > selectedIndex) {
                            item = viewItems16[selectedIndex];
                        }
                        break;
                    case 17:
                        if (viewItems17.length > selectedIndex) {
                            item = viewItems17[selectedIndex];
                        }
                        break;
                    case 18:
                        if (viewItems18.length > selectedIndex) {
                            item = viewItems18[selectedIndex];
                        }
                        break;
                    case 19:
                        if (viewItems19.length > selectedIndex) {
                            item = viewItems19[selectedIndex];
                        }
                        break;
                    case 20:
                        if (viewItems20.length > selectedIndex) {
                            item = viewItems20[selectedIndex];
                        }
                        break;
                    case 21:
                        if (viewItems21.length > selectedIndex) {
                            item = viewItems21[selectedIndex];
                        }
                        break;
                    case 22:
                        if (viewItems22.length > selectedIndex) {
                            item = viewItems22[selectedIndex];
                        }
                        break;
                    case 23:
                        if (viewItems23.length > selectedIndex) {
                            item = viewItems23[selectedIndex];
                        }
                        break;
                    case 24:
                        if (viewItems24.length > selectedIndex) {
                            item = viewItems24[selectedIndex];
                        }
                        break;
                    case 25:
                        if (viewItems25.length > selectedIndex) {
                            item = viewItems25[selectedIndex];
                        }
                        break;
                    case 26:
                        if (viewItems26.length > selectedIndex) {
                            item = viewItems26[selectedIndex];
                        }
                        break;
                    case 27:
                        if (viewItems27.length > selectedIndex) {
                            item = viewItems27[selectedIndex];
                        }
                        break;
                    case 28:
                        if (viewItems28.length > selectedIndex) {
                            item = viewItems28[selectedIndex];
                        }
                        break;
                    case 29:
                        if (viewItems29.length > selectedIndex) {
                            item = viewItems29[selectedIndex];
                        }
                        break;
                    case 32:
                        if (viewItems32.length > selectedIndex) {
                            item = viewItems32[selectedIndex];
                        }
                        break;
                    case 34:
                        if (viewItems34.length > selectedIndex) {
                            item = viewItems34[selectedIndex];
                        }
                        break;
                    case 35:
                        if (viewItems35.length > selectedIndex) {
                            item = viewItems35[selectedIndex];
                        }
                        break;
                    case 43:
                        item = viewItems11[selectedIndex];
                        break;
                    case 44:
                        item = viewItems44[selectedIndex];
                        break;
                    case 45:
                        item = viewItems44[selectedIndex];
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {}
        return item;
    }

    private void showItemByType(byte viewType) {
        SlotItem item = getItem((int) viewType);
        showItemInfo(item.viewType, item);
    }

    private void confirmCommand11085(SlotItem item) {
        Vector vector = new Vector<>();
        vector.addElement(new MenuItem(Strings.yes, 110851));
        vector.addElement(new MenuItem(Strings.no, 110852));
        GameCanvas.menu.open(vector, 0);
    }

    public static final void paintEffects(Graphics g) {
        // Effects are painted in vector order, so later ones are drawn over earlier ones.
        for (int i = 0; i < effects.size(); i++) {
            ((Effect) effects.elementAt(i)).paint(g);
        }
    }

    private void confirmInvite(String name) {
        GameCanvas.startYesNo(Strings.inviteQuestion, new MenuItem(Strings.ok, 1107921, name), new MenuItem(Strings.cancel, 1));
    }

    private void takeOutCombineItem() {
        SlotItem item = combineSlots[selectedIndex];
        Player.getInstance().bag[item.index] = item;
        combineSlots[selectedIndex] = null;
        centerCommand = null;
        leftCommand = null;
        refreshItems();
    }

    private void acceptTrade() {
        Service.getInstance().acceptTrade();
        myTradeState = 2;
        // The sound plays only when both sides have reached state 2, so accepting first is silent.
        if (getInstance().myTradeState >= 2 && getInstance().partnerTradeState >= 2) {
            Sounds.play();
        }
    }

    private void lockTrade() {
        Service.getInstance().lockTrade(tradeMoney, tradeItems);
        myTradeState = 1;
        // once both sides have locked, accepting is allowed after a 5 second delay
        if (getInstance().myTradeState == 1 && getInstance().partnerTradeState == 1) {
            // Epoch seconds plus 5, kept as an int. For example, currentTimeMillis 1,000,000,000
            // gives 1,000,000 s, so acceptTime becomes 1,000,005. It is set only if the partner
            // had already locked when this side locks.
            getInstance().acceptTime = (int) (5L + System.currentTimeMillis() / 1000L);
        }
        // After locking, the left soft key switches to accept. showTradeMenu still holds accept
        // back until the delay has passed.
        leftCommand = acceptTradeCommand;
    }

    private void showTradeItemInfo() {
        showItemInfo(3, tradeItems[selectedIndex]);
    }

    private void addToTrade() {
        // Locked bag items can never be offered for trade. Unlocked ones go into the first free
        // trade slot, and if none is free the item stays in the bag.
        if (!Player.getInstance().bag[selectedIndex].isLocked) {
            for (int i = 0; i < tradeItems.length; i++) {
                if (tradeItems[i] == null) {
                    tradeItems[i] = Player.getInstance().bag[selectedIndex];
                    Player.getInstance().bag[selectedIndex] = null;
                    centerCommand = null;
                    leftCommand = null;
                    refreshItems();
                    return;
                }
            }
            GameCanvas.infoDialog.setInfo(Strings.tradeSlotsFull, null, new MenuItem(Strings.close, 2), null);
            GameCanvas.infoDialog.show();
            return;
        }
        GameCanvas.infoDialog.setInfo(Strings.itemLocked, null, new MenuItem(Strings.close, 2), null);
        GameCanvas.infoDialog.show();
    }

    private void showTradeOptions() {
        Vector vector = new Vector<>();
        vector.addElement(viewTradeCommand);
        vector.addElement(cancelTradeCommand);
        GameCanvas.menu.open(vector, 0);
    }

    private void showTradeMenu() {
        Vector vector = new Vector<>();
        vector.addElement(addMoneyCommand);
        // Lock is offered only while nothing is locked. Once this side has accepted (state 2),
        // only add-money remains in the menu.
        if (myTradeState == 0) {
            vector.addElement(lockTradeCommand);
        } else if (myTradeState == 1 && partnerTradeState >= 1 && acceptTime - System.currentTimeMillis() / 1000L <= 0L) {
            vector.addElement(acceptTradeCommand);
        }
        GameCanvas.menu.open(vector, 0);
    }

    private void useSelectedItem() {
        int i = 0;
        try {
            SlotItem item = getItem(3);
            // Template gender 2 passes for either gender. Any other value must match the player's
            // gender.
            if (item.template.gender != 2 && item.template.gender != Player.getInstance().gender) {
                GameCanvas.infoDialog.setInfo(Strings.wrongGender, null, new MenuItem(Strings.close, 1), null);
                GameCanvas.infoDialog.show();
            } else if (item.template.level > Player.getInstance().level) {
                GameCanvas.infoDialog.setInfo(Strings.levelTooLow, null, new MenuItem(Strings.close, 1), null);
                GameCanvas.infoDialog.show();
            } else if (!item.isEquipment() && !item.isMount() || item.isLocked) {
                // Template ids 35 and 37 open a menu of three command-11052 options, then one
                // 11053 and one 11054, instead of being used at once.
                if (item.template.id == 35 || item.template.id == 37) {
                    Vector vector = new Vector<>();
                    for (; i < 3; i++) {
                        vector.addElement(new MenuItem(Strings.useOptions[i][0], 11052, item));
                    }
                    vector.addElement(new MenuItem(Strings.useOptions[3][0], 11053, item));
                    vector.addElement(new MenuItem(Strings.useOptions[4][0], 11054));
                    GameCanvas.menu.open(vector, 3);
                    return;
                }
                if (item.template.id == 514) {
                    GameCanvas.chatInput.setLabels("\u0110\u1ebfn: ", "L\u1eddi ch\u00fac: ");
                    GameCanvas.chatInput.start("Ch\u00fac t\u1ebft",
                            new MenuItem(Strings.close, GameCanvas.instance, 8882, null),
                            new MenuItem("G\u1eedi", GameCanvas.instance, 1608, null), 0, 0);
                } else if (item.template.id == 515) {
                    GameCanvas.chatInput.setLabels("\u0110\u1ebfn: ", "L\u1eddi ch\u00fac: ");
                    GameCanvas.chatInput.start("Ch\u00fac t\u1ebft",
                            new MenuItem(Strings.close, GameCanvas.instance, 8882, null),
                            new MenuItem("G\u1eedi", GameCanvas.instance, 16081, null), 0, 0);
                } else {
                    // Sent by bag slot, so selectedIndex must still point at the item checked
                    // above.
                    Service.getInstance().useItem(selectedIndex);
                }
            } else {
                // unlocked equipment or mount: ask before using it
                GameCanvas.startYesNo(Strings.bindWarning, new MenuItem(Strings.ok, 11051, null), new MenuItem(Strings.cancel, 1));
            }
        } catch (Exception e) {}
    }

    private void sellSelectedItem() {
        if (Player.getInstance().bag[selectedIndex] != null) {
            // Locked items are refused with a notice. The info view closes in both cases, but only
            // when the slot is not empty.
            if (Player.getInstance().bag[selectedIndex].isLocked) {
                Notifier.show(Strings.lockedCannotSell);
            } else {
                Service.getInstance().sellItem(selectedIndex);
            }
            closeItemInfo();
        }
    }

    private void showBagItemInfo() {
        // Item details open only on tab 1. Touch devices get the use button inside the details,
        // and key devices rely on the menu.
        if (currentTab == 1) {
            SlotItem item = getItem(3);
            if (GameCanvas.isTouch) {
                showItemDetails(3, item, useCommand, null);
            } else {
                showItemDetails(3, item, null, null);
            }
        }
    }

    private void showBagItemMenu() {
        Vector vector = new Vector<>();
        vector.addElement(useCommand);
        vector.addElement(sellCommand);
        // Split is offered only for stacks of more than one.
        if (Player.getInstance().bag[selectedIndex] != null && Player.getInstance().bag[selectedIndex].quantity > 1) {
            vector.addElement(splitCommand);
        }
        vector.addElement(new MenuItem(Strings.drop, 110221));
        GameCanvas.menu.open(vector, 3);
    }

    private void confirmCommand14022() {
        Vector vector = new Vector<>();
        vector.addElement(new MenuItem(Strings.yes, 140221));
        vector.addElement(new MenuItem(Strings.no, 140222));
        GameCanvas.menu.open(vector, 0);
    }

    private void confirmCommand11020() {
        Vector vector = new Vector<>();
        vector.addElement(new MenuItem(Strings.yes, 110201));
        vector.addElement(new MenuItem(Strings.no, 110202));
        GameCanvas.menu.open(vector, 0);
    }

    private void confirmCommand11018() {
        Vector vector = new Vector<>();
        vector.addElement(new MenuItem(Strings.yes, 110181));
        vector.addElement(new MenuItem(Strings.no, 110182));
        GameCanvas.menu.open(vector, 0);
    }

    private void confirmCommand13002() {
        Vector vector = new Vector<>();
        vector.addElement(new MenuItem(Strings.yes, 130021));
        vector.addElement(new MenuItem(Strings.no, 130022));
        GameCanvas.menu.open(vector, 0);
    }

    private void confirmCommand11016() {
        Vector vector = new Vector<>();
        vector.addElement(new MenuItem(Strings.yes, 110161));
        vector.addElement(new MenuItem(Strings.no, 110162));
        GameCanvas.menu.open(vector, 0);
    }

    private void confirmCommand11014() {
        Vector vector = new Vector<>();
        vector.addElement(new MenuItem(Strings.yes, 110141));
        vector.addElement(new MenuItem(Strings.no, 110142));
        GameCanvas.menu.open(vector, 0);
    }

    private void confirmCommand11012() {
        Vector vector = new Vector<>();
        vector.addElement(new MenuItem(Strings.yes, 110121));
        vector.addElement(new MenuItem(Strings.no, 110122));
        GameCanvas.menu.open(vector, 0);
    }

    private void confirmCommand11010() {
        Vector vector = new Vector<>();
        vector.addElement(new MenuItem(Strings.yes, 110101));
        vector.addElement(new MenuItem(Strings.no, 110102));
        GameCanvas.menu.open(vector, 0);
    }

    private void confirmCommand11008() {
        Vector vector = new Vector<>();
        vector.addElement(new MenuItem(Strings.yes, 110081));
        vector.addElement(new MenuItem(Strings.no, 110082));
        GameCanvas.menu.open(vector, 0);
    }

    private void confirmCommand11005() {
        Vector vector = new Vector<>();
        vector.addElement(new MenuItem(Strings.yes, 110051));
        vector.addElement(new MenuItem(Strings.no, 110052));
        GameCanvas.menu.open(vector, 0);
    }

    private void submitAmountInput() {
        String text = GameCanvas.inputDialog.textField.getText();
        // Blank or whitespace-only input re-prompts with the enter-amount dialog and leaves the
        // input open.
        if (text.trim().equals("")) {
            GameCanvas.startOkDialog(Strings.enterAmount);
        } else {
            int amount;
            try {
                amount = Integer.parseInt(text);
            } catch (Exception e) {
                GameCanvas.inputDialog.close();
                return;
            }
            // Zero or negative amounts close the dialog without sending. Text that
            // Integer.parseInt rejects closes it the same way.
            if (amount <= 0) {
                GameCanvas.inputDialog.close();
            } else if (Player.getInstance().money != 0 && amount <= Player.getInstance().money) {
                // The tab is sent shifted down by one, so tab 1 goes out as 0.
                Service.getInstance().sendAmount(currentTab - 1, amount);
                GameCanvas.inputDialog.close();
            } else {
                GameCanvas.startOkDialog(Strings.notEnoughMoney);
            }
        }
    }
}
