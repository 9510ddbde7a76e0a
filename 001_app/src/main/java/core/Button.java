package core;

import app.core.Mode;

/** A body-part sprite set read from nj_part (GameScreen.parts): the frames of one part. */
public class Button {
	/**
	 * Frame count per part type. The type is the part row of Char.ANIMATION_FRAMES: 0 head, 1 body,
	 * 2 legs, 3 back. Each count is one more than the highest frame index that row uses in
	 * Char.bodyPartOffsets (7, 9, 17 and 1).
	 */
	private static final int[] FRAME_COUNTS = { 8, 10, 18, 2 };

	/** Entries stay null until the nj_part reader fills them. */
	public Mode[] frames;

	public Button(byte type) {
		frames = new Mode[FRAME_COUNTS[type]];
	}
}
