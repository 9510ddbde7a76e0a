/*
 * Keeps one character's drawing and effect state: a head sprite lookup that also sets draw
 * offsets, an animated frame set chosen from equipment, arrow effects queued into a shared vector,
 * and a follower that is eased toward the character. The helpers take no inputs but read shared
 * fields such as state, crouching, facing2, slots and equipSlots, so those must be set before the
 * helpers are called. frameForHead writes offsetX and offsetY as a side effect, so those values
 * only hold for the head most recently looked up. drawFrame relies on pickFrames and on the global
 * tick to cycle its frames.
 */
package app.ui2;

import b.SpriteDrawer;

import java.util.Vector;

public class Char {
    private static Char instance;
    /**
     * Steps through 0 to 5 and is wrapped back to 0 by advanceCycle.
     */
    private int cycle = 0;
    /**
     * When active is true, pickFrames reads the equipped item in equipSlots[13]; when it is false,
     * pickFrames falls back to lastDirY.
     */
    public boolean active = false, active2 = false;
    public int frameA, frameD;
    /**
     * A value of 1 faces right; in drawFrame only -1 selects the left flag, while in spawnShots
     * any value other than 1 places arrows to the left.
     */
    public int facing2 = 1;
    public boolean crouching = false;
    /**
     * spawnShots compares frameIds[1] with 1737, the value set here, so the upward shift happens
     * unless this array is changed.
     */
    int[] frameIds = { 1715, 1737, 1714, 1738 };
    /**
     * Spawn origin for arrows; spawnShots can move posY and does not restore it.
     */
    private int posX, posY;
    /**
     * Anchor that updateTracker uses to place the follower's target.
     */
    public int posX2 = 24, posY2 = 24;
    public int attackRange2, attackRange3;
    /**
     * Raw Vector that spawnShots and spawnBeams append Arrow objects to; nothing here ever removes
     * them.
     */
    public Vector effects = new Vector();
    /**
     * doneCount and doneTicks give the origin of the second beam; pingTicks and retryCount receive
     * the position as it was before spawnShots shifts it.
     */
    private int doneCount, doneTicks, pingTicks, retryCount;
    /**
     * Both spawn methods read slots[4] and its template without null checks, so slot 4 must be
     * filled before they run.
     */
    public b.SlotItem[] slots = new b.SlotItem[5];
    /**
     * State 3 selects its own head table; states 6, 1, 2, 10 and 11 enable animated frames; state
     * 1 suppresses shots, and state 2 enables beams.
     */
    public int state = 5;
    /**
     * Must be non-null and hold at least 14 entries whenever pickFrames runs with active true in
     * an animated state, because it indexes slot 13.
     */
    public b.SlotItem[] equipSlots;
    /**
     * Holds an item template id that pickFrames matches against when active is false; -1 means
     * there is none.
     */
    public short lastDirY = -1;
    public int animFrame;
    public short frameIdA;
    public b.Dialog dialog = null;
    public Mob aiController;
    /**
     * Outputs of frameForHead that are added to the head's drawing position.
     */
    int offsetX = 0, offsetY = 0;

    // Maps the head id to its sprite frame and sets the draw offsets for the current state.
    private int frameForHead() {
        // Resetting both offsets first means an id with no adjustment gets zero offsets, not the
        // ones left over from the previous lookup.
        offsetX = 0;

        offsetY = 0;
        System.out.println("Head ID --> " + frameIdA);

        // The three tables map each id to the same frame and differ only in their offsets. For
        // example, id 11 gives frame 147 with offsetY 3 in state 3, but no offset when standing.
        if (state == 3) {
            switch (frameIdA) {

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
            switch (frameIdA) {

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
            switch (frameIdA) {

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
                // When active is true, an empty or unrecognised slot 13 gives null. lastDirY is
                // not consulted as a fallback in this case.
                if (equipSlots[13] != null) {
                    if (equipSlots[13].template.id == 425)
                        return new int[] { 1687, 1688, 1689, 1690, 1691 };
                    if (equipSlots[13].template.id == 426)
                        return new int[] { 1682, 1683, 1684, 1685, 1686 };
                    if (equipSlots[13].template.id == 427)
                        return new int[] { 1677, 1678, 1679, 1680, 1681 };
                }

            } else if (lastDirY != -1) {
                if (lastDirY == 425)
                    return new int[] { 1687, 1688, 1689, 1690, 1691 };
                if (lastDirY == 426)
                    return new int[] { 1682, 1683, 1684, 1685, 1686 };
                if (lastDirY == 427)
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
     * arrows are placed 4 and 1 pixels toward the facing side. For example, facing right at posX
     * 100 gives x = 104 and x = 101.
     */
    private void spawnShots() {
        if ((slots[4].template.id == 443) && (slots[4].level >= 3)) {
            pingTicks = posX;
            retryCount = posY;
            if (frameIds[1] == 1737) {
                if (facing2 != 1)
                    posY -= 5;
                else
                    posY -= 5;
            }
            Arrow g1, g2;
            if (facing2 != 1) {
                g1 = new Arrow(posX - 4, posY, 0);
                g2 = new Arrow(posX - 1, posY, 0);
            } else {
                g1 = new Arrow(posX + 4, posY, 0);
                g2 = new Arrow(posX + 1, posY, 0);
            }
            // In state 1 the arrows are built but never queued, yet posY has already been shifted.
            if (state != 1) {
                effects.addElement(g1);
                effects.addElement(g2);
            }
        }
    }

    /**
     * Fires only when slot 4 holds template 485 at level 3 or higher. It builds kind-1 arrows at
     * (posX, posY) and at (doneCount, doneTicks), and queues them only in state 2 on every third
     * tick, for example ticks 0, 3 and 6.
     */
    private void spawnBeams() {
        if ((slots[4].template.id == 485) && (slots[4].level >= 3)) {
            Arrow g1, g2;
            if (facing2 != 1) {
                g1 = new Arrow(posX, posY, 1);
                g2 = new Arrow(doneCount, doneTicks, 1);
            } else {
                g1 = new Arrow(posX, posY, 1);
                g2 = new Arrow(doneCount, doneTicks, 1);
            }
            if ((state == 2) && (com.team.njonline.GameCanvas.tick % 3 == 0)) {
                effects.addElement(g1);
                effects.addElement(g2);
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
     * aiController must be non-null. Its target x sways around posX2 with the tick: (3 - tick % 6)
     * * 6 steps through 18, 12, 6, 0, -6 and -12. The target y sits 60 above posY2.
     */
    private void updateTracker() {
        aiController.targetX = posX2 + (3 - com.team.njonline.GameCanvas.tick % 6) * 6;
        aiController.targetY = posY2 - 60;
        int f3 = aiController.targetX - aiController.x;
        int f4 = aiController.targetY - aiController.y;
        // The follower moves on an axis only when it is more than 50 pixels off, and then by a
        // tenth of the gap with integer division. For example, a gap of 80 moves it 8, while a gap
        // of 50 leaves it in place.
        if ((f3 > 50) || (f3 < -50)) {
            aiController.x += f3 / 10;
        }
        if ((f4 > 50) || (f4 < -50)) {
            aiController.y += f4 / 10;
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
     * returns null. The anchor is 6 when facing right and 5 otherwise.
     */
    private void drawFrame(com.team.njonline.Graphics g, int paramInt1, int paramInt2) {
        int[] arr = pickFrames();
        if (arr != null) {
            int i = 0;
            if (facing2 == 1) {
                i = 6;
            } else {
                i = 5;
            }
            int j;
            if (facing2 == -1)
                j = com.team.njonline.Graphics.FLAG_BASE | com.team.njonline.Graphics.FLAG_FACE_LEFT;
            else
                j = com.team.njonline.Graphics.FLAG_BASE | com.team.njonline.Graphics.FLAG_FACE_RIGHT;


            // Over a 13-tick loop, ticks 0 to 3 draw arr[3], 4 to 6 draw arr[2], 7 to 9 draw
            // arr[1], and 10 to 12 draw arr[0], so the frames play from index 3 down to index 0.
            // For example, tick 27 leaves 1 and draws arr[3], and a negative tick also falls to
            // the default case.
            switch (com.team.njonline.GameCanvas.tick % 13) {
                case 10:
                case 11:
                case 12:
                    SpriteDrawer.draw(g, arr[0], paramInt1, paramInt2, i, j);
                    break;
                case 7:
                case 8:
                case 9:
                    SpriteDrawer.draw(g, arr[1], paramInt1, paramInt2, i, j);
                    break;
                case 4:
                case 5:
                case 6:
                    SpriteDrawer.draw(g, arr[2], paramInt1, paramInt2, i, j);
                    break;
                case 0:
                case 1:
                case 2:
                case 3:
                default:
                    SpriteDrawer.draw(g, arr[3], paramInt1, paramInt2, i, j);
                    break;
            }
        }
    }
}
