package game;

/** A unit record of GameScreen.units and GameScreen.currentUnit; the code names only the type. */
public class Unit {
}
