package model;

/** An image record of GameScreen.imageInfos; the code names only the type. */
public class ImageInfo {
}
