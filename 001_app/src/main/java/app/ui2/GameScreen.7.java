package app.ui2;

import b.CommandListener;
import b.Counter;
import b.GameText;
import b.MenuItem;
import b.ScrollBar;
import b.SlotItem;
import b.Tile;
import java.util.Vector;
import app.ui.Config;
import app.ui.Fonts;

/**
 * View whose state is nearly all static, so every instance shares the same flags, queues and
 * layout values. Which input branch runs is decided by which mode flag is set.
 */
public class GameScreen extends BaseView implements CommandListener, ScreenCallback {
    public static SlotItem[] requestedItems;
    public static SlotItem[] actionQueueB;
    public static SlotItem[] actionQueueC;
    public static SlotItem[] actionQueueD;
    public static SlotItem[] actionQueueG;
    public static Tile[] bonusPieces;
    public static SlotItem selectedUnit2;
    public static SlotItem selectedUnit3;
    public static SlotItem draggedSlot;
    public static boolean autoAdvance;
    public static boolean flagK;
    public static boolean flagO;
    public static boolean actionLocked;
    public static boolean bulkMode;
    public static boolean twoRowMode;
    public static int buttonX;
    public static int panelY;
    public static int panelX;
    public static int gridX;
    public static int gridY;
    public static int panelX2;
    public static int panelY2;
    public static int infoX;
    public static int infoY;
    public static int pageIndex2;
    public static int pageIndex3;
    public static int rowIndex;
    public static Vector effectList = new Vector();
    public static int cellSize = 28;
    public static int selectMode = 0;
    public static int selectedCell = 0;
    public static int selectedRow = -1;
    public static int tabIndex = 0;
    public static int pendingIndex = -1;
    private static ScrollBar descList = new ScrollBar();
    public static ScrollBar scrollBar = new ScrollBar();
    public static Vector dirtyList = new Vector();
    public static boolean bagFlag = false;
    public static boolean busy = false;
    public static boolean showExtra = true;
    public static boolean flagP = false;
    public static boolean showIcons = true;
    public static boolean flagS = false;
    public static boolean flagT = false;
    public static boolean flagU = false;
    public static boolean flagAC = false;
    public static boolean flagAE = false;
    public static boolean flagAF = false;
    public static boolean flagAG = false;
    public static boolean flagAH = false;
    public static boolean flagAI = false;
    public static boolean flagAJ = false;
    public static boolean flagAK = false;
    public static boolean flagAL = false;
    public static boolean flagAM = false;
    public static boolean flagAN = false;
    public static boolean flagAO = false;
    public static boolean flagAP = false;
    public static boolean flagAQ = false;
    public static boolean flagAR = false;
    public static boolean flagAS = false;
    public static boolean flagAT = false;
    public static boolean flagAU = false;
    public static boolean flagAV = false;
    public static boolean flagAW = false;
    public static boolean flagAX = false;
    public static boolean flagAY = false;
    public static boolean flagAZ = false;
    public static boolean flagBA = false;
    public static boolean compareMode = false;
    public static boolean flagBD = false;
    public static boolean flagBE = false;
    public static boolean canTrade = false;
    public static boolean canMove = false;
    public static boolean flagCk = false;
    public static boolean canSplit = false;
    public static boolean canRefresh = false;
    public static byte buildMode = 0;
    public static int panelWidth;
    public static int panelHeight;
    protected MenuItem closeMenuItem;
    private MenuItem noneButton;
    private MenuItem tradeItemB;
    private MenuItem friendItemA;
    public int actionCounter = 0;
    public int attackCounter = 0;
    public int cooldownEnd = 0;
    public TextInput chooser = null;
    int panelHeight2;

    /**
     * Runs only while neither the menu nor a dialog is showing. The branches below are checked in
     * order, and the first matching mode flag takes the touch.
     */
    private void handleTouch() {
        if (!com.team.njonline.GameCanvas.menu.showing && com.team.njonline.GameCanvas.currentDialog == null) {
            // A tab change needs a click and a release inside the header strip. While flagAC is
            // set, it is only accepted on screens at least 320 px wide.
            if (com.team.njonline.GameCanvas.pointerClicked
                    && com.team.njonline.GameCanvas.isPointerIn(panelX, panelY, panelWidth, panelHeight2)
                    && (!flagAC || com.team.njonline.GameCanvas.screenWidth >= 320)
                    && com.team.njonline.GameCanvas.pointerReleased) {
                // The tab arrows are 60x40 areas placed 80 px left of and 10 px right of buttonX.
                // refreshButtons runs here before the range checks below, so it sees the unwrapped
                // index.
                if (com.team.njonline.GameCanvas.isPointerIn(buttonX - 80, panelY + 5, 60, 40)) {
                    selectedCell = 0;
                    tabIndex--;
                    refreshButtons();
                }
                if (com.team.njonline.GameCanvas.isPointerIn(buttonX + 10, panelY + 5, 60, 40)) {
                    selectedCell = 0;
                    tabIndex++;
                    refreshButtons();
                }
                selectMode = 0;
                // With plain tabs, the index wraps both ways over defaultTabs. Special modes each
                // have their own range.
                if (!hasSpecialTabs()) {
                    if (tabIndex < 0) {
                        tabIndex = GameText.defaultTabs.length - 1;
                    }
                    if (tabIndex > GameText.defaultTabs.length - 1) {
                        tabIndex = 0;
                    }
                } else {
                    if (flagAF) {
                        if (tabIndex < 0) {
                            tabIndex = GameText.sectionTabs.length - 1;
                        } else if (tabIndex > GameText.sectionTabs.length - 1) {
                            tabIndex = 0;
                        }
                        openTabHelp();
                    } else if (canSplit) {
                        if (tabIndex < 0) {
                            tabIndex = GameText.categoryTabs.length - 1;
                        } else if (tabIndex > GameText.categoryTabs.length - 1) {
                            tabIndex = 0;
                        }
                        // Each category change is sent at once with the new index. selectedCell
                        // becomes -1, so no cell stays selected across categories.
                        Config.getInstance().sendTabRequest(28, 0, tabIndex);
                        selectedCell = -1;
                    } else if (!flagAG && !canRefresh) {
                        if (tabIndex < 0) {
                            tabIndex = 1;
                        } else if (tabIndex > 1) {
                            tabIndex = 0;
                        }
                    } else {
                        tabIndex = 0;
                    }
                    if (flagAG) {
                        tabIndex = 0;
                    }
                }
                // Any tab tap closes flagAC and rewinds the list, so the new tab starts at its
                // first row.
                flagAC = false;
                scrollBar.reset();
            }
            // While flagAC is set, the description list takes the input. Without touch mode,
            // nothing below runs this frame.
            if (flagAC) {
                Counter selection = descList.updateSelection();
                if (selection.clicked || selection.selected) {
                    selectedRow = selection.index;
                    selectMode = 1;
                }
                if (!com.team.njonline.GameCanvas.touchMode) {
                    return;
                }
            }
            // Option rows are 16x16 boxes at scrollBar.x + 16, spaced 30 px apart from scrollBar.y
            // + 5. Clearing pointerActive after a toggle uses up the tap, so no later check acts
            // on it this frame.
            if (canRefresh) {
                Counter selection = scrollBar.updateSelection();
                if ((selection.selected || selection.clicked) && selectedCell != selection.index) {
                    selectMode = 1;
                    selectedRow = selection.index;
                    refreshButtons();
                }
                if (com.team.njonline.GameCanvas.isPointerInList(scrollBar.x + 16, scrollBar.y + 5, 16, 16, scrollBar) && com.team.njonline.GameCanvas.pointerReleased) {
                    Char.autoHpPotion = !Char.autoHpPotion;
                    // In buildMode 1 the three auto options cannot stay on. The toggle is undone
                    // and a notice is queued instead.
                    if (buildMode == 1) {
                        Char.autoHpPotion = false;
                        MessageQueue.enqueueStyled(GameText.optionLockedMessage, 20, Fonts.notice);
                    }
                    com.team.njonline.GameCanvas.pointerActive = false;
                }
                if (com.team.njonline.GameCanvas.isPointerInList(scrollBar.x + 16, scrollBar.y + 35, 16, 16, scrollBar) && com.team.njonline.GameCanvas.pointerReleased) {
                    Char.autoMpPotion = !Char.autoMpPotion;
                    if (buildMode == 1) {
                        Char.autoMpPotion = false;
                        MessageQueue.enqueueStyled(GameText.optionLockedMessage, 20, Fonts.notice);
                    }
                    com.team.njonline.GameCanvas.pointerActive = false;
                }
                if (com.team.njonline.GameCanvas.isPointerInList(scrollBar.x + 16, scrollBar.y + 65, 16, 16, scrollBar) && com.team.njonline.GameCanvas.pointerReleased) {
                    Char.autoHealSkill = !Char.autoHealSkill;
                    if (buildMode == 1) {
                        Char.autoHealSkill = false;
                        MessageQueue.enqueueStyled(GameText.optionLockedMessage, 20, Fonts.notice);
                    }
                    com.team.njonline.GameCanvas.pointerActive = false;
                }
                if (com.team.njonline.GameCanvas.isPointerInList(scrollBar.x + 16, scrollBar.y + 95, 16, 16, scrollBar) && com.team.njonline.GameCanvas.pointerReleased) {
                    Char.autoSkillCast = !Char.autoSkillCast;
                    com.team.njonline.GameCanvas.pointerActive = false;
                }
                // The four aggression options are exclusive. Turning one on clears the other
                // three, and turning it off leaves all four off.
                if (com.team.njonline.GameCanvas.isPointerInList(scrollBar.x + 16, scrollBar.y + 125, 16, 16, scrollBar) && com.team.njonline.GameCanvas.pointerReleased) {
                    Char.aggressiveToPlayers = !Char.aggressiveToPlayers;
                    com.team.njonline.GameCanvas.pointerActive = false;
                    if (Char.aggressiveToPlayers) {
                        Char.aggressiveToAll = false;
                        Char.aggressiveToNeutrals = false;
                        Char.aggressiveToMonsters = false;
                    }
                }
                if (com.team.njonline.GameCanvas.isPointerInList(scrollBar.x + 16, scrollBar.y + 155, 16, 16, scrollBar) && com.team.njonline.GameCanvas.pointerReleased) {
                    Char.aggressiveToMonsters = !Char.aggressiveToMonsters;
                    com.team.njonline.GameCanvas.pointerActive = false;
                    if (Char.aggressiveToMonsters) {
                        Char.aggressiveToAll = false;
                        Char.aggressiveToNeutrals = false;
                        Char.aggressiveToPlayers = false;
                    }
                }
                if (com.team.njonline.GameCanvas.isPointerInList(scrollBar.x + 16, scrollBar.y + 185, 16, 16, scrollBar) && com.team.njonline.GameCanvas.pointerReleased) {
                    Char.aggressiveToNeutrals = !Char.aggressiveToNeutrals;
                    com.team.njonline.GameCanvas.pointerActive = false;
                    if (Char.aggressiveToNeutrals) {
                        Char.aggressiveToAll = false;
                        Char.aggressiveToMonsters = false;
                        Char.aggressiveToPlayers = false;
                    }
                }
                if (com.team.njonline.GameCanvas.isPointerInList(scrollBar.x + 16, scrollBar.y + 215, 16, 16, scrollBar) && com.team.njonline.GameCanvas.pointerReleased) {
                    Char.aggressiveToAll = !Char.aggressiveToAll;
                    com.team.njonline.GameCanvas.pointerActive = false;
                    if (Char.aggressiveToAll) {
                        Char.aggressiveToNeutrals = false;
                        Char.aggressiveToMonsters = false;
                        Char.aggressiveToPlayers = false;
                    }
                }
                // The 30x20 boxes at x + 131 open a value dialog only while the matching auto
                // option is on. Otherwise the tap is ignored.
                if (com.team.njonline.GameCanvas.isPointerInList(scrollBar.x + 131, scrollBar.y + 2, 30, 20, scrollBar) && com.team.njonline.GameCanvas.pointerReleased) {
                    if (Char.autoHpPotion) {
                        com.team.njonline.GameCanvas.inputDialog.show(GameText.settingTitle, new b.MenuItem(GameText.okLabel, 1511), 1);
                        com.team.njonline.GameCanvas.pointerActive = false;
                    }
                }
                if (com.team.njonline.GameCanvas.isPointerInList(scrollBar.x + 131, scrollBar.y + 32, 30, 20, scrollBar) && com.team.njonline.GameCanvas.pointerReleased) {
                    if (Char.autoMpPotion) {
                        com.team.njonline.GameCanvas.inputDialog.show(GameText.settingTitle, new b.MenuItem(GameText.okLabel, 1512), 1);
                        com.team.njonline.GameCanvas.pointerActive = false;
                    }
                }
                if (com.team.njonline.GameCanvas.isPointerInList(scrollBar.x + 131, scrollBar.y + 62, 30, 20, scrollBar) && com.team.njonline.GameCanvas.pointerReleased) {
                    // The heal-skill box opens a pinned menu of eight entries. Codes 15130 to
                    // 15137 map in order to skillChoices[0] to [7].
                    if (Char.autoHealSkill) {
                        Vector vv = new Vector();
                        vv.addElement(new b.MenuItem(GameText.skillChoices[0], 15130));
                        vv.addElement(new b.MenuItem(GameText.skillChoices[1], 15131));
                        vv.addElement(new b.MenuItem(GameText.skillChoices[2], 15132));
                        vv.addElement(new b.MenuItem(GameText.skillChoices[3], 15133));
                        vv.addElement(new b.MenuItem(GameText.skillChoices[4], 15134));
                        vv.addElement(new b.MenuItem(GameText.skillChoices[5], 15135));
                        vv.addElement(new b.MenuItem(GameText.skillChoices[6], 15136));
                        vv.addElement(new b.MenuItem(GameText.skillChoices[7], 15137));
                        com.team.njonline.GameCanvas.menu.open(vv, 0);
                        com.team.njonline.GameCanvas.menu.pinned = true;
                    }
                }
            }
            // These modes share plain list selection. Picking a different row drops the current
            // command buttons and closes flagAC. Re-selecting the same row does nothing, so
            // refreshButtons is not re-run every frame.
            if (flagAG || flagAF || flagBE || flagAY || flagAZ || flagAW || flagAX || flagAH || flagAI || flagAJ || flagAK || flagAL || flagAM || flagAN || flagAO || flagAP || flagAQ || flagAV || flagAR || flagAS || flagAT || flagAU) {
                Counter selection = scrollBar.updateSelection();
                if (selection.selected || selection.clicked) {
                    if (selectedCell != selection.index) {
                        selectMode = 1;
                        selectedCell = selection.index;
                        item = null;
                        PrompthButton = null;
                        flagAC = false;
                        refreshButtons();
                    }
                }
            } else if (canMove) {
                // Tab 0 shows two 3x4 grids. The right grid is aligned to the panel's right edge:
                // with cellSize 28 it starts at panelX + panelWidth - 87.
                if (tabIndex == 0) {
                    onPointerDown(panelX + 4, panelY + panelHeight2 + 15, 3, 4, 1);
                    onPointerDown(panelX + panelWidth - 3 - cellSize * 3, panelY + panelHeight2 + 15, 3, 4, 2);
                } else if (tabIndex == 1) {
                    Counter selection = scrollBar.updateSelection();
                    if (selection.selected || selection.clicked) {
                        if (selectedCell != selection.index) {
                            selectMode = 1;
                            selectedCell = selection.index;
                            refreshButtons();
                        }
                    }
                }
            } else if (!flagBD && !actionLocked) {
                if (!canTrade && !bulkMode && !twoRowMode) {
                    if (flagBA || compareMode) {
                        if (tabIndex == 0) {
                            handleSlotTouch();
                        } else if (tabIndex == 1) {
                            Counter selection = scrollBar.updateSelection();
                            if (selection.selected || selection.clicked) {
                                if (selectedCell != selection.index) {
                                    selectMode = 1;
                                    selectedCell = selection.index;
                                    refreshButtons();
                                }
                            }
                        }
                    } else if (flagU) {
                        // chooser must be non-null here; openChooser creates it together with
                        // setting flagU. The 28x28 cell takes priority over the text field when
                        // the two overlap.
                        if (tabIndex == 0) {
                            if (com.team.njonline.GameCanvas.isPointerIn(panelX + 75, panelY + 69, cellSize, cellSize)) {
                                if (com.team.njonline.GameCanvas.pointerReleased && com.team.njonline.GameCanvas.pointerClicked) {
                                    selectMode = 1;
                                    refreshButtons();
                                }
                            } else {
                                if (com.team.njonline.GameCanvas.isPointerIn(chooser.x, chooser.y, chooser.width, chooser.height)) {
                                    if (com.team.njonline.GameCanvas.pointerReleased && com.team.njonline.GameCanvas.pointerClicked) {
                                        selectMode = 2;
                                        chooser.show();
                                        refreshButtons();
                                    }
                                }
                            }
                        } else if (tabIndex == 1) {
                            Counter selection = scrollBar.updateSelection();
                            if (selection.selected || selection.clicked) {
                                if (selectedCell != selection.index) {
                                    selectMode = 1;
                                    selectedCell = selection.index;
                                    refreshButtons();
                                }
                            }
                        }
                    } else if (flagT) {
                        // With the 3x3 grid of 40 px cells, a release at gridX + 85, gridY + 50
                        // gives 2 + 1 * 3, selecting cell 5.
                        if (com.team.njonline.GameCanvas.isPointerIn(gridX, gridY, 120, 120) && com.team.njonline.GameCanvas.pointerClicked) {
                            if (com.team.njonline.GameCanvas.pointerReleased) {
                                // 3x3 grid of 40px cells
                                selectedCell = (com.team.njonline.GameCanvas.pointerX - gridX) / 40 + (com.team.njonline.GameCanvas.pointerY - gridY) / 40 * 3;
                                selectMode = 1;
                                refreshButtons();
                                showItemInfo();
                            }
                        }
                    }
                } else if (tabIndex == 0) {
                    // The single slot sits one cell height plus 3 px above gridY.
                    if (com.team.njonline.GameCanvas.isPointerIn(panelX + 74, gridY - cellSize - 3, cellSize, cellSize)) {
                        selectMode = 1;
                        selectedCell = 0;
                        refreshButtons();
                    }
                    // The grid below the panel is 6 wide and 4 high, starting at panelY + 2 *
                    // panelHeight2 + 5.
                    onPointerDown(panelX + 4, panelY + panelHeight2 * 2 + 5, 6, 4, 2);
                } else if (tabIndex == 1) {
                    Counter selection = scrollBar.updateSelection();
                    if (selection.selected || selection.clicked) {
                        if (selectedCell != selection.index) {
                            selectMode = 1;
                            selectedCell = selection.index;
                            refreshButtons();
                        }
                    }
                }
            } else if (tabIndex == 0) {
                onPointerDown(panelX + 4, panelY + panelHeight2 + 3, 6, 4, 1);
            } else if (tabIndex == 1) {
                Counter selection = scrollBar.updateSelection();
                if (selection.selected || selection.clicked) {
                    if (selectedCell != selection.index) {
                        selectMode = 1;
                        selectedCell = selection.index;
                        refreshButtons();
                    }
                }
            }
        }
    }

    // Counts items 455, 456 and type-26 items in the slots to see if they form a valid set
    private boolean hasMatchingSet() {
        int slotUsed = 0;
        int slotUsed2 = 0;
        int slotUsed3 = 0;
        short setLevel = 0;
        for (int index = 0; index < actionQueueB.length; index++) {
            SlotItem item = actionQueueB[index];
            if (item != null) {
                if (item.template.id == 455) {
                    slotUsed++;
                    continue;
                }
                if (item.template.id == 456) {
                    slotUsed2++;
                    continue;
                }
                if (item.template.type == 26) {
                    slotUsed3++;
                    setLevel = item.template.id;
                }
            }
        }
        // True for nine or more of either id. Also true for exactly one type-26 item with three or
        // more 455 when its id is at least 10, or with three or more 456 when its id is at least
        // 11. For example, three 455 plus one type-26 item with id 10 passes. A second type-26
        // item makes both mixed rules fail.
        return (slotUsed >= 9 || slotUsed2 >= 9 || (setLevel >= 10 && slotUsed >= 3 && slotUsed3 == 1) || (setLevel >= 11 && slotUsed2 >= 3 && slotUsed3 == 1)) ? true : false;
    }

    /**
     * Both command buttons are cleared first and then rebuilt. The checks run in order and each
     * may overwrite the last, so later blocks win; for example, the canMove tab 0 block replaces
     * anything set before it.
     */
    private void updateCommands() {
        item = null;
        PrompthButton = null;
        if (!flagT) {
            if (flagBE) {
                if (tabIndex == 0) {
                    PrompthButton = new MenuItem(GameText.actionLabel, 11115);
                } else if (tabIndex == 1) {
                    PrompthButton = new MenuItem(GameText.actionLabel, 11116);
                }

            } else {
                if (tabIndex == 1 && canMove && actionCounter == 0) {
                    PrompthButton = friendItemA;
                } else if (tabIndex == 1 && !flagAF && !flagAG && !flagBD && !actionLocked && !flagBA && !compareMode && !canTrade && !bulkMode && !twoRowMode && !canMove && !canSplit && !flagU) {
                    PrompthButton = new MenuItem(GameText.useLabel, 110221);
                }
            }
            if (actionLocked && tabIndex == 0) {
                if (hasMatchingSet()) {
                    PrompthButton = new MenuItem(GameText.confirmLabel, 1600);
                }
            } else if (bulkMode) {
                // Any exception in this block is discarded. The buttons stay as they were when it
                // was thrown.
                try {
                    if (tabIndex == 0) {
                        if (selectMode == 1) {
                            if (selectedUnit3 != null) {
                                PrompthButton = new MenuItem(GameText.chooseLabel, 11103);
                            } else {
                                flagAC = false;
                            }
                            if (com.team.njonline.GameCanvas.touchMode) {
                                showItemDetail(3, selectedUnit3);
                            } else {
                                // Without soft keys the menu command gets an empty label but keeps
                                // its code and item.
                                String soft = com.team.njonline.GameCanvas.hasSoftKeys ? GameText.menuLabel : "";
                                item = new MenuItem(soft, 11104, selectedUnit3);
                            }
                        } else if (selectMode == 2) {
                            // Mode 2 acts on the queued slot at selectedCell. A present
                            // selectedUnit3 replaces the take-out button with a choose button.
                            SlotItem item = actionQueueD[selectedCell];
                            if (item != null) {
                                if (com.team.njonline.GameCanvas.touchMode) {
                                    showItemDetail(3, item);
                                } else {
                                    String soft = com.team.njonline.GameCanvas.hasSoftKeys ? GameText.menuLabel : "";
                                    this.item = new MenuItem(soft, 11104, item);
                                }
                                PrompthButton = new MenuItem(GameText.takeOutLabel, 1605);
                            } else {
                                flagAC = false;
                            }
                            if (selectedUnit3 != null) {
                                PrompthButton = new MenuItem(GameText.chooseLabel, 1604);
                            }
                        }
                    } else if (tabIndex == 1) {
                        if (Char.getInstance().bagItems[selectedCell] == null) {
                            PrompthButton = null;
                            flagAC = false;
                        } else {
                            PrompthButton = new MenuItem(GameText.chooseLabel, 11106);
                        }
                    }
                } catch (Exception ignored) {
                }
            } else if (twoRowMode) {
                if (tabIndex == 0) {
                    if (selectMode == 1) {
                        // Only items upgraded above 13 can be chosen, the same limit of 14 that
                        // handleItemPlace uses. Any other item gets the close command instead.
                        if (selectedUnit3 != null && selectedUnit3.upgrade > 13) {
                            PrompthButton = new MenuItem(GameText.chooseLabel, 11103);
                        } else if (selectedUnit3 != null) {
                            PrompthButton = closeMenuItem;
                        } else {
                            flagAC = false;
                        }
                        if (com.team.njonline.GameCanvas.touchMode) {
                            showItemDetail(3, selectedUnit3);
                        } else {
                            String soft = com.team.njonline.GameCanvas.hasSoftKeys ? GameText.menuLabel : "";
                            item = new MenuItem(soft, 11104, selectedUnit3);
                        }
                    } else if (selectMode == 2) {
                        SlotItem item = actionQueueD[selectedCell];
                        if (item != null) {
                            if (com.team.njonline.GameCanvas.touchMode) {
                                showItemDetail(3, item);
                            } else {
                                String soft = com.team.njonline.GameCanvas.hasSoftKeys ? GameText.menuLabel : "";
                                this.item = new MenuItem(soft, 11104, item);
                            }
                        } else {
                            flagAC = false;
                        }
                        if (selectedUnit3 != null && selectedUnit3.upgrade > 13) {
                            PrompthButton = new MenuItem(GameText.chooseLabel, 1604);
                        }
                    }
                } else if (tabIndex == 1) {
                    if (Char.getInstance().bagItems[selectedCell] == null) {
                        PrompthButton = null;
                        flagAC = false;
                    } else {
                        PrompthButton = new MenuItem(GameText.chooseLabel, 1606);
                    }
                }
            }
            // Confirm appears once at least two slots are filled; the loop stops at the second
            // one.
            if (flagBD && tabIndex == 0) {
                int slotUsed = 0;
                for (int index = 0; index < actionQueueB.length; index++) {
                    if (actionQueueB[index] != null) {
                        slotUsed++;
                        if (slotUsed >= 2) {
                            PrompthButton = new MenuItem(GameText.confirmLabel, 11062);
                            break;
                        }
                    }
                }
            }
            if (flagBA && tabIndex == 0 && selectedUnit2 != null) {
                for (int index = 0; index < actionQueueC.length; index++) {
                    if (actionQueueC[index] != null) {
                        // The hidden command and the confirm button share code 110981, so both
                        // lead to the same action.
                        item = new MenuItem("", 110981);
                        PrompthButton = new MenuItem(GameText.confirmLabel, 110981);
                        break;
                    }
                }
            }
            // Submit needs a chosen slot, non-empty chooser text and at least 5000 coins. chooser
            // is tested for null before its text is read.
            if (flagU && tabIndex == 0 && draggedSlot != null && chooser != null && !chooser.getText().equals("") && Char.getInstance().coinCount >= 5000) {
                PrompthButton = new MenuItem(GameText.submitLabel, 15002);
            }
            // Confirm only when every slot in actionQueueG is filled; any empty slot clears the
            // button. A zero-length array skips the loop and leaves the button as set above.
            if (compareMode && tabIndex == 0 && selectMode == 0) {
                for (int index = 0; index < actionQueueG.length; index++) {
                    if (actionQueueG[index] == null) {
                        PrompthButton = null;
                        break;
                    }
                    if (index == actionQueueG.length - 1) {
                        PrompthButton = new MenuItem(GameText.confirmLabel, 140131);
                    }
                }
            }
            if (canTrade && tabIndex == 0 && selectedUnit3 != null && selectedUnit3.upgrade > 0) {
                PrompthButton = new MenuItem(GameText.confirmLabel, 11105);
            }
            if (canMove && tabIndex == 0) {
                if (actionCounter == 0) {
                    PrompthButton = noneButton;
                } else if (actionCounter == 1) {
                    // cooldownEnd is compared in whole seconds since the epoch. With cooldownEnd
                    // 1000 and a clock at 999.5 s, 1000 - 999 = 1, so the button stays hidden
                    // until second 1000.
                    if (attackCounter >= 1 && cooldownEnd - System.currentTimeMillis() / 1000L <= 0L) {
                        PrompthButton = tradeItemB;
                    }
                }
            }
            if (com.team.njonline.GameCanvas.keyPressed[8]) {
                selectMode = 1;
                selectedCell = 0;
                selectedRow = -1;
                scrollBar.reset();
                descList.reset();
                refreshButtons();
            }
            // Category mode only needs the lower wrap here, because the index was just
            // decremented. It re-requests the tab and drops bonusPieces so stale pieces are not
            // drawn.
            if (com.team.njonline.GameCanvas.keyPressed[4]) {
                selectedCell = 0;
                selectedRow = -1;
                tabIndex--;
                scrollBar.reset();
                descList.reset();
                if (canSplit) {
                    if (tabIndex < 0) {
                        tabIndex = GameText.categoryTabs.length - 1;
                    }
                    Config.getInstance().sendTabRequest(28, 0, tabIndex);
                    bonusPieces = null;
                    selectedCell = -1;
                } else if (flagAG || canRefresh) {
                    tabIndex = 0;
                } else if (tabIndex < 0) {
                    if (flagAF) {
                        tabIndex = GameText.sectionTabs.length - 1;
                    } else {
                        tabIndex = 1;
                    }
                }
                item = null;
                PrompthButton = null;
                if (flagAF) {
                    openTabHelp();
                }
                // flagAG pins the tab to 0 unless canSplit is set, so this request goes out
                // whenever requestedItems is still null.
                if (flagAG && requestedItems == null) {
                    if (tabIndex == 0) {
                        Config.getInstance().sendRequest(35);
                    }
                }
            }
            // Mirror of the step above for the next tab. Each mode wraps past its last tab back to
            // 0.
            if (com.team.njonline.GameCanvas.keyPressed[6]) {
                selectedCell = 0;
                selectedRow = -1;
                tabIndex++;
                scrollBar.reset();
                descList.reset();
                if (canSplit) {
                    if (tabIndex > GameText.categoryTabs.length - 1) {
                        tabIndex = 0;
                    }
                    Config.getInstance().sendTabRequest(28, 0, tabIndex);
                    bonusPieces = null;
                    selectedCell = -1;
                } else if (flagAG || canRefresh) {
                    tabIndex = 0;
                } else {
                    if (flagAF) {
                        if (tabIndex > GameText.sectionTabs.length - 1) {
                            tabIndex = 0;
                        }
                    } else if (tabIndex > 1) {
                        tabIndex = 0;
                    }
                }
                item = null;
                PrompthButton = null;
                if (flagAF) {
                    openTabHelp();
                }
                if (flagAG && requestedItems == null) {
                    if (tabIndex == 0) {
                        Config.getInstance().sendRequest(35);
                    }
                }
            }
        }
    }

    /**
     * Two 29x29 slots sit side by side at panelX + 45 and panelX + 100, 32 px below the panel top.
     * Each tap also plays a sound.
     */
    private void handleSlotTouch() {
        int leftX = panelX + 45;
        int rowY = panelY + 32;
        int rightX = panelX + 100;
        if (com.team.njonline.GameCanvas.pointerClicked) {
            if (com.team.njonline.GameCanvas.isPointerIn(leftX, rowY, 29, 29)) {
                selectMode = 1;
                selectedCell = 0;
                item = null;
                PrompthButton = null;
                b.SoundPlayer.play(1, 10.0F);
                refreshButtons();
            }
            if (com.team.njonline.GameCanvas.isPointerIn(rightX, rowY, 29, 29)) {
                selectMode = 1;
                selectedCell = 1;
                item = null;
                PrompthButton = null;
                b.SoundPlayer.play(1, 10.0F);
                refreshButtons();
                // With flagBD on tab 0, the right slot also offers a view command once any slot
                // holds an item.
                if (flagBD && tabIndex == 0) {
                    for (int index = 0; index < actionQueueB.length; index++) {
                        if (actionQueueB[index] != null) {
                            item = new MenuItem(GameText.viewLabel, 11062);
                            break;
                        }
                    }
                }
            }
            // The lower grid is 6x3 and fills the panel from 2 * panelHeight2 + 5 down to
            // panelHeight - 3 * panelHeight2 in height.
            if (com.team.njonline.GameCanvas.isPointerIn(panelX, panelY + panelHeight2 * 2 + 5, panelWidth, panelHeight - panelHeight2 * 3)) {
                onPointerDown(panelX, panelY + panelHeight2 * 2 + 5, 6, 3, 2);
            }
        }
    }

    private void showPairMenu() {
        Vector vv = new Vector();
        vv.addElement(new MenuItem(GameText.pairOptionFirst, 11064));
        vv.addElement(new MenuItem(GameText.pairOptionSecond, 11065));
        com.team.njonline.GameCanvas.menu.open(vv, 0);
    }

    /**
     * Only touch mode repositions the info panel, and not on tab 0 while flagCk is set. Otherwise
     * the earlier values stay. The default info area starts 175 px into the panel and is 179 px
     * narrower than it.
     */
    private void layoutInfoPanels() {
        if (com.team.njonline.GameCanvas.touchMode && (!flagCk || tabIndex != 0)) {
            panelX2 = panelX + 175;
            infoX = panelWidth - 179;
            panelY2 = panelY + 33;
            infoY = 138;
            if (canMove && tabIndex == 0) {
                // The info panel moves beside the 3-column grid. With cellSize 28 it starts at
                // panelX + 90, while infoX = panelWidth - 179, the same as the default.
                panelX2 = panelX + 6 + cellSize * 3;
                infoX = panelWidth - (cellSize * 6 + 11);
            }
            if (flagAE) {
                if (tabIndex == 4) {
                    panelX2 = panelX + 33;
                    panelY2 = panelY + 87;
                    infoX = panelWidth - 67;
                    infoY = 75;
                } else if (tabIndex == 5) {
                    infoY = 161;
                }
            }
        }
    }

    /**
     * Setting flagU switches touch and commands to the chooser branch. Clearing draggedSlot keeps
     * the submit button hidden until a slot is chosen again.
     */
    private void openChooser() {
        flagU = true;
        draggedSlot = null;
        chooser = new TextInput();
        // Input is capped at 9 characters, and the field is one line tall plus 2 px.
        chooser.setMaxLength(9);
        chooser.setInputMode(1);
        chooser.width = 100;
        chooser.x = panelX + 40;
        chooser.y = panelY + 130;
        chooser.height = BaseView.lineHeight + 2;
    }

    /**
     * bagItems[selectedCell] must be non-null. The item is moved out of the bag, either into the
     * queue or into selectedUnit3.
     */
    private void handleItemPlace() {
        if (Char.getInstance().bagItems[selectedCell].template.id == 454) {
            if (actionQueueD == null) {
                // The queue is allocated with 24 entries, but only indices 0 to 19 are filled.
                // Reaching index 20 shows the full message instead.
                actionQueueD = new SlotItem[24];
            }
            for (int index = 0; index < actionQueueD.length; index++) {
                if (index == 20) {
                    com.team.njonline.GameCanvas.showMessage(GameText.slotsFullMessage);
                    break;
                }
                if (actionQueueD[index] == null) {
                    actionQueueD[index] = Char.getInstance().bagItems[selectedCell];
                    Char.getInstance().bagItems[selectedCell] = null;
                    item = null;
                    PrompthButton = null;
                    refreshButtons();
                    break;
                }
            }
        } else {
            // Items upgraded to 14 or more are accepted. A previous selectedUnit3 goes back to the
            // bag slot given by its own bagIndex, not to the slot just emptied.
            if (Char.getInstance().bagItems[selectedCell].upgrade >= 14) {
                if (selectedUnit3 == null) {
                    selectedUnit3 = Char.getInstance().bagItems[selectedCell];
                    Char.getInstance().bagItems[selectedCell] = null;
                } else {
                    SlotItem item = Char.getInstance().bagItems[selectedCell];
                    Char.getInstance().bagItems[selectedCell] = null;
                    Char.getInstance().bagItems[selectedUnit3.bagIndex] = selectedUnit3;
                    selectedUnit3 = item;
                }
                // The move is sent with the newly selected item's kind and bagIndex.
                Config.getInstance().sendItemMove(selectedUnit3.kind, selectedUnit3.bagIndex);
            } else {
                com.team.njonline.GameCanvas.showMessage(GameText.levelTooLowMessage);
            }
        }
    }

    /**
     * The queue slot is cleared first; the returned item is then put back at its own bagIndex.
     */
    private void returnItem() {
        SlotItem item = getUnitAt(44);
        actionQueueD[selectedCell] = null;
        Char.getInstance().bagItems[item.bagIndex] = item;
        this.item = null;
        PrompthButton = null;
        refreshButtons();
    }
}
