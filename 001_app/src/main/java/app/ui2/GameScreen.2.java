package app.ui2;

import android.graphics.Bitmap;

import app.ui.Fonts;
import app.ui.GameUtil;
import com.team.njonline.GameCanvas;
import com.team.njonline.Graphics;
import core.Action;
import core.Button;
import core.Drawable;
import core.Effect;
import core.Icon;
import core.Images;
import core.MapRegion;
import core.MenuItem;
import core.ScrollBar;
import core.Skill;
import core.SlotItem;
import core.SpriteDrawer;
import core.Strings;
import java.util.Vector;

// 游戏主界面视图：渲染与菜单交互。
public class GameScreen extends BaseView implements Drawable, Callback {
	public static int battleTimerA;
	protected MenuItem cancelButton;
	public static boolean canTrade;
	public static boolean canMove;
	protected MenuItem bagMenuItem;
	protected MenuItem defaultButton;
	protected MenuItem closeMenuItem;
	protected MenuItem menuButton;
	protected MenuItem cancelButton2;
	protected MenuItem menuButtonThird;
	protected MenuItem menuButtonFourth;
	public static int pageIndex;
	public String pendingName;
	public Vector pendingList;
	public MenuItem backButton;
	public MenuItem buttonF;
	public MenuItem buttonL;
	public static int cursorX;
	public static int cursorY;
	private MenuItem cancelButton3;
	private MenuItem upButton;
	private MenuItem upAltButton;
	private MenuItem downButton;
	private MenuItem downAltButton;
	private MenuItem leftButton;
	private MenuItem leftAltButton;
	private MenuItem rightButton;
	private MenuItem rightAltButton;
	private MenuItem resetButton;
	private MenuItem resetAltButton;
	private MenuItem mainButton;
	private MenuItem hintButton;
	private MenuItem actionButton;
	private MenuItem okButton;
	private MenuItem downSound;
	private MenuItem closeItem;
	private MenuItem noneButton;
	private MenuItem tradeItemB;
	private MenuItem friendItemA;
	private MenuItem friendItemB;
	public static int cardTotal;
	private MenuItem hintButton2;
	private MenuItem friendItemC;
	private MenuItem confirmButton;
	private MenuItem startButton;
	public static int foodAmount;
	public static int goldAmount;
	public static Action[] shopItems;
	public static Icon[] arrows;
	public static Button[] buttons;
	public static Effect[] actionButtons;
	private MenuItem dialogA;
	public static GameScreen instance;
	private MenuItem thirdBackButton;
	private MenuItem dialogC;
	public static SlotItem[] defaultUnits;
	public static SlotItem[] capeSprites;
	public static SlotItem[] bootSprites;
	public static SlotItem[] crystalSlots;
	public static SlotItem[] actionQueueA;
	public static SlotItem[] bagSlots;
	public static SlotItem[] charmSlots;
	private MenuItem groupAltButton;
	private MenuItem thirdButton;
	private MenuItem thirdAltButton;
	private MenuItem secondButton;
	private MenuItem secondAltButton;
	private MenuItem fourthButton;
	private MenuItem fourthAltButton;
	private MenuItem cancelButton4;
	public static int screenWidth;
	public static int areaHeight;
	public static Vector bootList = new Vector();
	public static Vector animators = new Vector();
	public static Vector questList = new Vector();
	public static Vector effectList = new Vector();
	public static long[] cumulativeCosts;
	public static int cellSize = 28;
	public static int selectMode;
	public static int selectedCell;
	public static int buttonX;
	static int buttonAX;
	static int buttonCX;
	static int buttonDX;
	static int buttonEX;
	static int counterX;
	static int secondCounterX;
	public static int helpX;
	static int baseY;
	static int buttonAY;
	static int buttonCY;
	static int buttonDY;
	static int buttonEY;
	static int counterY;
	static int secondCounterY;
	public static int helpY;
	public static int tabIndex;
	public static int tileColumns;
	public static int contentWidth;
	public static int bottomBarOffset;
	public static int panelY;
	public static int panelX;
	public static int gridX;
	public static int gridY;
	static int[] listOffsetX;
	static int[] listOffsetY;
	static int listBaseX;
	static int listBaseY;
	public static int pendingIndex = -1;
	static int listSpacing;
	public static int[] rowHeights;
	public static int[] colWidths;
	public static int[] slotVisible;
	public static int[] slotMode;
	public static int spriteFrame;
	public static int bottomBarY;
	public static int focusIndex;
	private static ScrollBar descList = new ScrollBar();
	public static ScrollBar scrollBar = new ScrollBar();
	private static Bitmap backgroundBitmap;
	public static int gridRows;
	public static int tabIndex2;
	public static int hoverIndex;
	public static int pageIndex2;
	public static int pageIndex3;
	public static int twoThirdsWidth;
	public static boolean flagV = false;
	public static int centerY;
	public static int marginX;
	public static int gameState;
	public static int marginY;
	public static int hoverSlot;
	public static int paddingY;
	public static int rowIndex;
	public static int areaTop;
	public static int camFracX;
	public static int unitIndex;
	public static int camStepX;
	public static int cursorY2;
	public static int camTargetX;
	public static int camTargetY;
	public static int lastClick;
	static int shakeMode;
	public static boolean flagBD = false;
	static Skill[] kSkills = new Skill[3];
	static Skill[] dialogs = new Skill[5];
	static int shakeTicks = 0;
	public static int[] countdownDisplay = new int[5];
	public static int[] countdownTotals = new int[5];
	public static int[] countdownSteps = new int[5];
	public static int[] countdownRates = new int[5];
	public static int[] countdownTimers = new int[5];
	public static String[] labelStrings = new String[5];
	public static int[] intArrayB = new int[8];
	public static int panelWidth;
	public static int panelHeight;
	public static int colCount;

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
				SpriteDrawer.drawFrame(g, 154, gridX + col * cellSize + cellSize / 2, gridY + row * cellSize + cellSize / 2,
						0, 0 | Graphics.HCENTER | Graphics.VCENTER);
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
				Fonts.numberFont
						.drawString(g, String.valueOf(item.quantity), gridX + col * cellSize + cellSize,
								gridY + row * cellSize + cellSize - Fonts.numberFont.getHeight(), 1);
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
	private void drawPanel(Graphics g, String[] tabs, boolean footer) {
		GameCanvas.panelFrame.paint(panelX, panelY, panelWidth, panelHeight, g);
		if (footer) {
			// 底部数值栏；状态提示闪烁显示。
			Fonts.labelFont
					.drawString(
							g,
							Strings.coinLabel + ": "
									+ GameUtil.formatNumber(String.valueOf(Char.getInstance().coinCount)),
							panelX + 6, panelY + panelHeight - 26, 0);
			Fonts.labelFont.drawString(g, Strings.armorLabel + ": "
					+ GameUtil.formatNumber(String.valueOf(Char.getInstance().armor)), panelX
					+ panelWidth - 6, panelY + panelHeight - 26, 1);
			// Only one notice shows, in this priority: move, then wait, then trade, otherwise
			// weapon power. Notices are visible 5 ticks out of every 10.
			if (canMove) {
				if (GameCanvas.gameTick % 10 > 4)
					Fonts.accentFont.drawString(g, Strings.moveNotice, panelX + panelWidth / 2, panelY + panelHeight - 14, 2);
			} else if (flagBD) {
				if (GameCanvas.gameTick % 10 > 4)
					Fonts.accentFont.drawString(g, Strings.waitNotice, panelX + panelWidth / 2, panelY + panelHeight - 14, 2);
			} else if (canTrade) {
				if (GameCanvas.gameTick % 10 > 4)
					Fonts.accentFont.drawString(g, Strings.tradeNotice, panelX + panelWidth / 2, panelY + panelHeight - 14, 2);
			} else
				Fonts.accentFont.drawString(g, Strings.weaponPowerLabel + ": "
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
			if (countdownTimers[i] == -1)
				break;

		if (i < 5) {
			intArrayB[i] = style;
			labelStrings[i] = text;
			countdownDisplay[i] = x;
			countdownTotals[i] = y;
			countdownSteps[i] = frames;
			countdownRates[i] = duration;
			countdownTimers[i] = 0;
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
		screenWidth = GameCanvas.width;
		// Height reserved for the bottom bar: 36 on non-touch, 39 on narrow touch (under 320
		// wide), 8 on wide touch.
		if (!GameCanvas.isTouch
				|| (GameCanvas.isTouch && GameCanvas.width < 320)) {
			gameState = 36;
			if (GameCanvas.isTouch)
				gameState = gameState + 3;
		} else
			gameState = 8;

		// Example: a 320-high non-touch screen gives 320 - 36 - 20 = 264. Dialogs and wide touch
		// screens use the full height.
		areaHeight = GameCanvas.height - gameState - 20;
		if (isDialog)
			areaHeight = GameCanvas.height;
		if (GameCanvas.isTouch
				&& GameCanvas.width >= 320)
			areaHeight = GameCanvas.height;
		contentWidth = screenWidth;
		if (GameCanvas.width > 176)
			contentWidth = contentWidth - 50;

		spriteFrame = 0;
		bottomBarY = GameCanvas.height - Images.barHeight - gameState;
		bottomBarOffset = 0;
		marginX = GameCanvas.height / 6;
		if (marginX < 48)
			marginX = 48;
		buttonX = screenWidth >> 1;
		centerY = areaHeight >> 1;
		hoverIndex = screenWidth / 3;
		pageIndex2 = areaHeight / 3;
		twoThirdsWidth = (screenWidth * 2) / 3;
		pageIndex3 = (areaHeight * 2) / 3;
		marginY = (screenWidth * 3) / 4;
		tabIndex2 = (areaHeight * 3) / 4;
		hoverSlot = screenWidth / 6;
		paddingY = areaHeight / 6;

		// Two extra tile columns, plus one more when the width is not a multiple of 24, so partly
		// visible tiles at both edges are covered.
		tileColumns = screenWidth / Game.tileSize + 2;
		focusIndex = areaHeight / Game.tileSize + 2;
		if (screenWidth % 24 != 0)
			tileColumns = tileColumns + 1;
		// Rightmost and lowest camera positions. On wide touch screens the camera may scroll 60
		// pixels further down.
		lastClick = (Game.mapCols - 1) * Game.tileSize - screenWidth;

		battleTimerA = (Game.mapRows - 1) * Game.tileSize - areaHeight;
		if (GameCanvas.isTouch
				&& GameCanvas.width >= 320)
			battleTimerA = battleTimerA + 60;

		// The camera starts with the player centred horizontally and two thirds of the way down.
		rowIndex = camTargetX = Char.getInstance().posX2 - buttonX;
		areaTop = camTargetY = Char.getInstance().posY2 - pageIndex3;
		// The left clamp runs before the right one, so on a map narrower than the screen the
		// camera ends at lastClick.
		if (rowIndex < 24)
			rowIndex = 24;
		if (rowIndex > lastClick)
			rowIndex = lastClick;
		if (areaTop < 0)
			areaTop = 0;
		if (areaTop > battleTimerA)
			areaTop = battleTimerA;
		pageIndex = (rowIndex / Game.tileSize) - 1;
		if (pageIndex < 0)
			pageIndex = 0;
		cursorX = areaTop / Game.tileSize;
		cursorY = pageIndex + tileColumns;
		cardTotal = cursorX + focusIndex;
		if (cursorX < 0)
			cursorX = 0;
		if (cardTotal > Game.mapRows - 1)
			cardTotal = Game.mapRows - 1;
		// The loaded window is four times the visible tile span, capped at the map size. Because
		// of that cap, updateCamera can shift startCol back without going below 0.
		Game.viewCols = (cursorY - pageIndex) * 4;
		if (Game.viewCols > Game.mapCols)
			Game.viewCols = Game.mapCols;
		Game.viewRows = (cardTotal - cursorX) * 4;
		if (Game.viewRows > Game.mapRows)
			Game.viewRows = Game.mapRows;

		// The window starts two screen widths (or heights) before the player's position.
		Game.startCol = (Char.getInstance().posX2 - screenWidth * 2) / Game.tileSize;
		if (Game.startCol < 0)
			Game.startCol = 0;
		Game.endCol = Game.startCol + Game.viewCols;
		if (Game.endCol > Game.mapCols)
			Game.endCol = Game.mapCols;
		Game.startRow = (Char.getInstance().posY2 - areaHeight * 2) / Game.tileSize;
		if (Game.startRow < 0)
			Game.startRow = 0;
		Game.endRow = Game.startRow + Game.viewRows;
		if (Game.endRow > Game.mapRows)
			Game.endRow = Game.mapRows;

		Overlay.getInstance().owner = instance;
		Overlay.getInstance().panel.y = GameCanvas.height - 40
				- Overlay.getInstance().panel.height;
		Game.setMiniMapRect(GameCanvas.width - 60, 0, 60, 42);
		if (GameCanvas.isTouch) {
			// Touch controls are laid out relative to a base line 88 pixels above the bottom of
			// the play area.
			baseY = areaHeight - 88;
			buttonAX = 1;
			buttonAY = baseY + 50;
			buttonCX = 42;
			buttonCY = baseY + 50;
			buttonDX = screenWidth - 50;
			buttonDY = baseY + 35;
			buttonEX = 22;
			buttonEY = baseY + 19;
			counterX = screenWidth - 74;
			counterY = baseY + 13;
			secondCounterX = screenWidth - 85;
			secondCounterY = baseY + 50;
			helpX = screenWidth - 37;
			helpY = baseY - 1;

			// Screens 360 or more wide get small offsets to fit larger controls.
			if (GameCanvas.width >= 360) {
				buttonEY -= 5;
				buttonEX += 6;
				buttonCX += 12;
				helpY -= 2;
				counterY -= 2;
				counterX -= 2;
				secondCounterX -= 2;
			}

		}

		// One offset per onscreen skill slot.
		listOffsetX = new int[dialogs.length];
		listOffsetY = new int[dialogs.length];
		if (GameCanvas.isTouch) {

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
			// Centres the row of 25-pixel slots on the screen. With five slots and buttonX 160:
			// 160 - 62 - 15 = 83.
			listBaseX = buttonX - dialogs.length * 25 / 2 - 15;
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
		if (slotVisible[0] != -1) {
			i = 1;
		} else {
			i = 0;
		}
		if (slotVisible[i] == -1) {
			slotVisible[i] = 0;
			slotMode[i] = id;
			rowHeights[i] = row;
			colWidths[i] = col;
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
		for (int i = 0; (i < dialogs.length)
				&& (i < Char.getInstance().queueB.size()); ++i) {
			Skill newSkill = (Skill) Char.getInstance().queueB.elementAt(i);
			dialogs[i] = newSkill;
		}
		saveOSkills();
	}

	private void loadKeySkills() {
		System.out.println("LOAD DEFAULT KEY SKILL");
		for (int i = 0; (i < kSkills.length)
				&& (i < Char.getInstance().queueB.size()); ++i) {
			Skill newSkill = (Skill) Char.getInstance().queueB.elementAt(i);
			kSkills[i] = newSkill;
		}
		saveKSkills();
	}

	private void initButtons() {
		// 通用按钮。
		this.closeItem = new MenuItem(Strings.closeText, 11002);
		this.downSound = new MenuItem(Strings.okText, 11003);
		// The select labels are empty on non-touch devices, where the label is not shown as a tap
		// target.
		this.leftButton = new MenuItem(
				GameCanvas.isTouch ? Strings.selectText : "",
				11004);
		this.leftAltButton = new MenuItem(Strings.backText, 11005);
		this.okButton = new MenuItem(Strings.okText, 11006);
		this.rightAltButton = new MenuItem(
				GameCanvas.isTouch ? Strings.selectText : "",
				11007);
		this.rightButton = new MenuItem(Strings.backText, 11008);
		this.resetAltButton = new MenuItem(
				GameCanvas.isTouch ? Strings.selectText : "",
				11009);
		this.resetButton = new MenuItem(Strings.backText, 11010);
		this.downAltButton = new MenuItem(
				GameCanvas.isTouch ? Strings.selectText : "",
				11011);
		this.downButton = new MenuItem(Strings.backText, 11012);
		this.upAltButton = new MenuItem(
				GameCanvas.isTouch ? Strings.selectText : "",
				11013);
		this.upButton = new MenuItem(Strings.backText, 11014);
		this.cancelButton3 = new MenuItem(
				GameCanvas.isTouch ? Strings.selectText : "",
				11015);
		this.cancelButton4 = new MenuItem(Strings.backText, 11016);
		this.secondAltButton = new MenuItem(
				GameCanvas.isTouch ? Strings.selectText : "",
				11017);
		this.fourthAltButton = new MenuItem(
				GameCanvas.isTouch ? Strings.selectText : "",
				13001);
		this.secondButton = new MenuItem(Strings.backText, 11018);
		this.fourthButton = new MenuItem(Strings.backText, 13002);
		this.dialogC = new MenuItem(
				GameCanvas.isTouch ? Strings.selectText : "",
				11019);
		this.dialogA = new MenuItem(Strings.backText, 11020);
		this.groupAltButton = new MenuItem(Strings.backText, 14022);
		this.thirdAltButton = new MenuItem(
				GameCanvas.isTouch ? Strings.selectText : "",
				14023);
		this.thirdButton = new MenuItem(
				GameCanvas.isTouch ? Strings.selectText : "",
				14018);
		this.thirdBackButton = new MenuItem(Strings.backText, 14019);
		this.cancelButton = new MenuItem(Strings.cancelText, 11021);
		this.actionButton = new MenuItem(Strings.actionText, 11022);
		this.hintButton = new MenuItem(
				GameCanvas.isTouch ? Strings.selectText : "",
				11023);
		this.menuButtonThird = new MenuItem(Strings.menuThirdText, 11024);
		this.menuButtonFourth = new MenuItem(Strings.menuFourthText, 110244);
		this.mainButton = new MenuItem(Strings.cancelText, 11025);
		this.menuButton = new MenuItem(Strings.menuText, 11026);
		this.cancelButton2 = new MenuItem(Strings.cancelText2, 110221);
		this.startButton = new MenuItem(Strings.actionText, 11027);
		this.confirmButton = new MenuItem(Strings.actionText, 11028);
		this.friendItemC = new MenuItem(Strings.actionText, 11029);
		this.hintButton2 = new MenuItem(
				GameCanvas.isTouch ? Strings.selectText : "",
				11030);
		this.buttonF = new MenuItem(Strings.buttonFText, 11021);
		this.backButton = new MenuItem(Strings.backButtonText, 11000);
		this.buttonL = new MenuItem("Focus", 11001);
		this.noneButton = new MenuItem(Strings.noneText, 11032);

		this.tradeItemB = new MenuItem(Strings.closeText, 11033);
		this.bagMenuItem = new MenuItem(Strings.bagText, 11034);
		this.defaultButton = new MenuItem(Strings.bagText, 14014);
		this.closeMenuItem = new MenuItem(Strings.bagText, 11035);
		this.friendItemA = new MenuItem(Strings.friendText, 11036);
		this.friendItemB = new MenuItem(Strings.bagText, 11037);

		// The back button sits 135 pixels from the right edge. buttonL is placed at the
		// bottom-right corner of the play area.
		this.backButton.x = screenWidth - 135;
		this.backButton.y = 6;
		this.backButton.image = backgroundBitmap;
		this.buttonL.x = screenWidth;
		this.buttonL.y = areaHeight;
	}

	private static final void updateCamera() {
		// 镜头缓动跟随目标；震屏时水平随机抖动。
		if (shakeMode == 0) {
			// Fixed-point easing with 4 fractional bits. Each tick moves a quarter of the
			// remaining distance and carries the fraction forward. Example: 100 pixels away gives
			// 400 >> 4 = 25 pixels this tick; 75 away next gives 300 >> 4 = 18, keeping 12
			// sixteenths.
			if (rowIndex != camTargetX || areaTop != camTargetY) {
				camStepX = (camTargetX - rowIndex) << 2;
				cursorY2 = (camTargetY - areaTop) << 2;

				camFracX = camFracX + camStepX;
				rowIndex = rowIndex + (camFracX >> 4);
				// The mask keeps the carry in 0..15. This also holds for negative steps, since >>
				// is arithmetic.
				camFracX = camFracX & 15;

				unitIndex = unitIndex + cursorY2;
				areaTop = areaTop + (unitIndex >> 4);
				unitIndex = unitIndex & 15;

				// Keeps the camera within the map's scroll range.
				if (rowIndex < 24)
					rowIndex = 24;
				if (rowIndex > lastClick)
					rowIndex = lastClick;
				if (areaTop < 0)
					areaTop = 0;
				if (areaTop > battleTimerA)
					areaTop = battleTimerA;
			}
		} else {
			// Shaking jitters only horizontally, and only the easing path clamps. It lasts 21
			// ticks, then shakeTicks resets for the next shake.
			rowIndex = rowIndex + GameUtil.randomInt(-7, 7);
			++shakeTicks;
			if (shakeTicks > 20) {
				shakeMode = 0;
				shakeTicks = 0;
			}
		}

		pageIndex = (rowIndex / Game.tileSize) - 1;
		if (pageIndex < 0)
			pageIndex = 0;
		cursorX = areaTop / Game.tileSize;
		cursorY = pageIndex + tileColumns;
		cardTotal = cursorX + focusIndex;
		if (cursorX < 0)
			cursorX = 0;
		if (cardTotal > Game.mapRows - 1)
			cardTotal = Game.mapRows - 1;
		Game.startCol = (Char.getInstance().posX2 - screenWidth * 2) / Game.tileSize;
		if (Game.startCol < 0)
			Game.startCol = 0;
		Game.endCol = Game.startCol + Game.viewCols;
		// When the window hits the map edge, the start is shifted back so the window keeps its
		// full viewCols width.
		if (Game.endCol > Game.mapCols) {
			Game.endCol = Game.mapCols;
			Game.startCol = Game.endCol - Game.viewCols;
		}
		Game.startRow = (Char.getInstance().posY2 - areaHeight * 2) / Game.tileSize;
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
				&& (Char.getInstance().cooldowns.template.kind <= 0 || Char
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
				&& (Char.getInstance().cooldowns.template.kind <= 0 || Char.getInstance().cooldowns.state != 0)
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
				if (enemy.isVisible()
						&& GameCanvas.isPointerIn(enemy.x - enemy.width / 2,
								enemy.y - enemy.height, enemy.width,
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
						&& GameCanvas.isPointerIn(region.x - region.width / 2,
								region.y - region.height, region.width,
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

			for (int i = 0; (i < bootList.size()); ++i) {
				Char character = (Char) bootList.elementAt(i);
				if (character.isVisible()) {
					// On map 111 with team 0, the character pass stops at the first visible
					// character, so no character can be selected.
					if (Game.mapId == 111
							&& Char.getInstance().team == 0)
						return;
					if (GameCanvas.isPointerIn(
									character.posX2 - character.bubbleHeight
											/ 2,
									character.posY2 - character.deepLimit,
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

}
