package app.game;

/** An entry of GameScreen.orders; the code names only the type. */
public class Order {
}
