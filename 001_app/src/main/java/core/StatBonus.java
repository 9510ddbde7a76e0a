package core;

import app.ui.GameUtil;

/** One option line of an item (SlotItem.options): which option it is and its value. */
public class StatBonus {
	/**
	 * What an option is. name is the line text with '#' where the value goes, for example
	 * "Max HP +#".
	 */
	public static class OptionTemplate {
		/** Option id; 65 and 66 feed the mount bars, 85 holds an upgrade level. */
		public int id;
		/**
		 * Option group: 0 and 1 plain lines, 2 paired-slot bonus, 3 to 7 unlocked at upgrade 4, 8,
		 * 12, 14 and 16, 8 flags whose value is not shown.
		 */
		public int type;
		public String name;
	}

	public OptionTemplate template;
	public int param;
	/** 1 when the bonus applies to the character, 0 when it does not. */
	public int enabled;

	/** The option line with the value filled in. */
	public String getText() {
		return fill(GameUtil.formatNumber(String.valueOf(param)));
	}

	/** The option line with the value shown as "?", for items whose values are not revealed. */
	public String getHiddenText() {
		return fill("?");
	}

	/** The option line with the value shown as an upgrade level, "+N" (used for option 85). */
	public String getAltText() {
		return fill("+" + param);
	}

	private String fill(String value) {
		return GameUtil.replace(template.name, "#", value);
	}
}
