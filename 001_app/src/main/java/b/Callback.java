package b;

/** Receives the text typed into the chat input and the channel it was typed for. */
public interface Callback {
	void onButtonPressed(String text, String channel);
}
