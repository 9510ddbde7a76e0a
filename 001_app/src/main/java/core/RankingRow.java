package core;

/** A ranking or list row: a name, its type and its score. */
public class RankingRow {
	public String name;
	public int type;
	public int score;
}
