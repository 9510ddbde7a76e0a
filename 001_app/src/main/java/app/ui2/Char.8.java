/*
 * Advances one character by one game frame; update() is called once per frame and changes this
 * object's fields along with static state in GameScreen and GameCanvas. For the player's own
 * character (isMe) it runs the automatic potion, food, buff-skill and revive actions. It also
 * clamps the position to the map, detects the exit zone, resends the position to the server and
 * steers toward moveTarget. For other characters it replays queued MovePoint steps and snaps to
 * serverX/serverY once the queue is empty. Both paths then run a per-state animation method, apply
 * pending offsets and teleports, and finish with updateEnd().
 */
package app.ui2;

import com.team.njonline.GameCanvas;
import core.Service;
import core.TextStyle;
import effect.EffectManager;
import model.Buff;
import model.ClassInfo;
import model.Companion;
import model.ItemOption;
import model.MovePoint;
import model.Skill;
import model.SlotItem;
import model.Strings;

import java.util.Vector;

public class Char {
    /**
     * Static switches shared by every Char instance; update() acts on them only for the instance
     * whose isMe is true.
     */
    public static boolean autoHpPotion;
    public static boolean autoMpPotion;
    public static boolean autoFoodItem;
    public static boolean autoSkillCast;
    public static boolean autoRevive;
    /**
     * reviveRequested makes the revive check treat the target as needing a revive even when its hp
     * and state look alive, and it is cleared once a cast is sent.
     */
    public static boolean reviveRequested;
    /**
     * charId looked up through GameScreen.findChar; zero or below turns the auto revive check off.
     */
    public static int reviveTargetId;
    private static Char instance;
    /**
     * Set together with exitReached when the exit zone is reached; once it is true the exit check
     * is skipped, so the map change request goes out only once.
     */
    public static boolean gameEnded;
    public static boolean exitReached;
    /**
     * Percent of maxHp: with maxHp 1000 and 20 the potion fires below 200. With no active buffs,
     * the bag scan also requires a type 16 item whose template.value equals this number.
     */
    public static int autoHpThreshold = 20;
    public static int autoMpThreshold = 20;
    /**
     * Compared only with a food item's template.value, never with hp.
     */
    public static int autoFoodThreshold = 70;
    public int mp;
    public int maxMp;
    public int hp;
    public int maxHp;
    public int hpRegen;
    public int mpRegen;
    public int buffHpBonus;
    public int damage;
    public int defense;
    public int accuracy;
    public boolean trailStopped;
    public ClassInfo charClass;
    public Skill selectedSkill;
    public SlotItem[] bagItems;
    public int level;
    public int potentialPoints;
    public int strength;
    public int agility;
    public int vitality;
    public int intellect;
    public boolean followCamera;
    public boolean isMe;
    public int animIndex;
    public int frameCycle;
    /**
     * While syncPaused is true, position resends are held back until 2000 ms have passed since
     * this time.
     */
    public long syncPauseTime;
    public long lastBusyTime;
    public Enemy aiController;
    public Char targetChar;
    public short[] teleportInfo;
    /**
     * Counts down every second frame. Reaching exactly 30 or 60 drops it straight to 0, so a start
     * value of 70 runs only until it hits 60.
     */
    public byte flashTimer;
    /**
     * While positive it forces animIndex 21 and skips the state switch, losing one per frame.
     */
    public byte hitTimer;
    /**
     * Position last synced with the server; a drift of 90 px or more from it triggers a resend.
     */
    public int syncX;
    public int syncY;
    /**
     * Remote characters snap here once their move queue empties; a zero in either coordinate turns
     * the snap off.
     */
    public int serverX;
    public int serverY;
    public boolean moveLocked;
    public boolean syncPaused;
    public MovePoint moveTarget;
    public boolean stunned;
    private int effectX;
    /**
     * Applied through moveBy near the end of the frame and then reset to 0.
     */
    public short pendingDx;
    public short pendingDy;
    private int effectBackX;
    private int effectBackY;
    private int effectY;
    public boolean isHidden;
    public long expValue;
    public long expMax;
    public int lastX;
    public int lastY;
    public int vx;
    public int vy;
    public int idleTicks;
    public int frameTick;
    public int frameDelay;
    public int charId;
    public int drawX;
    public int drawY;
    /**
     * Counts running frames while the trail is on; trailVisible stays true only while it is 7 or
     * less.
     */
    private int trailTicks = 0;
    public int posX = 24;
    public int posY = 24;
    /**
     * Starts at 5, and every automatic action skips states 14 and 5, so none of them run until the
     * state changes.
     */
    public int state = 5;
    public int facing = 1;
    public boolean trailEffectOn = false;
    public boolean sideEffectOn = false;
    public boolean trailVisible = false;
    /**
     * Untyped vectors holding Skill, Buff, Particle and MovePoint objects, cast on every read.
     */
    public Vector skills = new Vector<>();
    public Vector buffs = new Vector<>();
    public Vector particles = new Vector<>();
    /**
     * Recomputed every 20 frames for other characters.
     */
    public boolean clearPath = true;
    /**
     * Index 4 is the only slot read here, for its options, template id and upgrade.
     */
    public SlotItem[] slots = new SlotItem[5];
    public long lastSkillTime = 0L;
    public Vector moveQueue = new Vector<>();
    public int stunnedTicks = 0;
    /**
     * Starts at construction time, so the first automatic HP potion waits at least 5 s.
     */
    public long lastHpPotionTime = System.currentTimeMillis();
    /**
     * Written only when a matching option is found, so it keeps its last value once slot 4
     * empties.
     */
    public int specialOptionValue = 0;
    public Companion companion = null;
    /**
     * Index into frameIds; the entry 1737 raises the running side effect anchor by 3 px.
     */
    int sideFrameIndex = 0;
    int[] frameIds = {1715, 1737, 1714, 1738};

    public void update() {
        // checkAiController runs before the timers and before aiController.update(), so the second
        // null test sees whatever state it leaves.
        if (aiController != null) {
            checkAiController();
        }
        // Cleared every frame and set again only by a type 7 buff in the buff loop, so it reflects
        // the current frame only.
        stunned = false;
        if (flashTimer > 0 && GameCanvas.frameCount % 2 == 0) {
            flashTimer--;
            if (flashTimer == 30 || flashTimer == 60) {
                flashTimer = 0;
            }
        }
        updateTimers();
        if (aiController != null) {
            aiController.update();
        }
        if (companion != null) {
            companion.update();
        }
        // option 66 on the item in slot 4 powers the side effect
        if (slots[4] != null && slots[4].options != null) {
            // If several options have id 66, the last one wins.
            for (int i = 0; i < slots[4].options.size(); i++) {
                ItemOption option = (ItemOption) slots[4].options.elementAt(i);
                if (option.template.id == 66) {
                    specialOptionValue = option.param;
                }
            }
        }
        // The side effect needs a value of at least 500; a lower value switches it off before it
        // is updated.
        if (sideEffectOn && specialOptionValue < 500) {
            sideEffectOn = false;
        }
        // The side effect takes precedence: trail particles update only when it is off. A particle
        // is dropped once its frame reaches 6.
        if (sideEffectOn) {
            updateSideEffect();
            for (int i = 0; i < particles.size(); i++) {
                Particle particle = (Particle) particles.elementAt(i);
                particle.update();
                if (particle.frame >= 6) {
                    particles.removeElementAt(i);
                }
            }
        } else if (trailEffectOn) {
            updateTrailEffect();
            for (int i = 0; i < particles.size(); i++) {
                Particle particle = (Particle) particles.elementAt(i);
                particle.update();
                if (particle.frame >= 6) {
                    particles.removeElementAt(i);
                }
            }
        }
        // auto HP potion
        if (isMe && autoHpPotion && hp < maxHp * autoHpThreshold / 100 && System.currentTimeMillis() - lastHpPotionTime > 5000L && state != 14 && state != 5 && hp > 0) {
            // Runs at most once per 5000 ms and never at zero hp. With no buffs, the bag must hold
            // a type 16 item whose value equals autoHpThreshold.
            if (buffs.size() == 0) {
                for (int i = 0; i < bagItems.length; i++) {
                    SlotItem item = bagItems[i];
                    if (item != null && item.template.type == 16 && item.template.value == autoHpThreshold) {
                        GameScreen.getInstance().useHpPotion();
                        lastHpPotionTime = System.currentTimeMillis();
                        break;
                    }
                }
            } else {
                // The body reaches the last index only if no buff of type 17 comes first. For
                // buffs of types 3 and 17, the loop stops at i = 1 and no potion is used.
                for (int i = 0; i < buffs.size() && ((Buff) getInstance().buffs.elementAt(i)).template.type != 17; i++) {
                    if (i == buffs.size() - 1) {
                        GameScreen.getInstance().useHpPotion();
                        lastHpPotionTime = System.currentTimeMillis();
                    }
                }
            }
        }
        // auto food item, only while no buff of type 0 is active
        if (isMe && autoFoodItem && GameCanvas.frameCount % 10 == 0 && !GameScreen.menuOpen && state != 14 && state != 5 && hp > 0) {
            if (buffs.size() == 0) {
                for (int i = 0; i < bagItems.length; i++) {
                    SlotItem item = bagItems[i];
                    if (item != null && item.template.type == 18 && item.template.value == autoFoodThreshold) {
                        Service.getInstance().useItem(i);
                        break;
                    }
                }
            } else {
                // Same scheme as the HP potion, with buff type 0 as the blocker. With one buff of
                // type 0, the loop ends at once and no food is used.
                for (int i = 0; i < buffs.size() && ((Buff) getInstance().buffs.elementAt(i)).template.type != 0; i++) {
                    if (i == buffs.size() - 1) {
                        for (int j = 0; j < bagItems.length; j++) {
                            SlotItem item = bagItems[j];
                            if (item != null && item.template.type == 18 && item.template.value == autoFoodThreshold) {
                                Service.getInstance().useItem(j);
                                break;
                            }
                        }
                    }
                }
            }
        }
        // auto cast the first ready buff skill whose buff is not active
        if (isMe && autoSkillCast && getInstance().state != 14 && getInstance().state != 5 && hp > 0 && System.currentTimeMillis() - lastSkillTime > 500L) {
            // Buff skills are kind 2. A skill is skipped while a buff whose template id equals its
            // effectId is active, and only one skill is cast per 500 ms.
            for (int i = 0; i < skills.size(); i++) {
                Skill skill = (Skill) skills.elementAt(i);
                if (skill != null && skill.template.kind == 2 && !skill.isCoolingDown()) {
                    boolean buffActive = false;
                    for (int j = 0; j < buffs.size(); j++) {
                        Buff buff = (Buff) buffs.elementAt(j);
                        if (buff != null && buff.template.id == skill.template.effectId) {
                            buffActive = true;
                            break;
                        }
                    }
                    if (!buffActive) {
                        // The skill is selected before the send call, which is given no skill of
                        // its own.
                        GameScreen.getInstance().selectSkill(skill, true);
                        Service.getInstance().sendUseSkill();
                        clearAutoAction();
                        lastSkillTime = System.currentTimeMillis();
                        break;
                    }
                }
            }
        }
        // auto MP potion
        if (isMe && autoMpPotion && mp < maxMp * autoMpThreshold / 100 && GameCanvas.frameCount % 4 == 0 && state != 14 && state != 5 && hp > 0) {
            GameScreen.getInstance().useMpPotion();
        }
        // auto revive of the chosen character with the first skill of kind 4
        if (isMe && autoRevive && charClass.id == 6 && reviveTargetId > 0 && getInstance().state != 14 && getInstance().state != 5) {
            Char target = GameScreen.findChar(reviveTargetId);
            if (target != null && (target.hp <= 0 || target.state == 14 || target.state == 5 || reviveRequested)) {
                for (int i = 0; i < skills.size(); i++) {
                    Skill skill = (Skill) getInstance().skills.elementAt(i);
                    // Only the first kind 4 skill is tried. If it is out of range, the popup shows
                    // and the loop breaks, so later kind 4 skills are never tried.
                    if (skill == null || skill.template.kind != 4) {
                        continue;
                    }
                    // Both distances must be strictly less than the skill's range on that axis.
                    if (MathUtil.abs(posX - target.posX) < skill.rangeX && MathUtil.abs(posY - target.posY) < skill.rangeY) {
                        getInstance().selectedSkill = skill;
                        GameScreen.getInstance().castOnChar(reviveTargetId);
                        reviveRequested = false;
                        clearAutoAction();
                        break;
                    }
                    InfoPopup.show(Strings.targetTooFar, 20, TextStyle.warning);
                    break;
                }
            }
        }
        // buff effects and regeneration
        if (hp > 0) {
            // Types 0 and 12 add value to hp and mp on each buffTick, and types 4 and 17 add it to
            // hp only. Type 13 removes 3% of maxHp per tick, never below 1: maxHp 250 gives 7.
            // Type 1 adds buffHpBonus every frame, not only on ticks.
            for (int i = 0; i < buffs.size(); i++) {
                Buff buff = (Buff) buffs.elementAt(i);
                if (buff.template.type != 0 && buff.template.type != 12) {
                    if (buff.template.type != 4 && buff.template.type != 17) {
                        if (buff.template.type == 13) {
                            if (GameCanvas.buffTick) {
                                hp -= maxHp * 3 / 100;
                                if (hp < 1) {
                                    hp = 1;
                                }
                            }
                        } else if (buff.template.type == 7) {
                            stunned = true;
                        } else if (buff.template.type == 1) {
                            hp += buffHpBonus;
                        }
                    } else if (GameCanvas.buffTick) {
                        int oldHp = hp;
                        hp = buff.value + oldHp;
                    }
                } else if (GameCanvas.buffTick) {
                    hp += buff.value;
                    int oldMp = mp;
                    mp = buff.value + oldMp;
                }
            }
            // Counts consecutive frames under a type 7 buff.
            if (stunned) {
                stunnedTicks++;
            } else {
                stunnedTicks = 0;
            }
            if (hpRegen > 0 && GameCanvas.regenTick) {
                hp += hpRegen;
            }
            if (mpRegen > 0 && GameCanvas.regenTick) {
                mp += mpRegen;
            }
            // Clamped only after all buff and regen gains, and only from above.
            if (hp > maxHp) {
                hp = maxHp;
            }
            if (mp > maxMp) {
                mp = maxMp;
            }
        }
        if (followCamera) {
            // The camera leads ahead of the character by cameraLead in the facing direction.
            GameScreen.cameraX = posX - GameScreen.screenCenterX + GameScreen.cameraLead * facing;
            GameScreen.cameraY = posY - GameScreen.screenCenterY;
        }
        // Wraps through 0 to 99.
        frameCycle = (frameCycle + 1) % 100;
        if (isMe) {
            // The target is dropped once it leaves GameScreen.chars.
            if (targetChar != null && !GameScreen.chars.contains(targetChar)) {
                targetChar = null;
            }
            // Keeps posX within [10, TileMap.width - 10] and zeroes vx when clamped.
            if (posX < 10) {
                vx = 0;
                posX = 10;
            } else if (posX > TileMap.width - 10) {
                posX = TileMap.width - 10;
                vx = 0;
            }
            // The position is sent before the map change request. The return skips the rest of the
            // frame, including updateEnd.
            if (!gameEnded && isInExitZone()) {
                Service.getInstance().sendPosition();
                Service.getInstance().requestChangeMap();
                exitReached = true;
                gameEnded = true;
                GameCanvas.stopAutoPlay();
                GameCanvas.showResult();
                return;
            }
            // A pause ends 2000 ms after syncPauseTime. Otherwise a resend happens outside state 4
            // when either axis is 90 px off and posY is not greater than syncY: posX 300 against
            // syncX 205 gives 95, which sends.
            if (syncPaused) {
                syncPaused = System.currentTimeMillis() - syncPauseTime < 2000L;
            } else if (state != 4 && (MathUtil.abs(posX - syncX) >= 90 || MathUtil.abs(posY - syncY) >= 90) && posY - syncY <= 0 && isMe) {
                Service.getInstance().sendPosition();
            }
            if (moveLocked) {
                moveTarget = null;
            }
            // Walks toward the target only while standing or running. Arriving within 10 px clears
            // it and leaves vx as it was: posX 105 with target 100 gives 5, which clears.
            if (moveTarget != null && (state == 1 || state == 2)) {
                state = 2;
                if (posX - moveTarget.x > 0) {
                    facing = -1;
                    if (posX - moveTarget.x <= 10) {
                        moveTarget = null;
                    }
                } else {
                    facing = 1;
                    if (posX - moveTarget.x >= -10) {
                        moveTarget = null;
                    }
                }
                if (moveTarget != null) {
                    vx = getSpeed() * facing;
                    vy = 0;
                }
            }
            updateMyMovement();
            updateMyExtras();
        } else {
            // the name is drawn only when no other character overlaps this one
            if (GameCanvas.frameCount % 20 == 0 && charId >= 0) {
                clearPath = true;
                for (int i = 0; i < GameScreen.chars.size(); i++) {
                    Char other = null;
                    try {
                        other = (Char) GameScreen.chars.elementAt(i);
                    } catch (Exception e) {}
                    if (other != null && !other.equals(this) && (other.posY == posY && MathUtil.abs(other.posX - posX) < 35
                            || posY - other.posY < 32 && posY - other.posY > 0 && MathUtil.abs(other.posX - posX) < 24)) {
                        clearPath = false;
                    }
                }
            }
            // Queued steps are replayed only in states 1 and 6.
            if (state == 1 || state == 6) {
                boolean arrived;
                if (moveTarget != null) {
                    // Within 4 px on both axes the character snaps to the target. It lands if the
                    // tile has bit 2 set and otherwise starts falling in state 4.
                    if (abs(moveTarget.x - posX) < 4 && abs(moveTarget.y - posY) < 4) {
                        posX = moveTarget.x;
                        posY = moveTarget.y;
                        moveTarget = null;
                        if ((TileMap.getTileType(posX, posY) & 2) == 2) {
                            onLand();
                            GameCanvas.getInstance().addDust(-1, posX + 8, posY);
                            GameCanvas.getInstance().addDust(1, posX - 8, posY);
                        } else {
                            state = 4;
                            vy = 0;
                        }
                        arrived = true;
                    } else if (posY == moveTarget.y) {
                        if (posX != moveTarget.x) {
                            posX = (posX + moveTarget.x) / 2;
                            animIndex = GameCanvas.frameCount % 5 + 2;
                            arrived = false;
                        } else {
                            arrived = false;
                        }
                    } else if (posY >= moveTarget.y) {
                        animIndex = 7;
                        posX = (posX + moveTarget.x) / 2;
                        posY = (posY + moveTarget.y) / 2;
                        arrived = false;
                    } else {
                        animIndex = 12;
                        posX = (posX + moveTarget.x) / 2;
                        if (vy < 0) {
                            vy = 0;
                        }
                        posY += vy;
                        if ((TileMap.getTileType(posX, posY) & 2) == 2) {
                            GameCanvas.getInstance().addDust(-1, posX + 8, posY);
                            GameCanvas.getInstance().addDust(1, posX - 8, posY);
                        }
                        vy++;
                        if (vy > 16) {
                            posY = (posY + moveTarget.y) / 2;
                            arrived = false;
                        } else {
                            arrived = false;
                        }
                    }
                } else {
                    arrived = true;
                }
                // take the next queued move point
                if (arrived && moveQueue.size() > 0) {
                    moveTarget = (MovePoint) moveQueue.firstElement();
                    moveQueue.removeElementAt(0);
                    if (moveTarget.type == 2) {
                        state = 2;
                        // Facing is kept when the x gap is zero.
                        if (posX - moveTarget.x > 0) {
                            facing = -1;
                        } else if (posX - moveTarget.x < 0) {
                            facing = 1;
                        }
                        vx = facing * 5;
                        vy = 0;
                    } else if (moveTarget.type == 3) {
                        state = 3;
                        GameCanvas.getInstance().addDust(-1, posX + 8, posY);
                        GameCanvas.getInstance().addDust(1, posX - 8, posY);
                        if (posX - moveTarget.x > 0) {
                            facing = -1;
                        } else if (posX - moveTarget.x < 0) {
                            facing = 1;
                        }
                        vx = abs(posX - moveTarget.x) / 9 * facing;
                        vy = -10;
                    } else if (moveTarget.type == 4) {
                        state = 4;
                        if (posX - moveTarget.x > 0) {
                            facing = -1;
                        } else if (posX - moveTarget.x < 0) {
                            facing = 1;
                        }
                        vx = abs(posX - moveTarget.x) / 9 * facing;
                        vy = 0;
                    } else {
                        posX = moveTarget.x;
                        posY = moveTarget.y;
                        moveTarget = null;
                    }
                }
                if (state == 6) {
                    // Run frames 8 to 11 loop until idleTicks passes 5. Frames 0 and 1 alternate
                    // on an idleTicks cycle that resets after 10.
                    if (animIndex >= 8 && animIndex <= 11) {
                        animIndex++;
                        idleTicks++;
                        if (animIndex > 11) {
                            animIndex = 8;
                        }
                        if (idleTicks > 5) {
                            animIndex = 0;
                        }
                    }
                    if (animIndex <= 1) {
                        idleTicks++;
                        if (idleTicks > 6) {
                            animIndex = 0;
                        } else {
                            animIndex = 1;
                        }
                        if (idleTicks > 10) {
                            idleTicks = 0;
                        }
                    }
                }
                lastX = posX;
                lastY = posY;
                if (System.currentTimeMillis() - lastBusyTime > 7000L) {
                    // The check uses hp, not specialOptionValue. If specialOptionValue is below
                    // 500, the check at the top of the next frame switches the effect off again.
                    if (!sideEffectOn && canShowSideEffect() && hp >= 500) {
                        sideEffectOn = true;
                        EffectManager.add(60, this, 1);
                    }
                    // The trail ends only after 7000 ms without the busy time changing.
                    if (trailEffectOn && isTrailFinished()) {
                        trailEffectOn = false;
                        trailStopped = true;
                    }
                }
            }
        }
        if (hitTimer > 0) {
            animIndex = 21;
            hitTimer--;
        } else {
            // Each state places the effect anchor about 25 px ahead in the facing direction at a
            // state-specific height, and every state except running resets the trail counters.
            switch (state) {
                case 1:
                    trailVisible = false;
                    trailTicks = 0;
                    if (sideEffectOn) {
                        if (facing == 1) {
                            effectX = posX + 21 + 4;
                            effectY = posY - 15;
                        } else {
                            effectX = posX - 24 - 4;
                            effectY = posY - 15;
                        }
                    }
                    updateStand();
                    break;
                case 2:
                    // Each run shows the trail for its first 8 frames; the counters restart only
                    // when another state resets them.
                    if (trailEffectOn && slots[4].template.id == 485 && slots[4].upgrade > 3) {
                        if (facing == 1) {
                            trailTicks++;
                            trailVisible = true;
                            if (trailTicks > 7) {
                                trailVisible = false;
                            }
                        } else {
                            trailTicks++;
                            trailVisible = true;
                            if (trailTicks > 7) {
                                trailVisible = false;
                            }
                        }
                    }
                    if (sideEffectOn) {
                        if (facing == 1) {
                            if (frameIds[sideFrameIndex] == 1737) {
                                effectX = posX + 21 + 4;
                                effectY = posY - 19;
                            } else {
                                effectX = posX + 21 + 4;
                                effectY = posY - 16;
                            }
                        } else if (frameIds[sideFrameIndex] == 1737) {
                            effectX = posX - 24 - 4;
                            effectY = posY - 19;
                        } else {
                            effectX = posX - 24 - 4;
                            effectY = posY - 16;
                        }
                    } else if (trailEffectOn) {
                        // The trail uses a front anchor and a back anchor 25 px behind the
                        // character.
                        if (facing == 1) {
                            effectX = posX + 15;
                            effectBackX = posX - 25;
                            effectY = posY;
                            effectBackY = posY;
                        } else {
                            effectX = posX - 18;
                            effectBackX = posX + 25;
                            effectY = posY;
                            effectBackY = posY;
                        }
                    }
                    updateRun();
                    break;
                case 3:
                    trailVisible = false;
                    trailTicks = 0;
                    if (sideEffectOn) {
                        if (facing == 1) {
                            effectX = posX + 21 + 4;
                            effectY = posY - 30;
                        } else {
                            effectX = posX - 23 - 4;
                            effectY = posY - 30;
                        }
                    }
                    updateJump();
                    break;
                case 4:
                    trailVisible = false;
                    trailTicks = 0;
                    if (sideEffectOn) {
                        if (facing == 1) {
                            effectX = posX + 21 + 4;
                            effectY = posY - 19;
                        } else {
                            effectX = posX - 24;
                            effectY = posY - 20;
                        }
                    }
                    updateFall();
                    break;
                case 5:
                    trailVisible = false;
                    trailTicks = 0;
                    updateState5();
                    break;
                case 6:
                    trailVisible = false;
                    trailTicks = 0;
                    // Clears a leftover hit frame once hitTimer has run out.
                    if (animIndex == 21 && hitTimer <= 0) {
                        animIndex = 0;
                    }
                    break;
                case 9:
                    trailVisible = false;
                    trailTicks = 0;
                    updateState9();
                    break;
                case 10:
                    trailVisible = false;
                    trailTicks = 0;
                    updateState10();
                    break;
                case 11:
                    trailVisible = false;
                    trailTicks = 0;
                    updateState11();
                    break;
                case 12:
                    trailVisible = false;
                    trailTicks = 0;
                    updateState12();
                    break;
                case 13:
                    trailVisible = false;
                    trailTicks = 0;
                    updateState13();
                    break;
                case 14:
                    trailVisible = false;
                    trailTicks = 0;
                    break;
                default:
                    break;
            }
        }
        // Applied after the state logic, so this frame's offset is added on top of any movement
        // above.
        if (pendingDx != 0 || pendingDy != 0) {
            moveBy(pendingDx, pendingDy);
            pendingDx = 0;
            pendingDy = 0;
        }
        // teleport: [0] frame counter, [1] target x, [2] target y
        if (teleportInfo != null) {
            // The effect plays when the counter starts, the counter runs up to 10, and on the 11th
            // frame the character moves and the effect plays again.
            if (teleportInfo[0] == 0) {
                teleportInfo[0]++;
                EffectManager.add(60, this, 1);
            } else if (teleportInfo[0] < 10) {
                teleportInfo[0]++;
            } else {
                posX = teleportInfo[1];
                posY = teleportInfo[2];
                teleportInfo = null;
                EffectManager.add(60, this, 1);
                if (isMe) {
                    // Without ground under the new spot the character falls in state 4 and option
                    // 38 is set to 1. With ground, the position is sent and the option is set to
                    // 0.
                    if ((TileMap.getTileType(posX, posY) & 2) != 2) {
                        state = 4;
                        getInstance().setOption(GameScreen.optionIds[38], 1);
                    } else {
                        Service.getInstance().sendPosition();
                        getInstance().setOption(GameScreen.optionIds[38], 0);
                    }
                }
            }
        }
        // A remote character with no queued or current target snaps to the server position, and if
        // alive it is put in state 6.
        if (!isMe && moveQueue.size() == 0 && serverX != 0 && serverY != 0 && moveTarget == null) {
            if (serverX != posX) {
                posX = serverX;
            }
            if (serverY != posY) {
                posY = serverY;
            }
            if (hp > 0) {
                state = 6;
            }
        }
        // Runs every frame except the one that ends at the exit zone.
        updateEnd();
    }
}
