package app.ui2;

/** The goods list of a shop; the game screen only keeps a field of this type. */
public class GoodsList {
}
