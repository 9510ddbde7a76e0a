package app.core;

/** An arrow/projectile definition read from nj_arrow (GameScreen.arrows): its id and three parameters. */
public class Icon {
	public short id;
	public short[] params = new short[3];

	public Icon() {
	}
}
