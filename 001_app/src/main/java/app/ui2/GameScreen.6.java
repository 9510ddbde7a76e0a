package app.ui2;

import com.team.njonline.GameCanvas;
import core.Button;
import core.Counter;
import core.Drawable;
import core.ListEntry;
import core.MenuItem;
import core.Packet;
import core.ScrollList;
import core.SlotItem;
import core.Strings;
import core.Tile;
import java.util.Vector;
import service.Service;

/**
 * Panel screen for shops, bag, upgrade slots, party and nearby characters. Almost all of its state
 * is static, so it is shared by every instance and stays set between openings.
 */
public class GameScreen extends Screen implements Drawable, Callback {
    public static Button[] buttons;
    public static SlotItem[] thirdShopItems;
    public static SlotItem[] fourthShopItems;
    public static SlotItem[] fifthShopItems;
    public static SlotItem[] sixthShopItems;
    public static SlotItem[] seventhShopItems;
    public static SlotItem[] eighthShopItems;
    public static SlotItem[] ninthShopItems;
    public static SlotItem[] tenthShopItems;
    public static SlotItem[] eleventhShopItems;
    public static SlotItem[] twelfthShopItems;
    public static SlotItem[] thirteenthShopItems;
    public static SlotItem[] fourteenthShopItems;
    public static SlotItem[] fifteenthShopItems;
    public static SlotItem[] sixteenthShopItems;
    public static SlotItem[] seventeenthShopItems;
    public static SlotItem[] eighteenthShopItems;
    public static SlotItem[] nineteenthShopItems;
    public static SlotItem[] tabShopFirstItems;
    public static SlotItem[] storeItems;
    public static SlotItem[] tabShopSecondItems;
    public static SlotItem[] tabShopThirdItems;
    public static SlotItem[] upgradeSlots;
    public static SlotItem[] spareItems;
    public static int itemCount;
    public static SlotItem[] firstShopItems;
    public static SlotItem[] secondShopItems;
    public static SlotItem[] resultItems;
    public static Tile[] bonusPieces;
    public static short[] bonusPieceIds;
    public static SlotItem draggedSlot;
    public static SlotItem comparedSlot;
    public static SlotItem previewSlot;
    public static boolean mediumTopView;
    public static boolean mediumLeftView;
    public static boolean mediumRightView;
    public static int panelCenterX;
    public static int panelY;
    public static int panelX;
    public static int offsetX;
    public static int offsetY;
    public static int rowOffset;
    public static int columnOffset;
    public static Vector secondTabList = new Vector();
    public static Vector partyMembers = new Vector();
    public static Vector entryList = new Vector();
    public static Vector requestList = new Vector();
    public static Vector invitationList = new Vector();
    public static Vector nearbyChars = new Vector();
    public static int cellSize = 28;
    public static int selectMode = 0;
    public static int selectedCell = 0;
    /**
     * -1 means no row is selected.
     */
    public static int selectedRow = -1;
    public static int tabIndex = 0;
    public static int lastSelectedRow = -1;
    private static ScrollList listScrollBar = new ScrollList();
    public static ScrollList scrollBar = new ScrollList();
    public static boolean busy = false;
    public static boolean partyVisible = false;
    public static boolean tabListOpen = false;
    public static boolean tabbedShopOpen = false;
    public static boolean storeOpen = false;
    public static boolean firstShopOpen = false;
    public static boolean secondShopOpen = false;
    public static boolean thirdShopOpen = false;
    public static boolean fourthShopOpen = false;
    public static boolean fifthShopOpen = false;
    public static boolean sixthShopOpen = false;
    public static boolean seventhShopOpen = false;
    public static boolean eighthShopOpen = false;
    public static boolean ninthShopOpen = false;
    public static boolean tenthShopOpen = false;
    public static boolean eleventhShopOpen = false;
    public static boolean twelfthShopOpen = false;
    public static boolean thirteenthShopOpen = false;
    public static boolean fourteenthShopOpen = false;
    public static boolean fifteenthShopOpen = false;
    public static boolean sixteenthShopOpen = false;
    public static boolean seventeenthShopOpen = false;
    public static boolean eighteenthShopOpen = false;
    public static boolean nineteenthShopOpen = false;
    public static boolean compactView = false;
    public static boolean compactSideView = false;
    public static boolean mediumView = false;
    public static boolean chestView = false;
    public static boolean mediumSideView = false;
    public static boolean pickingTarget = false;
    public static boolean opened = false;
    public static boolean secondTabStale = false;
    public static int panelWidth;
    public static int colCount;
    protected MenuItem defaultButton;
    int savedTab = 0;
    /**
     * Id of the character to keep focused across list rebuilds; -1 means none.
     */
    public int pendingCharId = -1;
    String[] infoLines;
    String[] infoTitles;
    int panelHeight;

    /** Whether the bag holds item 279 whose level requirement the player meets. */
    private boolean hasUsableSpecialItem() {
        boolean found = false;
        for (int i = 0; i < Char.getInstance().bagItems.length; i++) {
            SlotItem item = Char.getInstance().bagItems[i];
            if (item != null && item.template.id == 279 && item.template.level <= Char.getInstance().level) {
                found = true;
                break;
            }
        }
        return found;
    }

    private void openPanel() {
        opened = true;
        // Forces the first visit to tab 1 after opening to fetch its data again.
        secondTabStale = true;
        busy = false;
        infoTitles = null;
        infoLines = null;
        setPanelBounds(175, 200);
        refreshButtons();
        // Set after refreshButtons, so this value holds even if refreshButtons assigns
        // rightCommand.
        rightCommand = defaultButton;
        Service.getInstance().requestOpen();
    }

    private void showTabMenu() {
        Vector vector = new Vector();
        vector.addElement(new MenuItem(Strings.tabNames[0], 11000661));
        vector.addElement(new MenuItem(Strings.tabNames[1], 11000662));
        vector.addElement(new MenuItem(Strings.tabNames[2], 11000663));
        vector.addElement(new MenuItem(Strings.tabNames[3], 11000664));
        GameCanvas.menu.startAt(vector, 3);
    }

    /** Drops the focused character and refreshes the panel. */
    private void clearSelection() {
        Char.getInstance().targetChar = null;
        Char.targetLocked = false;
        // Reset so restoreSelection does not focus the character again.
        pendingCharId = -1;
        pickingTarget = false;
        refreshLayout();
    }

    /**
     * Focuses again the character with id {@link #pendingCharId} after the list
     * has been rebuilt.
     */
    private void restoreSelection() {
        if (pendingCharId < 0 || nearbyChars.size() <= 0) {
            pendingCharId = -1;
            return;
        }
        // The index found by id is used directly as a position in nearbyChars, so both must list
        // characters in the same order.
        int idx = Char.findIndexById(pendingCharId);
        if (idx >= 0 && idx < nearbyChars.size()) {
            Char c = (Char) nearbyChars.elementAt(idx);
            // If the character is found but off screen, pendingCharId is kept, so a later rebuild
            // can focus it again.
            if (c != null && Char.isOnScreen(c)) {
                // Every other kind of target is dropped so that only the character stays focused.
                Char.getInstance().target = null;
                Char.getInstance().releaseTarget();
                Char.getInstance().targetObject = null;
                Char.targetLocked = true;
                Char.getInstance().targetChar = c;
            }
        } else {
            pendingCharId = -1;
            Char.getInstance().targetChar = null;
        }
    }

    /** Focuses the character on the selected row. */
    private void selectItem() {
        Char c = (Char) nearbyChars.elementAt(selectedRow);
        // The id is kept so restoreSelection can find this character again after nearbyChars is
        // rebuilt. selectedRow must be a valid index into nearbyChars.
        pendingCharId = c.charId;
        Char.getInstance().target = null;
        Char.getInstance().releaseTarget();
        Char.getInstance().targetObject = null;
        Char.targetLocked = true;
        pickingTarget = false;
        Char.getInstance().targetChar = c;
        refreshLayout();
    }

    private void toggleTab() {
        // Flips only between tabs 0 and 1, whatever tab was showing, and starts again at the first
        // row.
        if (tabIndex == 0) {
            tabIndex = 1;
        } else {
            tabIndex = 0;
        }
        selectedRow = 0;
        savedTab = tabIndex;
    }

    private void viewPartyMember() {
        Packet member = (Packet) partyMembers.elementAt(selectedRow);
        // Entries with no character, or your own character, are ignored.
        if (member.character != null && member.character != Char.getInstance()) {
            Service.getInstance().requestCharInfo(member.character.charName);
            partyVisible = false;
            getInstance().refreshLayout();
        }
    }

    private void showOptionsMenu() {
        Vector vector = new Vector();
        vector.addElement(new MenuItem(Strings.menuFirstOption, 110221));
        vector.addElement(new MenuItem(Strings.menuSecondOption, 11050));
        GameCanvas.menu.startAt(vector, 3);
    }

    private void showAltOptionsMenu() {
        Vector vector = new Vector();
        vector.addElement(new MenuItem(Strings.menuFirstOption, 11048));
        vector.addElement(new MenuItem(Strings.altMenuSecondOption, 11049));
        GameCanvas.menu.startAt(vector, 3);
    }

    /**
     * Moves the selected bag item into the upgrade slots. Items of type 26 go to
     * the special slot 12; the other slots take up to 9 items of one kind, or 3
     * when slot 12 is filled.
     */
    private void moveItemToUpgrade() {
        // Only items of type 26 and ids 455 and 456 pass this gate; every other item is refused,
        // and id 457 gets its own message.
        if (Char.getInstance().bagItems[selectedCell].template.type != 26
                && Char.getInstance().bagItems[selectedCell].template.id != 455
                && Char.getInstance().bagItems[selectedCell].template.id != 456) {
            if (Char.getInstance().bagItems[selectedCell].template.id == 457) {
                GameCanvas.msgDlg.setInfo(Strings.specialItemRejected, null, new MenuItem(Strings.close, 2), null);
            } else {
                GameCanvas.msgDlg.setInfo(Strings.itemRejected, null, new MenuItem(Strings.close, 2), null);
            }
            GameCanvas.msgDlg.show();
        } else {
            // Type 26 items with an id below 10 are refused; ids 455 and 456 always go on,
            // whatever their type.
            if (Char.getInstance().bagItems[selectedCell].template.type != 26
                    || Char.getInstance().bagItems[selectedCell].template.id >= 10) {
                // The limit below depends on this: with slot 12 filled, at most 3 other items may
                // be placed, otherwise 9. For example, 3 placed items plus a filled slot 12 block
                // a fourth.
                int hasSpecial = upgradeSlots[12] != null ? 1 : 0;
                short placedId = 0;
                int placedCount = 0;
                // placedId keeps the id of the last non-type-26 item found, so any placed item can
                // serve as the one a new item must match.
                for (int i = 0; i < upgradeSlots.length; i++) {
                    if (upgradeSlots[i] != null && upgradeSlots[i].template.type != 26) {
                        placedId = upgradeSlots[i].template.id;
                        placedCount++;
                    }
                }
                // Only the first empty slot is used. A type 26 item still needs some empty slot to
                // get in, but it always lands in slot 12 and not at that index.
                for (int i = 0; i < upgradeSlots.length; i++) {
                    if (upgradeSlots[i] == null) {
                        if (Char.getInstance().bagItems[selectedCell].template.type == 26) {
                            if (upgradeSlots[12] == null) {
                                upgradeSlots[12] = Char.getInstance().bagItems[selectedCell];
                                Char.getInstance().bagItems[selectedCell] = null;
                            } else {
                                SlotItem item = Char.getInstance().bagItems[selectedCell];
                                Char.getInstance().bagItems[selectedCell] = null;
                                Char.getInstance().bagItems[upgradeSlots[12].indexUI] = upgradeSlots[12];
                                upgradeSlots[12] = item;
                            }
                        } else if (placedId > 0 && Char.getInstance().bagItems[selectedCell].template.id != placedId) {
                            GameCanvas.startOkDialog(Strings.itemsMustMatch);
                        } else if (hasSpecial == 1 && placedCount >= 3 || placedCount >= 9) {
                            GameCanvas.startOkDialog(Strings.tooManyItems);
                        } else {
                            upgradeSlots[i] = Char.getInstance().bagItems[selectedCell];
                            Char.getInstance().bagItems[selectedCell] = null;
                        }
                        // Reached on both success and refusal, so the commands are always reset
                        // once an empty slot was found.
                        centerCommand = null;
                        leftCommand = null;
                        refreshButtons();
                        return;
                    }
                }
                // Shown only when no slot is empty.
                GameCanvas.msgDlg.setInfo(Strings.slotsFull, null, new MenuItem(Strings.close, 2), null);
                GameCanvas.msgDlg.show();
                return;
            }
            GameCanvas.startOkDialog(Strings.stoneRejected);
        }
    }

    private void updatePointer() {
        if (GameCanvas.currentDialog == null && !GameCanvas.menu.showing) {
            // Any click inside the panel, not only on the arrows, closes the tab list, clears both
            // scroll bars and re-requests the tab data. While the tab list is open this only
            // happens on screens at least 320 wide.
            if (GameCanvas.pointerReleased && GameCanvas.isPointerIn(panelX, panelY, panelWidth, panelHeight)
                    && (!tabListOpen || GameCanvas.screenWidth >= 320) && GameCanvas.pointerClicked) {
                // arrows left and right of the tab title
                if (GameCanvas.isPointerIn(panelCenterX - 90, panelY + 5, 60, 40)) {
                    selectedCell = 0;
                    tabIndex--;
                    selectedRow = 0;
                }
                if (GameCanvas.isPointerIn(panelCenterX + 20, panelY + 5, 60, 40)) {
                    selectedCell = 0;
                    tabIndex++;
                    selectedRow = 0;
                }
                tabListOpen = false;
                scrollBar.clear();
                listScrollBar.clear();
                // The tab index wraps both ways: stepping left from 0 goes to the last tab name,
                // stepping right from the last goes to 0.
                if (tabIndex < 0) {
                    tabIndex = Strings.tabNames.length - 1;
                }
                if (tabIndex > Strings.tabNames.length - 1) {
                    tabIndex = 0;
                }
                selectMode = 1;
                // Tab 1 data is fetched once per opening; openPanel marks it stale again. Tab 3 is
                // fetched on every click.
                if (tabIndex == 1 && secondTabStale) {
                    Service.getInstance().requestSecondTab();
                    secondTabStale = false;
                } else if (tabIndex == 2 && Char.currentItem != null && Char.currentItem.info == null) {
                    Service.getInstance().requestItemInfo();
                }
                if (tabIndex == 3) {
                    Service.getInstance().requestFourthTab();
                }
                setPanelBounds(175, 200);
                buildTooltip();
            }
            if (tabListOpen) {
                Counter result = listScrollBar.update();
                if (result.clicked || result.released) {
                    selectedRow = result.index;
                    selectMode = 1;
                }
                // While the pointer is held down in the tab list, the panel list below is not
                // updated.
                if (GameCanvas.pointerDown) {
                    return;
                }
            }
            if (tabIndex == 2) {
                Counter result = scrollBar.update();
                if (result.clicked || result.released) {
                    selectedCell = result.index;
                    selectMode = 1;
                    handleCommand(1509, null);
                }
            } else if (tabIndex == 0 && GameCanvas.isPointerIn(panelX + 18, panelY + 32, cellSize * 5, cellSize)
                    && GameCanvas.pointerReleased && GameCanvas.pointerClicked) {
                if (Char.currentItem != null) {
                    selectedCell = Char.currentItem.indexUI;
                    selectMode = 1;
                }
            } else if (tabIndex != 0 && tabIndex != 3) {
                if (tabIndex == 1 && secondTabList.size() != 0) {
                    Counter result = scrollBar.update();
                    if (result.clicked || result.released) {
                        selectedRow = result.index;
                        refreshButtons();
                    }
                }
            } else if (!tabListOpen) {
                Counter result = scrollBar.update();
                if (result.clicked || result.released) {
                    selectedRow = result.index;
                    selectMode = tabIndex == 0 ? 2 : 1;
                    // Only on release does the list snap so the chosen row starts at its row
                    // offset.
                    if (result.released) {
                        scrollBar.scrollTo(selectedRow * scrollBar.rowHeight);
                    }
                }
            }
        }
    }

    private void updateTargetCommands() {
        if (selectedRow >= 0 && nearbyChars.size() > 0) {
            // Choosing the row of the character that is already focused offers to unfocus it; any
            // other row offers to select it.
            if (Char.findIndexById(pendingCharId) == selectedRow) {
                leftCommand = new MenuItem(Strings.unfocus, 14002);
            } else {
                leftCommand = new MenuItem(Strings.select, 14003);
                centerCommand = new MenuItem("", 14003);
            }
        } else {
            centerCommand = null;
            leftCommand = null;
        }
    }

    private void updateRequestCommands() {
        // A command is offered only if there are entries, a selected row, and itemCount is
        // positive.
        if (requestList.size() > 0 && selectedRow >= 0 && itemCount > 0) {
            centerCommand = new MenuItem(Strings.select, 14021);
        } else {
            centerCommand = null;
        }
    }

    private void updateInvitationCommands() {
        if (invitationList.size() > 0 && selectedRow >= 0 && itemCount > 0) {
            centerCommand = new MenuItem(Strings.select, 11078);
        } else {
            centerCommand = null;
        }
    }

    private void updateEntryCommands() {
        if (entryList.size() > 0 && selectedRow >= 0 && itemCount > 0 && selectedRow < entryList.size()) {
            ListEntry entry = (ListEntry) entryList.elementAt(selectedRow);
            centerCommand = new MenuItem(Strings.select, 11079);
        } else {
            centerCommand = null;
        }
    }

    private void updatePartyCommands() {
        centerCommand = null;
        if (selectedRow != -1) {
            // the first member is the leader
            if (((Packet) partyMembers.elementAt(0)).charId == Char.getInstance().charId) {
                Packet member = (Packet) partyMembers.elementAt(selectedRow);
                if (member.charId != Char.getInstance().charId) {
                    centerCommand = new MenuItem(Strings.select, 11080, member.memberName);
                }
            } else {
                Packet member = (Packet) partyMembers.elementAt(selectedRow);
                if (member.charId != Char.getInstance().charId) {
                    centerCommand = new MenuItem(Strings.select, 12009, member.memberName);
                }
            }
        }
    }

    /** Number of cells to draw for the open list, rounded up to full rows. */
    private int getListSize() {
        int size = 0;
        try {
            if (storeOpen) {
                if (storeItems.length % colCount == 0) {
                    size = storeItems.length;
                } else {
                    // Rounds up to full rows. For example, 31 items with colCount 6 give 31 / 6 +
                    // 1 = 6 rows, so 36 cells.
                    int rows = storeItems.length / colCount + 1;
                    size = colCount * rows;
                }
            } else if (tabbedShopOpen) {
                if (tabIndex == 0) {
                    if (tabShopFirstItems.length % colCount == 0) {
                        size = tabShopFirstItems.length;
                    } else {
                        int rows = tabShopFirstItems.length / colCount + 1;
                        size = colCount * rows;
                    }
                } else if (tabIndex == 1) {
                    if (tabShopSecondItems.length % colCount == 0) {
                        size = tabShopSecondItems.length;
                    } else {
                        int rows = tabShopSecondItems.length / colCount + 1;
                        size = colCount * rows;
                    }
                } else if (tabIndex == 2) {
                    if (tabShopThirdItems.length % colCount == 0) {
                        size = tabShopThirdItems.length;
                    } else {
                        int rows = tabShopThirdItems.length / colCount + 1;
                        size = colCount * rows;
                    }
                }
            } else if (firstShopOpen) {
                if (firstShopItems.length % colCount == 0) {
                    size = firstShopItems.length;
                } else {
                    int rows = firstShopItems.length / colCount + 1;
                    size = colCount * rows;
                }
            } else if (secondShopOpen) {
                if (secondShopItems.length % colCount == 0) {
                    size = secondShopItems.length;
                } else {
                    int rows = secondShopItems.length / colCount + 1;
                    size = colCount * rows;
                }
            } else if (thirdShopOpen) {
                if (thirdShopItems.length % colCount == 0) {
                    size = thirdShopItems.length;
                } else {
                    int rows = thirdShopItems.length / colCount + 1;
                    size = colCount * rows;
                }
            } else if (fourthShopOpen) {
                if (fourthShopItems.length % colCount == 0) {
                    size = fourthShopItems.length;
                } else {
                    int rows = fourthShopItems.length / colCount + 1;
                    size = colCount * rows;
                }
            } else if (fifthShopOpen) {
                if (fifthShopItems.length % colCount == 0) {
                    size = fifthShopItems.length;
                } else {
                    int rows = fifthShopItems.length / colCount + 1;
                    size = colCount * rows;
                }
            } else if (sixthShopOpen) {
                if (sixthShopItems.length % colCount == 0) {
                    size = sixthShopItems.length;
                } else {
                    int rows = sixthShopItems.length / colCount + 1;
                    size = colCount * rows;
                }
            } else if (seventhShopOpen) {
                if (seventhShopItems.length % colCount == 0) {
                    size = seventhShopItems.length;
                } else {
                    int rows = seventhShopItems.length / colCount + 1;
                    size = colCount * rows;
                }
            } else if (eighthShopOpen) {
                if (eighthShopItems.length % colCount == 0) {
                    size = eighthShopItems.length;
                } else {
                    int rows = eighthShopItems.length / colCount + 1;
                    size = colCount * rows;
                }
            } else if (ninthShopOpen) {
                if (ninthShopItems.length % colCount == 0) {
                    size = ninthShopItems.length;
                } else {
                    int rows = ninthShopItems.length / colCount + 1;
                    size = colCount * rows;
                }
            } else if (tenthShopOpen) {
                if (tenthShopItems.length % colCount == 0) {
                    size = tenthShopItems.length;
                } else {
                    int rows = tenthShopItems.length / colCount + 1;
                    size = colCount * rows;
                }
            } else if (eleventhShopOpen) {
                if (eleventhShopItems.length % colCount == 0) {
                    size = eleventhShopItems.length;
                } else {
                    int rows = eleventhShopItems.length / colCount + 1;
                    size = colCount * rows;
                }
            } else if (twelfthShopOpen) {
                if (twelfthShopItems.length % colCount == 0) {
                    size = twelfthShopItems.length;
                } else {
                    int rows = twelfthShopItems.length / colCount + 1;
                    size = colCount * rows;
                }
            } else if (thirteenthShopOpen) {
                if (thirteenthShopItems.length % colCount == 0) {
                    size = thirteenthShopItems.length;
                } else {
                    int rows = thirteenthShopItems.length / colCount + 1;
                    size = colCount * rows;
                }
            } else if (fourteenthShopOpen) {
                if (fourteenthShopItems.length % colCount == 0) {
                    size = fourteenthShopItems.length;
                } else {
                    int rows = fourteenthShopItems.length / colCount + 1;
                    size = colCount * rows;
                }
            } else if (fifteenthShopOpen) {
                if (fifteenthShopItems.length % colCount == 0) {
                    size = fifteenthShopItems.length;
                } else {
                    int rows = fifteenthShopItems.length / colCount + 1;
                    size = colCount * rows;
                }
            } else if (sixteenthShopOpen) {
                if (sixteenthShopItems.length % colCount == 0) {
                    size = sixteenthShopItems.length;
                } else {
                    int rows = sixteenthShopItems.length / colCount + 1;
                    size = colCount * rows;
                }
            } else if (seventeenthShopOpen) {
                if (seventeenthShopItems.length % colCount == 0) {
                    size = seventeenthShopItems.length;
                } else {
                    int rows = seventeenthShopItems.length / colCount + 1;
                    size = colCount * rows;
                }
            } else if (eighteenthShopOpen) {
                if (eighteenthShopItems.length % colCount == 0) {
                    size = eighteenthShopItems.length;
                } else {
                    int rows = eighteenthShopItems.length / colCount + 1;
                    size = colCount * rows;
                }
            } else if (nineteenthShopOpen) {
                if (nineteenthShopItems.length % colCount == 0) {
                    size = nineteenthShopItems.length;
                } else {
                    int rows = nineteenthShopItems.length / colCount + 1;
                    size = colCount * rows;
                }
            }
            // These override any shop size above. Tab 1 shows the bag unless the tabbed shop is
            // open.
            if (chestView) {
                size = Char.getInstance().chestItems.length;
            }
            if (tabIndex == 1 && !tabbedShopOpen) {
                size = Char.getInstance().bagItems.length;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only tab 0 uses the compact and medium layouts: any medium view gives 24 cells, any
        // compact view gives 18. Every other case is padded to at least 30 cells.
        if (!mediumView && !mediumTopView && !mediumSideView && !mediumLeftView && !mediumRightView || tabIndex != 0) {
            if (!compactView && !compactSideView || tabIndex != 0) {
                if (size < 30) {
                    size = 30;
                }
            } else {
                size = 18;
            }
        } else {
            size = 24;
        }
        return size;
    }

    /**
     * Each tab index maps to a fixed request code; indexes outside 0 to 3 send nothing.
     */
    private void requestTabData() {
        if (tabIndex == 0) {
            Service.getInstance().requestTab(14);
        } else if (tabIndex == 1) {
            Service.getInstance().requestTab(15);
        } else if (tabIndex == 2) {
            Service.getInstance().requestTab(32);
        } else if (tabIndex == 3) {
            Service.getInstance().requestTab(34);
        }
    }
}
