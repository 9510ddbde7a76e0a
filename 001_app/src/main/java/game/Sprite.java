package game;

/** A sprite record of GameScreen.sprites; the code names only the type. */
public class Sprite {
}
