/*
 * Keeps one character's state and turns its skill use into two outputs: per-frame effect sprites
 * and a list of targets. paintSkill steps through the frames that getSkillFrames picks from
 * carriedItem, using attackTicks as the cursor. It starts up to three overlay effects and an arrow
 * Dialog, each with its own offset and frame counters. update gathers enemies from
 * GameScreen.animators and characters from GameScreen.bootList near the chosen target and stores
 * them as cells. It draws lines from the first cell to the others and, for the active character,
 * passes the lists to Config.attack. A static singleton from getInstance is the active character,
 * and reset discards it along with the static toggles.
 */
package app.ui2;

import com.team.njonline.Graphics;
import app.ui.Config;
import engine.Action;
import engine.AnimationFrame;
import engine.Cell;
import engine.Dialog;
import engine.Effect;
import engine.EffectList;
import engine.Inventory;
import engine.SlotItem;
import engine.SpriteDrawer;
import media.LineDrawer;
import media.Point;
import media.Sound;

import java.util.Vector;

/**
 * Instances inside GameScreen.bootList are cast to this type. Fields left at their Java default of
 * false for active take only the cell-building branch of update.
 */
public class Char {
    /**
     * Static toggles shared by every instance; reset sets all of them back to false.
     */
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
    /**
     * Created lazily by getInstance and dropped by reset.
     */
    private static Char instance = null;
    public int animY;
    public Inventory inventory;
    public SlotItem[] equipSlots;
    public Char[] party;
    public EffectList cooldowns;
    /**
     * The enemy target; when it is set, update centres the search box on it and reports targetType
     * 1.
     */
    public Enemy target;
    /**
     * Character target, used only when target is null; it gives targetType 2 and must pass
     * canAttackTarget.
     */
    public Char targetChar;
    public int hp;
    public int maxHp;
    public int mp;
    public int maxMp;
    public int agility;
    /**
     * Supplies the skill frame arrays and the effectId that every built cell uses (1-based index
     * into GameScreen.actionButtons).
     */
    public Action carriedItem;
    public Sound effect;
    /**
     * Index into the current skill frame array; paintSkill reads the frame at this index and then
     * advances it by one.
     */
    public int attackTicks;
    public int waitTicks;
    /**
     * Five slots; slot 4 is the one read by isAttackOne, isAttackTwo and getEffectIdsA.
     */
    public SlotItem[] slots = new SlotItem[5];
    /**
     * Set by paintSkill to the frameId of the current skill frame.
     */
    public int animIndex;
    /**
     * Consumed by the inactive branch of update, which copies them into cells and then sets this
     * to null.
     */
    public Enemy[] monsters;
    public int attackRange;
    /**
     * One of three overlay effects started by skill frames. hoverA pairs with
     * castTicks/bonusC/dodgeTicks, clickTile with bonusA/bleedTicks/blockTicks, and dragTile with
     * bonusB/bonusE/holdTicks (x offset, y offset, frame index).
     */
    public Effect hoverA = null;
    public Effect clickTile = null;
    public Effect dragTile = null;
    public Dialog dialog = null;
    public boolean faceLeft;
    public short bodyType;
    public int frameDelay;
    public int hurtTimer;
    public int barColor;
    /**
     * Rebuilt by update on every call that gets past its early returns; it holds enemies first and
     * characters after them.
     */
    public Cell[] cells;
    public short cooldownA;
    public byte team;
    public boolean alarmed = false;
    public boolean attackedFlag;
    public boolean dead;
    /**
     * Both fields start at -9999 so they never match a charId; the target filter in update only
     * compares them when they are 0 or more.
     */
    public int lastAttackerId = -9999;
    public int lastHitTick = -9999;
    public int cellIndex;
    public boolean active;
    public int statusTicks;
    public long lastHurtTime;
    public int classId;
    public int lastX;
    public short bodyGroup;
    public long bodyOffsetY;
    public long lastAttackTime;
    public int baseType;
    public int charId;
    // frame Kỹ năng
    public int bonusE;
    public int bonusA;
    public int castTicks;
    public int actionId;
    public int bonusB;
    public int holdTicks;
    public int bonusC;
    public int dodgeTicks;
    public int blockTicks;
    public int bleedTicks;

    /**
     * Position used for drawing, for range boxes and by isOnScreen; posX and posY are not the
     * values read by the targeting code.
     */
    public int posX2 = 24;
    public int posY2 = 24;
    private int posX;
    private int posY;
    public boolean visible;
    /**
     * The default 5 is one of the states (5, 14, 15) that update skips in bootList, so a character
     * left in that state is never added as a target.
     */
    public int state = 5;
    /**
     * Only 1 and -1 take part in the side test in update; any other value excludes every candidate
     * except the initial target.
     */
    public int facing2 = 1;
    public int maxLevel;
    /**
     * When inactive, getIconIds reads this as an item id, so the default -1 makes it return null.
     */
    public short lastDirX = -1;
    public int lastUpdate;
    public boolean attacking = false;

    /**
     * Called once per tick, it draws one skill frame. Any exception is caught and only printed,
     * including a null frame array or attackTicks running past the array end.
     */
    private void paintSkill(Graphics g) {
            try {
                        // Null when there is no carriedItem; the lines below use it before the
                        // null check on the arrow line.
                        AnimationFrame a[] = getSkillFrames();
                        animIndex = a[attackTicks].frameId;

                        // Effect ids are 1-based, with 0 meaning none. A non-zero id restarts that
                        // overlay: its offsets and frame counter go back to 0 so they are latched
                        // again below.
                        if (a[attackTicks].effect1Id != 0) {
                           hoverA = GameScreen.actionButtons[a[attackTicks].effect1Id - 1];
                              bonusC = 0;
                              castTicks = 0;
                              dodgeTicks = 0;
                        }
                        if (a[attackTicks].effect2Id != 0) {
                            clickTile = GameScreen.actionButtons[a[attackTicks].effect2Id - 1];
                             bleedTicks = 0;
                             bonusA = 0;
                            blockTicks = 0;
                        }
                        if (a[attackTicks].effect3Id != 0) {
                            dragTile = GameScreen.actionButtons[a[attackTicks].effect3Id - 1];
                              bonusE = 0;
                              bonusB = 0;
                              holdTicks = 0;
                        }

                        // An arrow id of 2 uses GameScreen.arrows[1]. The Dialog is placed at the
                        // character position plus the frame's arrowX/arrowY, and each new arrow
                        // frame replaces the previous dialog.
                        if (a != null && a[attackTicks]!= null && a[attackTicks].arrowId != 0) {
                            dialog = new Dialog(this, GameScreen.arrows[a[attackTicks].arrowId - 1]);
                            dialog.type = 10;
                            dialog.x = posX2 + a[attackTicks].arrowX;
                            dialog.y = posY2 + a[attackTicks].arrowY;

                        }
                        // The overlay effects below are drawn after draw2 returns, so they are
                        // painted after whatever it draws.
                        draw2(g);
                            // Facing 1 adds the x offsets; any other value goes to the branch that
                            // subtracts them and passes transform 2.
                            if (facing2 == 1) {
                                if (hoverA != null) {
                                    // An offset is read from the current skill frame only while it
                                    // is 0. A frame offset that really is 0 is therefore read
                                    // again on every tick, while a non-zero one stays fixed until
                                    // the effect ends.
                                    if (castTicks == 0)
                                        castTicks = a[attackTicks].effect1X;
                                    if (bonusC == 0)
                                        bonusC = a[attackTicks].effect1Y;
                                    // Example: posX2 100, effect1X 20 and a sprite frame dx of 3
                                    // give x 123. The sprite is centred on that point with
                                    // transform 0.
                                    SpriteDrawer.drawImage(g, hoverA.frames[dodgeTicks].imageId, posX2 + castTicks + hoverA.frames[dodgeTicks].dx, posY2 + bonusC + hoverA.frames[dodgeTicks].dy, 0, 0 | Graphics.HCENTER | Graphics.VCENTER);
                                    dodgeTicks++;
                                    // After the last sprite frame the overlay is cleared together
                                    // with its counters, so a later skill frame can start it
                                    // again.
                                    if (dodgeTicks >= hoverA.frames.length) {
                                         hoverA = null;
                                        bonusC = 0;
                                        castTicks = 0;
                                        dodgeTicks = 0;
                                    }
                                }
                                if (clickTile != null) {
                                    if (bonusA == 0)
                                        bonusA = a[attackTicks].effect2X;
                                    if (bleedTicks == 0)
                                        bleedTicks = a[attackTicks].effect2Y;
                                    SpriteDrawer.drawImage(g, clickTile.frames[blockTicks].imageId, posX2 + bonusA + clickTile.frames[blockTicks].dx, posY2 + bleedTicks + clickTile.frames[blockTicks].dy, 0, 0 | Graphics.HCENTER | Graphics.VCENTER);
                                    blockTicks++;
                                    if (blockTicks >= clickTile.frames.length) {
                                         clickTile = null;
                                        bleedTicks = 0;
                                        bonusA = 0;
                                        blockTicks = 0;
                                    }
 }
                                if (dragTile != null) {
                                    if (bonusB == 0)
                                        bonusB = a[attackTicks].effect3X;
                                    if (bonusE == 0)
                                        bonusE = a[attackTicks].effect3Y;
                                    SpriteDrawer.drawImage(g, dragTile.frames[holdTicks].imageId, posX2 + bonusB + dragTile.frames[holdTicks].dx, posY2 + bonusE + dragTile.frames[holdTicks].dy, 0, 0 | Graphics.HCENTER | Graphics.VCENTER);
                                    holdTicks++;
                                    if (dragTile.frames != null && holdTicks >= dragTile.frames.length) {
                                         dragTile = null;
                                        bonusE = 0;
                                        bonusB = 0;
                                        holdTicks = 0;
                                    }
                                }
                            } else {
                                // mirrored drawing when facing left
                                if (hoverA != null) {
                                     if (castTicks == 0)
                                        castTicks = a[attackTicks].effect1X;
                                    if (bonusC == 0)
                                        bonusC = a[attackTicks].effect1Y;
                                    // Mirrored case: the same example gives x 100 - 20 - 3 = 77,
                                    // and the y offsets are still added.
                                    SpriteDrawer.drawImage(g, hoverA.frames[dodgeTicks].imageId, posX2 - castTicks - hoverA.frames[dodgeTicks].dx, posY2 + bonusC + hoverA.frames[dodgeTicks].dy, 2, 0 | Graphics.HCENTER | Graphics.VCENTER);
                                    dodgeTicks++;
                                    if (dodgeTicks >= hoverA.frames.length) {
                                         hoverA = null;
                                        dodgeTicks = 0;
                                        castTicks = 0;
                                        bonusC = 0;
                                    }
                                }
                                if (clickTile != null) {
                                     if (bonusA == 0)
                                        bonusA = a[attackTicks].effect2X;
                                    if (bleedTicks == 0)
                                        bleedTicks = a[attackTicks].effect2Y;
                                    SpriteDrawer.drawImage(g, clickTile.frames[blockTicks].imageId, posX2 - bonusA - clickTile.frames[blockTicks].dx, posY2 + bleedTicks + clickTile.frames[blockTicks].dy, 2, 0 | Graphics.HCENTER | Graphics.VCENTER);
                                    blockTicks++;
                                    if (blockTicks >= clickTile.frames.length) {
                                         clickTile = null;
                                        blockTicks = 0;
                                        bonusA = 0;
                                         bleedTicks = 0;
                                    }
                                }
                                if (dragTile != null) {
                                    if (bonusB == 0)
                                        bonusB = a[attackTicks].effect3X;
                                    if (bonusE == 0)
                                        bonusE = a[attackTicks].effect3Y;
                                    SpriteDrawer.drawImage(g, dragTile.frames[holdTicks].imageId, posX2 - bonusB - dragTile.frames[holdTicks].dx, posY2 + bonusE + dragTile.frames[holdTicks].dy, 2, 0 | Graphics.HCENTER | Graphics.VCENTER);
                                    holdTicks++;
                                    if (dragTile.frames != null && holdTicks >= dragTile.frames.length) {
                                        dragTile = null;
                                        holdTicks = 0;
                                        bonusB = 0;
                                        bonusE = 0;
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
     * Linear scan of GameScreen.bootList that returns the first position whose charId equals id,
     * or -1 when none does or the list is empty.
     */
    public static int findIndexById(int id) {
        for (int i = 0; i < GameScreen.bootList.size(); ++i) {
            if (((Char) GameScreen.bootList.elementAt(i)).charId != id) continue;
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
     * Always sets bodyGroup to 15; nothing else is touched.
     */
    public void resetCooldownC() {
        bodyGroup = 15;
    }

    /**
     * Chooses bodyType from baseType: 10 when baseType is 0, otherwise 1.
     */
    public void setCooldownB() {
        if (baseType == 0) {
            bodyType = 10;
        } else {
            bodyType = 1;
        }
    }

    /**
     * Chooses cooldownA from baseType: 9 when baseType is 0, otherwise 0.
     */
    public void setCooldownA() {
        if (baseType == 0) {
            cooldownA = 9;
        } else {
            cooldownA = 0;
        }
    }

        /**
         * actionId 0 selects primaryFrames and any other value selects secondaryFrames. The result
         * is null without carriedItem.
         */
        public AnimationFrame[] getSkillFrames() {
        if (this.carriedItem == null) {
            return null;
        }
        if (this.actionId == 0) {
            return this.carriedItem.primaryFrames;
        }
        return this.carriedItem.secondaryFrames;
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
                        this.cells[i].effect = GameScreen.actionButtons[this.carriedItem.effectId - 1];
                        this.cells[i].enemy = this.monsters[i];
                    }
                    for (int i = 0; i < this.party.length; i++) {
                        this.cells[this.monsters.length + i] = new Cell();
                        this.cells[this.monsters.length + i].effect = GameScreen.actionButtons[this.carriedItem.effectId - 1];
                        this.cells[this.monsters.length + i].character = this.party[i];
                    }
                    this.monsters = null;
                    this.party = null;
                } else if (this.monsters != null) {
                    step = 4;
                    this.cells = new Cell[this.monsters.length];
                    for (int i = 0; i < this.monsters.length; i++) {
                        this.cells[i] = new Cell();
                        this.cells[i].effect = GameScreen.actionButtons[this.carriedItem.effectId - 1];
                        this.cells[i].enemy = this.monsters[i];
                    }
                    this.monsters = null;
                } else if (this.party != null) {
                    this.cells = new Cell[this.party.length];
                    for (int i = 0; i < this.party.length; i++) {
                        this.cells[i] = new Cell();
                        this.cells[i].effect = GameScreen.actionButtons[this.carriedItem.effectId - 1];
                        this.cells[i].character = this.party[i];
                    }
                    this.party = null;
                }
                // If neither array was set, the cells kept from an earlier call are used.
                step = 6;
                // With a single cell no line is drawn; lines start only when there are two or more
                // cells.
                if (this.cells.length > 1 && this.cells[0] != null) {
                    step = 7;
                    Point point = new Point();
                    if (this.cells[0].enemy != null) {
                        point = new Point(this.cells[0].enemy.posX, this.cells[0].enemy.posY);
                    } else if (this.cells[0].character != null) {
                        point = new Point(this.cells[0].character.posX2, this.cells[0].character.posY2);
                    }
                    step = 8;
                    Vector<Point> vector = new Vector<Point>();
                    for (int i = 1; i < this.cells.length; i++) {
                        if (this.cells[i].enemy != null) {
                            vector.addElement(new Point(this.cells[i].enemy.posX, this.cells[i].enemy.posY));
                        } else if (this.cells[i].character != null) {
                            vector.addElement(new Point(this.cells[i].character.posX2, this.cells[i].character.posY2));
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
            Vector<Enemy> vector;
            Vector<Char> vector2;
            vector = new Vector<Enemy>();
            vector2 = new Vector<Char>();
            // The primary target is added without any check. Later candidates are added only while
            // the combined count is below maxTargets, so with maxTargets 0 or 1 just the primary
            // target is kept.
            if (targetChar != null) {
                vector2.addElement(targetChar);
                for (int i = 0; i < GameScreen.bootList.size(); i++) {
                    // Characters are gathered before enemies in this branch. Example: maxTargets
                    // 3, a targetChar and two qualifying characters reach the limit, and the enemy
                    // loop below stops at once.
                    if ((vector.size() + vector2.size()) < this.cooldowns.maxTargets) {
                        Char char2 = (Char) GameScreen.bootList.elementAt(i);
                        // Inclusive box test around targetChar, for example targetChar at x 200
                        // with rangeX 100 accepts x from 100 to 300. The candidate must also be on
                        // the side this character faces, compared with its own posX2.
                        if (char2.state != 14 && char2.state != 5 && char2.state != 15 && !char2.dead && !char2.equals(targetChar) && canAttackTarget(char2) && targetChar.posX2 - rangeX <= char2.posX2 && char2.posX2 <= targetChar.posX2 + rangeX && targetChar.posY2 - rangeY <= char2.posY2 && char2.posY2 <= targetChar.posY2 + rangeY && (this.facing2 == -1 && char2.posX2 <= this.posX2 || this.facing2 == 1 && char2.posX2 >= this.posX2)) {
                            vector2.addElement(char2);
                        }
                    } else {
                        break;
                    }
                }
                // Enemies in state 0 or 1 are skipped here and in the other branch.
                for (int j = 0; j < GameScreen.animators.size(); j++) {
                    if ((vector.size() + vector2.size()) < this.cooldowns.maxTargets) {
                        Enemy enemy = (Enemy) GameScreen.animators.elementAt(j);
                        if (enemy.state != 1 && enemy.state != 0 && targetChar.posX2 - rangeX <= enemy.posX && enemy.posX <= targetChar.posX2 + rangeX && targetChar.posY2 - rangeY <= enemy.posY && enemy.posY <= targetChar.posY2 + rangeY && (this.facing2 == -1 && enemy.posX <= this.posX2 || this.facing2 == 1 && enemy.posX >= this.posX2)) {
                            vector.addElement(enemy);
                        }
                    } else {
                        break;
                    }
                }
            } else {
                // If the enemy target is in state 0 or 1, nothing is gathered. cells then ends up
                // empty, yet targetType is still 1 and the attack call gets empty lists.
                if (target != null && target.state != 1 && target.state != 0) {
                    vector.addElement(target);
                    for (int k = 0; k < GameScreen.animators.size(); k++) {
                        if ((vector.size() + vector2.size()) < this.cooldowns.maxTargets) {
                            Enemy enemy = (Enemy) GameScreen.animators.elementAt(k);
                            if (enemy.state != 1 && enemy.state != 0 && !enemy.equals(target) && target.posX - rangeX <= enemy.posX && enemy.posX <= target.posX + rangeX && target.posY - rangeY <= enemy.posY && enemy.posY <= target.posY + rangeY && (this.facing2 == -1 && enemy.posX <= this.posX2 || this.facing2 == 1 && enemy.posX >= this.posX2)) {
                                vector.addElement(enemy);
                            }
                        } else {
                            break;
                        }
                    }
                    for (int k = 0; k < GameScreen.bootList.size(); k++) {
                        if ((vector.size() + vector2.size()) < this.cooldowns.maxTargets) {
                            Char char2 = (Char) GameScreen.bootList.elementAt(k);
                            // A character qualifies by team: 4 against 5, either side in team 3,
                            // both in team 1, or its charId equal to lastHitTick or
                            // lastAttackerId. It must also not be dead, not be in state 5, 14 or
                            // 15, sit in the box around target and be on the faced side.
                            if (char2.state != 14 && char2.state != 5 && char2.state != 15 && !char2.dead && ((this.team == 4 && char2.team == 5) || (this.team == 5 && char2.team == 4) || char2.team == 3 || this.team == 3 || (char2.team == 1 && this.team == 1) || (this.lastHitTick >= 0 && this.lastHitTick == char2.charId) || (this.lastAttackerId >= 0 && this.lastAttackerId == char2.charId)) && target.posX - rangeX <= char2.posX2 && char2.posX2 <= target.posX + rangeX && target.posY - rangeY <= char2.posY2 && char2.posY2 <= target.posY + rangeY && (this.facing2 == -1 && char2.posX2 <= this.posX2 || this.facing2 == 1 && char2.posX2 >= this.posX2)) {
                                vector2.addElement(char2);
                            }
                        } else {
                            break;
                        }
                    }
                }
            }
            // Enemies take the first slots, so in the targetChar branch cells[0] is the first
            // enemy found, not targetChar, whenever any enemy qualified.
            this.cells = new Cell[vector.size() + vector2.size()];
            for (int l = 0; l < vector.size(); l++) {
                this.cells[l] = new Cell();
                this.cells[l].effect = GameScreen.actionButtons[this.carriedItem.effectId - 1];
                this.cells[l].enemy = (Enemy) vector.elementAt(l);
            }
            for (int i1 = 0; i1 < vector2.size(); i1++) {
                this.cells[vector.size() + i1] = new Cell();
                this.cells[vector.size() + i1].effect = GameScreen.actionButtons[this.carriedItem.effectId - 1];
                this.cells[vector.size() + i1].character = (Char) vector2.elementAt(i1);
            }
            // Same line drawing as the inactive branch: from cells[0] to at most six other cells,
            // coloured by getColor.
            if (this.cells.length > 1) {
                Point point = new Point();
                if (this.cells[0].enemy != null) {
                    point = new Point(this.cells[0].enemy.posX, this.cells[0].enemy.posY);
                } else if (this.cells[0].character != null) {
                    point = new Point(this.cells[0].character.posX2, this.cells[0].character.posY2);
                }
                Vector<Point> vector3 = new Vector<Point>();
                for (int j = 1; j < this.cells.length; j++) {
                    if (this.cells[j].enemy != null) {
                        vector3.addElement(new Point(this.cells[j].enemy.posX, this.cells[j].enemy.posY));
                    } else if (this.cells[j].character != null) {
                        vector3.addElement(new Point(this.cells[j].character.posX2, this.cells[j].character.posY2));
                    }
                    if (j > 5) {
                        break;
                    }
                }
                LineDrawer.draw(vector3, point, true, this.getColor());
            }
            // target takes priority, so targetType is 1 whenever target is set, even if targetChar
            // is also set.
            if (this.target != null) {
                targetType = 1;
            } else if (this.targetChar != null) {
                targetType = 2;
            }
            if (this.active) {
                Config.getInstance().attack(vector, vector2, targetType);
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
     * example, cameraY 0 and screenHeight 320 accept posY2 up to 350.
     */
    public boolean isOnScreen() {
        return posX2 >= GameScreen.cameraX && posX2 <= GameScreen.cameraX + GameScreen.screenWidth && posY2 >= GameScreen.cameraY
                && posY2 <= GameScreen.cameraY + GameScreen.screenHeight + 30;
    }

    /**
     * Needs attacking, slot 4 holding template 485 and a level of at least 3. It reads slots[4]
     * without the null check that isAttackOne uses.
     */
    public int[] getEffectIdsA() {
        return this.attacking && this.slots[4].template.id == 485 && this.slots[4].level >= 3 ? new int[]{2094, 2095, 2096} : null;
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
        // The active character reads equipSlots[12]. Others use lastDirX as a stored item id, so
        // both sources go through the same mapping.
        if (this.active) {
            n = this.equipSlots[12] != null ? this.equipSlots[12].template.id : -1;
        } else {
            n = this.lastDirX;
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
     * Colour of the target lines drawn by update, picked by inventory.type in pairs (1–2, 3–4,
     * 5–6). Any other type keeps 0x8B8B8B.
     */
    public int getColor() {
        int p = 0x8B8B8B;
        if (inventory.type == 1 || inventory.type == 2) {
            p = 0xff0000;
        } else if (inventory.type == 3 || inventory.type == 4) {
            p = 0x80ff;
        } else if (inventory.type == 5 || inventory.type == 6) {
            p = 0x719563;
        }
        return p;
    }
}
