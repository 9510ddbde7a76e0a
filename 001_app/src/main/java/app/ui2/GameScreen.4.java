package app.ui2;

import app.core.Border;
import app.core.Chunk;
import app.core.MapRegion;
import app.core.Packet;
import app.core.ScrollList;
import app.core.Sprites;
import app.core.Strings;
import app.ui.Fonts;
import app.ui.GameUtil;
import com.team.njonline.Graphics;
import java.util.Vector;

/**
 * Paints the match list, the player list, side messages, off-screen markers, a target arrow and
 * the status panel. Most layout state is static, so each paint pass overwrites the shared grid
 * position and item count.
 */
public class GameScreen extends BaseView implements app.core.CommandListener, Paintable {

    public static int itemCount;
    public static app.core.ImageFrame[] imageFrames;
    public static int screenWidth;
    public static short[] itemIds;
    public static int areaHeight;
    public static int panelY;
    public static int panelX;
    public static int gridX;
    public static int gridY;
    public static int touchArrayX;
    public static int touchArrayY;
    public static int viewX;
    public static int viewY;
    public static Vector messages = new Vector<>();
    public static Vector entries = new Vector<>();
    public static Vector bootList = new Vector<>();
    public static Vector pendingEntries = new Vector<>();
    public static Vector questList = new Vector<>();
    public static Vector extraEntries = new Vector<>();
    public static int cellSize = 28;
    public static int rowIndex = 0;
    /**
     * -1 means no row is selected, so no row gets the highlight.
     */
    public static int selectedRow = -1;
    public static ScrollList scrollBar = new ScrollList();
    public static boolean matchesVisible = false;
    public static boolean playersVisible = false;
    public static int panelWidth;
    public static int panelHeight;

    public int countdown;
    public int countdownStart;
    public long flashTime;
    private app.core.MenuItem detailEntry;
    /**
     * Stays -1 until set. Only positive ids are matched against player rows.
     */
    public int pendingCharId = -1;
    /**
     * Slot 0 records the queued-tasks line and slot 1 the primary/secondary line, each with the y
     * of its row.
     */
    private int[] iconKinds = new int[2];
    private int[] iconRows = new int[2];
    public int frameCounter = 0;
    int pageOffset = 0;

    /**
     * Draws only while matchesVisible is set. With no entries it shows a single notice and skips
     * the grid, scroll bar and page counter.
     */
    private void paintMatches(Graphics g) {
        if (matchesVisible) {
            com.team.njonline.GameCanvas.backdrop.draw(panelX, panelY, panelWidth, panelHeight, g);
            drawTitleBox(g, Strings.matchesTitle, false);
            gridX = panelX + 5;
            gridY = panelY + 40;
            if (entries.size() == 0) {
                Fonts.normal.drawString(g, Strings.noMatches, panelX + panelWidth / 2, panelY + 40, 2);
                return;
            }
            g.setColor(-16770791);
            // The grid backdrop is five rows tall plus an 8 px margin, so only five entries show
            // at once and the scroll bar handles the rest.
            g.fillRect(gridX - 2, gridY - 2, panelWidth - 6, cellSize * 5 + 8);
            prepareCanvas(g);
            scrollBar.update(entries.size(), cellSize, gridX, gridY, panelWidth - 3, cellSize * 5 + 4, true, 1);
            scrollBar.draw(g, gridX, gridY, panelWidth - 3, cellSize * 5 + 6);
            itemCount = entries.size();
            for (int index = 0; index < entries.size(); index++) {
                app.core.Link link = null;
                try {
                    // An element that is not a Link fails the cast and leaves link null, so that
                    // row is skipped and leaves a gap.
                    link = (app.core.Link) entries.elementAt(index);
                } catch (Exception ex) {}
                if (link != null) {
                    if (selectedRow == index) {
                        g.setColor(Border.selectedColor);
                        // The selected row is drawn with selectedRow, which equals index here.
                        // Rows are inset 2 px and are 4 px shorter than cellSize, so a gap shows
                        // between neighbours.
                        g.fillRect(gridX + 2, gridY + selectedRow * cellSize + 2, panelWidth - 15, cellSize - 4);
                        g.setColor(16777215);
                        g.drawRect(gridX + 2, gridY + selectedRow * cellSize + 2, panelWidth - 15, cellSize - 4);
                    } else {
                        g.setColor(Border.itemColor);
                        g.fillRect(gridX + 2, gridY + cellSize * index + 2, panelWidth - 15, cellSize - 4);
                        g.setColor(13932896);
                        g.drawRect(gridX + 2, gridY + cellSize * index + 2, panelWidth - 15, cellSize - 4);
                    }
                    // Names sit a quarter panel either side of " vs ". For panelWidth 200 the
                    // centres are gridX+45, gridX+95 and gridX+145.
                    Fonts.small.drawString(g, link.leftName, gridX + (panelWidth - 10) / 2 - panelWidth / 4, gridY + cellSize * index + cellSize / 2 - 6, 2);
                    Fonts.title.drawString(g, " vs ", gridX + (panelWidth - 10) / 2, gridY + cellSize * index + cellSize / 2 - 6, 2);
                    Fonts.small.drawString(g, link.rightName, gridX + (panelWidth - 10) / 2 + panelWidth / 4, gridY + cellSize * index + cellSize / 2 - 6, 2);
                }
            }
            drawPageCounter(g);
        }
    }

    /**
     * Same layout as the match list, but over bootList, with a sprite and a name/level line per
     * player.
     */
    private void paintPlayers(Graphics g) {
        if (playersVisible) {
            com.team.njonline.GameCanvas.backdrop.draw(panelX, panelY, panelWidth, panelHeight, g);
            drawTitleBox(g, Strings.matchesTitle, false);
            gridX = panelX + 5;
            gridY = panelY + 40;
            if (bootList.size() == 0) {
                Fonts.normal.drawString(g, Strings.noPlayers, panelX + panelWidth / 2, panelY + 40, 2);
                return;
            }
            g.setColor(-16770791);
            g.fillRect(gridX - 2, gridY - 2, panelWidth - 6, cellSize * 5 + 8);
            prepareCanvas(g);
            scrollBar.update(bootList.size(), cellSize, gridX, gridY, panelWidth - 3, cellSize * 5 + 4, true, 1);
            scrollBar.draw(g, gridX, gridY, panelWidth - 3, cellSize * 5 + 6);
            itemCount = bootList.size();
            for (int index = 0; index < bootList.size(); index++) {
                Char character = null;
                try {
                    // Non-Char elements are skipped the same way as in the match list.
                    character = (Char) bootList.elementAt(index);
                } catch (Exception ex) {}
                if (character != null) {
                    if (selectedRow == index) {
                        g.setColor(Border.selectedColor);
                        g.fillRect(gridX + 2, gridY + selectedRow * cellSize + 2, panelWidth - 15, cellSize - 4);
                        g.setColor(-1);
                        g.drawRect(gridX + 2, gridY + selectedRow * cellSize + 2, panelWidth - 15, cellSize - 4);
                    } else {
                        g.setColor(Border.itemColor);
                        g.fillRect(gridX + 2, gridY + cellSize * index + 2, panelWidth - 15, cellSize - 4);
                        g.setColor(-2844320);
                        g.drawRect(gridX + 2, gridY + cellSize * index + 2, panelWidth - 15, cellSize - 4);
                    }
                    Sprites.draw(g, 647, gridX + 12, gridY + cellSize * index + cellSize / 2, 0, Graphics.HCENTER | Graphics.VCENTER);
                    // A pending character takes precedence over the kind-14 styling, and each case
                    // picks a different font.
                    if (pendingCharId > 0 && pendingCharId == character.id) {
                        Fonts.small.drawString(g, character.name + " - " + Strings.attackLabel + ": " + character.level, gridX + 22, gridY + cellSize * index + cellSize / 2 - 6, 0);
                    } else if (character.kind == 14) {
                        Fonts.outline.drawString(g, character.name + " - " + Strings.attackLabel + ": " + character.level, gridX + 22, gridY + cellSize * index + cellSize / 2 - 6, 0);
                    } else {
                        Fonts.highlight.drawString(g, character.name + " - " + Strings.attackLabel + ": " + character.level, gridX + 22, gridY + cellSize * index + cellSize / 2 - 6, 0);
                    }
                }
            }
            drawPageCounter(g);
        }
    }


    /**
     * Nothing is drawn on canvases 128 px wide or less, or while an overlay is open. Any exception
     * is printed and ends the pass.
     */
    private void paintMessages(Graphics g) {
        try {
            prepareCanvas(g);
            if (messages.size() <= 0 || com.team.njonline.GameCanvas.canvasWidth <= 128 || isOverlayOpen()) {
                return;
            }
            // Rows are right-aligned at the canvas edge, starting below y = 27.
            int y = 27;
            for (int index = 0; index < messages.size(); index++) {
                Packet packet = (Packet) messages.elementAt(index);
                // A message tied to a character takes an 18 px row with a level suffix and a
                // health bar. Plain messages take 16 px.
                if (packet.character != null) {
                    Fonts.normal.drawString(g, packet.label + "(" + packet.character.level + ")", com.team.njonline.GameCanvas.canvasWidth - 14, y += 18, 1, Fonts.outline);
                    packet.character.drawHealthBar(g, com.team.njonline.GameCanvas.canvasWidth - 41, y + 12);
                    Sprites.draw(g, packet.icon, com.team.njonline.GameCanvas.canvasWidth - 7, y + 9, 0, Graphics.HCENTER | Graphics.VCENTER);
                    continue;
                }
                y += 16;
                Fonts.highlight.drawString(g, packet.label, com.team.njonline.GameCanvas.canvasWidth - 14, y + 5, 1, Fonts.outline);
                Sprites.draw(g, packet.icon, com.team.njonline.GameCanvas.canvasWidth - 7, y + 11, 0, Graphics.VCENTER | Graphics.HCENTER);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * For each chunk, draws an animated sprite just outside the edge it faces. frameCounter shifts
     * the sprite away from the chunk.
     */
    private void paintMarkers(Graphics g) {
        for (int index = 0; index < BitUtil.chunks.size(); index++) {
            Chunk chunk = (Chunk) BitUtil.chunks.elementAt(index);
            // Chunks that are not at the top (y1 != 0) and end at least 24 px above the bottom get
            // a side marker. The others fall through to the top and bottom cases.
            if (chunk.y1 != 0 && chunk.y2 < BitUtil.height - 24) {
                // Only chunks lying wholly in one horizontal half get a side marker. A chunk
                // spanning the centre gets none.
                if (chunk.x2 <= BitUtil.width / 2) {
                    if (!com.team.njonline.GameCanvas.compactLayout) {
                        // Compact layout raises the marker 20 px (y2 - 32 instead of y2 - 12).
                        Sprites.draw(g, 1213, chunk.x2 + 12 + frameCounter, chunk.y2 - 12, 2, ColorPalette.bottomLeftFlags);
                    } else {
                        Sprites.draw(g, 1213, chunk.x2 + 12 + frameCounter, chunk.y2 - 32, 2, ColorPalette.bottomLeftFlags);
                    }
                } else if (chunk.x1 >= BitUtil.width / 2) {
                    if (!com.team.njonline.GameCanvas.compactLayout) {
                        Sprites.draw(g, 1213, chunk.x1 - 12 - frameCounter, chunk.y2 - 12, 0, ColorPalette.bottomLeftFlags);
                    } else {
                        Sprites.draw(g, 1213, chunk.x1 - 12 - frameCounter, chunk.y2 - 32, 0, ColorPalette.bottomLeftFlags);
                    }
                }
            } else if (chunk.y2 <= BitUtil.height / 2) {
                int centerX = chunk.x1 + (chunk.x2 - chunk.x1) / 2;
                int centerY = chunk.y1 + (chunk.y2 - chunk.y1) / 2 + frameCounter;
                if (com.team.njonline.GameCanvas.compactLayout) {
                    short chunkBottom = chunk.y2;
                    // In compact layout the marker moves one chunk height further down. For y1 =
                    // 10, y2 = 40 and frameCounter 0, centerY = 30 + 40 + 10 = 80 instead of 25.
                    centerY = chunk.y2 - chunk.y1 + chunkBottom + frameCounter + 10;
                }
                Sprites.draw(g, 1213, centerX, centerY, 6, ColorPalette.bottomLeftFlags);
            } else if (chunk.y1 >= BitUtil.height / 2) {
                Sprites.draw(g, 1213, chunk.x1 + (chunk.x2 - chunk.x1) / 2, chunk.y1 - 12 - frameCounter, 4, ColorPalette.bottomLeftFlags);
            }
        }
    }

    /**
     * Points an arrow from the screen edge toward the nearest quest region of the current action's
     * side. Any exception silently skips the arrow.
     */
    private void paintTargetArrow(Graphics g) {
        try {
            // Stays 3 for targets mostly to the left. The other cases overwrite it below.
            int direction = 3;
            byte actionType = resolveActionSafe();
            if (actionType == -1) {
                return;
            }
            // Nearest region (by horizontal distance) whose owner matches the current action
            MapRegion nearest = null;
            int index = 0;
            while (index < questList.size()) {
                MapRegion candidate = (MapRegion) questList.elementAt(index);
                // Uses >=, so on equal distance the earlier region in questList is kept.
                if (candidate.owner.side != actionType || nearest != null && MathUtil.abs(candidate.posX - Char.getInstance().posX2) >= MathUtil.abs(nearest.posX - Char.getInstance().posX2)) {
                    candidate = nearest;
                }
                index++;
                nearest = candidate;
            }
            // Only point at targets outside the visible area, blinking
            if (nearest == null || nearest.kind == 15 || (nearest.posX > viewX && nearest.posX < viewX + screenWidth && nearest.posY > viewY && nearest.posY < viewY + areaHeight) || com.team.njonline.GameCanvas.tickCounter % 10 < 5) {
                return;
            }
            int dx = nearest.posX - Char.getInstance().posX2;
            int dy = nearest.posY - Char.getInstance().posY2;
            int arrowX;
            int dirA;
            int arrowY;
            // First pass: targets to the right or straight above pick a position and dirA. The
            // second pass then handles targets to the left.
            if (dx > 0 && dy >= 0) {
                if (MathUtil.abs(dx) >= MathUtil.abs(dy)) {
                    arrowX = viewX + screenWidth - 10;
                    arrowY = viewY + areaHeight / 2 + 30;
                    if (com.team.njonline.GameCanvas.compactLayout) {
                        arrowY = viewY + areaHeight / 2 + 10;
                    }
                    dirA = 0;
                } else {
                    arrowX = viewX + screenWidth / 2;
                    arrowY = viewY + areaHeight - 10;
                    dirA = 5;
                }
            } else if (dx >= 0 && dy < 0) {
                if (MathUtil.abs(dx) >= MathUtil.abs(dy)) {
                    arrowX = viewX + screenWidth - 10;
                    arrowY = viewY + areaHeight / 2 + 30;
                    if (com.team.njonline.GameCanvas.compactLayout) {
                        arrowY = viewY + areaHeight / 2 + 10;
                    }
                    dirA = 0;
                } else {
                    arrowX = viewX + screenWidth / 2;
                    arrowY = viewY + 10;
                    dirA = 6;
                }
            } else {
                // Left-side targets start from zero here and are always repositioned by the second
                // pass.
                arrowX = 0;
                arrowY = 0;
                dirA = 0;
            }
            // Second pass: it overrides the position for left-side targets and takes dirA only
            // when neither left-side case matched.
            if (dx < 0 && dy >= 0) {
                if (MathUtil.abs(dx) >= MathUtil.abs(dy)) {
                    arrowX = viewX + 10;
                    int altY = viewY + areaHeight / 2 + 30;
                    arrowY = com.team.njonline.GameCanvas.compactLayout ? viewY + areaHeight / 2 + 10 : altY;
                } else {
                    arrowX = viewX + screenWidth / 2;
                    arrowY = viewY + areaHeight - 10;
                    direction = 5;
                }
            } else if (dx <= 0 && dy < 0) {
                if (MathUtil.abs(dx) >= MathUtil.abs(dy)) {
                    arrowX = viewX + 10;
                    int altY = viewY + areaHeight / 2 + 30;
                    arrowY = com.team.njonline.GameCanvas.compactLayout ? viewY + areaHeight / 2 + 10 : altY;
                } else {
                    arrowX = viewX + screenWidth / 2;
                    arrowY = viewY + 10;
                    direction = 6;
                }
            } else {
                direction = dirA;
            }
            Sprites.draw(g, 992, arrowX, arrowY, direction, ColorPalette.bottomLeftFlags);
        } catch (Exception ex) {
        }
    }

    /**
     * Draws buffs, timers, bonus counters, the task line, the target line and mode stats, stacking
     * rows downward in 12 px steps through y.
     */
    private void paintStatusPanel(Graphics g) {
        // Tracks how far painting got, so the log line in the catch names the failing section.
        int stage = 0;
        try {
            if (com.team.njonline.GameCanvas.game.paused || Guard.active) {
                return;
            }

            // Hidden while the character is in the top-left corner (posY2 < 100 and posX2 < 50).
            if (Char.getInstance().posY2 < 100 && Char.getInstance().posX2 < 50) {
                return;
            }

            if (isInputBlocked()) {
                return;
            }

            stage = 1;
            int y = Layout.baseY + 40;
            prepareCanvas(g);
            // Buff and countdown times are in whole seconds since the epoch, matching startTime
            // and countdownStart.
            int nowSec = (int) (System.currentTimeMillis() / 1000L);
            for (int index = 0; index < Char.getInstance().buffs.size(); index++) {
                app.core.Buff buff = (app.core.Buff) Char.getInstance().buffs.elementAt(index);
                // Buff icons are 26 px apart. The third buff (index 2) starts at x = 68.
                Sprites.draw(g, buff.info.iconId, index * 13 * 2 + 16, y + 27, 0, Graphics.VCENTER | Graphics.LEFT);
                // For duration 60 started 45 s ago this is 15. Expired buffs keep their icon but
                // show no time.
                int remaining = buff.duration - (nowSec - buff.startTime);
                if (remaining >= 0) {
                    Fonts.normal.drawString(g, GameUtil.formatTime(remaining), index * 13 * 2 + 16, y + 28, 2, Fonts.outline);
                }
            }

            int countdownLeft = countdown - (nowSec - countdownStart);
            // The buff row takes 27 px, added only when at least one buff exists.
            if (Char.getInstance().buffs.size() > 0) {
                y += 27;
            }

            if (countdownLeft > 0) {
                Fonts.normal.drawString(g, Strings.timeLabel + ": " + GameUtil.formatTime(countdownLeft), 3, y += 12, 0, Fonts.outline);
            }

            if (Char.getInstance().level <= 20) {
                String text;
                if (Char.getInstance().hitBonus > 0) {
                    text = "+" + Char.getInstance().hitBonus + " " + Strings.hitsLabel;
                    Fonts.small.drawString(g, text, 3, y += 12, 0, Fonts.outline);
                }

                if (Char.getInstance().pendingBonus > 0) {
                    text = "+" + Char.getInstance().pendingBonus + " " + Strings.pendingLabel;
                    Fonts.small.drawString(g, text, 3, y += 12, 0, Fonts.outline);
                }
            }

            if (app.core.Tasks.current().pending.size() > 0) {
                iconKinds[0] = 3;
                iconRows[0] = y + 12;
                String text = "+" + app.core.Tasks.current().pending.size() + " " + Strings.queuedLabel;
                // Blinks, using the orange font on 5 of every 10 ticks.
                if (com.team.njonline.GameCanvas.tickCounter % 10 > 4) {
                    Fonts.orange.drawString(g, text, 3, y += 12, 0, Fonts.outline);
                } else {
                    Fonts.small.drawString(g, text, 3, y += 12, 0, Fonts.outline);
                }
            }

            // current() is evaluated before each static flag is read
            if (app.core.Tasks.current().hasPrimary || app.core.Tasks.current().hasSecondary) {
                String text = "";
                iconKinds[1] = 3;
                iconRows[1] = y + 12;
                if (app.core.Tasks.hasPrimary && app.core.Tasks.hasSecondary) {
                    text = Strings.statusLabels[0];
                } else if (app.core.Tasks.hasPrimary) {
                    text = Strings.statusLabels[1];
                } else if (app.core.Tasks.hasSecondary) {
                    text = Strings.statusLabels[2];
                }

                // Here the orange font shows on only 2 of every 10 ticks.
                if (com.team.njonline.GameCanvas.tickCounter % 10 > 7) {
                    Fonts.orange.drawString(g, text, 3, y += 12, 0, Fonts.outline);
                } else {
                    Fonts.small.drawString(g, text, 3, y += 12, 0, Fonts.outline);
                }
            }

            stage = 2;
            if (BitUtil.mode != 3) {
                if (Char.getInstance().task != null) {
                    // This relies on some step at or before the current one having a name.
                    // Otherwise the index goes negative and the catch ends the pass at stage 2.
                    String text = Char.getInstance().task.stepNames[Char.getInstance().task.step];
                    int loop = 0;
                    // fall back to the last named step
                    while (text == null) {
                        loop++;
                        text = Char.getInstance().task.stepNames[Char.getInstance().task.step - loop];
                    }

                    // -1 means the step has no counter, so only the name is shown.
                    if (Char.getInstance().task.requiredCounts[Char.getInstance().task.step] != -1) {
                        text = text + " " + Char.getInstance().task.count + "/" + Char.getInstance().task.requiredCounts[Char.getInstance().task.step];
                    }

                    // While pulse is positive the line flickers between the small and normal
                    // fonts.
                    if (com.team.njonline.GameCanvas.pulse > 0 && com.team.njonline.GameCanvas.tickCounter % 10 > 4) {
                        Fonts.small.drawString(g, text, 3, y += 12, 0, Fonts.outline);
                    } else {
                        Fonts.normal.drawString(g, text, 3, y += 12, 0, Fonts.outline);
                    }
                } else {
                    byte actionIndex = resolveAction();
                    if (actionIndex >= 0) {
                        Fonts.normal.drawString(g, Strings.itemLabel + " " + BitUtil.itemNames[actionIndex], 3, y += 12, 0, Fonts.outline);
                    }
                }
            } else if (Char.getInstance().targetChar != null) {
                if (Char.getInstance().targetChar.team == 4) {
                    Fonts.normal.drawString(g, Strings.splitPrompt, 3, y += 12, 0, Fonts.outline);
                } else if (Char.getInstance().targetChar.team == 5) {
                    Fonts.normal.drawString(g, Strings.levelPrompt, 3, y += 12, 0, Fonts.outline);
                }
            } else if (Char.getInstance().target != null) {
                if (Char.getInstance().target.templateId == 96) {
                    Fonts.normal.drawString(g, Strings.levelPrompt, 3, y += 12, 0, Fonts.outline);
                } else if (Char.getInstance().target.templateId == 97) {
                    Fonts.normal.drawString(g, Strings.splitPrompt, 3, y += 12, 0, Fonts.outline);
                } else {
                    Fonts.normal.drawString(g, Strings.textPrompt, 3, y += 12, 0, Fonts.outline);
                }
            }

            stage = 3;
            if (Char.getInstance().target != null) {
                stage = 4;
                String text = Char.getInstance().target.getTemplate().name + " lv" + Char.getInstance().target.level;
                // Template ids 0, 142 and 143 show name and level without hit points.
                if (Char.getInstance().target.templateId != 0 && Char.getInstance().target.templateId != 142 && Char.getInstance().target.templateId != 143) {
                    text = text + ": " + Char.getInstance().target.hp + "/" + Char.getInstance().target.maxHp;
                }

                g.setColor(Char.getInstance().target.getColor());
                g.fillRect(3, (y += 12) + 3, 5, 5);
                g.setColor(0);
                g.drawRect(3, y + 3, 5, 5);
                Fonts.normal.drawString(g, text, 15, y, 0, Fonts.outline);
            } else if (Char.getInstance().mapRegion != null) {
                stage = 5;
                Fonts.small.drawString(g, Char.getInstance().mapRegion.region.name, 3, y += 12, 0, Fonts.outline);
            } else if (Char.getInstance().targetChar != null) {
                stage = 6;
                g.setColor(Char.getInstance().targetChar.getColor());
                g.fillRect(3, (y += 12) + 3, 5, 5);
                g.setColor(0);
                g.drawRect(3, y + 3, 5, 5);
                Fonts.normal.drawString(g, Char.getInstance().targetChar.name + " lv" + Char.getInstance().targetChar.level
                        + ": " + Char.getInstance().targetChar.hp + "/" + Char.getInstance().targetChar.maxHp, 15, y, 0, Fonts.outline);
            }

            if (BitUtil.mode == 1) {
                Fonts.normal.drawString(g, Strings.defenseLabel + ": " + Char.getInstance().defense, 3, y += 12, 0, Fonts.outline);
                // The last line of a mode uses y + 12 without advancing y, since nothing is
                // stacked below it.
                Fonts.normal.drawString(g, Strings.speedLabel + ": " + Char.getInstance().speed, 3, y + 12, 0, Fonts.outline);
            } else if (BitUtil.mode == 2 || BitUtil.subMode == 114 || BitUtil.subMode == 115 || BitUtil.subMode == 116) {
                Fonts.normal.drawString(g, Strings.scoreLabel + ": " + Char.teamScore, 3, y += 12, 0, Fonts.outline);
            } else if (BitUtil.mode == 3) {
                Fonts.normal.drawString(g, Strings.scoreLabel + ": " + Char.score, 3, y += 12, 0, Fonts.outline);
                Fonts.normal.drawString(g, Strings.levelNames[Char.getLevelTier()], 3, y + 12, 0, Fonts.outline);
            }

            // Undoes whatever translation is in effect, so later painting starts from the origin.
            g.translate(-g.getTranslateX(), -g.getTranslateY());
        } catch (Exception ex) {
            System.out.println("paintDebugInfo: line " + stage);
        }
    }

}
