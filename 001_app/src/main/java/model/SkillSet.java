package model;

/** The character's current skill set (Char.skillSet): its id and its skill templates. */
public class SkillSet {
	/** Column of this set in GameScreen.taskNpcIds/taskMapIds, less one. */
	public int id;
	public Palette[] entries;
}
