package model;

import app.ui2.GameScreen;

/** A clan entry with a time limit (GameScreen.guildList); it leaves the list when its time is up. */
public class Guild {
	public String name;
	/** When it ends (System.currentTimeMillis()), 0 = never. */
	public long expireTime;

	public void update() {
		if (expireTime > 0 && System.currentTimeMillis() >= expireTime) {
			GameScreen.guildList.removeElement(this);
		}
	}
}
