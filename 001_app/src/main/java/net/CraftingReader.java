package net;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Arrays;
import app.ui2.Char;
import app.ui2.GameScreen;
import app.ui2.MessageQueue;
import b.ItemTemplate;
import com.team.njonline.GameCanvas;
import core.Strings;
import model.SlotItem;

/** The readers of the crafting replies (MessageHandler.UPGRADE_RESULT to CRAFT_REFUSED) and of the upgrade table. */
class CraftingReader {
	/**
	 * nj_upgrade (item group): byte n upgrade levels; n × {int crystal worth an armor, a jewel, a
	 * weapon needs; int their prices; int rate cap %; int bonus coins}; short m; m × {int crystal
	 * worth, int merge cost} by item template id.
	 */
	static void loadTable(DataInputStream in) throws IOException {
		int n = in.readByte();
		int[][] tables = new int[8][n];
		for (int level = 0; level < n; level++) {
			for (int[] table : tables) {
				table[level] = in.readInt();
			}
		}
		GameScreen.armorCrystalCosts = tables[0];
		GameScreen.jewelryCrystalCosts = tables[1];
		GameScreen.weaponCrystalCosts = tables[2];
		GameScreen.armorUpgradePrices = tables[3];
		GameScreen.jewelryUpgradePrices = tables[4];
		GameScreen.weaponUpgradePrices = tables[5];
		GameScreen.upgradeRateCaps = tables[6];
		GameScreen.bonusValues = tables[7];
		GameScreen.crystalWorth = new int[in.readShort()];
		GameScreen.mergeCosts = new int[GameScreen.crystalWorth.length];
		for (int id = 0; id < GameScreen.crystalWorth.length; id++) {
			GameScreen.crystalWorth[id] = in.readInt();
			GameScreen.mergeCosts[id] = in.readInt();
		}
	}

	static void read(short cmd, DataInputStream in) throws IOException {
		GameCanvas.endDialog();
		if (cmd == MessageHandler.CRAFT_REFUSED) {
			GameCanvas.showMessage(in.readUTF());
			return;
		}
		Char me = Char.getInstance();
		boolean made = true;
		SlotItem shown;
		if (cmd == MessageHandler.UPGRADE_RESULT) {
			// The item stays in its slot with its level now; the crystals are spent either way.
			made = in.readBoolean();
			shown = GameScreen.upgradeTarget;
			shown.upgrade = in.readByte();
			Arrays.fill(GameScreen.upgradeMaterials, null);
		} else if (cmd == MessageHandler.GRID_RESULT) {
			// The grid's items are spent; what they made shows in the first cell until the panel
			// closes and puts it in its bag cell.
			made = in.readBoolean();
			Arrays.fill(GameScreen.gridItems, null);
			shown = null;
			if (made) {
				shown = new SlotItem();
				shown.slotType = 3;
				shown.index = in.readByte();
				shown.template = ItemTemplate.get(in.readShort());
				shown.templateId = shown.template.id;
				shown.quantity = 1;
				shown.expireTime = -1;
				GameScreen.gridItems[0] = shown;
			}
		} else {
			// The upgrade moved from the first slot to the second: the source goes back to its bag
			// cell, the target stays with its level now; the scroll is spent.
			SlotItem source = GameScreen.equipSlots[0];
			source.upgrade = in.readByte();
			me.bagItems[source.index] = source;
			GameScreen.equipSlots[0] = GameScreen.equipSlots[2] = null;
			shown = GameScreen.equipSlots[1];
			shown.upgrade = in.readByte();
		}
		me.gold = in.readInt();
		me.yen = in.readInt();
		me.coins = in.readInt();
		if (made) {
			GameScreen.effect = GameScreen.effectTypes[53];
			GameScreen.effectFrame = 0;
			MessageQueue.enqueue(Strings.gainPrefix + " " + shown.template.name + (shown.upgrade > 0 ? " (+" + shown.upgrade + ")" : ""));
		} else {
			MessageQueue.enqueue(Strings.failMessage + (shown == null ? "" : " " + shown.template.name));
		}
		GameScreen.getInstance().refreshButtons();
	}
}
