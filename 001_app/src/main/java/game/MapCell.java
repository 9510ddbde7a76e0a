package game;

/** A map cell record of GameScreen.mapCells; the code names only the type. */
public class MapCell {
}
