package model;

import java.util.Calendar;
import java.util.Vector;

import android.graphics.Bitmap;
import app.ui.GameUtil;
import b.ItemTemplate;
import core.Effect;
import core.Strings;

/** An item in a slot (bag, box, equipment, shop, trade): its template and what this one item has. */
public class SlotItem {
	/*
	 * Item types (ItemTemplate.type) used by the type tests below:
	 *   0-9    upgradable body equipment. The equipment panel draws the even types in its left
	 *          column and the odd ones in its right column, and the option headers pair 0 with 5
	 *          and 6, 2 with 7 and 8, 4 with 3 and 9, and 1 alone. So: clothing 0, 2, 4, 6, 8;
	 *          jewelry 3, 5, 7, 9; weapon 1.
	 *   10-15  other body equipment (not upgradable: the upgrade panel takes types below 10)
	 *   16     HP potion          17  MP potion          18  food
	 *   19     valuables (money): the info panel shows their value
	 *   20     scroll             21  book               22  gem
	 *   26     crystal (upgrade material)                28  upgrade charm (one per upgrade)
	 *   27     box                34  ticket
	 *   29-33  mount equipment, worn in Char.slots[type - 29]; 33 is the mount itself. Mount items
	 *          show their level as stars instead of a "+N" suffix.
	 * For every worn item ItemTemplate.category is the slot it goes to and equals its type: body
	 * items 0-15 index Char.equipSlots, mount items 29-33 index Char.slots after subtracting 29.
	 * Upgradable equipment goes up to +16, the level that unlocks the last option group.
	 * Times: expireTime and loadedTime are epoch milliseconds; expireTime -1 means it never expires.
	 */
	private static final int MAX_UPGRADE = 16;

	public ItemTemplate template;
	/** The template's id. */
	public int templateId;
	/** Position in its container. */
	public int index;
	/** Container: 2 shop list, 3 bag, 4 box, 5 equipment, other numbers the other item lists. */
	public int slotType;
	/** Stack count. */
	public int quantity = 1;
	/** Upgrade level, "+N". */
	public int upgrade;
	/** From 4 upward the cell gets a coloured fill; on a weapon it names the job category it suits. */
	public int tier;
	public int gemCount;
	public int bonus;
	/** Index into Strings.systemNames; 0 for none. */
	public int system;
	public int category;
	public int value;
	public int uses;
	public long uid;
	public boolean locked;
	public boolean bound;
	public boolean isExpired;
	public long expireTime;
	/** When the details were loaded from the server; 0 until then. */
	public long loadedTime;
	/** The option lines (core.StatBonus). */
	public Vector options;
	/** The looping effect drawn on the equipped item, and its frame. */
	public Effect effect;
	public int effectFrame;
	public Bitmap icon;
	public boolean updated;
	public int anim;

	public SlotItem() {
	}

	/** A copy of this item; the option list is shared. */
	public SlotItem copy() {
		SlotItem item = new SlotItem();
		item.template = template;
		item.templateId = templateId;
		item.index = index;
		item.slotType = slotType;
		item.quantity = quantity;
		item.upgrade = upgrade;
		item.tier = tier;
		item.gemCount = gemCount;
		item.bonus = bonus;
		item.system = system;
		item.category = category;
		item.value = value;
		item.uses = uses;
		item.uid = uid;
		item.locked = locked;
		item.bound = bound;
		item.isExpired = isExpired;
		item.expireTime = expireTime;
		item.loadedTime = loadedTime;
		item.options = options;
		item.effect = effect;
		item.effectFrame = effectFrame;
		item.icon = icon;
		item.updated = updated;
		item.anim = anim;
		return item;
	}

	/** A copy of this item at another upgrade level, for the "+N" preview. */
	public SlotItem withUpgrade(int upgrade) {
		SlotItem item = copy();
		item.upgrade = upgrade;
		return item;
	}

	/** True when the stack holds nothing. */
	public boolean isEmpty() {
		return quantity <= 0;
	}

	/** Body or mount equipment: an item that is worn. */
	public boolean isEquipment() {
		return isBodySlot() || isSpecialSlot();
	}

	public boolean isBodySlot() {
		return template.type >= 0 && template.type <= 15;
	}

	public boolean isSpecialSlot() {
		return isMount();
	}

	public boolean isMount() {
		return template.type >= 29 && template.type <= 33;
	}

	public boolean isClothing() {
		return template.type >= 0 && template.type <= 8 && template.type % 2 == 0;
	}

	/** Clothing: the group of the first upgrade cost table. */
	public boolean isArmor() {
		return isClothing();
	}

	public boolean isJewelry() {
		return template.type >= 3 && template.type <= 9 && template.type % 2 == 1;
	}

	public boolean isWeapon() {
		return template.type == 1;
	}

	/** Upgraded equipment of these kinds is not sold or dropped without a warning. */
	public boolean isProtected() {
		return isClothing() || isJewelry() || isWeapon();
	}

	public boolean isCrystal() {
		return template.type == 26;
	}

	public boolean isPotion() {
		return template.type == 16 || template.type == 17;
	}

	public boolean isFood() {
		return template.type == 18;
	}

	public boolean showsValue() {
		return template.type == 19;
	}

	public boolean isScroll() {
		return template.type == 20;
	}

	public boolean isBook() {
		return template.type == 21;
	}

	public boolean isGem() {
		return template.type == 22;
	}

	public boolean isBox() {
		return template.type == 27;
	}

	public boolean isTicket() {
		return template.type == 34;
	}

	/** Mount items show their level as stars. */
	public boolean isStarred() {
		return isMount();
	}

	/** Option values stay hidden until the item's details have been loaded. */
	public boolean isHidden() {
		return loadedTime == 0L;
	}

	public int getMaxUpgrade() {
		return isProtected() ? MAX_UPGRADE : 0;
	}

	public boolean isMaxUpgrade() {
		return upgrade >= getMaxUpgrade();
	}

	public String getTypeName() {
		return Strings.itemTypeNames[template.type];
	}

	/** The extra line of worn items: the locked label, or null when the item is not locked. */
	public String getExtraText() {
		return locked ? Strings.lockedLabel : null;
	}

	/** The moment the item expires, "HH:mm dd/MM/yyyy". */
	public String getExpireText() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(expireTime);
		return twoDigits(calendar.get(Calendar.HOUR_OF_DAY)) + ":" + twoDigits(calendar.get(Calendar.MINUTE)) + " "
				+ twoDigits(calendar.get(Calendar.DAY_OF_MONTH)) + "/" + twoDigits(calendar.get(Calendar.MONTH) + 1) + "/"
				+ calendar.get(Calendar.YEAR);
	}

	/** The time left until the item expires; under a minute it reads as expiring soon. */
	public String getRemainingText() {
		int seconds = (int) ((expireTime - System.currentTimeMillis()) / 1000L);
		if (seconds < 60) {
			return Strings.expiringSoonText;
		}
		return GameUtil.formatTime(seconds);
	}

	private static String twoDigits(int n) {
		return n < 10 ? "0" + n : String.valueOf(n);
	}
}
