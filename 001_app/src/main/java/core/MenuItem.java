package core;

import android.graphics.Bitmap;
import com.team.njonline.GameCanvas;

/** A soft key or menu entry: performing it raises id and param to its listener. */
public class MenuItem {
	public String caption;
	public int id;
	public Object param;
	public Drawable listener;
	public Bitmap image;
	public int x, y;
	public int width = 70, height = 24;

	public MenuItem(String caption, int id) {
		this(caption, null, id, null);
	}

	public MenuItem(String caption, int id, Object param) {
		this(caption, null, id, param);
	}

	/** A null listener means the screen that is current when the item is performed. */
	public MenuItem(String caption, Drawable listener, int id, Object param) {
		this.caption = caption;
		this.listener = listener;
		this.id = id;
		this.param = param;
	}

	public void perform() {
		GameCanvas.menu.itemPerformed(this);
		Drawable target = listener;
		if (target == null && GameCanvas.currentScreen instanceof Drawable) {
			target = (Drawable) GameCanvas.currentScreen;
		}
		if (target != null) {
			target.perform(id, param);
		}
	}

	public void setBounds(int x, int y, int w, int h) {
		this.x = x;
		this.y = y;
		this.width = w;
		this.height = h;
	}
}
