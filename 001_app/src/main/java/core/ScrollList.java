package core;

import com.team.njonline.GameCanvas;
import com.team.njonline.Graphics;

/**
 * A scrolling viewport over a list or grid of equal rows. Dragging moves the offset with the
 * pointer and a fling eases it on; a tap (press and release without a drag) picks the row or
 * cell under the pointer. paint() clips to the viewport and translates by -offset, so the rows
 * are drawn at their unscrolled positions. Keys are left to the callers, which move their own
 * selection and call scrollTo.
 */
public class ScrollList {
	/** Pixels the pointer has to travel before a press becomes a drag. */
	private static final int DRAG_SLOP = 6;
	/** A fling carries on for this many times the last frame's movement. */
	private static final int FLING_FRAMES = 8;

	/** Scroll position in pixels along the list, 0 at the top. */
	public int offset;
	public int rowHeight;
	public int x, y;
	public int viewWidth, viewHeight;
	private int count;
	private int columns = 1;
	private boolean vertical = true;
	private int target;
	private int maxOffset;
	private boolean pressed, dragging;
	private int pressPos, pressOffset, lastPos, velocity, pressIndex;
	private int lastTick = -1;
	private final Counter result = new Counter();

	/**
	 * count rows of rowSize pixels in a w x h viewport at (x, y). For a grid, columns is the number
	 * of cells in a row (cells are rowSize wide); lists pass 1. The offset is clamped to the new
	 * content size.
	 */
	public void setup(int count, int rowSize, int x, int y, int w, int h, boolean vertical, int columns) {
		this.count = count;
		this.rowHeight = rowSize;
		this.x = x;
		this.y = y;
		this.viewWidth = w;
		this.viewHeight = h;
		this.vertical = vertical;
		this.columns = columns;
		maxOffset = count * rowSize - (vertical ? h : w);
		if (maxOffset < 0) {
			maxOffset = 0;
		}
		offset = clamp(offset);
		target = clamp(target);
	}

	/**
	 * Runs once per frame: later calls in the same frame get the same result, so the per-frame
	 * call of the camera and a panel's poll do not step twice or take each other's tap.
	 */
	public Counter update() {
		if (lastTick == GameCanvas.tick) {
			return result;
		}
		lastTick = GameCanvas.tick;
		result.index = -1;
		result.clicked = false;
		result.selected = false;

		int pos = vertical ? GameCanvas.pointerY : GameCanvas.pointerX;
		if (GameCanvas.pointerClicked && !pressed && count > 0 && GameCanvas.isPointerIn(x, y, viewWidth, viewHeight)) {
			// A touch stops a running fling where it is.
			pressed = true;
			dragging = false;
			pressPos = pos;
			lastPos = pos;
			pressOffset = offset;
			target = offset;
			velocity = 0;
			pressIndex = indexAt(GameCanvas.pointerX, GameCanvas.pointerY);
		}
		if (pressed) {
			int moved = pos - pressPos;
			if (!dragging && (moved > DRAG_SLOP || moved < -DRAG_SLOP)) {
				dragging = true;
			}
			if (dragging) {
				if (maxOffset > 0) {
					offset = clamp(pressOffset - moved);
					target = offset;
					// The fling speed is the last frame's movement, halved on frames without any.
					velocity = pos != lastPos ? lastPos - pos : velocity / 2;
				} else if (GameCanvas.isPointerIn(x, y, viewWidth, viewHeight)) {
					// A list that fits its viewport does not scroll: the selection follows the finger.
					result.index = indexAt(GameCanvas.pointerX, GameCanvas.pointerY);
					result.selected = true;
				}
			}
			lastPos = pos;
			if (GameCanvas.pointerReleased || !GameCanvas.pointerDown) {
				pressed = false;
				if (!dragging) {
					result.index = pressIndex;
					result.clicked = true;
				} else {
					target = clamp(offset + velocity * FLING_FRAMES);
				}
			}
		}
		if (!pressed || !dragging) {
			// Ease a third of the way to the target each frame, at least one pixel.
			if (offset != target) {
				int step = (target - offset) / 3;
				if (step == 0) {
					step = target > offset ? 1 : -1;
				}
				offset += step;
			}
		}
		return result;
	}

	/** Draws the bar thumb, then clips to the viewport and translates by -offset for the rows. */
	public void paint(Graphics g) {
		if (maxOffset > 0) {
			int length = vertical ? viewHeight : viewWidth;
			int thumb = length * length / (maxOffset + length);
			int at = offset * (length - thumb) / maxOffset;
			g.setColor(Border.cellBorder);
			if (vertical) {
				g.fillRect(x + viewWidth - 2, y + at, 2, thumb);
			} else {
				g.fillRect(x + at, y + viewHeight - 2, thumb, 2);
			}
		}
		applyClip(g, x, y, viewWidth, viewHeight);
	}

	/** Clips to the given box and translates by -offset, so rows drawn next scroll inside it. */
	public void applyClip(Graphics g, int x, int y, int w, int h) {
		g.setClip(x, y, w, h);
		if (vertical) {
			g.translate(0, -offset);
		} else {
			g.translate(-offset, 0);
		}
	}

	public void reset() {
		// No rows until a painter sets the list up again: a closed panel's list takes no taps.
		count = 0;
		offset = 0;
		target = 0;
		pressed = false;
		dragging = false;
	}

	/** Eases the offset to px, kept inside the content. */
	public void scrollTo(int px) {
		target = clamp(px);
	}

	private int clamp(int px) {
		return px < 0 ? 0 : px > maxOffset ? maxOffset : px;
	}

	/** Row under the point, times the row's cells plus the column for a grid. May be past the last row. */
	private int indexAt(int px, int py) {
		int along = vertical ? py - y : px - x;
		int across = vertical ? px - x : py - y;
		int row = (along + offset) / rowHeight;
		int column = 0;
		if (columns > 1) {
			column = across / rowHeight;
			if (column > columns - 1) {
				column = columns - 1;
			}
		}
		return row * columns + column;
	}
}
