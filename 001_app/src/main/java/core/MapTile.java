package core;

/** A map tile record of GameScreen.mapArray; the code names only the type. */
public class MapTile {
}
