package app.ui2;

import com.team.njonline.GameCanvas;
import engine.Counter;
import engine.Drawable;
import engine.MenuItem;
import engine.PageSelector;
import engine.ScrollList;
import engine.SlotItem;
import engine.SoundPlayer;
import engine.Strings;
import java.util.Vector;

public class GameScreen extends BaseView implements Drawable, Callback {

	public static int pageIndex;
	public static SlotItem[] footSprites;
	public static SlotItem[] actionQueueC;
	public static SlotItem[] actionQueueE;
	public static int itemCount;
	public static Char hero;
	public static int buttonX;
	public static int panelY;
	public static int panelX;
	public static int pageDepth;
	public static int scrollPos;
	public static int scrollTarget;
	public static int scrollVelocity;
	public static int scrollDelta;
	public static int scrollMax;
	public static int subPageIndex;
	public static int detailPageIndex;
	public static int rowIndex;
	public static Vector entries = new Vector();
	/** 0 while the tab row has focus. */
	public static int selectMode = 0;
	public static int selectedCell = 0;
	public static int selectedRow = -1;
	/** -1 turns off the tab menu input and the scroll update. */
	public static int tabIndex = 0;
	private static ScrollList listScroll = new ScrollList();
	public static ScrollList gridScroll = new ScrollList();

	public static boolean messageListOpen = false;
	public static boolean listViewOpen = false;
	public static boolean subMenuOpen = false;
	public static boolean menuOpen = false;
	public static boolean bottomPanelOpen = false;
	public static boolean bottomBarOpen = false;
	public static boolean settingsOpen = false;
	public static boolean canDiscard = false;

	public static int panelWidth;
	public static int colCount;
	public int[] cellCosts;
	public int[] cellData;
	public Vector pendingList;
	String selectedLink;
	String selectedName;
	public int cellCount = 6;
	int panelHeight;

	// Eases scrollPos towards scrollTarget and pulls the target back inside 0..scrollMax.
	public void updateScroll() {
		if (tabIndex != -1) {
			if (scrollPos != scrollTarget) {
				// Each frame moves a quarter of the remaining distance. The 4x delta is kept in
				// sixteenths: whole pixels go into scrollPos and only the remainder below 16 is
				// carried. Example: pos 0, target 100 gives velocity 400 and pos 25. Next frame:
				// delta 300, pos 43, 12 carried.
				scrollDelta = scrollTarget - scrollPos << 2;
				scrollVelocity += scrollDelta;
				scrollPos += scrollVelocity >> 4;
				scrollVelocity &= 15;
			}
			// Once the ease is within 15 of its target and the position lies outside 0..scrollMax,
			// the target snaps back to the edge. This also covers targets made negative by
			// scrollTo(-1 * itemHeight).
			if (Math.abs(scrollTarget - scrollPos) < 15 && scrollPos < 0) {
				scrollTarget = 0;
			}
			if (Math.abs(scrollTarget - scrollPos) < 15 && scrollPos > scrollMax) {
				scrollTarget = scrollMax;
			}
		}
	}

	public void handleMenuInput() {
		// Input is ignored while a dialog is up. On tab 1 it is also ignored once pageDepth is 1
		// or more.
		if (menuOpen && tabIndex != -1 && GameCanvas.currentDialog == null && (pageDepth < 1 || tabIndex != 1)) {
			// Tab row focus: keys 4 and 6 change tab, key 8 moves focus into the tab's content.
			if (selectMode == 0) {
				secondaryItem = null;
				primaryItem = null;
				if (tabIndex == 0) {
					primaryItem = new MenuItem(Strings.menuActionLabel, 110221);
				}
				if (GameCanvas.keyPressed[8]) {
					selectMode = 1;
					selectedCell = 0;
					selectedRow = 0;
					gridScroll.reset();
					listScroll.reset();
				}
				if (GameCanvas.keyPressed[4]) {
					selectedCell = 0;
					selectedRow = -1;
					tabIndex--;
					gridScroll.reset();
					listScroll.reset();
					// Another character's menu only cycles through tabs 3..5, so stepping below 3
					// wraps to 5.
					if (hero != Char.getPlayer()) {
						if (tabIndex < 3) {
							tabIndex = 5;
						}
					} else if (tabIndex < 0) {
						tabIndex = Strings.menuTabTitles.length - 1;
					}
					openRankMenu();
				}
				if (GameCanvas.keyPressed[6]) {
					selectedCell = 0;
					selectedRow = -1;
					tabIndex++;
					gridScroll.reset();
					listScroll.reset();
					// Stepping above 5 wraps back to 3 for another character's menu. The player's
					// own menu wraps over every entry in menuTabTitles.
					if (hero != Char.getPlayer()) {
						if (tabIndex > 5) {
							tabIndex = 3;
						}
					} else if (tabIndex > Strings.menuTabTitles.length - 1) {
						tabIndex = 0;
					}
					openRankMenu();
				}
				updateButtons();
			} else if (subMenuOpen) {
				// Rows wrap both ways. itemCount must be set for the open submenu.
				if (GameCanvas.keyPressed[2]) {
					selectedRow--;
					if (selectedRow < 0) {
						selectedRow = itemCount - 1;
					}
					listScroll.scrollTo(selectedRow * listScroll.itemHeight);
				} else if (GameCanvas.keyPressed[8]) {
					selectedRow++;
					if (selectedRow >= itemCount) {
						selectedRow = 0;
					}
					listScroll.scrollTo(selectedRow * listScroll.itemHeight);
				}
			} else if (tabIndex == 0) {
				if (GameCanvas.keyPressed[4]) {
					selectedCell--;
					if (selectedCell < 0) {
						selectedCell = Char.getPlayer().bagItems.length - 1;
					}
					secondaryItem = null;
					primaryItem = null;
					updateButtons();
					// Scroll target is the grid row times item height. Example: colCount 5, cell
					// 12 gives row 2. colCount must not be 0.
					gridScroll.scrollTo(selectedCell / colCount * gridScroll.itemHeight);
				} else if (GameCanvas.keyPressed[6]) {
					selectedCell++;
					if (selectedCell >= Char.getPlayer().bagItems.length) {
						selectedCell = 0;
					}
					secondaryItem = null;
					primaryItem = null;
					updateButtons();
					gridScroll.scrollTo(selectedCell / colCount * gridScroll.itemHeight);
				} else if (GameCanvas.keyPressed[8]) {
					// Moving down only happens when a whole row exists below. It never wraps.
					if (selectedCell + colCount <= Char.getPlayer().bagItems.length - 1) {
						selectedCell += colCount;
					}
					secondaryItem = null;
					primaryItem = null;
					updateButtons();
					gridScroll.scrollTo(selectedCell / colCount * gridScroll.itemHeight);
				} else if (GameCanvas.keyPressed[2]) {
					// Moving up from the first grid row hands focus back to the tab row.
					if (selectedCell >= 0 && selectedCell < colCount) {
						selectMode = 0;
						selectedCell = 0;
					} else if (selectedCell - colCount >= 0) {
						selectedCell -= colCount;
					}
					secondaryItem = null;
					primaryItem = null;
					updateButtons();
					gridScroll.scrollTo(selectedCell / colCount * gridScroll.itemHeight);
				}
			} else if (tabIndex == 1) {
				if (GameCanvas.keyPressed[2]) {
					// selectedRow -1 means the grid has focus here, so moving up from it leaves
					// the tab.
					if (selectMode == 1 && selectedRow == -1) {
						selectMode--;
					} else if (selectMode == 1 && selectedRow >= 0) {
						selectedRow--;
					}
					listScroll.scrollTo(selectedRow * listScroll.itemHeight);
				} else if (GameCanvas.keyPressed[8]) {
					if (selectMode == 0) {
						selectMode++;
					} else if (selectMode == 1) {
						selectedRow++;
						if (selectedRow >= itemCount) {
							selectedRow = 0;
						}
						listScroll.scrollTo(selectedRow * listScroll.itemHeight);
					}
					secondaryItem = null;
					primaryItem = null;
					updateButtons();
				} else if (GameCanvas.keyPressed[4]) {
					// updateButtons runs while selectedRow is still -1. The list is then restarted
					// at row 0.
					selectedRow = -1;
					if (selectMode == 1) {
						selectedCell--;
						if (selectedCell < 0) {
							selectedCell = Char.getPlayer().inventory.slots.length - 1;
						}
					}
					secondaryItem = null;
					primaryItem = null;
					updateButtons();
					gridScroll.scrollTo(selectedCell * gridScroll.itemHeight);
					listScroll.reset();
					selectedRow = 0;
				} else if (GameCanvas.keyPressed[6]) {
					selectedRow = -1;
					if (selectMode == 1) {
						selectedCell++;
						if (selectedCell >= Char.getPlayer().inventory.slots.length) {
							selectedCell = 0;
						}
					}
					secondaryItem = null;
					primaryItem = null;
					updateButtons();
					gridScroll.scrollTo(selectedCell * gridScroll.itemHeight);
					listScroll.reset();
					selectedRow = 0;
				}
			} else if (tabIndex == 2) {
				if (GameCanvas.keyPressed[2]) {
					// Moving up past mode 1 reaches 0 and returns focus to the tab row. Moving
					// down cycles modes 1..4.
					selectMode--;
				} else if (GameCanvas.keyPressed[8]) {
					selectMode++;
					if (selectMode >= 5) {
						selectMode = 1;
					}
					secondaryItem = null;
					primaryItem = null;
					updateButtons();
				}
			} else if (tabIndex == 3) {
				// Row -1 can remain from the tab row, so it is clamped before moving.
				if (selectedRow < 0) {
					selectedRow = 0;
				}
				if (GameCanvas.keyPressed[2]) {
					if (selectedRow == 0) {
						selectMode--;
						selectedRow = -1;
					} else {
						selectedRow--;
					}
					gridScroll.scrollTo(selectedRow * gridScroll.itemHeight);
				} else if (GameCanvas.keyPressed[8]) {
					selectedRow++;
					if (selectedRow >= itemCount) {
						selectedRow = 0;
					}
					gridScroll.scrollTo(selectedRow * gridScroll.itemHeight);
				}
			} else if (tabIndex == 4) {
				int prevCell = selectedCell;
				// Tab 4 uses a fixed layout of cells 0..15. Cells 11..14 form a single line. Cells
				// 9, 10 and 15 have their own jumps. The other cells step by 2 vertically, as two
				// columns.
				if (selectedCell == 11 || selectedCell == 12 || selectedCell == 13 || selectedCell == 14) {
					if (GameCanvas.keyPressed[2] || GameCanvas.keyPressed[4]) {
						selectedCell--;
					} else if (GameCanvas.keyPressed[6] || GameCanvas.keyPressed[8]) {
						selectedCell++;
					}
				} else if (selectedCell == 9) {
					if (GameCanvas.keyPressed[2]) {
						selectedCell -= 2;
					} else if (GameCanvas.keyPressed[8]) {
						selectedCell = 15;
					} else if (GameCanvas.keyPressed[4]) {
						selectedCell--;
					} else if (GameCanvas.keyPressed[6]) {
						selectedCell++;
					}
				} else if (selectedCell == 10) {
					if (GameCanvas.keyPressed[2]) {
						selectedCell -= 2;
					} else if (GameCanvas.keyPressed[4]) {
						selectedCell--;
					} else if (GameCanvas.keyPressed[6] || GameCanvas.keyPressed[8]) {
						selectedCell++;
					}
				} else if (selectedCell == 15) {
					if (GameCanvas.keyPressed[2]) {
						selectedCell = 9;
					} else if (GameCanvas.keyPressed[4]) {
						selectedCell--;
					} else if (GameCanvas.keyPressed[8] || GameCanvas.keyPressed[6]) {
						selectedCell = 0;
					}
				} else if (GameCanvas.keyPressed[2]) {
					// Moving up from cell 0 or 1 returns focus to the tab row.
					if (selectedCell <= 1) {
						selectedCell = 0;
						selectMode = 0;
					} else {
						selectedCell -= 2;
					}
				} else if (GameCanvas.keyPressed[8]) {
					selectedCell += 2;
					if (selectedCell > 15) {
						selectedCell = 0;
					}
				} else if (GameCanvas.keyPressed[4]) {
					selectedCell--;
					if (selectedCell < 0) {
						selectedCell = 15;
					}
				} else if (GameCanvas.keyPressed[6]) {
					selectedCell++;
					if (selectedCell > 11) {
						selectedCell = 0;
					}
				}
				// Buttons are rebuilt only when the cell actually changed.
				if (prevCell != selectedCell) {
					secondaryItem = null;
					primaryItem = null;
					updateButtons();
				}
			} else if (tabIndex == 5) {
				if (GameCanvas.keyPressed[2]) {
					// Moving up from cell 4 or cell 0 returns to the tab row.
					if (selectedCell == 4) {
						selectedCell = 0;
						selectMode--;
					} else {
						selectedCell--;
						if (selectedCell < 0) {
							selectedCell = 0;
							selectMode--;
						}
					}
					updateButtons();
				} else if (GameCanvas.keyPressed[4]) {
					// Cells 0 and 1 face cells 2 and 3 across the panel. Cell 4 is reached by
					// moving sideways from 0 or 1. Moving down cycles 0..3 and leaves 4 for 0.
					if (selectedCell >= 2 && selectedCell != 4) {
						selectedCell = 4;
					} else {
						selectedCell = 0;
					}
					updateButtons();
				} else if (GameCanvas.keyPressed[6]) {
					if (selectedCell < 2) {
						selectedCell = 4;
					} else {
						selectedCell = 2;
					}
					updateButtons();
				} else if (GameCanvas.keyPressed[8]) {
					selectedCell++;
					if (selectedCell >= 4) {
						selectedCell = 0;
					}
					updateButtons();
				}
			}
			if (GameCanvas.pointerActive) {
				handlePanelTouch();
			}
			// Key flags are cleared after handling, so one press acts once.
			GameCanvas.clearKeyPressed();
			GameCanvas.clearKeyHold();
		}
	}

	public void handleListInput() {
		if (listViewOpen) {
			if (selectMode == 0) {
				if (selectMode == 0 && GameCanvas.keyPressed[8]) {
					selectMode = 1;
					selectedRow = -1;
					gridScroll.reset();
					listScroll.reset();
				}
			} else {
				if (selectedRow < 0) {
					selectedRow = 0;
				}
				if (GameCanvas.keyPressed[2]) {
					if (selectedRow == 0) {
						selectMode--;
						selectedRow = -1;
					} else {
						selectedRow--;
					}
					gridScroll.scrollTo(selectedRow * gridScroll.itemHeight);
				} else if (GameCanvas.keyPressed[8]) {
					selectedRow++;
					if (selectedRow >= itemCount) {
						selectedRow = 0;
					}
					gridScroll.scrollTo(selectedRow * gridScroll.itemHeight);
				}
			}
			if (GameCanvas.pointerActive) {
				Counter result = gridScroll.handleTouch();
				if (result.selected || result.confirmed) {
					selectedRow = result.index;
					selectMode = 1;
				}
			}
		}
	}

	public void handleSettingsInput() {
		if (settingsOpen) {
			if (selectMode == 0) {
				if (GameCanvas.keyPressed[8]) {
					// Without an active group, the settings content cannot take focus.
					if (Char.activeGroup == null) {
						selectMode = 0;
					} else {
						selectMode = 1;
					}
					selectedCell = 0;
					selectedRow = -1;
					// Tab 0 opens on the group's current selection instead of cell 0.
					if (tabIndex == 0 && Char.activeGroup != null) {
						selectedCell = Char.activeGroup.selectedIndex;
					}
					gridScroll.reset();
					listScroll.reset();
				}
				if (GameCanvas.keyPressed[4]) {
					selectedCell = 0;
					selectedRow = -1;
					tabIndex--;
					gridScroll.reset();
					listScroll.reset();
					// Both bounds are checked, so the tab wraps whichever way it moved.
					if (tabIndex < 0) {
						tabIndex = Strings.settingsTabTitles.length - 1;
					}
					if (tabIndex >= Strings.settingsTabTitles.length) {
						tabIndex = 0;
					}
					// The first-tab request is sent only while canDiscard is set. Clearing the
					// flag stops it from repeating until it is set again.
					if (tabIndex == 1 && canDiscard) {
						app.ui.Config.getInstance().requestFirstTab();
						canDiscard = false;
					} else if (tabIndex == 2) {
						app.ui.Config.getInstance().requestSecondTab();
					} else if (tabIndex == 3) {
						app.ui.Config.getInstance().requestThirdTab();
					}
					// Every tab change resets the panel to 175 by 200.
					setPanelBounds(175, 200);
				}
				if (GameCanvas.keyPressed[6]) {
					selectedCell = 0;
					selectedRow = -1;
					tabIndex++;
					gridScroll.reset();
					listScroll.reset();
					if (tabIndex < 0) {
						tabIndex = Strings.settingsTabTitles.length - 1;
					}
					if (tabIndex >= Strings.settingsTabTitles.length) {
						tabIndex = 0;
					}
					if (tabIndex == 1 && canDiscard) {
						app.ui.Config.getInstance().requestFirstTab();
						canDiscard = false;
					} else if (tabIndex == 2) {
						app.ui.Config.getInstance().requestSecondTab();
					} else if (tabIndex == 3) {
						app.ui.Config.getInstance().requestThirdTab();
					}
					setPanelBounds(175, 200);
				}
				updateSettingsButtons();
			} else if (subMenuOpen) {
				if (GameCanvas.keyPressed[2]) {
					selectedRow--;
					if (selectedRow < 0) {
						selectedRow = itemCount - 1;
					}
					listScroll.scrollTo(selectedRow * listScroll.itemHeight);
				} else if (GameCanvas.keyPressed[8]) {
					selectedRow++;
					if (selectedRow >= itemCount) {
						selectedRow = 0;
					}
					listScroll.scrollTo(selectedRow * listScroll.itemHeight);
				}
			} else {
				if (selectedRow < 0) {
					selectedRow = 0;
				}
				if (tabIndex == 2) {
					if (Char.activeGroup != null && Char.activeGroup.members != null) {
						if (GameCanvas.keyPressed[4]) {
							selectedCell--;
							if (selectedCell < 0) {
								selectedCell = Char.activeGroup.members.length - 1;
							}
						} else if (GameCanvas.keyPressed[6]) {
							selectedCell++;
							if (selectedCell >= Char.activeGroup.members.length) {
								selectedCell = 0;
							}
						} else if (GameCanvas.keyPressed[8]) {
							// Member grid uses the same rules as the bag grid: no wrap downward,
							// and moving up from the first row returns to the tab row.
							if (selectedCell + colCount <= Char.activeGroup.members.length - 1) {
								selectedCell += colCount;
							}
						} else if (GameCanvas.keyPressed[2]) {
							if (selectedCell >= 0 && selectedCell < colCount) {
								selectMode = 0;
								selectedCell = 0;
							} else if (selectedCell - colCount >= 0) {
								selectedCell -= colCount;
							}
						}
						gridScroll.scrollTo(selectedCell / colCount * gridScroll.itemHeight);
					}
				} else if (tabIndex == 0 && selectMode == 1) {
					if (GameCanvas.keyPressed[8]) {
						selectMode++;
					} else if (GameCanvas.keyPressed[2]) {
						selectMode--;
					}
				} else if (GameCanvas.keyPressed[2]) {
					if (selectedRow == 0) {
						selectMode--;
						selectedRow = -1;
					} else {
						selectedRow--;
					}
					gridScroll.scrollTo(selectedRow * gridScroll.itemHeight);
					if (tabIndex == 1 && canDiscard) {
						app.ui.Config.getInstance().requestFirstTab();
						canDiscard = false;
					}
				} else if (GameCanvas.keyPressed[8]) {
					selectedRow++;
					if (selectedRow >= itemCount) {
						selectedRow = 0;
					}
					gridScroll.scrollTo(selectedRow * gridScroll.itemHeight);
				}
				updateSettingsButtons();
			}
			if (GameCanvas.pointerActive) {
				handleInput();
			}
			GameCanvas.clearKeyPressed();
			GameCanvas.clearKeyHold();
		}
	}

	public void handleItemGrid() {
		boolean changed = false;
		if (bottomPanelOpen && GameCanvas.currentDialog == null) {
			if (GameCanvas.keyPressed[4]) {
				selectedCell--;
				if (selectedCell < 0) {
					selectedCell = cellCosts.length - 1;
				}
				changed = true;
			} else if (GameCanvas.keyPressed[6]) {
				selectedCell++;
				if (selectedCell >= cellCosts.length) {
					selectedCell = 0;
				}
				changed = true;
			} else if (GameCanvas.keyPressed[8]) {
				// Vertical moves step by cellCount, 6 by default. The scroll row below is still
				// derived from colCount.
				if (selectedCell + cellCount <= cellCosts.length - 1) {
					selectedCell += cellCount;
				}
				changed = true;
			} else if (GameCanvas.keyPressed[2]) {
				if (selectedCell - cellCount >= 0) {
					selectedCell -= cellCount;
				}
				changed = true;
			}
			if (changed) {
				gridScroll.scrollTo(selectedCell / colCount * gridScroll.itemHeight);
				// Keys are cleared only when a key moved the selection.
				GameCanvas.clearKeyPressed();
				GameCanvas.clearKeyHold();
			}
			if (GameCanvas.pointerActive) {
				Counter result = gridScroll.handleTouch();
				if (result.selected || result.confirmed) {
					selectedCell = result.index;
					if (result.confirmed) {
						SoundPlayer.play(1, 10.0f);
					}
				}
			}
		}
	}

	public void handleLinkList() {
		if (messageListOpen && GameCanvas.currentDialog == null) {
			boolean changed = false;
			// With an empty list, the row wraps to 0 or -1. The range check below then skips the
			// lookup.
			if (GameCanvas.keyPressed[8]) {
				selectedRow++;
				if (selectedRow >= pendingList.size()) {
					selectedRow = 0;
				}
				changed = true;
			} else if (GameCanvas.keyPressed[2]) {
				selectedRow--;
				if (selectedRow < 0) {
					selectedRow = pendingList.size() - 1;
				}
				changed = true;
			}
			if (changed) {
				gridScroll.scrollTo(selectedRow * gridScroll.itemHeight);
				GameCanvas.clearKeyPressed();
				GameCanvas.clearKeyHold();
			}
			if (GameCanvas.pointerActive) {
				Counter result = gridScroll.handleTouch();
				if (result.selected || result.confirmed) {
					selectedRow = result.index;
					changed = true;
				}
			}
			// A line holding a link or an @name gets a command for it.
			if (changed && selectedRow >= 0 && selectedRow < pendingList.size()) {
				String line = (String) pendingList.elementAt(selectedRow);
				selectedName = null;
				selectedLink = null;
				secondaryItem = null;
				CommandPanel.getInstance().leftCommand = null;
				int httpIndex = line.indexOf("http://");
				if (httpIndex >= 0) {
					System.out.println("currentLine: " + line);
					selectedLink = line.substring(httpIndex);
					secondaryItem = new MenuItem(Strings.openLinkLabel, 12000);
					// With a pointer, only secondaryItem is offered. The left soft key command is
					// set only for key play.
					if (!GameCanvas.pointerActive) {
						CommandPanel.getInstance().leftCommand = new MenuItem(Strings.openLinkLabel, null, 12000, null);
					}
				} else if (line.indexOf("@") >= 0) {
					// The first two characters are skipped before searching for @. The name ends
					// at the next space or at the end of the line. Example: trimmed "hi @bob ok"
					// gives atIndex 3, a space at 4 in the tail, end 7, and the name "bob".
					String trimmed = line.substring(2).trim();
					int atIndex = trimmed.indexOf("@");
					String tail = trimmed.substring(atIndex);
					int spaceIndex = tail.indexOf(" ");
					int endIndex = spaceIndex <= 0 ? tail.length() + atIndex : spaceIndex + atIndex;
					atIndex++;
					selectedName = trimmed.substring(atIndex, endIndex);
					// Empty names, the player's own name and the system sender, in full or by its
					// first five characters, get no chat command.
					if (selectedName.equals("") || selectedName.equals(Char.getPlayer().nameLabel) ||
							selectedName.equals(Strings.systemSenderName.substring(0, 5)) || selectedName.equals(Strings.systemSenderName)) {
						selectedName = null;
						secondaryItem = null;
					} else {
						secondaryItem = new MenuItem(Strings.chatLabel, 12009, selectedName);
						if (!GameCanvas.pointerActive) {
							CommandPanel.getInstance().leftCommand = new MenuItem(Strings.chatLabel, null, 12009, selectedName);
						}
					}
				}
			}
		}
	}

	public void handleButtonPanel() {
		if (bottomBarOpen) {
			if (GameCanvas.keyPressed[4]) {
				PageSelector.getInstance().previous();
				openLocation();
			} else if (GameCanvas.keyPressed[6]) {
				PageSelector.getInstance().next();
				openLocation();
			}
			if (GameCanvas.pointerActive && GameCanvas.isPointerIn(panelX, panelY, panelWidth, panelHeight)) {
				// On screens narrower than 320 the arrows ignore taps while a submenu is open. A
				// tap needs both clicked and released.
				if ((!subMenuOpen || GameCanvas.screenWidth >= 320) && GameCanvas.pointerClicked && GameCanvas.pointerReleased) {
					// Left and right arrow buttons beside buttonX.
					if (GameCanvas.isPointerIn(buttonX - 90, panelY + 5, 60, 40)) {
						PageSelector.getInstance().previous();
						openLocation();
						SoundPlayer.play(1, 10.0f);
					}
					if (GameCanvas.isPointerIn(buttonX + 20, panelY + 5, 60, 40)) {
						PageSelector.getInstance().next();
						openLocation();
						SoundPlayer.play(1, 10.0f);
					}
				}
			}
		}
	}
}
