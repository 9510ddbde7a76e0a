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
package app.ui2;

import media.Sound;
import model.Creature;
import model.Inventory;
import model.MapRegion;

/**
 * Holds the targeting state of one character. The fields target, mapRegion, targetChar and
 * targetObject are slots 0, 1, 2 and 3, matching both the index array in chooseTargets and the
 * argument passed to resetByMode.
 */
public class Char {

    /**
     * These flags matter only while the attack-mode setting is zero or disabled. If any of them is
     * set, creature candidates are limited to the types listed for the flags that are set; if all
     * four are false, any creature in range qualifies.
     */
    public static boolean aggressiveToPlayers = false;
    public static boolean aggressiveToMonsters = false;
    public static boolean aggressiveToNeutrals = false;
    public static boolean aggressiveToAll = false;

    private static Char instance;

    /**
     * Shared by every character. While true, chooseTargets keeps the current picks as long as any
     * one of them is on screen. It clears the flag itself once none is, and it also drops a
     * targetChar that is dead or in state 15.
     */
    public static boolean debugMode;

    public int attackRange;
    public int mp;
    public int experience;
    public int hitCount;
    public int depth = 0;
    /**
     * inventory.type types 0, 1, 3 and 5 add 40 pixels of upward reach to the enemy box, and on
     * map 111 type 6 changes which characters pass the team test. It is read whenever a search
     * runs, so it must be non-null by then.
     */
    public Inventory inventory;
    public int cellIndex;
    public int frameD;
    public int attackRange3;
    /**
     * A dead character is never chosen as a new targetChar, and a current targetChar that is dead
     * is let go.
     */
    public boolean dead = false;

    /**
     * Team 4 ignores enemies of typeId 97, 98 and 167, and team 5 ignores 96, 99 and 166. In mode
     * 3 and on map 111, the team value also decides which characters count as targets.
     */
    public byte team;
    /**
     * The four current picks, in slot order 0 to 3: enemy, map region, character, creature.
     */
    public Enemy target;
    public MapRegion mapRegion;
    public Char targetChar;
    public Creature targetObject;

    private int posX;

    /**
     * Other characters are considered as targets only while both of this object's gridX2 and
     * gridY2 values are 0.
     */
    public short gridX2;
    public short gridY2;
    private int posY;
    private int animStep = 0;

    /**
     * A targetChar whose active2 is set is cleared at the very start of every chooseTargets call.
     */
    public boolean active2;
    public long lastUpdate;
    public Sound effect;

    public long bodyOffsetY;
    public int castCount;
    public int hitStun;
    /**
     * Outside mode 3 and map 111, only characters with a negative charId are candidates: below -1
     * when there is no targetChar, and below 0 when one is being replaced.
     */
    public int charId;

    public int idleCount;
    /**
     * Both coordinates start at 24. Every range box is centred on the posX2 and posY2 of the
     * object getInstance() returns, and other characters are measured by their own posX2 and
     * posY2.
     */
    public int posX2 = 24;
    public int posY2 = 24;
    /**
     * States 15, 14 and 5 keep a character from being picked as a new target. Because a new Char
     * starts in state 5, it is skipped as a candidate until its state changes.
     */
    public int state = 5;
    public int facing2 = 1;


    /**
     * 找到当前角色的目标
     */
    public void chooseTargets() {
        // Dropped before any other check, so every later test sees null when active2 was set.
        if (targetChar != null && targetChar.active2) {
            targetChar = null;
        }
        // 目标玩家角色失效
        if (debugMode && targetChar != null && (targetChar.state == 15 || targetChar.dead)) {
            targetChar = null;
        }
        // The search runs only when frameCount is odd, so each World list is scanned at most every
        // second frame, and on even frames the call changes nothing.
        if (com.team.njonline.GameCanvas.frameCount % 2 != 0) {
            // 判断当前对象是否可以攻击目标
            if (!canAttackTarget(targetChar)) {
                // extraHeight raises only the top of the enemy box. For example, posY2 200 with a
                // defense power of 20 gives a top of 140 instead of 180.
                int extraHeight = 0;
                if (inventory.type == 0
                        || inventory.type == 1
                        || inventory.type == 3
                        || inventory.type == 5) {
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
                int min_x = World.cameraX - targetW;
                int max_x = World.cameraX + com.team.njonline.GameCanvas.width + targetW;
                int min_y = World.cameraY;
                int max_y = World.cameraY + com.team.njonline.GameCanvas.height - World.bottomMargin + targetH;

                // 已有目标仍在屏幕内时保持不变
                if (debugMode) {
                    // If any one of the four picks lies inside the screen box, the call returns
                    // with every pick untouched. If none does, debugMode is switched off and the
                    // normal search below runs.
                    if (!(target != null && target.state != 1 && target.state != 0 && min_x <= target.posX && target.posX <= max_x && min_y <= target.posY && target.posY <= max_y)
                            && !(mapRegion != null && min_x <= mapRegion.x && mapRegion.x <= max_x && min_y <= mapRegion.y && mapRegion.y <= max_y)
                            && !(targetChar != null && min_x <= targetChar.posX2 && targetChar.posX2 <= max_x && min_y <= targetChar.posY2 && targetChar.posY2 <= max_y)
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
                    for (int i = 0; i < World.creatures.size(); ++i) {
                        Creature m = (Creature) World.creatures.elementAt(i);
                        // A creature 30 to the right and 45 below scores 45 and passes the 48
                        // check. One that is 49 away on either axis is skipped.
                        w = Math.abs(getInstance().posX2 - m.x);
                        h = Math.abs(getInstance().posY2 - m.y);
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
                            if (World.getSettings().attackMode != 0 && World.getSettings().isEnabled()) {
                                if (m.info.type == 19) {
                                    targetObject = m;
                                    index[3] = sz;
                                }
                            } else if (aggressiveToPlayers || aggressiveToMonsters || aggressiveToNeutrals || aggressiveToAll) {
                                if (aggressiveToPlayers && m.info.type == 19
                                        || aggressiveToMonsters && (m.info.type == 19 || m.info.type == 16 || m.info.type == 17)
                                        || aggressiveToNeutrals && (m.info.type == 19 || m.info.type == 16 || m.info.type == 17 || m.info.type == 26)) {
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
                        for (int i = 0; i < World.creatures.size(); ++i) {
                            Creature m = (Creature) World.creatures.elementAt(i);
                            int dx = Math.abs(getInstance().posX2 - m.x);
                            int dy = Math.abs(getInstance().posY2 - m.y);
                            int dist = (dx > dy ? dx : dy);

                            // 检测是否在范围内
                            if (!(min_x <= m.x && m.x <= max_x
                                    && min_y <= m.y && m.y <= max_y)) {
                                continue;
                            }
                            // The same type rules as the first creature scan apply. Only the range
                            // test differs.
                            if (targetObject == null || dist < index[3]) {
                                if (World.getSettings().attackMode != 0 && World.getSettings().isEnabled()) {
                                    if (m.info.type == 19) {
                                        targetObject = m;
                                        index[3] = dist;
                                    }
                                } else if (aggressiveToPlayers || aggressiveToMonsters || aggressiveToNeutrals || aggressiveToAll) {
                                    if (aggressiveToPlayers && m.info.type == 19
                                            || aggressiveToMonsters && (m.info.type == 19 || m.info.type == 16 || m.info.type == 17)
                                            || aggressiveToNeutrals && (m.info.type == 19 || m.info.type == 16 || m.info.type == 17 || m.info.type == 26)) {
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
                    int charLeft = getInstance().posX2 - getInstance().getAttackPower() - targetW;
                    // Horizontal reach is getAttackPower plus 10 on each side. For example, posX2
                    // 100 with an attack power of 50 gives 40 to 160. Vertical reach is
                    // getDefensePower below, and getDefensePower plus extraHeight above.
                    int charRight = getInstance().posX2 + getInstance().getAttackPower() + targetW;
                    int UTTCharTop = getInstance().posY2 - getInstance().getDefensePower() - extraHeight;
                    int UTTCharBottom = getInstance().posY2 + getInstance().getDefensePower();
                    // The box never extends more than 30 pixels below the character. A defense
                    // power of 50 at posY2 200 would give 250, which is capped to 230.
                    if(UTTCharBottom > getInstance().posY2 + 30) {
                        UTTCharBottom = getInstance().posY2 + 30;
                    }
                    if (target == null) {
                        for (int i = 0; i < World.enemies.size(); ++i) {
                            Enemy e = (Enemy) World.enemies.elementAt(i);
                            int dx = Math.abs(getInstance().posX2 - e.posX);
                            int dy = Math.abs(getInstance().posY2 - e.posY);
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
                        for (int i = 0; i < World.enemies.size(); ++i) {
                            Enemy e = (Enemy) World.enemies.elementAt(i);
                            int dx = Math.abs(getInstance().posX2 - e.posX);
                            int dy = Math.abs(getInstance().posY2 - e.posY);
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
                    charLeft = getInstance().posX2 - 10 * targetW;
                    charRight = getInstance().posX2 + 10 * targetW;
                    UTTCharTop = getInstance().posY2 - 10 * targetH;
                    UTTCharBottom = getInstance().posY2 + 10 * targetH;
                    // Only the current region's kind sets this starting box. The scans below
                    // recompute the box for each candidate, so after a scan the box reflects the
                    // last entry in World.mapRegions, and the character search that follows reuses
                    // it.
                    if (mapRegion != null && mapRegion.template.kind == 13) {
                        charLeft = getInstance().posX2 - 20;
                        charRight = getInstance().posX2 + 20;
                        UTTCharTop = getInstance().posY2 - 10;
                        UTTCharBottom = getInstance().posY2 + 10;
                    }

                    if (mapRegion == null) {
                        for (int i = 0; i < World.mapRegions.size(); ++i) {
                            MapRegion obj = (MapRegion) World.mapRegions.elementAt(i);
                            // In mode 1 every region is skipped, so slot 1 stays -1. Regions in
                            // state 15 are never candidates.
                            if (obj.state == 15 || Game.mode == 1) {
                                continue;
                            }
                            int dx = Math.abs(getInstance().posX2 - obj.x);
                            int dy = Math.abs(getInstance().posY2 - obj.y);
                            int dist = (dx > dy ? dx : dy);

                            charLeft = getInstance().posX2 - 10 * targetW;
                            charRight = getInstance().posX2 + 10 * targetW;
                            UTTCharTop = getInstance().posY2 - 10 * targetH;
                            UTTCharBottom = getInstance().posY2 + 10 * targetH;
                            if (obj.template.kind == 13) {
                                charLeft = getInstance().posX2 - 20;
                                charRight = getInstance().posX2 + 20;
                                UTTCharTop = getInstance().posY2 - 10;
                                UTTCharBottom = getInstance().posY2 + 10;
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
                        for (int i = 0; i < World.mapRegions.size(); ++i) {
                            MapRegion obj = (MapRegion) World.mapRegions.elementAt(i);
                            if (obj.state == 15 || Game.mode == 1) {
                                continue;
                            }
                            int dx = Math.abs(getInstance().posX2 - obj.x);
                            int dy = Math.abs(getInstance().posY2 - obj.y);
                            int dist = (dx > dy ? dx : dy);

                            charLeft = getInstance().posX2 - 10 * targetW;
                            charRight = getInstance().posX2 + 10 * targetW;
                            UTTCharTop = getInstance().posY2 - 10 * targetH;
                            UTTCharBottom = getInstance().posY2 + 10 * targetH;
                            if (obj.template.kind == 13) {
                                charLeft = getInstance().posX2 - 20;
                                charRight = getInstance().posX2 + 20;
                                UTTCharTop = getInstance().posY2 - 10;
                                UTTCharBottom = getInstance().posY2 + 10;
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
                        for (int i = 0; i < World.chars.size(); ++i) {
                            Char c = (Char) World.chars.elementAt(i);
                            if (c.isRemoved()) {
                                continue;
                            }
                            // A candidate must not be removed, dead, or in state 15, 14 or 5, and
                            // its charId must be below -1. This object's gridX2 and gridY2 must
                            // both be 0.
                            if (!(c.state != 15 && !c.dead && c.charId < -1 && gridX2 == 0 && gridY2 == 0 && c.state != 14 && c.state != 5)) {
                                continue;
                            }

                            int dx = Math.abs(getInstance().posX2 - c.posX2);
                            int dy = Math.abs(getInstance().posY2 - c.posY2);
                            int dist = (dx > dy ? dx : dy);
                            if (!(charLeft <= c.posX2 && c.posX2 <= charRight
                                    && UTTCharTop <= c.posY2 && c.posY2 <= UTTCharBottom)) {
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
                        if (charLeft <= targetChar.posX2 && targetChar.posX2 <= charRight
                                && UTTCharTop <= targetChar.posY2 && targetChar.posY2 <= UTTCharBottom && targetChar.state != 15 && !targetChar.dead) {
                            resetByMode(2);
                            return;
                        }

                        targetChar = null;
                        for (int i = 0; i < World.chars.size(); ++i) {
                            Char c = (Char) World.chars.elementAt(i);
                            if (c.isRemoved()) {
                                continue;
                            }
                            // Replacement candidates need a charId below 0; the other filters
                            // match the first scan.
                            if (!(c.state != 15 && !c.dead && c.charId < 0 && gridX2 == 0 && gridY2 == 0 && c.state != 14 && c.state != 5)) {
                                continue;
                            }

                            int dx = Math.abs(getInstance().posX2 - c.posX2);
                            int dy = Math.abs(getInstance().posY2 - c.posY2);
                            int dist = (dx > dy ? dx : dy);
                            if (!(charLeft <= c.posX2 && c.posX2 <= charRight
                                    && UTTCharTop <= c.posY2 && c.posY2 <= UTTCharBottom)) {
                                continue;
                            }
                            if (targetChar == null || dist < index[2]) {
                                targetChar = c;
                                index[2] = dist;
                            }
                        }
                    }

                    // 选择距离最近的目标类别
                    int n2 = -1;
                    // This picks the slot with the smallest distance that is not -1, and ties keep
                    // the lower slot. For example, with index {30, -1, 12, -1}: slot 0 is taken
                    // first, slot 1 is skipped, slot 2 wins with 12, and slot 3 is skipped, so
                    // resetByMode(2) is called. If nothing was found, n2 stays -1 and is passed as
                    // is.
                    for (int i = 0; i < index.length; ++i) {
                        if (n2 == -1) {
                            if (index[i] != -1) {
                                n2 = i;
                            }
                        } else if (index[i] < index[n2] && index[i] != -1) {
                            n2 = i;
                        }
                    }
                    resetByMode(n2);
                } else {
                    // 选择目标怪物
                    int charLeft = getInstance().posX2 - getInstance().getAttackPower();
                    // Without the 10-pixel padding, an attack power of 50 at posX2 100 gives 50 to
                    // 150. The vertical limits and the 30-pixel cap are the same as in the other
                    // branch.
                    int charRight = getInstance().posX2 + getInstance().getAttackPower();
                    int UTTCharTop = getInstance().posY2 - getInstance().getDefensePower() - extraHeight;
                    int UTTCharBottom = getInstance().posY2 + getInstance().getDefensePower();
                    if(UTTCharBottom > getInstance().posY2 + 30) {
                        UTTCharBottom = getInstance().posY2 + 30;
                    }
                    if (target == null) {
                        for (int i = 0; i < World.enemies.size(); ++i) {
                            Enemy e = (Enemy) World.enemies.elementAt(i);
                            int dx = Math.abs(getInstance().posX2 - e.posX);
                            int dy = Math.abs(getInstance().posY2 - e.posY);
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
                        for (int i = 0; i < World.enemies.size(); ++i) {
                            Enemy e = (Enemy) World.enemies.elementAt(i);
                            int dx = Math.abs(getInstance().posX2 - e.posX);
                            int dy = Math.abs(getInstance().posY2 - e.posY);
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
                    charLeft = getInstance().posX2 - 10 * targetW;
                    charRight = getInstance().posX2 + 10 * targetW;
                    UTTCharTop = getInstance().posY2 - 10 * targetH;
                    UTTCharBottom = getInstance().posY2 + 10 * targetH;
                    if (mapRegion != null && mapRegion.template.kind == 13) {
                        charLeft = getInstance().posX2 - 20;
                        charRight = getInstance().posX2 + 20;
                        UTTCharTop = getInstance().posY2 - 10;
                        UTTCharBottom = getInstance().posY2 + 10;
                    }
                    // In this branch regions are not skipped in mode 1; only state 15 excludes
                    // them.
                    if (mapRegion == null) {
                        for (int i = 0; i < World.mapRegions.size(); ++i) {
                            MapRegion obj = (MapRegion) World.mapRegions.elementAt(i);
                            if (obj.state == 15) {
                                continue;
                            }
                            int dx = Math.abs(getInstance().posX2 - obj.x);
                            int dy = Math.abs(getInstance().posY2 - obj.y);
                            int dist = (dx > dy ? dx : dy);

                            charLeft = getInstance().posX2 - 10 * targetW;
                            charRight = getInstance().posX2 + 10 * targetW;
                            UTTCharTop = getInstance().posY2 - 10 * targetH;
                            UTTCharBottom = getInstance().posY2 + 10 * targetH;
                            if (obj.template.kind == 13) {
                                charLeft = getInstance().posX2 - 20;
                                charRight = getInstance().posX2 + 20;
                                UTTCharTop = getInstance().posY2 - 10;
                                UTTCharBottom = getInstance().posY2 + 10;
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
                        for (int i = 0; i < World.mapRegions.size(); ++i) {
                            MapRegion obj = (MapRegion) World.mapRegions.elementAt(i);
                            if (obj.state == 15) {
                                continue;
                            }
                            int dx = Math.abs(getInstance().posX2 - obj.x);
                            int dy = Math.abs(getInstance().posY2 - obj.y);
                            int dist = (dx > dy ? dx : dy);

                            charLeft = getInstance().posX2 - 10 * targetW;
                            charRight = getInstance().posX2 + 10 * targetW;
                            UTTCharTop = getInstance().posY2 - 10 * targetH;
                            UTTCharBottom = getInstance().posY2 + 10 * targetH;
                            if (obj.template.kind == 13) {
                                charLeft = getInstance().posX2 - 20;
                                charRight = getInstance().posX2 + 20;
                                UTTCharTop = getInstance().posY2 - 10;
                                UTTCharBottom = getInstance().posY2 + 10;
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
                    charLeft = getInstance().posX2 - 4 * targetW;
                    charRight = getInstance().posX2 + 4 * targetW;
                    UTTCharTop = getInstance().posY2 - 3 * targetH;
                    UTTCharBottom = getInstance().posY2 + 3 * targetH;
                    if (targetChar == null) {
                        for (int i = 0; i < World.chars.size(); ++i) {
                            Char c = (Char) World.chars.elementAt(i);
                            if (c.isRemoved()) {
                                continue;
                            }
                            // On map 111, candidates must be alive and not in state 15, this
                            // object's gridX2 and gridY2 must both be 0, and the team test depends
                            // on whether inventory.type is 6.
                            if (Game.mapId == 111) {
                                if (!(c.state != 15 && !c.dead && gridX2 == 0 && gridY2 == 0)) {
                                    continue;
                                }
                                if (instance.inventory.type == 6) {
                                    if (instance.team == c.team) {
                                        if (!(c.state == 14 && c.state == 5)) {
                                            continue;
                                        }
                                    } else if (c.state == 14 || c.state == 5) {
                                        continue;
                                    }
                                } else if (instance.team == c.team || c.state == 14 || c.state == 5) {
                                    continue;
                                }
                            } else if (!(c.state != 15 && !c.dead && c.team != instance.team && gridX2 == 0 && gridY2 == 0 && c.state != 14 && c.state != 5)) {
                                // Elsewhere, a candidate must be on another team, alive, and not
                                // in state 15, 14 or 5, and this object's gridX2 and gridY2 must
                                // both be 0.
                                continue;
                            }

                            int dx = Math.abs(getInstance().posX2 - c.posX2);
                            int dy = Math.abs(getInstance().posY2 - c.posY2);
                            int dist = (dx > dy ? dx : dy);
                            if (!(charLeft <= c.posX2 && c.posX2 <= charRight
                                    && UTTCharTop <= c.posY2 && c.posY2 <= UTTCharBottom)) {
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
                        if (charLeft <= targetChar.posX2 && targetChar.posX2 <= charRight
                                && UTTCharTop <= targetChar.posY2 && targetChar.posY2 <= UTTCharBottom && targetChar.state != 15 && !targetChar.dead && targetChar.state != 14 && targetChar.state != 5) {
                            resetByMode(2);
                            return;
                        } else {
                            targetChar = null;
                            for (int i = 0; i < World.chars.size(); ++i) {
                                Char c = (Char) World.chars.elementAt(i);
                                if (c.isRemoved()) {
                                    continue;
                                }
                                if (Game.mapId == 111) {
                                    if (!(c.state != 15 && !c.dead && gridX2 == 0 && gridY2 == 0)) {
                                        continue;
                                    }
                                    if (instance.inventory.type == 6) {
                                        if (instance.team == c.team) {
                                            if (!(c.state == 14 && c.state == 5)) {
                                                continue;
                                            }
                                        } else if (c.state == 14 || c.state == 5) {
                                            continue;
                                        }
                                    } else if (instance.team == c.team || c.state == 14 || c.state == 5) {
                                        continue;
                                    }
                                } else if (!(c.state != 15 && !c.dead && c.team != instance.team && gridX2 == 0 && gridY2 == 0 && c.state != 14 && c.state != 5)) {
                                    continue;
                                }

                                int dx = Math.abs(getInstance().posX2 - c.posX2);
                                int dy = Math.abs(getInstance().posY2 - c.posY2);
                                int dist = (dx > dy ? dx : dy);
                                if (!(charLeft <= c.posX2 && c.posX2 <= charRight
                                        && UTTCharTop <= c.posY2 && c.posY2 <= UTTCharBottom)) {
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
                    int index2 = -1;
                    // This makes the same nearest-slot choice as in the other branch; resetByMode
                    // receives -1 when no slot found a candidate.
                    for (int i = 0; i < index.length; ++i) {
                        if (index2 == -1) {
                            if (index[i] != -1) {
                                index2 = i;
                            }
                        } else if (index[i] < index[index2] && index[i] != -1) {
                            index2 = i;
                        }
                    }
                    resetByMode(index2);
                }
            }
        }
    }

}
