package app.ui2;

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
		if (last != null && nameField.getText().length() == 0) {
			nameField.setText(new String(last));
		}
		leftCommand = nameField.timer;
		centerCommand = new MenuItem(Strings.loginLabel, this, 1, null);
		rightCommand = new MenuItem(Strings.exitLabel, GameCanvas.instance, 8885, null);
	}

	@Override
	public void update() {
		nameField.tick();
		MessageQueue.advance();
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
		}
	}

	@Override
	public void paint(Graphics g) {
		GameCanvas.paintBackground(g);
		GameCanvas.panelFrame.paint(left, top, width, height, g);
		TextStyle.title.draw(g, Strings.loginLabel, GameCanvas.halfWidth, top + 8, 2);
		TextStyle.regular.draw(g, Strings.nameLabel, nameField.x, nameField.y - 16, 0);
		nameField.paint(g);
		g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		MessageQueue.draw(g);
		super.paint(g);
	}
}
