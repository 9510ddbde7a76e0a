/*
 * Moves a character over a tile map one tick at a time and keeps its bag and box inventories
 * merged and compacted. Each update method handles one movement state, such as walking, rising,
 * falling, swimming or dying. It advances posX2/posY2 by the velocities tickPhase and quota,
 * probes tile flags around the collision box, and switches state when ground, walls or water are
 * met. The active character reports changes against anchorX/anchorY through Config.sendMove, while
 * other characters chasing moveTarget end with resetState2 once they overshoot or move away.
 * updateFrame runs every frame to age effects, clear per-frame values and record lastX/lastY,
 * which updateWalk later compares against.
 */
package app.ui2;

import app.effect.Timer;
import app.model.Area;
import app.model.Shop;
import app.model.Skill;
import app.model.SlotItem;
import app.ui.Config;
import com.team.njonline.GameCanvas;

import java.util.Vector;

// Tile flag bits used below: 2 = ground, 4 = wall on the right, 8 = wall on the left, 64 = water.
public class Char {
    /**
     * Shared character whose level decides which bag items useItemOfType may use.
     */
    private static Char myChar;
    /**
     * Set together with exitPending the first time the active character rises into a map area;
     * while it is true later ticks skip that request, so the map change is asked for once.
     */
    public static boolean exitStarted;
    public static boolean exitPending;

    /**
     * Zeroed whenever the walking or swimming animation counter wraps, and when walking coasts to
     * a stop.
     */
    public int   idleCount;

    public int   charId;
    /** Facing direction, 1 or -1. */
    public int   facing2 = 1;
    /**
     * Movement state: the update methods set 4 when a fall begins, 5 when hp drops to 0 or the map
     * bottom is passed, 6 at the top of a jump, and 11 on entering water.
     */
    public int   state = 5;
    public int   airTime = 0;
    // ── Position ─────────────────────────────────────────────────────────────
    public int posX2 = 24;
    /**
     * Feet position in pixels; y grows downward, since it is clamped at 0 at the top and compared
     * against Game.mapHeight at the bottom.
     */
    public int posY2 = 24;
    public int yOffset;
    /**
     * Vertical velocity in pixels per tick: negative rises, positive falls, and in updateMovement
     * zero means standing on ground.
     */
    public int quota;
    /**
     * Copied from the position at the start of each updateFrame; updateWalk measures the distance
     * covered since then against it.
     */
    public int lastX;
    public int lastY;
    /** Y where the current fall started, 0 if unknown. */
    public int fallStartY;
    // ── Physics ───────────────────────────────────────────────────────────────
    public int tickPhase;
    /**
     * Per-state tick counter that drives animation frames and the fall acceleration steps; states
     * reset it to 0 when they begin.
     */
    public int castCount;
    // ── Collision ─────────────────────────────────────────────────────────────
    /** Height above the feet sampled for tiles overhead. */
    public int deepLimit = 32;
    /** Collision box half-width (used for tile-boundary checks near edges). */
    public int halfWidth = 11;
    /** Collision box top offset above feet (used when sampling tiles). */
    public int auraHeight = 16;
    // ── Animation state ───────────────────────────────────────────────────────
    /** Vertical velocity while jumping */
    public int flyTick;
    /** Current animation frame */
    public  int   animIndex;
    public boolean isSelected;
    public boolean animated           = true;
    /**
     * In updateRunning a value of 1 picks the jump frames by quota and any other value the plain
     * frame 12; startFall sets it to 1 only when animated.
     */
    public int attackCooldown;
    /** Position compared with before sending a move */
    public int anchorX, anchorY;
    public boolean attacking          = false;
    /**
     * Latched once the checks in updateFrame or updateWalk pass; both test it first, so the item
     * effect is added once, and nothing in this class sets it back to false.
     */
    public boolean alarmed            = false;
    public boolean dying;
    public boolean attacking2;
    public boolean hasTarget;
    public boolean active;
    public long actionStartTime;
    /**
     * Negative values count up by one per updateRise tick until they reach zero.
     */
    public int hitStun;
    /**
     * Scratch values: updateWalk fills distX and distY and zeroes them again in the same step.
     */
    public int distX;
    public int distY;
    /** Short-lived effects updated every frame */
    public Vector effects            = new Vector();

    // ── Stats ────────────────────────────────────────────────────────────────
    public int xOffset;
    public int mp;
    public int hp;
    public int maxHp;
    public int maxMp;
    public int exp;
    public int width;
    public int height;
    public boolean visible;
    public long updateTime;
    public long actionTime;

    // ── Skills ───────────────────────────────────────────────────────────────
    public Skill currentSkill;
    public Skill savedSkill;
    public boolean keepSkill;

    // ── Items / inventory ────────────────────────────────────────────────────
    public SlotItem[] slots              = new SlotItem[5];
    /**
     * Each item's index field must equal its slot, because merging clears the emptied slot through
     * other.index.
     */
    public SlotItem[] bagItems;
    public SlotItem[] boxItems;
    public byte    nHeroInBag;

    /**
     * updateJump casts the first element to Shop, so this must hold a Shop first when a jump
     * peaks.
     */
    public Vector    messages        = new Vector();

    /** Target the character is moving toward */
    public Shop      moveTarget;

    /** Uses the first bag item of the given type whose level fits the player's level. */
    public boolean useItemOfType(int type) {
        // Scans slots in order and returns true right after the first use, so at most one item is
        // used; a null bag or no match returns false.
        boolean used = false;
        if (bagItems != null) {
            for (int i = 0; i < bagItems.length; i++) {
                // An item is skipped when its template level is above myChar's level, e.g. a level
                // 30 item for a level 25 character.
                if (bagItems[i] != null && bagItems[i].template.type == type && bagItems[i].template.level <= myChar.level) {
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
            if (posX2 >= area.left && posX2 <= area.right && posY2 >= area.top && posY2 <= area.bottom) {
                inside = true;
                return inside;
            }
        }
        inside = false;
        return inside;
    }

    /**
     * currentSkill must be non-null. A current skill whose template type is not 1 is first
     * replaced by the saved one and selected. Then, with keepSkill set, the saved skill is
     * restored and selected again; without it the current skill becomes the saved one for later
     * calls.
     */
    public void syncSkill() {
        if (currentSkill.template.type != 1 && savedSkill != null) {
            currentSkill = savedSkill;
            Config.getInstance().selectSkill(currentSkill.template.id);
        }
        if (keepSkill) {
            if (savedSkill != null) {
                currentSkill = savedSkill;
                Config.getInstance().selectSkill(currentSkill.template.id);
            }
        } else {
            savedSkill = currentSkill;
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
            }
        }

        //!) reset temporary
        attacking2 = false;
        hasTarget  = false;
        tickPhase = 0;
        quota = 0;

        //!) update frame
        castCount++;
        // lastX/lastY hold the position before this frame's movement, which the jump distance test
        // in updateWalk relies on.
        lastX = posX2;
        lastY = posY2;
        // castCount wraps after 30, so it stays in 0..30; frame 0 shows for 0-4, 15-19 and 30,
        // frame 1 otherwise, e.g. 17 % 15 = 2 gives frame 0 and 22 % 15 = 7 gives frame 1.
        if (castCount > 30) {
            castCount = 0;
        }
        if (castCount % 15 < 5) {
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
                // is 433 or 523.
                if (slots[4] != null && (slots[4].template.id == 433 || slots[4].template.id == 523)) {
                    Timer.addCharEffect(60, this, 1);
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
     * underfoot, or otherwise snaps posY2 to the tile base. Velocity is then applied and the
     * result handled by the sign of quota.
     */
    public void updateMovement() {
        castCount++;
        if (facing2 == 1) {
            int tile = Game.tileAt(posX2 + halfWidth, posY2-auraHeight);
            if ((tile & 4) == 4) {
                tickPhase = 0;
            }
        }
        else {
            int tile = Game.tileAt(posX2 - halfWidth, posY2-auraHeight);
            if ((tile & 8) == 8) {
                tickPhase = 0;
            }
        }

        // posY2 > deepLimit keeps the overhead probe point at y 0 or below the top.
        if (posY2 > deepLimit && Game.hasTile(posX2, posY2-deepLimit, 8192)) {
            if (!Game.hasTile(posX2, posY2, 2)) {
                state   = 4;
                castCount = 0;
                attackCooldown    = 0;
                quota = 1;
            }
            else {
                posY2 = Game.tileBase(posY2);
            }
        }
        posX2 += tickPhase;
        posY2 += quota;

        // check boundary
        if (posY2 < 0) {
            // Clamping at the top keeps y non-negative and cancels upward motion.
            quota = 0;
            posY2  = 0;
        }
        // no ground below --> start falling
        if (quota == 0) {
            // With quota zero the character is grounded; losing ground flag 2 underfoot starts
            // state 4 with a push of half getDisplayLevel in the facing direction, e.g. 7 >> 1 =
            // 3, times -1 gives -3.
            int tile = Game.tileAt(posX2, posY2);
            if ((tile & 2) != 2) {
                state   = 4;
                tickPhase = getDisplayLevel() >> 1;
                tickPhase *= facing2;
                attackCooldown    = 0;
                castCount = 0;
            }
        }
        //!> jumping
        else if (quota < 0) {
            // Rising: quota steps toward zero each tick, and on reaching zero becomes 1 so it
            // falls next instead of reading as grounded; -3 goes to -2, -1, then 1.
            quota += 1;
            if (quota == 0) {
                quota = 1;
            }
        }
        // !> falling
        else {
            // Fall speed grows by one only when castCount is a multiple of 5 and is held at 3
            // pixels per tick.
            if (quota < 20 && castCount % 5 == 0)
                quota += 1;
            if (quota > 3)
                quota = 3;

            // landing on ground
            int tile = Game.tileAt(posX2, posY2+3);
            // Landing needs ground 3 pixels below with the feet not past that tile's edge; posY2
            // snaps to the edge and both velocities stop.
            if ((tile & 2) == 2 && posY2 <= Game.tileEdge(posY2+3)) {
                quota = 0;
                tickPhase = 0;
                posY2 = Game.tileEdge(posY2+3);
            }
            // Water counts only with the feet more than 8 pixels into the tile; speed becomes ±2
            // sideways and a quarter downward (3 >> 2 = 0), and the feet sit 12 pixels below the
            // tile base.
            if (Game.hasTile(posX2, posY2, 64) && posY2%Game.tileSize > 8) {
                // touching water
                state   = 10;
                tickPhase = facing2;
                tickPhase <<= 1;
                quota >>= 2;
                posY2  = Game.tileBase(posY2);
                posY2 += 12;
                state   = 11;
                return;
            }
            else if (Game.hasTile(posX2, posY2, 2048)) {
                state = 11;
                return;
            }
        }
        // Sideways speed decays by one per tick toward zero, e.g. 3, 2, 1, 0; the early returns in
        // water skip this.
        if (tickPhase > 0) { tickPhase--; }
        else if (tickPhase < 0) { tickPhase++; }
    }

    public void tickIdle() {
    }

    public void update3() {
        updateMovement();
    }

    /**
     * Moves by tickPhase times facing and by flyTick, which grows by one each tick, so a negative
     * start rises and slows. When animated, flyTick -3 to 0 picks frames 8 to 11; otherwise frame
     * 7 shows on the first tick and 23 after. When flyTick reaches 0, state 6 starts with quota 1
     * and the first message, which must be a Shop, gets state 4; an empty messages vector throws
     * NoSuchElementException.
     */
    public void updateJump() {

        posX2 += tickPhase*facing2;
        posY2 += flyTick;

        flyTick += 1;

        if (castCount == 0) {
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
            castCount = 0;
            quota = 1;
        }
    }

    public void updateWalk() {
        // For a non-active walker the distance to moveTarget before this tick is kept; if the move
        // grows it, the walk ends, e.g. target x 200, start 150 (gap 50), moving to 148 (gap 52)
        // calls resetState2.
        int startDist = !active && moveTarget != null ? abs(posX2 - moveTarget.x) : 0;
        castCount++;
        if (castCount >= 10) {
            castCount = 0;
            idleCount = 0;
        }
        // castCount cycles 0..9, giving frames 2..6 for two ticks each, e.g. 7 >> 1 = 3, plus 2 is
        // frame 5.
        animIndex = (castCount >> 1) + 2;
        // half speed in water
        if ((Game.tileAt(posX2, posY2 - 1) & 0x40) == 64) {
            // Flag 64 one pixel above the feet halves the step, e.g. a speed of 5 moves 2.
            posX2 += tickPhase >> 1;
        }
        else {
            posX2 += tickPhase;
        }
        // At a wall the active character stops with its box edge placed against the wall tile,
        // while others end the walk through resetState2; the left probe sits one pixel past the
        // box.
        if (facing2 == 1) {
            if (Game.hasTile(posX2 + halfWidth, posY2 - auraHeight, 4)) {
                if (active) {
                    tickPhase = 0;
                    posX2 = Game.tileEdge(posX2 + halfWidth) - halfWidth;
                }
                else {
                    resetState2();
                }
            }
        }
        else if (Game.hasTile(posX2 - halfWidth - 1, posY2 - auraHeight, 8)) {
            if (active) {
                tickPhase = 0;
                posX2 = Game.tileEdge(posX2 - halfWidth - 1) + Game.tileSize + halfWidth;
            }
            else {
                resetState2();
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
            distX = Util.abs(posX2 - lastX);
            distY = Util.abs(posY2 - lastY);
            distX = distX > distY ? distX : distY;
            if (active && distX > 150 || !active && distX > 40) {
                alarmed = true;
                if (slots[4] != null && (slots[4].template.id == 433 || slots[4].template.id == 523)) {
                    Timer.addCharEffect(60, this, 1);
                }
            }
            distY = 0;
            distX = 0;
        }
        // Only the active character coasts to a stop here; at zero speed it reports any x change
        // and restarts the action timer.
        if (active) {
            if (tickPhase > 0) {
                tickPhase--;
            }
            else if (tickPhase < 0) {
                tickPhase++;
            }
            else {
                if (posX2 - anchorX != 0 && active) {
                    Config.getInstance().sendMove();
                }
                startActionTimer();
                idleCount = 0;
            }
        }
        // no ground below --> start falling
        if ((Game.tileAt(posX2, posY2) & 2) != 2) {
            // Leaving ground while walking turns into a fall with speed 3 in the facing direction
            // for the active character, after it reports any move.
            if (active) {
                if (posX2 - anchorX != 0 || posY2 - anchorY != 0) {
                    Config.getInstance().sendMove();
                }
                animIndex = 7;
                state = 4;
                tickPhase = facing2 * 3;
                attackCooldown = 0;
            }
            else {
                resetState2();
            }
        }
        if (!active && moveTarget != null && abs(posX2 - moveTarget.x) > startDist) {
            resetState2();
        }
        // While attacking an effect appears 32 pixels behind every fifth game tick, otherwise dust
        // 8 pixels behind; playCastEffect is always called 16 pixels behind.
        if (attacking) {
            if (GameCanvas.gameTick % 5 == 0) {
                Timer.addEffectAt(120, posX2 - (facing2 << 5), posY2, 0, (byte) facing2);
            }
        }
        else {
            GameCanvas.getInstance().addDust(facing2, posX2 - (facing2 << 3), posY2);
        }
        markBlockedTiles();
        playCastEffect(posX2 - (facing2 << 4), posY2);
    }

    /**
     * Rising step: both velocities are applied, quota gains one per tick, and quota 0 marks the
     * top, where startFall runs unless a non-active character without hasTarget is reset instead.
     */
    public void updateRise() {
        if (isAttackTwo()) {
            attacking = true;
            dying = false;
        }
        posX2 += tickPhase;
        posY2 += quota;
        // Hitting the top sets quota to -1 so the increment below makes it 0 and the fall begins
        // this same tick.
        if (posY2 < 0) {
            posY2 = 0;
            quota = -1;
        }
        quota++;
        // Keeps a chaser from passing moveTarget.x: a speed larger than the gap d is cut to d, and
        // one pointing away becomes d; pos 95, target 100, speed 8 gives 5, and d of 0 stops
        // sideways motion.
        if (!active && moveTarget != null) {
            int d = moveTarget.x - posX2;
            if (d > 0) {
                if (tickPhase > d) {
                    tickPhase = d;
                }
                if (tickPhase < 0) {
                    tickPhase = d;
                }
            }
            else if (d < 0) {
                if (tickPhase < d) {
                    tickPhase = d;
                }
                if (tickPhase > 0) {
                    tickPhase = d;
                }
            }
            else {
                tickPhase = d;
            }
        }
        if (castCount == 0) {
            animIndex = 7;
        }
        else {
            animIndex = 23;
        }
        if (animated) {
            if (quota == -3) animIndex = 8;
            else if (quota == -2) animIndex = 9;
            else if (quota == -1) animIndex = 10;
            else if (quota == 0) animIndex = 11;
        }
        // A wall within 12 pixels of the wall tile's edge snaps the box edge against it and stops
        // sideways motion; the probe is one pixel above the feet.
        if (facing2 == 1) {
            int tile = Game.tileAt(posX2 + halfWidth, posY2 - 1);
            if ((tile & 4) == 4 && posX2 <= Game.tileEdge(posX2 + halfWidth) + 12) {
                posX2 = Game.tileEdge(posX2 + halfWidth) - halfWidth;
                tickPhase = 0;
            }
        }
        else {
            int tile = Game.tileAt(posX2 - halfWidth, posY2 - 1);
            if ((tile & 8) == 8 && posX2 >= Game.tileEdge(posX2 - halfWidth) + 12) {
                posX2 = Game.tileEdge(posX2 + 24 - halfWidth) + halfWidth;
                tickPhase = 0;
            }
        }
        // top of the jump reached
        if (quota == 0) {
            if (!hasTarget) {
                if (active) {
                    startFall();
                }
                else {
                    resetState2();
                }
            }
            else {
                startFall();
            }
        }
        // Rising into any map area sends the position, requests a map change and shows loading,
        // once per exitStarted; the other checks are skipped that tick.
        if (active && !exitStarted && isInArea()) {
            Config.getInstance().sendMove();
            Config.getInstance().requestMapChange();
            exitPending = true;
            exitStarted = true;
            GameCanvas.beginMapChange();
            GameCanvas.showLoading();
        }
        else {
            if (hitStun < 0) {
                hitStun++;
            }
            // The overhead flag 8192 test ends the rise: the active character reports any move and
            // falls with quota 1, others are reset.
            if (posY2 > deepLimit && Game.hasTile(posX2, posY2 - deepLimit, 8192)) {
                if (active) {
                    if (posX2 - anchorX != 0 || posY2 - anchorY != 0) {
                        Config.getInstance().sendMove();
                    }
                    state = 4;
                    castCount = 0;
                    attackCooldown = 0;
                    quota = 1;
                }
                else {
                    resetState2();
                }
            }
            // A chaser that rises above its target's y stops, since smaller y is higher.
            if (!active && moveTarget != null && posY2 < moveTarget.y) {
                resetState2();
            }
        }
    }

    /**
     * Starts state 4 with quota 1 and records fallStartY, so updateRunning ignores ground above
     * this height; when animated, attackCooldown 1 picks jump frames during the fall. Any position
     * change of the active character is reported.
     */
    public void startFall() {
        fallStartY = posY2;
        state = 4;
        castCount = 0;
        if (animated) {
            attackCooldown = 1;
        }
        else {
            attackCooldown = 0;
        }
        quota = 1;
        if (active && (posX2 - anchorX != 0 || posY2 - anchorY != 0)) {
            Config.getInstance().sendMove();
        }
    }

    /**
     * Falling step for state 4: speed grows by one per tick up to 20, sideways motion is clamped
     * toward moveTarget for chasers, walls stop it, and ground or water ends it.
     */
    public void updateRunning() {
        //!> standing
        if (posY2 + 4 >= Game.mapHeight) {
            // Within 4 pixels of the map bottom the character just stops and restarts the action
            // timer, with no other checks.
            startActionTimer();
            quota = 0;
            tickPhase = 0;
        }
        //!> update
        else {
            // standing exactly on a ground tile
            if (posY2 % 24 == 0 && (Game.tileAt(posX2, posY2) & 2) == 2) {
                // Feet on a multiple of 24 over ground flag 2 count as landed: the active
                // character reports any move and stops; others are reset with dust on both sides
                // and still run the rest of this tick.
                if (active) {
                    if (posY2 - anchorY > 0) {
                        Config.getInstance().sendMove();
                    }
                    else if (posX2 - anchorX != 0 || posY2 - anchorY < 0) {
                        Config.getInstance().sendMove();
                    }
                    //!*                  reset state
                    quota = 0;
                    tickPhase = 0;
                    attackCooldown    = 0;
                    castCount = 0;
                    startActionTimer();
                    return;
                }
                resetState2();
                animIndex = 0;
                GameCanvas.getInstance().addDust(-1, posX2 + 8, posY2);
                GameCanvas.getInstance().addDust(1, posX2 - 8, posY2);
            }

            animIndex = 12;

            posX2 += tickPhase;

            if (!active && moveTarget != null) {
                int d = moveTarget.x - posX2;
                if (d > 0) {
                    if (tickPhase > d) {
                        tickPhase = d;
                    }
                    if (tickPhase < 0) {
                        tickPhase = d;
                    }
                }
                else if (d < 0) {
                    if (tickPhase < d) {
                        tickPhase = d;
                    }
                    if (tickPhase > 0) {
                        tickPhase = d;
                    }
                }
                else {
                    tickPhase = d;
                }
            }
            posY2 += quota;

            // Growth stops at 20, so a fall from rest moves 1, 2, 3 and more pixels on successive
            // ticks.
            if (quota < 20) {
                quota++;
            }
            if (facing2 == 1) {
                int tile = Game.tileAt(posX2 + halfWidth, posY2 - 1);
                if ((tile & 4) == 4 && posX2 <= Game.tileEdge(posX2 + halfWidth) + 12) {
                    posX2 = Game.tileEdge(posX2 + halfWidth) - halfWidth;
                    tickPhase = 0;
                }
            }
            else {
                int tile = Game.tileAt(posX2 - halfWidth, posY2 - 1);
                if ((tile & 8) == 8 && posX2 >= Game.tileEdge(posX2 - halfWidth) + 12) {
                    posX2 = Game.tileEdge(posX2 - halfWidth + 24) + halfWidth;
                    tickPhase = 0;
                }
            }
            // landing on ground
            if (quota>4 &&
                (fallStartY == 0 || (fallStartY <= Game.tileBase(posY2 + 3))) &&
                (Game.tileAt(posX2, posY2 + 3) & 2) == 2) {
                // Landing needs speed above 4, ground 3 pixels below, and no recorded start or a
                // ground row not above fallStartY; a fall begun at y 100 ignores ground with base
                // 90. The active character snaps to the tile edge, clears fallStartY and reports
                // any change in either axis.
                if (active) {
                    //!)reset
                    fallStartY = 0;
                    quota = 0;
                    tickPhase = 0;
                    attackCooldown    = 0;
                    castCount = 0;
                    posY2 = Game.tileEdge(posY2 + 3);
                    startActionTimer();
                    // smoke
                    GameCanvas.getInstance().addDust(-1, posX2 + 8, posY2);
                    GameCanvas.getInstance().addDust(1, posX2 - 8, posY2);

                    int start = posY2 - anchorY;
                    if (start > 0) {
                        if (active) {
                            Config.getInstance().sendMove();
                        }
                    }
                    else {
                        if ((posX2 - anchorX != 0) || (posY2 - anchorY < 0)) {
                            if (active) {
                                Config.getInstance().sendMove();
                            }
                        }
                    }
                }
                else {
                    resetState2();
                    posY2 = Game.tileEdge(posY2 + 3);
                    animIndex = 0;
                    GameCanvas.getInstance().addDust(-1, posX2 + 8, posY2);
                    GameCanvas.getInstance().addDust(1, posX2 - 8, posY2);
                }
            }
            else {
                // With attackCooldown 1, quota 3, 2, 1 and 0 pick frames 11, 8, 9 and 10;
                // otherwise frame 12 shows.
                if (attackCooldown == 1) {
                    if (quota == 3) {
                        animIndex = 11;
                    }
                    else if (quota == 2) {
                        animIndex = 8;
                    }
                    else if (quota == 1) {
                        animIndex = 9;
                    }
                    else if (quota == 0) {
                        animIndex = 10;
                    }
                }
                else {
                    animIndex = 12;
                }

                // falling into water
                if (quota > 6 && Game.hasTile(posX2, posY2, 64) && posY2%Game.tileSize > 8) {
                    // Water catches only a fall faster than 6 with the feet more than 8 pixels
                    // into the tile; speed becomes ±2 sideways and a quarter downward, e.g. 9 >> 2
                    // = 2, and the feet end 12 pixels below the tile base.
                    posY2  = Game.tileBase(posY2) + 8;
                    state   = 10;
                    tickPhase = facing2;
                    tickPhase <<= 1;
                    quota >>= 2;
                    posY2  = Game.tileBase(posY2);
                    posY2 += 12;

                    if ((posX2 - anchorX != 0) || (posY2 - anchorY != 0)) {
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
                    int tile = Game.tileAt(posX2, posY2 + 1);
                    if ((tile & 2) == 2) {
                        animIndex = 0;
                    }
                    if (moveTarget != null && posY2 > moveTarget.y) {
                        resetState2();
                    }
                }
            }
        }
    }

    /**
     * Swimming step: leaving flag 64 sets state 4 after reporting any move, yet the rest of the
     * tick still runs. castCount cycles 0..4 for frames 2..6, walls stop motion as in walking, and
     * speed decays by one per tick; at zero, any x change is reported and state 11 set. A splash
     * and trailing dust are added every tick.
     */
    public void updateStanding() {
        // left the water --> start falling
        if (!Game.hasTile(posX2, posY2, 64)) {
            if ((posX2 - anchorX != 0) || (posY2 - anchorY != 0)) {
                if (active) {
                    Config.getInstance().sendMove();
                }
            }
            state = 4;
        }

        castCount++;
        if (castCount >= 5) {
            castCount = 0;
            idleCount = 0;
        }
        animIndex = castCount + 2;

        if (facing2 == 1) {
            if (Game.hasTile(posX2 + halfWidth, posY2 - 1, 4)) {
                tickPhase = 0;
                posX2 = Game.tileEdge(posX2 + halfWidth) - halfWidth;
            }
        }
        else {
            if (Game.hasTile(posX2 - halfWidth - 1, posY2 - 1, 8)) {
                tickPhase = 0;
                posX2 = Game.tileEdge(posX2 - halfWidth - 1) + Game.tileSize + halfWidth;
            }
        }
        posX2 += tickPhase;

        if (tickPhase > 0) {
            tickPhase--;
        }
        else if (tickPhase < 0) {
            tickPhase++;
        }
        else {
            if (posX2 - anchorX != 0) {
                if (active) {
                    Config.getInstance().sendMove();
                }
            }

            state = 11;
            idleCount = 0;
        }

        int count = GameCanvas.gameTick%8;
        GameCanvas.getInstance().addSplash(posX2, posY2);
        GameCanvas.getInstance().addDust(facing2, posX2 - (facing2 << 3), posY2);
    }

    /**
     * Death fall with speed growing on even game ticks up to 20 and frame 7. Passing mapHeight or
     * touching flag 2048 sets hp 0 and state 5; ground flag 2 is tested before 2048, so ground
     * stops the fall at the tile edge and the active character reports a downward change.
     */
    public void updateDeath() {
        posY2  += quota;
        if (quota < 20 && GameCanvas.gameTick%2 == 0) {
            quota++;
        }
        animIndex = 7;

        // fell below the map
        if (posY2 >= Game.mapHeight) {
            hp = 0;
            state = 5;
        }
        // grounding
        else if (Game.hasTile(posX2, posY2, 2)) {
            {
                // reset state
                startActionTimer();
                quota = 0;
                tickPhase = 0;
                attackCooldown    = 0;
                castCount = 0;
            }
            posY2 = Game.tileEdge(posY2);

            if (posY2 - anchorY > 0) {
                if (active) {
                    Config.getInstance().sendMove();
                }
            }
        }
        else if (Game.hasTile(posX2, posY2, 2048)) {
            hp = 0;
            state = 5;
        }
    }

    /**
     * Runs the three cooldown helpers in a fixed order: C, then B, then A.
     */
    public void applyCooldowns() {
        resetCooldownC();
        setCooldownB();
        setCooldownA();
    }
}
