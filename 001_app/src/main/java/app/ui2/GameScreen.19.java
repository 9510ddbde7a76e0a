package app.ui2;

import core.Counter;
import core.ScrollList;
import core.Strings;
import java.util.Vector;

/**
 * The selection state is kept in static fields, so every instance shares it. selectMode chooses
 * the focus area, selectedCell the cell within it, and selectedRow the row in a list, with -1
 * meaning no row.
 */
public class GameScreen extends BaseView implements core.ActionListener, InputHandler {

    public static int activeMode;
    public static int itemCount;
    public static core.SlotItem[] slotItems;
    public static core.Tile[] bonusPieces;
    public static short[] itemIds;
    public static core.SlotItem selectedUnit2;
    public static core.SlotItem selectedUnit3;
    public static boolean autoAdvance;
    public static boolean actionLocked;
    public static boolean bulkMode;
    public static boolean twoRowMode;
    public static int pageIndex2;
    public static int pageIndex3;
    public static int rowIndex;
    public static Vector messages = new Vector();
    public static Vector armorList = new Vector();
    public static Vector accessoryList = new Vector();
    public static Vector entries = new Vector();
    public static Vector helmetList = new Vector();
    public static Vector bootList = new Vector();
    public static Vector animators = new Vector();
    public static Vector questList = new Vector();
    public static Vector effectList = new Vector();

    public static int selectMode = 0;
    public static int selectedCell = 0;
    /**
     * -1 means no row is selected.
     */
    public static int selectedRow = -1;
    public static int tabIndex = 0;
    public static int pendingIndex = -1;
    private static ScrollList descList = new ScrollList();
    public static ScrollList scrollBar = new ScrollList();
    public static Vector dirtyList = new Vector();

    public static boolean flagS = false;
    public static boolean flagT = false;
    public static boolean flagU = false;
    public static boolean flagV = false;
    public static boolean flagW = false;
    public static boolean flagX = false;
    public static boolean flagY = false;
    public static boolean flagZ = false;
    public static boolean flagAA = false;
    public static boolean flagAB = false;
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
    public static boolean flagCg = false;
    public static boolean canMove = false;
    public static boolean bottomPanelOpen = false;
    public static boolean bottomBarOpen = false;
    public static boolean flagCk = false;
    public static boolean canSplit = false;
    public static boolean canRefresh = false;
    public static int columnCount;
    public core.MenuItem modalItem;

    public void updateListInput() {
        // While a popup is shown, list input is ignored and pending keys stay set.
        if (com.team.njonline.GameCanvas.popup != null) return;
        if (flagX || flagY || flagZ || flagAB || flagCg || flagAA || canSplit || flagS) {
            // These two panels take input only from scrollBar polling, not from keys.
            if (canSplit || flagS) {
                Counter event = scrollBar.poll();
                if (event.selected || event.tapped) {
                    selectedCell = event.index;
                    if (canSplit) {
                        // A tap past the last bonus piece clears the selection to -1. selectMode
                        // becomes 1 only for a real piece.
                        if (selectedCell >= bonusPieces.length) selectedCell = -1;
                        if (selectedCell >= 0) {
                            selectMode = 1;
                        }
                    } else {
                        selectMode = 1;
                    }
                    refreshButtons();
                }
            } else {
                if (flagX) {
                    // Only the message list returns early when empty, so keys are not cleared on
                    // that path.
                    if (messages.size() == 0) {
                        return;
                    }
                    // Key movement in these lists clamps at both ends instead of wrapping. With an
                    // empty list, down leaves selectedRow at -1.
                    if (com.team.njonline.GameCanvas.keyPressed[8]) {
                        selectedRow++;
                        if (selectedRow >= messages.size()) {
                            selectedRow = messages.size() - 1;
                        }
                        scrollBar.scrollTo(selectedRow * scrollBar.rowHeight);
                    } else if (com.team.njonline.GameCanvas.keyPressed[2]) {
                        selectedRow--;
                        if (selectedRow < 0) {
                            selectedRow = 0;
                        }
                        scrollBar.scrollTo(selectedRow * scrollBar.rowHeight);
                    }
                    updateTransferHint();
                } else if (flagY) {
                    if (com.team.njonline.GameCanvas.keyPressed[8]) {
                        selectedRow++;
                        if (selectedRow >= armorList.size()) {
                            selectedRow = armorList.size() - 1;
                        }
                        scrollBar.scrollTo(selectedRow * scrollBar.rowHeight);
                    } else if (com.team.njonline.GameCanvas.keyPressed[2]) {
                        selectedRow--;
                        if (selectedRow < 0) {
                            selectedRow = 0;
                        }
                        scrollBar.scrollTo(selectedRow * scrollBar.rowHeight);
                    }
                    updateChatList();
                } else if (flagZ) {
                    if (com.team.njonline.GameCanvas.keyPressed[8]) {
                        selectedRow++;
                        if (selectedRow >= accessoryList.size()) {
                            selectedRow = accessoryList.size() - 1;
                        }
                        scrollBar.scrollTo(selectedRow * scrollBar.rowHeight);
                    } else if (com.team.njonline.GameCanvas.keyPressed[2]) {
                        selectedRow--;
                        if (selectedRow < 0) {
                            selectedRow = 0;
                        }
                        scrollBar.scrollTo(selectedRow * scrollBar.rowHeight);
                    }
                    updateSellHint();
                } else if (flagAB) {
                    if (com.team.njonline.GameCanvas.keyPressed[8]) {
                        selectedRow++;
                        if (selectedRow >= helmetList.size()) {
                            selectedRow = helmetList.size() - 1;
                        }
                        scrollBar.scrollTo(selectedRow * scrollBar.rowHeight);
                    } else if (com.team.njonline.GameCanvas.keyPressed[2]) {
                        selectedRow--;
                        if (selectedRow < 0) {
                            selectedRow = 0;
                        }
                        scrollBar.scrollTo(selectedRow * scrollBar.rowHeight);
                    }
                    updateBuyHint();
                } else if (flagCg) {
                    if (com.team.njonline.GameCanvas.keyPressed[8]) {
                        selectedRow++;
                        if (selectedRow >= bootList.size()) {
                            selectedRow = bootList.size() - 1;
                        }
                        scrollBar.scrollTo(selectedRow * scrollBar.rowHeight);
                    } else if (com.team.njonline.GameCanvas.keyPressed[2]) {
                        selectedRow--;
                        if (selectedRow < 0) {
                            selectedRow = 0;
                        }
                        scrollBar.scrollTo(selectedRow * scrollBar.rowHeight);
                    }
                    updateSelectionHint();
                } else if (flagAA) {
                    if (com.team.njonline.GameCanvas.keyPressed[8]) {
                        selectedRow++;
                        if (selectedRow >= entries.size()) {
                            selectedRow = entries.size() - 1;
                        }
                        scrollBar.scrollTo(selectedRow * scrollBar.rowHeight);
                    } else if (com.team.njonline.GameCanvas.keyPressed[2]) {
                        selectedRow--;
                        if (selectedRow < 0) {
                            selectedRow = 0;
                        }
                        scrollBar.scrollTo(selectedRow * scrollBar.rowHeight);
                    }
                    updateAbilityHint();
                }
                // Pointer input applies only on touch devices with no popup and no open overlay.
                // activeList must be non-null, because one of these flags is set to reach here.
                if (com.team.njonline.GameCanvas.isTouch && com.team.njonline.GameCanvas.popup == null && !com.team.njonline.GameCanvas.overlay.isOpen) {
                    Vector activeList = null;
                    if (flagX) {
                        activeList = messages;
                    } else if (flagZ) {
                        activeList = accessoryList;
                    } else if (flagAB) {
                        activeList = helmetList;
                    } else if (flagY) {
                        activeList = armorList;
                    } else if (flagCg) {
                        activeList = bootList;
                    } else if (flagAA) {
                        activeList = entries;
                    }
                    Counter event = scrollBar.poll();
                    if (event.selected || event.tapped) {
                        selectedRow = event.index;
                        // An index past the end means the tap missed every row, so the selection
                        // is cleared to -1.
                        if (selectedRow >= activeList.size()) {
                            selectedRow = -1;
                        }
                        if (selectedRow >= 0) {
                            // The sound plays only for a tap on an existing row, not for a
                            // selection change without a tap.
                            if (event.tapped) {
                                core.Effects.play(1, 10.0f);
                            }
                        }
                        if (flagX) {
                            updateTransferHint();
                        } else if (flagZ) {
                            updateSellHint();
                        } else if (flagAB) {
                            updateBuyHint();
                        } else if (flagCg) {
                            updateSelectionHint();
                        } else if (flagAA) {
                            updateAbilityHint();
                        }
                    }
                }
                // Clearing here keeps the same key press from also reaching other handlers this
                // frame.
                com.team.njonline.GameCanvas.clearKeyPressed();
                com.team.njonline.GameCanvas.clearKeyHold();
            }
        }
    }

    /**
     * This is a pure OR of panel flags, so the order does not matter. It is the widest set and
     * also covers the list panels and the bottom panel and bar, which isPanelOpen and
     * hasKeyNavigationPanel do not.
     */
    public boolean isAnyPanelOpen() {
        if (flagT) {
            return true;
        }
        if (flagS) {
            return true;
        }
        if (canRefresh) {
            return true;
        }
        if (flagAC) {
            return true;
        }
        if (flagAE) {
            return true;
        }
        if (flagAF) {
            return true;
        }
        if (flagAG) {
            return true;
        }
        if (canSplit) {
            return true;
        }
        if (flagAV) {
            return true;
        }
        if (flagAH) {
            return true;
        }
        if (flagAI) {
            return true;
        }
        if (flagAJ) {
            return true;
        }
        if (flagAK) {
            return true;
        }
        if (flagAL) {
            return true;
        }
        if (flagAM) {
            return true;
        }
        if (flagAN) {
            return true;
        }
        if (bulkMode) {
            return true;
        }
        if (twoRowMode) {
            return true;
        }
        if (actionLocked) {
            return true;
        }
        if (flagAO) {
            return true;
        }
        if (flagAP) {
            return true;
        }
        if (flagAQ) {
            return true;
        }
        if (flagAR) {
            return true;
        }
        if (flagAS) {
            return true;
        }
        if (flagAT) {
            return true;
        }
        if (flagAU) {
            return true;
        }
        if (flagAW) {
            return true;
        }
        if (flagAX) {
            return true;
        }
        if (flagAY) {
            return true;
        }
        if (flagAZ) {
            return true;
        }
        if (flagBA) {
            return true;
        }
        if (flagU) {
            return true;
        }
        if (compareMode) {
            return true;
        }
        if (canTrade) {
            return true;
        }
        if (flagBD) {
            return true;
        }
        if (flagBE) {
            return true;
        }
        if (canMove) {
            return true;
        }
        if (flagV) {
            return true;
        }
        if (bottomPanelOpen) {
            return true;
        }
        if (flagX) {
            return true;
        }
        if (flagCk) {
            return true;
        }
        if (flagY) {
            return true;
        }
        if (flagW) {
            return true;
        }
        if (flagZ) {
            return true;
        }
        if (flagAA) {
            return true;
        }
        if (flagAB) {
            return true;
        }
        if (flagCg) {
            return true;
        }
        if (bottomBarOpen) {
            return true;
        }
        return false;
    }

    /**
     * On keypad-only devices this always returns true. On touch devices it is true while the
     * player is busy, any dialog, popup, sound, overlay or panel is active, or the modal item is
     * the current dialog.
     */
    public boolean isInputBlocked() {
        if (!com.team.njonline.GameCanvas.isTouch) {
            return true;
        }
        if (Player.busy) {
            return true;
        }
        if (bottomPanelOpen) {
            return true;
        }
        if (canRefresh) {
            return true;
        }
        if (InfoPanel.getInstance().visible) {
            return true;
        }
        if (currentDialog == this.modalItem) {
            return true;
        }
        if (com.team.njonline.GameCanvas.popup != null) {
            return true;
        }
        if (audio.Sound.current != null) {
            return true;
        }
        if (com.team.njonline.GameCanvas.overlay.isOpen) {
            return true;
        }
        if (isAnyPanelOpen()) {
            return true;
        }
        return false;
    }

    /**
     * This is the same set as isPanelOpen except for flagAC and flagAE. A new panel flag has to be
     * added to each set that should include it.
     */
    public boolean hasKeyNavigationPanel() {
        if (canRefresh) {
            return true;
        }
        if (flagS) {
            return true;
        }
        if (flagAF) {
            return true;
        }
        if (flagT) {
            return true;
        }
        if (flagAG) {
            return true;
        }
        if (flagAV) {
            return true;
        }
        if (flagAH) {
            return true;
        }
        if (flagAI) {
            return true;
        }
        if (flagAJ) {
            return true;
        }
        if (flagAK) {
            return true;
        }
        if (flagAL) {
            return true;
        }
        if (flagAM) {
            return true;
        }
        if (flagAN) {
            return true;
        }
        if (flagAO) {
            return true;
        }
        if (flagAP) {
            return true;
        }
        if (flagAQ) {
            return true;
        }
        if (flagAR) {
            return true;
        }
        if (flagAS) {
            return true;
        }
        if (flagAT) {
            return true;
        }
        if (flagAU) {
            return true;
        }
        if (flagAW) {
            return true;
        }
        if (flagAX) {
            return true;
        }
        if (flagAY) {
            return true;
        }
        if (flagAZ) {
            return true;
        }
        if (flagBA) {
            return true;
        }
        if (canSplit) {
            return true;
        }
        if (flagU) {
            return true;
        }
        if (compareMode) {
            return true;
        }
        if (canTrade) {
            return true;
        }
        if (flagBD) {
            return true;
        }
        if (flagBE) {
            return true;
        }
        if (canMove) {
            return true;
        }
        if (bulkMode) {
            return true;
        }
        if (twoRowMode) {
            return true;
        }
        if (actionLocked) {
            return true;
        }
        return false;
    }

    /**
     * This covers the panels only, without the list panels or the bottom panel and bar that
     * isAnyPanelOpen adds.
     */
    public boolean isPanelOpen() {
        if (canRefresh) {
            return true;
        }
        if (flagS) {
            return true;
        }
        if (flagAC) {
            return true;
        }
        if (flagT) {
            return true;
        }
        if (flagAE) {
            return true;
        }
        if (flagAF) {
            return true;
        }
        if (flagAG) {
            return true;
        }
        if (flagAV) {
            return true;
        }
        if (flagAH) {
            return true;
        }
        if (flagAI) {
            return true;
        }
        if (flagAJ) {
            return true;
        }
        if (flagAK) {
            return true;
        }
        if (flagAL) {
            return true;
        }
        if (flagAM) {
            return true;
        }
        if (flagAN) {
            return true;
        }
        if (flagAO) {
            return true;
        }
        if (flagAP) {
            return true;
        }
        if (flagAQ) {
            return true;
        }
        if (flagAR) {
            return true;
        }
        if (flagAS) {
            return true;
        }
        if (flagAT) {
            return true;
        }
        if (flagAU) {
            return true;
        }
        if (flagAW) {
            return true;
        }
        if (flagAX) {
            return true;
        }
        if (flagAY) {
            return true;
        }
        if (flagAZ) {
            return true;
        }
        if (flagBA) {
            return true;
        }
        if (canSplit) {
            return true;
        }
        if (flagU) {
            return true;
        }
        if (compareMode) {
            return true;
        }
        if (canTrade) {
            return true;
        }
        if (flagBD) {
            return true;
        }
        if (flagBE) {
            return true;
        }
        if (canMove) {
            return true;
        }
        if (bulkMode) {
            return true;
        }
        if (twoRowMode) {
            return true;
        }
        if (actionLocked) {
            return true;
        }
        return false;
    }

    /**
     * The three confirm prompts share the label and question and differ only in the action code
     * given to the MenuItem.
     */
    public void showConfirm() {
        core.MenuItem item = new core.MenuItem(Strings.confirmLabel, 11042);
        com.team.njonline.GameCanvas.dialog.show(Strings.confirmQuestion, item, 1);
    }

    public void showConfirmAlternate() {
        core.MenuItem item = new core.MenuItem(Strings.confirmLabel, 110361);
        com.team.njonline.GameCanvas.dialog.show(Strings.confirmQuestion, item, 1);
    }

    public void showConfirmNext() {
        core.MenuItem item = new core.MenuItem(Strings.confirmLabel, 11043);
        com.team.njonline.GameCanvas.dialog.show(Strings.confirmQuestion, item, 1);
    }

    // keypad keys: 2 up, 4 left, 6 right, 8 down
    public void refreshSlots() {
        // Nothing moves while a popup is shown, and the keys are not cleared on this path.
        if (com.team.njonline.GameCanvas.popup != null) {
            return;
        }
        // Only the panels listed in hasKeyNavigationPanel take key navigation here.
        if (!hasKeyNavigationPanel()) {
            return;
        }
        // selectMode 0 means the tab bar has focus. Values of 1 and above select an area inside
        // the open panel.
        if (selectMode == 0) {
            handleTabNavigation();
        } else if (selectMode >= 1) {
            if (flagAC) {
                // The description list wraps over 0..itemCount-1 and scrolls descList instead of
                // scrollBar.
                if (com.team.njonline.GameCanvas.keyPressed[2]) {
                    selectedRow--;
                    if (selectedRow < 0) {
                        selectedRow = itemCount - 1;
                    }
                    descList.scrollTo(selectedRow * descList.rowHeight);
                } else if (com.team.njonline.GameCanvas.keyPressed[8]) {
                    selectedRow++;
                    if (selectedRow >= itemCount) {
                        selectedRow = 0;
                    }
                    descList.scrollTo(selectedRow * descList.rowHeight);
                }
            } else {
                // In this list selectedRow runs from 0 to itemCount inclusive, which is one more
                // row than itemCount. Up from 0 wraps to itemCount, and down past itemCount wraps
                // to 0.
                if (canRefresh) {
                    if (com.team.njonline.GameCanvas.keyPressed[2]) {
                        selectedRow--;
                        if (selectedRow < 0) {
                            selectedRow = itemCount;
                        }
                        scrollBar.scrollTo(selectedRow * scrollBar.rowHeight);
                    } else if (com.team.njonline.GameCanvas.keyPressed[4]) {
                        if (selectedRow == 0) {
                            Player.firstPercent -= 10;
                            if (Player.firstPercent < 10) {
                                Player.firstPercent = 10;
                            }
                        } else if (selectedRow == 1) {
                            Player.secondPercent -= 10;
                            if (Player.secondPercent < 10) {
                                Player.secondPercent = 10;
                            }
                        } else if (selectedRow == 2) {
                            // The third value has a floor of 1 rather than 10. Stepping left from
                            // 10 gives 0, which is raised to 1.
                            Player.thirdPercent -= 10;
                            if (Player.thirdPercent <= 0) {
                                Player.thirdPercent = 1;
                            }
                        }
                    } else if (com.team.njonline.GameCanvas.keyPressed[6]) {
                        if (selectedRow == 0) {
                            Player.firstPercent += 10;
                            if (Player.firstPercent > 90) {
                                Player.firstPercent = 90;
                            }
                        } else if (selectedRow == 1) {
                            Player.secondPercent += 10;
                            if (Player.secondPercent > 90) {
                                Player.secondPercent = 90;
                            }
                        } else if (selectedRow == 2) {
                            // From the floor of 1, right goes to 10 rather than 11, so later steps
                            // stay on multiples of 10 up to the cap of 70.
                            if (Player.thirdPercent == 1) {
                                Player.thirdPercent = 10;
                            } else {
                                Player.thirdPercent += 10;
                                if (Player.thirdPercent > 70) {
                                    Player.thirdPercent = 70;
                                }
                            }
                        }
                    } else if (com.team.njonline.GameCanvas.keyPressed[8]) {
                        selectedRow++;
                        if (selectedRow > itemCount) {
                            selectedRow = 0;
                        }
                        scrollBar.scrollTo(selectedRow * scrollBar.rowHeight);
                    }
                    // On keypad devices the keys are cleared here so the cell grid step further
                    // down does not act on the same press a second time. On touch devices the
                    // press stays set until the end of the method.
                    if (!com.team.njonline.GameCanvas.isTouch) {
                        com.team.njonline.GameCanvas.clearKeyPressed();
                        com.team.njonline.GameCanvas.clearKeyHold();
                    }
                } else if (canMove && tabIndex == 0) {
                    // There are two 3-column grids of 12 cells each, cells 0..11, with selectMode
                    // 1 on the left and selectMode 2 on the right. Each move clears currentDialog
                    // and actionItem so that refreshButtons rebuilds them for the new cell.
                    if (selectMode == 1) {
                        if (com.team.njonline.GameCanvas.keyPressed[4]) {
                            selectedCell--;
                            if (selectedCell < 0) {
                                selectedCell = 11;
                            }
                            currentDialog = null;
                            actionItem = null;
                            refreshButtons();
                        } else if (com.team.njonline.GameCanvas.keyPressed[6]) {
                            // Right from the last column of the left grid (cells 2, 5, 8, 11)
                            // jumps to the first column of the same row in the right grid. For
                            // example, 5 goes to 3.
                            if (selectedCell == 2) {
                                selectMode = 2;
                                selectedCell = 0;
                            } else if (selectedCell == 5) {
                                selectMode = 2;
                                selectedCell = 3;
                            } else if (selectedCell == 8) {
                                selectMode = 2;
                                selectedCell = 6;
                            } else if (selectedCell == 11) {
                                selectMode = 2;
                                selectedCell = 9;
                            } else if (selectedCell == 14) {
                                selectMode = 2;
                                selectedCell = 12;
                            } else {
                                selectedCell++;
                                if (selectedCell >= 12) {
                                    selectedCell = 0;
                                }
                            }
                            currentDialog = null;
                            actionItem = null;
                            refreshButtons();
                        } else if (com.team.njonline.GameCanvas.keyPressed[8]) {
                            // Down does not wrap. It stays put when three more would pass cell 11.
                            if (selectedCell + 3 <= 11) {
                                selectedCell += 3;
                            }
                            currentDialog = null;
                            actionItem = null;
                            refreshButtons();
                        } else if (com.team.njonline.GameCanvas.keyPressed[2]) {
                            // Up from the top row (cells 0..2) leaves the grid for the tab bar at
                            // selectMode 0.
                            if (selectedCell >= 0 && selectedCell < 3) {
                                selectMode = 0;
                                selectedCell = 0;
                            } else if (selectedCell - 3 >= 0) {
                                selectedCell -= 3;
                            }
                            currentDialog = null;
                            actionItem = null;
                            refreshButtons();
                        }
                    } else if (selectMode == 2) {
                        if (com.team.njonline.GameCanvas.keyPressed[4]) {
                            // Left from the first column of the right grid (cells 0, 3, 6, 9)
                            // jumps back to the last column of the same row in the left grid.
                            if (selectedCell == 0) {
                                selectMode = 1;
                                selectedCell = 2;
                            } else if (selectedCell == 3) {
                                selectMode = 1;
                                selectedCell = 5;
                            } else if (selectedCell == 6) {
                                selectMode = 1;
                                selectedCell = 8;
                            } else if (selectedCell == 9) {
                                selectMode = 1;
                                selectedCell = 11;
                            } else if (selectedCell == 12) {
                                selectMode = 1;
                                selectedCell = 14;
                            } else {
                                selectedCell--;
                                if (selectedCell < 0) {
                                    selectedCell = 11;
                                }
                            }
                            currentDialog = null;
                            actionItem = null;
                            refreshButtons();
                        } else if (com.team.njonline.GameCanvas.keyPressed[6]) {
                            selectedCell++;
                            if (selectedCell >= 12) {
                                selectedCell = 0;
                            }
                            currentDialog = null;
                            actionItem = null;
                            refreshButtons();
                        } else if (com.team.njonline.GameCanvas.keyPressed[8]) {
                            if (selectedCell + 3 <= 11) {
                                selectedCell += 3;
                            }
                            currentDialog = null;
                            actionItem = null;
                            refreshButtons();
                        } else if (com.team.njonline.GameCanvas.keyPressed[2]) {
                            if (selectedCell >= 0 && selectedCell < 3) {
                                selectMode = 0;
                                selectedCell = 0;
                            } else if (selectedCell - 3 >= 0) {
                                selectedCell -= 3;
                            }
                            currentDialog = null;
                            actionItem = null;
                            refreshButtons();
                        }
                    }
                    if (!com.team.njonline.GameCanvas.isTouch) {
                        com.team.njonline.GameCanvas.clearKeyPressed();
                        com.team.njonline.GameCanvas.clearKeyHold();
                    }
                } else if (flagT) {
                    // 3x3 grid
                    if (com.team.njonline.GameCanvas.keyPressed[4]) {
                        selectedCell--;
                        if (selectedCell < 0) {
                            selectedCell = 8;
                        }
                    } else if (com.team.njonline.GameCanvas.keyPressed[6]) {
                        selectedCell++;
                        if (selectedCell > 8) {
                            selectedCell = 0;
                        }
                    } else if (com.team.njonline.GameCanvas.keyPressed[8]) {
                        if (selectedCell + 3 < 9) {
                            selectedCell += 3;
                        }
                    } else if (com.team.njonline.GameCanvas.keyPressed[2] && selectedCell - 3 >= 0) {
                        selectedCell -= 3;
                    }
                    if (!com.team.njonline.GameCanvas.isTouch) {
                        com.team.njonline.GameCanvas.clearKeyPressed();
                        com.team.njonline.GameCanvas.clearKeyHold();
                    }
                } else if (flagS) {
                    // Left or up steps back and right or down steps forward, wrapping over the
                    // Strings.optionNames entries.
                    if (!com.team.njonline.GameCanvas.keyPressed[4] && !com.team.njonline.GameCanvas.keyPressed[2]) {
                        if (com.team.njonline.GameCanvas.keyPressed[6] || com.team.njonline.GameCanvas.keyPressed[8]) {
                            selectedCell++;
                            if (selectedCell > Strings.optionNames.length - 1) {
                                selectedCell = 0;
                            }
                        }
                    } else {
                        selectedCell--;
                        if (selectedCell < 0) {
                            selectedCell = Strings.optionNames.length - 1;
                        }
                    }
                    refreshButtons();
                    if (!com.team.njonline.GameCanvas.isTouch) {
                        com.team.njonline.GameCanvas.clearKeyPressed();
                        com.team.njonline.GameCanvas.clearKeyHold();
                    }
                } else if (flagU && tabIndex == 0) {
                    // Here up and down change selectMode itself, clamped to 0..2, rather than
                    // moving a cell.
                    if (com.team.njonline.GameCanvas.keyPressed[2]) {
                        selectMode--;
                        if (selectMode < 0) {
                            selectMode = 0;
                        }
                    } else if (com.team.njonline.GameCanvas.keyPressed[8]) {
                        selectMode++;
                        if (selectMode > 2) {
                            selectMode = 2;
                        }
                    }
                    refreshButtons();
                } else if (canSplit) {
                    // left and right jump by five entries
                    if (com.team.njonline.GameCanvas.keyPressed[4]) {
                        if (bonusPieces != null) {
                            selectedCell -= 5;
                            if (selectedCell < 0) {
                                selectedCell = bonusPieces.length - 1;
                            }
                            scrollBar.scrollTo(selectedCell * scrollBar.rowHeight);
                            refreshButtons();
                        }
                    } else if (com.team.njonline.GameCanvas.keyPressed[6]) {
                        if (bonusPieces != null) {
                            selectedCell += 5;
                            if (selectedCell >= bonusPieces.length) {
                                selectedCell = 0;
                            }
                            scrollBar.scrollTo(selectedCell * scrollBar.rowHeight);
                            refreshButtons();
                        }
                    } else if (com.team.njonline.GameCanvas.keyPressed[8]) {
                        if (bonusPieces != null) {
                            selectedCell++;
                            if (selectedCell >= bonusPieces.length) {
                                selectedCell = 0;
                            }
                            scrollBar.scrollTo(selectedCell * scrollBar.rowHeight);
                            refreshButtons();
                        }
                    } else if (com.team.njonline.GameCanvas.keyPressed[2] && bonusPieces != null) {
                        selectedCell--;
                        if (selectedCell < 0) {
                            selectMode = 0;
                        }
                        scrollBar.scrollTo(selectedCell * scrollBar.rowHeight);
                        refreshButtons();
                    }
                    com.team.njonline.GameCanvas.clearKeyPressed();
                    com.team.njonline.GameCanvas.clearKeyHold();
                }
                // Because of precedence this reads (!flagBA && !compareMode) || selectMode != 1 ||
                // tabIndex != 0. The else branch therefore runs only when flagBA or compareMode is
                // set, selectMode is 1 and tabIndex is 0.
                if (!flagBA && !compareMode || selectMode != 1 || tabIndex != 0) {
                    // For these panels selectMode 1 is a header with no cells. Down goes to the
                    // grid at cell 0 and up goes back to the tabs.
                    if ((canTrade || bulkMode || twoRowMode) && selectMode == 1 && tabIndex == 0) {
                        if (com.team.njonline.GameCanvas.keyPressed[8]) {
                            selectMode = 2;
                            selectedCell = 0;
                            currentDialog = null;
                            actionItem = null;
                            refreshButtons();
                        } else if (com.team.njonline.GameCanvas.keyPressed[2]) {
                            selectMode = 0;
                            selectedCell = 0;
                            currentDialog = null;
                            actionItem = null;
                            refreshButtons();
                        }
                        com.team.njonline.GameCanvas.clearKeyPressed();
                        com.team.njonline.GameCanvas.clearKeyHold();
                    }
                } else {
                    if (com.team.njonline.GameCanvas.keyPressed[4]) {
                        selectedCell--;
                        if (selectedCell < 0) {
                            selectedCell = 1;
                        }
                        currentDialog = null;
                        actionItem = null;
                        refreshButtons();
                    } else if (com.team.njonline.GameCanvas.keyPressed[6]) {
                        selectedCell++;
                        if (selectedCell > 1) {
                            selectedCell = 0;
                        }
                        currentDialog = null;
                        actionItem = null;
                        refreshButtons();
                    } else if (com.team.njonline.GameCanvas.keyPressed[8]) {
                        selectMode = 2;
                        selectedCell = 0;
                        currentDialog = null;
                        actionItem = null;
                        refreshButtons();
                    } else if (com.team.njonline.GameCanvas.keyPressed[2]) {
                        selectMode = 0;
                        selectedCell = 0;
                        currentDialog = null;
                        actionItem = null;
                        refreshButtons();
                    }
                    if (!com.team.njonline.GameCanvas.isTouch) {
                        com.team.njonline.GameCanvas.clearKeyPressed();
                        com.team.njonline.GameCanvas.clearKeyHold();
                    }
                }
                // cell grid with columnCount cells per row; selectedCell / columnCount is the row
                int cellCount = getCellCount();
                if (com.team.njonline.GameCanvas.keyPressed[4]) {
                    selectedCell--;
                    if (selectedCell < 0) {
                        // Left from the first cell wraps to the last index, cellCount - 1. The
                        // decrement has to come before the assignment, or the selection would land
                        // one past the end.
                        cellCount--;
                        selectedCell = cellCount;
                    }
                    currentDialog = null;
                    actionItem = null;
                    refreshButtons();
                    // The scroll offset is row times row height, and the row is selectedCell /
                    // columnCount. With 5 columns, cell 7 scrolls to row 1. columnCount must be
                    // non-zero here, or the integer division throws.
                    scrollBar.scrollTo(selectedCell / columnCount * scrollBar.rowHeight);
                } else if (com.team.njonline.GameCanvas.keyPressed[6]) {
                    selectedCell++;
                    if (selectedCell >= cellCount) {
                        selectedCell = 0;
                    }
                    currentDialog = null;
                    actionItem = null;
                    refreshButtons();
                    scrollBar.scrollTo(selectedCell / columnCount * scrollBar.rowHeight);
                } else if (com.team.njonline.GameCanvas.keyPressed[8]) {
                    // --cellCount makes the test "the target is an existing cell", so down only
                    // moves when a full column step stays inside the grid. With 10 cells and 5
                    // columns, cell 4 moves to 9, but cell 5 stays because 10 is past the last
                    // index.
                    if (selectedCell + columnCount <= --cellCount) {
                        selectedCell += columnCount;
                    }
                    currentDialog = null;
                    actionItem = null;
                    refreshButtons();
                    scrollBar.scrollTo(selectedCell / columnCount * scrollBar.rowHeight);
                } else if (com.team.njonline.GameCanvas.keyPressed[2]) {
                    // Up from the top grid row returns to the tabs, unless one of these panels is
                    // open on tab 0. In that case it returns to that panel's selectMode 1 header
                    // instead.
                    if (selectedCell >= 0 && selectedCell < columnCount) {
                        selectMode = 0;
                        selectedCell = 0;
                        if ((flagBA || canTrade || bulkMode || twoRowMode || compareMode) && tabIndex == 0) {
                            selectMode = 1;
                        }
                    } else if (selectedCell - columnCount >= 0) {
                        selectedCell -= columnCount;
                    }
                    currentDialog = null;
                    actionItem = null;
                    refreshButtons();
                    scrollBar.scrollTo(selectedCell / columnCount * scrollBar.rowHeight);
                }
            }
        }
        // Pointer input is handled after key navigation so that a tap can override the selection
        // made by a key this frame.
        if (com.team.njonline.GameCanvas.isTouch) {
            handlePointer();
        }
        // Keys are always cleared at the end so that a press is applied for only one frame.
        com.team.njonline.GameCanvas.clearKeyPressed();
        com.team.njonline.GameCanvas.clearKeyHold();
    }

    /**
     * selectedCell must be a valid index into bagItems with a non-null entry. A stack of more than
     * one gets a different action code from a single item.
     */
    public void updateActionItem() {
        if (Player.getInstance().bagItems[selectedCell].quantity > 1) {
            actionItem = new core.MenuItem(Strings.itemActionLabel, 11072);
        } else {
            actionItem = new core.MenuItem(Strings.itemActionLabel, 11073);
        }
    }
}
