package app.ui2;

import core.Drawable;
import core.GameText;
import core.MapTile;
import core.ScrollList;
import java.util.Vector;

public class GameScreen extends Screen implements Drawable, ActionHandler {

	public static core.SlotItem[] depotSlots;
	public static core.SlotItem[] actionQueueB;
	public static core.SlotItem[] actionQueueC;

	public static core.Order[] orders;
	public static MapTile[] mapArray;
	public static core.SlotItem[] allUnits;
	public static core.SlotItem[] bagSprites;
	public static core.SlotItem selectedUnit2;
	public static boolean altLayout;
	public static int[] costsThird;

	public static int[] bonusValues;

	public static byte[][] actionTableA;
	public static byte[][] actionTableB;
	public static int[] levelArray;
	public static int[] costsFirst;
	public static int[] costsSecond;
	public static int[] costsThirdTier;
	public static int[] atkArray;
	public static int[] defArray;
	public static int[] secondTierLimit;
	public static int pageIndex2;
	public static int pageIndex3;
	public static int rowIndex;
	public static Vector accessoryList = new Vector();
	public static Vector helmetList = new Vector();
	public static ScrollList scrollBar = new ScrollList();
	public static boolean bonusEnabled = false;

	public void submitPlay() {
		int count = 0;int totalLevel = 0;
		boolean hasLocked = false; boolean hasUnlocked = false;
		for(int i = 0;i < actionQueueB.length; ++i) {
			if(actionQueueB[i] != null) {
				count += 1;
				totalLevel += levelArray[actionQueueB[i].template.id];
				// A forbidden item aborts the whole submission even when the two-item check below
				// would also fail.
				if(actionQueueB[i].template.id == 11) {
					com.team.njonline.GameCanvas.messageBox.setContent(GameText.mergeForbiddenItem, null,
							new core.MenuItem(GameText.ok,1), null);
					com.team.njonline.GameCanvas.messageBox.show();
					return;
				}
			}
			if(actionQueueB[i] != null && actionQueueB[i].locked) { hasLocked = true; }
			if(actionQueueB[i] != null && !actionQueueB[i].locked) { hasUnlocked = true; }
		}
		if(count <= 1) {
			com.team.njonline.GameCanvas.messageBox.setContent(GameText.needTwoItems, null,
					new core.MenuItem(GameText.ok,1), null);
			com.team.njonline.GameCanvas.messageBox.show();
			return;
		}
		// Find the highest tier whose level threshold is below the summed level
		int tier = levelArray.length-1;
		// The comparison is strict, so a sum exactly equal to a threshold falls to the tier below.
		while(tier >= 0 && totalLevel <= levelArray[tier]) { --tier; }
		// Clamp so tier+1 still indexes the last cost entry when the sum exceeds every threshold.
		// Example: with 5 thresholds and the sum above the last, the loop stops at 4, the clamp
		// gives 3, and atkArray[4] is charged. A sum at or below the first threshold leaves tier
		// at -1, which charges atkArray[0].
		if(tier >= levelArray.length-1) { tier = levelArray.length-2; }
		if(altLayout) {
			if(atkArray[tier+1] > Char.getInstance().coinCount) {
				com.team.njonline.GameCanvas.messageBox.setContent(GameText.notEnoughCoins, null,
						new core.MenuItem(GameText.ok,1), null);
				com.team.njonline.GameCanvas.messageBox.show();
				return;
			}
			if(hasLocked) {
				com.team.njonline.GameCanvas.showConfirm(GameText.confirmMixedItems,88813,actionQueueB,8882,null);
				return;
			}
			app.ui.Config.getInstance().sendMergeAlt(actionQueueB);
		} else {
			// This layout lets armor count toward the cost, while the alt layout above checks
			// coins alone.
			if(atkArray[tier+1] > Char.getInstance().coinCount+Char.getInstance().armor) {
				com.team.njonline.GameCanvas.messageBox.setContent(GameText.notEnoughCoins, null,
						new core.MenuItem(GameText.ok,1), null);
				com.team.njonline.GameCanvas.messageBox.show();
				return;
			}
			// The alt layout asks for confirmation when any item is locked, this one when any item
			// is unlocked, and each uses its own confirm id.
			if(hasUnlocked) {
				com.team.njonline.GameCanvas.showConfirm(GameText.confirmMixedItems,88814,actionQueueB,8882,null);
				return;
			}
			app.ui.Config.getInstance().sendMerge(actionQueueB);
		}
	}

	public void submitCombo() {
		int firstMaterialCount = 0; int secondMaterialCount = 0; int mainCount = 0;
		short mainId = 0;
		for(int i = 0; i < actionQueueB.length; ++i) {
			core.SlotItem u = actionQueueB[i];
			if(u != null && u.template.id == 455) { firstMaterialCount += 1; }
			else if(u != null && u.template.id == 456) { secondMaterialCount += 1; }
			else if(u != null && u.template.type == 26) { mainCount += 1; mainId = u.template.id; }
		}
		if(mainCount > 1) { com.team.njonline.GameCanvas.showMessage(GameText.tooManyMainItems); return; }
		// Each material is capped at 9, or at 3 when the main item id is 10 or more.
		if(firstMaterialCount > 9 || secondMaterialCount > 9 || (mainId >= 10 && (firstMaterialCount > 3 || secondMaterialCount > 3))) {
			com.team.njonline.GameCanvas.showMessage(GameText.tooManyMaterials);
			return;
		}
		if(firstMaterialCount+secondMaterialCount < 3) { com.team.njonline.GameCanvas.showMessage(GameText.tooFewMaterials); return; }
		// Main item 10 rejects exactly three of material 456, and main item 11 rejects exactly
		// three of material 455.
		if((mainId == 10 && secondMaterialCount == 3) || (mainId == 11 && firstMaterialCount == 3)) {
			com.team.njonline.GameCanvas.showMessage(GameText.wrongMaterial);
			return;
		}
		app.ui.Config.getInstance().sendCraft(actionQueueB);
	}

	public byte resolveAction() {
		if(Char.getInstance().yOffset >= actionTableA.length) { return -3; }
		// Column 0 is used when there is no skill set, otherwise column skillSet.id+1.
		byte action = Char.getInstance().skillSet == null ? actionTableB[Char.getInstance().yOffset][0] :
				actionTableB[Char.getInstance().yOffset][Char.getInstance().skillSet.id+1];
		// -1 falls back on the inventory id. Ids outside 0..6 return -1 unchanged.
		if(action == -1) {
			if(Char.getInstance().inventory.id == 0 && Char.getInstance().yOffset == 9) { return -2; }
			if(Char.getInstance().inventory.id == 0 || Char.getInstance().inventory.id == 1 || Char.getInstance().inventory.id == 2) {
				return 1;
			} else if(Char.getInstance().inventory.id == 3 || Char.getInstance().inventory.id == 4) {
				return 72;
			} else if(Char.getInstance().inventory.id == 5 || Char.getInstance().inventory.id == 6) {
				return 27;
			}
		}
		return action;
	}

	public byte resolveActionSafe() {
		byte action;
		try {
			if(Char.getInstance().yOffset >= actionTableA.length) { return -3; }
			action = Char.getInstance().skillSet == null ? actionTableA[Char.getInstance().yOffset][0] :
					actionTableA[Char.getInstance().yOffset][Char.getInstance().skillSet.id+1];
			if(action == -1) {
				if(Char.getInstance().inventory.id == 0 && Char.getInstance().yOffset == 9) { return -2; }
				if(Char.getInstance().inventory.id == 0 || Char.getInstance().inventory.id == 1 || Char.getInstance().inventory.id == 2) {
					action = 9;
				} else if(Char.getInstance().inventory.id == 3 || Char.getInstance().inventory.id == 4) {
					action = 10;
				} else if(Char.getInstance().inventory.id == 5 || Char.getInstance().inventory.id == 6) {
					action = 11;
				}
			}
		} catch(Exception e) { action = -1; }
		return action;
	}

	public void submitAttack() {
		int totalLevel = 0;
		for(int i = 0; i < actionQueueC.length; ++i) {
			if(actionQueueC[i] != null && actionQueueC[i].template.type == 26) {
				totalLevel += levelArray[actionQueueC[i].template.id];
			}
		}
		int atkPct = 0;
		boolean defLack = false;
		if(selectedUnit2.isFirstTier()) {
			defLack = defArray[selectedUnit2.level] > Char.getInstance().coinCount + Char.getInstance().armor;
			// Integer percentage, truncated. Example: total 30 against cost 10 gives 300, which
			// asks for confirmation above 250.
			atkPct = 100 * totalLevel / costsFirst[selectedUnit2.level];
		} else if(selectedUnit2.isSecondTier()) {
			defLack = secondTierLimit[selectedUnit2.level] > Char.getInstance().coinCount + Char.getInstance().armor;
			atkPct = 100 * totalLevel / costsSecond[selectedUnit2.level];
		} else if(selectedUnit2.isThirdTier()) {
			defLack = costsThird[selectedUnit2.level] > Char.getInstance().coinCount + Char.getInstance().armor;
			atkPct = 100 * totalLevel / costsThirdTier[selectedUnit2.level];
		}
		boolean offLack = false;
		if(bonusEnabled && bonusValues[selectedUnit2.level] > Char.getInstance().weaponPower) {
			offLack = true;
		}
		// The coin shortfall is reported ahead of the weapon-power shortfall.
		if(defLack) {
			MessageQueue.enqueueStyled(GameText.upgradeNoCoins, 15,
					app.ui.Fonts.regular);
			return;
		} else if(offLack) {
			MessageQueue.enqueueStyled(GameText.upgradeRequirement, 15,
					app.ui.Fonts.regular);
			return;
		}
		if(atkPct > 250) {
			com.team.njonline.GameCanvas.showConfirm(GameText.confirmHighRate,
					88815, null,
					8882, null);
		} else {
			confirmAction();
		}
	}

	@Override
	public void clearTurn() {
		BitUtil.reset();
		super.clearTurn();
	}

	// Sorts by score descending, then by name ascending
	public void sortQueue(int pos) {
		Vector temp2 = null;
		if(pos == 0) {
			temp2 = accessoryList;
		} else {
			temp2 = helmetList;
		}
		core.MenuItem2 item;
		// An empty list gives a bound of -1, so nothing runs. The shared static Vector is sorted
		// in place.
		for(int i = 0; i < temp2.size()-1; ++i) {
			item = (core.MenuItem2)temp2.elementAt(i);
			for(int j = i+1; j < temp2.size(); ++j) {
				core.MenuItem2 item2 = (core.MenuItem2)temp2.elementAt(j);
				if(item2.score > item.score) {
					temp2.setElementAt(item2, i);
					temp2.setElementAt(item, j);
					// Keep item equal to the element now at i so later comparisons use the new
					// leader.
					item = item2;
				} else if(item2.score == item.score && item.name.compareTo(item2.name) > 0) {
					temp2.setElementAt(item2, i);
					temp2.setElementAt(item, j);
					item = item2;
				}
			}
		}
	}
}
