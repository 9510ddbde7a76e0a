package app.ui2;

import app.core.Action;
import app.model.Area;
import app.ui.Config;
import app.ui.GameUtil;
import app.ui.TextStyle;
import b.ItemTemplate;
import b.SkillInfo;
import com.team.njonline.GameCanvas;
import com.team.njonline.Graphics;
import core.Buff;
import core.Button;
import core.Effect;
import core.ListEntry;
import core.Packet;
import core.Shop;
import core.SpriteDrawer;
import core.StatBonus;
import core.Strings;
import effect.Particle;
import engine.SoundPlayer;
import game.EffectManager;
import java.util.Vector;
import media.LineDrawer;
import media.Point;
import model.AnimationFrame;
import model.Cell;
import model.Companion;
import model.Creature;
import model.Dialog;
import model.EffectList;
import model.Follower;
import model.Inventory;
import model.MapRegion;
import model.Palette;
import model.SkillSet;
import model.SlotItem;
import model.SpriteSheet;
import net.StreamSource;

/*
 * Holds the state of one on-map character: static auto-play switches, rank and score shared by
 * every instance, plus per-character stats, equipSlots, animation counters and a scripted action
 * with its target. The per-frame helpers all work on that shared state. checkMoveEnd ends or
 * advances a scripted action by comparing attackTicks with the skill animation length.
 * moveTowardTarget eases the character toward a landing point and then switches to state 14.
 * attackNearby selects close map objects through Config when the aggressive switches allow it.
 * getSpriteFrame and getBodyFrame map legType and shirtPartId to sprite frame numbers, and the static
 * offset tables position body parts when drawing.
 */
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
    public static boolean flagK = false;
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
    public SlotItem[] bagItems;
    public SlotItem[] equipSlots;
    public SlotItem[] accessories;
    public short hairStyle;
    public short faceStyle;
    public short outfitStyle;
    public int comboTimer;
    public int actionState;
    /** Own potential points left to spend (POINTS); potentialPoints is the count read with a character's info. */
    public int potentialPointsLeft;
    public int actionTimer;
    public int attackTicks;
    public int maxRange;
    public int frameIndex;
    public int attackReach;
    public int frameStart;
    public int frameEnd;
    public String nameLabel;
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
     * checkMoveEnd clears this when the targeted Enemy's hp reaches 0 during a scripted action.
     */
    public Enemy target;
    public Enemy lastTarget;
    public MapRegion mapRegion;
    public Char targetChar;
    public Creature targetObject;
    public Enemy[] nearbyMobs;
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
    public int skillEffect1Frame;
    public int skillEffect2Frame;
    public int skillEffect3Frame;
    public int skillEffect1X;
    public int chargeTicks;
    public int hurtTicks;
    public int stunTicks;
    public int freezeTicks;
    public int poisonTicks;
    /**
     * Non-null while a scripted action is playing; checkMoveEnd sets it back to null when the
     * action ends, and its later checks depend on that.
     */
    public Action carriedItem;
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
    public boolean chargeAuraVisible;
    public short headType;
    public short legType;
    public short shirtPartId;
    public short weaponType;
    private int moveStep;
    public short effectId;
    public short effectLevel;
    public EffectList buffList;
    public boolean showBuffs;
    private int shakeX;
    private int shakeY;
    private int shakeTimer;
    private int blinkCounter;
    public boolean sitting;
    public boolean hidden;
    public long lastChatTime;
    public SoundPlayer voice;
    public long lastHurtTime;
    public long lastCastTime;
    public int chatTimer;
    public int chatLife;
    public int velocityX;
    public int velocityY;
    public int stateTicks;
    /**
     * moveTowardTarget reuses attackCooldown and hitStun as the destination x and y of its
     * movement, and stateTicks as its step counter.
     */
    public int attackCooldown;
    public int hitStun;
    public int shadowSize;
    public int offsetX;
    public int offsetY;
    public int depthOffset;
    private int frameCounter = 0;
    public int frameDelay = 0;
    /**
     * Map-space position; isOnScreen compares it against the camera rectangle and attackNearby
     * against map object coordinates.
     */
    public int posX = 24;
    public int posY = 24;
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
    public Effect skillEffect1 = null;
    public Effect skillEffect2 = null;
    public Effect skillEffect3 = null;
    public Dialog dialog = null;
    int ghostX = 0;
    int ghostY = 0;
    int ghostFrame = 0;
    int ghostTimer = 0;
    int glowFrame = 0;
    int glowTimer = 0;
    int auraFrame = 0;
    int auraTimer = 0;
    int[] frameIds = {1715, 1737, 1714, 1738};
    private int auraIndex = 0;
    int auraDelay = 0;
    /**
     * Server data shown by the game screen panels (info tab, money, clan and group rows, task
     * panel); the readers that fill them set them on the character they describe.
     */
    public int attack;
    public int fireResist;
    public int iceResist;
    public int windResist;
    public int counterDamage;
    public int damageReduction;
    public int dailyTaskCount;
    public int expBonus;
    public int goldBonus;
    public int yenBonus;
    public int dropBonus;
    public int activePoints;
    public int strengthBonus;
    public int agilityBonus;
    public int intellectBonus;
    public int vitalityBonus;
    public int spiritBonus;
    public int spirit;
    /**
     * Second currency; cost checks add it to gold.
     */
    public int yen;
    public int weaponPower;
    public int itemCount;
    public int pendingPotentialPoints;
    public int pendingSkillPoints;
    public int formIndex;
    public long expLost;
    public String clanName = "";
    public String groupName = "";
    public int groupRole;
    public int[] potentialStats;
    public SlotItem[] gifts;
    public Vector sideTasks = new Vector<>();
    /**
     * Current quest task; null when there is none.
     */
    public TaskInfo task;
    public EffectList lastSkill;
    public boolean quickCast;
    public boolean resting;
    public boolean stealth;
    public boolean clearQueue;
    public Enemy mount;
    /**
     * Character a cast is locked onto; while set, useSkill sends no unit action of its own.
     */
    public Char lockedTarget;
    /**
     * Counts down once per frame in updateTimers; setStateTimer starts it.
     */
    public int stateTimer;
    public static boolean targetLocked = false;
    public static boolean optionEnabled = false;
    public static boolean loadingMap = false;
    public static boolean showEffects = true;
    public static boolean showNames = true;
    public static boolean showOthers = true;
    public static boolean soundOn = true;
    public static boolean qualityLowest = false;
    public static boolean qualityLow = false;
    public static boolean qualityMedium = false;
    public static boolean qualityHigh = false;
    public static int teamScore = 0;
    public static SlotItem currentItem = null;
    public static SlotItem[] storageItems = null;
    public static Group activeGroup = null;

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
            // Every object in GameScreen.effectListeners is checked, and several can be selected in one
            // pass, one selectObject call each.
            for (int i = 0; i < GameScreen.effectListeners.size(); i++) {
                Creature mapObject = (Creature) GameScreen.effectListeners.elementAt(i);
                if (mapObject != null) {
                    // Distance is measured from the Char returned by getInstance, not from this
                    // character, and is taken per axis rather than as a straight-line distance.
                    int dx = Math.abs(getInstance().posX - mapObject.x);
                    int dy = Math.abs(getInstance().posY - mapObject.y);
                    // A square box of 30 on each axis, edges included: dx 30 and dy 30 qualifies,
                    // while dx 31 does not.
                    if (dx <= 30 && dy <= 30) {
                        // Type 19 objects are selected whenever any switch is on, types 16 and 17
                        // need the monster or neutral switch, and type 26 needs the neutral
                        // switch.
                        if ((aggressiveToPlayers || aggressiveToMonsters || aggressiveToNeutrals) && mapObject.template.type == 19) {
                            Config.getInstance().selectObject(mapObject.id);
                        } else if ((mapObject.template.type == 16 || mapObject.template.type == 17) && (aggressiveToMonsters || aggressiveToNeutrals)) {
                            Config.getInstance().selectObject(mapObject.id);
                        } else if (mapObject.template.type == 26 && aggressiveToNeutrals) {
                            Config.getInstance().selectObject(mapObject.id);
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
    public static boolean isOnScreen(Char character) {
        int mapStartX = GameScreen.cameraX;
        int mapEndX = GameScreen.cameraX + GameCanvas.screenWidth;
        // The top edge is pulled 10 units down, so a character within 10 units of cameraY counts
        // as off screen.
        int mapStartY = GameScreen.cameraY + 10;
        int mapEndY = GameScreen.cameraY + GameScreen.areaHeight;
        return character.state != 15 && !character.dead && mapStartX <= character.posX && character.posX <= mapEndX && mapStartY <= character.posY && character.posY <= mapEndY;

    }

    /**
     * Ends a finished or target-less scripted action and fires the action's effect on the right
     * tick; states 14 and 5 skip all of it.
     */
    private void checkMoveEnd() {
        if (this.state == 14 || this.state == 5) {
            return;
        }
        // Once the Enemy target is dead the action stops at once; because carriedItem becomes null
        // here, the next block cannot run in the same call.
        if (this.carriedItem != null && this.target != null && this.target.hp == 0) {
            if (!this.active) {
                // A non-active character ends the action through startActionTimer when bit 2 of
                // the tile under it is set, and otherwise returns to state 6.
                if ((Game.tileAt(this.posX, this.posY) & 2) == 2) {
                    startActionTimer();
                } else {
                    this.state = 6;
                }
            }
            this.attackTicks = 0;
            this.carriedItem = null;
            this.skillEffect3 = null;
            this.skillEffect2 = null;
            this.skillEffect1 = null;
            this.skillEffect3Frame = 0;
            this.skillEffect2Frame = 0;
            this.skillEffect1Frame = 0;
            this.target = null;
            this.cells = null;
            this.dialog = null;
        }
        // This is the normal end: attackTicks has run past the last skill frame with no dialog
        // open; unlike the previous block, target and cells are kept.
        if (this.carriedItem != null && this.dialog == null && this.attackTicks >= getSkillFrames().length) {
            if (!this.active) {
                if ((Game.tileAt(this.posX, this.posY) & 2) == 2) {
                    startActionTimer();
                } else {
                    this.state = 6;
                }
            }
            this.attackTicks = 0;
            this.carriedItem = null;
            this.skillEffect3 = null;
            this.skillEffect2 = null;
            this.skillEffect1 = null;
            this.skillEffect3Frame = 0;
            this.skillEffect2Frame = 0;
            this.skillEffect1Frame = 0;
            this.dialog = null;
        }
        // Frames are fetched again because the blocks above may have cleared the action; with no
        // frames there is nothing to trigger.
        AnimationFrame[] frames = getSkillFrames();
        if (frames == null) {
            return;
        }
        // The effect fires two thirds into the animation
        if (this.active && this.cooldowns.template.type == 2) {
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
     * Each call moves a quarter of the remaining horizontal distance: with posX 60 and a
     * destination of 100 it steps to 70, then 77, and so on.
     */
    private void moveTowardTarget() {
        this.stateTicks++;
        this.posX += (this.attackCooldown - this.posX) / 4;
        // For the first seven calls posY changes by stateTicks − 10, that is −9, −8 … −3 (−42 in
        // all). From the eighth call on it eases toward hitStun by a quarter of the gap.
        if (this.stateTicks > 7) {
            this.posY += (this.hitStun - this.posY) / 4;
        } else {
            this.posY += this.stateTicks - 10;
        }
        // Integer division stalls once a gap drops below 4, since 3/4 is 0, so the snap thresholds
        // finish the move. They must stay at least that large or the character never lands.
        if (MathUtil.abs(this.attackCooldown - this.posX) < 4 && MathUtil.abs(this.hitStun - this.posY) < 10) {
            this.posX = this.attackCooldown;
            this.posY = this.hitStun;
            this.state = 14;
            // Landing switches to state 14 with a 60-tick timer, and only the active character
            // notifies GameScreen.
            setStateTimer(60);
            if (this.active) {
                GameScreen.getInstance().onLanded();
            }
        }
        // Set on every call, so the pose stays fixed for the whole movement.
        this.animIndex = 21;
    }

    /**
     * Puts animIndex back on the resting frame of the current state once a skill has fired, so the
     * next tick draws the state's own pose instead of the last skill frame.
     */
    private void updatePose() {
        switch (this.state) {
            case 2:
            case 10:
                this.animIndex = 2;
                break;
            case 3:
            case 11:
                this.animIndex = 7;
                break;
            case 4:
                this.animIndex = 12;
                break;
            case 5:
                this.animIndex = 21;
                break;
            default:
                this.animIndex = 0;
                break;
        }
    }

    /**
     * Starts the timer of the current state, e.g. the 60 ticks a character lies in state 14 after
     * its death flight lands.
     */
    private void setStateTimer(int ticks) {
        this.stateTimer = ticks;
    }

    /**
     * Clears stateTicks and attackCooldown, which moveTowardTarget uses as its step counter and x
     * destination, so that a later movement starts from its first step.
     */
    private void stopMoving() {
        this.state = 6;
        this.velocityX = 0;
        this.velocityY = 0;
        this.attackCooldown = 0;
        this.stateTicks = 0;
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
        // The state-3 table and the attacking table give the same numbers except for shirtPartId 186
        // and 189. Neither has a case for 173, so 173 falls to the default 13 in both.
        if (this.state == 3) {
            System.out.println("Body ---> " +this.shirtPartId);
            switch (this.shirtPartId) {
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
            // The non-attacking table is the only one with a case for shirtPartId 173; unlisted
            // types, including 1, return 9 here.
            if (!this.attacking) {
                switch (this.shirtPartId) {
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
                switch (this.shirtPartId) {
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

    /**
     * Quest task shown in the task panel: title lines, step names with their required counts, the
     * current step and its count, and detail lines.
     */
    public static class TaskInfo {
        public String[] titleLines;
        public String[] steps;
        public int[] stepTotals;
        public int stepIndex;
        public int stepCount;
        public String[] details = {};
    }

    /**
     * Group record of the group panel: its member rows and the row selected in it.
     */
    public static class Group {
        public int selectedIndex;
        public ListEntry[] members;
    }



	/*
	 * Keeps one character's drawing and effect state: a head sprite lookup that also sets draw
	 * offsets, an animated frame set chosen from equipment, arrow effects queued into a shared vector,
	 * and a follower that is eased toward the character. The helpers take no inputs but read shared
	 * fields such as state, crouching, facing, slots and equipSlots, so those must be set before the
	 * helpers are called. frameForHead writes offsetX and offsetY as a side effect, so those values
	 * only hold for the head most recently looked up. drawFrame relies on pickFrames and on the global
	 * tick to cycle its frames.
	 */
    /**
     * Steps through 0 to 5 and is wrapped back to 0 by advanceCycle.
     */
    private int cycle = 0;
    /**
     * A targetChar with this set is dropped by chooseTargets before any other check; nothing sets
     * it.
     */
    public boolean untargetable = false;
    public int frameA, frameD;
    /**
     * A value of 1 faces right; in drawFrame only -1 selects the left flag, while in spawnShots
     * any value other than 1 places arrows to the left.
     */
    public int facing = 1;
    public boolean crouching = false;
    /**
     * Spawn origin for arrows; spawnShots can move shotY and does not restore it.
     */
    private int shotX, shotY;
    public int attackRange2, attackRange3;
    /**
     * Raw Vector that spawnShots and spawnBeams append Arrow objects to; updateFrame removes those
     * that have ended.
     */
    public Vector effects = new Vector();
    /**
     * backShotX and backShotY give the origin of the second beam; savedShotX and savedShotY receive
     * the position as it was before spawnShots shifts it.
     */
    private int backShotX, backShotY, savedShotX, savedShotY;
    /**
     * Both spawn methods read slots[4] and its template without null checks, so slot 4 must be
     * filled before they run.
     */
    public SlotItem[] slots = new SlotItem[5];
    /**
     * Holds an item template id that pickFrames matches against when active is false; -1 means
     * there is none.
     */
    public short slot13ItemId = -1;
    public int animFrame;
    public short headPartId;
    public Enemy aiController;

    // Maps the head id to its sprite frame and sets the draw offsets for the current state.
    private int frameForHead() {
        // Resetting both offsets first means an id with no adjustment gets zero offsets, not the
        // ones left over from the previous lookup.
        offsetX = 0;

        offsetY = 0;
        System.out.println("Head ID --> " + headPartId);

        // The three tables map each id to the same frame and differ only in their offsets. For
        // example, id 11 gives frame 147 with offsetY 3 in state 3, but no offset when standing.
        if (state == 3) {
            switch (headPartId) {

                case 179:
                    return 1978;
                case 182:
                    return 2006;
                case 185:
                    return 2129;
                case 188:
                    return 2156;
                case 23:
                    return 427;
                case 24:
                    return 430;
                case 25:
                    return 433;
                case 26:
                    return 436;
                case 27:
                    return 439;
                case 28:
                    return 442;
                case 160:
                    offsetX = 2;
                    return 1587;
                case 124:
                    return 1235;
                case 137:
                    return 1309;
                case 140:
                    return 1313;
                case 146:
                    return 1416;
                case 150:
                    return 1441;
                case 162:
                    offsetX = -6;
                    offsetY = 2;
                    return 1597;
                case 163:
                    offsetX = -3;
                    offsetY = 2;
                    return 1604;
                case 139:
                    return 1315;
                case 138:
                    return 1311;
                case 147:
                    return 1418;
                case 152:
                    offsetY = 1;
                    return 1447;
                case 151:
                    offsetY = 1;
                    return 1439;
                case 153:
                    offsetX = -1;
                    offsetY = 2;
                    return 1445;
                case 126:
                    return 1255;
                case 11:
                    offsetY = 3;
                    return 147;
                case 127:
                    offsetX = -2;
                    return 1257;
                case 125:
                    offsetY = 2;
                    return 1237;
                case 113:
                    offsetX = -5;
                    return 443;
                case 148:
                    offsetY = -1;
                    return 1422;
                case 149:
                    offsetX = -2;
                    return 1424;
                case 158:
                    offsetX = -4;
                    return 1585;
                case 161:
                    offsetY = -1;
                    offsetX = -2;
                    return 1595;
                case 159:
                    offsetX = -1;
                    return 1589;
                case 112:
                    offsetY = -1;
                    return 148;
            }


            // An id that is not listed falls back to frame 33 with zero offsets.
            return 33;
        } else if (!crouching) {
            // The standing table sets fewer offsets. For example, id 113 shifts by -2 here but by
            // -5 in the other two tables.
            switch (headPartId) {

                case 179:
                    return 1978;
                case 182:
                    return 2006;
                case 185:
                    return 2129;
                case 188:
                    return 2156;
                case 23:
                    return 427;
                case 24:
                    return 430;
                case 25:
                    return 433;
                case 26:
                    return 436;
                case 27:
                    return 439;
                case 28:
                    return 442;
                case 160:
                    return 1587;
                case 124:
                    return 1235;
                case 137:
                    return 1309;
                case 140:
                    return 1313;
                case 146:
                    return 1416;
                case 150:
                    return 1441;
                case 162:
                    offsetX = -6;
                    offsetY = 2;
                    return 1597;
                case 163:
                    offsetX = -3;
                    offsetY = 2;
                    return 1604;
                case 139:
                    return 1315;
                case 138:
                    return 1311;
                case 147:
                    return 1418;
                case 152:
                    return 1447;
                case 151:
                    offsetY = 1;
                    return 1439;
                case 153:
                    offsetX = -1;
                    offsetY = 2;
                    return 1445;
                case 126:
                    return 1255;
                case 11:
                    return 147;
                case 127:
                    offsetX = -2;
                    return 1257;
                case 125:
                    offsetY = 2;
                    return 1237;
                case 113:
                    offsetX = -2;
                    return 443;
                case 148:
                    return 1422;
                case 149:
                    offsetX = -3;
                    return 1424;
                case 158:
                    offsetX = -4;
                    return 1585;
                case 161:
                    return 1595;
                case 159:
                    offsetX = -1;
                    return 1589;
                case 112:
                    return 148;
            }


            return 33;
        }
        else {

            // The crouching table matches the state 3 table except for id 27, which gets offsetX
            // -6 only here.
            switch (headPartId) {

                case 179:
                    return 1978;
                case 182:
                    return 2006;
                case 185:
                    return 2129;
                case 188:
                    return 2156;
                case 23:
                    return 427;
                case 24:
                    return 430;
                case 25:
                    return 433;
                case 26:
                    return 436;
                case 27:
                    offsetX = -6;
                    return 439;
                case 28:
                    return 442;
                case 160:
                    offsetX = 2;
                    return 1587;
                case 124:
                    return 1235;
                case 137:
                    return 1309;
                case 140:
                    return 1313;
                case 146:
                    return 1416;
                case 150:
                    return 1441;
                case 162:
                    offsetX = -6;
                    offsetY = 2;
                    return 1597;
                case 163:
                    offsetX = -3;
                    offsetY = 2;
                    return 1604;
                case 139:
                    return 1315;
                case 138:
                    return 1311;
                case 147:
                    return 1418;
                case 152:
                    offsetY = 1;
                    return 1447;
                case 151:
                    offsetY = 1;
                    return 1439;
                case 153:
                    offsetX = -1;
                    offsetY = 2;
                    return 1445;
                case 126:
                    return 1255;
                case 11:
                    offsetY = 3;
                    return 147;
                case 127:
                    offsetX = -2;
                    return 1257;
                case 125:
                    offsetY = 2;
                    return 1237;
                case 113:
                    offsetX = -5;
                    return 443;
                case 148:
                    offsetY = -1;
                    return 1422;
                case 149:
                    offsetX = -2;
                    return 1424;
                case 158:
                    offsetX = -4;
                    return 1585;
                case 161:
                    offsetY = -1;
                    offsetX = -2;
                    return 1595;
                case 159:
                    offsetX = -1;
                    return 1589;
                case 112:
                    offsetY = -1;
                    return 148;
            }


            return 33;
        }
    }

    /**
     * Returns a five-frame set for the animated states, or null when the state, the item or the id
     * does not match. A new array is built on every call.
     */
    private int[] pickFrames() {
        if ((state == 6) || (state == 1) || (state == 2) || (state == 10) || (state == 11)) {


            if (active) {
                // When active is true, an empty or unrecognised slot 13 gives null. slot13ItemId is
                // not consulted as a fallback in this case.
                if (equipSlots[13] != null) {
                    if (equipSlots[13].template.id == 425)
                        return new int[] { 1687, 1688, 1689, 1690, 1691 };
                    if (equipSlots[13].template.id == 426)
                        return new int[] { 1682, 1683, 1684, 1685, 1686 };
                    if (equipSlots[13].template.id == 427)
                        return new int[] { 1677, 1678, 1679, 1680, 1681 };
                }

            } else if (slot13ItemId != -1) {
                if (slot13ItemId == 425)
                    return new int[] { 1687, 1688, 1689, 1690, 1691 };
                if (slot13ItemId == 426)
                    return new int[] { 1682, 1683, 1684, 1685, 1686 };
                if (slot13ItemId == 427)
                    return new int[] { 1677, 1678, 1679, 1680, 1681 };
            }
        }
        return null;
    }

    /**
     * Six-step counter: for example, from 5 it goes to 6, which is greater than 5, so it resets to
     * 0.
     */
    private void advanceCycle() {
        cycle++;
        if (cycle > 5) {
            cycle = 0;
        }
    }

    /**
     * Fires only when slot 4 holds template 443 at level 3 or higher. The current position is
     * saved first, the origin is raised by 5 whichever way the character faces, and two kind-0
     * arrows are placed 4 and 1 pixels toward the facing side. For example, facing right at shotX
     * 100 gives x = 104 and x = 101.
     */
    private void spawnShots() {
        if ((slots[4].template.id == 443) && (slots[4].upgrade >= 3)) {
            savedShotX = shotX;
            savedShotY = shotY;
            if (frameIds[1] == 1737) {
                if (facing != 1)
                    shotY -= 5;
                else
                    shotY -= 5;
            }
            Arrow firstArrow, secondArrow;
            if (facing != 1) {
                firstArrow = new Arrow(shotX - 4, shotY, 0);
                secondArrow = new Arrow(shotX - 1, shotY, 0);
            } else {
                firstArrow = new Arrow(shotX + 4, shotY, 0);
                secondArrow = new Arrow(shotX + 1, shotY, 0);
            }
            // In state 1 the arrows are built but never queued, yet shotY has already been shifted.
            if (state != 1) {
                effects.addElement(firstArrow);
                effects.addElement(secondArrow);
            }
        }
    }

    /**
     * Fires only when slot 4 holds template 485 at level 3 or higher. It builds kind-1 arrows at
     * (shotX, shotY) and at (backShotX, backShotY), and queues them only in state 2 on every third
     * tick, for example ticks 0, 3 and 6.
     */
    private void spawnBeams() {
        if ((slots[4].template.id == 485) && (slots[4].upgrade >= 3)) {
            Arrow frontBeam, backBeam;
            if (facing != 1) {
                frontBeam = new Arrow(shotX, shotY, 1);
                backBeam = new Arrow(backShotX, backShotY, 1);
            } else {
                frontBeam = new Arrow(shotX, shotY, 1);
                backBeam = new Arrow(backShotX, backShotY, 1);
            }
            if ((state == 2) && (com.team.njonline.GameCanvas.tick % 3 == 0)) {
                effects.addElement(frontBeam);
                effects.addElement(backBeam);
            }
        }
    }

    /**
     * Negates values at or below zero, so -7 gives 7 and 0 stays 0.
     */
    public static int abs(int i) {
        if (i <= 0) i = -i;
        return i;
    }

    /**
     * aiController must be non-null. Its target x sways around posX with the tick: (3 - tick % 6)
     * * 6 steps through 18, 12, 6, 0, -6 and -12. The target y sits 60 above posY.
     */
    private void updateTracker() {
        aiController.targetX = posX + (3 - com.team.njonline.GameCanvas.tick % 6) * 6;
        aiController.targetY = posY - 60;
        int dx = aiController.targetX - aiController.posX;
        int dy = aiController.targetY - aiController.posY;
        // The follower moves on an axis only when it is more than 50 pixels off, and then by a
        // tenth of the gap with integer division. For example, a gap of 80 moves it 8, while a gap
        // of 50 leaves it in place.
        if ((dx > 50) || (dx < -50)) {
            aiController.posX += dx / 10;
        }
        if ((dy > 50) || (dy < -50)) {
            aiController.posY += dy / 10;
        }

        // Runs after the position is adjusted, so update sees the eased coordinates.
        aiController.update();
    }

    /**
     * Paints the dialog only while one is set.
     */
    private void drawOverlay(com.team.njonline.Graphics g) {
        if (dialog != null) {
            dialog.paint(g);
        }
    }

    /**
     * Draws one frame from pickFrames at the given point, and draws nothing when pickFrames
     * returns null. The transform is 6 when facing right and 5 otherwise.
     */
    private void drawFrame(com.team.njonline.Graphics g, int x, int y) {
        int[] arr = pickFrames();
        if (arr != null) {
            int transform = 0;
            if (facing == 1) {
                transform = 6;
            } else {
                transform = 5;
            }
            int anchor;
            if (facing == -1)
                anchor = com.team.njonline.Graphics.HCENTER;
            else
                anchor = com.team.njonline.Graphics.HCENTER | com.team.njonline.Graphics.VCENTER;


            // Over a 13-tick loop, ticks 0 to 3 draw arr[3], 4 to 6 draw arr[2], 7 to 9 draw
            // arr[1], and 10 to 12 draw arr[0], so the frames play from index 3 down to index 0.
            // For example, tick 27 leaves 1 and draws arr[3], and a negative tick also falls to
            // the default case.
            switch (com.team.njonline.GameCanvas.tick % 13) {
                case 10:
                case 11:
                case 12:
                    SpriteDrawer.draw(g, arr[0], x, y, transform, anchor);
                    break;
                case 7:
                case 8:
                case 9:
                    SpriteDrawer.draw(g, arr[1], x, y, transform, anchor);
                    break;
                case 4:
                case 5:
                case 6:
                    SpriteDrawer.draw(g, arr[2], x, y, transform, anchor);
                    break;
                case 0:
                case 1:
                case 2:
                case 3:
                default:
                    SpriteDrawer.draw(g, arr[3], x, y, transform, anchor);
                    break;
            }
        }
    }


	/*
	 * Draws one game character per call by layering sprites onto a GameGraphics target with
	 * Sprites.draw. It picks one drawing mode from the character's state, its flags and the item in
	 * slots[4]. Part sets come from GameScreen.parts through four short ids, and the static
	 * ANIMATION_FRAMES table says, for each animation index and part, which frame of a set to use and
	 * how far to offset it from the anchor at posX, posY. Several int fields (energy, handFrame,
	 * regenTick, frameIndex) are animation counters that drawBody advances itself, keyed to
	 * GameCanvas.tick. Drawing therefore also moves the animation forward, and a second call within
	 * the same tick steps some counters again. Any exception during drawing ends that call early.
	 */
	/**
	 * Holds public fields that other code sets before drawing. drawBody reads them and writes back its
	 * animation counters and headPartId, so those fields carry state from one call to the next.
	 */
	/**
	 * Indexed as [animIndex][part][field]. Part 0 is read against headSet, 1 against pantsSet, 2
	 * against shirtSet and 3 against weaponSet. Field 0 picks the frame within that set's frames
	 * array. Field 1 is an x offset, added when facing right and subtracted when mirrored. Field 2
	 * is a y offset subtracted from posY. Every row used therefore needs four parts with at least
	 * three entries each.
	 */
	public static final int[][][] ANIMATION_FRAMES = bodyPartOffsets;
	public int level;
	public boolean showLastMount;
	public int speed;
	public int power;
	/**
	 * Index into the array returned by getIconIds. drawBody steps it on selected ticks and wraps it
	 * to 0 at that array's length.
	 */
	public int energy;
	/**
	 * Index shared by the arrays from getEffectIdsA and getEffectIdsB. drawBody steps it once per
	 * call and wraps it at the length of whichever array it was just checked against.
	 */
	public int handFrame;
	/**
	 * Counter that the alarmed drawing steps on every call and wraps at the length of
	 * getEffectIdsC's array.
	 */
	public int regenTick;
	public boolean hasAura;
	/**
	 * Index into GameScreen.parts for the set drawn with row 1 of ANIMATION_FRAMES in the default
	 * drawing.
	 */
	public short pantsPartId;
	/**
	 * Index into GameScreen.parts for the set drawn with row 3 of ANIMATION_FRAMES. It is always the
	 * first part drawn, so every other part covers it.
	 */
	public short weaponPartId;
	/**
	 * lastX and lastY anchor the extra sprite drawn in state 14 and when showLastMount is set.
	 * That sprite always uses transform 2, whatever facing is.
	 */
	public int lastX;
	public int lastY;
	/**
	 * Passed to getFlagSprite whenever the head set has too few frames or a frame that is not
	 * loaded.
	 */
	public int baseType;
	private int animStep = 0;
	public boolean alarmed = false;
	/**
	 * Shifts the getBodyFrame sprite the same way, but only in the attacking drawing for template
	 * 524 at upgrade 3 or higher.
	 */
	int bodyFrameOffsetX = 0;
	int bodyFrameOffsetY = 0;

	/**
	 * Draws the character once and advances its counters. It resolves the four part sets and
	 * validates the head set, then runs exactly one mode: state 14, dead, attacking, alarmed, or
	 * the default layered parts facing one way or the other. The aura is drawn last, on top. The
	 * order of the SpriteDrawer.draw calls is the stacking order, so later sprites cover earlier ones.
	 */
	private void drawBody(Graphics g) {
		try {
			// All four lookups run before any check, so an out-of-range short id throws here and
			// the whole frame is skipped.
			Button headSet = GameScreen.parts[headPartId];
			Button pantsSet = GameScreen.parts[pantsPartId];
			Button shirtSet = GameScreen.parts[shirtPartId];
			Button weaponSet = GameScreen.parts[weaponPartId];
			// Requires equipSlots to have at least twelve entries. A filled slot 11 replaces the
			// head set and also rewrites headPartId, so later calls start from that part as well.
			if(equipSlots != null && equipSlots[11] != null) {
				headSet = GameScreen.parts[equipSlots[11].template.partId];
				headPartId = equipSlots[11].template.partId;
			}
			// The head set falls back to getFlagSprite(baseType) if it has fewer than 8 frames.
			// The loop below also falls back if any frame is null or its sprite id is not yet
			// loaded, so the head is never drawn from a partly loaded set. The fallback set itself
			// is not checked.
			if(headSet.frames == null || headSet.frames.length < 8) {
				headSet = getFlagSprite(baseType);
			}
			else {
				for(int i = 0; i < headSet.frames.length; ++i) {
					if(headSet.frames[i] == null || !SpriteDrawer.isLoaded(headSet.frames[i].id)) {
						headSet = getFlagSprite(baseType);
						break;
					}
				}
			}
			// iconIds stays null when the sprite id of the current head frame is 4 or less. A null
			// iconIds turns off both the energy cycling and the icon drawing below. Otherwise
			// iconIds holds the array from getIconIds.
			int[] iconIds = headSet.frames[ANIMATION_FRAMES[animIndex][0][0]].id <= 4 ? null : (headSet.frames[ANIMATION_FRAMES[animIndex][0][0]].id <= 4 ? null : this.getIconIds());
			// How often energy advances depends on the state. States 1 and 6 step it on every
			// tenth tick, 2 and 10 on every second tick, and 3 and 4 on every third tick. Example:
			// in state 1 at tick 30, 30 % 10 == 0, so energy goes from 2 to 3; with a three-entry
			// iconIds it then wraps back to 0.
			if(((this.state == 1 || this.state == 6) && (GameCanvas.tick % 10 == 0) || (this.state == 2 || this.state == 10) && (GameCanvas.tick % 2 == 0) || (GameCanvas.tick % 3 == 0) && (this.state == 4 || this.state == 3)) && (iconIds != null)) {
				++this.energy;
				if(this.energy >= iconIds.length) {
					this.energy = 0;
				}
			}

			// State 14 draws no body parts. It draws only the extra sprite at lastX, lastY, when
			// isAttackTwo holds, and then sprite 1040 at posX, posY. Here upgrade 3 still
			// selects the first sprite of each pair, while the showLastMount drawing switches to
			// the second one at 3.
			if(this.state == 14) {
				if(this.isAttackTwo()) {
					if(this.slots[4].template.id == 485) {
						if(this.slots[4].upgrade <= 3) {
							SpriteDrawer.draw(g, 1709, this.lastX, this.lastY, 2, Graphics.BOTTOM | Graphics.HCENTER);
						}
						else {
							SpriteDrawer.draw(g, 2056, this.lastX, this.lastY, 2, Graphics.BOTTOM | Graphics.HCENTER);
						}
					}
					else if(this.slots[4].template.id == 524) {
						if(this.slots[4].upgrade <= 3) {
							SpriteDrawer.draw(g, 2067, this.lastX, this.lastY, 2, Graphics.BOTTOM | Graphics.HCENTER);
						}
						else {
							SpriteDrawer.draw(g, 2071, this.lastX, this.lastY, 2, Graphics.BOTTOM | Graphics.HCENTER);
						}
					}
				}

				SpriteDrawer.draw(g, 1040, this.posX, this.posY, 0, Graphics.BOTTOM | Graphics.HCENTER);
			}
			else if(this.dead) {
				if(this.active) {
					// Sprite 1196 replaces 1195 when GameCanvas.tick % 50 is 48, which gives a
					// one-tick change in every fifty. Both sprites are anchored BOTTOM | LEFT, 18
					// pixels above posY.
					if(GameCanvas.tick % 50 != 48 && GameCanvas.tick % 50 != 90) {
						SpriteDrawer.draw(g, 1195, this.posX, this.posY - 18, 0, Graphics.BOTTOM | Graphics.LEFT);
					}
					else {
						SpriteDrawer.draw(g, 1196, this.posX, this.posY - 18, 0, Graphics.BOTTOM | Graphics.LEFT);
					}
				}
			}
			else {
				// handFrame steps here on every call that reaches a non-dead, non-14 state, before
				// the mode is chosen. The attacking branches therefore see a value that has
				// already advanced.
				int[] effectsA = this.getEffectIdsA();
				if(effectsA != null) {
					++this.handFrame;
					if(this.handFrame >= effectsA.length) {
						this.handFrame = 0;
					}
				}

				// The attacking drawing depends on slots[4].template.id. Templates 485 and 524
				// each have one style for upgrade below 3 and another for 3 or higher. Any other
				// id draws nothing in this mode, and only the aura can follow.
				if(this.attacking) {
					if(this.slots[4].template.id == 485) {
						if(this.slots[4].upgrade < 3) {
							// bob is a 1-pixel vertical offset. Example: in state 1 at tick 33, 33
							// % 20 = 13, which is above 12, so bob is 1; this holds for 7 of every
							// 20 ticks. States 2 and 10 use tick % 6 > 3, so bob is 1 on 2 of
							// every 6 ticks.
							int bob;
							if(this.state == 1 || this.state == 6) {
								bob = (GameCanvas.tick % 20 > 12) ? 1 : 0;
							}
							else if(this.state == 2 || this.state == 10) {
								bob = (GameCanvas.tick % 6 > 3) ? 1 : 0;
							}
							else {
								bob = 0;
							}

							// In state 3 the head sprite moves 5 pixels against facing: with
							// facing == 1, shiftX is -5. In other states it does not move.
							int shiftX = (this.state == 3) ? (this.facing * -5) : 0;
							// facing == 1 draws with transform 0. The else branch repeats the
							// same draws with transform 2; only the sprite ids shown are shared
							// between the two sides.
							if(this.facing == 1) {
								if(this.state == 3) {
									SpriteDrawer.draw(g, 1711, this.posX, this.posY + 2, 0, Graphics.BOTTOM | Graphics.HCENTER);
								}
								else {
									SpriteDrawer.draw(g, bob == 0 ? 1709 : 1710, this.posX, this.posY, 0, Graphics.BOTTOM | Graphics.HCENTER);
								}
								// Starts from posY, subtracts the head y offset from row 0 of
								// ANIMATION_FRAMES rather than animIndex, adds the head frame's
								// dy, rises 12 and adds bob, then adds offsetY. Example: posY 24,
								// offset 10, dy 2 and bob 1 give 24 - 10 + 2 - 12 + 1 = 5.
								SpriteDrawer.draw(g, this.frameForHead(), this.posX + shiftX + this.offsetX * this.facing, this.offsetY + (this.posY - ANIMATION_FRAMES[0][0][2] + headSet.frames[ANIMATION_FRAMES[0][0][0]].value - 12 + bob), 0, Graphics.BOTTOM | Graphics.RIGHT);
								// The getBodyFrame sprite's y is posY minus the height of
								// getSpriteFrame minus 8. Example: height 20 and posY 24 give -4,
								// and bob is added to that.
								SpriteDrawer.draw(g, this.getBodyFrame(), this.posX, bob + (this.posY - SpriteDrawer.height(this.getSpriteFrame()) - 8), 0, Graphics.BOTTOM | Graphics.HCENTER);
							}
							else {
								if(this.state == 3) {
									SpriteDrawer.draw(g, 1711, this.posX, this.posY + 2, 2, Graphics.BOTTOM | Graphics.HCENTER);
								}
								else {
									SpriteDrawer.draw(g, bob == 0 ? 1709 : 1710, this.posX, this.posY, 2, Graphics.BOTTOM | Graphics.HCENTER);
								}
								SpriteDrawer.draw(g, this.frameForHead(), this.posX + shiftX + this.offsetX * this.facing, this.offsetY + (this.posY - ANIMATION_FRAMES[0][0][2] + headSet.frames[ANIMATION_FRAMES[0][0][0]].value - 12 + bob), 2, Graphics.BOTTOM | Graphics.RIGHT);
								SpriteDrawer.draw(g, this.getBodyFrame(), this.posX, bob + (this.posY - SpriteDrawer.height(this.getSpriteFrame()) - 8), 2, Graphics.BOTTOM | Graphics.HCENTER);
							}
						}
						else {
							// Upgrade 3 or higher for template 485 keeps the same bob and shiftX
							// rules. It adds two things: crouching picks a fixed sprite outside
							// state 3, and state 2 draws an effectsA frame beside the character.
							int bob;
							if(this.state == 1 || this.state == 6) {
								bob = (GameCanvas.tick % 20 > 12) ? 1 : 0;
							}
							else if(this.state == 2 || this.state == 10) {
								bob = (GameCanvas.tick % 6 > 3) ? 1 : 0;
							}
							else {
								bob = 0;
							}

							int shiftX = (this.state == 3) ? (this.facing * -5) : 0;
							if(this.facing == 1) {
								if(this.state == 3) {
									SpriteDrawer.draw(g, 2057, this.posX, this.posY + 2, 0, Graphics.BOTTOM | Graphics.HCENTER);
								}
								else if(!this.crouching) {
									SpriteDrawer.draw(g, bob == 0 ? 2056 : 2055, this.posX, this.posY, 0, Graphics.BOTTOM | Graphics.HCENTER);
								}
								else {
									SpriteDrawer.draw(g, 2057, this.posX, this.posY, 0, Graphics.BOTTOM | Graphics.HCENTER);
								}

								// Draws effectsA[handFrame] 25 pixels to the left of posX here
								// and 25 to the right when mirrored. This relies on getEffectIdsA
								// having returned an array.
								if(this.state == 2) {
									SpriteDrawer.draw(g, effectsA[this.handFrame], this.posX - 25, this.posY - 2, 0, Graphics.BOTTOM | Graphics.HCENTER);
								}

								SpriteDrawer.draw(g, this.frameForHead(), this.posX + shiftX + this.offsetX * this.facing, this.offsetY + (this.posY - ANIMATION_FRAMES[0][0][2] + headSet.frames[ANIMATION_FRAMES[0][0][0]].value - 12 + bob), 0, Graphics.BOTTOM | Graphics.RIGHT);
								SpriteDrawer.draw(g, this.getBodyFrame(), this.posX, bob + (this.posY - SpriteDrawer.height(this.getSpriteFrame()) - 8), 0, Graphics.BOTTOM | Graphics.HCENTER);
							}
							else {
								if(this.state == 3) {
									SpriteDrawer.draw(g, 2057, this.posX, this.posY + 2, 2, Graphics.BOTTOM | Graphics.HCENTER);
								}
								else if(!this.crouching) {
									SpriteDrawer.draw(g, bob == 0 ? 2056 : 2055, this.posX, this.posY, 2, Graphics.BOTTOM | Graphics.HCENTER);
								}
								else {
									SpriteDrawer.draw(g, 2057, this.posX, this.posY, 2, Graphics.BOTTOM | Graphics.HCENTER);
								}

								if(this.state == 2) {
									SpriteDrawer.draw(g, effectsA[this.handFrame], this.posX + 25, this.posY - 2, 2, Graphics.BOTTOM | Graphics.HCENTER);
								}

								SpriteDrawer.draw(g, this.frameForHead(), this.posX + shiftX + this.offsetX * this.facing, this.offsetY + (this.posY - ANIMATION_FRAMES[0][0][2] + headSet.frames[ANIMATION_FRAMES[0][0][0]].value - 12 + bob), 2, Graphics.BOTTOM | Graphics.RIGHT);
								SpriteDrawer.draw(g, this.getBodyFrame(), this.posX, bob + (this.posY - SpriteDrawer.height(this.getSpriteFrame()) - 8), 2, Graphics.BOTTOM | Graphics.HCENTER);
							}
						}
					}
					else if(this.slots[4].template.id == 524) {
						if(this.slots[4].upgrade < 3) {
							int bob;
							if(this.state == 1 || this.state == 6) {
								bob = (GameCanvas.tick % 20 > 12) ? 1 : 0;
							}
							else if(this.state == 2 || this.state == 10) {
								bob = (GameCanvas.tick % 6 > 3) ? 1 : 0;
							}
							else {
								bob = 0;
							}

							int shiftX = (this.state == 3) ? (this.facing * -5) : 0;
							if(this.facing == 1) {
								if(this.state == 3) {
									SpriteDrawer.draw(g, 2066, this.posX, this.posY + 2, 0, Graphics.BOTTOM | Graphics.HCENTER);
								}
								else {
									SpriteDrawer.draw(g, bob == 0 ? 2064 : 2065, this.posX, this.posY, 0, Graphics.BOTTOM | Graphics.HCENTER);
								}
								SpriteDrawer.draw(g, this.frameForHead(), this.posX + shiftX + this.offsetX * this.facing, this.offsetY + (this.posY - ANIMATION_FRAMES[0][0][2] + headSet.frames[ANIMATION_FRAMES[0][0][0]].value - 12 + bob), 0, Graphics.BOTTOM | Graphics.RIGHT);
								SpriteDrawer.draw(g, this.getBodyFrame(), this.posX, bob + (this.posY - SpriteDrawer.height(this.getSpriteFrame()) - 8), 0, Graphics.BOTTOM | Graphics.HCENTER);
							}
							else {
								if(this.state == 3) {
									SpriteDrawer.draw(g, 2066, this.posX, this.posY + 2, 2, Graphics.BOTTOM | Graphics.HCENTER);
								}
								else {
									SpriteDrawer.draw(g, bob == 0 ? 2064 : 2065, this.posX, this.posY, 2, Graphics.BOTTOM | Graphics.HCENTER);
								}
								SpriteDrawer.draw(g, this.frameForHead(), this.posX + shiftX + this.offsetX * this.facing, this.offsetY + (this.posY - ANIMATION_FRAMES[0][0][2] + headSet.frames[ANIMATION_FRAMES[0][0][0]].value - 12 + bob), 2, Graphics.BOTTOM | Graphics.RIGHT);
								SpriteDrawer.draw(g, this.getBodyFrame(), this.posX, bob + (this.posY - SpriteDrawer.height(this.getSpriteFrame()) - 8), 2, Graphics.BOTTOM | Graphics.HCENTER);
							}
						}
						else {
							// effectsB steps handFrame again and wraps it by effectsB's length. On
							// this path handFrame therefore moves twice per call when both effect
							// arrays exist.
							int[] effectsB = this.getEffectIdsB();
							if(effectsB != null) {
								++this.handFrame;
								if(this.handFrame >= effectsB.length) {
									this.handFrame = 0;
								}
							}

							int bob;
							if(this.state == 1 || this.state == 6) {
								bob = (GameCanvas.tick % 20 > 12) ? 1 : 0;
							}
							else if(this.state == 2 || this.state == 10) {
								bob = (GameCanvas.tick % 6 > 3) ? 1 : 0;
							}
							else {
								bob = 0;
							}

							// In states 3, 4 and 2, two copies of the current effectsB frame are
							// drawn, one on each side of posX, each with its own x offset per
							// frame. Any handFrame of 3 or more uses effectsB[3], so effectsB
							// needs four entries. Example: handFrame 1 facing right places the
							// copies at posX + 15 and posX - 25.
							int shiftX = (this.state == 3) ? (this.facing * -5) : 0;
							if(this.facing == 1) {
								// State 3 draws the first copy 18 pixels higher, at posY - 18,
								// while the second copy stays at posY.
								if(this.state == 3) {
									SpriteDrawer.draw(g, 2070, this.posX, this.posY + 2, 0, Graphics.BOTTOM | Graphics.HCENTER);
									if(this.handFrame == 0) {
										SpriteDrawer.draw(g, effectsB[0], this.posX + 19, this.posY - 18, 0, Graphics.BOTTOM | Graphics.HCENTER);
									}
									else if(this.handFrame == 1) {
										SpriteDrawer.draw(g, effectsB[1], this.posX + 15, this.posY - 18, 0, Graphics.BOTTOM | Graphics.HCENTER);
									}
									else if(this.handFrame == 2) {
										SpriteDrawer.draw(g, effectsB[2], this.posX + 15, this.posY - 18, 0, Graphics.BOTTOM | Graphics.HCENTER);
									}
									else {
										SpriteDrawer.draw(g, effectsB[3], this.posX + 14, this.posY - 18, 0, Graphics.BOTTOM | Graphics.HCENTER);
									}

									if(this.handFrame == 0) {
										SpriteDrawer.draw(g, effectsB[0], this.posX - 22, this.posY, 0, Graphics.BOTTOM | Graphics.HCENTER);
									}
									else if(this.handFrame == 1) {
										SpriteDrawer.draw(g, effectsB[1], this.posX - 25, this.posY, 0, Graphics.BOTTOM | Graphics.HCENTER);
									}
									else if(this.handFrame == 2) {
										SpriteDrawer.draw(g, effectsB[2], this.posX - 26, this.posY, 0, Graphics.BOTTOM | Graphics.HCENTER);
									}
									else {
										SpriteDrawer.draw(g, effectsB[3], this.posX - 27, this.posY, 0, Graphics.BOTTOM | Graphics.HCENTER);
									}
								}
								else if(this.state == 4) {
									SpriteDrawer.draw(g, bob == 0 ? 2068 : 2069, this.posX, this.posY, 0, Graphics.BOTTOM | Graphics.HCENTER);
									if(this.handFrame == 0) {
										SpriteDrawer.draw(g, effectsB[0], this.posX + 19, this.posY, 0, Graphics.BOTTOM | Graphics.HCENTER);
									}
									else if(this.handFrame == 1) {
										SpriteDrawer.draw(g, effectsB[1], this.posX + 15, this.posY, 0, Graphics.BOTTOM | Graphics.HCENTER);
									}
									else if(this.handFrame == 2) {
										SpriteDrawer.draw(g, effectsB[2], this.posX + 15, this.posY, 0, Graphics.BOTTOM | Graphics.HCENTER);
									}
									else {
										SpriteDrawer.draw(g, effectsB[3], this.posX + 14, this.posY, 0, Graphics.BOTTOM | Graphics.HCENTER);
									}

									if(this.handFrame == 0) {
										SpriteDrawer.draw(g, effectsB[0], this.posX - 22, this.posY, 0, Graphics.BOTTOM | Graphics.HCENTER);
									}
									else if(this.handFrame == 1) {
										SpriteDrawer.draw(g, effectsB[1], this.posX - 25, this.posY, 0, Graphics.BOTTOM | Graphics.HCENTER);
									}
									else if(this.handFrame == 2) {
										SpriteDrawer.draw(g, effectsB[2], this.posX - 26, this.posY, 0, Graphics.BOTTOM | Graphics.HCENTER);
									}
									else {
										SpriteDrawer.draw(g, effectsB[3], this.posX - 27, this.posY, 0, Graphics.BOTTOM | Graphics.HCENTER);
									}
								}
								else if(this.state == 2) {
									SpriteDrawer.draw(g, bob == 0 ? 2068 : 2069, this.posX, this.posY, 0, Graphics.BOTTOM | Graphics.HCENTER);
									if(this.handFrame == 0) {
										SpriteDrawer.draw(g, effectsB[0], this.posX + 19, this.posY, 0, Graphics.BOTTOM | Graphics.HCENTER);
									}
									else if(this.handFrame == 1) {
										SpriteDrawer.draw(g, effectsB[1], this.posX + 15, this.posY, 0, Graphics.BOTTOM | Graphics.HCENTER);
									}
									else if(this.handFrame == 2) {
										SpriteDrawer.draw(g, effectsB[2], this.posX + 15, this.posY, 0, Graphics.BOTTOM | Graphics.HCENTER);
									}
									else {
										SpriteDrawer.draw(g, effectsB[3], this.posX + 14, this.posY, 0, Graphics.BOTTOM | Graphics.HCENTER);
									}

									if(this.handFrame == 0) {
										SpriteDrawer.draw(g, effectsB[0], this.posX - 22, this.posY, 0, Graphics.BOTTOM | Graphics.HCENTER);
									}
									else if(this.handFrame == 1) {
										SpriteDrawer.draw(g, effectsB[1], this.posX - 25, this.posY, 0, Graphics.BOTTOM | Graphics.HCENTER);
									}
									else if(this.handFrame == 2) {
										SpriteDrawer.draw(g, effectsB[2], this.posX - 26, this.posY, 0, Graphics.BOTTOM | Graphics.HCENTER);
									}
									else {
										SpriteDrawer.draw(g, effectsB[3], this.posX - 27, this.posY, 0, Graphics.BOTTOM | Graphics.HCENTER);
									}
								}

								// Unlike the lower-upgrade branches, this one also shifts the body
								// by bodyFrameOffsetX * facing and bodyFrameOffsetY, and applies bob inside that
								// y sum.
								SpriteDrawer.draw(g, this.frameForHead(), this.posX + shiftX + this.offsetX * this.facing, this.offsetY + (this.posY - ANIMATION_FRAMES[0][0][2] + headSet.frames[ANIMATION_FRAMES[0][0][0]].value - 12 + bob), 0, Graphics.BOTTOM | Graphics.RIGHT);
								SpriteDrawer.draw(g, this.getBodyFrame(), this.posX + this.bodyFrameOffsetX * this.facing, this.bodyFrameOffsetY + (this.posY - SpriteDrawer.height(this.getSpriteFrame()) - 8 + bob), 0, Graphics.BOTTOM | Graphics.HCENTER);
							}
							else {
								// The mirrored first-copy offsets are not exact negations of the
								// right-facing ones. State 3 uses -19, -16, -15, -14 against +19,
								// +15, +15, +14, and states 4 and 2 use -21 to -16. The second
								// copies mirror exactly, at +22 to +27.
								if(this.state == 3) {
									SpriteDrawer.draw(g, 2070, this.posX, this.posY + 2, 2, Graphics.BOTTOM | Graphics.HCENTER);
									if(this.handFrame == 0) {
										SpriteDrawer.draw(g, effectsB[0], this.posX - 19, this.posY - 18, 2, Graphics.BOTTOM | Graphics.HCENTER);
									}
									else if(this.handFrame == 1) {
										SpriteDrawer.draw(g, effectsB[1], this.posX - 16, this.posY - 18, 2, Graphics.BOTTOM | Graphics.HCENTER);
									}
									else if(this.handFrame == 2) {
										SpriteDrawer.draw(g, effectsB[2], this.posX - 15, this.posY - 18, 2, Graphics.BOTTOM | Graphics.HCENTER);
									}
									else {
										SpriteDrawer.draw(g, effectsB[3], this.posX - 14, this.posY - 18, 2, Graphics.BOTTOM | Graphics.HCENTER);
									}

									if(this.handFrame == 0) {
										SpriteDrawer.draw(g, effectsB[0], this.posX + 22, this.posY, 2, Graphics.BOTTOM | Graphics.HCENTER);
									}
									else if(this.handFrame == 1) {
										SpriteDrawer.draw(g, effectsB[1], this.posX + 25, this.posY, 2, Graphics.BOTTOM | Graphics.HCENTER);
									}
									else if(this.handFrame == 2) {
										SpriteDrawer.draw(g, effectsB[2], this.posX + 26, this.posY, 2, Graphics.BOTTOM | Graphics.HCENTER);
									}
									else {
										SpriteDrawer.draw(g, effectsB[3], this.posX + 27, this.posY, 2, Graphics.BOTTOM | Graphics.HCENTER);
									}
								}
								else if(this.state == 4) {
									SpriteDrawer.draw(g, bob == 0 ? 2068 : 2069, this.posX, this.posY, 2, Graphics.BOTTOM | Graphics.HCENTER);
									if(this.handFrame == 0) {
										SpriteDrawer.draw(g, effectsB[0], this.posX - 21, this.posY, 2, Graphics.BOTTOM | Graphics.HCENTER);
									}
									else if(this.handFrame == 1) {
										SpriteDrawer.draw(g, effectsB[1], this.posX - 18, this.posY, 2, Graphics.BOTTOM | Graphics.HCENTER);
									}
									else if(this.handFrame == 2) {
										SpriteDrawer.draw(g, effectsB[2], this.posX - 17, this.posY, 2, Graphics.BOTTOM | Graphics.HCENTER);
									}
									else {
										SpriteDrawer.draw(g, effectsB[3], this.posX - 16, this.posY, 2, Graphics.BOTTOM | Graphics.HCENTER);
									}

									if(this.handFrame == 0) {
										SpriteDrawer.draw(g, effectsB[0], this.posX + 22, this.posY, 2, Graphics.BOTTOM | Graphics.HCENTER);
									}
									else if(this.handFrame == 1) {
										SpriteDrawer.draw(g, effectsB[1], this.posX + 25, this.posY, 2, Graphics.BOTTOM | Graphics.HCENTER);
									}
									else if(this.handFrame == 2) {
										SpriteDrawer.draw(g, effectsB[2], this.posX + 26, this.posY, 2, Graphics.BOTTOM | Graphics.HCENTER);
									}
									else {
										SpriteDrawer.draw(g, effectsB[3], this.posX + 27, this.posY, 2, Graphics.BOTTOM | Graphics.HCENTER);
									}
								}
								else if(this.state == 2) {
									SpriteDrawer.draw(g, bob == 0 ? 2068 : 2069, this.posX, this.posY, 2, Graphics.BOTTOM | Graphics.HCENTER);
									if(this.handFrame == 0) {
										SpriteDrawer.draw(g, effectsB[0], this.posX - 21, this.posY, 2, Graphics.BOTTOM | Graphics.HCENTER);
									}
									else if(this.handFrame == 1) {
										SpriteDrawer.draw(g, effectsB[1], this.posX - 18, this.posY, 2, Graphics.BOTTOM | Graphics.HCENTER);
									}
									else if(this.handFrame == 2) {
										SpriteDrawer.draw(g, effectsB[2], this.posX - 17, this.posY, 2, Graphics.BOTTOM | Graphics.HCENTER);
									}
									else {
										SpriteDrawer.draw(g, effectsB[3], this.posX - 16, this.posY, 2, Graphics.BOTTOM | Graphics.HCENTER);
									}

									if(this.handFrame == 0) {
										SpriteDrawer.draw(g, effectsB[0], this.posX + 22, this.posY, 2, Graphics.BOTTOM | Graphics.HCENTER);
									}
									else if(this.handFrame == 1) {
										SpriteDrawer.draw(g, effectsB[1], this.posX + 25, this.posY, 2, Graphics.BOTTOM | Graphics.HCENTER);
									}
									else if(this.handFrame == 2) {
										SpriteDrawer.draw(g, effectsB[2], this.posX + 26, this.posY, 2, Graphics.BOTTOM | Graphics.HCENTER);
									}
									else {
										SpriteDrawer.draw(g, effectsB[3], this.posX + 27, this.posY, 2, Graphics.BOTTOM | Graphics.HCENTER);
									}
								}

								SpriteDrawer.draw(g, this.frameForHead(), this.posX + shiftX + this.offsetX * this.facing, this.offsetY + (this.posY - ANIMATION_FRAMES[0][0][2] + headSet.frames[ANIMATION_FRAMES[0][0][0]].value - 12 + bob), 2, Graphics.BOTTOM | Graphics.RIGHT);
								SpriteDrawer.draw(g, this.getBodyFrame(), this.posX + this.bodyFrameOffsetX * this.facing, this.bodyFrameOffsetY + (this.posY - SpriteDrawer.height(this.getSpriteFrame()) - 8 + bob), 2, Graphics.BOTTOM | Graphics.HCENTER);
							}
						}
					}
				}
				else if(this.alarmed) {
					// The alarmed drawing: regenTick cycles through effectsC's length in the same
					// way the other counters cycle through theirs.
					int[] effectsC = this.getEffectIdsC();
					if(effectsC != null) {
						++this.regenTick;
						if(this.regenTick >= effectsC.length) {
							this.regenTick = 0;
						}
					}

					// lift raises the whole figure during states 2 and 10. Example: at tick 20, 20
					// % 12 = 8, giving frameIndex 2 and lift 4; at tick 11 the result is
					// frameIndex 3 and lift 2. States 1 and 6 take frameIndex from tick % 20 > 12
					// and set lift to -frameIndex, so lift is 0 or -1 there.
					int lift;
					if(this.state == 1 || this.state == 6) {
						this.frameIndex = ((GameCanvas.tick % 20 > 12) ? 1 : 0);
						lift = -this.frameIndex;
					}
					else if(this.state == 2 || this.state == 10) {
						if(GameCanvas.tick % 12 <= 3) {
							this.frameIndex = 0;
							lift = 0;
						}
						else if(GameCanvas.tick % 12 <= 6) {
							this.frameIndex = 1;
							lift = 2;
						}
						else if(GameCanvas.tick % 12 <= 9) {
							this.frameIndex = 2;
							lift = 4;
						}
						else {
							this.frameIndex = 3;
							lift = 2;
						}
					}
					else {
						lift = 0;
					}

					// These four-entry arrays are indexed by frameIndex in states 2 and 10. The
					// two spark arrays give the spark's y for each frame, one for each facing.
					int[] mountFrames = new int[] { 2050, 2053, 2049, 2052 };
					int[] glowFrames = new int[] { 2075, 2078, 2074, 2079 };
					int[] sparkYRight = new int[] { this.posY - 22, this.posY - 23, this.posY - 22, this.posY - 23 };
					int[] sparkYLeft = new int[] { this.posY - 22, this.posY - 23, this.posY - 22, this.posY - 22 };
					// State 3 raises the head and body 5 pixels and shifts them by -5 * facing.
					// Every other state shifts them by -3 * facing with no raise.
					int raise;
					int shiftX;
					if(this.state == 3) {
						shiftX = this.facing * -5;
						raise = 5;
					}
					else {
						shiftX = this.facing * -3;
						raise = 0;
					}
					// For template 523 the part from row 3 is drawn first, then a sprite chosen by
					// state, then the head and body on top. A state outside 1, 2, 3, 4, 6 and 10
					// skips the middle sprite.
					if(this.slots[4].template.id == 523) {
						if(this.facing == 1) {
							// Placed exactly as in the default drawing but 10 pixels higher.
							// Anchor 0 is used here, and 24 in the mirrored call.
							SpriteDrawer.draw(g, weaponSet.frames[ANIMATION_FRAMES[this.animIndex][3][0]].id, this.posX + ANIMATION_FRAMES[this.animIndex][3][1] + weaponSet.frames[ANIMATION_FRAMES[this.animIndex][3][0]].kind, this.posY - ANIMATION_FRAMES[this.animIndex][3][2] + weaponSet.frames[ANIMATION_FRAMES[this.animIndex][3][0]].value - 10, 0, 0);
							if(this.state == 3) {
								SpriteDrawer.draw(g, 2051, this.posX, this.posY, 0, Graphics.BOTTOM | Graphics.HCENTER);
							}
							else if(this.state == 4) {
								SpriteDrawer.draw(g, 2052, this.posX, this.posY, 0, Graphics.BOTTOM | Graphics.HCENTER);
							}
							else if(this.state == 1 || this.state == 6) {
								SpriteDrawer.draw(g, this.frameIndex == 0 ? 2047 : 2048, this.posX, this.posY, 0, Graphics.BOTTOM | Graphics.HCENTER);
							}
							else if(this.state == 2 || this.state == 10) {
								// The frame sprite rises by lift, matching the lift that is
								// subtracted from the head and body below.
								SpriteDrawer.draw(g, mountFrames[this.frameIndex], this.posX, this.posY - lift, 0, Graphics.BOTTOM | Graphics.HCENTER);
							}

							SpriteDrawer.draw(g, this.frameForHead(), this.posX + shiftX + this.offsetX * this.facing, this.offsetY + (this.posY - ANIMATION_FRAMES[0][0][2] + headSet.frames[ANIMATION_FRAMES[0][0][0]].value - 12 - raise - lift), 0, Graphics.BOTTOM | Graphics.RIGHT);
							// The body sits 9 pixels above the getSpriteFrame height, rather than
							// the 8 used when attacking, is raised by raise and lift, and shifts
							// by shiftX.
							SpriteDrawer.draw(g, this.getBodyFrame(), shiftX + this.posX, this.posY - SpriteDrawer.height(this.getSpriteFrame()) - 9 - raise - lift, 0, Graphics.BOTTOM | Graphics.HCENTER);
						}
						else {
							SpriteDrawer.draw(g, weaponSet.frames[ANIMATION_FRAMES[this.animIndex][3][0]].id, this.posX - ANIMATION_FRAMES[this.animIndex][3][1] - weaponSet.frames[ANIMATION_FRAMES[this.animIndex][3][0]].kind, this.posY - ANIMATION_FRAMES[this.animIndex][3][2] + weaponSet.frames[ANIMATION_FRAMES[this.animIndex][3][0]].value - 10, 2, 24);
							if(this.state == 3) {
								SpriteDrawer.draw(g, 2051, this.posX, this.posY, 2, Graphics.BOTTOM | Graphics.HCENTER);
							}
							else if(this.state == 4) {
								SpriteDrawer.draw(g, 2052, this.posX, this.posY, 2, Graphics.BOTTOM | Graphics.HCENTER);
							}
							else if(this.state == 1 || this.state == 6) {
								SpriteDrawer.draw(g, this.frameIndex == 0 ? 2047 : 2048, this.posX, this.posY, 2, Graphics.BOTTOM | Graphics.HCENTER);
							}
							else if(this.state == 2 || this.state == 10) {
								SpriteDrawer.draw(g, mountFrames[this.frameIndex], this.posX, this.posY - lift, 2, Graphics.BOTTOM | Graphics.HCENTER);
							}

							SpriteDrawer.draw(g, this.frameForHead(), this.posX + shiftX + this.offsetX * this.facing, this.offsetY + (this.posY - ANIMATION_FRAMES[0][0][2] + headSet.frames[ANIMATION_FRAMES[0][0][0]].value - 12 - raise - lift), 2, Graphics.BOTTOM | Graphics.RIGHT);
							SpriteDrawer.draw(g, this.getBodyFrame(), shiftX + this.posX, this.posY - SpriteDrawer.height(this.getSpriteFrame()) - 9 - raise - lift, 2, Graphics.BOTTOM | Graphics.HCENTER);
						}
					}
					else if(this.slots[4].template.id == 443) {
						if(this.slots[4].upgrade >= 3) {
							if(this.facing == 1) {
								SpriteDrawer.draw(g, weaponSet.frames[ANIMATION_FRAMES[this.animIndex][3][0]].id, this.posX + ANIMATION_FRAMES[this.animIndex][3][1] + weaponSet.frames[ANIMATION_FRAMES[this.animIndex][3][0]].kind, this.posY - ANIMATION_FRAMES[this.animIndex][3][2] + weaponSet.frames[ANIMATION_FRAMES[this.animIndex][3][0]].value - 10, 0, 0);
								if(this.state == 3) {
									SpriteDrawer.draw(g, 2077, this.posX, this.posY, 0, Graphics.BOTTOM | Graphics.HCENTER);
									// Each spark is a 3-by-3 region copied from GameScreen.effectImage
									// at source (0, cycle * 3) with no transform and anchor 0.
									// Facing right it sits at posX + 21: 30 pixels up in state 3,
									// 19 up in states 4, 1 and 6.
									g.drawRegion(GameScreen.effectImage, 0, this.cycle * 3, 3, 3, 0, this.posX + 21, this.posY - 30, 0);
								}
								else if(this.state == 4) {
									SpriteDrawer.draw(g, 2076, this.posX, this.posY, 0, Graphics.BOTTOM | Graphics.HCENTER);
									g.drawRegion(GameScreen.effectImage, 0, this.cycle * 3, 3, 3, 0, this.posX + 21, this.posY - 19, 0);
								}
								else if(this.state == 1 || this.state == 6) {
									SpriteDrawer.draw(g, this.frameIndex == 0 ? 2072 : 2073, this.posX, this.posY, 0, Graphics.BOTTOM | Graphics.HCENTER);
									g.drawRegion(GameScreen.effectImage, 0, this.cycle * 3, 3, 3, 0, this.posX + 21, this.posY - 19, 0);
								}
								else if(this.state == 2 || this.state == 10) {
									SpriteDrawer.draw(g, glowFrames[this.frameIndex], this.posX, this.posY - lift, 0, Graphics.BOTTOM | Graphics.HCENTER);
									// In states 2 and 10 the spark's y follows frameIndex.
									// Example: frameIndex 1 gives posY - 23.
									g.drawRegion(GameScreen.effectImage, 0, this.cycle * 3, 3, 3, 0, this.posX + 21, sparkYRight[this.frameIndex], 0);
								}

								SpriteDrawer.draw(g, this.frameForHead(), this.posX + shiftX + this.offsetX * this.facing, this.offsetY + (this.posY - ANIMATION_FRAMES[0][0][2] + headSet.frames[ANIMATION_FRAMES[0][0][0]].value - 12 - raise - lift), 0, Graphics.BOTTOM | Graphics.RIGHT);
								SpriteDrawer.draw(g, this.getBodyFrame(), shiftX + this.posX, this.posY - SpriteDrawer.height(this.getSpriteFrame()) - 9 - raise - lift, 0, Graphics.BOTTOM | Graphics.HCENTER);
							}
							else {
								SpriteDrawer.draw(g, weaponSet.frames[ANIMATION_FRAMES[this.animIndex][3][0]].id, this.posX - ANIMATION_FRAMES[this.animIndex][3][1] - weaponSet.frames[ANIMATION_FRAMES[this.animIndex][3][0]].kind, this.posY - ANIMATION_FRAMES[this.animIndex][3][2] + weaponSet.frames[ANIMATION_FRAMES[this.animIndex][3][0]].value - 10, 2, 24);
								if(this.state == 3) {
									SpriteDrawer.draw(g, 2077, this.posX, this.posY, 2, Graphics.BOTTOM | Graphics.HCENTER);
									// The mirrored spark goes at posX - 23 in state 3 and posX -
									// 24 in the other states, and sits 20 rather than 19 pixels up
									// in states 4, 1 and 6.
									g.drawRegion(GameScreen.effectImage, 0, this.cycle * 3, 3, 3, 0, this.posX - 23, this.posY - 30, 0);
								}
								else if(this.state == 4) {
									SpriteDrawer.draw(g, 2076, this.posX, this.posY, 2, Graphics.BOTTOM | Graphics.HCENTER);
									g.drawRegion(GameScreen.effectImage, 0, this.cycle * 3, 3, 3, 0, this.posX - 24, this.posY - 20, 0);
								}
								else if(this.state == 1 || this.state == 6) {
									SpriteDrawer.draw(g, this.frameIndex == 0 ? 2072 : 2073, this.posX, this.posY, 2, Graphics.BOTTOM | Graphics.HCENTER);
									g.drawRegion(GameScreen.effectImage, 0, this.cycle * 3, 3, 3, 0, this.posX - 24, this.posY - 20, 0);
								}
								else if(this.state == 2 || this.state == 10) {
									SpriteDrawer.draw(g, glowFrames[this.frameIndex], this.posX, this.posY - lift, 2, Graphics.BOTTOM | Graphics.HCENTER);
									g.drawRegion(GameScreen.effectImage, 0, this.cycle * 3, 3, 3, 0, this.posX - 24, sparkYLeft[this.frameIndex], 0);
								}

								SpriteDrawer.draw(g, this.frameForHead(), this.posX + shiftX + this.offsetX * this.facing, this.offsetY + (this.posY - ANIMATION_FRAMES[0][0][2] + headSet.frames[ANIMATION_FRAMES[0][0][0]].value - 12 - raise - lift), 2, Graphics.BOTTOM | Graphics.RIGHT);
								SpriteDrawer.draw(g, this.getBodyFrame(), shiftX + this.posX, this.posY - SpriteDrawer.height(this.getSpriteFrame()) - 9 - raise - lift, 2, Graphics.BOTTOM | Graphics.HCENTER);
							}
						}
						else if(this.facing == 1) {
							SpriteDrawer.draw(g, weaponSet.frames[ANIMATION_FRAMES[this.animIndex][3][0]].id, this.posX + ANIMATION_FRAMES[this.animIndex][3][1] + weaponSet.frames[ANIMATION_FRAMES[this.animIndex][3][0]].kind, this.posY - ANIMATION_FRAMES[this.animIndex][3][2] + weaponSet.frames[ANIMATION_FRAMES[this.animIndex][3][0]].value - 10, 0, 0);
							if(this.state == 3) {
								SpriteDrawer.draw(g, 1716, this.posX, this.posY, 0, Graphics.BOTTOM | Graphics.HCENTER);
							}
							else if(this.state == 4) {
								SpriteDrawer.draw(g, 1717, this.posX, this.posY, 0, Graphics.BOTTOM | Graphics.HCENTER);
							}
							else if(this.state == 1 || this.state == 6) {
								SpriteDrawer.draw(g, this.frameIndex == 0 ? 1712 : 1713, this.posX, this.posY, 0, Graphics.BOTTOM | Graphics.HCENTER);
							}
							else if(this.state == 2 || this.state == 10) {
								SpriteDrawer.draw(g, this.frameIds[this.frameIndex], this.posX, this.posY - lift, 0, Graphics.BOTTOM | Graphics.HCENTER);
							}

							SpriteDrawer.draw(g, this.frameForHead(), this.posX + shiftX + this.offsetX * this.facing, this.offsetY + (this.posY - ANIMATION_FRAMES[0][0][2] + headSet.frames[ANIMATION_FRAMES[0][0][0]].value - 12 - raise - lift), 0, Graphics.BOTTOM | Graphics.RIGHT);
							SpriteDrawer.draw(g, this.getBodyFrame(), shiftX + this.posX, this.posY - SpriteDrawer.height(this.getSpriteFrame()) - 9 - raise - lift, 0, Graphics.BOTTOM | Graphics.HCENTER);
						}
						else {
							SpriteDrawer.draw(g, weaponSet.frames[ANIMATION_FRAMES[this.animIndex][3][0]].id, this.posX - ANIMATION_FRAMES[this.animIndex][3][1] - weaponSet.frames[ANIMATION_FRAMES[this.animIndex][3][0]].kind, this.posY - ANIMATION_FRAMES[this.animIndex][3][2] + weaponSet.frames[ANIMATION_FRAMES[this.animIndex][3][0]].value - 10, 2, 24);
							if(this.state == 3) {
								SpriteDrawer.draw(g, 1716, this.posX, this.posY, 2, Graphics.BOTTOM | Graphics.HCENTER);
							}
							else if(this.state == 4) {
								SpriteDrawer.draw(g, 1717, this.posX, this.posY, 2, Graphics.BOTTOM | Graphics.HCENTER);
							}
							else if(this.state == 1 || this.state == 6) {
								SpriteDrawer.draw(g, this.frameIndex == 0 ? 1712 : 1713, this.posX, this.posY, 2, Graphics.BOTTOM | Graphics.HCENTER);
							}
							else if(this.state == 2 || this.state == 10) {
								SpriteDrawer.draw(g, this.frameIds[this.frameIndex], this.posX, this.posY - lift, 2, Graphics.BOTTOM | Graphics.HCENTER);
							}

							SpriteDrawer.draw(g, this.frameForHead(), this.posX + shiftX + this.offsetX * this.facing, this.offsetY + (this.posY - ANIMATION_FRAMES[0][0][2] + headSet.frames[ANIMATION_FRAMES[0][0][0]].value - 12 - raise - lift), 2, Graphics.BOTTOM | Graphics.RIGHT);
							SpriteDrawer.draw(g, this.getBodyFrame(), shiftX + this.posX, this.posY - SpriteDrawer.height(this.getSpriteFrame()) - 9 - raise - lift, 2, Graphics.BOTTOM | Graphics.HCENTER);
						}
					}
				}
				else if(this.facing == 1) {
					// The extra sprite at lastX, lastY uses transform 2 even on this side. Upgrade
					// below 3 picks the first sprite of each pair.
					if(this.showLastMount && !this.attacking && !this.alarmed) {
						if(this.slots[4].template.id == 485) {
							if(this.slots[4].upgrade < 3) {
								SpriteDrawer.draw(g, 1709, this.lastX, this.lastY, 2, Graphics.BOTTOM | Graphics.HCENTER);
							}
							else {
								SpriteDrawer.draw(g, 2056, this.lastX, this.lastY, 2, Graphics.BOTTOM | Graphics.HCENTER);
							}
						}
						else if(this.slots[4].template.id == 524) {
							if(this.slots[4].upgrade < 3) {
								SpriteDrawer.draw(g, 2067, this.lastX, this.lastY, 2, Graphics.BOTTOM | Graphics.HCENTER);
							}
							else {
								SpriteDrawer.draw(g, 2071, this.lastX, this.lastY, 2, Graphics.BOTTOM | Graphics.HCENTER);
							}
						}
					}

					// The icon's x offset from posX depends on energy: 0 gives -14, 1 gives -22,
					// 2 gives -25, and 3 or more gives -22. It is anchored TOP | RIGHT, 18 pixels
					// above posY.
					if(iconIds != null) {
						if(this.energy == 0) {
							SpriteDrawer.draw(g, iconIds[this.energy], this.posX - 14, this.posY - 18, 0, Graphics.TOP | Graphics.RIGHT);
						}
						else if(this.energy == 1) {
							SpriteDrawer.draw(g, iconIds[this.energy], this.posX - 22, this.posY - 18, 0, Graphics.TOP | Graphics.RIGHT);
						}
						else if(this.energy == 2) {
							SpriteDrawer.draw(g, iconIds[this.energy], this.posX - 25, this.posY - 18, 0, Graphics.TOP | Graphics.RIGHT);
						}
						else {
							SpriteDrawer.draw(g, iconIds[this.energy], this.posX - 22, this.posY - 18, 0, Graphics.TOP | Graphics.RIGHT);
						}
					}

					// Parts go in the order row 3, row 1, status icon, row 0, row 2, so each later
					// part covers the earlier ones. x is posX plus the field-1 offset plus the
					// frame's dx. Example: posX 24, offset 3 and dx 2 give 29; the mirrored side
					// gives 24 - 3 - 2 = 19.
					SpriteDrawer.draw(g, weaponSet.frames[ANIMATION_FRAMES[this.animIndex][3][0]].id, this.posX + ANIMATION_FRAMES[this.animIndex][3][1] + weaponSet.frames[ANIMATION_FRAMES[this.animIndex][3][0]].kind, this.posY - ANIMATION_FRAMES[this.animIndex][3][2] + weaponSet.frames[ANIMATION_FRAMES[this.animIndex][3][0]].value, 0, 0);
					SpriteDrawer.draw(g, pantsSet.frames[ANIMATION_FRAMES[this.animIndex][1][0]].id, this.posX + ANIMATION_FRAMES[this.animIndex][1][1] + pantsSet.frames[ANIMATION_FRAMES[this.animIndex][1][0]].kind, this.posY - ANIMATION_FRAMES[this.animIndex][1][2] + pantsSet.frames[ANIMATION_FRAMES[this.animIndex][1][0]].value, 0, 0);
					// Outside state 2 a status icon goes between the body and the head. State 2
					// skips it and instead calls drawFrame and drawEffectIcon after the legs.
					if(this.state != 2) {
						this.drawStatusIcon(g, this.posX + 7, this.posY - 2);
					}

					SpriteDrawer.draw(g, headSet.frames[ANIMATION_FRAMES[this.animIndex][0][0]].id, this.posX + ANIMATION_FRAMES[this.animIndex][0][1] + headSet.frames[ANIMATION_FRAMES[this.animIndex][0][0]].kind, this.posY - ANIMATION_FRAMES[this.animIndex][0][2] + headSet.frames[ANIMATION_FRAMES[this.animIndex][0][0]].value, 0, 0);
					SpriteDrawer.draw(g, shirtSet.frames[ANIMATION_FRAMES[this.animIndex][2][0]].id, this.posX + ANIMATION_FRAMES[this.animIndex][2][1] + shirtSet.frames[ANIMATION_FRAMES[this.animIndex][2][0]].kind, this.posY - ANIMATION_FRAMES[this.animIndex][2][2] + shirtSet.frames[ANIMATION_FRAMES[this.animIndex][2][0]].value, 0, 0);
					if(this.state == 2) {
						this.drawFrame(g, this.posX - 14, this.posY - 2);
						this.drawEffectIcon(g, this.posX + 7, this.posY - 1);
					}
					else {
						this.drawStatusIcon(g, this.posX - 7, this.posY - 2);
						this.drawEffectIcon(g, this.posX + 11, this.posY - 2);
					}
				}
				else {
					if(this.showLastMount && !this.attacking && !this.alarmed) {
						if(this.slots[4].template.id == 485) {
							if(this.slots[4].upgrade < 3) {
								SpriteDrawer.draw(g, 1709, this.lastX, this.lastY, 2, Graphics.BOTTOM | Graphics.HCENTER);
							}
							else {
								SpriteDrawer.draw(g, 2056, this.lastX, this.lastY, 2, Graphics.BOTTOM | Graphics.HCENTER);
							}
						}
						else if(this.slots[4].template.id == 524) {
							if(this.slots[4].upgrade < 3) {
								SpriteDrawer.draw(g, 2067, this.lastX, this.lastY, 2, Graphics.BOTTOM | Graphics.HCENTER);
							}
							else {
								SpriteDrawer.draw(g, 2071, this.lastX, this.lastY, 2, Graphics.BOTTOM | Graphics.HCENTER);
							}
						}
					}

					// The mirrored energy icon always sits at posX - 7, 18 pixels up, whatever
					// the value of energy.
					if(iconIds != null) {
						if(this.energy == 0) {
							SpriteDrawer.draw(g, iconIds[this.energy], this.posX - 7, this.posY - 18, 2, Graphics.TOP | Graphics.RIGHT);
						}
						else if(this.energy == 1) {
							SpriteDrawer.draw(g, iconIds[this.energy], this.posX - 7, this.posY - 18, 2, Graphics.TOP | Graphics.RIGHT);
						}
						else if(this.energy == 2) {
							SpriteDrawer.draw(g, iconIds[this.energy], this.posX - 7, this.posY - 18, 2, Graphics.TOP | Graphics.RIGHT);
						}
						else {
							SpriteDrawer.draw(g, iconIds[this.energy], this.posX - 7, this.posY - 18, 2, Graphics.TOP | Graphics.RIGHT);
						}
					}

					// The mirrored parts subtract both the field-1 offset and dx from posX, keep
					// the same y, and use transform 2 with anchor 24.
					SpriteDrawer.draw(g, weaponSet.frames[ANIMATION_FRAMES[this.animIndex][3][0]].id, this.posX - ANIMATION_FRAMES[this.animIndex][3][1] - weaponSet.frames[ANIMATION_FRAMES[this.animIndex][3][0]].kind, this.posY - ANIMATION_FRAMES[this.animIndex][3][2] + weaponSet.frames[ANIMATION_FRAMES[this.animIndex][3][0]].value, 2, 24);
					SpriteDrawer.draw(g, pantsSet.frames[ANIMATION_FRAMES[this.animIndex][1][0]].id, this.posX - ANIMATION_FRAMES[this.animIndex][1][1] - pantsSet.frames[ANIMATION_FRAMES[this.animIndex][1][0]].kind, this.posY - ANIMATION_FRAMES[this.animIndex][1][2] + pantsSet.frames[ANIMATION_FRAMES[this.animIndex][1][0]].value, 2, 24);
					if(this.state != 2) {
						this.drawStatusIcon(g, this.posX - 7, this.posY - 2);
					}

					SpriteDrawer.draw(g, headSet.frames[ANIMATION_FRAMES[this.animIndex][0][0]].id, this.posX - ANIMATION_FRAMES[this.animIndex][0][1] - headSet.frames[ANIMATION_FRAMES[this.animIndex][0][0]].kind, this.posY - ANIMATION_FRAMES[this.animIndex][0][2] + headSet.frames[ANIMATION_FRAMES[this.animIndex][0][0]].value, 2, 24);
					SpriteDrawer.draw(g, shirtSet.frames[ANIMATION_FRAMES[this.animIndex][2][0]].id, this.posX - ANIMATION_FRAMES[this.animIndex][2][1] - shirtSet.frames[ANIMATION_FRAMES[this.animIndex][2][0]].kind, this.posY - ANIMATION_FRAMES[this.animIndex][2][2] + shirtSet.frames[ANIMATION_FRAMES[this.animIndex][2][0]].value, 2, 24);
					if(this.state == 2) {
						// The mirrored state-2 extras swap sides: drawFrame goes at posX + 14 and
						// drawEffectIcon at posX - 3.
						this.drawFrame(g, this.posX + 14, this.posY - 2);
						this.drawEffectIcon(g, this.posX - 3, this.posY - 2);
					}
					else {
						this.drawStatusIcon(g, this.posX + 5, this.posY - 2);
						this.drawEffectIcon(g, this.posX - 7, this.posY - 2);
					}
				}
			}

			// The aura is drawn last, over everything else, in every mode including state 14 and
			// dead, provided nothing earlier threw.
			if(this.hasAura) {
				SpriteDrawer.draw(g, 290, this.posX, this.posY, 0, Graphics.BOTTOM | Graphics.HCENTER);
			}
		}
		catch(Exception ignored) {
			// a frame that fails to draw is skipped
		}
	}


	/*
	 * Keeps one character's state and turns its skill use into two outputs: per-frame effect sprites
	 * and a list of targets. paintSkill steps through the frames that getSkillFrames picks from
	 * carriedItem, using attackTicks as the cursor. It starts up to three overlay effects and an arrow
	 * Dialog, each with its own offset and frame counters. update gathers enemies from
	 * GameScreen.animators and characters from GameScreen.otherChars near the chosen target and stores
	 * them as cells. It draws lines from the first cell to the others and, for the active character,
	 * passes the lists to Config.attack. A static singleton from getInstance is the active character,
	 * and reset discards it along with the static toggles.
	 */
	/**
	 * Instances inside GameScreen.otherChars are cast to this type. Fields left at their Java default of
	 * false for active take only the cell-building branch of update.
	 */
    public int animY;
    public Inventory inventory;
    public Char[] party;
    public EffectList cooldowns;
    public SoundPlayer effect;
    public int waitTicks;
    /**
     * Consumed by the inactive branch of update, which copies them into cells and then sets this
     * to null.
     */
    public Enemy[] monsters;
    public boolean faceLeft;
    public int hurtTimer;
    public int barColor;
    public byte team;
    public boolean attackedFlag;
    /**
     * Both fields start at -9999 so they never match a charId; the target filter in update only
     * compares them when they are 0 or more.
     */
    public int lastAttackerId = -9999;
    public int statusTicks;
    public long bodyOffsetY;
    public long lastAttackTime;
    public int charId;
    // frame Kỹ năng
    public int skillEffect3Y;
    public int skillEffect2X;
    public int actionId;
    public int skillEffect3X;
    public int skillEffect1Y;
    public int skillEffect2Y;

    public boolean visible;
    public int maxLevel;
    /**
     * When inactive, getIconIds reads this as an item id, so the default -1 makes it return null.
     */
    public short slot12ItemId = -1;

    /**
     * Called once per tick, it draws one skill frame. Any exception is caught and only printed,
     * including a null frame array or attackTicks running past the array end.
     */
    private void paintSkill(Graphics g) {
            try {
                        // Null when there is no carriedItem; the lines below use it before the
                        // null check on the arrow line.
                        AnimationFrame a[] = getSkillFrames();
                        animIndex = a[attackTicks].kind;

                        // Effect ids are 1-based, with 0 meaning none. A non-zero id restarts that
                        // overlay: its offsets and frame counter go back to 0 so they are latched
                        // again below.
                        if (a[attackTicks].x != 0) {
                           skillEffect1 = GameScreen.effectTypes[a[attackTicks].x - 1];
                              skillEffect1Y = 0;
                              skillEffect1X = 0;
                              skillEffect1Frame = 0;
                        }
                        if (a[attackTicks].h != 0) {
                            skillEffect2 = GameScreen.effectTypes[a[attackTicks].h - 1];
                             skillEffect2Y = 0;
                             skillEffect2X = 0;
                            skillEffect2Frame = 0;
                        }
                        if (a[attackTicks].sx != 0) {
                            skillEffect3 = GameScreen.effectTypes[a[attackTicks].sx - 1];
                              skillEffect3Y = 0;
                              skillEffect3X = 0;
                              skillEffect3Frame = 0;
                        }

                        // An arrow id of 2 uses GameScreen.arrows[1]. The Dialog is placed at the
                        // character position plus the frame's arrowX/arrowY, and each new arrow
                        // frame replaces the previous dialog.
                        if (a != null && a[attackTicks]!= null && a[attackTicks].sh != 0) {
                            dialog = new Dialog(this, GameScreen.arrows[a[attackTicks].sh - 1]);
                            dialog.type = 10;
                            dialog.x = posX + a[attackTicks].ox;
                            dialog.y = posY + a[attackTicks].oy;

                        }
                        // The overlay effects below are drawn after drawBody returns, so they are
                        // painted after whatever it draws.
                        drawBody(g);
                            // Facing 1 adds the x offsets; any other value goes to the branch that
                            // subtracts them and passes transform 2.
                            if (facing == 1) {
                                if (skillEffect1 != null) {
                                    // An offset is read from the current skill frame only while it
                                    // is 0. A frame offset that really is 0 is therefore read
                                    // again on every tick, while a non-zero one stays fixed until
                                    // the effect ends.
                                    if (skillEffect1X == 0)
                                        skillEffect1X = a[attackTicks].y;
                                    if (skillEffect1Y == 0)
                                        skillEffect1Y = a[attackTicks].w;
                                    // Example: posX 100, skillEffect1X 20 and a sprite frame dx of 3
                                    // give x 123. The sprite is centred on that point with
                                    // transform 0.
                                    SpriteDrawer.draw(g, skillEffect1.frames[skillEffect1Frame].spriteId, posX + skillEffect1X + skillEffect1.frames[skillEffect1Frame].offsetX, posY + skillEffect1Y + skillEffect1.frames[skillEffect1Frame].offsetY, 0, Graphics.HCENTER | Graphics.VCENTER);
                                    skillEffect1Frame++;
                                    // After the last sprite frame the overlay is cleared together
                                    // with its counters, so a later skill frame can start it
                                    // again.
                                    if (skillEffect1Frame >= skillEffect1.frames.length) {
                                         skillEffect1 = null;
                                        skillEffect1Y = 0;
                                        skillEffect1X = 0;
                                        skillEffect1Frame = 0;
                                    }
                                }
                                if (skillEffect2 != null) {
                                    if (skillEffect2X == 0)
                                        skillEffect2X = a[attackTicks].dx;
                                    if (skillEffect2Y == 0)
                                        skillEffect2Y = a[attackTicks].dy;
                                    SpriteDrawer.draw(g, skillEffect2.frames[skillEffect2Frame].spriteId, posX + skillEffect2X + skillEffect2.frames[skillEffect2Frame].offsetX, posY + skillEffect2Y + skillEffect2.frames[skillEffect2Frame].offsetY, 0, Graphics.HCENTER | Graphics.VCENTER);
                                    skillEffect2Frame++;
                                    if (skillEffect2Frame >= skillEffect2.frames.length) {
                                         skillEffect2 = null;
                                        skillEffect2Y = 0;
                                        skillEffect2X = 0;
                                        skillEffect2Frame = 0;
                                    }
 }
                                if (skillEffect3 != null) {
                                    if (skillEffect3X == 0)
                                        skillEffect3X = a[attackTicks].sy;
                                    if (skillEffect3Y == 0)
                                        skillEffect3Y = a[attackTicks].sw;
                                    SpriteDrawer.draw(g, skillEffect3.frames[skillEffect3Frame].spriteId, posX + skillEffect3X + skillEffect3.frames[skillEffect3Frame].offsetX, posY + skillEffect3Y + skillEffect3.frames[skillEffect3Frame].offsetY, 0, Graphics.HCENTER | Graphics.VCENTER);
                                    skillEffect3Frame++;
                                    if (skillEffect3.frames != null && skillEffect3Frame >= skillEffect3.frames.length) {
                                         skillEffect3 = null;
                                        skillEffect3Y = 0;
                                        skillEffect3X = 0;
                                        skillEffect3Frame = 0;
                                    }
                                }
                            } else {
                                // mirrored drawing when facing left
                                if (skillEffect1 != null) {
                                     if (skillEffect1X == 0)
                                        skillEffect1X = a[attackTicks].y;
                                    if (skillEffect1Y == 0)
                                        skillEffect1Y = a[attackTicks].w;
                                    // Mirrored case: the same example gives x 100 - 20 - 3 = 77,
                                    // and the y offsets are still added.
                                    SpriteDrawer.draw(g, skillEffect1.frames[skillEffect1Frame].spriteId, posX - skillEffect1X - skillEffect1.frames[skillEffect1Frame].offsetX, posY + skillEffect1Y + skillEffect1.frames[skillEffect1Frame].offsetY, 2, Graphics.HCENTER | Graphics.VCENTER);
                                    skillEffect1Frame++;
                                    if (skillEffect1Frame >= skillEffect1.frames.length) {
                                         skillEffect1 = null;
                                        skillEffect1Frame = 0;
                                        skillEffect1X = 0;
                                        skillEffect1Y = 0;
                                    }
                                }
                                if (skillEffect2 != null) {
                                     if (skillEffect2X == 0)
                                        skillEffect2X = a[attackTicks].dx;
                                    if (skillEffect2Y == 0)
                                        skillEffect2Y = a[attackTicks].dy;
                                    SpriteDrawer.draw(g, skillEffect2.frames[skillEffect2Frame].spriteId, posX - skillEffect2X - skillEffect2.frames[skillEffect2Frame].offsetX, posY + skillEffect2Y + skillEffect2.frames[skillEffect2Frame].offsetY, 2, Graphics.HCENTER | Graphics.VCENTER);
                                    skillEffect2Frame++;
                                    if (skillEffect2Frame >= skillEffect2.frames.length) {
                                         skillEffect2 = null;
                                        skillEffect2Frame = 0;
                                        skillEffect2X = 0;
                                         skillEffect2Y = 0;
                                    }
                                }
                                if (skillEffect3 != null) {
                                    if (skillEffect3X == 0)
                                        skillEffect3X = a[attackTicks].sy;
                                    if (skillEffect3Y == 0)
                                        skillEffect3Y = a[attackTicks].sw;
                                    SpriteDrawer.draw(g, skillEffect3.frames[skillEffect3Frame].spriteId, posX - skillEffect3X - skillEffect3.frames[skillEffect3Frame].offsetX, posY + skillEffect3Y + skillEffect3.frames[skillEffect3Frame].offsetY, 2, Graphics.HCENTER | Graphics.VCENTER);
                                    skillEffect3Frame++;
                                    if (skillEffect3.frames != null && skillEffect3Frame >= skillEffect3.frames.length) {
                                        skillEffect3 = null;
                                        skillEffect3Frame = 0;
                                        skillEffect3X = 0;
                                        skillEffect3Y = 0;
                                    }
                                }
                            }
                            // Advances once per painted frame; nothing here wraps it or checks it
                            // against the array length.
                            attackTicks++;
                        }
                    catch (Exception e) {
                System.out.println("loi paint charskill");
            }
    }

    /**
     * Linear scan of GameScreen.otherChars that returns the first position whose charId equals id,
     * or -1 when none does or the list is empty.
     */
    public static int findIndexById(int id) {
        for (int i = 0; i < GameScreen.otherChars.size(); ++i) {
            if (((Char) GameScreen.otherChars.elementAt(i)).charId != id) continue;
            return i;
        }
        return -1;
    }



    /**
     * Lazily creates the single active character, marked active and facing left. The check is not
     * synchronized, so it relies on being called from one thread.
     */
    public static Char getInstance() {
        if (instance == null) {
            instance = new Char();
            instance.active = true;
            instance.faceLeft = true;
        }
        return instance;
    }

    /**
     * Sets every static toggle back to false and drops the singleton, so the next getInstance
     * builds a new character with default fields.
     */
    public static void reset() {
        autoCatchTarget = false;
        aggressiveToNeutrals = false;
        aggressiveToMonsters = false;
        aggressiveToPlayers = false;
        aggressiveToAll = false;
        autoMpPotion = false;
        autoHpPotion = false;
        autoHealSkill = false;
        flagK = false;
        autoSkillCast = false;
        instance = null;
    }

    /**
     * Always sets weaponPartId to 15; nothing else is touched.
     */
    public void setDefaultWeaponPart() {
        weaponPartId = 15;
    }

    /**
     * Chooses shirtPartId from baseType: 10 when baseType is 0, otherwise 1.
     */
    public void setDefaultShirtPart() {
        if (baseType == 0) {
            shirtPartId = 10;
        } else {
            shirtPartId = 1;
        }
    }

    /**
     * Chooses pantsPartId from baseType: 9 when baseType is 0, otherwise 0.
     */
    public void setDefaultPantsPart() {
        if (baseType == 0) {
            pantsPartId = 9;
        } else {
            pantsPartId = 0;
        }
    }

        /**
         * actionId 0 selects frames and any other value selects effectFrames. The result
         * is null without carriedItem.
         */
        public AnimationFrame[] getSkillFrames() {
        if (this.carriedItem == null) {
            return null;
        }
        if (this.actionId == 0) {
            return this.carriedItem.frames;
        }
        return this.carriedItem.effectFrames;
    }

    /**
     * Has two branches. An inactive character only turns monsters/party given to it into cells and
     * draws lines. The active character searches for targets around its target and calls
     * Config.attack. step records the last stage reached and is printed if an exception is caught.
     */
    public void update() {
        // last step reached, printed when the update fails
        int step = 5;
        try {
            if (!this.active) {
                // Nothing happens without a carried item or at least one of target and targetChar.
                if (this.carriedItem == null || this.target == null && this.targetChar == null) {
                    return;
                }
                // targets already chosen elsewhere are turned into cells
                if (this.monsters != null && this.party != null) {
                    // Monsters fill the first slots and party members follow. Both arrays are then
                    // set to null, so the same assignment is only converted once.
                    step = 3;
                    this.cells = new Cell[this.monsters.length + this.party.length];
                    for (int i = 0; i < this.monsters.length; i++) {
                        this.cells[i] = new Cell();
                        this.cells[i].effect = GameScreen.effectTypes[this.carriedItem.value - 1];
                        this.cells[i].enemy = this.monsters[i];
                    }
                    for (int i = 0; i < this.party.length; i++) {
                        this.cells[this.monsters.length + i] = new Cell();
                        this.cells[this.monsters.length + i].effect = GameScreen.effectTypes[this.carriedItem.value - 1];
                        this.cells[this.monsters.length + i].character = this.party[i];
                    }
                    this.monsters = null;
                    this.party = null;
                } else if (this.monsters != null) {
                    step = 4;
                    this.cells = new Cell[this.monsters.length];
                    for (int i = 0; i < this.monsters.length; i++) {
                        this.cells[i] = new Cell();
                        this.cells[i].effect = GameScreen.effectTypes[this.carriedItem.value - 1];
                        this.cells[i].enemy = this.monsters[i];
                    }
                    this.monsters = null;
                } else if (this.party != null) {
                    this.cells = new Cell[this.party.length];
                    for (int i = 0; i < this.party.length; i++) {
                        this.cells[i] = new Cell();
                        this.cells[i].effect = GameScreen.effectTypes[this.carriedItem.value - 1];
                        this.cells[i].character = this.party[i];
                    }
                    this.party = null;
                }
                // If neither array was set, the cells kept from an earlier call, if any, are used.
                step = 6;
                // With a single cell no line is drawn; lines start only when there are two or more
                // cells.
                if (this.cells != null && this.cells.length > 1 && this.cells[0] != null) {
                    step = 7;
                    Point point = new Point();
                    if (this.cells[0].enemy != null) {
                        point = new Point(this.cells[0].enemy.posX, this.cells[0].enemy.posY);
                    } else if (this.cells[0].character != null) {
                        point = new Point(this.cells[0].character.posX, this.cells[0].character.posY);
                    }
                    step = 8;
                    Vector<Point> vector = new Vector<Point>();
                    for (int i = 1; i < this.cells.length; i++) {
                        if (this.cells[i].enemy != null) {
                            vector.addElement(new Point(this.cells[i].enemy.posX, this.cells[i].enemy.posY));
                        } else if (this.cells[i].character != null) {
                            vector.addElement(new Point(this.cells[i].character.posX, this.cells[i].character.posY));
                        }
                        // The break runs after index 6 has been added, so at most six points
                        // (cells 1 to 6) are joined to cells[0]. With ten cells, cells 7 to 9 get
                        // no line.
                        if (i > 5) {
                            break;
                        }
                    }
                    step = 9;
                    LineDrawer.draw(vector, point, true, this.getColor());
                }
                return;
            }
            // Active path from here on; the step value 1 identifies failures in it.
            step = 1;
            // A cooldowns template of type 2 ends the call before any target is gathered.
            if (this.cooldowns.template.type == 2) {
                return;
            }
            // For template id 42, while isAvailable is false, the call marks attackedFlag and
            // stamps lastAttackTime even if the call later returns without targets.
            if (cooldowns.template.id == 42 && !cooldowns.isAvailable()) {
                attackedFlag = true;
                this.lastAttackTime = System.currentTimeMillis();
            }
            // A lone targetChar that fails canAttackTarget stops the call. A set target is enough
            // to continue.
            if (carriedItem == null || target == null && (targetChar == null || !canAttackTarget(targetChar))) {
                return;
            }
            int targetType = 0;
            int rangeX;
            int rangeY;
            // Search box half-widths: from cooldowns when isMagicJob holds, otherwise a fixed 100
            // by 30 around the primary target.
            if (isMagicJob()) {
                rangeX = cooldowns.rangeX;
                rangeY = cooldowns.rangeY;
            } else {
                rangeX = 100;
                rangeY = 30;
            }
            Vector<Enemy> enemyTargets;
            Vector<Char> charTargets;
            enemyTargets = new Vector<Enemy>();
            charTargets = new Vector<Char>();
            // Without an enemy target the primary target is targetChar, which passed canAttackTarget
            // above. Later candidates are added only while the combined count is below maxTargets,
            // so with maxTargets 0 or 1 just the primary target is kept.
            if (target == null) {
                charTargets.addElement(targetChar);
                for (int i = 0; i < GameScreen.otherChars.size(); i++) {
                    // Characters are gathered before enemies in this branch. Example: maxTargets
                    // 3, a targetChar and two qualifying characters reach the limit, and the enemy
                    // loop below stops at once.
                    if ((enemyTargets.size() + charTargets.size()) < this.cooldowns.maxTargets) {
                        Char other = (Char) GameScreen.otherChars.elementAt(i);
                        // Inclusive box test around targetChar, for example targetChar at x 200
                        // with rangeX 100 accepts x from 100 to 300. The candidate must also be on
                        // the side this character faces, compared with its own posX.
                        if (other.state != 14 && other.state != 5 && other.state != 15 && !other.dead && !other.equals(targetChar) && canAttackTarget(other) && targetChar.posX - rangeX <= other.posX && other.posX <= targetChar.posX + rangeX && targetChar.posY - rangeY <= other.posY && other.posY <= targetChar.posY + rangeY && (this.facing == -1 && other.posX <= this.posX || this.facing == 1 && other.posX >= this.posX)) {
                            charTargets.addElement(other);
                        }
                    } else {
                        break;
                    }
                }
                // Enemies in state 0 or 1 are skipped here and in the other branch.
                for (int j = 0; j < GameScreen.animators.size(); j++) {
                    if ((enemyTargets.size() + charTargets.size()) < this.cooldowns.maxTargets) {
                        Enemy enemy = (Enemy) GameScreen.animators.elementAt(j);
                        if (enemy.state != 1 && enemy.state != 0 && targetChar.posX - rangeX <= enemy.posX && enemy.posX <= targetChar.posX + rangeX && targetChar.posY - rangeY <= enemy.posY && enemy.posY <= targetChar.posY + rangeY && (this.facing == -1 && enemy.posX <= this.posX || this.facing == 1 && enemy.posX >= this.posX)) {
                            enemyTargets.addElement(enemy);
                        }
                    } else {
                        break;
                    }
                }
            } else {
                // If the enemy target is in state 0 or 1, nothing is gathered. cells then ends up
                // empty, yet targetType is still 1 and the attack call gets empty lists.
                if (target != null && target.state != 1 && target.state != 0) {
                    enemyTargets.addElement(target);
                    for (int k = 0; k < GameScreen.animators.size(); k++) {
                        if ((enemyTargets.size() + charTargets.size()) < this.cooldowns.maxTargets) {
                            Enemy enemy = (Enemy) GameScreen.animators.elementAt(k);
                            if (enemy.state != 1 && enemy.state != 0 && !enemy.equals(target) && target.posX - rangeX <= enemy.posX && enemy.posX <= target.posX + rangeX && target.posY - rangeY <= enemy.posY && enemy.posY <= target.posY + rangeY && (this.facing == -1 && enemy.posX <= this.posX || this.facing == 1 && enemy.posX >= this.posX)) {
                                enemyTargets.addElement(enemy);
                            }
                        } else {
                            break;
                        }
                    }
                    for (int k = 0; k < GameScreen.otherChars.size(); k++) {
                        if ((enemyTargets.size() + charTargets.size()) < this.cooldowns.maxTargets) {
                            Char other = (Char) GameScreen.otherChars.elementAt(k);
                            // A character qualifies by team: 4 against 5, either side in team 3,
                            // both in team 1, or its charId equal to lastHitTick or
                            // lastAttackerId. It must also not be dead, not be in state 5, 14 or
                            // 15, sit in the box around target and be on the faced side.
                            if (other.state != 14 && other.state != 5 && other.state != 15 && !other.dead && ((this.team == 4 && other.team == 5) || (this.team == 5 && other.team == 4) || other.team == 3 || this.team == 3 || (other.team == 1 && this.team == 1) || (this.lastHitTick >= 0 && this.lastHitTick == other.charId) || (this.lastAttackerId >= 0 && this.lastAttackerId == other.charId)) && target.posX - rangeX <= other.posX && other.posX <= target.posX + rangeX && target.posY - rangeY <= other.posY && other.posY <= target.posY + rangeY && (this.facing == -1 && other.posX <= this.posX || this.facing == 1 && other.posX >= this.posX)) {
                                charTargets.addElement(other);
                            }
                        } else {
                            break;
                        }
                    }
                }
            }
            // Enemies take the first slots, so in the targetChar branch cells[0] is the first
            // enemy found, not targetChar, whenever any enemy qualified.
            this.cells = new Cell[enemyTargets.size() + charTargets.size()];
            for (int l = 0; l < enemyTargets.size(); l++) {
                this.cells[l] = new Cell();
                this.cells[l].effect = GameScreen.effectTypes[this.carriedItem.value - 1];
                this.cells[l].enemy = enemyTargets.elementAt(l);
            }
            for (int i = 0; i < charTargets.size(); i++) {
                this.cells[enemyTargets.size() + i] = new Cell();
                this.cells[enemyTargets.size() + i].effect = GameScreen.effectTypes[this.carriedItem.value - 1];
                this.cells[enemyTargets.size() + i].character = charTargets.elementAt(i);
            }
            // Same line drawing as the inactive branch: from cells[0] to at most six other cells,
            // coloured by getColor.
            if (this.cells.length > 1) {
                Point point = new Point();
                if (this.cells[0].enemy != null) {
                    point = new Point(this.cells[0].enemy.posX, this.cells[0].enemy.posY);
                } else if (this.cells[0].character != null) {
                    point = new Point(this.cells[0].character.posX, this.cells[0].character.posY);
                }
                Vector<Point> linePoints = new Vector<Point>();
                for (int j = 1; j < this.cells.length; j++) {
                    if (this.cells[j].enemy != null) {
                        linePoints.addElement(new Point(this.cells[j].enemy.posX, this.cells[j].enemy.posY));
                    } else if (this.cells[j].character != null) {
                        linePoints.addElement(new Point(this.cells[j].character.posX, this.cells[j].character.posY));
                    }
                    if (j > 5) {
                        break;
                    }
                }
                LineDrawer.draw(linePoints, point, true, this.getColor());
            }
            // target takes priority, so targetType is 1 whenever target is set, even if targetChar
            // is also set.
            if (this.target != null) {
                targetType = 1;
            } else if (this.targetChar != null) {
                targetType = 2;
            }
            if (this.active) {
                Config.getInstance().attack(enemyTargets, charTargets, targetType);
            }
        } catch (Exception e) {
           // Only the last step value and the stack trace are output; cells may be left partly
           // built.
           System.out.println("lineeeeeeeeee: " + step);
           e.printStackTrace();
        }
    }

    /**
     * True when slot 4 holds template 443 or 523; false if the slots array or slot 4 is null.
     */
    public boolean isAttackOne() {
        return this.slots != null && this.slots[4] != null && (this.slots[4].template.id == 443 || this.slots[4].template.id == 523);
    }

    public boolean isAttackTwo() {
        return this.slots != null && this.slots[4] != null && (this.slots[4].template.id == 485 || this.slots[4].template.id == 524);
    }

    /**
     * Inclusive camera rectangle test with 30 extra pixels allowed below the bottom edge. For
     * example, cameraY 0 and areaHeight 320 accept posY up to 350.
     */
    public boolean isOnScreen() {
        return posX >= GameScreen.cameraX && posX <= GameScreen.cameraX + GameScreen.screenWidth && posY >= GameScreen.cameraY
                && posY <= GameScreen.cameraY + GameScreen.areaHeight + 30;
    }

    /**
     * Needs attacking, slot 4 holding template 485 and a level of at least 3. It reads slots[4]
     * without the null check that isAttackOne uses.
     */
    public int[] getEffectIdsA() {
        return this.attacking && this.slots[4].template.id == 485 && this.slots[4].upgrade >= 3 ? new int[]{2094, 2095, 2096} : null;
    }

    /**
     * Returns the same four ids whenever attacking is true, otherwise null.
     */
    public int[] getEffectIdsB() {
        return this.attacking ? new int[]{2082, 2083, 2084, 2089} : null;
    }

    /**
     * Returns four ids while alarmed is true, otherwise null.
     */
    public int[] getEffectIdsC() {
        return this.alarmed ? new int[]{2085, 2086, 2087, 2088} : null;
    }

    /**
     * Returns a four-entry cycle of ids chosen by an item id, or null for an item id it does not
     * handle.
     */
    public int[] getIconIds() {
        int n;
        // The active character reads equipSlots[12]. Others use slot12ItemId as a stored item id, so
        // both sources go through the same mapping.
        if (this.active) {
            n = this.equipSlots[12] != null ? this.equipSlots[12].template.id : -1;
        } else {
            n = this.slot12ItemId;
        }
        if (n == -1) {
            return null;
        }
        // In each sequence the second id comes back as the fourth, giving a back-and-forth cycle
        // a, b, c, b.
        if (n == 420) {
            return new int[]{1635, 1636, 1637, 1636};
        }
        if (n == 421) {
            return new int[]{1652, 1653, 1654, 1653};
        }
        if (n == 422) {
            return new int[]{1655, 1656, 1657, 1656};
        }
        return null;
    }

    /**
     * Colour of the target lines drawn by update, picked by inventory.id in pairs (1–2, 3–4,
     * 5–6). Any other type keeps 0x8B8B8B.
     */
    public int getColor() {
        int p = 0x8B8B8B;
        if (inventory.id == 1 || inventory.id == 2) {
            p = 0xff0000;
        } else if (inventory.id == 3 || inventory.id == 4) {
            p = 0x80ff;
        } else if (inventory.id == 5 || inventory.id == 6) {
            p = 0x719563;
        }
        return p;
    }


	/*
	 * Picks what a character acts on next. On odd frames it searches four kinds of candidate around
	 * the object that getInstance() returns: an enemy, a map region, another character and a creature.
	 * It stores the nearest of each in target, mapRegion, targetChar and targetObject. It then passes
	 * the slot number of the nearest kind to resetByMode. A current pick that is still valid ends the
	 * search early: resetByMode is called for its slot and the method returns without looking at the
	 * kinds after it. Distance is the larger of the horizontal and vertical gaps, and each kind of
	 * candidate has its own box (the screen, the attack and defense reach, or a fixed box), while
	 * static flags and World settings narrow which creatures qualify.
	 */
	/**
	 * Holds the targeting state of one character. The fields target, mapRegion, targetChar and
	 * targetObject are slots 0, 1, 2 and 3, matching both the index array in chooseTargets and the
	 * argument passed to resetByMode.
	 */



    /**
     * Shared by every character. While true, chooseTargets keeps the current picks as long as any
     * one of them is on screen. It clears the flag itself once none is, and it also drops a
     * targetChar that is dead or in state 15.
     */
    public static boolean debugMode;

    public int depth = 0;



    /**
     * Other characters are considered as targets only while both of this object's gridX and
     * gridY values are 0.
     */
    public short gridX;
    public short gridY;

    public long lastUpdate;


    public int idleCount;


    /**
     * 找到当前角色的目标
     */
    public void chooseTargets() {
        // Dropped before any other check, so every later test sees null when untargetable was set.
        if (targetChar != null && targetChar.untargetable) {
            targetChar = null;
        }
        // 目标玩家角色失效
        if (debugMode && targetChar != null && (targetChar.state == 15 || targetChar.dead)) {
            targetChar = null;
        }
        // The search runs only when frameCount is odd, so each GameScreen list is scanned at most every
        // second frame, and on even frames the call changes nothing.
        if (com.team.njonline.GameCanvas.tick % 2 != 0) {
            // 判断当前对象是否可以攻击目标
            if (!canAttackTarget(targetChar)) {
                // extraHeight raises only the top of the enemy box. For example, posY 200 with a
                // defense power of 20 gives a top of 140 instead of 180.
                int extraHeight = 0;
                if (inventory.id == 0
                        || inventory.id == 1
                        || inventory.id == 3
                        || inventory.id == 5) {
                    extraHeight = 40;
                }

                // Best distance found during this call for each slot (0 enemy, 1 map region, 2
                // character, 3 creature). The value -1 means no candidate was found, which is why
                // the final choice skips -1 instead of treating it as the nearest.
                int[] index = {-1, -1, -1, -1};
                int targetW = 10;
                int targetH = 10;
                // The screen box is padded by 10 on the left, right and bottom but not the top,
                // and the bottom margin is taken off. For example, a camera at (100, 50) on a 240
                // by 320 screen with bottomMargin 40 gives x 90 to 350 and y 50 to 340.
                int min_x = GameScreen.cameraX - targetW;
                int max_x = GameScreen.cameraX + com.team.njonline.GameCanvas.screenWidth + targetW;
                int min_y = GameScreen.cameraY;
                int max_y = GameScreen.cameraY + com.team.njonline.GameCanvas.screenHeight - BaseView.bottomMargin + targetH;

                // 已有目标仍在屏幕内时保持不变
                if (debugMode) {
                    // If any one of the four picks lies inside the screen box, the call returns
                    // with every pick untouched. If none does, debugMode is switched off and the
                    // normal search below runs.
                    if (!(target != null && target.state != 1 && target.state != 0 && min_x <= target.posX && target.posX <= max_x && min_y <= target.posY && target.posY <= max_y)
                            && !(mapRegion != null && min_x <= mapRegion.x && mapRegion.x <= max_x && min_y <= mapRegion.y && mapRegion.y <= max_y)
                            && !(targetChar != null && min_x <= targetChar.posX && targetChar.posX <= max_x && min_y <= targetChar.posY && targetChar.posY <= max_y)
                            && !(targetObject != null && min_x <= targetObject.x && targetObject.x <= max_x && min_y <= targetObject.y && targetObject.y <= max_y)) {
                        debugMode = false;
                    } else {
                        return;
                    }
                }

                // 选择目标栏位
                int w, h;
                // With no current creature, candidates must lie within 48 pixels on both axes of
                // the character. The wider screen box is used only when a current creature is
                // being replaced.
                if (targetObject == null) {
                    for (int i = 0; i < GameScreen.effectListeners.size(); ++i) {
                        Creature m = (Creature) GameScreen.effectListeners.elementAt(i);
                        // A creature 30 to the right and 45 below scores 45 and passes the 48
                        // check. One that is 49 away on either axis is skipped.
                        w = Math.abs(getInstance().posX - m.x);
                        h = Math.abs(getInstance().posY - m.y);
                        int sz = (w > h ? w : h);

                        // 检测是否在范围内
                        if (w > 48 || h > 48) {
                            continue;
                        }
                        // The strict less-than keeps the earliest of equally near creatures, in
                        // list order.
                        if (targetObject == null || sz < index[3]) {
                            // With attack mode nonzero and enabled, only type 19 creatures count.
                            // Otherwise the aggressive flags, if any is set, decide the allowed
                            // types, and with none set every creature in range counts.
                            if (GameScreen.getSettings().attackMode != 0 && GameScreen.getSettings().isEnabled()) {
                                if (m.template.type == 19) {
                                    targetObject = m;
                                    index[3] = sz;
                                }
                            } else if (aggressiveToPlayers || aggressiveToMonsters || aggressiveToNeutrals || aggressiveToAll) {
                                if (aggressiveToPlayers && m.template.type == 19
                                        || aggressiveToMonsters && (m.template.type == 19 || m.template.type == 16 || m.template.type == 17)
                                        || aggressiveToNeutrals && (m.template.type == 19 || m.template.type == 16 || m.template.type == 17 || m.template.type == 26)) {
                                    targetObject = m;
                                    index[3] = sz;
                                }
                            } else {
                                targetObject = m;
                                index[3] = sz;
                            }
                        }
                    }
                } else {
                    // 检测是否在范围内
                    if (min_x <= targetObject.x && targetObject.x <= max_x
                            && min_y <= targetObject.y && targetObject.y <= max_y) {
                        // A current creature anywhere inside the screen box is kept.
                        // resetByMode(3) selects it, and the call returns before enemies, regions
                        // or characters are examined.
                        resetByMode(3);
                        return;
                    } else {
                        // Clearing the creature first lets the loop's null test accept the first
                        // eligible creature. The rescan filters by the screen box, not by the
                        // 48-pixel square.
                        targetObject = null;
                        for (int i = 0; i < GameScreen.effectListeners.size(); ++i) {
                            Creature m = (Creature) GameScreen.effectListeners.elementAt(i);
                            int dx = Math.abs(getInstance().posX - m.x);
                            int dy = Math.abs(getInstance().posY - m.y);
                            int dist = (dx > dy ? dx : dy);

                            // 检测是否在范围内
                            if (!(min_x <= m.x && m.x <= max_x
                                    && min_y <= m.y && m.y <= max_y)) {
                                continue;
                            }
                            // The same type rules as the first creature scan apply. Only the range
                            // test differs.
                            if (targetObject == null || dist < index[3]) {
                                if (GameScreen.getSettings().attackMode != 0 && GameScreen.getSettings().isEnabled()) {
                                    if (m.template.type == 19) {
                                        targetObject = m;
                                        index[3] = dist;
                                    }
                                } else if (aggressiveToPlayers || aggressiveToMonsters || aggressiveToNeutrals || aggressiveToAll) {
                                    if (aggressiveToPlayers && m.template.type == 19
                                            || aggressiveToMonsters && (m.template.type == 19 || m.template.type == 16 || m.template.type == 17)
                                            || aggressiveToNeutrals && (m.template.type == 19 || m.template.type == 16 || m.template.type == 17 || m.template.type == 26)) {
                                        targetObject = m;
                                        index[3] = dist;
                                    }
                                } else {
                                    targetObject = m;
                                    index[3] = dist;
                                }
                            }
                        }
                    }
                }

                // Two variants follow. Outside mode 3 and map 111, the enemy box gets 10 extra
                // pixels each side, regions are ignored in mode 1, and characters are filtered by
                // charId with the region box. In mode 3 or on map 111, the padding is dropped and
                // characters use a fixed box and team rules.
                if (Game.mode != 3 && Game.mapId != 111) {
                    // 选择目标怪物
                    int charLeft = getInstance().posX - getInstance().getAttackPower() - targetW;
                    // Horizontal reach is getAttackPower plus 10 on each side. For example, posX
                    // 100 with an attack power of 50 gives 40 to 160. Vertical reach is
                    // getDefensePower below, and getDefensePower plus extraHeight above.
                    int charRight = getInstance().posX + getInstance().getAttackPower() + targetW;
                    int UTTCharTop = getInstance().posY - getInstance().getDefensePower() - extraHeight;
                    int UTTCharBottom = getInstance().posY + getInstance().getDefensePower();
                    // The box never extends more than 30 pixels below the character. A defense
                    // power of 50 at posY 200 would give 250, which is capped to 230.
                    if(UTTCharBottom > getInstance().posY + 30) {
                        UTTCharBottom = getInstance().posY + 30;
                    }
                    if (target == null) {
                        for (int i = 0; i < GameScreen.animators.size(); ++i) {
                            Enemy e = (Enemy) GameScreen.animators.elementAt(i);
                            int dx = Math.abs(getInstance().posX - e.posX);
                            int dy = Math.abs(getInstance().posY - e.posY);
                            int dist = (dx > dy ? dx : dy);
                            // These skips keep a team's excluded enemy typeIds out of slot 0
                            // entirely, both here and in the rescan below.
                            if (e.typeId == 97 && getInstance().team == 4) {
                                continue;
                            }
                            if (e.typeId == 96 && getInstance().team == 5) {
                                continue;
                            }
                            if (e.typeId == 98 && getInstance().team == 4) {
                                continue;
                            }
                            if (e.typeId == 167 && getInstance().team == 4) {
                                continue;
                            }
                            if (e.typeId == 99 && getInstance().team == 5) {
                                continue;
                            }
                            if (e.typeId == 166 && getInstance().team == 5) {
                                continue;
                            }

                            // Enemies in state 0 or 1 are never picked, even when they are inside
                            // the box.
                            if (!(charLeft <= e.posX && e.posX <= charRight
                                    && UTTCharTop <= e.posY && e.posY <= UTTCharBottom
                                    && e.state != 0 && e.state != 1)) {
                                continue;
                            }
                            // index[0] ends as the Chebyshev distance of the nearest qualifying
                            // enemy, or stays -1 when none qualifies.
                            if (target == null || dist < index[0]) {
                                target = e;
                                index[0] = dist;
                            }
                        }
                    } else if (target.state != 1 && target.state != 0
                            && charLeft <= target.posX && target.posX <= charRight
                            && UTTCharTop <= target.posY && target.posY <= UTTCharBottom) {
                        // A current enemy that is inside the box and not in state 0 or 1 is kept
                        // as slot 0, and the call ends. Otherwise target is cleared and the same
                        // filtered scan picks a replacement.
                        resetByMode(0);
                        return;
                    } else {
                        target = null;
                        for (int i = 0; i < GameScreen.animators.size(); ++i) {
                            Enemy e = (Enemy) GameScreen.animators.elementAt(i);
                            int dx = Math.abs(getInstance().posX - e.posX);
                            int dy = Math.abs(getInstance().posY - e.posY);
                            int dist = (dx > dy ? dx : dy);
                            if (e.typeId == 97 && getInstance().team == 4) {
                                continue;
                            }
                            if (e.typeId == 96 && getInstance().team == 5) {
                                continue;
                            }
                            if (e.typeId == 98 && getInstance().team == 4) {
                                continue;
                            }
                            if (e.typeId == 167 && getInstance().team == 4) {
                                continue;
                            }
                            if (e.typeId == 99 && getInstance().team == 5) {
                                continue;
                            }
                            if (e.typeId == 166 && getInstance().team == 5) {
                                continue;
                            }
                            if (!(charLeft <= e.posX && e.posX <= charRight
                                    && UTTCharTop <= e.posY && e.posY <= UTTCharBottom
                                    && e.state != 0 && e.state != 1)) {
                                continue;
                            }
                            if (target == null || dist < index[0]) {
                                target = e;
                                index[0] = dist;
                            }
                        }
                    }

                    // 选择目标物件
                    targetW = 8;
                    // The region box reaches 10×8 = 80 pixels to each side and 10×3 = 30 above and
                    // below. Regions whose template kind is 13 use a tighter box of 20 by 10.
                    targetH = 3;
                    charLeft = getInstance().posX - 10 * targetW;
                    charRight = getInstance().posX + 10 * targetW;
                    UTTCharTop = getInstance().posY - 10 * targetH;
                    UTTCharBottom = getInstance().posY + 10 * targetH;
                    // Only the current region's kind sets this starting box. The scans below
                    // recompute the box for each candidate, so after a scan the box reflects the
                    // last entry in GameScreen.questList, and the character search that follows reuses
                    // it.
                    if (mapRegion != null && mapRegion.template.kind == 13) {
                        charLeft = getInstance().posX - 20;
                        charRight = getInstance().posX + 20;
                        UTTCharTop = getInstance().posY - 10;
                        UTTCharBottom = getInstance().posY + 10;
                    }

                    if (mapRegion == null) {
                        for (int i = 0; i < GameScreen.questList.size(); ++i) {
                            MapRegion obj = (MapRegion) GameScreen.questList.elementAt(i);
                            // In mode 1 every region is skipped, so slot 1 stays -1. Regions in
                            // state 15 are never candidates.
                            if (obj.state == 15 || Game.mode == 1) {
                                continue;
                            }
                            int dx = Math.abs(getInstance().posX - obj.x);
                            int dy = Math.abs(getInstance().posY - obj.y);
                            int dist = (dx > dy ? dx : dy);

                            charLeft = getInstance().posX - 10 * targetW;
                            charRight = getInstance().posX + 10 * targetW;
                            UTTCharTop = getInstance().posY - 10 * targetH;
                            UTTCharBottom = getInstance().posY + 10 * targetH;
                            if (obj.template.kind == 13) {
                                charLeft = getInstance().posX - 20;
                                charRight = getInstance().posX + 20;
                                UTTCharTop = getInstance().posY - 10;
                                UTTCharBottom = getInstance().posY + 10;
                            }

                            if (!(charLeft <= obj.x && obj.x <= charRight
                                    && UTTCharTop <= obj.y && obj.y <= UTTCharBottom)) {
                                continue;
                            }
                            // As with the other slots, a tie keeps the region that comes earlier
                            // in the list.
                            if (mapRegion == null || dist < index[1]) {
                                mapRegion = obj;
                                index[1] = dist;
                            }
                        }
                    } else if (charLeft <= mapRegion.x && mapRegion.x <= charRight
                            && UTTCharTop <= mapRegion.y && mapRegion.y <= UTTCharBottom) {
                        // A current region inside its own box, narrowed when its kind is 13, is
                        // kept as slot 1 and ends the call.
                        resetByMode(1);
                        return;
                    } else {
                        releaseTarget();
                        for (int i = 0; i < GameScreen.questList.size(); ++i) {
                            MapRegion obj = (MapRegion) GameScreen.questList.elementAt(i);
                            if (obj.state == 15 || Game.mode == 1) {
                                continue;
                            }
                            int dx = Math.abs(getInstance().posX - obj.x);
                            int dy = Math.abs(getInstance().posY - obj.y);
                            int dist = (dx > dy ? dx : dy);

                            charLeft = getInstance().posX - 10 * targetW;
                            charRight = getInstance().posX + 10 * targetW;
                            UTTCharTop = getInstance().posY - 10 * targetH;
                            UTTCharBottom = getInstance().posY + 10 * targetH;
                            if (obj.template.kind == 13) {
                                charLeft = getInstance().posX - 20;
                                charRight = getInstance().posX + 20;
                                UTTCharTop = getInstance().posY - 10;
                                UTTCharBottom = getInstance().posY + 10;
                            }

                            if (!(charLeft <= obj.x && obj.x <= charRight
                                    && UTTCharTop <= obj.y && obj.y <= UTTCharBottom)) {
                                continue;
                            }
                            if (mapRegion == null || dist < index[1]) {
                                mapRegion = obj;
                                index[1] = dist;
                            }
                        }
                    }

                    // 选择目标角色（沿用上面最后一次设置的范围）
                    if (targetChar == null) {
                        // For example, the box is ±80 by ±30 by default, but ±20 by ±10 if the
                        // last region scanned has kind 13.
                        for (int i = 0; i < GameScreen.otherChars.size(); ++i) {
                            Char c = (Char) GameScreen.otherChars.elementAt(i);
                            if (c.isRemoved()) {
                                continue;
                            }
                            // A candidate must not be removed, dead, or in state 15, 14 or 5, and
                            // its charId must be below -1. This object's gridX and gridY must
                            // both be 0.
                            if (!(c.state != 15 && !c.dead && c.charId < -1 && gridX == 0 && gridY == 0 && c.state != 14 && c.state != 5)) {
                                continue;
                            }

                            int dx = Math.abs(getInstance().posX - c.posX);
                            int dy = Math.abs(getInstance().posY - c.posY);
                            int dist = (dx > dy ? dx : dy);
                            if (!(charLeft <= c.posX && c.posX <= charRight
                                    && UTTCharTop <= c.posY && c.posY <= UTTCharBottom)) {
                                continue;
                            }
                            if (targetChar == null || dist < index[2]) {
                                targetChar = c;
                                index[2] = dist;
                            }
                        }
                    } else {
                        // A current targetChar that is inside the box, not dead and not in state
                        // 15 is kept as slot 2, and the call ends. Its charId and states 14 and 5
                        // are not checked here.
                        if (charLeft <= targetChar.posX && targetChar.posX <= charRight
                                && UTTCharTop <= targetChar.posY && targetChar.posY <= UTTCharBottom && targetChar.state != 15 && !targetChar.dead) {
                            resetByMode(2);
                            return;
                        }

                        targetChar = null;
                        for (int i = 0; i < GameScreen.otherChars.size(); ++i) {
                            Char c = (Char) GameScreen.otherChars.elementAt(i);
                            if (c.isRemoved()) {
                                continue;
                            }
                            // Replacement candidates need a charId below 0; the other filters
                            // match the first scan.
                            if (!(c.state != 15 && !c.dead && c.charId < 0 && gridX == 0 && gridY == 0 && c.state != 14 && c.state != 5)) {
                                continue;
                            }

                            int dx = Math.abs(getInstance().posX - c.posX);
                            int dy = Math.abs(getInstance().posY - c.posY);
                            int dist = (dx > dy ? dx : dy);
                            if (!(charLeft <= c.posX && c.posX <= charRight
                                    && UTTCharTop <= c.posY && c.posY <= UTTCharBottom)) {
                                continue;
                            }
                            if (targetChar == null || dist < index[2]) {
                                targetChar = c;
                                index[2] = dist;
                            }
                        }
                    }

                    // 选择距离最近的目标类别
                    int nearestSlot = -1;
                    // This picks the slot with the smallest distance that is not -1, and ties keep
                    // the lower slot. For example, with index {30, -1, 12, -1}: slot 0 is taken
                    // first, slot 1 is skipped, slot 2 wins with 12, and slot 3 is skipped, so
                    // resetByMode(2) is called. If nothing was found, nearestSlot stays -1 and is passed as
                    // is.
                    for (int i = 0; i < index.length; ++i) {
                        if (nearestSlot == -1) {
                            if (index[i] != -1) {
                                nearestSlot = i;
                            }
                        } else if (index[i] < index[nearestSlot] && index[i] != -1) {
                            nearestSlot = i;
                        }
                    }
                    resetByMode(nearestSlot);
                } else {
                    // 选择目标怪物
                    int charLeft = getInstance().posX - getInstance().getAttackPower();
                    // Without the 10-pixel padding, an attack power of 50 at posX 100 gives 50 to
                    // 150. The vertical limits and the 30-pixel cap are the same as in the other
                    // branch.
                    int charRight = getInstance().posX + getInstance().getAttackPower();
                    int UTTCharTop = getInstance().posY - getInstance().getDefensePower() - extraHeight;
                    int UTTCharBottom = getInstance().posY + getInstance().getDefensePower();
                    if(UTTCharBottom > getInstance().posY + 30) {
                        UTTCharBottom = getInstance().posY + 30;
                    }
                    if (target == null) {
                        for (int i = 0; i < GameScreen.animators.size(); ++i) {
                            Enemy e = (Enemy) GameScreen.animators.elementAt(i);
                            int dx = Math.abs(getInstance().posX - e.posX);
                            int dy = Math.abs(getInstance().posY - e.posY);
                            int dist = (dx > dy ? dx : dy);
                            if (e.typeId == 97 && getInstance().team == 4) {
                                continue;
                            }
                            if (e.typeId == 96 && getInstance().team == 5) {
                                continue;
                            }
                            if (e.typeId == 98 && getInstance().team == 4) {
                                continue;
                            }
                            if (e.typeId == 167 && getInstance().team == 4) {
                                continue;
                            }
                            if (e.typeId == 99 && getInstance().team == 5) {
                                continue;
                            }
                            if (e.typeId == 166 && getInstance().team == 5) {
                                continue;
                            }

                            if (!(charLeft <= e.posX && e.posX <= charRight
                                    && UTTCharTop <= e.posY && e.posY <= UTTCharBottom
                                    && e.state != 0 && e.state != 1)) {
                                continue;
                            }
                            if (target == null || dist < index[0]) {
                                target = e;
                                index[0] = dist;
                            }
                        }
                    } else if (target.state != 1 && target.state != 0
                            && charLeft <= target.posX && target.posX <= charRight
                            && UTTCharTop <= target.posY && target.posY <= UTTCharBottom) {
                        // This uses the same keep rule as the other branch: a live enemy still
                        // inside the box stays as slot 0.
                        resetByMode(0);
                        return;
                    } else {
                        target = null;
                        for (int i = 0; i < GameScreen.animators.size(); ++i) {
                            Enemy e = (Enemy) GameScreen.animators.elementAt(i);
                            int dx = Math.abs(getInstance().posX - e.posX);
                            int dy = Math.abs(getInstance().posY - e.posY);
                            int dist = (dx > dy ? dx : dy);
                            if (e.typeId == 97 && getInstance().team == 4) {
                                continue;
                            }
                            if (e.typeId == 96 && getInstance().team == 5) {
                                continue;
                            }
                            if (e.typeId == 98 && getInstance().team == 4) {
                                continue;
                            }
                            if (e.typeId == 167 && getInstance().team == 4) {
                                continue;
                            }
                            if (e.typeId == 99 && getInstance().team == 5) {
                                continue;
                            }
                            if (e.typeId == 166 && getInstance().team == 5) {
                                continue;
                            }
                            if (!(charLeft <= e.posX && e.posX <= charRight
                                    && UTTCharTop <= e.posY && e.posY <= UTTCharBottom
                                    && e.state != 0 && e.state != 1)) {
                                continue;
                            }
                            if (target == null || dist < index[0]) {
                                target = e;
                                index[0] = dist;
                            }
                        }
                    }

                    // 选择目标物件
                    targetW = 8;
                    targetH = 3;
                    charLeft = getInstance().posX - 10 * targetW;
                    charRight = getInstance().posX + 10 * targetW;
                    UTTCharTop = getInstance().posY - 10 * targetH;
                    UTTCharBottom = getInstance().posY + 10 * targetH;
                    if (mapRegion != null && mapRegion.template.kind == 13) {
                        charLeft = getInstance().posX - 20;
                        charRight = getInstance().posX + 20;
                        UTTCharTop = getInstance().posY - 10;
                        UTTCharBottom = getInstance().posY + 10;
                    }
                    // In this branch regions are not skipped in mode 1; only state 15 excludes
                    // them.
                    if (mapRegion == null) {
                        for (int i = 0; i < GameScreen.questList.size(); ++i) {
                            MapRegion obj = (MapRegion) GameScreen.questList.elementAt(i);
                            if (obj.state == 15) {
                                continue;
                            }
                            int dx = Math.abs(getInstance().posX - obj.x);
                            int dy = Math.abs(getInstance().posY - obj.y);
                            int dist = (dx > dy ? dx : dy);

                            charLeft = getInstance().posX - 10 * targetW;
                            charRight = getInstance().posX + 10 * targetW;
                            UTTCharTop = getInstance().posY - 10 * targetH;
                            UTTCharBottom = getInstance().posY + 10 * targetH;
                            if (obj.template.kind == 13) {
                                charLeft = getInstance().posX - 20;
                                charRight = getInstance().posX + 20;
                                UTTCharTop = getInstance().posY - 10;
                                UTTCharBottom = getInstance().posY + 10;
                            }

                            if (!(charLeft <= obj.x && obj.x <= charRight
                                    && UTTCharTop <= obj.y && obj.y <= UTTCharBottom)) {
                                continue;
                            }
                            if (mapRegion == null || dist < index[1]) {
                                mapRegion = obj;
                                index[1] = dist;
                            }
                        }
                    } else if (charLeft <= mapRegion.x && mapRegion.x <= charRight
                            && UTTCharTop <= mapRegion.y && mapRegion.y <= UTTCharBottom) {
                        resetByMode(1);
                        return;
                    } else {
                        releaseTarget();
                        for (int i = 0; i < GameScreen.questList.size(); ++i) {
                            MapRegion obj = (MapRegion) GameScreen.questList.elementAt(i);
                            if (obj.state == 15) {
                                continue;
                            }
                            int dx = Math.abs(getInstance().posX - obj.x);
                            int dy = Math.abs(getInstance().posY - obj.y);
                            int dist = (dx > dy ? dx : dy);

                            charLeft = getInstance().posX - 10 * targetW;
                            charRight = getInstance().posX + 10 * targetW;
                            UTTCharTop = getInstance().posY - 10 * targetH;
                            UTTCharBottom = getInstance().posY + 10 * targetH;
                            if (obj.template.kind == 13) {
                                charLeft = getInstance().posX - 20;
                                charRight = getInstance().posX + 20;
                                UTTCharTop = getInstance().posY - 10;
                                UTTCharBottom = getInstance().posY + 10;
                            }

                            if (!(charLeft <= obj.x && obj.x <= charRight
                                    && UTTCharTop <= obj.y && obj.y <= UTTCharBottom)) {
                                continue;
                            }
                            if (mapRegion == null || dist < index[1]) {
                                mapRegion = obj;
                                index[1] = dist;
                            }
                        }
                    }

                    // 选择目标角色
                    targetW = 10;
                    // Characters here use a fixed box: 4×10 = 40 pixels to each side and 3×10 = 30
                    // above and below, whatever the region scans left behind.
                    targetH = 10;
                    charLeft = getInstance().posX - 4 * targetW;
                    charRight = getInstance().posX + 4 * targetW;
                    UTTCharTop = getInstance().posY - 3 * targetH;
                    UTTCharBottom = getInstance().posY + 3 * targetH;
                    if (targetChar == null) {
                        for (int i = 0; i < GameScreen.otherChars.size(); ++i) {
                            Char c = (Char) GameScreen.otherChars.elementAt(i);
                            if (c.isRemoved()) {
                                continue;
                            }
                            // On map 111, candidates must be alive and not in state 15, this
                            // object's gridX and gridY must both be 0, and the team test depends
                            // on whether inventory.id is 6.
                            if (Game.mapId == 111) {
                                if (!(c.state != 15 && !c.dead && gridX == 0 && gridY == 0)) {
                                    continue;
                                }
                                if (instance.inventory.id == 6) {
                                    if (instance.team == c.team) {
                                        if (!(c.state == 14 || c.state == 5)) {
                                            continue;
                                        }
                                    } else if (c.state == 14 || c.state == 5) {
                                        continue;
                                    }
                                } else if (instance.team == c.team || c.state == 14 || c.state == 5) {
                                    continue;
                                }
                            } else if (!(c.state != 15 && !c.dead && c.team != instance.team && gridX == 0 && gridY == 0 && c.state != 14 && c.state != 5)) {
                                // Elsewhere, a candidate must be on another team, alive, and not
                                // in state 15, 14 or 5, and this object's gridX and gridY must
                                // both be 0.
                                continue;
                            }

                            int dx = Math.abs(getInstance().posX - c.posX);
                            int dy = Math.abs(getInstance().posY - c.posY);
                            int dist = (dx > dy ? dx : dy);
                            if (!(charLeft <= c.posX && c.posX <= charRight
                                    && UTTCharTop <= c.posY && c.posY <= UTTCharBottom)) {
                                continue;
                            }
                            if (targetChar == null || dist < index[2]) {
                                targetChar = c;
                                index[2] = dist;
                            }
                        }
                    } else {
                        // The kept targetChar must also be outside states 14 and 5, which is
                        // stricter than the keep test in the other branch.
                        if (charLeft <= targetChar.posX && targetChar.posX <= charRight
                                && UTTCharTop <= targetChar.posY && targetChar.posY <= UTTCharBottom && targetChar.state != 15 && !targetChar.dead && targetChar.state != 14 && targetChar.state != 5) {
                            resetByMode(2);
                            return;
                        } else {
                            targetChar = null;
                            for (int i = 0; i < GameScreen.otherChars.size(); ++i) {
                                Char c = (Char) GameScreen.otherChars.elementAt(i);
                                if (c.isRemoved()) {
                                    continue;
                                }
                                if (Game.mapId == 111) {
                                    if (!(c.state != 15 && !c.dead && gridX == 0 && gridY == 0)) {
                                        continue;
                                    }
                                    if (instance.inventory.id == 6) {
                                        if (instance.team == c.team) {
                                            if (!(c.state == 14 || c.state == 5)) {
                                                continue;
                                            }
                                        } else if (c.state == 14 || c.state == 5) {
                                            continue;
                                        }
                                    } else if (instance.team == c.team || c.state == 14 || c.state == 5) {
                                        continue;
                                    }
                                } else if (!(c.state != 15 && !c.dead && c.team != instance.team && gridX == 0 && gridY == 0 && c.state != 14 && c.state != 5)) {
                                    continue;
                                }

                                int dx = Math.abs(getInstance().posX - c.posX);
                                int dy = Math.abs(getInstance().posY - c.posY);
                                int dist = (dx > dy ? dx : dy);
                                if (!(charLeft <= c.posX && c.posX <= charRight
                                        && UTTCharTop <= c.posY && c.posY <= UTTCharBottom)) {
                                    continue;
                                }
                                if (targetChar == null || dist < index[2]) {
                                    targetChar = c;
                                    index[2] = dist;
                                }
                            }
                        }
                    }

                    // 选择距离最近的目标类别
                    int nearestSlot = -1;
                    // This makes the same nearest-slot choice as in the other branch; resetByMode
                    // receives -1 when no slot found a candidate.
                    for (int i = 0; i < index.length; ++i) {
                        if (nearestSlot == -1) {
                            if (index[i] != -1) {
                                nearestSlot = i;
                            }
                        } else if (index[i] < index[nearestSlot] && index[i] != -1) {
                            nearestSlot = i;
                        }
                    }
                    resetByMode(nearestSlot);
                }
            }
        }
    }



	/*
	 * Char holds one character's combat stats, position, equipment and targeting state. selectTarget
	 * gathers the on-screen creatures, enemies, map regions and other characters into events and moves
	 * the focus one step past the current target. equipSlot and arrangeEquipSlots move items between
	 * bag and slots, and markSkillReady then decides which of an item's stat bonuses are enabled.
	 * takeDamage, performAttack and resetState change hp and mp, and readParam loads the maximums from
	 * a stream. The static instance stands for the player's own character, whose team, dialog and
	 * carried item steer targeting for every Char.
	 */



	public int animX;





	/**
	 * Used in place of the computed hp when takeDamage runs on a character that is not active.
	 */
	public int syncedHp;


	public long exp;

	public int pAttack;

	public int pDefense;


	public int comboCount;


	public int castTimer;










	public int pendingX;

	public int pendingY;





	public long actionStartTime;







	public byte actionType;






	public boolean flying;

	public boolean removed;











	/**
	 * Vertical offset above posY at which takeDamage places its damage text.
	 */
	public int deepLimit = 32;

	public int auraHeight = 16;


	public Vector skills = new Vector<>();


	/**
	 * Rebuilt from scratch on every selectTarget call.
	 */
	public Vector events = new Vector<>();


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
            if(inventory.id != 0 && inventory.id != 1 && inventory.id != 3 && inventory.id == 5)
            {
            }
            events.removeAllElements();
            // Candidates must lie inside the play area with a 10-pixel margin on the left, right
            // and top and none at the bottom; e.g. cameraX 100 and canvasWidth 240 accept x from
            // 110 to 330.
            int left = GameScreen.cameraX + 10;
            int right = (GameScreen.cameraX + GameCanvas.screenWidth) - 10;
            int top = GameScreen.cameraY + 10;
            int bottom = GameScreen.cameraY + GameScreen.areaHeight;
            // Holds the index just after the current target; e.g. with events A, B, C and B
            // targeted, focus becomes 2 and C is picked next. If nothing matches it stays 0, so
            // the first candidate is picked.
            int focus = 0;
            // Default order is creatures, enemies, map regions, then other characters; the branch
            // below is used when sceneMode is 3 or sceneId is 111.
            if(Game.mode != 3 && Game.mapId != 111)
            {
                for(int i = 0; i < GameScreen.effectListeners.size(); i++)
                {
                    Creature creature = (Creature)GameScreen.effectListeners.elementAt(i);
                    if(left <= creature.x && creature.x <= right && top <= creature.y && creature.y <= bottom)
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
                    if(region.state != 15 && left <= region.x && region.x <= right && top <= region.y && region.y <= bottom)
                    {
                        events.addElement(region);
                        if(mapRegion != null && region.equals(mapRegion))
                            focus = events.size();
                    }
                }

                // Other characters are tested on posX/posY and must be live: not removed, not
                // dead and not in state 15.
                for(int i = 0; i < GameScreen.otherChars.size(); i++)
                {
                    Char other = (Char)GameScreen.otherChars.elementAt(i);
                    if(!other.isRemoved() && other.state != 15 && !other.dead && left <= other.posX && other.posX <= right && top <= other.posY && other.posY <= bottom)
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
            if(Game.mapId == 98 || Game.mapId == 104)
            {
                // In scenes 98 and 104 every live character in the area is a candidate, whatever
                // its team.
                for(int i = 0; i < GameScreen.otherChars.size(); i++)
                {
                    Char other = (Char)GameScreen.otherChars.elementAt(i);
                    if(!other.isRemoved() && other.state != 15 && !other.dead && left <= other.posX && other.posX <= right && top <= other.posY && other.posY <= bottom)
                    {
                        events.addElement(other);
                        if(targetChar != null && other.equals(targetChar))
                            focus = events.size();
                    }
                }

            } else
            {
                for(int i = 0; i < GameScreen.otherChars.size(); i++)
                {
                    Char other = (Char)GameScreen.otherChars.elementAt(i);
                    if(!other.isRemoved() && other.state != 15 && !other.dead && left <= other.posX && other.posX <= right && top <= other.posY && other.posY <= bottom)
                    {
                        // Outside scene 111 (that is, when sceneMode is 3) only characters of
                        // another team that are not in state 14 or 5 are offered.
                        if(Game.mapId != 111)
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
                        if(instance.inventory.id == 6)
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
                if(left <= creature.x && creature.x <= right && top <= creature.y && creature.y <= bottom)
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
                if(region.state != 15 && left <= region.x && region.x <= right && top <= region.y && region.y <= bottom)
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

    /**
     * Drops every current target: the enemy, the character and, through releaseTarget, the map
     * region.
     */
    public void resetTarget()
    {
        target = null;
        targetChar = null;
        releaseTarget();
    }

    public void markBlockedTiles()
    {
        // Tile bits are left untouched while the canvas is paused.
        if(GameCanvas.paused) {return;}
        // If the tile below the character has bit 1024, bit 512 is set there and two rows above
        // the character's row.
        if(Game.hasTile(posX, posY + 1, 1024))
        {
            Game.setBit(posX, posY + 1, 512);
            Game.setBit(posX, posY - 2, 512);
        }
        // Bit 512 is cleared on the same pair of rows one tileOffset to the left and right, so the
        // mark follows the character sideways.
        if(Game.hasTile(posX - Game.tileSize, posY + 1, 512))
        {
            Game.clearBit(posX - Game.tileSize, posY + 1, 512);
            Game.clearBit(posX - Game.tileSize, posY - 2, 512);
        }
        if(Game.hasTile(posX + Game.tileSize, posY + 1, 512))
        {
            Game.clearBit(posX + Game.tileSize, posY + 1, 512);
            Game.clearBit(posX + Game.tileSize, posY - 2, 512);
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
                if(equipSlots[1].options != null)
                {
                    for(int i = 0; i < equipSlots[1].options.size(); i++)
                    {
                        StatBonus statbonus = (StatBonus)equipSlots[1].options.elementAt(i);
                        if(statbonus.template.type == 2)
                            statbonus.enabled = 1;
                    }

                }
            } else
            if(equipSlots[1].options != null)
            {
                for(int i = 0; i < equipSlots[1].options.size(); i++)
                {
                    StatBonus bonus = (StatBonus)equipSlots[1].options.elementAt(i);
                    if(bonus.template.type == 2)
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
        stateTicks = 0;
        EffectManager.add(20, this, 2);
        // Drops any action the game screen had queued before the reset.
        GameScreen.getInstance().pendingAction = null;
    }

    /**
     * True only for the listed scene ids.
     */
    public boolean isStanding()
    {
        return Game.mapId == 1 || Game.mapId == 27 || Game.mapId == 72 || Game.mapId == 10 || Game.mapId == 17 || Game.mapId == 22 || Game.mapId == 32 || Game.mapId == 38 || Game.mapId == 43 || Game.mapId == 48;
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
            if(getInstance().bagItems[i] != null && (getInstance().bagItems[i].template.category == 25 || getInstance().bagItems[i].template.category == 23 || getInstance().bagItems[i].template.category == 24))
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
     * True while the character is in its stealth form.
     */
    public boolean isTransformed()
    {
        return stealth;
    }

    /**
     * Linear scan; returns the first EffectList whose template equals the argument, or null. Every
     * element of skills is cast to EffectList.
     */
    public EffectList findBuff(Palette palette)
    {
        for(int i = 0; i < skills.size(); i++)
            if(((EffectList)skills.elementAt(i)).template.equals(palette))
                return (EffectList)skills.elementAt(i);

        return null;
    }

    /**
     * True when a buff whose template id is the given id is active.
     */
    public boolean hasEffect(int id)
    {
        for(int i = 0; i < buffs.size(); i++)
            if(((Buff)buffs.elementAt(i)).template.id == id)
                return true;

        return false;
    }

    /**
     * Makes the learned skill described by info current. GameScreen.skillInfos is indexed by skill
     * template id, so the skill is the one whose template id points at info. The only caller passes
     * level 0, which keeps the level the skill was learned at.
     */
    public void setSkill(SkillInfo info, int level)
    {
        for(int i = 0; i < skills.size(); i++)
        {
            EffectList skill = (EffectList)skills.elementAt(i);
            if(GameScreen.skillInfos[skill.template.id] == info)
            {
                cooldowns = skill;
                return;
            }
        }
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
            SlotItem previous = equipSlots[item.template.category];
            bagItems[bagIndex] = null;
            if(previous != null)
            {
                previous.anim = 3;
                equipSlots[item.template.category] = null;
                // The item that was equipped goes back into the bag index the new item came from,
                // so the two swap places.
                previous.index = bagIndex;
                bagItems[bagIndex] = previous;
            }
            item.index = item.template.category;
            equipSlots[item.index] = item;
            // All slots are rescanned so weaponPartId, shirtPartId and pantsPartId reflect categories 1, 2
            // and 6; a field keeps its old value when no item of its category is equipped.
            for(int i = 0; i < equipSlots.length; i++)
            {
                SlotItem equipped = equipSlots[i];
                if(equipped != null)
                    if(equipped.template.category == 1)
                        weaponPartId = equipped.template.value;
                    else
                    if(equipped.template.category == 2)
                        shirtPartId = equipped.template.value;
                    else
                    if(equipped.template.category == 6)
                        pantsPartId = equipped.template.value;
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
                int slotIndex = item.template.category - 29;
                if(slotIndex == i)
                {
                    SlotItem previous = slots[slotIndex];
                    if(previous != null)
                    {
                        previous.anim = 41;
                        slots[slotIndex] = null;
                        previous.index = bagIndex;
                        bagItems[bagIndex] = previous;
                    }
                    // Here slot records the category, not the array index, unlike the body-slot
                    // branch where the two are equal.
                    item.index = item.template.category;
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
        if(alarmed && slots[4].tier >= 4 && getJobCategory() > 0 && GameCanvas.tick % 8 == 0)
            if(getJobCategory() == 1)
                EffectManager.add(116, x, y, 2);
            else
            if(getJobCategory() == 2)
                EffectManager.add(117, x, y, 2);
            else
            if(getJobCategory() == 3)
                EffectManager.add(118, x, y, 2);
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
        		GameScreen.queueText("", posX, posY - deepLimit, 0, -2, 7);
        	else
        		GameScreen.queueText("", posX, posY - deepLimit, 0, -2, 4);
        }
        else
        	GameScreen.queueText("-" + hpLoss, posX, posY - deepLimit, 0, -2, 0);
        if(hpLoss > 0)
            actionType = 4;
        if(showEffect)
        {
            // Skill 114 draws its effect auraHeight above the feet and 115 at the feet; 139 also
            // starts the screen shake (mode 1, tick 0).
            if(skillId == 114)
                EffectManager.add(32, posX, posY - auraHeight, 1);
            else
            if(skillId == 115)
                EffectManager.add(85, posX, posY, 1);
            else
            if(skillId == 139)
            {
                GameScreen.shakeMode = 1;
                GameScreen.shakeTicks = 0;
                EffectManager.add(91, this, 2);
            } else
            if(skillId == 144)
                EffectManager.add(91, this, 1);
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
            mp -= cooldowns.manaCost;
            if(mp < 0)
                mp = 0;
        }
        setMoveTarget(action, index);
    }

    // Enables an item's bonuses: up to maxEnabled of kind 2, the others by upgrade rank
    public void markSkillReady(SlotItem slotitem, int maxEnabled)
    {
        // Items without bonuses are left as they are.
        if(slotitem == null || slotitem.options == null)
            return;
        int count = 0;
        for(int i = 0; i < slotitem.options.size(); i++)
        {
            StatBonus statbonus = (StatBonus)slotitem.options.elementAt(i);
            // Every bonus is reset first, so earlier calls leave nothing enabled.
            statbonus.enabled = 0;
            if(statbonus.template.type == 2)
            {
                // Kind-2 bonuses are enabled in list order until maxEnabled are on; a limit of 0
                // or less enables none.
                if(count < maxEnabled)
                {
                    statbonus.enabled = 1;
                    count++;
                }
            } else
            if(statbonus.template.type == 3 && slotitem.upgrade >= 4)
                statbonus.enabled = 1;
            else
            if(statbonus.template.type == 4 && slotitem.upgrade >= 8)
                statbonus.enabled = 1;
            else
            if(statbonus.template.type == 5 && slotitem.upgrade >= 12)
                statbonus.enabled = 1;
            else
            if(statbonus.template.type == 6 && slotitem.upgrade >= 14)
                statbonus.enabled = 1;
            else
            if(statbonus.template.type == 7 && slotitem.upgrade >= 16)
              statbonus.enabled = 1;
        }

    }

    public void readParam(StreamSource iostream)
    {
        try {
            // Fields are read in this fixed order: a signed byte, then two unsigned shorts, so
            // maxHp and maxMp range 0 to 65535; hp and mp are not adjusted.
            animX = iostream.reader().readByte();
            maxHp = iostream.reader().readUnsignedShort();
            maxMp = iostream.reader().readUnsignedShort();
        }
        catch(Exception e) {
            e.printStackTrace();
            System.out.println("Char.readParam()");
        }
    }


	/*
	 * Reads an item result from a stream into the shared World item slots, draws one character each
	 * frame, renders a 26-pixel health bar and resets a character to state 5. draw uses the cells,
	 * effectA and effectB fields together: hit slots are cleared when their frames run out, and
	 * both effects advance every second frame. loadItemBag and draw reach a shared object through
	 * getInstance.
	 */

	public int fieldH;
	/**
	 * Only index 0 is read: while it is positive, draw skips everything drawn for a visible
	 * character.
	 */
	public short[] effectTimers;
	public Effect effectA;
	public Effect effectB;
	public int animIndexA = -1;
	public int animIndexB = -1;

	// 读取道具包（byte = 类型）-- 1 失败，其他 成功
	public void loadItemBag(StreamSource is, boolean showGain)
	{
		// Read order follows the stream: result code, level, item id, locked flag, bound flag,
		// then one or two ints. Clearing GameScreen.slotItems first leaves only slot 0 filled.
		try {
			for (int i = 0; i < GameScreen.slotItems.length; i++) {
				GameScreen.slotItems[i] = null;
			}

			byte code = is.reader().readByte();

			SlotItem dlb = new SlotItem();
			dlb.slotType = 3;
			dlb.upgrade = is.reader().readByte();
			dlb.template = ItemTemplate.get(is.reader().readShort());
			dlb.locked = is.reader().readBoolean();
			dlb.bound = is.reader().readBoolean();
			dlb.quantity = 1;

			// With showGain only the coin count follows. Otherwise yen comes first, and if the
			// trailing coin int is missing the inner catch leaves gold unchanged.
			if(showGain) {
				Char.getInstance().gold = is.reader().readInt();
			} else {
				Char.getInstance().yen = is.reader().readInt();
				try {
					Char.getInstance().gold = is.reader().readInt();
				} catch(Exception e){}
			}

			GameScreen.slotItems[0] = dlb;
			
			GameScreen.effect = GameScreen.effectTypes[53];
			GameScreen.effectFrame = 0;
			
			GameScreen.getInstance().pendingMenu = null;
			GameScreen.getInstance().activeMenu = null;
			GameScreen.getInstance().resetView();

			GameCanvas.refresh();

			if (code == 1) {
				MessageQueue.enqueue(Strings.failMessage+" "+dlb.template.name);
			} else {
				// The message names the item whose id is one higher than the read id (id 40 looks
				// up 41), then the read item.
				MessageQueue.enqueueStyled(Strings.gainPrefix
						+" "+ItemTemplate.get((short)(dlb.template.id+1)).name
						+" "+ Strings.gainSuffix+" "+dlb.template.name, 25, TextStyle.chatFont);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
			// -- erro desconhecido
			System.out.println("Char.itemBagToBox()");
		}
	}
	
	
	
	public void draw(Graphics g)
	{
		int i;
		// Off screen, a running skill is cut short: attackTicks is set to the frame count so the
		// skill branch won't resume, and effect animations are dropped.
		if(!isOnScreen())
		{
			// 不在视角内，清空技能显示
			if(carriedItem != null)
			{
				attackTicks = getSkillFrames().length;
				carriedItem = null;
				cells = null;
				effectA = null;
				effectB = null;
				animIndexA = -1;
				animIndexB = -1;
			}
		}
		else if(state != 15 && (effectTimers == null || effectTimers[0] <= 0))
		{
			drawStatusLabels(g);
		if(carriedItem != null && attackTicks < getSkillFrames().length)
			paintSkill(g);
		else
			drawBody(g);
		drawOverlay(g);
		if(cells != null)
		{
			for(int j = 0; j < cells.length; j++)
				if(cells[j] != null)
				{
					if(cells[j].enemy != null)
					{
						// hitApplied limits the hit reaction, damage and spawn to once per slot,
						// though the slot is drawn over several frames.
						if(!cells[j].hitApplied)
						{
							cells[j].enemy.triggerHit();
							cells[j].enemy.attacker = this;
							if(active)
								cells[j].enemy.damageTaken = Char.getInstance().animY / 2 - Char.getInstance().animY * GameUtil.randomInt(11) / 100;
							// Monster types 98 and 99 get no spawned effect.
							if(cells[j].enemy.typeId != 98 && cells[j].enemy.typeId != 99) {
								GameScreen.claimSlot(cells[j].enemy.posX, cells[j].enemy.posY - (cells[j].enemy.height >> 1), facing);
							}
							cells[j].hitApplied = true;
						}
						i = cells[j].currentFrame();
						SpriteDrawer.draw(g, i, cells[j].enemy.posX, cells[j].enemy.posY, 0, Graphics.HCENTER | Graphics.BOTTOM);
					} else if(cells[j].character != null) {
						if(!cells[j].hitApplied) {
							if(cells[j].character.charId >= 0) {
								cells[j].character.setHurtAnim();
							}
							GameScreen.claimSlot(cells[j].character.posX, cells[j].character.posY - (cells[j].character.deepLimit >> 1), facing);
							cells[j].hitApplied = true;
						}
						
						i = cells[j].currentFrame();
						SpriteDrawer.draw(g, i, cells[j].character.posX, cells[j].character.posY, 0, Graphics.HCENTER | Graphics.BOTTOM);
					}
					cells[j].frameIndex++;
					if(cells[j].frameIndex >= cells[j].effect.frames.length)
						cells[j] = null;
				}

		}
		if(animIndexA >= 0 && effectA != null)
		{
			i = effectA.frames[animIndexA].spriteId;
			SpriteDrawer.draw(g, i, effectA.frames[animIndexA].offsetX + posX, effectA.frames[animIndexA].offsetY + posY, 0, Graphics.HCENTER | Graphics.VCENTER);
			// Stepping only on even frame counters shows each frame for two ticks; after the last
			// frame the effect is released.
			if(GameCanvas.tick % 2 == 0)
			{
				animIndexA++;
				if(animIndexA >= effectA.frames.length)
				{
					animIndexA = -1;
					effectA = null;
				}
			}
		}
		if(animIndexB >= 0 && effectB != null)
		{
			i = effectB.frames[animIndexB].spriteId;
			SpriteDrawer.draw(g, i, effectB.frames[animIndexB].offsetX + posX, effectB.frames[animIndexB].offsetY + posY, 0, Graphics.HCENTER | Graphics.VCENTER);
			if(GameCanvas.tick % 2 == 0)
			{
				animIndexB++;
				if(animIndexB >= effectB.frames.length)
				{
					animIndexB = -1;
					effectB = null;
				}
			}
		}
		// The aura sprite changes with chargeLevel in bands 0-1, 2-3 and 4-7; from 8 up it
		// alternates between two sprites each tick.
		if(chargeAuraVisible)
		{
			if(chargeLevel < 2) {
				SpriteDrawer.draw(g, 1366, posX, posY - auraHeight, 0, Graphics.HCENTER | Graphics.VCENTER);
			} else if(chargeLevel < 4) {
				SpriteDrawer.draw(g, 1367, posX, posY - auraHeight, 0, Graphics.HCENTER | Graphics.VCENTER);
			} else if(chargeLevel < 8) {
				SpriteDrawer.draw(g, 1368, posX, posY - auraHeight, 0, Graphics.HCENTER | Graphics.VCENTER);
			} else if(GameCanvas.tick % 2 == 0) {
				SpriteDrawer.draw(g, 1369, posX, posY - auraHeight, 0, Graphics.HCENTER | Graphics.VCENTER);
			} else {
				SpriteDrawer.draw(g, 1370, posX, posY - auraHeight, 0, Graphics.HCENTER | Graphics.VCENTER);
			}
		}
		if(aiController != null)
			aiController.draw(g);
		for(i = 0; i < effects.size(); i++)
			((Arrow)effects.elementAt(i)).draw(g);
		}
	}

	/**
	 * Reduced drawing for crowded maps: only the body from drawBody, without labels, skill frames,
	 * hit sparks, effects or arrows, and with the same on-screen and state 15 tests as draw.
	 */
	public void paintSimple(Graphics g)
	{
		if(isOnScreen() && state != 15)
			drawBody(g);
	}

	public void drawHealthBar(Graphics g, int x, int y)
	{
		int width = 2;
		// Fill is hp scaled to 26 pixels by integer division: hp 50 of maxHp 100 gives 13. maxHp
		// must not be zero.
		int i = hp * 26 / maxHp;

		// 状态 5、14 时血条为空，否则至少显示 2 像素
		if(state == 5 || state == 14 || i >= 2) {
			if(state != 5 && state != 14) {
				width = i;
			} else {
				width = 0;
			}
		}

		// A fill over 26, when hp exceeds maxHp, is drawn as empty.
		if(width > 26)
			width = 0;

		g.setColor(0x00ffffff);
		g.fillRect(x, y, 26, 4);
		g.setColor(getColor());
		g.fillRect(x, y, width, 4);
		g.setColor(0);
		g.drawRect(x, y, 26, 4);
	}

	public void setPosition(short x, short y)
	{
		// For an active character, every character in GameScreen.otherChars also has its lastAttackerId
		// reset.
		if(active) {
			exitReached = true;
			for(int i = 0; i < GameScreen.otherChars.size(); i++) {
				Char c = (Char)GameScreen.otherChars.elementAt(i);
				c.lastAttackerId = -9999; 
			}
		}
		// x and y are stored in attackCooldown and hitStun. hp 0 with state 5 makes drawHealthBar
		// show an empty bar.
		state = 5;
		attackCooldown = x;
		hitStun = y;
		stateTicks = 0;
		hp = 0;
		lastHitTick = -9999;
		lastAttackerId = -9999; 
	}



	/*
	 * Advances one character by one game frame; tick() is called once per frame and changes this
	 * object's fields along with static state in GameScreen and GameCanvas. For the player's own
	 * character (active) it runs the automatic potion, food, buff-skill and revive actions. It also
	 * clamps the position to the map, detects the exit zone, resends the position to the server and
	 * steers toward moveTarget. For other characters it replays queued Shop steps and snaps to
	 * serverX/serverY once the queue is empty. Both paths then run a per-state animation method, apply
	 * pending offsets and teleports, and finish with checkMoveEnd().
	 */
    public static boolean autoRevive;
    /**
     * reviveRequested makes the revive check treat the target as needing a revive even when its hp
     * and state look alive, and it is cleared once a cast is sent.
     */
    public static boolean reviveRequested;
    /**
     * charId looked up through GameScreen.findCharacterById; zero or below turns the auto revive check off.
     */
    public static int reviveTargetId;
    public int hpRegen;
    public int mpRegen;
    public int buffHpBonus;
    public int damage;
    public boolean dying;
    public boolean followCamera;
    public int frameCycle;
    /**
     * While syncPaused is true, position resends are held back until 2000 ms have passed since
     * this time.
     */
    public long syncPauseTime;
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
    public int anchorX;
    public int anchorY;
    /**
     * Remote characters snap here once their move queue empties; a zero in either coordinate turns
     * the snap off.
     */
    public int serverX;
    public int serverY;
    public boolean moveLocked;
    public boolean syncPaused;
    public Shop moveTarget;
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
    public int idleTicks;
    public int frameTick;
    public int drawX;
    public int drawY;
    /**
     * Counts running frames while the trail is on; trailVisible stays true only while it is 7 or
     * less.
     */
    private int trailTicks = 0;
    public boolean trailVisible = false;
    public Vector particles = new Vector<>();
    /**
     * Recomputed every 20 frames for other characters.
     */
    public boolean clearPath = true;
    public long lastSkillTime = 0L;
    public Vector messages = new Vector<>();
    public int stunnedTicks = 0;
    /**
     * Starts at construction time, so the first automatic HP potion waits at least 5 s.
     */
    public long lastHpPotionTime = System.currentTimeMillis();
    public Companion companion = null;
    /**
     * Index into frameIds; the entry 1737 raises the running side effect anchor by 3 px.
     */
    int sideFrameIndex = 0;

    public void tick() {
        // updateTracker eases aiController toward this character and then runs its update, once
        // per frame, before the timers.
        if (aiController != null) {
            updateTracker();
        }
        // Cleared every frame and set again only by a type 7 buff in the buff loop, so it reflects
        // the current frame only.
        stunned = false;
        if (flashTimer > 0 && GameCanvas.tick % 2 == 0) {
            flashTimer--;
            if (flashTimer == 30 || flashTimer == 60) {
                flashTimer = 0;
            }
        }
        updateTimers();
        if (companion != null) {
            companion.update();
        }
        // option 66 on the item in slot 4 powers the side effect
        if (slots[4] != null && slots[4].options != null) {
            // If several options have id 66, the last one wins.
            for (int i = 0; i < slots[4].options.size(); i++) {
                StatBonus option = (StatBonus) slots[4].options.elementAt(i);
                if (option.template.id == 66) {
                    airTime = option.param;
                }
            }
        }
        // The side effect needs a value of at least 500; a lower value switches it off before it
        // is updated.
        if (alarmed && airTime < 500) {
            alarmed = false;
        }
        // The side effect takes precedence: trail particles tick only when it is off. A particle
        // is dropped once its frame reaches 6.
        if (alarmed) {
            updateSideEffect();
            for (int i = 0; i < particles.size(); i++) {
                Particle particle = (Particle) particles.elementAt(i);
                particle.update();
                if (particle.frame >= 6) {
                    particles.removeElementAt(i);
                    i--;
                }
            }
        } else if (attacking) {
            updateTrailEffect();
            for (int i = 0; i < particles.size(); i++) {
                Particle particle = (Particle) particles.elementAt(i);
                particle.update();
                if (particle.frame >= 6) {
                    particles.removeElementAt(i);
                    i--;
                }
            }
        }
        // auto HP potion
        if (active && autoHpPotion && hp < maxHp * hpThreshold / 100 && System.currentTimeMillis() - lastHpPotionTime > 5000L && state != 14 && state != 5 && hp > 0) {
            // Runs at most once per 5000 ms and never at zero hp. With no buffs, the bag must hold
            // a type 16 item whose value equals hpThreshold.
            if (buffs.size() == 0) {
                for (int i = 0; i < bagItems.length; i++) {
                    SlotItem item = bagItems[i];
                    if (item != null && item.template.type == 16 && item.template.value == hpThreshold) {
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
        if (active && autoHealSkill && GameCanvas.tick % 10 == 0 && !GameScreen.rankMenuOpen && state != 14 && state != 5 && hp > 0) {
            if (buffs.size() == 0) {
                for (int i = 0; i < bagItems.length; i++) {
                    SlotItem item = bagItems[i];
                    if (item != null && item.template.type == 18 && item.template.value == healItemId) {
                        Config.getInstance().useItem(i);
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
                            if (item != null && item.template.type == 18 && item.template.value == healItemId) {
                                Config.getInstance().useItem(j);
                                break;
                            }
                        }
                    }
                }
            }
        }
        // auto cast the first ready buff skill whose buff is not active
        if (active && autoSkillCast && getInstance().state != 14 && getInstance().state != 5 && hp > 0 && System.currentTimeMillis() - lastSkillTime > 500L) {
            // Buff skills are kind 2. A skill is skipped while a buff whose template id equals its
            // effectId is active, and only one skill is cast per 500 ms.
            for (int i = 0; i < skills.size(); i++) {
                EffectList skill = (EffectList) skills.elementAt(i);
                if (skill != null && skill.template.type == 2 && !skill.isCoolingDown()) {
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
                        GameScreen.getInstance().useSkill(skill, true);
                        Config.getInstance().sendSelfSkill();
                        clearAutoAction();
                        lastSkillTime = System.currentTimeMillis();
                        break;
                    }
                }
            }
        }
        // auto MP potion
        if (active && autoMpPotion && mp < maxMp * mpThreshold / 100 && GameCanvas.tick % 4 == 0 && state != 14 && state != 5 && hp > 0) {
            GameScreen.getInstance().useMpPotion();
        }
        // auto revive of the chosen character with the first skill of kind 4
        if (active && autoRevive && inventory.id == 6 && reviveTargetId > 0 && getInstance().state != 14 && getInstance().state != 5) {
            Char target = GameScreen.findCharacterById(reviveTargetId);
            if (target != null && (target.hp <= 0 || target.state == 14 || target.state == 5 || reviveRequested)) {
                for (int i = 0; i < skills.size(); i++) {
                    EffectList skill = (EffectList) getInstance().skills.elementAt(i);
                    // Only the first kind 4 skill is tried. If it is out of range, the popup shows
                    // and the loop breaks, so later kind 4 skills are never tried.
                    if (skill == null || skill.template.type != 4) {
                        continue;
                    }
                    // Both distances must be strictly less than the skill's range on that axis.
                    if (MathUtil.abs(posX - target.posX) < skill.rangeX && MathUtil.abs(posY - target.posY) < skill.rangeY) {
                        getInstance().cooldowns = skill;
                        GameScreen.getInstance().castOnChar(reviveTargetId);
                        reviveRequested = false;
                        clearAutoAction();
                        break;
                    }
                    MessageQueue.enqueueStyled(Strings.targetTooFar, 20, TextStyle.warning);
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
            // The camera target leads ahead of the character by cameraLead in the facing
            // direction; updateCamera eases the camera toward it.
            GameScreen.camTargetX = posX - GameScreen.centerX + GameScreen.cameraLead * facing;
            GameScreen.camTargetY = posY - GameScreen.twoThirdsHeight;
        }
        // Wraps through 0 to 99.
        frameCycle = (frameCycle + 1) % 100;
        if (active) {
            // The target is dropped once it leaves GameScreen.otherChars.
            if (targetChar != null && !GameScreen.otherChars.contains(targetChar)) {
                targetChar = null;
            }
            // Keeps posX within [10, Game.pixelWidth - 10] and zeroes velocityX when clamped.
            if (posX < 10) {
                velocityX = 0;
                posX = 10;
            } else if (posX > Game.pixelWidth - 10) {
                posX = Game.pixelWidth - 10;
                velocityX = 0;
            }
            // The position is sent before the map change request. The return skips the rest of the
            // frame, including checkMoveEnd.
            if (!gameEnded && isInArea()) {
                Config.getInstance().sendMove();
                Config.getInstance().requestMapChange();
                exitReached = true;
                gameEnded = true;
                GameCanvas.releaseInput();
                GameCanvas.showLoading();
                return;
            }
            // A pause ends 2000 ms after syncPauseTime. Otherwise a resend happens outside state 4
            // when either axis is 90 px off and posY is not greater than anchorY: posX 300 against
            // anchorX 205 gives 95, which sends.
            if (syncPaused) {
                syncPaused = System.currentTimeMillis() - syncPauseTime < 2000L;
            } else if (state != 4 && (MathUtil.abs(posX - anchorX) >= 90 || MathUtil.abs(posY - anchorY) >= 90) && posY - anchorY <= 0 && active) {
                Config.getInstance().sendMove();
            }
            if (moveLocked) {
                moveTarget = null;
            }
            // Walks toward the target only while standing or running. Arriving within 10 px clears
            // it and leaves velocityX as it was: posX 105 with target 100 gives 5, which clears.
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
                    velocityX = getDisplayLevel() * facing;
                    velocityY = 0;
                }
            }
            updateMyMovement();
            updateMyExtras();
        } else {
            // the name is drawn only when no other character overlaps this one
            if (GameCanvas.tick % 20 == 0 && charId >= 0) {
                clearPath = true;
                for (int i = 0; i < GameScreen.otherChars.size(); i++) {
                    Char other = null;
                    try {
                        other = (Char) GameScreen.otherChars.elementAt(i);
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
                        if ((Game.tileAt(posX, posY) & 2) == 2) {
                            stopMoving();
                            GameCanvas.getInstance().addDust(-1, posX + 8, posY);
                            GameCanvas.getInstance().addDust(1, posX - 8, posY);
                        } else {
                            state = 4;
                            velocityY = 0;
                        }
                        arrived = true;
                    } else if (posY == moveTarget.y) {
                        if (posX != moveTarget.x) {
                            posX = (posX + moveTarget.x) / 2;
                            animIndex = GameCanvas.tick % 5 + 2;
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
                        if (velocityY < 0) {
                            velocityY = 0;
                        }
                        posY += velocityY;
                        if ((Game.tileAt(posX, posY) & 2) == 2) {
                            GameCanvas.getInstance().addDust(-1, posX + 8, posY);
                            GameCanvas.getInstance().addDust(1, posX - 8, posY);
                        }
                        velocityY++;
                        if (velocityY > 16) {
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
                if (arrived && messages.size() > 0) {
                    moveTarget = (Shop) messages.firstElement();
                    messages.removeElementAt(0);
                    if (moveTarget.state == 2) {
                        state = 2;
                        // Facing is kept when the x gap is zero.
                        if (posX - moveTarget.x > 0) {
                            facing = -1;
                        } else if (posX - moveTarget.x < 0) {
                            facing = 1;
                        }
                        velocityX = facing * 5;
                        velocityY = 0;
                    } else if (moveTarget.state == 3) {
                        state = 3;
                        GameCanvas.getInstance().addDust(-1, posX + 8, posY);
                        GameCanvas.getInstance().addDust(1, posX - 8, posY);
                        if (posX - moveTarget.x > 0) {
                            facing = -1;
                        } else if (posX - moveTarget.x < 0) {
                            facing = 1;
                        }
                        velocityX = abs(posX - moveTarget.x) / 9 * facing;
                        velocityY = -10;
                    } else if (moveTarget.state == 4) {
                        state = 4;
                        if (posX - moveTarget.x > 0) {
                            facing = -1;
                        } else if (posX - moveTarget.x < 0) {
                            facing = 1;
                        }
                        velocityX = abs(posX - moveTarget.x) / 9 * facing;
                        velocityY = 0;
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
                if (System.currentTimeMillis() - actionStartTime > 7000L) {
                    // The side effect needs the mount option (airTime) at 500 or more, the same
                    // gate the check at the top of the frame uses to switch it off.
                    if (!alarmed && isAttackOne() && airTime >= 500) {
                        alarmed = true;
                        EffectManager.add(60, this, 1);
                    }
                    // The trail ends only after 7000 ms without the busy time changing.
                    if (attacking && isAttackTwo()) {
                        attacking = false;
                        dying = true;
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
                    if (alarmed) {
                        if (facing == 1) {
                            effectX = posX + 21 + 4;
                            effectY = posY - 15;
                        } else {
                            effectX = posX - 24 - 4;
                            effectY = posY - 15;
                        }
                    }
                    updateFrame();
                    break;
                case 2:
                    // Each run shows the trail for its first 8 frames; the counters restart only
                    // when another state resets them.
                    if (attacking && slots[4].template.id == 485 && slots[4].upgrade > 3) {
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
                    if (alarmed) {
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
                    } else if (attacking) {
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
                    updateWalk();
                    break;
                case 3:
                    trailVisible = false;
                    trailTicks = 0;
                    if (alarmed) {
                        if (facing == 1) {
                            effectX = posX + 21 + 4;
                            effectY = posY - 30;
                        } else {
                            effectX = posX - 23 - 4;
                            effectY = posY - 30;
                        }
                    }
                    updateRise();
                    break;
                case 4:
                    trailVisible = false;
                    trailTicks = 0;
                    if (alarmed) {
                        if (facing == 1) {
                            effectX = posX + 21 + 4;
                            effectY = posY - 19;
                        } else {
                            effectX = posX - 24;
                            effectY = posY - 20;
                        }
                    }
                    updateRunning();
                    break;
                case 5:
                    trailVisible = false;
                    trailTicks = 0;
                    moveTowardTarget();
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
                    update3();
                    break;
                case 10:
                    trailVisible = false;
                    trailTicks = 0;
                    updateStanding();
                    break;
                case 11:
                    trailVisible = false;
                    trailTicks = 0;
                    updateDeath();
                    break;
                case 12:
                    trailVisible = false;
                    trailTicks = 0;
                    update3();
                    break;
                case 13:
                    trailVisible = false;
                    trailTicks = 0;
                    update3();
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
                if (active) {
                    // Without ground under the new spot the character falls in state 4 and plays
                    // action 38 with actionId 1. With ground, the position is sent and action 38
                    // plays with actionId 0.
                    if ((Game.tileAt(posX, posY) & 2) != 2) {
                        state = 4;
                        getInstance().performAttack(GameScreen.shopItems[38], 1);
                    } else {
                        Config.getInstance().sendMove();
                        getInstance().performAttack(GameScreen.shopItems[38], 0);
                    }
                }
            }
        }
        // A remote character with no queued or current target snaps to the server position, and if
        // alive it is put in state 6.
        if (!active && messages.size() == 0 && serverX != 0 && serverY != 0 && moveTarget == null) {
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
        checkMoveEnd();
    }

    /**
     * Counts the per-character timers down once a frame: the draw blocks in effectTimers and the
     * state timer started by setStateTimer. hitTimer and flashTimer have their own countdowns in
     * tick.
     */
    private void updateTimers() {
        if (effectTimers != null) {
            for (int i = 0; i < effectTimers.length; i++) {
                if (effectTimers[i] > 0) {
                    effectTimers[i]--;
                }
            }
        }
        if (stateTimer > 0) {
            stateTimer--;
        }
    }

    /**
     * Runs each frame while the mount side effect (alarmed) is on. The arrow origin follows the
     * side effect anchor that the state switch places ahead of the character, sideFrameIndex
     * follows the mount frame drawBody last picked, the spark cycle advances, and spawnShots fires
     * from that origin.
     */
    private void updateSideEffect() {
        shotX = effectX;
        shotY = effectY;
        sideFrameIndex = frameIndex;
        advanceCycle();
        spawnShots();
    }

    /**
     * Runs each frame while the mount trail (attacking) is on. The two beam origins follow the
     * front and back trail anchors placed by the running state, and spawnBeams fires from them.
     */
    private void updateTrailEffect() {
        shotX = effectX;
        shotY = effectY;
        backShotX = effectBackX;
        backShotY = effectBackY;
        spawnBeams();
    }

    /**
     * Own character only: a character left waiting in state 6 (every new Char starts there) is
     * put back under the player's control, standing when there is ground under it and falling
     * otherwise.
     */
    private void updateMyMovement() {
        if (state == 6) {
            if ((Game.tileAt(posX, posY) & 2) == 2) {
                startActionTimer();
            } else {
                startFall();
            }
        }
    }

    /**
     * Own character only: the automatic features of the frame, selecting nearby map objects for
     * the aggressive switches and choosing the nearest targets.
     */
    private void updateMyExtras() {
        attackNearby();
        chooseTargets();
    }

    /**
     * Forgets the character an automatic cast was locked onto once its request has been sent.
     */
    private void clearAutoAction() {
        lockedTarget = null;
    }

    /**
     * Shifts the map position by an offset the server sent.
     */
    private void moveBy(short dx, short dy) {
        posX += dx;
        posY += dy;
    }


	/*
	 * Char keeps one character's position, team, inventory arrays, targets and timers, and draws its
	 * name, chat line and status badges above it. Many methods also read or write the character
	 * returned by Char.getInstance(), which the code treats as the local player, for targeting, team
	 * checks and header fields. addMoveStep queues movement steps in messages, which another part of
	 * the game consumes. bagToBox, boxToBag, bodyToBag and applySlotUpdate each read slot bytes from a
	 * StreamSource in a fixed order, move a SlotItem between bagItems, boxItems, equipSlots and slots,
	 * and then refresh GameScreen.
	 */


	public int				bubbleHeight	= 22;
	public boolean			isOnRight;


	public SlotItem[]		boxItems;



	public byte				dirFrame;
	/**
	 * First short of the unequip replies, read for the player next to barColor; what it stands
	 * for is not known, and it is kept apart from facing, the walking direction.
	 */
	public short			unequipValue;

	/**
	 * Near moves are not applied to posX and posY here; the step carries the target, e.g. from
	 * (100,50) to (130,50) it queues Shop(130,50,2,1). From (24,24) to (500,24) the x gap of 476
	 * exceeds 200, so posX becomes 500 and the queue is cleared.
	 */
	public void addMoveStep(int x, int y) {
		int stepType = 1;
		int dir = 0;
		// far jumps reposition directly instead of queueing a step
		boolean direct = MathUtil.abs(x - posX) <= 200 && MathUtil.abs(y - posY) <= 200;
		if (direct) {
			int dx = x - posX;
			int dy = y - posY;
			if (dx == 0 && dy == 0) {
				// Step types: 1 for no movement, 2 for horizontal, 4 for dy > 0, 3 for dy < 0; dir
				// is the sign of dx, or 0 when dx is 0.
				stepType = 1;
			} else if (dy == 0) {
				stepType = 2;
				if (messages.size() > 0) {
					Shop lastStep = null;
					try {
						// Any exception from the cast leaves lastStep null, so the step stays type
						// 2.
						lastStep = (Shop) messages.lastElement();
					} catch (Exception e) {
					}
					if (lastStep != null) {
						// A horizontal step becomes type 10 when the previous queued step sits on
						// a tile with flag 64 and more than 8 pixels down inside that tile.
						if (Game.hasTile(lastStep.x, lastStep.y, 64)
								&& lastStep.y % Game.tileSize > 8) {
							stepType = 10;
						}
					}
				}
				if (dx > 0) {
					dir = 1;
				}
				if (dx < 0) {
					dir = -1;
				}
			} else if (dy > 0) {
				stepType = 4;
				if (dx < 0) {
					dir = -1;
				}
				if (dx > 0) {
					dir = 1;
				}
			} else if (dy < 0) {
				stepType = 3;
				if (dx < 0) {
					dir = -1;
				}
				if (dx > 0) {
					dir = 1;
				}
			}
			messages.addElement(new Shop(posX + dx, posY + dy, stepType, dir));
			state = 6;
		} else {
			posX = x;
			posY = y;
			messages.removeAllElements();
			state = 6;
		}
	}

	/**
	 * Zeroes every tick and bonus counter and clears the hover, click and drag effects, so the new
	 * action starts with no leftover timers.
	 */
	public void setMoveTarget(Action item, int actionId) {
		carriedItem = item;
		this.actionId = actionId;
		skillEffect2Y = skillEffect3Y = skillEffect1Y = skillEffect3X = skillEffect2X = skillEffect1X = skillEffect3Frame = skillEffect2Frame = skillEffect1Frame = attackTicks = 0;
		skillEffect1 = skillEffect2 = skillEffect3 = null;
	}

	/**
	 * Reads, in order: the header, two shorts for the player, the source index in slots, then the
	 * destination bag index. An exception is printed and swallowed; if it comes after slots[sourceIndex]
	 * is cleared, the item is in neither array.
	 */
	public void applySlotUpdate(StreamSource ds) {
		try {
			readHeader(ds);

			Char.getInstance().unequipValue = ds.reader().readShort();

			Char.getInstance().barColor = ds.reader().readShort();
			int sourceIndex = ds.reader().readUnsignedByte();
			SlotItem item = slots[sourceIndex];
			item.slotType = 3;
			slots[sourceIndex] = null;
			item.index = ds.reader().readUnsignedByte();
			bagItems[item.index] = item;
			if (sourceIndex == 4) {
				dying = false;
				attacking = alarmed = false;
			}
			GameScreen.itemDetailOpen = false;
			GameScreen.getInstance().updateButtons();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the block both unequip replies start with: the stats that change with the worn items,
	 * in the layout readParam reads (move speed, max hp, max mp).
	 */
	public void readHeader(StreamSource ds) {
		readParam(ds);
	}

	/**
	 * The label is 5 pixels higher than the lowest label line, or 10 pixels higher when this
	 * character is the player's targetChar.
	 */
	public void drawNameTag(Graphics g) {
		if (isOnScreen()) {
			if (Char.getInstance().targetChar == null || !Char.getInstance().targetChar.equals(this)) {
				TextStyle.highlight.draw(g, nameLabel, posX, posY - deepLimit
						- TextStyle.tagFont.getHeight() - 5, 2, TextStyle.nameStyle);
			} else {
				if (Char.getInstance().targetChar != null) {
					if (Char.getInstance().targetChar.equals(this)) {
						TextStyle.highlight.draw(g,
								nameLabel,
								posX,
								posY - deepLimit
										- TextStyle.tagFont.getHeight() - 10, 2, TextStyle.nameStyle);
					}
				}

			}
		}
	}

	/**
	 * Plays four frames from pickFrames over a 13-tick cycle: tick % 13 of 10–12 gives frame 0,
	 * 7–9 frame 1 (2 px lower), 4–6 frame 2 and 0–3 frame 3. For example, tick 20 gives 7, so
	 * indexes[1] is drawn at y + 2.
	 */
	public void drawStatusIcon(Graphics g, int x, int y) {
		int[] indexes = pickFrames();
		if (indexes != null) {
			int count = GameCanvas.tick % 13;
			if (count > 9) {
				SpriteDrawer.draw(g, indexes[0], x, y, 0, Graphics.HCENTER
						| Graphics.VCENTER);
			} else if (count > 6) {
				SpriteDrawer.draw(g, indexes[1], x, y + 2, 0, Graphics.HCENTER
						| Graphics.VCENTER);
			} else if (count > 3) {
				SpriteDrawer.draw(g, indexes[2], x - 2, y + 1, 0, Graphics.HCENTER
						| Graphics.VCENTER);
			} else {
				SpriteDrawer.draw(g, indexes[3], x - 2, y, 0, Graphics.HCENTER
						| Graphics.VCENTER);
			}
		}
	}

	public void setGridPos(short gx, short gy) {
		gridX = gx;
		gridY = gy;
	}

	// Returns true when the player may attack the other character.
	public boolean canAttackTarget(Char other) {
		// Returns true only when the outer mode check passes and the inner compound condition is
		// false. If the inner condition holds, including whenever other.state is 14 or 5, it
		// returns the still-false result. If the outer check fails, it returns false.
		boolean result = false;

		boolean nochekErr = true;
		if (other != null && Char.getInstance().cooldowns != null
				&& Char.getInstance().cooldowns.template.type != 2
				&& Char.getInstance().cooldowns.template.type != 3
				&& (Char.getInstance().cooldowns.template.type != 4 || other.state == 14 || other.state == 5)) {
			// Each clause lets the pair through only if listed in GameScreen.partyMembers, if
			// isStanding() holds, or if teams, last-hit and last-attacker ids do not match the
			// blocked pattern.
			if (((Char.getInstance().team != 4 || other.team != 5)
					&& (Char.getInstance().team != 5 || other.team != 4)
					|| Char.getInstance().isInPlayerList(other) || isStanding())
					&& (other.team != 3 || Char.getInstance().isInPlayerList(other) || isStanding())
					&& (Char.getInstance().team != 3 || Char.getInstance().isInPlayerList(other) || isStanding())
					&& (Char.getInstance().team != 1 || other.team != 1
							|| Char.getInstance().isInPlayerList(other) || isStanding())
					&& (Char.getInstance().lastHitTick < 0
							|| Char.getInstance().lastHitTick != other.charId)
					&& (Char.getInstance().lastAttackerId < 0
							|| Char.getInstance().lastAttackerId != other.charId || isStanding())
					&& (other.lastAttackerId < 0
							|| other.lastAttackerId != Char.getInstance().charId || isStanding())
					|| other.state == 14 || other.state == 5) {
				return result;
			}
		} else {
			nochekErr = false;
		}
		result = nochekErr;
		return result;
	}

	/**
	 * Team 0 gets parts[27], every other team parts[2]; an exception during the lookup returns
	 * null.
	 */
	public Button getFlagSprite(int team) {
		Button im = null;
		try {
			im = team == 0 ? GameScreen.parts[27] : GameScreen.parts[2];
		} catch (Exception e) {
		}
		return im;
	}

	/**
	 * Reads, in order: the header, two shorts, the equip index, the destination bag index and a
	 * short for the player's headPartId. The equip entry cleared is the one at the item's own index,
	 * and indexes 1, 2 and 6 first call their cooldown helpers.
	 */
	public void bodyToBag(StreamSource ds) {
		try {
			readHeader(ds);

			Char.getInstance().unequipValue = ds.reader().readShort();

			Char.getInstance().barColor = ds.reader().readShort();
			int pos = ds.reader().readUnsignedByte();
			SlotItem item = equipSlots[pos];
			item.slotType = 3;
			if (item.index == 1) {
				setDefaultWeaponPart();
			} else if (item.index == 2) {
				setDefaultShirtPart();
			} else if (item.index == 6) {
				setDefaultPantsPart();
			}
			equipSlots[item.index] = null;
			pos = ds.reader().readUnsignedByte();
			item.index = pos;
			Char.getInstance().headPartId = ds.reader().readShort();
			bagItems[item.index] = item;
			GameScreen.getInstance().selectedItem = GameScreen.getInstance().selectedItemInfo = null;
			GameScreen.getInstance().updateButtons();
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Char.itemBodyToBag()");
		}
	}

	/**
	 * Types 2, 4 and 6 count as magic; each is the second type of a pair in getJobCategory.
	 */
	public boolean isMagicJob() {
		return inventory.id == 2
				|| inventory.id == 4
				|| inventory.id == 6;
	}

	/**
	 * Groups types in pairs: 1–2 give 1, 3–4 give 2, 5–6 give 3, any other type gives 0. For
	 * example, type 4 gives category 2 and is also magic.
	 */
	public int getJobCategory() {
		if (inventory.id == 1
				|| inventory.id == 2) {
			return 1;
		} else if (inventory.id == 3
				|| inventory.id == 4) {
			return 2;
		} else if (inventory.id == 5
				|| inventory.id == 6) {
			return 3;
		}
		return 0;
	}

	/**
	 * getAttackPower and getDefensePower return 0 when no EffectList is attached.
	 */
	public int getAttackPower() {
		return cooldowns != null ? cooldowns.rangeX : 0;
	}

	public int getDefensePower() {
		return cooldowns != null ? cooldowns.rangeY : 0;
	}

	/**
	 * Attacking while crouching raises animX below 7 to 7. An alarmed or attacking character
	 * otherwise has animX raised to at least 6. For example, animX 3 gives 7 when attacking and
	 * crouching, 6 when only attacking, and 3 when idle.
	 */
	public int getDisplayLevel() {
		if (attacking && crouching && animX < 7) {
			return 7;
		}
		if ((!alarmed && !attacking) || animX >= 6) {
			return animX;
		}
		return 6;
	}

	/**
	 * The player's rank, shown on the info tab.
	 */
	public int getRank() {
		return rank;
	}

	/**
	 * True for a real player character, false for the player's clone, whose charId is the
	 * negated id of its owner; the clone keeps its skill records under keys ending in "nhanban".
	 */
	public boolean isOriginal() {
		return charId >= 0;
	}

	/**
	 * Each mode leaves one kind of target: 0 hands target to releaseTarget, 2 keeps targetChar, 3
	 * keeps targetObject; 1 clears all three direct references without calling releaseTarget.
	 * Other values change nothing.
	 */
	public void resetByMode(int modeId) {
		if (modeId == 0) {
			releaseTarget();
			targetChar = null;
			targetObject = null;
		} else if (modeId == 1) {
			target = null;
			targetChar = null;
			targetObject = null;
		} else if (modeId == 2) {
			target = null;
			releaseTarget();
			targetObject = null;
		} else if (modeId == 3) {
			target = null;
			releaseTarget();
			targetChar = null;
		}
	}

	/**
	 * Restarts animation index A at 0; an index outside GameScreen.effectTypes throws.
	 */
	public void setEffectA(int i) {
		animIndexA = 0;
		effectA = GameScreen.effectTypes[i];
	}

	public void setEffectB(int i) {
		animIndexB = 0;
		effectB = GameScreen.effectTypes[i];
	}

	/**
	 * Scans every entry of GameScreen.partyMembers as a Packet and matches charId; canAttackTarget
	 * calls it several times per check, each a full scan.
	 */
	public boolean isInPlayerList(Char _char) {
		boolean flag = false;
		for (int i = 0; i < GameScreen.partyMembers.size(); i++) {
			Packet p = (Packet) GameScreen.partyMembers.elementAt(i);
			if (_char.charId == p.charId) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	/**
	 * Reads the bag index before the box index. Gold (type 16) and food (type 17) totals fall by
	 * the moved quantity, and boxToBag adds it back. An empty bag slot moves nothing, but the
	 * selection is still cleared and slots refreshed.
	 */
	public void bagToBox(StreamSource ds) {
		try {
			int bag = ds.reader().readUnsignedByte();
			int box = ds.reader().readUnsignedByte();
			SlotItem item = bagItems[bag];
			if (item != null) {
				if (item.template.type == 16) {
					GameScreen.hpPotionCount -= item.quantity;
				}
				if (item.template.type == 17) {
					GameScreen.mpPotionCount -= item.quantity;
				}
				bagItems[bag] = null;
				if (boxItems[box] == null) {
					item.index = box;
					item.slotType = 4;
					boxItems[box] = item;
				} else {
					// When the box slot is occupied, only the quantity is added to the existing
					// item and the moved object is dropped.
					boxItems[box].quantity += item.quantity;
				}
			}
			GameScreen.getInstance().selectedItem = GameScreen.getInstance().selectedItemInfo = null;
			GameScreen.getInstance().refreshSlots();
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Char.itemBagToBox()");
		}
	}

	/**
	 * Mirror of bagToBox: reads the box index first, raises the gold or food total, and merges
	 * into an occupied bag slot.
	 */
	public void boxToBag(StreamSource ds) {
		try {
			int box = ds.reader().readUnsignedByte();
			int bag = ds.reader().readUnsignedByte();
			SlotItem item = boxItems[box];
			if (item != null) {
				if (item.template.type == 16) {
					GameScreen.hpPotionCount += item.quantity;
				}
				if (item.template.type == 17) {
					GameScreen.mpPotionCount += item.quantity;
				}
				boxItems[box] = null;
				if (bagItems[bag] == null) {
					item.index = bag;
					item.slotType = 3;
					bagItems[bag] = item;
				} else {
					bagItems[bag].quantity += item.quantity;
				}
			}
			GameScreen.getInstance().selectedItem = GameScreen.getInstance().selectedItemInfo = null;
			GameScreen.getInstance().refreshSlots();
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Char.itemBoxToBag()");
		}
	}

	/**
	 * Labels stack upward: i starts at deepLimit + 5, plus 15 when alarmed or attacking. Each
	 * label adds its height and then a 1-pixel gap, so the next one is drawn above it. With
	 * deepLimit 32 and a 12-pixel line font, an idle name is drawn at posY - 49 and i becomes 50.
	 */
	public void drawStatusLabels(Graphics g) {
		int i = deepLimit + 5 + (!alarmed && !attacking ? 0 : 15);
		if (dead && !active || !showNames) {
			return;
		}
		boolean showHp = false;

		// The active character shows either the auto-repeat state when extraRange is 1, or its
		// name only when it has no region or target of any kind.
		if (active) {
			if (GameScreen.getInstance().extraRange == 1) {
				if (GameScreen.getInstance().autoRepeat) {
					i += TextStyle.lineFont.getHeight();
					TextStyle.highlight.draw(
							g,
							Strings.autoRepeatOn,
							posX,
							posY - i, 2, TextStyle.nameStyle);
					i += 1;
				} else {
					i += TextStyle.lineFont.getHeight();
					TextStyle.highlight.draw(
							g,
							Strings.autoRepeatOff,
							posX,
							posY - i, 2, TextStyle.nameStyle);
					i += 1;
				}
			} else if (mapRegion == null && targetChar == null && target == null && targetObject == null) {
				showHp = true;
				i += TextStyle.lineFont.getHeight();
				// Ids below -1000000000 get the highlight font instead of the normal one.
				if (charId < -1000000000) {
					TextStyle.highlight.draw(g, nameLabel, posX, posY - i, 2, TextStyle.nameStyle);
				} else {
					TextStyle.normal.draw(g, nameLabel, posX, posY - i, 2, TextStyle.nameStyle);
				}

				i += 1;
			}

		} else {
			if (Char.getInstance().targetChar != null && Char.getInstance().targetChar.equals(this)) {
				showHp = true;
				i += 5;
				// Only the player's current target gets a health bar, placed 13 pixels left of
				// posX.
				drawHealthBar(g, posX - 13, posY - i);
				i += TextStyle.lineFont.getHeight();
				if (charId < -1000000000) {
					TextStyle.highlight.draw(g, nameLabel, posX, posY - i, 2, TextStyle.nameStyle);
				} else {
					TextStyle.normal.draw(g, nameLabel, posX, posY - i, 2, TextStyle.nameStyle);
				}

				i += 1;
			} else {
				if (clearPath) {
					showHp = true;
					i += TextStyle.lineFont.getHeight();
					TextStyle.normal.draw(g, nameLabel, posX, posY - i, 2, TextStyle.nameStyle);
					i += 1;
				}

			}

		}
		// this character belongs to the player
		if (charId == -Char.getInstance().charId) {

			i += TextStyle.lineFont.getHeight();
			TextStyle.highlight.draw(g, Strings.ownerPrefix + " "
					+ Char.getInstance().nameLabel + " " + Strings.ownerSuffix, posX,
					posY - i, 2, TextStyle.nameStyle);

			i += 1;
		}

		// Chat text appears only when a name line was drawn above, which is what showHp records. A
		// positive dirFrame shifts the text 5 px right. dirFrame 2, 3 or 4 adds a frame left of
		// the text: with 40-pixel-wide text and dirFrame 3, arg is 5 and the frame sits at posX -
		// 22.
		if (!chatText.equals("")) {
			if (showHp) {
				i += TextStyle.lineFont.getHeight() - 1;
				int size = TextStyle.normal.measureWidth(chatText);
				int arg = 0;
				if (dirFrame > 0) {
					arg += 5;
				}
				TextStyle.normal.draw(g, chatText, arg + posX, posY - i, 2, TextStyle.chatStyle);
				if (dirFrame == 3) {
					SpriteDrawer.draw(g, 1215, posX
							- (size / 2 + (7 - arg)),
							posY - i + 1, 0, Graphics.HCENTER
									| Graphics.TOP);
				} else if (dirFrame == 4) {
					SpriteDrawer.draw(g, 1216, posX
							- (size / 2 + (7 - arg)),
							posY - i + 1, 0, Graphics.HCENTER
									| Graphics.TOP);
				} else if (dirFrame == 2) {
					SpriteDrawer.draw(g, 1217, posX
							- (size / 2 + (7 - arg)),
							posY - i + 1, 0, Graphics.HCENTER
									| Graphics.TOP);
				}

				i += 1;
			}
		}

		// flashTimer ranges 1–29, 31–59 and 61–89 each pick a frame but all step by the height of
		// frame 1117. Values of 30, 60, 90 or more, and 0 or less, fall through to the badge chain
		// below.
		if (flashTimer > 0 && flashTimer < 30) {
			i += SpriteDrawer.frameInfo[1117][4];

			SpriteDrawer.draw(g, 1117, posX, posY - i, 0, Graphics.HCENTER | Graphics.TOP);
			i += 1;

		} else if (flashTimer > 30 && flashTimer < 60) {
			i += SpriteDrawer.frameInfo[1117][4];

			SpriteDrawer.draw(g, 1126, posX, posY - i, 0, Graphics.HCENTER | Graphics.TOP);
			i += 1;

		} else if (flashTimer > 60 && flashTimer < 90) {
			i += SpriteDrawer.frameInfo[1117][4];

			SpriteDrawer.draw(g, 1118, posX, posY - i, 0, Graphics.HCENTER | Graphics.TOP);
			i += 1;

		} else {
			// Only non-negative ids get a badge, and only the first match in this order: attacker
			// id, team 3, 2, 1, 4, 5, then a positive lastHitTick.
			if (charId >= 0) {
				if (lastAttackerId >= 0) {
					i += SpriteDrawer.frameInfo[1122][4];

					SpriteDrawer.draw(g, 1122, posX, posY - i, 0, Graphics.HCENTER
							| Graphics.TOP);
					i += 1;

				} else if (team == 3) {
					i += SpriteDrawer.frameInfo[1121][4];

					SpriteDrawer.draw(g, 1121, posX, posY - i, 0, Graphics.HCENTER
							| Graphics.TOP);
					i += 1;

				} else if (team == 2) {
					i += SpriteDrawer.frameInfo[1124][4];

					SpriteDrawer.draw(g, 1124, posX, posY - i, 0, Graphics.HCENTER
							| Graphics.TOP);
					i += 1;

				} else if (team == 1) {
					i += SpriteDrawer.frameInfo[1123][4];

					SpriteDrawer.draw(g, 1123, posX, posY - i, 0, Graphics.HCENTER
							| Graphics.TOP);
					i += 1;

				} else if (team == 4) {
					i += SpriteDrawer.frameInfo[1240][4];

					SpriteDrawer.draw(g, 1240, posX, posY - i, 0, Graphics.HCENTER
							| Graphics.TOP);
					i += 1;

				} else if (team == 5) {
					i += SpriteDrawer.frameInfo[1241][4];

					SpriteDrawer.draw(g, 1241, posX, posY - i, 0, Graphics.HCENTER
							| Graphics.TOP);
					i += 1;

				} else if (lastHitTick > 0) {
					i += SpriteDrawer.frameInfo[1116][4];

					SpriteDrawer.draw(g, 1116, posX, posY - i, 0, Graphics.HCENTER
							| Graphics.TOP);
					i += 1;

				}
			}

		}
	}

	/**
	 * Uses the fifth entry of pickFrames, so that array needs at least five frames, with a fixed
	 * 2-pixel left shift and no animation.
	 */
	public void drawEffectIcon(Graphics g, int x, int y) {
		int[] indexes = pickFrames();
		if (indexes != null) {
			SpriteDrawer.draw(g, indexes[4], x - 2, y, 0, Graphics.HCENTER
					| Graphics.VCENTER);
		}
	}



	/*
	 * Moves a character over a tile map one tick at a time and keeps its bag and box inventories
	 * merged and compacted. Each update method handles one movement state, such as walking, rising,
	 * falling, swimming or dying. It advances posX/posY by the velocities velocityX and velocityY,
	 * probes tile flags around the collision box, and switches state when ground, walls or water are
	 * met. The active character reports changes against anchorX/anchorY through Config.sendMove, while
	 * other characters chasing moveTarget end with stopMoving once they overshoot or move away.
	 * updateFrame runs every frame to age effects, clear per-frame values and record lastX/lastY,
	 * which updateWalk later compares against.
	 */
	// Tile flag bits used below: 2 = ground, 4 = wall on the right, 8 = wall on the left, 64 = water.


    public int yOffset;
    /** Y where the current fall started, 0 if unknown. */
    public int fallStartY;
    // ── Collision ─────────────────────────────────────────────────────────────
    // ── Animation state ───────────────────────────────────────────────────────
    /** Vertical velocity while jumping */
    public int flyTick;
    public boolean isSelected;
    public boolean animated           = true;
    public boolean attacking2;
    /**
     * Scratch values: updateWalk fills distX and distY and zeroes them again in the same step.
     */
    public int distX;
    public int distY;

    // ── Stats ────────────────────────────────────────────────────────────────
    public int xOffset;
    public int width;
    public int height;
    public long updateTime;
    public long actionTime;

    public EffectList savedSkill;
    public boolean keepSkill;

    public byte    nHeroInBag;



    /** Uses the first bag item of the given type whose level fits the player's level. */
    public boolean useItemOfType(int type) {
        // Scans slots in order and returns true right after the first use, so at most one item is
        // used; a null bag or no match returns false.
        boolean used = false;
        if (bagItems != null) {
            for (int i = 0; i < bagItems.length; i++) {
                // An item is skipped when its template level is above instance's level, e.g. a level
                // 30 item for a level 25 character.
                if (bagItems[i] != null && bagItems[i].template.type == type && bagItems[i].template.level <= instance.level) {
                    Config.getInstance().useItem(i);
                    return true;
                }
            }
        }
        return used;
    }

    /**
     * Merges equal stacks, then compacts the bag so items fill the lowest slots in their old
     * order. Only stackable, unlocked items are merged; other items only move during compaction.
     * Any exception, including one from a null bagItems, is printed and swallowed, and the bag can
     * be left partly sorted.
     */
    public void bagSort() {
        try {
            Vector vector = new Vector();
            for (int i = 0; i < bagItems.length; i++) {
                SlotItem item = bagItems[i];
                if (item != null && item.template.stackable && !item.locked) {
                    vector.addElement(item);
                }
            }
            // merge stacks of the same item
            for (int i = 0; i < vector.size(); i++) {
                SlotItem item = (SlotItem) vector.elementAt(i);
                if (item != null) {
                    for (int j = i + 1; j < vector.size(); j++) {
                        SlotItem other = (SlotItem) vector.elementAt(j);
                        // Stacks merge only when templates are equal and upgrade levels match; the
                        // later stack's quantity goes to the earlier one, its slot is cleared and
                        // it is nulled in the vector so it is not merged again. Stacks of 5 and 3
                        // in slots 1 and 4 leave 8 in slot 1 and slot 4 empty.
                        if (other != null && item.template.equals(other.template) && item.upgrade == other.upgrade) {
                            item.quantity += other.quantity;
                            bagItems[other.index] = null;
                            vector.setElementAt(null, j);
                        }
                    }
                }
            }
            // move items into the lowest free slots
            for (int i = 0; i < bagItems.length; i++) {
                if (bagItems[i] != null) {
                    // Searching only j <= i moves each item left and keeps relative order; [A,
                    // empty, B, empty, C] becomes [A, B, C, empty, empty] with index set to 0, 1
                    // and 2.
                    for (int j = 0; j <= i; j++) {
                        if (bagItems[j] == null) {
                            bagItems[j] = bagItems[i];
                            bagItems[j].index = j;
                            bagItems[i] = null;
                            break;
                        }
                    }
                }
            }
            return;
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("Char.bagSort()");
        }
    }

    /**
     * Runs the same merge-then-compact steps as bagSort on boxItems, with the same rules on
     * stackable, locked and index, and the same printing and swallowing of exceptions.
     */
    public void boxSort() {
        try {
            Vector vector = new Vector();
            for (int i = 0; i < boxItems.length; i++) {
                SlotItem item = boxItems[i];
                if (item != null && item.template.stackable && !item.locked) {
                    vector.addElement(item);
                }
            }
            // merge stacks of the same item
            for (int i = 0; i < vector.size(); i++) {
                SlotItem item = (SlotItem) vector.elementAt(i);
                if (item != null) {
                    for (int j = i + 1; j < vector.size(); j++) {
                        SlotItem other = (SlotItem) vector.elementAt(j);
                        if (other != null && item.template.equals(other.template) && item.upgrade == other.upgrade) {
                            item.quantity += other.quantity;
                            boxItems[other.index] = null;
                            vector.setElementAt(null, j);
                        }
                    }
                }
            }
            // move items into the lowest free slots
            for (int i = 0; i < boxItems.length; i++) {
                if (boxItems[i] != null) {
                    for (int j = 0; j <= i; j++) {
                        if (boxItems[j] == null) {
                            boxItems[j] = boxItems[i];
                            boxItems[j].index = j;
                            boxItems[i] = null;
                            break;
                        }
                    }
                }
            }
            return;
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("Char.boxSort()");
        }
    }

    /** True if the character stands inside one of the map's areas. */
    public boolean isInArea() {
        // Bounds are inclusive on every side; with no areas the loop never runs and the result is
        // false.
        int size = Game.areas.size();
        boolean inside;
        for (byte i = 0; i < size; i++) {
            Area area = (Area) Game.areas.elementAt(i);
            if (posX >= area.left && posX <= area.right && posY >= area.top && posY <= area.bottom) {
                inside = true;
                return inside;
            }
        }
        inside = false;
        return inside;
    }

    /**
     * cooldowns must be non-null. A current skill whose template type is not 1 is first
     * replaced by the saved one and selected. Then, with keepSkill set, the saved skill is
     * restored and selected again; without it the current skill becomes the saved one for later
     * calls.
     */
    public void syncSkill() {
        if (cooldowns.template.type != 1 && savedSkill != null) {
            cooldowns = savedSkill;
            Config.getInstance().selectSkill(cooldowns.template.id);
        }
        if (keepSkill) {
            if (savedSkill != null) {
                cooldowns = savedSkill;
                Config.getInstance().selectSkill(cooldowns.template.id);
            }
        } else {
            savedSkill = cooldowns;
        }
    }

    public void updateFrame() {
        //remove finished effects
        for (int i = 0; i < effects.size(); i++) {
            Arrow eu = (Arrow) effects.elementAt(i);
            eu.update();
            // An effect is removed once its frame reaches 6; the Arrow cast means every element of
            // effects must be an Arrow.
            if (eu.frame >= 6) {
                effects.removeElementAt(i);
                i--;
            }
        }

        //!) reset temporary
        attacking2 = false;
        hasTarget  = false;
        velocityX = 0;
        velocityY = 0;

        //!) update frame
        stateTicks++;
        // lastX/lastY hold the position before this frame's movement, which the jump distance test
        // in updateWalk relies on.
        lastX = posX;
        lastY = posY;
        // stateTicks wraps after 30, so it stays in 0..30; frame 0 shows for 0-4, 15-19 and 30,
        // frame 1 otherwise, e.g. 17 % 15 = 2 gives frame 0 and 22 % 15 = 7 gives frame 1.
        if (stateTicks > 30) {
            stateTicks = 0;
        }
        if (stateTicks % 15 < 5) {
            animIndex = 0;
        }
        else animIndex = 1;

        markBlockedTiles();
        long dt = System.currentTimeMillis() - actionStartTime;
        // The checks below run only when more than 7000 ms have passed since actionStartTime.
        if (dt > 7000L) {
            if (!alarmed && isAttackOne() && airTime >= 500) {
                alarmed = true;
                // The character effect is added only when slot 4 holds an item whose template id
                // is 443 or 523.
                if (slots[4] != null && (slots[4].template.id == 443 || slots[4].template.id == 523)) {
                    EffectManager.add(60, this, 1);
                }
            }

            // attacking and dying flip opposite ways: after a long wait attacking ends here, while
            // updateWalk and updateRise set attacking and clear dying.
            if (attacking && isAttackTwo()) {
                attacking = false;
                dying    = true;
            }
        }
    }

    /**
     * Generic physics step. A wall in the facing direction stops sideways motion before the move.
     * Flag 8192 at deepLimit pixels above the feet starts a fall when there is no ground
     * underfoot, or otherwise snaps posY to the tile base. Velocity is then applied and the
     * result handled by the sign of velocityY.
     */
    public void updateMovement() {
        stateTicks++;
        if (facing == 1) {
            int tile = Game.tileAt(posX + halfWidth, posY-auraHeight);
            if ((tile & 4) == 4) {
                velocityX = 0;
            }
        }
        else {
            int tile = Game.tileAt(posX - halfWidth, posY-auraHeight);
            if ((tile & 8) == 8) {
                velocityX = 0;
            }
        }

        // posY > deepLimit keeps the overhead probe point at y 0 or below the top.
        if (posY > deepLimit && Game.hasTile(posX, posY-deepLimit, 8192)) {
            if (!Game.hasTile(posX, posY, 2)) {
                state   = 4;
                stateTicks = 0;
                attackCooldown    = 0;
                velocityY = 1;
            }
            else {
                posY = Game.tileBase(posY);
            }
        }
        posX += velocityX;
        posY += velocityY;

        // check boundary
        if (posY < 0) {
            // Clamping at the top keeps y non-negative and cancels upward motion.
            velocityY = 0;
            posY  = 0;
        }
        // no ground below --> start falling
        if (velocityY == 0) {
            // With velocityY zero the character is grounded; losing ground flag 2 underfoot starts
            // state 4 with a push of half getDisplayLevel in the facing direction, e.g. 7 >> 1 =
            // 3, times -1 gives -3.
            int tile = Game.tileAt(posX, posY);
            if ((tile & 2) != 2) {
                state   = 4;
                velocityX = getDisplayLevel() >> 1;
                velocityX *= facing;
                attackCooldown    = 0;
                stateTicks = 0;
            }
        }
        //!> jumping
        else if (velocityY < 0) {
            // Rising: velocityY steps toward zero each tick, and on reaching zero becomes 1 so it
            // falls next instead of reading as grounded; -3 goes to -2, -1, then 1.
            velocityY += 1;
            if (velocityY == 0) {
                velocityY = 1;
            }
        }
        // !> falling
        else {
            // Fall speed grows by one only when stateTicks is a multiple of 5 and is held at 3
            // pixels per tick.
            if (velocityY < 20 && stateTicks % 5 == 0)
                velocityY += 1;
            if (velocityY > 3)
                velocityY = 3;

            // landing on ground
            int tile = Game.tileAt(posX, posY+3);
            // Landing needs ground 3 pixels below with the feet not past that tile's edge; posY
            // snaps to the edge and both velocities stop.
            if ((tile & 2) == 2 && posY <= Game.tileEdge(posY+3)) {
                velocityY = 0;
                velocityX = 0;
                posY = Game.tileEdge(posY+3);
            }
            // Water counts only with the feet more than 8 pixels into the tile; speed becomes ±2
            // sideways and a quarter downward (3 >> 2 = 0), and the feet sit 12 pixels below the
            // tile base.
            if (Game.hasTile(posX, posY, 64) && posY%Game.tileSize > 8) {
                // touching water
                state   = 10;
                velocityX = facing;
                velocityX <<= 1;
                velocityY >>= 2;
                posY  = Game.tileBase(posY);
                posY += 12;
                state   = 11;
                return;
            }
            else if (Game.hasTile(posX, posY, 2048)) {
                state = 11;
                return;
            }
        }
        // Sideways speed decays by one per tick toward zero, e.g. 3, 2, 1, 0; the early returns in
        // water skip this.
        if (velocityX > 0) { velocityX--; }
        else if (velocityX < 0) { velocityX++; }
    }

    public void tickIdle() {
    }

    public void update3() {
        updateMovement();
    }

    /**
     * Moves by velocityX times facing and by flyTick, which grows by one each tick, so a negative
     * start rises and slows. When animated, flyTick -3 to 0 picks frames 8 to 11; otherwise frame
     * 7 shows on the first tick and 23 after. When flyTick reaches 0, state 6 starts with velocityY 1
     * and the first message, which must be a Shop, gets state 4; an empty messages vector throws
     * NoSuchElementException.
     */
    public void updateJump() {

        posX += velocityX*facing;
        posY += flyTick;

        flyTick += 1;

        if (stateTicks == 0) {
            animIndex = 7;
        }
        else {
            animIndex = 23;
        }
        if (animated) {
            if (flyTick == -3) animIndex = 8;
            else if (flyTick == -2) animIndex = 9;
            else if (flyTick == -1) animIndex = 10;
            else if (flyTick == 0) animIndex = 11;
        }

        //!> fall
        if (flyTick == 0) {
            state = 6;
            ((Shop) messages.firstElement()).state = 4;
            isSelected = true;
            stateTicks = 0;
            velocityY = 1;
        }
    }

    public void updateWalk() {
        // For a non-active walker the distance to moveTarget before this tick is kept; if the move
        // grows it, the walk ends, e.g. target x 200, start 150 (gap 50), moving to 148 (gap 52)
        // calls stopMoving.
        int startDist = !active && moveTarget != null ? abs(posX - moveTarget.x) : 0;
        stateTicks++;
        if (stateTicks >= 10) {
            stateTicks = 0;
            idleCount = 0;
        }
        // stateTicks cycles 0..9, giving frames 2..6 for two ticks each, e.g. 7 >> 1 = 3, plus 2 is
        // frame 5.
        animIndex = (stateTicks >> 1) + 2;
        // half speed in water
        if ((Game.tileAt(posX, posY - 1) & 0x40) == 64) {
            // Flag 64 one pixel above the feet halves the step, e.g. a speed of 5 moves 2.
            posX += velocityX >> 1;
        }
        else {
            posX += velocityX;
        }
        // At a wall the active character stops with its box edge placed against the wall tile,
        // while others end the walk through stopMoving; the left probe sits one pixel past the
        // box.
        if (facing == 1) {
            if (Game.hasTile(posX + halfWidth, posY - auraHeight, 4)) {
                if (active) {
                    velocityX = 0;
                    posX = Game.tileEdge(posX + halfWidth) - halfWidth;
                }
                else {
                    stopMoving();
                }
            }
        }
        else if (Game.hasTile(posX - halfWidth - 1, posY - auraHeight, 8)) {
            if (active) {
                velocityX = 0;
                posX = Game.tileEdge(posX - halfWidth - 1) + Game.tileSize + halfWidth;
            }
            else {
                stopMoving();
            }
        }
        if (!attacking && isAttackTwo()) {
            attacking = true;
            dying = false;
        }
        // Compares with lastX/lastY from updateFrame and keeps the larger axis distance, e.g. dx
        // 30 and dy 45 give 45, which sets alarmed for a non-active character (over 40) but not
        // for the active one (over 150).
        if (!alarmed && isAttackOne() && airTime >= 500) {
            distX = MathUtil.abs(posX - lastX);
            distY = MathUtil.abs(posY - lastY);
            distX = distX > distY ? distX : distY;
            if (active && distX > 150 || !active && distX > 40) {
                alarmed = true;
                if (slots[4] != null && (slots[4].template.id == 443 || slots[4].template.id == 523)) {
                    EffectManager.add(60, this, 1);
                }
            }
            distY = 0;
            distX = 0;
        }
        // Only the active character coasts to a stop here; at zero speed it reports any x change
        // and restarts the action timer.
        if (active) {
            if (velocityX > 0) {
                velocityX--;
            }
            else if (velocityX < 0) {
                velocityX++;
            }
            else {
                if (posX - anchorX != 0 && active) {
                    Config.getInstance().sendMove();
                }
                startActionTimer();
                idleCount = 0;
            }
        }
        // no ground below --> start falling
        if ((Game.tileAt(posX, posY) & 2) != 2) {
            // Leaving ground while walking turns into a fall with speed 3 in the facing direction
            // for the active character, after it reports any move.
            if (active) {
                if (posX - anchorX != 0 || posY - anchorY != 0) {
                    Config.getInstance().sendMove();
                }
                animIndex = 7;
                state = 4;
                velocityX = facing * 3;
                attackCooldown = 0;
            }
            else {
                stopMoving();
            }
        }
        if (!active && moveTarget != null && abs(posX - moveTarget.x) > startDist) {
            stopMoving();
        }
        // While attacking an effect appears 32 pixels behind every fifth game tick, otherwise dust
        // 8 pixels behind; playCastEffect is always called 16 pixels behind.
        if (attacking) {
            if (GameCanvas.tick % 5 == 0) {
                EffectManager.add(120, posX - (facing << 5), posY, 0, (byte) facing);
            }
        }
        else {
            GameCanvas.getInstance().addDust(facing, posX - (facing << 3), posY);
        }
        markBlockedTiles();
        playCastEffect(posX - (facing << 4), posY);
    }

    /**
     * Rising step: both velocities are applied, velocityY gains one per tick, and velocityY 0 marks the
     * top, where startFall runs unless a non-active character without hasTarget is reset instead.
     */
    public void updateRise() {
        if (isAttackTwo()) {
            attacking = true;
            dying = false;
        }
        posX += velocityX;
        posY += velocityY;
        // Hitting the top sets velocityY to -1 so the increment below makes it 0 and the fall begins
        // this same tick.
        if (posY < 0) {
            posY = 0;
            velocityY = -1;
        }
        velocityY++;
        // Keeps a chaser from passing moveTarget.x: a speed larger than the gap d is cut to d, and
        // one pointing away becomes d; pos 95, target 100, speed 8 gives 5, and d of 0 stops
        // sideways motion.
        if (!active && moveTarget != null) {
            int d = moveTarget.x - posX;
            if (d > 0) {
                if (velocityX > d) {
                    velocityX = d;
                }
                if (velocityX < 0) {
                    velocityX = d;
                }
            }
            else if (d < 0) {
                if (velocityX < d) {
                    velocityX = d;
                }
                if (velocityX > 0) {
                    velocityX = d;
                }
            }
            else {
                velocityX = d;
            }
        }
        if (stateTicks == 0) {
            animIndex = 7;
        }
        else {
            animIndex = 23;
        }
        if (animated) {
            if (velocityY == -3) animIndex = 8;
            else if (velocityY == -2) animIndex = 9;
            else if (velocityY == -1) animIndex = 10;
            else if (velocityY == 0) animIndex = 11;
        }
        // A wall within 12 pixels of the wall tile's edge snaps the box edge against it and stops
        // sideways motion; the probe is one pixel above the feet.
        if (facing == 1) {
            int tile = Game.tileAt(posX + halfWidth, posY - 1);
            if ((tile & 4) == 4 && posX <= Game.tileEdge(posX + halfWidth) + 12) {
                posX = Game.tileEdge(posX + halfWidth) - halfWidth;
                velocityX = 0;
            }
        }
        else {
            int tile = Game.tileAt(posX - halfWidth, posY - 1);
            if ((tile & 8) == 8 && posX >= Game.tileEdge(posX - halfWidth) + 12) {
                posX = Game.tileEdge(posX + 24 - halfWidth) + halfWidth;
                velocityX = 0;
            }
        }
        // top of the jump reached
        if (velocityY == 0) {
            if (!hasTarget) {
                if (active) {
                    startFall();
                }
                else {
                    stopMoving();
                }
            }
            else {
                startFall();
            }
        }
        // Rising into any map area sends the position, requests a map change and shows loading,
        // once per gameEnded; the other checks are skipped that tick.
        if (active && !gameEnded && isInArea()) {
            Config.getInstance().sendMove();
            Config.getInstance().requestMapChange();
            exitReached = true;
            gameEnded = true;
            GameCanvas.releaseInput();
            GameCanvas.showLoading();
        }
        else {
            if (hitStun < 0) {
                hitStun++;
            }
            // The overhead flag 8192 test ends the rise: the active character reports any move and
            // falls with velocityY 1, others are reset.
            if (posY > deepLimit && Game.hasTile(posX, posY - deepLimit, 8192)) {
                if (active) {
                    if (posX - anchorX != 0 || posY - anchorY != 0) {
                        Config.getInstance().sendMove();
                    }
                    state = 4;
                    stateTicks = 0;
                    attackCooldown = 0;
                    velocityY = 1;
                }
                else {
                    stopMoving();
                }
            }
            // A chaser that rises above its target's y stops, since smaller y is higher.
            if (!active && moveTarget != null && posY < moveTarget.y) {
                stopMoving();
            }
        }
    }

    /**
     * Starts state 4 with velocityY 1 and records fallStartY, so updateRunning ignores ground above
     * this height; when animated, attackCooldown 1 picks jump frames during the fall. Any position
     * change of the active character is reported.
     */
    public void startFall() {
        fallStartY = posY;
        state = 4;
        stateTicks = 0;
        if (animated) {
            attackCooldown = 1;
        }
        else {
            attackCooldown = 0;
        }
        velocityY = 1;
        if (active && (posX - anchorX != 0 || posY - anchorY != 0)) {
            Config.getInstance().sendMove();
        }
    }

    /**
     * Falling step for state 4: speed grows by one per tick up to 20, sideways motion is clamped
     * toward moveTarget for chasers, walls stop it, and ground or water ends it.
     */
    public void updateRunning() {
        //!> standing
        if (posY + 4 >= Game.mapHeight) {
            // Within 4 pixels of the map bottom the character just stops and restarts the action
            // timer, with no other checks.
            startActionTimer();
            velocityY = 0;
            velocityX = 0;
        }
        //!> update
        else {
            // standing exactly on a ground tile
            if (posY % 24 == 0 && (Game.tileAt(posX, posY) & 2) == 2) {
                // Feet on a multiple of 24 over ground flag 2 count as landed: the active
                // character reports any move and stops; others are reset with dust on both sides
                // and still run the rest of this tick.
                if (active) {
                    if (posY - anchorY > 0) {
                        Config.getInstance().sendMove();
                    }
                    else if (posX - anchorX != 0 || posY - anchorY < 0) {
                        Config.getInstance().sendMove();
                    }
                    //!*                  reset state
                    velocityY = 0;
                    velocityX = 0;
                    attackCooldown    = 0;
                    stateTicks = 0;
                    startActionTimer();
                    return;
                }
                stopMoving();
                animIndex = 0;
                GameCanvas.getInstance().addDust(-1, posX + 8, posY);
                GameCanvas.getInstance().addDust(1, posX - 8, posY);
            }

            animIndex = 12;

            posX += velocityX;

            if (!active && moveTarget != null) {
                int d = moveTarget.x - posX;
                if (d > 0) {
                    if (velocityX > d) {
                        velocityX = d;
                    }
                    if (velocityX < 0) {
                        velocityX = d;
                    }
                }
                else if (d < 0) {
                    if (velocityX < d) {
                        velocityX = d;
                    }
                    if (velocityX > 0) {
                        velocityX = d;
                    }
                }
                else {
                    velocityX = d;
                }
            }
            posY += velocityY;

            // Growth stops at 20, so a fall from rest moves 1, 2, 3 and more pixels on successive
            // ticks.
            if (velocityY < 20) {
                velocityY++;
            }
            if (facing == 1) {
                int tile = Game.tileAt(posX + halfWidth, posY - 1);
                if ((tile & 4) == 4 && posX <= Game.tileEdge(posX + halfWidth) + 12) {
                    posX = Game.tileEdge(posX + halfWidth) - halfWidth;
                    velocityX = 0;
                }
            }
            else {
                int tile = Game.tileAt(posX - halfWidth, posY - 1);
                if ((tile & 8) == 8 && posX >= Game.tileEdge(posX - halfWidth) + 12) {
                    posX = Game.tileEdge(posX - halfWidth + 24) + halfWidth;
                    velocityX = 0;
                }
            }
            // landing on ground
            if (velocityY>4 &&
                (fallStartY == 0 || (fallStartY <= Game.tileBase(posY + 3))) &&
                (Game.tileAt(posX, posY + 3) & 2) == 2) {
                // Landing needs speed above 4, ground 3 pixels below, and no recorded start or a
                // ground row not above fallStartY; a fall begun at y 100 ignores ground with base
                // 90. The active character snaps to the tile edge, clears fallStartY and reports
                // any change in either axis.
                if (active) {
                    //!)reset
                    fallStartY = 0;
                    velocityY = 0;
                    velocityX = 0;
                    attackCooldown    = 0;
                    stateTicks = 0;
                    posY = Game.tileEdge(posY + 3);
                    startActionTimer();
                    // smoke
                    GameCanvas.getInstance().addDust(-1, posX + 8, posY);
                    GameCanvas.getInstance().addDust(1, posX - 8, posY);

                    int start = posY - anchorY;
                    if (start > 0) {
                        if (active) {
                            Config.getInstance().sendMove();
                        }
                    }
                    else {
                        if ((posX - anchorX != 0) || (posY - anchorY < 0)) {
                            if (active) {
                                Config.getInstance().sendMove();
                            }
                        }
                    }
                }
                else {
                    stopMoving();
                    posY = Game.tileEdge(posY + 3);
                    animIndex = 0;
                    GameCanvas.getInstance().addDust(-1, posX + 8, posY);
                    GameCanvas.getInstance().addDust(1, posX - 8, posY);
                }
            }
            else {
                // With attackCooldown 1, velocityY 3, 2, 1 and 0 pick frames 11, 8, 9 and 10;
                // otherwise frame 12 shows.
                if (attackCooldown == 1) {
                    if (velocityY == 3) {
                        animIndex = 11;
                    }
                    else if (velocityY == 2) {
                        animIndex = 8;
                    }
                    else if (velocityY == 1) {
                        animIndex = 9;
                    }
                    else if (velocityY == 0) {
                        animIndex = 10;
                    }
                }
                else {
                    animIndex = 12;
                }

                // falling into water
                if (velocityY > 6 && Game.hasTile(posX, posY, 64) && posY%Game.tileSize > 8) {
                    // Water catches only a fall faster than 6 with the feet more than 8 pixels
                    // into the tile; speed becomes ±2 sideways and a quarter downward, e.g. 9 >> 2
                    // = 2, and the feet end 12 pixels below the tile base.
                    posY  = Game.tileBase(posY) + 8;
                    state   = 10;
                    velocityX = facing;
                    velocityX <<= 1;
                    velocityY >>= 2;
                    posY  = Game.tileBase(posY);
                    posY += 12;

                    if ((posX - anchorX != 0) || (posY - anchorY != 0)) {
                        if (active) {
                            Config.getInstance().sendMove();
                        }
                    }
                }

                if (active) {
                    if (attacking2) {
                    }
                }
                else {
                    // Non-active characters show the standing frame over ground one pixel below,
                    // and stop once they drop below moveTarget.y.
                    int tile = Game.tileAt(posX, posY + 1);
                    if ((tile & 2) == 2) {
                        animIndex = 0;
                    }
                    if (moveTarget != null && posY > moveTarget.y) {
                        stopMoving();
                    }
                }
            }
        }
    }

    /**
     * Swimming step: leaving flag 64 sets state 4 after reporting any move, yet the rest of the
     * tick still runs. stateTicks cycles 0..4 for frames 2..6, walls stop motion as in walking, and
     * speed decays by one per tick; at zero, any x change is reported and state 11 set. A splash
     * and trailing dust are added every tick.
     */
    public void updateStanding() {
        // left the water --> start falling
        if (!Game.hasTile(posX, posY, 64)) {
            if ((posX - anchorX != 0) || (posY - anchorY != 0)) {
                if (active) {
                    Config.getInstance().sendMove();
                }
            }
            state = 4;
        }

        stateTicks++;
        if (stateTicks >= 5) {
            stateTicks = 0;
            idleCount = 0;
        }
        animIndex = stateTicks + 2;

        if (facing == 1) {
            if (Game.hasTile(posX + halfWidth, posY - 1, 4)) {
                velocityX = 0;
                posX = Game.tileEdge(posX + halfWidth) - halfWidth;
            }
        }
        else {
            if (Game.hasTile(posX - halfWidth - 1, posY - 1, 8)) {
                velocityX = 0;
                posX = Game.tileEdge(posX - halfWidth - 1) + Game.tileSize + halfWidth;
            }
        }
        posX += velocityX;

        if (velocityX > 0) {
            velocityX--;
        }
        else if (velocityX < 0) {
            velocityX++;
        }
        else {
            if (posX - anchorX != 0) {
                if (active) {
                    Config.getInstance().sendMove();
                }
            }

            state = 11;
            idleCount = 0;
        }

        int count = GameCanvas.tick%8;
        GameCanvas.getInstance().addSplash(posX, posY);
        GameCanvas.getInstance().addDust(facing, posX - (facing << 3), posY);
    }

    /**
     * Death fall with speed growing on even game ticks up to 20 and frame 7. Passing mapHeight or
     * touching flag 2048 sets hp 0 and state 5; ground flag 2 is tested before 2048, so ground
     * stops the fall at the tile edge and the active character reports a downward change.
     */
    public void updateDeath() {
        posY  += velocityY;
        if (velocityY < 20 && GameCanvas.tick%2 == 0) {
            velocityY++;
        }
        animIndex = 7;

        // fell below the map
        if (posY >= Game.mapHeight) {
            hp = 0;
            state = 5;
        }
        // grounding
        else if (Game.hasTile(posX, posY, 2)) {
            {
                // reset state
                startActionTimer();
                velocityY = 0;
                velocityX = 0;
                attackCooldown    = 0;
                stateTicks = 0;
            }
            posY = Game.tileEdge(posY);

            if (posY - anchorY > 0) {
                if (active) {
                    Config.getInstance().sendMove();
                }
            }
        }
        else if (Game.hasTile(posX, posY, 2048)) {
            hp = 0;
            state = 5;
        }
    }

    /**
     * Runs the three cooldown helpers in a fixed order: C, then B, then A.
     */
    public void applyDefaultParts() {
        setDefaultWeaponPart();
        setDefaultShirtPart();
        setDefaultPantsPart();
    }

    /**
     * Recomputes the body part ids from equipSlots: the defaults of applyDefaultParts first, then the
     * part value of each equipped item of category 1 (weaponPartId), 2 (shirtPartId) or 6 (pantsPartId),
     * as equipSlot does after an equip.
     */
    public void refreshBody() {
        applyDefaultParts();
        for (int i = 0; i < equipSlots.length; i++) {
            SlotItem equipped = equipSlots[i];
            if (equipped != null) {
                if (equipped.template.category == 1) {
                    weaponPartId = equipped.template.value;
                } else if (equipped.template.category == 2) {
                    shirtPartId = equipped.template.value;
                } else if (equipped.template.category == 6) {
                    pantsPartId = equipped.template.value;
                }
            }
        }
    }
}
