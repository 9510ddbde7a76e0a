package app.game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;
import common.Settings;
import game.Quest;

/** The quest and place journal: its entries, the selected one, and the quest-notice options. */
public class Journal {
	/** Record the entries are kept under: a count, then each title and type. */
	private static final String RECORD = "journal";
	private static Journal instance;
	public static boolean notifyEnabled = true;
	public static boolean soundEnabled = true;
	public static boolean hasNewMainQuest, hasNewDailyQuest;
	public Vector entries = new Vector();
	public int index;

	/** The journal, read from the record store on first use. */
	public static Journal getInstance() {
		if (instance == null) {
			instance = new Journal();
			instance.load();
		}
		return instance;
	}

	private void load() {
		byte[] data = Settings.load(RECORD);
		if (data == null) {
			return;
		}
		try {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
			int count = in.readInt();
			for (int i = 0; i < count; i++) {
				Quest quest = new Quest();
				quest.title = in.readUTF();
				quest.type = in.readInt();
				entries.addElement(quest);
			}
		} catch (IOException e) {
			// A damaged record is dropped; the journal starts empty.
			entries.removeAllElements();
		}
	}

	/** Writes every entry's title and type to the record store. */
	public void save() {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeInt(entries.size());
			for (int i = 0; i < entries.size(); i++) {
				Quest quest = (Quest) entries.elementAt(i);
				out.writeUTF(quest.title);
				out.writeInt(quest.type);
			}
			out.flush();
			Settings.saveBytes(RECORD, bytes.toByteArray());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** Selects entry i, wrapping round at both ends (so -1 is the last entry). */
	public void select(int i) {
		int count = entries.size();
		index = count == 0 ? 0 : (i % count + count) % count;
	}

	public void previous() {
		select(index - 1);
	}

	public void next() {
		select(index + 1);
	}

	/** The selected entry, or null when the journal is empty. */
	public Quest current() {
		return index < entries.size() ? (Quest) entries.elementAt(index) : null;
	}

	/** The entry with this title, or null. */
	public Quest find(String title) {
		for (int i = 0; i < entries.size(); i++) {
			Quest quest = (Quest) entries.elementAt(i);
			if (quest.title.equals(title)) {
				return quest;
			}
		}
		return null;
	}

	/** Appends a new entry with this title and selects it. */
	public void add(String title) {
		Quest quest = new Quest();
		quest.title = title;
		entries.addElement(quest);
		index = entries.size() - 1;
	}

	public void selectEntry(Quest quest) {
		int i = entries.indexOf(quest);
		if (i >= 0) {
			index = i;
		}
	}

	public void resetIndex() {
		index = 0;
	}

	/** The entry with this title has been read: the new-quest flag of its type goes off. */
	public void markRead(String title) {
		Quest quest = find(title);
		if (quest != null) {
			if (quest.type == 1) {
				hasNewMainQuest = false;
			} else if (quest.type == 4) {
				hasNewDailyQuest = false;
			}
		}
	}

	/** Forgets the entries (logout); the saved journal is read again on the next use. */
	public void clear() {
		entries.removeAllElements();
		index = 0;
		hasNewMainQuest = false;
		hasNewDailyQuest = false;
		instance = null;
	}
}
