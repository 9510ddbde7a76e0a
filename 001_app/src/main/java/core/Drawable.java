package core;

/** Listener of the command ids that MenuItems and delayed calls raise. */
public interface Drawable {
	void perform(int id, Object data);
}
