package game;

import model.MapEffect;

/** A one-shot map animation at a point (GameScreen.addEffect); done after its last frame. */
public class AnimatedEffect extends MapEffect {
	/** Frames played before it is done. */
	static final int FRAMES = 6;

	public boolean done;

	public AnimatedEffect(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public void update() {
		frame++;
		if (frame >= FRAMES) {
			done = true;
		}
	}
}
