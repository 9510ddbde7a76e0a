package media;

import java.util.Vector;
import app.ui2.MathUtil;
import com.team.njonline.Graphics;

/** Chain lines between skill targets: queued during the update, drawn by the next paint passes. */
public class LineDrawer {
	/** Paint passes a queued line stays on screen. */
	private static final int LIFE = 3;
	/** Queued lines: {x1, y1, x2, y2, rgb, jagged (1/0), passes left}. */
	private static Vector lines = new Vector();

	/** Queues a line from from to each of ends in colour rgb; jagged draws them as lightning. */
	public static void draw(Vector<Point> ends, Point from, boolean jagged, int rgb) {
		for (int i = 0; i < ends.size(); i++) {
			Point end = ends.elementAt(i);
			lines.addElement(new int[] { from.x, from.y, end.x, end.y, rgb, jagged ? 1 : 0, LIFE });
		}
	}

	/** Draws the queued lines in map coordinates; each is dropped after LIFE passes. */
	public static void paint(Graphics g) {
		for (int i = lines.size() - 1; i >= 0; i--) {
			int[] line = (int[]) lines.elementAt(i);
			g.setColor(line[4]);
			if (line[5] == 1) {
				// Lightning: the line in 6 pieces, each inner joint moved up to 4 px sideways.
				int px = line[0];
				int py = line[1];
				for (int k = 1; k <= 6; k++) {
					int nx = line[0] + (line[2] - line[0]) * k / 6;
					int ny = line[1] + (line[3] - line[1]) * k / 6;
					if (k < 6) {
						nx += MathUtil.random(-4, 5);
						ny += MathUtil.random(-4, 5);
					}
					g.drawLine(px, py, nx, ny);
					px = nx;
					py = ny;
				}
			} else {
				g.drawLine(line[0], line[1], line[2], line[3]);
			}
			line[6]--;
			if (line[6] <= 0) {
				lines.removeElementAt(i);
			}
		}
	}
}
