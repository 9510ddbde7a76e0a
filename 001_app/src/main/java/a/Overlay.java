package a;

import app.ui.TextStyle;
import app.ui2.BaseView;
import app.ui2.GameScreen;
import app.ui2.Keyboard;
import app.ui2.TextInput;
import app.ui2.TextWidget;
import b.Callback;
import com.team.njonline.GameCanvas;
import com.team.njonline.Graphics;
import core.Drawable;
import core.MenuItem;
import core.Strings;

/**
 * The chat input overlay: a text box for one channel above the soft keys, with send (left),
 * delete (centre) and close (right). Send hands the text and the channel to the listener it was
 * opened for.
 */
public class Overlay implements Drawable {
	/** Ids of the overlay's own buttons; they come back to this listener only. */
	private static final int SEND = 1, CLOSE = 2;
	private static final int MAX_LENGTH = 100;
	private static Overlay instance;

	public boolean active;
	public MenuItem sendCommand, closeCommand, deleteCommand;
	public GameScreen owner;
	public Panel panel = new Panel();
	private final TextInput input = new TextInput();
	private Callback listener;
	private String channel;

	/** The strip the overlay covers: its top and its height. */
	public static class Panel {
		public int y, height;
	}

	private Overlay() {
		input.setInputMode(1);
		input.setMaxLength(MAX_LENGTH);
		panel.height = TextStyle.regular.getHeight() + BaseView.fieldHeight + 8;
		panel.y = GameCanvas.screenHeight - 40 - panel.height;
		sendCommand = new MenuItem(Strings.sendLabel, this, SEND, null);
		closeCommand = new MenuItem(Strings.closeLabel, this, CLOSE, null);
		// The input's own delete command (TextInput id 1000) removes the character before the cursor.
		deleteCommand = input.deleteCommand;
	}

	public static Overlay getInstance() {
		if (instance == null) {
			instance = new Overlay();
		}
		return instance;
	}

	/** Opens the input for channel; on a touch screen the native editor comes up at once. */
	public void dispatchTo(Callback listener, String channel) {
		open(listener, channel);
		if (GameCanvas.isTouch) {
			input.show();
		}
	}

	/** Opens the input as dispatchTo does, with key as its first typed key. */
	public void dispatchKey(int key, Callback listener, String channel) {
		open(listener, channel);
		applyKey(key);
		if (GameCanvas.isTouch) {
			input.show();
		}
	}

	/** Types key into the open input. */
	public void applyKey(int key) {
		input.handleKey(key);
	}

	/** Per frame while open: the caret blinks, key timers run out, a tap on the box reopens the editor. */
	public void update() {
		if (active) {
			input.tick();
		}
	}

	private void open(Callback listener, String channel) {
		this.listener = listener;
		this.channel = channel;
		active = true;
		int w = GameCanvas.screenWidth;
		input.x = 4;
		input.y = panel.y + TextStyle.regular.getHeight() + 4;
		input.width = w - 8;
		input.height = BaseView.fieldHeight;
		// The buttons take the places of the screen's soft keys, which they stand in for while open.
		int buttonY = GameCanvas.screenHeight - 26;
		sendCommand.setBounds(2, buttonY, 70, 24);
		deleteCommand.setBounds(w / 2 - 35, buttonY, 70, 24);
		closeCommand.setBounds(w - 72, buttonY, 70, 24);
	}

	@Override
	public void perform(int id, Object data) {
		switch (id) {
			case SEND: {
				// The listener decides whether the overlay closes (GameScreen keeps it open for the
				// bottom bar on keypads).
				String text = closeEditor();
				input.clear();
				listener.onButtonPressed(text, channel);
				break;
			}
			case CLOSE:
				// What was typed stays for the next opening.
				closeEditor();
				active = false;
				break;
			default:
				break;
		}
	}

	/** Takes the text out of the native editor if it is still up, hides it, and returns the text. */
	private String closeEditor() {
		TextWidget editor = input.editor;
		if (editor != null && TextWidget.current == editor) {
			input.setText(editor.getText().toString());
			editor.setVisible(false);
			Keyboard.close();
		}
		return input.getText();
	}

	/** Draws the strip with the channel name, the text box and the three buttons while open. */
	public void paint(Graphics g) {
		if (!active) {
			return;
		}
		int w = GameCanvas.screenWidth;
		g.setClip(0, 0, w, GameCanvas.screenHeight);
		GameCanvas.panelFrame.paint(0, panel.y, w, panel.height, g);
		TextStyle.regular.draw(g, channel, 6, panel.y + 2, 0);
		input.paint(g);
		g.setClip(0, 0, w, GameCanvas.screenHeight);
		GameCanvas.panelFrame.drawCommands(g, sendCommand, deleteCommand, closeCommand);
	}
}
