/*
 * Implements a single-line text field drawn on the canvas, keeping its own buffer, cursor,
 * horizontal scroll offset and, in input mode 2, a star-masked copy. handleKey, deleteChar and
 * setText change the buffer and cursor, then call maskText before updateScroll, because
 * updateScroll reads the masked copy. tick runs once per frame and counts down the key window and
 * caret timers, and paint draws the border, the text and a blinking caret. Real editing is handed
 * to a native TextWidget that show builds. lineHeight, margin, letterTyped and modeIndex are
 * static, so they are shared by every instance.
 */
package app.ui2;

import app.ui.TextStyle;
import com.team.njonline.GameCanvas;
import com.team.njonline.GameMidlet;
import com.team.njonline.Graphics;
import core.Drawable;
import core.MenuItem;
import core.Strings;

public class TextInput implements Drawable {
	public int x, y, width, height;
	public boolean readOnly;
	public boolean active;
	public boolean editable;
	public boolean focused;
	public boolean touched;
	public boolean changed;
	public String label = "";
	private String buffer;
	private String masked, displayText;
	private int cursor;
	private int frameCounter;
	private int pressCount;
	private int maxLength;
	/**
	 * Pixel offset added to the text's x position; updateScroll keeps it at 0 or below.
	 */
	private int scrollX;
	/**
	 * Last key that opened a key window, or -1984 when none is pending.
	 */
	private int lastKey;
	private int keyWindowTimer;
	/**
	 * Set to 10 on each caret move and counted down in tick; while it is above 0 the caret is
	 * drawn solid instead of blinking.
	 */
	private int caretHoldTimer;
	public int inputMode;
	public int shiftState;
	public static boolean letterTyped;
	/** Quick skills on q/w/e instead of 7/8/9. */
	public static boolean qwerty;
	
	public static GameCanvas gameCanvas;
	public static GameMidlet midlet;
	public MenuItem deleteCommand;
	private static int lineHeight = 0;
	public static final String[] MODE_NAMES = { "abc", "Abc", "ABC", "123" };
	public static int switchKey = 11;
	/**
	 * Set by every init to the width of "ABC" plus 8, and zeroed for all instances once any letter
	 * key arrives; it narrows the scroll bounds.
	 */
	public static int margin;
	static TextStyle font = TextStyle.regular;
	public int layoutType;
	BaseView screen;
	public static int modeIndex = 2;
	/**
	 * Indexed by modeIndex, so with the default of 2 a '-' key opens an 11-frame window.
	 */
	private static final int[] keyWindowLengths = new int[] {18, 14, 11, 9, 6, 4, 2};
	public TextWidget editor ;

	public TextInput() {
		this.width = Graphics.scale * 100;
		this.height = Graphics.scale * 35;
		this.readOnly = false;
		this.editable = true;
		this.label = "";
		this.buffer = "";
		masked = "";
		displayText = "";
		cursor = 0;
		frameCounter = 0;
		pressCount = 0;
		maxLength = 500;
		scrollX = 0;
		// -1984 marks that no key is pending
		lastKey = -1984;
		keyWindowTimer = 0;
		caretHoldTimer = 10;
		inputMode = 0;
		shiftState = 0;
		init();
	}

	public static boolean isAlphanumeric(char c) {
		return (c >= '0' && c <= '9' || c >= 'A' && c <= 'Z' || c >= 'a'
			&& c <= 'z');
	}

	/** Keypad digits; the codes after '9' are the remapped '*' and '#'. */
	private void appendDigit(int digit) {
		// Codes 48..57 pass through as the characters '0'..'9'.
		appendChar(digit == 58 ? '*' : digit == 59 ? '#' : digit);
	}

	/** Inserts the character at the cursor, up to maxLength characters. */
	private void appendChar(int ch) {
		if (readOnly || buffer.length() >= maxLength) {
			return;
		}
		// Example: buffer "ac" with cursor 1 and ch 'b' gives "abc" with cursor 2.
		buffer = buffer.substring(0, cursor) + (char) ch + buffer.substring(cursor);
		cursor++;
		maskText();
		updateScroll();
	}

	public void clear() {
		setText("");
	}


	private void init() {
		lineHeight = font.getHeight() + 1;
		// The delete command carries code 1000, which perform sends to deleteChar.
		deleteCommand = new MenuItem(Strings.deleteLabel,TextInput.this,1000,null);
		if(screen != null){
			screen.rightCommand = deleteCommand;
		}
		TextInput.margin = font.measureWidth("ABC") + 8;
		// Every constructed input is registered in GameMidlet.textInputs.
		GameMidlet.textInputs.add(this);
		layoutType = GameMidlet.getScreenType();
	}

	private boolean isEditing() {
		return active;
	}

	/**
	 * Only mode 2 changes masked: one '*' per character. While keyWindowTimer runs, the character
	 * before the cursor stays readable. For buffer "abc" with the cursor at 3 this gives "**c".
	 */
	private void maskText() {
		// input mode 2 is the password mode
		if (inputMode == 2) {
			this.masked = "";
			for (int i = 0; i < this.buffer.length(); i++) {
				this.masked += "*";
			}
			// The cursor > 0 check keeps charAt(cursor - 1) in range. masked always has the same
			// length as buffer, so the substring indices line up.
			if (this.keyWindowTimer > 0 && this.cursor > 0) {
				this.masked = new StringBuilder(
					this.masked.substring(0, this.cursor - 1))
					.append(this.buffer.charAt(this.cursor - 1))
					.append(this.masked.substring(this.cursor,
						this.masked.length())).toString();
			}
		}
	}

	public void show() {
		TextWidget.showing = true;
		this.active = true;
		
		// A new native editor is created on every call, sized and placed by multiplying the
		// field's width and position by Graphics.scale.
		editor = new TextWidget(GameCanvas.midlet, width*Graphics.scale, 30*Graphics.scale);
		editor.setPosition(x*Graphics.scale, y*Graphics.scale);
		// The layout type chooses an extra vertical offset; types not listed get none.
		switch (layoutType) {
		case 2:
			editor.setOffset(0,12*Graphics.scale);
			break;
		case 3:
			editor.setOffset(0,50*Graphics.scale);
			break;
		case 4:
			editor.setOffset(0,15*Graphics.scale);
			break;
		case 5:
			editor.setOffset(0,5*Graphics.scale);
			break;
		case 6:
			editor.setOffset(0,11*Graphics.scale);			
			break;
		case 7:
			editor.setOffset(0,43*Graphics.scale);
			break;
		case 8:
			editor.setOffset(0,13*Graphics.scale);
			break;
		default:
			break;
		}
		if (getText() != null) {
			editor.setText(getText());
		}
		editor.setInputMode(inputMode);
		editor.setMaxTextInput(maxLength);
		editor.setVisible(true);
		editor.setPadding(0, 0, 0, 0);
		editor.layoutType = layoutType;
		editor.owner = this;
		GameCanvas.midlet.postMessage(1,editor);
	}

	@Override
	public void perform(int what, Object data) {
		switch (what) {
		case 1000:
			deleteChar();
			break;
		}

	}

	public void paint(Graphics graphics) {
		graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		boolean editing = isEditing();
		if (inputMode == 2) {
			this.displayText = this.masked;
		} else {
			this.displayText = this.buffer;
		}

		GameCanvas.border.draw(graphics, editing, x,
			y, width, height, x + 4
				+ scrollX, y
				+ (height - TextStyle.regular.getHeight())
				/ 2 + 2,
			this.displayText);

		// The border is drawn with the full-screen clip, and the caret is drawn inside this inner
		// clip.
		graphics.setClip(x + 3, y + 1,
			width - 4, height - 4);
		graphics.setColor(0);
		// The caret is hidden while a key window is pending. Otherwise it blinks on frames where
		// frameCounter / 5 % 3 == 0, which is 5 frames out of every 15, unless caretHoldTimer
		// forces it on.
		if (isEditing() && keyWindowTimer == 0) {
			if (caretHoldTimer > 0 || (frameCounter / 5) % 3 == 0) {
				graphics.setColor(0xFFEFE310);
				// The caret x is the width of the displayed text up to the cursor, so in mode 2 it
				// measures the stars.
				graphics.fillRect(5 + scrollX + x
					+ TextStyle.regular.measureWidth(this.displayText.substring(0,
						cursor)) - 1, y
					+ (height - lineHeight)
					/ 2 + 1, 1, lineHeight);
			}
		}
	}

	public void setText(String text) {
		// A null text is ignored and leaves the field unchanged; otherwise the cursor moves to the
		// end of the new text.
		if (text != null) {
			this.buffer = text;
			this.displayText = text;
			maskText();
			this.cursor = text.length();
			updateScroll();
		}
	}

	public boolean handleKey(int key) {
		// Backspace-style codes delete before any other check, even when letterTyped is set.
		if (key == 8 || key == -8
				|| key == 204) {
			deleteChar();
			return true;
		}
		if (key >= 65 && key <= 122) {
			letterTyped = true;
			// Both fields are static, so one letter typed in any input affects every input.
			margin = 0;
		}
		if (letterTyped) {
			if (key == 45) {
				// A repeated '-' inside the window (keyWindowTimer still running) turns the '-' before
				// the cursor into '_'; the text after the cursor stays.
				if (key == lastKey && keyWindowTimer > 0 && cursor > 0 && buffer.charAt(cursor - 1) == '-') {
					buffer = new StringBuilder(buffer.substring(0, cursor - 1))
							.append('_').append(buffer.substring(cursor)).toString();
					displayText = buffer;
					maskText();
					updateScroll();
					lastKey = -1984;
					return false;
				}
				lastKey = 45;
				keyWindowTimer = keyWindowLengths[modeIndex];
			}
			// Once letterTyped is set, every code of 32 or above is inserted as the character
			// itself, and the keypad mapping below is skipped.
			if (key >= 32) {

				appendChar(key);
				return false;
			}
		}
		// The switch key cycles shiftState 0..3. keyWindowTimer 1 lets the next tick clear the pending
		// key.
		if (key == switchKey) {
			this.shiftState++;
			if (this.shiftState > 3) {
				this.shiftState = 0;
			}
			this.keyWindowTimer = 1;
			lastKey = key;
			return false;
		} else {

			// '*' and '#' are mapped onto the two codes after '9'
			if (key == 42) {
				// Example: '#' (35) becomes 59, and appendDigit later turns it back into '#'.
				key = 58;
			}
			if (key == 35) {
				key = 59;
			}

			// Non-keypad codes end any pending key. 14 and 15 move the cursor and 19 deletes; a
			// move at either end of the text falls through and returns true.
			if (key < 48 || key > 59) {
				pressCount = 0;
				lastKey = -1984;
				if (key == 14 && !readOnly) {
					if (cursor > 0) {
						cursor--;
						updateScroll();
						caretHoldTimer = 10;
						return false;
					}
				} else if (key == 15 && !readOnly) {
					if (cursor < buffer.length()) {
						cursor++;
						updateScroll();
						caretHoldTimer = 10;
						return false;
					}
				} else if (key == 19) {
					deleteChar();
					return false;
				} else {
					lastKey = key;
				}
				return true;
			}
			// Modes 0, 2 and 3 insert the keypad character. Mode 1 inserts the raw code and opens
			// a one-frame window.
			if (inputMode == 0 || inputMode == 2
					|| inputMode == 3) {
				appendDigit(key);
			} else if (inputMode == 1) {
				appendChar(key);
				this.keyWindowTimer = 1;
			}
		}
		return true;
	}

	public void deleteChar() {
		// Removes the character before the cursor. Example: "abc" with cursor 2 becomes "ac" with
		// cursor 1; at cursor 0 nothing changes.
		if (cursor > 0 && buffer.length() > 0) {
			buffer = new StringBuilder(buffer.substring(0, cursor - 1))
					.append(buffer.substring(cursor, buffer.length()))
					.toString();
			cursor--;
			maskText();
			updateScroll();
		}
	}

	public void setMaxLength(int len) {
		// The existing buffer is not cut. appendChar refuses input once the length is at or above
		// this value, so a longer buffer blocks all inserts.
		this.maxLength = len;
	}

	public void updateScroll() {
		if (inputMode == 2) {
			this.displayText = this.masked;
		} else {
			this.displayText = this.buffer;
		}
		// When the field is scrolled and the text end would leave a gap on the right, the text is
		// pulled back right.
		if (this.scrollX < 0) {
			if (this.scrollX + TextStyle.regular.measureWidth(this.displayText) < width - 4
					- 3 - 10 - TextInput.margin) {
				this.scrollX = width - 10 - TextInput.margin
						- TextStyle.regular.measureWidth(this.displayText);
			}
		}
		// If the caret would fall left of the box, the text is shifted so the caret sits 40 pixels
		// in.
		if (this.scrollX + TextStyle.regular.measureWidth(this.displayText.substring(0, cursor)) <= 0) {
			this.scrollX = -TextStyle.regular.measureWidth(this.displayText
					.substring(0, this.cursor));
			this.scrollX += 40;
		} else if (this.scrollX + TextStyle.regular.measureWidth(this.displayText.substring(0, cursor)) >= width
				- 12 - TextInput.margin) {
			// Example: width 200, margin 0, cursor prefix 250 pixels wide and scrollX 0. Since 250
			// >= 188, scrollX becomes 200 - 10 - 250 - 8 = -68, putting the caret at 182.
			this.scrollX = width - 10 - TextInput.margin
					- TextStyle.regular.measureWidth(this.displayText
							.substring(0, this.cursor)) - 8;
		}
		if (this.scrollX > 0) {
			this.scrollX = 0;
		}
	}

	public void setInputMode(int mode) {
		this.inputMode = mode;
	}

	/**
	 * Called per frame. When keyWindowTimer expires, the pending key is dropped and a one-shot shift
	 * (1) reverts, unless the switch key was last. A touch release inside the box opens the
	 * editor.
	 */
	public void tick() {
		if (active) {
			// While active, this input claims GameCanvas.focusedInput on every frame.
			GameCanvas.focusedInput = this;
		}
		this.frameCounter++;
		if (this.keyWindowTimer > 0) {
			this.keyWindowTimer--;
			if (this.keyWindowTimer == 0) {
				this.pressCount = 0;
				if (this.shiftState == 1 && this.lastKey != switchKey) {
					this.shiftState = 0;
				}
				lastKey = -1984;
				maskText();
			}
		}
		if (caretHoldTimer > 0) {
			caretHoldTimer--;
		}
		// Each touch release inside the box calls finish, which runs show and builds a fresh
		// native editor.
		if (GameCanvas.isTouch
				&& GameCanvas.pointerReleased
				&& GameCanvas.isPointerIn(
						this.x, this.y, this.width, this.height)) {
			finish();
		}
	}

	/** Stops editing: the native editor, if shown, goes away. */
	public void close() {
		active = false;
		if (editor != null) {
			editor.detach();
		}
	}

	public void finish() {
		show();
		active = true;
		TextWidget.showing = true;
	}

	public String getText() {
		// Returns the real buffer, never the masked copy.
		return buffer;
	}
}
