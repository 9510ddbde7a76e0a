package assets;

/** A rectangle of a hero monster's sheet (SpriteDef.frames[0]) that its frame layouts are built from. */
public class Piece {
	public int srcX;
	public int srcY;
	public int width;
	public int height;
}
