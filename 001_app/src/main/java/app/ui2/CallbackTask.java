/*
 * Holds one Task's canvas, Callback and left and top position, all fixed at construction; the
 * shown code only stores them.
 */
package app.ui2;

import b.Callback;
import com.team.njonline.GameCanvas;

class CallbackTask extends Task
{
	final GameCanvas canvas;
	private final Callback callback;
    private final int left;
    private final int top;

    CallbackTask(GameCanvas canvas, Callback callback, int left, int top)
    {
        super();
        this.canvas = canvas;
        this.callback  = callback;
        this.left = left;
        this.top  = top;
    }


}
