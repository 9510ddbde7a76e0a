/*
 * Holds the state of one on-map character: static auto-play switches, rank and score shared by
 * every instance, plus per-character stats, equipment, animation counters and a scripted action
 * with its target. The per-frame helpers all work on that shared state. checkMoveEnd ends or
 * advances a scripted action by comparing attackTicks with the skill animation length.
 * moveTowardTarget eases the character toward a landing point and then switches to state 14.
 * attackNearby selects close map objects through Config when the aggressive switches allow it.
 * getSpriteFrame and getBodyFrame map legType and bodyType to sprite frame numbers, and the static
 * offset tables position body parts when drawing.
 */
package app.ui2;

import app.ui.Config;
import audio.Sound;
import com.team.njonline.GameCanvas;
import model.Action;
import model.AnimationFrame;
import model.Cell;
import model.Creature;
import model.Dialog;
import model.Effect;
import model.EffectList;
import model.Follower;
import model.Inventory;
import model.MapRegion;
import model.SkillSet;
import model.SlotItem;
import model.SpriteSheet;

import java.util.Vector;

/**
 * Every static field here is shared by all characters, so toggling an auto or aggressive option
 * changes behaviour for every instance at once.
 */
public class Char {

    public static SpriteSheet spriteSheet = null;
    public static boolean autoHpPotion = false;
    public static boolean autoMpPotion = false;
    public static boolean autoHealSkill = false;
    public static boolean autoSkillCast = false;
    public static boolean aggressiveToPlayers = false;
    public static boolean aggressiveToMonsters = false;
    public static boolean aggressiveToNeutrals = false;
    public static boolean aggressiveToAll = false;
    public static boolean autoCatchTarget = false;
    public static boolean extraAutoOption = false;
    public static int maxHealthBonus = 0;
    public static int rank = 0;
    public static int score = 0;
    private static Char instance = null;
    public static boolean gameEnded = false;
    public static boolean exitReached = false;
    public static int hpThreshold = 20;
    public static int mpThreshold = 20;
    public static int healItemId = 70;

    // Per pose: four {part, offsetX, offsetY} entries
    public static final int[][][] bodyPartOffsets = {{
            {0, -10, 32}, {1, -7, 7}, {1, -11, 15}, {1, -9, 45}},
            {
                    {0, -10, 33}, {1, -7, 7}, {1, -11, 16}, {1, -9, 46}},
            {
                    {1, -10, 33}, {2, -10, 11}, {2, -9, 16}, {1, -12, 49}},
            {
                    {1, -10, 32}, {3, -11, 9}, {3, -11, 16}, {1, -13, 47}},
            {
                    {1, -10, 34}, {4, -9, 9}, {4, -8, 16}, {1, -12, 47}},
            {
                    {1, -10, 34}, {5, -11, 11}, {5, -10, 17}, {1, -13, 49}},
            {
                    {1, -10, 33}, {6, -9, 9}, {6, -8, 16}, {1, -12, 47}},
            {
                    {0, -9, 36}, {7, -5, 15}, {7, -10, 21}, {1, -8, 49}},
            {
                    {4, -13, 26}, new int[3], new int[3], new int[3]},
            {
                    {5, -13, 25}, new int[3], new int[3], new int[3]},
            {
                    {6, -12, 26}, new int[3], new int[3], new int[3]},
            {
                    {7, -13, 25}, new int[3], new int[3], new int[3]},
            {
                    {0, -9, 35}, {8, -4, 13}, {8, -14, 27}, {1, -9, 49}},
            {
                    {0, -9, 31}, {9, -11, 8}, {10, -10, 17}, new int[3]},
            {
                    {2, -7, 33}, {9, -11, 8}, {11, -8, 15}, new int[3]},
            {
                    {2, -8, 32}, {9, -11, 8}, {12, -8, 14}, new int[3]},
            {
                    {2, -7, 32}, {9, -11, 8}, {13, -12, 15}, new int[3]},
            {
                    {0, -11, 31}, {9, -11, 8}, {14, -15, 18}, new int[3]},
            {
                    {2, -9, 32}, {9, -11, 8}, {15, -13, 19}, new int[3]},
            {
                    {2, -9, 31}, {9, -11, 8}, {16, -7, 22}, new int[3]},
            {
                    {2, -9, 32}, {9, -11, 8}, {17, -11, 18}, new int[3]},
            {
                    {3, -12, 34}, {8, -4, 13}, {8, -15, 25}, {1, -10, 46}},
            {
                    {0, -9, 32}, {8, -4, 9}, {10, -10, 18}, new int[3]},
            {
                    {2, -7, 34}, {8, -4, 9}, {11, -8, 16}, new int[3]},
            {
                    {2, -8, 33}, {8, -4, 9}, {12, -8, 15}, new int[3]},
            {
                    {2, -7, 33}, {8, -4, 9}, {13, -12, 16}, new int[3]},
            {
                    {0, -11, 32}, {7, -5, 9}, {14, -15, 19}, new int[3]},
            {
                    {2, -9, 33}, {7, -5, 9}, {15, -13, 20}, new int[3]},
            {
                    {2, -9, 32}, {7, -5, 9}, {16, -7, 23}, new int[3]},
            {
                    {2, -9, 33}, {7, -5, 9}, {17, -11, 19}, new int[3]}
    };
    /**
     * partOffsetX and partOffsetY are parallel: one index picks an x and a y together, so both
     * arrays must keep the same eleven-entry length.
     */
    public static final int[] partOffsetX = {-2, -6, 22, 21, 19, 22, 10, -2, -2, 5, 19};
    public static final int[] partOffsetY = {9, 22, 25, 17, 26, 37, 36, 49, 50, 52, 36};
    public static boolean globalFlag = false;

    public int baseDamage;
    public int maxDamage;
    public int defense;
    public int accuracy;
    public int evasion;
    public int maxHp;
    public int hp;
    public int maxMp;
    public int mp;
    public int critRate;
    public int expPercent;
    public int strength;
    public int agility;
    public int intellect;
    public long experience;
    public int vitality;
    public int potentialPoints;
    public int skillPoints;
    public int gold;
    public int lockedGold;
    public int coins;
    public int bagSize;
    public int speedValue;
    public int pkPoints;
    public int hostility;
    public int classId;
    public boolean inParty;
    public boolean isTrading;
    public int questId;
    public int questStep;
    public int questCount;
    public int eventPoints;
    public Inventory tradeInventory;
    public EffectList statusEffects;
    public SkillSet skillSet;
    public SlotItem[] inventory;
    public SlotItem[] equipment;
    public SlotItem[] accessories;
    public short hairStyle;
    public short faceStyle;
    public short outfitStyle;
    public int comboTimer;
    public int actionState;
    public int hitCount;
    public int actionTimer;
    public int cellIndex;
    public int maxRange;
    public int frameIndex;
    public int attackReach;
    public int frameStart;
    public int frameEnd;
    public String nameLabel;
    public byte level;
    public boolean hasTarget;
    public boolean active;
    public boolean ready;
    public boolean hasPet;
    public int animIndex;
    public int animTimer;
    public boolean dead;
    public long lastActionTime;
    public long lastMoveTime;
    public int regionId;
    public short hatId;
    public short maskId;
    public short capeId;
    public byte gender;
    public byte faction;
    public short weaponId;
    public short armorId;
    public short mountId;
    public int mountFrame;
    /**
     * checkMoveEnd clears this when the targeted Mob's hp reaches 0 during a scripted action.
     */
    public Mob target;
    public Mob lastTarget;
    public MapRegion region;
    public Char targetChar;
    public Creature targetObject;
    public Mob[] nearbyMobs;
    public Char[] nearbyChars;
    public short[] partIds;
    public byte typeFlag;
    public int walkFrame;
    public int walkTimer;
    public int standFrame;
    public int standTimer;
    public int blinkTimer;
    public Effect auraEffect;
    public Effect shadowEffect;
    public int attackTicks;
    public int dodgeTicks;
    public int blockTicks;
    public int holdTicks;
    public int castTicks;
    public int chargeTicks;
    public int hurtTicks;
    public int stunTicks;
    public int freezeTicks;
    public int poisonTicks;
    /**
     * Non-null while a scripted action is playing; checkMoveEnd sets it back to null when the
     * action ends, and its later checks depend on that.
     */
    public Action scriptRunner;
    public Cell[] cells;
    public int actionParam;
    public byte actionDirection;
    public int clanRole;
    public int clanPoints;
    public int honor;
    public int reputation;
    public int fame;
    public int karma;
    public boolean isFriend;
    public boolean isEnemy;
    public boolean isPartyMember;
    public Follower follower;
    public boolean combatFlag;
    public short headType;
    public short legType;
    public short bodyType;
    public short weaponType;
    private int moveStep;
    public short effectId;
    public short effectLevel;
    public EffectList buffList;
    public boolean showBuffs;
    private int shakeX;
    private int shakeY;
    private int shakeTimer;
    private int flashTimer;
    private int blinkCounter;
    public boolean sitting;
    public boolean hidden;
    public long lastChatTime;
    public Sound voice;
    public long lastHurtTime;
    public long lastCastTime;
    public int chatTimer;
    public int chatLife;
    public int tickPhase;
    public int quota;
    public int castCount;
    /**
     * moveTowardTarget reuses attackCooldown and hitStun as the destination x and y of its
     * movement, and castCount as its step counter.
     */
    public int attackCooldown;
    public int hitStun;
    public int shadowSize;
    public int offsetX;
    public int offsetY;
    public int depthOffset;
    private int frameCounter = 0;
    private int frameDelay = 0;
    /**
     * Map-space position; isOnScreen compares it against the camera rectangle and attackNearby
     * against map object coordinates.
     */
    public int posX2 = 24;
    public int posY2 = 24;
    /**
     * The initializer gives 5, but the constructor overwrites it with 6, so every new Char starts
     * in state 6.
     */
    public int state = 5;
    public int direction = 1;
    public short[] partLayers = new short[4];
    public String chatText = "";
    public int boxWidth = 22;
    public int boxHeight = 32;
    public int halfWidth = 11;
    public int halfHeight = 16;
    public boolean canMove = true;
    public boolean canAttack = true;
    public boolean isInvisible = false;
    public boolean isAfk = false;
    public boolean attacking = false;
    public Vector chatLines = new Vector<>();
    public Vector buffs = new Vector<>();
    public Vector effectQueue = new Vector<>();
    public Vector damageTexts = new Vector<>();
    public boolean showName = true;
    public SlotItem[] quickSlots = new SlotItem[5];
    public byte[] skillLevels = new byte[10];
    public Vector pendingActions = new Vector<>();
    /**
     * -9999 acts as a sentinel: attackNearby only runs while lastHitTick still holds exactly this
     * value.
     */
    public int lastHitTick = -9999;
    public int lastHitMark = -9999;
    public long lastRegenTime = 0L;
    public Vector itemDrops = new Vector<>();
    int selectedIndex = -1;
    public int moveSpeed = 1;
    public int attackSpeed = 5;
    public Vector routeNodes = new Vector<>();
    public int exchangeMode = 0;
    public int chargeLevel = 0;
    public long spawnedAt = System.currentTimeMillis();
    public int airTime = 0;
    public short mapX = -1;
    public short mapY = -1;
    public int tileX = -1;
    public int tileY = -1;
    public Effect hoverTile = null;
    public Effect clickTile = null;
    public Effect dragTile = null;
    public Dialog dialog = null;
    int ghostX = 0;
    int ghostY = 0;
    int ghostFrame = 0;
    int ghostTimer = 0;
    int glowFrame = 0;
    int glowTimer = 0;
    int auraFrame = 0;
    int auraTimer = 0;
    int[] auraFrameIds = {1715, 1737, 1714, 1738};
    private int auraIndex = 0;
    int auraDelay = 0;

    /**
     * Runs after the field initializers, so the state of 6 set here replaces the initial 5.
     */
    public Char() {
        this.state = 6;
    }

    /**
     * Maps the shared score to tiers 0–4 through descending thresholds; for example 1499 gives 2,
     * 1500 gives 3, and any score below 200, including negatives, gives 0.
     */
    public static int getLevelTier() {
        return score >= 4000 ? 4 : (score >= 1500 ? 3 : (score >= 600 ? 2 : (score >= 200 ? 1 : 0)));
    }

    // Acts on nearby map objects of the types enabled by the auto options
    private void attackNearby() {
        // Acts only for a living, active character outside states 14 and 5 whose lastHitTick is
        // still the sentinel, and only if at least one of the three aggressive switches is on;
        // aggressiveToAll and autoCatchTarget are not consulted.
        if (active && hp > 0 && state != 14 && state != 5 && lastHitTick == -9999 && (aggressiveToPlayers || aggressiveToMonsters || aggressiveToNeutrals)) {
            // Every object in World.mapObjects is checked, and several can be selected in one
            // pass, one selectObject call each.
            for (int i = 0; i < World.mapObjects.size(); i++) {
                Creature char1 = (Creature) World.mapObjects.elementAt(i);
                if (char1 != null) {
                    // Distance is measured from the Char returned by getInstance, not from this
                    // character, and is taken per axis rather than as a straight-line distance.
                    int dx = Math.abs(getInstance().posX2 - char1.x);
                    int dy = Math.abs(getInstance().posY2 - char1.y);
                    // A square box of 30 on each axis, edges included: dx 30 and dy 30 qualifies,
                    // while dx 31 does not.
                    if (dx <= 30 && dy <= 30) {
                        // Type 19 objects are selected whenever any switch is on, types 16 and 17
                        // need the monster or neutral switch, and type 26 needs the neutral
                        // switch.
                        if ((aggressiveToPlayers || aggressiveToMonsters || aggressiveToNeutrals) && char1.template.type == 19) {
                            Config.getInstance().selectObject(char1.id);
                        } else if ((char1.template.type == 16 || char1.template.type == 17) && (aggressiveToMonsters || aggressiveToNeutrals)) {
                            Config.getInstance().selectObject(char1.id);
                        } else if (char1.template.type == 26 && aggressiveToNeutrals) {
                            Config.getInstance().selectObject(char1.id);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns true only when the character is not in state 15, not dead, and its position lies
     * inside the camera rectangle with all bounds inclusive.
     */
    public static boolean isOnScreen(Char char0) {
        int mapStartX = World.cameraX;
        int mapEndX = World.cameraX + GameCanvas.width;
        // The top edge is pulled 10 units down, so a character within 10 units of cameraY counts
        // as off screen.
        int mapStartY = World.cameraY + 10;
        int mapEndY = World.cameraY + World.viewHeight;
        return char0.state != 15 && !char0.dead && mapStartX <= char0.posX2 && char0.posX2 <= mapEndX && mapStartY <= char0.posY2 && char0.posY2 <= mapEndY;

    }

    /**
     * Ends a finished or target-less scripted action and fires the action's effect on the right
     * tick; states 14 and 5 skip all of it.
     */
    private void checkMoveEnd() {
        if (this.state == 14 || this.state == 5) {
            return;
        }
        // Once the Mob target is dead the action stops at once; because scriptRunner becomes null
        // here, the next block cannot run in the same call.
        if (this.scriptRunner != null && this.target != null && this.target.hp == 0) {
            if (!this.active) {
                // A non-active character ends the action through startActionTimer when bit 2 of
                // the tile under it is set, and otherwise returns to state 6.
                if ((Game.tileTypeAt(this.posX2, this.posY2) & 2) == 2) {
                    startActionTimer();
                } else {
                    this.state = 6;
                }
            }
            this.attackTicks = 0;
            this.scriptRunner = null;
            this.dragTile = null;
            this.clickTile = null;
            this.hoverTile = null;
            this.holdTicks = 0;
            this.blockTicks = 0;
            this.dodgeTicks = 0;
            this.target = null;
            this.cells = null;
            this.dialog = null;
        }
        // This is the normal end: attackTicks has run past the last skill frame with no dialog
        // open; unlike the previous block, target and cells are kept.
        if (this.scriptRunner != null && this.dialog == null && this.attackTicks >= getSkillFrames().length) {
            if (!this.active) {
                if ((Game.tileTypeAt(this.posX2, this.posY2) & 2) == 2) {
                    startActionTimer();
                } else {
                    this.state = 6;
                }
            }
            this.attackTicks = 0;
            this.scriptRunner = null;
            this.dragTile = null;
            this.clickTile = null;
            this.hoverTile = null;
            this.holdTicks = 0;
            this.blockTicks = 0;
            this.dodgeTicks = 0;
            this.dialog = null;
        }
        // Frames are fetched again because the blocks above may have cleared the action; with no
        // frames there is nothing to trigger.
        AnimationFrame[] frames = getSkillFrames();
        if (frames == null) {
            return;
        }
        // The effect fires two thirds into the animation
        if (this.active && this.statusEffects.current.kind == 2) {
            // The tick is length minus length/3 with integer division: 9 frames fire at tick 6,
            // and 10 frames at tick 7. Testing equality rather than a greater-or-equal comparison
            // makes it fire only once per action.
            if (this.attackTicks == frames.length - frames.length / 3) {
                Config.getInstance().sendSelfSkill();
                updatePose();
                return;
            }
        } else if ((this.target != null || (!this.active && this.targetChar != null) || (this.active && this.targetChar != null && this.canAttackTarget(this.targetChar))) && this.dialog == null && this.attackTicks == frames.length - frames.length / 3) {
            // Non-self actions need a target and no dialog, and fire on the same two-thirds tick;
            // only the active character also refreshes its pose.
            update();
            if (this.active) {
                updatePose();
            }
        }
    }

    /**
     * Each call moves a quarter of the remaining horizontal distance: with posX2 60 and a
     * destination of 100 it steps to 70, then 77, and so on.
     */
    private void moveTowardTarget() {
        this.castCount++;
        this.posX2 += (this.attackCooldown - this.posX2) / 4;
        // For the first seven calls posY2 changes by castCount − 10, that is −9, −8 … −3 (−42 in
        // all). From the eighth call on it eases toward hitStun by a quarter of the gap.
        if (this.castCount > 7) {
            this.posY2 += (this.hitStun - this.posY2) / 4;
        } else {
            this.posY2 += this.castCount - 10;
        }
        // Integer division stalls once a gap drops below 4, since 3/4 is 0, so the snap thresholds
        // finish the move. They must stay at least that large or the character never lands.
        if (MathUtil.abs(this.attackCooldown - this.posX2) < 4 && MathUtil.abs(this.hitStun - this.posY2) < 10) {
            this.posX2 = this.attackCooldown;
            this.posY2 = this.hitStun;
            this.state = 14;
            // Landing switches to state 14 with a 60-tick timer, and only the active character
            // notifies World.
            setStateTimer(60);
            if (this.active) {
                World.getInstance().onLanded();
            }
        }
        // Set on every call, so the pose stays fixed for the whole movement.
        this.animIndex = 21;
    }

    /**
     * Clears castCount and attackCooldown, which moveTowardTarget uses as its step counter and x
     * destination, so that a later movement starts from its first step.
     */
    private void resetState() {
        this.state = 6;
        this.tickPhase = 0;
        this.quota = 0;
        this.attackCooldown = 0;
        this.castCount = 0;
    }

    /**
     * Maps legType to a sprite frame number; each case returns directly, so order does not matter.
     */
    private int getSpriteFrame() {
        switch (this.legType) {
            case 4:
                return 58;
            case 6:
                return 86;
            case 8:
                return 114;
            case 9:
                return 123;
            case 142:
                return 1360;
            case 157:
                return 1519;
            case 17:
                return 353;
            case 19:
                return 379;
            case 21:
                return 405;
            case 30:
                return 484;
            case 33:
                return 518;
            case 35:
                return 544;
            case 37:
                return 571;
            case 39:
                return 810;
            case 43:
                return 982;
            case 155:
                return 1494;
            case 95:
                return 1156;
        }
        // Any legType not listed, including 0, falls back to 26.
        return 26;
    }

    /**
     * Chooses one of three legType-independent tables from the character state: state 3 is checked
     * first and wins over the attacking flag.
     */
    private int getBodyFrame() {
        // The state-3 table and the attacking table give the same numbers except for bodyType 186
        // and 189. Neither has a case for 173, so 173 falls to the default 13 in both.
        if (this.state == 3) {
            System.out.println("Body ---> " +this.bodyType);
            switch (this.bodyType) {
                case 3:
                    return 45;
                case 5:
                    return 73;
                case 7:
                    return 101;
                case 10:
                    return 137;
                case 18:
                    return 365;
                case 20:
                    return 391;
                case 22:
                    return 417;
                case 29:
                    return 472;
                case 32:
                    return 506;
                case 34:
                    return 531;
                case 36:
                    return 559;
                case 38:
                    return 798;
                case 42:
                    return 970;
                case 94:
                    return 1142;
                case 141:
                    return 1348;
                case 154:
                    return 1482;
                case 156:
                    return 1507;
                case 157:
                    return 1811;
                case 180:
                    return 1959;
                case 183:
                    return 1987;
                case 186:
                    return 2117;
                case 189:
                    return 2144;
                case 1:
                default:
                    return 13;
            }
        } else {
            // The non-attacking table is the only one with a case for bodyType 173; unlisted
            // types, including 1, return 9 here.
            if (!this.attacking) {
                switch (this.bodyType) {
                    case 3:
                        return 41;
                    case 5:
                        return 70;
                    case 7:
                        return 97;
                    case 10:
                        return 133;
                    case 18:
                        return 369;
                    case 20:
                        return 395;
                    case 22:
                        return 421;
                    case 29:
                        return 468;
                    case 32:
                        return 502;
                    case 34:
                        return 540;
                    case 36:
                        return 555;
                    case 38:
                        return 794;
                    case 42:
                        return 966;
                    case 94:
                        return 1139;
                    case 141:
                        return 1344;
                    case 154:
                        return 1479;
                    case 156:
                        return 1502;
                    case 157:
                        return 1807;
                    case 173:
                        return 1892;
                    case 180:
                        return 1955;
                    case 183:
                        return 1983;
                    case 186:
                        return 2107;
                    case 189:
                        return 2135;
                    case 1:
                    default:
                        return 9;
                }
            } else {
                // An attacking character outside state 3 uses this table, and unlisted types
                // return 13.
                switch (this.bodyType) {
                    case 3:
                        return 45;
                    case 5:
                        return 73;
                    case 7:
                        return 101;
                    case 10:
                        return 137;
                    case 18:
                        return 365;
                    case 20:
                        return 391;
                    case 22:
                        return 417;
                    case 29:
                        return 472;
                    case 32:
                        return 506;
                    case 34:
                        return 531;
                    case 36:
                        return 559;
                    case 38:
                        return 798;
                    case 42:
                        return 970;
                    case 94:
                        return 1142;
                    case 141:
                        return 1348;
                    case 154:
                        return 1482;
                    case 156:
                        return 1507;
                    case 157:
                        return 1811;
                    case 180:
                        return 1959;
                    case 183:
                        return 1987;
                    case 186:
                        return 2111;
                    case 189:
                        return 2138;
                    case 1:
                    default:
                        return 13;
                }
            }
        }
    }

}
