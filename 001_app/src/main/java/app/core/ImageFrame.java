package app.core;

/** An image frame of GameScreen.imageFrames; the code names only the type. */
public class ImageFrame {
}
