package app.ui2;

import b.Callback;

/**
 * Holds a canvas, callback and left/top position. No behaviour of its own is defined here.
 */
class CallbackTask extends Task
{
	final GameView canvas;
	private final Callback callback;
    private final int left;
    private final int top;

    CallbackTask(GameView canvas, Callback callback, int left, int top)
    {
        super();
        this.canvas = canvas;
        this.callback  = callback;
        this.left = left;
        this.top  = top;
    }


}
