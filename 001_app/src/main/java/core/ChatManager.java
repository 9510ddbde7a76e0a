package core;

import java.util.Vector;

/**
 * The chat tabs: one for each public channel (world, team, trade, clan) and one for each private
 * conversation, named after the other player; and the current tab.
 */
public class ChatManager {
	private static ChatManager instance;
	private final Vector tabs = new Vector();
	private int current;

	private ChatManager() {
		addTab(0, Strings.worldChat[0]);
		addTab(1, Strings.teamChat[0]);
		addTab(3, Strings.tradeChat[0]);
		addTab(4, Strings.clanChat[0]);
	}

	public static ChatManager getInstance() {
		if (instance == null) {
			instance = new ChatManager();
		}
		return instance;
	}

	public ChatTab currentTab() {
		return (ChatTab) tabs.elementAt(current);
	}

	/** The tab before the current one, round from the first to the last. */
	public void previous() {
		current = (current + tabs.size() - 1) % tabs.size();
	}

	public void next() {
		current = (current + 1) % tabs.size();
	}

	/**
	 * Posts "name: text" to the tab named channel. A channel without a tab is a new private
	 * conversation: its tab is made and becomes the current one.
	 */
	public void addMessage(String channel, String name, String text) {
		ChatTab tab = null;
		for (int i = 0; i < tabs.size(); i++) {
			if (((ChatTab) tabs.elementAt(i)).name.equals(channel)) {
				tab = (ChatTab) tabs.elementAt(i);
				break;
			}
		}
		if (tab == null) {
			tab = addTab(2, channel);
			current = tabs.size() - 1;
		}
		tab.addMessage(name + ": " + text);
	}

	private ChatTab addTab(int type, String name) {
		ChatTab tab = new ChatTab();
		tab.type = type;
		tab.name = name;
		tabs.addElement(tab);
		return tab;
	}
}
