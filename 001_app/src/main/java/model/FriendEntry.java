package model;

/** A row of the friend or enemy list. */
public class FriendEntry {
	public String name;
	/** 4 is an incoming friend request, 3 an enemy. */
	public int status;
}
