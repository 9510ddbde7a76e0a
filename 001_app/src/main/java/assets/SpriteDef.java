package assets;

import android.graphics.Bitmap;

/** A monster template: its movement data, frame tables and images (Enemy.sprites). */
public class SpriteDef {
	public int id;
	public String name;
	/** The images, requested on first use: null = not requested, length 0 = requested, not arrived yet. */
	public Bitmap[] frames;
	/** 0 static, 1-3 walker, 4-5 flyer (5 rests). */
	public int kind;
	/** Half the width of the patrol range around the home x. */
	public int halfWidth;
	public byte speed;
	public int defaultHp;
	/** Frame indices of the move animations (group 0 and 1). */
	public int[][] frameGroups;
	/** Frame indices of the patrol animation. */
	public int[] actionFrames;
	/** Hero monsters: one layout per frame, built from pieces of frames[0]. */
	public PieceLayout[] layouts;
	public Piece[] pieces;

	public Piece getPiece(int pieceId) {
		return pieces[pieceId];
	}
}
