package app.ui2;

import com.team.njonline.GameCanvas;
import com.team.njonline.Graphics;
import app.ui.Fonts;
import game.Border;
import game.Button;
import game.Drawable;
import game.Effect;
import game.SlotItem;
import game.SpriteDrawer;
import game.Strings;

public class GameScreen extends BaseView implements
        Drawable, Screen {

    public static Button[] buttons;
    public static Effect[] effects;
    public static SlotItem[] actionQueueG;
    public static Char hero;
    public static int buttonX;
    // panel layout
    public static int panelY,
            panelX,
            panelW,
            panelH;
    public static int gridX,
            gridY,
            gridRows,
            gridCols,
            gridCellSize = 28;
    public static Effect effect;
    public static int effectFrame;
    public static int pageIndex2,
            pageIndex3,
            centerY;
    public static int rowIndex, selectMode = 0, selectedCell = 0, tabIndex = 0;

    /**
     * Dessine le panneau à deux emplacements et sa grille à l'intérieur du cadre.
     *
     * @param g    le contexte graphique pour le rendu
     * @param tabs les onglets de navigation
     */
    public void drawTradePanel(Graphics g, String[] tabs) {
        // Any exception while drawing is printed and the remainder of this panel is skipped for
        // the frame.
        try {
            // gridCols is not set here and must be non-zero before this runs: line 109 divides by
            // it whenever slot 2 holds an item, and line 126 does so in selectMode 2. Integer
            // division by zero throws, and the catch then skips the rest of the panel.
            gridRows = 3;
            GameCanvas.panelFrame.paint(panelX, panelY, panelW, panelH, g);
            // tabIndex must be below tabs.length; the header is told there are several tabs only
            // when more than one is given.
            this.drawHeader(g, tabs[tabIndex], tabs.length > 1);
            // Initialise les coordonnées (x,y) de la grille
            gridX = panelX + 3;
            // The first slot row sits one cell above the grid. Example with panelY 10: gridY = 10
            // + 34 + 28 = 72 and swapY = 72 - 28 - 3 = 41.
            gridY = (panelY + 34) + gridCellSize;
            // les 2 emplacements d'objets au-dessus de la grille
            int swapX1 = panelX + 45;
            int swapX2 = panelX + 100;
            int swapY  = (gridY - gridCellSize) - 3;
            if (actionQueueG[0] != null) {
                this.drawItem(g, actionQueueG[0], swapX1, swapY);
                g.setColor(-4495855);
                g.drawRect(swapX1, swapY, gridCellSize, gridCellSize);
                Fonts.levelFont.drawString(g, "(+" + actionQueueG[0].upgradeLevel + ")", swapX1 - 5, swapY + gridCellSize / 2 - 5, 1);
            } else {
                g.setColor(-16770791);
                g.fillRect(swapX1 - 1, swapY - 1, gridCellSize + 2, gridCellSize + 2);
                // An empty slot gets a background 1 px larger on every side, the sprite 154
                // centred in it, and then its border.
                SpriteDrawer.drawSprite(g, 154, swapX1 + gridCellSize / 2, swapY + gridCellSize / 2, 0, Graphics.HCENTER | Graphics.VCENTER);
                g.setColor(-4495855);
                g.drawRect(swapX1, swapY, gridCellSize, gridCellSize);
            }
            // swapX1 + 43 falls in the gap between the first slot's right edge (swapX1 + 28) and
            // swapX2 (swapX1 + 55).
            SpriteDrawer.drawSprite(g, 942, swapX1 + 43, gridY - 15, 0, Align.CENTER);
            if (actionQueueG[1] != null) {
                // The copy lets line 74 change the upgrade level shown in the second slot without
                // touching the item held in actionQueueG[1].
                SlotItem slotItem = actionQueueG[1].copy();
                // The second slot shows the first slot's upgrade level only when both items share
                // a template type and the second template's level is at least the first's;
                // otherwise it shows its own level.
                if (actionQueueG[0] != null && actionQueueG[0].template.type == slotItem.template.type && actionQueueG[1].template.level >= actionQueueG[0].template.level) {
                    slotItem.upgradeLevel = actionQueueG[0].upgradeLevel;
                }
                this.drawItem(g, slotItem, swapX2, swapY);
                g.setColor(-4495855);
                g.drawRect(swapX2, swapY, gridCellSize, gridCellSize);
                Fonts.levelFont.drawString(g, "(+" + slotItem.upgradeLevel + ")", swapX2 + gridCellSize + 10, (swapY + gridCellSize / 2) - 5, 0);
            } else {
                g.setColor(-16770791);
                g.fillRect(swapX2 - 1, swapY - 1, gridCellSize + 2, gridCellSize + 2);
                SpriteDrawer.drawSprite(g, 154, swapX2 + gridCellSize / 2, swapY + gridCellSize / 2, 0, Graphics.HCENTER | Graphics.VCENTER);
                g.setColor(-4495855);
                g.drawRect(swapX2, swapY, gridCellSize, gridCellSize);
            }
            if (selectMode == 1) {
                if (selectedCell == 0) {
                    // The highlight is drawn after both borders so it covers them; selectedCell
                    // values other than 0 and 1 draw no highlight.
                    g.setColor(-1);
                    g.drawRect(swapX1, swapY, gridCellSize, gridCellSize);
                }
                if (selectedCell == 1) {
                    g.setColor(-1);
                    g.drawRect(swapX2, swapY, gridCellSize, gridCellSize);
                }
            }
            g.setColor(0);
            // The black backing extends 1 px past the grid on every side; with gridCols 5 it is
            // 142 x 86 px.
            g.fillRect(gridX - 1, gridY - 1, gridCols * gridCellSize + 2, gridRows * gridCellSize + 2);
            for (int i = 0; i < gridRows; i++) {
                for (int j = 0; j < gridCols; j++) {
                    SpriteDrawer.drawSprite(g, 154, gridX + gridCellSize * j + gridCellSize / 2, gridY + gridCellSize * i + gridCellSize / 2, 0, Graphics.HCENTER | Graphics.VCENTER);
                    g.setColor(-4495855);
                    g.drawRect(gridX + gridCellSize * j, gridY + gridCellSize * i, gridCellSize, gridCellSize);
                }
            }
            // Draw the item of slot 2 in the first grid cell
            SlotItem slotItem = actionQueueG[2];
            if (slotItem != null) {
                int row = 0 / gridCols;
                int col = 0 - (row * gridCols);

                // Draw a small background indicator only for items that are not usable
                if (!slotItem.usable) {
                    g.setColor(-16765133);
                    g.fillRect(gridX + gridCellSize * col + 1, gridY + gridCellSize * row + 1, gridCellSize - 1, gridCellSize - 1);
                }

                // Draw the item sprite at its calculated position
                SpriteDrawer.drawSprite(g, slotItem.template.iconId, gridX + col * gridCellSize + gridCellSize / 2, gridY + row * gridCellSize + gridCellSize / 2, 0, Graphics.HCENTER | Graphics.VCENTER);
            }

            // Hint lines start 10 px below the grid and are spaced 12 px apart; Strings.gridHints
            // needs at least 3 entries.
            Fonts.normalFont.drawString(g, "- " + Strings.gridHints[0], gridX, gridY + gridRows * gridCellSize + 10, 0);
            Fonts.normalFont.drawString(g, "  " + Strings.gridHints[1], gridX, gridY + gridRows * gridCellSize + 22, 0);
            Fonts.normalFont.drawString(g, "- " + Strings.gridHints[2], gridX, gridY + gridRows * gridCellSize + 34, 0);
            if (selectMode == 2) {
                // Example with gridCols 5 and selectedCell 7: row 1, col 2.
                int selectedRow = selectedCell / gridCols;
                int selectedCol = selectedCell - selectedRow * gridCols;
                g.setColor(-1);
                g.drawRect(gridX + selectedCol * gridCellSize, gridY + selectedRow * gridCellSize, gridCellSize, gridCellSize);
            }

            // The panel effect plays over the first slot, advancing one frame on every second
            // frameCount; after the last frame it is cleared and effectFrame returns to 0, so the
            // next effect starts from its first frame.
            if (effect != null) {
                // Effect at Slot 1 (swapX1)
                int spriteId = effect.frames[effectFrame].spriteId;
                int cx = ((swapX1 + (gridCellSize / 2)) + effect.frames[effectFrame].dx + 1);
                int cy = ((swapY + (gridCellSize / 2) + 9) + effect.frames[effectFrame].dy);
                SpriteDrawer.drawSprite(g, spriteId, cx, cy, 0, Graphics.HCENTER | Graphics.VCENTER);

                if (GameCanvas.frameCount % 2 == 0) {
                    effectFrame++;
                    if (effectFrame >= effect.frames.length) {
                        effectFrame = 0;
                        effect = null;
                    }
                }
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dessine le panneau d'équipement du personnage.
     */
    public void drawEquipmentPanel(Graphics g) {
        // Nothing is drawn unless tab 4 is selected.
        if (tabIndex == 4) {
            // This cancels any translation, so the panel coordinates below are absolute.
            g.translate(-g.getTranslateX(), -g.getTranslateY());
            GameCanvas.panelFrame.paint(panelX, panelY, panelW, panelH, g);
            g.setColor(Border.color);
            this.drawHeader(g, Strings.tabTitles[tabIndex], true);

            if (hero.equipment != null) {
                g.setColor(13606712);
                g.drawRect(panelX + 33, panelY + (GameCanvas.compactLayout ? 87 : 34), panelW - 67, GameCanvas.compactLayout ? 76 : 128);
                // With the default gridCellSize of 28, equipment cells are 26 px.
                int cellSize = gridCellSize - 2;

                // Slot backgrounds and labels: left column, right column, bottom row
                int columnIndex = 0;

                // All 16 backgrounds are drawn: even slots 0-8 go in the left column and odd slots
                // 1-9 in the right, on row equipCount / 2. For example, slot 6 sits at panelY + 35
                // + 3 * 26. Slots 10-15 fill the bottom row from column 0. Strings.slotLabels
                // needs 16 entries, each with at least one string.
                for (int equipCount = 0; equipCount < 16; equipCount++) {
                    if (equipCount == 0 || equipCount == 2 || equipCount == 4 || equipCount == 6 || equipCount == 8) {
                        g.setColor(0);
                        g.fillRect(panelX + 4 + 1, panelY + 35 + (equipCount / 2 * cellSize) + 1, cellSize - 1, cellSize - 1);
                        // Two-line labels are set 9 px apart, and a single line is dropped 5 px so
                        // it sits in the middle.
                        if (Strings.slotLabels[equipCount].length > 1) {
                            Fonts.smallFont.drawString(g, Strings.slotLabels[equipCount][0], panelX + 7 + 11, panelY + 36 + (equipCount / 2 * cellSize) + 2, 2);
                            Fonts.smallFont.drawString(g, Strings.slotLabels[equipCount][1], panelX + 7 + 11, panelY + 36 + (equipCount / 2 * cellSize) + 2 + 9, 2);
                        } else {
                            Fonts.smallFont.drawString(g, Strings.slotLabels[equipCount][0], panelX + 7 + 11, panelY + 36 + (equipCount / 2 * cellSize) + 2 + 5, 2);
                        }
                    } else if (equipCount == 1 || equipCount == 3 || equipCount == 5 || equipCount == 7 || equipCount == 9) {
                        g.setColor(0);
                        g.fillRect(panelX + panelW - cellSize - 4, panelY + 35 + (equipCount / 2 * cellSize) + 1, cellSize - 1, cellSize - 1);
                        if (Strings.slotLabels[equipCount].length > 1) {
                            Fonts.smallFont.drawString(g, Strings.slotLabels[equipCount][0], (panelX + panelW - cellSize / 2) - 4, panelY + 36 + (equipCount / 2 * cellSize) + 2, 2);
                            Fonts.smallFont.drawString(g, Strings.slotLabels[equipCount][1], (panelX + panelW - cellSize / 2) - 4, panelY + 36 + (equipCount / 2 * cellSize) + 2 + 9, 2);
                        } else {
                            Fonts.smallFont.drawString(g, Strings.slotLabels[equipCount][0], (panelX + panelW - cellSize / 2) - 4, panelY + 36 + (equipCount / 2 * cellSize) + 2 + 5, 2);
                        }
                    } else if (equipCount == 9 || equipCount == 10 || equipCount == 11 || equipCount == 12 || equipCount == 13 || equipCount == 14 || equipCount == 15) {
                        int itemX = panelX + 4 + 1 + (cellSize + 2) * columnIndex;
                        int itemY = panelY + 35 + (cellSize + 0) * 5 + 1;

                        g.setColor(0);
                        g.fillRect(itemX, panelY + 35 + (cellSize + 0) * 5 + 1, cellSize - 1, cellSize - 1);
                        if (Strings.slotLabels[equipCount].length > 1) {
                            Fonts.smallFont.drawString(g, Strings.slotLabels[equipCount][0], itemX + cellSize / 2, itemY + 2, 2);
                            Fonts.smallFont.drawString(g, Strings.slotLabels[equipCount][1], itemX + cellSize / 2, itemY + 2 + 9, 2);
                        } else {
                            Fonts.smallFont.drawString(g, Strings.slotLabels[equipCount][0], itemX + cellSize / 2, itemY + 2 + 5, 2);
                        }
                        columnIndex++;
                    }
                }

                for (int equipCount = 0; equipCount < hero.equipment.length; equipCount++) {
                    SlotItem slotItem = hero.equipment[equipCount];
                    if (slotItem != null) {
                        if (slotItem.effect == null) {
                            // Items without an effect get effects[56] and keep it, so the frame
                            // wrap at line 234 always has a frames array to read.
                            slotItem.effect = effects[56];
                        }
                        if (slotItem.slot == 0 || slotItem.slot == 2 || slotItem.slot == 4 || slotItem.slot == 6 || slotItem.slot == 8 || slotItem.slot == 10) {
                            this.drawEquippedItem(g, slotItem, panelX + 4 - 1, panelY + 34 + slotItem.slot / 2 * cellSize, 0, 1);
                        } else if (slotItem.slot == 1 || slotItem.slot == 3 || slotItem.slot == 5 || slotItem.slot == 7 || slotItem.slot == 9) {
                            this.drawEquippedItem(g, slotItem, panelX + panelW - cellSize - 5 - 1, panelY + 35 + slotItem.slot / 2 * cellSize - 1, 0, 1);
                        } else if (slotItem.slot == 11 || slotItem.slot == 12 || slotItem.slot == 13 || slotItem.slot == 14 || slotItem.slot == 15) {
                            if (slotItem.slot == 10) {
                                columnIndex = 1;
                            } else if (slotItem.slot == 11) {
                                columnIndex = 2;
                            } else if (slotItem.slot == 12) {
                                columnIndex = 3;
                            } else if (slotItem.slot == 13) {
                                columnIndex = 4;
                            } else if (slotItem.slot == 14) {
                                columnIndex = 5;
                            } else if (slotItem.slot == 15) {
                                columnIndex = 6;
                            }
                            // Example with cellSize 26 and slot 11 (columnIndex 2): x = panelX + 2
                            // + 56 - 26 - 1 = panelX + 31, 2 px left of that slot's background at
                            // panelX + 33, the same offset the left column uses.
                            this.drawEquippedItem(g, slotItem, panelX + 2 + (cellSize + 2) * columnIndex - cellSize - 1, panelY + 34 + (cellSize + 0) * 5, 0, 1);
                        }
                        // Item effects advance on every fourth frame and loop back to frame 0
                        // indefinitely.
                        if (GameCanvas.frameCount % 4 == 0) {
                            slotItem.effectFrame++;
                            if (slotItem.effectFrame >= slotItem.effect.frames.length) {
                                slotItem.effectFrame = 0;
                            }
                        }
                    }
                }

                // Highlight the selected slot
                for (int equipCount = 0; equipCount < 16; equipCount++) {
                    if (selectMode == 1 && equipCount == selectedCell) {
                        if (equipCount == 0 || equipCount == 2 || equipCount == 4 || equipCount == 6 || equipCount == 8) {
                            g.setColor(16777215);
                            g.drawRect(panelX + 4, panelY + 35 + equipCount / 2 * cellSize, cellSize, cellSize);
                            this.drawCursor(panelX + 5 - 2, panelY + 35 + equipCount / 2 * cellSize - 1, g);
                        } else if (equipCount == 1 || equipCount == 3 || equipCount == 5 || equipCount == 7 || equipCount == 9) {
                            g.setColor(16777215);
                            g.drawRect(panelX + panelW - cellSize - 4 - 1, panelY + 35 + equipCount / 2 * cellSize, cellSize, cellSize);
                            this.drawCursor(panelX + panelW - cellSize - 4 - 2, panelY + 35 + equipCount / 2 * cellSize - 1, g);
                        } else if (equipCount == 9 || equipCount == 10 || equipCount == 11 || equipCount == 12 || equipCount == 13 || equipCount == 14 || equipCount == 15) {
                            if (equipCount == 9) {
                                columnIndex = 0;
                            } else if (equipCount == 10) {
                                columnIndex = 1;
                            } else if (equipCount == 11) {
                                columnIndex = 2;
                            } else if (equipCount == 12) {
                                columnIndex = 3;
                            } else if (equipCount == 13) {
                                columnIndex = 4;
                            } else if (equipCount == 14) {
                                columnIndex = 5;
                            } else if (equipCount == 15) {
                                columnIndex = 6;
                            }
                            // Example with cellSize 26 and equipCount 10 (columnIndex 1): cursorX
                            // = panelX + 3 + 28 - 26 = panelX + 5, which matches that cell's
                            // background, and the rectangle at cursorX - 1 lines up with the left
                            // column's x.
                            int cursorX = panelX + 2 + 1 + (cellSize + 2) * columnIndex - cellSize;
                            int cursorY = panelY + 35 + cellSize * 5;
                            g.setColor(16777215);
                            g.drawRect(cursorX - 1, cursorY, cellSize, cellSize);
                            this.drawCursor(cursorX - 2, cursorY - 1, g);
                        }
                    }
                }

                // draw hero body pieces using the player sprite layout
                int panelOffset = GameCanvas.compactLayout ? -25 : 16;

                Button weaponButton = buttons[hero.weaponId];
                Button bodyButton = buttons[hero.bodyId];
                Button headButton = buttons[hero.headId];
                Button wingButton = buttons[hero.wingId];
                // the item in equipment slot 11 replaces the first part
                if (hero.equipment != null) {
                    // hero.equipment needs at least 12 entries here, and this method has no catch,
                    // so a shorter array throws to the caller.
                    if (hero.equipment[11] != null) {
                        int rpcardIndex = hero.equipment[11].template.partId;
                        weaponButton = buttons[rpcardIndex];
                    }
                }
                // The first part is drawn only if it has at least 8 parts, every part is non-null
                // and every sprite is loaded; any gap swaps in the flag sprite for the hero's
                // baseType, so a partly loaded set is never drawn.
                if (weaponButton.parts != null && weaponButton.parts.length >= 8) {
                    for (int chunkIndex = 0; chunkIndex < weaponButton.parts.length; chunkIndex++) {
                        if (weaponButton.parts[chunkIndex] == null || !SpriteDrawer.isLoaded(weaponButton.parts[chunkIndex].spriteId)) {
                            weaponButton = Char.getInstance().getFlagSprite(Char.getInstance().baseType);
                            break;
                        }
                    }
                }
                else {
                    // Fallback
                    weaponButton = Char.getInstance().getFlagSprite(Char.getInstance().baseType);
                }

                int[] effectIcons = hero.getIconIds();
                if (effectIcons != null) {
                    // Energy 0, 1 and 2 shift the icon by +2, -5 and -8 px, and any other value by
                    // -5; energy also indexes effectIcons, so it must stay below that array's
                    // length.
                    if (Char.getInstance().energy == 0) {
                        // ANIMATION_FRAMES[f][k] holds a part index, an x offset and a y offset
                        // that is subtracted; f is 0 for 5 of every 15 castCount ticks and 1 for
                        // the other 10. Row 0 pairs with weaponButton, 1 with bodyButton, 2 with
                        // headButton and 3 with wingButton.
                        SpriteDrawer.drawSprite(g, effectIcons[Char.getInstance().energy], buttonX + Char.ANIMATION_FRAMES[hero.castCount % 15 < 5 ? 0 : 1][0][1] + weaponButton.parts[Char.ANIMATION_FRAMES[hero.castCount % 15 < 5 ? 0 : 1][0][0]].dx + 2, panelOffset + centerY - Char.ANIMATION_FRAMES[hero.castCount % 15 < 5 ? 0 : 1][0][2] + weaponButton.parts[Char.ANIMATION_FRAMES[hero.castCount % 15 < 5 ? 0 : 1][0][0]].dy + 22, 0, 0);
                    } else if (Char.getInstance().energy == 1) {
                        SpriteDrawer.drawSprite(g, effectIcons[Char.getInstance().energy], buttonX + Char.ANIMATION_FRAMES[hero.castCount % 15 < 5 ? 0 : 1][0][1] + weaponButton.parts[Char.ANIMATION_FRAMES[hero.castCount % 15 < 5 ? 0 : 1][0][0]].dx - 5, panelOffset + centerY - Char.ANIMATION_FRAMES[hero.castCount % 15 < 5 ? 0 : 1][0][2] + weaponButton.parts[Char.ANIMATION_FRAMES[hero.castCount % 15 < 5 ? 0 : 1][0][0]].dy + 22, 0, 0);
                    } else if (Char.getInstance().energy == 2) {
                        SpriteDrawer.drawSprite(g, effectIcons[Char.getInstance().energy], buttonX + Char.ANIMATION_FRAMES[hero.castCount % 15 < 5 ? 0 : 1][0][1] + weaponButton.parts[Char.ANIMATION_FRAMES[hero.castCount % 15 < 5 ? 0 : 1][0][0]].dx - 8, panelOffset + centerY - Char.ANIMATION_FRAMES[hero.castCount % 15 < 5 ? 0 : 1][0][2] + weaponButton.parts[Char.ANIMATION_FRAMES[hero.castCount % 15 < 5 ? 0 : 1][0][0]].dy + 22, 0, 0);
                    } else {
                        SpriteDrawer.drawSprite(g, effectIcons[Char.getInstance().energy], buttonX + Char.ANIMATION_FRAMES[hero.castCount % 15 < 5 ? 0 : 1][0][1] + weaponButton.parts[Char.ANIMATION_FRAMES[hero.castCount % 15 < 5 ? 0 : 1][0][0]].dx - 5, panelOffset + centerY - Char.ANIMATION_FRAMES[hero.castCount % 15 < 5 ? 0 : 1][0][2] + weaponButton.parts[Char.ANIMATION_FRAMES[hero.castCount % 15 < 5 ? 0 : 1][0][0]].dy + 22, 0, 0);
                    }
                }
                hero.drawStatusIcon(g, buttonX + Char.ANIMATION_FRAMES[hero.castCount % 15 < 5 ? 0 : 1][2][1] + headButton.parts[Char.ANIMATION_FRAMES[hero.castCount % 15 < 5 ? 0 : 1][2][0]].dx + 18, panelOffset + centerY - Char.ANIMATION_FRAMES[hero.castCount % 15 < 5 ? 0 : 1][1][2] + bodyButton.parts[Char.ANIMATION_FRAMES[hero.castCount % 15 < 5 ? 0 : 1][1][0]].dy + 5);
                // Draw order sets stacking: wing first, then the first part, body and head, each
                // drawn over the one before; the status icon is drawn both before and after these.
                SpriteDrawer.drawSprite(g, wingButton.parts[Char.ANIMATION_FRAMES[hero.castCount % 15 < 5 ? 0 : 1][3][0]].spriteId, buttonX + Char.ANIMATION_FRAMES[hero.castCount % 15 < 5 ? 0 : 1][3][1] + wingButton.parts[Char.ANIMATION_FRAMES[hero.castCount % 15 < 5 ? 0 : 1][3][0]].dx, panelOffset + centerY - Char.ANIMATION_FRAMES[hero.castCount % 15 < 5 ? 0 : 1][3][2] + wingButton.parts[Char.ANIMATION_FRAMES[hero.castCount % 15 < 5 ? 0 : 1][3][0]].dy, 0, 0);
                SpriteDrawer.drawSprite(g, weaponButton.parts[Char.ANIMATION_FRAMES[hero.castCount % 15 < 5 ? 0 : 1][0][0]].spriteId, buttonX + Char.ANIMATION_FRAMES[hero.castCount % 15 < 5 ? 0 : 1][0][1] + weaponButton.parts[Char.ANIMATION_FRAMES[hero.castCount % 15 < 5 ? 0 : 1][0][0]].dx, panelOffset + centerY - Char.ANIMATION_FRAMES[hero.castCount % 15 < 5 ? 0 : 1][0][2] + weaponButton.parts[Char.ANIMATION_FRAMES[hero.castCount % 15 < 5 ? 0 : 1][0][0]].dy, 0, 0);
                SpriteDrawer.drawSprite(g, bodyButton.parts[Char.ANIMATION_FRAMES[hero.castCount % 15 < 5 ? 0 : 1][1][0]].spriteId, buttonX + Char.ANIMATION_FRAMES[hero.castCount % 15 < 5 ? 0 : 1][1][1] + bodyButton.parts[Char.ANIMATION_FRAMES[hero.castCount % 15 < 5 ? 0 : 1][1][0]].dx, panelOffset + centerY - Char.ANIMATION_FRAMES[hero.castCount % 15 < 5 ? 0 : 1][1][2] + bodyButton.parts[Char.ANIMATION_FRAMES[hero.castCount % 15 < 5 ? 0 : 1][1][0]].dy, 0, 0);
                SpriteDrawer.drawSprite(g, headButton.parts[Char.ANIMATION_FRAMES[hero.castCount % 15 < 5 ? 0 : 1][2][0]].spriteId, buttonX + Char.ANIMATION_FRAMES[hero.castCount % 15 < 5 ? 0 : 1][2][1] + headButton.parts[Char.ANIMATION_FRAMES[hero.castCount % 15 < 5 ? 0 : 1][2][0]].dx, panelOffset + centerY - Char.ANIMATION_FRAMES[hero.castCount % 15 < 5 ? 0 : 1][2][2] + headButton.parts[Char.ANIMATION_FRAMES[hero.castCount % 15 < 5 ? 0 : 1][2][0]].dy, 0, 0);
                hero.drawStatusIcon(g, buttonX + Char.ANIMATION_FRAMES[hero.castCount % 15 < 5 ? 0 : 1][2][1] + headButton.parts[Char.ANIMATION_FRAMES[hero.castCount % 15 < 5 ? 0 : 1][2][0]].dx + 5, panelOffset + centerY - Char.ANIMATION_FRAMES[hero.castCount % 15 < 5 ? 0 : 1][1][2] + bodyButton.parts[Char.ANIMATION_FRAMES[hero.castCount % 15 < 5 ? 0 : 1][1][0]].dy + 5);
                hero.drawEffectIcon(g, buttonX + Char.ANIMATION_FRAMES[hero.castCount % 15 < 5 ? 0 : 1][2][1] + headButton.parts[Char.ANIMATION_FRAMES[hero.castCount % 15 < 5 ? 0 : 1][2][0]].dx + 22, panelOffset + centerY - Char.ANIMATION_FRAMES[hero.castCount % 15 < 5 ? 0 : 1][1][2] + bodyButton.parts[Char.ANIMATION_FRAMES[hero.castCount % 15 < 5 ? 0 : 1][1][0]].dy + 5);
            } else {
                // A loading indicator is shown while hero.equipment is still null.
                GameCanvas.drawLoadingIcon(panelX + 90, panelY + 75, g, false);
                Fonts.titleFont.drawString(g, Strings.loadingText, panelX + panelW / 2, panelY + 90, 2);
            }
        }
    }
}
