package model;

/** A side task of the hero: what to do (kind 0-6, on targetId) and how far it has got. */
public class SideTask {
	public String title, description;
	public int kind;
	public int targetId;
	public int count;
	public int goal;
}
