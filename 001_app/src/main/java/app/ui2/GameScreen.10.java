package app.ui2;

import android.graphics.Bitmap;

import app.core.Action;
import app.core.Button;
import app.core.Drawable;
import app.core.ImageUtil;
import app.core.ItemEntry;
import app.core.MenuItem;
import app.core.Packet;
import app.core.ScrollList;
import app.core.SlotItem;
import app.core.Strings;
import app.ui.Config;
import app.ui.GameUtil;
import app.world.MapEntities;
import com.team.njonline.GameCanvas;
import com.team.njonline.Graphics;
import java.util.Vector;

// Screen that opens and draws the game's menus and panels, their buttons, and the slot and item grids they show.
public class GameScreen extends BaseView implements Drawable, Callback {
	public static int itemWidth;
	public static int cardTotal;
	public static int mapTileCount;
	public static int foodAmount;
	public static int goldAmount;
	public static int listTop;
	public static int listBottom;
	public static int listHeight;
	public static Action[] shopItems;
	public static Button[] buttons;
	public static GameScreen instance;
	public static SlotItem[] storageSlots;
	public static SlotItem[] actionQueueA;
	public static SlotItem[] rankSlots;
	public static SlotItem[] bagSlots;
	public static SlotItem[] equippedItems;
	public static SlotItem[] potionSlots;
	public static SlotItem[] actionQueueB;
	public static SlotItem[] actionQueueC;
	public static SlotItem[] actionQueueD;
	public static SlotItem[] actionQueueE;
	public static SlotItem[] actionQueueF;
	public static SlotItem selectedUnit2;
	public static SlotItem selectedUnit3;
	public static boolean autoAdvance;
	public static boolean tradeListVisible;
	public static boolean guildMenuVisible;
	public static boolean characterMenuVisible;
	public static Char hero;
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
	public static int gridY;
	public static int gridX;
	public static int panelX;
	public static int panelY;
	public static int[] effectX;
	public static int[] effectY;
	public static int[] effectIds;
	public static int[] effectFrames;
	public static int[] effectDirections;
	public static Bitmap[] effectImages;
	private static Bitmap barIcon;
	private static Bitmap bitmapArrow;
	private static Bitmap bitmapArrowAlt;
	private static Bitmap bitmapChat;
	private static Bitmap backgroundBitmap;
	private static Bitmap bitmapFocus;
	private static Bitmap bitmapButton;
	private static Bitmap bitmapButtonAlt;
	private static Bitmap bitmapHpPotion;
	private static Bitmap bitmapMpPotion;
	private static Bitmap bitmapRight;
	private static Bitmap bitmapRightAlt;
	private static Bitmap bitmapSkill;
	public static int startX;
	public static int startY;
	public static int areaWidth;
	public static int areaHeight;
	public static int rowCount;
	public static int columnCount;
	public static int scrollOffset;
	public static int tickCount;
	public static Vector mapObjects = new Vector();
	public static Vector tradeEntries = new Vector();
	public static Vector chatEntries = new Vector();
	public static Vector characters = new Vector();
	public static Vector mapNpcs = new Vector();
	public static Vector mapMonsters = new Vector();
	public static Vector mapEffects = new Vector();
	public static Vector mapDrops = new Vector();
	public static Vector mapItems = new Vector();
	public static Vector itemEntries = new Vector();
	public static Vector pendingEvents = new Vector();
	public static int cellSize = 28;
	public static int selectedSlot = 0;
	public static int selectedIndex = -1;
	public static int tabIndex = 0;
	private static ScrollList popupScroll = new ScrollList();
	public static ScrollList scrollList = new ScrollList();
	public static boolean inputActive = false;
	public static boolean tradeMenuVisible = false;
	public static boolean pendingActive = false;
	public static boolean skillMenuOpen = false;
	public static boolean mailMenuOpen = false;
	public static boolean tradeMenuOpen = false;
	public static boolean guildMenuOpen = false;
	public static boolean partyMenuOpen = false;
	public static boolean auctionMenuOpen = false;
	public static boolean rankMenuOpen = false;
	public static boolean listLocked = false;
	public static boolean autoClose = false;
	public static boolean battleTimerVisible = false;
	public static boolean rankMenuVisible = false;
	public static boolean shopVisible = false;
	public static boolean friendMenuVisible = false;
	public static boolean questMenuVisible = false;
	public static boolean skillMenuVisible = false;
	public static boolean mailMenuVisible = false;
	public static boolean chatListVisible = false;
	public static boolean soundVisible = false;
	public static boolean partyMenuVisible = false;
	public static boolean characterMenuOpen = false;
	public static boolean auctionMenuVisible = false;
	public static byte displayMode = 0;
	public MenuItem backCommand;
	public MenuItem buyCommand;
	public MenuItem sellCommand;
	public MenuItem viewCommand;
	public MenuItem dropCommand;
	public MenuItem useCommand;
	public MenuItem extraCommand;
	public boolean dirtyFlag;
	public Vector pendingList;
	public String pendingName;
	public long lastUpdateTime;
	protected MenuItem defaultCenterCommand;
	private int[] buttonXs;
	private int[] buttonYs;
	private MenuItem closeItem;
	int cases = 0;
	public int actionCounter = 0;
	public int attackCounter = 0;
	public int bonusCounter = 0;
	public int counterJ = 0;
	public int pendingCharId = -1;
	public String bodyText = "";

	private void submitAmountInput() {
		String text = GameCanvas.inputDialog.textField.getText();
		if (text.trim().equals("")) {
			GameCanvas.showAlert(Strings.msgInvalidAmount);
		} else {
			int amount;
			try {
				// Only the empty check trims, so " 5" with spaces fails to parse and closes the
				// dialog without sending anything.
				amount = Integer.parseInt(text);
			} catch (Exception e) {
				GameCanvas.inputDialog.close();
				return;
			}
			// Both checks must pass: a limit of 0 rejects every amount, and anything above the
			// limit is refused with an alert. The dialog stays open in both cases.
			if (Char.getInstance().amountLimit != 0 && amount <= Char.getInstance().amountLimit) {
				Config.getInstance().sendSlotAmount(Char.getInstance().inventory.slots[selectedSlot].itemId, amount);
				GameCanvas.inputDialog.close();
			} else {
				GameCanvas.showAlert(Strings.msgInvalidAmount);
				GameCanvas.messageDialog.show();
			}
		}
	}

	private void submitNameInput() {
		String text = GameCanvas.inputDialog.textField.getText();
		if (text.trim().equals("")) {
			GameCanvas.showAlert(Strings.msgEmptyName);
		} else {
			Config.getInstance().sendPlayerName(text);
			GameCanvas.inputDialog.close();
		}
	}

	public static void loadMenuBitmaps() {
		bitmapMaterial = GameCanvas.loadImage("/hd/mat.png");
		bitmapLua = GameCanvas.loadImage("/hd/lua.png");
		bitmapTextField = GameCanvas.loadImage("/hd/tf.png");
		bitmapBtnBig0 = GameCanvas.loadImage("/hd/btnlBig0.png");
		bitmapBtnBig1 = GameCanvas.loadImage("/hd/btnlBig1.png");
		bitmapSelect = GameCanvas.loadImage("/u/select.png");
		background = GameCanvas.loadImage("/u/select2.png");
		bitmapButton = GameCanvas.loadImage("/hd/button.png");
		bitmapButtonAlt = GameCanvas.loadImage("/hd/button2.png");
		bitmapHpPotion = GameCanvas.loadImage("/hd/hpp.png");
		bitmapMpPotion = GameCanvas.loadImage("/hd/mpp.png");
		bitmapRight = GameCanvas.loadImage("/hd/right.png");
		bitmapRightAlt = GameCanvas.loadImage("/hd/right2.png");
		bitmapSkill = GameCanvas.loadImage("/hd/skill.png");
		bitmapBtnLarge = GameCanvas.loadImage("/hd/btnl.png");
		bitmapBtnLargeFocus = GameCanvas.loadImage("/hd/btnlf.png");
		bitmapArrow = GameCanvas.loadImage("/hd/arrow.png");
		bitmapArrowAlt = GameCanvas.loadImage("/hd/arrow2.png");
		bitmapChat = GameCanvas.loadImage("/hd/chat.png");
		bitmapFocus = GameCanvas.loadImage("/hd/focus.png");
		backgroundBitmap = GameCanvas.loadImage("/hd/menu.png");
		barIcon = GameCanvas.loadImage("/hd/topbar.png");
		bitmapBorder = GameCanvas.loadImage("/hd/mapborder.png");
		bitmapAnalog1 = GameCanvas.loadImage("/hd/analog1.png");
		bitmapAnalog2 = GameCanvas.loadImage("/hd/analog2.png");
	}

	private void useItem(SlotItem slot) {
		// The dialog ends before the request goes out, which uses a single unit from the slot.
		GameCanvas.endDialog();
		Config.getInstance().useItem(slot.slotIndex, 1);
	}

	public static final void drawEffects(Graphics g) {
		// Two effect slots are drawn, so every effect array needs at least two entries. An id of
		// -1 marks a free slot, and effectFrames[i] must be a valid index into effectImages.
		for (int index = 0; index < 2; index++) {
			if (effectIds[index] != -1) {
				// Direction 1 draws the frame as it is. Any other value draws the whole frame
				// through drawRegion with transform 2.
				if (effectDirections[index] == 1) {
					g.drawImage(effectImages[effectFrames[index]], effectX[index], effectY[index], 3);
				} else {
					g.drawRegion(effectImages[effectFrames[index]], 0, 0, ImageUtil.getWidth(effectImages[effectFrames[index]]), ImageUtil.getHeight(effectImages[effectFrames[index]]), 2, effectX[index], effectY[index], 3);
				}
			}
		}
	}

	private void sendMessage(String text) {
		// Yes carries the text with action 110771, and No uses action 1.
		GameCanvas.showConfirm(Strings.msgConfirmSend, new MenuItem(Strings.labelYes, 110771, text), new MenuItem(Strings.labelNo, 1));
	}

	public static Char findCharacterById(int charId) {
		// The first character with the id is returned, or null if there is none.
		for (int i = 0; i < characters.size(); i++) {
			Char c = (Char) characters.elementAt(i);
			if (c.charId == charId) {
				return c;
			}
		}
		return null;
	}

	public static void clearLists() {
		// Clears this screen's lists, MapEntities' lists and the player's messages. tradeEntries,
		// chatEntries and pendingEvents are not cleared.
		characters.removeAllElements();
		mapNpcs.removeAllElements();
		MapEntities.monsters.removeAllElements();
		MapEntities.npcs.removeAllElements();
		MapEntities.items.removeAllElements();
		mapMonsters.removeAllElements();
		mapObjects.removeAllElements();
		mapEffects.removeAllElements();
		mapDrops.removeAllElements();
		mapItems.removeAllElements();
		itemEntries.removeAllElements();
		Char.getInstance().messages.removeAllElements();

	}

	private void confirmItemAmount(SlotItem slot) {
		String text = GameCanvas.inputDialog.textField.getText();
		// Empty text does nothing here; the dialog stays open and no message is shown.
		if (!text.trim().equals("")) {
			int amount;
			try {
				amount = Integer.parseInt(text);
			} catch (Exception e) {
				GameCanvas.inputDialog.close();
				return;
			}
			// Zero or negative amounts close the dialog silently. An amount above the slot's
			// quantity keeps the dialog open with an alert. Only 1..quantity moves on to the
			// confirmation, which carries the slot.
			if (amount <= 0) {
				GameCanvas.inputDialog.close();
			} else if (amount > slot.quantity) {
				GameCanvas.showAlert(Strings.msgAmountTooLarge);
			} else {
				GameCanvas.inputDialog.close();
				GameCanvas.showConfirm(Strings.msgConfirmAmount, new MenuItem(Strings.labelYes, 11058, slot), new MenuItem(Strings.labelNo, 1));
			}
		}
	}

	private void finishPending(String message) {
		GameUtil.showNotice(message);
		// Pending state is cleared before the panels close, so nothing pending survives the close.
		pendingActive = false;
		pendingName = null;
		pendingList = null;
		rightCommand = null;
		closeAllPanels();
	}

	public static ItemEntry getItemEntry(int index) {
		// Null is returned only when the list is empty. For a non-empty list, an index out of
		// range makes Vector.elementAt throw.
		return itemEntries.size() > 0 ? (ItemEntry) itemEntries.elementAt(index) : null;
	}

	private void submitItemQuantity(SlotItem slot) {
		String text = GameCanvas.inputDialog.textField.getText();
		if (text.trim().equals("")) {
			GameCanvas.messageDialog.setContent(Strings.msgEnterAmount, null, new MenuItem(Strings.labelOk, 1), null);
			GameCanvas.messageDialog.show();
		} else {
			int amount;
			try {
				amount = Integer.parseInt(text);
			} catch (Exception e) {
				GameCanvas.inputDialog.close();
				return;
			}
			// Non-positive amounts close the dialog without sending. Empty text shows a message
			// and leaves the dialog open.
			if (amount <= 0) {
				GameCanvas.inputDialog.close();
			} else {
				Config.getInstance().sendItemQuantity(slot.slotType, slot.slotIndex, amount);
				GameCanvas.inputDialog.close();
			}
		}
	}

	private void showItemOptions(SlotItem slot) {
		Vector options = new Vector();
		// Index 0 of row 3 is skipped. Each remaining label becomes an option carrying the slot.
		for (int i = 1; i < Strings.itemMenuLabels[3].length; i++) {
			options.addElement(new MenuItem(Strings.itemMenuLabels[3][i], 110531, slot));
		}
		GameCanvas.popupMenu.show(options, 3);
	};

	// Offsets of a point running around the border of a square of side cellSize - 2,
	// one side per quarter of the cycle.
	private int calcSlotOffsetA(int arg) {
		int size = cellSize - 2;
		// A negative arg gives a negative mod, which matches none of the first three ranges and
		// lands in the last branch. With side 26, mod 30 gives 30 % 26 = 4, and mod 80 gives 26 -
		// 2 = 24.
		int mod = arg % (size * 4);
		int result;
		if (mod >= 0 && mod < size) {
			result = 0;
		} else if (size <= mod && mod < (size * 2)) {
			result = mod % size;
		} else if ((size * 2) <= mod && mod < (size * 3)) {
			result = size;
		} else {
			result = size - (mod % size);
		}

		return result;
	}

	/**
	 * Mirror of calcSlotOffsetA, a quarter of the cycle ahead. With cellSize 28 (side 26, cycle
	 * 104): mod 0..25 gives 0..25, 26..51 gives 26, 52..77 gives 26 down to 1, and 78..103 gives
	 * 0. Paired with A as (A, B), the point goes down one edge, along the next, up the third and
	 * back along the fourth.
	 */
	private int calcSlotOffsetB(int arg) {
		int size = cellSize - 2;
		int mod = arg % (size * 4);
		int result;
		if (mod >= 0 && mod < size) {
			result = mod % size;
		} else if (size <= mod && mod < (size * 2)) {
			result = size;
		} else if ((size * 2) <= mod && mod < (size * 3)) {
			result = size - (mod % size);
		} else {
			result = 0;
		}

		return result;
	}

	private void selectSpeed(int option) {
		switch (option) {
		// Options 1, 2 and 3 map to speeds 0, 1 and 3. Any other option leaves the speed
		// unchanged.
		case 1:
			Config.getInstance().setSpeed(0);
			break;
		case 2:
			Config.getInstance().setSpeed(1);
			break;
		case 3:
			Config.getInstance().setSpeed(3);
			break;
		}
	}

	private void handleMenuAction(int option) {

		// Without a target, every option is ignored. Options 1 to 10 act on the target; other
		// values do nothing.
		if (Char.getInstance().targetChar != null) {
			switch (option) {
			case 1:
				Config.getInstance().requestPlayerInfo(Char.getInstance().targetChar.nameLabel);
				break;
			case 2:
				Config.getInstance().requestTrade(Char.getInstance().targetChar.charId);
				break;
			case 3:
				Config.getInstance().inviteToParty(Char.getInstance().targetChar.charId);
				break;
			case 4:
				Config.getInstance().inviteToClan(Char.getInstance().targetChar.charId);
				break;
			case 5:
				toggleAutoCast(Char.getInstance().targetChar.charId);
				break;
			case 6:
				Config.getInstance().sendPlayerName(Char.getInstance().targetChar.nameLabel);
				break;
			case 7:
				Config.getInstance().viewPlayer(Char.getInstance().targetChar.nameLabel);
				// Viewing a player also closes every panel.
				getInstance().closeAllPanels();
				break;
			case 8:
				Config.getInstance().challengePlayer(Char.getInstance().targetChar.charId);
				break;
			case 9:
				Config.getInstance().followPlayer(Char.getInstance().targetChar.charId);
				break;
			case 10:
				Char.autoCatchTarget = !Char.autoCatchTarget;
				// Toggles automatic catching and records the target's id in Char.maxHealthBonus.
				Char.maxHealthBonus = Char.getInstance().targetChar.charId;
				break;
			}
		}
	}

	public static GameScreen getInstance() {
		// The screen is created lazily on first use and shared from then on.
		if (instance == null) {
			instance = new GameScreen();
		}
		return instance;
	}

	public static void resetInstance() {
		instance = null;
		// The instance and the B–F queues and selected units are dropped, and the next getInstance
		// builds a fresh screen. actionQueueA and the other slot arrays are kept.
		actionQueueF = null;
		actionQueueE = null;
		actionQueueD = null;
		actionQueueC = null;
		actionQueueB = null;
		selectedUnit3 = null;
		selectedUnit2 = null;
	}

	public void openBattleTimer() {
		// The input dialog opens only while guildMenuOpen is set.
		if (guildMenuOpen) {
			GameCanvas.inputDialog.open(Strings.inputPrompt, closeItem, 0);
		}
	}

	public void drawBattleTimer(Graphics g) {
		if (battleTimerVisible) {
			// Tab 0 draws the slot panel and tab 1 the titled panel. Any other tab draws nothing
			// for this menu.
			if (tabIndex == 0) {
				drawSlotPanel(g, Strings.battleTimerTitles, actionQueueA);
			} else if (tabIndex == 1) {
				drawTitledPanel(g, Strings.battleTimerTitles);
			}
		}
	}

	public void openRankMenu() {
		rankMenuOpen = true;
		setPanelBounds(175, 200);
		updateButtons();
		// Tab 3 asks the server for the hero's details only when the hero is the local player.
		if (tabIndex == 3 && hero.equals(Char.getInstance())) {
			Config.getInstance().viewPlayer(hero.nameLabel);
		}

		if (tabIndex == 5) {
			// Positions are rebuilt only for tab 5. Other tabs keep whatever arrays were set
			// before, which may still be null.
			buttonXs = new int[5];
			buttonYs = new int[5];
			panelX = gridX + 5;
			panelY = gridY + 35;
			buttonXs[0] = panelX + 5;
			buttonYs[0] = panelY + 35;
			buttonXs[1] = panelX + 5;
			buttonYs[1] = panelY + 70;
			buttonXs[2] = panelX + 131;
			buttonYs[2] = panelY + 35;
			buttonXs[3] = panelX + 131;
			buttonYs[3] = panelY + 70;
			// The fifth button sits cellSize + 7 to the right of the first and 5 above it. With
			// gridX 0 and cellSize 28: panelX = 5, buttonXs[0] = 10, buttonXs[4] = 45.
			buttonXs[4] = buttonXs[0] + cellSize + 7;
			buttonYs[4] = buttonYs[0] - 5;
		}
		// The center command is replaced on every call, whatever the tab.
		centerCommand = new MenuItem(Strings.labelRankAction, 11060);
	}

	public void drawRankMenu(Graphics g) {
		if (rankMenuVisible) {
			if (tabIndex == 0) {
				drawSlotPanel(g, Strings.rankMenuTitles, rankSlots);
			} else if (tabIndex == 1) {
				drawTitledPanel(g, Strings.rankMenuTitles);
			}
		}
	}

	protected void openShop() {
		// Both scroll lists are reset before the menu opens, so the shop starts at the top.
		scrollList.reset();
		popupScroll.reset();
		autoAdvance = false;
		buyCommand = new MenuItem(Strings.shopMenuLabels[0], 1100011);
		sellCommand = new MenuItem(Strings.shopMenuLabels[1], 1100012);
		viewCommand = new MenuItem(Strings.shopMenuLabels[2], 1100013);
		useCommand = new MenuItem(Strings.shopMenuLabels[3], 1100014);
		dropCommand = new MenuItem(Strings.shopMenuLabels[4], 1100015);
		Vector options = new Vector();
		options.addElement(buyCommand);
		options.addElement(sellCommand);
		options.addElement(viewCommand);
		options.addElement(useCommand);
		options.addElement(dropCommand);
		// The sixth option is not kept in a field, unlike the first five.
		options.addElement(new MenuItem(Strings.shopMenuLabels[5], 1100016));
		GameCanvas.popupMenu.show(options, 3);
	}

	public void drawShop(Graphics g) {
		if (shopVisible) {
			if (tabIndex == 0) {
				drawSlotPanel(g, Strings.shopTitles, bagSlots);
			} else if (tabIndex == 1) {
				drawTitledPanel(g, Strings.shopTitles);
			}
		}
	}

	protected void openFriendMenu() {
		Vector options = new Vector();
		options.addElement(new MenuItem(Strings.friendMenuLabels[0], 110002));
		options.addElement(new MenuItem(Strings.friendMenuLabels[1], 1100032));
		options.addElement(new MenuItem(Strings.friendMenuLabels[2], 1100033));
		options.addElement(
				new MenuItem(Strings.labelMore, MenuState.current(), 1006, null));
		GameCanvas.popupMenu.show(options, 3);
	}

	public void drawFriendMenu(Graphics g) {
		if (friendMenuVisible) {
			if (tabIndex == 0) {
				drawSlotPanel(g, Strings.friendMenuTitles, equippedItems);
			} else if (tabIndex == 1) {
				drawTitledPanel(g, Strings.friendMenuTitles);
			}
		}
	}

	protected void openQuestMenu() {
		MenuItem firstOption = new MenuItem(Strings.questMenuLabels[1], 110001);
		new MenuItem(Strings.questMenuLabels[2], 110002);
		MenuItem thirdOption = new MenuItem(Strings.questMenuLabels[3], 110003);
		MenuItem fourthOption = new MenuItem(Strings.questMenuLabels[4], 110004);
		new MenuItem(Strings.questMenuLabels[0], 110005);
		MenuItem sixthOption = new MenuItem(Strings.questMenuLabels[6], 110006);
		new MenuItem(Strings.questMenuLabels[7], 110007);
		new MenuItem(Strings.questMenuLabels[8], 110008);
		new MenuItem(Strings.questMenuLabels[9], 110009);
		new MenuItem(Strings.questMenuLabels[10], 110010);
		new MenuItem(Strings.questMenuLabels[11], 110011);
		new MenuItem(Strings.questMenuLabels[12], 110012);
		new MenuItem(Strings.questMenuLabels[13], 110013);
		new MenuItem(Strings.questMenuLabels[14], 110014);
		new MenuItem(Strings.questMenuLabels[15], 110015);
		new MenuItem(Strings.questMenuLabels[16], 110016);
		new MenuItem(Strings.questMenuLabels[17], 110017);
		MenuItem lastOption = new MenuItem(Strings.questMenuLabels[18], 110018);
		Vector options = new Vector();
		// The popup shows five of these items in this order: labels 1, 3, 6, 18, then 4. The order
		// here sets their position in the menu.
		options.addElement(firstOption);
		options.addElement(thirdOption);
		options.addElement(sixthOption);
		options.addElement(lastOption);
		options.addElement(fourthOption);
		GameCanvas.popupMenu.show(options, 3);
		// Focus is cleared after the popup is shown.
		menuFocus = -1;
	}

	public void drawQuestMenu(Graphics g) {
		if (questMenuVisible) {
			if (tabIndex == 0) {
				drawSlotPanel(g, Strings.questMenuTitles, potionSlots);
			} else if (tabIndex == 1) {
				drawTitledPanel(g, Strings.questMenuTitles);
			}
		}
	}

	public void openSkillMenu() {
		closeAllPanels();
		skillMenuOpen = true;
		// The tab is taken from the instance field cases, which starts at 0.
		tabIndex = cases;
		this.dirtyFlag = true;
		setPanelBounds(175, 200);
		centerCommand = defaultCenterCommand;
		leftCommand = new MenuItem(Strings.questMenuLabels[2], 110002);
		rightCommand = new MenuItem(Strings.labelSkillAction, 110019);
	}

	public void drawSkillMenu(Graphics g) {
		if (skillMenuVisible) {
			if (tabIndex == 0) {
				drawFormation(g, Strings.skillMenuTitles);
			} else if (tabIndex == 1) {
				drawTitledPanel(g, Strings.skillMenuTitles);
			}
		}
	}

	public void openTradeMenu() {
		closeAllPanels();
		tradeMenuOpen = true;
		this.dirtyFlag = true;
		setPanelBounds(175, 200);
		centerCommand = defaultCenterCommand;
		Config.getInstance().requestTradeList();
		updateChatList();
	}

	public void drawTradeMenu(Graphics g) {
		if (tradeMenuVisible) {
			if (tabIndex == 0) {
				drawPanel3(g, Strings.tradeMenuTitles);
			} else if (tabIndex == 1) {
				drawTitledPanel(g, Strings.tradeMenuTitles);
			}
		}
	}

	public void openMailMenu() {
		closeAllPanels();
		mailMenuOpen = true;
		this.dirtyFlag = true;
		setPanelBounds(175, 200);
		centerCommand = defaultCenterCommand;
		updateTradeList();
	}

	public void drawMailMenu(Graphics g) {
		if (mailMenuVisible) {
			if (tabIndex == 0) {
				drawTradeWindow(g, Strings.mailMenuTitles);
			} else if (tabIndex == 1) {
				drawTitledPanel(g, Strings.skillMenuTitles);
			}
		}
	}

	public void openPartyMenu() {
		closeAllPanels();
		partyMenuOpen = true;
		this.dirtyFlag = true;
		setPanelBounds(175, 200);
		centerCommand = defaultCenterCommand;
		rightCommand = null;
		leftCommand = null;
		selectedIndex = 0;
	}

	public void drawPartyMenu(Graphics g) {
		if (partyMenuVisible) {
			if (tabIndex == 0) {
				drawSkillPage(g, Strings.partyMenuTitles);
			} else if (tabIndex == 1) {
				drawTitledPanel(g, Strings.partyMenuTitles);
			}
		}
	}

	public void openCharacterMenu() {
		closeAllPanels();
		// A positive pendingCharId selects that character and scrolls so its row is at the top.
		// For example, index 3 with itemHeight 20 scrolls to 60. Otherwise the first row is
		// selected and pendingCharId is set to -1, so a stored 0 also becomes -1.
		if (this.pendingCharId > 0) {
			selectedIndex = Char.findIndex(this.pendingCharId);
		} else {
			selectedIndex = 0;
			this.pendingCharId = -1;
		}
		if (this.pendingCharId > 0) {
			scrollList.scrollTo(selectedIndex * scrollList.itemHeight);
		}
		characterMenuOpen = true;
		this.dirtyFlag = true;
		setPanelBounds(175, 200);
		centerCommand = defaultCenterCommand;
	}

	public void drawCharacterMenu(Graphics g) {
		if (characterMenuVisible) {
			if (tabIndex == 0) {
				drawSkillPage(g, Strings.characterMenuTitles);
			} else if (tabIndex == 1) {
				drawTitledPanel(g, Strings.characterMenuTitles);
			}
		}
	}

	public void openGuildMenu() {
		closeAllPanels();
		guildMenuOpen = true;
		this.dirtyFlag = true;
		setPanelBounds(175, 200);
		centerCommand = defaultCenterCommand;
		leftCommand = new MenuItem(Strings.labelRefresh, 11044);
		rightCommand = null;
		selectedIndex = 0;
		Config.getInstance().requestGuildList();
	}

	public void drawGuildMenu(Graphics g) {
		if (guildMenuVisible) {
			if (tabIndex == 0) {
				drawSkillPage(g, Strings.guildMenuTitles);
			} else if (tabIndex == 1) {
				drawTitledPanel(g, Strings.guildMenuTitles);
			}
		}
	}

	public void openAuctionMenu() {
		closeAllPanels();
		auctionMenuOpen = true;
		this.dirtyFlag = true;
		setPanelBounds(175, 200);
		centerCommand = defaultCenterCommand;
		leftCommand = new MenuItem(Strings.labelRefresh, 14017);
		rightCommand = null;
		selectedIndex = 0;
		Config.getInstance().requestAuctionList();
	}

	public void drawAuctionMenu(Graphics g) {
		if (auctionMenuVisible) {
			if (tabIndex == 0) {
				drawKSkills(g, Strings.auctionMenuTitles);
			} else if (tabIndex == 1) {
				drawTitledPanel(g, Strings.auctionMenuTitles);
			}
		}
	}

	public void updateChatList() {
		if (tradeMenuOpen) {
			rightCommand = null;
			leftCommand = null;
			leftCommand = new MenuItem(Strings.labelCreate, 11045);
			// The left command is always Create. Select is offered only when selectedIndex is in
			// range and the entry belongs to someone other than the player; an out-of-range index
			// or the player's own entry leaves the right command null.
			if (chatEntries.size() > 0 && selectedIndex >= 0
					&& selectedIndex < chatEntries.size()) {
				Packet entry = (Packet) chatEntries
						.elementAt(selectedIndex);
				if (entry != null && !Char.getInstance().nameLabel
						.equals(entry.ownerName)) {
					rightCommand = new MenuItem(Strings.labelSelect, 11046);
				}
			}
		}
	}

	public void drawChatList(Graphics g) {
		if (chatListVisible) {
			if (tabIndex == 0) {
				drawSkillGrid(g, Strings.chatListTitles);
			} else if (tabIndex == 1) {
				drawTitledPanel(g, Strings.chatListTitles);
			}
		}
	}

	public void updateTradeList() {
		if (mailMenuOpen) {
			rightCommand = null;
			leftCommand = null;
			selectedIndex = 0;
			// An empty list offers only Create.
			if (tradeEntries.size() == 0) {
				rightCommand = null;
				leftCommand = new MenuItem(Strings.labelCreate, 11047);
			} else {
				// Only the first entry is checked. Its owner gets the owner action carrying that
				// entry, and anyone else gets Join.
				Packet entry = (Packet) tradeEntries.firstElement();
				if (entry.ownerId == Char.getInstance().charId) {
					leftCommand = new MenuItem(Strings.labelOwnerAction, 11070, entry);
				} else {
					leftCommand = new MenuItem(Strings.labelJoin, 11071);
				}
			}
		}
	}

	public void drawTradeList(Graphics g) {
		if (tradeListVisible) {
			if (tabIndex == 0) {
				drawSkillGrid(g, Strings.tradeListTitles);
			} else if (tabIndex == 1) {
				drawTitledPanel(g, Strings.tradeListTitles);
			}
		}
	}

	protected void stopSound() {
		// Sound keeps playing when soundMode is 1.
		if (Game.soundMode != 1) {
			SoundPlayer.getInstance().stop();
		}
	}

	public void drawSound(Graphics g) {
		if (soundVisible) {
			if (tabIndex == 0) {
				drawSettingsPanel(g, Strings.soundTitles);
			} else if (tabIndex == 1) {
				drawTitledPanel(g, Strings.soundTitles);
			}
		}
	}

	public void resetState() {
		// An exception part-way through is swallowed, so the fields after the failing step keep
		// their old values.
		try {
			closeAllPanels();
			bodyText = "";
			this.actionCounter = 0;
			this.counterJ = 0;
			this.bonusCounter = 0;
			this.attackCounter = 0;
			this.actionCounter = 0;
			auctionMenuVisible = true;
			// Queues E and F are replaced with new 12-slot arrays, so slots from before the reset
			// are lost.
			actionQueueE = new SlotItem[12];
			actionQueueF = new SlotItem[12];
			tabIndex = 0;
			setPanelBounds(175, 200);
			centerCommand = defaultCenterCommand;
		} catch (Exception ignored) {
			;
		}
	}

}
