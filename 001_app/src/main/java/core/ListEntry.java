package core;

/** A list row: a clan member, a ranking line, a clan card or an entry of the entry list. */
public class ListEntry {
	public int id;
	public String name;
	public int role;
	public boolean active;
	public int rank, score, points, level;
	public boolean enabled;
	public int iconId;
	public int grade;
	public String title, value, detail, note;
}
