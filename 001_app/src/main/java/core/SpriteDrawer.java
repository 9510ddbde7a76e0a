package core;

import android.graphics.Bitmap;
import app.ui2.Game;
import com.team.njonline.GameCanvas;
import com.team.njonline.Graphics;

/** Draws a sprite by id: the image asset "sprite/<id>.png", decoded once and cached. */
public class SpriteDrawer {
	/**
	 * One row per sprite id: {state, source x, source y, width, height}. State 0 = not looked up yet,
	 * 1 = image cached, -1 = no asset for that id (never looked up again).
	 */
	public static int[][] frameInfo = newRows(2048, 0);
	private static Bitmap[] images = new Bitmap[2048];

	/**
	 * Draws sprite spriteId at (x, y) placed by the anchor bits; transform 2 mirrors it left to right.
	 * An id with no asset draws nothing.
	 */
	public static void draw(Graphics g, int spriteId, int x, int y, int transform, int anchor) {
		Bitmap image = image(spriteId);
		if (image != null) {
			int[] info = frameInfo[spriteId];
			g.drawRegion(image, info[1], info[2], info[3], info[4], transform, x, y, anchor);
		}
	}

	public static boolean isLoaded(int spriteId) {
		return image(spriteId) != null;
	}

	/** Height of the sprite's image, 0 for an id with no asset. */
	public static int height(int spriteId) {
		return image(spriteId) == null ? 0 : frameInfo[spriteId][4];
	}

	/** Drops the cached images (Game.cleanCache); each is decoded again on its next use. */
	public static void clearCache() {
		for (int id = 0; id < images.length; id++) {
			if (images[id] != null) {
				images[id] = null;
				frameInfo[id][0] = 0;
			}
		}
	}

	private static Bitmap image(int id) {
		if (id < 0) {
			return null;
		}
		if (id >= frameInfo.length) {
			grow(id);
		}
		int[] info = frameInfo[id];
		if (info[0] == 0) {
			Bitmap image = GameCanvas.loadImage("/sprite/" + id + ".png");
			if (image == null) {
				info[0] = -1;
			} else {
				info[0] = 1;
				info[3] = Graphics.getImageWidth(image);
				info[4] = Graphics.getImageHeight(image);
				images[id] = image;
				if (info[3] <= 64 && info[4] <= 64) {
					Game.smallCacheCount++;
				} else {
					Game.largeCacheCount++;
				}
			}
		}
		return images[id];
	}

	/** Makes the tables long enough for id, keeping what they hold. */
	private static void grow(int id) {
		int length = frameInfo.length;
		while (length <= id) {
			length *= 2;
		}
		int[][] rows = newRows(length, frameInfo.length);
		System.arraycopy(frameInfo, 0, rows, 0, frameInfo.length);
		Bitmap[] cached = new Bitmap[length];
		System.arraycopy(images, 0, cached, 0, images.length);
		frameInfo = rows;
		images = cached;
	}

	private static int[][] newRows(int length, int from) {
		int[][] rows = new int[length][];
		for (int i = from; i < length; i++) {
			rows[i] = new int[5];
		}
		return rows;
	}
}
