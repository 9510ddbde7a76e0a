package model;

/** A skill template (EffectList.template): what a skill is, with one learned-skill record per level. */
public class Palette {
	public byte id;
	/** 0 passive, 1 to 4 usable (2 self/buff, 4 special); index into Strings.skillTypes. */
	public int type;
	public String name;
	public String[] descriptions;
	public int maxLevel;
	/** Character level the skill needs. */
	public int level;
	public int iconId;
	/** Id of the buff the skill gives. */
	public int effectId;
	/** The skill at each level, from level 1. */
	public EffectList[] levels;

	/** Two templates are equal when they have the same id. */
	public boolean equals(Object o) {
		return o instanceof Palette && ((Palette) o).id == id;
	}
}
