package model;

/** The hero's clan record (Char.spriteSheet): its info, money, points, store items and role. */
public class SpriteSheet {
	public String name, description, notice, extraInfo;
	/** The hero's role in the clan. */
	public int role;
	public int unlockedSlots, rank, memberCount, level, exp, maxExp, money, savedMoney, rewardMoney, points, bonusPoints;
	public SlotItem[] items;
	public Object[] frames;
}
