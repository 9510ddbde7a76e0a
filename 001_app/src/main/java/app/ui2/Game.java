package app.ui2;

import java.util.Vector;
import com.team.njonline.GameCanvas;
import com.team.njonline.Graphics;
import core.SpriteDrawer;

/** The current map: its tiles and their flags, the tile window, the map layers and the map-wide flags. */
public class Game {
	/**
	 * Tile flags: 2 ground (can be stood on), 4 wall on the right, 8 wall on the left, 64 water, 512 a
	 * char stands there, 1024 can be occupied, 2048 death (abyss), 8192 ceiling.
	 */
	public static int tileSize = 24;

	// The map: its id, mode and zone, and the flags of its tiles, row by row (mapCols per row).
	public static int mapId = -1;
	public static int mode;
	public static int zoneId;
	public static int mapCols;
	public static int mapRows;
	public static int[] tiles;
	/** Size of the map in pixels. */
	public static int pixelWidth;
	public static int mapHeight;
	/** Added to a monster's home y to place an effect on the ground line. */
	public static int groundOffset;
	/** Exit zones (Area) of the map. */
	public static Vector areas = new Vector();
	/** Screen rectangles (Chunk) that get an edge marker. */
	public static Vector chunks = new Vector();
	public static String[] mapNames;
	/** Map names, indexed by GameScreen.taskMapId() (a map id). */
	public static String[] taskMapNames;

	// The tile window kept around the player (set by GameScreen.layout and updateCamera).
	public static int viewCols;
	public static int viewRows;
	public static int startCol;
	public static int endCol;
	public static int startRow;
	public static int endRow;

	// Touch area of the play field (setMiniMapRect).
	public static int rectX;
	public static int rectY;
	public static int rectW;
	public static int rectH;

	/** Size of the screen the chunks are measured in; updateState keeps it. */
	public static int width;
	public static int height;

	// Sprite image cache: SpriteDrawer counts the images it decodes, small (up to 64x64) and large.
	public static int smallCacheCount;
	public static int largeCacheCount;
	public static int cacheUnit = 1;
	public static int smallCacheLimit = 600;
	public static int largeCacheLimit = 120;
	/** Time of the last cleanCache, in tenths of a second. */
	public static long lastCleanTime;

	public static String footerText = "";
	/** 1 keeps the sound playing when the sound panel closes. */
	public static int soundMode;

	/**
	 * Puts a new map in place: flags holds cols x rows tile flags, row by row. The exit zones of the
	 * previous map are dropped.
	 */
	public static void setMap(int id, int cols, int rows, int[] flags) {
		mapId = id;
		mapCols = cols;
		mapRows = rows;
		tiles = flags;
		pixelWidth = cols * tileSize;
		mapHeight = rows * tileSize;
		areas.removeAllElements();
		chunks.removeAllElements();
	}

	/**
	 * Flags of the tile under pixel (x, y). Left and right of the map is wall both ways (4 | 8);
	 * above and below the map is empty (0).
	 */
	public static int tileAt(int x, int y) {
		if (x < 0 || x >= pixelWidth) {
			return 4 | 8;
		}
		if (y < 0 || y >= mapHeight) {
			return 0;
		}
		return tiles[y / tileSize * mapCols + x / tileSize];
	}

	public static boolean hasTile(int x, int y, int flag) {
		return (tileAt(x, y) & flag) != 0;
	}

	/** Sets flag on the tile under pixel (x, y); outside the map nothing changes. */
	public static void setBit(int x, int y, int flag) {
		if (x >= 0 && x < pixelWidth && y >= 0 && y < mapHeight) {
			tiles[y / tileSize * mapCols + x / tileSize] |= flag;
		}
	}

	public static void clearBit(int x, int y, int flag) {
		if (x >= 0 && x < pixelWidth && y >= 0 && y < mapHeight) {
			tiles[y / tileSize * mapCols + x / tileSize] &= ~flag;
		}
	}

	/** v floored to a tile boundary: 50 gives 48, -5 gives -24. */
	public static int tileEdge(int v) {
		return Math.floorDiv(v, tileSize) * tileSize;
	}

	/** y of the top of the tile row holding y. */
	public static int tileBase(int y) {
		return Math.floorDiv(y, tileSize) * tileSize;
	}

	public static void setMiniMapRect(int x, int y, int w, int h) {
		rectX = x;
		rectY = y;
		rectW = w;
		rectH = h;
	}

	/** Lays the map view out again (camera and tile window), e.g. after a panel closes. */
	public static void reload() {
		GameScreen.layout(false);
	}

	/** Forgets the map: no tiles, exits, chunks or window until the next setMap. */
	public static void reset() {
		mapId = -1;
		mode = 0;
		zoneId = 0;
		mapCols = 0;
		mapRows = 0;
		tiles = null;
		pixelWidth = 0;
		mapHeight = 0;
		areas.removeAllElements();
		chunks.removeAllElements();
		viewCols = 0;
		viewRows = 0;
		startCol = 0;
		endCol = 0;
		startRow = 0;
		endRow = 0;
	}

	/** Per frame: follows the screen size. */
	public static void updateState() {
		width = GameCanvas.screenWidth;
		height = GameCanvas.screenHeight;
	}

	/** Per frame: the one-shot map animations. */
	public static void updateEffects() {
		GameScreen.updateEffects();
	}

	/** Drops every cached sprite image; they are decoded again when next drawn. */
	public static void cleanCache() {
		SpriteDrawer.clearCache();
		smallCacheCount = 0;
		largeCacheCount = 0;
		lastCleanTime = System.currentTimeMillis() / 100L;
	}

	/** Ground, walls and the abyss, behind everything else on the map. */
	public static void paintBackground(Graphics g) {
		paintTiles(g, 0);
	}

	/** Water, over the chars so that they look submerged. */
	public static void paintMiddle(Graphics g) {
		paintTiles(g, 1);
	}

	/** Ceilings, in front of everything on the map. */
	public static void paintFront(Graphics g) {
		paintTiles(g, 2);
	}

	/** Placeholder art: one coloured rectangle per tile kind, for the tiles in the camera window. */
	private static void paintTiles(Graphics g, int layer) {
		if (tiles == null) {
			return;
		}
		int firstCol = Math.max(0, GameScreen.cameraX / tileSize);
		int lastCol = Math.min(mapCols, (GameScreen.cameraX + GameCanvas.screenWidth) / tileSize + 1);
		int firstRow = Math.max(0, GameScreen.cameraY / tileSize);
		int lastRow = Math.min(mapRows, (GameScreen.cameraY + GameCanvas.screenHeight) / tileSize + 1);
		for (int row = firstRow; row < lastRow; row++) {
			for (int col = firstCol; col < lastCol; col++) {
				int flags = tiles[row * mapCols + col];
				int x = col * tileSize;
				int y = row * tileSize;
				if (layer == 0) {
					if ((flags & 2048) != 0) {
						g.setColor(0x2A0A0A);
						g.fillRect(x, y, tileSize, tileSize);
					} else if ((flags & (4 | 8)) != 0) {
						g.setColor(0x6E5A3C);
						g.fillRect(x, y, tileSize, tileSize);
						g.setColor(0x4E3E28);
						g.drawRect(x, y, tileSize - 1, tileSize - 1);
					} else if ((flags & 2) != 0) {
						g.setColor(0x8B5A2B);
						g.fillRect(x, y, tileSize, tileSize);
					}
					if ((flags & 2) != 0 && (flags & 2048) == 0) {
						g.setColor(0x4CAF50);
						g.fillRect(x, y, tileSize, 3);
					}
				} else if (layer == 1) {
					if ((flags & 64) != 0) {
						g.setColor(0x2060C0);
						g.fillRectAlpha(x, y, tileSize, tileSize, 0x80);
					}
				} else if ((flags & 8192) != 0) {
					g.setColor(0x4A3A28);
					g.fillRect(x, y, tileSize, tileSize);
				}
			}
		}
	}
}
