package core;

import app.ui2.Char;

/** A row of the party, side-message or shared-offer lists. */
public class Packet {
	public Char character;
	public int charId;
	public String memberName;
	public String label;
	public int icon;
	public int level;
	public String detail;
	public boolean ready;
	public String ownerName;
	public int ownerId;
}
