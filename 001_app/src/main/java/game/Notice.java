package game;

/** A notice of GameScreen.notices, shown by GameScreen.showNotice. */
public class Notice {
	public String text;
}
