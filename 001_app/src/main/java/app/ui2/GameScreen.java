package app.ui2;

import android.graphics.Bitmap;

import com.team.njonline.GameCanvas;
import com.team.njonline.Graphics;
import app.ui.Fonts;
import common.Settings;
import game.Action;
import game.ActionHandler;
import game.AnimatedEffect;
import game.Border;
import game.Button;
import game.EffectList;
import game.Entry;
import game.Inventory;
import game.MapCell;
import game.MenuItem;
import game.Packet;
import game.ScrollList;
import game.SlotItem;
import game.Sprite;
import game.SpriteDrawer;
import game.Strings;
import game.Tile;
import game.Unit;
import java.util.Vector;

public class GameScreen extends BaseView implements ActionHandler, Drawable {
	public static int screenWidth;
	public static int screenHeight;
	public static int halfWidth;
	public static int halfHeight;
	public static int headerHeight;
	public static int panelLeft;
	public static int panelTop;
	public static int panelBottom;
	public static Action[] actions;
	public static Entry[] entries;
	public static Button[] buttons;
	public static Unit[] units;
	public static GameScreen instance;
	public static SlotItem[] shopItems;
	public static SlotItem[] storeItems;
	public static SlotItem[] tradeItems;
	public static SlotItem[] partnerTradeItems;
	public static SlotItem[] upgradeItems;
	public static SlotItem[] craftItems;
	public static SlotItem[] splitItems;
	public static SlotItem[] crystalItems;
	public static SlotItem[] petItems;
	public static SlotItem[] mountItems;
	public static SlotItem[] rewardItems;
	public static SlotItem[] giftItems;
	public static SlotItem[] auctionItems;
	public static SlotItem[] mailItems;
	public static SlotItem[] questItems;
	public static SlotItem[] boxItems;
	public static SlotItem[] clanItems;
	public static SlotItem[] luckyItems;
	public static SlotItem[] exchangeItems;
	public static SlotItem[] buybackItems;
	public static SlotItem[] bonusItems;
	public static SlotItem[] eventItems;
	public static SlotItem[] vipItems;
	public static SlotItem[] dailyItems;
	public static SlotItem[] fashionItems;
	public static SlotItem[] materialItems;
	public static Inventory[] inventories;
	public static int currentPage;
	public static Tile[] tiles;
	public static MapCell[] mapCells;
	public static SlotItem[] bagItems;
	public static SlotItem[] equipItems;
	public static int menuIndex;
	public static SlotItem[] previewItems;
	public static SlotItem[] sellItems;
	public static Sprite[] sprites;
	public static short[] itemIds;
	public static SlotItem selectedItem;
	public static SlotItem draggedItem;
	public static SlotItem targetItem;
	public static boolean inventoryLoaded;
	public static boolean shopLoaded;
	public static boolean chatOpen;
	public static int itemCount;
	public static int[] sellPrices;
	public static int[] buyPrices;
	public static int[] bonusRates;
	public static byte[][] tileLayers;
	public static byte[][] tileFlags;
	public static byte dataVersion;
	public static byte mapVersion;
	public static byte skillVersion;
	public static boolean soundOn;
	public static boolean musicOn;
	public static boolean vibrateOn;
	public static Char myChar;
	public static long[] cumulativeCosts;
	public static int[] upgradeCosts;
	public static int[] upgradeRates;
	public static int[] refineCosts;
	public static int[] refineRates;
	public static int[] enchantCosts;
	public static int[] enchantRates;
	public static int[] repairCosts;
	public static int pageCount;
	static int frameCounter;
	static int listX;
	static int listY;
	static int listWidth;
	static int listHeight;
	static int rowHeight;
	static int columnWidth;
	static int visibleRows;
	static int visibleColumns;
	static int scrollOffset;
	static int scrollMax;
	static int scrollSpeed;
	public static byte itemVersion;
	public static byte vipLevel;
	public static byte tabState;
	public static byte sortMode;
	public static byte filterMode;
	public static Bitmap bitmapPanel;
	public static Bitmap bitmapTab;
	public static Bitmap bitmapLock;
	public static Bitmap bitmapSelect;
	public static Bitmap bitmapCheck;
	public static Bitmap bitmapCoin;
	public static Bitmap bitmapGold;
	public static Bitmap bitmapStar;
	public static Bitmap bitmapTabActive;
	public static Bitmap bitmapScroll;
	public static Bitmap bitmapScrollThumb;
	public static Bitmap bitmapBag;
	public static int slotColumns;
	public static int dragX;
	public static int dragY;
	public static int dragStartX;
	public static int dragStartY;
	public static int dragOffsetX;
	public static int dragOffsetY;
	public static int dragIndex;
	public static int touchX;
	public static int touchY;
	public static int touchIndex;
	public static int detailX;
	public static int detailY;
	public static int detailWidth;
	public static int detailHeight;
	static int cursorRow;
	static int cursorColumn;
	static int dialogX;
	static int dialogY;
	public static int selectedX;
	public static int selectedY;
	static int[] listOffsetX;
	static int[] listOffsetY;
	static int listBaseX;
	static int listBaseY;
	static int listLimit;
	public static int[] sparkX;
	public static int[] sparkY;
	public static int[] sparkTimers;
	public static int[] sparkFrames;
	public static int[] sparkDirections;
	public static Bitmap[] sparkImages;
	public static int infoX;
	public static int infoY;
	public static int focusedSlot;
	private static Bitmap bitmapBorder;
	private static Bitmap bitmapButton;
	private static Bitmap bitmapButtonAlt;
	private static Bitmap bitmapSkill;
	private static Bitmap bitmapHpPotion;
	private static Bitmap bitmapMpPotion;
	private static Bitmap barIcon;
	private static Bitmap bitmapArrow;
	private static Bitmap bitmapArrowAlt;
	private static Bitmap bitmapRight;
	private static Bitmap bitmapRightAlt;
	private static Bitmap bitmapChat;
	private static Bitmap backgroundBitmap;
	public static int tooltipX;
	public static int tooltipY;
	public static int tooltipWidth;
	public static int tooltipHeight;
	public static Unit currentUnit;
	public static int boxX;
	public static int boxY;
	public static int boxWidth;
	public static int boxHeight;
	public static int gridX;
	public static int gridY;
	public static int gridColumns;
	public static int gridRows;
	public static int cellWidth;
	public static int cellHeight;
	public static int cellGap;
	public static int titleX;
	public static int titleY;
	public static int titleWidth;
	public static int titleHeight;
	public static int contentX;
	public static int contentY;
	public static int contentWidth;
	public static int contentHeight;
	public static int footerX;
	public static int footerY;
	public static int footerWidth;
	public static int footerHeight;
	public static int lineHeight;
	public static Vector dirtyList = new Vector();
	public static Vector cardVector = new Vector();
	public static Vector messages = new Vector();
	public static Vector armorList = new Vector();
	public static Vector accessoryList = new Vector();
	public static Vector roomList = new Vector();
	public static Vector activeActions = new Vector();
	public static Vector helmetList = new Vector();
	public static Vector bootList = new Vector();
	public static Vector effectListeners = new Vector();
	public static Vector guildList = new Vector();
	public static Vector mailList = new Vector();
	public static Vector animators = new Vector();
	public static Vector questList = new Vector();
	public static Vector auctionList = new Vector();
	public static Vector effectList = new Vector();
	/**
	 * The default slot size is 28. drawTrail and the cell fills derive their insets from this
	 * value, so changing it moves every slot decoration.
	 */
	public static int slotSize = 28;
	public static int selectMode = 0;
	public static int selectedCell = 0;
	public static int highlightedRow = -1;
	public static int tabIndex = 0;
	public static int focusedIndex = -1;
	private static ScrollList descList = new ScrollList();
	public static ScrollList scrollBar = new ScrollList();
	private static MiniMap miniMap = new MiniMap();
	public static Vector pendingItems = new Vector();
	public static boolean busy = false;
	public static boolean waiting = false;
	public static boolean showExtra = true;
	public static boolean dialogOpen = false;
	public static boolean showIcons = true;
	public static String lastText = "";
	public static boolean showBag = false;
	public static boolean showShop = false;
	public static boolean showStore = false;
	public static boolean showTrade = false;
	public static boolean showUpgrade = false;
	public static boolean showCraft = false;
	public static boolean showSplit = false;
	public static boolean showCrystal = false;
	public static boolean showPet = false;
	public static boolean showMount = false;
	public static boolean showReward = false;
	public static boolean showGift = false;
	public static boolean showAuction = false;
	public static boolean showMail = false;
	public static boolean showQuest = false;
	public static boolean showBox = false;
	public static boolean showClan = false;
	public static boolean showLucky = false;
	public static boolean showExchange = false;
	public static boolean showBuyback = false;
	public static boolean showBonus = false;
	public static boolean showEvent = false;
	public static boolean showVip = false;
	public static boolean showDaily = false;
	public static boolean showFashion = false;
	public static boolean showMaterial = false;
	public static boolean showPreview = false;
	public static boolean showSell = false;
	public static boolean showMap = false;
	public static boolean showFriends = false;
	public static boolean showParty = false;
	public static boolean showSkills = false;
	public static boolean showStats = false;
	public static boolean showSettings = false;
	public static boolean showHelp = false;
	public static boolean showChat = false;
	public static boolean showMenu = false;
	public static boolean showInfo = false;
	public static boolean showRank = false;
	public static boolean showZone = false;
	public static boolean showTitles = false;
	public static boolean showCompare = false;
	public static boolean showConfirm = false;
	public static boolean showTips = false;
	public static boolean showNews = false;
	public static boolean showArena = false;
	public static boolean showGuide = false;
	public static boolean showLog = false;
	public static byte menuLevel = 0;
	public static byte subMenuLevel = 0;
	static EffectList[] skillEffects = new EffectList[3];
	static EffectList[] popupEffects = new EffectList[5];
	static int menuTick = 0;
	/**
	 * holdLimit starts at 20.
	 */
	static int holdLimit = 20;
	// Floating popups: position, per-frame movement, lifetime (-1 = inactive) and text
	public static int[] popupX = new int[5];
	public static int[] popupY = new int[5];
	public static int[] popupSpeedX = new int[5];
	public static int[] popupSpeedY = new int[5];
	public static int[] popupTimers = new int[5];
	public static String[] popupTexts = new String[5];
	public static int[] statValues = new int[8];

	static {
		for (int i = 0; i < 5; i++) {
			popupTimers[i] = -1;
		}
	}

	static int eventCounter = 0;
	public static boolean hasTarget = false;
	public static int panelWidth = 140;
	public static int panelHeight = 160;
	public static int scrollTarget = 6;
	public static int effectFrame = 0;

	public MenuItem bagCommand;
	public MenuItem shopCommand;
	public MenuItem tradeCommand;
	public MenuItem useCommand;
	public MenuItem dropCommand;
	public MenuItem sellCommand;
	public MenuItem closeCommand;
	public SlotItem currentItem;
	public int slotIndex;
	public int[] slotXs;
	public int[] slotYs;
	public boolean isDragging;
	public Vector itemList;
	public String titleText;
	public int optionCount;
	public String[] optionTexts;
	public MenuItem mainCommand;
	long holdStartTime;
	int holdCount;
	public int pageStart;
	public int pageEnd;
	public long lastUpdateTime;
	public int selectedOption;
	protected MenuItem bagMenuItem;
	protected MenuItem cancelButton;
	protected MenuItem closeMenuItem;
	protected MenuItem defaultButton;
	String cacheKey;
	String eventText;
	protected MenuItem menuButton;
	protected MenuItem backButton;
	protected MenuItem moreButton;
	protected MenuItem nextButton;
	private MenuItem nextPageCommand;
	private MenuItem prevPageCommand;
	private MenuItem upCommand;
	private MenuItem downCommand;
	private MenuItem leftArrowCommand;
	private MenuItem rightArrowCommand;
	private MenuItem resetCommand;
	private MenuItem hintCommand;
	private MenuItem actionCommand;
	private MenuItem buyCommand;
	private MenuItem giftCommand;
	private MenuItem inviteCommand;
	private MenuItem acceptCommand;
	private MenuItem refuseCommand;
	private int[] buttonXs;
	private int[] buttonYs;
	private MenuItem equipCommand;
	private MenuItem unequipCommand;
	private MenuItem splitCommand;
	private MenuItem sortCommand;
	private MenuItem repairCommand;
	private MenuItem upgradeCommand;
	private MenuItem craftCommand;
	private MenuItem giveCommand;
	private MenuItem lockCommand;
	private MenuItem unlockCommand;
	private MenuItem viewCommand;
	private MenuItem compareCommand;
	private MenuItem storeCommand;
	private MenuItem takeCommand;
	private MenuItem mailCommand;
	private MenuItem auctionCommand;
	private MenuItem cancelCommand;
	private MenuItem confirmCommand;
	private MenuItem startCommand;
	private MenuItem helpCommand;
	private MenuItem selectAllCommand;
	private MenuItem clearAllCommand;
	int tick = 0;
	boolean initialized = false;
	boolean paused = false;
	public int cellCount = 6;
	public int listStart = 0;
	public int listEnd = 0;
	public int listCursor = 0;
	public int listTotal = 0;
	public int tabCursor = 0;
	public int tabTotal = 0;
	public int pageCursor = 0;
	public int pageTotal = 0;
	public int selectedRow = -1;
	public int selectedColumn = -1;
	public int selectedTabIndex = -1;
	public GoodsList goodsList = null;
	public String rightTitle = "";
	public String leftTitle = "";
	private int[] dragStart = new int[2];
	private int[] dragEnd = new int[2];
	public String[] priceLabels = {"10000", "20000", "30000", "50000", "100000", "200000", "500000", "1000000", "5000000"};
	boolean hasPendingSort = false;
	int clickCount = 0;
	int dialogIndex = -1;
	long startTick = 0L;
	public int cooldownEnd = 0;
	int comboLimit = 0;
	int extraRange = 0;
	int totalSell = 0;
	int totalBuy = 0;
	int totalTax = 0;
	// Slot background colours by upgrade level; levels below 4 use the plain border
	int[] levelColors = {0, 0, 0, 0,
			-16176375, -16176375, -16109558, -16109558,
			-13430272, -13430528, -12577536, -11724288,
			-13500365, -12845005, -12189645, -11730936,
			-10092534, -13417472};
	// Trail dot colours, one row per level band, fading along the trail
	int[][] arrowColors = {
			{-16758529, -16760347, -16762164, -16763981, -16766055, -16767872},
			{-16731392, -16738048, -16744448, -16751104, -16757504, -16764160},
			{-33024, -1740032, -3381760, -5023488, -6730752, -8372224},
			{-3276545, -4718363, -6094644, -7405389, -8781671, -10092416},
			{-65511, -1769449, -3407852, -5046254, -6750193, -8388595}};
	int[] arrowSizes = {2, 1, 1, 1, 1, 1};
	public MenuItem optionCommand;
	String[] hudLabels;
	String[] hudValues;
	int hudHeight;
	int hudMargin;
	int hudSelected;
	boolean hudOpen;
	int dialogMode;
	String hudText;

	/**
	 * The soft keys take whatever initButtons left in mainCommand and closeCommand, so they must
	 * be assigned after that call.
	 */
	public GameScreen() {
		optionCommand = new MenuItem(Strings.commandLabels[0], 11038);
		hudLabels = null;
		hudValues = null;
		hudHeight = 30;
		hudMargin = 5;
		hudSelected = 0;
		hudOpen = false;
		dialogMode = 0;
		hudText = "";
		initButtons();
		leftCommand = mainCommand;
		rightCommand = closeCommand;
	}

	public static final void updatePopups() {
		for (int i = 0; i < 5; i++) {
			// A popup is live while its timer is not -1. Once the timer passes 30 the slot is
			// marked free, but it still moves one last step in the same call.
			if (popupTimers[i] != -1) {
				popupTimers[i] += MathUtil.randomStep(popupSpeedY[i]);
				if (popupTimers[i] > 30) {
					popupTimers[i] = -1;
				}
				popupX[i] += popupSpeedX[i];
				popupY[i] += popupSpeedY[i];
			}
		}
	}

	public static final void updateEffects() {
		for (int i = 0; i < effectList.size(); i++) {
			((AnimatedEffect) effectList.elementAt(i)).update();
			if (((AnimatedEffect) effectList.elementAt(i)).done) {
				effectList.removeElementAt(i);
			}
		}
	}

	/**
	 * The images load only on the first call. The position and timer arrays are rebuilt on every
	 * call, which drops any sparks still in flight.
	 */
	public static final void initSparks() {
		if (sparkImages == null) {
			sparkImages = new Bitmap[3];
			for (int i = 0; i < 3; i++) {

				sparkImages[i] = com.team.njonline.GameCanvas.loadImage("/e/sp" + i + ".png");
			}
		}
		sparkX = new int[2];
		sparkY = new int[2];
		sparkTimers = new int[2];
		sparkFrames = new int[2];
		// Both sparks start idle (-1), so updateSparks leaves them alone until a caller sets a
		// timer.
		sparkTimers[1] = sparkTimers[0] = -1;
		sparkDirections = new int[2];

	}

	// Moves each active spark up and sideways and advances its frame until it expires
	public static final void updateSparks() {
		for (int i = 0; i < 2; i++) {
			if (sparkTimers[i] != -1) {
				sparkTimers[i]++;
				// The shift multiplies the direction by 4, so a direction of 1 moves 4 pixels
				// right and -1 moves 4 left on each update.
				sparkX[i] += sparkDirections[i] << 2;
				sparkY[i]--;
				if (sparkTimers[i] >= 6) {
					sparkTimers[i] = -1;
				} else {
					// The frame index follows the timer two ticks at a time. Timers 1 to 5 give
					// frames 0, 1, 1, 2, 2, so it stays inside the three images in sparkImages. At
					// 6 the spark is freed before any frame is read.
					sparkFrames[i] = (sparkTimers[i] >> 1) % 3;
				}

			}
		}
	}

	/**
	 * The sum includes index `level`. For costs {10, 20, 30} and level 1 the result is 30. A
	 * negative level returns 0. The level must be below cumulativeCosts.length.
	 */
	public static long sumCosts(int level) {
		long result = 0;
		for (int i = 0; i <= level; ++i) {
			result += cumulativeCosts[i];
		}
		return result;
	}

	/**
	 * Only the first byte of each stored record is read. When a record is absent, its version
	 * field keeps its current value.
	 */
	public static void loadVersions() {
		byte[] rms = Settings.load("dataVersion");
		byte[] rms2 = Settings.load("mapVersion");
		byte[] rms3 = Settings.load("skillVersion");
		byte[] rms4 = Settings.load("itemVersion");
		if (rms != null) {
			dataVersion = rms[0];
		}
		if (rms2 != null) {
			mapVersion = rms2[0];
		}
		if (rms3 != null) {
			skillVersion = rms3[0];
		}
		if (rms4 != null) {
			itemVersion = rms4[0];
		}
	}

	public static final void addEffect(int x, int y) {
		effectList.addElement(new AnimatedEffect(x, y));
	}

	// Draws the coloured dots that circle an upgraded slot; higher levels add more trails
	private void drawTrail(int x, int y, int level, Graphics g) {
		// Dots are placed relative to a box 2 pixels smaller than the slot. With the default
		// slotSize of 28 this is 26, and the same value spaces the extra trails at 1, 2 and 3
		// times sz along the orbit.
		int sz = slotSize - 2;
		int colorIdx;
		// Colour bands are 1-3 → row 0, 4-7 → 1, 8-11 → 2, 12-14 → 3, and 15 and above → 4.
		// arrowColors has exactly these five rows.
		if (level < 4) {
			colorIdx = 0;
		} else if (level < 8) {
			colorIdx = 1;
		} else if (level < 12) {
			colorIdx = 2;
		} else if (level <= 14) {
			colorIdx = 3;
		} else {
			colorIdx = 4;
		}

		// Each later dot is placed 4 angle steps behind the one before it. With arrowSizes, this
		// gives a 2-pixel head followed by five 1-pixel dots in fading colours.
		for (int k = 0; k < arrowSizes.length; ++k) {
			int px = x - sz / 2 + orbitOffsetX(com.team.njonline.GameCanvas.viewAngle - (k * 4));
			int py = y - sz / 2 + orbitOffsetY(com.team.njonline.GameCanvas.viewAngle - (k * 4));
			g.setColor(arrowColors[colorIdx][k]);
			g.fillRect(px - arrowSizes[k] / 2, py - arrowSizes[k] / 2, arrowSizes[k], arrowSizes[k]);
		}


		// Levels 4 and 8 begin a new band, so their second trail uses the colour of the band
		// below. colorIdx is 1 or 2 here, so colorIdx - 1 never goes below 0.
		if (level == 4 || level == 8) {
			for (int k = 0; k < arrowSizes.length; ++k) {
				int px = x - sz / 2 + orbitOffsetX((com.team.njonline.GameCanvas.viewAngle - (sz * 2)) * 1 - (k * 4));
				int py = y - sz / 2 + orbitOffsetY((com.team.njonline.GameCanvas.viewAngle - (sz * 2)) * 1 - (k * 4));
				g.setColor(arrowColors[colorIdx - 1][k]);
				g.fillRect(px - arrowSizes[k] / 2, py - arrowSizes[k] / 2, arrowSizes[k], arrowSizes[k]);
			}
		}

		// The trail count per level follows from these exclusions. Levels 1 get 1 trail; 2, 4, 5,
		// 8, 9 and 12 get 2; 3, 6, 10, 13 and 15 get 3; 7, 11, 14 and 16 and above get 4.
		if (level != 1 && level != 4 && level != 8) {  //1, 4, 8
			for (int k = 0; k < arrowSizes.length; ++k) {
				int px = x - sz / 2 + orbitOffsetX((com.team.njonline.GameCanvas.viewAngle - (sz * 2)) * 1 - (k * 4));
				int py = y - sz / 2 + orbitOffsetY((com.team.njonline.GameCanvas.viewAngle - (sz * 2)) * 1 - (k * 4));
				g.setColor(arrowColors[colorIdx][k]);
				g.fillRect(px - arrowSizes[k] / 2, py - arrowSizes[k] / 2, arrowSizes[k], arrowSizes[k]);
			}
		}

		if (level != 1 && level != 4 && level != 8 && level != 12 &&
		    level != 2 && level != 5 && level != 9) {       //1, 4, 8, 12, 2, 5, 9
			for (int k = 0; k < arrowSizes.length; ++k) {
				int px = x - sz / 2 + orbitOffsetX((com.team.njonline.GameCanvas.viewAngle - (sz)) * 1 - (k * 4));
				int py = y - sz / 2 + orbitOffsetY((com.team.njonline.GameCanvas.viewAngle - (sz)) * 1 - (k * 4));
				g.setColor(arrowColors[colorIdx][k]);
				g.fillRect(px - arrowSizes[k] / 2, py - arrowSizes[k] / 2, arrowSizes[k], arrowSizes[k]);
			}
		}

		if (level != 1 && level != 4 && level != 8 && level != 12 &&
		    level != 2 && level != 5 && level != 9 &&
		    level != 13 && 3 != level &&
		    level != 6 && level != 10) {
			for (int k = 0; k < arrowSizes.length; ++k) {
				// Level 15 passes the exclusion list but returns on the first dot, so it never
				// draws the fourth trail.
				if (level != 15) {
					int px = x - sz / 2 + orbitOffsetX((com.team.njonline.GameCanvas.viewAngle - (sz * 3)) * 1 - (k * 4));
					int py = y - sz / 2 + orbitOffsetY((com.team.njonline.GameCanvas.viewAngle - (sz * 3)) * 1 - (k * 4));
					g.setColor(arrowColors[colorIdx][k]);
					g.fillRect(px - arrowSizes[k] / 2, py - arrowSizes[k] / 2, arrowSizes[k], arrowSizes[k]);
				} else {
					return;
				}
			}
		}

	}

	private void drawMarker(int x, int y, Graphics g) {
		g.drawImage(bitmapSelect, x - 5, y - 5, 0);
	}

	/**
	 * Only splitMoney's first part goes to attackRange, and only when updateCell is set; it is
	 * narrowed to int. The second part is always written to lastTick.
	 */
	public static void setMoney(long coin, boolean updateCell) {
		long[] costs = splitMoney(coin);
		if (updateCell) {
			Char.getInstance().attackRange = (int) costs[0];
		}
		Char.getInstance().lastTick = costs[1];
	}

	private void showOptionsMenu(Packet pdu) {
		Vector list = new Vector();
		list.addElement(new MenuItem(Strings.sendLabel, 110701));
		// Only one of share and unshare is offered, chosen by pdu.ready. Send is always listed
		// first.
		if (!pdu.ready) {
			list.addElement(new MenuItem(Strings.shareLabel, 110702));
		} else {
			list.addElement(new MenuItem(Strings.unshareLabel, 110703));
		}

		GameCanvas.popupMenu.showList(list, 3);
	}

	/**
	 * This draws the slot with no extra level and no inset.
	 */
	private void drawCell(Graphics g, SlotItem slot, int cx, int cy) {
		drawCellContent(g, slot, cx, cy, 0, 0);
	}

	/**
	 * The fill colour depends on whether the slot is highlighted. Sprite 154 is then drawn centred
	 * horizontally over the fill with a top anchor, the same as in the tier fill of
	 * drawCellContent.
	 */
	private void drawCellBorder(Graphics g, SlotItem slot, int cx, int cy, int padding) {
		if (!slot.highlighted) {
			g.setColor(-16765133);
		} else {
			g.setColor(-16770791);
		}
		g.fillRect(cx + 1 + padding, cy + 1 + padding, slotSize - 2 - padding * 2, slotSize - 2 - padding * 2);
		{
			int xx, yy;
			xx = cx + slotSize / 2;
			yy = cy + slotSize / 2;
			int anchor = Graphics.ANCHOR_TOP;
			SpriteDrawer.drawSprite(g, 154, xx, yy, 0, Graphics.ANCHOR_HCENTER | anchor);
		}
	}

	private void drawCellContent(Graphics g, SlotItem slot, int cx, int cy, int level, int padding) {
		if (!slot.isEmpty()) {
			// The passed level is added to the slot's own tier. Tiers from 4 upward index
			// levelColors, which has 18 entries, so the combined tier must not exceed 17.
			int tier = level + slot.tier;
			if (tier > 0) {
				if (tier >= 4) {
					g.setColor(levelColors[tier]);
					// The tier fill is 1 pixel larger on each axis than the plain border fill
					// (slotSize - 1 against slotSize - 2), both reduced by twice the padding.
					g.fillRect(cx + 1 + padding, cy + 1 + padding, slotSize - 1 - padding * 2, slotSize - 1 - padding * 2);
					{
						int xx, yy;
						xx = cx + slotSize / 2;
						yy = cy + slotSize / 2;
						int anchor = Graphics.ANCHOR_TOP;
						SpriteDrawer.drawSprite(g, 154, xx, yy, 0, Graphics.ANCHOR_HCENTER | anchor);
					}
				} else {
					// Tiers 1 to 3 keep the plain border but still get trails below. Tier 0 or
					// below gets the border and no trails.
					drawCellBorder(g, slot, cx, cy, padding);
				}

				if (tier >= 1) {
					drawTrail(slotSize / 2 + cx, slotSize / 2 + cy, tier, g);
				}
			} else {
				drawCellBorder(g, slot, cx, cy, padding);
			}
		}

		// The icon is drawn after any background, so it sits on top. This happens whether or not
		// the slot is empty.
		short spriteId = slot.item.iconId;
		int xx, yy;
		xx = cx + slotSize / 2;
		yy = cy + slotSize / 2;
		int anchor = Graphics.ANCHOR_TOP;
		int slotIndex = 0;
		SpriteDrawer.drawSprite(g, spriteId, xx, yy, slotIndex, Graphics.ANCHOR_HCENTER | anchor);
	}

	// Draws a check box with its label and, when given, a value box to its right
	private void drawButton(Graphics g, String prompt, boolean selected, String value, int x, int y) {
		g.setColor(0xffffff);
		// The check box is a 12x12 white square. When selected, a cross is drawn from inset 2 to
		// inset 9 on both diagonals.
		g.fillRect(x, y, 12, 12);
		if (selected) {
			g.setColor(9650442);
			g.drawLine(x + 2, y + 2, x + 2 + 7, y + 2 + 7);
			g.drawLine(x + 2, y + 2 + 7, x + 2 + 7, y + 2);
		}

		Fonts font = selected ? Fonts.fontSelected : Fonts.fontNormal;


		// The label starts 18 pixels right of the box, leaving 6 pixels of space.
		font.drawText(g, prompt, x + 18, y, 0);

		// An empty value string means no value box is drawn. The value must not be null. The box
		// is 30x20 at x + 115, raised 3 pixels to centre it on the 12-pixel check box.
		if (!value.equals("")) {
			g.setColor(Border.color);
			g.fillRect(x + 115, y - 3, 30, 20);
			// The value box outline is white when selected and black otherwise. Text uses the
			// selected or normal font chosen above.
			g.setColor(selected ? 0xffffff : 0);
			g.drawRect(x + 115, y - 3, 30, 20);
			font.drawText(g, value, x + 133, y + 2, 2);
		}


	}

}
