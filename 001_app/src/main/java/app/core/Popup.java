package app.core;

/** A popup held by GameScreen's unused popup field; the code names only the type. */
public class Popup {
}
