package app.ui2;

import a.Overlay;
import android.graphics.Bitmap;
import app.core.Action;
import app.core.Chunk;
import app.core.EffectStep;
import app.core.Icon;
import app.core.ImageFrame;
import app.core.ItemEntry;
import app.core.ItemIcons;
import app.core.Link;
import app.core.Mode;
import app.core.Popup;
import app.game.Journal;
import app.game.Order;
import app.ui.Config;
import app.ui.GameUtil;
import app.ui.TextStyle;
import b.Callback;
import b.ItemTemplate;
import b.SkillInfo;
import com.android.vending.billing.AndroidInappBilling;
import com.team.njonline.GameCanvas;
import com.team.njonline.Graphics;
import common.Settings;
import core.Border;
import core.Buff;
import core.Button;
import core.ChatManager;
import core.ChatTab;
import core.Counter;
import core.Dialog;
import core.Drawable;
import core.Effect;
import core.Images;
import core.ListEntry;
import core.MapTile;
import core.MenuItem;
import core.RankingRow;
import core.Packet;
import core.ScrollList;
import core.Shop;
import core.SpriteDrawer;
import core.StatBonus;
import core.Strings;
import effect.Particle;
import engine.ChatService;
import engine.Hand;
import engine.SoundPlayer;
import game.AnimatedEffect;
import game.EffectManager;
import game.MapCell;
import game.Notice;
import game.Quest;
import game.Sprite;
import game.Tile;
import game.Unit;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;
import media.LineDrawer;
import model.Animation;
import model.AnimationFrame;
import model.Creature;
import model.EffectList;
import model.FloatText;
import model.FriendEntry;
import model.GroundItem;
import model.Guild;
import model.ImageInfo;
import model.Inventory;
import model.ItemEntity;
import model.MapEffect;
import model.MapRegion;
import model.Npc;
import model.Palette;
import model.SideTask;
import model.SlotItem;
import model.TextLine;
import model.mResources;
import net.StreamSource;

public class GameScreen extends BaseView implements Drawable, Callback {
	public static int screenWidth;
	public static int screenHeight;
	public static int halfWidth;
	public static int halfHeight;
	public static int headerHeight;
	public static int panelLeft;
	public static int panelTop;
	public static int panelBottom;
	public static Action[] actions;
	public static Button[] buttons;
	public static Unit[] units;
	public static GameScreen instance;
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
	public static int frameCounter;
	public static int listX;
	public static int listY;
	public static int listWidth;
	public static int listHeight;
	static int rowHeight;
	static int columnWidth;
	public static int visibleRows;
	static int visibleColumns;
	public static int scrollOffset;
	public static int scrollMax;
	static int scrollSpeed;
	public static byte itemVersion;
	public static byte vipLevel;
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
	public static int infoWidth;
	public static int infoHeight;
	public static Bitmap bitmapBorder;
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
	public static Vector partyMembers = new Vector();
	public static Vector friendRows = new Vector();
	public static Vector topListRows = new Vector();
	public static Vector roomList = new Vector();
	public static Vector activeActions = new Vector();
	public static Vector rankingRows = new Vector();
	public static Vector otherChars = new Vector();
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
	static EffectList[] kSkills = new EffectList[3];
	static EffectList[] onscreenSkills = new EffectList[5];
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
	public static int effectFrame = 0;

	public MenuItem bagCommand;
	public MenuItem shopCommand;
	public MenuItem tradeCommand;
	public MenuItem useCommand;
	public MenuItem dropCommand;
	public MenuItem sellCommand;
	public MenuItem closeCommand;
	public static SlotItem currentItem;
	public int slotIndex;
	public int[] slotXs;
	public int[] slotYs;
	public boolean isDragging;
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
	public MenuItem backButton;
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
	public MenuItem buyCommand;
	private MenuItem giftCommand;
	private MenuItem inviteCommand;
	public MenuItem acceptCommand;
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
	public MenuItem viewCommand;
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
	public static int selectedRow = -1;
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
	int onscreenSkillIndex = -1;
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
	 * The soft keys of the map are the menu button and the close key initButtons made, so they
	 * must be assigned after that call. The close key stays on the pages opened from the menu
	 * that set no right key of their own.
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
		leftCommand = backButton;
		rightCommand = closeCommand;
	}

	/** Drawable: a MenuItem or a delayed call raised this id; onEvent dispatches it. */
	public void perform(int id, Object data) {
		onEvent(id, data);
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
				effectList.removeElementAt(i--);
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
			effectImage = com.team.njonline.GameCanvas.loadImage("/e/sparks.png");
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
		byte[] dataVersionBytes = Settings.load("dataVersion");
		byte[] mapVersionBytes = Settings.load("mapVersion");
		byte[] skillVersionBytes = Settings.load("skillVersion");
		byte[] itemVersionBytes = Settings.load("itemVersion");
		if (dataVersionBytes != null) {
			dataVersion = dataVersionBytes[0];
		}
		if (mapVersionBytes != null) {
			mapVersion = mapVersionBytes[0];
		}
		if (skillVersionBytes != null) {
			skillVersion = skillVersionBytes[0];
		}
		if (itemVersionBytes != null) {
			itemVersion = itemVersionBytes[0];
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
			int px = x - sz / 2 + borderOffsetX(com.team.njonline.GameCanvas.slotDotAngle - (k * 4));
			int py = y - sz / 2 + borderOffsetY(com.team.njonline.GameCanvas.slotDotAngle - (k * 4));
			g.setColor(arrowColors[colorIdx][k]);
			g.fillRect(px - arrowSizes[k] / 2, py - arrowSizes[k] / 2, arrowSizes[k], arrowSizes[k]);
		}


		// Levels 4 and 8 begin a new band, so their second trail uses the colour of the band
		// below. colorIdx is 1 or 2 here, so colorIdx - 1 never goes below 0.
		if (level == 4 || level == 8) {
			for (int k = 0; k < arrowSizes.length; ++k) {
				int px = x - sz / 2 + borderOffsetX((com.team.njonline.GameCanvas.slotDotAngle - (sz * 2)) * 1 - (k * 4));
				int py = y - sz / 2 + borderOffsetY((com.team.njonline.GameCanvas.slotDotAngle - (sz * 2)) * 1 - (k * 4));
				g.setColor(arrowColors[colorIdx - 1][k]);
				g.fillRect(px - arrowSizes[k] / 2, py - arrowSizes[k] / 2, arrowSizes[k], arrowSizes[k]);
			}
		}

		// The trail count per level follows from these exclusions. Levels 1 get 1 trail; 2, 4, 5,
		// 8, 9 and 12 get 2; 3, 6, 10, 13 and 15 get 3; 7, 11, 14 and 16 and above get 4.
		if (level != 1 && level != 4 && level != 8) {  //1, 4, 8
			for (int k = 0; k < arrowSizes.length; ++k) {
				int px = x - sz / 2 + borderOffsetX((com.team.njonline.GameCanvas.slotDotAngle - (sz * 2)) * 1 - (k * 4));
				int py = y - sz / 2 + borderOffsetY((com.team.njonline.GameCanvas.slotDotAngle - (sz * 2)) * 1 - (k * 4));
				g.setColor(arrowColors[colorIdx][k]);
				g.fillRect(px - arrowSizes[k] / 2, py - arrowSizes[k] / 2, arrowSizes[k], arrowSizes[k]);
			}
		}

		if (level != 1 && level != 4 && level != 8 && level != 12 &&
		    level != 2 && level != 5 && level != 9) {       //1, 4, 8, 12, 2, 5, 9
			for (int k = 0; k < arrowSizes.length; ++k) {
				int px = x - sz / 2 + borderOffsetX((com.team.njonline.GameCanvas.slotDotAngle - (sz)) * 1 - (k * 4));
				int py = y - sz / 2 + borderOffsetY((com.team.njonline.GameCanvas.slotDotAngle - (sz)) * 1 - (k * 4));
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
					int px = x - sz / 2 + borderOffsetX((com.team.njonline.GameCanvas.slotDotAngle - (sz * 3)) * 1 - (k * 4));
					int py = y - sz / 2 + borderOffsetY((com.team.njonline.GameCanvas.slotDotAngle - (sz * 3)) * 1 - (k * 4));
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
	 * Only splitLevel's first part goes to level, and only when updateCell is set; it is
	 * narrowed to int. The second part is always written to exp.
	 */
	public static void setMoney(long coin, boolean updateCell) {
		long[] costs = splitLevel(coin);
		if (updateCell) {
			Char.getInstance().level = (int) costs[0];
		}
		Char.getInstance().exp = costs[1];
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

		GameCanvas.menu.open(list, 3);
	}

	/**
	 * This draws the slot with no extra level and no inset.
	 */
	void drawCell(Graphics g, SlotItem slot, int cx, int cy) {
		drawCellContent(g, slot, cx, cy, 0, 0);
	}

	/**
	 * The fill colour depends on whether the slot is locked. Sprite 154 is then drawn centred
	 * horizontally over the fill with a top anchor, the same as in the tier fill of
	 * drawCellContent.
	 */
	private void drawCellBorder(Graphics g, SlotItem slot, int cx, int cy, int padding) {
		if (!slot.locked) {
			g.setColor(-16765133);
		} else {
			g.setColor(-16770791);
		}
		g.fillRect(cx + 1 + padding, cy + 1 + padding, slotSize - 2 - padding * 2, slotSize - 2 - padding * 2);
		{
			int xx, yy;
			xx = cx + slotSize / 2;
			yy = cy + slotSize / 2;
			int anchor = Graphics.TOP;
			SpriteDrawer.draw(g, 154, xx, yy, 0, Graphics.HCENTER | anchor);
		}
	}

	void drawCellContent(Graphics g, SlotItem slot, int cx, int cy, int level, int padding) {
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
						int anchor = Graphics.TOP;
						SpriteDrawer.draw(g, 154, xx, yy, 0, Graphics.HCENTER | anchor);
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
		short spriteId = slot.template.iconId;
		int xx, yy;
		xx = cx + slotSize / 2;
		yy = cy + slotSize / 2;
		int anchor = Graphics.TOP;
		int slotIndex = 0;
		SpriteDrawer.draw(g, spriteId, xx, yy, slotIndex, Graphics.HCENTER | anchor);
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

		TextStyle font = selected ? TextStyle.fontSelected : TextStyle.fontNormal;


		// The label starts 18 pixels right of the box, leaving 6 pixels of space.
		font.draw(g, prompt, x + 18, y, 0);

		// An empty value string means no value box is drawn. The value must not be null. The box
		// is 30x20 at x + 115, raised 3 pixels to centre it on the 12-pixel check box.
		if (!value.equals("")) {
			g.setColor(Border.color);
			g.fillRect(x + 115, y - 3, 30, 20);
			// The value box outline is white when selected and black otherwise. Text uses the
			// selected or normal font chosen above.
			g.setColor(selected ? 0xffffff : 0);
			g.drawRect(x + 115, y - 3, 30, 20);
			font.draw(g, value, x + 133, y + 2, 2);
		}


	}



	// 游戏主界面视图：渲染与菜单交互。
	public static int maxCameraY;
	public static boolean stonePanelOpen;
	public static boolean tradePanelOpen;
	protected MenuItem emptyCellCancelButton;
	protected MenuItem menuButtonThird;
	protected MenuItem menuButtonFourth;
	public static int leftTileColumn;
	public String pendingName;
	public static Vector pendingList;
	public MenuItem refreshCommand;
	public MenuItem focusButton;
	public static int topTileRow;
	public static int rightTileColumn;
	private MenuItem panel20DetailButton;
	private MenuItem panel21BackButton;
	private MenuItem panel21DetailButton;
	private MenuItem panel22BackButton;
	private MenuItem panel22DetailButton;
	private MenuItem panel25DetailButton;
	private MenuItem panel25BackButton;
	private MenuItem panel24BackButton;
	private MenuItem panel24DetailButton;
	private MenuItem panel23BackButton;
	private MenuItem panel23DetailButton;
	private MenuItem hintButton;
	private MenuItem actionButton;
	private MenuItem okButton;
	private MenuItem amountOkButton;
	private MenuItem noneButton;
	private MenuItem acceptTradeButton;
	private MenuItem offerMoneyButton;
	private MenuItem boxToBagButton;
	public static int bottomTileRow;
	private MenuItem ownOfferDetailButton;
	private MenuItem bagToBoxButton;
	private MenuItem confirmButton;
	private MenuItem startButton;
	public static int mpPotionCount;
	public static int hpPotionCount;
	public static Action[] shopItems;
	public static Icon[] arrows;
	private MenuItem panel14BackButton;
	private MenuItem panel34BackButton;
	private MenuItem panel14DetailButton;
	public static SlotItem[] defaultUnits;
	public static SlotItem[] capeSprites;
	public static SlotItem[] bootSprites;
	public static SlotItem[] crystalSlots;
	public static SlotItem[] actionQueueA;
	public static SlotItem[] bagSlots;
	public static SlotItem[] charmSlots;
	private MenuItem panel35BackButton;
	private MenuItem panel34DetailButton;
	private MenuItem panel35DetailButton;
	private MenuItem panel15BackButton;
	private MenuItem panel15DetailButton;
	private MenuItem panel32BackButton;
	private MenuItem panel32DetailButton;
	private MenuItem panel20BackButton;
	public static int areaHeight;
	public static int cellSize = 28;
	public static int centerX;
	static int leftButtonX;
	static int rightButtonX;
	static int actionButtonX;
	static int upButtonX;
	static int hpPotionButtonX;
	static int mpPotionButtonX;
	public static int targetButtonX;
	static int baseY;
	static int leftButtonY;
	static int rightButtonY;
	static int actionButtonY;
	static int upButtonY;
	static int hpPotionButtonY;
	static int mpPotionButtonY;
	public static int targetButtonY;
	public static int tileColumns;
	public static int bottomBarOffset;
	public static int panelY;
	public static int panelX;
	public static int pendingIndex = -1;
	static int listSpacing;
	public static int spriteFrame;
	public static int bottomBarY;
	public static int tileRows;
	public static int threeQuartersHeight;
	public static int thirdWidth;
	public static int thirdHeight;
	public static int twoThirdsHeight;
	public static int twoThirdsWidth;
	public static boolean flagV = false;
	public static int centerY;
	public static int marginX;
	public static int bottomBarHeight;
	public static int threeQuartersWidth;
	public static int hoverSlot;
	public static int sixthHeight;
	public static int cameraX;
	public static int cameraY;
	public static int camFracX;
	public static int unitIndex;
	public static int camStepX;
	public static int camStepY;
	public static int camTargetX;
	public static int camTargetY;
	public static int maxCameraX;
	static int shakeMode;
	public static boolean crystalMergeOpen = false;
	static int shakeTicks = 0;
	// Columns of the slot grids; nothing assigns it. Six fill the 175 px panel: the grids' scroll
	// lists step 6 cells a row, and a bag of 30 is the 5 rows they draw.
	public static int colCount = 6;

	private void drawItemGrid(Graphics g, SlotItem[] items) {
		// Rows come from integer division, so a trailing partial row of items is not drawn. The
		// view is five cells tall and scrolls over the rest. gridX and gridY are set by drawPanel,
		// so draw the panel first or the grid uses the previous origin.
		gridRows = items.length / colCount;
		scrollBar.setup(gridRows, cellSize, gridX, gridY, colCount * cellSize, cellSize * 5, true, 6);
		scrollBar.applyClip(g, gridX, gridY, scrollBar.viewWidth + 2, scrollBar.viewHeight + 2);
		for (int row = 0; row < gridRows; ++row)
			for (int col = 0; col < colCount; ++col) {
				// 槽位底纹：图集 154。
				SpriteDrawer.draw(g, 154, gridX + col * cellSize + cellSize / 2, gridY + row * cellSize + cellSize / 2,
						0, Graphics.HCENTER | Graphics.VCENTER);
				g.setColor(-4495855);
				g.drawRect(gridX + col * cellSize, gridY + row * cellSize, cellSize, cellSize);
			}

		// Items are placed by their own index, not by their array position. Null entries leave the
		// cell empty.
		for (int i = 0; i < items.length; i++) {
			SlotItem item = items[i];
			if (item == null)
				continue;
			int row = item.index / colCount;
			int col = item.index - colCount * row;
			drawCell(g, item, gridX + col * cellSize, gridY + row * cellSize);
			// 叠加数量。
			if (item.quantity > 1)
				TextStyle.numberFont
						.draw(g, String.valueOf(item.quantity), gridX + col * cellSize + cellSize,
								gridY + row * cellSize + cellSize - TextStyle.numberFont.getHeight(), 1);
		}

		// 选中高亮：白色细框。
		if (selectMode > 0 && selectedCell >= 0) {
			int row = selectedCell / colCount;
			int col = selectedCell - colCount * row;
			g.setColor(-1);
			g.drawRect(gridX + col * cellSize, gridY + row * cellSize, cellSize, cellSize);
			g.drawRect(gridX + col * cellSize, gridY + row * cellSize, cellSize, cellSize);
			g.drawRect(gridX + col * cellSize, gridY + row * cellSize, cellSize, cellSize);
			drawMarker(gridX + col * cellSize, gridY + row * cellSize, g);
		}
	}

	/**
	 * Sets the grid origin that drawItemGrid reads.
	 */
	void drawPanel(Graphics g, String[] tabs, boolean footer) {
		GameCanvas.panelFrame.paint(panelX, panelY, panelWidth, panelHeight, g);
		if (footer) {
			// 底部数值栏；状态提示闪烁显示。
			TextStyle.labelFont
					.draw(
							g,
							Strings.coinLabel + ": "
									+ GameUtil.formatNumber(String.valueOf(Char.getInstance().gold)),
							panelX + 6, panelY + panelHeight - 26, 0);
			TextStyle.labelFont.draw(g, Strings.yenLabel + ": "
					+ GameUtil.formatNumber(String.valueOf(Char.getInstance().coins)), panelX
					+ panelWidth - 6, panelY + panelHeight - 26, 1);
			// Only one notice shows, in this priority: move, then wait, then trade, otherwise
			// weapon power. Notices are visible 5 ticks out of every 10.
			if (tradePanelOpen) {
				if (GameCanvas.tick % 10 > 4)
					TextStyle.accentFont.draw(g, Strings.moveNotice, panelX + panelWidth / 2, panelY + panelHeight - 14, 2);
			} else if (crystalMergeOpen) {
				if (GameCanvas.tick % 10 > 4)
					TextStyle.accentFont.draw(g, Strings.waitNotice, panelX + panelWidth / 2, panelY + panelHeight - 14, 2);
			} else if (stonePanelOpen) {
				if (GameCanvas.tick % 10 > 4)
					TextStyle.accentFont.draw(g, Strings.tradeNotice, panelX + panelWidth / 2, panelY + panelHeight - 14, 2);
			} else
				TextStyle.accentFont.draw(g, Strings.goldLabel + ": "
						+ GameUtil.formatNumber(String.valueOf(Char.getInstance().weaponPower)),
						panelX + panelWidth / 2, panelY + panelHeight - 14, 2);
		}
		drawTitleBox(g, tabs[tabIndex], tabs.length > 1);
		gridX = panelX + 3;
		gridY = panelY + 32;
		// 物品栏底框
		g.setColor(-16770791);
		g.fillRect(gridX - 1, gridY - 1, colCount * cellSize + 2, cellSize * 5 + 2);
	}

	/**
	 * Uses up to five concurrent slots. A slot is free only when its timer is -1, and the first
	 * free slot wins. When all five are busy the text is silently dropped. Setting the timer to 0
	 * marks the slot in use.
	 */
	public static final void queueText(String text, int x, int y, int frames, int duration, int style) {
		int i;
		for (i = 0; i < 5; ++i)
			if (popupTimers[i] == -1)
				break;

		if (i < 5) {
			statValues[i] = style;
			popupTexts[i] = text;
			popupX[i] = x;
			popupY[i] = y;
			popupSpeedX[i] = frames;
			popupSpeedY[i] = duration;
			popupTimers[i] = 0;
		}
	}

	/**
	 * Sends the message first, then clears all pending state and rebuilds the view.
	 */
	private void cancelWith(short sms_no, String sms_content) {
		GameUtil.sendSms(sms_content, sms_no);
		flagV = false;
		this.pendingName = null;
		this.pendingList = null;
		this.currentPopup = null;
		this.resetView();
	}

	/**
	 * Derives every screen metric and the initial camera. Call it before initButtons, which
	 * positions buttons from screenWidth and areaHeight.
	 */
	public static final void layout(boolean isDialog) {
		screenWidth = GameCanvas.screenWidth;
		w = screenWidth;
		// Height reserved for the bottom bar: 36 on non-touch, 39 on narrow touch (under 320
		// wide), 8 on wide touch.
		if (!GameCanvas.isTouch
				|| (GameCanvas.isTouch && GameCanvas.screenWidth < 320)) {
			bottomBarHeight = 36;
			if (GameCanvas.isTouch)
				bottomBarHeight = bottomBarHeight + 3;
		} else
			bottomBarHeight = 8;

		// Example: a 320-high non-touch screen gives 320 - 36 - 20 = 264. Dialogs and wide touch
		// screens use the full height.
		areaHeight = GameCanvas.screenHeight - bottomBarHeight - 20;
		if (isDialog)
			areaHeight = GameCanvas.screenHeight;
		if (GameCanvas.isTouch
				&& GameCanvas.screenWidth >= 320)
			areaHeight = GameCanvas.screenHeight;
		contentWidth = screenWidth;
		if (GameCanvas.screenWidth > 176)
			contentWidth = contentWidth - 50;

		spriteFrame = 0;
		bottomBarY = GameCanvas.screenHeight - Images.barHeight - bottomBarHeight;
		bottomBarOffset = 0;
		marginX = GameCanvas.screenHeight / 6;
		if (marginX < 48)
			marginX = 48;
		centerX = screenWidth >> 1;
		centerY = areaHeight >> 1;
		thirdWidth = screenWidth / 3;
		thirdHeight = areaHeight / 3;
		twoThirdsWidth = (screenWidth * 2) / 3;
		twoThirdsHeight = (areaHeight * 2) / 3;
		threeQuartersWidth = (screenWidth * 3) / 4;
		threeQuartersHeight = (areaHeight * 3) / 4;
		hoverSlot = screenWidth / 6;
		sixthHeight = areaHeight / 6;

		// Two extra tile columns, plus one more when the width is not a multiple of 24, so partly
		// visible tiles at both edges are covered.
		tileColumns = screenWidth / Game.tileSize + 2;
		tileRows = areaHeight / Game.tileSize + 2;
		if (screenWidth % 24 != 0)
			tileColumns = tileColumns + 1;
		// Rightmost and lowest camera positions. On wide touch screens the camera may scroll 60
		// pixels further down.
		maxCameraX = (Game.mapCols - 1) * Game.tileSize - screenWidth;

		maxCameraY = (Game.mapRows - 1) * Game.tileSize - areaHeight;
		if (GameCanvas.isTouch
				&& GameCanvas.screenWidth >= 320)
			maxCameraY = maxCameraY + 60;

		// The camera starts with the player centred horizontally and two thirds of the way down.
		cameraX = camTargetX = Char.getInstance().posX - centerX;
		cameraY = camTargetY = Char.getInstance().posY - twoThirdsHeight;
		// The left clamp runs before the right one, so on a map narrower than the screen the
		// camera ends at maxCameraX.
		if (cameraX < 24)
			cameraX = 24;
		if (cameraX > maxCameraX)
			cameraX = maxCameraX;
		if (cameraY < 0)
			cameraY = 0;
		if (cameraY > maxCameraY)
			cameraY = maxCameraY;
		leftTileColumn = (cameraX / Game.tileSize) - 1;
		if (leftTileColumn < 0)
			leftTileColumn = 0;
		topTileRow = cameraY / Game.tileSize;
		rightTileColumn = leftTileColumn + tileColumns;
		bottomTileRow = topTileRow + tileRows;
		if (topTileRow < 0)
			topTileRow = 0;
		if (bottomTileRow > Game.mapRows - 1)
			bottomTileRow = Game.mapRows - 1;
		// The loaded window is four times the visible tile span, capped at the map size. Because
		// of that cap, updateCamera can shift startCol back without going below 0.
		Game.viewCols = (rightTileColumn - leftTileColumn) * 4;
		if (Game.viewCols > Game.mapCols)
			Game.viewCols = Game.mapCols;
		Game.viewRows = (bottomTileRow - topTileRow) * 4;
		if (Game.viewRows > Game.mapRows)
			Game.viewRows = Game.mapRows;

		// The window starts two screen widths (or heights) before the player's position.
		Game.startCol = (Char.getInstance().posX - screenWidth * 2) / Game.tileSize;
		if (Game.startCol < 0)
			Game.startCol = 0;
		Game.endCol = Game.startCol + Game.viewCols;
		if (Game.endCol > Game.mapCols)
			Game.endCol = Game.mapCols;
		Game.startRow = (Char.getInstance().posY - areaHeight * 2) / Game.tileSize;
		if (Game.startRow < 0)
			Game.startRow = 0;
		Game.endRow = Game.startRow + Game.viewRows;
		if (Game.endRow > Game.mapRows)
			Game.endRow = Game.mapRows;

		Overlay.getInstance().owner = instance;
		Overlay.getInstance().panel.y = GameCanvas.screenHeight - 40
				- Overlay.getInstance().panel.height;
		Game.setMiniMapRect(GameCanvas.screenWidth - 60, 0, 60, 42);
		if (GameCanvas.isTouch) {
			// Touch controls are laid out relative to a base line 88 pixels above the bottom of
			// the play area.
			baseY = areaHeight - 88;
			leftButtonX = 1;
			leftButtonY = baseY + 50;
			rightButtonX = 42;
			rightButtonY = baseY + 50;
			actionButtonX = screenWidth - 50;
			actionButtonY = baseY + 35;
			upButtonX = 22;
			upButtonY = baseY + 19;
			hpPotionButtonX = screenWidth - 74;
			hpPotionButtonY = baseY + 13;
			mpPotionButtonX = screenWidth - 85;
			mpPotionButtonY = baseY + 50;
			targetButtonX = screenWidth - 37;
			targetButtonY = baseY - 1;

			// Screens 360 or more wide get small offsets to fit larger controls.
			if (GameCanvas.screenWidth >= 360) {
				upButtonY -= 5;
				upButtonX += 6;
				rightButtonX += 12;
				targetButtonY -= 2;
				hpPotionButtonY -= 2;
				hpPotionButtonX -= 2;
				mpPotionButtonX -= 2;
			}

		}

		// One offset per onscreen skill slot.
		listOffsetX = new int[onscreenSkills.length];
		listOffsetY = new int[onscreenSkills.length];
		if (GameCanvas.isTouch) {
			// The slots run along a row, so a tap picks one by its x.
			GameCanvas.verticalList = true;

			if (GameCanvas.isTablet) {
				listBaseX = 88;
				listBaseY = 45;

				listSpacing = 5;
				for (int i = 0; i < listOffsetX.length; ++i) {
					listOffsetX[i] = (listSpacing + 25) * i;
					listOffsetY[i] = listBaseY;
				}
				return;
			}
			// Centres the row of 25-pixel slots on the screen. With five slots and centerX 160:
			// 160 - 62 - 15 = 83.
			listBaseX = centerX - onscreenSkills.length * 25 / 2 - 15;
			listBaseY = baseY + 58;
			listSpacing = 5;
			for (int i = 0; i < listOffsetX.length; ++i) {
				listOffsetX[i] = (listSpacing + 25) * i;
				listOffsetY[i] = listBaseY;
			}
		} else {
			listBaseX = 0;
			// Non-touch shows a vertical column at x 2: y = 2, 27, 52, 77, 102.
			for (int i = 0; i < listOffsetY.length; ++i) {
				listOffsetX[i] = 2;
				listOffsetY[i] = i * 25 + 2;
			}
		}
	}

	/**
	 * Only slots 0 and 1 are checked. Slot 0 is used when free, otherwise slot 1. Returns false
	 * without changes when slot 1 is also taken. -1 marks a free slot.
	 */
	public static final boolean claimSlot(int row, int col, int id) {
		boolean claimed = false;
		int i;
		if (sparkTimers[0] != -1) {
			i = 1;
		} else {
			i = 0;
		}
		if (sparkTimers[i] == -1) {
			sparkTimers[i] = 0;
			sparkDirections[i] = id;
			sparkX[i] = row;
			sparkY[i] = col;
			claimed = true;
		}
		return claimed;
	}

	/**
	 * Each entry is subtracted in turn as a per-step cost while the remainder covers it. Returns
	 * {steps passed, leftover}. Example: costs {100, 200, 300} and 350 give {2, 50}. A value
	 * beyond all entries returns the array length. An empty array returns {0, levels}.
	 */
	public static long[] splitLevel(long levels) {
		int i = 0;
		for (; ((i < cumulativeCosts.length) && (levels >= cumulativeCosts[i])); ++i) {
			levels -= cumulativeCosts[i];
		}
		return new long[] { i, levels };
	}

	private void loadOnscreenSkills() {
		System.out.println("LOAD DEFAULT ONSCREEN SKILL");
		// Copies at most five skills. With a shorter queue, the remaining slots keep their
		// previous skills.
		for (int i = 0; (i < onscreenSkills.length)
				&& (i < Char.getInstance().skills.size()); ++i) {
			EffectList newSkill = (EffectList) Char.getInstance().skills.elementAt(i);
			onscreenSkills[i] = newSkill;
		}
		saveOSkills();
	}

	private void loadKeySkills() {
		System.out.println("LOAD DEFAULT KEY SKILL");
		for (int i = 0; (i < kSkills.length)
				&& (i < Char.getInstance().skills.size()); ++i) {
			EffectList newSkill = (EffectList) Char.getInstance().skills.elementAt(i);
			kSkills[i] = newSkill;
		}
		saveKSkills();
	}

	private void initButtons() {
		// 通用按钮。
		this.closeCommand = new MenuItem(Strings.closeText, 11002);
		this.amountOkButton = new MenuItem(Strings.okLabel, 11003);
		this.convertGuideCommand = new MenuItem(Strings.guide, 111032);
		// The select labels are empty on non-touch devices, where the label is not shown as a tap
		// target. Each panelNN pair serves the panel openTab(NN) opens: the back key asks before
		// closing it, the detail key shows its focused item.
		this.panel25DetailButton = new MenuItem(
				GameCanvas.isTouch ? Strings.selectLabel : "",
				11004);
		this.panel25BackButton = new MenuItem(Strings.backText, 11005);
		this.okButton = new MenuItem(Strings.okLabel, 11006);
		this.panel24DetailButton = new MenuItem(
				GameCanvas.isTouch ? Strings.selectLabel : "",
				11007);
		this.panel24BackButton = new MenuItem(Strings.backText, 11008);
		this.panel23DetailButton = new MenuItem(
				GameCanvas.isTouch ? Strings.selectLabel : "",
				11009);
		this.panel23BackButton = new MenuItem(Strings.backText, 11010);
		this.panel22DetailButton = new MenuItem(
				GameCanvas.isTouch ? Strings.selectLabel : "",
				11011);
		this.panel22BackButton = new MenuItem(Strings.backText, 11012);
		this.panel21DetailButton = new MenuItem(
				GameCanvas.isTouch ? Strings.selectLabel : "",
				11013);
		this.panel21BackButton = new MenuItem(Strings.backText, 11014);
		this.panel20DetailButton = new MenuItem(
				GameCanvas.isTouch ? Strings.selectLabel : "",
				11015);
		this.panel20BackButton = new MenuItem(Strings.backText, 11016);
		this.panel15DetailButton = new MenuItem(
				GameCanvas.isTouch ? Strings.selectLabel : "",
				11017);
		this.panel32DetailButton = new MenuItem(
				GameCanvas.isTouch ? Strings.selectLabel : "",
				13001);
		this.panel15BackButton = new MenuItem(Strings.backText, 11018);
		this.panel32BackButton = new MenuItem(Strings.backText, 13002);
		this.panel14DetailButton = new MenuItem(
				GameCanvas.isTouch ? Strings.selectLabel : "",
				11019);
		this.panel14BackButton = new MenuItem(Strings.backText, 11020);
		this.panel35BackButton = new MenuItem(Strings.backText, 14022);
		this.panel35DetailButton = new MenuItem(
				GameCanvas.isTouch ? Strings.selectLabel : "",
				14023);
		this.panel34DetailButton = new MenuItem(
				GameCanvas.isTouch ? Strings.selectLabel : "",
				14018);
		this.panel34BackButton = new MenuItem(Strings.backText, 14019);
		this.cancelButton = new MenuItem(Strings.cancelText, 11021);
		this.actionButton = new MenuItem(Strings.actionText, 11022);
		this.hintButton = new MenuItem(
				GameCanvas.isTouch ? Strings.selectLabel : "",
				11023);
		this.menuButtonThird = new MenuItem(Strings.menuThirdText, 11024);
		this.menuButtonFourth = new MenuItem(Strings.menuFourthText, 110244);
		this.mainCommand = new MenuItem(Strings.cancelText, 11025);
		this.menuButton = new MenuItem(Strings.menuText, 11026);
		this.emptyCellCancelButton = new MenuItem(Strings.cancelText2, 110221);
		// The entries of the bag item menu (showBagItemMenu): use, the sell menu, split.
		this.bagUseCommand = new MenuItem(Strings.useLabel, 110221);
		this.bagSellCommand = new MenuItem(Strings.sellLabel, 11072);
		this.splitCommand = new MenuItem(Strings.splitLabel, 11006);
		this.startButton = new MenuItem(Strings.actionText, 11027);
		this.confirmButton = new MenuItem(Strings.actionText, 11028);
		this.bagToBoxButton = new MenuItem(Strings.actionText, 11029);
		this.ownOfferDetailButton = new MenuItem(
				GameCanvas.isTouch ? Strings.selectLabel : "",
				11030);
		this.refreshCommand = new MenuItem(Strings.refreshText, 11021);
		this.backButton = new MenuItem(Strings.backButtonText, 11000);
		this.focusButton = new MenuItem("Focus", 11001);
		this.noneButton = new MenuItem(Strings.noneText, 11032);

		this.acceptTradeButton = new MenuItem(Strings.acceptText, 11033);
		this.addMoneyCommand = new MenuItem(Strings.goldLabel, 11036);
		this.viewTradeCommand = new MenuItem(Strings.viewLabel, 11030);
		this.cancelTradeCommand = new MenuItem(Strings.cancelText, 14014);
		this.bagMenuItem = new MenuItem(Strings.bagText, 11034);
		this.defaultButton = new MenuItem(Strings.closeText, 14014);
		// The right key of the panels openTab opens, which closes them.
		this.panelRightItem = defaultButton;
		this.closeMenuItem = new MenuItem(Strings.bagText, 11035);
		this.offerMoneyButton = new MenuItem(Strings.friendText, 11036);
		this.boxToBagButton = new MenuItem(Strings.bagText, 11037);

		// The back button sits 135 pixels from the right edge. focusButton is placed at the
		// bottom-right corner of the play area.
		this.backButton.x = screenWidth - 135;
		this.backButton.y = 6;
		this.backButton.image = backgroundBitmap;
		this.focusButton.x = screenWidth;
		this.focusButton.y = areaHeight;
		// resetAll puts these two back after a panel has used the places.
		savedBack = backButton;
		savedFocusButton = focusButton;
	}

	private static final void updateCamera() {
		// 镜头缓动跟随目标；震屏时水平随机抖动。
		if (shakeMode == 0) {
			// Fixed-point easing with 4 fractional bits. Each tick moves a quarter of the
			// remaining distance and carries the fraction forward. Example: 100 pixels away gives
			// 400 >> 4 = 25 pixels this tick; 75 away next gives 300 >> 4 = 18, keeping 12
			// sixteenths.
			if (cameraX != camTargetX || cameraY != camTargetY) {
				camStepX = (camTargetX - cameraX) << 2;
				camStepY = (camTargetY - cameraY) << 2;

				camFracX = camFracX + camStepX;
				cameraX = cameraX + (camFracX >> 4);
				// The mask keeps the carry in 0..15. This also holds for negative steps, since >>
				// is arithmetic.
				camFracX = camFracX & 15;

				unitIndex = unitIndex + camStepY;
				cameraY = cameraY + (unitIndex >> 4);
				unitIndex = unitIndex & 15;

				// Keeps the camera within the map's scroll range.
				if (cameraX < 24)
					cameraX = 24;
				if (cameraX > maxCameraX)
					cameraX = maxCameraX;
				if (cameraY < 0)
					cameraY = 0;
				if (cameraY > maxCameraY)
					cameraY = maxCameraY;
			}
		} else {
			// Shaking jitters only horizontally, and only the easing path clamps. It lasts 21
			// ticks, then shakeTicks resets for the next shake.
			cameraX = cameraX + GameUtil.randomInt(-7, 7);
			++shakeTicks;
			if (shakeTicks > 20) {
				shakeMode = 0;
				shakeTicks = 0;
			}
		}

		leftTileColumn = (cameraX / Game.tileSize) - 1;
		if (leftTileColumn < 0)
			leftTileColumn = 0;
		topTileRow = cameraY / Game.tileSize;
		rightTileColumn = leftTileColumn + tileColumns;
		bottomTileRow = topTileRow + tileRows;
		if (topTileRow < 0)
			topTileRow = 0;
		if (bottomTileRow > Game.mapRows - 1)
			bottomTileRow = Game.mapRows - 1;
		Game.startCol = (Char.getInstance().posX - screenWidth * 2) / Game.tileSize;
		if (Game.startCol < 0)
			Game.startCol = 0;
		Game.endCol = Game.startCol + Game.viewCols;
		// When the window hits the map edge, the start is shifted back so the window keeps its
		// full viewCols width.
		if (Game.endCol > Game.mapCols) {
			Game.endCol = Game.mapCols;
			Game.startCol = Game.endCol - Game.viewCols;
		}
		Game.startRow = (Char.getInstance().posY - areaHeight * 2) / Game.tileSize;
		if (Game.startRow < 0)
			Game.startRow = 0;
		Game.endRow = Game.startRow + Game.viewRows;
		if (Game.endRow > Game.mapRows) {
			Game.endRow = Game.mapRows;
			Game.startRow = Game.endRow - Game.viewRows;
		}

		// The scroll bars animate on the camera tick.
		scrollBar.update();
		descList.update();
	}

	/**
	 * Checks run in a fixed order: mana first, then skill readiness, then a weapon in equipment
	 * slot 1. Each failure reports its own message. With no current skill, this reports the skill
	 * as not ready.
	 */
	private boolean checkAttackable() {
		boolean ok = false;
		if (Char.getInstance().cooldowns != null
				&& Char.getInstance().mp < Char.getInstance().cooldowns.manaCost)
			MessageQueue.enqueue(Strings.notEnoughMpText);
		else if (Char.getInstance().cooldowns != null
				&& (Char.getInstance().cooldowns.template.type <= 0 || Char
						.getInstance().cooldowns.state != 0))
			if (Char.getInstance().equipSlots[1] == null)
				GameCanvas.showMessage(Strings.noWeaponText);
			else
				ok = true;
		else
			GameCanvas.showMessage(Strings.skillNotReadyText);
		return ok;
	}

	/**
	 * Same conditions as checkAttackable, but without messages, and it requires a current skill.
	 */
	private boolean isAttackReady() {
		return (Char.getInstance().cooldowns == null || Char.getInstance().mp >= Char
				.getInstance().cooldowns.manaCost)
				&& Char.getInstance().cooldowns != null
				&& (Char.getInstance().cooldowns.template.type <= 0 || Char.getInstance().cooldowns.state != 0)
				&& Char.getInstance().equipSlots[1] != null;
	}

	private void tryTouchSelect() {
		// Taps are ignored while any menu, chat or popup is open.
		if (!this.isMenuOpen() && !this.isChatOpen() && !this.isPopupOpen() && GameCanvas.pointerDown) {
			// Targets are tested in priority order: enemies, then map regions, then characters.
			// The first hit takes the target, clears the other kinds and returns.
			for (int i = 0; (i < animators.size()); ++i) {
				Enemy enemy = (Enemy) animators.elementAt(i);
				// The hit box is centred horizontally on the entity and extends upward from its
				// feet.
				// The pointer is in screen pixels, the entities in map pixels.
				if (enemy.isOnScreen()
						&& GameCanvas.isPointerIn(enemy.posX - enemy.width / 2 - cameraX,
								enemy.posY - enemy.height - cameraY, enemy.width,
								enemy.height) && GameCanvas.pointerClicked) {
					Char.getInstance().target = enemy;
					Char.getInstance().releaseTarget();
					Char.getInstance().targetChar = null;
					Char.getInstance().targetObject = null;
					Char.getInstance();
					Char.debugMode = true;
					return;
				}
			}

			for (int i = 0; (i < questList.size()); ++i) {
				MapRegion region = (MapRegion) questList
						.elementAt(i);
				if (region.isVisible()
						&& GameCanvas.isPointerIn(region.x - region.width / 2 - cameraX,
								region.y - region.height - cameraY, region.width,
								region.height) && GameCanvas.pointerClicked) {
					Char.getInstance().target = null;
					Char.getInstance().releaseTarget();
					Char.getInstance().mapRegion = region;
					Char.getInstance().targetChar = null;
					Char.getInstance().targetObject = null;
					Char.getInstance();
					Char.debugMode = true;
					return;
				}
			}

			for (int i = 0; (i < otherChars.size()); ++i) {
				Char character = (Char) otherChars.elementAt(i);
				if (character.isOnScreen()) {
					// On map 111 with team 0, the character pass stops at the first visible
					// character, so no character can be selected.
					if (Game.mapId == 111
							&& Char.getInstance().team == 0)
						return;
					if (GameCanvas.isPointerIn(
									character.posX - character.bubbleHeight
											/ 2 - cameraX,
									character.posY - character.deepLimit - cameraY,
									character.bubbleHeight,
									character.deepLimit) && GameCanvas.pointerClicked) {
						Char.getInstance().target = null;
						Char.getInstance().releaseTarget();
						Char.getInstance().targetChar = character;
						Char.getInstance().targetObject = null;
						Char.getInstance();
						Char.debugMode = true;
						return;
					}
				}
			}
		}
	}

	/** Clears the selection and rebuilds the soft keys for what is open now. */
	public void resetView() {
		resetSelection();
		refreshButtons();
	}

	/** The popup command menu is showing. */
	public boolean isMenuOpen() {
		return GameCanvas.menu.visible;
	}

	/** A dialog (message, confirm or input box) holds the input. */
	public boolean isPopupOpen() {
		return GameCanvas.currentDialog != null;
	}

	/** The chat input overlay is open. */
	public boolean isChatOpen() {
		return Overlay.getInstance().active;
	}

	/** Look-ahead of the camera in the facing direction, in px. */
	public static int cameraLead;
	/** Strip of six 3x3 spark frames of the mount side effect (Char.drawBody). */
	public static Bitmap effectImage;
	/** The action queued by the screen; a revive clears it. */
	public Object pendingAction;
	/** The open menu state that an item result closes. */
	public Object pendingMenu, activeMenu;
	/** The item detail shown with selectedItem. */
	public static SlotItem selectedItemInfo;
	private static final AutoSettings autoSettings = new AutoSettings();

	/** Auto-targeting: with a nonzero attack mode and enabled, only valuables are picked up. */
	public static class AutoSettings {
		public int attackMode;
		public boolean enabled;

		public boolean isEnabled() {
			return enabled;
		}
	}

	public static AutoSettings getSettings() {
		return autoSettings;
	}

	/** The player's death flight has landed: the panels close, the centre command stays for the revive. */
	public void onLanded() {
		resetAll();
	}

	public boolean useHpPotion() {
		return Char.getInstance().useItemOfType(16);
	}

	public boolean useMpPotion() {
		return Char.getInstance().useItemOfType(17);
	}

	/** HP potion button or key 10: drinks an HP potion; with none in the bag, the reminder of buff 16. */
	private void useHpPotionOrRemind() {
		if (!useHpPotion()) {
			checkTradeRequirement();
		}
	}

	/** MP potion button or key 11: drinks an MP potion; with none in the bag, the reminder of buff 17. */
	private void useMpPotionOrRemind() {
		if (!useMpPotion()) {
			checkCraftRequirement();
		}
	}

	/** The potion counts on the HP and MP buttons: the HP (type 16) and MP (type 17) potions in the bag. */
	public static void countPotions() {
		hpPotionCount = 0;
		mpPotionCount = 0;
		SlotItem[] bag = Char.getInstance().bagItems;
		for (int i = 0; i < bag.length; i++) {
			if (bag[i] != null && bag[i].template.type == 16) {
				hpPotionCount += bag[i].quantity;
			} else if (bag[i] != null && bag[i].template.type == 17) {
				mpPotionCount += bag[i].quantity;
			}
		}
	}

	/** Casts the current (kind 4) skill on a character, as useSkill does for a dead target. */
	public void castOnChar(int charId) {
		Char target = findCharacterById(charId);
		if (target != null) {
			Char.getInstance().lockedTarget = target;
			Config.getInstance().setOption(charId);
			Char.getInstance().performAttack(shopItems[49], (Game.tileAt(Char.getInstance().posX, Char.getInstance().posY) & 2) == 2 ? 0 : 1);
		}
	}



	// Game screen: touch and key handling for the on-screen controls, tooltip building and the options panel.
	public static int menuMode;
	public static int menuStep;
	public static SlotItem[] footSprites;
	public static SlotItem[] equippedItems;
	public static SlotItem[] potionSlots;
	public static SlotItem[] fodderSlots;
	public static SlotItem[] petSlots;
	public static SlotItem[] craftSlots;
	public static SlotItem[] extraSlots;
	public static SlotItem[] queueSlots;
	public static SlotItem[] pendingSlots;
	public static SlotItem[] reserveSlots;
	public static SlotItem[] backupSlots;
	public static Char hero;
	static int chatButtonX;
	static int chatButtonY;
	public static Bitmap background;
	public static int viewIndex;
	public static int viewCount;
	public static int viewResult;
	public static boolean itemDetailOpen = false;
	public static boolean onscreenSkillIndexSeeded = false;
	public static boolean playerListOpen = false;
	public static boolean canRefresh = false;
	public MenuItem selectButton;
	boolean dragActive = false;
	private int[] iconKinds = new int[2];
	private int[] iconRows = new int[2];
	boolean autoRepeat = false;
	int filledSlots = 0;
	int lastTappedRow = 0;
	// Height of a panel's title band: the tab arrows are tapped in it, the grids start below it.
	int titleBandHeight = 30;
	// Control under the pointer (3 up, 4 left, 5 action, 6 right, 10, 11, 13 counters and help, 15 chat), -1 for none
	int hoverZone = -1;

	private void checkActionKey()
	{
		if (com.team.njonline.GameCanvas.isTouch)
		{
			// A release over the target button, or key 13, moves the focus to the next target,
			// as the focus button does. Both are ignored while playerListOpen is set or interaction is
			// blocked.
			if (com.team.njonline.GameCanvas.pointerDown && !com.team.njonline.GameCanvas.pointerClicked && com.team.njonline.GameCanvas.isPointerIn(targetButtonX, targetButtonY, 34, 34) && !playerListOpen
					&& com.team.njonline.GameCanvas.pointerReleased && com.team.njonline.GameCanvas.canInteract())
			{
				Char.getInstance().selectTarget();
			}
		} else if (com.team.njonline.GameCanvas.keyHeld[13] && !playerListOpen && com.team.njonline.GameCanvas.canInteract())
		{
			Char.getInstance().selectTarget();
		}
	}

	private void updateHoldTimer()
	{
		// On map 130, or with either of those target/form pairs, no key is read and extraRange
		// is neither counted down nor used to send.
		if (Game.mapId == 130 || isSpecialItemEquipped())
		{
			return;
		}
		long curTime = System.currentTimeMillis();

		// any direction key cancels the pending auto action
		if (com.team.njonline.GameCanvas.keyPressed[2] || com.team.njonline.GameCanvas.keyPressed[4] || com.team.njonline.GameCanvas.keyPressed[6] || com.team.njonline.GameCanvas.keyPressed[1] || com.team.njonline.GameCanvas.keyPressed[3])
		{
			extraRange = 0;

			if (autoRepeat)
			{
				Char.getInstance().clearQueue = false;
				autoRepeat = false;
			}
		}

		if (com.team.njonline.GameCanvas.keyPressed[5] && !isDragging())
		{
			// The first action press arms the repeat only if an attack is ready and a target
			// exists. Otherwise it does nothing.
			if (extraRange == 0)
			{
				if (isAttackReady() && Char.getInstance().target != null)
				{
					extraRange = 10;
				}
			} else
			{
				// A second press while repeating, or in state 14, cancels everything. Otherwise it
				// toggles autoRepeat and clearQueue together and returns before sending this
				// frame.
				if (autoRepeat || Char.getInstance().state == 14)
				{
					extraRange = 0;

					if (autoRepeat)
					{
						Char.getInstance().clearQueue = false;
						autoRepeat = false;
					}

					// Clears the pending presses of keys 4 and 6 so this frame does not also act
					// on them after the cancel.
					com.team.njonline.GameCanvas.keyPressed[4] = com.team.njonline.GameCanvas.keyPressed[6] = false;

				} else
				{
					autoRepeat = !autoRepeat;
					Char.getInstance().clearQueue = !Char.getInstance().clearQueue;
					holdStartTime = curTime;
					return;
				}
			}

			// While autoRepeat is on, holdStartTime keeps the time repeating was switched on.
			// Otherwise each press restarts it.
			if (!autoRepeat) holdStartTime = curTime;
		}

		// Sends at most once per 10 frames, and only while something is targeted. A lost target
		// pauses sending but leaves extraRange armed.
		if (com.team.njonline.GameCanvas.tick % 10 == 0 && extraRange > 0 && (Char.getInstance().target != null || Char.getInstance().targetObject != null))
		{
			sendUnitAction(false);
		}

		// extraRange counts down to 1 and stays there, never to 0. Once armed at 10, the action
		// keeps being sent every tenth frame until a direction key, a second action press or
		// resetHoldState sets it to 0.
		if (extraRange > 1)
		{
			extraRange--;
		}
	}

	private void resetHoldState()
	{
		extraRange = 0;
		Char.getInstance().clearQueue = false;
		autoRepeat = false;
	}

	private boolean isSpecialItemEquipped()
	{
		// True only for two specific pairs of target template id and formIndex. updateHoldTimer
		// then does nothing at all for that target.
		return Char.getInstance().target != null && (Char.getInstance().target.getSpriteDef().id == 0x8e && Char.getInstance().formIndex == 0x04 ||
				Char.getInstance().target.getSpriteDef().id == 0x8f && Char.getInstance().formIndex == 0x05);
	}

	private void cycleQuickSlots()
	{
		filledSlots = 0;

		// Only filled slots are counted. With fewer than two there is nothing to cycle, and
		// MessageQueue.isIdle() is called instead.
		for (int i = 0; i < onscreenSkills.length; i++)
		{
			if (onscreenSkills[i] != null)
			{
				filledSlots++;
			}
		}

		if (filledSlots > 1)
		{
			// The index is seeded once from the slot that holds the current cooldowns. If none
			// matches, it stays -1 and the increment below starts at 0.
			if (!onscreenSkillIndexSeeded || onscreenSkillIndex == -1)
			{
				onscreenSkillIndexSeeded = true;

				for (int i = 0; i < onscreenSkills.length; i++)
				{
					if (onscreenSkills[i] == Char.getInstance().cooldowns)
					{
						onscreenSkillIndex = i;
						break;
					}
				}
			}

			onscreenSkillIndex++;

			if (onscreenSkillIndex >= onscreenSkills.length)
			{
				onscreenSkillIndex = 0;
			}

			// A null slot sends the cycle back to 0, so slots after a gap are never reached. With
			// a, b, null, d, for example, b goes straight back to a.
			if (onscreenSkills[onscreenSkillIndex] == null)
			{
				onscreenSkillIndex = 0;
			}

			centerCommand = new MenuItem("", 11059);
		} else
		{
			MessageQueue.isIdle();
		}
	}

	private void useQuickSlot()
	{
		int pressedSlot = findPressedSlot();

		if (pressedSlot == -1 || isDragging() || isShopOpen())
		{
			return;
		}

		if (isAnyPageOpen())
		{
			return;
		}

		if (pressedSlot == 0)
		{
			if (Hand.current().items.size() > 0)
			{
				int task = Hand.current().pick();
				Hand.current().use(task);
				openLocation();

				iconRows[0] = iconKinds[0] = -1;
			}

		} else
		{
			if (Hand.isSwapped)
			{
				Hand.current().use(1);
			} else if (Hand.isRescued)
			{
				Hand.current().use(3);
			}

			openLocation();

			iconRows[1] = iconKinds[1] = -1;
		}
	}

	private int findPressedSlot()
	{
		if (com.team.njonline.GameCanvas.pointerReleased)
		{
			for (int i = 0; i < iconKinds.length; i++)
			{
				if (com.team.njonline.GameCanvas.isPointerIn(iconKinds[i], iconRows[i], 100, 12) && com.team.njonline.GameCanvas.pointerClicked)
				{
					return i;
				}
			}
		}

		return -1;
	}

	private void handleTouchInput()
	{
		hoverZone = -1;

		// Nothing is handled, and hoverZone stays -1, while the menu is locked.
		if (isMenuLocked() == true)
		{
			return;
		}

		// set once a control has taken the touch, so it is not passed on to the map
		boolean checkWandering = false;

		if (com.team.njonline.GameCanvas.isPointerIn(Game.rectX, Game.rectY, Game.rectW, Game.rectH) && com.team.njonline.GameCanvas.pointerReleased && com.team.njonline.GameCanvas.pointerClicked)
		{
			tryTouchSelect();
			checkWandering = true;
		}

		if (com.team.njonline.GameCanvas.isPointerIn(chatButtonX, chatButtonY, 34, 34))
		{
			hoverZone = 15;
			if (com.team.njonline.GameCanvas.pointerReleased && com.team.njonline.GameCanvas.pointerClicked)
			{
				SoundPlayer.play(1, 10.0F);
				showChatTab();
				handlePendingState();
				checkWandering = true;
			}
		}

		if (!showIcons)
		{
			miniMap.reset();
		} else {
			if (com.team.njonline.GameCanvas.isPointerIn(upButtonX, upButtonY, 34, 34))
			{
				hoverZone = 3;
				com.team.njonline.GameCanvas.keyHeld[2] = true;
				resetHoldState();
				checkWandering = true;
			} else if (com.team.njonline.GameCanvas.pointerDown)
			{
				com.team.njonline.GameCanvas.keyHeld[2] = false;
			}

			// The up-left and up-right buttons (keys 1 and 3) are 30 px strips on either side of the
			// 34 px up button at upButtonX.
			if (com.team.njonline.GameCanvas.isPointerIn(upButtonX - 30, upButtonY, 30, 34))
			{
				com.team.njonline.GameCanvas.keyHeld[1] = true;
				resetHoldState();
				checkWandering = true;
			} else if (com.team.njonline.GameCanvas.pointerDown)
			{
				com.team.njonline.GameCanvas.keyHeld[1] = false;
			}

			if (com.team.njonline.GameCanvas.isPointerIn(upButtonX + 34, upButtonY, 30, 34))
			{
				com.team.njonline.GameCanvas.keyHeld[3] = true;
				resetHoldState();
				checkWandering = true;
			} else if (com.team.njonline.GameCanvas.pointerDown)
			{
				com.team.njonline.GameCanvas.keyHeld[3] = false;
			}

			if (com.team.njonline.GameCanvas.isPointerIn(leftButtonX, leftButtonY, 34, 34))
			{
				hoverZone = 4;
				com.team.njonline.GameCanvas.keyHeld[4] = true;
				resetHoldState();
				checkWandering = true;
			} else if (com.team.njonline.GameCanvas.pointerDown)
			{
				com.team.njonline.GameCanvas.keyHeld[4] = false;
			}

			if (com.team.njonline.GameCanvas.isPointerIn(rightButtonX - 5, rightButtonY, 40, 34))
			{
				hoverZone = 6;
				com.team.njonline.GameCanvas.keyHeld[6] = true;
				resetHoldState();
				checkWandering = true;
			} else if (com.team.njonline.GameCanvas.pointerDown)
			{
				com.team.njonline.GameCanvas.keyHeld[6] = false;
			}
		}

		// The action button only raises keyPressed[5], once, when it is pressed. updateHoldTimer
		// does the work on the next update.
		if (com.team.njonline.GameCanvas.isPointerIn(actionButtonX, actionButtonY, 54, 54))
		{
			hoverZone = 5;
			if (com.team.njonline.GameCanvas.pointerClicked && com.team.njonline.GameCanvas.pointerDown)
			{
				com.team.njonline.GameCanvas.keyPressed[5] = true;
				checkWandering = true;
			}
		}

		// These three buttons only respond while the character's yOffset is above 1.
		if (Char.getInstance().yOffset > 1)
		{
			if (com.team.njonline.GameCanvas.isPointerIn(mpPotionButtonX, mpPotionButtonY, 34, 34))
			{
				hoverZone = 11;
				// The MP button (mpPotionCount) does what key 11 does.
				if (com.team.njonline.GameCanvas.pointerReleased && com.team.njonline.GameCanvas.pointerClicked)
				{
					useMpPotionOrRemind();
					SoundPlayer.play(1, 10.0F);
					checkWandering = true;
				}
			}

			if (com.team.njonline.GameCanvas.isPointerIn(hpPotionButtonX, hpPotionButtonY, 34, 34))
			{
				hoverZone = 10;
				// The HP button (hpPotionCount) does what key 10 does.
				if (com.team.njonline.GameCanvas.pointerReleased && com.team.njonline.GameCanvas.pointerClicked)
				{
					useHpPotionOrRemind();
					checkWandering = true;
				}
			}

			if (com.team.njonline.GameCanvas.isPointerIn(targetButtonX, targetButtonY, 34, 34))
			{
				hoverZone = 13;
				if (com.team.njonline.GameCanvas.pointerReleased && com.team.njonline.GameCanvas.pointerClicked)
				{
					Char.getInstance().selectTarget();
					SoundPlayer.play(1, 10.0F);
					checkWandering = true;
				}
			}
		}

		if (Char.getInstance().skills.size() >= 2)
		{
			if ((com.team.njonline.GameCanvas.verticalList && com.team.njonline.GameCanvas.isPointerIn(listBaseX + listOffsetX[0], listOffsetY[0], onscreenSkills.length * 30, 30) || (!com.team.njonline.GameCanvas.verticalList && com.team.njonline.GameCanvas.isPointerIn(listBaseX + listOffsetX[0], listOffsetY[0], 30, onscreenSkills.length * 25))) &&
					com.team.njonline.GameCanvas.pointerReleased && com.team.njonline.GameCanvas.pointerClicked && Char.getInstance().skills.size() > 0)
			{
				// The slot comes from the pointer offset divided by the cell size: 25 px per row
				// in one layout, 30 px per column in the other. For example, 75 px right of the
				// list start gives slot 2. The hit rectangle rules out negative offsets, and only
				// the upper end is clamped.
				onscreenSkillIndex = !com.team.njonline.GameCanvas.verticalList ? ((com.team.njonline.GameCanvas.pointerY - (listBaseY + listOffsetY[0])) / 25) : ((com.team.njonline.GameCanvas.pointerX - (listBaseX + listOffsetX[0])) / 30);

				if (selectedCell < 0) selectedCell = 0;

				if (onscreenSkillIndex > onscreenSkills.length - 1)
				{
					onscreenSkillIndex = onscreenSkills.length - 1;
				}

				useSkill(onscreenSkills[onscreenSkillIndex], false);
				dragActive = true;
				checkWandering = true;
			}
		}

		// Runs after the buttons above, so while pressed is set no direction key stays held past
		// this method.
		if (com.team.njonline.GameCanvas.pointerClicked)
		{
			com.team.njonline.GameCanvas.keyHeld[1] = com.team.njonline.GameCanvas.keyHeld[2] = com.team.njonline.GameCanvas.keyHeld[3] = com.team.njonline.GameCanvas.keyHeld[4] = com.team.njonline.GameCanvas.keyHeld[6] = false;
		}

		// The map only gets the touch when no control above claimed it.
		if (checkWandering == false)
		{
			handleMapTouch();
		}
	}

	private void handlePanelTouch()
	{
		// Panel input is ignored while a dialog or popup is open.
		if (com.team.njonline.GameCanvas.messageDialog.active || com.team.njonline.GameCanvas.currentDialog != null) return;

		// While itemDetailOpen is set, tab arrows work only on screens at least 320 px wide.
		if (com.team.njonline.GameCanvas.pointerClicked && com.team.njonline.GameCanvas.isPointerIn(panelX, panelY, panelWidth, titleBandHeight) &&
				(!itemDetailOpen || com.team.njonline.GameCanvas.screenWidth >= 320) && com.team.njonline.GameCanvas.pointerReleased)
		{
			if (com.team.njonline.GameCanvas.isPointerIn(centerX - 90, panelY + 5, 60, 40))
			{
				selectedCell = 0;
				tabIndex--;
				SoundPlayer.play(1, 10.0F);
			}

			if (com.team.njonline.GameCanvas.isPointerIn(centerX + 20, panelY + 5, 60, 40))
			{
				selectedCell = 0;
				tabIndex++;
				SoundPlayer.play(1, 10.0F);
			}

			itemDetailOpen = false;
			scrollBar.reset();
			descList.reset();

			// another character's panel only shows the pages from 3 on
			if (hero != Char.getInstance())
			{
				if (tabIndex < 3) tabIndex = Strings.tabNames.length - 1;

				if (tabIndex > Strings.tabNames.length - 1) tabIndex = 3;
			} else
			{
				if (tabIndex < 0) tabIndex = Strings.tabNames.length - 1;

				if (tabIndex > Strings.tabNames.length - 1) tabIndex = 0;
			}

			selectMode = 1;
			selectedCell = -1;
			resetSelection();
			// The character menu lays the new tab out as the arrow keys do.
			if (rankMenuOpen) openRankMenu();
		}

		if (itemDetailOpen)
		{
			Counter selection = descList.update();

			if (selection.clicked || selection.selected)
			{
				selectedRow = selection.index;
				selectMode = 1;
			}

			// When modal, the sub-list selection is kept and the page-specific handling below is
			// skipped.
			if (com.team.njonline.GameCanvas.pointerDown) return;
		}

		if (tabIndex == 0)
		{
			Counter selection = scrollBar.update();

			if (selection.clicked || selection.selected)
			{
				// The grid has the focus before the soft keys are built for the cell; the first tap
				// picks its cell even when it is the one the tab starts on.
				if (selectMode == 0) selectedCell = -1;
				selectMode = 1;
				if (selectedCell != selection.index)
				{
					selectedCell = selection.index;
					centerCommand = null;
					leftCommand = null;

					if (com.team.njonline.GameCanvas.pointerDown)
					{
						updateButtons();
					} else if (getItem(3) != null)
					{
						SoundPlayer.play(1, 10.0F);
						applyItem();
					} else
					{
						itemDetailOpen = false;
						leftCommand = emptyCellCancelButton;
					}
				}

				selectMode = 1;
			}
		} else if (tabIndex == 1)
		{
			Counter selection = scrollBar.update();

			if (selection.clicked || selection.selected)
			{
				if (selectMode == 0) selectedCell = -1;
				selectMode = 1;
				if (selectedCell != selection.index)
				{
					selectedCell = selection.index;

					// A cell past the inventory's item array means nothing is selected. The sound
					// below plays only for a real cell.
					if (selectedCell >= Char.getInstance().inventory.templates.length)
					{
						selectedCell = -1;
					}

					centerCommand = null;
					leftCommand = null;
					updateButtons();

					descList.reset();

					selectedRow = 0;

					if (selectedCell > -1) SoundPlayer.play(1, 10.0F);
				}

				selectMode = 1;
			} else
			{
				Counter descSelection = descList.update();

				if (descSelection.clicked || descSelection.selected)
				{
					if (selectedRow != descSelection.index)
					{
						selectedRow = descSelection.index;
					}
				}
			}
		} else if (tabIndex == 2)
		{
			if (com.team.njonline.GameCanvas.pointerClicked && com.team.njonline.GameCanvas.isPointerIn(panelX + 5, panelY + 52, panelWidth - 10, 111)
					&& com.team.njonline.GameCanvas.pointerReleased)
			{
				// Rows are 27 px tall and numbered from 1. A tap 60 px below the list top gives
				// row 3.
				int row = (com.team.njonline.GameCanvas.pointerY - (panelY + 52)) / 27 + 1;

				// tapping the same row twice activates it
				if (row == lastTappedRow) activateRow();

				selectMode = row;
				lastTappedRow = row;
				SoundPlayer.play(1, 10.0F);
				updateButtons();
			}
		} else if (tabIndex == 3)
		{
			Counter selection = scrollBar.update();

			if (selection.clicked || selection.selected)
			{
				selectedRow = selection.index;
				selectMode = 1;
				// The list has the focus: its key (more stats, refresh) comes up.
				updateButtons();
			}
		} else if (tabIndex == 4)
		{
			if (com.team.njonline.GameCanvas.pointerClicked)
			{
				selectMode = 1;

				if (com.team.njonline.GameCanvas.isPointerIn(panelX + 4, panelY + 35, cellSize, 130))
				{
					// The left column holds even cells and the right column odd cells, two per
					// row. A tap 60 px down with cellSize 28 gives cell 4 on the left and 5 on the
					// right.
					selectedCell = (com.team.njonline.GameCanvas.pointerY - (panelY + 35)) / cellSize * 2;
					centerCommand = null;
					leftCommand = null;
					SoundPlayer.play(1, 10.0F);
					updateButtons();
				}

				if (com.team.njonline.GameCanvas.isPointerIn(panelX + panelWidth - 30, panelY + 35, cellSize, 130))
				{
					selectedCell = (com.team.njonline.GameCanvas.pointerY - (panelY + 35)) / cellSize * 2 + 1;
					centerCommand = null;
					leftCommand = null;
					SoundPlayer.play(1, 10.0F);
					updateButtons();
				}

				if (com.team.njonline.GameCanvas.isPointerIn(panelX + 4, panelY + 165, panelWidth - 8, cellSize))
				{
					// The bottom row starts at cell 10. A tap 60 px from its left edge gives cell
					// 12.
					selectedCell = 10 + (com.team.njonline.GameCanvas.pointerX - (panelX + 4)) / cellSize;
					centerCommand = null;
					leftCommand = null;
					SoundPlayer.play(1, 10.0F);
					updateButtons();
				}
			}
		} else if (tabIndex == 5)
		{
			if (com.team.njonline.GameCanvas.pointerClicked)
			{
				for (int i = 0; i < buttonXs.length; i++)
				{
					if (i == 4)
					{
						// Slot 4 has a larger 84x75 hit area. The other slots are cellSize
						// squares.
						if (com.team.njonline.GameCanvas.isPointerIn(buttonXs[i], buttonYs[i], 84, 75))
						{
							if (com.team.njonline.GameCanvas.pointerReleased)
							{
								selectMode = 1;
								selectedCell = 4;
								updateButtons();
								if (com.team.njonline.GameCanvas.pointerDown == false)
								{
									// A tap shows the details, as the centre key does.
									if (centerCommand != null)
									{
										centerCommand.perform();
									}
								}
							}
						}
					} else
					{
						if (com.team.njonline.GameCanvas.isPointerIn(buttonXs[i], buttonYs[i], cellSize, cellSize))
						{
							if (com.team.njonline.GameCanvas.pointerReleased)
							{
								selectMode = 1;
								selectedCell = i;
								updateButtons();
								if (com.team.njonline.GameCanvas.pointerDown == false)
								{
									if (hero.slots[selectedCell] != null)
									{
										centerCommand.perform();
									} else
									{
										itemDetailOpen = false;
									}
								}
							}
						}
					}
				}
			}
		}
	}

	private ListEntry getSelectedItem()
	{
		// Callers must first check selectedRow against cardVector's size. elementAt throws for an
		// index out of range.
		return (ListEntry)cardVector.elementAt(selectedRow);
	}

	private void buildTooltip()
	{
		// While itemDetailOpen is set, the current tooltip is left as it is.
		if (itemDetailOpen) return;

		centerCommand = null;
		leftCommand = null;

		if (tabIndex == 0)
		{
			if (Char.getInstance().clanRole == 4)
			{
				leftCommand = new MenuItem(Strings.levelLabels[0], 14004);
			}

			if (Char.getInstance().clanRole == 3)
			{
				leftCommand = new MenuItem(Strings.levelLabels[1], 14004);
			}

			if (Char.getInstance().clanRole == 2)
			{
				leftCommand = new MenuItem(Strings.levelLabels[2], 14004);
			}

			if (!Char.getInstance().chatText.equals(""))
			{
				if (selectMode == 1)
				{
					centerCommand = new MenuItem(Strings.emptyText, 140101);
				} else
				{
					centerCommand = new MenuItem(Strings.tipTexts[3], 14010);
				}
			}
		} else if (tabIndex == 1)
		{
			// Bounds are checked here before getSelectedItem reads the row.
			if (cardVector.size() > 0 && selectedRow >= 0 && selectedRow < cardVector.size())
			{
				ListEntry entry = getSelectedItem();

				if (entry != null)
				{
					if (Char.getInstance().clanRole == 4)
					{
						leftCommand = new MenuItem(Strings.levelLabels[0], 14005);
					}

					if (Char.getInstance().clanRole == 3)
					{
						leftCommand = new MenuItem(Strings.levelLabels[1], 14005);
					}

					if (Char.getInstance().clanRole != 4 && Char.getInstance().clanRole != 3)
					{
						leftCommand = new MenuItem(Strings.levelLabels[4], 14005);
					}

					if (!entry.name.equals(Char.getInstance().nameLabel))
					{
						centerCommand = new MenuItem(Strings.labelHint, 14006, entry.name);
					}
				}
			}
		} else if (tabIndex == 2)
		{
			if (selectMode == 1 && Char.spriteSheet != null && Char.spriteSheet.frames != null)
			{
				leftCommand = new MenuItem(Strings.labelHint, 1508);

				if (!com.team.njonline.GameCanvas.hideHints)
				{
					String caption = "";

					if (com.team.njonline.GameCanvas.isTouch) caption = Strings.emptyText;

					centerCommand = new MenuItem(caption, 1509);
				}
			}
		}
	}

	private void drawStatsPanel(com.team.njonline.Graphics g)
	{
		if (canRefresh == false) return;

		prepareCanvas(g);

		com.team.njonline.GameCanvas.panelFrame.paint(panelX, panelY, panelWidth, panelHeight, g);

		if (selectMode == 1)
		{
			g.setColor(Images.panel);
			g.fillRect(panelX + 7, panelY + 32, panelWidth - 14, panelHeight - 55);
			g.setColor(0xffffff);
		} else
		{
			g.setColor(0x9c6531);
		}

		drawTitleBox(g, Strings.panelTitles[7], false);

		g.setClip(panelX + 7, panelY + 32, panelWidth - 14, panelHeight - 55);

		gridX = panelX + 17;
		gridY = panelY + 45;
		itemCount = 8;
		// Rows are 30 px apart, which matches the rowY steps below and the selection marker at
		// gridY + 2 + selectedRow * 30.
		scrollBar.setup(itemCount, 30, panelX, panelY + 39, panelWidth, panelHeight - 63, true, 1);
		scrollBar.paint(g);

		int rowY = gridY;

		drawButton(g, Strings.optionLabels[0], Char.autoHpPotion, Char.hpThreshold + "%", gridX, rowY);

		drawButton(g, Strings.optionLabels[1], Char.autoMpPotion, Char.mpThreshold + "%", gridX, rowY += 30);

		drawButton(g, Strings.optionLabels[2], Char.autoHealSkill, Char.healItemId + "", gridX, rowY += 30);

		drawButton(g, Strings.optionLabels[3], Char.autoSkillCast, "", gridX, rowY += 30);

		drawButton(g, Strings.optionLabels[4], Char.aggressiveToPlayers, "", gridX, rowY += 30);

		drawButton(g, Strings.optionLabels[5], Char.aggressiveToMonsters, "", gridX, rowY += 30);

		drawButton(g, Strings.optionLabels[6], Char.aggressiveToNeutrals, "", gridX, rowY += 30);

		drawButton(g, Strings.optionLabels[7], Char.aggressiveToAll, "", gridX, rowY += 30);

		// The selection marker is drawn only for key input. With touch input it is not shown.
		if (selectMode == 1 && selectedRow >= 0 && com.team.njonline.GameCanvas.isTouch == false)
		{
			SpriteDrawer.draw(g, 942, gridX - 8, gridY + 2 + selectedRow * 30, 0, ColorPalette.topCenterFlags);
		}

		// The footer hint sits 17 px above the panel bottom, below the clipped list area, which
		// ends 23 px above it. The canvas is therefore prepared again before drawing the hint.
		prepareCanvas(g);

		TextStyle.regular.draw(g, com.team.njonline.GameCanvas.isTouch ? Strings.hintOn : Strings.hintOff, panelX + panelWidth / 2, panelY + panelHeight - 17, 2);
	}

	/** A touch is held past the frame it went down, so it drags rather than taps. */
	public boolean isDragging()
	{
		return com.team.njonline.GameCanvas.pointerDown && !com.team.njonline.GameCanvas.pointerClicked;
	}

	/**
	 * Fires the current skill (cooldowns). An automatic call gives up quietly while the attack is not
	 * ready. canProceed then turns the character, walks it into range, opens the NPC or picks the item
	 * up; only when it allows the attack does the skill's action start (shopItems by skill template
	 * id, first frame set on the ground, second in the air, as toggleAutoCast). Char.checkMoveEnd sends
	 * the hit, or the self skill, two thirds into that animation.
	 */
	public void sendUnitAction(boolean auto)
	{
		if (auto && !isAttackReady()) return;

		if (!canProceed() || Char.getInstance().cooldowns == null) return;

		if ((Game.tileAt(Char.getInstance().posX, Char.getInstance().posY) & 2) == 2)
		{
			Char.getInstance().performAttack(shopItems[Char.getInstance().cooldowns.template.id], 0);
		} else
		{
			Char.getInstance().performAttack(shopItems[Char.getInstance().cooldowns.template.id], 1);
		}
	}

	/** A shop panel is open: the shop list (openTab 2), the shop grid (6) or the tabbed shop (14, 15, 32, 34). */
	public boolean isShopOpen()
	{
		return npcShopOpen || shopGridOpen || tabbedShopOpen;
	}

	/** A full-screen page covers the map: any panel, the character menu or one of the menu pages. */
	public boolean isAnyPageOpen()
	{
		return isAnyPanelOpen() || rankMenuOpen || skillMenuOpen || tradeMenuOpen || mailMenuOpen || partyMenuOpen
				|| characterMenuOpen || guildMenuOpen || auctionMenuOpen;
	}

	/** Opens the dialog of the journal's current entry; with no current entry nothing opens. */
	public void openLocation()
	{
		if (Journal.getInstance().current() != null)
		{
			openCurrentQuest();
		}
	}

	/** The on-screen controls take no touch: a dialog or the popup menu holds the input, or a page covers the map. */
	public boolean isMenuLocked()
	{
		return !com.team.njonline.GameCanvas.canInteract() || isAnyPageOpen();
	}

	/**
	 * A tap on the map that no control took: the character walks to the tapped point, keeping its own
	 * row like the other walk targets.
	 */
	private void handleMapTouch()
	{
		if (com.team.njonline.GameCanvas.pointerReleased && com.team.njonline.GameCanvas.pointerY < areaHeight && !BaseView.isPressed(leftCommand)
				&& !BaseView.isPressed(centerCommand) && !BaseView.isPressed(rightCommand))
		{
			Char.getInstance().moveTarget = new Shop(com.team.njonline.GameCanvas.pointerX + cameraX, Char.getInstance().posY);
		}
	}

	/** Selection back to the start: first cell, no row, no select mode, both lists scrolled to the top. */
	public void resetSelection()
	{
		selectedCell = 0;
		selectedRow = -1;
		selectMode = 0;
		scrollBar.reset();
		descList.reset();
	}

	/**
	 * Tap on a tab-0 bag item: the soft keys follow the item and its detail opens at once, where the
	 * keypad reaches it through the centre key.
	 */
	private void applyItem()
	{
		updateButtons();
		showItemDetail(3, getItem(3));
	}

	/** Second tap on the same tab-2 row: the row's command runs, as the left key (11084) does. */
	private void activateRow()
	{
		onEvent(11084, null);
	}


	/**
	 * Paints the match list, the player list, the side party list, off-screen markers, a target arrow and
	 * the status panel. Most layout state is static, so each paint pass overwrites the shared grid
	 * position and item count.
	 */

    public static ImageFrame[] imageFrames;
    public static int touchArrayX;
    public static int touchArrayY;
    public static Vector entries = new Vector<>();
    public static Vector pendingEntries = new Vector<>();
    public static Vector extraEntries = new Vector<>();
    public static int rowIndex = 0;
    public static boolean matchesVisible = false;
    public static boolean playersVisible = false;

    public int countdown;
    public int countdownStart;
    public long flashTime;
    private MenuItem detailEntry;
    /**
     * Stays -1 until set. Only positive ids are matched against player rows.
     */
    public int pendingCharId = -1;
    int pageOffset = 0;

    /**
     * Draws only while matchesVisible is set. With no entries it shows a single notice and skips
     * the grid, scroll bar and page counter.
     */
    private void paintMatches(Graphics g) {
        if (matchesVisible) {
            com.team.njonline.GameCanvas.panelFrame.paint(panelX, panelY, panelWidth, panelHeight, g);
            drawTitleBox(g, Strings.matchesTitle, false);
            gridX = panelX + 5;
            gridY = panelY + 40;
            if (entries.size() == 0) {
                TextStyle.normal.draw(g, Strings.noMatches, panelX + panelWidth / 2, panelY + 40, 2);
                return;
            }
            g.setColor(-16770791);
            // The grid backdrop is five rows tall plus an 8 px margin, so only five entries show
            // at once and the scroll bar handles the rest.
            g.fillRect(gridX - 2, gridY - 2, panelWidth - 6, cellSize * 5 + 8);
            prepareCanvas(g);
            scrollBar.setup(entries.size(), cellSize, gridX, gridY, panelWidth - 3, cellSize * 5 + 4, true, 1);
            scrollBar.applyClip(g, gridX, gridY, panelWidth - 3, cellSize * 5 + 6);
            itemCount = entries.size();
            for (int index = 0; index < entries.size(); index++) {
                Link link = null;
                try {
                    // An element that is not a Link fails the cast and leaves link null, so that
                    // row is skipped and leaves a gap.
                    link = (Link) entries.elementAt(index);
                } catch (Exception ex) {}
                if (link != null) {
                    if (selectedRow == index) {
                        g.setColor(Border.selectedColor);
                        // The selected row is drawn with selectedRow, which equals index here.
                        // Rows are inset 2 px and are 4 px shorter than cellSize, so a gap shows
                        // between neighbours.
                        g.fillRect(gridX + 2, gridY + selectedRow * cellSize + 2, panelWidth - 15, cellSize - 4);
                        g.setColor(16777215);
                        g.drawRect(gridX + 2, gridY + selectedRow * cellSize + 2, panelWidth - 15, cellSize - 4);
                    } else {
                        g.setColor(Border.itemColor);
                        g.fillRect(gridX + 2, gridY + cellSize * index + 2, panelWidth - 15, cellSize - 4);
                        g.setColor(13932896);
                        g.drawRect(gridX + 2, gridY + cellSize * index + 2, panelWidth - 15, cellSize - 4);
                    }
                    // Names sit a quarter panel either side of " vs ". For panelWidth 200 the
                    // centres are gridX+45, gridX+95 and gridX+145.
                    TextStyle.small.draw(g, link.leftName, gridX + (panelWidth - 10) / 2 - panelWidth / 4, gridY + cellSize * index + cellSize / 2 - 6, 2);
                    TextStyle.title.draw(g, " vs ", gridX + (panelWidth - 10) / 2, gridY + cellSize * index + cellSize / 2 - 6, 2);
                    TextStyle.small.draw(g, link.rightName, gridX + (panelWidth - 10) / 2 + panelWidth / 4, gridY + cellSize * index + cellSize / 2 - 6, 2);
                }
            }
            drawPageCounter(g);
        }
    }

    /**
     * Same layout as the match list, but over otherChars, with a sprite and a name/level line per
     * player.
     */
    private void paintPlayers(Graphics g) {
        if (playersVisible) {
            com.team.njonline.GameCanvas.panelFrame.paint(panelX, panelY, panelWidth, panelHeight, g);
            drawTitleBox(g, Strings.playersTitle, false);
            gridX = panelX + 5;
            gridY = panelY + 40;
            if (otherChars.size() == 0) {
                TextStyle.normal.draw(g, Strings.noPlayers, panelX + panelWidth / 2, panelY + 40, 2);
                return;
            }
            g.setColor(-16770791);
            g.fillRect(gridX - 2, gridY - 2, panelWidth - 6, cellSize * 5 + 8);
            prepareCanvas(g);
            scrollBar.setup(otherChars.size(), cellSize, gridX, gridY, panelWidth - 3, cellSize * 5 + 4, true, 1);
            scrollBar.applyClip(g, gridX, gridY, panelWidth - 3, cellSize * 5 + 6);
            itemCount = otherChars.size();
            for (int index = 0; index < otherChars.size(); index++) {
                Char character = null;
                try {
                    // Non-Char elements are skipped the same way as in the match list.
                    character = (Char) otherChars.elementAt(index);
                } catch (Exception ex) {}
                if (character != null) {
                    if (selectedRow == index) {
                        g.setColor(Border.selectedColor);
                        g.fillRect(gridX + 2, gridY + selectedRow * cellSize + 2, panelWidth - 15, cellSize - 4);
                        g.setColor(-1);
                        g.drawRect(gridX + 2, gridY + selectedRow * cellSize + 2, panelWidth - 15, cellSize - 4);
                    } else {
                        g.setColor(Border.itemColor);
                        g.fillRect(gridX + 2, gridY + cellSize * index + 2, panelWidth - 15, cellSize - 4);
                        g.setColor(-2844320);
                        g.drawRect(gridX + 2, gridY + cellSize * index + 2, panelWidth - 15, cellSize - 4);
                    }
                    SpriteDrawer.draw(g, 647, gridX + 12, gridY + cellSize * index + cellSize / 2, 0, Graphics.HCENTER | Graphics.VCENTER);
                    // A pending character takes precedence over the state-14 styling, and each case
                    // picks a different font.
                    if (pendingCharId > 0 && pendingCharId == character.charId) {
                        TextStyle.small.draw(g, character.nameLabel + " - " + Strings.playerLevelLabel + ": " + character.level, gridX + 22, gridY + cellSize * index + cellSize / 2 - 6, 0);
                    } else if (character.state == 14) {
                        TextStyle.outline.draw(g, character.nameLabel + " - " + Strings.playerLevelLabel + ": " + character.level, gridX + 22, gridY + cellSize * index + cellSize / 2 - 6, 0);
                    } else {
                        TextStyle.highlight.draw(g, character.nameLabel + " - " + Strings.playerLevelLabel + ": " + character.level, gridX + 22, gridY + cellSize * index + cellSize / 2 - 6, 0);
                    }
                }
            }
            drawPageCounter(g);
        }
    }


    /**
     * Nothing is drawn on canvases 128 px wide or less, or while an overlay is open. Any exception
     * is printed and ends the pass.
     */
    private void paintPartyMembers(Graphics g) {
        try {
            prepareCanvas(g);
            if (partyMembers.size() <= 0 || com.team.njonline.GameCanvas.screenWidth <= 128 || isOverlayOpen()) {
                return;
            }
            // Rows are right-aligned at the canvas edge, starting below y = 27.
            int y = 27;
            for (int index = 0; index < partyMembers.size(); index++) {
                Packet packet = (Packet) partyMembers.elementAt(index);
                // A member tied to a character takes an 18 px row with a level suffix and a
                // health bar. Other rows take 16 px.
                if (packet.character != null) {
                    TextStyle.normal.draw(g, packet.label + "(" + packet.character.level + ")", com.team.njonline.GameCanvas.screenWidth - 14, y += 18, 1, TextStyle.outline);
                    packet.character.drawHealthBar(g, com.team.njonline.GameCanvas.screenWidth - 41, y + 12);
                    SpriteDrawer.draw(g, packet.icon, com.team.njonline.GameCanvas.screenWidth - 7, y + 9, 0, Graphics.HCENTER | Graphics.VCENTER);
                    continue;
                }
                y += 16;
                TextStyle.highlight.draw(g, packet.label, com.team.njonline.GameCanvas.screenWidth - 14, y + 5, 1, TextStyle.outline);
                SpriteDrawer.draw(g, packet.icon, com.team.njonline.GameCanvas.screenWidth - 7, y + 11, 0, Graphics.VCENTER | Graphics.HCENTER);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * For each chunk, draws an animated sprite just outside the edge it faces. frameCounter shifts
     * the sprite away from the chunk.
     */
    private void paintMarkers(Graphics g) {
        for (int index = 0; index < Game.chunks.size(); index++) {
            Chunk chunk = (Chunk) Game.chunks.elementAt(index);
            // Chunks that are not at the top (y1 != 0) and end at least 24 px above the bottom get
            // a side marker. The others fall through to the top and bottom cases.
            if (chunk.y1 != 0 && chunk.y2 < Game.height - 24) {
                // Only chunks lying wholly in one horizontal half get a side marker. A chunk
                // spanning the centre gets none.
                if (chunk.x2 <= Game.width / 2) {
                    if (!com.team.njonline.GameCanvas.compactLayout) {
                        // Compact layout raises the marker 20 px (y2 - 32 instead of y2 - 12).
                        SpriteDrawer.draw(g, 1213, chunk.x2 + 12 + frameCounter, chunk.y2 - 12, 2, ColorPalette.bottomLeftFlags);
                    } else {
                        SpriteDrawer.draw(g, 1213, chunk.x2 + 12 + frameCounter, chunk.y2 - 32, 2, ColorPalette.bottomLeftFlags);
                    }
                } else if (chunk.x1 >= Game.width / 2) {
                    if (!com.team.njonline.GameCanvas.compactLayout) {
                        SpriteDrawer.draw(g, 1213, chunk.x1 - 12 - frameCounter, chunk.y2 - 12, 0, ColorPalette.bottomLeftFlags);
                    } else {
                        SpriteDrawer.draw(g, 1213, chunk.x1 - 12 - frameCounter, chunk.y2 - 32, 0, ColorPalette.bottomLeftFlags);
                    }
                }
            } else if (chunk.y2 <= Game.height / 2) {
                int centerX = chunk.x1 + (chunk.x2 - chunk.x1) / 2;
                int centerY = chunk.y1 + (chunk.y2 - chunk.y1) / 2 + frameCounter;
                if (com.team.njonline.GameCanvas.compactLayout) {
                    short chunkBottom = chunk.y2;
                    // In compact layout the marker moves one chunk height further down. For y1 =
                    // 10, y2 = 40 and frameCounter 0, centerY = 30 + 40 + 10 = 80 instead of 25.
                    centerY = chunk.y2 - chunk.y1 + chunkBottom + frameCounter + 10;
                }
                SpriteDrawer.draw(g, 1213, centerX, centerY, 6, ColorPalette.bottomLeftFlags);
            } else if (chunk.y1 >= Game.height / 2) {
                SpriteDrawer.draw(g, 1213, chunk.x1 + (chunk.x2 - chunk.x1) / 2, chunk.y1 - 12 - frameCounter, 4, ColorPalette.bottomLeftFlags);
            }
        }
    }

    /**
     * Points an arrow from the screen edge toward the nearest quest region of the current action's
     * side. Any exception silently skips the arrow.
     */
    private void paintTargetArrow(Graphics g) {
        try {
            // Stays 3 for targets mostly to the left. The other cases overwrite it below.
            int direction = 3;
            byte actionType = taskNpcId();
            if (actionType == -1) {
                return;
            }
            // Nearest region (by horizontal distance) of the task's NPC template (the current action)
            MapRegion nearest = null;
            int index = 0;
            while (index < questList.size()) {
                MapRegion candidate = (MapRegion) questList.elementAt(index);
                // Uses >=, so on equal distance the earlier region in questList is kept.
                if (candidate.template.id != actionType || nearest != null && MathUtil.abs(candidate.x - Char.getInstance().posX) >= MathUtil.abs(nearest.x - Char.getInstance().posX)) {
                    candidate = nearest;
                }
                index++;
                nearest = candidate;
            }
            // Only point at targets outside the visible area, blinking
            if (nearest == null || nearest.state == 15 || (nearest.x > cameraX && nearest.x < cameraX + screenWidth && nearest.y > cameraY && nearest.y < cameraY + areaHeight) || com.team.njonline.GameCanvas.tick % 10 < 5) {
                return;
            }
            int dx = nearest.x - Char.getInstance().posX;
            int dy = nearest.y - Char.getInstance().posY;
            int arrowX;
            int rightSideDirection;
            int arrowY;
            // First pass: targets to the right or straight above pick a position and rightSideDirection. The
            // second pass then handles targets to the left.
            if (dx > 0 && dy >= 0) {
                if (MathUtil.abs(dx) >= MathUtil.abs(dy)) {
                    arrowX = cameraX + screenWidth - 10;
                    arrowY = cameraY + areaHeight / 2 + 30;
                    if (com.team.njonline.GameCanvas.compactLayout) {
                        arrowY = cameraY + areaHeight / 2 + 10;
                    }
                    rightSideDirection = 0;
                } else {
                    arrowX = cameraX + screenWidth / 2;
                    arrowY = cameraY + areaHeight - 10;
                    rightSideDirection = 5;
                }
            } else if (dx >= 0 && dy < 0) {
                if (MathUtil.abs(dx) >= MathUtil.abs(dy)) {
                    arrowX = cameraX + screenWidth - 10;
                    arrowY = cameraY + areaHeight / 2 + 30;
                    if (com.team.njonline.GameCanvas.compactLayout) {
                        arrowY = cameraY + areaHeight / 2 + 10;
                    }
                    rightSideDirection = 0;
                } else {
                    arrowX = cameraX + screenWidth / 2;
                    arrowY = cameraY + 10;
                    rightSideDirection = 6;
                }
            } else {
                // Left-side targets start from zero here and are always repositioned by the second
                // pass.
                arrowX = 0;
                arrowY = 0;
                rightSideDirection = 0;
            }
            // Second pass: it overrides the position for left-side targets and takes rightSideDirection only
            // when neither left-side case matched.
            if (dx < 0 && dy >= 0) {
                if (MathUtil.abs(dx) >= MathUtil.abs(dy)) {
                    arrowX = cameraX + 10;
                    int altY = cameraY + areaHeight / 2 + 30;
                    arrowY = com.team.njonline.GameCanvas.compactLayout ? cameraY + areaHeight / 2 + 10 : altY;
                } else {
                    arrowX = cameraX + screenWidth / 2;
                    arrowY = cameraY + areaHeight - 10;
                    direction = 5;
                }
            } else if (dx <= 0 && dy < 0) {
                if (MathUtil.abs(dx) >= MathUtil.abs(dy)) {
                    arrowX = cameraX + 10;
                    int altY = cameraY + areaHeight / 2 + 30;
                    arrowY = com.team.njonline.GameCanvas.compactLayout ? cameraY + areaHeight / 2 + 10 : altY;
                } else {
                    arrowX = cameraX + screenWidth / 2;
                    arrowY = cameraY + 10;
                    direction = 6;
                }
            } else {
                direction = rightSideDirection;
            }
            // The place is on the map; the arrow is painted with the HUD, on the screen.
            SpriteDrawer.draw(g, 992, arrowX - cameraX, arrowY - cameraY, direction, ColorPalette.bottomLeftFlags);
        } catch (Exception ex) {
        }
    }

    /**
     * Draws buffs, timers, bonus counters, the task line, the target line and mode stats, stacking
     * rows downward in 12 px steps through y.
     */
    private void paintStatusPanel(Graphics g) {
        // Tracks how far painting got, so the log line in the catch names the failing section.
        int stage = 0;
        try {
            if (com.team.njonline.GameCanvas.paused || Guard.active) {
                return;
            }

            // Hidden while the character is in the top-left corner (posY < 100 and posX < 50).
            if (Char.getInstance().posY < 100 && Char.getInstance().posX < 50) {
                return;
            }

            if (isInputBlocked()) {
                return;
            }

            stage = 1;
            int y = Layout.baseY + 40;
            prepareCanvas(g);
            // Buff and countdown times are in whole seconds since the epoch, matching startTime
            // and countdownStart.
            int nowSec = (int) (System.currentTimeMillis() / 1000L);
            for (int index = 0; index < Char.getInstance().buffs.size(); index++) {
                Buff buff = (Buff) Char.getInstance().buffs.elementAt(index);
                // Buff icons are 26 px apart. The third buff (index 2) starts at x = 68.
                SpriteDrawer.draw(g, buff.template.iconId, index * 13 * 2 + 16, y + 27, 0, Graphics.VCENTER | Graphics.LEFT);
                // For duration 60 started 45 s ago this is 15. Expired buffs keep their icon but
                // show no time.
                int remaining = buff.duration - (nowSec - buff.startTime);
                if (remaining >= 0) {
                    TextStyle.normal.draw(g, GameUtil.formatTime(remaining), index * 13 * 2 + 16, y + 28, 2, TextStyle.outline);
                }
            }

            int countdownLeft = countdown - (nowSec - countdownStart);
            // The buff row takes 27 px, added only when at least one buff exists.
            if (Char.getInstance().buffs.size() > 0) {
                y += 27;
            }

            if (countdownLeft > 0) {
                TextStyle.normal.draw(g, Strings.timeLabel + ": " + GameUtil.formatTime(countdownLeft), 3, y += 12, 0, TextStyle.outline);
            }

            if (Char.getInstance().level <= 20) {
                String text;
                if (Char.getInstance().pendingPotentialPoints > 0) {
                    text = "+" + Char.getInstance().pendingPotentialPoints + " " + Strings.potentialPointsText;
                    TextStyle.small.draw(g, text, 3, y += 12, 0, TextStyle.outline);
                }

                if (Char.getInstance().pendingSkillPoints > 0) {
                    text = "+" + Char.getInstance().pendingSkillPoints + " " + Strings.skillPointsText;
                    TextStyle.small.draw(g, text, 3, y += 12, 0, TextStyle.outline);
                }
            }

            if (Hand.current().items.size() > 0) {
                iconKinds[0] = 3;
                iconRows[0] = y + 12;
                String text = "+" + Hand.current().items.size() + " " + Strings.questsWaitingText;
                // Blinks, using the orange font on 5 of every 10 ticks.
                if (com.team.njonline.GameCanvas.tick % 10 > 4) {
                    TextStyle.orange.draw(g, text, 3, y += 12, 0, TextStyle.outline);
                } else {
                    TextStyle.small.draw(g, text, 3, y += 12, 0, TextStyle.outline);
                }
            }

            // current() is evaluated before each static flag is read
            if (Hand.isSwapped || Hand.isRescued) {
                String text = "";
                iconKinds[1] = 3;
                iconRows[1] = y + 12;
                if (Hand.isSwapped && Hand.isRescued) {
                    text = Strings.statusLabels[0];
                } else if (Hand.isSwapped) {
                    text = Strings.statusLabels[1];
                } else if (Hand.isRescued) {
                    text = Strings.statusLabels[2];
                }

                // Here the orange font shows on only 2 of every 10 ticks.
                if (com.team.njonline.GameCanvas.tick % 10 > 7) {
                    TextStyle.orange.draw(g, text, 3, y += 12, 0, TextStyle.outline);
                } else {
                    TextStyle.small.draw(g, text, 3, y += 12, 0, TextStyle.outline);
                }
            }

            stage = 2;
            if (Game.mode != 3) {
                if (Char.getInstance().task != null) {
                    // This relies on some step at or before the current one having a name.
                    // Otherwise the index goes negative and the catch ends the pass at stage 2.
                    String text = Char.getInstance().task.steps[Char.getInstance().task.stepIndex];
                    int loop = 0;
                    // fall back to the last named step
                    while (text == null) {
                        loop++;
                        text = Char.getInstance().task.steps[Char.getInstance().task.stepIndex - loop];
                    }

                    // -1 means the step has no counter, so only the name is shown.
                    if (Char.getInstance().task.stepTotals[Char.getInstance().task.stepIndex] != -1) {
                        text = text + " " + Char.getInstance().task.stepCount + "/" + Char.getInstance().task.stepTotals[Char.getInstance().task.stepIndex];
                    }

                    // While pulse is positive the line flickers between the small and normal
                    // fonts.
                    if (com.team.njonline.GameCanvas.pulse > 0 && com.team.njonline.GameCanvas.tick % 10 > 4) {
                        TextStyle.small.draw(g, text, 3, y += 12, 0, TextStyle.outline);
                    } else {
                        TextStyle.normal.draw(g, text, 3, y += 12, 0, TextStyle.outline);
                    }
                } else {
                    byte actionIndex = taskMapId();
                    if (actionIndex >= 0) {
                        TextStyle.normal.draw(g, Strings.goToLabel + " " + Game.taskMapNames[actionIndex], 3, y += 12, 0, TextStyle.outline);
                    }
                }
            } else if (Char.getInstance().targetChar != null) {
                if (Char.getInstance().targetChar.team == 4) {
                    TextStyle.normal.draw(g, Strings.splitPrompt, 3, y += 12, 0, TextStyle.outline);
                } else if (Char.getInstance().targetChar.team == 5) {
                    TextStyle.normal.draw(g, Strings.defeatForPointsText, 3, y += 12, 0, TextStyle.outline);
                }
            } else if (Char.getInstance().target != null) {
                if (Char.getInstance().target.typeId == 96) {
                    TextStyle.normal.draw(g, Strings.defeatForPointsText, 3, y += 12, 0, TextStyle.outline);
                } else if (Char.getInstance().target.typeId == 97) {
                    TextStyle.normal.draw(g, Strings.splitPrompt, 3, y += 12, 0, TextStyle.outline);
                } else {
                    TextStyle.normal.draw(g, Strings.selectTargetText, 3, y += 12, 0, TextStyle.outline);
                }
            }

            stage = 3;
            if (Char.getInstance().target != null) {
                stage = 4;
                String text = Char.getInstance().target.getSpriteDef().name + " lv" + Char.getInstance().target.tier;
                // Template ids 0, 142 and 143 show name and level without hit points.
                if (Char.getInstance().target.typeId != 0 && Char.getInstance().target.typeId != 142 && Char.getInstance().target.typeId != 143) {
                    text = text + ": " + Char.getInstance().target.hp + "/" + Char.getInstance().target.maxHp;
                }

                g.setColor(Char.getInstance().target.getHpColor());
                g.fillRect(3, (y += 12) + 3, 5, 5);
                g.setColor(0);
                g.drawRect(3, y + 3, 5, 5);
                TextStyle.normal.draw(g, text, 15, y, 0, TextStyle.outline);
            } else if (Char.getInstance().mapRegion != null) {
                stage = 5;
                TextStyle.small.draw(g, Char.getInstance().mapRegion.template.name, 3, y += 12, 0, TextStyle.outline);
            } else if (Char.getInstance().targetChar != null) {
                stage = 6;
                g.setColor(Char.getInstance().targetChar.getColor());
                g.fillRect(3, (y += 12) + 3, 5, 5);
                g.setColor(0);
                g.drawRect(3, y + 3, 5, 5);
                TextStyle.normal.draw(g, Char.getInstance().targetChar.nameLabel + " lv" + Char.getInstance().targetChar.level
                        + ": " + Char.getInstance().targetChar.hp + "/" + Char.getInstance().targetChar.maxHp, 15, y, 0, TextStyle.outline);
            }

            if (Game.mode == 1) {
                TextStyle.normal.draw(g, Strings.defenseLabel + ": " + Char.getInstance().defense, 3, y += 12, 0, TextStyle.outline);
                // The last line of a mode uses y + 12 without advancing y, since nothing is
                // stacked below it.
                TextStyle.normal.draw(g, Strings.speedLabel + ": " + Char.getInstance().speed, 3, y + 12, 0, TextStyle.outline);
            } else if (Game.mode == 2 || Game.mapId == 114 || Game.mapId == 115 || Game.mapId == 116) {
                TextStyle.normal.draw(g, Strings.scoreLabel + ": " + Char.teamScore, 3, y += 12, 0, TextStyle.outline);
            } else if (Game.mode == 3) {
                TextStyle.normal.draw(g, Strings.scoreLabel + ": " + Char.score, 3, y += 12, 0, TextStyle.outline);
                TextStyle.normal.draw(g, Strings.levelNames[Char.getLevelTier()], 3, y + 12, 0, TextStyle.outline);
            }

            // Undoes whatever translation is in effect, so later painting starts from the origin.
            g.translate(-g.getTranslateX(), -g.getTranslateY());
        } catch (Exception ex) {
            System.out.println("paintDebugInfo: line " + stage);
        }
    }

    /** The chat input overlay covers the right edge where the side party list is drawn. */
    public boolean isOverlayOpen() {
        return Overlay.getInstance().active;
    }


    public static int listTop;
    public static int listBottom;
    public static SkillInfo[] skillInfos;
    public static ItemTemplate[] itemTemplates;
    public static Effect[] effectTypes;
    public static SlotItem[] equipSlots;
    public static SlotItem[] storeSlots;
    public static long[] expTable;
    public static Bitmap selectionFrame;
    public static int barX;
    public static int barY;
    public static int hpBarWidth;
    public static int mpBarWidth;
    public static int expBarWidth;
    private static Bitmap bitmapFocus;
    private static Bitmap bitmapSlotFrame;
    public static int scrollX;
    public static int scrollY;
    public static int scrollLimit;
    public static Vector memberList = new Vector<>();
    public static Vector friendList = new Vector<>();
    public static Vector itemList = new Vector<>();
    public static Vector messageList = new Vector<>();
    private static MiniMap fontLarge = new MiniMap();
    public static boolean toggleOption = false;
    public static boolean clanToggle = true;
    public static boolean tradeView = false;
    public static boolean storeView = false;
    public static boolean questView = false;
    public static boolean mapView = false;
    public static boolean skillView = false;
    public static boolean infoView = false;
    public static boolean zoneView = false;
    public static boolean partyView = false;
    public static boolean showQuickSlots = false;
    public static boolean bagView = false;
    public static boolean boxView = false;
    public static boolean upgradeView = false;
    public static boolean splitView = false;
    public static boolean convertView = false;
    public static boolean luckyView = false;
    public static boolean craftView = false;
    public static boolean taskView = false;
    public static boolean rankView = false;
    public static boolean eventView = false;
    public static boolean helpView = false;
    public static boolean giftView = false;
    public static boolean mailView = false;
    public static boolean clanView = false;
    public static boolean memberView = false;
    public static boolean bagSelection = false;
    public static boolean friendView = false;
    public static byte toggleState = 0;
    public static int focusedSlot = -1;
    // drawQuickSlots hides the quick slots while this is the centre command
    public MenuItem activeCommand;

    private void drawBuildingIcons(Graphics g) {
        prepareCanvas(g);
        g.drawImage(bitmapChat, chatButtonX + 17, chatButtonY + 17, Graphics.VCENTER | Graphics.HCENTER);
        // With the bottom hidden only the chat button is drawn. Each hover image is drawn after
        // its normal image so it covers it.
        if (!isBottomHidden()) {
            if (!showIcons) {
                fontLarge.draw(g);
            } else {
                g.drawImage(bitmapButton, leftButtonX, leftButtonY, 0);
                // One arrow image serves all three buttons; only the transform argument and the
                // centre offset differ.
                g.drawRegion(bitmapArrow, 0, 0, Graphics.getImageWidth(bitmapArrow), Graphics.getImageHeight(bitmapArrow), 3, leftButtonX + 15, leftButtonY + 16, Graphics.HCENTER | Graphics.VCENTER);
                if (hoverZone == 4) {
                    g.drawImage(bitmapButtonAlt, leftButtonX, leftButtonY, 0);
                    g.drawRegion(bitmapArrowAlt, 0, 0, Graphics.getImageWidth(bitmapArrow), Graphics.getImageHeight(bitmapArrow), 3, leftButtonX + 15, leftButtonY + 16, Graphics.HCENTER | Graphics.VCENTER);
                }

                g.drawImage(bitmapButton, rightButtonX, rightButtonY, 0);
                g.drawRegion(bitmapArrow, 0, 0, Graphics.getImageWidth(bitmapArrow), Graphics.getImageHeight(bitmapArrow), 0, rightButtonX + 18, rightButtonY + 16, Graphics.HCENTER | Graphics.VCENTER);
                if (hoverZone == 6) {
                    g.drawImage(bitmapButtonAlt, rightButtonX, rightButtonY, 0);
                    g.drawRegion(bitmapArrowAlt, 0, 0, Graphics.getImageWidth(bitmapArrow), Graphics.getImageHeight(bitmapArrow), 0, rightButtonX + 18, rightButtonY + 16, Graphics.HCENTER | Graphics.VCENTER);
                }

                g.drawImage(bitmapButton, upButtonX, upButtonY, 0);
                g.drawRegion(bitmapArrow, 0, 0, Graphics.getImageWidth(bitmapArrow), Graphics.getImageHeight(bitmapArrow), 7, upButtonX + 15, upButtonY + 15, Graphics.HCENTER | Graphics.VCENTER);
                if (hoverZone == 3) {
                    g.drawImage(bitmapButtonAlt, upButtonX, upButtonY, 0);
                    g.drawRegion(bitmapArrowAlt, 0, 0, Graphics.getImageWidth(bitmapArrow), Graphics.getImageHeight(bitmapArrow), 7, upButtonX + 15, upButtonY + 15, Graphics.HCENTER | Graphics.VCENTER);
                }
            }

            // The two potion buttons and the target button appear only when the character's yOffset is
            // above 1.
            if (Char.getInstance().yOffset > 1) {
                g.drawImage(bitmapButton, hpPotionButtonX, hpPotionButtonY, 0);
                if (hoverZone == 10) {
                    g.drawImage(bitmapButtonAlt, hpPotionButtonX, hpPotionButtonY, 0);
                }

                g.drawImage(bitmapHpPotion, hpPotionButtonX + 16, hpPotionButtonY + 15, Graphics.VCENTER | Graphics.HCENTER);
                TextStyle.normal.draw(g, "" + hpPotionCount, hpPotionButtonX + 26, hpPotionButtonY + 19, 1);
                g.drawImage(bitmapButton, mpPotionButtonX, mpPotionButtonY, 0);
                if (hoverZone == 11) {
                    g.drawImage(bitmapButtonAlt, mpPotionButtonX, mpPotionButtonY, 0);
                }

                g.drawImage(bitmapMpPotion, mpPotionButtonX + 16, mpPotionButtonY + 15, Graphics.VCENTER | Graphics.HCENTER);
                TextStyle.normal.draw(g, "" + mpPotionCount, mpPotionButtonX + 26, mpPotionButtonY + 19, 1);
                g.drawImage(bitmapButton, targetButtonX, targetButtonY, 0);
                if (hoverZone == 13) {
                    g.drawImage(bitmapButtonAlt, targetButtonX, targetButtonY, 0);
                }

                g.drawImage(bitmapFocus, targetButtonX + 17, targetButtonY + 16, Graphics.VCENTER | Graphics.HCENTER);
            }

            g.drawImage(bitmapRight, actionButtonX, actionButtonY, 0);
            if (hoverZone == 5) {
                g.drawImage(bitmapRightAlt, actionButtonX, actionButtonY, 0);
            }
        }
    }

    private void drawResourceBars(Graphics g) {
        layoutButtons();
        prepareCanvas(g);
        // Multiply before dividing so integer division keeps precision. Example: hp 50, maxHp 200,
        // hpBarWidth 80 gives a 20 px fill.
        int hpWidth = Char.getInstance().hp * hpBarWidth / Char.getInstance().maxHp;
        int mpWidth = Char.getInstance().mp * mpBarWidth / Char.getInstance().maxMp;
        // Same scaling as HP and MP, but done in long because exp and expTable are long, then cast
        // back. Example: exp 300, expTable[level] 1200, expBarWidth 100 gives 25 px.
        int expWidth = (int) (Char.getInstance().exp * expBarWidth / expTable[Char.getInstance().level]);
        g.setColor(-10585344);
        g.fillRect(0, barY - 10, expBarWidth, 3);
        g.setColor(-10427136);
        g.fillRect(0, barY - 10, expWidth, 3);
        g.setColor(-9756672);
        g.fillRect(0, barY - 10, expBarWidth, 1);
        g.fillRect(0, barY - 7, expBarWidth, 1);
        // Ten separators, one every tenth of the bar; the first one lands at x = -1.
        for (int i = 0; i < 10; i++) {
            g.fillRect(expBarWidth * i / 10 - 1, barY - 10, 1, 3);
        }
        // HP above maxHp would give a fill wider than the bar, so the fill is capped at
        // hpBarWidth.
        int hpFill = hpWidth > hpBarWidth ? hpBarWidth : hpWidth;
        g.setColor(0);
        g.fillRectAlpha(barX - 1, barY, 85, 11, 180);
        g.setColor(-1769452);
        g.fillRect(barX, barY, hpFill, 9);
        g.setColor(0);
        g.fillRectAlpha(barX - 28, barY + 12, 86, 11, 180);
        g.setColor(-16755227);
        g.fillRect(barX, barY + 16, mpWidth, 7);
        g.drawImage(barIcon, 0, barY - 7, 0);
        TextStyle.normal.draw(g, "" + Char.getInstance().hp, barX + hpBarWidth / 2 - 30, barY + 1, 0);
        TextStyle.normal.draw(g, "" + Char.getInstance().mp, barX + hpBarWidth / 2 - 30, barY + 15 + (Graphics.scale >= 3 ? 1 : 0), 0);
        if (Graphics.scale == 1) {
            TextStyle.small.draw(g, "" + Char.getInstance().level, barX - 25, barY + 2, 2);
        } else {
            TextStyle.medium.draw(g, "" + Char.getInstance().level, barX - 25, barY + 4, 2);
        }
        // experience percentage in hundredths
        long percent;
        // When expLost is positive it replaces exp and is shown with a leading minus. Example:
        // expLost 50 against a table value of 1000 gives 500 hundredths, drawn as "-5.00%".
        if (Char.getInstance().expLost > 0L) {
            percent = 10000L * Char.getInstance().expLost / expTable[Char.getInstance().level];
        } else {
            percent = 10000L * Char.getInstance().exp / expTable[Char.getInstance().level];
        }
        // Hundredths part of the percentage; values under 10 get a leading zero so 1205 reads
        // "12.05%", not "12.5%".
        int fraction = (int) (percent % 100L);
        if (Graphics.scale == 1) {
            TextStyle font = TextStyle.tiny;
            String whole = Char.getInstance().expLost > 0L ? "-" + percent / 100L : "" + percent / 100L;
            font.draw(g, new StringBuilder(String.valueOf(whole)).append(".").append(fraction < 10 ? "0" + fraction : "" + fraction).append("%")
                    .toString(), barX - 27, barY + 13, 2);
        } else {
            TextStyle font = TextStyle.normal;
            String whole = Char.getInstance().expLost > 0L ? "-" + percent / 100L : "" + percent / 100L;
            font.draw(g, new StringBuilder(String.valueOf(whole)).append(".").append(fraction < 10 ? "0" + fraction : "" + fraction).append("%")
                    .toString(), barX - 25, barY + 16, 2);
        }
    }

    private void drawQuickSlots(Graphics g) {
        // Quick slots draw only when no dialog, overlay, menu or text input is up. In touch mode
        // at least two skills are also required.
        if (GameCanvas.currentDialog == null && !Overlay.getInstance().active && !GameCanvas.menu.visible && !isInputActive() && (activeCommand == null || activeCommand != centerCommand)
                && (!GameCanvas.isTouch || Char.getInstance().skills.size() >= 2) && showQuickSlots) {
            for (int i = 0; i < onscreenSkills.length; i++) {
                // Large touch screens use the frame bitmap; otherwise a 25x25 outline is drawn one
                // pixel outside the slot.
                if (GameCanvas.isTouch && GameCanvas.isTablet) {
                    g.drawImage(bitmapSkill, listBaseX + listOffsetX[i] - 1, listOffsetY[i] - 1, 0);
                } else {
                    g.setColor(-13176);
                    g.drawRect(listBaseX + listOffsetX[i] - 1, listOffsetY[i] - 1, 25, 25);
                }
                EffectList skill = onscreenSkills[i];
                if (skill != null) {
                    g.setColor(skill == Char.getInstance().cooldowns ? -2236963 : -13421773);
                    g.fillRect(listBaseX + listOffsetX[i] + 2, listOffsetY[i] + 2, 20, 20);
                    skill.draw(listBaseX + listOffsetX[i] + 12, listOffsetY[i] + 12, g);
                    // blinking border on the focused slot: the one key 8 moved to, or the last
                    // one tapped, whose skill the centre key casts again
                    if (i == onscreenSkillIndex && !isSlotDragging() && GameCanvas.tick % 10 > 5) {
                        // The border shows while frameCount % 10 is 6 to 9, so 4 frames in every
                        // 10, and not while a slot is being dragged.
                        g.setColor(-1);
                        g.drawRect(listBaseX + listOffsetX[i] + 1, listOffsetY[i] + 1, 21, 21);
                        g.drawRect(listBaseX + listOffsetX[i] + 1, listOffsetY[i] + 1, 21, 21);
                        g.drawRect(listBaseX + listOffsetX[i] + 1, listOffsetY[i] + 1, 21, 21);
                    }
                }
            }
        }
    }

    private void drawPageCounter(Graphics g) {
        prepareCanvas(g);
        int index = selectedRow;
        // With the bag selection active the cell under the cursor is counted instead of the list
        // index.
        if (bagSelection) {
            index = selectedCell;
        }
        // Shows a one-based position capped at itemCount. Example: index 4 of 10 reads "5/10", and
        // index 12 of 10 reads "10/10". Nothing is drawn for a negative index or an empty list.
        if (index >= 0 && itemCount > 0) {
            if (index + 1 < itemCount) {
                index++;
            } else {
                index = itemCount;
            }
            TextStyle font = TextStyle.bold;
            String text = new StringBuilder(String.valueOf(index)).append("/").append(itemCount).toString();
            int left = panelX;
            font.draw(g, text, panelWidth / 2 + left, panelY + panelHeight - 12, 2, TextStyle.outline);
        }
    }

    private void drawFrameBox(Graphics g) {
        prepareCanvas(g);
        g.setColor(0);
        // Three layers are painted in order: a 2 px black margin, a 1 px border, then the panel
        // fill. Each one overpaints the inside of the one before.
        g.fillRect(boxX - 2, boxY - 2, boxWidth + 4, boxHeight + 4);
        g.setColor(-3170504);
        g.drawRect(boxX - 1, boxY - 1, boxWidth + 2, boxHeight + 2);
        g.setColor(Border.panelColor);
        g.fillRect(boxX, boxY, boxWidth, boxHeight);
    }

    public static boolean isModalOpen() {
        // && binds tighter than ||, so the tab ranges only qualify their own flag: bagView counts
        // only on tabs 1 to 4, memberView only on tabs 0, 1 and 3, every other flag counts on its
        // own.
        return bagView && tabIndex > 0 && tabIndex < 5 || friendView || mailView || friendView || memberView && (tabIndex == 0 || tabIndex == 1 || tabIndex == 3) || giftView || questView || mapView || skillView
                || infoView || zoneView || storeView || clanView || tradeView;
    }

    public static void refreshView() {
        Game.reload();
    }

    private void requestSlotInfo(byte slot) {
        SlotItem item = getItem((int) slot);
        Config.getInstance().requestItemInfo(item.slotType, item.index, 1);
    }

    /**
     * Very small screens (width 128 or height up to 208) ignore the requested size and always get
     * 126x160. The panel is centred on centerX and centerY.
     */
    public static void setPanelBounds(int width, int height) {
        if (GameCanvas.screenWidth == 128 || GameCanvas.screenHeight <= 208) {
            width = 126;
            height = 160;
        }
        panelWidth = width;
        panelHeight = height;
        panelX = centerX - width / 2;
        panelY = centerY - height / 2;
        if (GameCanvas.screenHeight <= 250) {
            panelY -= 10;
        }
        // The wide layout widens the panel to 310 and recentres it on screenWidth, but only while
        // no modal view is open and this screen is current. The view flags must therefore be set
        // before this is called.
        if (GameCanvas.wideLayout && !isModalOpen() && GameCanvas.currentScreen instanceof GameScreen) {
            panelWidth = 310;
            panelX = screenWidth / 2 - panelWidth / 2;
        }
        // The clamps run in this order: panelY never goes above -10, screens taller than 208 never
        // go above 0, and a screen exactly 208 high starts at 10 or lower. Example: centerY 120
        // with height 260 gives -10, which is then raised to 0.
        if (panelY < -10) {
            panelY = -10;
        }
        if (GameCanvas.screenHeight > 208 && panelY < 0) {
            panelY = 0;
        }
        if (GameCanvas.screenHeight == 208 && panelY < 10) {
            panelY = 10;
        }
    }

    private void drawSelectionFrame(int x, int y, Graphics g) {
        g.drawImage(selectionFrame, x - 2, y - 2, 0);
    }

    public static void prepareCanvas(Graphics g) {
        // Undoes any translation left by earlier drawing so later coordinates are absolute. The
        // clip reaches 200 px above the top, so anything drawn at negative y is still inside it.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(0, -200, GameCanvas.screenWidth, GameCanvas.screenHeight + 200);
    }

    private void showPlayerMenu(String name) {
        Vector items = new Vector<>();
        // The first entry carries no name; the others pass the player name to their handler.
        items.addElement(new MenuItem(Strings.menuLabels[6], 110805));
        items.addElement(new MenuItem(Strings.addFriendLabel, 12002, name));
        items.addElement(new MenuItem(Strings.profileLabel, 110791, name));
        items.addElement(new MenuItem(Strings.tradeLabel, 14020, name));
        items.addElement(new MenuItem(Strings.partyLabels[2], 110803, name));
        GameCanvas.menu.open(items, 3);
    }

    private void useSelectedSkill(boolean quickCast) {
        // State 14, or canUseSkill() returning false, skips casting entirely. A non-quick call
        // still records lastSkill afterwards.
        if (Char.getInstance().state != 14 && canUseSkill()) {
            // The blocked cases open a message menu and return before lastSkill is updated.
            if (isSpecialItemEquipped()) {
                Vector items = new Vector<>();
                items.addElement(new MenuItem(Strings.skillBlockedMsg, 151301));
                GameCanvas.menu.open(items, 0);
                return;
            }
            // Mount template 144 on map 130 blocks skill use.
            if (Char.getInstance().mount != null && Char.getInstance().mount.getSpriteDef().id == 144 && Game.mapId == 130) {
                Vector items = new Vector<>();
                items.addElement(new MenuItem(Strings.mountSkillBlockedMsg, 151301));
                GameCanvas.menu.open(items, 0);
                return;
            }
            Char.getInstance().setSkill(skillInfos[Char.getInstance().cooldowns.template.id], 0);
            Char.getInstance().quickCast = quickCast;
            // Casting ends resting and resets lastActionTime. Both this and the transformed case
            // below add the same effect on the character.
            if (Char.getInstance().resting) {
                Char.getInstance().resting = false;
                Char.getInstance().lastActionTime = System.currentTimeMillis();
                EffectManager.add(60, Char.getInstance(), 1);
            }
            if (Char.getInstance().isTransformed() && !Char.getInstance().active) {
                Char.getInstance().stealth = false;
                Char.getInstance().active = true;
                EffectManager.add(60, Char.getInstance(), 1);
            }
        }
        if (!quickCast) {
            Char.getInstance().lastSkill = Char.getInstance().cooldowns;
        }
    }

    private void openAmountDialog() {
        // dialogMode 1 uses the first title set and submits with an OK button (120071); any other
        // mode uses the alternate set and submits with an accept button (120072). Both close with
        // a cancel button (8882).
        if (dialogMode == 1) {
            GameCanvas.twoInputDialog.setLabels(Strings.inputTitle, Strings.inputHint);
            GameCanvas.twoInputDialog.show(Strings.inputPrompt, new MenuItem(Strings.cancelLabel, GameCanvas.getInstance(), 8882, null),
                    new MenuItem(Strings.okLabel, null, 120071, null), 0, 0);
        } else {
            GameCanvas.twoInputDialog.setLabels(Strings.altInputTitle, Strings.altInputHint);
            GameCanvas.twoInputDialog.show(Strings.altInputPrompt, new MenuItem(Strings.cancelLabel, GameCanvas.getInstance(), 8882, null),
                    new MenuItem(Strings.acceptLabel, null, 120072, null), 0, 0);
        }
    }

    private void showOptionMenu() {
        Vector items = new Vector<>();
        StringBuilder builder = new StringBuilder(String.valueOf(Strings.optionLabels[0])).append(": ");
        String state = toggleOption ? Strings.enabledLabel : Strings.disabledLabel;
        items.addElement(new MenuItem(builder.append(state).toString(), 140071));
        items.addElement(new MenuItem(Strings.optionHint, 140072));
        GameCanvas.menu.open(items, 0);
    }

    private void showOptionToggle() {
        Vector items = new Vector<>();
        StringBuilder builder = new StringBuilder(String.valueOf(Strings.optionLabels[0])).append(": ");
        String state = toggleOption ? Strings.enabledLabel : Strings.disabledLabel;
        items.addElement(new MenuItem(builder.append(state).toString(), 140071));
        GameCanvas.menu.open(items, 0);
    }

    private void showSettingsMenu() {
        Vector items = new Vector<>();
        items.addElement(new MenuItem(Strings.settingsLabel, 110441));
        StringBuilder builder = new StringBuilder(String.valueOf(Strings.optionLabels[0])).append(": ");
        String state = toggleOption ? Strings.enabledLabel : Strings.disabledLabel;
        items.addElement(new MenuItem(builder.append(state).toString(), 140071));
        GameCanvas.menu.open(items, 0);
    }

    private void confirmSplitStack() {
        // Only stacks of two or more can be split. The cell index travels to the handler as a
        // string in the menu item.
        if (Char.getInstance().bagItems[selectedCell] != null && Char.getInstance().bagItems[selectedCell].quantity > 1) {
            GameCanvas.inputDialog.show(Strings.splitPrompt,
                    new MenuItem(Strings.acceptLabel, GameCanvas.instance, 88835, new StringBuilder(String.valueOf(selectedCell)).toString()),
                    1);
        }
    }

    /**
     * toggleState 0 offers start, 1 offers stop plus reset and detail, and 2 offers only reset and
     * detail. Any other value opens an empty menu.
     */
    private void showToggleStateMenu() {
        Vector items = new Vector<>();
        if (toggleState == 0) {
            items.addElement(new MenuItem(Strings.lockOnLabel, 11000671));
        } else if (toggleState == 1) {
            items.addElement(new MenuItem(Strings.lockOffLabel, 11000672));
        }
        if (toggleState == 1 || toggleState == 2) {
            items.addElement(new MenuItem(Strings.resetPinLabel, 11000674));
            items.addElement(new MenuItem(Strings.detailLabel, 11000673));
        }
        GameCanvas.menu.open(items, 0);
    }

    private void showTaskMenu() {
        Vector items = new Vector<>();
        items.addElement(new MenuItem(Strings.taskLabel, 110471));
        items.addElement(new MenuItem(Strings.taskLabels[4], 1100061));
        GameCanvas.menu.open(items, 0);
    }

    private void sendUpgrade() {
        GameCanvas.showLoading();
        Config.getInstance().requestUpgrade(equipSlots[0].index, equipSlots[1].index, equipSlots[2].index);
    }

    private void useBagItem() {
        // Equipment goes to useItem(0) when its bonus is positive, otherwise to useItem(1). Among
        // other items only templates 269 to 271 are usable, through useItem(2); the rest show a
        // message.
        if (Char.getInstance().bagItems[selectedCell].isEquipment()) {
            if (Char.getInstance().bagItems[selectedCell].bonus > 0) {
                useItem(0);
            } else {
                useItem(1);
            }
        } else if (Char.getInstance().bagItems[selectedCell].template.id != 269 && Char.getInstance().bagItems[selectedCell].template.id != 270 && Char.getInstance().bagItems[selectedCell].template.id != 271) {
            GameCanvas.messageDialog.setContent(Strings.itemUnusableMsg, null, new MenuItem(Strings.okLabel, 2), null);
            GameCanvas.messageDialog.show();
        } else {
            useItem(2);
        }
    }

    private void showClanMenu() {
        Vector items = new Vector<>();
        // Only clan roles 3 and 4 get entries, so other roles open an empty menu. selectMode 1
        // adds one entry at the top, and role 4 adds one more.
        if (Char.getInstance().clanRole == 3 || Char.getInstance().clanRole == 4) {
            if (selectMode == 1) {
                items.addElement(new MenuItem(Strings.optionLabels[8], 140044));
            }
            items.addElement(new MenuItem(Strings.optionLabels[2], 140041));
            items.addElement(new MenuItem(Strings.optionLabels[5], 140042));
            if (Char.getInstance().clanRole == 4) {
                items.addElement(new MenuItem(Strings.optionLabels[4], 140043));
            }
            StringBuilder builder = new StringBuilder(String.valueOf(Strings.menuLabels[10])).append(": ");
            String state = clanToggle ? Strings.enabledLabel : Strings.disabledLabel;
            items.addElement(new MenuItem(builder.append(state).toString(), 11000665));
        }
        GameCanvas.menu.open(items, 3);
    }

    private void showFriendListMenu() {
        Vector items = new Vector<>();
        items.addElement(new MenuItem(Strings.friendAddLabel, 110452));
        // Remove is offered only when at least one friend exists.
        if (friendList.size() > 0) {
            items.addElement(new MenuItem(Strings.friendRemoveLabel, 110451));
        }
        GameCanvas.menu.open(items, 3);
    }

    private void showMemberMenu() {
        // The index is range-checked before elementAt so an empty or stale selection opens
        // nothing.
        if (selectedRow >= 0 && memberList.size() > 0 && selectedRow < memberList.size()) {
            ListEntry entry = (ListEntry) memberList.elementAt(selectedRow);
            Vector items = new Vector<>();
            items.addElement(new MenuItem(Strings.memberLabels[1], 140091, entry.name));
            items.addElement(new MenuItem(Strings.memberLabels[2], 140092, entry.name));
            GameCanvas.menu.open(items, 3);
        }
    }

    private void sendMemberCommand() {
        if (selectedRow >= 0 && selectedRow < memberList.size()) {
            ListEntry entry = getSelectedItem();
            // Entries with an empty name are ignored. A sent request also closes the member view
            // and the panel.
            if (entry != null && !entry.name.equals("")) {
                Config.getInstance().sendMemberRequest(entry.name);
                memberView = false;
                getInstance().resetAll();
            }
        }
    }

    private void showClanMemberMenu() {
        // The selected entry must be non-null; its role and name are read unconditionally.
        ListEntry entry = getSelectedItem();
        Vector items = new Vector<>();
        // Role 4 can act on anyone but another role 4. Roles 2 and 3 are offered demote and the
        // rest promote. Maps 98 and 104 swap option 6 for option 7.
        if (Char.getInstance().clanRole == 4) {
            if (entry.role != 4) {
                if (entry.role != 3 && entry.role != 2) {
                    items.addElement(new MenuItem(Strings.promoteLabel, 14009, entry.name));
                } else {
                    items.addElement(new MenuItem(Strings.demoteLabel, 140093, entry.name));
                }
                if (Game.mapId != 98 && Game.mapId != 104) {
                    items.addElement(new MenuItem(Strings.optionLabels[6], 140095, entry.name));
                } else {
                    items.addElement(new MenuItem(Strings.optionLabels[7], 140096, entry.name));
                }
                items.addElement(new MenuItem(Strings.kickLabel, 140094, entry.name));
            }
            items.addElement(new MenuItem(Strings.leaveLabel, 14007));
        } else if (Char.getInstance().clanRole == 3) {
            // Role 3 may act only on members who are not role 4 and not itself.
            if (entry.role != 4 && !entry.name.equals(Char.getInstance().nameLabel)) {
                items.addElement(new MenuItem(Strings.kickLabel, 140094, entry.name));
                if (Game.mapId != 98 && Game.mapId != 104) {
                    items.addElement(new MenuItem(Strings.optionLabels[6], 140095, entry.name));
                } else {
                    items.addElement(new MenuItem(Strings.optionLabels[7], 140096, entry.name));
                }
            }
            items.addElement(new MenuItem(Strings.leaveLabel, 14007));
            items.addElement(new MenuItem(Strings.optionLabels[1], 14008, entry.name));
        } else {
            items.addElement(new MenuItem(Strings.leaveLabel, 14007));
            items.addElement(new MenuItem(Strings.optionLabels[1], 14008, entry.name));
        }
        GameCanvas.menu.open(items, 3);
    }

    /** A page covers the bottom of the screen, so only the chat button of the controls is drawn. */
    public boolean isBottomHidden() {
        return isAnyPageOpen();
    }

    /** The native text field of a TextInput is on screen. */
    public boolean isInputActive() {
        return TextWidget.showing;
    }

    /** A held touch drags over the quick-slot row (the row handleTouchInput taps). */
    public boolean isSlotDragging() {
        return isDragging() && (GameCanvas.verticalList && GameCanvas.isPointerIn(listBaseX + listOffsetX[0], listOffsetY[0], onscreenSkills.length * 30, 30)
                || !GameCanvas.verticalList && GameCanvas.isPointerIn(listBaseX + listOffsetX[0], listOffsetY[0], 30, onscreenSkills.length * 25));
    }

    /** The current skill exists and may be cast now (not cooling down, not blocked). */
    public boolean canUseSkill() {
        return Char.getInstance().cooldowns != null && Char.getInstance().cooldowns.isAvailable();
    }

    /** Uses the focused bag item with one of its options (0, 1 or 2, chosen by useBagItem). */
    private void useItem(int option) {
        Config.getInstance().useItemOption(Char.getInstance().bagItems[selectedCell].index, option);
    }



	/**
	 * Panel screen for shops, bag, upgrade slots, party and nearby characters. Almost all of its state
	 * is static, so it is shared by every instance and stays set between openings.
	 */
    public static SlotItem[] gridItems;
    public static SlotItem[] spareItems;
    public static Tile[] bonusPieces;
    public static short[] bonusPieceIds;
    public static SlotItem draggedSlot;
    public static SlotItem comparedSlot;
    public static SlotItem previewSlot;
    public static boolean mediumTopView;
    public static boolean mediumLeftView;
    public static boolean mediumRightView;
    public static int panelCenterX;
    public static int offsetX;
    public static int offsetY;
    public static int rowOffset;
    public static int columnOffset;
    public static Vector secondTabList = new Vector();
    public static Vector entryList = new Vector();
    public static Vector requestList = new Vector();
    public static Vector invitationList = new Vector();
    public static int lastSelectedRow = -1;
    public static boolean partyVisible = false;
    public static boolean compactView = false;
    public static boolean compactSideView = false;
    public static boolean mediumView = false;
    public static boolean mediumSideView = false;
    public static boolean pickingTarget = false;
    public static boolean opened = false;
    public static boolean secondTabStale = false;
    int savedTab = 0;
    public String[] infoLines;
    String[] infoTitles;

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
        // The clan panel: drawPanel(Graphics) paints it, handleSettingsInput takes its keys, and the
        // first key move to tab 1 asks for the members (canDiscard); the texts wrap again.
        settingsOpen = canDiscard = true;
        descriptionLines = noticeLines = null;
        // Forces the first visit to tab 1 after opening to fetch its data again.
        secondTabStale = true;
        busy = false;
        infoTitles = null;
        infoLines = null;
        setPanelBounds(175, 200);
        // The clan panel's soft keys (those of the item panels would read the bag).
        buildTooltip();
        // Set after buildTooltip, so this value holds even if buildTooltip assigns
        // rightCommand.
        rightCommand = defaultButton;
        Config.getInstance().requestClan();
    }

    private void showTabMenu() {
        Vector vector = new Vector();
        vector.addElement(new MenuItem(Strings.clanTabs[0], 11000661));
        vector.addElement(new MenuItem(Strings.clanTabs[1], 11000662));
        vector.addElement(new MenuItem(Strings.clanTabs[2], 11000663));
        vector.addElement(new MenuItem(Strings.clanTabs[3], 11000664));
        GameCanvas.menu.open(vector, 3);
    }

    /** Drops the focused character and refreshes the panel. */
    private void clearSelection() {
        Char.getInstance().targetChar = null;
        Char.targetLocked = false;
        // Reset so restoreSelection does not focus the character again.
        pendingCharId = -1;
        pickingTarget = false;
        layoutInfoPanels();
    }

    /**
     * Focuses again the character with id {@link #pendingCharId} after the list
     * has been rebuilt.
     */
    private void restoreSelection() {
        if (pendingCharId < 0 || otherChars.size() <= 0) {
            pendingCharId = -1;
            return;
        }
        // The index found by id is used directly as a position in otherChars, so both must list
        // characters in the same order.
        int idx = Char.findIndexById(pendingCharId);
        if (idx >= 0 && idx < otherChars.size()) {
            Char c = (Char) otherChars.elementAt(idx);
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
        Char c = (Char) otherChars.elementAt(selectedRow);
        // The id is kept so restoreSelection can find this character again after otherChars is
        // rebuilt. selectedRow must be a valid index into otherChars.
        pendingCharId = c.charId;
        Char.getInstance().target = null;
        Char.getInstance().releaseTarget();
        Char.getInstance().targetObject = null;
        Char.targetLocked = true;
        pickingTarget = false;
        Char.getInstance().targetChar = c;
        layoutInfoPanels();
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
            Config.getInstance().requestCharInfo(member.character.nameLabel);
            // The party list (partyListOpen) closes for the member's info.
            partyListOpen = false;
            getInstance().layoutInfoPanels();
        }
    }

    private void showOptionsMenu() {
        Vector vector = new Vector();
        vector.addElement(new MenuItem(Strings.menuFirstOption, 110221));
        vector.addElement(new MenuItem(Strings.menuSecondOption, 11050));
        GameCanvas.menu.open(vector, 3);
    }

    private void showAltOptionsMenu() {
        Vector vector = new Vector();
        vector.addElement(new MenuItem(Strings.menuFirstOption, 11048));
        vector.addElement(new MenuItem(Strings.altMenuSecondOption, 11049));
        GameCanvas.menu.open(vector, 3);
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
                GameCanvas.messageDialog.setContent(Strings.specialItemRejected, null, new MenuItem(Strings.close, 2), null);
            } else {
                GameCanvas.messageDialog.setContent(Strings.itemRejected, null, new MenuItem(Strings.close, 2), null);
            }
            GameCanvas.messageDialog.show();
        } else {
            // Type 26 items with an id below 10 are refused; ids 455 and 456 always go on,
            // whatever their type.
            if (Char.getInstance().bagItems[selectedCell].template.type != 26
                    || Char.getInstance().bagItems[selectedCell].template.id >= 10) {
                // The limit below depends on this: with slot 12 filled, at most 3 other items may
                // be placed, otherwise 9. For example, 3 placed items plus a filled slot 12 block
                // a fourth.
                int hasSpecial = gridItems[12] != null ? 1 : 0;
                short placedId = 0;
                int placedCount = 0;
                // placedId keeps the id of the last non-type-26 item found, so any placed item can
                // serve as the one a new item must match.
                for (int i = 0; i < gridItems.length; i++) {
                    if (gridItems[i] != null && gridItems[i].template.type != 26) {
                        placedId = gridItems[i].template.id;
                        placedCount++;
                    }
                }
                // Only the first empty slot is used. A type 26 item still needs some empty slot to
                // get in, but it always lands in slot 12 and not at that index.
                for (int i = 0; i < gridItems.length; i++) {
                    if (gridItems[i] == null) {
                        if (Char.getInstance().bagItems[selectedCell].template.type == 26) {
                            if (gridItems[12] == null) {
                                gridItems[12] = Char.getInstance().bagItems[selectedCell];
                                Char.getInstance().bagItems[selectedCell] = null;
                            } else {
                                SlotItem item = Char.getInstance().bagItems[selectedCell];
                                Char.getInstance().bagItems[selectedCell] = null;
                                Char.getInstance().bagItems[gridItems[12].index] = gridItems[12];
                                gridItems[12] = item;
                            }
                        } else if (placedId > 0 && Char.getInstance().bagItems[selectedCell].template.id != placedId) {
                            GameCanvas.showMessage(Strings.itemsMustMatch);
                        } else if (hasSpecial == 1 && placedCount >= 3 || placedCount >= 9) {
                            GameCanvas.showMessage(Strings.tooManyItems);
                        } else {
                            gridItems[i] = Char.getInstance().bagItems[selectedCell];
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
                GameCanvas.messageDialog.setContent(Strings.slotsFull, null, new MenuItem(Strings.close, 2), null);
                GameCanvas.messageDialog.show();
                return;
            }
            GameCanvas.showMessage(Strings.stoneRejected);
        }
    }

    private void updatePointer() {
        if (GameCanvas.currentDialog == null && !GameCanvas.menu.visible) {
            // Any click inside the panel, not only on the arrows, closes the tab list, clears both
            // scroll bars and re-requests the tab data. While the tab list is open this only
            // happens on screens at least 320 wide.
            if (GameCanvas.pointerReleased && GameCanvas.isPointerIn(panelX, panelY, panelWidth, panelHeight)
                    && (!itemDetailOpen || GameCanvas.screenWidth >= 320) && GameCanvas.pointerClicked) {
                // arrows left and right of the tab title
                if (GameCanvas.isPointerIn(centerX - 90, panelY + 5, 60, 40)) {
                    selectedCell = 0;
                    tabIndex--;
                    selectedRow = 0;
                }
                if (GameCanvas.isPointerIn(centerX + 20, panelY + 5, 60, 40)) {
                    selectedCell = 0;
                    tabIndex++;
                    selectedRow = 0;
                }
                itemDetailOpen = false;
                scrollBar.reset();
                descList.reset();
                // The tab index wraps both ways: stepping left from 0 goes to the last tab name,
                // stepping right from the last goes to 0.
                if (tabIndex < 0) {
                    tabIndex = Strings.clanTabs.length - 1;
                }
                if (tabIndex > Strings.clanTabs.length - 1) {
                    tabIndex = 0;
                }
                selectMode = 1;
                // Tab 1 data is fetched once per opening; openPanel marks it stale again. Tab 3 is
                // fetched on every click.
                if (tabIndex == 1 && secondTabStale) {
                    Config.getInstance().requestClanMembers();
                    secondTabStale = false;
                } else if (tabIndex == 2 && Char.currentItem != null && Char.currentItem.template == null) {
                    Config.getInstance().requestClanStore();
                }
                if (tabIndex == 3) {
                    Config.getInstance().requestClanNotice();
                }
                setPanelBounds(175, 200);
                buildTooltip();
            }
            if (itemDetailOpen) {
                Counter result = descList.update();
                if (result.clicked || result.selected) {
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
                if (result.clicked || result.selected) {
                    selectedCell = result.index;
                    selectMode = 1;
                    onEvent(1509, null);
                }
            } else if (tabIndex == 0 && GameCanvas.isPointerIn(panelX + 18, panelY + 32, cellSize * 5, cellSize)
                    && GameCanvas.pointerReleased && GameCanvas.pointerClicked) {
                if (Char.currentItem != null) {
                    selectedCell = Char.currentItem.index;
                    selectMode = 1;
                }
            } else if (tabIndex != 0 && tabIndex != 3) {
                if (tabIndex == 1 && secondTabList.size() != 0) {
                    Counter result = scrollBar.update();
                    if (result.clicked || result.selected) {
                        selectedRow = result.index;
                        buildTooltip();
                    }
                }
            } else if (!itemDetailOpen) {
                Counter result = scrollBar.update();
                if (result.clicked || result.selected) {
                    selectedRow = result.index;
                    selectMode = tabIndex == 0 ? 2 : 1;
                    // Only when the selection moved (not on a plain tap) does the list snap so the
                    // chosen row starts at its row offset.
                    if (result.selected) {
                        scrollBar.scrollTo(selectedRow * scrollBar.rowHeight);
                    }
                }
            }
        }
    }

    private void updateTargetCommands() {
        if (selectedRow >= 0 && otherChars.size() > 0) {
            // Choosing the row of the character that is already focused offers to unfocus it; any
            // other row offers to select it.
            if (Char.findIndexById(pendingCharId) == selectedRow) {
                leftCommand = new MenuItem(Strings.unfocus, 14002);
            } else {
                leftCommand = new MenuItem(Strings.selectLabel, 14003);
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
            centerCommand = new MenuItem(Strings.selectLabel, 14021);
        } else {
            centerCommand = null;
        }
    }

    private void updateInvitationCommands() {
        if (invitationList.size() > 0 && selectedRow >= 0 && itemCount > 0) {
            centerCommand = new MenuItem(Strings.selectLabel, 11078);
        } else {
            centerCommand = null;
        }
    }

    private void updateEntryCommands() {
        if (entryList.size() > 0 && selectedRow >= 0 && itemCount > 0 && selectedRow < entryList.size()) {
            ListEntry entry = (ListEntry) entryList.elementAt(selectedRow);
            centerCommand = new MenuItem(Strings.selectLabel, 11079);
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
                    centerCommand = new MenuItem(Strings.selectLabel, 11080, member.memberName);
                }
            } else {
                Packet member = (Packet) partyMembers.elementAt(selectedRow);
                if (member.charId != Char.getInstance().charId) {
                    centerCommand = new MenuItem(Strings.selectLabel, 12009, member.memberName);
                }
            }
        }
    }

    /** Number of cells to draw for the open list, rounded up to full rows. */
    private int getListSize() {
        int size = 0;
        try {
            if (bagPanelOpen) {
                if (bagItems.length % colCount == 0) {
                    size = bagItems.length;
                } else {
                    // Rounds up to full rows. For example, 31 items with colCount 6 give 31 / 6 +
                    // 1 = 6 rows, so 36 cells.
                    int rows = bagItems.length / colCount + 1;
                    size = colCount * rows;
                }
            } else if (tabbedShopOpen) {
                if (tabIndex == 0) {
                    if (fodderSlots.length % colCount == 0) {
                        size = fodderSlots.length;
                    } else {
                        int rows = fodderSlots.length / colCount + 1;
                        size = colCount * rows;
                    }
                } else if (tabIndex == 1) {
                    if (craftSlots.length % colCount == 0) {
                        size = craftSlots.length;
                    } else {
                        int rows = craftSlots.length / colCount + 1;
                        size = colCount * rows;
                    }
                } else if (tabIndex == 2) {
                    if (thirdTabSlots.length % colCount == 0) {
                        size = thirdTabSlots.length;
                    } else {
                        int rows = thirdTabSlots.length / colCount + 1;
                        size = colCount * rows;
                    }
                }
            } else if (flagAH) {
                if (allUnits.length % colCount == 0) {
                    size = allUnits.length;
                } else {
                    int rows = allUnits.length / colCount + 1;
                    size = colCount * rows;
                }
            } else if (flagAI) {
                if (bagSprites.length % colCount == 0) {
                    size = bagSprites.length;
                } else {
                    int rows = bagSprites.length / colCount + 1;
                    size = colCount * rows;
                }
            } else if (flagAJ) {
                if (depotSlots.length % colCount == 0) {
                    size = depotSlots.length;
                } else {
                    int rows = depotSlots.length / colCount + 1;
                    size = colCount * rows;
                }
            } else if (flagAK) {
                if (bodySprites.length % colCount == 0) {
                    size = bodySprites.length;
                } else {
                    int rows = bodySprites.length / colCount + 1;
                    size = colCount * rows;
                }
            } else if (flagAL) {
                if (inventory.length % colCount == 0) {
                    size = inventory.length;
                } else {
                    int rows = inventory.length / colCount + 1;
                    size = colCount * rows;
                }
            } else if (flagAM) {
                if (bankItems.length % colCount == 0) {
                    size = bankItems.length;
                } else {
                    int rows = bankItems.length / colCount + 1;
                    size = colCount * rows;
                }
            } else if (flagAN) {
                if (footSprites.length % colCount == 0) {
                    size = footSprites.length;
                } else {
                    int rows = footSprites.length / colCount + 1;
                    size = colCount * rows;
                }
            } else if (flagAO) {
                if (faceSprites.length % colCount == 0) {
                    size = faceSprites.length;
                } else {
                    int rows = faceSprites.length / colCount + 1;
                    size = colCount * rows;
                }
            } else if (flagAP) {
                if (gold.length % colCount == 0) {
                    size = gold.length;
                } else {
                    int rows = gold.length / colCount + 1;
                    size = colCount * rows;
                }
            } else if (flagAQ) {
                if (gemSlots.length % colCount == 0) {
                    size = gemSlots.length;
                } else {
                    int rows = gemSlots.length / colCount + 1;
                    size = colCount * rows;
                }
            } else if (flagAR) {
                if (defaultUnits.length % colCount == 0) {
                    size = defaultUnits.length;
                } else {
                    int rows = defaultUnits.length / colCount + 1;
                    size = colCount * rows;
                }
            } else if (flagAS) {
                if (capeSprites.length % colCount == 0) {
                    size = capeSprites.length;
                } else {
                    int rows = capeSprites.length / colCount + 1;
                    size = colCount * rows;
                }
            } else if (flagAT) {
                if (bootSprites.length % colCount == 0) {
                    size = bootSprites.length;
                } else {
                    int rows = bootSprites.length / colCount + 1;
                    size = colCount * rows;
                }
            } else if (flagAU) {
                if (crystalSlots.length % colCount == 0) {
                    size = crystalSlots.length;
                } else {
                    int rows = crystalSlots.length / colCount + 1;
                    size = colCount * rows;
                }
            } else if (npcShopOpen) {
                if (shopSlots.length % colCount == 0) {
                    size = shopSlots.length;
                } else {
                    int rows = shopSlots.length / colCount + 1;
                    size = colCount * rows;
                }
            } else if (shopGridOpen) {
                if (bagSlots.length % colCount == 0) {
                    size = bagSlots.length;
                } else {
                    int rows = bagSlots.length / colCount + 1;
                    size = colCount * rows;
                }
            } else if (flagAX) {
                if (charmSlots.length % colCount == 0) {
                    size = charmSlots.length;
                } else {
                    int rows = charmSlots.length / colCount + 1;
                    size = colCount * rows;
                }
            } else if (flagAY) {
                if (equippedItems.length % colCount == 0) {
                    size = equippedItems.length;
                } else {
                    int rows = equippedItems.length / colCount + 1;
                    size = colCount * rows;
                }
            } else if (flagAZ) {
                if (potionSlots.length % colCount == 0) {
                    size = potionSlots.length;
                } else {
                    int rows = potionSlots.length / colCount + 1;
                    size = colCount * rows;
                }
            }
            // These override any shop size above. Tab 1 shows the bag unless the tabbed shop is
            // open.
            if (boxOpen) {
                size = Char.getInstance().boxItems.length;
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
            Config.getInstance().requestTab(14);
        } else if (tabIndex == 1) {
            Config.getInstance().requestTab(15);
        } else if (tabIndex == 2) {
            Config.getInstance().requestTab(32);
        } else if (tabIndex == 3) {
            Config.getInstance().requestTab(34);
        }
    }


	/**
	 * View whose state is nearly all static, so every instance shares the same flags, queues and
	 * layout values. Which input branch runs is decided by which mode flag is set.
	 */
    public static SlotItem[] requestedItems;
    public static SlotItem[] upgradeMaterials;
    public static SlotItem[] stoneSlots;
    public static SlotItem upgradeTarget;
    public static SlotItem mainItem;
    public static boolean autoAdvance;
    public static boolean flagK;
    public static boolean flagO;
    public static boolean craftPanelOpen;
    public static boolean convertPanelOpen;
    public static boolean splitPanelOpen;
    public static int infoPanelX;
    public static int infoPanelY;
    public static boolean bagFlag = false;
    public static boolean flagP = false;
    public static boolean optionsPanelOpen = false;
    public static boolean pricePanelOpen = false;
    public static boolean flagAE = false;
    public static boolean tabbedShopOpen = false;
    public static boolean bagPanelOpen = false;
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
    public static boolean npcShopOpen = false;
    public static boolean shopGridOpen = false;
    public static boolean flagAX = false;
    public static boolean flagAY = false;
    public static boolean flagAZ = false;
    public static boolean upgradePanelOpen = false;
    public static boolean transferPanelOpen = false;
    public static boolean bankPanelOpen = false;
    public static boolean flagCk = false;
    public static boolean canSplit = false;
    public static byte buildMode = 0;
    public int ownTradeStep = 0;
    public int partnerTradeStep = 0;
    public TextInput chooser = null;

    /**
     * Runs only while neither the menu nor a dialog is showing. The branches below are checked in
     * order, and the first matching mode flag takes the touch.
     */
    private void handleTouch() {
        if (!com.team.njonline.GameCanvas.menu.visible && com.team.njonline.GameCanvas.currentDialog == null) {
            // A tab change needs a click and a release inside the header strip. While itemDetailOpen is
            // set, it is only accepted on screens at least 320 px wide.
            if (com.team.njonline.GameCanvas.pointerClicked
                    && com.team.njonline.GameCanvas.isPointerIn(panelX, panelY, panelWidth, titleBandHeight)
                    && (!itemDetailOpen || com.team.njonline.GameCanvas.screenWidth >= 320)
                    && com.team.njonline.GameCanvas.pointerReleased) {
                // The tab arrows are 60x40 areas placed 80 px left of and 10 px right of centerX.
                // refreshButtons runs here before the range checks below, so it sees the unwrapped
                // index.
                if (com.team.njonline.GameCanvas.isPointerIn(centerX - 80, panelY + 5, 60, 40)) {
                    selectedCell = 0;
                    tabIndex--;
                    refreshButtons();
                }
                if (com.team.njonline.GameCanvas.isPointerIn(centerX + 10, panelY + 5, 60, 40)) {
                    selectedCell = 0;
                    tabIndex++;
                    refreshButtons();
                }
                selectMode = 0;
                // With plain tabs, the index wraps both ways over defaultTabs. Special modes each
                // have their own range.
                if (!hasSpecialTabs()) {
                    if (tabIndex < 0) {
                        tabIndex = Strings.defaultTabs.length - 1;
                    }
                    if (tabIndex > Strings.defaultTabs.length - 1) {
                        tabIndex = 0;
                    }
                } else {
                    if (tabbedShopOpen) {
                        if (tabIndex < 0) {
                            tabIndex = Strings.sectionTabs.length - 1;
                        } else if (tabIndex > Strings.sectionTabs.length - 1) {
                            tabIndex = 0;
                        }
                        openTabHelp();
                    } else if (canSplit) {
                        if (tabIndex < 0) {
                            tabIndex = Strings.categoryTabs.length - 1;
                        } else if (tabIndex > Strings.categoryTabs.length - 1) {
                            tabIndex = 0;
                        }
                        // Each category change is sent at once with the new index. selectedCell
                        // becomes -1, so no cell stays selected across categories.
                        Config.getInstance().sendTabRequest(28, 0, tabIndex);
                        selectedCell = -1;
                    } else if (!bagPanelOpen && !canRefresh) {
                        if (tabIndex < 0) {
                            tabIndex = 1;
                        } else if (tabIndex > 1) {
                            tabIndex = 0;
                        }
                    } else {
                        tabIndex = 0;
                    }
                    if (bagPanelOpen) {
                        tabIndex = 0;
                    }
                }
                // Any tab tap closes itemDetailOpen and rewinds the list, so the new tab starts at its
                // first row.
                itemDetailOpen = false;
                scrollBar.reset();
            }
            // While itemDetailOpen is set, the description list takes the input. Without touch mode,
            // nothing below runs this frame.
            if (itemDetailOpen) {
                Counter selection = descList.update();
                if (selection.clicked || selection.selected) {
                    selectedRow = selection.index;
                    selectMode = 1;
                }
                if (!com.team.njonline.GameCanvas.isTouch) {
                    return;
                }
            }
            // Option rows are 16x16 boxes at scrollBar.x + 16, spaced 30 px apart from scrollBar.y
            // + 5. Clearing pointerActive after a toggle uses up the tap, so no later check acts
            // on it this frame.
            if (canRefresh) {
                Counter selection = scrollBar.update();
                if ((selection.selected || selection.clicked) && selectedRow != selection.index) {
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
                        MessageQueue.enqueueStyled(Strings.settingLocked, 20, TextStyle.notice);
                    }
                    com.team.njonline.GameCanvas.pointerActive = false;
                }
                if (com.team.njonline.GameCanvas.isPointerInList(scrollBar.x + 16, scrollBar.y + 35, 16, 16, scrollBar) && com.team.njonline.GameCanvas.pointerReleased) {
                    Char.autoMpPotion = !Char.autoMpPotion;
                    if (buildMode == 1) {
                        Char.autoMpPotion = false;
                        MessageQueue.enqueueStyled(Strings.settingLocked, 20, TextStyle.notice);
                    }
                    com.team.njonline.GameCanvas.pointerActive = false;
                }
                if (com.team.njonline.GameCanvas.isPointerInList(scrollBar.x + 16, scrollBar.y + 65, 16, 16, scrollBar) && com.team.njonline.GameCanvas.pointerReleased) {
                    Char.autoHealSkill = !Char.autoHealSkill;
                    if (buildMode == 1) {
                        Char.autoHealSkill = false;
                        MessageQueue.enqueueStyled(Strings.settingLocked, 20, TextStyle.notice);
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
                        com.team.njonline.GameCanvas.inputDialog.show(Strings.settingTitle, new MenuItem(Strings.okLabel, 1511), 1);
                        com.team.njonline.GameCanvas.pointerActive = false;
                    }
                }
                if (com.team.njonline.GameCanvas.isPointerInList(scrollBar.x + 131, scrollBar.y + 32, 30, 20, scrollBar) && com.team.njonline.GameCanvas.pointerReleased) {
                    if (Char.autoMpPotion) {
                        com.team.njonline.GameCanvas.inputDialog.show(Strings.settingTitle, new MenuItem(Strings.okLabel, 1512), 1);
                        com.team.njonline.GameCanvas.pointerActive = false;
                    }
                }
                if (com.team.njonline.GameCanvas.isPointerInList(scrollBar.x + 131, scrollBar.y + 62, 30, 20, scrollBar) && com.team.njonline.GameCanvas.pointerReleased) {
                    // The heal-skill box opens a pinned menu of eight entries. Codes 15130 to
                    // 15137 map in order to skillChoices[0] to [7].
                    if (Char.autoHealSkill) {
                        Vector vv = new Vector();
                        vv.addElement(new MenuItem(Strings.skillChoices[0], 15130));
                        vv.addElement(new MenuItem(Strings.skillChoices[1], 15131));
                        vv.addElement(new MenuItem(Strings.skillChoices[2], 15132));
                        vv.addElement(new MenuItem(Strings.skillChoices[3], 15133));
                        vv.addElement(new MenuItem(Strings.skillChoices[4], 15134));
                        vv.addElement(new MenuItem(Strings.skillChoices[5], 15135));
                        vv.addElement(new MenuItem(Strings.skillChoices[6], 15136));
                        vv.addElement(new MenuItem(Strings.skillChoices[7], 15137));
                        com.team.njonline.GameCanvas.menu.open(vv, 0);
                        com.team.njonline.GameCanvas.menu.pinned = true;
                    }
                }
            }
            // These modes share plain list selection. Picking a different row drops the current
            // command buttons and closes itemDetailOpen. Re-selecting the same row does nothing, so
            // refreshButtons is not re-run every frame. The storage box (boxOpen) is such a list.
            if (bagPanelOpen || tabbedShopOpen || bankPanelOpen || flagAY || flagAZ || shopGridOpen || flagAX || flagAH || flagAI || flagAJ || flagAK || flagAL || flagAM || flagAN || flagAO || flagAP || flagAQ || npcShopOpen || flagAR || flagAS || flagAT || flagAU || boxOpen) {
                Counter selection = scrollBar.update();
                if (selection.selected || selection.clicked) {
                    // From the tab row (selectMode 0) the tap picks even the cell the tab starts on.
                    if (selectedCell != selection.index || selectMode == 0) {
                        selectMode = 1;
                        selectedCell = selection.index;
                        centerCommand = null;
                        leftCommand = null;
                        itemDetailOpen = false;
                        refreshButtons();
                    }
                }
            } else if (tradePanelOpen) {
                // Tab 0 shows two 3x4 grids. The right grid is aligned to the panel's right edge:
                // with cellSize 28 it starts at panelX + panelWidth - 87.
                if (tabIndex == 0) {
                    onPointerDown(panelX + 4, panelY + titleBandHeight + 15, 3, 4, 1);
                    onPointerDown(panelX + panelWidth - 3 - cellSize * 3, panelY + titleBandHeight + 15, 3, 4, 2);
                } else if (tabIndex == 1) {
                    Counter selection = scrollBar.update();
                    if (selection.selected || selection.clicked) {
                        if (selectedCell != selection.index) {
                            selectMode = 1;
                            selectedCell = selection.index;
                            refreshButtons();
                        }
                    }
                }
            } else if (!crystalMergeOpen && !craftPanelOpen) {
                if (!stonePanelOpen && !convertPanelOpen && !splitPanelOpen) {
                    if (upgradePanelOpen || transferPanelOpen) {
                        if (tabIndex == 0) {
                            handleSlotTouch();
                        } else if (tabIndex == 1) {
                            Counter selection = scrollBar.update();
                            if (selection.selected || selection.clicked) {
                                if (selectedCell != selection.index) {
                                    selectMode = 1;
                                    selectedCell = selection.index;
                                    refreshButtons();
                                }
                            }
                        }
                    } else if (pricePanelOpen) {
                        // chooser must be non-null here; openChooser creates it together with
                        // setting pricePanelOpen. The 28x28 cell takes priority over the text field when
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
                            Counter selection = scrollBar.update();
                            if (selection.selected || selection.clicked) {
                                if (selectedCell != selection.index) {
                                    selectMode = 1;
                                    selectedCell = selection.index;
                                    refreshButtons();
                                }
                            }
                        }
                    } else if (itemIdsOpen) {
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
                    // titleBandHeight + 5.
                    onPointerDown(panelX + 4, panelY + titleBandHeight * 2 + 5, 6, 4, 2);
                } else if (tabIndex == 1) {
                    Counter selection = scrollBar.update();
                    if (selection.selected || selection.clicked) {
                        if (selectedCell != selection.index) {
                            selectMode = 1;
                            selectedCell = selection.index;
                            refreshButtons();
                        }
                    }
                }
            } else if (tabIndex == 0) {
                onPointerDown(panelX + 4, panelY + titleBandHeight + 3, 6, 4, 1);
            } else if (tabIndex == 1) {
                Counter selection = scrollBar.update();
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
        for (int index = 0; index < gridItems.length; index++) {
            SlotItem item = gridItems[index];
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
     * may overwrite the last, so later blocks win; for example, the tradePanelOpen tab 0 block replaces
     * anything set before it.
     */
    private void updateCommands() {
        centerCommand = null;
        leftCommand = null;
        if (!itemIdsOpen) {
            if (bankPanelOpen) {
                if (tabIndex == 0) {
                    leftCommand = new MenuItem(Strings.actionLabel, 11115);
                } else if (tabIndex == 1) {
                    leftCommand = new MenuItem(Strings.actionLabel, 11116);
                }

            } else {
                if (tabIndex == 1 && tradePanelOpen && ownTradeStep == 0) {
                    leftCommand = offerMoneyButton;
                } else if (tabIndex == 1 && !tabbedShopOpen && !bagPanelOpen && !crystalMergeOpen && !craftPanelOpen && !upgradePanelOpen && !transferPanelOpen && !stonePanelOpen && !convertPanelOpen && !splitPanelOpen && !tradePanelOpen && !canSplit && !pricePanelOpen) {
                    leftCommand = new MenuItem(Strings.useLabel, 110221);
                }
            }
            if (craftPanelOpen && tabIndex == 0) {
                if (hasMatchingSet()) {
                    leftCommand = new MenuItem(Strings.confirmLabel, 1600);
                }
            } else if (convertPanelOpen) {
                // Any exception in this block is discarded. The buttons stay as they were when it
                // was thrown.
                try {
                    if (tabIndex == 0) {
                        if (selectMode == 1) {
                            if (mainItem != null) {
                                leftCommand = new MenuItem(Strings.chooseLabel, 11103);
                            } else {
                                itemDetailOpen = false;
                            }
                            if (com.team.njonline.GameCanvas.isTouch) {
                                showItemDetail(3, mainItem);
                            } else {
                                // Without soft keys the menu command gets an empty label but keeps
                                // its code and item.
                                String soft = com.team.njonline.GameCanvas.hasSoftKeys ? Strings.menuLabel : "";
                                centerCommand = new MenuItem(soft, 11104, mainItem);
                            }
                        } else if (selectMode == 2) {
                            // Mode 2 acts on the queued slot at selectedCell. A present
                            // mainItem replaces the take-out button with a choose button.
                            SlotItem item = stoneSlots[selectedCell];
                            if (item != null) {
                                if (com.team.njonline.GameCanvas.isTouch) {
                                    showItemDetail(3, item);
                                } else {
                                    String soft = com.team.njonline.GameCanvas.hasSoftKeys ? Strings.menuLabel : "";
                                    this.centerCommand = new MenuItem(soft, 11104, item);
                                }
                                leftCommand = new MenuItem(Strings.takeOutLabel, 1605);
                            } else {
                                itemDetailOpen = false;
                            }
                            if (mainItem != null) {
                                leftCommand = new MenuItem(Strings.chooseLabel, 1604);
                            }
                        }
                    } else if (tabIndex == 1) {
                        if (Char.getInstance().bagItems[selectedCell] == null) {
                            leftCommand = null;
                            itemDetailOpen = false;
                        } else {
                            leftCommand = new MenuItem(Strings.chooseLabel, 11106);
                        }
                    }
                } catch (Exception ignored) {
                }
            } else if (splitPanelOpen) {
                if (tabIndex == 0) {
                    if (selectMode == 1) {
                        // Only items upgraded above 13 can be chosen, the same limit of 14 that
                        // handleItemPlace uses. Any other item gets the close command instead.
                        if (mainItem != null && mainItem.upgrade > 13) {
                            leftCommand = new MenuItem(Strings.chooseLabel, 11103);
                        } else if (mainItem != null) {
                            leftCommand = closeMenuItem;
                        } else {
                            itemDetailOpen = false;
                        }
                        if (com.team.njonline.GameCanvas.isTouch) {
                            showItemDetail(3, mainItem);
                        } else {
                            String soft = com.team.njonline.GameCanvas.hasSoftKeys ? Strings.menuLabel : "";
                            centerCommand = new MenuItem(soft, 11104, mainItem);
                        }
                    } else if (selectMode == 2) {
                        SlotItem item = stoneSlots[selectedCell];
                        if (item != null) {
                            if (com.team.njonline.GameCanvas.isTouch) {
                                showItemDetail(3, item);
                            } else {
                                String soft = com.team.njonline.GameCanvas.hasSoftKeys ? Strings.menuLabel : "";
                                this.centerCommand = new MenuItem(soft, 11104, item);
                            }
                        } else {
                            itemDetailOpen = false;
                        }
                        if (mainItem != null && mainItem.upgrade > 13) {
                            leftCommand = new MenuItem(Strings.chooseLabel, 1604);
                        }
                    }
                } else if (tabIndex == 1) {
                    if (Char.getInstance().bagItems[selectedCell] == null) {
                        leftCommand = null;
                        itemDetailOpen = false;
                    } else {
                        leftCommand = new MenuItem(Strings.chooseLabel, 1606);
                    }
                }
            }
            // Confirm appears once at least two slots are filled; the loop stops at the second
            // one.
            if (crystalMergeOpen && tabIndex == 0) {
                int slotUsed = 0;
                for (int index = 0; index < gridItems.length; index++) {
                    if (gridItems[index] != null) {
                        slotUsed++;
                        if (slotUsed >= 2) {
                            leftCommand = new MenuItem(Strings.confirmLabel, 11062);
                            break;
                        }
                    }
                }
            }
            // Refine: a target and a material placed give the execute command.
            if (upgradePanelOpen && combineMode && tabIndex == 0 && targetItem != null && slotItems[0] != null) {
                leftCommand = new MenuItem(Strings.execute, 110981);
            }
            if (upgradePanelOpen && tabIndex == 0 && upgradeTarget != null) {
                for (int index = 0; index < upgradeMaterials.length; index++) {
                    if (upgradeMaterials[index] != null) {
                        // The hidden command and the confirm button share code 110981, so both
                        // lead to the same action.
                        centerCommand = new MenuItem("", 110981);
                        leftCommand = new MenuItem(Strings.confirmLabel, 110981);
                        break;
                    }
                }
            }
            // Submit needs a chosen slot, non-empty chooser text and at least 5000 coins. chooser
            // is tested for null before its text is read.
            if (pricePanelOpen && tabIndex == 0 && draggedSlot != null && chooser != null && !chooser.getText().equals("") && Char.getInstance().gold >= 5000) {
                leftCommand = new MenuItem(Strings.submitLabel, 15002);
            }
            // Confirm only when every slot in equipSlots is filled; any empty slot clears the
            // button. A zero-length array skips the loop and leaves the button as set above.
            if (transferPanelOpen && tabIndex == 0 && selectMode == 0) {
                for (int index = 0; index < equipSlots.length; index++) {
                    if (equipSlots[index] == null) {
                        leftCommand = null;
                        break;
                    }
                    if (index == equipSlots.length - 1) {
                        leftCommand = new MenuItem(Strings.confirmLabel, 140131);
                    }
                }
            }
            if (stonePanelOpen && tabIndex == 0 && mainItem != null && mainItem.upgrade > 0) {
                leftCommand = new MenuItem(Strings.confirmLabel, 11105);
            }
            if (tradePanelOpen && tabIndex == 0) {
                if (ownTradeStep == 0) {
                    leftCommand = noneButton;
                } else if (ownTradeStep == 1) {
                    // cooldownEnd is compared in whole seconds since the epoch. With cooldownEnd
                    // 1000 and a clock at 999.5 s, 1000 - 999 = 1, so the button stays hidden
                    // until second 1000.
                    if (partnerTradeStep >= 1 && cooldownEnd - System.currentTimeMillis() / 1000L <= 0L) {
                        leftCommand = acceptTradeButton;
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
                        tabIndex = Strings.categoryTabs.length - 1;
                    }
                    Config.getInstance().sendTabRequest(28, 0, tabIndex);
                    bonusPieces = null;
                    selectedCell = -1;
                } else if (bagPanelOpen || canRefresh) {
                    tabIndex = 0;
                } else if (tabIndex < 0) {
                    if (tabbedShopOpen) {
                        tabIndex = Strings.sectionTabs.length - 1;
                    } else {
                        tabIndex = 1;
                    }
                }
                centerCommand = null;
                leftCommand = null;
                if (tabbedShopOpen) {
                    openTabHelp();
                }
                // bagPanelOpen pins the tab to 0 unless canSplit is set, so this request goes out
                // whenever requestedItems is still null.
                if (bagPanelOpen && requestedItems == null) {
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
                    if (tabIndex > Strings.categoryTabs.length - 1) {
                        tabIndex = 0;
                    }
                    Config.getInstance().sendTabRequest(28, 0, tabIndex);
                    bonusPieces = null;
                    selectedCell = -1;
                } else if (bagPanelOpen || canRefresh) {
                    tabIndex = 0;
                } else {
                    if (tabbedShopOpen) {
                        if (tabIndex > Strings.sectionTabs.length - 1) {
                            tabIndex = 0;
                        }
                    } else if (tabIndex > 1) {
                        tabIndex = 0;
                    }
                }
                centerCommand = null;
                leftCommand = null;
                if (tabbedShopOpen) {
                    openTabHelp();
                }
                if (bagPanelOpen && requestedItems == null) {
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
                centerCommand = null;
                leftCommand = null;
                SoundPlayer.play(1, 10.0F);
                refreshButtons();
            }
            if (com.team.njonline.GameCanvas.isPointerIn(rightX, rowY, 29, 29)) {
                selectMode = 1;
                selectedCell = 1;
                centerCommand = null;
                leftCommand = null;
                SoundPlayer.play(1, 10.0F);
                refreshButtons();
                // With crystalMergeOpen on tab 0, the right slot also offers a view command once any slot
                // holds an item.
                if (crystalMergeOpen && tabIndex == 0) {
                    for (int index = 0; index < gridItems.length; index++) {
                        if (gridItems[index] != null) {
                            centerCommand = new MenuItem(Strings.viewLabel, 11062);
                            break;
                        }
                    }
                }
            }
            // The lower grid is 6x3 and fills the panel from 2 * titleBandHeight + 5 down to
            // panelHeight - 3 * titleBandHeight in height.
            if (com.team.njonline.GameCanvas.isPointerIn(panelX, panelY + titleBandHeight * 2 + 5, panelWidth, panelHeight - titleBandHeight * 3)) {
                onPointerDown(panelX, panelY + titleBandHeight * 2 + 5, 6, 3, 2);
            }
        }
    }

    private void showPairMenu() {
        Vector vv = new Vector();
        vv.addElement(new MenuItem(Strings.pairOptionFirst, 11064));
        vv.addElement(new MenuItem(Strings.pairOptionSecond, 11065));
        com.team.njonline.GameCanvas.menu.open(vv, 0);
    }

    /**
     * Only touch mode repositions the info panel, and not on tab 0 while flagCk is set. Otherwise
     * the earlier values stay. The default info area starts 175 px into the panel and is 179 px
     * narrower than it, so it exists only in the wide layout's 310 px panel; a narrower panel keeps
     * the detail popup's own size.
     */
    private void layoutInfoPanels() {
        if (com.team.njonline.GameCanvas.isTouch && GameCanvas.wideLayout && (!flagCk || tabIndex != 0)) {
            infoPanelX = panelX + 175;
            infoWidth = panelWidth - 179;
            infoPanelY = panelY + 33;
            infoHeight = 138;
            if (tradePanelOpen && tabIndex == 0) {
                // The info panel moves beside the 3-column grid. With cellSize 28 it starts at
                // panelX + 90, while infoWidth = panelWidth - 179, the same as the default.
                infoPanelX = panelX + 6 + cellSize * 3;
                infoWidth = panelWidth - (cellSize * 6 + 11);
            }
            if (flagAE) {
                if (tabIndex == 4) {
                    infoPanelX = panelX + 33;
                    infoPanelY = panelY + 87;
                    infoWidth = panelWidth - 67;
                    infoHeight = 75;
                } else if (tabIndex == 5) {
                    infoHeight = 161;
                }
            }
        }
    }

    /**
     * Setting pricePanelOpen switches touch and commands to the chooser branch. Clearing draggedSlot keeps
     * the submit button hidden until a slot is chosen again.
     */
    private void openChooser() {
        pricePanelOpen = true;
        draggedSlot = null;
        chooser = new TextInput();
        // Input is capped at 9 characters, and the field is one line tall plus 2 px.
        chooser.setMaxLength(9);
        chooser.setInputMode(1);
        chooser.width = 100;
        chooser.x = panelX + 40;
        chooser.y = panelY + 130;
        chooser.height = BaseView.fieldHeight + 2;
    }

    /**
     * bagItems[selectedCell] must be non-null. The item is moved out of the bag, either into the
     * queue or into mainItem.
     */
    private void handleItemPlace() {
        if (Char.getInstance().bagItems[selectedCell].template.id == 454) {
            if (stoneSlots == null) {
                // The queue is allocated with 24 entries, but only indices 0 to 19 are filled.
                // Reaching index 20 shows the full message instead.
                stoneSlots = new SlotItem[24];
            }
            for (int index = 0; index < stoneSlots.length; index++) {
                if (index == 20) {
                    com.team.njonline.GameCanvas.showMessage(Strings.slotsFull);
                    break;
                }
                if (stoneSlots[index] == null) {
                    stoneSlots[index] = Char.getInstance().bagItems[selectedCell];
                    Char.getInstance().bagItems[selectedCell] = null;
                    centerCommand = null;
                    leftCommand = null;
                    refreshButtons();
                    break;
                }
            }
        } else {
            // Items upgraded to 14 or more are accepted. A previous mainItem goes back to the
            // bag slot given by its own index, not to the slot just emptied.
            if (Char.getInstance().bagItems[selectedCell].upgrade >= 14) {
                if (mainItem == null) {
                    mainItem = Char.getInstance().bagItems[selectedCell];
                    Char.getInstance().bagItems[selectedCell] = null;
                } else {
                    SlotItem item = Char.getInstance().bagItems[selectedCell];
                    Char.getInstance().bagItems[selectedCell] = null;
                    Char.getInstance().bagItems[mainItem.index] = mainItem;
                    mainItem = item;
                }
                // The move is sent with the newly selected item's slotType and index.
                Config.getInstance().sendItemMove(mainItem.slotType, mainItem.index);
            } else {
                com.team.njonline.GameCanvas.showMessage(Strings.levelTooLow);
            }
        }
    }

    /**
     * The queue slot is cleared first; the returned item is then put back at its own index.
     */
    private void returnItem() {
        SlotItem item = getItem(44);
        stoneSlots[selectedCell] = null;
        Char.getInstance().bagItems[item.index] = item;
        this.centerCommand = null;
        leftCommand = null;
        refreshButtons();
    }

    /**
     * The open panel has its own tab range instead of defaultTabs: the tabbed shop (section tabs),
     * the market (category tabs), the single-page bag and option panels, and the work panels whose
     * second tab is the bag.
     */
    private boolean hasSpecialTabs() {
        return tabbedShopOpen || canSplit || bagPanelOpen || canRefresh || tradePanelOpen || crystalMergeOpen || craftPanelOpen || stonePanelOpen || convertPanelOpen
                || splitPanelOpen || upgradePanelOpen || transferPanelOpen || pricePanelOpen;
    }

    /**
     * The tabbed shop moved to another section: its items are asked for when they have not arrived
     * yet (sections 0 to 3 are requests 14, 15, 32 and 34, as openTab does on opening).
     */
    private void openTabHelp() {
        if (tabIndex == 0 && fodderSlots == null || tabIndex == 1 && craftSlots == null || tabIndex == 2 && thirdTabSlots == null
                || tabIndex == 3 && petSlots == null) {
            requestTabData();
        }
    }

    /**
     * Detail popup of the lucky card under the cursor: a temporary item carrying only the card's
     * template, shown as view 38.
     */
    public void showItemInfo() {
        if (itemIds != null && selectedCell >= 0 && selectedCell < itemIds.length) {
            SlotItem card = new SlotItem();
            card.template = ItemTemplate.get(itemIds[selectedCell]);
            showItemDetail(38, card);
        }
    }



	/**
	 * Screen that keeps the state of every game panel (shop, box, upgrade, quest, trade, friends and
	 * so on) in static fields, so that state is shared by all instances.
	 */
   public static int screenMode;
   public static SlotItem[] displayItems;
   public static SlotItem[] placedItems;
   public static SlotItem sideItem;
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
   public static int[] crystalValues;
   public static int[] clothingCosts;
   public static int[] jewelryCosts;
   public static int[] weaponCosts;
   public static int frameCount;
   public static int rowCount;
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
   public int[] slotValues;
   public int[] slotFlags;
   public boolean questDialogOpen;
   public Vector questLines;
   public String questTitle;
   String targetName;
   public int columns = 6;
   public int pendingCoins = 0;
   public int priceSort = 0;
   public int levelSort = 0;
   public int nameSort = 0;
   public int lastSelected = -1;
   public int pressedIndex = -1;
   int noticeIndex = -1;

   /**
    * Acts on the option at selectedRow. Options 0 to 2 are display toggles. While restrictMode is 1
    * they are forced back off and the player sees a locked notice. Options 4 to 7 are quality
    * levels. Turning one on clears the other three, and turning one off leaves none selected.
    */
   private void toggleSetting() {
      if(selectedRow == 0) {
         Char.showEffects = !Char.showEffects;
         if(restrictMode == 1) {
            Char.showEffects = false;
            MessageQueue.enqueueStyled(Strings.settingLocked, 20, TextStyle.infoFont);
         }
      } else if(selectedRow == 1) {
         Char.showNames = !Char.showNames;
         if(restrictMode == 1) {
            Char.showNames = false;
            MessageQueue.enqueueStyled(Strings.settingLocked, 20, TextStyle.infoFont);
         }
      } else if(selectedRow == 2) {
         Char.showOthers = !Char.showOthers;
         if(restrictMode == 1) {
            Char.showOthers = false;
            MessageQueue.enqueueStyled(Strings.settingLocked, 20, TextStyle.infoFont);
         }
      } else if(selectedRow == 3) {
         Char.soundOn = !Char.soundOn;
      } else if(selectedRow == 4) {
         Char.qualityLowest = !Char.qualityLowest;
         if(Char.qualityLowest) {
            Char.qualityHigh = false;
            Char.qualityMedium = false;
            Char.qualityLow = false;
         }
      } else if(selectedRow == 5) {
         Char.qualityLow = !Char.qualityLow;
         if(Char.qualityLow) {
            Char.qualityHigh = false;
            Char.qualityMedium = false;
            Char.qualityLowest = false;
         }
      } else if(selectedRow == 6) {
         Char.qualityMedium = !Char.qualityMedium;
         if(Char.qualityMedium) {
            Char.qualityHigh = false;
            Char.qualityLow = false;
            Char.qualityLowest = false;
         }
      } else if(selectedRow == 7) {
         Char.qualityHigh = !Char.qualityHigh;
         if(Char.qualityHigh) {
            Char.qualityMedium = false;
            Char.qualityLow = false;
            Char.qualityLowest = false;
         }
      }

   }

   /**
    * Builds a temporary item that carries only a template, just for the info popup. selectedCell
    * must be a valid index into bonusPieceIds.
    */
   private void showShopItemInfo() {
      if(bonusPieceIds != null) {
         SlotItem item = new SlotItem();
         item.template = ItemTemplate.get(bonusPieceIds[selectedCell]);
         this.showItemDetail(38, item);
      }

   }

   // Sorts the listings by price, name and level, each ascending or descending
   private void sortTiles() {
      // Every active key is checked on each pair in the same pass, so when more than one key is
      // set, a later key can undo an earlier key's swap. Value 1 puts higher price and higher
      // level first but sorts names ascending. Value 2 reverses each of these. Tiles with equal
      // names are never swapped by name.
      if(this.levelSort != 0 || this.priceSort != 0 || this.nameSort != 0) {
         for(int i = 0; i < bonusPieces.length - 1; ++i) {
            for(int j = i + 1; j < bonusPieces.length; ++j) {
               if(this.priceSort == 1) {
                  if(bonusPieces[i].price < bonusPieces[j].price) {
                     Tile tmp = bonusPieces[i];
                     bonusPieces[i] = bonusPieces[j];
                     bonusPieces[j] = tmp;
                  }
               } else if(this.priceSort == 2 && bonusPieces[i].price > bonusPieces[j].price) {
                  Tile tmp = bonusPieces[i];
                  bonusPieces[i] = bonusPieces[j];
                  bonusPieces[j] = tmp;
               }

               if(this.nameSort == 1) {
                  if(!bonusPieces[i].item.template.name.equals(bonusPieces[j].item.template.name) && bonusPieces[i].item.template.name.compareTo(bonusPieces[j].item.template.name) > 0) {
                     Tile tmp = bonusPieces[i];
                     bonusPieces[i] = bonusPieces[j];
                     bonusPieces[j] = tmp;
                  }
               } else if(this.nameSort == 2 && !bonusPieces[i].item.template.name.equals(bonusPieces[j].item.template.name) && bonusPieces[i].item.template.name.compareTo(bonusPieces[j].item.template.name) < 0) {
                  Tile tmp = bonusPieces[i];
                  bonusPieces[i] = bonusPieces[j];
                  bonusPieces[j] = tmp;
               }

               if(this.levelSort == 1) {
                  if(bonusPieces[i].item.template.level < bonusPieces[j].item.template.level) {
                     Tile tmp = bonusPieces[i];
                     bonusPieces[i] = bonusPieces[j];
                     bonusPieces[j] = tmp;
                  }
               } else if(this.levelSort == 2 && bonusPieces[i].item.template.level > bonusPieces[j].item.template.level) {
                  Tile tmp = bonusPieces[i];
                  bonusPieces[i] = bonusPieces[j];
                  bonusPieces[j] = tmp;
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
      GameCanvas.menu.open(vector, 0);
   }

   private void openActionMenu() {
      Vector vector = new Vector();
      vector.addElement(new MenuItem(Strings.viewLabel, 15041));
      vector.addElement(new MenuItem(Strings.acceptLabel, 15042));
      GameCanvas.menu.open(vector, 0);
   }

   /**
    * Puts the held item back at its own recorded slot. selectedItem must be non-null here.
    */
   private void returnSelectedItem() {
      Char.getInstance().bagItems[selectedItem.index] = selectedItem;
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
      SlotItem item = Char.getInstance().bagItems[selectedCell];
      if(item != null) {
         if(item.locked || item.isExpired) {
            GameCanvas.showMessage(Strings.itemLocked);
         } else if(selectedItem == null) {
            selectedItem = Char.getInstance().bagItems[selectedCell];
            Char.getInstance().bagItems[selectedCell] = null;
         } else {
            SlotItem previous = Char.getInstance().bagItems[selectedCell];
            Char.getInstance().bagItems[selectedCell] = null;
            Char.getInstance().bagItems[selectedItem.index] = selectedItem;
            selectedItem = previous;
         }
      }

   }

   private void openConfirmMenu() {
      Vector vector = new Vector();
      vector.addElement(new MenuItem(Strings.acceptLabel, 140191));
      vector.addElement(new MenuItem(Strings.declineLabel, 140192));
      GameCanvas.menu.open(vector, 0);
   }

   private void openCommandMenu() {
      Vector vector = new Vector();
      vector.addElement(new MenuItem(Strings.continueLabel, null, 120081, null));
      vector.addElement(new MenuItem(Strings.exitLabel, null, 12007, null));
      GameCanvas.menu.open(vector, 0);
   }

   private void useUnitSlot(byte index) {
      this.showItemDetail(index, getItem((int)index));
   }

   private void openItemConfirmMenu(SlotItem item) {
      Vector vector = new Vector();
      vector.addElement(new MenuItem(Strings.acceptLabel, 110921, item));
      vector.addElement(new MenuItem(Strings.declineLabel, 110922, item));
      GameCanvas.menu.open(vector, 0);
   }

   /**
    * Five floating-text slots, and a slot with popupTimers -1 is unused. Styles 0 and 3 draw with
    * the same font. Styles 4 and 7 draw a fixed image and ignore the text. Only the first five
    * statValues entries are read here.
    */
   public static final void drawFloatingTexts(Graphics g) {
      for(int k = 0; k < 5; ++k) {
         if(popupTimers[k] != -1 && GameCanvas.isOnScreen(popupX[k], popupY[k])) {
            if(statValues[k] == 0) {
               TextStyle.damageFont.draw(g, popupTexts[k], popupX[k], popupY[k], 2);
            } else if(statValues[k] == 1) {
               TextStyle.healFont.draw(g, popupTexts[k], popupX[k], popupY[k], 2);
            } else if(statValues[k] == 2) {
               TextStyle.critFont.draw(g, popupTexts[k], popupX[k], popupY[k], 2);
            } else if(statValues[k] == 3) {
               TextStyle.damageFont.draw(g, popupTexts[k], popupX[k], popupY[k], 2);
            } else if(statValues[k] == 8) {
               TextStyle.outlineFont.draw(g, popupTexts[k], popupX[k], popupY[k], 2, TextStyle.damageFont);
            } else if(statValues[k] == 4) {
               SpriteDrawer.draw(g, 1062, popupX[k], popupY[k], 0, Graphics.HCENTER | Graphics.TOP);
            } else if(statValues[k] == 5) {
               TextStyle.expFont.draw(g, popupTexts[k], popupX[k], popupY[k], 2);
            } else if(statValues[k] == 6) {
               TextStyle.infoFont.draw(g, popupTexts[k], popupX[k], popupY[k], 2, TextStyle.shadowFont);
            } else if(statValues[k] == 7) {
               SpriteDrawer.draw(g, 655, popupX[k], popupY[k], 0, Graphics.HCENTER | Graphics.TOP);
            }
         }
      }

   }

   private void openPlayerMenu(String name) {
      Vector vector = new Vector();
      // The first two entries and the last carry selectedRow as their payload, while the middle two
      // carry the player name.
      vector.addElement(new MenuItem(Strings.playerOptions[0], 110801, Integer.valueOf(selectedRow)));
      vector.addElement(new MenuItem(Strings.playerOptions[1], 110802, Integer.valueOf(selectedRow)));
      vector.addElement(new MenuItem(Strings.playerOptions[2], 110803, name));
      vector.addElement(new MenuItem(Strings.socialOptions[7], 12002, name));
      vector.addElement(new MenuItem(Strings.socialOptions[6], 110804, Integer.valueOf(selectedRow)));
      GameCanvas.menu.open(vector, 3);
   }

   private void resetTab() {
      tabIndex = 0;
      infoShown = false;
      this.resetSelection();
      // Own info is refreshed only when the panel shows the local character.
      if(hero == Char.getInstance()) {
         this.updateOwnInfo();
      }

   }

   /** Asks the server again for the local character's details shown by the character panel. */
   private void updateOwnInfo() {
      Config.getInstance().viewPlayer(Char.getInstance().nameLabel);
   }

   /**
    * Reads a notice reply (byte slot, boolean modal, UTF text) into notices[slot] and shows it: a
    * modal one as a message dialog, the others on the ticker as the selected notice.
    */
   public void readNotice(DataInputStream in) throws IOException {
      Notice notice = new Notice();
      this.noticeIndex = in.readByte();
      boolean modal = in.readBoolean();
      notice.text = in.readUTF();
      notices[this.noticeIndex] = notice;
      if(modal) {
         this.showNotice(notice, true);
      } else {
         this.showSelectedNotice();
      }
   }

   private void showSelectedNotice() {
      if(this.noticeIndex >= 0 && this.noticeIndex < notices.length) {
         this.showNotice(notices[this.noticeIndex], false);
      }

   }

   /**
    * Shows a notice's text: as a message dialog when modal is set, otherwise as a line of the
    * notice ticker. A null entry of notices shows nothing.
    */
   private void showNotice(Notice notice, boolean modal) {
      if(notice != null) {
         if(modal) {
            GameCanvas.showMessage(notice.text);
         } else {
            MessageQueue.enqueue(notice.text);
         }
      }

   }

   private void rememberSelection() {
      // The index is read before resetSelection runs, so lastSelected keeps the selection that was
      // active when this was called.
      int index = selectedCell;
      this.resetSelection();
      this.lastSelected = index;
      Config.getInstance().requestList();
   }

   private void openHintMenu() {
      Vector vector = new Vector();
      vector.addElement(new MenuItem(Strings.hintsLabel + (Journal.notifyEnabled ? Strings.onLabel : Strings.offLabel), 120061));
      vector.addElement(new MenuItem(Strings.markersLabel + (Journal.soundEnabled ? Strings.onLabel : Strings.offLabel), 120062));
      GameCanvas.menu.open(vector, 0);
   }

   private void openQuestList() {
      Vector vector = new Vector();

      for(int k = 0; k < Journal.getInstance().entries.size(); ++k) {
         // Each quest entry carries its position in the quest list. The history and close entries
         // always come after all quests.
         vector.addElement(new MenuItem(((Quest)Journal.getInstance().entries.elementAt(k)).title, 12001, new Integer(k)));
      }

      vector.addElement(new MenuItem(Strings.questHistoryLabel, 12006));
      vector.addElement(new MenuItem(Strings.questCloseLabel, 12008));
      GameCanvas.menu.open(vector, 0);
      questMenuShown = true;
   }

   private void openCurrentQuest() {
      Quest quest = Journal.getInstance().current();
      questDialogShown = true;
      questOpened = true;
      this.questDialogOpen = textViewOpen = true;
      // The dialog takes the place of the quest log it was opened from, and of its tab.
      questPanelOpen = false;
      tabIndex = 0;
      setPanelBounds(205, 200);
      // When fewer than 40 pixels remain between the panel and the right edge, the panel moves 52
      // pixels left.
      if(GameCanvas.screenWidth - panelX < 40) {
         panelX -= 52;
      }

      leftCommand = new MenuItem(Strings.okLabel, 11066);
      centerCommand = null;
      rightCommand = null;
      // Touch screens get a menu command in the right slot instead of the standard command setup.
      if(!GameCanvas.isTouch) {
         this.setupCommands();
      } else {
         rightCommand = new MenuItem(Strings.menuLabel, 12005);
      }

      // Only type 2 quests can be cancelled from this dialog. Types 1 and 4 clear their matching
      // "new quest" flag once opened. A null current quest would throw.
      if(quest.type == 2) {
         centerCommand = new MenuItem(Strings.cancelQuestLabel, 120051, quest);
      }

      this.questTitle = pendingName = quest.title;
      this.questLines = pendingList = quest.lines;
      Journal.getInstance().markRead(quest.title);
      if(quest.type == 1) {
         Journal.getInstance();
         Journal.hasNewMainQuest = false;
      }

      if(quest.type == 4) {
         Journal.getInstance();
         Journal.hasNewDailyQuest = false;
      }

      this.layoutInfoPanels();
   }

   /**
    * Soft keys of the quest dialog on key devices: the menu command goes on the right soft key,
    * next to the OK command that openCurrentQuest has already put on the left one.
    */
   private void setupCommands() {
      rightCommand = new MenuItem(Strings.menuLabel, 12005);
   }

   private void openTargetChat() {
      ChatService.open(this.targetName);
   }

   private void requestStatus() {
      Config.getInstance().requestStatus();
   }

   private void requestTasks() {
      Config.getInstance().requestTasks();
   }

   private void openFriendList() {
      selectedRow = 0;
      Config.getInstance().requestFriendList();
   }

   private void removeSelectedFriend() {
      // selectedRow is range-checked because it may be stale after the list is refreshed.
      if(selectedRow >= 0 && selectedRow < friendList.size()) {
         FriendEntry friend = (FriendEntry)friendList.elementAt(selectedRow);
         if(friend != null) {
            Config.getInstance().removeFriend(friend.name);
         }
      }

   }

   private void confirmCoinTransfer() {
      String text = GameCanvas.inputDialog.input.getText();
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
         } else if(Char.getInstance().coins != 0 && amount <= Char.getInstance().coins) {
            Config.getInstance().sendCoins(amount);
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
      String text = GameCanvas.inputDialog.input.getText();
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
         } else if(Char.getInstance().coins != 0 && amount <= Char.getInstance().coins) {
            this.pendingCoins += amount;
            Char.getInstance().coins -= amount;
            GameCanvas.inputDialog.close();
         } else {
            GameCanvas.showMessage(Strings.notEnoughCoins);
         }
      }

   }

   private void confirmGoldTransfer() {
      String text = GameCanvas.inputDialog.input.getText();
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
         } else if(Char.getInstance().gold != 0 && amount <= Char.getInstance().gold) {
            Config.getInstance().sendGold(amount);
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
      GameCanvas.menu.open(vector, 3);
   }

   private void openClanMenu() {
      Vector vector = new Vector();
      vector.addElement(new MenuItem(Strings.clanOptions[6], 1100067));
      vector.addElement(new MenuItem(Strings.clanOptions[3], 1100062));
      vector.addElement(new MenuItem(Strings.clanOptions[1], 1100063));
      vector.addElement(new MenuItem(Strings.clanOptions[2], 1100064));
      vector.addElement(new MenuItem(Strings.clanOptions[0], 1100065));
      vector.addElement(new MenuItem(Strings.clanOptions[4], 1100066));
      vector.addElement(new MenuItem(Strings.clanOptions[7], 1100068));
      vector.addElement(new MenuItem(Strings.settingsLabel, 1100069));
      vector.addElement(new MenuItem(Strings.questMenuLabels[17], 110017));
      vector.addElement(new MenuItem(Strings.topUpLabel, 1518));
      vector.addElement(new MenuItem(Strings.tab9Titles[0], 1100070));
      GameCanvas.menu.open(vector, 3);
   }

   private void runLeftCommand() {
      // The panel closes before the command runs, so a command that opens another panel is not
      // closed by this call.
      this.resetAll();
      if(leftCommand != null) {
         leftCommand.perform();
      }

   }

   private void runRightCommand() {
      this.resetAll();
      if(rightCommand != null) {
         rightCommand.perform();
      }

   }

   private void logout() {
      // Clears screens, quests, session data and effects before scheduling task 9999 to run after
      // 1000 ms.
      GameCanvas.clearScreens();
      Journal.getInstance().clear();
      Session.getInstance().reset();
      EffectManager.clearAll();
      DelayedCallback.schedule(null, 9999, 1000L);
   }

   private void showQuitConfirm() {
      GameCanvas.showConfirm(Strings.quitConfirm, new MenuItem(Strings.confirmLabel, 1100041), new MenuItem(Strings.cancelLabel, 1));
   }

   private void showHelpMenu() {
      Vector vector = new Vector();
      vector.addElement(new MenuItem(Strings.tradeOptions[1], 110381));
      vector.addElement(new MenuItem(Strings.tradeOptions[2], 110382));
      vector.addElement(new MenuItem(Strings.tradeOptions[3], 110383));
      GameCanvas.menu.open(vector, 3);
   }

   private void requestUpdate() {
      Config.getInstance().requestUpdate();
   }

   private void returnPlacedItem() {
      // The slot at selectedCell must hold an item, and that item returns to its own inventory
      // index.
      SlotItem item = placedItems[selectedCell];
      placedItems[selectedCell] = null;
      Char.getInstance().bagItems[item.index] = item;
      centerCommand = null;
      rightCommand = null;
      this.refreshButtons();
   }

   private void returnMainItem() {
      SlotItem item = targetItem;
      Char.getInstance().bagItems[item.index] = item;
      targetItem = null;
      // In plain split mode the result slots hold crystals derived from the main item, so they are
      // cleared along with it. Combine and convert modes keep their results.
      if(!combineMode && !convertMode && slotItems != null) {
         for(int k = 0; k < slotItems.length; ++k) {
            slotItems[k] = null;
         }
      }

      centerCommand = null;
      rightCommand = null;
      this.refreshButtons();
   }

   private void returnSideItem() {
      SlotItem item = sideItem;
      Char.getInstance().bagItems[item.index] = item;
      sideItem = null;
      centerCommand = null;
      rightCommand = null;
      this.refreshButtons();
   }

   private void placeGem() {
      // Only items of type 26 go into gem slots. The first empty slot is used, and a dialog is
      // shown when all slots are full.
      if(Char.getInstance().bagItems[selectedCell].template.type == 26) {
         for(int k = 0; k < gridItems.length; ++k) {
            if(gridItems[k] == null) {
               gridItems[k] = Char.getInstance().bagItems[selectedCell];
               Char.getInstance().bagItems[selectedCell] = null;
               centerCommand = null;
               rightCommand = null;
               this.refreshButtons();
               return;
            }
         }

         GameCanvas.messageDialog.setContent(Strings.slotsFull, null, new MenuItem(Strings.okLabel, 2), null);
         GameCanvas.messageDialog.show();
         return;
      }

      GameCanvas.messageDialog.setContent(Strings.notAGem, null, new MenuItem(Strings.okLabel, 2), null);
      GameCanvas.messageDialog.show();
   }

   private void returnGem() {
      SlotItem item = getItem(11);
      // The gem slot cleared is the one at selectedCell.
      gridItems[selectedCell] = null;
      Char.getInstance().bagItems[item.index] = item;
      centerCommand = null;
      rightCommand = null;
      this.refreshButtons();
   }

   private void openGemMenu() {
      Vector vector = new Vector();
      vector.addElement(new MenuItem(Strings.addGemLabel, 111071));

      // The take-gems entry appears only while at least one gem slot is filled. This menu and the
      // upgrade variant differ only in that entry's action code.
      for(int k = 0; k < gridItems.length; ++k) {
         if(gridItems[k] != null) {
            vector.addElement(new MenuItem(Strings.takeGemsLabel, 1600));
            break;
         }
      }

      GameCanvas.menu.open(vector, 0);
   }

   private void openGemMenuForUpgrade() {
      Vector vector = new Vector();
      vector.addElement(new MenuItem(Strings.addGemLabel, 111071));

      for(int k = 0; k < gridItems.length; ++k) {
         if(gridItems[k] != null) {
            vector.addElement(new MenuItem(Strings.takeGemsLabel, 11062));
            break;
         }
      }

      GameCanvas.menu.open(vector, 0);
   }

   /**
    * Any exception in here, such as an empty selected slot, ends in the invalid-item dialog.
    */
   private void placeUpgradeItem() {
      try {
         int count = 0;
         if(combineMode) {
            // In combine mode only equipment, crystals and items 455, 456 and 457 are accepted.
            if(Char.getInstance().bagItems[selectedCell].isEquipment() || Char.getInstance().bagItems[selectedCell].isCrystal() || Char.getInstance().bagItems[selectedCell].template.id == 455 || Char.getInstance().bagItems[selectedCell].template.id == 456 || Char.getInstance().bagItems[selectedCell].template.id == 457) {
               if(Char.getInstance().bagItems[selectedCell].template.id != 455 && Char.getInstance().bagItems[selectedCell].template.id != 456 && Char.getInstance().bagItems[selectedCell].template.id != 457) {
                  StatBonus option = null;

                  for(int k = 0; k < Char.getInstance().bagItems[selectedCell].options.size(); ++k) {
                     StatBonus current = (StatBonus)Char.getInstance().bagItems[selectedCell].options.elementAt(k);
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
                  if(targetItem == null) {
                     targetItem = Char.getInstance().bagItems[selectedCell];
                     Char.getInstance().bagItems[selectedCell] = null;
                  } else {
                     SlotItem previous = Char.getInstance().bagItems[selectedCell];
                     Char.getInstance().bagItems[selectedCell] = null;
                     Char.getInstance().bagItems[targetItem.index] = targetItem;
                     targetItem = previous;
                  }

                  Config.getInstance().selectUpgradeItem(targetItem.slotType, targetItem.index);
                  this.refreshButtons();
                  return;
               }

               // Items 455 to 457 fill the first empty slot of the 24 result slots. The full
               // message appears only after the last slot has been checked.
               if(slotItems == null) {
                  slotItems = new SlotItem[24];
               }

               for(; count < slotItems.length; ++count) {
                  if(slotItems[count] == null) {
                     slotItems[count] = Char.getInstance().bagItems[selectedCell];
                     Char.getInstance().bagItems[selectedCell] = null;
                     centerCommand = null;
                     rightCommand = null;
                     this.refreshButtons();
                     return;
                  }

                  if(count == slotItems.length - 1) {
                     GameCanvas.showMessage(Strings.slotsFull);
                  }
               }

               return;
            }

            GameCanvas.messageDialog.setContent(Strings.invalidItemMsg, null, new MenuItem(Strings.okLabel, 2), null);
            GameCanvas.messageDialog.show();
         } else if(Char.getInstance().bagItems[selectedCell].isEquipment() && Char.getInstance().bagItems[selectedCell].upgrade > 0) {
            if(targetItem == null) {
               targetItem = Char.getInstance().bagItems[selectedCell];
               Char.getInstance().bagItems[selectedCell] = null;
            } else {
               SlotItem previous = Char.getInstance().bagItems[selectedCell];
               Char.getInstance().bagItems[selectedCell] = null;
               Char.getInstance().bagItems[targetItem.index] = targetItem;
               targetItem = previous;
            }

            if(targetItem != null) {
               int total;
               // The spent cost is the sum of the first `upgrade` entries of the table for the
               // item's kind. The upgrade value must not exceed that table's length. Items of any
               // other kind count as 0.
               if(targetItem.isClothing()) {
                  total = 0;
                  for(int k = 0; k < targetItem.upgrade; ++k) {
                     total += clothingCosts[k];
                  }
               } else if(targetItem.isJewelry()) {
                  total = 0;
                  for(int k = 0; k < targetItem.upgrade; ++k) {
                     total += jewelryCosts[k];
                  }
               } else if(targetItem.isWeapon()) {
                  total = 0;
                  for(int k = 0; k < targetItem.upgrade; ++k) {
                     total += weaponCosts[k];
                  }
               } else {
                  total = 0;
               }

               // Half of the spent upgrade cost comes back as crystals, largest first
               int remaining = total / 2;
               slotItems = new SlotItem[24];

               // Greedy from the largest crystal down. With crystal values 1, 5 and 20 and 25
               // remaining, this yields one 20 and one 5. The crystal's template id equals its
               // index in crystalValues.
               for(int k = crystalValues.length - 1; k >= 0; --k) {
                  if(remaining >= crystalValues[k]) {
                     slotItems[count] = new SlotItem();
                     slotItems[count].slotType = 3;
                     slotItems[count].template = ItemTemplate.get((short)k);
                     // Each crystal inherits the main item's locked state and gets expireTime -1.
                     slotItems[count].locked = targetItem.locked;
                     slotItems[count].expireTime = -1L;
                     remaining -= crystalValues[k];
                     // try the same crystal again
                     ++k;
                     ++count;
                  }
               }
            }

            centerCommand = null;
            rightCommand = null;
            this.refreshButtons();
         } else {
            GameCanvas.messageDialog.setContent(Strings.cannotSplitMsg, null, new MenuItem(Strings.okLabel, 2), null);
            GameCanvas.messageDialog.show();
         }
      } catch(Exception e) {
         GameCanvas.messageDialog.setContent(Strings.invalidItemMsg, null, new MenuItem(Strings.okLabel, 2), null);
         GameCanvas.messageDialog.show();
      }

   }


	/**
	 * Screen holding the bag, box, trade, upgrade, combine, convert and friend views. Most state is
	 * static and shared by every instance.
	 */
    public static ImageInfo[] imageInfos;
    public static boolean isUpgrading;
    public static boolean isCombining;
    public static boolean isConverting;
    public static long[] lastTimes;
    public static int[] slotX;
    public static int[] slotY;
    public static int[] tabX;
    public static int[] tabY;
    public static int[] itemCounts;
    public static int[] itemPrices;
    public static byte tabCount;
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
    public static Vector enemyList = new Vector<>();
    public static Vector effects = new Vector<>();
    public static int subPageIndex = 0;
    public static int lastIndex = -1;
    public static boolean showingInfo = false;
    public static boolean inSubPage = false;
    public static boolean showStatus = false;
    public static byte listMode = 0;
    public MenuItem backCommand;
    public String infoTitle;
    public MenuItem menuCommand;
    protected MenuItem upgradeGuideCommand;
    protected MenuItem combineGuideCommand;
    protected MenuItem convertGuideCommand;
    protected MenuItem bagUseCommand;
    protected MenuItem bagSellCommand;
    private MenuItem cancelTradeCommand;
    private MenuItem addMoneyCommand;
    private MenuItem viewTradeCommand;
    public int tradeMoney = 0;
    public String subtitleText = "";

    private void showConvertMenu() {
        Vector vector = new Vector<>();
        vector.addElement(convertGuideCommand);
        // Execute appears only once an item has been placed for converting.
        if (mainItem != null) {
            vector.addElement(new MenuItem(Strings.execute, 111031));
        }
        GameCanvas.menu.open(vector, 0);
    }

    private void addToUpgrade() {
        int slot = 0;
        if (Char.getInstance().bagItems[selectedCell].isEquipment()) {
            // Equipment can be upgraded only if its template level is at least 10 and its template
            // type is below 10. An item already at getMaxUpgrade is refused with a dialog and
            // stays in the bag.
            if (Char.getInstance().bagItems[selectedCell].template.level >= 10 && Char.getInstance().bagItems[selectedCell].template.type < 10) {
                if (Char.getInstance().bagItems[selectedCell].upgrade >= Char.getInstance().bagItems[selectedCell].getMaxUpgrade()) {
                    GameCanvas.messageDialog.setContent(Strings.maxUpgradeReached, null, new MenuItem(Strings.close, 2), null);
                    GameCanvas.messageDialog.show();
                } else {
                    if (upgradeTarget == null) {
                        upgradeTarget = Char.getInstance().bagItems[selectedCell];
                        Char.getInstance().bagItems[selectedCell] = null;
                    } else {
                        // swap the item being upgraded with the selected bag item
                        SlotItem item = Char.getInstance().bagItems[selectedCell];
                        Char.getInstance().bagItems[selectedCell] = null;
                        // A SlotItem's index is the bag slot it came from. The displaced item goes
                        // back to that slot, and the newly selected one takes its place for
                        // upgrading.
                        Char.getInstance().bagItems[upgradeTarget.index] = upgradeTarget;
                        upgradeTarget = item;
                    }
                    centerCommand = null;
                    leftCommand = null;
                    refreshButtons();
                }
            } else {
                GameCanvas.messageDialog.setContent(Strings.cannotUpgrade, null, new MenuItem(Strings.close, 2), null);
                GameCanvas.messageDialog.show();
            }
        } else {
            // Only non-equipment of template type 26 or 28 is accepted as upgrade material.
            // Anything else gets the not-material dialog.
            if (Char.getInstance().bagItems[selectedCell].template.type == 26 || Char.getInstance().bagItems[selectedCell].template.type == 28) {
                if (Char.getInstance().bagItems[selectedCell].template.type == 28) {
                    // only one item of type 28 may be placed; replace the existing one
                    for (int i = 0; i < upgradeMaterials.length; i++) {
                        if (upgradeMaterials[i] != null && upgradeMaterials[i].template.type == 28) {
                            SlotItem item = Char.getInstance().bagItems[selectedCell];
                            Char.getInstance().bagItems[selectedCell] = null;
                            // The existing type-28 item returns to its own bag slot, and the
                            // selected one takes its crystal slot. This path returns before the
                            // free-slot search below, so a second type-28 item never takes an
                            // extra slot.
                            Char.getInstance().bagItems[upgradeMaterials[i].index] = upgradeMaterials[i];
                            upgradeMaterials[i] = item;
                            return;
                        }
                    }
                }
                // Fills the first empty crystal slot. If every slot is taken, the item stays in
                // the bag and the slots-full dialog is shown.
                for (; slot < upgradeMaterials.length; slot++) {
                    if (upgradeMaterials[slot] == null) {
                        upgradeMaterials[slot] = Char.getInstance().bagItems[selectedCell];
                        Char.getInstance().bagItems[selectedCell] = null;
                        centerCommand = null;
                        leftCommand = null;
                        refreshButtons();
                        return;
                    }
                }
                GameCanvas.messageDialog.setContent(Strings.crystalSlotsFull, null, new MenuItem(Strings.close, 2), null);
                GameCanvas.messageDialog.show();
                return;
            }
            GameCanvas.messageDialog.setContent(Strings.notUpgradeMaterial, null, new MenuItem(Strings.close, 2), null);
            GameCanvas.messageDialog.show();
        }
    }

    private void returnFixedCombineItem() {
        // Slot 2 is always the one emptied here, whatever selectedCell holds. The item returns to
        // the bag slot recorded in its index.
        SlotItem item = equipSlots[2];
        equipSlots[2] = null;
        Char.getInstance().bagItems[item.index] = item;
        centerCommand = null;
        leftCommand = null;
        refreshButtons();
    }

    private void returnCombineItem() {
        SlotItem item = equipSlots[selectedCell];
        equipSlots[selectedCell] = null;
        Char.getInstance().bagItems[item.index] = item;
        centerCommand = null;
        leftCommand = null;
        refreshButtons();
    }

    private void returnCrystal() {
        // The crystal is read through getItem(10), which uses selectedCell, so that slot is the
        // one cleared and its item goes back to its recorded bag slot.
        SlotItem item = getItem(10);
        upgradeMaterials[selectedCell] = null;
        Char.getInstance().bagItems[item.index] = item;
        centerCommand = null;
        leftCommand = null;
        refreshButtons();
    }

    private void showUpgradeItemMenu() {
        Vector vector = new Vector<>();
        vector.addElement(new MenuItem(Strings.takeOutLabel, 111001));
        // Execute needs both an item to upgrade and at least one crystal. One crystal is enough to
        // break out.
        if (upgradeTarget != null) {
            for (int i = 0; i < upgradeMaterials.length; i++) {
                if (upgradeMaterials[i] != null) {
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
        for (int i = 0; i < equipSlots.length; i++) {
            if (equipSlots[i] == null) {
                leftCommand = null;
                break;
            }
            // Execute is added only when the loop reaches the last slot without meeting an empty
            // one, that is, when every combine slot is filled. An empty slot clears leftCommand
            // and stops the check.
            if (i == equipSlots.length - 1) {
                vector.addElement(new MenuItem(Strings.execute, 140131));
            }
        }
        GameCanvas.menu.open(vector, 0);
    }

    private void showCrystalMenu() {
        Vector vector = new Vector<>();
        vector.addElement(upgradeGuideCommand);
        // Unlike showUpgradeItemMenu, this offers execute as soon as one crystal is placed,
        // whatever upgradeTarget holds.
        for (int i = 0; i < upgradeMaterials.length; i++) {
            if (upgradeMaterials[i] != null) {
                vector.addElement(new MenuItem(Strings.execute, 110981));
                break;
            }
        }
        GameCanvas.menu.open(vector, 0);
    }

    private void toggleListMode() {
        // The list position and scroll bar are reset before switching, so the new list always
        // starts at the top. listMode only ever takes the values 0 and 1.
        selectedRow = 0;
        scrollBar.reset();
        if (listMode == 0) {
            listMode = 1;
        } else {
            listMode = 0;
        }
    }

    private void closeSubPage() {
        subPageIndex = 0;
        inSubPage = false;
        // Soft keys are restored before refreshButtons and layoutInfoPanels, which run with the
        // main page state.
        leftCommand = menuCommand;
        rightCommand = backCommand;
        centerCommand = null;
        refreshButtons();
        layoutInfoPanels();
    }

    private void confirmCommand11084() {
        Vector vector = new Vector<>();
        vector.addElement(new MenuItem(Strings.agree, 110841));
        vector.addElement(new MenuItem(Strings.disagree, 110842));
        GameCanvas.menu.open(vector, 0);
    }

    private void showConfirmMenu() {
        Vector vector = new Vector<>();
        vector.addElement(new MenuItem(Strings.confirmLabel, 110821));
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
        // selectedRow must be a valid index into friendList. elementAt throws otherwise.
        // No menu opens for the player's own name.
        FriendEntry entry = (FriendEntry) friendList.elementAt(selectedRow);
        if (entry == null || Char.getInstance().nameLabel.equals(entry.name)) {
            return;
        }
        Vector vector = new Vector<>();
        vector.addElement(new MenuItem(Strings.memberActions[6], 1108041, entry.name));
        vector.addElement(new MenuItem(Strings.trade, 110794, entry.name));
        // Status 4 entries get accept and decline instead of chat, add and remove.
        if (entry.status == 4) {
            vector.addElement(new MenuItem(Strings.acceptRequest, 110791, entry.name));
            vector.addElement(new MenuItem(Strings.declineRequest, 110451, entry.name));
        } else {
            vector.addElement(new MenuItem(Strings.chat, 110793, entry.name));
            vector.addElement(new MenuItem(Strings.addFriend, 14020, entry.name));
            vector.addElement(new MenuItem(Strings.remove, 110451, entry.name));
            vector.addElement(new MenuItem(Strings.partyLabels[2], 110803, entry.name));
        }
        GameCanvas.menu.open(vector, 0);
    }

    private void requestEntryInfo() {
        // selectedRow is -1 while nothing is selected. The range check keeps that case, and a list
        // that shrank, from reaching elementAt.
        if (selectedRow >= 0 && selectedRow < entryList.size()) {
            int id = ((ListEntry) entryList.elementAt(selectedRow)).id;
            Config.getInstance().requestInfo(id);
        }
    }

    private void showEnemyMenu() {
        // selectedRow must be a valid index into enemyList.
        FriendEntry entry = (FriendEntry) enemyList.elementAt(selectedRow);
        Vector vector = new Vector<>();
        vector.addElement(new MenuItem(Strings.memberActions[6], 1108041, entry.name));
        vector.addElement(new MenuItem(Strings.trade, 110794, entry.name));
        vector.addElement(new MenuItem(Strings.chat, 110793, entry.name));
        vector.addElement(new MenuItem(Strings.addFriend, 14020, entry.name));
        vector.addElement(new MenuItem(Strings.remove, 110805, entry.name));
        GameCanvas.menu.open(vector, 3);
    }

    private void closeInfo() {
        showingInfo = false;
        infoTitle = null;
        infoLines = null;
        centerCommand = null;
        refreshButtons();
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
        refreshButtons();
    }

    private void doUpgrade() {
        // The dialog is closed before the request goes out. The crystals array is passed as it is,
        // empty slots included.
        GameCanvas.endDialog();
        Config.getInstance().upgradeItem(upgradeTarget, upgradeMaterials, bonusEnabled);
    }

    /** Returns the selected item of the list shown for the given view type, or null. */
    public static SlotItem getItem(int viewType) {
        SlotItem item = null;
        try {
            if (selectedCell >= 0) {
                switch (viewType) {
                    case 2:
                        if (shopSlots.length > selectedCell) {
                            item = shopSlots[selectedCell];
                        }
                        break;
                    case 3:
                        item = Char.getInstance().bagItems[selectedCell];
                        break;
                    case 4:
                        item = Char.getInstance().boxItems[selectedCell];
                        break;
                    case 5:
                        item = hero.equipSlots[selectedCell];
                        break;
                    case 6:
                        if (bagSlots.length > selectedCell) {
                            item = bagSlots[selectedCell];
                        }
                        break;
                    case 7:
                        if (charmSlots.length > selectedCell) {
                            item = charmSlots[selectedCell];
                        }
                        break;
                    case 8:
                        if (equippedItems.length > selectedCell) {
                            item = equippedItems[selectedCell];
                        }
                        break;
                    case 9:
                        if (potionSlots.length > selectedCell) {
                            item = potionSlots[selectedCell];
                        }
                        break;
                    case 10:
                        item = upgradeMaterials[selectedCell];
                        break;
                    case 11:
                        item = gridItems[selectedCell];
                        break;
                    case 14:
                        if (fodderSlots.length > selectedCell) {
                            item = fodderSlots[selectedCell];
                        }
                        break;
                    case 15:
                        if (craftSlots.length > selectedCell) {
                            item = craftSlots[selectedCell];
                        }
                        break;
                    case 16:
                        if (defaultUnits.length > selectedCell) {
                            item = defaultUnits[selectedCell];
                        }
                        break;
                    case 17:
                        if (capeSprites.length > selectedCell) {
                            item = capeSprites[selectedCell];
                        }
                        break;
                    case 18:
                        if (bootSprites.length > selectedCell) {
                            item = bootSprites[selectedCell];
                        }
                        break;
                    case 19:
                        if (crystalSlots.length > selectedCell) {
                            item = crystalSlots[selectedCell];
                        }
                        break;
                    case 20:
                        if (allUnits.length > selectedCell) {
                            item = allUnits[selectedCell];
                        }
                        break;
                    case 21:
                        if (bagSprites.length > selectedCell) {
                            item = bagSprites[selectedCell];
                        }
                        break;
                    case 22:
                        if (depotSlots.length > selectedCell) {
                            item = depotSlots[selectedCell];
                        }
                        break;
                    case 23:
                        if (bodySprites.length > selectedCell) {
                            item = bodySprites[selectedCell];
                        }
                        break;
                    case 24:
                        if (inventory.length > selectedCell) {
                            item = inventory[selectedCell];
                        }
                        break;
                    case 25:
                        if (bankItems.length > selectedCell) {
                            item = bankItems[selectedCell];
                        }
                        break;
                    case 26:
                        if (footSprites.length > selectedCell) {
                            item = footSprites[selectedCell];
                        }
                        break;
                    case 27:
                        if (faceSprites.length > selectedCell) {
                            item = faceSprites[selectedCell];
                        }
                        break;
                    case 28:
                        if (gold.length > selectedCell) {
                            item = gold[selectedCell];
                        }
                        break;
                    case 29:
                        if (gemSlots.length > selectedCell) {
                            item = gemSlots[selectedCell];
                        }
                        break;
                    case 32:
                        if (thirdTabSlots.length > selectedCell) {
                            item = thirdTabSlots[selectedCell];
                        }
                        break;
                    case 34:
                        if (petSlots.length > selectedCell) {
                            item = petSlots[selectedCell];
                        }
                        break;
                    case 35:
                        if (bagItems.length > selectedCell) {
                            item = bagItems[selectedCell];
                        }
                        break;
                    case 43:
                        item = gridItems[selectedCell];
                        break;
                    case 44:
                        item = stoneSlots[selectedCell];
                        break;
                    case 45:
                        item = stoneSlots[selectedCell];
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
        showItemDetail(item.slotType, item);
    }

    private void confirmCommand11085(SlotItem item) {
        Vector vector = new Vector<>();
        vector.addElement(new MenuItem(Strings.yesLabel, 110851, item));
        vector.addElement(new MenuItem(Strings.noLabel, 110852, item));
        GameCanvas.menu.open(vector, 0);
    }

    public static final void paintEffects(Graphics g) {
        // Effects are painted in vector order, so later ones are drawn over earlier ones.
        for (int i = 0; i < effects.size(); i++) {
            ((Effect) effects.elementAt(i)).paint(g);
        }
    }

    private void confirmInvite(String name) {
        GameCanvas.showConfirm(Strings.inviteQuestion, new MenuItem(Strings.okLabel, 1107921, name), new MenuItem(Strings.cancelLabel, 1));
    }

    private void takeOutCombineItem() {
        SlotItem item = equipSlots[selectedCell];
        Char.getInstance().bagItems[item.index] = item;
        equipSlots[selectedCell] = null;
        centerCommand = null;
        leftCommand = null;
        refreshButtons();
    }

    private void acceptTrade() {
        Config.getInstance().acceptTrade();
        ownTradeStep = 2;
        // The sound plays only when both sides have reached state 2, so accepting first is silent.
        if (getInstance().ownTradeStep >= 2 && getInstance().partnerTradeStep >= 2) {
            SoundPlayer.play();
        }
    }

    private void lockTrade() {
        Config.getInstance().lockTrade(tradeMoney, ownOfferItems);
        ownTradeStep = 1;
        // once both sides have locked, accepting is allowed after a 5 second delay
        if (getInstance().ownTradeStep == 1 && getInstance().partnerTradeStep == 1) {
            // Epoch seconds plus 5, kept as an int. For example, currentTimeMillis 1,000,000,000
            // gives 1,000,000 s, so cooldownEnd becomes 1,000,005. It is set only if the partner
            // had already locked when this side locks.
            getInstance().cooldownEnd = (int) (5L + System.currentTimeMillis() / 1000L);
        }
        // After locking, the left soft key switches to accept. showTradeMenu still holds accept
        // back until the delay has passed.
        leftCommand = acceptTradeButton;
    }

    private void showTradeItemInfo() {
        showItemDetail(3, ownOfferItems[selectedCell]);
    }

    private void addToTrade() {
        // Locked bag items can never be offered for trade. Unlocked ones go into the first free
        // trade slot, and if none is free the item stays in the bag.
        if (!Char.getInstance().bagItems[selectedCell].locked) {
            for (int i = 0; i < ownOfferItems.length; i++) {
                if (ownOfferItems[i] == null) {
                    ownOfferItems[i] = Char.getInstance().bagItems[selectedCell];
                    Char.getInstance().bagItems[selectedCell] = null;
                    centerCommand = null;
                    leftCommand = null;
                    refreshButtons();
                    return;
                }
            }
            GameCanvas.messageDialog.setContent(Strings.tradeSlotsFull, null, new MenuItem(Strings.close, 2), null);
            GameCanvas.messageDialog.show();
            return;
        }
        GameCanvas.messageDialog.setContent(Strings.itemLocked, null, new MenuItem(Strings.close, 2), null);
        GameCanvas.messageDialog.show();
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
        if (ownTradeStep == 0) {
            vector.addElement(startButton);
        } else if (ownTradeStep == 1 && partnerTradeStep >= 1 && cooldownEnd - System.currentTimeMillis() / 1000L <= 0L) {
            vector.addElement(acceptTradeButton);
        }
        GameCanvas.menu.open(vector, 0);
    }

    private void useSelectedItem() {
        int i = 0;
        try {
            SlotItem item = getItem(3);
            // Template gender 2 passes for either gender. Any other value must match the player's
            // gender.
            if (item.template.gender != 2 && item.template.gender != Char.getInstance().gender) {
                GameCanvas.messageDialog.setContent(Strings.wrongGender, null, new MenuItem(Strings.close, 1), null);
                GameCanvas.messageDialog.show();
            } else if (item.template.level > Char.getInstance().level) {
                GameCanvas.messageDialog.setContent(Strings.levelTooLow, null, new MenuItem(Strings.close, 1), null);
                GameCanvas.messageDialog.show();
            } else if (!item.isEquipment() && !item.isMount() || item.locked) {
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
                    GameCanvas.twoInputDialog.setLabels("\u0110\u1ebfn: ", "L\u1eddi ch\u00fac: ");
                    GameCanvas.twoInputDialog.show("Ch\u00fac t\u1ebft",
                            new MenuItem(Strings.close, GameCanvas.instance, 8882, null),
                            new MenuItem("G\u1eedi", GameCanvas.instance, 1608, null), 0, 0);
                } else if (item.template.id == 515) {
                    GameCanvas.twoInputDialog.setLabels("\u0110\u1ebfn: ", "L\u1eddi ch\u00fac: ");
                    GameCanvas.twoInputDialog.show("Ch\u00fac t\u1ebft",
                            new MenuItem(Strings.close, GameCanvas.instance, 8882, null),
                            new MenuItem("G\u1eedi", GameCanvas.instance, 16081, null), 0, 0);
                } else {
                    // Sent by bag slot, so selectedCell must still point at the item checked
                    // above.
                    GameCanvas.showLoading();
                    Config.getInstance().useItem(selectedCell);
                }
            } else {
                // unlocked equipment or mount: ask before using it
                GameCanvas.showConfirm(Strings.bindWarning, new MenuItem(Strings.okLabel, 11051, null), new MenuItem(Strings.cancelLabel, 1));
            }
        } catch (Exception e) {}
    }

    private void sellSelectedItem() {
        if (Char.getInstance().bagItems[selectedCell] != null) {
            // Locked items are refused with a notice. The info view closes in both cases, but only
            // when the slot is not empty.
            if (Char.getInstance().bagItems[selectedCell].locked) {
                Notifier.show(Strings.lockedCannotSell);
            } else {
                Config.getInstance().sellItem(selectedCell);
            }
            closeItemInfo();
        }
    }

    /** Closes the item detail popup that showItemDetail opened. */
    private void closeItemInfo() {
        itemDetailOpen = false;
    }

    private void showBagItemInfo() {
        // Item details open only on tab 1. Touch devices get the use button inside the details,
        // and key devices rely on the menu.
        if (tabIndex == 1) {
            SlotItem item = getItem(3);
            if (GameCanvas.isTouch) {
                showItemDetailWithButtons(3, item, bagUseCommand, null);
            } else {
                showItemDetailWithButtons(3, item, null, null);
            }
        }
    }

    /** Sell menu of the selected bag item: one, a typed amount (stacks only) or the whole stack. */
    private void showFourChoices() {
        SlotItem item = Char.getInstance().bagItems[selectedCell];
        Vector vector = new Vector<>();
        vector.addElement(new MenuItem(Strings.sellOneLabel, 110721));
        if (item.quantity > 1) {
            vector.addElement(new MenuItem(Strings.sellAmountLabel, 110724, item));
        }
        vector.addElement(new MenuItem(Strings.sellAllLabel, 110725));
        GameCanvas.menu.open(vector, 0);
    }

    private void showBagItemMenu() {
        Vector vector = new Vector<>();
        vector.addElement(bagUseCommand);
        vector.addElement(bagSellCommand);
        // Split is offered only for stacks of more than one.
        if (Char.getInstance().bagItems[selectedCell] != null && Char.getInstance().bagItems[selectedCell].quantity > 1) {
            vector.addElement(splitCommand);
        }
        vector.addElement(new MenuItem(Strings.drop, 110221));
        GameCanvas.menu.open(vector, 3);
    }

    private void confirmCommand14022() {
        Vector vector = new Vector<>();
        vector.addElement(new MenuItem(Strings.yesLabel, 140221));
        vector.addElement(new MenuItem(Strings.noLabel, 140222));
        GameCanvas.menu.open(vector, 0);
    }

    private void confirmCommand11020() {
        Vector vector = new Vector<>();
        vector.addElement(new MenuItem(Strings.yesLabel, 110201));
        vector.addElement(new MenuItem(Strings.noLabel, 110202));
        GameCanvas.menu.open(vector, 0);
    }

    private void confirmCommand11018() {
        Vector vector = new Vector<>();
        vector.addElement(new MenuItem(Strings.yesLabel, 110181));
        vector.addElement(new MenuItem(Strings.noLabel, 110182));
        GameCanvas.menu.open(vector, 0);
    }

    private void confirmCommand13002() {
        Vector vector = new Vector<>();
        vector.addElement(new MenuItem(Strings.yesLabel, 130021));
        vector.addElement(new MenuItem(Strings.noLabel, 130022));
        GameCanvas.menu.open(vector, 0);
    }

    private void confirmCommand11016() {
        Vector vector = new Vector<>();
        vector.addElement(new MenuItem(Strings.yesLabel, 110161));
        vector.addElement(new MenuItem(Strings.noLabel, 110162));
        GameCanvas.menu.open(vector, 0);
    }

    private void confirmCommand11014() {
        Vector vector = new Vector<>();
        vector.addElement(new MenuItem(Strings.yesLabel, 110141));
        vector.addElement(new MenuItem(Strings.noLabel, 110142));
        GameCanvas.menu.open(vector, 0);
    }

    private void confirmCommand11012() {
        Vector vector = new Vector<>();
        vector.addElement(new MenuItem(Strings.yesLabel, 110121));
        vector.addElement(new MenuItem(Strings.noLabel, 110122));
        GameCanvas.menu.open(vector, 0);
    }

    private void confirmCommand11010() {
        Vector vector = new Vector<>();
        vector.addElement(new MenuItem(Strings.yesLabel, 110101));
        vector.addElement(new MenuItem(Strings.noLabel, 110102));
        GameCanvas.menu.open(vector, 0);
    }

    private void confirmCommand11008() {
        Vector vector = new Vector<>();
        vector.addElement(new MenuItem(Strings.yesLabel, 110081));
        vector.addElement(new MenuItem(Strings.noLabel, 110082));
        GameCanvas.menu.open(vector, 0);
    }

    private void confirmCommand11005() {
        Vector vector = new Vector<>();
        vector.addElement(new MenuItem(Strings.yesLabel, 110051));
        vector.addElement(new MenuItem(Strings.noLabel, 110052));
        GameCanvas.menu.open(vector, 0);
    }

    private void submitBankAmount() {
        String text = GameCanvas.inputDialog.input.getText();
        // Blank or whitespace-only input re-prompts with the enter-amount dialog and leaves the
        // input open.
        if (text.trim().equals("")) {
            GameCanvas.showMessage(Strings.enterAmount);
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
            } else if (Char.getInstance().gold != 0 && amount <= Char.getInstance().gold) {
                // The tab is sent shifted down by one, so tab 1 goes out as 0.
                Config.getInstance().sendAmount(tabIndex - 1, amount);
                GameCanvas.inputDialog.close();
            } else {
                GameCanvas.showMessage(Strings.notEnoughCoins);
            }
        }
    }


	// Screen that opens and draws the game's menus and panels, their buttons, and the slot and item grids they show.
	public static int itemWidth;
	public static int mapTileCount;
	public static SlotItem[] storageSlots;
	public static SlotItem[] rankSlots;
	public static SlotItem[] ownOfferItems;
	public static SlotItem[] partnerOfferItems;
	public static boolean tradeListVisible;
	public static Bitmap bitmapBtnLarge;
	public static Bitmap bitmapBtnLargeFocus;
	public static Bitmap bitmapAnalog1;
	public static Bitmap bitmapAnalog2;
	public static Bitmap bitmapBtnBig0;
	public static Bitmap bitmapBtnBig1;
	public static Bitmap bitmapTextField;
	public static Bitmap bitmapMaterial;
	public static Bitmap bitmapLua;
	public static int startX;
	public static int startY;
	public static int areaWidth;
	public static int columnCount;
	public static int tickCount;
	public static Vector tradeEntries = new Vector();
	public static Vector chatEntries = new Vector();
	public static Vector itemEntries = new Vector();
	public static Vector pendingEvents = new Vector();
	private static ScrollList popupScroll = new ScrollList();
	public static ScrollList scrollList = new ScrollList();
	public static boolean inputActive = false;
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
	public static boolean chatListVisible = false;
	public static boolean soundVisible = false;
	public static boolean characterMenuOpen = false;
	public static byte displayMode = 0;
	public MenuItem extraCommand;
	public boolean dirtyFlag;
	protected MenuItem defaultCenterCommand;
	int cases = 0;
	public int bonusCounter = 0;
	public int partnerOfferMoney = 0;
	public String bodyText = "";
	/** Focused entry of the quest menu popup; -1 when none. */
	public int menuFocus = -1;

	private void submitAmountInput() {
		String text = GameCanvas.inputDialog.input.getText();
		if (text.trim().equals("")) {
			GameCanvas.showMessage(Strings.msgInvalidAmount);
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
			// All checks must pass: a limit of 0 rejects every amount, and an amount below 1 or
			// above the limit is refused with an alert. The dialog stays open in these cases.
			if (Char.getInstance().gold != 0 && amount > 0 && amount <= Char.getInstance().gold) {
				Config.getInstance().sendSlotAmount(Char.getInstance().bagItems[selectedCell].template.id, amount);
				GameCanvas.inputDialog.close();
			} else {
				GameCanvas.showMessage(Strings.msgInvalidAmount);
				GameCanvas.messageDialog.show();
			}
		}
	}

	private void submitNameInput() {
		String text = GameCanvas.inputDialog.input.getText();
		if (text.trim().equals("")) {
			GameCanvas.showMessage(Strings.msgEmptyName);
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
		Config.getInstance().useItem(slot.index, 1);
	}

	public static final void drawEffects(Graphics g) {
		// Two effect slots are drawn, so every effect array needs at least two entries. An id of
		// -1 marks a free slot, and sparkFrames[i] must be a valid index into sparkImages.
		for (int index = 0; index < 2; index++) {
			if (sparkTimers[index] != -1) {
				// Direction 1 draws the frame as it is. Any other value draws the whole frame
				// through drawRegion with transform 2.
				if (sparkDirections[index] == 1) {
					g.drawImage(sparkImages[sparkFrames[index]], sparkX[index], sparkY[index], 3);
				} else {
					g.drawRegion(sparkImages[sparkFrames[index]], 0, 0, Graphics.getImageWidth(sparkImages[sparkFrames[index]]), Graphics.getImageHeight(sparkImages[sparkFrames[index]]), 2, sparkX[index], sparkY[index], 3);
				}
			}
		}
	}

	private void sendMessage(String text) {
		// Yes carries the text with action 110771, and No uses action 1.
		GameCanvas.showConfirm(Strings.msgConfirmSend, new MenuItem(Strings.yesLabel, 110771, text), new MenuItem(Strings.noLabel, 1));
	}

	public static Char findCharacterById(int charId) {
		// The first character with the id is returned, or null if there is none.
		for (int i = 0; i < otherChars.size(); i++) {
			Char c = (Char) otherChars.elementAt(i);
			if (c.charId == charId) {
				return c;
			}
		}
		return null;
	}

	public static void clearLists() {
		// Clears this screen's map lists and the player's messages. tradeEntries, chatEntries and
		// pendingEvents are not cleared.
		otherChars.removeAllElements();
		questList.removeAllElements();
		itemList.removeAllElements();
		animators.removeAllElements();
		effectListeners.removeAllElements();
		effectList.removeAllElements();
		itemEntries.removeAllElements();
		Char.getInstance().messages.removeAllElements();

	}

	private void confirmItemAmount(SlotItem slot) {
		String text = GameCanvas.inputDialog.input.getText();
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
				GameCanvas.showMessage(Strings.msgAmountTooLarge);
			} else {
				GameCanvas.inputDialog.close();
				GameCanvas.showConfirm(Strings.msgConfirmAmount, new MenuItem(Strings.yesLabel, 11058, slot), new MenuItem(Strings.noLabel, 1));
			}
		}
	}

	private void finishPending(String message) {
		MessageQueue.enqueue(message);
		// Pending state is cleared before the panels close, so nothing pending survives the close.
		pendingActive = false;
		pendingName = null;
		pendingList = null;
		rightCommand = null;
		resetAll();
	}

	public static ItemEntry getItemEntry(int index) {
		// Null is returned only when the list is empty. For a non-empty list, an index out of
		// range makes Vector.elementAt throw.
		return itemEntries.size() > 0 ? (ItemEntry) itemEntries.elementAt(index) : null;
	}

	public void submitItemQuantity(SlotItem slot) {
		String text = GameCanvas.inputDialog.input.getText();
		if (text.trim().equals("")) {
			GameCanvas.messageDialog.setContent(Strings.enterAmount, null, new MenuItem(Strings.okLabel, 1), null);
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
				Config.getInstance().sendItemQuantity(slot.slotType, slot.index, amount);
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
		GameCanvas.menu.open(options, 3);
	};

	// Offsets of a point running around the border of a square of side cellSize - 2,
	// one side per quarter of the cycle.
	private int borderOffsetX(int arg) {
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
	 * Mirror of borderOffsetX, a quarter of the cycle ahead. With cellSize 28 (side 26, cycle
	 * 104): mod 0..25 gives 0..25, 26..51 gives 26, 52..77 gives 26 down to 1, and 78..103 gives
	 * 0. Paired as (borderOffsetX, borderOffsetY), the point goes down one edge, along the next, up the third and
	 * back along the fourth.
	 */
	private int borderOffsetY(int arg) {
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
		// values do nothing. Option n is raised as 11039n by the menu canProceed builds, so 4 is
		// its Challenge entry and 8 its clan invite.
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
				Config.getInstance().challengePlayer(Char.getInstance().targetChar.charId);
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
				getInstance().resetAll();
				break;
			case 8:
				Config.getInstance().inviteToClan(Char.getInstance().targetChar.charId);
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
		partnerOfferItems = null;
		ownOfferItems = null;
		stoneSlots = null;
		upgradeMaterials = null;
		gridItems = null;
		mainItem = null;
		upgradeTarget = null;
	}

	public void openBattleTimer() {
		// The input dialog opens only while guildMenuOpen is set.
		if (guildMenuOpen) {
			GameCanvas.inputDialog.show(Strings.inputPrompt, closeCommand, 0);
		}
	}

	public void drawBattleTimer(Graphics g) {
		if (battleTimerVisible) {
			// Tab 0 draws the slot panel and tab 1 the titled panel. Any other tab draws nothing
			// for this menu.
			if (tabIndex == 0) {
				drawSlotPanel(g, Strings.battleTimerTitles, actionQueueA);
			} else if (tabIndex == 1) {
				drawPanel(g, Strings.battleTimerTitles);
			}
		}
	}

	public void openRankMenu() {
		// Each tab starts on its tab row, with nothing of the tab before selected or detailed.
		resetSelection();
		itemDetailOpen = false;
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
			// The mount tab's texts are placed from gridX/gridY, inside the panel.
			gridX = panelX + 5;
			gridY = panelY + 35;
			buttonXs[0] = panelX + 5;
			buttonYs[0] = panelY + 35;
			buttonXs[1] = panelX + 5;
			buttonYs[1] = panelY + 70;
			buttonXs[2] = panelX + 131;
			buttonYs[2] = panelY + 35;
			buttonXs[3] = panelX + 131;
			buttonYs[3] = panelY + 70;
			// The fifth button sits cellSize + 7 to the right of the first and 5 above it. With
			// panelX 0 and cellSize 28: buttonXs[0] = 5, buttonXs[4] = 40.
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
				drawPanel(g, Strings.rankMenuTitles);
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
		GameCanvas.menu.open(options, 3);
	}

	public void drawShop(Graphics g) {
		if (shopGridOpen) {
			if (tabIndex == 0) {
				drawSlotPanel(g, Strings.shopTitles, bagSlots);
			} else if (tabIndex == 1) {
				drawPanel(g, Strings.shopTitles);
			}
		}
	}

	protected void openFriendMenu() {
		Vector options = new Vector();
		options.addElement(new MenuItem(Strings.friendMenuLabels[0], 10061));
		options.addElement(new MenuItem(Strings.friendMenuLabels[1], 10065));
		options.addElement(new MenuItem(Strings.friendMenuLabels[2], 10062));
		options.addElement(
				new MenuItem(Strings.labelMore, MenuState.current(), 1006, null));
		GameCanvas.menu.open(options, 3);
	}

	public void drawFriendMenu(Graphics g) {
		if (flagAY) {
			if (tabIndex == 0) {
				drawSlotPanel(g, Strings.friendMenuTitles, equippedItems);
			} else if (tabIndex == 1) {
				drawPanel(g, Strings.friendMenuTitles);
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
		GameCanvas.menu.open(options, 3);
		// Focus is cleared after the popup is shown.
		menuFocus = -1;
	}

	public void drawQuestMenu(Graphics g) {
		if (flagAZ) {
			if (tabIndex == 0) {
				drawSlotPanel(g, Strings.questMenuTitles, potionSlots);
			} else if (tabIndex == 1) {
				drawPanel(g, Strings.questMenuTitles);
			}
		}
	}

	public void openSkillMenu() {
		resetAll();
		skillMenuOpen = true;
		// The tab is taken from the instance field cases, which starts at 0.
		tabIndex = cases;
		this.dirtyFlag = true;
		setPanelBounds(175, 200);
		centerCommand = defaultCenterCommand;
		leftCommand = new MenuItem(Strings.questMenuLabels[2], 110002);
		rightCommand = new MenuItem(Strings.topPlayersLabel, 110019);
	}

	public void drawSkillMenu(Graphics g) {
		if (skillMenuOpen) {
			if (tabIndex == 0) {
				drawFormation(g, Strings.skillMenuTitles);
			} else if (tabIndex == 1) {
				drawPanel(g, Strings.skillMenuTitles);
			}
		}
	}

	public void openTradeMenu() {
		resetAll();
		tradeMenuOpen = true;
		this.dirtyFlag = true;
		setPanelBounds(175, 200);
		centerCommand = defaultCenterCommand;
		Config.getInstance().requestTradeList();
		updateChatList();
	}

	public void drawTradeMenu(Graphics g) {
		if (tradeMenuOpen) {
			if (tabIndex == 0) {
				drawRooms(g, Strings.tradeMenuTitles, chatEntries);
			} else if (tabIndex == 1) {
				drawPanel(g, Strings.tradeMenuTitles);
			}
		}
	}

	/**
	 * Tab 0 of the room pages: a row per
	 * entry with its owner, shared ones marked; the focused row lit.
	 */
	private void drawRooms(Graphics g, String[] titles, Vector entries) {
		drawPanel(g, titles, false);
		for (int i = 0; i < entries.size(); i++) {
			Packet entry = (Packet) entries.elementAt(i);
			g.setColor(i == selectedRow ? Border.selectedColor : Border.normalColor);
			g.fillRect(gridX + 2, gridY + cellSize * i + 2, panelWidth - 15, cellSize - 4);
			TextStyle.white.draw(g, entry.ownerName + (entry.ready ? " - " + Strings.shareLabel : ""), gridX + 8, gridY + cellSize * i + cellSize / 2 - 6, 0);
		}
	}

	public void openMailMenu() {
		resetAll();
		mailMenuOpen = true;
		this.dirtyFlag = true;
		setPanelBounds(175, 200);
		centerCommand = defaultCenterCommand;
		updateTradeList();
	}

	public void drawMailMenu(Graphics g) {
		if (mailMenuOpen) {
			if (tabIndex == 0) {
				drawRooms(g, Strings.mailMenuTitles, tradeEntries);
			} else if (tabIndex == 1) {
				drawPanel(g, Strings.mailMenuTitles);
			}
		}
	}

	public void openPartyMenu() {
		resetAll();
		partyMenuOpen = true;
		this.dirtyFlag = true;
		setPanelBounds(175, 200);
		centerCommand = defaultCenterCommand;
		rightCommand = null;
		leftCommand = null;
		selectedRow = 0;
	}

	public void drawPartyMenu(Graphics g) {
		if (partyMenuOpen) {
			if (tabIndex == 0) {
				drawPanel(g, Strings.partyMenuTitles);
			} else if (tabIndex == 1) {
				drawPanel(g, Strings.partyMenuTitles);
			}
		}
	}

	public void openCharacterMenu() {
		resetAll();
		// A positive pendingCharId selects that character and scrolls so its row is at the top.
		// For example, index 3 with rowHeight 20 scrolls to 60. Otherwise the first row is
		// selected and pendingCharId is set to -1, so a stored 0 also becomes -1.
		if (this.pendingCharId > 0) {
			selectedRow = Char.findIndexById(this.pendingCharId);
		} else {
			selectedRow = 0;
			this.pendingCharId = -1;
		}
		if (this.pendingCharId > 0) {
			scrollList.scrollTo(selectedRow * scrollList.rowHeight);
		}
		characterMenuOpen = true;
		this.dirtyFlag = true;
		setPanelBounds(175, 200);
		centerCommand = defaultCenterCommand;
	}

	public void drawCharacterMenu(Graphics g) {
		if (characterMenuOpen) {
			if (tabIndex == 0) {
				drawPanel(g, Strings.characterMenuTitles);
			} else if (tabIndex == 1) {
				drawPanel(g, Strings.characterMenuTitles);
			}
		}
	}

	public void openGuildMenu() {
		resetAll();
		guildMenuOpen = true;
		this.dirtyFlag = true;
		setPanelBounds(175, 200);
		centerCommand = defaultCenterCommand;
		leftCommand = new MenuItem(Strings.labelRefresh, 11044);
		rightCommand = null;
		selectedRow = 0;
		Config.getInstance().requestGuildList();
	}

	public void drawGuildMenu(Graphics g) {
		if (guildMenuOpen) {
			if (tabIndex == 0) {
				drawPanel(g, Strings.guildMenuTitles);
			} else if (tabIndex == 1) {
				drawPanel(g, Strings.guildMenuTitles);
			}
		}
	}

	public void openAuctionMenu() {
		resetAll();
		auctionMenuOpen = true;
		this.dirtyFlag = true;
		setPanelBounds(175, 200);
		centerCommand = defaultCenterCommand;
		leftCommand = new MenuItem(Strings.labelRefresh, 14017);
		rightCommand = null;
		selectedRow = 0;
		Config.getInstance().requestAuctionList();
	}

	public void drawAuctionMenu(Graphics g) {
		if (auctionMenuOpen) {
			if (tabIndex == 0) {
				drawSlotPanel(g, Strings.auctionMenuTitles, auctionItems);
			} else if (tabIndex == 1) {
				drawPanel(g, Strings.auctionMenuTitles);
			}
		}
	}

	public void updateChatList() {
		if (tradeMenuOpen) {
			rightCommand = closeCommand;
			centerCommand = null;
			leftCommand = new MenuItem(Strings.labelCreate, 11071);
			// The left command is always Create (requestList: the server makes the own room), the
			// right one Close. Select is offered only when selectedRow is in range and the entry
			// belongs to someone other than the player; an out-of-range index or the player's own
			// entry leaves the center command null.
			if (chatEntries.size() > 0 && selectedRow >= 0
					&& selectedRow < chatEntries.size()) {
				Packet entry = (Packet) chatEntries
						.elementAt(selectedRow);
				if (entry != null && !Char.getInstance().nameLabel
						.equals(entry.ownerName)) {
					centerCommand = new MenuItem(Strings.selectLabel, 11046);
				}
			}
		}
	}

	public void drawChatList(Graphics g) {
		if (chatListVisible) {
			if (tabIndex == 0) {
				drawSkillGrid(g, Strings.chatListTitles);
			} else if (tabIndex == 1) {
				drawPanel(g, Strings.chatListTitles);
			}
		}
	}

	public void updateTradeList() {
		if (mailMenuOpen) {
			rightCommand = null;
			leftCommand = null;
			selectedRow = 0;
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
				drawPanel(g, Strings.tradeListTitles);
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
				drawPanel(g, Strings.soundTitles);
			} else if (tabIndex == 1) {
				drawPanel(g, Strings.soundTitles);
			}
		}
	}

	public void resetState() {
		// An exception part-way through is swallowed, so the fields after the failing step keep
		// their old values.
		try {
			resetAll();
			bodyText = "";
			this.ownTradeStep = 0;
			this.partnerOfferMoney = 0;
			this.bonusCounter = 0;
			this.partnerTradeStep = 0;
			this.ownTradeStep = 0;
			tradePanelOpen = true;
			// Both offer grids are replaced with new 12-slot arrays, so slots from before the reset
			// are lost.
			ownOfferItems = new SlotItem[12];
			partnerOfferItems = new SlotItem[12];
			tabIndex = 0;
			setPanelBounds(175, 200);
			centerCommand = defaultCenterCommand;
		} catch (Exception ignored) {
			;
		}
	}



	/**
	 * Much of this view's state is static, so it is shared by every GameScreen instance and outlives
	 * any one of them.
	 */
    public int refundCoins = 0;
    public MenuItem savedFocusButton;
    public MenuItem savedBack;






    public static int selectedTurn = -1;
  public static boolean flagW;
  public static boolean partyListOpen;
  public static boolean friendListOpen;
  public static boolean topListOpen;
  public static boolean matchListOpen;
  public static boolean rankingListOpen;
  public static boolean bonusEnabled;
    public static boolean bottomBarOpen;
  public static boolean canDiscard;

    static {
      flagP = false;
      optionsPanelOpen = false;
      pricePanelOpen = false;
      flagV = false;
      flagW = false;
      partyListOpen = false;
      friendListOpen = false;
      topListOpen = false;
      matchListOpen = false;
      rankingListOpen = false;
      itemDetailOpen = false;
      onscreenSkillIndexSeeded = false;
      flagAE = false;
      tabbedShopOpen = false;
      bagPanelOpen = false;
      flagAH = false;
      flagAI = false;
      flagAJ = false;
      flagAK = false;
      flagAL = false;
      flagAM = false;
      flagAN = false;
      flagAO = false;
      flagAP = false;
      flagAQ = false;
      flagAR = false;
      flagAS = false;
      flagAT = false;
      flagAU = false;
      npcShopOpen = false;
      shopGridOpen = false;
      flagAX = false;
      flagAY = false;
      flagAZ = false;
      upgradePanelOpen = false;
      transferPanelOpen = false;
      bonusEnabled = false;
      combineMode = false;
      crystalMergeOpen = false;
      bankPanelOpen = false;
      stonePanelOpen = false;
      playerListOpen = false;
      tradePanelOpen = false;
      cellPanelOpen = false;
      bottomBarOpen = false;
      flagCk = false;
      canDiscard = false;
      canSplit = false;
      canRefresh = false;
    }


  public void paintShop(Graphics g) {
  	if (tabIndex == 2) {
  		// Removes any active translation so the panel is drawn in absolute screen coordinates.
  		g.translate(-g.getTranslateX(), -g.getTranslateY());
  		GameCanvas.panelFrame.paint(panelX, panelY, panelWidth, panelHeight, g); 
  		drawTitleBox(g, Strings.panelTitles[tabIndex], true);
  		
  		TextStyle.label.draw(g, Strings.potentialPointsLabel,  panelX+10, panelY + 33, 0);
  		TextStyle.label.draw(g, ""+Char.getInstance().potentialPointsLeft,  panelX+panelWidth-10, panelY + 33, 1);
  			
    		// Row height for the equipment list. For example, panelHeight 200 gives (200 - 80) / 5
    		// = 24, so rows start at panelY + 52 and repeat every 28 px.
    		int HPAC_SPACE=((panelHeight)-80)/5;
    		for(int i=0;i<Char.getInstance().potentialStats.length;i++) {
    		    	g.setColor(Border.normal);
    		    	// selectMode is 1-based: 0 means no row is selected, and selectMode - 1 is the
    		    	// highlighted slot index.
    		    	if(selectMode>0 && (selectMode-1)==i) {
    		    		g.setColor(Border.selectedFill);
    		    		g.fillRect(panelX +5,panelY + 52 + (HPAC_SPACE+4)*i,  (panelWidth-10), (HPAC_SPACE));
    		    		g.setColor(Border.selectedLine);
    		    	}
    		        
    	  		g.drawRect(panelX +5,panelY + 52 + (HPAC_SPACE+4)*i,  (panelWidth-10), HPAC_SPACE);
    	  		g.drawRect(panelX +5,panelY + 52 + (HPAC_SPACE+4)*i,  (panelWidth-10), HPAC_SPACE);
    	  		g.drawRect(panelX +5,panelY + 52 + (HPAC_SPACE+4)*i,  (panelWidth-10), HPAC_SPACE);
    	  		
    	  		TextStyle.normal.draw(g, ""+Char.getInstance().potentialStats[i], panelX+panelWidth-10, panelY + 52 + (HPAC_SPACE + 4)*i + (HPAC_SPACE-10)/2,  1);
    	  		TextStyle.normal.draw(g, Strings.potentialStatNames[i], panelX + 10, panelY + 52 + (HPAC_SPACE + 4)*i + (HPAC_SPACE-10)/2,  0);
    		}
    		
    		// The hint goes on the fifth row position. Inventory ids outside 0 to 6 draw no hint,
    		// and id 0 always uses the first no-class hint.
    		if(selectMode>0) {
    			switch(Char.getInstance().inventory.id) {
    				case 0:
    					TextStyle.hint.draw(g, Strings.noClassHints[0], panelX + 10, panelY + 52 + (HPAC_SPACE + 4)*4 + (HPAC_SPACE-10)/2,  0);
    					break;
    				case 1:
    				case 3:
    				case 5:
    					TextStyle.hint.draw(g, Strings.classHintsOdd[selectMode-1], panelX + 10, panelY + 52 + (HPAC_SPACE + 4)*4 + (HPAC_SPACE-10)/2,  0);
    					break;
    				case 2:
    				case 4:
    				case 6:
                                    TextStyle.hint.draw(g, Strings.classHintsEven[selectMode - 1], panelX + 10,
                                            panelY + 52 + (HPAC_SPACE + 4)*4 + (HPAC_SPACE - 10) / 2,  0);
    					break;
    			}
    		}
  	}

  }

  public void paintGrid(Graphics g) {
  	if (cellPanelOpen) {
  		prepareCanvas(g);
        drawPanel(g,new String[]{Strings.gridTitle}, false);
        TextStyle.footer.draw(g, Game.footerText,  panelX+panelWidth/2,  panelY+panelHeight-25, 2);
        // selectedCell can point past the filled cells. cellKeys is read with the same index, so
        // it must be at least as long as cellValues.
        if (selectedCell >= 0 && selectedCell < cellValues.length) {// make sure the selected cell is valid
            TextStyle.detail.draw(g, Strings.costLabel  + ": " + cellValues[selectedCell] + ", " +
                             Strings.idLabel  + ": " + cellKeys[selectedCell],  panelX + panelWidth / 2,
                    panelY + panelHeight - 13, 2);
        }

  		// Flat index to grid position. For example, selectedCell 13 with cellCount 6 gives row 2,
  		// column 1.
  		int row = selectedCell/cellCount;
      int col = selectedCell%cellCount;
      
      // Row count is the ceiling of cellValues.length / cellCount, raised to at least 5. For
      // example, 13 costs with cellCount 6 give 2 rows plus 1 for the remainder, so 3, which is
      // raised to 5.
      gridRows = cellValues.length/cellCount;
      if (cellValues.length%cellCount > 0) gridRows++;
  		if (gridRows < 5) gridRows = 5;

      // The viewport is always five cells tall, so with the 5-row minimum the list never has fewer
      // rows than it shows. With cellSize 28 the height is 28 * 5 + 2 = 142; it is cellCount
      // cells wide, as many as a row holds.
      scrollBar.setup(gridRows, cellSize, gridX, gridY,
          cellCount*cellSize+2, cellSize*5+2, true, 6);
      
      scrollBar.paint(g);
 		
        int cell = 0;
        // Frames are drawn for every row and column, including empty ones. A cell is numbered only
        // while cell < cellValues.length, and because filling is row-major, cell matches the flat
        // index selectedCell uses.
        for (int rowPos = 0; rowPos < gridRows; rowPos++) {
            for (int colPos = 0; colPos < cellCount; colPos++) {
                g.setColor(-4495855);
                g.drawRect(gridX + cellSize * colPos, gridY + cellSize * rowPos, cellSize, cellSize);
                
                if (cell < cellValues.length) {
                  SpriteDrawer.draw(g, 154, gridX + cellSize * colPos + cellSize / 2, gridY + cellSize * rowPos + cellSize / 2, 0, Graphics.HCENTER | Graphics.VCENTER);
                  // The order of these checks matters: 20 or more takes the high font before the
                  // 15 test is tried.
                  if (cellValues[cell] >= 20) {
                    TextStyle.high.draw(g, "" + cell, gridX + cellSize * colPos + cellSize / 2, gridY + cellSize * rowPos + cellSize / 2 - 4, 2);
                  } else if (cellValues[cell] >= 15) {
                    TextStyle.medium.draw(g, "" + cell, gridX + cellSize * colPos + cellSize / 2, gridY + cellSize * rowPos + cellSize / 2 - 4, 2);
                  } else {
                    TextStyle.normal.draw(g, "" + cell, gridX + cellSize * colPos + cellSize / 2, gridY + cellSize * rowPos + cellSize / 2 - 4, 2);
                  }
                  cell += 1;
                }
            }
        }
        
        // The highlight is drawn after the cells so it sits on top. After resetAll it marks cell 0
        // even when no costs exist.
        if (selectedCell >= 0) {
            g.setColor(-1);
  		g.drawRect(gridX + cellSize*col, gridY + cellSize*row,cellSize,cellSize);
        }
  	}

  }

  /**
   * Returns true only when an attack on the current target may start now. Otherwise it returns
   * false, often after turning the character, setting a walk point, opening a menu or picking up
   * an item. Targets are tried in a fixed priority: target, mapRegion, targetChar, then
   * targetObject. Only the first non-null one is handled.
   */
  public boolean canProceed() {
    if (Controller.getInstance().busy) {
      return false;
    }

    if (Session.locked || Char.getInstance().hasAura || Char.exitReached || Char.getInstance().attackedFlag) {
      return false;
    }
      // Some target templates are refused outright for team 4 or 5, before any range check.
      if(Char.getInstance().target!=null && ((Char.getInstance().target.typeId == 97 && Char.getInstance().team == 4) ||
                                   (Char.getInstance().target.typeId == 98 && Char.getInstance().team == 4) ||
                                   (Char.getInstance().target.typeId == 96 && Char.getInstance().team == 5) ||
                                   (Char.getInstance().target.typeId == 99 && Char.getInstance().team == 5)))
      {
          return false;
      }
    // For a type 2 skill with no map region, the answer comes only from checkAttackable, and no
    // distance test is made.
    if (Char.getInstance().cooldowns!=null && Char.getInstance().cooldowns.template.type == 2 && Char.getInstance().mapRegion == null) {
      return checkAttackable();
    }
    // Nothing happens while an item is carried, or when nothing is targeted. Both cases fall
    // through to false.
    if (Char.getInstance().carriedItem == null && (Char.getInstance().target != null || Char.getInstance().mapRegion != null || Char.getInstance().targetChar != null ||
                          Char.getInstance().targetObject != null)) {

      if (Char.getInstance().target != null) {
        if(Char.getInstance().cooldowns==null) {
             return  false;
        }
        if (Char.getInstance().equipSlots[1] == null) {
          Notifier.show(Strings.missingEquipMessage );
          return false;
        }
        if (Char.getInstance().target.state == 1 || Char.getInstance().target.state == 0 ||
            Char.getInstance().cooldowns.template.type == 4) {
          return false;
        }
        if (!checkAttackable()) {
          return false;
        }
        // Facing is updated before the range test, so the character turns toward the target even
        // when it then only walks.
        if (Char.getInstance().posX < Char.getInstance().target.posX) {
          Char.getInstance().facing = 1;
        } else {
          Char.getInstance().facing = -1;
        }
        int distX = Math.abs(Char.getInstance().posX - Char.getInstance().target.posX);
        int distY = Math.abs(Char.getInstance().posY - Char.getInstance().target.posY);
        
        Char.getInstance().velocityX=0;
        if (Char.getInstance().isMagicJob()) {
          // Magic jobs need only to be inside the skill's rangeX/rangeY box. Otherwise they walk
          // to the target's x while keeping their own y.
          if (distX <= Char.getInstance().cooldowns.rangeX && distY <= Char.getInstance().cooldowns.rangeY) {
            GameCanvas.clearKeyPressed();
            GameCanvas.clearKeyHold();
            return true;
            
          } else {
            Char.getInstance().moveTarget = new Shop(Char.getInstance().target.posX,
                                                   Char.getInstance().posY);
            GameCanvas.clearKeyPressed();
            GameCanvas.clearKeyHold();
            return false;
          }
        } else {
          // Skills 24, 40 and 42 attack from anywhere inside the range box. Other skills also need
          // posY >= target.posY.
          if ( (Char.getInstance().cooldowns.template.id == 24 || Char.getInstance().cooldowns.template.id == 40 ||
                Char.getInstance().cooldowns.template.id == 42) && (distX <= Char.getInstance().cooldowns.rangeX && distY <= Char.getInstance().cooldowns.rangeY)) {
                  GameCanvas.clearKeyPressed();
                  GameCanvas.clearKeyHold();
                  
                  Char.getInstance().velocityX=0;
                  return true;
            
          } else if (distX <= Char.getInstance().cooldowns.rangeX && distY <= Char.getInstance().cooldowns.rangeY &&
                     Char.getInstance().posY >= Char.getInstance().target.posY) {
            GameCanvas.clearKeyPressed();
            GameCanvas.clearKeyHold();
                 
                  Char.getInstance().velocityX=0;
                  return true;
         
          } else {
            // The walk point is offset 12 px along the target's direction. For example,
            // target.posX 100 with direction -1 gives 88.
            Char.getInstance().moveTarget = new Shop(Char.getInstance().target.
                posX +
                Char.getInstance().target.direction *
                12, Char.getInstance().posY);
            GameCanvas.clearKeyPressed();
            GameCanvas.clearKeyHold();
            return false;
          }
        }
      } else {
        if (Char.getInstance().mapRegion != null) {
          if (Char.getInstance().posX < Char.getInstance().mapRegion.x) {
            Char.getInstance().facing = 1;
          } else {
            Char.getInstance().facing = -1;
          }
          
          // The region is turned to face the opposite way from the character, so the two face each
          // other.
          if (Char.getInstance().posX < Char.getInstance().mapRegion.x) {
          	Char.getInstance().mapRegion.facing = -1;
          } else {
          	Char.getInstance().mapRegion.facing = 1;
          }
          
          int distX = Math.abs(Char.getInstance().posX - Char.getInstance().mapRegion.x);
          int distY = Math.abs(Char.getInstance().posY - Char.getInstance().mapRegion.y);

          // The interaction box is strict: distX must be under 60 and distY under 40.
          if (distX < 60 && distY < 40) {
            GameCanvas.clearKeyPressed();
            GameCanvas.clearKeyHold();
            // Template 13 finishes the session before opening. All other templates open first and
            // finish afterwards.
            if (Char.getInstance().mapRegion.template.id == 13) {
              Session.finish();
              Config.getInstance().openSpecialNpc();
            } else {
              Config.getInstance().openNpc(Char.getInstance().mapRegion.template.id);
              Session.finish();
            }
          } else {
            Char.getInstance().moveTarget = new Shop(Char.getInstance().mapRegion.
                x, Char.getInstance().posY);
            GameCanvas.clearKeyPressed();
            GameCanvas.clearKeyHold();
          }
          // A map region never allows an attack. The result is always false, whether the NPC
          // opened or the character walked.
          return false;

        } else {
          if (Char.getInstance().targetChar != null) {
            if (Char.getInstance().posX < Char.getInstance().targetChar.posX) {
              Char.getInstance().facing = 1;
            } else {
              Char.getInstance().facing = -1;
            }
            int distX = Math.abs(Char.getInstance().posX - Char.getInstance().targetChar.posX);
            int distY = Math.abs(Char.getInstance().posY - Char.getInstance().targetChar.posY);

            // A character that can be attacked follows the same range rules as a target. Any other
            // character gets the interaction menu instead.
            if (Char.getInstance().canAttackTarget(Char.getInstance()
                .targetChar)) {
              if(Char.getInstance().cooldowns==null) {
                  return  false;
              }
              
              if (Char.getInstance().equipSlots[1] == null) {
                Notifier.show(Strings.missingEquipMessage );
                return false;
              }
              if (!checkAttackable()) {
                return false;
              }
              
              
              if (Char.getInstance().posX < Char.getInstance().targetChar.posX) {
                Char.getInstance().facing = 1;
              } else {
                Char.getInstance().facing = -1;
              }



              Char.getInstance().velocityX=0;
              if (Char.getInstance().isMagicJob()) {
                if (distX <= Char.getInstance().cooldowns.rangeX && distY <= Char.getInstance().cooldowns.rangeY) {
                GameCanvas.clearKeyPressed();
                GameCanvas.clearKeyHold();
                  return true;
                  
              } else {
                Char.getInstance().moveTarget = new Shop(Char.getInstance().targetChar
                    .posX, Char.getInstance().posY);
                GameCanvas.clearKeyPressed();
                GameCanvas.clearKeyHold();
                return false;
              }
            } else {
              if ((distX <= Char.getInstance().cooldowns.rangeX && distY <= Char.getInstance().cooldowns.rangeY) &&
                  (Char.getInstance().cooldowns.template.id == 24 || Char.getInstance().cooldowns.template.id == 40 ||
                   Char.getInstance().cooldowns.template.id == 42)) {
                GameCanvas.clearKeyPressed();
                GameCanvas.clearKeyHold();
                Char.getInstance().velocityX=0;
                return true;
                
              } else if (distX <= Char.getInstance().cooldowns.rangeX && distY <= Char.getInstance().cooldowns.rangeY &&
                         Char.getInstance().posY >= Char.getInstance().targetChar.posY) {
                GameCanvas.clearKeyPressed();
                GameCanvas.clearKeyHold();
                      Char.getInstance().velocityX=0;
                      return true;
                
              } else {
                Char.getInstance().moveTarget = new Shop(Char.getInstance().targetChar.
                    posX +
                    Char.getInstance().targetChar.facing * 12,
                    Char.getInstance().posY);
                GameCanvas.clearKeyPressed();
                GameCanvas.clearKeyHold();
                  return false;
                
              }

            }

            } else {
              if (distX < 60 && distY < 40 && Char.getInstance().targetChar.actionState >= 0) {
                GameCanvas.clearKeyPressed();
                // In Game.mode 1 the menu appears only for other characters in state 14 or 5.
                if (Char.getInstance().targetChar.state != 14 && Char.getInstance().targetChar.state != 5 && Game.mode == 1) {
                  return false;
                }
                // build the interaction menu for the other character
                if (!dragActive) {
                  Vector vector = new Vector();
                  vector.addElement(new MenuItem(Strings.charMenuLabels[6], 110397));
                  vector.addElement(new MenuItem(Strings.charMenuLabels[4], 110391));
                  // The group-invite entry needs our role to be 2, 3 or 4 and the other character
                  // to have an empty group name. The next entry is the mirror case.
                  if ((Char.getInstance().groupRole == 4 || Char.getInstance().groupRole == 3 || Char.getInstance().groupRole == 2)
                      && Char.getInstance().targetChar.groupName.equals("")) {
                    vector.addElement(new MenuItem(Strings.charMenuLabels[8], 110398));
                  }
                  if ((Char.getInstance().targetChar.groupRole == 4 || Char.getInstance().targetChar.groupRole == 3
                      || Char.getInstance().targetChar.groupRole == 2) && Char.getInstance().groupName.equals("")) {
                    vector.addElement(new MenuItem(Strings.charMenuLabels[9], 110399));
                  }
                  vector.addElement(new MenuItem(Strings.charMenuLabels[7], 11076, Char.getInstance().targetChar.nameLabel));
                  if (Char.getInstance().inventory.id == 6) {
                    vector.addElement(new MenuItem(Strings.charMenuLabels[11] + ": "
                        + (!Char.optionEnabled ? Strings.offLabel : Strings.onLabel), 1103991));
                  }
                  if (Char.getInstance().targetChar.state != 14 && Char.getInstance().targetChar.state != 5) {
                    vector.addElement(new MenuItem(Strings.charMenuLabels[0], 110392));
                    vector.addElement(new MenuItem(Strings.charMenuLabels[1], 110393));
                    vector.addElement(new MenuItem(Strings.charMenuLabels[2], 110394));
                  } else if (Char.getInstance().cooldowns != null && Char.getInstance().cooldowns.template.type == 4) {
                    vector.addElement(new MenuItem(Strings.charMenuLabels[5], 110395));
                  }
                  vector.addElement(new MenuItem(Strings.charMenuLabels[3], 110396));
                  GameCanvas.menu.open(vector, 3);
                }
                dragActive = false;
              } else {
                Char.getInstance().moveTarget = new Shop(Char.getInstance().targetChar.posX, Char.getInstance().posY);
                GameCanvas.clearKeyPressed();
                GameCanvas.clearKeyHold();
              }
            }

          } else {
            if (Char.getInstance().targetObject != null) {
                // Items are picked up only while the character is in state 1.
                if (Char.getInstance().state != 1) {
                    return false;
                }
                if (Char.getInstance().posX < Char.getInstance().targetObject.x) {
                    Char.getInstance().facing = 1;
                } else {
                    Char.getInstance().facing = -1;
                }
                int distX = Math.abs(Char.getInstance().posX - Char.getInstance().targetObject.x);
                int distY = Math.abs(Char.getInstance().posY - Char.getInstance().targetObject.y);

                // The pickup box is distX up to 35 with distY under 35. When extraRange is
                // non-zero it widens to 48 on both axes.
                if (((distX <= 35 && distY < 35) || (extraRange != 0 && distX <= 48 && distY <= 48))) {
                    GameCanvas.clearKeyPressed();
                    GameCanvas.clearKeyHold();
                    Config.getInstance().selectObject(Char.getInstance().targetObject.id);
                } else {
                    Char.getInstance().moveTarget = new Shop(Char.getInstance().targetObject.x, Char.getInstance().posY);
                    GameCanvas.clearKeyPressed();
                    GameCanvas.clearKeyHold();
                }
                return false;
            }
            return true;
          }
        }
      }
    } else {
      return false;
    }
    return false;
  }

  /**
   * Pending items are returned to bagItems at their index before the flags are cleared,
   * because the flags decide which queues are returned. After that, all selection and mode state
   * goes back to its defaults.
   */
  public void resetAll() {
    // With no bag, no queue is returned or emptied.
    if (Char.getInstance().bagItems != null) {
      if (this.crystalMergeOpen || craftPanelOpen) {
        if (gridItems != null) {
          for (int i = 0; i < this.gridItems.length; i++) {
            if (this.gridItems[i] != null) {
              Char.getInstance().bagItems[this.gridItems[i].index] =
                  this.gridItems[i];
              this.gridItems[i] = null;
            }
          }
        }
      }
      if (this.upgradePanelOpen) {
        if (upgradeTarget != null) {
          Char.getInstance().bagItems[upgradeTarget.index] = upgradeTarget;
          upgradeTarget = null;
        }
          if (this.upgradeMaterials != null) {
            for (int i = 0; i < this.upgradeMaterials.length; i++) {
              if (this.upgradeMaterials[i] != null) {
                Char.getInstance().bagItems[this.upgradeMaterials[i].index] = this.
                    upgradeMaterials[i];
                this.upgradeMaterials[i] = null;
              }
            }
          }
        }
        if (pricePanelOpen && draggedSlot != null) {
          Char.getInstance().bagItems[draggedSlot.index] = draggedSlot;
          draggedSlot = null;
        }
        if (transferPanelOpen && equipSlots != null) {
          for (int i = 0; i < equipSlots.length; i++) {
            if (this.equipSlots[i] != null) {
              Char.getInstance().bagItems[this.equipSlots[i].index] = this.
                  equipSlots[i];
              this.equipSlots[i] = null;
            }
          }
        }
        // stoneSlots entries go back to the bag only in the convert or split panel. With stonePanelOpen alone
        // they are dropped from the queue.
        if (stonePanelOpen || splitPanelOpen || convertPanelOpen) {
            if (mainItem != null) {
                Char.getInstance().bagItems[mainItem.index] = mainItem;
                mainItem = null;
            }
            if (stoneSlots != null) {
                for (int i = 0; i < stoneSlots.length; i++) {
                    if (stoneSlots[i] != null) {
                        if (convertPanelOpen || splitPanelOpen) {
                            Char.getInstance().bagItems[stoneSlots[i].index] = stoneSlots[i];
                        }
                        stoneSlots[i] = null;
                    }
                }
            }
        }
        // Cancelling a trade also credits refundCoins back to gold. The partner's offered items are
        // discarded rather than returned.
        if (tradePanelOpen) {
          Session.cancel();
          if (refundCoins > 0) {
            Char.getInstance().gold += refundCoins;
          }

          if (ownOfferItems != null) {
            for (int i = 0; i < ownOfferItems.length; i++) {
              if (ownOfferItems[i] != null) {
                  Char.getInstance().bagItems[ownOfferItems[i].index] = ownOfferItems[i];
                  ownOfferItems[i] = null;
              }
            }
          }
          if (partnerOfferItems != null) {
            for (int i = 0; i < partnerOfferItems.length; i++) {
              partnerOfferItems[i] = null;
            }
          }
        }
    }
    // The refresh runs even when there is no bag.
    if (tradePanelOpen) {
      Config.getInstance().refresh();
    }
    GameCanvas.menu.visible = false;
    // The menus opened from the main menu close with the panels.
    rankMenuOpen = skillMenuOpen = tradeMenuOpen = mailMenuOpen = partyMenuOpen = characterMenuOpen = guildMenuOpen = auctionMenuOpen = false;
    Controller.getInstance().busy = false;
      // Outside touch mode onscreenSkillIndexSeeded is cleared. In touch mode it keeps its value.
      if (!GameCanvas.isTouch) {
          onscreenSkillIndexSeeded = false;
      }
      flagP = false;
    bonusEnabled = false;
    dirtyFlag = false;
    cellPanelOpen = false;
    flagAE = false;
    itemDetailOpen = false;
    flagW = false;
    partyListOpen = false;
    flagCk = false;
    canDiscard = false;
    playerListOpen = false;
    friendListOpen = enemiesOpen = false;
    topListOpen = false;
    matchListOpen = false;
    canRefresh = false;
    rankingListOpen = false;
    flagV = false;
    bottomBarOpen = false;
    settingsOpen = questPanelOpen = messageListOpen = false;
    this.ownTradeStep = 0;
    tabbedShopOpen = false;
    bagPanelOpen = false;
    flagAH = false;
    flagAI = false;
    flagAJ = false;
    flagAK = false;
    flagAL = false;
    flagAM = false;
    flagAN = false;
    flagAO = false;
    flagAP = false;
    itemIdsOpen = false;
      flagAQ = false;
      flagAR = false;
      flagAS = false;
      flagAT = false;
      flagAU = false;
      npcShopOpen = false;
      shopGridOpen = false;
      flagAX = false;
      flagAY = false;
      flagAZ = false;
      upgradePanelOpen = false;
    transferPanelOpen = false;
    splitPanelOpen = false;
    combineMode = false;
    convertPanelOpen = false;
    stonePanelOpen = false;
    tradePanelOpen = false;
    // The storage box closes with the other panels.
    boxOpen = false;
    craftPanelOpen = false;
    crystalMergeOpen = false;
    bankPanelOpen = false;
    canSplit = false;
    pricePanelOpen = false;
    optionsPanelOpen = false;
    tabIndex = 0;
    selectedCell = 0;
    selectedRow = -1;
    selectedTurn = -1;
    this.itemCount = 0;
    selectMode = 0;
    partnerTradeStep = 0;
    ownTradeStep = 0;
    // The soft buttons are put back to the ones saved earlier.
    backButton = savedBack;
    focusButton = savedFocusButton;
    this.buttonYs = null;
    this.buttonXs = null;
    savedDialog = null;
    System.out.println("RESET");
    // When the character is dead or in state 14 or 5, the centre command is kept as savedDialog. A
    // negative hp is also pinned to 0.
    if (Char.getInstance().hp <= 0 ||
        Char.getInstance().state == 14 ||
        Char.getInstance().state == 5) {
      savedDialog = centerCommand;
      Char.getInstance().hp = 0;
    }

    scrollBar.reset();

  }



	/**
	 * Screen holding several list panels (pending text, friends and party, entries, tabs). They
	 * share static panel geometry, the scroll bar and selection state, and each panel draws only when
	 * its visibility flag is set.
	 */

    // ==================== 字段 ====================

    // 各种标志位
    public static boolean sortActiveFirst = false;
    public static boolean tabsVisible = false;
    public static boolean buyOffersVisible = false;
    public static boolean sellOffersVisible = false;
    
    int textY = 0;
    private Dialog primaryDialog;
    private Dialog secondaryDialog;
    private Dialog extraDialog;
    

    // ==================== 方法 ====================

    public void drawPendingList(Graphics g) {
        if (this.pendingList != null && textViewOpen) {
            this.prepareCanvas(g);
            GameCanvas.panelFrame.paint(panelX, panelY, panelWidth, panelHeight, g);
            if (this.pendingName != null) {
                this.drawTitleBox(g, this.pendingName, bottomBarOpen);
            }

            gridX = panelX + 15;
            gridY = panelY + 15;
            if (this.pendingName != null) {
                // Leave room for the title box. The scroll height below takes off the same 10
                // pixels. With panelHeight 200 and a title, the list area is 200 - 30 - 12 - 10 =
                // 148.
                gridY += 10;
            }

            itemCount = this.pendingList.size();
            scrollBar.setup(itemCount, 12, panelX, gridY + 12, panelWidth, panelHeight - 30 - 12 - (this.pendingName != null ? 10 : 0), true, 1);
            scrollBar.paint(g);
            TextStyle font = TextStyle.white;
            this.textY = gridY;

            // 行首的 "c0"~"c9" 前缀用来切换文字颜色
            for (int row = 0; row < this.pendingList.size() && (String)this.pendingList.elementAt(row) != null && this.pendingList != null && font != null; ++row) {
                String line = (String)this.pendingList.elementAt(row);
                if (line.startsWith("c")) {
                    if (line.startsWith("c0")) {
                        font = TextStyle.white;
                        line = line.substring(2);
                    } else if (line.startsWith("c1")) {
                        font = TextStyle.yellow;
                        line = line.substring(2);
                    } else if (line.startsWith("c2")) {
                        font = TextStyle.cyan;
                        line = line.substring(2);
                    } else if (line.startsWith("c3")) {
                        font = TextStyle.green;
                        line = line.substring(2);
                    } else if (line.startsWith("c4")) {
                        font = TextStyle.blue;
                        line = line.substring(2);
                    } else if (line.startsWith("c5")) {
                        font = TextStyle.purple;
                        line = line.substring(2);
                    } else if (line.startsWith("c6")) {
                        font = TextStyle.orange;
                        line = line.substring(2);
                    } else if (line.startsWith("c7")) {
                        font = TextStyle.red;
                        line = line.substring(2);
                    } else if (line.startsWith("c8")) {
                        font = TextStyle.lightGreen;
                        line = line.substring(2);
                    } else if (line.startsWith("c9")) {
                        font = TextStyle.gray;
                        line = line.substring(2);
                    }
                }

                // textY moves before drawing, so the first line sits at gridY + 12. This matches
                // the scroll area's top and the marker offset below.
                this.textY += 12;
                font.draw(g, line, gridX, this.textY, 0);
            }

            if (selectedRow >= 0) {
                int markerX = gridX - 7;
                // The marker lines up with the text rows: row n is drawn at gridY + 13 + n * 12,
                // one pixel below its text line.
                int markerY = gridY + 12 + 1;
                SpriteDrawer.draw(g, 942, markerX, selectedRow * 12 + markerY, 0, ColorPalette.topCenterFlags);
            }
        }
    }

    public void checkCraftRequirement() {
        // Only when effect 17 is not active: the message says whether an item with template 17 is
        // in the bag.
        if (!Char.getInstance().hasEffect(17)) {
            // The bag scan stops at the first empty slot, so items after a gap are not looked at.
            for (int i = 0; i < Char.getInstance().bagItems.length && Char.getInstance().bagItems[i] != null; ++i) {
                if (Char.getInstance().bagItems[i].template.id == 17) {
                    MessageQueue.enqueue(Strings.itemInBagText);
                    return;
                }
            }

            MessageQueue.enqueue(Strings.noMpPotionText);
        }
    }

    public void drawFriendList(Graphics g) {
        if (friendListOpen) {
            GameCanvas.panelFrame.paint(panelX, panelY, panelWidth, panelHeight, g);
            this.drawTitleBox(g, enemiesOpen ? Strings.friendMenuLabels[1] : Strings.friendsTitle, false);
            gridX = panelX + 5;
            gridY = panelY + 40;
            // With no offers, a centered message is drawn instead of the list, and the scroll bar
            // is not set up.
            if (friendRows.size() == 0) {
                TextStyle.white.draw(g, enemiesOpen ? Strings.noEnemiesText : Strings.noFriendsText, panelX + panelWidth / 2, panelY + 40, 2);
            } else {
                g.setColor(-16770791);
                g.fillRect(gridX - 2, gridY - 2, panelWidth - 6, cellSize * 5 + 8);
                this.prepareCanvas(g);
                // The visible window is 5 rows. With cellSize 28 the scroll height is 28 * 5 + 4 =
                // 144, and the clip is 2 pixels taller.
                scrollBar.setup(friendRows.size(), cellSize, gridX, gridY, panelWidth - 3, cellSize * 5 + 4, true, 1);
                scrollBar.applyClip(g, gridX, gridY, panelWidth - 3, cellSize * 5 + 6);
                // itemCount is shared by every panel. Each draw method sets it to the row count of
                // the list it is showing.
                itemCount = friendRows.size();

                for (int index = 0; index < friendRows.size(); ++index) {
                    Packet offer = (Packet)friendRows.elementAt(index);
                    if (this.selectedRow == index) {
                        g.setColor(Border.selectedColor);
                        g.fillRect(gridX + 2, gridY + this.selectedRow * cellSize + 2, panelWidth - 15, cellSize - 4);
                        g.setColor(-1);
                        g.drawRect(gridX + 2, gridY + this.selectedRow * cellSize + 2, panelWidth - 15, cellSize - 4);
                    } else {
                        g.setColor(Border.normalColor);
                        g.fillRect(gridX + 2, gridY + cellSize * index + 2, panelWidth - 15, cellSize - 4);
                        g.setColor(-2844320);
                        g.drawRect(gridX + 2, gridY + cellSize * index + 2, panelWidth - 15, cellSize - 4);
                    }

                    SpriteDrawer.draw(g, 647, gridX + 12, gridY + cellSize * index + cellSize / 2, 0, Graphics.HCENTER | Graphics.VCENTER);
                    TextStyle.white.draw(g, offer.label + " - " + Strings.levelLabel + ": " + offer.level + " (" + offer.detail + ")", gridX + 22, gridY + cellSize * index + cellSize / 2 - 6, 0);
                }
            }

            drawPageCounter(g);
        }
    }

    public void checkTradeRequirement() {
        int now = (int)(System.currentTimeMillis() / 1000L);

        // 类型 21 的效果剩余时间还有至少 2 秒时不提示
        for (int i = 0; i < Char.getInstance().buffs.size(); ++i) {
            Buff buff = (Buff)Char.getInstance().buffs.elementAt(i);
            // Seconds left are duration minus the time since start. A type 21 buff with duration
            // 30 that started 29 seconds ago has 1 second left, which is under 2, so the check
            // goes on.
            if (buff.template.id == 21 && buff.duration - (now - buff.startTime) >= 2) {
                return;
            }
        }

        // Same rule as the craft check, for effect 16 and template 16. It is only reached if no
        // type 21 buff has time left.
        if (!Char.getInstance().hasEffect(16)) {
            for (int i = 0; i < Char.getInstance().bagItems.length && Char.getInstance().bagItems[i] != null; ++i) {
                if (Char.getInstance().bagItems[i].template.id == 16) {
                    MessageQueue.enqueue(Strings.itemInBagText);
                    return;
                }
            }

            MessageQueue.enqueue(Strings.noHpPotionText);
        }
    }

    public void drawPartyList(Graphics g) {
        if (partyListOpen) {
            GameCanvas.panelFrame.paint(panelX, panelY, panelWidth, panelHeight, g);
            this.drawTitleBox(g, Strings.partyTitle, false);
            gridX = panelX + 5;
            gridY = panelY + 40;
            if (partyMembers.size() == 0) {
                TextStyle.white.draw(g, Strings.notInPartyText, panelX + panelWidth / 2, panelY + 40, 2);
            } else {
                g.setColor(-16770791);
                g.fillRect(gridX - 2, gridY - 2, panelWidth - 6, cellSize * 5 + 8);
                this.prepareCanvas(g);
                scrollBar.setup(partyMembers.size(), cellSize, gridX, gridY, panelWidth - 3, cellSize * 5 + 4, true, 1);
                scrollBar.applyClip(g, gridX, gridY, panelWidth - 3, cellSize * 5 + 6);
                itemCount = partyMembers.size();

                for (int index = 0; index < partyMembers.size(); ++index) {
                    Packet member = (Packet)partyMembers.elementAt(index);
                    if (this.selectedRow == index) {
                        g.setColor(Border.selectedColor);
                        g.fillRect(gridX + 2, gridY + this.selectedRow * cellSize + 2, panelWidth - 15, cellSize - 4);
                        g.setColor(-1);
                        g.drawRect(gridX + 2, gridY + this.selectedRow * cellSize + 2, panelWidth - 15, cellSize - 4);
                    } else {
                        g.setColor(Border.normalColor);
                        g.fillRect(gridX + 2, gridY + cellSize * index + 2, panelWidth - 15, cellSize - 4);
                        g.setColor(-2844320);
                        g.drawRect(gridX + 2, gridY + cellSize * index + 2, panelWidth - 15, cellSize - 4);
                    }

                    short iconId = (short) member.icon;
                    SpriteDrawer.draw(g, (int) iconId, gridX + 12, gridY + cellSize * index + cellSize / 2, 0, Graphics.HCENTER | Graphics.VCENTER);
                    // A member with no character shows only its name in gray. The first member
                    // with a character is drawn in green, and the rest in white.
                    if (member.character == null) {
                        TextStyle.gray.draw(g, member.label, gridX + 22, gridY + cellSize * index + cellSize / 2 - 6, 0);
                    } else if (index == 0) {
                        TextStyle.green.draw(g, member.label + " - " + Strings.levelLabel + ": " + member.character.level, gridX + 22, gridY + cellSize * index + cellSize / 2 - 6, 0);
                    } else {
                        TextStyle.white.draw(g, member.label + " - " + Strings.levelLabel + ": " + member.character.level, gridX + 22, gridY + cellSize * index + cellSize / 2 - 6, 0);
                    }
                }
            }

            drawPageCounter(g);
        }
    }

    /**
     * Exchange sort of cardVector in place. Numbers compare descending and names ascending. The
     * flags pick one of three key orders: active first, then rank, score, points, level, name
     * (sortActiveFirst and not busy); points, score, rank, then name (busy); or rank, score,
     * points, level, name (neither). An empty or one-entry vector is left as is.
     */
    public void sortItems() {
        // 选择排序：first 始终是当前位于 i 位置的条目
        for (int i = 0; i < cardVector.size() - 1; ++i) {
            ListEntry first = (ListEntry)cardVector.elementAt(i);

            for (int j = i + 1; j < cardVector.size(); ++j) {
                ListEntry other = (ListEntry)cardVector.elementAt(j);
                if (sortActiveFirst && !busy) {
                    // With active-first ordering, a swap needs the other entry to be active. Two
                    // inactive entries, or an active one ahead of an inactive one, keep their
                    // order.
                    if (other.active && !first.active) {
                        cardVector.setElementAt(other, i);
                        cardVector.setElementAt(first, j);
                    } else if (other.active && first.active) {
                        if (other.rank > first.rank) {
                            cardVector.setElementAt(other, i);
                            cardVector.setElementAt(first, j);
                        } else if (other.rank == first.rank) {
                            if (other.score > first.score) {
                                cardVector.setElementAt(other, i);
                                cardVector.setElementAt(first, j);
                            } else if (first.score == other.score) {
                                if (other.points > first.points) {
                                    cardVector.setElementAt(other, i);
                                    cardVector.setElementAt(first, j);
                                } else if (first.points == other.points) {
                                    if (other.level > first.level) {
                                        cardVector.setElementAt(other, i);
                                        cardVector.setElementAt(first, j);
                                    } else if (first.level == other.level && first.name.compareTo(other.name) > 0) {
                                        cardVector.setElementAt(other, i);
                                        cardVector.setElementAt(first, j);
                                    }
                                }
                            }
                        }
                    }
                } else if (busy) {
                    if (sortActiveFirst) {
                        if (other.active && !first.active) {
                            cardVector.setElementAt(other, i);
                            cardVector.setElementAt(first, j);
                        } else if (other.active && first.active) {
                            if (other.points > first.points) {
                                cardVector.setElementAt(other, i);
                                cardVector.setElementAt(first, j);
                            } else if (first.points == other.points) {
                                if (other.score > first.score) {
                                    cardVector.setElementAt(other, i);
                                    cardVector.setElementAt(first, j);
                                } else if (first.score == other.score) {
                                    if (other.rank > first.rank) {
                                        cardVector.setElementAt(other, i);
                                        cardVector.setElementAt(first, j);
                                    } else if (other.rank == first.rank && first.level == other.level && first.name.compareTo(other.name) > 0) {
                                        cardVector.setElementAt(other, i);
                                        cardVector.setElementAt(first, j);
                                    }
                                }
                            }
                        }
                    } else if (other.points > first.points) {
                        cardVector.setElementAt(other, i);
                        cardVector.setElementAt(first, j);
                    } else if (first.points == other.points) {
                        if (other.score > first.score) {
                            cardVector.setElementAt(other, i);
                            cardVector.setElementAt(first, j);
                        } else if (first.score == other.score) {
                            if (other.rank > first.rank) {
                                cardVector.setElementAt(other, i);
                                cardVector.setElementAt(first, j);
                            } else if (other.rank == first.rank && first.level == other.level && first.name.compareTo(other.name) > 0) {
                                cardVector.setElementAt(other, i);
                                cardVector.setElementAt(first, j);
                            }
                        }
                    }
                } else if (other.rank > first.rank) {
                    cardVector.setElementAt(other, i);
                    cardVector.setElementAt(first, j);
                } else if (other.rank == first.rank) {
                    if (other.score > first.score) {
                        cardVector.setElementAt(other, i);
                        cardVector.setElementAt(first, j);
                    } else if (first.score == other.score) {
                        if (other.points > first.points) {
                            cardVector.setElementAt(other, i);
                            cardVector.setElementAt(first, j);
                        } else if (first.points == other.points) {
                            if (other.level > first.level) {
                                cardVector.setElementAt(other, i);
                                cardVector.setElementAt(first, j);
                            } else if (first.level == other.level && first.name.compareTo(other.name) > 0) {
                                cardVector.setElementAt(other, i);
                                cardVector.setElementAt(first, j);
                            }
                        }
                    }
                }
                // Re-read the entry at i after a possible swap, so later j compare against the
                // current front entry and not the one swapped out.
                first = (ListEntry)cardVector.elementAt(i);
            }
        }
    }

    public void drawEntries(Graphics g) {
        if (canSplit) {
            int listWidth = panelWidth;
            if (GameCanvas.wideLayout) {
                // On a wide screen the list takes about half the panel. For panelWidth 300 that is
                // 300 / 2 + 20 = 170.
                listWidth = panelWidth / 2 + 20;
            }

            GameCanvas.panelFrame.paint(panelX, panelY, panelWidth, panelHeight, g);
            this.drawTitleBox(g, Strings.entryTabTitles[tabIndex], true);
            gridX = panelX + 5;
            gridY = panelY + 28 + 5;
            g.setColor(-16770791);
            g.fillRect(gridX - 2, gridY - 2, listWidth - 6, cellSize * 5 + 4);
            // A null bonusPieces means the entries have not arrived, so a loading spinner is
            // shown. An empty array shows the no-entries text instead.
            if (bonusPieces == null) {
                GameCanvas.drawLoadingIcon(panelX + 90, panelY + 75, g, false);
                TextStyle.cyan.draw(g, Strings.loadingText, panelX + 90, panelY + 90, 2);
            } else {
                Tile[] tiles = bonusPieces;
                if (tiles.length > 0) {
                    itemCount = tiles.length;
                    this.prepareCanvas(g);
                    scrollBar.setup(itemCount, cellSize, gridX, gridY, listWidth - 3, cellSize * 5, true, 1);
                    scrollBar.applyClip(g, gridX, gridY, listWidth - 3, cellSize * 5 + 2);

                    for (int index = 0; index < tiles.length; ++index) {
                        Tile tile = tiles[index];
                        // Tiles with no item or template are skipped, but their row slot is kept,
                        // so the rows after them do not move up.
                        if (tile != null && tile.item != null && tile.item.template != null) {
                            int now = (int)(System.currentTimeMillis() / 1000L);
                            // 只绘制滚动区域内可见的行
                            if (cellSize * index >= scrollBar.offset - cellSize && cellSize * index < scrollBar.offset + cellSize * 5 + 4) {
                                if (this.selectedCell == index) {
                                    g.setColor(Border.selectedColor);
                                    g.fillRect(gridX + 2, gridY + this.selectedCell * cellSize + 2, listWidth - 15, cellSize - 4);
                                    g.setColor(-1);
                                    g.drawRect(gridX + 2, gridY + this.selectedCell * cellSize + 2, listWidth - 15, cellSize - 4);
                                } else {
                                    g.setColor(Border.normalColor);
                                    g.fillRect(gridX + 2, gridY + cellSize * index + 2, listWidth - 15, cellSize - 4);
                                    g.setColor(-2844320);
                                    g.drawRect(gridX + 2, gridY + cellSize * index + 2, listWidth - 15, cellSize - 4);
                                }

                                g.setColor(0);
                                g.fillRect(gridX + 4, gridY + cellSize * index + 4, cellSize - 1, cellSize - 8);
                                g.setColor(this.selectedCell == index ? -1 : -4495855);
                                g.drawRect(gridX + 4, gridY + cellSize * index + 4, cellSize - 1, cellSize - 8);
                                SpriteDrawer.draw(g, (int) tile.item.template.iconId, gridX + cellSize / 2, gridY + cellSize * index + cellSize / 2, 0, Graphics.HCENTER | Graphics.VCENTER);
                                // The count is drawn only for stacks larger than one.
                                if (tile.item.quantity > 1) {
                                    TextStyle.small.draw(g, String.valueOf(tile.item.quantity), gridX + cellSize, gridY + cellSize * index + cellSize / 2 + 2, 1);
                                }

                                // Times are in whole seconds. A tile with duration 300 that
                                // started 250 seconds ago has 50 left, which is under 60, so it
                                // shows the expiring text instead of a countdown.
                                int remaining = tile.duration - (now - tile.startTime);
                                TextStyle.white.draw(g, Strings.ownerLabel + ": " + tile.owner, gridX + cellSize + 10, gridY + cellSize * index + cellSize / 2 - TextStyle.small.getHeight() - 2, 0);
                                TextStyle.white.draw(g, Strings.priceLabel + ": " + GameUtil.formatNumber(String.valueOf(tile.price)) + " " + Strings.currencyUnit, gridX + cellSize + 10, gridY + cellSize * index + cellSize / 2 - TextStyle.small.getHeight() + 9, 0);
                                if (remaining < 60) {
                                    TextStyle.lightGreen.draw(g, Strings.expiringSoonText, gridX + listWidth - 30, gridY + cellSize * index + cellSize / 2 - TextStyle.small.getHeight() - 2, 2);
                                    TextStyle.lightGreen.draw(g, Strings.expiringSoonDetail, gridX + listWidth - 30, gridY + cellSize * index + cellSize / 2 - TextStyle.small.getHeight() + 9, 2);
                                } else {
                                    TextStyle.gray.draw(g, Strings.remainingLabel, gridX + listWidth - 30, gridY + cellSize * index + cellSize / 2 - TextStyle.small.getHeight() - 2, 2);
                                    TextStyle.gray.draw(g, GameUtil.formatTime(remaining), gridX + listWidth - 30, gridY + cellSize * index + cellSize / 2 - TextStyle.small.getHeight() + 9, 2);
                                }
                            }
                        }
                    }
                } else {
                    TextStyle.white.draw(g, Strings.noEntriesText, panelX + listWidth / 2, panelY + 40, 2);
                }

                this.drawPageCounter(g);
            }
        }
    }

    public void sortSkills() {
        // 按效果编号升序的选择排序
        for (int i = 0; i < Char.getInstance().skills.size() - 1; ++i) {
            // Exchange sort of skills by template id, lowest first. The element at i is re-read
            // after each comparison, the same as in sortItems.
            EffectList first = (EffectList)Char.getInstance().skills.elementAt(i);

            for (int j = i + 1; j < Char.getInstance().skills.size(); ++j) {
                EffectList other = (EffectList)Char.getInstance().skills.elementAt(j);
                if (other.template.id < first.template.id) {
                    Char.getInstance().skills.setElementAt(other, i);
                    Char.getInstance().skills.setElementAt(first, j);
                }
                first = (EffectList)Char.getInstance().skills.elementAt(i);
            }
        }
    }

    public void drawTabs(Graphics g) {
        if (tabsVisible) {
            GameCanvas.panelFrame.paint(panelX, panelY, panelWidth, panelHeight, g);
            this.drawTitleBox(g, Strings.tabsTitle, false);
            gridX = panelX + 5;
            gridY = panelY + 40;
            g.setColor(6425);
            g.fillRect(gridX - 2, gridY - 2, panelWidth - 6, cellSize * 5 + 8);
            this.prepareCanvas(g);
            itemCount = Strings.tabLabels.length;
            scrollBar.setup(itemCount, cellSize, gridX, gridY, panelWidth - 3, cellSize * 5 + 4, true, 1);
            scrollBar.applyClip(g, gridX, gridY, panelWidth - 3, cellSize * 5 + 6);

            for (int index = 0; index < itemCount; ++index) {
                // A row is highlighted only when selectMode is 1. Otherwise every tab row is drawn
                // in the normal style.
                if (this.selectedCell == index && selectMode == 1) {
                    g.setColor(Border.selectedColor);
                    g.fillRect(gridX + 2, gridY + this.selectedCell * cellSize + 2, panelWidth - 15, cellSize - 4);
                    g.setColor(16777215);
                    g.drawRect(gridX + 2, gridY + this.selectedCell * cellSize + 2, panelWidth - 15, cellSize - 4);
                } else {
                    g.setColor(Border.normalColor);
                    g.fillRect(gridX + 2, gridY + cellSize * index + 2, panelWidth - 15, cellSize - 4);
                    g.setColor(13932896);
                    g.drawRect(gridX + 2, gridY + cellSize * index + 2, panelWidth - 15, cellSize - 4);
                }

                TextStyle.green.draw(g, Strings.tabLabels[index], gridX + 8, gridY + cellSize * index + cellSize / 2 - 6, 0);
            }
        }
    }


   public static int bottomInsetY;
   public static Vector cardVector2 = new Vector();
   public static boolean filterFlagA = false;

   // 의상 액세 목록
   public void drawListPanel(Graphics g) {
      // The top list wins when topListOpen and rankingListOpen are both set. With neither set, nothing is
      // drawn and the page counter is skipped too.
      if(topListOpen || rankingListOpen) {
         String title = topListOpen ? Strings.topPlayersLabel : Strings.rankMenuTitles[0];
         Vector entries;
         if(topListOpen) {
            entries = topListRows;
         } else {
            entries = rankingRows;
         }

         GameCanvas.panelFrame.paint(panelX, panelY, panelWidth, panelHeight, g);
         drawTitleBox(g, title, false);

         if(entries.size() > 0) {
            gridX = panelX + 5;
            gridY = panelY + 40;
            g.setColor(-16770791);
            g.fillRect(gridX - 2, gridY - 2, panelWidth - 6, cellSize * 5 + 8);
            prepareCanvas(g);
            // This first setup uses the full entry count so the scroll bar can be drawn before the
            // loop. It is redone after the loop with the filtered count.
            scrollBar.setup(entries.size(), cellSize, gridX, gridY, panelWidth - 3, cellSize * 5 + 4, true, 1);
            //지름바 그리기
            scrollBar.applyClip(g, gridX, gridY, panelWidth - 3, cellSize * 5 + 6);
            int itemI = 0;
            // Row y positions use itemI, which counts only the rows that pass the filter, so a
            // filtered-out row takes no slot.
            for(int i = 0; i < entries.size(); ++i) {
               RankingRow menuItem = (RankingRow)entries.elementAt(i);
               // When filterFlagA is set, only type 3 entries are drawn and counted.
               if(!filterFlagA || menuItem.type == 3) {
                  TextStyle font = TextStyle.normal;
                  if(menuItem.type == 1 || menuItem.type == 2) {
                     font = TextStyle.accent;
                  } else if(menuItem.type == 3) {
                     font = TextStyle.small;
                  } else if(menuItem.type == 4) {
                     font = TextStyle.highlight;
                  }

                  // only rows inside the visible scroll window are drawn
                  if(cellSize * itemI >= scrollBar.offset - cellSize && cellSize * itemI < scrollBar.offset + (cellSize * 5 + 8)) {
                     // selectedRow is compared with itemI, the shown row, so selectedRow * cellSize
                     // is the same y as cellSize * itemI.
                     if(selectedRow == itemI) {
                        g.setColor(Border.highlightColor);
                        g.fillRect(gridX + 2, gridY + selectedRow * cellSize + 2, panelWidth - 15, cellSize - 4);
                        g.setColor(-1);
                        g.drawRect(gridX + 2, gridY + selectedRow * cellSize + 2, panelWidth - 15, cellSize - 4);
                     } else {
                        g.setColor(Border.shadowColor);
                        g.fillRect(gridX + 2, gridY + cellSize * itemI + 2, panelWidth - 15, cellSize - 4);
                        g.setColor(-2844320);
                        g.drawRect(gridX + 2, gridY + cellSize * itemI + 2, panelWidth - 15, cellSize - 4);
                     }

                     if(menuItem.type == 4) {
                        // The type font shows on 2 of every 10 ticks (remainders 8 and 9) and the
                        // plain font on the rest, which makes the label blink.
                        if(GameCanvas.tick % 10 > 7) {
                           font.draw(g, menuItem.name, gridX + 8, gridY + cellSize * itemI + cellSize / 2 - 6, 0);
                        } else {
                           TextStyle.plain.draw(g, menuItem.name, gridX + 8, gridY + cellSize * itemI + cellSize / 2 - 6, 0);
                        }

                        TextStyle.bold.draw(g, Strings.rightLabel, gridX + panelWidth - 15, gridY + cellSize * itemI + cellSize / 2 - 6, 1);
                     } else {
                        font.draw(g, menuItem.name, gridX + 8, gridY + cellSize * itemI + cellSize / 2 - 6, 0);
                     }
                  }
                  ++itemI;
               }
            }
            // itemCount keeps the number of filtered rows for code outside this method. It is only
            // updated when the list is not empty.
            itemCount = itemI;
            scrollBar.setup(itemI, cellSize, gridX, gridY, panelWidth - 3, cellSize * 5 + 4, true, 1);
         } else {
            TextStyle emptyFont = TextStyle.small;
            String emptyText = topListOpen ? Strings.noAccessoryText : Strings.noHelmetText;
            int left = panelX;
            // x is the horizontal middle of the panel.
            emptyFont.draw(g, emptyText, panelWidth / 2 + left, panelY + 40, 2);
         }

         drawPageCounter(g);
      }
   }

   /**
    * Draws only when tabIndex is 5. The four slot cells come from buttonXs and buttonYs, and slot
    * 4 is shown in the box beside them. gridY is whatever drawListPanel last set, so the text rows
    * here move with it.
    */
   public void drawDetailPanel(Graphics g) {
      if (tabIndex == 5) {
         // This undoes any translation left on g, so the coordinates below are absolute.
         g.translate(-g.getTranslateX(), -g.getTranslateY());
         GameCanvas.panelFrame.paint(panelX, panelY, panelWidth, panelHeight, g);
         g.setColor(Border.shadowColor);
         drawTitleBox(g, Strings.tabNames[tabIndex], true);
         prepareCanvas(g);
         g.setColor(0);
         g.fillRect(panelX + 2, panelY + 31, 170, panelHeight - 35);
         g.setColor(Border.shadowColor);
         g.fillRect(panelX + 4, panelY + 33, 166, panelHeight - 39);
         g.setColor(13606712);
         g.drawRect(panelX + 3, panelY + 32, 168, panelHeight - 37);

         if (hero.slots[4] != null) {
            TextStyle.label.draw(g, hero.slots[4].template.name, panelX + 90, gridY + 2, 2);
            // There is one mark more than gemCount. The row is centred on panelX + 90: with
            // gemCount 2 the three marks sit at offsets -18, -6 and +6.
            int markCount = hero.slots[4].gemCount + 1;
            for (int i = 0; i < markCount; i++) {
               int markX = panelX + 90 + i * 12 - markCount * 6;
               int markY = gridY + 20;
               int anchorTop = Graphics.TOP;
               SpriteDrawer.draw(g, 628, markX, markY, 0, Graphics.LEFT | anchorTop);
            }
         } else {
            TextStyle.label.draw(g, Strings.noneText, panelX + 90, gridY + 2, 2);
         }

         // The loop stops before the last slot, so buttonXs and buttonYs need at least
         // slots.length - 1 entries.
         for (int slot = 0; slot < hero.slots.length - 1; slot++) {
            if (hero.slots[slot] != null) {
               drawCell(g, hero.slots[slot], buttonXs[slot], buttonYs[slot]);
            } else {
               g.setColor(6425);
               g.fillRect(buttonXs[slot] - 1, buttonYs[slot] - 1, cellSize + 2, cellSize + 2);
               // Each empty slot shows a two-line placeholder. isAttackTwo picks between label
               // pairs 22/19, 20/16, 21/17 and 23/18 for slots 0 to 3.
               if (slot == 0) {
                  if (hero.isAttackTwo()) {
                     TextStyle.normal.draw(g, Strings.slotLabels[22][0], cellSize / 2 + buttonXs[slot], buttonYs[slot] + cellSize / 2 - 10, 2);
                     TextStyle.normal.draw(g, Strings.slotLabels[22][1], cellSize / 2 + buttonXs[slot], buttonYs[slot] + cellSize / 2 + 2, 2);
                  } else {
                     TextStyle.normal.draw(g, Strings.slotLabels[19][0], cellSize / 2 + buttonXs[slot], buttonYs[slot] + cellSize / 2 - 10, 2);
                     TextStyle.normal.draw(g, Strings.slotLabels[19][1], cellSize / 2 + buttonXs[slot], buttonYs[slot] + cellSize / 2 + 2, 2);
                  }
               } else if (slot == 1) {
                  if (hero.isAttackTwo()) {
                     TextStyle.normal.draw(g, Strings.slotLabels[20][0], cellSize / 2 + buttonXs[slot], buttonYs[slot] + cellSize / 2 - 10, 2);
                     TextStyle.normal.draw(g, Strings.slotLabels[20][1], cellSize / 2 + buttonXs[slot], buttonYs[slot] + cellSize / 2 + 2, 2);
                  } else {
                     TextStyle.normal.draw(g, Strings.slotLabels[16][0], cellSize / 2 + buttonXs[slot], buttonYs[slot] + cellSize / 2 - 10, 2);
                     TextStyle.normal.draw(g, Strings.slotLabels[16][1], cellSize / 2 + buttonXs[slot], buttonYs[slot] + cellSize / 2 + 2, 2);
                  }
               } else if (slot == 2) {
                  if (hero.isAttackTwo()) {
                     TextStyle.normal.draw(g, Strings.slotLabels[21][0], cellSize / 2 + buttonXs[slot], buttonYs[slot] + cellSize / 2 - 10, 2);
                     TextStyle.normal.draw(g, Strings.slotLabels[21][1], cellSize / 2 + buttonXs[slot], buttonYs[slot] + cellSize / 2 + 2, 2);
                  } else {
                     TextStyle.normal.draw(g, Strings.slotLabels[17][0], cellSize / 2 + buttonXs[slot], buttonYs[slot] + cellSize / 2 - 10, 2);
                     TextStyle.normal.draw(g, Strings.slotLabels[17][1], cellSize / 2 + buttonXs[slot], buttonYs[slot] + cellSize / 2 + 2, 2);
                  }
               } else if (slot == 3) {
                  if (hero.isAttackTwo()) {
                     TextStyle.normal.draw(g, Strings.slotLabels[23][0], cellSize / 2 + buttonXs[slot], buttonYs[slot] + cellSize / 2 - 10, 2);
                     TextStyle.normal.draw(g, Strings.slotLabels[23][1], cellSize / 2 + buttonXs[slot], buttonYs[slot] + cellSize / 2 + 2, 2);
                  } else {
                     TextStyle.normal.draw(g, Strings.slotLabels[18][0], cellSize / 2 + buttonXs[slot], buttonYs[slot] + cellSize / 2 - 10, 2);
                     TextStyle.normal.draw(g, Strings.slotLabels[18][1], cellSize / 2 + buttonXs[slot], buttonYs[slot] + cellSize / 2 + 2, 2);
                  }
               }
            }

            // The white outline is used only in selectMode 1 on one of the four grid cells.
            // selectedCell 4 highlights the box instead.
            if (selectedCell == slot && selectMode == 1 && selectedCell < 4) {
               g.setColor(16777215);
            } else {
               g.setColor(12281361);
            }

            g.drawRect(buttonXs[slot], buttonYs[slot], cellSize, cellSize);
         }

         // The box sits 7 pixels to the right of the slot 0 cell.
         int boxX = buttonXs[0] + cellSize + 7;
         int boxY = buttonYs[0] - 5;
         g.setColor(6425);
         g.fillRect(boxX, boxY, 84, 75);
         if (selectedCell == 4) {
            g.setColor(16777215);
         } else {
            g.setColor(12281361);
         }

         g.drawRect(boxX, boxY, 84, 75);
         short hpValue;
         short mpValue;
         int hpBar;
         int mpBar;
         int level;
         if (hero.slots[4] != null) {
            // Only item ids 485 and 524 (with isAttackTwo) and 443 and 523 (with isAttackOne) get
            // a sprite. Any other item leaves the box empty. The boxY change is not read after
            // this.
            if (hero.isAttackTwo()) {
               if (hero.slots[4].template.id == 485) {
                  if (hero.slots[4].gemCount <= 3) {
                     boxY += 35;
                     SpriteDrawer.draw(g, 1800, boxX + 45, boxY, 0, Graphics.LEFT | Graphics.TOP);
                  } else {
                     boxY += 35;
                     SpriteDrawer.draw(g, 2063, boxX + 45, boxY, 0, Graphics.LEFT | Graphics.TOP);
                  }
               } else if (hero.slots[4].template.id == 524) {
                  if (hero.slots[4].gemCount <= 3) {
                     boxY += 35;
                     SpriteDrawer.draw(g, 2063, boxX + 45, boxY, 0, Graphics.LEFT | Graphics.TOP);
                  } else {
                     boxY += 35;
                     SpriteDrawer.draw(g, 2063, boxX + 45, boxY, 0, Graphics.LEFT | Graphics.TOP);
                  }
               }
            } else if (hero.isAttackOne()) {
               if (hero.slots[4].template.id == 443) {
                  // The first sprite shows on 4 of every 20 ticks (remainders 16 to 19) and the
                  // second on the other 16.
                  if (GameCanvas.tick % 20 > 15) {
                     boxY += 35;
                     SpriteDrawer.draw(g, 1801, boxX + 45, boxY, 0, Graphics.LEFT | Graphics.TOP);
                  } else {
                     boxY += 35;
                     SpriteDrawer.draw(g, 1802, boxX + 45, boxY, 0, Graphics.LEFT | Graphics.TOP);
                  }
               } else if (hero.slots[4].template.id == 523) {
                  if (GameCanvas.tick % 20 > 15) {
                     boxY += 35;
                     SpriteDrawer.draw(g, 2061, boxX + 45, boxY, 0, Graphics.LEFT | Graphics.TOP);
                  } else {
                     boxY += 35;
                     SpriteDrawer.draw(g, 2062, boxX + 45, boxY, 0, Graphics.LEFT | Graphics.TOP);
                  }
               }
            }

            if (hero.slots[4].options != null) {
               mpValue = 0;
               hpValue = 0;
               for (int i = 0; i < hero.slots[4].options.size(); i++) {
                  StatBonus bonus = (StatBonus) hero.slots[4].options.elementAt(i);
                  // Code 65 feeds the first bar and code 66 the second. If a code appears more
                  // than once, the last one wins. A null option list gives zeros.
                  if (bonus.template.id == 65) {
                     hpValue = (short) bonus.param;
                  } else if (bonus.template.id == 66) {
                     mpValue = (short) bonus.param;
                  }
               }
            } else {
               mpValue = 0;
               hpValue = 0;
            }

            // bars are 85 pixels wide for a maximum of 1000
            hpBar = hpValue * 85 / 1000;
            // The short is widened to int before the multiply, so it cannot overflow. The division
            // truncates: 500 gives 42. Values are not clamped, so 1200 gives a 102-pixel fill over
            // the 85-pixel frame.
            mpBar = mpValue * 85 / 1000;
            // Level shows as upgrade + 1, and as 0 when slot 4 is empty.
            level = hero.slots[4].upgrade + 1;
         } else {
            hpValue = 0;
            mpValue = 0;
            hpBar = 0;
            mpBar = 0;
            level = 0;
         }

         int textX = gridX + 5;
         int textY = gridY + 112;
         TextStyle.label.draw(g, Strings.levelLabel + ": ", textX, textY, 0);
         TextStyle.label.draw(g, String.valueOf(level), textX + 70, textY, 0);
         if (hero.isAttackTwo()) {
            String hpLabel = Strings.fuelLabel + ": ";
            textY += 15;
            TextStyle.label.draw(g, hpLabel, textX, textY, 0);
         } else {
            String hpLabel = Strings.staminaLabel + ": ";
            textY += 15;
            TextStyle.label.draw(g, hpLabel, textX, textY, 0);
         }

         g.setColor(6425);
         g.fillRect(textX + 70, textY, 85, 14);
         g.setColor(15397391);
         g.fillRect(textX + 70, textY, hpBar, 14);
         g.setColor(5131338);
         g.drawRect(textX + 70, textY, 85, 14);
         // x = textX + 113 is about the middle of the bar, since 70 + 85 / 2 is 112.5.
         TextStyle.small.draw(g, hpValue + "/" + 1000, textX + 113, textY + 2, 2);
         int mpY;
         if (hero.isAttackTwo()) {
            String mpLabel = Strings.durabilityLabel + ": ";
            // The second bar sits 17 pixels below the first, leaving a 3-pixel gap under the
            // 14-pixel-high first bar.
            mpY = textY + 17;
            TextStyle.label.draw(g, mpLabel, textX, mpY, 0);
         } else {
            String mpLabel = Strings.vitalityLabel + ": ";
            mpY = textY + 17;
            TextStyle.label.draw(g, mpLabel, textX, mpY, 0);
         }

         g.setColor(6425);
         g.fillRect(textX + 70, mpY, 85, 14);
         g.setColor(16711680);
         g.fillRect(textX + 70, mpY, mpBar, 14);
         g.setColor(5131338);
         g.drawRect(textX + 70, mpY, 85, 14);
         TextStyle mpFont = TextStyle.small;
         String mpText = mpValue + "/" + 1000;
         textX += 113;
         mpY += 2;
         mpFont.draw(g, mpText, textX, mpY, 2);
         return;
      }
   }


	/**
	 * Four-tab panel. Its layout, selection and scroll state are static and shared by every instance,
	 * while the wrapped-text caches belong to each instance.
	 */
	public static Vector cardList = new Vector();
	public static boolean panelVisible = false;
	private Popup popup;
	/**
	 * Wrapped lines of the description and the notice; null means the text has not been wrapped
	 * yet.
	 */
	String[] descriptionLines;
	String[] noticeLines;

	/**
	 * Draws the current tab only while panelVisible is set. Each tab sets gridX, gridY, rowCount
	 * and the scrollList bounds that later scrolling reads.
	 */
	public void drawPanel(Graphics g) {
		if(!settingsOpen) return;
		
		
		prepareCanvas(g);
		GameCanvas.panelFrame.paint(panelX, panelY, panelWidth, panelHeight, g);
		drawTitleBox(g, Strings.clanTabs[tabIndex], true);

		if (tabIndex == 0) {
			// With no sheet loaded, or with a null or empty name, the tab shows the no-data text
			// with rowCount 1. It returns before any other sheet field is read.
			if (Char.spriteSheet == null || ((Char.spriteSheet.name == null) || Char.spriteSheet.name.equals(""))) {
				rowCount = 1;
				TextStyle.regular.draw(g, Strings.noDataText, panelX + panelWidth / 2, panelY + 40, 2);
				return;
			}
			int[] skill = { 1692, 1693, 1694, 1695, 1696 };
			// Slot i sits at panelX + 18 + i * cellSize and is drawn 2 pixels narrower than the
			// step to leave a gap. Slots at or past unlockedSlots show the locked sprite, so an
			// unlockedSlots of 0 locks all five.
			for (int i = 0; i < skill.length; i++) {
				g.setColor(6425);
				g.fillRect(panelX + cellSize * i + 18, panelY + 32, cellSize - 2, cellSize - 2);
				// Only selectMode 1 highlights a skill cell; selectMode 2 highlights the info box
				// below instead.
				if ((selectMode == 1) && (i == selectedCell)) {
					g.setColor(16777215);
				} else {
					g.setColor(12281361);
				}

				g.drawRect(panelX + cellSize * i + 18, panelY + 32, cellSize - 2, cellSize - 2);
				// slots past the unlocked count show the locked icon
				if (i > (Char.spriteSheet.unlockedSlots - 1))
					SpriteDrawer.draw(g, 1697, panelX + cellSize * i + 18 + cellSize / 2, panelY + 32 + cellSize / 2, 0,
							Graphics.HCENTER | Graphics.VCENTER);
				else
					SpriteDrawer.draw(g, skill[i], panelX + cellSize * i + 18 + cellSize / 2, panelY + 32 + cellSize / 2, 0,
							Graphics.HCENTER | Graphics.VCENTER);
			}
			if (selectMode == 2) {
				g.setColor(Border.selectedBoxColor);
				g.fillRect(panelX + 7, panelY + 60, panelWidth - 14, panelHeight - 68);
				g.setColor(16777215);
			} else {
				g.setColor(10249521);
			}
			g.drawRect(panelX + 7, panelY + 60, panelWidth - 14, panelHeight - 68);
		
			GameScreen.gridX = panelX + 17;
			GameScreen.gridY = panelY + 62;
			infoWidth = panelWidth - 30;
			// The info tab always scrolls over a fixed 12 rows of 12 pixels, whatever the text
			// length.
			rowCount = 12;
			scrollList.setup(rowCount, 12, panelX, panelY + 62, panelWidth,
					panelHeight - 72, true, 1);
			// paint uses the bounds just set, so setup has to come before it.
			scrollList.paint(g);

			TextStyle.heading.draw(g, new StringBuilder().append(Strings.infoLabels[0]).append(Char.spriteSheet.name).toString(), gridX, gridY, 0);
			TextStyle.highlight.draw(g, new StringBuilder().append(Strings.infoLabels[1]).append(Char.spriteSheet.rank).toString(), gridX, gridY += 12, 0);
			// The figure after the slash is level * 5 + 45, so level 3 shows a limit of 60.
			TextStyle.regular.draw(g, new StringBuilder().append(Strings.infoLabels[2]).append(Char.spriteSheet.memberCount).append("/").append(Char.spriteSheet.level * 5 + 45).toString(), 
					gridX, gridY += 12, 0);
			TextStyle.regular.draw(g, new StringBuilder().append(Strings.infoLabels[3]).append(Char.spriteSheet.level).toString(), gridX, gridY += 12, 0);

			TextStyle.regular.draw(g, new StringBuilder().append(Strings.infoLabels[4]).append(Char.spriteSheet.exp).append("/").append(Char.spriteSheet.maxExp).toString(), 
						   gridX, gridY += 12, 0);
			TextStyle.regular.draw(g, new StringBuilder().append(Strings.infoLabels[5])
					.append(GameUtil.formatNumber(new StringBuilder().append(Char.spriteSheet.money).toString()))
					.append(" ").append(Strings.currencyUnit).toString(), gridX, gridY += 12, 0);
			TextStyle.regular.draw(g, new StringBuilder().append(Strings.infoLabels[8])
					.append(GameUtil.formatNumber(new StringBuilder().append(Char.spriteSheet.savedMoney).toString()))
					.append(" ").append(Strings.currencyUnit).toString(), gridX, gridY += 12, 0);
			TextStyle.regular.draw(g, new StringBuilder().append(Strings.infoLabels[9])
					.append(GameUtil.formatNumber(new StringBuilder().append(Char.spriteSheet.rewardMoney).toString()))
					.append(" ").append(Strings.currencyUnit).toString(), gridX, gridY += 12, 0);
			// The wrap threshold reads infoWidth, which this tab sets above as tab 3 does (panelWidth
			// - 30). Wrapped text may use the wider panelWidth - 20.
			if (TextStyle.regular.measureWidth(new StringBuilder().append(Strings.infoLabels[10]).append(Char.spriteSheet.points).append(" ").append(Strings.pointUnit).toString()) > infoWidth - 10) {
				drawWrappedTextWidth(g, TextStyle.regular, new StringBuilder().append(Strings.infoLabels[10]).append(Char.spriteSheet.points).append(" ").append(Strings.pointUnit).toString(),
						gridX, gridY += 12, 0, panelWidth - 20);
			} else {
				TextStyle.regular.draw(g, new StringBuilder().append(Strings.infoLabels[10]).append(Char.spriteSheet.points).append(" ").append(Strings.pointUnit).toString(),
						gridX, gridY += 12, 0);
			}
			if (TextStyle.regular.measureWidth(new StringBuilder().append(Strings.infoLabels[12]).append(Char.spriteSheet.bonusPoints).append(" ").append(Strings.pointUnit).toString()) > infoWidth - 10) {
				drawWrappedTextWidth(g, TextStyle.regular, new StringBuilder().append(Strings.infoLabels[12]).append(Char.spriteSheet.bonusPoints).append(" ").append(Strings.pointUnit).toString(),
						gridX, gridY += 12, 0, panelWidth - 20);
			} else {
				TextStyle.regular.draw(g, new StringBuilder().append(Strings.infoLabels[12]).append(Char.spriteSheet.bonusPoints).append(" ").append(Strings.pointUnit).toString(),
						gridX, gridY += 12, 0);
			}
			TextStyle.regular.draw(g, new StringBuilder().append(Strings.infoLabels[6]).append(Char.spriteSheet.extraInfo).toString(), gridX, gridY += 12, 0);

			// The wrapped description is computed once and kept on this instance. A later change
			// to description is not shown until descriptionLines is set back to null.
			if (descriptionLines == null) {
				descriptionLines = wrapText(TextStyle.small, Char.spriteSheet.description);
			}
			drawColoredLines(g, TextStyle.small, descriptionLines, gridX, gridY += 12, 0);
			if (selectMode == 2) {
				// The pointer y follows the 12-pixel line step from gridY = panelY + 62, so
				// selectedRow 2 points at panelY + 88.
				if (selectedRow >= 0)
					SpriteDrawer.draw(g, 942, gridX - 8, panelY + 62 + 2 + selectedRow * 12, 0, ColorPalette.topCenterFlags);
			}

			scrollList.setup(rowCount, 12, panelX, panelY + 62, panelWidth,
					panelHeight - 72, true, 1);
		}
		else if (tabIndex == 1) {
			GameScreen.gridX = panelX + 5;
			GameScreen.gridY = panelY + 32;

			// An empty card list shows the no-data text. It returns before the scroll bounds or
			// rowCount are updated, so their previous values stay.
			if (cardList.size() == 0) {
				TextStyle.regular.draw(g, Strings.noDataText, panelX + panelWidth / 2, panelY + 40, 2);
				return;
			}

			g.setColor(-16770791);
			// The background covers the five-row viewport plus a border: cellSize * 5 + 8 tall.
			g.fillRect(gridX - 2, gridY - 2, panelWidth - 6, cellSize * 5 + 8);
			prepareCanvas(g);
			scrollList.applyClip(g, gridX, gridY, panelWidth - 3, cellSize * 5 + 6);

			// selectedIdx counts only the cards actually listed, so a filtered-out card takes no
			// slot. Row positions, the selectedRow highlight and the final rowCount all use this
			// compacted index, not the cardList index.
			int selectedIdx = 0;
			int index = 0;

			// Each card row is cellSize + cellSize / 2 tall, 42 pixels at the default cellSize of
			// 28. The viewport is cellSize * 5 + 8 = 148 pixels, so a row is drawn when its top
			// lies between one row above offset and 148 pixels below it.
			for (index = 0; index < cardList.size(); index++) {
				ListEntry card = (ListEntry) cardList.elementAt(index);
				// With filterFlagA set, disabled cards are skipped entirely and do not advance
				// selectedIdx.
				if (filterFlagA && !card.enabled) {

				} else {
					// only rows inside the scrolled viewport are drawn
					if ((cellSize + cellSize / 2) * selectedIdx >= scrollList.offset - (cellSize + cellSize / 2)
							&& (cellSize + cellSize / 2) * selectedIdx < scrollList.offset + (cellSize * 5 + 8)) {
						if (selectedRow == selectedIdx) {
							g.setColor(Border.selectedRowColor);
							g.fillRect(gridX + 2, gridY + selectedRow * (cellSize + cellSize / 2) + 2, panelWidth - 15,
									cellSize + cellSize / 2 - 4);
							g.setColor(-1);
							g.drawRect(gridX + 2, gridY + selectedRow * (cellSize + cellSize / 2) + 2, panelWidth - 15,
									cellSize + cellSize / 2 - 4);

						} else {
							g.setColor(Border.rowColor);
							g.fillRect(gridX + 2, gridY + (cellSize + cellSize / 2) * selectedIdx + 2, panelWidth - 15,
									cellSize + cellSize / 2 - 4);
							g.setColor(-2844320);
							g.drawRect(gridX + 2, gridY + (cellSize + cellSize / 2) * selectedIdx + 2, panelWidth - 15,
									cellSize + cellSize / 2 - 4);

						}
						SpriteDrawer.draw(g, card.iconId, gridX + 12,
								gridY + (cellSize + cellSize / 2) * selectedIdx + 13, 0, Graphics.HCENTER | Graphics.VCENTER);
						// Grades 4 down to 1 use gradeLabels[0] to gradeLabels[3] in reverse
						// order, each with its own badge sprite under the icon. Any other grade
						// gets no label or badge, and its title starts at gridX + 22 instead of
						// gridX + 45.
						if (card.grade == 4) {
							SpriteDrawer.draw(g, 1216, gridX + 12, gridY + (cellSize + cellSize / 2) * selectedIdx + 30,
									0, Graphics.HCENTER | Graphics.VCENTER);
							// Enabled cards use a different font per line; disabled cards draw
							// every line in TextStyle.disabled.
							if (card.enabled) {
								TextStyle.small.draw(g, new StringBuilder().append(Strings.gradeLabels[0]).append(" ").toString(), gridX + 22,
										gridY + (cellSize + cellSize / 2) * selectedIdx + 5, 0, TextStyle.disabled);
								TextStyle.regular.draw(g, new StringBuilder().append(card.title).append(" - ").append(Strings.valueLabel).append(": ").append(card.value).toString(),
										gridX + 45, gridY + (cellSize + cellSize / 2) * selectedIdx + 5, 0);
								TextStyle.accent.draw(g, new StringBuilder().append(Strings.infoLabels[7]).append(card.detail).toString(),
										gridX + 22, gridY + (cellSize + cellSize / 2) * selectedIdx + 16, 0);
								TextStyle.highlight.draw(g, new StringBuilder().append(Strings.infoLabels[11]).append(card.note).toString(), 
										gridX + 22, gridY + (cellSize + cellSize / 2) * selectedIdx + 26, 0);
							} else {
								TextStyle.disabled.draw(g, new StringBuilder().append(Strings.gradeLabels[0]).append(" ").toString(), gridX + 22,
										gridY + (cellSize + cellSize / 2) * selectedIdx + 5, 0);
								TextStyle.disabled.draw(g, new StringBuilder().append(card.title).append(" - ").append(Strings.valueLabel).append(": ")
										.append(card.value).toString(), gridX + 45,
										gridY + (cellSize + cellSize / 2) * selectedIdx + 5, 0);
								TextStyle.disabled.draw(g, new StringBuilder().append(Strings.infoLabels[7]).append(card.detail).toString(),  gridX + 22,
										gridY + (cellSize + cellSize / 2) * selectedIdx + 16, 0);
								TextStyle.disabled.draw(g, new StringBuilder().append(Strings.infoLabels[11]).append(card.note).toString(), gridX + 22,
										gridY + (cellSize + cellSize / 2) * selectedIdx + 26, 0);
							}

						} else if (card.grade == 3) {
							SpriteDrawer.draw(g, 1215, gridX + 12, gridY + (cellSize + cellSize / 2) * selectedIdx + 30,
									0, Graphics.HCENTER | Graphics.VCENTER);
							if (card.enabled) {
								TextStyle.small.draw(g, new StringBuilder().append(Strings.gradeLabels[1]).append(" ").toString(), gridX + 22,
										gridY + (cellSize + cellSize / 2) * selectedIdx + 5, 0, TextStyle.disabled);
								TextStyle.regular.draw(g, new StringBuilder().append(card.title).append(" - ").append(Strings.valueLabel).append(": ").append(card.value).toString(),
										gridX + 45, gridY + (cellSize + cellSize / 2) * selectedIdx + 5, 0);
								TextStyle.accent.draw(g, new StringBuilder().append(Strings.infoLabels[7]).append(card.detail).toString(), 
										gridX + 22, gridY + (cellSize + cellSize / 2) * selectedIdx + 16, 0);
								TextStyle.highlight.draw(g, new StringBuilder().append(Strings.infoLabels[11]).append(card.note).toString(), 
										gridX + 22, gridY + (cellSize + cellSize / 2) * selectedIdx + 26, 0);
							} else {
								TextStyle.disabled.draw(g, new StringBuilder().append(Strings.gradeLabels[1]).append(" ").toString(), gridX + 22,
										gridY + (cellSize + cellSize / 2) * selectedIdx + 5, 0);
								TextStyle.disabled.draw(g, new StringBuilder().append(card.title).append(" - ").append(Strings.valueLabel).append(": ").append(card.value).toString(), 
										gridX + 45, gridY + (cellSize + cellSize / 2) * selectedIdx + 5, 0);
								TextStyle.disabled.draw(g, new StringBuilder().append(Strings.infoLabels[7]).append(card.detail).toString(), gridX + 22,
										gridY + (cellSize + cellSize / 2) * selectedIdx + 16, 0);
								TextStyle.disabled.draw(g, new StringBuilder().append(Strings.infoLabels[11]).append(card.note).toString(), gridX + 22,
										gridY + (cellSize + cellSize / 2) * selectedIdx + 26, 0);
							}

						} else if (card.grade == 2) {
							SpriteDrawer.draw(g, 1217, gridX + 12, gridY + (cellSize + cellSize / 2) * selectedIdx + 30,
									0, Graphics.HCENTER | Graphics.VCENTER);
							if (card.enabled) {
								TextStyle.small.draw(g, new StringBuilder().append(Strings.gradeLabels[2]).append(" ").toString(), gridX + 22,
										gridY + (cellSize + cellSize / 2) * selectedIdx + 5, 0, TextStyle.disabled);


								TextStyle.regular.draw(g, new StringBuilder().append(card.title).append(" - ").append(Strings.valueLabel).append(": ").append(card.value).toString(),
										gridX + 45, gridY + (cellSize + cellSize / 2) * selectedIdx + 5, 0);

								TextStyle.accent.draw(g, new StringBuilder().append(Strings.infoLabels[7]).append(card.detail).toString(), 
										gridX + 22, gridY + (cellSize + cellSize / 2) * selectedIdx + 16, 0);

								TextStyle.highlight.draw(g, new StringBuilder().append(Strings.infoLabels[11]).append(card.note).toString(), 
										gridX + 22, gridY + (cellSize + cellSize / 2) * selectedIdx + 26, 0);
							} else {
								TextStyle.disabled.draw(g, new StringBuilder().append(Strings.gradeLabels[2]).append(" ").toString(),
										gridX + 22, gridY + (cellSize + cellSize / 2) * selectedIdx + 5, 0);
								TextStyle.disabled.draw(g, new StringBuilder().append(card.title).append(" - ").append(Strings.valueLabel).append(": ").append(card.value).toString(),
										gridX + 45, gridY + (cellSize + cellSize / 2) * selectedIdx + 5, 0);
								TextStyle.disabled.draw(g, new StringBuilder().append(Strings.infoLabels[7]).append(card.detail).toString(), 
										gridX + 22, gridY + (cellSize + cellSize / 2) * selectedIdx + 16, 0);
								TextStyle.disabled.draw(g, new StringBuilder().append(Strings.infoLabels[11]).append(card.note).toString(),
										gridX + 22, gridY + (cellSize + cellSize / 2) * selectedIdx + 26, 0);
							}
						} else if (card.grade == 1) {
							SpriteDrawer.draw(g, 1214, gridX + 12, gridY + (cellSize + cellSize / 2) * selectedIdx + 30,
									0, Graphics.HCENTER | Graphics.VCENTER);
							if (card.enabled) {
								TextStyle.small.draw(g, new StringBuilder().append(Strings.gradeLabels[3]).append(" ").toString(),
										gridX + 22, gridY + (cellSize + cellSize / 2) * selectedIdx + 5, 0, TextStyle.disabled);

								TextStyle.regular.draw(g, new StringBuilder().append(card.title).append(" - ").append(Strings.valueLabel).append(": ").append(card.value).toString(),
										gridX + 45, gridY + (cellSize + cellSize / 2) * selectedIdx + 5, 0);

								TextStyle.accent.draw(g, new StringBuilder().append(Strings.infoLabels[7]).append(card.detail).toString(), 
										gridX + 22, gridY + (cellSize + cellSize / 2) * selectedIdx + 16, 0);
								TextStyle.highlight.draw(g, new StringBuilder().append(Strings.infoLabels[11]).append(card.note).toString(), 
										gridX + 22, gridY + (cellSize + cellSize / 2) * selectedIdx + 26, 0);
							} else {
								TextStyle.disabled.draw(g, new StringBuilder().append(Strings.gradeLabels[3]).append(" ").toString(),
										gridX + 22, gridY + (cellSize + cellSize / 2) * selectedIdx + 5, 0);

								TextStyle.disabled.draw(g, new StringBuilder().append(card.title).append(" - ").append(Strings.valueLabel).append(": ").append(card.value).toString(),
										gridX + 45, gridY + (cellSize + cellSize / 2) * selectedIdx + 5, 0);

								TextStyle.disabled.draw(g,new StringBuilder().append(Strings.infoLabels[7]).append(card.detail).toString(),
										gridX + 22, gridY + (cellSize + cellSize / 2) * selectedIdx + 16, 0);

								TextStyle.disabled.draw(g, new StringBuilder().append(Strings.infoLabels[11]).append(card.note).toString(), 
										gridX + 22, gridY + (cellSize + cellSize / 2) * selectedIdx + 26, 0);
							}

						} else {
							if (card.enabled) {

								TextStyle.regular.draw(g, new StringBuilder().append(card.title).append(" - ").append(Strings.valueLabel).append(": ").append(card.value).toString(),
										gridX + 22, gridY + (cellSize + cellSize / 2) * selectedIdx + 5, 0);

								TextStyle.accent.draw(g, new StringBuilder().append(Strings.infoLabels[7]).append(card.detail).toString(), 
										gridX + 22, gridY + (cellSize + cellSize / 2) * selectedIdx + 16, 0);

								TextStyle.highlight.draw(g, new StringBuilder().append(Strings.infoLabels[11]).append(card.note).toString(), 
										gridX + 22, gridY + (cellSize + cellSize / 2) * selectedIdx + 26, 0);

							} else {

								TextStyle.disabled.draw(g, new StringBuilder().append(card.title).append(" - ").append(Strings.valueLabel).append(": ").append(card.value).toString(),
										gridX + 22, gridY + (cellSize + cellSize / 2) * selectedIdx + 5, 0);

								TextStyle.disabled.draw(g, new StringBuilder().append(Strings.infoLabels[7]).append(card.detail).toString(),
										gridX + 22, gridY + (cellSize + cellSize / 2) * selectedIdx + 16, 0);

								TextStyle.disabled.draw(g, new StringBuilder().append(Strings.infoLabels[11]).append(card.note).toString(),
										gridX + 22, gridY + (cellSize + cellSize / 2) * selectedIdx + 26, 0);
							}
						}

					}

					selectedIdx++;
				}

			}
			
			// The scroll bounds are set after the loop because the number of listed rows is only
			// known once filtering is done.
			scrollList.setup(selectedIdx, cellSize + cellSize / 2, gridX, gridY, panelWidth - 3, cellSize * 5 + 4, true, 1);
			rowCount = selectedIdx;
			// handleSettingsInput moves the row through itemCount rows.
			itemCount = rowCount;
			
			drawPageCounter(g);
			
		} else if (tabIndex == 2) {
			gridX = panelX + 3;
			gridY = panelY + 32;
			g.setColor(6425);
			g.fillRect(gridX - 1, gridY - 1, colCount * cellSize + 3,
					cellSize * 5 + 3);
			
			// With no sheet or no item array, the grid is passed 30 null slots.
			SlotItem[] items = new SlotItem[30];
			
			if(Char.spriteSheet != null && Char.spriteSheet.items != null)
				items = Char.spriteSheet.items;
			
			drawItemGrid(g, items);
		} else if (tabIndex == 3) {
			// This tab also shows the no-data text when the notice is empty.
			if (Char.spriteSheet == null || (((Char.spriteSheet.name == null) || Char.spriteSheet.name.equals(""))
					 || Char.spriteSheet.notice.equals(""))) {
				rowCount = 1;
				TextStyle.regular.draw(g, Strings.noDataText, panelX + panelWidth / 2, panelY + 40, 2);
				return;
			}
			// The whole notice counts as a single scroll row.
			rowCount = 1;
			gridX = panelX + 17;
			gridY = panelY + 34;
			infoWidth = panelWidth - 30;

			scrollList.paint(g);
			// As with descriptionLines, the notice is wrapped once; a changed notice needs
			// noticeLines reset to null.
			if (noticeLines == null) {
				noticeLines = wrapText(TextStyle.regular, Char.spriteSheet.notice);
			}
			drawColoredLines(g, TextStyle.regular, noticeLines, gridX, gridY, 0);
			if (selectMode == 1) {
				// Here the pointer follows selectMode 1 and is anchored at panelY + 34 to match
				// gridY.
				if (selectedRow >= 0)
					SpriteDrawer.draw(g, 942, gridX - 8, panelY + 34 + 2 + selectedRow * 12, 0,
							ColorPalette.topCenterFlags);
			}

			scrollList.setup(rowCount, 12, panelX, panelY + 35, panelWidth,
					panelHeight - 44, true, 1);
		}

	}



  public static int battleTimer;
  public static Icon[] icons;
  public static SlotItem[] inventory;
  public static Vector animations = new Vector();
  public static Vector floatTexts = new Vector();
  public static Vector missiles = new Vector();
  public static boolean questPanelOpen = false;
  public static boolean painted = false;
  public static boolean storagePanelOpen = false;
  public static boolean boxPanelOpen = false;
  public static boolean slotGridOpen = false;
  public static boolean cellPanelOpen = false;
  public static boolean storeMode = false;
  public static boolean lookupById = false;
  public static boolean pointerHeld;
  public MenuItem firstCommand;
  public MenuItem secondCommand;
  public MenuItem thirdCommand;
  public MenuItem fourthCommand;
  public MenuItem fifthCommand;
  public MenuItem sixthCommand;
  public MenuItem seventhCommand;
  public int[] cellKeys;
  public int[] cellValues;
  public int secretTaskType;
  protected MenuItem defaultCommand;
  private MenuItem spareCommand;


   public void drawQuestPanel(Graphics g) {
      if (questPanelOpen) {
         itemCount = 0;
         prepareCanvas(g);
         GameCanvas.panelFrame.paint(panelX, panelY, panelWidth, panelHeight, g);
         drawTitleBox(g, Strings.taskLabels[tabIndex], false);
         gridX = panelX + 10;
         gridY = panelY + 32;
         if (tabIndex == 0) {
            scrollBar.setup(itemCount, 12, panelX, panelY + 32, panelWidth, panelHeight - 40, true, 1);
            scrollBar.paint(g);
            if (Char.getInstance().task != null) {
               for (int line = 0; line < Char.getInstance().task.titleLines.length; line++) {
                  TextStyle.title.draw(g, Char.getInstance().task.titleLines[line], gridX, textY = gridY + 12 * line, 0);
                  itemCount++;
               }
               // only the first unfinished step is drawn highlighted
               boolean highlightUsed = false;
               int lastStep = 0;
               for (int step = 0; step < Char.getInstance().task.steps.length; step++) {
                  if (Char.getInstance().task.steps[step] != null) {
                     String line = "- " + Char.getInstance().task.steps[step];
                     // A total of -1 means the step has no counter. Otherwise past steps show
                     // total/total, the current step shows stepCount/total and later steps show
                     // 0/total.
                     if (Char.getInstance().task.stepTotals[step] != -1) {
                        if (Char.getInstance().task.stepIndex == step) {
                           String text = new StringBuilder(String.valueOf(line)).append(" ").append(Char.getInstance().task.stepCount)
                                 .append("/").append(Char.getInstance().task.stepTotals[step]).toString();
                           if (Char.getInstance().task.stepCount == Char.getInstance().task.stepTotals[step]) {
                              TextStyle.normal.draw(g, text, gridX + 5, textY += 12, 0);
                           } else {
                              TextStyle font = TextStyle.dim;
                              if (!highlightUsed) {
                                 font = TextStyle.highlight;
                                 highlightUsed = true;
                              }
                              font.draw(g, text, gridX + 5, textY += 12, 0);
                           }
                        } else if (Char.getInstance().task.stepIndex > step) {
                           String text = new StringBuilder(String.valueOf(line)).append(" ")
                                 .append(Char.getInstance().task.stepTotals[step]).append("/").append(Char.getInstance().task.stepTotals[step]).toString();
                           TextStyle.normal.draw(g, text, gridX + 5, textY += 12, 0);
                        } else {
                           String text = new StringBuilder(String.valueOf(line)).append(" 0/")
                                 .append(Char.getInstance().task.stepTotals[step]).toString();
                           TextStyle font = TextStyle.dim;
                           if (!highlightUsed) {
                              font = TextStyle.highlight;
                              highlightUsed = true;
                           }
                           font.draw(g, text, gridX + 5, textY += 12, 0);
                        }
                     } else if (Char.getInstance().task.stepIndex > step) {
                        TextStyle.normal.draw(g, line, gridX + 5, textY += 12, 0);
                     } else {
                        TextStyle font = TextStyle.dim;
                        if (!highlightUsed) {
                           font = TextStyle.highlight;
                           highlightUsed = true;
                        }
                        font.draw(g, line, gridX + 5, textY += 12, 0);
                     }
                     itemCount++;
                     lastStep = step;
                  } else if (Char.getInstance().task.stepIndex <= step) {
                     String line = "- " + Char.getInstance().task.steps[lastStep];
                     TextStyle font = TextStyle.dim;
                     if (!highlightUsed) {
                        font = TextStyle.highlight;
                        highlightUsed = true;
                     }
                     font.draw(g, line, gridX + 5, textY, 0);
                  }
               }
               textY += 5;
               for (int line = 0; line < Char.getInstance().task.details.length; line++) {
                  TextStyle.normal.draw(g, Char.getInstance().task.details[line], gridX, textY += 12, 0);
                  itemCount++;
               }
            } else {
               byte mapId = this.taskMapId();
               byte npcId = this.taskNpcId();
               String hint;
               // A value of -3 from either lookup selects the generic hint. Any other negative
               // value returns before the hint, the selection mark and the final scroll bar setup.
               if (mapId != -3 && npcId != -3) {
                  // With no task at level 9 and class id 0, the no-task hint replaces the find-NPC
                  // hint.
                  if (Char.getInstance().task == null && Char.getInstance().level == 9 && Char.getInstance().inventory.id == 0) {
                     hint = Strings.noTaskHint;
                  } else {
                     if (npcId < 0 || mapId < 0) {
                        return;
                     }
                     hint = new StringBuilder(String.valueOf(Strings.findNpcHint[0])).append(Npc.templates[npcId].name)
                           .append(Strings.findNpcHint[1]).append(Game.mapNames[mapId]).append(Strings.findNpcHint[2]).toString();
                  }
               } else {
                  hint = Strings.findNpcHint[3];
               }
               // The hint is wrapped to 150 px. The first line sits at gridY and each following
               // line is 12 px lower.
               String[] lines = TextStyle.normal.splitLines(hint, 150);
               for (int line = 0; line < lines.length; line++) {
                  if (line == 0) {
                     TextStyle.normal.draw(g, lines[line], gridX + 5, textY = gridY, 0);
                  } else {
                     TextStyle.normal.draw(g, lines[line], gridX + 5, textY += 12, 0);
                  }
                  itemCount++;
               }
            }

            // Rows are 12 px tall, the same height given to the scroll bar. The mark sits 8 px
            // left of the grid at selectedRow * 12 + gridY + 2.
            if (selectMode == 1 && selectedRow >= 0 && itemCount > 0) {
               int markX = gridX - 8;
               int markY = gridY + 2;
               SpriteDrawer.draw(g, 942, markX, selectedRow * 12 + markY, 0, ColorPalette.topCenterFlags);
            }

            // The final row count is only known after drawing, so the scroll bar is configured
            // again here with the counted rows.
            scrollBar.setup(itemCount, 12, panelX, panelY + 32, panelWidth, panelHeight - 44, true, 1);
         } else if (tabIndex == 1) {
            // Starts one row above gridY so the first += 12 lands on gridY.
            textY = gridY - 12;
            scrollBar.setup(Char.getInstance().sideTasks.size(), 12, panelX, panelY + 32, panelWidth, panelHeight - 44, true, 1);
            scrollBar.paint(g);
            itemCount = 0;

            for (int index = 0; index < Char.getInstance().sideTasks.size(); index++) {
               SideTask sideTask = (SideTask) Char.getInstance().sideTasks.elementAt(index);
               TextStyle.title.draw(g, sideTask.title, gridX + 5, textY += 12, 0);
               String text = "";
               // Kinds 0 and 3 share the same text. Kinds 0, 1, 3, 4 and 5 append the target mob
               // name, and any other kind leaves the text empty.
               if (sideTask.kind != 0 && sideTask.kind != 3) {
                  if (sideTask.kind == 1) {
                     text = new StringBuilder(String.valueOf(Strings.taskTypeText1)).append(" ").append(Enemy.sprites[sideTask.targetId].name).toString();
                  } else if (sideTask.kind == 2) {
                     text = Strings.taskTypeText2;
                  } else if (sideTask.kind == 4) {
                     text = new StringBuilder(String.valueOf(Strings.taskTypeText4)).append(" ").append(Enemy.sprites[sideTask.targetId].name).toString();
                  } else if (sideTask.kind == 5) {
                     text = new StringBuilder(String.valueOf(Strings.taskTypeText5)).append(" ").append(Enemy.sprites[sideTask.targetId].name).toString();
                  } else if (sideTask.kind == 6) {
                     text = Strings.taskTypeText6;
                  }
               } else {
                  text = new StringBuilder(String.valueOf(Strings.taskTypeText0)).append(" ").append(Enemy.sprites[sideTask.targetId].name).toString();
               }

               // Kind 6 shows no count, only colour: normal when done, highlighted while in
               // progress.
               if (sideTask.kind == 6) {
                  if (sideTask.count == sideTask.goal) {
                     TextStyle.normal.draw(g, text, gridX + 5, textY += 12, 0);
                  } else {
                     TextStyle.highlight.draw(g, text, gridX + 5, textY += 12, 0);
                  }
               } else if (sideTask.count == sideTask.goal) {
                  TextStyle.normal.draw(g,
                        new StringBuilder(String.valueOf(text)).append(" ").append(sideTask.count).append("/")
                        .append(sideTask.goal).toString(), gridX + 5, textY += 12, 0);
               } else {
                  TextStyle.highlight.draw(g,
                        new StringBuilder(String.valueOf(text)).append(" ").append(sideTask.count).append("/")
                        .append(sideTask.goal).toString(), gridX + 5, textY += 12, 0);
               }

               // Each side task counts as three rows: title, progress and description. The extra
               // += 12 below leaves the gap after the description.
               itemCount += 3;
               infoWidth = panelWidth - 25;
               drawWrappedText(g, TextStyle.normal, sideTask.description, gridX + 5, textY += 12, 0);
               textY += 12;
            }

            // Values 1 to 8 each add one fixed line. Any other positive value shows only the
            // heading.
            if (secretTaskType > 0) {
               TextStyle.normal.draw(g, "Nhiệm vụ bí ẩn", gridX + 5, textY += 12, 0);
               switch (secretTaskType) {
               case 1:
                  TextStyle.normal.draw(g, "- Nâng hiếu chiến lên 1.", gridX + 5, textY += 12, 0);
                  break;
               case 2:
                  TextStyle.normal.draw(g, "- Hoàn thành hang động 1 lần.", gridX + 5, textY += 12, 0);
                  break;
               case 3:
                  TextStyle.normal.draw(g, "- Hoàn thành tà thú 1 lần.", gridX + 5, textY += 12, 0);
                  break;
               case 4:
                  TextStyle.normal.draw(g, "- Hoàn thành 1 lần nâng cấp.", gridX + 5, textY += 12, 0);
                  break;
               case 5:
                  TextStyle.normal.draw(g, "- Hoàn thành 10 nhiệm vụ hàng ngày.", gridX + 5, textY += 12, 0);
                  break;
               case 6:
                  TextStyle.normal.draw(g, "- Lấy 1000 điểm chiến trường.", gridX + 5, textY += 12, 0);
                  break;
               case 7:
                  TextStyle.normal.draw(g, "- Hoàn thành 1 lần thất thú ải.", gridX + 5, textY += 12, 0);
                  break;
               case 8:
                  TextStyle.normal.draw(g, "- Hoàn thành 3 lần quay số.", gridX + 5, textY += 12, 0);
                  break;
               default:
                  break;
               }
            }

            if (selectMode == 1 && selectedRow >= 0 && itemCount > 0) {
               int markX = gridX - 8;
               int markY = gridY + 2;
               SpriteDrawer.draw(g, 942, markX, selectedRow * 12 + markY, 0, ColorPalette.topCenterFlags);
            }

            // One extra row is counted whether or not the secret task is shown.
            ++itemCount;
            scrollBar.setup(itemCount, 12, panelX, panelY + 32, panelWidth, panelHeight - 44, true, 1);
         }
      }
   }

   protected void onByteEvent(byte skillId) {}

   public void onPointerDown(int x, int y, int columns, int rows, int mode) {
      // Touches only act while one of these grid panels or modes is active. Otherwise the scroll
      // bar is not updated either.
      if (tradePanelOpen || boxPanelOpen || craftPanelOpen || convertPanelOpen || splitPanelOpen || stonePanelOpen || slotGridOpen || storagePanelOpen || transferPanelOpen || busy) {
         int width = cellSize * columns;
         int height = cellSize * rows;
         scrollBar.update();
         if (GameCanvas.isPointerIn(x, y, width, height)) {
            // selectMode changes as soon as the pointer is inside the grid. Everything below waits
            // for the release.
            selectMode = mode;
            if (GameCanvas.pointerReleased) {
               pointerHeld = false;
               // Column is the x offset divided by cellSize and row is the y offset divided by
               // cellSize, so cell = column + row * columns. With cellSize 28 and 5 columns, a
               // release 70 px right and 40 px down gives column 2, row 1, cell 7.
               int cell = (GameCanvas.pointerX - x) / cellSize + (GameCanvas.pointerY - y) / cellSize * columns;
               // The row check divides by colCount, not by the columns argument. A release below
               // the last grid row leaves selectedCell unchanged.
               if (cell / colCount < gridRows) {
                  selectedCell = cell;
               }

               // Both commands are cleared before refreshButtons so it rebuilds them for the newly
               // selected cell.
               centerCommand = null;
               leftCommand = null;
               if (slotGridOpen) {
                  // In the slot grid, any index outside 0..11 is clamped to 11, including negative
                  // ones.
                  if (selectedCell < 0) {
                     selectedCell = 11;
                  }

                  if (selectedCell > 11) {
                     selectedCell = 11;
                  }
               }

               if (GameCanvas.soundEnabled) {
                  SoundPlayer.play(1, 10.0F);
               }

               this.refreshButtons();
            }
         }
      }
   }

   public void showItemDetail(int type, SlotItem item) {
      if (item != null) {
         selectedItem = item;
         infoWidth = 120;
         infoHeight = 120;
         // On touch screens without a keyboard the detail box is moved 18 px lower.
         if (GameCanvas.isTouch && !GameCanvas.keyboardAvailable) {
            infoHeight += 18;
         }

         itemDetailOpen = true;
         descList.update();
         selectedRow = 0;
         // A loadedTime of 0 means details were never fetched. In the convert or split panel a box
         // request is sent in addition to one of the three requests below.
         if (item.loadedTime == 0L) {
            if (convertPanelOpen || splitPanelOpen) {
               Config.getInstance().requestItem(item.slotType, item.index);
            }

            // Lookup by template id takes priority. Otherwise the player's own items are requested
            // by type and index, and another character's (only its character menu shows them) by
            // charId.
            if (lookupById) {
               Config.getInstance().requestItemById(item.templateId);
            } else if (hero == Char.getInstance() || !rankMenuOpen) {
               Config.getInstance().requestItem(type, item.index);
            } else {
               Config.getInstance().requestCharItem(hero.charId, item.index);
            }
         }

         if (type == 5) {
            Char.getInstance().refreshBody();
         }

         // With key input, or on these menu tabs, only the main command stays and the side
         // commands are cleared.
         if (!GameCanvas.isTouch || GameCanvas.isTouch && GameCanvas.keyboardAvailable
               || rankMenuOpen && tabIndex > 0 && tabIndex < 4 || storeMode && tabIndex == 0) {
            centerCommand = this.mainCommand;
            rightCommand = null;
            leftCommand = null;
         }

         // Input is cleared so the press that opened the detail does not also act inside it.
         GameCanvas.clearKeyPressed();
         GameCanvas.clearKeyHold();
      }

   }

   public void showItemDetailWithButtons(int type, SlotItem item, MenuItem left, MenuItem right) {
      this.showItemDetail(type, item);
      // These are set after showItemDetail, which may have cleared the side commands, so they
      // always replace them. Only the caption is copied; the action ids are fixed, and 11040 and
      // 11041 run the stored commands.
      detailLeftCommand = left;
      detailRightCommand = right;
      if (left != null) {
         leftCommand = new MenuItem(left.caption, 11040);
      }

      if (right != null) {
         rightCommand = new MenuItem(right.caption, 11041);
      }

   }

   public void addSkillShortcut(EffectList skill) {
      int slot = 0;
      // Skills with template type 0 are never added. A skill already in a slot is not checked for,
      // so adding it again fills another free slot.
      if (skill.template.type != 0) {
         System.out.println("ADD SKILL SHORTCUT TO SKILL " + (int) skill.template.id);

         // The skill goes into the first free slot of each array. A full array is skipped without
         // notice.
         for (int index = 0; index < onscreenSkills.length; index++) {
            if (onscreenSkills[index] == null) {
               onscreenSkills[index] = skill;
               break;
            }
         }

         for (; slot < kSkills.length; slot++) {
            if (kSkills[slot] == null) {
               kSkills[slot] = skill;
               break;
            }
         }

         // The skill becomes current only if no skill is current yet.
         if (Char.getInstance().cooldowns == null) {
            Char.getInstance().cooldowns = skill;
         }

         this.saveKSkills();
         this.saveOSkills();
      }

   }

   public void useSkill(EffectList skill, boolean auto) {
      this.onscreenSkillIndex = -1;
      if (skill != null) {
         // A type 4 skill aimed at a target in state 14 or 5 sends a focus, then attacks with
         // shopItems[49]. The last argument is 0 when bit 2 of the tile under the player is set, and
         // 1 otherwise. Other targets send nothing. With no target the skill is selected as usual.
         if (skill.template.type == 4 && Char.getInstance().targetChar != null) {
            if (Char.getInstance().targetChar.state == 14 || Char.getInstance().targetChar.state == 5) {
               Config.getInstance().setOption(Char.getInstance().targetChar.charId);
               if ((Game.tileAt(Char.getInstance().posX, Char.getInstance().posY) & 2) == 2) {
                  Char.getInstance().performAttack(shopItems[49], 0);
               } else {
                  Char.getInstance().performAttack(shopItems[49], 1);
               }
            }
         } else {
            Config.getInstance().selectSkill(skill.template.id);
         }

         this.onByteEvent(skill.template.id);
      }

      // Selection is kept only after a type 2 skill. A null skill also resets it.
      if (skill == null || skill.template.type != 2) {
         resetSelection();
      }

      if (skill != null) {
         Char.getInstance().cooldowns = skill;
         // A unit action is sent only with no locked target and for skills other than type 4.
         if (Char.getInstance().lockedTarget == null && skill.template.type != 4) {
            this.sendUnitAction(auto);
         }
      }

   }

   protected void showSkillShortcutMenu(Palette template) {
      EffectList skill = Char.getInstance().findBuff(template);
      Vector menu = new Vector();

      // The menu lists filled slots up to and including the first free one. With slots 0 and 1
      // filled, slots 1 to 3 are offered. Captions are 1-based and the stored option is the
      // 0-based index as a string.
      for (int slot = 0; slot < 5; ++slot) {
         boolean lastFree = onscreenSkills[slot] == null;
         Object[] options = new Object[]{skill, new StringBuilder(String.valueOf(slot)).toString()};
         menu.addElement(new MenuItem(new StringBuilder(String.valueOf(Strings.shortcutSlotText)).append(" ").append(slot + 1).toString(), 11120, options));
         if (lastFree) {
            break;
         }
      }

      GameCanvas.menu.open(menu, 0);
   }

   public void showItemTrade(SlotItem item) {
      MenuItem accept = new MenuItem(Strings.acceptText, 11055, item);
      GameCanvas.messageDialog.show(Strings.confirmUseText, accept, 1);
   }

   public void readCellCosts(StreamSource message) {
      Dialog.closeAll();

      try {
         // The message holds a count byte, then one key byte and one value byte per entry.
         this.cellKeys = new int[message.reader().readByte()];
         this.cellValues = new int[this.cellKeys.length];

         for (int index = 0; index < this.cellKeys.length; ++index) {
            this.cellKeys[index] = message.reader().readByte();
            this.cellValues[index] = message.reader().readByte();
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      // The panel opens even if reading fails part way. The selection starts at the current zone.
      cellPanelOpen = true;
      selectedCell = Game.zoneId;
      setPanelBounds(175, 200);
      leftCommand = new MenuItem(Strings.chooseText, 11067);
      centerCommand = new MenuItem("", 11067);
      rightCommand = this.defaultCommand;
   }

   /** Map objects that can be picked up (effectListeners): each item icon standing on its point. */
   public void paintMapObjects(Graphics g) {
      for (int index = 0; index < effectListeners.size(); ++index) {
         Creature creature = (Creature) effectListeners.elementAt(index);
         SpriteDrawer.draw(g, creature.template.iconId, creature.x, creature.y, 0, Graphics.BOTTOM | Graphics.HCENTER);
      }
   }

   /** Skill effects over the map: the running effects of paintEffects, then the hit sparks. */
   public void paintSkillEffects(Graphics g) {
      paintEffects(g);
      drawEffects(g);
   }

   @Override
   public void paint(Graphics g) {
      int particleIndex = 0;
      // On touch screens at least 320 px wide, commands sit 26 px above the bottom at fixed
      // offsets from the centre. At width 320: left at 0, centre at 125, right at 248. The menu
      // button (backButton) and the focus key (focusButton) keep their own positions.
      if (GameCanvas.isTouch && GameCanvas.screenWidth >= 320) {
         if (leftCommand != null && !leftCommand.equals(backButton)) {
            leftCommand.x = GameCanvas.screenWidth / 2 - 160;
            leftCommand.y = GameCanvas.screenHeight - 26;
         }

         if (centerCommand != null) {
            centerCommand.x = GameCanvas.screenWidth / 2 - 35;
            centerCommand.y = GameCanvas.screenHeight - 26;
         }

         if (rightCommand != null && rightCommand != focusButton) {
            rightCommand.x = GameCanvas.screenWidth / 2 + 88;
            rightCommand.y = GameCanvas.screenHeight - 26;
         }
      }

      // Nothing is painted while a map is loading.
      if (!Char.loadingMap) {
         // The graphics level leaves out optional layers: Medium the dust, Low also the water over
         // the characters, Lowest also the ceilings; High, like no level chosen, draws them all.
         int quality = Char.qualityHigh ? 3 : Char.qualityMedium ? 2 : Char.qualityLow ? 1 : Char.qualityLowest ? 0 : 3;
         GameCanvas.clearScreen(g);
         if (GameCanvas.screenWidth > Game.pixelWidth && Graphics.scale == 4 && Game.mapId == 6) {
            g.translate(-cameraX - 40, -cameraY);
         } else {
            g.translate(-cameraX, -cameraY);
         }

         // Draw order is back to front: map, monsters, ground items, NPCs and map objects, then
         // characters, the player and effects.
         Game.paintBackground(g);

         for (int index = 0; index < animators.size(); ++index) {
            ((Enemy) animators.elementAt(index)).draw(g);
         }

         for (int index = 0; index < itemList.size(); ++index) {
            ((GroundItem) itemList.elementAt(index)).paint(g);
         }

         for (int index = 0; index < questList.size(); ++index) {
            ((Npc) questList.elementAt(index)).paint(g);
         }

         paintMapObjects(g);
         // The clip begins 200 px above y 0 in the current translation.
         g.setClip(0, -200, GameCanvas.screenWidth - g.getTranslateX(), GameCanvas.screenHeight + 200 - g.getTranslateY());
         GameCanvas.getInstance().paintMapEffects(g);

         for (int index = 0; index < otherChars.size(); ++index) {
            Char other = null;

            // If the vector shrinks during painting, a failed lookup skips that entry instead of
            // ending the frame.
            try {
               other = (Char) otherChars.elementAt(index);
            } catch (Exception e) {
            }

            if (other != null && Char.showOthers) {
               // On map 111, characters after the first 20 are drawn in the simple form.
               if (Game.mapId == 111 && index > 19) {
                  other.paintSimple(g);
               } else {
                  other.draw(g);
               }
            }
         }

         for (int index = 0; index < partyMembers.size(); ++index) {
            Packet member = (Packet) partyMembers.elementAt(index);
            // Names are drawn only for party members whose character is loaded, and never for the
            // player.
            if (member.character != null && member.character != Char.getInstance()) {
               member.character.drawNameTag(g);
            }
         }

         // The player is painted after other characters so it stays on top of them.
         Char.getInstance().draw(g);

         // Upper-layer effects go over the characters (paintMapEffects drew the others under them).
         for (int index = 0; index < Effect.upperLayer.size(); ++index) {
            ((Effect) Effect.upperLayer.elementAt(index)).paint(g);
         }

         for (int index = 0; index < missiles.size(); ++index) {
            ((Missile) missiles.elementAt(index)).paint(g);
         }

         for (int index = 0; index < mailList.size(); ++index) {
            ((Rope) mailList.elementAt(index)).draw(g);
         }

         for (int index = 0; index < animations.size(); ++index) {
            ((Animation) animations.elementAt(index)).paint(g);
         }

         for (int index = 0; index < effectList.size(); ++index) {
            ((MapEffect) effectList.elementAt(index)).paint(g);
         }

         if (quality > 1) { Game.paintMiddle(g); }

         for (int index = 0; quality > 2 && index < Particle.lowParticles.size(); ++index) {
            ((Particle) Particle.lowParticles.elementAt(index)).paint(g);
         }

         for (int index = 0; index < floatTexts.size(); ++index) {
            ((FloatText) floatTexts.elementAt(index)).paint(g);
         }

         paintSkillEffects(g);
         LineDrawer.paint(g);

         for (int index = 0; quality > 2 && index < Particle.midParticles.size(); ++index) {
            ((Particle) Particle.midParticles.elementAt(index)).paint(g);
         }

         drawFloatingTexts(g);
         prepareCanvas(g);
         if (quality > 0) { Game.paintFront(g); }
         // The translation is reset to screen coordinates; everything below is HUD drawn in screen
         // space.
         g.translate(-g.getTranslateX(), -g.getTranslateY());
         prepareCanvas(g);
         drawResourceBars(g);
         drawBuildingIcons(g);
         drawQuickSlots(g);
         prepareCanvas(g);
         g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);

         for (; quality > 2 && particleIndex < Particle.topParticles.size(); ++particleIndex) {
            ((Particle) Particle.topParticles.elementAt(particleIndex)).paint(g);
         }

         paintStatusPanel(g);
         paintTargetArrow(g);
         paintMarkers(g);
         paintPartyMembers(g);
         prepareCanvas(g);
         // The character menu takes precedence over the panels, which take precedence over the
         // cell panel. Only one group is painted per frame. The character menu's tab painters each
         // draw only their own tabIndex.
         if (rankMenuOpen) {
            drawMenu(g);
            drawOSkills(g);
            paintShop(g);
            drawCharInfo(g);
            drawEquipmentPanel(g);
            drawDetailPanel(g);
         } else if (isPanelOpen() || partyListOpen || friendListOpen || topListOpen || rankingListOpen || settingsOpen) {
            // Each panel painter tests its own open flag. The box, upgrade, upgrade-transfer and
            // set-price painters do not, so they are gated here, with the bag on their tab 1 as in
            // the other panels.
            drawBag(g);
            drawFriendMenu(g);
            if (boxOpen) {
               String[] titles = new String[] { Strings.questMenuLabels[14], Strings.bagText };
               if (tabIndex == 0) {
                  drawBoxPanel(g, titles);
               } else if (tabIndex == 1) {
                  drawPanel(g, titles);
               }
            }
            if (npcShopOpen) {
               String[] titles = new String[] { Strings.shopTitles[0], Strings.bagText };
               if (tabIndex == 0) {
                  drawSlotPanel(g, titles, shopSlots);
               } else if (tabIndex == 1) {
                  drawPanel(g, titles);
               }
            }
            if (tradePanelOpen) {
               String[] titles = new String[] { Strings.tradeLabel, Strings.bagText };
               if (tabIndex == 0) {
                  drawKSkills(g, titles);
               } else if (tabIndex == 1) {
                  drawPanel(g, titles);
               }
            }
            if (upgradePanelOpen) {
               String[] titles = new String[] { combineMode ? Strings.refineLabel : Strings.questMenuLabels[12], Strings.bagText };
               if (tabIndex == 0 && combineMode) {
                  drawUpgradePanel(g, titles);
               } else if (tabIndex == 0) {
                  drawFormation(g, titles);
               } else if (tabIndex == 1) {
                  drawPanel(g, titles);
               }
            }
            if (convertPanelOpen || splitPanelOpen) {
               String[] titles = new String[] { convertPanelOpen ? Strings.convertLabel : Strings.splitLabel, Strings.bagText };
               if (tabIndex == 0) {
                  drawConvertPanel(g, titles);
               } else if (tabIndex == 1) {
                  drawPanel(g, titles);
               }
            }
            drawEntries(g);
            if (transferPanelOpen) {
               String[] titles = new String[] { Strings.questMenuLabels[13], Strings.bagText };
               if (tabIndex == 0) {
                  drawTradePanel(g, titles);
               } else if (tabIndex == 1) {
                  drawPanel(g, titles);
               }
            }
            // The crystal merge and the combine share the grid painter.
            if (crystalMergeOpen || craftPanelOpen) {
               String[] titles = new String[] { crystalMergeOpen ? Strings.tab5Titles[0] : Strings.questMenuLabels[11], Strings.bagText };
               if (tabIndex == 0) {
                  drawSkillGrid(g, titles);
               } else if (tabIndex == 1) {
                  drawPanel(g, titles);
               }
            }
            drawTradeMenu(g);
            drawPanel(g);
            drawSkillMenu(g);
            paintPlayers(g);
            drawPartyMenu(g);
            drawMailMenu(g);
            drawListPanel(g);
            drawCharacterMenu(g);
            if (pricePanelOpen) {
               String[] titles = new String[] { Strings.quantityText, Strings.bagText };
               if (tabIndex == 0) {
                  paintSlotPanel(g, titles);
               } else if (tabIndex == 1) {
                  drawPanel(g, titles);
               }
            }
            paintTab0(g);
            paintTab1(g);
            paintTab2(g);
            paintTab3(g);
            paintTab4(g);
            paintTab5(g);
            paintTab6(g);
            paintTab8(g);
            paintTab9(g);
            paintTab10(g);
            paintTab12(g);
            paintTab13(g);
            paintTab14(g);
            drawNextPage(g);
            drawHideMenu(g);
            paintPanel(g);
            drawShop(g);
            drawQuestMenu(g);
            drawBattleTimer(g);
            drawRankMenu(g);
            drawGuildMenu(g);
            drawAuctionMenu(g);
            drawChatList(g);
            drawTradeList(g);
            drawSound(g);
            drawFriendList(g);
            drawPartyList(g);
            drawTabs(g);
            drawStatsPanel(g);
            drawOptionsPanel(g);
            paintMatches(g);
         } else if (cellPanelOpen) {
            paintGrid(g);
         }

         drawPendingList(g);
         drawQuestPanel(g);
         MessageQueue.draw(g);
         // The detail popup lays itself out in panelX/panelY; the panel under it keeps its place,
         // and the soft keys are not cut to the popup's clip.
         int openPanelX = panelX;
         int openPanelY = panelY;
         drawTooltip(g);
         panelX = openPanelX;
         panelY = openPanelY;
         prepareCanvas(g);
         super.paint(g);
         // painted is set before the layers above, so it does not wait for them.
         painted = true;
         prepareCanvas(g);
         PopupLayer.paintAll(g);
         Overlay.getInstance().paint(g);
         prepareCanvas(g);
         TopLayer.paint(g);
      }
   }


	public static SlotItem[] depotSlots;

	public static SlotItem[] bodySprites;


	public static SlotItem[] bankItems;


	public static SlotItem[] faceSprites;

	public static SlotItem[] gold;

	public static SlotItem[] gemSlots;





	public static SlotItem[] allUnits;

	public static int w;






	static int topOffset;






	public static int rightPanelX;







	public static int X;

	public static int Y;



	public static Vector pendingActions=new Vector();









	public static boolean textViewOpen=false;


	public static boolean phaseActive=false;
















	/**
	 * Draws one line per stat at 12 px steps. The required line always shows, in the warning font
	 * when level is below skill.required. A skill whose template type is non-zero adds four
	 * more lines.
	 */
	public void showUnitStats(com.team.njonline.Graphics g,EffectList skill) {
		if (Char.getInstance().level>=skill.required) {
			TextStyle.regular.draw(g,Strings.requiredLabel+" "+skill.required,gridX+5,textY+=12,0);
		} else {
			TextStyle.warning.draw(g,Strings.requiredLabel+" "+skill.required,gridX+5,textY+=12,0);
		}
		if (skill.template.type!=0) {
			// itemCount must grow by the number of lines drawn: 4 here plus 1 below makes 5 for a
			// typed skill, and 1 otherwise.
			itemCount+=4;
			TextStyle.regular.draw(g,Strings.costLabel+": "+skill.manaCost,gridX+5,textY+=12,0);
			TextStyle.regular.draw(g,Strings.powerLabel+": "+skill.power,gridX+5,textY+=12,0);
			TextStyle.regular.draw(g,Strings.rangeLabel+": "+skill.range,gridX+5,textY+=12,0);
			TextStyle.regular.draw(g,Strings.durationLabel+": "+skill.getDuration()+" "+Strings.durationUnit,gridX+5,textY+=12,0);
		}
		itemCount++;
	}

	public void drawWrappedText(com.team.njonline.Graphics g,TextStyle font,String text,int bx,int dy,int anchor) {
		// Wrap margin is 20 px on touch screens at least 320 px wide, otherwise 10 px, so the wrap
		// width is infoWidth-20 or infoWidth-10.
		int k=com.team.njonline.GameCanvas.isTouch&&com.team.njonline.GameCanvas.screenWidth>=320?20:10;
		String[] lines=font.splitLines(text,infoWidth-k);
		int lineY=dy;
		for (int i=0; i<lines.length; i++) {
			if (i==0) {
				font.draw(g,lines[i],bx,lineY,anchor);
			} else {
				// Lines above offset-12 or at or past offset+panelHeight-44 are skipped, but
				// lineY still advances so later lines stay aligned. The first line is always
				// drawn.
				if (scrollBar.rowHeight*i+dy<scrollBar.offset-12||scrollBar.rowHeight*i>=scrollBar.offset+panelHeight-44) {
					lineY+=12;
				} else {
					font.draw(g,lines[i],bx,lineY+=12,anchor);
					textY+=12;
				}
				itemCount++;
			}
		}
	}

	public void drawWrappedTextWidth(com.team.njonline.Graphics g,TextStyle font,String text,int bx,int dy,int anchor,int width) {
		String[] lines=font.splitLines(text,width);
		int lineY=dy;
		for (int i=0; i<lines.length; i++) {
			if (i==0) {
				font.draw(g,lines[i],bx,lineY,anchor);
			} else {
				if (scrollBar.rowHeight*i+dy<scrollBar.offset-12||scrollBar.rowHeight*i>=scrollBar.offset+panelHeight-44) {
					lineY+=12;
				} else {
					font.draw(g,lines[i],bx,lineY+=12,anchor);
					textY+=12;
				}
				itemCount++;
			}
		}
	}

	public void drawColoredLines(com.team.njonline.Graphics g,TextStyle font,String[] lines,int bx,int dy,int anchor) {
		int lineY=dy;
		for (int i=0; i<lines.length; i++) {
			String line=lines[i];
			TextStyle currentFont=font;
			// a "c0"/"c1"/"c2" prefix switches the font for this line and the ones after it
			if (line.startsWith("c")) {
				if (line.startsWith("c0")) {
					line=line.substring(2);
					currentFont=TextStyle.regular;
				} else if (line.startsWith("c1")) {
					line=line.substring(2);
					currentFont=TextStyle.highlight;
				} else if (line.startsWith("c2")) {
					line=line.substring(2);
					currentFont=TextStyle.accent;
				}
			}
			if (i==0) {
				currentFont.draw(g,line,bx,lineY,anchor);
			} else {
				// Unlike the other wrap helpers, textY advances for hidden lines here too.
				if (scrollBar.rowHeight*i+dy<scrollBar.offset-12||scrollBar.rowHeight*i>=scrollBar.offset+panelHeight-44) {
					lineY+=12;
				} else {
					currentFont.draw(g,line,bx,lineY+=12,anchor);
				}
				textY+=12;
				itemCount++;
			}
			// Carrying currentFont over is what makes a colour prefix stick for the lines that
			// follow.
			font=currentFont;
		}
	}

	public void drawTitleBox(com.team.njonline.Graphics g,String title,boolean drawArrows) {
		int midX=w/2;
		g.setColor(Border.shadowColor);
		// The box is title width plus 22 px wide, starting 12 px left of the centred title.
		g.drawRoundRect(midX-TextStyle.title.measureWidth(title)/2-12,panelY+4,TextStyle.title.measureWidth(title)+22,24,6,6);
		g.drawRoundRect(midX-TextStyle.title.measureWidth(title)/2-12,panelY+4,TextStyle.title.measureWidth(title)+22,24,6,6);
		if ((selectMode==0||com.team.njonline.GameCanvas.isTouch)&&drawArrows) {
			// Both arrows shift 2 px outward during frames 0-3 of every 8, giving a bobbing
			// motion. The two draws differ only in side and in the transform argument.
			SpriteDrawer.draw(g,989,midX-TextStyle.title.measureWidth(title)/2-15-7-(com.team.njonline.GameCanvas.tick%8<=3?2:0),panelY+16,2,ColorPalette.middleCenterFlags);
			SpriteDrawer.draw(g,989,TextStyle.title.measureWidth(title)/2+midX+15+5+(com.team.njonline.GameCanvas.tick%8<=3?2:0),panelY+16,0,ColorPalette.middleCenterFlags);
		}
		if (selectMode==0) {
			g.setColor(Border.activeColor);
		} else {
			g.setColor(Border.inactiveColor);
		}
		g.fillRoundRect(midX-TextStyle.title.measureWidth(title)/2-12,panelY+4,TextStyle.title.measureWidth(title)+22,24,6,6);
		TextStyle.title.draw(g,title,midX,panelY+9,2);
	}

	public void drawPanel(com.team.njonline.Graphics g,String[] lines) {
		try {
			prepareCanvas(g);
			drawPanel(g,lines,true);
			drawItemGrid(g,Char.getInstance().bagItems);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void drawSlotPanel(com.team.njonline.Graphics g,String[] lines,SlotItem[] items) {
		try {
			prepareCanvas(g);
			drawPanel(g,lines,true);
			if (items!=null) {
				// Up to 30 items always show a 5-row grid. Beyond that, rows round up: 37 items
				// with colCount 6 gives 7 rows.
				if (items.length<=30) {
					gridRows=5;
				} else {
					gridRows=items.length%colCount==0?items.length/colCount:items.length/colCount+1;
				}
				this.scrollBar.setup(gridRows,cellSize,gridX,gridY,colCount*cellSize,cellSize*5,true,6);
				this.scrollBar.applyClip(g,gridX,gridY,this.scrollBar.viewWidth+2,this.scrollBar.viewHeight+2);  //留空间给边框
				int row,col;
				for (row=0; row<gridRows; row++) {
					for (col=0; col<colCount; col++) {
						SpriteDrawer.draw(g,154,gridX+cellSize*col+cellSize/2,gridY+cellSize*row+cellSize/2,0,com.team.njonline.Graphics.HCENTER|com.team.njonline.Graphics.VCENTER);
						g.setColor(-4495855);
						g.drawRect(gridX+cellSize*col,gridY+cellSize*row,cellSize,cellSize);
					}
				}
				for (int i=0; i<items.length; i++) {
					SlotItem si=items[i];
					if (si!=null) {
						// Position comes from si.index, not the array index, so a null entry leaves
						// its cell empty without shifting others.
						row=si.index/colCount;
						col=si.index-colCount*row;
						// Only unlocked items get the filled background; locked ones draw their
						// icon over the plain grid cell.
						if (!si.locked) {
							g.setColor(-16765133);
							g.fillRect(gridX+cellSize*col+1,gridY+cellSize*row+1,cellSize-2,cellSize-2);
							SpriteDrawer.draw(g,154,gridX+cellSize*col+cellSize/2,gridY+cellSize*row+cellSize/2,0,com.team.njonline.Graphics.HCENTER|com.team.njonline.Graphics.VCENTER);
						}
						short icon=si.template.iconId;
						int cx=gridX+cellSize*col+cellSize/2;
						int cy=gridY+cellSize*row+cellSize/2;
						SpriteDrawer.draw(g,icon,cx,cy,0,com.team.njonline.Graphics.HCENTER|com.team.njonline.Graphics.VCENTER);
					}
				}
				if (selectMode>0&&selectedCell>=0) {
					row=selectedCell/colCount;
					col=selectedCell-colCount*row;
					g.setColor(-1);
					g.drawRect(gridX+cellSize*col,gridY+cellSize*row,cellSize,cellSize);
					g.drawRect(gridX+cellSize*col,gridY+cellSize*row,cellSize,cellSize);
					g.drawRect(gridX+cellSize*col,gridY+cellSize*row,cellSize,cellSize);
					drawMarker(gridX+col*cellSize,gridY+row*cellSize,g);
				}
			} else {
				// A null array shows the empty placeholder instead of a grid. Any exception in
				// this method is swallowed and the frame is left partly drawn.
				com.team.njonline.GameCanvas.drawLoadingIcon(panelX+90,panelY+75,g,false);
				TextStyle.hint.draw(g,Strings.emptyText,panelX+90,panelY+90,2);
			}
		} catch (Exception e) {
		}
	}

	public void removeQueued(String units) {
		// Removes at most one match from each list. A pending entry must also have type 4, while
		// an active entry matches on name alone. Breaking right after removal avoids skipping the
		// element that shifts into index i.
		for (int i=0; i<pendingActions.size(); i++) {
			RankingRow mi=(RankingRow)pendingActions.elementAt(i);
			if (mi.name.equals(units)&&mi.type==4) {
				pendingActions.removeElementAt(i);
				break;
			}
		}
		for (int i=0; i<activeActions.size(); i++) {
			RankingRow mi=(RankingRow)activeActions.elementAt(i);
			if (mi.name.equals(units)) {
				activeActions.removeElementAt(i);
				break;
			}
		}
	}

	@Override
	public void onButtonPressed(String text,String channel) {
		// The input is hidden after every press, even for empty text, except when the bottom bar
		// is open on a non-touch device.
		if (!bottomBarOpen||com.team.njonline.GameCanvas.isTouch) {
			Overlay.getInstance().active=false;
		}
		if (!text.equals("")) {
			if (channel.equals(Strings.worldChat[0])) {
				Config.getInstance().sendWorldChat(text);
			} else if (channel.equals(Strings.teamChat[0])) {
				// With no party members, team chat posts a notice to the current tab instead of
				// sending.
				if (partyMembers.size()==0) {
					ChatManager.getInstance().currentTab().addMessage(Strings.noTeamText);
				} else {
					Config.getInstance().sendTeamChat(text);
				}
			} else if (channel.equals(Strings.tradeChat[0])) {
				Config.getInstance().sendTradeChat(text);
			} else if (channel.equals(Strings.clanChat[0])) {
				if (Char.getInstance().clanName.equals("")) {
					ChatManager.getInstance().currentTab().addMessage(Strings.noClanText);
				} else {
					Config.getInstance().sendClanChat(text);
				}
			} else {
				// Channels not matched above are echoed locally under the hero's name before
				// sending.
				ChatManager.getInstance().addMessage(channel,Char.getInstance().nameLabel,text);
				Config.getInstance().sendChat(channel,text);
			}
		}
		if (chatOpen) {
			showChatTab();
		}
	}

	public void showTextView(String title,String body,boolean useList) {
		Keyboard.close();
		textViewOpen=true;
		dirtyFlag=true;
		rowIndex=0;
		// Bounds must be set first: the wrap width below depends on panelWidth, and useList takes
		// 60 px off the fresh height.
		setPanelBounds(175,200);
		if (useList) {
			panelHeight-=60;
		}
		rightCommand=new MenuItem(Strings.okLabel,3);
		centerCommand=null;
		leftCommand=null;
		pendingName=title;
		pendingList=TextStyle.body.wrap(body,panelWidth-30);
	}

	public void loadSelection(byte[] values) {
		// Position i in values fills onscreenSkills[i], so more than 5 values throws. Ids with no learned
		// skill leave that entry null.
		onscreenSkills=new EffectList[5];
		if (values==null) {
			loadOnscreenSkills();
		} else {
			for (int i=0; i<values.length; i++) {
				for (int j=0; j<Char.getInstance().skills.size(); j++) {
					EffectList skill=(EffectList)Char.getInstance().skills.elementAt(j);
					if (skill.template.id==values[i]) {
						onscreenSkills[i]=skill;
						break;
					}
				}
			}
		}
	}

	public void showMessages(String[] texts,MapRegion region) {
		Vector items=new Vector();
		for (int i=0; i<texts.length; i++) {
			items.addElement(new MenuItem(texts[i],11057,region));
		}
		com.team.njonline.GameCanvas.menu.open(items,2);
	}

	public String[] wrapText(TextStyle font,String text) {
		return font.splitLines(text,panelWidth-20);
	}

	public void confirmAction() {
		// Unlocked items ask for confirmation first; locked ones are submitted at once.
		if (!upgradeTarget.locked) {
			com.team.njonline.GameCanvas.showConfirm(Strings.confirmUseText,new MenuItem(Strings.yesLabel,11063),new MenuItem(Strings.noLabel,1));
		} else {
			Config.getInstance().upgradeItem(upgradeTarget,upgradeMaterials,bonusEnabled);
		}
	}

	public void confirmBuy() {
		int i=0;
		// Starting at -1 makes index one less than the free bag slots. With 3 free slots, 3 queued
		// items are refused, so one slot beyond the queued count must stay free.
		int index=-1;
		int slotCount=0;
		// The convert panel wins over the split panel, and both submit without the bag or quantity checks.
		if (convertPanelOpen) {
			Config.getInstance().submitBulk(mainItem,stoneSlots);
			return;
		} else if (splitPanelOpen) {
			Config.getInstance().submitTwoRow(mainItem,stoneSlots);
			return;
		} else {
			if (mainItem.quantity!=0) {
				for (i=0; i<Char.getInstance().bagItems.length; i++) {
					if (Char.getInstance().bagItems[i]==null) {
						index++;
					}
				}
				for (int units=0; units<stoneSlots.length; units++) {
					if (stoneSlots[units]!=null) {
						slotCount++;
					}
				}
				if (slotCount>index) {
					com.team.njonline.GameCanvas.messageDialog.setContent(Strings.bagFullText,null,new MenuItem(Strings.okLabel,1),null);
					com.team.njonline.GameCanvas.messageDialog.show();
					return;
				}
				com.team.njonline.GameCanvas.showConfirm(Strings.confirmGetText,new MenuItem(Strings.yesLabel,11087,mainItem),new MenuItem(Strings.noLabel,1));
				return;
			} else {
				com.team.njonline.GameCanvas.messageDialog.setContent(Strings.nothingText,null,new MenuItem(Strings.okLabel,1),null);
				com.team.njonline.GameCanvas.messageDialog.show();
			}
		}
	}

	public void closeTextView() {
		textViewOpen=false;
		// showTextView held the map input while the text was shown.
		dirtyFlag=false;
		pendingName=null;
		pendingList=null;
		centerCommand=null;
		refreshButtons();
	}

	public void setupList() {
		itemCount=pendingList.size();
		// The list is 10 px shorter when a title is shown.
		scrollBar.setup(itemCount,12,panelX,gridY+12,panelWidth,panelHeight-42-(pendingName!=null?10:0),true,1);
		// Scrolls to the last row so the newest line is visible.
		rowIndex=pendingList.size()-1;
		scrollBar.scrollTo(rowIndex*scrollBar.rowHeight);
	}

	public void updateButtons() {
		centerCommand=null;
		// On tabs 1, 3 and 4 with nothing selected, the method returns without touching
		// rightCommand.
		if (selectMode==0&&(tabIndex==1||tabIndex==3||tabIndex==4)) {
			leftCommand=null;
		} else {
			switch (tabIndex) {
				case 0:
					if (selectMode==1) {
						if (getItem(3)!=null) {
							leftCommand=actionButton;
							// The hint button goes in the centre only on non-touch devices or
							// touch screens narrower than 320 px.
							if ((com.team.njonline.GameCanvas.isTouch&&com.team.njonline.GameCanvas.screenWidth<320)||!com.team.njonline.GameCanvas.isTouch) {
								centerCommand=hintButton;
							}
						} else {
							itemDetailOpen=false;
							leftCommand=emptyCellCancelButton;
						}
					}
					break;
				case 1:
					if (selectMode==1) {
						leftCommand=null;
						if (selectedCell>=0) {
							// The cells are the class's skill templates, as the tab draws them.
							Palette effect=Char.getInstance().inventory.templates[selectedCell];
							EffectList skill=Char.getInstance().findBuff(effect);
							if (skill!=null) {
								// Offered only while the learned skill is below the template's
								// top level.
								if (skill.level<effect.maxLevel) {
									leftCommand=new MenuItem(Strings.useText,14001);
								}
								// Only template types 1 to 4 can be put on a shortcut.
								if (skill.template.type==1||skill.template.type==4||skill.template.type==2||skill.template.type==3) {
									centerCommand=new MenuItem(Strings.shortcutText,11081);
								} else {
									centerCommand=null;
								}
							}
						}
					}
					break;
				case 2:
					if (selectMode>=1) {
						leftCommand=new MenuItem(Strings.useText,11084);
						centerCommand=new MenuItem("",11084);
					}
					break;
				case 3:
					leftCommand=null;
					centerCommand=new MenuItem(Strings.actionText,110854);
					break;
				case 4:
					if (selectMode==1) {
						leftCommand=null;
						SlotItem si=getItem(5);
						if (si!=null) {
							if (hero==Char.getInstance()) {
								leftCommand=new MenuItem(Strings.useItemText,11082);
								// With quickDetail on, the detail opens immediately instead of
								// through a centre button.
								if (com.team.njonline.GameCanvas.quickDetail) {
									showItemDetail(5,si);
								} else {
									centerCommand=new MenuItem(Strings.detailText,11083);
								}
							} else {
								if (com.team.njonline.GameCanvas.quickDetail) {
									showItemDetail(5,si);
								} else {
									centerCommand=new MenuItem(Strings.detailText,11083);
								}
							}
						} else {
							itemDetailOpen=false;
						}
					}
					break;
				case 5:
					leftCommand=null;
					// The mount tab's cells are the mount slots it draws.
					if (selectMode==1&&selectedCell>=0&&hero.slots[selectedCell]!=null) {
						if (Char.getInstance().equals(hero)) {
							leftCommand=new MenuItem(Strings.removeText,1516);
						}
						String z=com.team.njonline.GameCanvas.quickDetail?"":Strings.detailText;
						centerCommand=new MenuItem(z,1515);
					}
					break;
			}
			// Viewing another character gives defaultButton instead of the menu.
			if (hero==Char.getInstance()) {
				rightCommand=new MenuItem(Strings.menuText,11086);
			} else {
				rightCommand=defaultButton;
			}
		}
	}

	@Override
	public void onLeave() {
		if (bottomBarOpen) {
			closeTextView();
			bottomBarOpen=false;
		}
	}

	public void handlePendingState() {
		ChatTab state=ChatManager.getInstance().currentTab();
		if (state.type==0) {
			Overlay.getInstance().dispatchTo(this,Strings.worldChat[0]);
		}
		if (state.type==1) {
			Overlay.getInstance().dispatchTo(this,Strings.teamChat[0]);
		}
		if (state.type==2) {
			// Type 2 uses the tab's own name as the channel.
			Overlay.getInstance().dispatchTo(this,state.name);
		}
		if (state.type==3) {
			Overlay.getInstance().dispatchTo(this,Strings.tradeChat[0]);
		}
		if (state.type==4) {
			Overlay.getInstance().dispatchTo(this,Strings.clanChat[0]);
		}
	}

	/**
	 * The chat log: the current chat tab's lines in the text view under the tab's name, whose
	 * arrows turn the tabs (handleButtonPanel); a picked line's link or @name gets a command
	 * (handleLinkList). Chat opens the input on the tab's channel, Close ends the log.
	 */
	public void showChatTab() {
		ChatTab tab = ChatManager.getInstance().currentTab();
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < tab.lines.size(); i++) {
			text.append(tab.lines.elementAt(i)).append('\n');
		}
		showTextView(tab.name, text.toString(), false);
		setupList();
		gridScroll.setup(pendingList.size(), 12, panelX, panelY + 37, panelWidth, panelHeight - 52, true, 1);
		leftCommand = new MenuItem(Strings.chatLabel, 110690);
		rightCommand = new MenuItem(Strings.closeLabel, 11066);
		chatOpen = messageListOpen = bottomBarOpen = true;
	}

	/** More of the social menu: the friend and party lists, the quest log, the top players. */
	private void showSocialMenu() {
		Vector items = new Vector();
		items.addElement(new MenuItem(Strings.friendMenuLabels[0], 10061));
		items.addElement(new MenuItem(Strings.friendMenuLabels[2], 10062));
		items.addElement(new MenuItem(Strings.questMenuLabels[5], 10063));
		items.addElement(new MenuItem(Strings.topPlayersLabel, 110019));
		GameCanvas.menu.open(items, 0);
	}

	/**
	 * The friend list (friendListOpen, drawFriendList; Menu adds or removes a friend, a row's menu answers a
	 * request) or the party list (partyListOpen, drawPartyList; the party leaves), as the server sends them.
	 */
	private void openSocialList(boolean friends) {
		resetAll();
		friendListOpen = friends;
		partyListOpen = !friends;
		setPanelBounds(175, 200);
		selectedRow = 0;
		leftCommand = friends ? new MenuItem(Strings.menuLabel, 11045) : new MenuItem(Strings.partyLabels[1], 10064);
		rightCommand = closeCommand;
		if (friends) {
			openFriendList();
		} else if (partyMembers.size() > 0) {
			updatePartyCommands();
		}
	}

	/** Centre key of the friend list: the menu of the focused row (11079). */
	public void updateFriendHint() {
		centerCommand = friendListOpen && selectedRow >= 0 && selectedRow < friendRows.size() ? new MenuItem(Strings.selectLabel, enemiesOpen ? 110804 : 11079) : null;
	}

	/** Party list, Leave: the own row of the party is removed. */
	private void leaveParty() {
		for (int i = 0; i < partyMembers.size(); i++) {
			if (((Packet) partyMembers.elementAt(i)).charId == Char.getInstance().charId) {
				Config.getInstance().removeMember(i);
			}
		}
	}

	/** The top list the server sent (topListRows, drawListPanel), best score first. */
	public void openTopList() {
		resetAll();
		sortByScore(0);
		topListOpen = true;
		setPanelBounds(175, 200);
		selectedRow = 0;
		updateTopListHint();
		rightCommand = closeCommand;
	}

	/** The quest log (drawQuestPanel): the centre key turns between the main and the side tasks, Menu opens the journal. */
	private void openQuestPanel() {
		resetAll();
		questPanelOpen = true;
		setPanelBounds(175, 200);
		leftCommand = new MenuItem(Strings.menuLabel, 11075);
		centerCommand = new MenuItem(Strings.taskLabels[1], 11050);
		rightCommand = closeCommand;
	}

	public void startPhase() {
		// Runs before tabIndex changes, so it acts on the previous tab; rightCommand is then
		// overwritten below.
		updateButtons();
		tabIndex=3;
		phaseActive=true;
		setPanelBounds(175,200);
		rightCommand=defaultButton;
	}

	public void layoutButtons() {
		hpBarWidth=82;
		mpBarWidth=57;
		// The exp strip runs along the whole top edge.
		expBarWidth=w;
		barX=52;
		barY=this.headerHeight+10;
		rightPanelX=w-61;
		this.backButton.y=this.headerHeight+6;
		this.backButton.image=backgroundBitmap;
		chatButtonX=w-100;
		chatButtonY=this.headerHeight+2;
		// The wide layout moves the chat button to just left of centre, 50 px below topOffset plus the
		// header.
		if (com.team.njonline.GameCanvas.wideLayout) {
			chatButtonX=w/2-2;
			chatButtonY=topOffset+50+this.headerHeight;
		}
		this.cornerButton.setBounds(com.team.njonline.GameCanvas.screenWidth-60,this.headerHeight,60,42);
	}



	/**
	 * Layout state is static, so every instance shares the popup size (infoWidth, infoHeight) and its top-left
	 * corner (panelX, panelY), and sizes grown on one frame carry over to the next.
	 */

    public static Inventory[] bonusSlots;
    public static int currentIndex;
    public static int currentRow;
    public static boolean enabled = true;
    public static boolean craftReady = false;
    public String[] labels;
    /**
     * This is the running baseline of the popup text, advanced 12 px per row.
     */
    int lineY = 0;

    /**
     * Draws the detail popup of the selected item: name with upgrade level, upgrade stars,
     * gender, level and class requirements, expiry, values and options. The lines are
     * laid out in a scrollable {@link ScrollList}.
     */
    public void drawTooltip(Graphics g) {
        // In fixed-width mode, when a page, panel or menu is open and no modal is shown, a centred
        // hint frame is drawn first. It does not return, so the item popup can still be drawn over
        // it.
        if (GameCanvas.wideLayout && !isModalOpen() && (isAnyPageOpen() || isPanelOpen() || isMenuOpen())) {
            layoutInfoPanels();
            drawSelectionFrame(g, infoPanelX, infoPanelY);
            prepareCanvas(g);
            drawWrappedText(g, TextStyle.normal, Strings.hintText, infoPanelX + (infoWidth / 2), infoPanelY + (infoHeight / 2) - 20, 2);
        }

        // Nothing is drawn unless the info panel is on and both the selected unit and its template
        // are present.
        if (itemDetailOpen && selectedItem != null && selectedItem.template != null) {
            SlotItem slot = selectedItem;
            // When auto-advance is on and the item is below max upgrade, tab 0 previews the next
            // upgrade level. selectedItem itself is left unchanged, and only the copy is drawn.
            if (autoAdvance
                    && !selectedItem.isMaxUpgrade()
                    && GameScreen.tabIndex == 0) {
                slot = selectedItem.withUpgrade(selectedItem.upgrade + 1);
            }

            // The transfer panel previews the item at the upgrade level of equipSlots[0]. This needs an
            // unupgraded equipment item on tab 0, a matching template type in both queue entries,
            // and equipSlots[1] at a level no lower than equipSlots[0]. The preview is built from
            // selectedItem, so it replaces the auto-advance preview above instead of adding to it.
            if (transferPanelOpen
                    && GameScreen.tabIndex == 0
                    && selectMode == 1
                    && slot.isEquipment()
                    && slot.upgrade == 0
                    && equipSlots[0] != null
                    && equipSlots[1] != null
                    && equipSlots[0].template.type == equipSlots[1].template.type
                    && equipSlots[1].template.level >= equipSlots[0].template.level) {
                slot = selectedItem.withUpgrade(equipSlots[0].upgrade);
            }

            prepareCanvas(g);
            // infoWidth is static and only widened here, so a wide option keeps the popup wide on
            // later frames. The option width is estimated at 5 px per character: a 30-character
            // option asks for 150 px. The same expireTime test gates the option list further down,
            // so the widening always matches what is drawn.
            if (slot.expireTime != 0L && slot.options != null && slot.options.size() > 0) {
                for (int p = 0; p < slot.options.size(); p++) {
                    StatBonus statBonus = (StatBonus) slot.options.elementAt(p);
                    int nameLen = statBonus.getText().length() * 5;
                    if (nameLen > infoWidth && !GameCanvas.wideLayout) {
                        infoWidth = nameLen;
                    }
                }
            }

            // The title needs its text width plus 5 px padding on each side, so an 80 px name asks
            // for 90 px.
            int titleW = TextStyle.title.measureWidth(slot.template.name) + 5 * 2;
            if (titleW > infoWidth && !GameCanvas.wideLayout) {
                infoWidth = titleW;
            }

            // The panel is clamped to the screen less 4 px, which leaves the 2 px margin that the
            // panelX and panelY clamps below enforce. For example, on a 240 px screen the panel is
            // at most 236 px wide.
            if (infoWidth > GameCanvas.screenWidth - 4) {
                infoWidth = GameCanvas.screenWidth - 4;
            }

            if (infoHeight > GameCanvas.screenHeight - 4) {
                infoHeight = GameCanvas.screenHeight - 4;
            }

            // The panel is centred on screenWidth and areaHeight, not on the canvas size. For
            // example, screenWidth 240 and infoWidth 150 give panelX 45.
            panelX = screenWidth / 2 - infoWidth / 2;
            panelY = areaHeight / 2 - infoHeight / 2;
            layoutInfoPanels();
            if (panelX < 2) {
                panelX = 2;
            }

            if (panelY < 2) {
                panelY = 2;
            }

            drawSelectionFrame(g, panelX, panelY);
            // On tab 0 with craftReady, only two info lines for Char.spriteSheet are drawn, and
            // the method returns early. If Char.spriteSheet is null, the frame is drawn but
            // nothing is listed inside it, because the item branch below is skipped.
            if (craftReady && GameScreen.tabIndex == 0) {
                if (Char.spriteSheet != null) {
                    // lineY starts 9 px above the panel and is pre-incremented by 12. The two
                    // lines therefore land at panelY + 3 and panelY + 15, the same first row the
                    // item branch uses.
                    lineY = panelY - 9;
                    itemCount = 2;
                    descList.applyClip(g, panelX, panelY + 2, infoWidth, infoHeight - 2);
                    // infoWidth is reset to the width of the second info line plus 10 px padding, even
                    // in fixed-width mode. The clip above has already used the old width, so the
                    // new width first takes effect in the list update and on the next frame.
                    infoWidth = TextStyle.normal.measureWidth(Strings.infoLines[Char.spriteSheet.role][1]) + 5 * 2;

                    for (int f = 0; f < 2; f++) {
                        TextStyle.normal.draw(g, Strings.infoLines[Char.spriteSheet.role][f], panelX + 8,
                                lineY += 12, 0);
                    }

                    // This draws the selection marker on row selectedRow, 12 px per row starting
                    // at panelY + 5. It is shown on non-touch devices and on touch screens
                    // narrower than 320 px.
                    if (selectedRow >= 0 && (!GameCanvas.isTouch
                            || (GameCanvas.isTouch && GameCanvas.screenWidth < 320))) {
                        SpriteDrawer.draw(g, 942, panelX + 1, panelY + 2 + 3 + selectedRow * 12,
                                0, ColorPalette.topCenterFlags);
                    }

                    descList.setup(itemCount, 12, panelX, panelY + 2, infoWidth, infoHeight - 4, true, 1);
                    return;
                }
            } else {
                descList.applyClip(g, panelX, panelY + 2, infoWidth, infoHeight - 2);
                // itemCount starts at 3 for the name, type and level lines, which are always
                // drawn. Every optional line below increments it so the scroll list knows how many
                // 12 px rows to scroll.
                itemCount = 3;
                lineY = panelY + 2 + 1;
                TextStyle numFont = TextStyle.title;
                // The name font follows the upgrade tier: 1–3, 4–7, 8–11, 12–14 and 15 or more.
                // Starred items and +0 items keep the title font.
                if (!slot.isStarred()) {
                    if (slot.upgrade >= 1 && slot.upgrade < 4) {
                        numFont = TextStyle.enhance1;
                    } else if (slot.upgrade >= 4 && slot.upgrade < 8) {
                        numFont = TextStyle.enhance4;
                    } else if (slot.upgrade >= 8 && slot.upgrade < 12) {
                        numFont = TextStyle.enhance8;
                    } else if (slot.upgrade >= 12 && slot.upgrade < 15) {
                        numFont = TextStyle.enhance12;
                    } else if (slot.upgrade >= 15) {
                        numFont = TextStyle.enhance15;
                    }
                }

                int iconW;
                // The icon is anchored bottom-centre, 7 px above the panel's bottom edge. It is
                // drawn before the text so the text lies on top of it.
                if (slot.icon != null) {
                    iconW = Graphics.getImageWidth(slot.icon);
                    int iconH = Graphics.getImageHeight(slot.icon);
                    g.drawRegion(slot.icon, 0, 0, iconW, iconH, 0, panelX + infoWidth / 2,
                            lineY + infoHeight - 10, Graphics.BOTTOM | Graphics.HCENTER);
                }

                String displayName;
                if (slot.isStarred()) {
                    drawWrappedText(g, numFont, slot.template.name, panelX + 8, lineY, 0);
                } else {
                    displayName = slot.template.name + (slot.upgrade > 0 ? " +" + slot.upgrade : "");
                    drawWrappedText(g, numFont, displayName, panelX + 8, lineY, 0);
                }

                // At +15, non-starred names are drawn again in the title font while bagFlag is
                // false, so the name alternates with the tier font. The wrap width leaves 20 px on
                // touch screens at least 320 px wide and 10 px elsewhere. If the name wraps, lineY
                // moves up one row and stays there for the lines that follow.
                if (slot.upgrade >= 15 && !bagFlag && !slot.isStarred()) {
                    int lineCount = numFont.splitLines(slot.template.name + (slot.upgrade > 0 ? " +" + slot.upgrade : ""),
                            infoWidth - (GameCanvas.isTouch && GameCanvas.screenWidth >= 320 ? 10 * 2 : 10))
                            .length;
                    if (lineCount > 1) {
                        lineY -= 12;
                    }

                    if (slot.isStarred()) {
                        drawWrappedText(g, TextStyle.title, slot.template.name, panelX + 8, lineY, 0);
                    } else {
                        displayName = slot.template.name + (slot.upgrade > 0 ? " +" + slot.upgrade : "");
                        drawWrappedText(g, TextStyle.title, displayName, panelX + 8, lineY, 0);
                    }
                }

                // Every worn item gets its star row: plain stars for +0 and mount items, the
                // upgrade tier's stars otherwise.
                if (slot.isEquipment()) {
                    lineY += 12;
                    ++itemCount;
                    // toggles every fifth tick to make the high-level stars blink
                    if (bagFlag && GameCanvas.tick % 5 == 0) {
                        bagFlag = !bagFlag;
                    } else if (!bagFlag && GameCanvas.tick % 5 == 0) {
                        bagFlag = !bagFlag;
                    }

                    // Each two upgrade levels add a full star. An odd level adds a half-star
                    // sprite after the full ones. For example, +5 gives 3 full stars at x offsets
                    // 12, 22 and 32, plus an extra sprite at 42.
                    int starCount = slot.upgrade / 2 + 1;
                    if (slot.upgrade == 0 || slot.isStarred()) {
                        for (iconW = 0; iconW < starCount; ++iconW) {
                            SpriteDrawer.draw(g, 633, panelX + 12 + iconW * 10, lineY + 5, 0,
                                    ColorPalette.bottomLeftFlags);
                        }
                    } else {
                        int middleIdx;
                        if (slot.upgrade >= 1 && slot.upgrade < 4) {
                            for (middleIdx = 0; middleIdx < starCount; ++middleIdx) {
                                SpriteDrawer.draw(g, 625, panelX + 12 + middleIdx * 10, lineY + 5, 0,
                                        ColorPalette.bottomLeftFlags);
                            }

                            if (slot.upgrade == 3) {
                                SpriteDrawer.draw(g, 635, panelX + 12 + starCount * 10, lineY + 5, 0,
                                        ColorPalette.bottomLeftFlags);
                            }
                        } else if (slot.upgrade >= 4 && slot.upgrade < 8) {
                            for (middleIdx = 0; middleIdx < starCount; ++middleIdx) {
                                SpriteDrawer.draw(g, 626, panelX + 12 + middleIdx * 10, lineY + 5, 0,
                                        ColorPalette.bottomLeftFlags);
                            }

                            if (slot.upgrade % 2 != 0) {
                                SpriteDrawer.draw(g, 636, panelX + 12 + starCount * 10, lineY + 5, 0,
                                        ColorPalette.bottomLeftFlags);
                            }
                        } else if (slot.upgrade >= 8 && slot.upgrade < 12) {
                            // From +8 upward, each tier swaps between two sprites as bagFlag
                            // flips, which makes the stars blink.
                            for (middleIdx = 0; middleIdx < starCount; ++middleIdx) {
                                if (bagFlag) {
                                    SpriteDrawer.draw(g, 627, panelX + 12 + middleIdx * 10, lineY + 5,
                                            0, ColorPalette.bottomLeftFlags);
                                } else {
                                    SpriteDrawer.draw(g, 628, panelX + 12 + middleIdx * 10, lineY + 5,
                                            0, ColorPalette.bottomLeftFlags);
                                }
                            }

                            if (slot.upgrade % 2 != 0) {
                                if (bagFlag) {
                                    SpriteDrawer.draw(g, 637, panelX + 12 + starCount * 10, lineY + 5,
                                            0, ColorPalette.bottomLeftFlags);
                                } else {
                                    SpriteDrawer.draw(g, 638, panelX + 12 + starCount * 10, lineY + 5,
                                            0, ColorPalette.bottomLeftFlags);
                                }
                            }
                        } else if (slot.upgrade >= 12 && slot.upgrade < 15) {
                            for (middleIdx = 0; middleIdx < starCount; ++middleIdx) {
                                if (bagFlag) {
                                    SpriteDrawer.draw(g, 629, panelX + 12 + middleIdx * 10, lineY + 5,
                                            0, ColorPalette.bottomLeftFlags);
                                } else {
                                    SpriteDrawer.draw(g, 630, panelX + 12 + middleIdx * 10, lineY + 5,
                                            0, ColorPalette.bottomLeftFlags);
                                }
                            }

                            if (slot.upgrade % 2 != 0) {
                                if (bagFlag) {
                                    SpriteDrawer.draw(g, 639, panelX + 12 + starCount * 10, lineY + 5,
                                            0, ColorPalette.bottomLeftFlags);
                                } else {
                                    SpriteDrawer.draw(g, 640, panelX + 12 + starCount * 10, lineY + 5,
                                            0, ColorPalette.bottomLeftFlags);
                                }
                            }
                        } else {
                            for (middleIdx = 0; middleIdx < starCount; ++middleIdx) {
                                if (bagFlag) {
                                    SpriteDrawer.draw(g, 631, panelX + 12 + middleIdx * 10, lineY + 5,
                                            0, ColorPalette.bottomLeftFlags);
                                } else {
                                    SpriteDrawer.draw(g, 632, panelX + 12 + middleIdx * 10, lineY + 5,
                                            0, ColorPalette.bottomLeftFlags);
                                }
                            }

                            if (slot.upgrade % 2 != 0) {
                                if (bagFlag) {
                                    SpriteDrawer.draw(g, 641, panelX + 12 + starCount * 10, lineY + 5,
                                            0, ColorPalette.bottomLeftFlags);
                                } else {
                                    SpriteDrawer.draw(g, 642, panelX + 12 + starCount * 10, lineY + 5,
                                            0, ColorPalette.bottomLeftFlags);
                                }
                            }
                        }
                    }
                }

                lineY += 12;
                TextStyle.normal.draw(g, slot.getTypeName(), panelX + 8, lineY, 0);
                if (slot.isEquipment() || slot.isStarred()) {
                    String label3 = slot.getExtraText();
                    if (label3 != null) {
                        lineY += 12;
                        drawWrappedText(g, TextStyle.normal, label3, panelX + 8, lineY, 0);
                        ++itemCount;
                    }
                }

                // Only gender values 0 and 1 produce a line. The warning font marks a mismatch
                // with the character's baseType.
                if (slot.template.gender == 0 || slot.template.gender == 1) {
                    lineY += 12;
                    TextStyle typeFont = TextStyle.warning;
                    if (slot.template.gender == Char.getInstance().baseType) {
                        typeFont = TextStyle.normal;
                    }

                    typeFont.draw(g, Strings.genderNames[slot.template.gender], panelX + 8, lineY, 0);
                    ++itemCount;
                }

                lineY += 12;
                String rangeText;
                // The level line turns to the warning font when the character's level is below the
                // template level.
                if (Char.getInstance().level >= slot.template.level) {
                    rangeText = Strings.levelLabel + " " + slot.template.level;
                    drawWrappedText(g, TextStyle.normal, rangeText, panelX + 8, lineY, 0);
                } else {
                    rangeText = Strings.levelLabel + " " + slot.template.level;
                    drawWrappedText(g, TextStyle.warning, rangeText, panelX + 8, lineY, 0);
                }

                // This chain maps item ids to a class requirement. Ids 40–48 with 311, 375 and 397
                // map to class 1; 49–57 with 312, 376 and 398 to class 2; 58–66 to 3; 67–75 to 4;
                // 76–84 to 5; and 85–93 with 316, 380 and 402 to 6. Each block is nine ids wide,
                // and the three extra ids step by one per class. An id in none of these adds no
                // class line. bonusSlots must hold at least seven entries because indices 1 to 6
                // are read.
                if ((slot.template.id < 40 || slot.template.id > 48)
                        && slot.template.id != 311 && slot.template.id != 375 && slot.template.id != 397) {
                    if ((slot.template.id < 49 || slot.template.id > 57)
                            && slot.template.id != 312 && slot.template.id != 376 && slot.template.id != 398) {
                        if ((slot.template.id < 58 || slot.template.id > 66)
                                && slot.template.id != 313 && slot.template.id != 377 && slot.template.id != 399) {
                            if ((slot.template.id < 67 || slot.template.id > 75)
                                    && slot.template.id != 314 && slot.template.id != 378 && slot.template.id != 400) {
                                if ((slot.template.id < 76 || slot.template.id > 84)
                                        && slot.template.id != 315 && slot.template.id != 379 && slot.template.id != 401) {
                                    if ((slot.template.id >= 85 && slot.template.id <= 93)
                                            || slot.template.id == 316
                                            || slot.template.id == 380
                                            || slot.template.id == 402) {
                                        lineY += 12;
                                        if (Char.getInstance().inventory.id == 6) {
                                            TextStyle.normal.draw(g, Strings.classLabel + " "
                                                    + bonusSlots[6].name, panelX + 8, lineY, 0);
                                        } else {
                                            TextStyle.warning.draw(g, Strings.classLabel + " "
                                                    + bonusSlots[6].name, panelX + 8, lineY, 0);
                                        }

                                        ++itemCount;
                                    }
                                } else {
                                    lineY += 12;
                                    if (Char.getInstance().inventory.id == 5) {
                                        TextStyle.normal.draw(g, Strings.classLabel + " "
                                                + bonusSlots[5].name, panelX + 8, lineY, 0);
                                    } else {
                                        TextStyle.warning.draw(g, Strings.classLabel + " "
                                                + bonusSlots[5].name, panelX + 8, lineY, 0);
                                    }

                                    ++itemCount;
                                }
                            } else {
                                lineY += 12;
                                if (Char.getInstance().inventory.id == 4) {
                                    TextStyle.normal.draw(g, Strings.classLabel + " "
                                            + bonusSlots[4].name, panelX + 8, lineY, 0);
                                } else {
                                    TextStyle.warning.draw(g, Strings.classLabel + " "
                                            + bonusSlots[4].name, panelX + 8, lineY, 0);
                                }

                                ++itemCount;
                            }
                        } else {
                            lineY += 12;
                            if (Char.getInstance().inventory.id == 3) {
                                TextStyle.normal.draw(g, Strings.classLabel + " "
                                        + bonusSlots[3].name, panelX + 8, lineY, 0);
                            } else {
                                TextStyle.warning.draw(g, Strings.classLabel + " "
                                        + bonusSlots[3].name, panelX + 8, lineY, 0);
                            }

                            ++itemCount;
                        }
                    } else {
                        lineY += 12;
                        if (Char.getInstance().inventory.id == 2) {
                            TextStyle.normal.draw(g, Strings.classLabel + " "
                                    + bonusSlots[2].name, panelX + 8, lineY, 0);
                        } else {
                            TextStyle.warning.draw(g, Strings.classLabel + " "
                                    + bonusSlots[2].name, panelX + 8, lineY, 0);
                        }

                        ++itemCount;
                    }
                } else {
                    lineY += 12;
                    if (Char.getInstance().inventory.id == 1) {
                        TextStyle.normal.draw(g, Strings.classLabel + " "
                                + bonusSlots[1].name, panelX + 8, lineY, 0);
                    } else {
                        TextStyle.warning.draw(g, Strings.classLabel + " "
                                + bonusSlots[1].name, panelX + 8, lineY, 0);
                    }

                    ++itemCount;
                }

                // Ids 420, 421 and 422 require a class pair: classes 1 or 2, 3 or 4, and 5 or 6.
                // The label comes from systemNames 1, 2 and 3. Any other class shows the warning
                // font.
                if (!slot.isStarred()) {
                    if (slot.template.id == 420) {
                        lineY += 12;
                        if (Char.getInstance().inventory.id != 1 && Char.getInstance().inventory.id != 2) {
                            TextStyle.warning.draw(g, Strings.systemNames[1], panelX + 8, lineY, 0);
                        } else {
                            TextStyle.normal.draw(g, Strings.systemNames[1], panelX + 8, lineY, 0);
                        }

                        ++itemCount;
                    } else if (slot.template.id == 421) {
                        lineY += 12;
                        if (Char.getInstance().inventory.id != 3 && Char.getInstance().inventory.id != 4) {
                            TextStyle.warning.draw(g, Strings.systemNames[2], panelX + 8, lineY, 0);
                        } else {
                            TextStyle.normal.draw(g, Strings.systemNames[2], panelX + 8, lineY, 0);
                        }

                        ++itemCount;
                    } else if (slot.template.id == 422) {
                        lineY += 12;
                        if (Char.getInstance().inventory.id != 5 && Char.getInstance().inventory.id != 6) {
                            TextStyle.warning.draw(g, Strings.systemNames[3], panelX + 8, lineY, 0);
                        } else {
                            TextStyle.normal.draw(g, Strings.systemNames[3], panelX + 8, lineY, 0);
                        }

                        ++itemCount;
                    }
                }

                String statText;
                // A positive expiry adds a line. Consumable kinds show getRemainingText, and
                // everything else shows getExpireText. A negative expireTime still lets the
                // options list appear, because that test is != 0, but it adds no expiry line.
                if (slot.expireTime > 0L) {
                    if (!slot.isPotion()
                            && !slot.isFood()
                            && !slot.isScroll()
                            && !slot.isBook()
                            && !slot.isGem()
                            && !slot.isBox()
                            && !slot.isTicket()) {
                        statText = Strings.expiryLabel + ": " + slot.getExpireText();
                        // The width is measured with TextStyle.measure but drawn with TextStyle.highlight,
                        // plus 10 px padding.
                        int yellowTextW = TextStyle.measure.measureWidth(statText) + 5 * 2;
                        if (yellowTextW > infoWidth && !GameCanvas.wideLayout) {
                            infoWidth = yellowTextW;
                        }

                        lineY += 12;
                        drawWrappedText(g, TextStyle.highlight, Strings.expiryLabel + ": " + slot.getExpireText(), panelX + 8, lineY, 0);
                    } else {
                        statText = Strings.expiryLabel + ": " + slot.getRemainingText();
                        int blueTextW = TextStyle.measure.measureWidth(statText) + 5 * 2;
                        if (blueTextW > infoWidth && !GameCanvas.wideLayout) {
                            infoWidth = blueTextW;
                        }

                        lineY += 12;
                        drawWrappedText(g, TextStyle.highlight, Strings.expiryLabel + ": " + slot.getRemainingText(), panelX + 8, lineY, 0);
                    }

                    ++itemCount;
                }

                if (!slot.template.description.equals("")) {
                    lineY += 12;
                    drawWrappedText(g, TextStyle.normal, slot.template.description, panelX + 8, lineY, 0);
                    ++itemCount;
                }

                // At most one of these lines is drawn. The value line wins for showsValue items
                // and category 37. Otherwise, consumable-like kinds show the first positive field
                // among quantity and uses, in that order.
                if (slot.showsValue() || slot.category == 37) {
                    lineY += 12;
                    TextStyle.highlight.draw(g, Strings.format(Strings.valueFormat,
                            GameUtil.formatNumber(String.valueOf(slot.value))), panelX + 8, lineY, 0);
                    ++itemCount;
                } else if (slot.isPotion() || slot.isFood() || slot.isScroll() || slot.isBook() || slot.isGem() || slot.isBox()) {
                    if (slot.quantity > 0) {
                        lineY += 12;
                        if (slot.isBox()) {
                            String healText = Strings.format(Strings.amountFormatAlt,
                                    GameUtil.formatNumber(String.valueOf(slot.quantity)));
                            int greenTextW = TextStyle.measure.measureWidth(healText) + 5 * 2;
                            if (greenTextW > infoWidth && !GameCanvas.wideLayout) {
                                infoWidth = greenTextW;
                            }

                            TextStyle.highlight.draw(g, Strings.format(Strings.amountFormatAlt,
                                    GameUtil.formatNumber(String.valueOf(slot.quantity))), panelX + 8, lineY, 0);
                        } else {
                            TextStyle.highlight.draw(g, Strings.format(Strings.amountFormat,
                                    GameUtil.formatNumber(String.valueOf(slot.quantity))), panelX + 8, lineY, 0);
                        }

                        ++itemCount;
                    } else if (slot.quantity > 0) {
                        lineY += 12;
                        TextStyle.highlight.draw(g, Strings.format(Strings.quantityFormat,
                                GameUtil.formatNumber(String.valueOf(slot.quantity))), panelX + 8, lineY, 0);
                        ++itemCount;
                    } else if (slot.uses > 0) {
                        lineY += 12;
                        TextStyle.highlight.draw(g, Strings.format(Strings.usesFormat,
                                GameUtil.formatNumber(String.valueOf(slot.uses))), panelX + 8, lineY, 0);
                        ++itemCount;
                    }
                }

                // The stage is shown one-based, so upgrade 0 reads as stage 1.
                if (slot.template.type == 33) {
                    lineY += 12;
                    TextStyle.highlight.draw(g, Strings.stageLabel + ": " + (slot.upgrade + 1), panelX + 8, lineY, 0);
                    ++itemCount;
                }

                // A system of 0 adds no line. Any other value indexes systemNames.
                if (slot.isEquipment() && slot.system != 0) {
                    lineY += 12;
                    TextStyle.option.draw(g, Strings.systemNames[slot.system], panelX + 8, lineY, 0);
                    ++itemCount;
                }

                // Two headers are inserted just before the first option that needs them. The first
                // type 2 option brings the paired-slot header, and the first option of types 3 to
                // 7 brings the second header. The flags make sure each header appears only once
                // per frame.
                if (slot.expireTime != 0L && slot.options != null && slot.options.size() > 0) {
                    boolean baseDone = false;
                    boolean gemDone = false;

                    for (int idx = 0; idx < slot.options.size(); ++idx) {
                        StatBonus sb = (StatBonus) slot.options.elementAt(idx);
                        if (!baseDone && sb.template.type == 2) {
                            baseDone = true;
                            String headerStr = Strings.optionHeaders[0] + ": ";
                            // The header names the slot types this equipment type pairs with, each
                            // tagged with the short system name of selectedItem. The pairs are 0
                            // with 6 and 5, 6 with 0 and 5, 5 with 0 and 6, 2 with 8 and 7, 8 with
                            // 2 and 7, 7 with 2 and 8, 4 with 3 and 9, 3 with 4 and 9, and 9 with
                            // 4 and 3. Type 1 shows only its own slot name. Other types get the
                            // bare header.
                            if (slot.template.type == 1) {
                                headerStr = headerStr + Strings.slotNames[slot.template.type]
                                        + "(" + Strings.systemShortNames[selectedItem.system] + ")";
                            } else if (slot.template.type == 0) {
                                headerStr = headerStr + Strings.slotNames[6]
                                        + "(" + Strings.systemShortNames[selectedItem.system] + ")"
                                        + ", " + Strings.slotNames[5]
                                        + "(" + Strings.systemShortNames[selectedItem.system] + ")";
                            } else if (slot.template.type == 6) {
                                headerStr = headerStr + Strings.slotNames[0]
                                        + "(" + Strings.systemShortNames[selectedItem.system] + ")"
                                        + ", " + Strings.slotNames[5]
                                        + "(" + Strings.systemShortNames[selectedItem.system] + ")";
                            } else if (slot.template.type == 5) {
                                headerStr = headerStr + Strings.slotNames[0]
                                        + "(" + Strings.systemShortNames[selectedItem.system] + ")"
                                        + ", " + Strings.slotNames[6]
                                        + "(" + Strings.systemShortNames[selectedItem.system] + ")";
                            } else if (slot.template.type == 2) {
                                headerStr = headerStr + Strings.slotNames[8]
                                        + "(" + Strings.systemShortNames[selectedItem.system] + ")"
                                        + ", " + Strings.slotNames[7]
                                        + "(" + Strings.systemShortNames[selectedItem.system] + ")";
                            } else if (slot.template.type == 8) {
                                headerStr = headerStr + Strings.slotNames[2]
                                        + "(" + Strings.systemShortNames[selectedItem.system] + ")"
                                        + ", " + Strings.slotNames[7]
                                        + "(" + Strings.systemShortNames[selectedItem.system] + ")";
                            } else if (slot.template.type == 7) {
                                headerStr = headerStr + Strings.slotNames[2]
                                        + "(" + Strings.systemShortNames[selectedItem.system] + ")"
                                        + ", " + Strings.slotNames[8]
                                        + "(" + Strings.systemShortNames[selectedItem.system] + ")";
                            } else if (slot.template.type == 4) {
                                headerStr = headerStr + Strings.slotNames[3]
                                        + "(" + Strings.systemShortNames[selectedItem.system] + ")"
                                        + ", " + Strings.slotNames[9]
                                        + "(" + Strings.systemShortNames[selectedItem.system] + ")";
                            } else if (slot.template.type == 3) {
                                headerStr = headerStr + Strings.slotNames[4]
                                        + "(" + Strings.systemShortNames[selectedItem.system] + ")"
                                        + ", " + Strings.slotNames[9]
                                        + "(" + Strings.systemShortNames[selectedItem.system] + ")";
                            } else if (slot.template.type == 9) {
                                headerStr = headerStr + Strings.slotNames[4]
                                        + "(" + Strings.systemShortNames[selectedItem.system] + ")"
                                        + ", " + Strings.slotNames[3]
                                        + "(" + Strings.systemShortNames[selectedItem.system] + ")";
                            }

                            // The header gets 15 px of padding, wider than the 10 px used for the
                            // other lines.
                            int cw = TextStyle.normal.measureWidth(headerStr) + 5 * 3;
                            if (cw > infoWidth && !GameCanvas.wideLayout) {
                                infoWidth = cw;
                            }

                            lineY += 12;
                            drawWrappedText(g, TextStyle.normal, headerStr, panelX + 8, lineY, 0);
                            ++itemCount;
                        }

                        if (!gemDone && sb.template.type > 2 && sb.template.type < 8) {
                            gemDone = true;
                            lineY += 12;
                            TextStyle.normal.draw(g, Strings.optionHeaders[1], panelX + 8, lineY, 0);
                            ++itemCount;
                        }

                        // Options 65 and 66 use their own fonts. On item 485, part of their text
                        // is replaced through the search and replace strings.
                        if (sb.template.id == 65) {
                            lineY += 12;
                            String drawText = slot.template.id == 485
                                    ? GameUtil.replace(sb.getText(), Strings.specialSearch, Strings.specialReplace)
                                    : sb.getText();
                            drawWrappedText(g, TextStyle.special, drawText, panelX + 8, lineY, 0);
                        } else if (sb.template.id == 66) {
                            lineY += 12;
                            String drawText = slot.template.id == 485
                                    ? GameUtil.replace(sb.getText(), Strings.bonusSearch, Strings.bonusReplace)
                                    : sb.getText();
                            drawWrappedText(g, TextStyle.option, drawText, panelX + 8, lineY, 0);
                        } else if (sb.template.type == 0) {
                            lineY += 12;
                            drawWrappedText(g, TextStyle.option, slot.isHidden() ? sb.getHiddenText() : sb.getText(), panelX + 8, lineY, 0);
                        } else if (sb.template.type == 1) {
                            lineY += 12;
                            drawWrappedText(g, TextStyle.active, slot.isHidden() ? sb.getHiddenText() : sb.getText(), panelX + 8, lineY, 0);
                        } else if (sb.template.type == 8) {
                            lineY += 12;
                            if (sb.template.id == 85) {
                                drawWrappedText(g, TextStyle.highlight, slot.isHidden() ? sb.getHiddenText() : sb.getAltText(), panelX + 8, lineY, 0);
                            } else {
                                drawWrappedText(g, TextStyle.enhance1, slot.isHidden() ? sb.getHiddenText() : sb.getText(), panelX + 8, lineY, 0);
                            }
                        } else if ((sb.template.type != 2 || slot.category != 5 || sb.param != 1)
                                && (sb.template.type != 3 || slot.upgrade < 4)
                                && (sb.template.type != 4 || slot.upgrade < 8)
                                && (sb.template.type != 5 || slot.upgrade < 12)
                                && (sb.template.type != 6 || slot.upgrade < 14)
                                && (sb.template.type != 7 || slot.upgrade < 16)) {
                            lineY += 12;
                            drawWrappedText(g, TextStyle.inactive, slot.isHidden() ? sb.getHiddenText() : sb.getText(), panelX + 8, lineY, 0);
                        } else {
                            lineY += 12;
                            drawWrappedText(g, TextStyle.active, slot.isHidden() ? sb.getHiddenText() : sb.getText(), panelX + 8, lineY, 0);
                        }

                        ++itemCount;
                    }
                }

                // For item 12, the count comes from labels[selectedCell], so labels must have that
                // index. Equipment types 0 to 9 add the equip hint.
                if (itemIdsOpen) {
                    if (slot.template.id == 12) {
                        lineY += 12;
                        TextStyle.warning.draw(g, GameUtil.formatNumber(labels[selectedCell]) + " "
                                + Strings.countSuffix, panelX + 8, lineY, 0);
                    }

                    if (slot.template.type >= 0 && slot.template.type <= 9) {
                        lineY += 12;
                        TextStyle.highlight.draw(g, Strings.equipHint, panelX + 8, lineY, 0);
                    }

                    ++itemCount;
                }

                if (selectedRow >= 0 && (!GameCanvas.isTouch
                        || (GameCanvas.isTouch && GameCanvas.screenWidth < 320))) {
                    SpriteDrawer.draw(g, 942, panelX + 1, panelY + 2 + 3 + selectedRow * 12, 0,
                            ColorPalette.topCenterFlags);
                }

                // The list receives itemCount rows of 12 px in a viewport 4 px shorter than the
                // panel.
                descList.setup(itemCount, 12, panelX, panelY + 2, infoWidth, infoHeight - 4, true, 1);
            }
        }
    }

    /**
     * Frame of the hint or detail box: x, y (infoPanelX, infoPanelY for the wide layout's hint, panelX,
     * panelY for the item detail), infoWidth wide and infoHeight tall, drawn by drawFrameBox.
     */
    private void drawSelectionFrame(Graphics g, int x, int y) {
        boxX = x;
        boxY = y;
        boxWidth = infoWidth;
        boxHeight = infoHeight;
        drawFrameBox(g);
    }


	public static int pageDepth;
	public static int scrollPos;
	public static int scrollTarget;
	public static int scrollVelocity;
	public static int scrollDelta;
	public static int detailPageIndex;
	private static ScrollList listScroll = new ScrollList();
	public static ScrollList gridScroll = new ScrollList();

	public static boolean messageListOpen = false;
	public static boolean listViewOpen = false;
	public static boolean settingsOpen = false;

	public int[] cellData;
	String selectedLink;
	String selectedName;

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
			// scrollTo(-1 * rowHeight).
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
		if (rankMenuOpen && tabIndex != -1 && GameCanvas.currentDialog == null && (pageDepth < 1 || tabIndex != 1)) {
			// Tab row focus: keys 4 and 6 change tab, key 8 moves focus into the tab's content.
			if (selectMode == 0) {
				centerCommand = null;
				leftCommand = null;
				if (tabIndex == 0) {
					leftCommand = new MenuItem(Strings.menuActionLabel, 110221);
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
					if (hero != Char.getInstance()) {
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
					if (hero != Char.getInstance()) {
						if (tabIndex > 5) {
							tabIndex = 3;
						}
					} else if (tabIndex > Strings.menuTabTitles.length - 1) {
						tabIndex = 0;
					}
					openRankMenu();
				}
				updateButtons();
			} else if (itemDetailOpen) {
				// Rows wrap both ways. itemCount must be set for the open submenu.
				if (GameCanvas.keyPressed[2]) {
					selectedRow--;
					if (selectedRow < 0) {
						selectedRow = itemCount - 1;
					}
					listScroll.scrollTo(selectedRow * listScroll.rowHeight);
				} else if (GameCanvas.keyPressed[8]) {
					selectedRow++;
					if (selectedRow >= itemCount) {
						selectedRow = 0;
					}
					listScroll.scrollTo(selectedRow * listScroll.rowHeight);
				}
			} else if (tabIndex == 0) {
				if (GameCanvas.keyPressed[4]) {
					selectedCell--;
					if (selectedCell < 0) {
						selectedCell = Char.getInstance().bagItems.length - 1;
					}
					centerCommand = null;
					leftCommand = null;
					updateButtons();
					// Scroll target is the grid row times item height. Example: colCount 5, cell
					// 12 gives row 2. colCount must not be 0.
					gridScroll.scrollTo(selectedCell / colCount * gridScroll.rowHeight);
				} else if (GameCanvas.keyPressed[6]) {
					selectedCell++;
					if (selectedCell >= Char.getInstance().bagItems.length) {
						selectedCell = 0;
					}
					centerCommand = null;
					leftCommand = null;
					updateButtons();
					gridScroll.scrollTo(selectedCell / colCount * gridScroll.rowHeight);
				} else if (GameCanvas.keyPressed[8]) {
					// Moving down only happens when a whole row exists below. It never wraps.
					if (selectedCell + colCount <= Char.getInstance().bagItems.length - 1) {
						selectedCell += colCount;
					}
					centerCommand = null;
					leftCommand = null;
					updateButtons();
					gridScroll.scrollTo(selectedCell / colCount * gridScroll.rowHeight);
				} else if (GameCanvas.keyPressed[2]) {
					// Moving up from the first grid row hands focus back to the tab row.
					if (selectedCell >= 0 && selectedCell < colCount) {
						selectMode = 0;
						selectedCell = 0;
					} else if (selectedCell - colCount >= 0) {
						selectedCell -= colCount;
					}
					centerCommand = null;
					leftCommand = null;
					updateButtons();
					gridScroll.scrollTo(selectedCell / colCount * gridScroll.rowHeight);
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
					listScroll.scrollTo(selectedRow * listScroll.rowHeight);
				} else if (GameCanvas.keyPressed[8]) {
					if (selectMode == 0) {
						selectMode++;
					} else if (selectMode == 1) {
						selectedRow++;
						if (selectedRow >= itemCount) {
							selectedRow = 0;
						}
						listScroll.scrollTo(selectedRow * listScroll.rowHeight);
					}
					centerCommand = null;
					leftCommand = null;
					updateButtons();
				} else if (GameCanvas.keyPressed[4]) {
					// updateButtons runs while selectedRow is still -1. The list is then restarted
					// at row 0.
					selectedRow = -1;
					if (selectMode == 1) {
						selectedCell--;
						if (selectedCell < 0) {
							selectedCell = Char.getInstance().inventory.templates.length - 1;
						}
					}
					centerCommand = null;
					leftCommand = null;
					updateButtons();
					gridScroll.scrollTo(selectedCell * gridScroll.rowHeight);
					listScroll.reset();
					selectedRow = 0;
				} else if (GameCanvas.keyPressed[6]) {
					selectedRow = -1;
					if (selectMode == 1) {
						selectedCell++;
						if (selectedCell >= Char.getInstance().inventory.templates.length) {
							selectedCell = 0;
						}
					}
					centerCommand = null;
					leftCommand = null;
					updateButtons();
					gridScroll.scrollTo(selectedCell * gridScroll.rowHeight);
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
					centerCommand = null;
					leftCommand = null;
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
					gridScroll.scrollTo(selectedRow * gridScroll.rowHeight);
				} else if (GameCanvas.keyPressed[8]) {
					selectedRow++;
					if (selectedRow >= itemCount) {
						selectedRow = 0;
					}
					gridScroll.scrollTo(selectedRow * gridScroll.rowHeight);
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
					centerCommand = null;
					leftCommand = null;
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
					gridScroll.scrollTo(selectedRow * gridScroll.rowHeight);
				} else if (GameCanvas.keyPressed[8]) {
					selectedRow++;
					if (selectedRow >= itemCount) {
						selectedRow = 0;
					}
					gridScroll.scrollTo(selectedRow * gridScroll.rowHeight);
				}
			}
			if (GameCanvas.pointerActive) {
				Counter result = gridScroll.update();
				if (result.selected || result.clicked) {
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
					// Without a clan, the panel content cannot take focus.
					if (Char.spriteSheet == null) {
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
						tabIndex = Strings.clanTabs.length - 1;
					}
					if (tabIndex >= Strings.clanTabs.length) {
						tabIndex = 0;
					}
					// The members request is sent only while canDiscard is set. Clearing the
					// flag stops it from repeating until it is set again.
					if (tabIndex == 1 && canDiscard) {
						Config.getInstance().requestClanMembers();
						canDiscard = false;
					} else if (tabIndex == 2) {
						Config.getInstance().requestClanStore();
					} else if (tabIndex == 3) {
						Config.getInstance().requestClanNotice();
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
						tabIndex = Strings.clanTabs.length - 1;
					}
					if (tabIndex >= Strings.clanTabs.length) {
						tabIndex = 0;
					}
					if (tabIndex == 1 && canDiscard) {
						Config.getInstance().requestClanMembers();
						canDiscard = false;
					} else if (tabIndex == 2) {
						Config.getInstance().requestClanStore();
					} else if (tabIndex == 3) {
						Config.getInstance().requestClanNotice();
					}
					setPanelBounds(175, 200);
				}
				updateSettingsButtons();
			} else if (itemDetailOpen) {
				if (GameCanvas.keyPressed[2]) {
					selectedRow--;
					if (selectedRow < 0) {
						selectedRow = itemCount - 1;
					}
					listScroll.scrollTo(selectedRow * listScroll.rowHeight);
				} else if (GameCanvas.keyPressed[8]) {
					selectedRow++;
					if (selectedRow >= itemCount) {
						selectedRow = 0;
					}
					listScroll.scrollTo(selectedRow * listScroll.rowHeight);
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
						gridScroll.scrollTo(selectedCell / colCount * gridScroll.rowHeight);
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
					gridScroll.scrollTo(selectedRow * gridScroll.rowHeight);
					if (tabIndex == 1 && canDiscard) {
						Config.getInstance().requestClanMembers();
						canDiscard = false;
					}
				} else if (GameCanvas.keyPressed[8]) {
					selectedRow++;
					if (selectedRow >= itemCount) {
						selectedRow = 0;
					}
					gridScroll.scrollTo(selectedRow * gridScroll.rowHeight);
				}
				updateSettingsButtons();
			}
			if (GameCanvas.pointerActive) {
				updatePointer();
			}
			GameCanvas.clearKeyPressed();
			GameCanvas.clearKeyHold();
		}
	}

	/**
	 * Soft keys of the settings panel after a key moved the tab or the row: the same commands the
	 * pointer path builds (updatePointer ends with buildTooltip).
	 */
	public void updateSettingsButtons() {
		buildTooltip();
	}

	public void handleItemGrid() {
		boolean changed = false;
		if (cellPanelOpen && GameCanvas.currentDialog == null) {
			if (GameCanvas.keyPressed[4]) {
				selectedCell--;
				if (selectedCell < 0) {
					selectedCell = cellValues.length - 1;
				}
				changed = true;
			} else if (GameCanvas.keyPressed[6]) {
				selectedCell++;
				if (selectedCell >= cellValues.length) {
					selectedCell = 0;
				}
				changed = true;
			} else if (GameCanvas.keyPressed[8]) {
				// Vertical moves step by cellCount, 6 by default. The scroll row below is still
				// derived from colCount.
				if (selectedCell + cellCount <= cellValues.length - 1) {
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
				gridScroll.scrollTo(selectedCell / colCount * gridScroll.rowHeight);
				// Keys are cleared only when a key moved the selection.
				GameCanvas.clearKeyPressed();
				GameCanvas.clearKeyHold();
			}
			if (GameCanvas.pointerActive) {
				Counter result = gridScroll.update();
				if (result.selected || result.clicked) {
					selectedCell = result.index;
					if (result.clicked) {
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
				gridScroll.scrollTo(selectedRow * gridScroll.rowHeight);
				GameCanvas.clearKeyPressed();
				GameCanvas.clearKeyHold();
			}
			if (GameCanvas.pointerActive) {
				Counter result = gridScroll.update();
				if (result.selected || result.clicked) {
					selectedRow = result.index;
					changed = true;
				}
			}
			// A line holding a link or an @name gets a command for it.
			if (changed && selectedRow >= 0 && selectedRow < pendingList.size()) {
				String line = (String) pendingList.elementAt(selectedRow);
				selectedName = null;
				selectedLink = null;
				centerCommand = null;
				leftCommand = null;
				int httpIndex = line.indexOf("http://");
				if (httpIndex >= 0) {
					System.out.println("currentLine: " + line);
					selectedLink = line.substring(httpIndex);
					centerCommand = new MenuItem(Strings.openLinkLabel, 12000);
					// With a pointer, only centerCommand is offered. The left soft key command is
					// set only for key play.
					if (!GameCanvas.pointerActive) {
						leftCommand = new MenuItem(Strings.openLinkLabel, null, 12000, null);
					}
				} else if (line.indexOf("@", 2) >= 0) {
					// The first two characters are skipped before searching for @, in the test above
					// as well. The name ends at the next space or at the end of the line. Example:
					// trimmed "hi @bob ok" gives atIndex 3, a space at 4 in the tail, end 7, and the
					// name "bob".
					String trimmed = line.substring(2).trim();
					int atIndex = trimmed.indexOf("@");
					String tail = trimmed.substring(atIndex);
					int spaceIndex = tail.indexOf(" ");
					int endIndex = spaceIndex <= 0 ? tail.length() + atIndex : spaceIndex + atIndex;
					atIndex++;
					selectedName = trimmed.substring(atIndex, endIndex);
					// Empty names, the player's own name and the system sender, in full or by its
					// first five characters, get no chat command.
					if (selectedName.equals("") || selectedName.equals(Char.getInstance().nameLabel) ||
							selectedName.equals(Strings.systemSenderName.substring(0, 5)) || selectedName.equals(Strings.systemSenderName)) {
						selectedName = null;
						centerCommand = null;
					} else {
						centerCommand = new MenuItem(Strings.chatLabel, 12009, selectedName);
						if (!GameCanvas.pointerActive) {
							leftCommand = new MenuItem(Strings.chatLabel, null, 12009, selectedName);
						}
					}
				}
			}
		}
	}

	public void handleButtonPanel() {
		if (bottomBarOpen) {
			if (GameCanvas.keyPressed[4]) {
				ChatManager.getInstance().previous();
				showChatTab();
			} else if (GameCanvas.keyPressed[6]) {
				ChatManager.getInstance().next();
				showChatTab();
			}
			if (GameCanvas.pointerActive && GameCanvas.isPointerIn(panelX, panelY, panelWidth, panelHeight)) {
				// On screens narrower than 320 the arrows ignore taps while a submenu is open. A
				// tap needs both clicked and released.
				if ((!itemDetailOpen || GameCanvas.screenWidth >= 320) && GameCanvas.pointerClicked && GameCanvas.pointerReleased) {
					// Left and right arrow buttons beside centerX.
					if (GameCanvas.isPointerIn(centerX - 90, panelY + 5, 60, 40)) {
						ChatManager.getInstance().previous();
						showChatTab();
						SoundPlayer.play(1, 10.0f);
					}
					if (GameCanvas.isPointerIn(centerX + 20, panelY + 5, 60, 40)) {
						ChatManager.getInstance().next();
						showChatTab();
						SoundPlayer.play(1, 10.0f);
					}
				}
			}
		}
	}


	/**
	 * The selection state is kept in static fields, so every instance shares it. selectMode chooses
	 * the focus area, selectedCell the cell within it, and selectedRow the row in a list, with -1
	 * meaning no row.
	 */

    public static int activeMode;
    public static SlotItem[] slotItems;


    public MenuItem modalItem;

    public void updateListInput() {
        // While a popup is shown, list input is ignored and pending keys stay set.
        if (com.team.njonline.GameCanvas.currentDialog != null) return;
        if (partyListOpen || friendListOpen || topListOpen || rankingListOpen || playerListOpen || matchListOpen || canSplit || optionsPanelOpen) {
            // These two panels take input only from scrollBar polling, not from keys.
            if (canSplit || optionsPanelOpen) {
                Counter event = scrollBar.update();
                if (event.selected || event.clicked) {
                    selectedCell = event.index;
                    if (canSplit) {
                        // A tap past the last bonus piece, or any tap while the pieces are still
                        // loading, clears the selection to -1. selectMode becomes 1 only for a real
                        // piece.
                        if (bonusPieces == null || selectedCell >= bonusPieces.length) selectedCell = -1;
                        if (selectedCell >= 0) {
                            selectMode = 1;
                        }
                    } else {
                        selectMode = 1;
                        // A tap on a settings row switches it, as the Action key does.
                        if (event.clicked) {
                            onEvent(1517, null);
                        }
                    }
                    refreshButtons();
                }
            } else {
                if (partyListOpen) {
                    // Only the message list returns early when empty, so keys are not cleared on
                    // that path.
                    if (partyMembers.size() == 0) {
                        return;
                    }
                    // Key movement in these lists clamps at both ends instead of wrapping. With an
                    // empty list, down leaves selectedRow at -1.
                    if (com.team.njonline.GameCanvas.keyPressed[8]) {
                        selectedRow++;
                        if (selectedRow >= partyMembers.size()) {
                            selectedRow = partyMembers.size() - 1;
                        }
                        scrollBar.scrollTo(selectedRow * scrollBar.rowHeight);
                    } else if (com.team.njonline.GameCanvas.keyPressed[2]) {
                        selectedRow--;
                        if (selectedRow < 0) {
                            selectedRow = 0;
                        }
                        scrollBar.scrollTo(selectedRow * scrollBar.rowHeight);
                    }
                    updatePartyHint();
                } else if (friendListOpen) {
                    if (com.team.njonline.GameCanvas.keyPressed[8]) {
                        selectedRow++;
                        if (selectedRow >= friendRows.size()) {
                            selectedRow = friendRows.size() - 1;
                        }
                        scrollBar.scrollTo(selectedRow * scrollBar.rowHeight);
                    } else if (com.team.njonline.GameCanvas.keyPressed[2]) {
                        selectedRow--;
                        if (selectedRow < 0) {
                            selectedRow = 0;
                        }
                        scrollBar.scrollTo(selectedRow * scrollBar.rowHeight);
                    }
                    updateFriendHint();
                } else if (topListOpen) {
                    if (com.team.njonline.GameCanvas.keyPressed[8]) {
                        selectedRow++;
                        if (selectedRow >= topListRows.size()) {
                            selectedRow = topListRows.size() - 1;
                        }
                        scrollBar.scrollTo(selectedRow * scrollBar.rowHeight);
                    } else if (com.team.njonline.GameCanvas.keyPressed[2]) {
                        selectedRow--;
                        if (selectedRow < 0) {
                            selectedRow = 0;
                        }
                        scrollBar.scrollTo(selectedRow * scrollBar.rowHeight);
                    }
                    updateTopListHint();
                } else if (rankingListOpen) {
                    if (com.team.njonline.GameCanvas.keyPressed[8]) {
                        selectedRow++;
                        if (selectedRow >= rankingRows.size()) {
                            selectedRow = rankingRows.size() - 1;
                        }
                        scrollBar.scrollTo(selectedRow * scrollBar.rowHeight);
                    } else if (com.team.njonline.GameCanvas.keyPressed[2]) {
                        selectedRow--;
                        if (selectedRow < 0) {
                            selectedRow = 0;
                        }
                        scrollBar.scrollTo(selectedRow * scrollBar.rowHeight);
                    }
                    updateRankingHint();
                } else if (playerListOpen) {
                    if (com.team.njonline.GameCanvas.keyPressed[8]) {
                        selectedRow++;
                        if (selectedRow >= otherChars.size()) {
                            selectedRow = otherChars.size() - 1;
                        }
                        scrollBar.scrollTo(selectedRow * scrollBar.rowHeight);
                    } else if (com.team.njonline.GameCanvas.keyPressed[2]) {
                        selectedRow--;
                        if (selectedRow < 0) {
                            selectedRow = 0;
                        }
                        scrollBar.scrollTo(selectedRow * scrollBar.rowHeight);
                    }
                    updatePlayerListHint();
                } else if (matchListOpen) {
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
                    updateMatchListHint();
                }
                // Pointer input applies only on touch devices with no popup and no open overlay.
                // activeList must be non-null, because one of these flags is set to reach here.
                if (com.team.njonline.GameCanvas.isTouch && com.team.njonline.GameCanvas.currentDialog == null && !Overlay.getInstance().active) {
                    Vector activeList = null;
                    if (partyListOpen) {
                        activeList = partyMembers;
                    } else if (topListOpen) {
                        activeList = topListRows;
                    } else if (rankingListOpen) {
                        activeList = rankingRows;
                    } else if (friendListOpen) {
                        activeList = friendRows;
                    } else if (playerListOpen) {
                        activeList = otherChars;
                    } else if (matchListOpen) {
                        activeList = entries;
                    }
                    Counter event = scrollBar.update();
                    if (event.selected || event.clicked) {
                        selectedRow = event.index;
                        // An index past the end means the tap missed every row, so the selection
                        // is cleared to -1.
                        if (selectedRow >= activeList.size()) {
                            selectedRow = -1;
                        }
                        if (selectedRow >= 0) {
                            // The sound plays only for a tap on an existing row, not for a
                            // selection change without a tap.
                            if (event.clicked) {
                                SoundPlayer.play(1, 10.0f);
                            }
                        }
                        if (partyListOpen) {
                            updatePartyHint();
                        } else if (friendListOpen) {
                            updateFriendHint();
                        } else if (topListOpen) {
                            updateTopListHint();
                        } else if (rankingListOpen) {
                            updateRankingHint();
                        } else if (playerListOpen) {
                            updatePlayerListHint();
                        } else if (matchListOpen) {
                            updateMatchListHint();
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
        if (itemIdsOpen) {
            return true;
        }
        if (optionsPanelOpen) {
            return true;
        }
        if (canRefresh) {
            return true;
        }
        if (itemDetailOpen) {
            return true;
        }
        if (flagAE) {
            return true;
        }
        if (tabbedShopOpen) {
            return true;
        }
        if (bagPanelOpen) {
            return true;
        }
        if (canSplit) {
            return true;
        }
        if (npcShopOpen) {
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
        if (convertPanelOpen) {
            return true;
        }
        if (splitPanelOpen) {
            return true;
        }
        if (craftPanelOpen) {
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
        if (shopGridOpen) {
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
        if (upgradePanelOpen) {
            return true;
        }
        if (pricePanelOpen) {
            return true;
        }
        if (transferPanelOpen) {
            return true;
        }
        if (stonePanelOpen) {
            return true;
        }
        if (crystalMergeOpen) {
            return true;
        }
        if (bankPanelOpen) {
            return true;
        }
        if (tradePanelOpen) {
            return true;
        }
        if (flagV) {
            return true;
        }
        if (cellPanelOpen) {
            return true;
        }
        if (partyListOpen) {
            return true;
        }
        if (flagCk) {
            return true;
        }
        if (friendListOpen) {
            return true;
        }
        if (flagW) {
            return true;
        }
        if (topListOpen) {
            return true;
        }
        if (matchListOpen) {
            return true;
        }
        if (rankingListOpen) {
            return true;
        }
        if (playerListOpen) {
            return true;
        }
        if (bottomBarOpen) {
            return true;
        }
        if (settingsOpen) {
            return true;
        }
        return false;
    }

    /**
     * On keypad-only devices this always returns true. On touch devices it is true while the
     * player is busy, any dialog, popup, menu, overlay or panel is active, or the modal item is
     * the centre command.
     */
    public boolean isInputBlocked() {
        if (!com.team.njonline.GameCanvas.isTouch) {
            return true;
        }
        if (Controller.getInstance().busy) {
            return true;
        }
        if (cellPanelOpen) {
            return true;
        }
        if (canRefresh) {
            return true;
        }
        if (InfoPanel.getInstance().visible) {
            return true;
        }
        if (this.modalItem != null && centerCommand == this.modalItem) {
            return true;
        }
        if (com.team.njonline.GameCanvas.currentDialog != null) {
            return true;
        }
        if (com.team.njonline.GameCanvas.menu.visible) {
            return true;
        }
        if (Overlay.getInstance().active) {
            return true;
        }
        if (isAnyPanelOpen()) {
            return true;
        }
        return false;
    }

    /**
     * This is the same set as isPanelOpen except for itemDetailOpen and flagAE. A new panel flag has to be
     * added to each set that should include it.
     */
    public boolean hasKeyNavigationPanel() {
        if (canRefresh) {
            return true;
        }
        if (optionsPanelOpen) {
            return true;
        }
        if (tabbedShopOpen) {
            return true;
        }
        if (itemIdsOpen) {
            return true;
        }
        if (bagPanelOpen) {
            return true;
        }
        if (npcShopOpen) {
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
        if (shopGridOpen) {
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
        if (upgradePanelOpen) {
            return true;
        }
        if (canSplit) {
            return true;
        }
        if (pricePanelOpen) {
            return true;
        }
        if (transferPanelOpen) {
            return true;
        }
        if (stonePanelOpen) {
            return true;
        }
        if (crystalMergeOpen) {
            return true;
        }
        if (bankPanelOpen) {
            return true;
        }
        if (tradePanelOpen) {
            return true;
        }
        if (convertPanelOpen) {
            return true;
        }
        if (splitPanelOpen) {
            return true;
        }
        if (craftPanelOpen) {
            return true;
        }
        // The storage box is a grid panel too (isPanelOpen lists it).
        if (boxOpen) {
            return true;
        }
        return false;
    }

    /**
     * This covers the panels only, without the list panels or the bottom panel and bar that
     * isAnyPanelOpen adds. The box, item-id and quantity panels and the menu pages count too, so
     * their painters run.
     */
    public boolean isPanelOpen() {
        if (canRefresh) {
            return true;
        }
        if (optionsPanelOpen) {
            return true;
        }
        if (itemDetailOpen) {
            return true;
        }
        if (itemIdsOpen) {
            return true;
        }
        if (flagAE) {
            return true;
        }
        if (tabbedShopOpen) {
            return true;
        }
        if (bagPanelOpen) {
            return true;
        }
        if (npcShopOpen) {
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
        if (shopGridOpen) {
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
        if (upgradePanelOpen) {
            return true;
        }
        if (canSplit) {
            return true;
        }
        if (pricePanelOpen) {
            return true;
        }
        if (transferPanelOpen) {
            return true;
        }
        if (stonePanelOpen) {
            return true;
        }
        if (crystalMergeOpen) {
            return true;
        }
        if (bankPanelOpen) {
            return true;
        }
        if (tradePanelOpen) {
            return true;
        }
        if (convertPanelOpen) {
            return true;
        }
        if (splitPanelOpen) {
            return true;
        }
        if (craftPanelOpen) {
            return true;
        }
        if (boxOpen) {
            return true;
        }
        if (itemIdsOpen) {
            return true;
        }
        if (quantityPanelOpen) {
            return true;
        }
        if (skillMenuOpen) {
            return true;
        }
        if (tradeMenuOpen) {
            return true;
        }
        if (mailMenuOpen) {
            return true;
        }
        if (partyMenuOpen) {
            return true;
        }
        if (characterMenuOpen) {
            return true;
        }
        if (guildMenuOpen) {
            return true;
        }
        if (auctionMenuOpen) {
            return true;
        }
        if (battleTimerVisible) {
            return true;
        }
        if (rankMenuVisible) {
            return true;
        }
        if (chatListVisible) {
            return true;
        }
        if (tradeListVisible) {
            return true;
        }
        if (soundVisible) {
            return true;
        }
        return false;
    }

    /**
     * The three confirm prompts share the label and question and differ only in the action code
     * given to the MenuItem.
     */
    public void showConfirm() {
        MenuItem item = new MenuItem(Strings.confirmLabel, 11042);
        com.team.njonline.GameCanvas.messageDialog.show(Strings.confirmQuestion, item, 1);
    }

    public void showConfirmAlternate() {
        MenuItem item = new MenuItem(Strings.confirmLabel, 110361);
        com.team.njonline.GameCanvas.messageDialog.show(Strings.confirmQuestion, item, 1);
    }

    public void showConfirmNext() {
        MenuItem item = new MenuItem(Strings.confirmLabel, 11043);
        com.team.njonline.GameCanvas.messageDialog.show(Strings.confirmQuestion, item, 1);
    }

    // keypad keys: 2 up, 4 left, 6 right, 8 down
    public void refreshSlots() {
        // Nothing moves while a popup is shown, and the keys are not cleared on this path.
        if (com.team.njonline.GameCanvas.currentDialog != null) {
            return;
        }
        // Only the panels listed in hasKeyNavigationPanel take key navigation here.
        if (!hasKeyNavigationPanel()) {
            return;
        }
        // selectMode 0 means the tab bar has focus. Values of 1 and above select an area inside
        // the open panel.
        if (selectMode == 0) {
            updateCommands();
        } else if (selectMode >= 1) {
            if (itemDetailOpen) {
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
                // In this list selectedRow runs over the itemCount rows: up from 0 wraps to the
                // last one, and down past it wraps to 0.
                if (canRefresh) {
                    if (com.team.njonline.GameCanvas.keyPressed[2]) {
                        selectedRow--;
                        if (selectedRow < 0) {
                            selectedRow = itemCount - 1;
                        }
                        scrollBar.scrollTo(selectedRow * scrollBar.rowHeight);
                    } else if (com.team.njonline.GameCanvas.keyPressed[4]) {
                        if (selectedRow == 0) {
                            Char.hpThreshold -= 10;
                            if (Char.hpThreshold < 10) {
                                Char.hpThreshold = 10;
                            }
                        } else if (selectedRow == 1) {
                            Char.mpThreshold -= 10;
                            if (Char.mpThreshold < 10) {
                                Char.mpThreshold = 10;
                            }
                        } else if (selectedRow == 2) {
                            // The third value has a floor of 1 rather than 10. Stepping left from
                            // 10 gives 0, which is raised to 1.
                            Char.healItemId -= 10;
                            if (Char.healItemId <= 0) {
                                Char.healItemId = 1;
                            }
                        }
                    } else if (com.team.njonline.GameCanvas.keyPressed[6]) {
                        if (selectedRow == 0) {
                            Char.hpThreshold += 10;
                            if (Char.hpThreshold > 90) {
                                Char.hpThreshold = 90;
                            }
                        } else if (selectedRow == 1) {
                            Char.mpThreshold += 10;
                            if (Char.mpThreshold > 90) {
                                Char.mpThreshold = 90;
                            }
                        } else if (selectedRow == 2) {
                            // From the floor of 1, right goes to 10 rather than 11, so later steps
                            // stay on multiples of 10 up to the cap of 70.
                            if (Char.healItemId == 1) {
                                Char.healItemId = 10;
                            } else {
                                Char.healItemId += 10;
                                if (Char.healItemId > 70) {
                                    Char.healItemId = 70;
                                }
                            }
                        }
                    } else if (com.team.njonline.GameCanvas.keyPressed[8]) {
                        selectedRow++;
                        if (selectedRow > itemCount - 1) {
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
                } else if (tradePanelOpen && tabIndex == 0) {
                    // There are two 3-column grids of 12 cells each, cells 0..11, with selectMode
                    // 1 on the left and selectMode 2 on the right. Each move clears centerCommand
                    // and leftCommand so that refreshButtons rebuilds them for the new cell.
                    if (selectMode == 1) {
                        if (com.team.njonline.GameCanvas.keyPressed[4]) {
                            selectedCell--;
                            if (selectedCell < 0) {
                                selectedCell = 11;
                            }
                            centerCommand = null;
                            leftCommand = null;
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
                            centerCommand = null;
                            leftCommand = null;
                            refreshButtons();
                        } else if (com.team.njonline.GameCanvas.keyPressed[8]) {
                            // Down does not wrap. It stays put when three more would pass cell 11.
                            if (selectedCell + 3 <= 11) {
                                selectedCell += 3;
                            }
                            centerCommand = null;
                            leftCommand = null;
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
                            centerCommand = null;
                            leftCommand = null;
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
                            centerCommand = null;
                            leftCommand = null;
                            refreshButtons();
                        } else if (com.team.njonline.GameCanvas.keyPressed[6]) {
                            selectedCell++;
                            if (selectedCell >= 12) {
                                selectedCell = 0;
                            }
                            centerCommand = null;
                            leftCommand = null;
                            refreshButtons();
                        } else if (com.team.njonline.GameCanvas.keyPressed[8]) {
                            if (selectedCell + 3 <= 11) {
                                selectedCell += 3;
                            }
                            centerCommand = null;
                            leftCommand = null;
                            refreshButtons();
                        } else if (com.team.njonline.GameCanvas.keyPressed[2]) {
                            if (selectedCell >= 0 && selectedCell < 3) {
                                selectMode = 0;
                                selectedCell = 0;
                            } else if (selectedCell - 3 >= 0) {
                                selectedCell -= 3;
                            }
                            centerCommand = null;
                            leftCommand = null;
                            refreshButtons();
                        }
                    }
                    if (!com.team.njonline.GameCanvas.isTouch) {
                        com.team.njonline.GameCanvas.clearKeyPressed();
                        com.team.njonline.GameCanvas.clearKeyHold();
                    }
                } else if (itemIdsOpen) {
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
                } else if (optionsPanelOpen) {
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
                } else if (pricePanelOpen && tabIndex == 0) {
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
                // Because of precedence this reads (!upgradePanelOpen && !transferPanelOpen) || selectMode != 1 ||
                // tabIndex != 0. The else branch therefore runs only when upgradePanelOpen or transferPanelOpen is
                // set, selectMode is 1 and tabIndex is 0.
                if (!upgradePanelOpen && !transferPanelOpen || selectMode != 1 || tabIndex != 0) {
                    // For these panels selectMode 1 is a header with no cells. Down goes to the
                    // grid at cell 0 and up goes back to the tabs.
                    if ((stonePanelOpen || convertPanelOpen || splitPanelOpen) && selectMode == 1 && tabIndex == 0) {
                        if (com.team.njonline.GameCanvas.keyPressed[8]) {
                            selectMode = 2;
                            selectedCell = 0;
                            centerCommand = null;
                            leftCommand = null;
                            refreshButtons();
                        } else if (com.team.njonline.GameCanvas.keyPressed[2]) {
                            selectMode = 0;
                            selectedCell = 0;
                            centerCommand = null;
                            leftCommand = null;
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
                        centerCommand = null;
                        leftCommand = null;
                        refreshButtons();
                    } else if (com.team.njonline.GameCanvas.keyPressed[6]) {
                        selectedCell++;
                        if (selectedCell > 1) {
                            selectedCell = 0;
                        }
                        centerCommand = null;
                        leftCommand = null;
                        refreshButtons();
                    } else if (com.team.njonline.GameCanvas.keyPressed[8]) {
                        selectMode = 2;
                        selectedCell = 0;
                        centerCommand = null;
                        leftCommand = null;
                        refreshButtons();
                    } else if (com.team.njonline.GameCanvas.keyPressed[2]) {
                        selectMode = 0;
                        selectedCell = 0;
                        centerCommand = null;
                        leftCommand = null;
                        refreshButtons();
                    }
                    if (!com.team.njonline.GameCanvas.isTouch) {
                        com.team.njonline.GameCanvas.clearKeyPressed();
                        com.team.njonline.GameCanvas.clearKeyHold();
                    }
                }
                // cell grid with colCount cells per row; selectedCell / colCount is the row
                int cellCount = getListSize();
                if (com.team.njonline.GameCanvas.keyPressed[4]) {
                    selectedCell--;
                    if (selectedCell < 0) {
                        // Left from the first cell wraps to the last index, cellCount - 1. The
                        // decrement has to come before the assignment, or the selection would land
                        // one past the end.
                        cellCount--;
                        selectedCell = cellCount;
                    }
                    centerCommand = null;
                    leftCommand = null;
                    refreshButtons();
                    // The scroll offset is row times row height, and the row is selectedCell /
                    // colCount. With 5 columns, cell 7 scrolls to row 1. colCount must be
                    // non-zero here, or the integer division throws.
                    scrollBar.scrollTo(selectedCell / colCount * scrollBar.rowHeight);
                } else if (com.team.njonline.GameCanvas.keyPressed[6]) {
                    selectedCell++;
                    if (selectedCell >= cellCount) {
                        selectedCell = 0;
                    }
                    centerCommand = null;
                    leftCommand = null;
                    refreshButtons();
                    scrollBar.scrollTo(selectedCell / colCount * scrollBar.rowHeight);
                } else if (com.team.njonline.GameCanvas.keyPressed[8]) {
                    // --cellCount makes the test "the target is an existing cell", so down only
                    // moves when a full column step stays inside the grid. With 10 cells and 5
                    // columns, cell 4 moves to 9, but cell 5 stays because 10 is past the last
                    // index.
                    if (selectedCell + colCount <= --cellCount) {
                        selectedCell += colCount;
                    }
                    centerCommand = null;
                    leftCommand = null;
                    refreshButtons();
                    scrollBar.scrollTo(selectedCell / colCount * scrollBar.rowHeight);
                } else if (com.team.njonline.GameCanvas.keyPressed[2]) {
                    // Up from the top grid row returns to the tabs, unless one of these panels is
                    // open on tab 0. In that case it returns to that panel's selectMode 1 header
                    // instead.
                    if (selectedCell >= 0 && selectedCell < colCount) {
                        selectMode = 0;
                        selectedCell = 0;
                        if ((upgradePanelOpen || stonePanelOpen || convertPanelOpen || splitPanelOpen || transferPanelOpen) && tabIndex == 0) {
                            selectMode = 1;
                        }
                    } else if (selectedCell - colCount >= 0) {
                        selectedCell -= colCount;
                    }
                    centerCommand = null;
                    leftCommand = null;
                    refreshButtons();
                    scrollBar.scrollTo(selectedCell / colCount * scrollBar.rowHeight);
                }
            }
        }
        // Pointer input is handled after key navigation so that a tap can override the selection
        // made by a key this frame.
        if (com.team.njonline.GameCanvas.isTouch) {
            handleTouch();
        }
        // Keys are always cleared at the end so that a press is applied for only one frame.
        com.team.njonline.GameCanvas.clearKeyPressed();
        com.team.njonline.GameCanvas.clearKeyHold();
    }

    /** Centre key of the party list (partyMembers): the same commands as a tap on a member row. */
    public void updatePartyHint() {
        updatePartyCommands();
    }

    /** Centre key of the player list (otherChars): focus or unfocus the character on the row. */
    public void updatePlayerListHint() {
        updateTargetCommands();
    }

    /**
     * Centre key of the top list: the player menu (12009) of the focused row's name. The
     * player's own row gets none.
     */
    public void updateTopListHint() {
        centerCommand = null;
        if (selectedRow >= 0 && selectedRow < topListRows.size()) {
            RankingRow row = (RankingRow) topListRows.elementAt(selectedRow);
            if (!row.name.equals(Char.getInstance().nameLabel)) {
                centerCommand = new MenuItem(Strings.selectLabel, 12009, row.name);
            }
        }
    }

    /** Centre key of the ranking list, as updateTopListHint for the top list. */
    public void updateRankingHint() {
        centerCommand = null;
        if (selectedRow >= 0 && selectedRow < rankingRows.size()) {
            RankingRow row = (RankingRow) rankingRows.elementAt(selectedRow);
            if (!row.name.equals(Char.getInstance().nameLabel)) {
                centerCommand = new MenuItem(Strings.selectLabel, 12009, row.name);
            }
        }
    }

    /**
     * Centre key of the match list (entries): a match row has no command of its own, so the hint
     * left by another row or list is cleared.
     */
    public void updateMatchListHint() {
        centerCommand = null;
    }

    /**
     * selectedCell must be a valid index into bagItems with a non-null entry. A stack of more than
     * one gets a different action code from a single item.
     */
    public void updateActionItem() {
        if (Char.getInstance().bagItems[selectedCell].quantity > 1) {
            leftCommand = new MenuItem(Strings.itemActionLabel, 11072);
        } else {
            leftCommand = new MenuItem(Strings.itemActionLabel, 11073);
        }
    }


	/**
	 * Screen whose soft-key commands follow the static mode state below. Nearly all of that state is
	 * static, so every instance reads and writes the same flags, queues and selection.
	 */



	public static boolean boxOpen = false;





	private MenuItem cachedImages;




	/** Rebuilds the soft-key commands for the current tab, selection and mode. */
	public void refreshButtons() {

		SlotItem item;
		// Only the left and center commands are reset. rightCommand keeps its previous value
		// unless the pricePanelOpen branch sets it.
		centerCommand = null;
		leftCommand = null;
		// A negative selectedCell means nothing is focused and leaves both commands cleared. Tab 1
		// branches also index bagItems with it, so it must stay below bagItems.length.
		if (selectedCell >= 0) {
			if (canRefresh) {
				if (selectMode == 1 && !GameCanvas.hasSoftKeys) {
					leftCommand = new MenuItem(Strings.actionText, 1510);
				}
			} else if (optionsPanelOpen) {
				leftCommand = new MenuItem(Strings.actionText, 1517);
				centerCommand = new MenuItem(Strings.speedLabel, 1100060);
			} else if (itemIdsOpen) {
				if (selectMode == 1) {
					leftCommand = new MenuItem(Strings.actionText, 1506);
					centerCommand = new MenuItem("", 1507);
				}
			} else if (bagPanelOpen) {
				if (tabIndex == 0) {
					if (getItem(35) != null) {
						leftCommand = this.panel35BackButton;
						// Touch screens have no center soft key. The unit slot is used at once
						// instead, a pattern repeated through this chain with useUnitSlot or
						// showItemDetail.
						if (!GameCanvas.isTouch) {
							centerCommand = this.panel35DetailButton;
						} else {
							useUnitSlot((byte) 35);
						}
					}
				}
			} else if (tabbedShopOpen) {
				if (tabIndex == 0) {
					if (getItem(14) != null) {
						leftCommand = this.panel14BackButton;
						if (!GameCanvas.isTouch) {
							centerCommand = this.panel14DetailButton;
						} else {
							useUnitSlot((byte) 14);
						}
					}
				} else if (tabIndex == 1) {
					if (getItem(15) != null) {
						leftCommand = this.panel15BackButton;
						if (!GameCanvas.isTouch) {
							centerCommand = this.panel15DetailButton;
						} else {
							useUnitSlot((byte) 15);
						}
					}
				} else if (tabIndex == 2) {
					if (getItem(32) != null) {
						leftCommand = this.panel32BackButton;
						if (!GameCanvas.isTouch) {
							centerCommand = this.panel32DetailButton;
						} else {
							useUnitSlot((byte) 32);
						}
					}
				} else if (tabIndex == 3) {
					if (getItem(34) != null) {
						leftCommand = this.panel34BackButton;
						if (!GameCanvas.isTouch) {
							centerCommand = this.panel34DetailButton;
						} else {
							useUnitSlot((byte) 34);
						}
					}
				}
			} else {
				// Branches from here on fall through to the bag block at the end. The canRefresh,
				// itemIdsOpen, bagPanelOpen and tabbedShopOpen branches above never reach it.
				if (flagAH) {
					if (tabIndex == 0) {
						if (getItem(20) != null) {
							leftCommand = this.panel20BackButton;
							if (!GameCanvas.isTouch) {
								centerCommand = this.panel20DetailButton;
							} else {
								useUnitSlot((byte) 20);
							}
						}
					} else if (tabIndex == 1) {
						// On tab 1 a filled bag cell gets the bag item's action (updateActionItem) as
						// its left command.
						if (Char.getInstance().bagItems[selectedCell] != null) {
							this.updateActionItem();
						}
					}
				} else if (flagAI) {
					if (tabIndex == 0) {
						if (getItem(21) != null) {
							leftCommand = this.panel21BackButton;
							if (!GameCanvas.isTouch) {
								centerCommand = this.panel21DetailButton;
							} else {
								useUnitSlot((byte) 21);
							}
						}
					} else if (tabIndex == 1) {
						if (Char.getInstance().bagItems[selectedCell] != null) {
							this.updateActionItem();
						}
					}
				} else if (flagAJ) {
					if (tabIndex == 0) {
						if (getItem(22) != null) {
							leftCommand = this.panel22BackButton;
							if (!GameCanvas.isTouch) {
								centerCommand = this.panel22DetailButton;
							} else {
								useUnitSlot((byte) 22);
							}
						}
					} else if (tabIndex == 1) {
						if (Char.getInstance().bagItems[selectedCell] != null) {
							this.updateActionItem();
						}
					}
				} else if (flagAK) {
					if (tabIndex == 0) {
						if (getItem(23) != null) {
							leftCommand = this.panel23BackButton;
							if (!GameCanvas.isTouch) {
								centerCommand = this.panel23DetailButton;
							} else {
								useUnitSlot((byte) 23);
							}
						}
					} else if (tabIndex == 1) {
						if (Char.getInstance().bagItems[selectedCell] != null) {
							this.updateActionItem();
						}
					}
				} else if (flagAL) {
					if (tabIndex == 0) {
						if (getItem(24) != null) {
							leftCommand = this.panel24BackButton;
							if (!GameCanvas.isTouch) {
								centerCommand = this.panel24DetailButton;
							} else {
								useUnitSlot((byte) 24);
							}
						}
					} else if (tabIndex == 1) {
						if (Char.getInstance().bagItems[selectedCell] != null) {
							this.updateActionItem();
						}
					}
				} else if (flagAM) {
					if (tabIndex == 0) {
						if (getItem(25) != null) {
							leftCommand = this.panel25BackButton;
							if (!GameCanvas.isTouch) {
								centerCommand = this.panel25DetailButton;
							} else {
								useUnitSlot((byte) 25);
							}
						}
					} else if (tabIndex == 1) {
						if (Char.getInstance().bagItems[selectedCell] != null) {
							this.updateActionItem();
						}
					}
				} else if (flagAN) {
					if (tabIndex == 0) {
						if ((item = getItem(26)) != null) {
							leftCommand = new MenuItem(Strings.itemText, 11092, item);
							if (GameCanvas.isTouch) {
								showItemDetail(26, item);
							} else {
								String label = "";
								if (GameCanvas.hasSoftKeys) {
									label = Strings.centerText;
								}

								centerCommand = new MenuItem(label, 11088, item);
							}
						}
					} else if (tabIndex == 1) {
						if (Char.getInstance().bagItems[selectedCell] != null) {
							this.updateActionItem();
						}
					}
				} else if (flagAO) {
					if (tabIndex == 0) {
						if ((item = getItem(27)) != null) {
							leftCommand = new MenuItem(Strings.itemText, 11092, item);
							if (GameCanvas.isTouch) {
								showItemDetail(27, item);
							} else {
								String label = "";
								if (GameCanvas.hasSoftKeys) {
									label = Strings.centerText;
								}

								centerCommand = new MenuItem(label, 11089);
							}
						}
					} else if (tabIndex == 1) {
						if (Char.getInstance().bagItems[selectedCell] != null) {
							this.updateActionItem();
						}
					}
				} else if (flagAP) {
					if (tabIndex == 0) {
						if ((item = getItem(28)) != null) {
							leftCommand = new MenuItem(Strings.itemText, 11092, item);
							if (GameCanvas.isTouch) {
								showItemDetail(28, item);
							} else {
								String label = "";
								if (GameCanvas.hasSoftKeys) {
									label = Strings.centerText;
								}

								centerCommand = new MenuItem(label, 11090);
							}
						}
					} else if (tabIndex == 1) {
						if (Char.getInstance().bagItems[selectedCell] != null) {
							this.updateActionItem();
						}
					}
				} else if (flagAQ) {
					if (tabIndex == 0) {
						if ((item = getItem(29)) != null) {
							leftCommand = new MenuItem(Strings.itemText, 11092, item);
							if (GameCanvas.isTouch) {
								showItemDetail(29, item);
							} else {
								String label = "";
								if (GameCanvas.hasSoftKeys) {
									label = Strings.centerText;
								}

								centerCommand = new MenuItem(label, 11091);
							}
						}
					} else if (tabIndex == 1) {
						if (Char.getInstance().bagItems[selectedCell] != null) {
							this.updateActionItem();
						}
					}
				} else if (flagAR) {
					if (tabIndex == 0) {
						if ((item = getItem(16)) != null) {
							leftCommand = new MenuItem(Strings.itemText, 11092, item);
							if (GameCanvas.isTouch) {
								showItemDetail(16, item);
							} else {
								String label = "";
								if (GameCanvas.hasSoftKeys) {
									label = Strings.centerText;
								}

								centerCommand = new MenuItem(label, 110923);
							}
						} else {
							// An empty unit slot clears itemDetailOpen. Many branches below repeat this
							// when the focused cell holds nothing.
							itemDetailOpen = false;
						}
					} else if (tabIndex == 1) {
						if (Char.getInstance().bagItems[selectedCell] != null) {
							this.updateActionItem();
						}
					}
				} else if (flagAS) {
					if (tabIndex == 0) {
						if ((item = getItem(17)) != null) {
							leftCommand = new MenuItem(Strings.itemText, 11092, item);
							if (GameCanvas.isTouch) {
								showItemDetail(17, item);
							} else {
								String label = "";
								if (GameCanvas.hasSoftKeys) {
									label = Strings.centerText;
								}

								centerCommand = new MenuItem(label, 110924);
							}
						} else {
							itemDetailOpen = false;
						}
					} else if (tabIndex == 1) {
						if (Char.getInstance().bagItems[selectedCell] != null) {
							this.updateActionItem();
						}
					}
				} else if (flagAT) {
					if (tabIndex == 0) {
						if ((item = getItem(18)) != null) {
							leftCommand = new MenuItem(Strings.itemText, 11092, item);
							if (GameCanvas.isTouch) {
								showItemDetail(18, item);
							} else {
								String label = "";
								if (GameCanvas.hasSoftKeys) {
									label = Strings.centerText;
								}

								centerCommand = new MenuItem(label, 110925);
							}
						} else {
							itemDetailOpen = false;
						}
					} else if (tabIndex == 1) {
						if (Char.getInstance().bagItems[selectedCell] != null) {
							this.updateActionItem();
						}
					}
				} else if (flagAU) {
					if (tabIndex == 0) {
						if ((item = getItem(19)) != null) {
							leftCommand = new MenuItem(Strings.itemText, 11092, item);
							if (GameCanvas.isTouch) {
								showItemDetail(19, item);
							} else {
								String label = "";
								if (GameCanvas.hasSoftKeys) {
									label = Strings.centerText;
								}

								centerCommand = new MenuItem(label, 110926);
							}
						} else {
							itemDetailOpen = false;
						}
					} else if (tabIndex == 1) {
						if (Char.getInstance().bagItems[selectedCell] != null) {
							this.updateActionItem();
						}
					}
				} else if (npcShopOpen) {
					if (tabIndex == 0) {
						if ((item = getItem(2)) != null) {
							leftCommand = new MenuItem(Strings.buyLabel, 11031, item);
							if (GameCanvas.isTouch) {
								showItemDetail(2, item);
							} else {
								String label = "";
								if (GameCanvas.hasSoftKeys) {
									label = Strings.centerText;
								}

								centerCommand = new MenuItem(label, 11093);
							}
						} else {
							itemDetailOpen = false;
						}
					} else if (tabIndex == 1) {
						if (Char.getInstance().bagItems[selectedCell] != null) {
							this.updateActionItem();
						}
					}
				} else if (shopGridOpen) {
					if (tabIndex == 0) {
						if ((item = getItem(6)) != null) {
							leftCommand = new MenuItem(Strings.itemText, 11092, item);
							if (GameCanvas.isTouch) {
								showItemDetail(6, item);
							} else {
								String label = "";
								if (GameCanvas.hasSoftKeys) {
									label = Strings.centerText;
								}

								centerCommand = new MenuItem(label, 11094);
							}
						}
					} else if (tabIndex == 1) {
						if (Char.getInstance().bagItems[selectedCell] != null) {
							this.updateActionItem();
						} else {
							leftCommand = this.emptyCellCancelButton;
						}
					}
				} else if (flagAX) {
					if (tabIndex == 0) {
						if ((item = getItem(7)) != null) {
							leftCommand = new MenuItem(Strings.itemText, 11092, item);
							if (GameCanvas.isTouch) {
								showItemDetail(7, item);
							} else {
								String label = "";
								if (GameCanvas.hasSoftKeys) {
									label = Strings.centerText;
								}

								centerCommand = new MenuItem(label, 11095);
							}
						}
					} else if (tabIndex == 1) {
						if (Char.getInstance().bagItems[selectedCell] != null) {
							this.updateActionItem();
						} else {
							leftCommand = this.emptyCellCancelButton;
						}
					}
				} else if (flagAY) {
					if (tabIndex == 0) {
						if ((item = getItem(8)) != null) {
							leftCommand = new MenuItem(Strings.itemText, 11092, item);
							if (GameCanvas.isTouch) {
								showItemDetail(8, item);
							} else {
								String label = "";
								if (GameCanvas.hasSoftKeys) {
									label = Strings.centerText;
								}

								centerCommand = new MenuItem(label, 11096);
							}
						}
					} else if (tabIndex == 1) {
						if (Char.getInstance().bagItems[selectedCell] != null) {
							this.updateActionItem();
						} else {
							leftCommand = this.emptyCellCancelButton;
						}
					}
				} else if (flagAZ) {
					if (tabIndex == 0) {
						if ((item = getItem(9)) != null) {
							leftCommand = new MenuItem(Strings.itemText, 11092, item);
							if (GameCanvas.isTouch) {
								showItemDetail(9, item);
							} else {
								String label = "";
								if (GameCanvas.hasSoftKeys) {
									label = Strings.centerText;
								}

								centerCommand = new MenuItem(label, 11097);
							}
						}
					} else if (tabIndex == 1) {
						if (Char.getInstance().bagItems[selectedCell] != null) {
							this.updateActionItem();
						} else {
							leftCommand = this.emptyCellCancelButton;
						}
					}
				} else if (upgradePanelOpen) {
					if (tabIndex == 0) {
						if (selectMode == 1) {
							// Only cells 0 and 1 give commands here. autoAdvance is set before
							// showItemDetail, so it is already in place when the detail opens:
							// false for cell 0, true for cell 1.
							if (upgradeTarget != null) {
								if (selectedCell == 0) {
									leftCommand = new MenuItem(Strings.actionText, 11098);
									if (GameCanvas.isTouch) {
										autoAdvance = false;
										showItemDetail(3, upgradeTarget);
									} else {
										centerCommand = new MenuItem(GameCanvas.hasSoftKeys ? Strings.centerText : "", 11099);
									}
								} else if (selectedCell == 1) {
									// Cell 1 gets only a center command, and only when
									// upgradeTarget is not empty.
									if (!upgradeTarget.isEmpty()) {
										if (GameCanvas.isTouch) {
											autoAdvance = true;
											showItemDetail(3, upgradeTarget);
										} else {
											centerCommand = new MenuItem(GameCanvas.hasSoftKeys ? Strings.centerText : "", 110991);
										}
									}
								}
							} else {
								itemDetailOpen = false;
							}
						} else if (selectMode == 2) {
							item = getItem(10);
							// autoAdvance is reset on every pass through this mode, whether or not
							// slot 10 holds a unit.
							autoAdvance = false;
							if (item != null) {
								leftCommand = new MenuItem(Strings.actionText, 11100);
								if (GameCanvas.isTouch) {
									showItemDetail(3, item);
								} else {
									String label = "";
									if (GameCanvas.hasSoftKeys) {
										label = Strings.centerText;
									}

									centerCommand = new MenuItem(label, 11101);
								}
							} else {
								leftCommand = null;
								itemDetailOpen = false;
								// The result command appears when at least one upgradeMaterials slot
								// is filled. upgradeMaterials must be non-null whenever upgradeTarget
								// is.
								if (upgradeTarget != null) {
									for (int index = 0; index < upgradeMaterials.length; ++index) {
										if (upgradeMaterials[index] != null) {
											leftCommand = new MenuItem(Strings.resultText, 110981);
											break;
										}
									}
								}
							}
						}
					} else if (tabIndex == 1) {
						if (Char.getInstance().bagItems[selectedCell] != null) {
							leftCommand = new MenuItem(Strings.actionText, 11102);
						} else {
							leftCommand = null;
						}
					}
				} else if (transferPanelOpen) {
					if (tabIndex == 0) {
						if (selectMode == 1) {
							if (selectedCell == 0) {
								// selectedCell equals the checked index in both cells, so
								// equipSlots[selectedCell] below is the same slot that was
								// tested.
								if (equipSlots[0] != null) {
									leftCommand = new MenuItem(Strings.actionText, 14013);
									if (GameCanvas.isTouch) {
										showItemDetail(3, equipSlots[selectedCell]);
									} else {
										centerCommand = new MenuItem(GameCanvas.hasSoftKeys ? Strings.centerText : "", 14016);
									}
								}
							} else if (selectedCell == 1) {
								if (equipSlots[1] != null) {
									leftCommand = new MenuItem(Strings.actionText, 14013);
									if (GameCanvas.isTouch) {
										showItemDetail(3, equipSlots[selectedCell]);
									} else {
										centerCommand = new MenuItem(GameCanvas.hasSoftKeys ? Strings.centerText : "", 14016);
									}
								}
							} else {
								itemDetailOpen = false;
							}
						} else if (selectMode == 2) {
							// In select mode 2, cell n maps to equipSlots[n + 2], past the two
							// cells select mode 1 uses. Example: with length 5, cells 0 to 2 map
							// to slots 2 to 4. Cell 3 would give index 5, which fails the bound
							// check and counts as empty.
							SlotItem nextItem = null;
							if (selectedCell + 2 <= equipSlots.length - 1) {
								nextItem = equipSlots[selectedCell + 2];
							}

							if (nextItem == null) {
								leftCommand = new MenuItem(Strings.resultText, 140131);

								for (int index = 0; index < equipSlots.length; ++index) {
									if (equipSlots[index] == null) {
										leftCommand = null;
										break;
									}
								}

								itemDetailOpen = false;
							} else {
								leftCommand = new MenuItem(Strings.secondaryText, 140151);
								if (GameCanvas.isTouch) {
									showItemDetail(3, nextItem);
								} else {
									String label = "";
									if (GameCanvas.hasSoftKeys) {
										label = Strings.centerText;
									}

									centerCommand = new MenuItem(label, 140161);
								}
							}
						}
					} else if (tabIndex == 1) {
						if (Char.getInstance().bagItems[selectedCell] != null) {
							leftCommand = new MenuItem(Strings.actionText, 14012);
						} else {
							leftCommand = null;
						}
					}
				} else if (pricePanelOpen) {
					if (tabIndex == 0) {
						if (selectMode == 2) {
							this.chooser.active = true;
							rightCommand = this.chooser.deleteCommand;
						} else {
							this.chooser.active = false;
							rightCommand = this.defaultButton;
						}

						// Empty or non-numeric chooser text parses as 0, which keeps the quantity
						// command from appearing.
						int amount;
						try {
							amount = Integer.parseInt(this.chooser.getText());
						} catch (Exception e) {
							amount = 0;
						}

						if (draggedSlot != null && amount > 0 && Char.getInstance().gold >= 5000) {
							leftCommand = new MenuItem(Strings.quantityText, 15002);
						}

						// This is checked after the quantity test. In select mode 1 with a dragged
						// slot, this left command replaces the quantity one.
						if (selectMode == 1 && draggedSlot != null) {
							leftCommand = new MenuItem(Strings.actionText, 1500);
							if (GameCanvas.isTouch) {
								showItemDetail(3, draggedSlot);
							} else {
								centerCommand = new MenuItem(GameCanvas.hasSoftKeys ? Strings.centerText : "", 1501);
							}
						}
					} else if (tabIndex == 1) {
						rightCommand = this.defaultButton;
						if (Char.getInstance().bagItems[selectedCell] != null) {
							leftCommand = new MenuItem(Strings.actionText, 1503);
						} else {
							leftCommand = null;
							itemDetailOpen = false;
						}
					}
				} else {
					if (canSplit) {
						// The null and range checks keep a null bonusPieces array, or a cell
						// beyond its end, from throwing.
						if (selectMode == 1 && bonusPieces != null && selectedCell >= 0 && selectedCell < bonusPieces.length && bonusPieces[selectedCell] != null) {
							leftCommand = new MenuItem(Strings.actionText, 1504);
							if (GameCanvas.isTouch) {
								// On touch the center action runs at once, and the method returns
								// before setting a center command.
								this.onEvent(1505, null);
								return;
							}

							centerCommand = new MenuItem(GameCanvas.hasSoftKeys ? Strings.centerText : "", 1505);
						}
						// The canSplit panel always returns here, so the bag block at the end never runs
						// for it.
						return;
					}

					if (stonePanelOpen) {
						if (tabIndex == 0) {
							if (selectMode == 1) {
								// A unit with a count above zero gets the action command. A unit
								// with zero count gets the close item instead.
								if (mainItem != null && mainItem.quantity > 0) {
									leftCommand = new MenuItem(Strings.actionText, 11103);
								} else if (mainItem != null) {
									leftCommand = this.closeMenuItem;
								} else {
									itemDetailOpen = false;
								}

								if (GameCanvas.isTouch) {
									showItemDetail(3, mainItem);
								} else {
									centerCommand = new MenuItem(GameCanvas.hasSoftKeys ? Strings.centerText : "", 11104, mainItem);
								}
							} else if (selectMode == 2) {
								item = stoneSlots[selectedCell];
								if (item != null) {
									if (GameCanvas.isTouch) {
										showItemDetail(3, item);
									} else {
										centerCommand = new MenuItem(GameCanvas.hasSoftKeys ? Strings.centerText : "", 11104, item);
									}
								} else {
									itemDetailOpen = false;
								}

								// The result command depends only on mainItem. It can appear
								// whether or not the focused stoneSlots cell is filled.
								if (mainItem != null && mainItem.quantity > 0) {
									leftCommand = new MenuItem(Strings.resultText, 11105);
								}
							}
						} else if (tabIndex == 1) {
							if (Char.getInstance().bagItems[selectedCell] == null) {
								leftCommand = null;
								itemDetailOpen = false;
							} else {
								leftCommand = new MenuItem(Strings.actionText, 11106);
							}
						}
					} else if (this.convertPanelOpen) {
						// Any exception in this branch is swallowed, leaving whatever commands
						// were assigned before it was thrown.
						try {
							if (tabIndex == 0) {
								if (selectMode == 1) {
									if (mainItem != null) {
										leftCommand = new MenuItem(Strings.actionText, 11103);
									} else {
										itemDetailOpen = false;
									}

									if (GameCanvas.isTouch) {
										showItemDetail(3, mainItem);
									} else {
										centerCommand = new MenuItem(GameCanvas.hasSoftKeys ? Strings.centerText : "", 11104, mainItem);
									}
								} else if (selectMode == 2) {
									item = stoneSlots[selectedCell];
									if (item != null) {
										if (GameCanvas.isTouch) {
											showItemDetail(3, item);
										} else {
											centerCommand = new MenuItem(GameCanvas.hasSoftKeys ? Strings.centerText : "", 11104, item);
										}

										leftCommand = new MenuItem(Strings.secondaryText, 1605);
									} else {
										itemDetailOpen = false;
									}

									// A non-null mainItem overrides the secondary command set
									// just above.
									if (mainItem != null) {
										leftCommand = new MenuItem(Strings.actionText, 1604);
									}
								}
							} else if (tabIndex == 1) {
								if (Char.getInstance().bagItems[selectedCell] == null) {
									leftCommand = null;
									itemDetailOpen = false;
								} else {
									leftCommand = new MenuItem(Strings.actionText, 11106);
								}
							}
						} catch (Exception e) {
						}
					} else if (splitPanelOpen) {
						if (tabIndex == 0) {
							if (selectMode == 1) {
								if (mainItem != null && mainItem.quantity > 0) {
									leftCommand = new MenuItem(Strings.actionText, 11103);
								} else if (mainItem != null) {
									leftCommand = this.closeMenuItem;
								} else {
									itemDetailOpen = false;
								}

								if (GameCanvas.isTouch) {
									showItemDetail(3, mainItem);
								} else {
									centerCommand = new MenuItem(GameCanvas.hasSoftKeys ? Strings.centerText : "", 11104, mainItem);
								}
							} else if (selectMode == 2) {
								item = stoneSlots[selectedCell];
								if (item != null) {
									if (GameCanvas.isTouch) {
										showItemDetail(3, item);
									} else {
										centerCommand = new MenuItem(GameCanvas.hasSoftKeys ? Strings.centerText : "", 11104, item);
									}
								} else {
									itemDetailOpen = false;
								}

								if (mainItem != null && mainItem.quantity > 0) {
									leftCommand = new MenuItem(Strings.actionText, 1604);
								}
							}
						} else if (tabIndex == 1) {
							if (Char.getInstance().bagItems[selectedCell] == null) {
								leftCommand = null;
								itemDetailOpen = false;
							} else {
								leftCommand = new MenuItem(Strings.actionText, 1606);
							}
						}
					} else if (crystalMergeOpen) {
						if (tabIndex == 0) {
							// Counts the filled slots, stopping at two.
							int filled = 0;
							// The loop has no body. A null slot skips the increment by
							// short-circuit, and the loop ends once filled reaches 2, so filled is
							// 0, 1 or 2. Example: slots [x, null, y, z] give 2, stopping at index
							// 2 without reading z. An all-null queue gives 0.
							for (int slot = 0; slot < gridItems.length && (gridItems[slot] == null || ++filled < 2); ++slot) {
							}

							if ((item = getItem(11)) != null) {
								if (filled >= 2) {
									leftCommand = new MenuItem(Strings.actionText, 11107);
								} else {
									leftCommand = new MenuItem(Strings.secondaryText, 111071);
								}

								if (GameCanvas.isTouch) {
									showItemDetail(3, item);
								} else {
									centerCommand = new MenuItem(GameCanvas.hasSoftKeys ? Strings.centerText : "", 11108);
								}
							} else {
								itemDetailOpen = false;
								// Without a unit in slot 11, two filled slots still give the
								// result command.
								if (filled >= 2) {
									leftCommand = new MenuItem(Strings.resultText, 11062);
								}
							}
						} else if (tabIndex == 1) {
							if (Char.getInstance().bagItems[selectedCell] != null) {
								leftCommand = new MenuItem(Strings.actionText, 11109);
							} else {
								itemDetailOpen = false;
								leftCommand = null;
							}
						}
					} else if (craftPanelOpen) {
						if (tabIndex == 0) {
							int firstCount = 0;
							int secondCount = 0;
							int extraCount = 0;
							short extraId = 0;

							// Counts items with id 455, items with id 456, and items of kind 26.
							// extraId keeps the id of the last kind-26 item seen. The scan stops
							// once nine of one id are found, or three of one id alongside the
							// matching extra id.
							for (int index = 0; index < gridItems.length; ++index) {
								SlotItem slotItem = gridItems[index];
								if (slotItem != null) {
									if (slotItem.template.id == 455) {
										++firstCount;
									} else if (slotItem.template.id == 456) {
										++secondCount;
									} else if (slotItem.template.type == 26) {
										extraId = slotItem.template.id;
										++extraCount;
									}
								}

								// This is checked after each slot, so the counts are those at the
								// stopping slot. Example: four 455 items followed by a kind-26
								// item with id 10 stop with firstCount at 4.
								if (firstCount >= 9 || secondCount >= 9 || extraId == 10 && firstCount >= 3 || extraId == 11 && secondCount >= 3) {
									break;
								}
							}

							if ((item = getItem(43)) != null) {
								// The action command needs an exact mix: nine of one id, or three
								// 455 items with a single kind-26 item of id 10, or three 456
								// items with a single one of id 11. Any other mix gives the
								// secondary command, such as four 455 items with id 10.
								if (firstCount != 9 && secondCount != 9 && (extraId != 10 || firstCount != 3 || extraCount != 1) && (extraId != 11 || secondCount != 3 || extraCount != 1)) {
									leftCommand = new MenuItem(Strings.secondaryText, 111071);
								} else {
									leftCommand = new MenuItem(Strings.actionText, 1601);
								}

								if (GameCanvas.isTouch) {
									// The detail of the bag item put here (slot type 3), as the keypad path (1602) asks.
									showItemDetail(3, item);
								} else {
									String label = "";
									if (GameCanvas.hasSoftKeys) {
										label = Strings.centerText;
									}

									centerCommand = new MenuItem(label, 1602);
								}
							} else {
								itemDetailOpen = false;
								// Without a unit in slot 43 the test is looser. Any extraId of 10
								// or more with three of either id is enough for the result
								// command.
								if (firstCount >= 9 || secondCount >= 9 || extraId >= 10 && (firstCount >= 3 || secondCount >= 3)) {
									leftCommand = new MenuItem(Strings.resultText, 1600);
								}
							}
						} else if (tabIndex == 1) {
							if (Char.getInstance().bagItems[selectedCell] != null) {
								leftCommand = new MenuItem(Strings.actionText, 1603);
							} else {
								itemDetailOpen = false;
								leftCommand = null;
							}
						}
					} else if (this.tradePanelOpen) {
						if (tabIndex == 0) {
							if (selectMode == 1) {
								if (ownOfferItems[selectedCell] != null) {
									// ownTradeStep 0 offers the start command. ownTradeStep 1
									// offers acceptTradeButton only once the partner has locked and
									// cooldownEnd has passed. Example: with cooldownEnd 1000 and a
									// clock of 999.9 s, 1000 - 999 = 1, so not yet.
									if (this.ownTradeStep == 0) {
										leftCommand = this.startButton;
									} else if (this.ownTradeStep == 1 && this.partnerTradeStep >= 1 && this.cooldownEnd - System.currentTimeMillis() / 1000L <= 0L) {
										leftCommand = this.acceptTradeButton;
									}

									if (GameCanvas.isTouch) {
										showItemDetail(3, ownOfferItems[selectedCell]);
									} else {
										centerCommand = this.ownOfferDetailButton;
									}
								} else {
									itemDetailOpen = false;
									if (this.ownTradeStep == 0) {
										leftCommand = this.noneButton;
									} else if (this.ownTradeStep == 1 && this.partnerTradeStep >= 1 && this.cooldownEnd - System.currentTimeMillis() / 1000L <= 0L) {
										leftCommand = this.acceptTradeButton;
									}
								}
							}

							// This is not chained to the select mode 1 test. Both cannot run in
							// one call, since selectMode does not change in between.
							if (selectMode == 2) {
								if (partnerOfferItems[selectedCell] != null) {
									if (GameCanvas.isTouch) {
										showItemDetail(30, partnerOfferItems[selectedCell]);
									} else {
										centerCommand = new MenuItem(GameCanvas.hasSoftKeys ? Strings.centerText : "", 11110);
									}
								} else {
									itemDetailOpen = false;
								}
							}
						} else if (tabIndex == 1) {
							// Bag commands here are offered only while ownTradeStep is 0.
							if (this.ownTradeStep == 0) {
								if (Char.getInstance().bagItems[selectedCell] != null) {
									leftCommand = this.confirmButton;
								} else {
									leftCommand = this.offerMoneyButton;
								}
							}
						}
					} else if (this.boxOpen) {
						if (tabIndex == 0) {
							if ((item = getItem(4)) != null) {
								leftCommand = new MenuItem(Strings.slotText, 111101);
								if (GameCanvas.isTouch) {
									showItemDetail(4, item);
								} else {
									centerCommand = new MenuItem(GameCanvas.hasSoftKeys ? Strings.centerText : "", 11111);
								}
							} else {
								leftCommand = new MenuItem(Strings.emptyText, 11112);
							}
						} else if (tabIndex == 1) {
							if (Char.getInstance().bagItems[selectedCell] != null) {
								leftCommand = new MenuItem(Strings.bagText, 11113);
							} else {
								leftCommand = this.emptyCellCancelButton;
							}
						}
					}
				}

				// Shared block for the branches from flagAH on. On tab 1 a filled bag cell also
				// gets its detail on touch, or a center command otherwise, on top of what the
				// branch set.
				if (this.hasSelection() && tabIndex == 1) {
					if (Char.getInstance().bagItems[selectedCell] != null) {
						if (GameCanvas.isTouch) {
							showItemDetail(3, Char.getInstance().bagItems[selectedCell]);
						} else {
							centerCommand = new MenuItem(GameCanvas.hasSoftKeys ? Strings.centerText : "", 11114);
						}
					}
				}
			}
		}

	}

	/**
	 * selectedCell is a cell of the open panel: on tab 1 that is the bag (unless the tabbed shop is
	 * open), so it must index bagItems; otherwise it must lie in the panel's grid.
	 */
	public boolean hasSelection() {
		if (tabIndex == 1 && !tabbedShopOpen) {
			return selectedCell >= 0 && selectedCell < Char.getInstance().bagItems.length;
		}
		return selectedCell >= 0 && selectedCell < getListSize();
	}




	public static Order[] orders;
	public static MapTile[] mapArray;
	public static SlotItem[] bagSprites;
	public static boolean altLayout;
	public static int[] weaponUpgradePrices;

	public static int[] bonusValues;

	public static byte[][] taskNpcIds;
	public static byte[][] taskMapIds;
	public static int[] crystalWorth;
	public static int[] armorCrystalCosts;
	public static int[] jewelryCrystalCosts;
	public static int[] weaponCrystalCosts;
	public static int[] mergeCosts;
	public static int[] armorUpgradePrices;
	public static int[] jewelryUpgradePrices;

	public void submitPlay() {
		int count = 0;int totalLevel = 0;
		boolean hasLocked = false; boolean hasUnlocked = false;
		for(int i = 0;i < gridItems.length; ++i) {
			if(gridItems[i] != null) {
				count += 1;
				totalLevel += crystalWorth[gridItems[i].template.id];
				// A forbidden item aborts the whole submission even when the two-item check below
				// would also fail.
				if(gridItems[i].template.id == 11) {
					com.team.njonline.GameCanvas.messageDialog.setContent(Strings.mergeForbiddenItem, null,
							new MenuItem(Strings.okLabel,1), null);
					com.team.njonline.GameCanvas.messageDialog.show();
					return;
				}
			}
			if(gridItems[i] != null && gridItems[i].locked) { hasLocked = true; }
			if(gridItems[i] != null && !gridItems[i].locked) { hasUnlocked = true; }
		}
		if(count <= 1) {
			com.team.njonline.GameCanvas.messageDialog.setContent(Strings.needTwoItems, null,
					new MenuItem(Strings.okLabel,1), null);
			com.team.njonline.GameCanvas.messageDialog.show();
			return;
		}
		// Find the highest tier whose level threshold is below the summed level
		int tier = crystalWorth.length-1;
		// The comparison is strict, so a sum exactly equal to a threshold falls to the tier below.
		while(tier >= 0 && totalLevel <= crystalWorth[tier]) { --tier; }
		// Clamp so tier+1 still indexes the last cost entry when the sum exceeds every threshold.
		// Example: with 5 thresholds and the sum above the last, the loop stops at 4, the clamp
		// gives 3, and mergeCosts[4] is charged. A sum at or below the first threshold leaves tier
		// at -1, which charges mergeCosts[0].
		if(tier >= crystalWorth.length-1) { tier = crystalWorth.length-2; }
		if(altLayout) {
			if(mergeCosts[tier+1] > Char.getInstance().gold) {
				com.team.njonline.GameCanvas.messageDialog.setContent(Strings.notEnoughCoins, null,
						new MenuItem(Strings.okLabel,1), null);
				com.team.njonline.GameCanvas.messageDialog.show();
				return;
			}
			if(hasLocked) {
				com.team.njonline.GameCanvas.showConfirm(Strings.confirmMixedItems,88813,gridItems,8882,null);
				return;
			}
			Config.getInstance().sendMergeAlt(gridItems);
		} else {
			// This layout lets yen count toward the cost, while the alt layout above checks
			// coins alone.
			if(mergeCosts[tier+1] > Char.getInstance().gold+Char.getInstance().yen) {
				com.team.njonline.GameCanvas.messageDialog.setContent(Strings.notEnoughCoins, null,
						new MenuItem(Strings.okLabel,1), null);
				com.team.njonline.GameCanvas.messageDialog.show();
				return;
			}
			// The alt layout asks for confirmation when any item is locked, this one when any item
			// is unlocked, and each uses its own confirm id.
			if(hasUnlocked) {
				com.team.njonline.GameCanvas.showConfirm(Strings.confirmMixedItems,88814,gridItems,8882,null);
				return;
			}
			Config.getInstance().sendMerge(gridItems);
		}
	}

	public void submitCombo() {
		int firstMaterialCount = 0; int secondMaterialCount = 0; int mainCount = 0;
		short mainId = 0;
		for(int i = 0; i < gridItems.length; ++i) {
			SlotItem u = gridItems[i];
			if(u != null && u.template.id == 455) { firstMaterialCount += 1; }
			else if(u != null && u.template.id == 456) { secondMaterialCount += 1; }
			else if(u != null && u.template.type == 26) { mainCount += 1; mainId = u.template.id; }
		}
		if(mainCount > 1) { com.team.njonline.GameCanvas.showMessage(Strings.tooManyMainItems); return; }
		// Each material is capped at 9, or at 3 when the main item id is 10 or more.
		if(firstMaterialCount > 9 || secondMaterialCount > 9 || (mainId >= 10 && (firstMaterialCount > 3 || secondMaterialCount > 3))) {
			com.team.njonline.GameCanvas.showMessage(Strings.tooManyMaterials);
			return;
		}
		if(firstMaterialCount+secondMaterialCount < 3) { com.team.njonline.GameCanvas.showMessage(Strings.tooFewMaterials); return; }
		// Main item 10 rejects exactly three of material 456, and main item 11 rejects exactly
		// three of material 455.
		if((mainId == 10 && secondMaterialCount == 3) || (mainId == 11 && firstMaterialCount == 3)) {
			com.team.njonline.GameCanvas.showMessage(Strings.wrongMaterial);
			return;
		}
		Config.getInstance().sendCraft(gridItems);
	}

	public byte taskMapId() {
		if(Char.getInstance().yOffset >= taskMapIds.length) { return -3; }
		// Column 0 is used when there is no skill set, otherwise column skillSet.id+1.
		byte action = Char.getInstance().skillSet == null ? taskMapIds[Char.getInstance().yOffset][0] :
				taskMapIds[Char.getInstance().yOffset][Char.getInstance().skillSet.id+1];
		// -1 falls back on the inventory id. Ids outside 0..6 return -1 unchanged.
		if(action == -1) {
			if(Char.getInstance().inventory.id == 0 && Char.getInstance().yOffset == 9) { return -2; }
			if(Char.getInstance().inventory.id == 0 || Char.getInstance().inventory.id == 1 || Char.getInstance().inventory.id == 2) {
				return 1;
			} else if(Char.getInstance().inventory.id == 3 || Char.getInstance().inventory.id == 4) {
				return 72;
			} else if(Char.getInstance().inventory.id == 5 || Char.getInstance().inventory.id == 6) {
				return 27;
			}
		}
		return action;
	}

	public byte taskNpcId() {
		byte action;
		try {
			if(Char.getInstance().yOffset >= taskNpcIds.length) { return -3; }
			action = Char.getInstance().skillSet == null ? taskNpcIds[Char.getInstance().yOffset][0] :
					taskNpcIds[Char.getInstance().yOffset][Char.getInstance().skillSet.id+1];
			if(action == -1) {
				if(Char.getInstance().inventory.id == 0 && Char.getInstance().yOffset == 9) { return -2; }
				if(Char.getInstance().inventory.id == 0 || Char.getInstance().inventory.id == 1 || Char.getInstance().inventory.id == 2) {
					action = 9;
				} else if(Char.getInstance().inventory.id == 3 || Char.getInstance().inventory.id == 4) {
					action = 10;
				} else if(Char.getInstance().inventory.id == 5 || Char.getInstance().inventory.id == 6) {
					action = 11;
				}
			}
		} catch(Exception e) { action = -1; }
		return action;
	}

	public void submitAttack() {
		int totalLevel = 0;
		for(int i = 0; i < upgradeMaterials.length; ++i) {
			if(upgradeMaterials[i] != null && upgradeMaterials[i].template.type == 26) {
				totalLevel += crystalWorth[upgradeMaterials[i].template.id];
			}
		}
		int atkPct = 0;
		boolean defLack = false;
		if(upgradeTarget.isArmor()) {
			defLack = armorUpgradePrices[upgradeTarget.upgrade] > Char.getInstance().gold + Char.getInstance().yen;
			// Integer percentage, truncated. Example: total 30 against cost 10 gives 300, which
			// asks for confirmation above 250.
			atkPct = 100 * totalLevel / armorCrystalCosts[upgradeTarget.upgrade];
		} else if(upgradeTarget.isJewelry()) {
			defLack = jewelryUpgradePrices[upgradeTarget.upgrade] > Char.getInstance().gold + Char.getInstance().yen;
			atkPct = 100 * totalLevel / jewelryCrystalCosts[upgradeTarget.upgrade];
		} else if(upgradeTarget.isWeapon()) {
			defLack = weaponUpgradePrices[upgradeTarget.upgrade] > Char.getInstance().gold + Char.getInstance().yen;
			atkPct = 100 * totalLevel / weaponCrystalCosts[upgradeTarget.upgrade];
		}
		boolean offLack = false;
		if(bonusEnabled && bonusValues[upgradeTarget.upgrade] > Char.getInstance().weaponPower) {
			offLack = true;
		}
		// The coin shortfall is reported ahead of the weapon-power shortfall.
		if(defLack) {
			MessageQueue.enqueueStyled(Strings.upgradeNoCoins, 15,
					TextStyle.regular);
			return;
		} else if(offLack) {
			MessageQueue.enqueueStyled(Strings.upgradeRequirement, 15,
					TextStyle.regular);
			return;
		}
		if(atkPct > 250) {
			com.team.njonline.GameCanvas.showConfirm(Strings.confirmHighRate,
					88815, null,
					8882, null);
		} else {
			confirmAction();
		}
	}

	@Override
	public void clearTurn() {
		Game.reset();
		super.clearTurn();
	}

	// Sorts by score descending, then by name ascending
	public void sortByScore(int pos) {
		Vector rows = null;
		if(pos == 0) {
			rows = topListRows;
		} else {
			rows = rankingRows;
		}
		RankingRow item;
		// An empty list gives a bound of -1, so nothing runs. The shared static Vector is sorted
		// in place.
		for(int i = 0; i < rows.size()-1; ++i) {
			item = (RankingRow)rows.elementAt(i);
			for(int j = i+1; j < rows.size(); ++j) {
				RankingRow candidate = (RankingRow)rows.elementAt(j);
				if(candidate.score > item.score) {
					rows.setElementAt(candidate, i);
					rows.setElementAt(item, j);
					// Keep item equal to the element now at i so later comparisons use the new
					// leader.
					item = candidate;
				} else if(candidate.score == item.score && item.name.compareTo(candidate.name) > 0) {
					rows.setElementAt(candidate, i);
					rows.setElementAt(item, j);
					item = candidate;
				}
			}
		}
	}


	/**
	 * This screen is reached through the static instance and getInstance. Most of its state is static,
	 * so panels, selections and open flags are shared across every use of the screen.
	 */
  public static SlotItem[] goldItems;
  public static SlotItem[] bodyItems;
  public static Counter[] counters;
  public static int[] frameIndexes;
  public static int[] secondTierCosts;
  public static byte menuTab;
  public static byte menuPage;
  public static boolean tradeLocked;
  public static byte panelState;
  public static byte panelTab;
  public static byte panelPage;
  public static byte popupState;
  public static byte popupTab;
  public static int barMaxHeight;
  public static int[] rowHeights;
  public static int[] colWidths;
  public static int clickX;
  public static int clickY;
  public static boolean filterSecond = false;
  public static boolean inputOpen = false;
  public static boolean mapOpen = false;
  public static boolean miniMapOpen = false;
  public static boolean questOpen = false;
  public static boolean guideOpen = false;
  public static boolean eventOpen = false;
  public static boolean friendsOpen = false;
  public static boolean enemiesOpen = false;
  public static boolean clanOpen = false;
  public static boolean partyOpen = false;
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
  public static boolean buffOpen = false;
  public static boolean dropOpen = false;
  public static boolean autoOpen = false;
  public static boolean cardOpen = false;
  public static boolean coinOpen = false;
  public static boolean bagOpen = false;
  public static boolean equipOpen = false;
  public static boolean guildOpen = false;
  public static boolean levelOpen = false;
  public static boolean recordOpen = false;
  public static boolean battleOpen = false;
  public static byte popupKind = 0;
  public static byte popupStep = 0;
  public static int[] countdownTimers = new int[5];
  public static int[] frameTimers = new int[8];
  public MenuItem selectCommand;
  public MenuItem rejectCommand;
  public MenuItem detailCommand;
  public long lastClickTime;
  public int tradeTotal;
  // Text of the card recharge report, built over 120071 and 120072.
  String rechargeInfo;
  // Target passed with the zone change of 11067.
  Object currentTarget;
  // Left and right commands handed to showItemDetailWithButtons, run by 11040 and 11041.
  MenuItem detailLeftCommand;
  MenuItem detailRightCommand;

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
        closeTextView();
        break;

      case 1000:
        Config.getInstance().acceptInvite();
        refreshScreen();
        break;

      case 1500: {
        final Vector items = new Vector();
        items.addElement(new MenuItem(Strings.selectLabel, 15001));
        // The set-price entry appears only when the character holds at least 5000 gold. The select
        // entry is always offered.
        if (Char.getInstance().gold >= 5000)
          items.addElement(new MenuItem(Strings.txtSetPrice, 15002));
        GameCanvas.menu.open(items, 1);
        break;
      }

      case 1501:
        showItemDetail(3, draggedSlot);
        break;

      case 1502:
        chooser.close();
        break;

      case 1503:
        pickUpItem();
        break;

      case 1504:
        openActionMenu();
        break;

      case 1505:
        showItemDetail(3, bonusPieces[selectedCell].item);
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
          tradeTotal = 0;
          stonePanelOpen = false;
          pendingIndex = -1;
          bodySprites = null;
          // The right soft key closes the cards again; Action (1506) picks the next card.
          getInstance().rightCommand = getInstance().closeCommand;
        }
        break;

      case 1507:
        showItemInfo();
        break;

      case 1508: {
        final Vector skillItems = new Vector();
        final SlotItem skill = Char.storageItems[selectedCell];
        if (skill != null) {
          // Template id 281 offers the unlock entry, and any other template offers the remove
          // entry. An empty storage cell shows no menu at all.
          if (skill.template.id == 281) {
            skillItems.addElement(new MenuItem(Strings.txtUnlock, 15081));
          } else {
            skillItems.addElement(new MenuItem(Strings.txtRemove, 15082));
          }
          GameCanvas.menu.open(skillItems, 0);
        }
        break;
      }

      case 1509:
        // A negative cell or missing storage clears stonePanelOpen instead of opening the dialog.
        if (selectedCell >= 0 && Char.storageItems != null) {
          showItemDetail(39, Char.storageItems[selectedCell]);
        } else {
          stonePanelOpen = false;
        }
        break;

      case 1510:
        toggleOption();
        break;

      case 1511: {
        final String row = GameCanvas.inputDialog.input.getText();
        GameCanvas.endDialog();
        try {
          if (row.equals("")) {
            GameCanvas.showMessage(Strings.txtInvalidValue);
            break;
          }
          final int num = Integer.valueOf(row).intValue();
          // The HP threshold accepts only 10..90 inclusive. "50" sets 50, while "9", "91" or a
          // non-number raises the invalid-value alert. A parse failure lands in the catch. The
          // break inside the try leaves the whole switch.
          if (num >= 10 && num <= 90) {
            Char.hpThreshold = num;
          } else {
            GameCanvas.showMessage(Strings.txtInvalidValue);
          }
        } catch (final Exception ex) {
          GameCanvas.showMessage(Strings.txtInvalidValue);
        }
        break;
      }

      case 1512: {
        final String col = GameCanvas.inputDialog.input.getText();
        GameCanvas.endDialog();
        try {
          if (col.equals("")) {
            GameCanvas.showMessage(Strings.txtInvalidValue);
            break;
          }
          final int num = Integer.valueOf(col).intValue();
          // The MP threshold has the same rule as the HP one: 10..90 inclusive, and anything else
          // or a non-number shows the invalid-value alert.
          if (num >= 10 && num <= 90) {
            Char.mpThreshold = num;
          } else {
            GameCanvas.showMessage(Strings.txtInvalidValue);
          }
        } catch (final Exception ex) {
          GameCanvas.showMessage(Strings.txtInvalidValue);
        }
        break;
      }

      case 15140:
        // An entry of the top-up menu: its index picks the pack, then on as 1514.
        selectedCell = ((Integer) params).intValue();
      case 1514:
        // selectedCell picks the product from the billing part's list. It must be a valid index
        // into that array.
        System.out.println("Nap value: " + mResources.CHARGE_PRODUCT_IDS[selectedCell]);
        AndroidInappBilling.instance().purchase(mResources.CHARGE_PRODUCT_IDS[selectedCell]);
        break;

      case 1515:
        showItemDetail(41, hero.slots[selectedCell]);
        break;

      case 1516:
        Config.getInstance().chooseOption(selectedCell);
        break;

      case 1600:
        submitCombo();
        break;

      case 1601:
        openGemMenu();
        break;

      case 1602:
        showItemDetail(3, getItem(43));
        break;

      case 1603:
        moveItemToUpgrade();
        break;

      case 1604: {
        final Vector menu = new Vector();
        if (stoneSlots[selectedCell] != null) {
          menu.addElement(new MenuItem(Strings.selectLabel, 1605));
        }
        menu.addElement(new MenuItem(Strings.txtClose, 11105));
        GameCanvas.menu.open(menu, 0);
        break;
      }

      case 1605:
        returnItem();
        break;

      case 1606:
        handleItemPlace();
        break;

      case 2000:
        Config.getInstance().declineInvite();
        refreshScreen();
        break;

      case 9999:
        // A second after the logout: the connection ends and the main screen comes back.
        Config.getInstance().close();
        clearLists();
        Char.reset();
        resetInstance();
        GameCanvas.loginScreen.show();
        break;
      case 99990:
        openTab(37);
        break;

      case 11000:
        openQuestMenu();
        break;

      // More of the main menu's Social entry and its lists.
      case 1006:
        showSocialMenu();
        break;

      case 10061:
        openSocialList(true);
        break;

      case 10062:
        openSocialList(false);
        break;

      case 10063:
        openQuestPanel();
        break;

      case 10064:
        leaveParty();
        break;

      case 10065:
        // The enemy list: the friend list's panel, its rows the enemies of the server's list.
        openSocialList(true);
        enemiesOpen = true;
        leftCommand = null;
        friendRows.removeAllElements();
        break;

      case 11001:
        Char.getInstance().resetTarget();
        break;

      case 11002:
        confirmTextInput();
        break;

      case 11003:
        submitAmountInput();
        break;

      case 11004:
        useUnitSlot((byte) 25);
        break;

      case 11005:
        confirmCommand11005();
        break;

      case 11006:
        confirmSplitStack();
        break;

      case 11007:
        useUnitSlot((byte) 24);
        break;

      case 11008:
        confirmCommand11008();
        break;

      case 11009:
        useUnitSlot((byte) 23);
        break;

      case 11010:
        confirmCommand11010();
        break;

      case 11011:
        useUnitSlot((byte) 22);
        break;

      case 11012:
        confirmCommand11012();
        break;

      case 11013:
        useUnitSlot((byte) 21);
        break;

      case 11014:
        confirmCommand11014();
        break;

      case 11015:
        useUnitSlot((byte) 20);
        break;

      case 11016:
        confirmCommand11016();
        break;

      case 11017:
        useUnitSlot((byte) 15);
        break;

      case 11018:
        confirmCommand11018();
        break;

      case 11019:
        useUnitSlot((byte) 14);
        break;

      case 11020:
        confirmCommand11020();
        break;

      case 11021:
        refreshScreen();
        break;

      case 11022:
        showBagItemMenu();
        break;

      case 11023:
        showBagItemDetail();
        break;

      case 11024:
        returnCombineItem();
        break;

      case 11025:
        updateState();
        break;

      case 11026:
        showTradeMenu();
        break;

      case 11027:
        lockTrade();
        break;

      case 11028:
        addToTrade();
        break;

      case 11029:
        moveToDepot();
        break;

      case 11030:
        showTradeItemInfo();
        break;

      case 11031:
        // Buy of the shop panel: the confirm leads to buying one or a typed quantity.
        selectedItem = (SlotItem) params;
        showConfirmNext();
        break;

      case 11032:
        showTradeOptions();
        break;

      case 11033:
        acceptTrade();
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
        runDetailLeftCommand();
        break;

      case 11041:
        runDetailRightCommand();
        break;

      case 11042:
        promptBuy();
        break;

      case 11043:
        showBuyMenu();
        break;

      case 11044:
        showSettingsMenu();
        break;

      case 11045:
        showFriendListMenu();
        break;

      case 11046:
        showEntryMenu();
        break;

      case 11047:
        showTaskMenu();
        break;

      case 11048:
        closeScreen();
        break;

      case 11049:
        closeScreen();
        break;

      case 11050:
        toggleTab();
        break;

      case 11051:
        useBoundItem();
        break;

      case 11052: {
        SlotItem slot = (SlotItem) params;
        // The menu row index is sent as the option number unchanged. Row 0 sends option 0.
        Config.getInstance().useItemOption(slot.index, GameCanvas.menu.selectedIndex);
        break;
      }

      case 11053:
        showItemOptions((SlotItem) params);
        break;

      case 11054:
        clearShopSelection();
        break;

      case 11055:
        submitItemQuantity((SlotItem) params);
        break;

      case 11057: {
        MapRegion region = (MapRegion) params;
        Config.getInstance().selectMenuEntry(region.template.id, GameCanvas.menu.selectedIndex, -1);
        break;
      }

      case 11058: {
        SlotItem shopGoods = (SlotItem) params;
        GameCanvas.endDialog();
        Config.getInstance().sellItem(shopGoods.index, Integer.parseInt(GameCanvas.inputDialog.input.getText()));
        break;
      }

      case 11059:
        castQuickSlotSkill();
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
        doUpgrade();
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
        closeTextView();
        chatOpen = messageListOpen = bottomBarOpen = false;
        inputOpen = false;
        break;

      case 11067:
        // A zone change is sent only when the selected cell differs from the current zone id.
        // Picking the current zone shows a notice and sends nothing.
        if (Game.zoneId != selectedCell) {
          Config.getInstance().changeZone(selectedCell, currentTarget);
          GameCanvas.showLoading();
        } else {
          GameCanvas.showMessage(Strings.txtAlreadyHere);
        }
        break;

      case 11068:
        sendWorldChat((String) params);
        break;

      case 11069:
        showChatMenu();
        break;

      case 11070:
        showOptionsMenu((Packet) params);
        break;

      case 11071:
        Config.getInstance().requestList();
        break;

      case 11072:
        showFourChoices();
        break;

      case 11073:
        showItemUseMenu(Char.getInstance().bagItems[selectedCell]);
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
        showInvitationMenu();
        break;

      case 11079:
        showFriendMenu();
        break;

      case 11080: {
        // The leader's Select on a party member: his info, or send him off.
        final Vector items = new Vector();
        items.addElement(new MenuItem(Strings.menuLabels[0], 110806));
        items.addElement(new MenuItem(Strings.kickLabel, 110807));
        GameCanvas.menu.open(items, 0);
        break;
      }

      case 11081:
        // On the skills tab of the character menu this is the shortcut key: the selected skill
        // goes on an on-screen slot on touch screens, on a key slot otherwise.
        if (rankMenuOpen && GameCanvas.isTouch) {
          showSkillShortcutMenu(Char.getInstance().inventory.templates[selectedCell]);
        } else if (rankMenuOpen) {
          showTabMenu(Char.getInstance().inventory.templates[selectedCell]);
        } else {
          showModeMenu();
        }
        break;

      case 11082:
        // On the equipment tab it takes the selected worn item off, after a yes/no.
        if (rankMenuOpen) {
          confirmCommand11085(hero.equipSlots[selectedCell]);
        } else {
          showConfirmMenu();
        }
        break;

      case 11083:
        useUnitSlot((byte) 5);
        break;

      case 11084:
        confirmCommand11084();
        break;

      case 11085:
        confirmCommand11085((SlotItem) params);
        break;

      case 11086:
        showCharacterMenuTabs();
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
        openItemConfirmMenu((SlotItem) params);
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
        showCrystalMenu();
        break;

      case 11099:
        craftPanelOpen = false;
        showItemDetail(3, upgradeTarget);
        break;

      case 11100:
        showUpgradeItemMenu();
        break;

      case 11101:
        showItemDetail(3, getItem(10));
        break;

      case 11102:
        // Refine puts the bag item in its panel once its detail (with the refine level) is loaded.
        SlotItem bagItem = Char.getInstance().bagItems[selectedCell];
        if (combineMode && bagItem.options == null && (bagItem.template.id < 455 || bagItem.template.id > 457)) {
          showItemDetail(3, bagItem);
        } else if (combineMode) {
          placeUpgradeItem();
        } else {
          showUpgradeBagMenu();
        }
        break;

      case 11103:
        showConvertMenu();
        break;

      case 11104:
        showItemDetail(3, (SlotItem) params);
        break;

      case 11105:
        confirmBuy();
        break;

      case 11106:
        handleItemPlace();
        break;

      case 11107:
        openGemMenuForUpgrade();
        break;

      case 11108:
        // The grid's crystal, as the touch path shows it (not the bag cell of the same index).
        showItemDetail(3, getItem(11));
        break;

      case 11109:
        showCrystalMergeBagMenu();
        break;

      case 11110:
        showItemDetail(30, partnerOfferItems[selectedCell]);
        break;

      case 11111:
        showItemDetail(4, getItem(4));
        break;

      case 11112:
        Config.getInstance().requestSearch();
        break;

      case 11113:
        Config.getInstance().requestItemInfo(Char.getInstance().bagItems[selectedCell].index);
        break;

      case 11114:
        showItemDetail(3, Char.getInstance().bagItems[selectedCell]);
        break;

      case 11115:
        showBankMenu();
        break;

      case 11116:
        showBankBagMenu();
        break;

      case 11120: {
        Object[] args = (Object[]) params;
        EffectList skill = (EffectList) args[0];
        int slotIdx = Integer.parseInt((String) args[1]);
        // params must be an Object[] holding an EffectList at 0 and a numeric String at 1. That
        // number indexes onscreenSkills, which has 5 entries, so only 0..4 is accepted.
        onscreenSkills[slotIdx] = skill;
        saveOSkills();
        break;
      }

      case 11121: {
        Object[] args = (Object[]) params;
        EffectList skill = (EffectList) args[0];
        int slotIdx = Integer.parseInt((String) args[1]);
        // Same layout as 11120, but kSkills has 3 entries, so the slot number must be 0..2.
        kSkills[slotIdx] = skill;
        saveKSkills();
        break;
      }

      case 12000:
        GameUtil.openUrl(selectedLink);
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
        showQuestDialogMenu();
        break;

      case 12006:
        openHintMenu();
        break;

      case 12007:
        // Starts a fresh recharge report at step 1 with empty collected text.
        dialogMode = 1;
        rechargeInfo = "";
        openAmountDialog();
        break;

      case 12008:
        openCommandMenu();
        break;

      case 12009: {
        final String name = (String) params;
        final Vector itemm = new Vector();
        // The name travels as the param of the entries that need it. The friends-only entry 110804
        // carries none.
        itemm.addElement(new MenuItem(Strings.menuLabels[7], 110791, name));
        itemm.addElement(new MenuItem(Strings.playerMenuLabels[2], 110803, name));
        if (friendsOpen) {
          itemm.addElement(new MenuItem(Strings.menuLabels[6], 110804));
        }
        if (chatOpen) {
          itemm.addElement(new MenuItem(Strings.txtInvite, 14020, name));
          itemm.addElement(new MenuItem(Strings.menuLabels[6], 1108041, name));
        }
        GameCanvas.menu.open(itemm, 0);
        break;
      }

      case 13001:
        useUnitSlot((byte) 32);
        break;

      case 13002:
        confirmCommand13002();
        break;

      case 14001:
        confirmCommand14001();
        break;

      case 14002:
        clearSelection();
        break;

      case 14003:
        selectItem();
        break;

      case 14004:
        showClanMenu();
        break;

      case 14005:
        showClanMemberMenu();
        break;

      case 14006:
        showClanMemberChatMenu((String) params);
        break;

      case 14007:
        showOptionMenu();
        break;

      case 14008:
        // Yes raises 140081, which confirms and then closes the dialog. No raises 1, which only
        // closes it.
        GameCanvas.showConfirm(Strings.txtConfirmLevel, new MenuItem(Strings.yesLabel, 140081), new MenuItem(Strings.noLabel, 1));
        break;

      case 14009:
        showMemberMenu();
        break;

      case 14010:
        GameCanvas.inputDialog.show(Strings.txtEnterCode, new MenuItem(Strings.okLabel, GameCanvas.instance, 88833, null), 1);
        break;

      case 14011:
        inputOpen = false;
        break;

      case 14012:
        handleItemUse();
        break;

      case 14013:
        showCombineMenu();
        break;

      case 14014:
        closeScreen();
        break;

      case 14015:
        returnFixedCombineItem();
        break;

      case 14016:
        showItemDetail(3, equipSlots[selectedCell]);
        break;

      case 14017:
        Config.getInstance().requestAuctionList();
        break;

      case 14018:
        useUnitSlot((byte) 34);
        break;

      case 14019:
        openConfirmMenu();
        break;

      case 14020:
        if (hasRequiredItem()) {
          final String str = (String) params;
          Config.getInstance().sendInvite((short) 1, str);
        } else {
          GameCanvas.showMessage(Strings.txtMissingItem);
        }
        break;

      case 14021:
        showRequestMenu();
        break;

      case 14022:
        confirmCommand14022();
        break;

      case 14023:
        useUnitSlot((byte) 35);
        break;

      case 15001:
        focusPriceField();
        break;

      case 15002:
        try {
          final int money = Integer.parseInt(chooser.getText());
          // The price must parse as an int and be greater than 0. Zero, negatives and non-numbers
          // all show the invalid-value alert. A valid price is shown formatted in the confirm
          // text, and Yes raises 150021.
          if (money <= 0) {
            GameCanvas.showMessage(Strings.txtInvalidValue);
            break;
          }
          GameCanvas.showConfirm(Strings.format(Strings.txtConfirmPrice, GameUtil.formatNumber(money + "")), new MenuItem(Strings.yesLabel, 150021), new MenuItem(Strings.noLabel, 1));
        } catch (final Exception e) {
          GameCanvas.showMessage(Strings.txtInvalidValue);
        }
        break;

      case 15041:
        openSortMenu();
        break;

      case 15042:
        // The confirm text shows the price of the selected bonus piece. Yes raises 150421, which
        // removes that piece by its item uid.
        GameCanvas.showConfirm(Strings.format(Strings.txtConfirmRemove, GameUtil.formatNumber(String.valueOf(bonusPieces[selectedCell].price))), new MenuItem(Strings.yesLabel, 150421), new MenuItem(Strings.noLabel, 1));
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
      case 15130: Char.healItemId = 1; break;
      case 15131: Char.healItemId = 10; break;
      case 15132: Char.healItemId = 20; break;
      case 15133: Char.healItemId = 30; break;
      case 15134: Char.healItemId = 40; break;
      case 15135: Char.healItemId = 50; break;
      case 15136: Char.healItemId = 60; break;
      case 15137: Char.healItemId = 70; break;

      case 110001:
        openShop();
        break;

      case 110002:
        openTab(35);
        break;

      case 110003:
        openFriendMenu();
        break;

      case 110004:
        showQuitConfirm();
        break;

      case 110005:
        openTab(14);
        break;

      case 110006:
        openClanMenu();
        break;

      case 110007:
        openTab(7);
        break;

      case 110008:
        openTab(6);
        break;

      case 110009:
        openTab(9);
        break;

      case 110010:
        openTab(8);
        break;

      case 110011:
        openTab(10);
        break;

      case 110012:
        openTab(11);
        break;

      case 110013:
        openTab(12);
        break;

      case 110014:
        openTab(4);
        break;

      case 110015:
        openTab(13);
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
        confirmClosePanel((byte) 25);
        break;

      case 110052:
        showFocusedItemDetail((byte) 25);
        break;

      case 110081:
        confirmClosePanel((byte) 24);
        break;

      case 110082:
        showFocusedItemDetail((byte) 24);
        break;

      case 110101:
        confirmClosePanel((byte) 23);
        break;

      case 110102:
        showFocusedItemDetail((byte) 23);
        break;

      case 110121:
        confirmClosePanel((byte) 22);
        break;

      case 110122:
        showFocusedItemDetail((byte) 22);
        break;

      case 110141:
        confirmClosePanel((byte) 21);
        break;

      case 110142:
        showFocusedItemDetail((byte) 21);
        break;

      case 110161:
        confirmClosePanel((byte) 20);
        break;

      case 110162:
        showFocusedItemDetail((byte) 20);
        break;

      case 110181:
        confirmClosePanel((byte) 15);
        break;

      case 110182:
        showFocusedItemDetail((byte) 15);
        break;

      case 110201:
        confirmClosePanel((byte) 14);
        break;

      case 110202:
        showFocusedItemDetail((byte) 14);
        break;

      case 110221:
        // Using needs a selected item: on a tab row (selectMode 0) nothing is selected.
        if (selectMode > 0) {
          useSelectedItem();
        }
        break;

      case 110244:
        requestUpdate();
        break;

      case 110361:
        showZoneMenu();
        break;

      case 110381:
        Config.getInstance().requestRefresh();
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
        removeSelectedFriend();
        break;

      case 110452:
        showMailOutbox();
        break;

      case 110471:
        Config.getInstance().requestTasks();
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
        confirmItemAmount((SlotItem) params);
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
        showItemUseMenu(Char.getInstance().bagItems[selectedCell]);
        break;

      case 110723:
        // The full quantity of the selected bag item is sold, whereas 110721 sells one.
        Config.getInstance().sellItem(selectedCell, Char.getInstance().bagItems[selectedCell].quantity);
        break;

      case 110724:
        showUnitActionMenu((SlotItem) params);
        break;

      case 110725:
        sellSelectedItem();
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
        confirmInvite((String) params);
        break;

      case 110793:
        // Chat of a friend or enemy row: the chat input to that player.
        targetName = (String) params;
        openTargetChat();
        break;

      case 110794: {
        // Trade of a friend or enemy row: a trade with that player, who must be on the map.
        Char other = null;
        for (int i = 0; i < otherChars.size(); i++) {
          if (((Char) otherChars.elementAt(i)).nameLabel.equals(params)) {
            other = (Char) otherChars.elementAt(i);
          }
        }
        if (other == null) {
          MessageQueue.enqueue(Strings.targetTooFar);
        } else {
          Config.getInstance().requestTrade(other.charId);
        }
        break;
      }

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
        showEnemyMenu();
        break;

      case 110805:
        removeNeighbor();
        break;

      case 110806:
        viewPartyMember();
        break;

      case 110807:
        // The focus goes back to the leader's own row, which has no Select.
        Config.getInstance().removeMember(selectedRow);
        selectedRow = 0;
        centerCommand = null;
        break;

      case 110811:
        showItemUseMenu(Char.getInstance().equipSlots[selectedCell]);
        break;

      case 110812:
        showItemTrade(Char.getInstance().equipSlots[selectedCell]);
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
        showInfoTabMenu();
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
        if (combineMode) {
          Config.getInstance().submitBulk(targetItem, slotItems);
        } else {
          submitAttack();
        }
        break;

      case 110991:
        craftPanelOpen = false;
        showItemDetail(3, upgradeTarget);
        break;

      case 111001:
        returnCrystal();
        break;

      case 110982:
        String[] hints = (String[]) params;
        GameCanvas.showMessage(hints[0] + " " + hints[1] + " " + hints[2]);
        break;

      case 111031:
        // The convert panel (44) merges the stones into the main item, the split panel (45)
        // separates it.
        if (convertPanelOpen) {
          Config.getInstance().mergeItems(mainItem, stoneSlots);
        } else if (splitPanelOpen) {
          Config.getInstance().separateItems(mainItem, stoneSlots);
        }
        break;

      case 111032:
        GameCanvas.showMessage(splitPanelOpen ? Strings.splitGuide : Strings.convertGuide);
        break;

      case 111071:
        placeGem();
        break;

      // params is not used. The slot comes from getItem(4).
      case 111101: {
        // getItem(4) must return a slot, since its index is read directly.
        SlotItem unit = getItem(4);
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
        GameCanvas.showMessage(Strings.txtOptionNotify + (Journal.notifyEnabled ? Strings.txtOn : Strings.txtOff));
        break;

      case 120062:
        Journal.soundEnabled = !Journal.soundEnabled;
        // Sound is toggled and the new state reported in the alert text.
        GameCanvas.showMessage(Strings.txtOptionSound + (Journal.soundEnabled ? Strings.txtOn : Strings.txtOff));
        break;

      // Step two of the recharge report. dialogMode is set to 2 before validation, so it stays 2
      // even when a field is empty. An empty field raises an alert and returns before endDialog,
      // which leaves the two-field dialog open. Since nothing follows the switch, return here
      // behaves like break.
      case 120071:
        dialogMode = 2;
        if (GameCanvas.twoInputDialog.firstInput.getText().equals("")) {
          GameCanvas.showMessage(Strings.txtEnterCardType);
          return;
        } else if (GameCanvas.twoInputDialog.secondInput.getText().equals("")) {
          GameCanvas.showMessage(Strings.txtEnterCardValue);
          return;
        }
        // rechargeInfo is built across two events. 12007 clears it, 120071 writes card type and
        // value, and 120072 appends serial and time and then sends it. Running 120072 without
        // 120071 first sends only the serial and time fields after a leading separator.
        rechargeInfo = "Loại thẻ: " + GameCanvas.twoInputDialog.firstInput.getText();
        rechargeInfo += ", Mệnh giá: " + GameCanvas.twoInputDialog.secondInput.getText();
        GameCanvas.endDialog();
        openAmountDialog();
        break;

      case 120072:
        if (GameCanvas.twoInputDialog.firstInput.getText().equals("")) {
          GameCanvas.showMessage(Strings.txtEnterSerial);
          return;
        } else if (GameCanvas.twoInputDialog.secondInput.getText().equals("")) {
          GameCanvas.showMessage(Strings.txtEnterTime);
          return;
        }
        // This appends to the text left by 120071 rather than replacing it. It must run after
        // 120071 in the same flow, or the sent report lacks the card fields.
        rechargeInfo += ", Số seri: " + GameCanvas.twoInputDialog.firstInput.getText();
        rechargeInfo += ", Khoảng thời gian nạp: " + GameCanvas.twoInputDialog.secondInput.getText();
        Config.getInstance().sendReport(rechargeInfo);
        System.out.println("strERRCard: " + rechargeInfo);
        GameCanvas.endDialog();
        break;

      case 120081:
        // The phone number field is capped at 11 characters. An empty entry is rejected by 120082.
        GameCanvas.inputDialog.input.setMaxLength(11);
        GameCanvas.inputDialog.show(Strings.txtEnterPhone, new MenuItem("OK", null, 120082, null), 1);
        break;

      case 120082: {
        String phoneNumber = GameCanvas.inputDialog.input.getText();
        // An empty number returns before endDialog, so the input stays open for another try.
        if (phoneNumber.equals("")) {
          GameCanvas.showMessage(Strings.txtPhoneEmpty);
          return;
        }
        Config.getInstance().sendReport("Số điện thoại đăng ký: " + phoneNumber);
        GameCanvas.endDialog();
        break;
      }

      case 130011: {
        MapRegion region = (MapRegion) params;
        Config.getInstance().selectMenuEntry(region.template.id, 0, -1);
        region.popup = null;
        refreshScreen();
        break;
      }

      case 130012:
        ((MapRegion) params).popup = null;
        refreshScreen();
        break;

      case 130021:
        confirmClosePanel((byte) 32);
        break;

      case 130022:
        showFocusedItemDetail((byte) 32);
        break;

      case 140011:
        // One skill point goes into the skill template selected on the skills tab.
        Config.getInstance().removeEntry(Char.getInstance().inventory.templates[selectedCell], 1);
        updateButtons();
        break;

      case 140012:
        updateButtons();
        break;

      case 140041:
        // Messages are capped at 180 characters before the input is shown.
        GameCanvas.inputDialog.input.setMaxLength(180);
        GameCanvas.inputDialog.show(Strings.txtEnterMessage, new MenuItem(Strings.okLabel, GameCanvas.instance, 88832, null), 0);
        break;

      case 140042:
        Config.getInstance().confirmAction();
        break;

      case 140043:
        GameCanvas.inputDialog.show(Strings.txtConfirmSend, new MenuItem(Strings.okLabel, GameCanvas.instance, 88834, null), 0);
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
        sortActiveFirst = !sortActiveFirst;
        sortItems();
        break;

      case 140072:
        // Same reset-before-refresh order as 140071, for the second filter.
        selectedRow = 0;
        selectedCell = 0;
        scrollBar.reset();
        filterSecond = !filterSecond;
        sortItems();
        break;

      case 140081:
        Config.getInstance().confirmLevel();
        GameCanvas.endDialog();
        break;

      case 140091:
        // selectedRow must index entryList. It starts at -1, and elementAt rejects a negative
        // index.
        Config.getInstance().setEntryState(((ListEntry) entryList.elementAt(selectedRow)).id, 3);
        break;

      case 140092:
        Config.getInstance().setEntryState(((ListEntry) entryList.elementAt(selectedRow)).id, 2);
        break;

      case 140093:
        // The Yes item carries the row as an Integer, but 1400931 looks the row up again through
        // selectedRow when it runs.
        GameCanvas.showConfirm(Strings.txtConfirmBlock, new MenuItem(Strings.yesLabel, 1400931, Integer.valueOf(selectedRow)), new MenuItem(Strings.noLabel, 1));
        break;

      case 140094:
        GameCanvas.showConfirm(Strings.txtConfirmKick, new MenuItem(Strings.yesLabel, 1400941, Integer.valueOf(selectedRow)), new MenuItem(Strings.noLabel, 1));
        break;

      case 140095: {
        ListEntry entry = (ListEntry) entryList.elementAt(selectedRow);
        Config.getInstance().viewEntry(entry.id);
        break;
      }

      case 140096: {
        final Vector options = new Vector();
        options.addElement(new MenuItem(Strings.txtOptionFirst, 1400961));
        options.addElement(new MenuItem(Strings.txtOptionSecond, 1400962));
        GameCanvas.menu.open(options, 0);
        break;
      }

      case 140101: {
        SlotItem shopItem = new SlotItem();
        // This builds a throwaway SlotItem from template 0 with expiry -1 only to show it in
        // dialog 39. It is not taken from any inventory.
        shopItem.template = ItemTemplate.get((short) 0);
        shopItem.expireTime = -1L;
        showItemDetail(39, shopItem);
        break;
      }

      case 140131:
        GameCanvas.showConfirm(Strings.txtConfirmBuy, new MenuItem(Strings.yesLabel, 140132), new MenuItem(Strings.noLabel, 1));
        break;

      case 140132:
        // The transfer's three slots go as bag indexes (source, target, scroll).
        sendUpgrade();
        break;

      case 140151:
        showMaterialSlotMenu();
        break;

      case 140161:
        showItemDetail(3, equipSlots[2]);
        break;

      case 140191:
        confirmClosePanel((byte) 34);
        break;

      case 140192:
        showFocusedItemDetail((byte) 34);
        break;

      case 140221:
        confirmClosePanel((byte) 35);
        break;

      case 140222:
        showFocusedItemDetail((byte) 35);
        break;

      case 150021: {
        GameCanvas.endDialog();
        int money = 0;
        try {
          // The chooser text is parsed again here. If parsing fails, money stays 0 and 0 is what
          // sendItemPrice receives.
          money = Integer.parseInt(chooser.getText());
        } catch (final Exception ex) { }
        Config.getInstance().sendItemPrice(draggedSlot, money);
        // The item is the market's now, or comes back with the bag the server sends.
        draggedSlot = null;
        refreshButtons();
        break;
      }

      case 150411:
        // The three sort columns cycle independently. Picking one column zeroes the other two,
        // then moves it 0 -> 1 -> 2 -> 1 -> 2. It never returns to 0 from this handler. For
        // example, three presses on this column from 0 give 1, 2, 1.
        levelSort = 0;
        nameSort = 0;
        if (priceSort == 0) {
          priceSort = 1;
        } else if (priceSort == 1) {
          priceSort = 2;
        } else if (priceSort == 2) {
          priceSort = 1;
        }
        sortTiles();
        break;

      case 150412:
        // Same cycle as 150411 for the second column. priceSort and levelSort are zeroed first so
        // only one column carries a sort state.
        levelSort = 0;
        priceSort = 0;
        if (nameSort == 0) {
          nameSort = 1;
        } else if (nameSort == 1) {
          nameSort = 2;
        } else if (nameSort == 2) {
          nameSort = 1;
        }
        sortTiles();
        break;

      case 150413:
        // Same cycle for the third column, zeroing the other two states first.
        priceSort = 0;
        nameSort = 0;
        if (levelSort == 0) {
          levelSort = 1;
        } else if (levelSort == 1) {
          levelSort = 2;
        } else if (levelSort == 2) {
          levelSort = 1;
        }
        sortTiles();
        break;

      case 150421:
        GameCanvas.endDialog();
        // The piece is removed by the uid of the item at selectedCell when Yes is pressed, so
        // selectedCell must not change while the confirm is open.
        Config.getInstance().removeBonus(bonusPieces[selectedCell].item.uid);
        break;

      case 151301:
        // Raised by the "skill blocked" notice of useSelectedSkill: details of the current skill.
        Config.getInstance().requestDetail(Char.getInstance().cooldowns.template.id);
        break;

      case 1100011:
        open();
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
        openPartyMenu();
        break;

      case 1100041:
        logout();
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
        openGroupMenu();
        break;

      case 1100066:
        showTabMenu();
        break;

      case 1100067:
        showToggleStateMenu();
        break;

      case 1100068:
        openTab(40);
        break;

      case 1100069:
        openTab(41);
        break;

      case 1100070: {
        // The bank: pay coins or gold in; each asks for the amount.
        final Vector rows = new Vector();
        rows.addElement(new MenuItem(Strings.coinLabel, 11000701));
        rows.addElement(new MenuItem(Strings.goldLabel, 11000702));
        GameCanvas.menu.open(rows, 0);
        break;
      }

      case 11000701:
      case 11000702:
        GameCanvas.inputDialog.show(Strings.enterAmount, new MenuItem(Strings.okLabel, eventId * 10 + 1), 1);
        break;

      case 110007011:
        confirmCoinTransfer();
        break;

      case 110007021:
        confirmGoldTransfer();
        break;

      case 1100060: {
        final Vector speeds = new Vector();
        for (int i = 0; i < Strings.speedNames.length; i++) {
          speeds.addElement(new MenuItem(Strings.speedNames[i], 11000601 + i));
        }
        GameCanvas.menu.open(speeds, 1);
        break;
      }

      case 11000601:
      case 11000602:
      case 11000603:
        selectSpeed(eventId - 11000600);
        break;

      case 1517:
        // Action on the settings panel's row: the option switches and is stored.
        selectedRow = selectedCell;
        toggleSetting();
        saveSettings();
        break;

      case 1518: {
        final Vector packs = new Vector();
        for (int i = 0; i < mResources.CHARGE_PRODUCT_IDS.length; i++) {
          packs.addElement(new MenuItem(Strings.topUpNames[i], 15140, new Integer(i)));
        }
        packs.addElement(new MenuItem(Strings.smsLabel, 15181));
        packs.addElement(new MenuItem(Strings.inputPrompt, 12007));
        packs.addElement(new MenuItem(Strings.phoneLabel, 120081));
        GameCanvas.menu.open(packs, 0);
        break;
      }

      case 15181:
        GameCanvas.showLoading();
        Config.getInstance().requestSmsTopUp();
        break;

      case 151811: {
        // Send of the SMS offer: {number, text}; the page closes.
        final Object[] sms = (Object[]) params;
        cancelWith(((Short) sms[0]).shortValue(), (String) sms[1]);
        closeTextView();
        break;
      }

      case 120000:
        GameUtil.openUrl((String) params);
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
        Config.getInstance().setEntryState(((ListEntry) entryList.elementAt(selectedRow)).id, 0);
        GameCanvas.endDialog();
        break;

      case 1400941:
        Config.getInstance().deleteEntry(((ListEntry) entryList.elementAt(selectedRow)).id);
        GameCanvas.endDialog();
        break;

      case 1400961: {
        ListEntry entry = (ListEntry) entryList.elementAt(selectedRow);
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
        openPanel();
        break;

      case 11000662:
        tabIndex = 1;
        openPanel();
        // tabIndex is set before openPanel so the panel opens on the chosen tab. Tab 0 sends
        // no request, while tabs 1..3 each request their own data after the menu is shown.
        Config.getInstance().requestClanMembers();
        break;

      case 11000663:
        tabIndex = 2;
        openPanel();
        Config.getInstance().requestClanStore();
        break;

      case 11000664:
        tabIndex = 3;
        openPanel();
        Config.getInstance().requestClanNotice();
        break;

      case 11000665:
        showExtra = !showExtra;
        if (showExtra) {
          // The flag is saved per character under the character name followed by "vci", as 1 when
          // shown and 0 when hidden.
          Settings.putInt(Char.getInstance().nameLabel + "vci", 1);
        } else {
          Settings.putInt(Char.getInstance().nameLabel + "vci", 0);
        }
        break;

      case 11000671:
        GameCanvas.showConfirm(Strings.txtConfirmReset, 88836, null, 8882, null);
        break;

      case 11000672:
        // The PIN field is capped at 6 characters.
        GameCanvas.inputDialog.input.setMaxLength(6);
        GameCanvas.inputDialog.show(Strings.txtEnterPin, new MenuItem(Strings.okLabel, GameCanvas.instance, 88837, null), 1);
        break;

      case 11000673:
        GameCanvas.twoInputDialog.setLabels(Strings.txtOldPin, Strings.txtNewPin);
        // Both PIN fields of the two-field dialog are capped at 6 characters.
        GameCanvas.twoInputDialog.firstInput.setMaxLength(6);
        GameCanvas.twoInputDialog.secondInput.setMaxLength(6);
        GameCanvas.twoInputDialog.show(Strings.txtEnterPin, new MenuItem(Strings.cancelLabel, GameCanvas.instance, 8882, null),
            new MenuItem(Strings.okLabel, GameCanvas.instance, 88838, null), 1, 1);
        break;

      case 11000674:
        // The PIN field is capped at 6 characters.
        GameCanvas.inputDialog.input.setMaxLength(6);
        GameCanvas.inputDialog.show(Strings.txtEnterPin, new MenuItem(Strings.okLabel, GameCanvas.instance, 88839, null), 1);
        break;

      // Children of the menus built by the methods below this switch.
      case 110362: {
        // Money offered in the trade: a whole number from 0 up to the character's gold.
        try {
          final int money = Integer.parseInt(GameCanvas.inputDialog.input.getText());
          if (money < 0 || money > Char.getInstance().gold) {
            GameCanvas.showMessage(Strings.txtInvalidValue);
            break;
          }
          tradeMoney = money;
          GameCanvas.endDialog();
        } catch (final Exception ex) {
          GameCanvas.showMessage(Strings.txtInvalidValue);
        }
        break;
      }

      case 110421: {
        // Quantity typed for the item shown in the detail popup. Zero or less is refused.
        try {
          final int amount = Integer.parseInt(GameCanvas.inputDialog.input.getText());
          if (amount <= 0) {
            GameCanvas.showMessage(Strings.txtInvalidValue);
            break;
          }
          GameCanvas.endDialog();
          Config.getInstance().sendItemQuantity(selectedItem.slotType, selectedItem.index, amount);
        } catch (final Exception ex) {
          GameCanvas.showMessage(Strings.txtInvalidValue);
        }
        break;
      }

      case 110431:
        Config.getInstance().sendItemQuantity(selectedItem.slotType, selectedItem.index, 1);
        break;

      case 110432:
        promptBuy();
        break;

      case 110461:
        closeScreen();
        Config.getInstance().openChatWith(((Packet) params).ownerName);
        break;

      case 110462:
        Config.getInstance().viewPlayer(((Packet) params).ownerName);
        break;

      case 110690:
        handlePendingState();
        break;

      case 110691:
        Overlay.getInstance().dispatchTo(this, Strings.worldChat[0]);
        break;

      case 110692:
        Overlay.getInstance().dispatchTo(this, Strings.teamChat[0]);
        break;

      case 110693:
        Overlay.getInstance().dispatchTo(this, Strings.tradeChat[0]);
        break;

      case 110694:
        Overlay.getInstance().dispatchTo(this, Strings.clanChat[0]);
        break;

      case 110731:
        Config.getInstance().useItem((SlotItem) params);
        break;

      case 110732:
        showItemDetail(3, (SlotItem) params);
        break;

      case 110751:
        openQuestList();
        break;

      case 110752:
        openHintMenu();
        break;

      case 110781:
        Config.getInstance().acceptInvite();
        refreshScreen();
        break;

      case 110782:
        Config.getInstance().declineInvite();
        refreshScreen();
        break;

      // 110861..110866 pick one of the six character-menu tabs.
      case 110861:
      case 110862:
      case 110863:
      case 110864:
      case 110865:
      case 110866:
        tabIndex = eventId - 110861;
        selectMode = 0;
        selectedCell = 0;
        openRankMenu();
        break;

      case 111021:
        addToUpgrade();
        break;

      case 111022:
        showItemDetail(3, Char.getInstance().bagItems[selectedCell]);
        break;

      case 111091:
        placeGem();
        break;

      case 111092:
        showItemDetail(3, Char.getInstance().bagItems[selectedCell]);
        break;

      case 111151:
      case 111161:
        submitBankAmount();
        break;

      case 111162:
        showItemDetail(3, Char.getInstance().bagItems[selectedCell]);
        break;

      case 110351: {
        // The main item goes back to its own bag slot.
        Char.getInstance().bagItems[mainItem.index] = mainItem;
        mainItem = null;
        refreshButtons();
        break;
      }

      case 110352:
        showItemDetail(3, mainItem);
        break;

      case 120052:
        openQuestList();
        break;

      case 140061:
        Config.getInstance().openChatWith((String) params);
        break;

      case 140062:
        Config.getInstance().viewPlayer((String) params);
        break;

      case 140211:
        Config.getInstance().inviteEntry(((ListEntry) params).id);
        break;

      case 140212:
        Config.getInstance().deleteEntry(((ListEntry) params).id);
        break;

      case 1104521: {
        final String friendName = GameCanvas.inputDialog.input.getText();
        if (friendName.trim().equals("")) {
          GameCanvas.showMessage(Strings.msgEmptyName);
          break;
        }
        GameCanvas.endDialog();
        Config.getInstance().addFriend(friendName);
        break;
      }

      case 1108541:
        detailPage = (byte) (detailPage == 0 ? 1 : 0);
        break;

      case 1108542:
        Config.getInstance().viewPlayer(hero.nameLabel);
        break;

      case 1401511:
        returnFixedCombineItem();
        break;

      case 1401512:
        showItemDetail(3, equipSlots[2]);
        break;

      default:
        break;
    }
  }

  // Set-price panel, bag tab: the focused bag item becomes the item to price. An item taken
  // earlier goes back to its own bag slot first.
  private void pickUpItem() {
    if (draggedSlot != null) {
      Char.getInstance().bagItems[draggedSlot.index] = draggedSlot;
    }
    draggedSlot = Char.getInstance().bagItems[selectedCell];
    Char.getInstance().bagItems[selectedCell] = null;
    refreshButtons();
  }

  // Auto-play options, key path: toggles the option of selectedRow with the same rules as the
  // touch boxes. Rows 0 to 2 cannot stay on in buildMode 1, and the four aggression rows are
  // exclusive.
  private void toggleOption() {
    switch (selectedRow) {
      case 0:
        Char.autoHpPotion = !Char.autoHpPotion;
        if (buildMode == 1) {
          Char.autoHpPotion = false;
          MessageQueue.enqueueStyled(Strings.settingLocked, 20, TextStyle.notice);
        }
        break;
      case 1:
        Char.autoMpPotion = !Char.autoMpPotion;
        if (buildMode == 1) {
          Char.autoMpPotion = false;
          MessageQueue.enqueueStyled(Strings.settingLocked, 20, TextStyle.notice);
        }
        break;
      case 2:
        Char.autoHealSkill = !Char.autoHealSkill;
        if (buildMode == 1) {
          Char.autoHealSkill = false;
          MessageQueue.enqueueStyled(Strings.settingLocked, 20, TextStyle.notice);
        }
        break;
      case 3:
        Char.autoSkillCast = !Char.autoSkillCast;
        break;
      case 4:
        Char.aggressiveToPlayers = !Char.aggressiveToPlayers;
        if (Char.aggressiveToPlayers) {
          Char.aggressiveToAll = false;
          Char.aggressiveToNeutrals = false;
          Char.aggressiveToMonsters = false;
        }
        break;
      case 5:
        Char.aggressiveToMonsters = !Char.aggressiveToMonsters;
        if (Char.aggressiveToMonsters) {
          Char.aggressiveToAll = false;
          Char.aggressiveToNeutrals = false;
          Char.aggressiveToPlayers = false;
        }
        break;
      case 6:
        Char.aggressiveToNeutrals = !Char.aggressiveToNeutrals;
        if (Char.aggressiveToNeutrals) {
          Char.aggressiveToAll = false;
          Char.aggressiveToMonsters = false;
          Char.aggressiveToPlayers = false;
        }
        break;
      case 7:
        Char.aggressiveToAll = !Char.aggressiveToAll;
        if (Char.aggressiveToAll) {
          Char.aggressiveToNeutrals = false;
          Char.aggressiveToMonsters = false;
          Char.aggressiveToPlayers = false;
        }
        break;
      default:
        break;
    }
  }

  // 11002 is both the screen's close key and the OK of the one-field input opened by
  // openBattleTimer: with that input showing, the typed name is submitted, otherwise the screen
  // closes its panels.
  private void confirmTextInput() {
    if (GameCanvas.currentDialog == GameCanvas.inputDialog) {
      submitNameInput();
    } else {
      closeScreen();
    }
  }

  // Closes every panel (their items go back to the bag) and drops the centre key of its list; the
  // map's soft keys come back with the next update.
  private void closeScreen() {
    resetAll();
    centerCommand = null;
  }

  // Lays the open panel out again and rebuilds its soft keys after a state change.
  public void refreshScreen() {
    setPanelBounds(panelWidth, panelHeight);
    refreshButtons();
  }

  // Yes of the back confirm of panel type n: the panel closes and its items return to the bag.
  private void confirmClosePanel(byte n) {
    closeScreen();
  }

  // No of the back confirm of panel type n: the panel stays and its focused item is shown.
  private void showFocusedItemDetail(byte n) {
    showItemDetail(n, getItem(n));
  }

  // Item menu of one bag or equipment item: use it or see its details.
  private void showItemUseMenu(SlotItem item) {
    final Vector items = new Vector();
    items.addElement(new MenuItem(Strings.useLabel, 110731, item));
    items.addElement(new MenuItem(Strings.detailLabel, 110732, item));
    GameCanvas.menu.open(items, 0);
  }

  // HUD layout 1, 2 or 3 chosen in the group menu: the screen is laid out again for it.
  private void selectLayout(int n) {
    GameCanvas.displayMode = n;
    saveSettings();
    layout(false);
  }

  // Left soft key of the detail popup opened by showItemDetailWithButtons: the popup closes and
  // the command given for that key runs.
  private void runDetailLeftCommand() {
    itemDetailOpen = false;
    if (detailLeftCommand != null) {
      detailLeftCommand.perform();
    }
  }

  // Right soft key of the same popup.
  private void runDetailRightCommand() {
    itemDetailOpen = false;
    if (detailRightCommand != null) {
      detailRightCommand.perform();
    }
  }

  // Trade invitations need the trade item: effect 16 active or an item of template 16 in the bag,
  // the same test as checkTradeRequirement.
  private boolean hasRequiredItem() {
    if (Char.getInstance().hasEffect(16)) {
      return true;
    }
    for (int i = 0; i < Char.getInstance().bagItems.length; ++i) {
      if (Char.getInstance().bagItems[i] != null && Char.getInstance().bagItems[i].template.id == 16) {
        return true;
      }
    }
    return false;
  }

  // Centre key of the bag tab of the character menu: details of the focused bag item.
  private void showBagItemDetail() {
    showItemDetail(3, getItem(3));
  }

  // Select entry of the set-price menu: the focus moves to the price field.
  private void focusPriceField() {
    selectMode = 2;
    refreshButtons();
  }

  /** The settings panel (openTab 41): a check box per option of toggleSetting, rows 30 px apart. */
  private void drawOptionsPanel(Graphics g) {
    if (!optionsPanelOpen) {
      return;
    }
    prepareCanvas(g);
    GameCanvas.panelFrame.paint(panelX, panelY, panelWidth, panelHeight, g);
    drawTitleBox(g, Strings.settingsLabel, false);
    gridX = panelX + 17;
    gridY = panelY + 45;
    scrollBar.setup(Strings.optionNames.length, 30, panelX, panelY + 39, panelWidth, panelHeight - 63, true, 1);
    scrollBar.paint(g);
    final boolean[] on = settingFlags();
    for (int i = 0; i < on.length; i++) {
      drawButton(g, Strings.optionNames[i], on[i], "", gridX, gridY + i * 30);
    }
    if (!GameCanvas.isTouch) {
      SpriteDrawer.draw(g, 942, gridX - 8, gridY + 2 + selectedCell * 30, 0, ColorPalette.topCenterFlags);
    }
    prepareCanvas(g);
  }

  /** Record of the settings (the options of toggleSetting, then the layout), kept on the device. */
  static final String SETTINGS_RECORD = "settings";

  /** The options of toggleSetting in its row order. */
  private static boolean[] settingFlags() {
    return new boolean[] { Char.showEffects, Char.showNames, Char.showOthers, Char.soundOn, Char.qualityLowest,
        Char.qualityLow, Char.qualityMedium, Char.qualityHigh };
  }

  /** Stores the settings, then puts them in force. */
  static void saveSettings() {
    final boolean[] on = settingFlags();
    final byte[] record = new byte[on.length + 1];
    for (int i = 0; i < on.length; i++) {
      record[i] = (byte) (on[i] ? 1 : 0);
    }
    record[on.length] = (byte) GameCanvas.displayMode;
    Settings.saveBytes(SETTINGS_RECORD, record);
    applySettings();
  }

  /** At start: the stored settings, if any, take the place of the defaults. */
  public static void loadSettings() {
    final byte[] r = Settings.load(SETTINGS_RECORD);
    if (r != null && r.length == 9) {
      Char.showEffects = r[0] == 1;
      Char.showNames = r[1] == 1;
      Char.showOthers = r[2] == 1;
      Char.soundOn = r[3] == 1;
      Char.qualityLowest = r[4] == 1;
      Char.qualityLow = r[5] == 1;
      Char.qualityMedium = r[6] == 1;
      Char.qualityHigh = r[7] == 1;
      GameCanvas.displayMode = r[8];
    }
    applySettings();
  }

  /** Sound plays only while on; layout 1 is the compact one, 3 the wide one, 2 the normal one. */
  private static void applySettings() {
    GameCanvas.soundEnabled = Char.soundOn;
    GameCanvas.compactLayout = GameCanvas.displayMode == 1;
    GameCanvas.wideLayout = GameCanvas.displayMode == 3;
  }

  private void showAccount() {
    GameCanvas.showLoading();
    Config.getInstance().requestAccountInfo();
  }

  private void showServerList() {
    GameCanvas.showLoading();
    Config.getInstance().requestServerList();
  }

  private void showTopList() {
    GameCanvas.showLoading();
    Config.getInstance().requestTopList();
  }

  // Confirm of the zone prompt: the prompt closes and the zone change of 11067 follows.
  private void showZoneMenu() {
    GameCanvas.endDialog();
    onEvent(11067, null);
  }

  // Removes the focused enemy-list entry.
  private void removeNeighbor() {
    if (selectedRow >= 0 && selectedRow < enemyList.size()) {
      Config.getInstance().removeFriend(((FriendEntry) enemyList.elementAt(selectedRow)).name);
    }
  }

  // Info tab of the character menu: switch between the two stat pages, or ask for the
  // character's info again.
  private void showInfoTabMenu() {
    final Vector items = new Vector();
    items.addElement(new MenuItem(Strings.labelMore, 1108541));
    items.addElement(new MenuItem(Strings.labelRefresh, 1108542));
    GameCanvas.menu.open(items, 0);
  }

  // Material slot of the transfer panel: take the material out, or see its details.
  private void showMaterialSlotMenu() {
    final Vector items = new Vector();
    items.addElement(new MenuItem(Strings.takeOutLabel, 1401511));
    items.addElement(new MenuItem(Strings.detailText, 1401512));
    GameCanvas.menu.open(items, 0);
  }

  // Menu of the quest dialog: cancel the current quest (cancellable quests, type 2, only) or go
  // back to the quest list.
  private void showQuestDialogMenu() {
    final Vector items = new Vector();
    final Quest quest = Journal.getInstance().current();
    if (quest != null && quest.type == 2) {
      items.addElement(new MenuItem(Strings.cancelQuestLabel, 120051, quest));
    }
    items.addElement(new MenuItem(Strings.questHistoryLabel, 120052));
    GameCanvas.menu.open(items, 0);
  }

  // Clan member row: chat with that member or view the member.
  private void showClanMemberChatMenu(String name) {
    final Vector items = new Vector();
    items.addElement(new MenuItem(Strings.chatLabel, 140061, name));
    items.addElement(new MenuItem(Strings.viewLabel, 140062, name));
    GameCanvas.menu.open(items, 0);
  }

  // Transfer panel, bag tab: equipment fills the first item slot, or the second once the first
  // is taken; anything else goes to the material slot 2.
  private void handleItemUse() {
    if (Char.getInstance().bagItems[selectedCell].isEquipment()) {
      swapSlot(equipSlots[0] == null ? 0 : 1);
    } else {
      swapSlot(2);
    }
  }

  // Clan request row: accept or refuse the request.
  private void showRequestMenu() {
    final ListEntry entry = (ListEntry) requestList.elementAt(selectedRow);
    final Vector items = new Vector();
    items.addElement(new MenuItem(Strings.acceptRequest, 140211, entry));
    items.addElement(new MenuItem(Strings.declineRequest, 140212, entry));
    GameCanvas.menu.open(items, 0);
  }

  // Invitation row: accept or decline the invitation.
  private void showInvitationMenu() {
    final Vector items = new Vector();
    items.addElement(new MenuItem(Strings.acceptLabel, 110781));
    items.addElement(new MenuItem(Strings.declineLabel, 110782));
    GameCanvas.menu.open(items, 0);
  }

  // Menu key of the character menu: one entry per tab, then Close.
  private void showCharacterMenuTabs() {
    final Vector items = new Vector();
    for (int i = 0; i < 6; ++i) {
      items.addElement(new MenuItem(Strings.menuTabTitles[i], 110861 + i));
    }
    items.addElement(closeCommand);
    GameCanvas.menu.open(items, tabIndex);
  }

  // Upgrade panel, bag tab: put the bag item in, or see its details.
  private void showUpgradeBagMenu() {
    final Vector items = new Vector();
    items.addElement(new MenuItem(Strings.selectLabel, 111021));
    items.addElement(new MenuItem(Strings.detailText, 111022));
    GameCanvas.menu.open(items, 0);
  }

  // Crystal merge panel, bag tab: put the bag item in, or see its details.
  private void showCrystalMergeBagMenu() {
    final Vector items = new Vector();
    items.addElement(new MenuItem(Strings.selectLabel, 111091));
    items.addElement(new MenuItem(Strings.detailText, 111092));
    GameCanvas.menu.open(items, 0);
  }

  // Bank panel: asks for the amount, read by submitBankAmount.
  private void showBankMenu() {
    GameCanvas.inputDialog.show(Strings.enterAmount, new MenuItem(Strings.okLabel, 111151), 1);
  }

  // Bank panel, bag tab: deposit an amount, or see the bag item's details.
  private void showBankBagMenu() {
    final Vector items = new Vector();
    items.addElement(new MenuItem(Strings.enterAmount, 111161));
    items.addElement(new MenuItem(Strings.detailLabel, 111162));
    GameCanvas.menu.open(items, 0);
  }

  // Room list entry of another player: chat with its owner or view the owner.
  private void showEntryMenu() {
    final Packet entry = (Packet) chatEntries.elementAt(selectedRow);
    final Vector items = new Vector();
    items.addElement(new MenuItem(Strings.labelJoin, 110461, entry));
    items.addElement(new MenuItem(Strings.viewLabel, 110462, entry));
    GameCanvas.menu.open(items, 0);
  }

  // OK of the bind warning: the item is used as useSelectedItem would have used it.
  private void useBoundItem() {
    GameCanvas.endDialog();
    GameCanvas.showLoading();
    Config.getInstance().useItem(selectedCell);
  }

  // Leaves the item option menu: the detail popup closes and the soft keys follow the cell.
  private void clearShopSelection() {
    itemDetailOpen = false;
    refreshButtons();
  }

  // Centre key of the quick-skill bar: casts the skill of the slot the bar points at.
  private void castQuickSlotSkill() {
    if (onscreenSkillIndex >= 0 && onscreenSkills[onscreenSkillIndex] != null) {
      useSkill(onscreenSkills[onscreenSkillIndex], true);
    }
  }

  private void sendWorldChat(String text) {
    Config.getInstance().sendWorldChat(text);
  }

  // Chat channels: the input opens for the chosen channel.
  private void showChatMenu() {
    final Vector items = new Vector();
    items.addElement(new MenuItem(Strings.worldChat[0], 110691));
    items.addElement(new MenuItem(Strings.teamChat[0], 110692));
    items.addElement(new MenuItem(Strings.tradeChat[0], 110693));
    items.addElement(new MenuItem(Strings.clanChat[0], 110694));
    GameCanvas.menu.open(items, 0);
  }

  private void sendCommand(short id, String text) {
    Config.getInstance().sendInvite(id, text);
  }

  // Quest menu: the quest list or the hint toggles.
  private void showQuestMenu() {
    final Vector items = new Vector();
    items.addElement(new MenuItem(Strings.questHistoryLabel, 110751));
    items.addElement(new MenuItem(Strings.hintsLabel, 110752));
    GameCanvas.menu.open(items, 0);
  }

  // Box moves: the focused bag stack into the box, or the focused box stack (whole or one unit)
  // back into the bag. Slot type 3 is the bag and 4 the box.
  private void moveToDepot() {
    final SlotItem item = Char.getInstance().bagItems[selectedCell];
    Config.getInstance().moveItem(3, item.index, item.quantity);
  }

  private void moveToVault() {
    final SlotItem item = getItem(4);
    Config.getInstance().moveItem(4, item.index, item.quantity);
  }

  private void moveSwapBack() {
    Config.getInstance().moveItem(4, getItem(4).index, 1);
  }

  // Main item of the item-and-materials panel: take it out, or see its details.
  private void showSwapMenu() {
    final Vector items = new Vector();
    items.addElement(new MenuItem(Strings.takeOutLabel, 110351));
    items.addElement(new MenuItem(Strings.detailLabel, 110352));
    GameCanvas.menu.open(items, 0);
  }

  // Trade panel, bag tab: asks for the money to offer (read by 110362).
  private void openOptions() {
    GameCanvas.inputDialog.show(Strings.enterAmount, new MenuItem(Strings.okLabel, 110362), 1);
  }

  // Confirm of the buy prompt: asks for the quantity of the item shown in the detail popup.
  private void promptBuy() {
    GameCanvas.endDialog();
    GameCanvas.inputDialog.show(Strings.quantityPrompt, new MenuItem(Strings.okLabel, 110421), 1);
  }

  // Confirm of the second buy prompt: buy one, or type a quantity.
  private void showBuyMenu() {
    GameCanvas.endDialog();
    final Vector items = new Vector();
    items.addElement(new MenuItem(Strings.selectLabel, 110431));
    items.addElement(new MenuItem(Strings.quantityPrompt, 110432));
    GameCanvas.menu.open(items, 0);
  }

  // Add-friend entry of the friend list menu: asks for the name (read by 1104521).
  private void showMailOutbox() {
    GameCanvas.inputDialog.show(Strings.friendAddLabel, new MenuItem(Strings.okLabel, 1104521), 1);
  }



	// Main game screen: per-frame update, the skill menus and the item panels.
   public static int[] upgradeRateCaps;
   public static int currentTab;
   public static Vector waitingList = new Vector<>();
   public static Vector displayList = new Vector<>();
   public static boolean pendingRefresh = false;
   public static boolean bonusMode = false;
   int y = 0;

   protected void showTabMenu(Palette action) {
      EffectList item = Char.getInstance().findBuff(action);
      String[] options = TextInput.qwerty ? Strings.skillMenuAlt : Strings.skillMenu;
      Vector menu = new Vector();

      // Builds exactly three entries, so options needs at least three labels. Each entry carries
      // the buff and its own index as a string.
      for(int i = 0; i < 3; ++i) {
         Object[] args = new Object[]{item, String.valueOf(i)};
         menu.addElement(new MenuItem(options[i], 11121, args));
      }

      GameCanvas.menu.open(menu, 0);
   }

   public void showUnitActionMenu(SlotItem unit) {
      // An upgraded, protected item gets only a warning and no action prompt.
      if (unit.upgrade > 0 && unit.isProtected()) {
         GameCanvas.messageDialog.setContent(Strings.protectedItemWarning, null, new MenuItem(Strings.okLabel, 110561), null);
         GameCanvas.messageDialog.show();
      } else {
         GameCanvas.inputDialog.input.clear();
         // Stacks ask for a quantity first. Single items go straight to a yes or no confirmation.
         if (unit.quantity > 1) {
            MenuItem back = new MenuItem(Strings.acceptLabel, 110562, unit);
            GameCanvas.inputDialog.show(Strings.quantityPrompt, back, 1);
         } else {
            GameCanvas.showConfirm(Strings.confirmQuestion, new MenuItem(Strings.yesLabel, 11061, unit), new MenuItem(Strings.noLabel, 1));
         }
      }

   }

   public void drawUnitList(Graphics gra, EffectList skill) {
      // textY is the row the skills tab's lines have reached (showUnitStats advances it too), 12
      // px per drawn line. itemCount counts every drawn line, including wrapped pieces.
      TextLine[] lines = skill.descriptions;

      for(int i = 0; i < lines.length; ++i) {
         TextLine line = lines[i];
         // Lines wider than 145 pixels are split and each piece takes its own row.
         if (TextStyle.plain.measureWidth(line.getText()) > 145) {
            Vector obj = TextStyle.plain.wrap(line.getText(), 145);

            for(int j = 0; j < obj.size(); ++j) {
               TextStyle.plain.draw(gra, obj.elementAt(j).toString(), gridX + 5, textY += 12, 0);
               ++itemCount;
            }
         } else {
            TextStyle.plain.draw(gra, line.getText(), gridX + 5, textY += 12, 0);
            ++itemCount;
         }
      }

   }

   public void drawBoxPanel(Graphics graphics, String[] title) {
      try {
         prepareCanvas(graphics);
         drawPanel(graphics, title, false);
         // Until the box contents arrive, a wait icon and loading text are shown in place of the
         // grid.
         if (Char.getInstance().boxItems == null) {
            GameCanvas.drawLoadingIcon(panelX + 90, panelY + 75, graphics, false);
            TextStyle.title.draw(graphics, Strings.loadingText, panelX + 90, panelY + 90, 2);
         } else {
            TextStyle font = TextStyle.plain;
            // The count is read from the Char's itemCount, not from the static itemCount on this
            // class.
            String text = Strings.countLabel + ": " + GameUtil.formatNumber(String.valueOf(Char.getInstance().itemCount));
            int left = panelX;
            font.draw(graphics, text, panelWidth / 2 + left, panelY + panelHeight - 18, 2);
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
            for(int j = 0; j < Char.getInstance().skills.size(); ++j) {
               EffectList skill = (EffectList)Char.getInstance().skills.elementAt(j);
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
      updateEffects();
      GameCanvas.getInstance().updatePre();

      for(int i = 0; i < otherChars.size(); ++i) {
         ((Char)otherChars.elementAt(i)).tick();
      }

      Char.getInstance().tick();
      if (Char.getInstance().state == 1) {
         int tick = GameCanvas.tick % 100;
      }

      for(int i = 0; i < animators.size(); ++i) {
         ((Enemy)animators.elementAt(i)).update();
      }

      for(int i = 0; i < questList.size(); ++i) {
         ((MapRegion)questList.elementAt(i)).update();
      }

      GameCanvas.getInstance().updatePost();
      // The panels' soft keys follow their state; on the bare map the soft keys are the menu
      // button and the close key. The character menu sets its own (updateButtons), also while
      // an item's detail popup is open on it, and so does a panel for its selected cell
      // (refreshButtons). The options panels keep the keys refreshButtons gave them, and the
      // trade, mail, guild and auction pages the soft keys their openers and lists set.
      if (isPanelOpen() && !rankMenuOpen && selectMode == 0 && !canRefresh && !optionsPanelOpen && !tradeMenuOpen
            && !mailMenuOpen && !guildMenuOpen && !auctionMenuOpen) {
         updateCommands();
      } else if (!isAnyPageOpen() && !textViewOpen && !questPanelOpen && !cellPanelOpen) {
         leftCommand = backButton;
         rightCommand = closeCommand;
      } else if (rightCommand == null) {
         rightCommand = closeCommand;
      }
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
      // The current Char was already updated above. Skipping it here stops it from getting tick()
      // twice in one frame when hero points to it.
      if (hero != null && !hero.equals(Char.getInstance())) {
         hero.tick();
      }

      ++frameCounter;
      // Keeps frameCounter cycling through 0, 1, 2 and 3.
      if (frameCounter > 3) {
         frameCounter = 0;
      }

   }

   // Per-frame step of the static screen state: floating texts, hit sparks and the camera.
   private void updateStatics() {
      updatePopups();
      updateSparks();
      updateCamera();
   }

   // The quick-skill keys follow the keyboard: q/w/e with a full keyboard, 7/8/9 on a keypad.
   private void updateShortcuts() {
      TextInput.qwerty = GameCanvas.keyboardAvailable;
   }

   // Sound switched off in the settings stops what is playing.
   private void updateMusic() {
      if (!Char.soundOn) {
         stopSound();
      }
   }

   public void startTurn(int phase) {
      // The position is synced only when the character moved since lastX and lastY.
      if (Char.getInstance().posX - Char.getInstance().lastX != 0 || Char.getInstance().posY - Char.getInstance().lastY != 0) {
         Config.getInstance().sendMove();
      }

      // The starting velocityY depends on whether the character is animated: -10 when it is, -8 when
      // it is not.
      Char.getInstance().velocityY = Char.getInstance().animated ? -10 : -8;
      Char.getInstance().velocityX = phase;
      Char.getInstance().state = 3;
      Char.getInstance().stateTicks = 0;
   }

   public void drawFormation(Graphics g, String[] title) {
      try {
         gridRows = 3;
         GameCanvas.panelFrame.paint(panelX, panelY, panelWidth, panelHeight, g);
         // Tab arrows are drawn only when more than one title exists. tabIndex must be a valid
         // index into title.
         drawTitleBox(g, title[tabIndex], title.length > 1);
         gridX = panelX + 3;
         // The grid starts one cell below the header band. For example, with cellSize 28, gridY is
         // panelY + 62 and the two top slots sit at panelY + 31.
         gridY = panelY + 34 + cellSize;
         int heroStartX = panelX + 45;
         int armyStartX = panelX + 100;
         int maxCellY = gridY - cellSize - 3;
         if (upgradeTarget != null) {
            drawCell(g, upgradeTarget, heroStartX, maxCellY);
            g.setColor(-4495855);
            g.drawRect(heroStartX, maxCellY, cellSize, cellSize);
            TextStyle.info.draw(g, "(+" + upgradeTarget.upgrade + ")", heroStartX - 5, cellSize / 2 + maxCellY - 5, 1);
         } else {
            g.setColor(-16770791);
            g.fillRect(heroStartX - 1, maxCellY - 1, cellSize + 2, cellSize + 2);
            SpriteDrawer.draw(g, 154, heroStartX + cellSize / 2, maxCellY + cellSize / 2, 0, Graphics.HCENTER | Graphics.VCENTER);
            g.setColor(-4495855);
            g.drawRect(heroStartX, maxCellY, cellSize, cellSize);
         }

         SpriteDrawer.draw(g, 942, heroStartX + 43, gridY - 15, 0, ColorPalette.topCenterFlags);
         if (upgradeTarget != null && !upgradeTarget.isMaxUpgrade()) {
            drawCellContent(g, upgradeTarget, armyStartX, maxCellY, 1, 0);
            g.setColor(-4495855);
            g.drawRect(armyStartX, maxCellY, cellSize, cellSize);
            TextStyle.info.draw(g, "(+" + (upgradeTarget.upgrade + 1) + ")", cellSize + armyStartX + 10, cellSize / 2 + maxCellY - 5, 0);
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

         if (upgradeTarget != null) {
            if (!upgradeTarget.isMaxUpgrade()) {
               // Total value of the materials placed in the grid
               int materialSum = 0;

               for(int i = 0; i < upgradeMaterials.length; ++i) {
                  // Only items of template type 26 count as materials. Other items in the grid add
                  // nothing to the rate.
                  if (upgradeMaterials[i] != null && upgradeMaterials[i].template.type == 26) {
                     materialSum += crystalWorth[upgradeMaterials[i].template.id];
                  }
               }

               if (upgradeTarget.isArmor()) {
                  // Success rate is the material value as a percentage of this tier's cost, capped
                  // at upgradeRateCaps. For example, materialSum 30 against a cost of 60 gives 50%,
                  // and a cap of 40 gives 40%. Every cost table needs a nonzero entry at each
                  // upgrade level that is not maxed.
                  int rate = materialSum * 100 / armorCrystalCosts[upgradeTarget.upgrade];
                  if (rate > upgradeRateCaps[upgradeTarget.upgrade]) {
                     rate = upgradeRateCaps[upgradeTarget.upgrade];
                  }

                  int bonusCost;
                  if (bonusMode) {
                     bonusCost = bonusValues[upgradeTarget.upgrade];
                     // The 1.5 factor is applied after the cap, so with bonusMode the shown rate
                     // can exceed upgradeRateCaps. For example, a capped 40% becomes 60%.
                     rate = (int)(1.5 * rate);
                  } else {
                     bonusCost = 0;
                  }

                  // The price turns to the warning font only when it exceeds coins and yen
                  // combined.
                  if (armorUpgradePrices[upgradeTarget.upgrade] > Char.getInstance().gold + Char.getInstance().yen) {
                     TextStyle.warning.draw(g, Strings.format(Strings.priceFormat, GameUtil.formatNumber(String.valueOf(armorUpgradePrices[upgradeTarget.upgrade]))), gridX, gridY + gridRows * cellSize + 5, 0);
                  } else {
                     TextStyle.info.draw(g, Strings.format(Strings.priceFormat, GameUtil.formatNumber(String.valueOf(armorUpgradePrices[upgradeTarget.upgrade]))), gridX, gridY + gridRows * cellSize + 5, 0);
                  }

                  // The bonus cost is checked against weaponPower, not against coins.
                  if (bonusCost > Char.getInstance().weaponPower) {
                     TextStyle.warning.draw(g, Strings.format(Strings.extraPriceFormat, String.valueOf(bonusCost)), gridX, gridY + gridRows * cellSize + 17, 0);
                  } else {
                     TextStyle.info.draw(g, Strings.format(Strings.extraPriceFormat, String.valueOf(bonusCost)), gridX, gridY + gridRows * cellSize + 17, 0);
                  }

                  TextStyle.info.draw(g, Strings.successRateLabel + ": " + rate + "%", gridX, gridY + gridRows * cellSize + 29, 0);
               } else if (upgradeTarget.isJewelry()) {
                  int rate = materialSum * 100 / jewelryCrystalCosts[upgradeTarget.upgrade];
                  if (rate > upgradeRateCaps[upgradeTarget.upgrade]) {
                     rate = upgradeRateCaps[upgradeTarget.upgrade];
                  }

                  int bonusCost;
                  if (bonusMode) {
                     bonusCost = bonusValues[upgradeTarget.upgrade];
                     rate = (int)(1.5 * rate);
                  } else {
                     bonusCost = 0;
                  }

                  if (jewelryUpgradePrices[upgradeTarget.upgrade] > Char.getInstance().gold + Char.getInstance().yen) {
                     TextStyle.warning.draw(g, Strings.format(Strings.priceFormat, GameUtil.formatNumber(String.valueOf(jewelryUpgradePrices[upgradeTarget.upgrade]))), gridX, gridY + gridRows * cellSize + 5, 0);
                  } else {
                     TextStyle.info.draw(g, Strings.format(Strings.priceFormat, GameUtil.formatNumber(String.valueOf(jewelryUpgradePrices[upgradeTarget.upgrade]))), gridX, gridY + gridRows * cellSize + 5, 0);
                  }

                  if (bonusCost > Char.getInstance().weaponPower) {
                     TextStyle.warning.draw(g, Strings.format(Strings.extraPriceFormat, String.valueOf(bonusCost)), gridX, gridY + gridRows * cellSize + 17, 0);
                  } else {
                     TextStyle.info.draw(g, Strings.format(Strings.extraPriceFormat, String.valueOf(bonusCost)), gridX, gridY + gridRows * cellSize + 17, 0);
                  }

                  TextStyle.info.draw(g, Strings.successRateLabel + ": " + rate + "%", gridX, gridY + gridRows * cellSize + 29, 0);
               } else if (upgradeTarget.isWeapon()) {
                  int rate = materialSum * 100 / weaponCrystalCosts[upgradeTarget.upgrade];
                  if (rate > upgradeRateCaps[upgradeTarget.upgrade]) {
                     rate = upgradeRateCaps[upgradeTarget.upgrade];
                  }

                  int bonusCost;
                  if (bonusMode) {
                     bonusCost = bonusValues[upgradeTarget.upgrade];
                     rate = (int)(1.5 * rate);
                  } else {
                     bonusCost = 0;
                  }

                  if (weaponUpgradePrices[upgradeTarget.upgrade] > Char.getInstance().gold + Char.getInstance().yen) {
                     TextStyle.warning.draw(g, Strings.format(Strings.priceFormat, GameUtil.formatNumber(String.valueOf(weaponUpgradePrices[upgradeTarget.upgrade]))), gridX, gridY + gridRows * cellSize + 5, 0);
                  } else {
                     TextStyle.info.draw(g, Strings.format(Strings.priceFormat, GameUtil.formatNumber(String.valueOf(weaponUpgradePrices[upgradeTarget.upgrade]))), gridX, gridY + gridRows * cellSize + 5, 0);
                  }

                  if (bonusCost > Char.getInstance().weaponPower) {
                     TextStyle.warning.draw(g, Strings.format(Strings.extraPriceFormat, String.valueOf(bonusCost)), gridX, gridY + gridRows * cellSize + 17, 0);
                  } else {
                     TextStyle.info.draw(g, Strings.format(Strings.extraPriceFormat, String.valueOf(bonusCost)), gridX, gridY + gridRows * cellSize + 17, 0);
                  }

                  TextStyle.info.draw(g, Strings.successRateLabel + ": " + rate + "%", gridX, gridY + gridRows * cellSize + 29, 0);
               }
            } else if (!GameCanvas.compactLayout) {
               TextStyle font = TextStyle.info;
               String text = Strings.upgradeHints[3];
               int left = panelX;
               font.draw(g, text, panelWidth / 2 + left, gridY + gridRows * cellSize + 5, 2);
            } else {
               TextStyle.info.draw(g, Strings.upgradeHints[3], panelX + 7, gridY + gridRows * cellSize + 5, 0);
            }
         } else {
            // With no item selected, the three hint lines are stacked 12 pixels apart.
            for(int i = 0; i < 3; ++i) {
               TextStyle.plain.draw(g, Strings.upgradeHints[i], gridX, i * 12 + (gridY + gridRows * cellSize + 5), 0);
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

         for(int i = 0; i < upgradeMaterials.length; ++i) {
            SlotItem coin = upgradeMaterials[i];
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
         for(int i = 0; i < Char.getInstance().skills.size(); ++i) {
            EffectList skill = (EffectList)Char.getInstance().skills.elementAt(i);
            if (skill.template.id == tabData[0]) {
               Char.getInstance().cooldowns = skill;
               break;
            }
         }
      } else if (Char.getInstance().skills.size() > 0) {
         Char.getInstance().cooldowns = (EffectList)Char.getInstance().skills.elementAt(0);
      }

      // Nothing is sent or raised while no skill is selected.
      if (Char.getInstance().cooldowns != null) {
         Config.getInstance().selectSkill(Char.getInstance().cooldowns.template.id);
         onByteEvent(Char.getInstance().cooldowns.template.id);
      }

   }


	// Gameplay screen: per-frame key and touch handling, and the in-game item panels.


	@Override
	public void handleInput() {
		// This returns before clearPressed() at the end of the method, so presses made while
		// paused are still set on the first frame after the pause ends.
		if (GameCanvas.paused) { return; }
		// Touch and panel taps are read only with autoPlay set, and only when neither the overlay
		// nor the blocked menu state holds input.
		if (GameCanvas.isTouch && !Overlay.getInstance().active && !GameCanvas.menu.visible) {
			handleTouchInput();
			// A tap on a task line of the status panel runs that task.
			useQuickSlot();
			// handlePanelTouch reads the character menu's taps; handleMenuInput calls it while that
			// menu is open. The other panels read theirs in refreshSlots (handleTouch), the clan
			// panel in updatePointer.
		}
		updateHoldTimer();
		checkActionKey();
		if (GameCanvas.menu.visible) {
			// A press while a menu shows is the menu's: no panel under it starts a click.
			GameCanvas.pointerClicked = false;
			MenuItem sel = GameCanvas.menu.selected;
			// The fire flag, pointer and pending key are cleared before perform(), so the same
			// press is not seen again by the state branches further down, which also act on
			// keyPressed[5].
			if ((GameCanvas.keyPressed[5] || BaseView.isPressed(sel)) && sel != null) {
				GameCanvas.pointerDown = false;
				// The tap is used up: a panel the entry opens must not take it as its own.
				GameCanvas.pointerClicked = false;
				GameCanvas.pointerReleased = false;
				GameCanvas.keyPressed[5] = false;
				BaseView.pendingKey = -1;
				if (sel != null) { sel.perform(); }
			}
		} else if (!Overlay.getInstance().active) {
			// A shown menu takes priority over the soft keys. Keys 12, 13 and 5 map to the left
			// soft item, the right soft item and the fire item, and each is consumed before
			// activation.
			if ((GameCanvas.keyPressed[12] || BaseView.isPressed(GameCanvas.currentScreen.leftCommand)) && leftCommand != null) {
				GameCanvas.pointerDown = false;
				GameCanvas.keyLatched = false;
				GameCanvas.keyPressed[12] = false;
				BaseView.pendingKey = -1;
				if (leftCommand != null) { 
					SoundPlayer.play(1, 10.0F);
					leftCommand.perform(); 
					} 
			}
			if ((GameCanvas.keyPressed[13] || BaseView.isPressed(GameCanvas.currentScreen.rightCommand)) && rightCommand != null) {
				GameCanvas.pointerDown = false;
				GameCanvas.keyLatched = false;
				GameCanvas.keyPressed[13] = false;
				BaseView.pendingKey = -1;
				if (rightCommand != null) { 
					SoundPlayer.play(1, 10.0F);
					rightCommand.perform(); } 
			}
			if ((GameCanvas.keyPressed[5] || BaseView.isPressed(GameCanvas.currentScreen.centerCommand)) && centerCommand != null) {
				GameCanvas.pointerDown = false;
				GameCanvas.keyPressed[5] = false;
				BaseView.pendingKey = -1;
				if (centerCommand != null) { 
					SoundPlayer.play(1, 10.0F);
					centerCommand.perform(); } 
			}
		} else {
			// The overlay buttons leave the key flags set. They are dropped by clearPressed() at
			// the end of the frame, or earlier by the dirtyFlag or state 4 paths.
			if (Overlay.getInstance().sendCommand != null &&
					(GameCanvas.keyPressed[12] || BaseView.isPressed(Overlay.getInstance().sendCommand)) &&
					Overlay.getInstance().sendCommand != null) {
					SoundPlayer.play(1, 10.0F);
					Overlay.getInstance().sendCommand.perform();
			}
			if (Overlay.getInstance().closeCommand != null &&
					(GameCanvas.keyPressed[13] || BaseView.isPressed(Overlay.getInstance().closeCommand)) &&
					Overlay.getInstance().closeCommand != null) {
					SoundPlayer.play(1, 10.0F);
					Overlay.getInstance().closeCommand.perform();
			}
			if (Overlay.getInstance().deleteCommand != null &&
					(GameCanvas.keyPressed[5] || BaseView.isPressed(Overlay.getInstance().deleteCommand)) &&
					Overlay.getInstance().deleteCommand != null) {
					SoundPlayer.play(1, 10.0F);
					Overlay.getInstance().deleteCommand.perform();
			}
		}
		updateListInput();
		handleItemGrid();
		refreshSlots();
		handleMenuInput();
		handleSettingsInput();
		handleListInput();
		handleLinkList();
		handleButtonPanel();
		// Any pressed key cancels the pending move target.
		if (Char.getInstance().moveTarget != null) {
			for (int ki = 0; ki < GameCanvas.keyPressed.length; ki++) {
				if (GameCanvas.keyPressed[ki]) { Char.getInstance().moveTarget = null; break; }
			}
		}
		// The overlay takes the typed key first and resets pendingKeyCode to 0, so the shortcut
		// block near the end never sees that key.
		if (Overlay.getInstance().active && GameCanvas.pendingKeyCode != 0) {
			Overlay.getInstance().applyKey(GameCanvas.pendingKeyCode);
			GameCanvas.pendingKeyCode = 0;
		}
		// When dirtyFlag is set, held and pressed keys are both cleared and the state handling
		// below is skipped for this frame.
		if (dirtyFlag) {
			GameCanvas.clearKeyHold();
			GameCanvas.clearKeyPressed();
			return;
		}

		// Movement and the key shortcuts below are skipped while a page is open, the menu is
		// blocked, the exit is reached or an item is carried. pendingKeyCode is not reset on this
		// path.
		if (GameCanvas.menu.visible || isAnyPageOpen() || Char.exitReached || Char.getInstance().carriedItem != null) { return; }

		// Each character state reads the direction keys in its own way. Keys 4 and 6 first turn
		// facing to -1 or 1. Only when the character already faces that way does velocityX get a
		// value whose sign is the direction.
		if (Char.getInstance().state == 1) {
			if (GameCanvas.keyPressed[5]) {
				GameCanvas.keyPressed[5] = false;
				sendUnitAction(false);
			} else if (GameCanvas.keyHeld[2]) {
				if (!Char.getInstance().clearQueue && !Char.getInstance().attackedFlag) {
					this.startTurn(0);
				}
			} else if (GameCanvas.keyHeld[1]) {
				Char.getInstance().facing = -1;
				if (!Char.getInstance().clearQueue && !Char.getInstance().attackedFlag) {
					this.startTurn(-4);
				}
			} else if (GameCanvas.keyHeld[3]) {
				Char.getInstance().facing = 1;
				if (!Char.getInstance().clearQueue && !Char.getInstance().attackedFlag) {
					this.startTurn(4);
				}
			} else if (GameCanvas.keyHeld[4]) {
				Char.getInstance().attacking2 = false;
				if (Char.getInstance().facing == 1) {
					Char.getInstance().facing = -1;
				} else if (!Char.getInstance().clearQueue && !Char.getInstance().attackedFlag) {
					// The config is saved only when posX differs from anchorX. Otherwise the
					// state changes without a save.
					if (Char.getInstance().posX - Char.getInstance().anchorX != 0) {
						Config.getInstance().sendMove();
					}
					Char.getInstance().state = 2;
					// velocityX carries the direction in its sign and getDisplayLevel() as its
					// size, so a display level of 3 gives -3 here and +3 for key 6.
					Char.getInstance().velocityX = -Char.getInstance().getDisplayLevel();
				}
			} else if (GameCanvas.keyHeld[6]) {
				Char.getInstance().attacking2 = false;
				if (Char.getInstance().facing == -1) {
					Char.getInstance().facing = 1;
				} else if (!Char.getInstance().clearQueue && !Char.getInstance().attackedFlag) {
					if (Char.getInstance().posX - Char.getInstance().anchorX != 0) {
						Config.getInstance().sendMove();
					}
					Char.getInstance().state = 2;
					Char.getInstance().velocityX = Char.getInstance().getDisplayLevel();
				}
			}
		} else if (Char.getInstance().state == 2) {
			if (GameCanvas.keyPressed[5]) {
				GameCanvas.keyPressed[5] = false;
				sendUnitAction(false);
			} else if (GameCanvas.keyHeld[2]) {
				if (Char.getInstance().posX - Char.getInstance().anchorX != 0 || Char.getInstance().posY - Char.getInstance().anchorY != 0) {
					Config.getInstance().sendMove();
				}
				// velocityY starts at -10 when animated and at -8 otherwise. Keys 1 and 3 add a fixed
				// velocityX of ±4 and set facing directly.
				Char.getInstance().velocityY = Char.getInstance().animated ? -10 : -8;
				Char.getInstance().state = 3;
				Char.getInstance().stateTicks = 0;
			} else if (GameCanvas.keyHeld[1]) {
				if (Char.getInstance().posX - Char.getInstance().anchorX != 0 || Char.getInstance().posY - Char.getInstance().anchorY != 0) {
					Config.getInstance().sendMove();
				}
				Char.getInstance().facing = -1;
				Char.getInstance().velocityY = Char.getInstance().animated ? -10 : -8;
				Char.getInstance().velocityX = -4;
				Char.getInstance().state = 3;
				Char.getInstance().stateTicks = 0;
			} else if (GameCanvas.keyHeld[3]) {
				if (Char.getInstance().posX - Char.getInstance().anchorX != 0 || Char.getInstance().posY - Char.getInstance().anchorY != 0) {
					Config.getInstance().sendMove();
				}
				Char.getInstance().facing = 1;
				Char.getInstance().velocityY = Char.getInstance().animated ? -10 : -8;
				Char.getInstance().velocityX = 4;
				Char.getInstance().state = 3;
				Char.getInstance().stateTicks = 0;
			} else if (GameCanvas.keyHeld[4]) {
				if (Char.getInstance().facing == 1) {
					Char.getInstance().facing = -1;
				} else {
					// In state 2 the step also adds idleCount. For example, a display level of 3
					// with idleCount 2 gives -1 for key 4 and 5 for key 6.
					Char.getInstance().velocityX = -Char.getInstance().getDisplayLevel() + Char.getInstance().idleCount;
				}
			} else if (GameCanvas.keyHeld[6]) {
				if (Char.getInstance().facing == -1) {
					Char.getInstance().facing = 1;
				} else {
					Char.getInstance().velocityX = Char.getInstance().getDisplayLevel() + Char.getInstance().idleCount;
				}
			}
		} else if (Char.getInstance().state == 3) {
			if (GameCanvas.keyPressed[5]) {
				GameCanvas.keyPressed[5] = false;
				sendUnitAction(false);
			}
			if (GameCanvas.keyHeld[4] || GameCanvas.keyHeld[1]) {
				if (Char.getInstance().facing == 1) {
					Char.getInstance().facing = -1;
				} else {
					Char.getInstance().velocityX = -Char.getInstance().getDisplayLevel();
				}
			} else if (GameCanvas.keyHeld[6] || GameCanvas.keyHeld[3]) {
				if (Char.getInstance().facing == -1) {
					Char.getInstance().facing = 1;
				} else {
					Char.getInstance().velocityX = Char.getInstance().getDisplayLevel();
				}
			}
			// stateTicks is reset to 0 on every entry to state 3, so this second push to -7 can
			// happen at most once per entry, and only while velocityY is still above -4.
			if ((GameCanvas.keyHeld[2] || GameCanvas.keyHeld[1] || GameCanvas.keyHeld[3]) &&
					Char.getInstance().animated && Char.getInstance().stateTicks == 0 && Char.getInstance().velocityY > -4) {
				Char.getInstance().stateTicks++;
				Char.getInstance().velocityY = -7;
			}
		} else if (Char.getInstance().state == 4) {
			if (GameCanvas.keyPressed[5]) {
				GameCanvas.keyPressed[5] = false;
				sendUnitAction(false);
			}
			// clearPressed() drops every pressed flag, not just key 2, so keys 8, 10 and 11 below
			// are also ignored in this frame while in state 4.
			if (GameCanvas.keyPressed[2]) {
				GameCanvas.clearKeyPressed();
			}
			if (GameCanvas.keyHeld[4] || GameCanvas.keyHeld[1]) {
				if (Char.getInstance().facing == 1) {
					Char.getInstance().facing = -1;
				} else {
					Char.getInstance().velocityX = -Char.getInstance().getDisplayLevel();
				}
			} else if (GameCanvas.keyHeld[6] || GameCanvas.keyHeld[3]) {
				if (Char.getInstance().facing == -1) {
					Char.getInstance().facing = 1;
				} else {
					Char.getInstance().velocityX = Char.getInstance().getDisplayLevel();
				}
			}
		} else if (Char.getInstance().state == 10) {
			if (GameCanvas.keyPressed[5]) {
				GameCanvas.keyPressed[5] = false;
				sendUnitAction(false);
			}
			if (GameCanvas.keyHeld[2]) {
				if (Char.getInstance().posX - Char.getInstance().anchorX != 0 || Char.getInstance().posY - Char.getInstance().anchorY != 0) {
					Config.getInstance().sendMove();
				}
				Char.getInstance().velocityY = -10;
				Char.getInstance().state = 3;
				Char.getInstance().stateTicks = 0;
			} else if (GameCanvas.keyHeld[4]) {
				if (Char.getInstance().facing == 1) {
					Char.getInstance().facing = -1;
				} else {
					// State 10 uses a fixed step of ±5 instead of the display level.
					Char.getInstance().velocityX = -5;
				}
			} else if (GameCanvas.keyHeld[6]) {
				if (Char.getInstance().facing == -1) {
					Char.getInstance().facing = 1;
				} else {
					Char.getInstance().velocityX = 5;
				}
			}
		} else if (Char.getInstance().state == 7) {
			// In state 7 the fire press is used up without sending a unit action.
			if (GameCanvas.keyPressed[5]) {
				GameCanvas.keyPressed[5] = false;
			}
			if (GameCanvas.keyHeld[4]) {
				if (Char.getInstance().facing == 1) {
					Char.getInstance().facing = -1;
				} else {
					// The step here is 2 smaller than the display level, so a level of 5 gives -3
					// and +3.
					Char.getInstance().velocityX = -Char.getInstance().getDisplayLevel() + 2;
				}
			} else if (GameCanvas.keyHeld[6]) {
				if (Char.getInstance().facing == -1) {
					Char.getInstance().facing = 1;
				} else {
					Char.getInstance().velocityX = Char.getInstance().getDisplayLevel() - 2;
				}
			}
		} else if (Char.getInstance().state == 11) {
			if (GameCanvas.keyPressed[5]) {
				GameCanvas.keyPressed[5] = false;
				sendUnitAction(false);
			}
			if (GameCanvas.keyHeld[2]) {
				Char.getInstance().velocityY = -10;
				Char.getInstance().state = 3;
				Char.getInstance().stateTicks = 0;
			}
		}
		// Key 8 is skipped when the typed code is 56 (the character '8'), so one press of '8' does
		// not both cycle the quick slots and use the second quick skill below.
		if (GameCanvas.keyPressed[8] && GameCanvas.pendingKeyCode != 56) {
			GameCanvas.keyPressed[8] = false;
			cycleQuickSlots();
		}
		if (GameCanvas.keyPressed[10]) {
			GameCanvas.keyPressed[10] = false;
			useHpPotionOrRemind();
		}
		if (GameCanvas.keyPressed[11]) {
			GameCanvas.keyPressed[11] = false;
			useMpPotionOrRemind();
		}
		if (GameCanvas.pendingKeyCode != 0) {
			// full keyboard: space, '@', '0', '?' and the q/w/e skill shortcuts
			if (TextInput.qwerty) {
				if (GameCanvas.pendingKeyCode == 32) {
					useHpPotionOrRemind();
				} else if (GameCanvas.pendingKeyCode == 64) {
					useMpPotionOrRemind();
				} else if (GameCanvas.pendingKeyCode == 48) {
					checkCraftRequirement();
				} else if (GameCanvas.pendingKeyCode == 63) {
					checkCraftRequirement();
				} else if (GameCanvas.pendingKeyCode == 113) {
					if (kSkills[0] != null) {
						this.useSkill(kSkills[0], true);
					}
				} else if (GameCanvas.pendingKeyCode == 119) {
					if (kSkills[1] != null) {
						this.useSkill(kSkills[1], true);
					}
				} else if (GameCanvas.pendingKeyCode == 101) {
					if (kSkills[2] != null) {
						this.useSkill(kSkills[2], true);
					}
				} else {
					Overlay.getInstance().dispatchKey(GameCanvas.pendingKeyCode, this, Strings.buttonLabels[0]);
				}
			// A typed key goes to the chat only while GameCanvas.inMenu; otherwise the keypad's 7,
			// 8 and 9 cast the quick skills and 0 opens the chat.
			} else if (GameCanvas.inMenu) {
				Overlay.getInstance().dispatchKey(GameCanvas.pendingKeyCode, this, Strings.buttonLabels[0]);
			// numeric keypad: '7', '8', '9' use the quick skills
			} else if (GameCanvas.pendingKeyCode == 55) {
				if (kSkills[0] != null) {
					this.useSkill(kSkills[0], true);
				}
			} else if (GameCanvas.pendingKeyCode == 56) {
				if (kSkills[1] != null) {
					this.useSkill(kSkills[1], true);
				}
			} else if (GameCanvas.pendingKeyCode == 57) {
				if (kSkills[2] != null) {
					this.useSkill(kSkills[2], true);
				}
			} else if (GameCanvas.pendingKeyCode == 48) {
				showChatTab();
				handlePendingState();
			}
			// The typed code is reset after one pass, so each code is acted on once, whether or
			// not a branch matched it.
			GameCanvas.pendingKeyCode = 0;
		}
		// Pressed flags last one frame only; held flags are left for the input layer to manage.
		GameCanvas.clearKeyPressed();
	}

	public static SlotItem[] shopSlots;
	public static SlotItem[] thirdTabSlots;
	public static boolean quantityPanelOpen = false;
	public static boolean itemIdsOpen = false;
	/**
	 * Draws the single-slot panel. gridRows is forced to 5 on every paint, and any exception is
	 * printed so it does not leave this method.
	 */
	public void paintSlotPanel(com.team.njonline.Graphics graphics, String[] labels) {
		try {
			gridRows = 5;
			GameCanvas.panelFrame.paint(panelX, panelY, panelWidth, panelHeight, graphics);
			drawPanel(graphics, labels, false);
			int x = panelX;
			int y = panelY;
			graphics.setColor(-10083840);
			graphics.fillRect(x + 3, y + 32, 168, 140);
			graphics.setColor(-3368653);
			graphics.drawRect(x + 3, y + 32, 168, 140);
			x += 74;
			// With cellSize 28 the cell sits at panelX + 74, panelY + 68.
			y += 40 + cellSize;
			TextStyle.centerFont.draw(graphics, Strings.titleText, x + cellSize / 2, y - cellSize / 2 - 4, 2);
			if (draggedSlot != null) {
				graphics.setColor(-16770791);
				graphics.fillRect(x - 1, y - 1, cellSize + 2, cellSize + 2);
				int arrowX = x + cellSize / 2;
				int arrowY = y + cellSize / 2;
				int arrowColor = com.team.njonline.Graphics.colorBase;
				SpriteDrawer.draw(graphics, 154, arrowX, arrowY, 0, com.team.njonline.Graphics.blendFlags | arrowColor);
				drawCell(graphics, draggedSlot, x, y);
				// A stack count is drawn only for more than one item.
				if (draggedSlot.quantity > 1) {
					TextStyle.countFont.draw(graphics, String.valueOf(draggedSlot.quantity), x + cellSize, cellSize / 2 + y + 6, 1);
				}
				// The cell border is white when selectMode is 1.
				graphics.setColor(selectMode == 1 ? -1 : -4495855);
				graphics.drawRect(x, y, cellSize, cellSize);
			} else {
				graphics.setColor(-16770791);
				graphics.fillRect(x - 1, y - 1, cellSize + 2, cellSize + 2);
				int arrowX = x + cellSize / 2;
				int arrowY = y + cellSize / 2;
				int arrowColor = com.team.njonline.Graphics.colorBase;
				SpriteDrawer.draw(graphics, 154, arrowX, arrowY, 0, com.team.njonline.Graphics.blendFlags | arrowColor);
				graphics.setColor(-4495855);
				graphics.drawRect(x, y, cellSize, cellSize);
			}
			TextStyle.centerFont.draw(graphics, Strings.priceLabel, x + cellSize / 2, cellSize * 3 / 2 + y + 2, 2);
			// Coin counts below 5000 use the small font for the fee label.
			if (Char.getInstance().gold < 5000) {
				TextStyle.smallFont.draw(graphics, Strings.feeLabel, x + cellSize / 2, panelY + panelHeight - 25, 2);
			} else {
				TextStyle.centerFont.draw(graphics, Strings.feeLabel, x + cellSize / 2, panelY + panelHeight - 25, 2);
			}
			TextStyle.centerFont.draw(graphics, Strings.sellLabel, x + cellSize / 2, panelY + panelHeight - 13, 2);
			// The chooser is placed again on every paint, so it follows the panel when panelX or
			// panelY change.
			chooser.x = panelX + 40;
			chooser.y = panelY + 130;
			chooser.paint(graphics);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens the panel for the given index. Each listed case sets its open flag. Config.load() is
	 * called with the same index only when the backing array is still null, so a loaded list is
	 * kept and reused on later opens.
	 */
	public void openTab(int index) {
		rightCommand = panelRightItem;
		selectMode = 0;
		// rightCommand and selectMode are set for every index, including ones with no case.
		// The guide rows of the upgrade and transfer panels' menus show the panel's hints.
		upgradeGuideCommand = new MenuItem(Strings.guide, 110982, Strings.upgradeHints);
		combineGuideCommand = new MenuItem(Strings.guide, 110982, Strings.gridHints);
		switch (index) {
			case 2: {
				tabIndex = 0;
				npcShopOpen = true;
				if (shopSlots == null) {
					Config.getInstance().requestTab(2);
				}
				break;
			}
			case 4: {
				tabIndex = 0;
				boxOpen = true;
				// This case checks the character's boxItems rather than a field of this class.
				if (Char.getInstance().boxItems == null) {
					Config.getInstance().requestTab(4);
				}
				break;
			}
			case 6: {
				tabIndex = 0;
				shopGridOpen = true;
				if (bagSlots == null) {
					Config.getInstance().requestTab(6);
				}
				break;
			}
			case 7: {
				tabIndex = 0;
				flagAX = true;
				if (charmSlots == null) {
					Config.getInstance().requestTab(7);
				}
				break;
			}
			case 8: {
				tabIndex = 0;
				flagAY = true;
				if (equippedItems == null) {
					Config.getInstance().requestTab(8);
				}
				break;
			}
			case 9: {
				tabIndex = 0;
				flagAZ = true;
				if (potionSlots == null) {
					Config.getInstance().requestTab(9);
				}
				break;
			}
			case 10: {
				tabIndex = 0;
				upgradePanelOpen = true;
				// These cases allocate a fresh empty array on every call, so slots placed in an
				// earlier opening are dropped.
				upgradeMaterials = new SlotItem[18];
				break;
			}
			case 11: {
				tabIndex = 0;
				crystalMergeOpen = true;
				altLayout = true;
				gridItems = new SlotItem[24];
				break;
			}
			case 12: {
				tabIndex = 0;
				crystalMergeOpen = true;
				altLayout = false;
				gridItems = new SlotItem[24];
				break;
			}
			case 13: {
				tabIndex = 0;
				stonePanelOpen = true;
				stoneSlots = new SlotItem[24];
				break;
			}
			case 14: {
				// The tabbed shop shares one flag. Indices 14, 15, 32 and 34 select tabs 0 to 3.
				tabbedShopOpen = true;
				tabIndex = 0;
				if (fodderSlots == null) {
					Config.getInstance().requestTab(14);
				}
				break;
			}
			case 15: {
				tabbedShopOpen = true;
				tabIndex = 1;
				if (craftSlots == null) {
					Config.getInstance().requestTab(15);
				}
				break;
			}
			case 16: {
				tabIndex = 0;
				flagAR = true;
				if (defaultUnits == null) {
					Config.getInstance().requestTab(16);
				}
				break;
			}
			case 17: {
				tabIndex = 0;
				flagAS = true;
				if (capeSprites == null) {
					Config.getInstance().requestTab(17);
				}
				break;
			}
			case 18: {
				tabIndex = 0;
				flagAT = true;
				if (bootSprites == null) {
					Config.getInstance().requestTab(18);
				}
				break;
			}
			case 19: {
				tabIndex = 0;
				flagAU = true;
				if (crystalSlots == null) {
					Config.getInstance().requestTab(19);
				}
				break;
			}
			case 20: {
				tabIndex = 0;
				flagAH = true;
				if (allUnits == null) {
					Config.getInstance().requestTab(20);
				}
				break;
			}
			case 21: {
				tabIndex = 0;
				flagAI = true;
				if (bagSprites == null) {
					Config.getInstance().requestTab(21);
				}
				break;
			}
			case 22: {
				tabIndex = 0;
				flagAJ = true;
				if (depotSlots == null) {
					Config.getInstance().requestTab(22);
				}
				break;
			}
			case 23: {
				tabIndex = 0;
				flagAK = true;
				if (bodySprites == null) {
					Config.getInstance().requestTab(23);
				}
				break;
			}
			case 24: {
				tabIndex = 0;
				flagAL = true;
				if (inventory == null) {
					Config.getInstance().requestTab(24);
				}
				break;
			}
			case 25: {
				tabIndex = 0;
				flagAM = true;
				if (bankItems == null) {
					Config.getInstance().requestTab(25);
				}
				break;
			}
			case 26: {
				tabIndex = 0;
				flagAN = true;
				if (footSprites == null) {
					Config.getInstance().requestTab(26);
				}
				break;
			}
			case 27: {
				tabIndex = 0;
				flagAO = true;
				if (faceSprites == null) {
					Config.getInstance().requestTab(27);
				}
				break;
			}
			case 28: {
				tabIndex = 0;
				flagAP = true;
				if (gold == null) {
					Config.getInstance().requestTab(28);
				}
				break;
			}
			case 29: {
				tabIndex = 0;
				flagAQ = true;
				if (gemSlots == null) {
					Config.getInstance().requestTab(29);
				}
				break;
			}
			case 31: {
				tabIndex = 0;
				upgradePanelOpen = true;
				bonusEnabled = true;
				upgradeMaterials = new SlotItem[18];
				break;
			}
			case 32: {
				tabbedShopOpen = true;
				tabIndex = 2;
				if (thirdTabSlots == null) {
					Config.getInstance().requestTab(32);
				}
				break;
			}
			case 33: {
				tabIndex = 0;
				transferPanelOpen = true;
				equipSlots = new SlotItem[3];
				break;
			}
			case 34: {
				tabbedShopOpen = true;
				tabIndex = 3;
				if (petSlots == null) {
					Config.getInstance().requestTab(34);
				}
				break;
			}
			case 35: {
				bagPanelOpen = true;
				tabIndex = 0;
				if (bagItems == null) {
					Config.getInstance().requestTab(35);
				}
				break;
			}
			case 36: {
				tabIndex = 0;
				open();
				break;
			}
			case 37: {
				// Cases 37 to 42 leave tabIndex as it was.
				canSplit = true;
				refreshButtons();
				break;
			}
			case 38: {
				itemIds = null;
				itemIdsOpen = true;
				selectMode = 1;
				refreshButtons();
				break;
			}
			case 40: {
				canRefresh = true;
				selectMode = 1;
				selectedRow = 0;
				rightCommand = closeCommand;
				scrollBar.reset();
				refreshButtons();
				break;
			}
			case 41: {
				// The settings panel: display, sound and graphics options.
				optionsPanelOpen = true;
				selectMode = 1;
				selectedCell = 0;
				rightCommand = closeCommand;
				scrollBar.reset();
				refreshButtons();
				break;
			}
			case 42: {
				selectMode = 1;
				selectedRow = 0;
				// The set-price panel (pricePanelOpen, which resetAll clears): its chooser takes the price.
				openChooser();
				setPanelBounds(175, 200);
				refreshButtons();
				break;
			}
			case 43: {
				tabIndex = 0;
				craftPanelOpen = true;
				gridItems = new SlotItem[24];
				break;
			}
			case 44: {
				tabIndex = 0;
				convertPanelOpen = true;
				stoneSlots = new SlotItem[24];
				break;
			}
			case 45: {
				tabIndex = 0;
				splitPanelOpen = true;
				stoneSlots = new SlotItem[24];
				break;
			}
			case 46: {
				// Refine: the upgrade panel in combine mode, a target and its materials.
				tabIndex = 0;
				upgradePanelOpen = true;
				combineMode = true;
				showUpgradeInfo = true;
				targetItem = null;
				slotItems = new SlotItem[24];
				break;
			}
			default:
				break;
		}
		// Runs for every index, so case 42 sets the same bounds twice.
		setPanelBounds(175, 200);
	}

	protected MenuItem panelRightItem;


    public static Effect effect;

    /**
     * Dessine le panneau à deux emplacements et sa grille à l'intérieur du cadre.
     *
     * @param g    le contexte graphique pour le rendu
     * @param tabs les onglets de navigation
     */
    public void drawTradePanel(Graphics g, String[] tabs) {
        // Any exception while drawing is printed and the remainder of this panel is skipped for
        // the frame.
        try {
            // colCount is not set here and must be non-zero before this runs: line 109 divides by
            // it whenever slot 2 holds an item, and line 126 does so in selectMode 2. Integer
            // division by zero throws, and the catch then skips the rest of the panel.
            gridRows = 3;
            GameCanvas.panelFrame.paint(panelX, panelY, panelWidth, panelHeight, g);
            // tabIndex must be below tabs.length; the header is told there are several tabs only
            // when more than one is given.
            this.drawTitleBox(g, tabs[tabIndex], tabs.length > 1);
            // Initialise les coordonnées (x,y) de la grille
            gridX = panelX + 3;
            // The first slot row sits one cell above the grid. Example with panelY 10: gridY = 10
            // + 34 + 28 = 72 and slotRowY = 72 - 28 - 3 = 41.
            gridY = (panelY + 34) + cellSize;
            // les 2 emplacements d'objets au-dessus de la grille
            int firstSlotX = panelX + 45;
            int secondSlotX = panelX + 100;
            int slotRowY  = (gridY - cellSize) - 3;
            if (equipSlots[0] != null) {
                this.drawCell(g, equipSlots[0], firstSlotX, slotRowY);
                g.setColor(-4495855);
                g.drawRect(firstSlotX, slotRowY, cellSize, cellSize);
                TextStyle.levelFont.draw(g, "(+" + equipSlots[0].upgrade + ")", firstSlotX - 5, slotRowY + cellSize / 2 - 5, 1);
            } else {
                g.setColor(-16770791);
                g.fillRect(firstSlotX - 1, slotRowY - 1, cellSize + 2, cellSize + 2);
                // An empty slot gets a background 1 px larger on every side, the sprite 154
                // centred in it, and then its border.
                SpriteDrawer.draw(g, 154, firstSlotX + cellSize / 2, slotRowY + cellSize / 2, 0, Graphics.HCENTER | Graphics.VCENTER);
                g.setColor(-4495855);
                g.drawRect(firstSlotX, slotRowY, cellSize, cellSize);
            }
            // firstSlotX + 43 falls in the gap between the first slot's right edge (firstSlotX + 28) and
            // secondSlotX (firstSlotX + 55).
            SpriteDrawer.draw(g, 942, firstSlotX + 43, gridY - 15, 0, ColorPalette.topCenterFlags);
            if (equipSlots[1] != null) {
                // The copy lets line 74 change the upgrade level shown in the second slot without
                // touching the item held in equipSlots[1].
                SlotItem slotItem = equipSlots[1].copy();
                // The second slot shows the first slot's upgrade level only when both items share
                // a template type and the second template's level is at least the first's;
                // otherwise it shows its own level.
                if (equipSlots[0] != null && equipSlots[0].template.type == slotItem.template.type && equipSlots[1].template.level >= equipSlots[0].template.level) {
                    slotItem.upgrade = equipSlots[0].upgrade;
                }
                this.drawCell(g, slotItem, secondSlotX, slotRowY);
                g.setColor(-4495855);
                g.drawRect(secondSlotX, slotRowY, cellSize, cellSize);
                TextStyle.levelFont.draw(g, "(+" + slotItem.upgrade + ")", secondSlotX + cellSize + 10, (slotRowY + cellSize / 2) - 5, 0);
            } else {
                g.setColor(-16770791);
                g.fillRect(secondSlotX - 1, slotRowY - 1, cellSize + 2, cellSize + 2);
                SpriteDrawer.draw(g, 154, secondSlotX + cellSize / 2, slotRowY + cellSize / 2, 0, Graphics.HCENTER | Graphics.VCENTER);
                g.setColor(-4495855);
                g.drawRect(secondSlotX, slotRowY, cellSize, cellSize);
            }
            if (selectMode == 1) {
                if (selectedCell == 0) {
                    // The highlight is drawn after both borders so it covers them; selectedCell
                    // values other than 0 and 1 draw no highlight.
                    g.setColor(-1);
                    g.drawRect(firstSlotX, slotRowY, cellSize, cellSize);
                }
                if (selectedCell == 1) {
                    g.setColor(-1);
                    g.drawRect(secondSlotX, slotRowY, cellSize, cellSize);
                }
            }
            g.setColor(0);
            // The black backing extends 1 px past the grid on every side; with colCount 5 it is
            // 142 x 86 px.
            g.fillRect(gridX - 1, gridY - 1, colCount * cellSize + 2, gridRows * cellSize + 2);
            for (int i = 0; i < gridRows; i++) {
                for (int j = 0; j < colCount; j++) {
                    SpriteDrawer.draw(g, 154, gridX + cellSize * j + cellSize / 2, gridY + cellSize * i + cellSize / 2, 0, Graphics.HCENTER | Graphics.VCENTER);
                    g.setColor(-4495855);
                    g.drawRect(gridX + cellSize * j, gridY + cellSize * i, cellSize, cellSize);
                }
            }
            // Draw the item of slot 2 in the first grid cell
            SlotItem slotItem = equipSlots[2];
            if (slotItem != null) {
                int row = 0 / colCount;
                int col = 0 - (row * colCount);

                // Draw a small background indicator only for items that are not locked
                if (!slotItem.locked) {
                    g.setColor(-16765133);
                    g.fillRect(gridX + cellSize * col + 1, gridY + cellSize * row + 1, cellSize - 1, cellSize - 1);
                }

                // Draw the item sprite at its calculated position
                SpriteDrawer.draw(g, slotItem.template.iconId, gridX + col * cellSize + cellSize / 2, gridY + row * cellSize + cellSize / 2, 0, Graphics.HCENTER | Graphics.VCENTER);
            }

            // Hint lines start 10 px below the grid and are spaced 12 px apart; Strings.gridHints
            // needs at least 3 entries.
            TextStyle.normalFont.draw(g, "- " + Strings.gridHints[0], gridX, gridY + gridRows * cellSize + 10, 0);
            TextStyle.normalFont.draw(g, "  " + Strings.gridHints[1], gridX, gridY + gridRows * cellSize + 22, 0);
            TextStyle.normalFont.draw(g, "- " + Strings.gridHints[2], gridX, gridY + gridRows * cellSize + 34, 0);
            if (selectMode == 2) {
                // Example with colCount 5 and selectedCell 7: row 1, col 2.
                int selectedRow = selectedCell / colCount;
                int selectedCol = selectedCell - selectedRow * colCount;
                g.setColor(-1);
                g.drawRect(gridX + selectedCol * cellSize, gridY + selectedRow * cellSize, cellSize, cellSize);
            }

            // The panel effect plays over the first slot, advancing one frame on every second
            // frameCount; after the last frame it is cleared and effectFrame returns to 0, so the
            // next effect starts from its first frame.
            if (effect != null) {
                // Effect at Slot 1 (firstSlotX)
                int spriteId = effect.frames[effectFrame].spriteId;
                int cx = ((firstSlotX + (cellSize / 2)) + effect.frames[effectFrame].offsetX + 1);
                int cy = ((slotRowY + (cellSize / 2) + 9) + effect.frames[effectFrame].offsetY);
                SpriteDrawer.draw(g, spriteId, cx, cy, 0, Graphics.HCENTER | Graphics.VCENTER);

                if (GameCanvas.tick % 2 == 0) {
                    effectFrame++;
                    if (effectFrame >= effect.frames.length) {
                        effectFrame = 0;
                        effect = null;
                    }
                }
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dessine le panneau d'équipement du personnage.
     */
    public void drawEquipmentPanel(Graphics g) {
        // Nothing is drawn unless tab 4 is selected.
        if (tabIndex == 4) {
            // This cancels any translation, so the panel coordinates below are absolute.
            g.translate(-g.getTranslateX(), -g.getTranslateY());
            GameCanvas.panelFrame.paint(panelX, panelY, panelWidth, panelHeight, g);
            g.setColor(Border.color);
            this.drawTitleBox(g, Strings.tabTitles[tabIndex], true);

            if (hero.equipSlots != null) {
                g.setColor(13606712);
                g.drawRect(panelX + 33, panelY + (GameCanvas.compactLayout ? 87 : 34), panelWidth - 67, GameCanvas.compactLayout ? 76 : 128);
                // With the default cellSize of 28, equipment cells are 26 px.
                int cellSize = GameScreen.cellSize - 2;

                // Slot backgrounds and labels: left column, right column, bottom row
                int columnIndex = 0;

                // All 16 backgrounds are drawn: even slots 0-8 go in the left column and odd slots
                // 1-9 in the right, on row equipCount / 2. For example, slot 6 sits at panelY + 35
                // + 3 * 26. Slots 10-15 fill the bottom row from column 0. Strings.slotLabels
                // needs 16 entries, each with at least one string.
                for (int equipCount = 0; equipCount < 16; equipCount++) {
                    if (equipCount == 0 || equipCount == 2 || equipCount == 4 || equipCount == 6 || equipCount == 8) {
                        g.setColor(0);
                        g.fillRect(panelX + 4 + 1, panelY + 35 + (equipCount / 2 * cellSize) + 1, cellSize - 1, cellSize - 1);
                        // Two-line labels are set 9 px apart, and a single line is dropped 5 px so
                        // it sits in the middle.
                        if (Strings.slotLabels[equipCount].length > 1) {
                            TextStyle.smallFont.draw(g, Strings.slotLabels[equipCount][0], panelX + 7 + 11, panelY + 36 + (equipCount / 2 * cellSize) + 2, 2);
                            TextStyle.smallFont.draw(g, Strings.slotLabels[equipCount][1], panelX + 7 + 11, panelY + 36 + (equipCount / 2 * cellSize) + 2 + 9, 2);
                        } else {
                            TextStyle.smallFont.draw(g, Strings.slotLabels[equipCount][0], panelX + 7 + 11, panelY + 36 + (equipCount / 2 * cellSize) + 2 + 5, 2);
                        }
                    } else if (equipCount == 1 || equipCount == 3 || equipCount == 5 || equipCount == 7 || equipCount == 9) {
                        g.setColor(0);
                        g.fillRect(panelX + panelWidth - cellSize - 4, panelY + 35 + (equipCount / 2 * cellSize) + 1, cellSize - 1, cellSize - 1);
                        if (Strings.slotLabels[equipCount].length > 1) {
                            TextStyle.smallFont.draw(g, Strings.slotLabels[equipCount][0], (panelX + panelWidth - cellSize / 2) - 4, panelY + 36 + (equipCount / 2 * cellSize) + 2, 2);
                            TextStyle.smallFont.draw(g, Strings.slotLabels[equipCount][1], (panelX + panelWidth - cellSize / 2) - 4, panelY + 36 + (equipCount / 2 * cellSize) + 2 + 9, 2);
                        } else {
                            TextStyle.smallFont.draw(g, Strings.slotLabels[equipCount][0], (panelX + panelWidth - cellSize / 2) - 4, panelY + 36 + (equipCount / 2 * cellSize) + 2 + 5, 2);
                        }
                    } else if (equipCount == 9 || equipCount == 10 || equipCount == 11 || equipCount == 12 || equipCount == 13 || equipCount == 14 || equipCount == 15) {
                        int itemX = panelX + 4 + 1 + (cellSize + 2) * columnIndex;
                        int itemY = panelY + 35 + (cellSize + 0) * 5 + 1;

                        g.setColor(0);
                        g.fillRect(itemX, panelY + 35 + (cellSize + 0) * 5 + 1, cellSize - 1, cellSize - 1);
                        if (Strings.slotLabels[equipCount].length > 1) {
                            TextStyle.smallFont.draw(g, Strings.slotLabels[equipCount][0], itemX + cellSize / 2, itemY + 2, 2);
                            TextStyle.smallFont.draw(g, Strings.slotLabels[equipCount][1], itemX + cellSize / 2, itemY + 2 + 9, 2);
                        } else {
                            TextStyle.smallFont.draw(g, Strings.slotLabels[equipCount][0], itemX + cellSize / 2, itemY + 2 + 5, 2);
                        }
                        columnIndex++;
                    }
                }

                for (int equipCount = 0; equipCount < hero.equipSlots.length; equipCount++) {
                    SlotItem slotItem = hero.equipSlots[equipCount];
                    if (slotItem != null) {
                        if (slotItem.effect == null) {
                            // Items without an effect get effectTypes[56] and keep it, so the frame
                            // wrap at line 234 always has a frames array to read.
                            slotItem.effect = effectTypes[56];
                        }
                        if (slotItem.index == 0 || slotItem.index == 2 || slotItem.index == 4 || slotItem.index == 6 || slotItem.index == 8 || slotItem.index == 10) {
                            this.drawCellContent(g, slotItem, panelX + 4 - 1, panelY + 34 + slotItem.index / 2 * cellSize, 0, 1);
                        } else if (slotItem.index == 1 || slotItem.index == 3 || slotItem.index == 5 || slotItem.index == 7 || slotItem.index == 9) {
                            this.drawCellContent(g, slotItem, panelX + panelWidth - cellSize - 5 - 1, panelY + 35 + slotItem.index / 2 * cellSize - 1, 0, 1);
                        } else if (slotItem.index == 11 || slotItem.index == 12 || slotItem.index == 13 || slotItem.index == 14 || slotItem.index == 15) {
                            if (slotItem.index == 10) {
                                columnIndex = 1;
                            } else if (slotItem.index == 11) {
                                columnIndex = 2;
                            } else if (slotItem.index == 12) {
                                columnIndex = 3;
                            } else if (slotItem.index == 13) {
                                columnIndex = 4;
                            } else if (slotItem.index == 14) {
                                columnIndex = 5;
                            } else if (slotItem.index == 15) {
                                columnIndex = 6;
                            }
                            // Example with cellSize 26 and slot 11 (columnIndex 2): x = panelX + 2
                            // + 56 - 26 - 1 = panelX + 31, 2 px left of that slot's background at
                            // panelX + 33, the same offset the left column uses.
                            this.drawCellContent(g, slotItem, panelX + 2 + (cellSize + 2) * columnIndex - cellSize - 1, panelY + 34 + (cellSize + 0) * 5, 0, 1);
                        }
                        // Item effectTypes advance on every fourth frame and loop back to frame 0
                        // indefinitely.
                        if (GameCanvas.tick % 4 == 0) {
                            slotItem.effectFrame++;
                            if (slotItem.effectFrame >= slotItem.effect.frames.length) {
                                slotItem.effectFrame = 0;
                            }
                        }
                    }
                }

                // Highlight the selected slot
                for (int equipCount = 0; equipCount < 16; equipCount++) {
                    if (selectMode == 1 && equipCount == selectedCell) {
                        if (equipCount == 0 || equipCount == 2 || equipCount == 4 || equipCount == 6 || equipCount == 8) {
                            g.setColor(16777215);
                            g.drawRect(panelX + 4, panelY + 35 + equipCount / 2 * cellSize, cellSize, cellSize);
                            this.drawMarker(panelX + 5 - 2, panelY + 35 + equipCount / 2 * cellSize - 1, g);
                        } else if (equipCount == 1 || equipCount == 3 || equipCount == 5 || equipCount == 7 || equipCount == 9) {
                            g.setColor(16777215);
                            g.drawRect(panelX + panelWidth - cellSize - 4 - 1, panelY + 35 + equipCount / 2 * cellSize, cellSize, cellSize);
                            this.drawMarker(panelX + panelWidth - cellSize - 4 - 2, panelY + 35 + equipCount / 2 * cellSize - 1, g);
                        } else if (equipCount == 9 || equipCount == 10 || equipCount == 11 || equipCount == 12 || equipCount == 13 || equipCount == 14 || equipCount == 15) {
                            if (equipCount == 9) {
                                columnIndex = 0;
                            } else if (equipCount == 10) {
                                columnIndex = 1;
                            } else if (equipCount == 11) {
                                columnIndex = 2;
                            } else if (equipCount == 12) {
                                columnIndex = 3;
                            } else if (equipCount == 13) {
                                columnIndex = 4;
                            } else if (equipCount == 14) {
                                columnIndex = 5;
                            } else if (equipCount == 15) {
                                columnIndex = 6;
                            }
                            // Example with cellSize 26 and equipCount 10 (columnIndex 1): cursorX
                            // = panelX + 3 + 28 - 26 = panelX + 5, which matches that cell's
                            // background, and the rectangle at cursorX - 1 lines up with the left
                            // column's x.
                            int cursorX = panelX + 2 + 1 + (cellSize + 2) * columnIndex - cellSize;
                            int cursorY = panelY + 35 + cellSize * 5;
                            g.setColor(16777215);
                            g.drawRect(cursorX - 1, cursorY, cellSize, cellSize);
                            this.drawMarker(cursorX - 2, cursorY - 1, g);
                        }
                    }
                }

                // draw hero body pieces using the player sprite layout
                int panelOffset = GameCanvas.compactLayout ? -25 : 16;

                Button headSet = parts[hero.weaponId];
                Button pantsSet = parts[hero.pantsPartId];
                Button shirtSet = parts[hero.shirtPartId];
                Button weaponSet = parts[hero.weaponPartId];
                // the item in equipment slot 11 replaces the first part
                if (hero.equipSlots != null) {
                    // hero.equipSlots needs at least 12 entries here, and this method has no catch,
                    // so a shorter array throws to the caller.
                    if (hero.equipSlots[11] != null) {
                        int rpcardIndex = hero.equipSlots[11].template.partId;
                        headSet = parts[rpcardIndex];
                    }
                }
                // The first part is drawn only if it has at least 8 parts, every part is non-null
                // and every sprite is loaded; any gap swaps in the flag sprite for the hero's
                // baseType, so a partly loaded set is never drawn.
                if (headSet.frames != null && headSet.frames.length >= 8) {
                    for (int chunkIndex = 0; chunkIndex < headSet.frames.length; chunkIndex++) {
                        if (headSet.frames[chunkIndex] == null || !SpriteDrawer.isLoaded(headSet.frames[chunkIndex].id)) {
                            headSet = hero.getFlagSprite(hero.baseType);
                            break;
                        }
                    }
                }
                else {
                    // Fallback
                    headSet = hero.getFlagSprite(hero.baseType);
                }

                // The effect icons and the fallback body are those of the character shown (hero).
                int[] effectIcons = hero.getIconIds();
                if (effectIcons != null) {
                    // Energy 0, 1 and 2 shift the icon by +2, -5 and -8 px, and any other value by
                    // -5; energy also indexes effectIcons, so it must stay below that array's
                    // length.
                    if (hero.energy == 0) {
                        // ANIMATION_FRAMES[f][k] holds a part index, an x offset and a y offset
                        // that is subtracted; f is 0 for 5 of every 15 stateTicks ticks and 1 for
                        // the other 10. Row 0 pairs with headSet, 1 with pantsSet, 2 with
                        // shirtSet and 3 with weaponSet.
                        SpriteDrawer.draw(g, effectIcons[hero.energy], centerX + Char.ANIMATION_FRAMES[hero.stateTicks % 15 < 5 ? 0 : 1][0][1] + headSet.frames[Char.ANIMATION_FRAMES[hero.stateTicks % 15 < 5 ? 0 : 1][0][0]].kind + 2, panelOffset + centerY - Char.ANIMATION_FRAMES[hero.stateTicks % 15 < 5 ? 0 : 1][0][2] + headSet.frames[Char.ANIMATION_FRAMES[hero.stateTicks % 15 < 5 ? 0 : 1][0][0]].value + 22, 0, 0);
                    } else if (hero.energy == 1) {
                        SpriteDrawer.draw(g, effectIcons[hero.energy], centerX + Char.ANIMATION_FRAMES[hero.stateTicks % 15 < 5 ? 0 : 1][0][1] + headSet.frames[Char.ANIMATION_FRAMES[hero.stateTicks % 15 < 5 ? 0 : 1][0][0]].kind - 5, panelOffset + centerY - Char.ANIMATION_FRAMES[hero.stateTicks % 15 < 5 ? 0 : 1][0][2] + headSet.frames[Char.ANIMATION_FRAMES[hero.stateTicks % 15 < 5 ? 0 : 1][0][0]].value + 22, 0, 0);
                    } else if (hero.energy == 2) {
                        SpriteDrawer.draw(g, effectIcons[hero.energy], centerX + Char.ANIMATION_FRAMES[hero.stateTicks % 15 < 5 ? 0 : 1][0][1] + headSet.frames[Char.ANIMATION_FRAMES[hero.stateTicks % 15 < 5 ? 0 : 1][0][0]].kind - 8, panelOffset + centerY - Char.ANIMATION_FRAMES[hero.stateTicks % 15 < 5 ? 0 : 1][0][2] + headSet.frames[Char.ANIMATION_FRAMES[hero.stateTicks % 15 < 5 ? 0 : 1][0][0]].value + 22, 0, 0);
                    } else {
                        SpriteDrawer.draw(g, effectIcons[hero.energy], centerX + Char.ANIMATION_FRAMES[hero.stateTicks % 15 < 5 ? 0 : 1][0][1] + headSet.frames[Char.ANIMATION_FRAMES[hero.stateTicks % 15 < 5 ? 0 : 1][0][0]].kind - 5, panelOffset + centerY - Char.ANIMATION_FRAMES[hero.stateTicks % 15 < 5 ? 0 : 1][0][2] + headSet.frames[Char.ANIMATION_FRAMES[hero.stateTicks % 15 < 5 ? 0 : 1][0][0]].value + 22, 0, 0);
                    }
                }
                hero.drawStatusIcon(g, centerX + Char.ANIMATION_FRAMES[hero.stateTicks % 15 < 5 ? 0 : 1][2][1] + shirtSet.frames[Char.ANIMATION_FRAMES[hero.stateTicks % 15 < 5 ? 0 : 1][2][0]].kind + 18, panelOffset + centerY - Char.ANIMATION_FRAMES[hero.stateTicks % 15 < 5 ? 0 : 1][1][2] + pantsSet.frames[Char.ANIMATION_FRAMES[hero.stateTicks % 15 < 5 ? 0 : 1][1][0]].value + 5);
                // Draw order sets stacking: wing first, then the first part, body and head, each
                // drawn over the one before; the status icon is drawn both before and after these.
                SpriteDrawer.draw(g, weaponSet.frames[Char.ANIMATION_FRAMES[hero.stateTicks % 15 < 5 ? 0 : 1][3][0]].id, centerX + Char.ANIMATION_FRAMES[hero.stateTicks % 15 < 5 ? 0 : 1][3][1] + weaponSet.frames[Char.ANIMATION_FRAMES[hero.stateTicks % 15 < 5 ? 0 : 1][3][0]].kind, panelOffset + centerY - Char.ANIMATION_FRAMES[hero.stateTicks % 15 < 5 ? 0 : 1][3][2] + weaponSet.frames[Char.ANIMATION_FRAMES[hero.stateTicks % 15 < 5 ? 0 : 1][3][0]].value, 0, 0);
                SpriteDrawer.draw(g, headSet.frames[Char.ANIMATION_FRAMES[hero.stateTicks % 15 < 5 ? 0 : 1][0][0]].id, centerX + Char.ANIMATION_FRAMES[hero.stateTicks % 15 < 5 ? 0 : 1][0][1] + headSet.frames[Char.ANIMATION_FRAMES[hero.stateTicks % 15 < 5 ? 0 : 1][0][0]].kind, panelOffset + centerY - Char.ANIMATION_FRAMES[hero.stateTicks % 15 < 5 ? 0 : 1][0][2] + headSet.frames[Char.ANIMATION_FRAMES[hero.stateTicks % 15 < 5 ? 0 : 1][0][0]].value, 0, 0);
                SpriteDrawer.draw(g, pantsSet.frames[Char.ANIMATION_FRAMES[hero.stateTicks % 15 < 5 ? 0 : 1][1][0]].id, centerX + Char.ANIMATION_FRAMES[hero.stateTicks % 15 < 5 ? 0 : 1][1][1] + pantsSet.frames[Char.ANIMATION_FRAMES[hero.stateTicks % 15 < 5 ? 0 : 1][1][0]].kind, panelOffset + centerY - Char.ANIMATION_FRAMES[hero.stateTicks % 15 < 5 ? 0 : 1][1][2] + pantsSet.frames[Char.ANIMATION_FRAMES[hero.stateTicks % 15 < 5 ? 0 : 1][1][0]].value, 0, 0);
                SpriteDrawer.draw(g, shirtSet.frames[Char.ANIMATION_FRAMES[hero.stateTicks % 15 < 5 ? 0 : 1][2][0]].id, centerX + Char.ANIMATION_FRAMES[hero.stateTicks % 15 < 5 ? 0 : 1][2][1] + shirtSet.frames[Char.ANIMATION_FRAMES[hero.stateTicks % 15 < 5 ? 0 : 1][2][0]].kind, panelOffset + centerY - Char.ANIMATION_FRAMES[hero.stateTicks % 15 < 5 ? 0 : 1][2][2] + shirtSet.frames[Char.ANIMATION_FRAMES[hero.stateTicks % 15 < 5 ? 0 : 1][2][0]].value, 0, 0);
                hero.drawStatusIcon(g, centerX + Char.ANIMATION_FRAMES[hero.stateTicks % 15 < 5 ? 0 : 1][2][1] + shirtSet.frames[Char.ANIMATION_FRAMES[hero.stateTicks % 15 < 5 ? 0 : 1][2][0]].kind + 5, panelOffset + centerY - Char.ANIMATION_FRAMES[hero.stateTicks % 15 < 5 ? 0 : 1][1][2] + pantsSet.frames[Char.ANIMATION_FRAMES[hero.stateTicks % 15 < 5 ? 0 : 1][1][0]].value + 5);
                hero.drawEffectIcon(g, centerX + Char.ANIMATION_FRAMES[hero.stateTicks % 15 < 5 ? 0 : 1][2][1] + shirtSet.frames[Char.ANIMATION_FRAMES[hero.stateTicks % 15 < 5 ? 0 : 1][2][0]].kind + 22, panelOffset + centerY - Char.ANIMATION_FRAMES[hero.stateTicks % 15 < 5 ? 0 : 1][1][2] + pantsSet.frames[Char.ANIMATION_FRAMES[hero.stateTicks % 15 < 5 ? 0 : 1][1][0]].value + 5);
            } else {
                // A loading indicator is shown while hero.equipSlots is still null.
                GameCanvas.drawLoadingIcon(panelX + 90, panelY + 75, g, false);
                TextStyle.titleFont.draw(g, Strings.loadingText, panelX + panelWidth / 2, panelY + 90, 2);
            }
        }
    }


	public static int detailLineCount;
	public static boolean showUpgradeInfo;
	public static int viewState;
	public static int cursorIndex;
	public static byte detailPage = 0;

	/**
	 * Draws the upgrade panel: the target slot, the item grid, the selection
	 * frame, the running effect and the upgrade cost of the target item.
	 */
	public void drawUpgradePanel(Graphics g, String[] titles) {
		try {
			GameCanvas.panelFrame.paint(panelX, panelY, panelWidth, panelHeight, g);
			drawTitleBox(g, titles[tabIndex], titles.length > 1);
			gridX = panelX + 3;
			// The grid starts one cell row plus 34 px below the panel top, which leaves room for
			// the target slot above it. With cellSize 28 the grid starts at panelY + 62 and the
			// target at panelY + 31, 3 px above the grid.
			gridY = panelY + 34 + cellSize;
			int targetX = panelX + 74;
			int targetY = gridY - cellSize - 3;
			gridRows = 4;
			if (targetItem != null) {
				drawCell(g, targetItem, targetX, targetY);
			} else {
				g.setColor(-16770791);
				g.fillRect(targetX - 1, targetY - 1, cellSize + 2, cellSize + 2);
				SpriteDrawer.draw(g, 154, targetX + cellSize / 2, targetY + cellSize / 2, 0,
						Graphics.HCENTER | Graphics.VCENTER);
			}
			g.setColor(-4495855);
			g.drawRect(targetX, targetY, cellSize, cellSize);
			g.setColor(-16770791);
			g.fillRect(gridX - 1, gridY - 1, cellSize * colCount + 2, cellSize * gridRows + 2);
			for (int row = 0; row < gridRows; row++) {
				for (int col = 0; col < colCount; col++) {
					int cellX = gridX + cellSize * col;
					int cellY = gridY + cellSize * row;
					SpriteDrawer.draw(g, 154, cellX + cellSize / 2, cellY + cellSize / 2, 0,
							Graphics.HCENTER | Graphics.VCENTER);
					g.setColor(-4495855);
					g.drawRect(cellX, cellY, cellSize, cellSize);
				}
			}
			for (int i = 0; i < slotItems.length; i++) {
				SlotItem item = slotItems[i];
				if (item != null) {
					// Items fill the grid row by row. With 6 columns, index 13 lands on row 2,
					// column 1.
					int row = i / colCount;
					int col = i - colCount * row;
					// Unbound items get a darker fill inside the cell frame so they stand apart
					// from bound ones.
					if (!item.bound) {
						g.setColor(-16765133);
						g.fillRect(gridX + cellSize * col + 1, gridY + cellSize * row + 1, cellSize - 1, cellSize - 1);
					}
					SpriteDrawer.draw(g, item.template.iconId, gridX + col * cellSize + cellSize / 2,
							gridY + row * cellSize + cellSize / 2, 0, Graphics.HCENTER | Graphics.VCENTER);
				}
			}
			// Mode 1 frames the target slot and mode 2 frames grid cell selectedCell. Any other
			// mode draws no selection frame.
			if (selectMode == 1) {
				g.setColor(-1);
				g.drawRect(targetX, targetY, cellSize, cellSize);
			} else if (selectMode == 2) {
				int row = selectedCell / colCount;
				int col = selectedCell - colCount * row;
				g.setColor(-1);
				g.drawRect(col * cellSize + gridX, row * cellSize + gridY, cellSize, cellSize);
			}
			if (effect != null) {
				SpriteDrawer.draw(g, effect.frames[effectFrame].spriteId,
						targetX + cellSize / 2 + effect.frames[effectFrame].offsetX,
						targetY + cellSize / 2 + effect.frames[effectFrame].offsetY, 0,
						Graphics.HCENTER | Graphics.VCENTER);
				// The effect advances one frame every second game tick, and only while this panel
				// is drawn. After the last frame it resets to 0 and clears itself, so each effect
				// plays once.
				if (GameCanvas.tick % 2 == 0) {
					effectFrame++;
					if (effectFrame >= effect.frames.length) {
						effectFrame = 0;
						effect = null;
					}
				}
			}
			if (showUpgradeInfo && targetItem != null) {
				// the upgrade level is kept in the option with template id 85
				StatBonus upgradeOption = null;
				for (int i = 0; i < targetItem.options.size(); i++) {
					StatBonus option = (StatBonus) targetItem.options.elementAt(i);
					if (option.template.id == 85) {
						upgradeOption = option;
						break;
					}
				}
				if (upgradeOption != null) {
					// The label shows value + 1, the level the item would reach. The tables below
					// are indexed by the current value, so only values 0 to 8 have entries.
					TextStyle.small.draw(g, Strings.upgradeLevelLabel + ": "
							+ GameUtil.formatNumber(String.valueOf(upgradeOption.param + 1)), gridX + 1, gridY + 114, 0);
					// tables indexed by the current upgrade level
					int[] successRates = new int[] { 60, 45, 34, 26, 20, 15, 11, 8, 6 };
					TextStyle.small.draw(g, Strings.successRateLabel + successRates[upgradeOption.param] + "%)",
							gridX + 70, gridY + 114, 0);
					// The first steps grow by a factor of 1.65 and are rounded, for example 150000
					// × 1.65 = 247500 and 408375 × 1.65 ≈ 673819.
					int[] costs = new int[] { 150000, 247500, 408375, 673819, 1111801, 2056832, 4010822, 7420021,
							12243035 };
					// The counts restart in each band of three levels. Levels 0–2 use material 1,
					// levels 3–5 use material 2 and levels 6–8 use material 3.
					byte[] materialCounts = new byte[] { 3, 5, 9, 4, 7, 10, 5, 7, 9 };
					TextStyle.small.draw(g, Strings.costLabel + ": "
							+ GameUtil.formatNumber(String.valueOf(costs[upgradeOption.param])) + " "
							+ Strings.currencyUnit + ", " + materialCounts[upgradeOption.param] + " "
							+ (upgradeOption.param < 3 ? Strings.materialNames[1]
									: upgradeOption.param < 6 ? Strings.materialNames[2] : Strings.materialNames[3]),
							gridX + 1, gridY + 126, 0);
				} else {
					TextStyle.smallWarning.draw(g, Strings.noUpgradeInfo, gridX + 1, gridY + 120, 0);
				}
			}
		} catch (Exception e) {
			// Any exception, such as a level past the tables or tabIndex past titles, abandons the
			// rest of this frame's panel after printing the trace.
			e.printStackTrace();
		}
	}

	/**
	 * Draws the convert (44) and split (45) panels: the main item above a 6x4 grid of the convert
	 * stones queued (where the touch and key handlers find them), and what a split gives back.
	 */
	public void drawConvertPanel(Graphics g, String[] titles) {
		GameCanvas.panelFrame.paint(panelX, panelY, panelWidth, panelHeight, g);
		drawTitleBox(g, titles[tabIndex], titles.length > 1);
		gridX = panelX + 4;
		gridY = panelY + titleBandHeight * 2 + 5;
		int mainX = panelX + 74;
		int mainY = gridY - cellSize - 3;
		g.setColor(-16770791);
		g.fillRect(mainX - 1, mainY - 1, cellSize + 2, cellSize + 2);
		g.fillRect(gridX - 1, gridY - 1, cellSize * colCount + 2, cellSize * 4 + 2);
		// Cell -1 is the main item's.
		for (int i = -1; i < colCount * 4; i++) {
			int x = i < 0 ? mainX : gridX + cellSize * (i % colCount);
			int y = i < 0 ? mainY : gridY + cellSize * (i / colCount);
			SlotItem item = i < 0 ? mainItem : stoneSlots[i];
			if (item != null) {
				drawCell(g, item, x, y);
			} else {
				SpriteDrawer.draw(g, 154, x + cellSize / 2, y + cellSize / 2, 0, Graphics.HCENTER | Graphics.VCENTER);
			}
			g.setColor((i < 0 ? selectMode == 1 : selectMode == 2 && selectedCell == i) ? -1 : -4495855);
			g.drawRect(x, y, cellSize, cellSize);
		}
		if (mainItem != null) {
			TextStyle.levelFont.draw(g, "(+" + mainItem.upgrade + ")", mainX + cellSize + 10, mainY + cellSize / 2 - 5, 0);
			if (splitPanelOpen) {
				int upgrade = mainItem.upgrade;
				TextStyle.small.draw(g, Strings.refundLabel + upgrade * (upgrade + 1) / 4, gridX + 1, gridY + cellSize * 4 + 6, 0);
			}
		}
	}

	/** Loads the skill resources of the original character or of its clone. */
	public void loadSkillData() {
		// KSkill fills the key slots, OSkill the on-screen slots and CSkill the current skill.
		if (Char.getInstance().isOriginal()) {
			restoreTabs(Settings.load("KSkill"));
			loadSelection(Settings.load("OSkill"));
			selectTab(Settings.load("CSkill"));
		} else {
			restoreTabs(Settings.load("KSkillnhanban"));
			loadSelection(Settings.load("OSkillnhanban"));
			selectTab(Settings.load("CSkillnhanban"));
		}
	}

	/** Draws the character detail tab, one of two pages of stat lines. */
	public void drawCharInfo(Graphics g) {
		// Only tab 3 draws anything here.
		if (tabIndex == 3) {
			prepareCanvas(g);
			GameCanvas.panelFrame.paint(panelX, panelY, panelWidth, panelHeight, g);
			if (selectMode == 1) {
				g.setColor(Border.selectedFill);
				g.fillRect(panelX + 7, panelY + 32, panelWidth - 14, panelHeight - 40);
				g.setColor(-1);
			} else {
				g.setColor(-6527695);
			}
			g.drawRect(panelX + 7, panelY + 32, panelWidth - 14, panelHeight - 40);
			drawTitleBox(g, Strings.panelTitles[tabIndex], true);
			detailLineCount = 20;
			gridX = panelX + 17;
			gridY = panelY + 34;
			// The scroll bar is set up for 20 lines of 12 px before the page picks its own count.
			// It therefore always sees 20 lines in this frame, and the page's value is seen only
			// by later readers.
			scrollBar.setup(detailLineCount, 12, panelX, panelY + 35, panelWidth, panelHeight - 44, true, 1);
			scrollBar.paint(g);
			if (detailPage == 0) {
				detailLineCount = 19;
				int y = gridY;
				// Without a character to show, the method stops here and the row cursor is not
				// drawn either.
				if (hero == null) {
					return;
				}
				TextStyle.header.draw(g, Strings.charInfoLabels[0] + hero.nameLabel, gridX, y, 0);
				y += 12;
				TextStyle.plain.draw(g, Strings.charInfoLabels[1] + hero.level, gridX, y, 0);
				y += 12;
				TextStyle.plain.draw(g, Strings.charInfoLabels[2] + hero.exp, gridX, y, 0);
				y += 12;
				TextStyle.highlight.draw(g, Strings.charInfoLabels[3] + Strings.systemNames[hero.faction], gridX, y, 0);
				y += 12;
				TextStyle.highlight.draw(g, Strings.charInfoLabels[4] + Strings.classNames[hero.inventory.id],
						gridX, y, 0);
				y += 12;
				TextStyle.plain.draw(g, Strings.charInfoLabels[5] + hero.hp + "/" + hero.maxHp, gridX, y, 0);
				y += 12;
				TextStyle.plain.draw(g, Strings.charInfoLabels[6] + hero.mp + "/" + hero.maxMp, gridX, y, 0);
				y += 12;
				TextStyle.plain.draw(g, Strings.charInfoLabels[7] + hero.getRank(), gridX, y, 0);
				y += 12;
				// attack is shown as a range from 90% to 100%
				TextStyle.plain.draw(g, Strings.charInfoLabels[8] + (hero.attack - hero.attack / 10) + "-"
						+ hero.attack, gridX, y, 0);
				y += 12;
				TextStyle.plain.draw(g, Strings.charInfoLabels[9] + hero.defense, gridX, y, 0);
				y += 12;
				TextStyle.plain.draw(g, Strings.charInfoLabels[10] + hero.accuracy, gridX, y, 0);
				y += 12;
				TextStyle.plain.draw(g, Strings.charInfoLabels[11] + hero.evasion, gridX, y, 0);
				y += 12;
				TextStyle.plain.draw(g, Strings.charInfoLabels[12] + hero.critRate, gridX, y, 0);
				y += 12;
				TextStyle.plain.draw(g, Strings.charInfoLabels[13] + hero.fireResist, gridX, y, 0);
				y += 12;
				TextStyle.plain.draw(g, Strings.charInfoLabels[14] + hero.iceResist, gridX, y, 0);
				y += 12;
				TextStyle.plain.draw(g, Strings.charInfoLabels[15] + hero.windResist, gridX, y, 0);
				y += 12;
				TextStyle.plain.draw(g, Strings.charInfoLabels[16] + hero.counterDamage, gridX, y, 0);
				y += 12;
				TextStyle.plain.draw(g, Strings.charInfoLabels[17] + hero.damageReduction, gridX, y, 0);
				y += 12;
				TextStyle.plain.draw(g, Strings.charInfoLabels[18] + hero.moveSpeed, gridX, y, 0);
			} else if (detailPage == 1) {
				detailLineCount = 20;
				int y = gridY;
				if (hero == null) {
					return;
				}
				TextStyle.header.draw(g, Strings.charStatLabels[15]
						+ (hero.clanName.equals("") ? Strings.noneText : hero.clanName), gridX, y, 0);
				y += 12;
				TextStyle.plain.draw(g, Strings.charStatLabels[0] + hero.potentialPoints, gridX, y, 0);
				y += 12;
				TextStyle.highlight.draw(g, Strings.charStatLabels[11] + hero.dailyTaskCount + "/20", gridX, y, 0);
				y += 12;
				TextStyle.highlight.draw(g, Strings.charStatLabels[12] + hero.expBonus + Strings.percentSuffix,
						gridX, y, 0);
				y += 12;
				TextStyle.highlight.draw(g, Strings.charStatLabels[16] + hero.goldBonus + Strings.percentSuffix,
						gridX, y, 0);
				y += 12;
				TextStyle.plain.draw(g, Strings.charStatLabels[13] + hero.pkPoints, gridX, y, 0);
				y += 12;
				TextStyle.plain.draw(g, Strings.charStatLabels[14] + hero.honor, gridX, y, 0);
				y += 12;
				TextStyle.plain.draw(g, Strings.charStatLabels[18] + hero.dropBonus + Strings.percentSuffix,
						gridX, y, 0);
				y += 12;
				TextStyle.plain.draw(g, Strings.charStatLabels[19] + hero.yenBonus + Strings.percentSuffix,
						gridX, y, 0);
				y += 12;
				TextStyle.plain.draw(g, Strings.charStatLabels[17] + hero.activePoints, gridX, y, 0);
				y += 12;
				TextStyle.plain.draw(g, Strings.charStatLabels[1] + hero.strengthBonus, gridX, y, 0);
				y += 12;
				TextStyle.plain.draw(g, Strings.charStatLabels[2] + hero.agilityBonus, gridX, y, 0);
				y += 12;
				TextStyle.plain.draw(g, Strings.charStatLabels[3] + hero.intellectBonus, gridX, y, 0);
				y += 12;
				TextStyle.plain.draw(g, Strings.charStatLabels[4] + hero.vitalityBonus, gridX, y, 0);
				y += 12;
				TextStyle.plain.draw(g, Strings.charStatLabels[5] + hero.spiritBonus, gridX, y, 0);
				y += 12;
				TextStyle.plain.draw(g, Strings.charStatLabels[6] + hero.strength, gridX, y, 0);
				y += 12;
				TextStyle.plain.draw(g, Strings.charStatLabels[7] + hero.agility, gridX, y, 0);
				y += 12;
				TextStyle.plain.draw(g, Strings.charStatLabels[8] + hero.intellect, gridX, y, 0);
				y += 12;
				TextStyle.plain.draw(g, Strings.charStatLabels[9] + hero.vitality, gridX, y, 0);
				y += 12;
				TextStyle.plain.draw(g, Strings.charStatLabels[10] + hero.spirit, gridX, y, 0);
			}
			// selectedRow -1 means no row is picked. The 12 px step matches the line spacing, and
			// the cursor sits 8 px left of the text.
			if (selectMode == 1 && selectedRow >= 0) {
				SpriteDrawer.draw(g, 942, gridX - 8, selectedRow * 12 + gridY + 2, 0, ColorPalette.topCenterFlags);
			}
		}
	}



	public void drawKSkills(Graphics g, String ta[]) {
		 try {
			GameCanvas.panelFrame.paint(panelX, panelY, panelWidth, panelHeight, g);
			drawTitleBox(g, ta[tabIndex], 1 < ta.length);
			gridX = panelX + 3;
			gridY = panelY + 45;
			gridRows = 4;
			TextStyle.titleFont.draw(g,Char.getInstance().nameLabel ,gridX+1,gridY-12,0);
			int x = gridX;
			for (int i = 0; i < 3; ++i) {
				if (i == this.ownTradeStep) {
					// The step labels sit below four rows of cellSize+2 and are spaced 20 px
					// apart. Example: with cellSize 28, this is gridY+128.
					TextStyle.selectedFont.draw(g, String.valueOf(i + 1), x + 2 + i * 20, gridY + gridRows * (cellSize + 2) + 8, 0);
				}
				else {
					TextStyle.normalFont.draw(g, String.valueOf(i + 1), x + 2 + i * 20, gridY + gridRows * (cellSize + 2) + 8, 0);
				}
				if (i < 2) {
					SpriteDrawer.draw(g, 942, x + 14 + i * 20, gridY + gridRows * (cellSize + 2) + 13, 0, ColorPalette.topCenterFlags);
				}
			}
			TextStyle.textFont.draw(g, String.valueOf(GameUtil.formatNumber(String.valueOf(this.tradeMoney))) + " " + Strings.coinUnit,gridX, gridY + gridRows * cellSize + 4, 0);
			if (this.ownTradeStep == 0) {
				g.setColor(0);
			}
			if (this.ownTradeStep == 1) {
				g.setColor(-16566230);
			}
			if (this.ownTradeStep == 2) {
				g.setColor(-15971526);
			}
			g.fillRect(gridX - 1, gridY - 1, 3 * cellSize + 3, 4 * cellSize + 3);
			for (int j = 0; j < gridRows; ++j) {
				for (int i = 0; i < 3; ++i) {
					SpriteDrawer.draw(g, 154, gridX + cellSize * i + cellSize / 2, gridY + cellSize * j + cellSize / 2, 0, Graphics.VCENTER | Graphics.HCENTER);
					g.setColor(-4495855);
					g.drawRect(gridX + cellSize * i, gridY + cellSize * j, cellSize, cellSize);
				}
			}
			if (selectMode == 1) {
				// x is reused as the row. Example: cell 7 is row 2, column 1 of the 3-column grid.
				x = selectedCell / 3;
				int i = selectedCell - x * 3;
				g.setColor(-1);
				g.drawRect(gridX + i * cellSize, gridY + x * cellSize, cellSize, cellSize);
			}
			if (this.ownOfferItems != null) {
				for (int i = 0; i < this.ownOfferItems.length; ++i) {
					SlotItem slot = this.ownOfferItems[i];
					if (slot != null) {
						// Same 3-column mapping as the selection frame, so a slot and its
						// highlight share one cell.
						int j = i / 3;
						int k = i - j * 3;
						if (!slot.locked) {
							g.setColor(-16765133);
							g.fillRect(gridX + cellSize * k + 1, gridY + cellSize * j + 1, cellSize - 1,
									cellSize - 1);
						}
						SpriteDrawer.draw(g, slot.template.iconId, gridX + cellSize * k + cellSize / 2,
								gridY + cellSize * j + cellSize / 2, 0, Graphics.VCENTER | Graphics.HCENTER);
						if (slot.quantity > 1) {
							TextStyle.countFont.draw(g, String.valueOf(slot.quantity),
									gridX + cellSize * k + cellSize,
									gridY + cellSize * j + cellSize - TextStyle.countFont.getHeight(), 1);
						}
						if (slot.quantity > 1) {
							TextStyle.countFont.draw(g, String.valueOf(slot.quantity),
									gridX + cellSize * k + cellSize,
									gridY + cellSize * j + cellSize - TextStyle.countFont.getHeight(), 1);
						}
					}
				}
			}
			// The right grid is aligned to the right edge. With cellSize 28, it starts 86 px left
			// of panelX+panelWidth.
			gridX = panelX + panelWidth - 2 - cellSize * 3; 
			gridRows = 4;
			TextStyle.titleFont.draw(g,this.rightTitle ,panelX + panelWidth - 2,gridY-12,1);
			// Puts the three right-hand step labels, 20 px apart, inside 63 px of the right edge.
			x = panelX + panelWidth - 3 - 60;
			for (int i = 0; i < 3; ++i) {
				if (i == this.partnerTradeStep) {
					TextStyle.selectedFont.draw(g, String.valueOf(i + 1), x + 2 + i * 20, gridY + gridRows * (cellSize + 2) + 8, 0);
				}
				else {
					TextStyle.normalFont.draw(g, String.valueOf(i + 1), x + 2 + i * 20, gridY + gridRows * (cellSize + 2) + 8, 0);
				}
				if (i < 2) {
					SpriteDrawer.draw(g, 942, x + 12 + 2 + i * 20, gridY + gridRows * (cellSize + 2) + 13, 0, ColorPalette.topCenterFlags);
				}
			}
			TextStyle.textFont.draw(g, String.valueOf(GameUtil.formatNumber(String.valueOf(this.partnerOfferMoney))) + " " + Strings.coinUnit,panelX + panelWidth - 2, gridY + gridRows * cellSize + 4, 1);
			if (this.partnerTradeStep == 0) {
				g.setColor(0);
			}
			if (this.partnerTradeStep == 1) {
				g.setColor(-16566230);
			}
			if (this.partnerTradeStep == 2) {
				g.setColor(-15971526);
			}
			g.fillRect(gridX - 1, gridY - 1, 3 * cellSize + 3, 4 * cellSize + 3);
			for (int j = 0; j < gridRows; ++j) {
				for (int i = 0; i < 3; ++i) {
					SpriteDrawer.draw(g, 154, gridX + cellSize * i + cellSize / 2, gridY + cellSize * j + cellSize / 2, 0, Graphics.VCENTER | Graphics.HCENTER);
					g.setColor(-4495855);
					g.drawRect(gridX + cellSize * i, gridY + cellSize * j, cellSize, cellSize);
				}
			}
			if (selectMode == 2) {
				x = selectedCell / 3;
				int i = selectedCell - x * 3;
				g.setColor(-1);
				g.drawRect(gridX + i * cellSize, gridY + x * cellSize, cellSize, cellSize);
			}
			if (this.partnerOfferItems != null) {
				for (int i=0;i < this.partnerOfferItems.length;++i) {
					SlotItem slot = this.partnerOfferItems[i];
					if (slot != null) {
						int j = i / 3;
						int k = i - j * 3;
						if (!slot.locked) {
							g.setColor(-16765133);
							g.fillRect(gridX + cellSize * k + 1, gridY + cellSize * j + 1, cellSize - 1,
									cellSize - 1);
						}
						SpriteDrawer.draw(g, slot.template.iconId, gridX + cellSize * k + cellSize / 2,
								gridY + cellSize * j + cellSize / 2, 0, Graphics.VCENTER | Graphics.HCENTER);
						if (slot.quantity > 1) {
							TextStyle.countFont.draw(g, String.valueOf(slot.quantity),
									gridX + cellSize * k + cellSize,
									gridY + cellSize * j + cellSize - TextStyle.countFont.getHeight(), 1);
						}
						if (slot.quantity > 1) {
							TextStyle.countFont.draw(g, String.valueOf(slot.quantity),
									gridX + cellSize * k + cellSize,
									gridY + cellSize * j + cellSize - TextStyle.countFont.getHeight(), 1);
						}
					}
				}
			}
			// Whole seconds, so cooldownEnd must be stored in the same unit.
			int iTime = (int)(System.currentTimeMillis() / 1000L);
			// The countdown shows only while both sides are on step 1. Otherwise step 0 on the
			// left shows the trade hint.
			if(this.cooldownEnd - iTime > 0 && this.ownTradeStep == 1 && this.partnerTradeStep == 1) {
				TextStyle.textFont.draw(g, String.valueOf(Strings.waitPrefix) + " " + (this.cooldownEnd - iTime) + " " + Strings.secondsUnit ,panelX + panelWidth / 2, panelY + panelHeight - 13, 2);
			}else if(this.ownTradeStep == 0){
				TextStyle.textFont.draw(g,Strings.tradeHint,panelX + panelWidth / 2, panelY + panelHeight - 13, 2);
			}
		}catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * Stores one byte per slot, with -1 for an empty slot.
	 */
	protected void saveOSkills() {
		// Luu ky nang o| skill in tab skill
		byte[] db = new byte[onscreenSkills.length];
		for (int i = 0; i < onscreenSkills.length; i++) {
			if (onscreenSkills[i] == null) {
				db[i] = -1;
			} else {
				db[i] = onscreenSkills[i].template.id;
			}
		}
		// Separate keys keep the isOriginal character's layout apart from the other one's, so
		// neither overwrites the other.
		if (Char.getInstance().isOriginal()) {
			Config.getInstance().saveData("OSkill", db);
		} else {
			Config.getInstance().saveData("OSkillnhanban", db);
		}
	}
public void swapSlot(int cell) {
		if (equipSlots[cell] == null) {
			// An empty target takes the bag item and frees its bag slot.
			equipSlots[cell] = Char.getInstance().bagItems[selectedCell];
			Char.getInstance().bagItems[selectedCell] = null;
		} else {
			// The bag slot is cleared before the displaced item is written back to its own index.
			// If that index equals selectedCell, the displaced item ends up there.
			SlotItem item = Char.getInstance().bagItems[selectedCell];
			Char.getInstance().bagItems[selectedCell] = null;
			Char.getInstance().bagItems[equipSlots[cell].index] = equipSlots[cell];
			equipSlots[cell] = item;
		}
		// Clearing the detail text makes it rebuild for the new contents before the buttons
		// refresh.
		infoLines = null;
		infoTitle = null;
		refreshButtons();
	}
	public void drawOSkills(Graphics g) {
		if (this.tabIndex == 1) {
			prepareCanvas(g);
			GameCanvas.panelFrame.paint(panelX, panelY, panelWidth, panelHeight, g);
			drawTitleBox(g, Strings.tabTitles[this.tabIndex], true);
			TextStyle.headerFont.draw(g, Strings.skillPointsLabel, panelX + 10, panelY + 32, 0);
			TextStyle.headerFont.draw(g, new StringBuilder().append(Char.getInstance().skillPoints).toString(),
					panelX + panelWidth - 10, panelY + 32, 1);
			g.setColor(0);
			g.fillRect(panelX + 4, panelY + 44, panelWidth - 8, cellSize + 2);
			g.setColor(-4495855);
			g.drawRect(panelX + 5, panelY + 45, panelWidth - 10, cellSize);
			if (selectMode >= 1) {
				g.setColor(Border.frameColor);
				g.drawRect(panelX + 5, panelY + 48 + cellSize, panelWidth - 10,
						panelHeight - 64 - cellSize);
			}
			int n = Char.getInstance().inventory.templates.length;
			gridX = panelX + 5;
			gridY = panelY + 45;
			// A horizontal list with one entry per template, each cellSize+2 wide.
			scrollBar.setup(n, cellSize + 2, gridX + 1, gridY, panelWidth - 12,
					cellSize + 2, false, 1);
			scrollBar.paint(g);
			for (int i = 0; i < n; ++i) {
				SpriteDrawer.draw(g, (Char.getInstance().inventory.templates[i]).iconId,
						gridX + (cellSize + 2) * i + cellSize / 2, gridY + cellSize / 2, 0, Graphics.VCENTER | Graphics.HCENTER);
				if (this.selectMode != 1 || i != this.selectedCell) {
					continue;
				}
				g.setColor(-1);
				g.drawRect(gridX + (cellSize + 2) * i + 2, gridY + 2, cellSize - 4,
						cellSize - 4);
				g.drawRect(gridX + (cellSize + 2) * i + 2, gridY + 2, cellSize - 4,
						cellSize - 4);
				g.drawRect(gridX + (cellSize + 2) * i + 2, gridY + 2, cellSize - 4,
						cellSize - 4);
				drawMarker(gridX + (cellSize + 2) * i - 1, gridY - 1, g);
			}
			gridX += 8;
			gridY += 6;
			// selectedCell indexes inventory.templates below, so a negative cell must not reach
			// it.
			if (selectMode == 1 && selectedCell >= 0) {
				prepareCanvas(g);
				Palette palette = (Char.getInstance().inventory.templates[selectedCell]);
				// Four fixed rows (name, type, max level, level line) plus one row per description
				// line, each 12 px high.
				itemCount = 4 + palette.descriptions.length;
				EffectList skill = Char.getInstance().findBuff(palette);
				int x = panelX;
				int y = gridY + cellSize + 2;
				int width = panelWidth - 6;
				int height = panelHeight - 70 - cellSize;
				// The description is clipped to this box, so long texts scroll under descList
				// instead of spilling over the grid.
				descList.applyClip(g, x, y, width, height);
				textY = gridY + 18;
				if (skill == null) {
					// A skill not yet learned previews levels[1] when it exists, otherwise
					// levels[0].
					if (palette.levels.length > 1) {
						skill = palette.levels[1];
					} else {
						skill = palette.levels[0];
					}
					TextStyle.lockedFont.draw(g, palette.name, gridX + 5, textY += 12, 0);
					for (int i = 0; i < palette.descriptions.length; i++) {
						TextStyle.textFont.draw(g, palette.descriptions[i], gridX + 5, textY += 12, 0);
					}
					TextStyle.textFont.draw(g, Strings.skillTypes[palette.type], gridX + 5, textY += 12,
							0);
					TextStyle.textFont.draw(g, new StringBuilder().append(Strings.maxLevelLabel).append(": ")
							.append(palette.maxLevel).toString(), gridX + 5, textY += 12, 0);
					TextStyle.warningFont.draw(g, Strings.format(Strings.nextLevelFormat, String.valueOf(skill.level)), gridX + 5, textY += 12, 0);
					showUnitStats(g, skill);
					drawUnitList(g, skill);
				} else {
					TextStyle.headerFont.draw(g, palette.name, gridX + 5, textY += 12, 0);
					for (int i = 0; i < palette.descriptions.length; i++) {
						TextStyle.textFont.draw(g, palette.descriptions[i], gridX + 5, textY += 12, 0);
					}
					TextStyle.textFont.draw(g, Strings.skillTypes[palette.type], gridX + 5, textY += 12,
							0);
					TextStyle.textFont.draw(g, new StringBuilder().append(Strings.maxLevelLabel).append(": ")
							.append(palette.maxLevel).toString(), gridX + 5, textY += 12, 0);
					if (skill.level == palette.maxLevel) {
						TextStyle.infoFont.draw(g, Strings.maxLevelText, gridX + 5,
								textY += 12, 0);
						showUnitStats(g, skill);
						drawUnitList(g, skill);
					} else {
						int index;
						TextStyle.infoFont.draw(g, Strings.format(Strings.currentLevelFormat, String.valueOf(skill.level)), gridX + 5, textY += 12, 0);
						showUnitStats(g, skill);
						drawUnitList(g, skill);
						// Finds the current skill in palette.levels, and the increment before
						// break leaves index on the next level. This needs skill to be an entry
						// below the last one, which the maxLevel check above is meant to ensure.
						for (index = 0; index < palette.levels.length; index++) {
							if (palette.levels[index].equals(skill)) {
								index++;
								break;
							}
						}
						TextStyle.warningFont.draw(g, Strings.format(Strings.nextLevelFormat, String.valueOf(palette.levels[index].level)), gridX + 5, textY += 12, 0);
						showUnitStats(g, palette.levels[index]);
						// One extra row for the next-level header, so descList scrolls far enough.
						itemCount++;
						drawUnitList(g, palette.levels[index]);
					}
				}
				descList.setup(itemCount, 12, x, y, width, height, true, 1);
				// marker beside the selected row
				if (selectedRow >= 0) {
					// Steps 12 px per row, the same as the textY step, so the marker lines up with
					// the chosen row.
					SpriteDrawer.draw(g, 942, gridX + 2, gridY + 32 + selectedRow * 12, 0, ColorPalette.topCenterFlags);
				}
			}
			return;
		}
	}

	public void drawSkillGrid(Graphics g, String ta[]) {
		// Any exception while drawing is printed and the rest of this frame is skipped, rather
		// than being passed to the caller.
		try {
			prepareCanvas(g);
			GameCanvas.panelFrame.paint(panelX, panelY, panelWidth, panelHeight, g);
			drawTitleBox(g, ta[tabIndex], 1 < ta.length);
			gridX = panelX + 3;
			gridY = panelY + 32;
			g.setColor(6425);
			gridRows = 4;
			if (crystalMergeOpen) {
				int total_lvl = 0, n_upgrade_skill = 0, has_cp = 0;
				for (int i = 0; i < gridItems.length; i++) {
					if (gridItems[i] != null) {
						if (gridItems[i].locked) {
							has_cp = 1;
						}
						// Each placed item adds its own crystalWorth value, indexed by template id.
						// Locked items still count, but they set has_cp.
						total_lvl += GameScreen.crystalWorth[gridItems[i].template.id];
						n_upgrade_skill++;

					}
				}
				int level = 0;
				if (total_lvl > 0) {
					// Scans from the top of crystalWorth down and stops at the first threshold that
					// total_lvl exceeds. Example: with thresholds {5,10,20,40} and total_lvl 12,
					// it stops at level 1, so the title shows 3, the cost is mergeCosts[2] and the
					// rate is 12*100/20 = 60%. If total_lvl is at or below crystalWorth[0], the loop
					// ends at -1 and level+1 becomes 0.
					for (level = GameScreen.crystalWorth.length - 1; level >= 0; level--) {
						if (total_lvl <= GameScreen.crystalWorth[level]) {
							continue;
						}
						break;
					}
				}
				// Clamped so that level+1 always stays inside crystalWorth and mergeCosts. With the
				// thresholds above, a total of 50 becomes level 2 and a rate of 125%.
				if (level >= GameScreen.crystalWorth.length - 1) {
					level = GameScreen.crystalWorth.length - 2;
				}
				if (GameScreen.altLayout) {
					if (n_upgrade_skill > 1) {
						TextStyle.titleFont.draw(g,  Strings.upgradeLevelLabel + " " + (level + 2) + " "
								+(has_cp!=0?Strings.lockedLabel:""), 
								gridX + 3, gridY + gridRows * cellSize + 9, 0);
						// In this layout only gold is compared against the cost. The other
						// branch adds yen. The warning font marks a cost the character cannot
						// cover.
						if (GameScreen.mergeCosts[level + 1] > Char.getInstance().gold) {
							TextStyle.warningFont.draw(g, Strings.format(Strings.costFormat,GameUtil.formatNumber(String.valueOf(GameScreen.mergeCosts[level+1]))), gridX + 3, gridY + gridRows * cellSize + 21, 0);
						} else {
							TextStyle.titleFont.draw(g,Strings.format(Strings.costFormat, GameUtil.formatNumber(String.valueOf(GameScreen.mergeCosts[level+1]))), gridX + 3, gridY + gridRows * cellSize + 21, 0);
						}
						TextStyle.titleFont.draw(g, Strings.successRateLabel + ": " +(total_lvl * 100/ GameScreen.crystalWorth[level+1]) + "%", gridX + 3, gridY + gridRows * cellSize + 33, 0);
					} else {
						for (int i = 1; i <= 2; i++) {
							TextStyle.textFont.draw(g,Strings.upgradeHints[i], gridX + 3, gridY + gridRows * cellSize + 5 + ((i-1) * 12), 0);
						}
					}
				} else {
					if (n_upgrade_skill > 1) {
						TextStyle.titleFont.draw(g, Strings.upgradeLevelLabel + " " + (level + 2)
								+ " " + Strings.lockedLabel, 
								gridX + 3, gridY + gridRows * cellSize + 9, 0);
						// Here the cost is checked against gold plus yen together, which
						// matches the total-cost wording.
						if (mergeCosts[level + 1] > Char.getInstance().gold
								+ Char.getInstance().yen) {
							TextStyle.warningFont.draw(g, Strings.format(Strings.totalCostFormat,GameUtil.formatNumber(String.valueOf(GameScreen.mergeCosts[level+1]))), gridX + 3, gridY + gridRows * cellSize + 21, 0);
						} else {
							TextStyle.titleFont.draw(g, Strings.format(Strings.totalCostFormat,GameUtil.formatNumber(String.valueOf(GameScreen.mergeCosts[level+1]))), gridX + 3, gridY + gridRows * cellSize + 21, 0);
						}
						TextStyle.titleFont.draw(g, Strings.successRateLabel + ": " +(total_lvl * 100/ GameScreen.crystalWorth[level+1]) + "%", gridX + 3, gridY + gridRows * cellSize + 33, 0);
					} else {
						for (int i = 0; i < 3; i++) {
							TextStyle.textFont.draw(g,Strings.upgradeHints[i], gridX + 3, gridY + gridRows * cellSize + 5 + (i * 12), 0);
						}
					}
				}
			} else {
				TextStyle.textFont.draw(g,Strings.emptyHints[0], gridX + 3, gridY + gridRows * cellSize + 9, 0);
				TextStyle.textFont.draw(g,Strings.emptyHints[1], gridX + 3, gridY + gridRows * cellSize + 21, 0);
				TextStyle.textFont.draw(g, Strings.emptyHints[2], gridX + 3, gridY + gridRows * cellSize + 33, 0);
			}
			g.setColor(0);
			// Unlike the fixed 3-column grids, this background follows colCount.
			g.fillRect(gridX, gridY, this.colCount * cellSize + 1, gridRows * cellSize + 1);
			for (int j = 0; j < gridRows; j++) {
				for (int i = 0; i < this.colCount; i++) {
					SpriteDrawer.draw(g, 154, gridX + cellSize * i + cellSize / 2, gridY + cellSize * j + cellSize / 2, 0, Graphics.VCENTER | Graphics.HCENTER);
					g.setColor(12281361);
					g.drawRect(gridX + cellSize * i, gridY + cellSize * j, cellSize, cellSize);
				}
			}
			for (int i = 0; i < gridItems.length; i++) {
				SlotItem slot = gridItems[i];
				if (slot != null) {
					// Slots fill the grid row by row with colCount columns. Example: with colCount
					// 3, slot 5 is row 1, column 2. colCount must be nonzero here.
					int j = i / this.colCount;
					int k = i - this.colCount * j;
					if (!slot.locked) {
						g.setColor(4543829);
						g.fillRect(gridX + cellSize * k + 1, gridY + cellSize * j + 1, cellSize - 1, cellSize - 1);
					}
					SpriteDrawer.draw(g, slot.template.iconId, gridX + k * cellSize + cellSize / 2, gridY + j * cellSize + cellSize / 2, 0,Graphics.VCENTER | Graphics.HCENTER);
				}
			}
			if (this.selectMode > 0) {
				int j = this.selectedCell / this.colCount;
				int k = this.selectedCell - this.colCount * j;
				g.setColor(16777215);
				g.drawRect(gridX + k * cellSize, gridY + j * cellSize, cellSize, cellSize);
			}
			if (effect != null) {
				SpriteDrawer.draw(g, effect.frames[effectFrame].spriteId,gridX + cellSize / 2 + effect.frames[effectFrame].offsetX + 1, gridY + cellSize / 2 + 9 + effect.frames[effectFrame].offsetY, 0, Graphics.VCENTER | Graphics.HCENTER);
				// The effect advances only on even ticks, which is half the frame rate. Returning
				// here is safe because this is the last drawing step.
				if (GameCanvas.tick % 2 != 0) {
					return;
				}
				// After the last frame the effect is dropped and the frame index is reset, ready
				// for the next effect.
				if (++effectFrame >= effect.frames.length) {
					effectFrame = 0;
					effect = null;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	public void toggleAutoCast(int tag) {
		Config.getInstance().setOption(tag);
		// Bit 2 of the flags for the character's tile decides whether action state 0 or 1 is set
		// on shopItems[49].
		if ((Game.tileAt(Char.getInstance().tileX, Char.getInstance().tileY) & 2) == 2) {
			Char.getInstance().performAttack(
					GameScreen.shopItems[49], 0);
		} else {
			Char.getInstance().performAttack(
					GameScreen.shopItems[49],
					1);
		}
	}
	public void drawMenu(Graphics g) {
		// Hien  menu
		//Display menu
		if (this.tabIndex == 0) {
			drawPanel(g, Strings.tabTitles);
		}		
	}
	/**
	 * Same format as saveOSkills: -1 marks an empty slot, under a separate key per isOriginal
	 * state.
	 */
	protected void saveKSkills() {
		byte[] db = new byte[GameScreen.kSkills.length];
		for (int i = 0; i < GameScreen.kSkills.length; i++) {
			if (GameScreen.kSkills[i] == null) {
				db[i] = -1;
			} else {
				db[i] = GameScreen.kSkills[i].template.id;
			}
		}
		if (Char.getInstance().isOriginal()) {
			Config.getInstance().saveData("KSkill", db);
		} else {
			Config.getInstance().saveData("KSkillnhanban", db);
		}
	}

	public void drawBag(Graphics g) {
		// Setup bag display
		if (GameScreen.bagPanelOpen) {
			drawSlotPanel(g, Strings.bagTitle, GameScreen.bagItems);
		}
	}

	/**
	 * Scans for any null slot. A bag with no slots at all counts as full.
	 */
	public boolean isBagFull() {
		for (int i = Char.getInstance().bagItems.length - 1; i >= 0; i--) {
			if (Char.getInstance().bagItems[i] == null) {
				return false;
			}
		}
		return true;
	}	

	public void open() {
		// Caches the character and resets to the first tab before the rank menu opens.
		hero = Char.getInstance();
		tabIndex = 0;
		this.openRankMenu();
	}

	public static int firstVisibleRow;
	public static int itemHeight;
	public int lives;
	private MenuItem deleteButton;
	public String[] optionLabels;
	public long episodeId;
	public int pendingAmount;
	public static SlotItem[] itemArrayV;
	public static boolean splitViewFirstTabOnly = false;
	public static boolean tab6Visible = false;
	public static boolean hideMenuVisible = false;
	public static boolean tab13Visible = false;
	public static boolean splitViewHiddenOnFirstTab = false;
	public static Button[] parts;

	public void nextPage() {
		initSpecialSprites();
		layoutButtons();
		MathUtil.reset();
	}

	/** Loads the hit-spark sprites and the menu bitmaps. */
	private void initSpecialSprites() {
		initSparks();
		loadMenuBitmaps();
	}

	/** True while a panel is open: its soft keys come from refreshButtons, not from the character menu. */
	private boolean isReady() {
		return isAnyPanelOpen();
	}

	public void drawNextPage(Graphics g) {
		if (flagAQ) {
			if (tabIndex == 0) {
				drawSlotPanel(g, Strings.nextPageTitles, gemSlots);
			} else if (tabIndex == 1) {
				drawPanel(g, Strings.nextPageTitles);
			}
		}
	}

	public void playDownSound() {
		// Both hint methods react only to select modes 1 to 4; the up hint also shows in compact
		// mode whatever the mode.
		if (selectMode > 0 && selectMode <= 4) {
			GameCanvas.hintBar.showHint(Strings.hintText, deleteButton, 1);
		}
	}

	public void playUpSound() {
		if (selectMode > 0 && selectMode <= 4 || GameCanvas.compactLayout) {
			GameCanvas.hintBar.showHint(Strings.hintText, okButton, 1);
		}
	}

	protected void updateState() {
		// Split view needs compact mode and a screen at least 320 wide
		if (!GameCanvas.compactLayout || GameCanvas.compactLayout && GameCanvas.screenWidth < 320
				|| splitViewFirstTabOnly && tabIndex > 0 || splitViewHiddenOnFirstTab && tabIndex == 0) {
			splitView = false;
		}
		// autoAdvance is cleared on every update, so whatever sets it must do so again after this.
		autoAdvance = false;
		if (isReady()) {
			// When ready, the buttons are rebuilt and defaultButton becomes the active one;
			// otherwise the existing buttons are only updated.
			refreshButtons();
			rightCommand = defaultButton;
		} else {
			updateButtons();
		}
	}

	/**
	 * This painter handles tabs 0 to 3; the other painters handle only tabs 0 and 1, and any other
	 * tab draws nothing.
	 */
	public void paintTab0(Graphics g) {
		if (flagAK) {
			if (tabIndex == 0) {
				drawSlotPanel(g, Strings.tab0Titles, bodySprites);
			} else if (tabIndex == 1) {
				drawSlotPanel(g, Strings.tab0Titles, faceSprites);
			} else if (tabIndex == 2) {
				drawSlotPanel(g, Strings.tab0Titles, itemArrayV);
			} else if (tabIndex == 3) {
				drawSlotPanel(g, Strings.tab0Titles, capeSprites);
			}
		}
	}

	public void paintTab1(Graphics g) {
		if (flagAH) {
			if (tabIndex == 0) {
				drawSlotPanel(g, Strings.gridTitles, allUnits);
			} else if (tabIndex == 1) {
				drawPanel(g, Strings.tab1Titles);
			}
		}
	}

	public void paintTab2(Graphics g) {
		if (flagAI) {
			if (tabIndex == 0) {
				drawSlotPanel(g, Strings.gridTitles, bagSprites);
			} else if (tabIndex == 1) {
				drawPanel(g, Strings.tab1Titles);
			}
		}
	}

	public void paintTab3(Graphics g) {
		if (flagAN) {
			if (tabIndex == 0) {
				drawSlotPanel(g, Strings.gridTitles, footSprites);
			} else if (tabIndex == 1) {
				drawPanel(g, Strings.tab3Titles);
			}
		}
	}

	public void paintTab4(Graphics g) {
		if (flagAT) {
			if (tabIndex == 0) {
				drawSlotPanel(g, Strings.gridTitles, bootSprites);
			} else if (tabIndex == 1) {
				drawPanel(g, Strings.tab3Titles);
			}
		}
	}

	public void paintTab5(Graphics g) {
		if (flagAU) {
			if (tabIndex == 0) {
				drawSlotPanel(g, Strings.gridTitles, crystalSlots);
			} else if (tabIndex == 1) {
				drawPanel(g, Strings.tab5Titles);
			}
		}
	}

	public void paintTab6(Graphics g) {
		if (tab6Visible) {
			if (tabIndex == 0) {
				drawSlotPanel(g, Strings.gridTitles, fodderSlots);
			} else if (tabIndex == 1) {
				drawPanel(g, Strings.tab5Titles);
			}
		}
	}

	public void paintTab8(Graphics g) {
		if (flagAL) {
			if (tabIndex == 0) {
				drawSlotPanel(g, Strings.tab8Titles, inventory);
			} else if (tabIndex == 1) {
				drawPanel(g, Strings.tab8Titles);
			}
		}
	}

	public void paintTab9(Graphics g) {
		if (flagAM) {
			if (tabIndex == 0) {
				drawSlotPanel(g, Strings.gridTitles, bankItems);
			} else if (tabIndex == 1) {
				drawPanel(g, Strings.tab9Titles);
			}
		}
	}

	public void paintTab10(Graphics g) {
		if (flagAP) {
			if (tabIndex == 0) {
				drawSlotPanel(g, Strings.gridTitles, gold);
			} else if (tabIndex == 1) {
				drawPanel(g, Strings.tab9Titles);
			}
		}
	}

	public void paintTab12(Graphics g) {
		if (flagAJ) {
			if (tabIndex == 0) {
				drawSlotPanel(g, Strings.tab12Titles, depotSlots);
			} else if (tabIndex == 1) {
				drawPanel(g, Strings.tab12Titles);
			}
		}
	}

	public void paintTab13(Graphics g) {
		if (tab13Visible) {
			if (tabIndex == 0) {
				drawSlotPanel(g, Strings.tab13Titles, craftSlots);
			} else if (tabIndex == 1) {
				drawPanel(g, Strings.tab13Titles);
			}
		}
	}

	public void paintTab14(Graphics g) {
		if (flagAR) {
			if (tabIndex == 0) {
				drawSlotPanel(g, Strings.tab14Titles, defaultUnits);
			} else if (tabIndex == 1) {
				drawPanel(g, Strings.tab14Titles);
			}
		}
	}

	public void paintPanel(Graphics g) {
		if (itemIdsOpen) {
			prepareCanvas(g);
			GameCanvas.panelFrame.paint(panelX, panelY, panelWidth, panelHeight, g);
			int contentWidth = panelWidth;
			if (GameCanvas.wideLayout) {
				// In wide layout the framed content box covers only the left part of the panel;
				// for example, a panel width of 300 gives 170.
				contentWidth = panelWidth / 2 + 20;
			}

			g.setColor(0);
			// Each of the three rectangles is inset 1 px further and is 2 px smaller, so the fill
			// drawn last leaves a thin outline showing around it.
			g.fillRect(panelX + 7, panelY + 31, contentWidth - 14, panelHeight - 58);
			g.setColor(-3170504);
			g.drawRect(panelX + 8, panelY + 32, contentWidth - 16, panelHeight - 60);
			g.setColor(Border.panelBackground);
			g.fillRect(panelX + 9, panelY + 33, contentWidth - 18, panelHeight - 62);
			this.drawTitleBox(g, Strings.panelTitle, false);
			// These statics are reused here as the grid's left and top pixel origin, so every
			// paint overwrites them for any other code that reads them.
			hoverSlot = panelX + 33;
			unitIndex = panelY + 40;

			int x;
			int y;
			for (int row = 0; row < 3; ++row) {
				for (x = 0; x < 3; ++x) {
					g.setColor(Border.cellBackground);
					// Cells sit 40 px apart and each frame is 29 px, which leaves an 11 px gap;
					// column 2 starts at hoverSlot + 80.
					g.fillRect(hoverSlot + x * 40, unitIndex + 10 + row * 40, 29, 29);
					g.setColor(-6527695);
					g.drawRect(hoverSlot + x * 40, unitIndex + 10 + row * 40, 29, 29);
					g.setColor(-6737152);
					g.fillRect(hoverSlot + x * 40 + 2, unitIndex + 12 + row * 40, 26, 26);
					g.setColor(Border.cellBackground);
					g.fillRect(hoverSlot + x * 40 + 4, unitIndex + 14 + row * 40, 22, 22);
					SpriteDrawer.draw(g, 1414, hoverSlot + x * 40 + 20 - 5, unitIndex + row * 40 + 20 + 4, 0,
							ColorPalette.bottomLeftFlags);
				}
			}

			for (int cell = 0; cell < 9; ++cell) {
				// This turns the flat cell index into row and column of the 3x3 grid; for example,
				// cell 7 gives y = 2, x = 1.
				y = cell / 3;
				x = cell - y * 3;
				// Without itemIds no icons are drawn at all; in select mode 1 only the selection
				// outline appears.
				if (itemIds != null) {
					g.setColor(-16770791);
					g.fillRect(hoverSlot + x * 40 + 4, unitIndex + 14 + y * 40, 22, 22);
					g.setColor(cell == selectedCell ? -1 : -6527695);
					g.drawRect(hoverSlot + x * 40 + 4, unitIndex + 14 + y * 40, 21, 21);
					SpriteDrawer.draw(g, 154, hoverSlot + x * 40 + 17 - 3, unitIndex + 7 + y * 40 + 17, 0,
							Graphics.HCENTER | Graphics.VCENTER);
					// For one second only the pending cell shows its item
					if (System.currentTimeMillis() - episodeId < 1000L) {
						if (cell == pendingIndex) {
							SpriteDrawer.draw(g, ItemIcons.iconFor(itemIds[pendingIndex]), hoverSlot + x * 40 + 17 - 3,
									unitIndex + 7 + y * 40 + 17, 0, Graphics.HCENTER | Graphics.VCENTER);
						} else {
							SpriteDrawer.draw(g, 1414,hoverSlot + x * 40 + 17 - 2, unitIndex + 7 + y * 40 + 17, 0, ColorPalette.bottomLeftFlags);
						}
					} else if (itemIds[cell] >= 0 && itemIds[cell] < ItemIcons.ids.size()) {
						SpriteDrawer.draw(g, ItemIcons.iconFor(itemIds[cell]), hoverSlot + x * 40 + 17 - 3,
								unitIndex + 7 + y * 40 + 17, 0, Graphics.HCENTER | Graphics.VCENTER);
					} else {
						SpriteDrawer.draw(g, ItemIcons.iconFor((short) 242), hoverSlot + x * 40 + 17 - 3,
								unitIndex + 7 + y * 40 + 17, 0, Graphics.HCENTER | Graphics.VCENTER);
					}

					// This writes into optionLabels by cell index, so when itemIds is set,
					// optionLabels must have at least nine entries.
					if (pendingIndex == cell && pendingAmount > 0) {
						optionLabels[cell] = new StringBuilder(String.valueOf(pendingAmount)).toString();
					}

					if (selectMode == 1) {
						// frameCounter % 10 > 4 holds on 5 of every 10 frames, so the pending cell
						// blinks. The blink takes priority over the selected-cell highlight.
						if (pendingIndex == cell && GameCanvas.tick % 10 > 4) {
							g.setColor(-3368653);
							g.drawRect(hoverSlot + x * 40, unitIndex + 10 + y * 40, 29, 29);
						} else if (cell == selectedCell) {
							g.setColor(-1);
							g.drawRect(hoverSlot + x * 40, unitIndex + 10 + y * 40, 29, 29);
						} else {
							g.setColor(Border.cellBorder);
							g.drawRect(hoverSlot + x * 40, unitIndex + 10 + y * 40, 29, 29);
						}
					}
				} else if (selectMode == 1) {
					g.setColor(cell == selectedCell ? -1 : Border.cellBorder);
					g.drawRect(hoverSlot + x * 40, unitIndex + 10 + y * 40, 29, 29);
				}
			}

			TextStyle font = TextStyle.defaultFont;
			String label = new StringBuilder(String.valueOf(Strings.livesLabel)).append(this.lives).toString();
			x = panelX;
			// The lives label sits 20 px above the bottom edge, at the horizontal middle of the
			// full panel width, even in wide layout.
			y = panelY + panelHeight - 20;
			font.draw(g, label, panelWidth / 2 + x, y, 2);
		}
	}

	/**
	 * Tab numbers set by the openers: skill 1, part 2, effect 3, arrow 4, list 5. hero and
	 * tabIndex are both set before openRankMenu is called.
	 */
	public void openSkillPage() {
		hero = Char.getInstance();
		tabIndex = 1;
		openRankMenu();
	}

	public void openEffectPage() {
		hero = Char.getInstance();
		tabIndex = 3;
		openRankMenu();
	}

	public void openArrowPage() {
		hero = Char.getInstance();
		tabIndex = 4;
		openRankMenu();
	}

	public void openListPage() {
		hero = Char.getInstance();
		tabIndex = 5;
		openRankMenu();
	}

	public void loadParts() {
		DataInputStream dis = null;
		try {
			dis = new DataInputStream(new ByteArrayInputStream(Settings.load("nj_part")));
			short count = dis.readShort();
			parts = new Button[count];

			for (int i = 0; i < count; i++) {
				byte id = dis.readByte();
				parts[i] = new Button(id);
				// The number of modes per part comes from the Button's own modes array, not from
				// the file, so every record must hold exactly that many 4-byte entries: a short
				// id, a byte kind and a byte value.
				for (int j = 0; j < parts[i].frames.length; j++) {
					parts[i].frames[j] = new Mode();
					parts[i].frames[j].id = dis.readShort();
					parts[i].frames[j].kind = dis.readByte();
					parts[i].frames[j].value = dis.readByte();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				dis.close();
			} catch (IOException e2) {
				e2.printStackTrace();
			}
		}
	}

	public void loadEffects() {
		DataInputStream dis = null;
		try {
			dis = new DataInputStream(new ByteArrayInputStream(Settings.load("nj_effect")));
			short count = dis.readShort();
			effectTypes = new Effect[count];
			for (int i = 0; i < count; i++) {
				effectTypes[i] = new Effect();
				effectTypes[i].id = dis.readShort();
				// The step count is a signed byte, so an effect holds at most 127 steps; each step
				// is a short sprite id and two signed byte offsets.
				effectTypes[i].frames = new EffectStep[dis.readByte()];
				for (int j = 0; j < effectTypes[i].frames.length; j++) {
					effectTypes[i].frames[j] = new EffectStep();
					effectTypes[i].frames[j].spriteId = dis.readShort();
					effectTypes[i].frames[j].offsetX = dis.readByte();
					effectTypes[i].frames[j].offsetY = dis.readByte();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				dis.close();
			} catch (IOException e2) {
				e2.printStackTrace();
			}
		}
	}

	public void loadSkills() {
		DataInputStream dis = null;
		try {
			dis = new DataInputStream(new ByteArrayInputStream(Settings.load("nj_skill")));
			short count = dis.readShort();
			int total = 0;
			// shopItems is sized from bonusSlots rather than from count, so bonusSlots must
			// already be filled before this runs.
			for (int k = 0; k < bonusSlots.length; k++) {
				total += bonusSlots[k].templates.length;
			}

			shopItems = new Action[total];

			// Records land at their own id, not at i, so every id must be below total; slots the
			// file skips stay null. Any read or index exception is caught below and stops the load
			// partway.
			for (int i = 0; i < count; i++) {
				short id = dis.readShort();
				shopItems[id] = new Action();
				shopItems[id].id = id;
				shopItems[id].value = dis.readShort();
				shopItems[id].type = dis.readByte();

				// Each frame is one kind byte plus twelve shorts, 25 bytes in all. The frame
				// counts are signed bytes, so more than 127 frames cannot be stored.
				shopItems[id].frames = new AnimationFrame[dis.readByte()];
				for (int j = 0; j < shopItems[id].frames.length; j++) {
					shopItems[id].frames[j] = new AnimationFrame();
					shopItems[id].frames[j].kind = dis.readByte();
					shopItems[id].frames[j].x = dis.readShort();
					shopItems[id].frames[j].y = dis.readShort();
					shopItems[id].frames[j].w = dis.readShort();
					shopItems[id].frames[j].h = dis.readShort();
					shopItems[id].frames[j].dx = dis.readShort();
					shopItems[id].frames[j].dy = dis.readShort();
					shopItems[id].frames[j].sx = dis.readShort();
					shopItems[id].frames[j].sy = dis.readShort();
					shopItems[id].frames[j].sw = dis.readShort();
					shopItems[id].frames[j].sh = dis.readShort();
					shopItems[id].frames[j].ox = dis.readShort();
					shopItems[id].frames[j].oy = dis.readShort();
				}

				shopItems[id].effectFrames = new AnimationFrame[dis.readByte()];
				for (int j = 0; j < shopItems[id].effectFrames.length; j++) {
					shopItems[id].effectFrames[j] = new AnimationFrame();
					shopItems[id].effectFrames[j].kind = dis.readByte();
					shopItems[id].effectFrames[j].x = dis.readShort();
					shopItems[id].effectFrames[j].y = dis.readShort();
					shopItems[id].effectFrames[j].w = dis.readShort();
					shopItems[id].effectFrames[j].h = dis.readShort();
					shopItems[id].effectFrames[j].dx = dis.readShort();
					shopItems[id].effectFrames[j].dy = dis.readShort();
					shopItems[id].effectFrames[j].sx = dis.readShort();
					shopItems[id].effectFrames[j].sy = dis.readShort();
					shopItems[id].effectFrames[j].sw = dis.readShort();
					shopItems[id].effectFrames[j].sh = dis.readShort();
					shopItems[id].effectFrames[j].ox = dis.readShort();
					shopItems[id].effectFrames[j].oy = dis.readShort();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				dis.close();
			} catch (IOException e2) {
				e2.printStackTrace();
			}
		}

	}

	public void hideMenu() {
		DataInputStream dis = null;
		try {
			dis = new DataInputStream(new ByteArrayInputStream(Settings.load("nj_arrow")));
			short count = dis.readShort();
			arrows = new Icon[count];
			for (int i = 0; i < count; i++) {
				arrows[i] = new Icon();
				arrows[i].id = dis.readShort();
				// Each record is a short id followed by three shorts, so params needs room for at
				// least three values.
				arrows[i].params[0] = dis.readShort();
				arrows[i].params[1] = dis.readShort();
				arrows[i].params[2] = dis.readShort();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				dis.close();
			} catch (IOException e2) {
				e2.printStackTrace();
			}
		}
	}

	public void drawHideMenu(Graphics g) {
		if (hideMenuVisible) {
			if (tabIndex == 0) {
				drawSlotPanel(g, Strings.gridTitles, petSlots);
			} else if (tabIndex == 1) {
				drawPanel(g, Strings.tab8Titles);
			}
		}
	}

	public void openPartPage() {
		hero = Char.getInstance();
		tabIndex = 2;
		openRankMenu();
	}

}
