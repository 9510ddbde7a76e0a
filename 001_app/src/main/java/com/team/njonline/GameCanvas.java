package com.team.njonline;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import java.io.InputStream;
import java.util.Vector;
import app.ui.TextStyle;
import app.ui2.BaseView;
import app.ui2.ConfirmDialog;
import app.ui2.DelayedCallback;
import app.ui2.GameScreen;
import app.ui2.LanguageScreen;
import app.ui2.LoginScreen;
import app.ui2.MessageQueue;
import app.ui2.NoticeDialog;
import app.ui2.Scene;
import app.ui2.SplashScreen;
import app.ui2.TextInput;
import app.ui.Config;
import app.ui2.Char;
import core.Border;
import core.Dialog;
import core.Drawable;
import core.Effect;
import core.MenuItem;
import core.Strings;
import effect.Particle;
import net.MessageHandler;

/**
 * The game's view and loop. Each frame runs the server's replies, the input of the open dialog (or
 * else of the current screen), the screen's update and the delayed call, then paints. Android touch and key events
 * are turned into the latches the screens read.
 */
public class GameCanvas extends View implements Drawable, Runnable {
	public static final int FRAME_MS = 40;
	private static final int SKY = 0x6FA8DC;
	public static GameCanvas instance;
	public static GameMidlet midlet;
	public static Context context;

	public static int screenWidth = 320, screenHeight = 240, halfWidth = 160;
	public static int displayMode;
	public static boolean isTouch = true;
	public static boolean isTablet, compactLayout, wideLayout, hasSoftKeys;
	public static boolean verticalList, hideHints, keyboardAvailable, quickDetail, soundEnabled = true;

	public static int tick;
	/** True on the frame a buff step (each second) or a regeneration step (each 5 seconds) is due. */
	public static boolean buffTick, regenTick;
	/** Phase of the dots that run round a selected slot; frames the task line still flickers. */
	public static int slotDotAngle, pulse;
	public static boolean paused, inMenu;
	private static long lastBuffTime, lastRegenTime;
	/** Dust and splash particles, moved by the world tick. */
	private static final Vector particles = new Vector();

	public static int pointerX, pointerY;
	public static boolean pointerDown, pointerClicked, pointerReleased, pointerActive;
	public static boolean[] keyPressed = new boolean[20];
	public static boolean[] keyHeld = new boolean[20];
	/** The character of the last key typed outside a text field, 0 when none. */
	public static int pendingKeyCode;
	/** The text field that was edited in the last frame: typed characters go to it. */
	public static TextInput focusedInput;
	public static boolean keyLatched;

	public static BaseView currentScreen;
	public static BaseView loginScreen;
	public static LanguageScreen languageScreen;
	public static SplashScreen splashScreen;

	public static Dialog currentDialog;
	public static MessageDialog messageDialog = new MessageDialog();
	public static NoticeDialog inputDialog;
	public static ConfirmDialog twoInputDialog;
	public static CommandMenu menu = new CommandMenu();
	public static HintBar hintBar = new HintBar();
	public static Painter panelFrame = new Painter();
	public static Painter border = panelFrame;
	private static final WaitDialog waitDialog = new WaitDialog();

	private static Bitmap background;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean running, initialized;

	public GameCanvas(GameMidlet host) {
		super(host);
		instance = this;
		midlet = host;
		context = host;
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	/** Builds the screens and dialogs once the screen size is known, and starts with the splash. */
	void init() {
		TextStyle.loadTypefaces();
		BaseView.fieldHeight = TextStyle.regular.getHeight() + 8;
		inputDialog = new NoticeDialog();
		twoInputDialog = new ConfirmDialog();
		languageScreen = new LanguageScreen();
		loginScreen = new LoginScreen();
		splashScreen = new SplashScreen();
		SplashScreen.image = loadImage("/splash.png");
		SplashScreen.reset();
		splashScreen.show();
	}

	public static GameCanvas getInstance() {
		return instance;
	}

	public void start() {
		if (!running) {
			running = true;
			handler.postDelayed(this, FRAME_MS);
		}
	}

	public void stop() {
		running = false;
		handler.removeCallbacks(this);
	}

	@Override
	public void run() {
		if (running) {
			frame();
			handler.postDelayed(this, FRAME_MS);
		}
	}

	/** One frame of the loop. */
	public void frame() {
		tick++;
		focusedInput = null;
		MessageHandler.dispatch();
		if (currentDialog != null) {
			currentDialog.update();
		} else if (currentScreen != null) {
			if (menu.visible) {
				menu.update();
			}
			hintBar.update();
			currentScreen.handleInput();
		}
		if (currentScreen != null) {
			currentScreen.update();
		}
		DelayedCallback.runIfDue();
		// A pointer let go is nowhere once its release was read: nothing stays under it.
		if (pointerReleased && !pointerDown) {
			pointerX = pointerY = -1;
		}
		pointerClicked = false;
		pointerReleased = false;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Graphics g = new Graphics(canvas);
		if (currentScreen != null) {
			currentScreen.paint(g);
		}
		g.setClip(0, 0, screenWidth, screenHeight);
		hintBar.paint(g);
		if (menu.visible) {
			menu.paint(g);
		}
		if (currentDialog != null) {
			currentDialog.paint(g);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		Graphics.scale = Math.max(1, Math.min(w, h) / 360);
		screenWidth = w / Graphics.scale;
		screenHeight = h / Graphics.scale;
		halfWidth = screenWidth / 2;
		if (!initialized) {
			initialized = true;
			init();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		pointerX = (int) e.getX() / Graphics.scale;
		pointerY = (int) e.getY() / Graphics.scale;
		switch (e.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				pointerDown = true;
				pointerClicked = true;
				pointerActive = true;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// The click that began at the press ends here: the screens read a tap as the
				// release of a click (pointerReleased && pointerClicked).
				pointerDown = false;
				pointerReleased = true;
				pointerClicked = true;
				break;
			default:
				break;
		}
		return true;
	}

	/** Game key of an Android key: digits are themselves, the d-pad 2/4/6/8/5, the soft keys 12 and 13. */
	static int gameKey(int keyCode) {
		if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
			return keyCode - KeyEvent.KEYCODE_0;
		}
		switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_UP: return 2;
			case KeyEvent.KEYCODE_DPAD_LEFT: return 4;
			case KeyEvent.KEYCODE_DPAD_RIGHT: return 6;
			case KeyEvent.KEYCODE_DPAD_DOWN: return 8;
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_ENTER: return 5;
			case KeyEvent.KEYCODE_STAR: return 10;
			case KeyEvent.KEYCODE_POUND: return 11;
			case KeyEvent.KEYCODE_MENU: return 12;
			case KeyEvent.KEYCODE_BACK: return 13;
			default: return -1;
		}
	}

	/**
	 * A typed character goes to the text field being edited; otherwise the key acts as its game
	 * key, and its character is left in pendingKeyCode for the keyboard shortcuts.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		int ch = keyCode == KeyEvent.KEYCODE_DEL ? 8 : event.getUnicodeChar();
		if (focusedInput != null && (ch >= 32 || ch == 8)) {
			focusedInput.handleKey(ch);
			return true;
		}
		int key = gameKey(keyCode);
		if (key < 0 && ch < 32) {
			return super.onKeyDown(keyCode, event);
		}
		if (key >= 0) {
			keyPressed(key);
		}
		if (ch >= 32) {
			pendingKeyCode = ch;
		}
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		int key = gameKey(keyCode);
		if (key < 0) {
			return super.onKeyUp(keyCode, event);
		}
		keyReleased(key);
		return true;
	}

	public static void keyPressed(int key) {
		keyPressed[key] = true;
		keyHeld[key] = true;
		keyLatched = true;
	}

	public static void keyReleased(int key) {
		keyHeld[key] = false;
		keyLatched = false;
	}

	@Override
	public void perform(int id, Object data) {
		switch (id) {
			case 8882:
				endDialog();
				break;
			case 8885:
				midlet.quit();
				break;
			case 88827:
				showMessage(Strings.msgSmsSent);
				break;
			case 88828:
				showMessage(Strings.msgSmsFailed);
				break;
			case 88836:
				// The security lock on; the server makes its PIN.
				endDialog();
				Config.getInstance().lockAccount(0, "", "");
				break;
			case 88837:
			case 88839:
				// The lock off (88837) or a new PIN (88839), with the PIN typed.
				endDialog();
				Config.getInstance().lockAccount(id == 88837 ? 1 : 3, inputDialog.input.getText(), "");
				break;
			case 88838:
				// The PIN changed: the old one, then the new one.
				endDialog();
				Config.getInstance().lockAccount(2, twoInputDialog.firstInput.getText(), twoInputDialog.secondInput.getText());
				break;
			case 88813:
			case 88814:
				// The crystal merge confirmed: the grid's items go in the layout's request.
				endDialog();
				if (id == 88813) {
					Config.getInstance().sendMergeAlt((model.SlotItem[]) data);
				} else {
					Config.getInstance().sendMerge((model.SlotItem[]) data);
				}
				break;
			case 88815:
				// An upgrade above 250 % confirmed.
				endDialog();
				GameScreen.getInstance().confirmAction();
				break;
			case 88835:
				// Split: the amount typed goes off the bag stack of that cell into a stack of its own.
				GameScreen.getInstance().submitItemQuantity(Char.getInstance().bagItems[Integer.parseInt((String) data)]);
				break;
			case 1608:
			case 16081:
				// A greeting card (item 514 or 515): the greeting goes to the player named in the
				// first field.
				endDialog();
				Config.getInstance().sendChat(twoInputDialog.firstInput.getText(), twoInputDialog.secondInput.getText());
				break;
			default:
				break;
		}
	}

	public static boolean isPointerIn(int x, int y, int w, int h) {
		return pointerX >= x && pointerX <= x + w && pointerY >= y && pointerY <= y + h;
	}

	public static void clearKeyPressed() {
		for (int i = 0; i < keyPressed.length; i++) {
			keyPressed[i] = false;
		}
	}

	public static void clearKeyHold() {
		for (int i = 0; i < keyHeld.length; i++) {
			keyHeld[i] = false;
		}
		pointerDown = false;
	}

	public static void endDialog() {
		currentDialog = null;
		messageDialog.active = false;
	}

	/** Nothing modal is open, so a tap or key may act on the screen. */
	public static boolean canInteract() {
		return currentDialog == null && !menu.visible;
	}

	/** The pointer is inside the rect, given in the coordinates of the list's scrolled rows. */
	public static boolean isPointerInList(int x, int y, int w, int h, core.ScrollList list) {
		return isPointerIn(x, y - list.offset, w, h);
	}

	/** The map point (x, y) is inside the camera's view. */
	public static boolean isOnScreen(int x, int y) {
		return x >= GameScreen.cameraX && x <= GameScreen.cameraX + screenWidth && y >= GameScreen.cameraY
				&& y <= GameScreen.cameraY + screenHeight;
	}

	/** An OK box; OK closes it. */
	public static void showMessage(String text) {
		messageDialog.setContent(text, null, new MenuItem(Strings.okLabel, instance, 8882, null), null);
		messageDialog.show();
	}

	public static void showConfirm(String text, MenuItem yes, MenuItem no) {
		messageDialog.setContent(text, yes, null, no);
		messageDialog.show();
	}

	/** A yes/no box whose answers are raised to the canvas with their params. */
	public static void showConfirm(String text, int yesId, Object yesParam, int noId, Object noParam) {
		showConfirm(text, new MenuItem(Strings.yesLabel, instance, yesId, yesParam), new MenuItem(Strings.noLabel, instance, noId, noParam));
	}

	/** A wait icon that blocks input until a reply arrives (the reply handler ends it) or it times out. */
	public static void showLoading() {
		waitDialog.frames = 0;
		currentDialog = waitDialog;
	}

	/** Eight dots turning round (x, y); the dark disc behind them when boxed. */
	public static void drawLoadingIcon(int x, int y, Graphics g, boolean boxed) {
		if (boxed) {
			g.setColor(0x202020);
			g.fillRoundRect(x - 14, y - 14, 28, 28, 28, 28);
		}
		for (int i = 0; i < 8; i++) {
			double a = Math.PI * 2 * i / 8;
			g.setColor((i + tick) % 8 == 0 ? 0xFFFFFF : 0x808080);
			g.fillRect(x + (int) (Math.cos(a) * 9) - 1, y + (int) (Math.sin(a) * 9) - 1, 3, 3);
		}
	}

	/** Before a map change: held keys and the pointer stop acting. */
	public static void releaseInput() {
		clearKeyPressed();
		clearKeyHold();
		menu.visible = false;
	}

	/** Logout: the game screen, its dialogs and menus are dropped; the next login builds them anew. */
	public static void clearScreens() {
		endDialog();
		menu.visible = false;
		hintBar.visible = false;
		// Its panels and the character menu close, so the next login starts on the bare map.
		GameScreen.getInstance().resetAll();
		GameScreen.resetInstance();
	}

	/** The sky behind the map. */
	public static void clearScreen(Graphics g) {
		g.setClip(0, 0, screenWidth, screenHeight);
		g.setColor(SKY);
		g.fillRect(0, 0, screenWidth, screenHeight);
	}

	/** Start of the world tick: which of the timed steps are due on this frame. */
	public void updatePre() {
		long now = System.currentTimeMillis();
		buffTick = now - lastBuffTime >= 1000;
		if (buffTick) {
			lastBuffTime = now;
		}
		regenTick = now - lastRegenTime >= 5000;
		if (regenTick) {
			lastRegenTime = now;
		}
	}

	/** End of the world tick: the timed steps are spent, the orbit turns on. */
	public void updatePost() {
		buffTick = false;
		regenTick = false;
		slotDotAngle++;
		for (int i = particles.size() - 1; i >= 0; i--) {
			Particle p = (Particle) particles.elementAt(i);
			p.update();
			if (p.frame >= 6) {
				particles.removeElementAt(i);
			}
		}
	}

	/** A puff of dust behind feet at (x, y) moving in direction dir (1 right, -1 left). */
	public void addDust(int dir, int x, int y) {
		particles.addElement(new Particle(x - dir * 6, y, 0));
		particles.addElement(new Particle(x - dir * 12, y - 2, 0));
	}

	/** A splash where something enters the water at (x, y). */
	public void addSplash(int x, int y) {
		for (int i = -1; i <= 1; i++) {
			particles.addElement(new Particle(x + i * 6, y - (i == 0 ? 4 : 0), 1));
		}
	}

	/** Counts down the flicker of the task line, the wait icon and the hint bar. */
	public static void updateTimers() {
		if (pulse > 0) {
			pulse--;
		}
		if (currentDialog == waitDialog && ++waitDialog.frames > WaitDialog.TIMEOUT) {
			endDialog();
		}
		if (hintBar.visible && --hintBar.frames <= 0) {
			hintBar.visible = false;
		}
	}

	/** The running effect animations on the map, under the characters. */
	public void paintMapEffects(Graphics g) {
		for (int i = 0; i < Effect.lowerLayer.size(); i++) {
			((Effect) Effect.lowerLayer.elementAt(i)).paint(g);
		}
		for (int i = 0; i < Effect.active.size(); i++) {
			((Effect) Effect.active.elementAt(i)).paint(g);
		}
	}

	/** Rebuilds what depends on the language: the typefaces of the text styles. */
	public static void refresh() {
		TextStyle.loadTypefaces();
	}

	/** Decodes the image asset at path ("/e/sp1.png" is the asset e/sp1.png), or null. */
	public static Bitmap loadImage(String path) {
		try (InputStream in = GameMidlet.assetManager.open(path.startsWith("/") ? path.substring(1) : path)) {
			return BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			return null;
		}
	}

	public static void setBackground(int index) {
		background = loadImage("/bg/bg" + index + ".png");
	}

	/** Sky colour, then the background strip along the bottom, scrolled by the camera. */
	public static void paintBackground(Graphics g) {
		g.setColor(SKY);
		g.fillRect(0, 0, screenWidth, screenHeight);
		if (background != null) {
			int w = Graphics.getImageWidth(background);
			for (int x = -(GameScreen.cameraX / 2 % w); x < screenWidth; x += w) {
				g.drawImage(background, x, screenHeight, Graphics.LEFT | Graphics.BOTTOM);
			}
		}
	}

	/** The text box with up to three buttons (an OK box, a yes/no question). */
	public static class MessageDialog extends Dialog {
		public String[] lines;
		public boolean active;

		public void setContent(String text, MenuItem left, MenuItem center, MenuItem right) {
			lines = TextStyle.regular.splitLines(text, screenWidth - 60);
			leftButton = left;
			centerButton = center;
			rightButton = right;
		}

		/** Shows it as the current dialog, its buttons at the bottom left, centre and right. */
		public void show() {
			placeButton(leftButton, screenWidth / 2 - 160);
			placeButton(centerButton, screenWidth / 2 - 35);
			placeButton(rightButton, screenWidth / 2 + 88);
			active = true;
			currentDialog = this;
		}

		/** A yes/no question whose No closes it. */
		public void show(String question, MenuItem yes, int mode) {
			setContent(question, yes, null, new MenuItem(mode == 1 ? Strings.noLabel : Strings.closeLabel, instance, 8882, null));
			show();
		}

		private static void placeButton(MenuItem item, int x) {
			if (item != null) {
				item.x = Math.max(2, Math.min(x, screenWidth - item.width - 2));
				item.y = screenHeight - 26;
			}
		}

		@Override
		public void paint(Graphics g) {
			int h = lines.length * 13 + 20;
			panelFrame.drawPopup(g, 25, screenHeight - 40 - h, screenWidth - 50, h, lines);
			super.paint(g);
		}
	}

	/** The modal wait icon of showLoading. */
	static class WaitDialog extends Dialog {
		static final int TIMEOUT = 150;
		int frames;

		@Override
		public void update() {
			GameCanvas.clearKeyPressed();
		}

		@Override
		public void paint(Graphics g) {
			drawLoadingIcon(screenWidth / 2, screenHeight / 2, g, true);
			TextStyle.regular.draw(g, Strings.loadingText, screenWidth / 2, screenHeight / 2 + 18, 2);
		}
	}

	/** A popup list of commands: keys 2/8 or a tap choose, the fire key or a tap on the chosen one performs it. */
	public static class CommandMenu {
		public Vector items = new Vector();
		public boolean visible;
		/** Stays open after an entry is performed. */
		public boolean pinned;
		public int selectedIndex;
		public MenuItem selected;
		private int x, y, width, rowHeight = 22;

		/** Opens on its first row; kind, the kind of menu the caller passes, is not used. */
		public void open(Vector items, int kind) {
			this.items = items;
			pinned = false;
			width = 100;
			for (int i = 0; i < items.size(); i++) {
				width = Math.max(width, TextStyle.regular.measureWidth(((MenuItem) items.elementAt(i)).caption) + 20);
			}
			x = (screenWidth - width) / 2;
			y = Math.max(4, (screenHeight - 30 - items.size() * rowHeight) / 2);
			for (int i = 0; i < items.size(); i++) {
				((MenuItem) items.elementAt(i)).setBounds(x, y + i * rowHeight, width, rowHeight - 2);
			}
			select(0);
			visible = items.size() > 0;
		}

		private void select(int i) {
			selectedIndex = i;
			selected = items.size() > i ? (MenuItem) items.elementAt(i) : null;
		}

		/** Moves the choice by keys, or to the entry under a released pointer; a release outside closes it. */
		public void update() {
			if (keyPressed[2] || keyPressed[8]) {
				select((selectedIndex + (keyPressed[2] ? items.size() - 1 : 1)) % items.size());
				keyPressed[2] = keyPressed[8] = false;
			}
			if (keyPressed[13]) {
				keyPressed[13] = false;
				visible = false;
			}
			if (pointerReleased) {
				int i = (pointerY - y) / rowHeight;
				if (pointerX >= x && pointerX <= x + width && pointerY >= y && i < items.size()) {
					select(i);
				} else {
					pointerReleased = false;
					visible = false;
				}
			}
		}

		/** Performing one of the open menu's entries closes the menu, unless it is pinned. */
		public void itemPerformed(MenuItem item) {
			if (visible && !pinned && items.contains(item)) {
				visible = false;
			}
		}

		public void paint(Graphics g) {
			panelFrame.paint(x - 4, y - 4, width + 8, items.size() * rowHeight + 6, g);
			for (int i = 0; i < items.size(); i++) {
				MenuItem item = (MenuItem) items.elementAt(i);
				if (i == selectedIndex) {
					g.setColor(Border.selectedFill);
					g.fillRect(x, item.y, width, rowHeight - 2);
				}
				TextStyle.regular.draw(g, item.caption, x + width / 2, item.y + 4, 2);
			}
		}
	}

	/** A line of hint text at the top of the screen with one button, shown for a few seconds. */
	public static class HintBar {
		public boolean visible;
		public String text;
		public MenuItem button;
		public int mode, frames;

		public void showHint(String text, MenuItem button, int mode) {
			this.text = text;
			this.button = button;
			this.mode = mode;
			frames = 100;
			visible = true;
			if (button != null) {
				button.setBounds(screenWidth - 74, 2, 70, 20);
			}
		}

		/** A tap on the button performs it and hides the bar. */
		public void update() {
			if (visible && button != null && pointerReleased && isPointerIn(button.x, button.y, button.width, button.height)) {
				pointerReleased = false;
				visible = false;
				button.perform();
			}
		}

		public void paint(Graphics g) {
			if (!visible) {
				return;
			}
			g.setColor(0);
			g.fillRectAlpha(0, 0, screenWidth, 24, 160);
			TextStyle.regular.draw(g, text, 4, 5, 0);
			if (button != null) {
				g.setColor(Border.highlightColor);
				g.fillRoundRect(button.x, button.y, button.width, button.height, 6, 6);
				TextStyle.regular.draw(g, button.caption, button.x + button.width / 2, button.y + 4, 2);
			}
		}
	}

	/** Draws panel frames, popups, text-field boxes and the soft keys. */
	public static class Painter {
		public void paint(int x, int y, int w, int h, Graphics g) {
			g.setColor(Border.panelBackground);
			g.fillRoundRect(x, y, w, h, 8, 8);
			g.setColor(Border.frameColor);
			g.drawRoundRect(x, y, w, h, 8, 8);
		}

		public void drawPopup(Graphics g, int x, int y, int w, int h, String[] lines) {
			paint(x, y, w, h, g);
			if (lines != null) {
				for (int i = 0; i < lines.length; i++) {
					TextStyle.regular.draw(g, lines[i], x + w / 2, y + 6 + i * 13, 2);
				}
			}
		}

		/** Soft keys that were never placed sit at the bottom left, centre and right. */
		public void drawCommands(Graphics g, MenuItem left, MenuItem center, MenuItem right) {
			drawCommand(g, left, 2);
			drawCommand(g, center, screenWidth / 2 - 35);
			drawCommand(g, right, screenWidth - 72);
		}

		private void drawCommand(Graphics g, MenuItem item, int defaultX) {
			if (item == null || item.caption == null || item.caption.length() == 0) {
				return;
			}
			if (item.x == 0 && item.y == 0) {
				item.x = defaultX;
				item.y = screenHeight - 26;
			}
			// A key with an image is that image, and as big.
			if (item.image != null) {
				item.width = Graphics.getImageWidth(item.image);
				item.height = Graphics.getImageHeight(item.image);
				g.drawImage(item.image, item.x, item.y, 0);
				return;
			}
			g.setColor(Border.highlightColor);
			g.fillRoundRect(item.x, item.y, item.width, item.height, 6, 6);
			g.setColor(Border.color);
			g.drawRoundRect(item.x, item.y, item.width, item.height, 6, 6);
			TextStyle.regular.draw(g, item.caption, item.x + item.width / 2, item.y + (item.height - 13) / 2, 2);
		}

		/** A text field: its box, lit while focused, and the text at textX, textY. */
		public void draw(Graphics g, boolean focused, int x, int y, int w, int h, int textX, int textY, String text) {
			g.setColor(focused ? 0xFFFFFF : 0xD8D8D8);
			g.fillRect(x, y, w, h);
			g.setColor(focused ? Border.selectedLine : Border.frameColor);
			g.drawRect(x, y, w, h);
			g.setClip(x + 2, y + 1, w - 4, h - 2);
			TextStyle.STYLE_8.draw(g, text, textX, textY, 0);
		}
	}
}
