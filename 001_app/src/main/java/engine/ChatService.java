package engine;

import a.Overlay;

/** Private chat: opens the chat input addressed to one player. */
public class ChatService {
	/** Opens the chat input with the player's name as its channel; GameScreen sends it as a private message. */
	public static void open(String playerName) {
		Overlay overlay = Overlay.getInstance();
		overlay.dispatchTo(overlay.owner, playerName);
	}
}
