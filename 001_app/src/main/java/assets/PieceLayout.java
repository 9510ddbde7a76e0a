package assets;

/** One frame of a hero monster: piece i (pieceIds[i]) is drawn at offset (xs[i], ys[i]) from the monster. */
public class PieceLayout {
	public int[] xs;
	public int[] ys;
	public int[] pieceIds;
}
