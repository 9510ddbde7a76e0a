/*
 * Shows a centred login box around a name field, with delete, login and exit soft keys. The field
 * starts with the last saved name. The login command saves the trimmed name and starts a connect
 * thread. That thread only writes connecting. update() on the game loop reads it and then sends
 * the server login or shows the failure message. show() must run before paint, because show() sets
 * the box position.
 */
package app.ui2;

import app.ui.Config;
import app.ui.TextStyle;
import com.team.njonline.GameCanvas;
import com.team.njonline.Graphics;
import common.Settings;
import core.Drawable;
import core.MenuItem;
import core.Strings;

/** The main screen: the player types a name and logs in. */
public class LoginScreen extends BaseView implements Drawable {
	public final TextInput nameField = new TextInput();
	int left, top, width = 200, height = 110;
	/** The connection attempt, set by its thread: 0 none, 1 under way, 2 connected, 3 failed. */
	private volatile int connecting;
	/** The name the login sends once connected. */
	private String name;

	@Override
	public void show() {
		super.show();
		left = GameCanvas.halfWidth - width / 2;
		top = GameCanvas.screenHeight / 2 - height / 2 - 13;
		nameField.x = left + 16;
		nameField.y = top + 50;
		nameField.width = width - 32;
		nameField.height = BaseView.fieldHeight + 2;
		nameField.active = true;
		nameField.setInputMode(1);
		nameField.setMaxLength(15);
		byte[] last = Settings.load("lastName");
		// A saved name is filled in only when the field is empty, so text typed before a later
		// show() is kept.
		if (last != null && nameField.getText().length() == 0) {
			nameField.setText(new String(last));
		}
		leftCommand = nameField.deleteCommand;
		centerCommand = new MenuItem(Strings.loginLabel, this, 1, null);
		rightCommand = new MenuItem(Strings.exitLabel, GameCanvas.instance, 8885, null);
	}

	@Override
	public void update() {
		nameField.tick();
		MessageQueue.advance();
		// connecting goes back to 0 before acting, so each attempt sends one login or shows one
		// failure.
		if (connecting == 2) {
			connecting = 0;
			GameScreen.loadVersions();
			Config.getInstance().login(name, GameScreen.dataVersion, GameScreen.mapVersion, GameScreen.skillVersion,
					GameScreen.itemVersion);
		} else if (connecting == 3) {
			connecting = 0;
			GameCanvas.showMessage(Strings.msgConnectFailed);
		}
	}

	@Override
	public void handleInput() {
		super.handleInput();
		GameCanvas.clearKeyPressed();
	}

	@Override
	public void perform(int id, Object data) {
		if (id == 1) {
			String name = nameField.getText().trim();
			if (name.length() == 0) {
				MessageQueue.enqueue(Strings.msgEmptyName);
				return;
			}
			Settings.saveBytes("lastName", name.getBytes());
			MessageQueue.enqueue(Strings.loadingText);
			// Connecting blocks, so it runs on a thread of its own; update() sends the login.
			if (connecting != 1) {
				this.name = name;
				connecting = 1;
				new Thread(() -> connecting = Config.getInstance().connect() ? 2 : 3, "connect").start();
			}
		}
	}

	@Override
	public void paint(Graphics g) {
		GameCanvas.paintBackground(g);
		GameCanvas.panelFrame.paint(left, top, width, height, g);
		TextStyle.title.draw(g, Strings.loginLabel, GameCanvas.halfWidth, top + 8, 2);
		TextStyle.regular.draw(g, Strings.nameLabel, nameField.x, nameField.y - 16, 0);
		nameField.paint(g);
		// Widens the clip to the whole screen again so the message ticker can draw anywhere.
		g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		MessageQueue.draw(g);
		super.paint(g);
	}
}
