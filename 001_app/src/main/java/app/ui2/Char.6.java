/*
 * Char holds one character's combat stats, position, equipment and targeting state. selectTarget
 * gathers the on-screen creatures, enemies, map regions and other characters into events and moves
 * the focus one step past the current target. equipSlot and arrangeEquipSlots move items between
 * bag and slots, and markSkillReady then decides which of an item's stat bonuses are enabled.
 * takeDamage, performAttack and resetState change hp and mp, and readParam loads the maximums from
 * a stream. The static instance stands for the player's own character, whose team, dialog and
 * carried item steer targeting for every Char.
 */
package app.ui2;

import effects.Sound;
import effects.Timer;
import model.Action;
import model.Creature;
import model.Dialog;
import model.EffectList;
import model.Inventory;
import model.MapRegion;
import model.Palette;
import model.SlotItem;
import model.StatBonus;
import net.StreamSource;
import com.team.njonline.GameCanvas;
import java.util.Vector;

public class Char {

	/**
	 * Shared character that selectTarget, equipSlot's neighbours and clearSummons act on;
	 * selectTarget reads it both directly and through getInstance().
	 */
	private static Char instance;

	/**
	 * Set true by selectTarget whenever a target is picked and false when nothing is in range.
	 */
	public static boolean debugMode;

	public int animX;

	public int speed;

	public int mp;

	public int maxMp;

	public int hp;

	/**
	 * Used in place of the computed hp when takeDamage runs on a character that is not active.
	 */
	public int syncedHp;

	public int maxHp;

	public long lastTick;

	public int pAttack;

	public int pDefense;

	public int attackRange;

	public int comboCount;

	public int hitCount;

	public int castTimer;

	public int hurtTimer;

	public int animTimer;

	public int animIndex;

	public int cellIndex;

	public Inventory inventory;

	/**
	 * Supplies lastUsed, cooldownMs and cost to performAttack's cooldown check.
	 */
	public EffectList cooldowns;

	public SlotItem[] bagItems;

	/**
	 * Indexed by item category; arrangeEquipSlots reads indices 0 to 9, so it needs at least ten
	 * entries.
	 */
	public SlotItem[] equipSlots;

	public int depth;

	public int pendingX;

	public int pendingY;

	/**
	 * Gates the cooldown check, the hp sync, releaseTarget and the colour of the damage text.
	 */
	public boolean active;

	public boolean hasTarget;

	public int actionState;

	public boolean dead;

	public long actionStartTime;

	/**
	 * Teams 4 and 5 are treated as opposing sides in selectTarget's filters.
	 */
	public byte team;

	/**
	 * selectTarget leaves at most one of target, targetChar and targetObject set; mapRegion is
	 * tracked apart from them.
	 */
	public Enemy target;

	public MapRegion mapRegion;

	public Char targetChar;

	public Creature targetObject;

	public Action carriedItem;

	public byte actionType;

	public short cooldownA;

	public short bodyType;

	public short bodyGroup;

	private int posX;

	private int posY;

	public boolean flying;

	public boolean removed;

	public Sound effect;

	public int castCount;

	public int attackCooldown;

	public int hitStun;

	public int idleCount;

	private int animStep = 0;

	public int posX2 = 24;

	public int posY2 = 24;

	/**
	 * States 14 and 5 are the only ones in which takeDamage lets hp reach 0, and selectTarget
	 * skips such opponents.
	 */
	public int state = 5;

	public int facing = 1;

	/**
	 * Vertical offset above posY2 at which takeDamage places its damage text.
	 */
	public int deepLimit = 32;

	public int auraHeight = 16;

	public boolean alarmed = false;

	public Vector activeEffects = new Vector<>();

	/**
	 * Special slots; equipSlot puts an item of category c at index c − 29.
	 */
	public SlotItem[] slots = new SlotItem[5];

	/**
	 * Rebuilt from scratch on every selectTarget call.
	 */
	public Vector events = new Vector<>();

	public Dialog dialog = null;

    // Collects the visible targets and moves the focus to the next one in the list
    public void selectTarget()
    {
        // A removed target is dropped first, even when the early return below leaves everything
        // else unchanged.
        if(targetChar != null && targetChar.isRemoved())
            targetChar = null;
        // While the shared character carries an item or has a dialog open, targeting is frozen and
        // events keeps its old contents.
        if(getInstance().carriedItem != null || getInstance().dialog != null)
        {
            return;
        } else
        {
            if(inventory.kind != 0 && inventory.kind != 1 && inventory.kind != 3 && inventory.kind == 5)
            {
            }
            events.removeAllElements();
            // Candidates must lie inside the play area with a 10-pixel margin on the left, right
            // and top and none at the bottom; e.g. areaLeft 100 and canvasWidth 240 accept x from
            // 110 to 330.
            int left = GameScreen.areaLeft + 10;
            int right = (GameScreen.areaLeft + GameCanvas.canvasWidth) - 10;
            int top = GameScreen.areaTop + 10;
            int bottom = GameScreen.areaTop + GameScreen.areaHeight;
            // Holds the index just after the current target; e.g. with events A, B, C and B
            // targeted, focus becomes 2 and C is picked next. If nothing matches it stays 0, so
            // the first candidate is picked.
            int focus = 0;
            // Default order is creatures, enemies, map regions, then other characters; the branch
            // below is used when sceneMode is 3 or sceneId is 111.
            if(BitUtil.sceneMode != 3 && BitUtil.sceneId != 111)
            {
                for(int i = 0; i < GameScreen.effectListeners.size(); i++)
                {
                    Creature creature = (Creature)GameScreen.effectListeners.elementAt(i);
                    if(left <= creature.posX && creature.posX <= right && top <= creature.posY && creature.posY <= bottom)
                    {
                        events.addElement(creature);
                        if(targetObject != null && creature.equals(targetObject))
                            focus = events.size();
                    }
                }

                for(int i = 0; i < GameScreen.animators.size(); i++)
                {
                    Enemy enemy = (Enemy)GameScreen.animators.elementAt(i);
                    // Skips enemies with certain typeIds when the shared character is on team 4 or
                    // 5, and enemies in state 0 or 1.
                    if((enemy.typeId != 97 || getInstance().team != 4) && (enemy.typeId != 96 || getInstance().team != 5) && (enemy.typeId != 98 || getInstance().team != 4) && (enemy.typeId != 167 || getInstance().team != 4) && (enemy.typeId != 99 || getInstance().team != 5) && (enemy.typeId != 166 || getInstance().team != 5) && enemy.state != 1 && enemy.state != 0 && left <= enemy.posX && enemy.posX <= right && top <= enemy.posY && enemy.posY <= bottom)
                    {
                        events.addElement(enemy);
                        if(target != null && enemy.equals(target))
                            focus = events.size();
                    }
                }

                for(int i = 0; i < GameScreen.questList.size(); i++)
                {
                    MapRegion region = (MapRegion)GameScreen.questList.elementAt(i);
                    if(region.kind != 15 && left <= region.posX && region.posX <= right && top <= region.posY && region.posY <= bottom)
                    {
                        events.addElement(region);
                        if(mapRegion != null && region.equals(mapRegion))
                            focus = events.size();
                    }
                }

                // Other characters are tested on posX2/posY2 and must be live: not removed, not
                // dead and not in state 15.
                for(int i = 0; i < GameScreen.bootList.size(); i++)
                {
                    Char other = (Char)GameScreen.bootList.elementAt(i);
                    if(!other.isRemoved() && other.state != 15 && !other.dead && left <= other.posX2 && other.posX2 <= right && top <= other.posY2 && other.posY2 <= bottom)
                    {
                        events.addElement(other);
                        if(targetChar != null && other.equals(targetChar))
                            focus = events.size();
                    }
                }

                // If several target fields match, the match found in the later list wins, because
                // each match overwrites focus.
                if(events.size() > 0)
                {
                    // When the current target was the last entry, focus equals size and wraps to
                    // 0; e.g. with C targeted in A, B, C, focus 3 becomes 0 and A is picked.
                    if(focus >= events.size())
                        focus = 0;
                    if(events.elementAt(focus) instanceof Enemy)
                    {
                        target = (Enemy)events.elementAt(focus);
                        releaseTarget();
                        targetChar = null;
                        targetObject = null;
                        debugMode = true;
                    } else
                    if(events.elementAt(focus) instanceof MapRegion)
                    {
                        target = null;
                        // releaseTarget runs before mapRegion is assigned, so the old region's
                        // owner is cleared first; on a non-active character it does nothing and
                        // the old region stays set.
                        releaseTarget();
                        mapRegion = (MapRegion)events.elementAt(focus);
                        targetChar = null;
                        targetObject = null;
                        debugMode = true;
                    } else
                    if(events.elementAt(focus) instanceof Char)
                    {
                        target = null;
                        releaseTarget();
                        targetChar = (Char)events.elementAt(focus);
                        targetObject = null;
                        debugMode = true;
                    } else
                    if(events.elementAt(focus) instanceof Creature)
                    {
                        target = null;
                        releaseTarget();
                        targetChar = null;
                        targetObject = (Creature)events.elementAt(focus);
                        debugMode = true;
                    }
                } else
                {
                    // Nothing in range: every target is cleared and debugMode turns off.
                    target = null;
                    releaseTarget();
                    targetChar = null;
                    targetObject = null;
                    debugMode = false;
                }
                return;
            }
            // combat scenes: other characters come first
            if(BitUtil.sceneId == 98 || BitUtil.sceneId == 104)
            {
                // In scenes 98 and 104 every live character in the area is a candidate, whatever
                // its team.
                for(int i = 0; i < GameScreen.bootList.size(); i++)
                {
                    Char other = (Char)GameScreen.bootList.elementAt(i);
                    if(!other.isRemoved() && other.state != 15 && !other.dead && left <= other.posX2 && other.posX2 <= right && top <= other.posY2 && other.posY2 <= bottom)
                    {
                        events.addElement(other);
                        if(targetChar != null && other.equals(targetChar))
                            focus = events.size();
                    }
                }

            } else
            {
                for(int i = 0; i < GameScreen.bootList.size(); i++)
                {
                    Char other = (Char)GameScreen.bootList.elementAt(i);
                    if(!other.isRemoved() && other.state != 15 && !other.dead && left <= other.posX2 && other.posX2 <= right && top <= other.posY2 && other.posY2 <= bottom)
                    {
                        // Outside scene 111 (that is, when sceneMode is 3) only characters of
                        // another team that are not in state 14 or 5 are offered.
                        if(BitUtil.sceneId != 111)
                        {
                            if(other.team != getInstance().team && other.state != 14 && other.state != 5)
                            {
                                events.addElement(other);
                                if(targetChar != null && other.equals(targetChar))
                                    focus = events.size();
                            }
                        } else
                        if(instance.team == 0)
                        {
                            events.addElement(other);
                            if(targetChar != null && other.equals(targetChar))
                                focus = events.size();
                        } else
                        if(instance.inventory.kind == 6)
                        {
                            // With inventory kind 6, teammates are offered only in state 14 or 5,
                            // and others only when they count as opponents.
                            if(instance.team == other.team)
                            {
                                if(other.state == 14 || other.state == 5)
                                {
                                    events.addElement(other);
                                    if(targetChar != null && other.equals(targetChar))
                                        focus = events.size();
                                }
                            } else
                            if((instance.team != 4 || other.team == 5) && (instance.team != 5 || other.team == 4) && other.state != 14 && other.state != 5)
                            {
                                events.addElement(other);
                                if(targetChar != null && other.equals(targetChar))
                                    focus = events.size();
                            }
                        } else
                        if((instance.team != 4 || other.team == 5) && (instance.team != 5 || other.team == 4) && other.state != 14 && other.state != 5)
                        {
                            events.addElement(other);
                            if(targetChar != null && other.equals(targetChar))
                                focus = events.size();
                        }
                    }
                }

            }
            // The remaining lists follow the characters with the same tests as the default branch,
            // so characters get the lowest indices here.
            for(int i = 0; i < GameScreen.effectListeners.size(); i++)
            {
                Creature creature = (Creature)GameScreen.effectListeners.elementAt(i);
                if(left <= creature.posX && creature.posX <= right && top <= creature.posY && creature.posY <= bottom)
                {
                    events.addElement(creature);
                    if(targetObject != null && creature.equals(targetObject))
                        focus = events.size();
                }
            }

            for(int i = 0; i < GameScreen.animators.size(); i++)
            {
                Enemy enemy = (Enemy)GameScreen.animators.elementAt(i);
                if((enemy.typeId != 97 || getInstance().team != 4) && (enemy.typeId != 96 || getInstance().team != 5) && (enemy.typeId != 98 || getInstance().team != 4) && (enemy.typeId != 167 || getInstance().team != 4) && (enemy.typeId != 99 || getInstance().team != 5) && (enemy.typeId != 166 || getInstance().team != 5) && enemy.state != 1 && enemy.state != 0 && left <= enemy.posX && enemy.posX <= right && top <= enemy.posY && enemy.posY <= bottom)
                {
                    events.addElement(enemy);
                    if(target != null && enemy.equals(target))
                        focus = events.size();
                }
            }

            for(int i = 0; i < GameScreen.questList.size(); i++)
            {
                MapRegion region = (MapRegion)GameScreen.questList.elementAt(i);
                if(region.kind != 15 && left <= region.posX && region.posX <= right && top <= region.posY && region.posY <= bottom)
                {
                    events.addElement(region);
                    if(mapRegion != null && region.equals(mapRegion))
                        focus = events.size();
                }
            }

            // Same wrap-around and clearing rules as the default branch; only the order of the
            // type checks differs.
            if(events.size() > 0)
            {
                if(focus >= events.size())
                    focus = 0;
                if(events.elementAt(focus) instanceof Char)
                {
                    target = null;
                    releaseTarget();
                    targetChar = (Char)events.elementAt(focus);
                    targetObject = null;
                    debugMode = true;
                } else
                if(events.elementAt(focus) instanceof MapRegion)
                {
                    target = null;
                    releaseTarget();
                    mapRegion = (MapRegion)events.elementAt(focus);
                    targetChar = null;
                    targetObject = null;
                    debugMode = true;
                } else
                if(events.elementAt(focus) instanceof Enemy)
                {
                    target = (Enemy)events.elementAt(focus);
                    releaseTarget();
                    targetChar = null;
                    targetObject = null;
                    debugMode = true;
                } else
                if(events.elementAt(focus) instanceof Creature)
                {
                    target = null;
                    releaseTarget();
                    targetChar = null;
                    targetObject = (Creature)events.elementAt(focus);
                    debugMode = true;
                }
            } else
            {
                target = null;
                releaseTarget();
                targetChar = null;
                targetObject = null;
                debugMode = false;
            }
            return;
        }
    }

    /**
     * Clears mapRegion and its owner link, but only on an active character.
     */
    public void releaseTarget()
    {
        if(active && mapRegion != null)
        {
            mapRegion.owner = null;
            mapRegion = null;
        }
    }

    public void markBlockedTiles()
    {
        // Tile bits are left untouched while the canvas is paused.
        if(GameCanvas.paused) {return;}
        // If the tile below the character has bit 1024, bit 512 is set there and two rows above
        // the character's row.
        if(BitUtil.testBit(posX2, posY2 + 1, 1024))
        {
            BitUtil.setBit(posX2, posY2 + 1, 512);
            BitUtil.setBit(posX2, posY2 - 2, 512);
        }
        // Bit 512 is cleared on the same pair of rows one tileOffset to the left and right, so the
        // mark follows the character sideways.
        if(BitUtil.testBit(posX2 - BitUtil.tileOffset, posY2 + 1, 512))
        {
            BitUtil.clearBit(posX2 - BitUtil.tileOffset, posY2 + 1, 512);
            BitUtil.clearBit(posX2 - BitUtil.tileOffset, posY2 - 2, 512);
        }
        if(BitUtil.testBit(posX2 + BitUtil.tileOffset, posY2 + 1, 512))
        {
            BitUtil.clearBit(posX2 + BitUtil.tileOffset, posY2 + 1, 512);
            BitUtil.clearBit(posX2 + BitUtil.tileOffset, posY2 - 2, 512);
        }
    }

    /**
     * Works on three groups: 0 with 6 and 5, 2 with 8 and 7, and 4 with 3 and 9.
     */
    public void arrangeEquipSlots()
    {
        // The group count starts at 2 if the first slot is filled or 1 if empty, minus one for
        // each empty partner; e.g. slot 0 filled, 6 filled, 5 empty gives 1, while all three empty
        // gives −1 and enables no kind-2 bonus.
        int count = 0;
        if(equipSlots[0] == null)
            count++;
        else
            count += 2;
        if(equipSlots[6] == null)
            count--;
        if(equipSlots[5] == null)
            count--;
        int limit = count;
        // Every item in the group gets the same limit on its kind-2 bonuses.
        markSkillReady(equipSlots[0], count);
        markSkillReady(equipSlots[6], limit);
        markSkillReady(equipSlots[5], limit);
        count = 0;
        if(equipSlots[2] == null)
            count++;
        else
            count += 2;
        if(equipSlots[8] == null)
            count--;
        if(equipSlots[7] == null)
            count--;
        limit = count;
        markSkillReady(equipSlots[2], count);
        markSkillReady(equipSlots[8], limit);
        markSkillReady(equipSlots[7], limit);
        count = 0;
        if(equipSlots[4] == null)
            count++;
        else
            count += 2;
        if(equipSlots[3] == null)
            count--;
        if(equipSlots[9] == null)
            count--;
        limit = count;
        // Slot 1 is not passed to markSkillReady: only its kind-2 bonuses change, all on when its
        // tier equals the job category and all off otherwise.
        if(equipSlots[1] != null)
        {
            if(equipSlots[1].tier == getJobCategory())
            {
                if(equipSlots[1].statBonuses != null)
                {
                    for(int i = 0; i < equipSlots[1].statBonuses.size(); i++)
                    {
                        StatBonus statbonus = (StatBonus)equipSlots[1].statBonuses.elementAt(i);
                        if(statbonus.stat.kind == 2)
                            statbonus.enabled = 1;
                    }

                }
            } else
            if(equipSlots[1].statBonuses != null)
            {
                for(int i = 0; i < equipSlots[1].statBonuses.size(); i++)
                {
                    StatBonus bonus = (StatBonus)equipSlots[1].statBonuses.elementAt(i);
                    if(bonus.stat.kind == 2)
                        bonus.enabled = 0;
                }

            }
        }
        markSkillReady(equipSlots[4], limit);
        markSkillReady(equipSlots[3], limit);
        markSkillReady(equipSlots[9], limit);
    }

    /**
     * Same actionType and effect that takeDamage applies on a hit without a skill effect.
     */
    public void setHurtAnim()
    {
      actionType = 4;
        setEffectA(49);
    }

    /**
     * Marks the start of state 1 with the wall-clock time.
     */
    public void startActionTimer()
    {
    	state = 1;        
        actionStartTime = System.currentTimeMillis();
    }

    /**
     * Restores hp and mp to their maximums and zeroes the stun, cooldown and cast counters.
     */
    public void resetState()
    {
      hp = maxHp;
        mp = maxMp;
        startActionTimer();
        hitStun = 0;
        attackCooldown = 0;
        castCount = 0;
        Timer.playEffect(20, this, 2);
        // Drops any action the game screen had queued before the reset.
        GameScreen.getInstance().pendingAction = null;
    }

    /**
     * True only for the listed scene ids.
     */
    public boolean isStanding()
    {
        return BitUtil.sceneId == 1 || BitUtil.sceneId == 27 || BitUtil.sceneId == 72 || BitUtil.sceneId == 10 || BitUtil.sceneId == 17 || BitUtil.sceneId == 22 || BitUtil.sceneId == 32 || BitUtil.sceneId == 38 || BitUtil.sceneId == 43 || BitUtil.sceneId == 48;
    }

    /**
     * Acts on the shared character, not on this object.
     */
    public void clearSummons()
    {
        getInstance().setEffectB(21);
        getInstance().skillSet = null;
        // Bag items of categories 23, 24 and 25 are removed; empty bag slots are skipped.
        for(int i = 0; i < getInstance().bagItems.length; i++)
            if(getInstance().bagItems[i] != null && (getInstance().bagItems[i].def.category == 25 || getInstance().bagItems[i].def.category == 23 || getInstance().bagItems[i].def.category == 24))
                getInstance().bagItems[i] = null;

        MapRegion.reset();
    }

    public boolean isFlying()
    {
        return flying;
    }

    public boolean isRemoved()
    {
        return removed;
    }

    /**
     * Linear scan; returns the first EffectList whose palette equals the argument, or null. Every
     * element of activeEffects is cast to EffectList.
     */
    public EffectList findBuff(Palette palette)
    {
        for(int i = 0; i < activeEffects.size(); i++)
            if(((EffectList)activeEffects.elementAt(i)).palette.equals(palette))
                return (EffectList)activeEffects.elementAt(i);

        return null;
    }

    // Moves a bag item into its equipment slot, swapping out what was there
    public void equipSlot(int bagIndex)
    {
        // The bag entry must be non-null, because it is dereferenced at once.
        SlotItem item = bagItems[bagIndex];
        if(item.isBodySlot())
        {
            item.updated = true;
            item.anim = 5;
            // For body items the equip index is the item's category.
            SlotItem previous = equipSlots[item.def.category];
            bagItems[bagIndex] = null;
            if(previous != null)
            {
                previous.anim = 3;
                equipSlots[item.def.category] = null;
                // The item that was equipped goes back into the bag index the new item came from,
                // so the two swap places.
                previous.slot = bagIndex;
                bagItems[bagIndex] = previous;
            }
            item.slot = item.def.category;
            equipSlots[item.slot] = item;
            // All slots are rescanned so bodyGroup, bodyType and cooldownA reflect categories 1, 2
            // and 6; a field keeps its old value when no item of its category is equipped.
            for(int i = 0; i < equipSlots.length; i++)
            {
                SlotItem equipped = equipSlots[i];
                if(equipped != null)
                    if(equipped.def.category == 1)
                        bodyGroup = equipped.def.value;
                    else
                    if(equipped.def.category == 2)
                        bodyType = equipped.def.value;
                    else
                    if(equipped.def.category == 6)
                        cooldownA = equipped.def.value;
            }

        } else
        if(item.isSpecialSlot())
        {
            // The bag entry is cleared before the target slot is looked up.
            item.updated = true;
            item.anim = 41;
            bagItems[bagIndex] = null;
            int i = 0;
            do
            {
                if(i >= slots.length)
                    break;
                // The item is placed only when category − 29 falls in 0 to slots.length − 1; e.g.
                // category 31 goes to slots[2].
                int slotIndex = item.def.category - 29;
                if(slotIndex == i)
                {
                    SlotItem previous = slots[slotIndex];
                    if(previous != null)
                    {
                        previous.anim = 41;
                        slots[slotIndex] = null;
                        previous.slot = bagIndex;
                        bagItems[bagIndex] = previous;
                    }
                    // Here slot records the category, not the array index, unlike the body-slot
                    // branch where the two are equal.
                    item.slot = item.def.category;
                    slots[slotIndex] = item;
                    break;
                }
                i++;
            } while(true);
        }
    }

    public void playCastEffect(int x, int y)
    {
        // Only evaluated past alarmed, slots[4] must then be non-null; the effect fires on every
        // eighth frame and only for job categories 1, 2 and 3.
        if(alarmed && slots[4].tier >= 4 && getJobCategory() > 0 && GameCanvas.frameCounter % 8 == 0)
            if(getJobCategory() == 1)
                Timer.playEffect(116, x, y, 2);
            else
            if(getJobCategory() == 2)
                Timer.playEffect(117, x, y, 2);
            else
            if(getJobCategory() == 3)
                Timer.playEffect(118, x, y, 2);
    }

    public void takeDamage(int hpLoss, int mpLoss, boolean showEffect, int skillId)
    {
        // mpLoss is applied on every character, but a non-active character then has its hp
        // overwritten by syncedHp.
        hp -= hpLoss;
        mp -= mpLoss;
        if (!active)
        	hp = syncedHp;
        // Both values are clamped at 0 before the survival rule below.
        if(hp < 0)
            hp = 0;
        if(mp < 0)
            mp = 0;
        // Outside states 14 and 5 a hit never kills; e.g. hp 30 with hpLoss 50 gives −20, clamped
        // to 0, then raised to 1.
        if(hp < 1 && state != 14 && state != 5)
            hp = 1;
        // A zero or negative loss shows empty text whose last argument is 7 on an active character
        // and 4 otherwise; a real loss shows "-N" with 0.
        if(hpLoss <= 0)
        {
        	if (active)
        		GameScreen.queueText("", posX2, posY2 - deepLimit, 0, -2, 7);
        	else
        		GameScreen.queueText("", posX2, posY2 - deepLimit, 0, -2, 4);
        }
        else
        	GameScreen.queueText("-" + hpLoss, posX2, posY2 - deepLimit, 0, -2, 0);
        if(hpLoss > 0)
            actionType = 4;
        if(showEffect)
        {
            // Skill 114 draws its effect auraHeight above the feet and 115 at the feet; 139 also
            // resets the screen's target mode and index.
            if(skillId == 114)
                Timer.playEffect(32, posX2, posY2 - auraHeight, 1);
            else
            if(skillId == 115)
                Timer.playEffect(85, posX2, posY2, 1);
            else
            if(skillId == 139)
            {
                GameScreen.targetMode = 1;
                GameScreen.targetIndex = 0;
                Timer.playEffect(91, this, 2);
            } else
            if(skillId == 144)
                Timer.playEffect(91, this, 1);
        } else
        {
            // Without a skill effect the generic hurt effect plays, even when hpLoss is 0.
            setEffectA(49);
        }
    }

    /**
     * Only active characters pay the cooldown and mp cost; others go straight to setMoveTarget.
     */
    public void performAttack(Action action, int index)
    {
        long now = System.currentTimeMillis();
        if(active)
        {
            // E.g. lastUsed 1000, cooldownMs 500 and now 1300 give 300 < 500, so the attack is
            // blocked and nothing else changes.
            if(now - cooldowns.lastUsed < cooldowns.cooldownMs)
            {
                EffectList.blocked = true;
                return;
            }
            // The timestamp is set before the cost is paid, so the next cooldown runs from this
            // attack.
            cooldowns.lastUsed = now;
            mp -= cooldowns.cost;
            if(mp < 0)
                mp = 0;
        }
        setMoveTarget(action, index);
    }

    // Enables an item's bonuses: up to maxEnabled of kind 2, the others by upgrade rank
    public void markSkillReady(SlotItem slotitem, int maxEnabled)
    {
        // Items without bonuses are left as they are.
        if(slotitem == null || slotitem.statBonuses == null)
            return;
        int count = 0;
        for(int i = 0; i < slotitem.statBonuses.size(); i++)
        {
            StatBonus statbonus = (StatBonus)slotitem.statBonuses.elementAt(i);
            // Every bonus is reset first, so earlier calls leave nothing enabled.
            statbonus.enabled = 0;
            if(statbonus.stat.kind == 2)
            {
                // Kind-2 bonuses are enabled in list order until maxEnabled are on; a limit of 0
                // or less enables none.
                if(count < maxEnabled)
                {
                    statbonus.enabled = 1;
                    count++;
                }
            } else
            if(statbonus.stat.kind == 3 && slotitem.rank >= 4)
                statbonus.enabled = 1;
            else
            if(statbonus.stat.kind == 4 && slotitem.rank >= 8)
                statbonus.enabled = 1;
            else
            if(statbonus.stat.kind == 5 && slotitem.rank >= 12)
                statbonus.enabled = 1;
            else
            if(statbonus.stat.kind == 6 && slotitem.rank >= 14)
                statbonus.enabled = 1;
            else
            if(statbonus.stat.kind == 7 && slotitem.rank >= 16)
              statbonus.enabled = 1;
        }

    }

    public void readParam(StreamSource iostream)
    {
        try {
            // Fields are read in this fixed order: a signed byte, then two unsigned shorts, so
            // maxHp and maxMp range 0 to 65535; hp and mp are not adjusted.
            animX = iostream.input().readByte();
            maxHp = iostream.input().readUnsignedShort();
            maxMp = iostream.input().readUnsignedShort();
        }
        catch(Exception e) {
            e.printStackTrace();
            System.out.println("Char.readParam()");
        }
    }
}
