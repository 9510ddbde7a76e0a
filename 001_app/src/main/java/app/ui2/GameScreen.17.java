package app.ui2;

import app.ui.Fonts;
import app.ui.GameUtil;
import com.team.njonline.GameCanvas;
import com.team.njonline.Graphics;
import game.Inventory;
import game.ScrollList;
import game.SlotItem;
import game.SpriteDrawer;
import game.StatBonus;
import game.Strings;
import java.util.Vector;

/**
 * Layout state is static, so every instance shares the popup size (infoX, infoY) and its top-left
 * corner (panelX, panelY), and sizes grown on one frame carry over to the next.
 */
public class GameScreen extends Screen implements game.Drawable, Drawable {

    public static Inventory[] bonusSlots;
    public static int itemCount;
    public static int screenWidth;
    public static SlotItem[] cookQueueG;
    public static boolean autoAdvance;
    public static boolean bagFlag;
    public static int areaHeight;
    public static int panelX;
    public static int panelY;
    public static int infoX;
    public static int infoY;
    public static int currentIndex;
    public static int currentItem;
    public static int currentRow;
    public static Vector questList = new Vector();
    public static Vector effectList = new Vector();
    public static int cellSize = 28;
    public static int selectMode = 0;
    public static int selectedCell = 0;
    public static int selectedRow = -1;
    public static int tabIndex = 0;
    private static ScrollList descList = new ScrollList();
    public static boolean enabled = true;
    public static boolean flagT = false;
    public static boolean showInfoPanel = false;
    public static boolean compareMode = false;
    public static boolean craftReady = false;
    public SlotItem selectedUnit;
    public String[] labels;
    /**
     * This is the running baseline of the popup text, advanced 12 px per row.
     */
    int lineY = 0;

    /**
     * Draws the detail popup of the selected item: name with upgrade level, upgrade stars,
     * gender, level and class requirements, expiry, values and options. The lines are
     * laid out in a scrollable {@link ScrollList}.
     */
    public void drawTooltip(Graphics g) {
        // In fixed-width mode, when a page, panel or menu is open and no modal is shown, a centred
        // hint frame is drawn first. It does not return, so the item popup can still be drawn over
        // it.
        if (GameCanvas.fixedWidth && !isModalOpen() && (isAnyPageOpen() || isPanelOpen() || isMenuOpen())) {
            updateLayout();
            drawSelectionFrame(g);
            prepareCanvas(g);
            drawWrappedText(g, Fonts.normal, Strings.hintText, GameScreen.panelX + (infoX / 2), GameScreen.panelY + (infoY / 2) - 20, 2);
        }

        // Nothing is drawn unless the info panel is on and both the selected unit and its template
        // are present.
        if (showInfoPanel && selectedUnit != null && selectedUnit.template != null) {
            SlotItem slot = selectedUnit;
            // When auto-advance is on and the item is below max upgrade, tab 0 previews the next
            // upgrade level. selectedUnit itself is left unchanged, and only the copy is drawn.
            if (autoAdvance
                    && !selectedUnit.isMaxUpgrade()
                    && GameScreen.tabIndex == 0) {
                slot = selectedUnit.withUpgrade(selectedUnit.upgrade + 1);
            }

            // Compare mode previews the item at the upgrade level of cookQueueG[0]. This needs an
            // unupgraded equipment item on tab 0, a matching template type in both queue entries,
            // and cookQueueG[1] at a level no lower than cookQueueG[0]. The preview is built from
            // selectedUnit, so it replaces the auto-advance preview above instead of adding to it.
            if (compareMode
                    && GameScreen.tabIndex == 0
                    && selectMode == 1
                    && slot.isEquip()
                    && slot.upgrade == 0
                    && cookQueueG[0] != null
                    && cookQueueG[0].template.type == cookQueueG[1].template.type
                    && cookQueueG[1].template.level >= cookQueueG[0].template.level) {
                slot = selectedUnit.withUpgrade(cookQueueG[0].upgrade);
            }

            prepareCanvas(g);
            // infoX is static and only widened here, so a wide option keeps the popup wide on
            // later frames. The option width is estimated at 5 px per character: a 30-character
            // option asks for 150 px. The same expireTime test gates the option list further down,
            // so the widening always matches what is drawn.
            if (slot.expireTime != 0L && slot.options != null && slot.options.size() > 0) {
                for (int p = 0; p < slot.options.size(); p++) {
                    StatBonus statBonus = (StatBonus) slot.options.elementAt(p);
                    int nameLen = statBonus.getText().length() * 5;
                    if (nameLen > infoX && !GameCanvas.fixedWidth) {
                        infoX = nameLen;
                    }
                }
            }

            // The title needs its text width plus 5 px padding on each side, so an 80 px name asks
            // for 90 px.
            int titleW = Fonts.title.getWidth(slot.template.name) + 5 * 2;
            if (titleW > infoX && !GameCanvas.fixedWidth) {
                infoX = titleW;
            }

            // The panel is clamped to the screen less 4 px, which leaves the 2 px margin that the
            // panelX and panelY clamps below enforce. For example, on a 240 px screen the panel is
            // at most 236 px wide.
            if (infoX > GameCanvas.width - 4) {
                infoX = GameCanvas.width - 4;
            }

            if (infoY > GameCanvas.height - 4) {
                infoY = GameCanvas.height - 4;
            }

            // The panel is centred on screenWidth and areaHeight, not on the canvas size. For
            // example, screenWidth 240 and infoX 150 give panelX 45.
            panelX = screenWidth / 2 - infoX / 2;
            panelY = areaHeight / 2 - infoY / 2;
            updateLayout();
            if (panelX < 2) {
                panelX = 2;
            }

            if (panelY < 2) {
                panelY = 2;
            }

            drawSelectionFrame(g);
            // On tab 0 with craftReady, only two info lines for Char.spriteSheet are drawn, and
            // the method returns early. If Char.spriteSheet is null, the frame is drawn but
            // nothing is listed inside it, because the item branch below is skipped.
            if (craftReady && GameScreen.tabIndex == 0) {
                if (Char.spriteSheet != null) {
                    // lineY starts 9 px above the panel and is pre-incremented by 12. The two
                    // lines therefore land at panelY + 3 and panelY + 15, the same first row the
                    // item branch uses.
                    lineY = panelY - 9;
                    itemCount = 2;
                    descList.clip(g, panelX, panelY + 2, infoX, infoY - 2);
                    // infoX is reset to the width of the second info line plus 10 px padding, even
                    // in fixed-width mode. The clip above has already used the old width, so the
                    // new width first takes effect in the list update and on the next frame.
                    infoX = Fonts.normal.getWidth(Strings.infoLines[Char.spriteSheet.index][1]) + 5 * 2;

                    for (int f = 0; f < 2; f++) {
                        Fonts.normal.drawString(g, Strings.infoLines[Char.spriteSheet.index][f], panelX + 8,
                                lineY += 12, 0);
                    }

                    // This draws the selection marker on row selectedRow, 12 px per row starting
                    // at panelY + 5. It is shown on non-touch devices and on touch screens
                    // narrower than 320 px.
                    if (selectedRow >= 0 && (!GameCanvas.isTouch
                            || (GameCanvas.isTouch && GameCanvas.width < 320))) {
                        SpriteDrawer.draw(g, 942, panelX + 1, panelY + 2 + 3 + selectedRow * 12,
                                0, ColorPalette.topCenterFlags);
                    }

                    descList.update(itemCount, 12, panelX, panelY + 2, infoX, infoY - 4, true, 1);
                    return;
                }
            } else {
                descList.clip(g, panelX, panelY + 2, infoX, infoY - 2);
                // itemCount starts at 3 for the name, type and level lines, which are always
                // drawn. Every optional line below increments it so the scroll list knows how many
                // 12 px rows to scroll.
                itemCount = 3;
                lineY = panelY + 2 + 1;
                Fonts numFont = Fonts.title;
                // The name font follows the upgrade tier: 1–3, 4–7, 8–11, 12–14 and 15 or more.
                // Starred items and +0 items keep the title font.
                if (!slot.isStarred()) {
                    if (slot.upgrade >= 1 && slot.upgrade < 4) {
                        numFont = Fonts.enhance1;
                    } else if (slot.upgrade >= 4 && slot.upgrade < 8) {
                        numFont = Fonts.enhance4;
                    } else if (slot.upgrade >= 8 && slot.upgrade < 12) {
                        numFont = Fonts.enhance8;
                    } else if (slot.upgrade >= 12 && slot.upgrade < 15) {
                        numFont = Fonts.enhance12;
                    } else if (slot.upgrade >= 15) {
                        numFont = Fonts.enhance15;
                    }
                }

                int iconW;
                // The icon is anchored bottom-centre, 7 px above the panel's bottom edge. It is
                // drawn before the text so the text lies on top of it.
                if (slot.icon != null) {
                    iconW = Graphics.getImageWidth(slot.icon);
                    int iconH = Graphics.getImageHeight(slot.icon);
                    g.drawRegion(slot.icon, 0, 0, iconW, iconH, 0, panelX + infoX / 2,
                            lineY + infoY - 10, Graphics.BOTTOM | Graphics.HCENTER);
                }

                String label1;
                if (slot.isStarred()) {
                    drawWrappedText(g, numFont, slot.template.name, panelX + 8, lineY, 0);
                } else {
                    label1 = slot.template.name + (slot.upgrade > 0 ? " +" + slot.upgrade : "");
                    drawWrappedText(g, numFont, label1, panelX + 8, lineY, 0);
                }

                // At +15, non-starred names are drawn again in the title font while bagFlag is
                // false, so the name alternates with the tier font. The wrap width leaves 20 px on
                // touch screens at least 320 px wide and 10 px elsewhere. If the name wraps, lineY
                // moves up one row and stays there for the lines that follow.
                if (slot.upgrade >= 15 && !bagFlag && !slot.isStarred()) {
                    int lineCount = numFont.splitLines(slot.template.name + (slot.upgrade > 0 ? " +" + slot.upgrade : ""),
                            infoX - (GameCanvas.isTouch && GameCanvas.width >= 320 ? 10 * 2 : 10))
                            .length;
                    if (lineCount > 1) {
                        lineY -= 12;
                    }

                    if (slot.isStarred()) {
                        drawWrappedText(g, Fonts.title, slot.template.name, panelX + 8, lineY, 0);
                    } else {
                        label1 = slot.template.name + (slot.upgrade > 0 ? " +" + slot.upgrade : "");
                        drawWrappedText(g, Fonts.title, label1, panelX + 8, lineY, 0);
                    }
                }

                if (slot.isEquip() && slot.isStarred()) {
                    lineY += 12;
                    ++itemCount;
                    // toggles every fifth tick to make the high-level stars blink
                    if (bagFlag && GameCanvas.tick % 5 == 0) {
                        bagFlag = !bagFlag;
                    } else if (!bagFlag && GameCanvas.tick % 5 == 0) {
                        bagFlag = !bagFlag;
                    }

                    // Each two upgrade levels add a full star. An odd level adds a half-star
                    // sprite after the full ones. For example, +5 gives 3 full stars at x offsets
                    // 12, 22 and 32, plus an extra sprite at 42.
                    int starCount = slot.upgrade / 2 + 1;
                    if (slot.upgrade == 0 || slot.isStarred()) {
                        for (iconW = 0; iconW < starCount; ++iconW) {
                            SpriteDrawer.draw(g, 633, panelX + 12 + iconW * 10, lineY + 5, 0,
                                    ColorPalette.bottomLeftFlags);
                        }
                    } else {
                        int middleIdx;
                        if (slot.upgrade >= 1 && slot.upgrade < 4) {
                            for (middleIdx = 0; middleIdx < starCount; ++middleIdx) {
                                SpriteDrawer.draw(g, 625, panelX + 12 + middleIdx * 10, lineY + 5, 0,
                                        ColorPalette.bottomLeftFlags);
                            }

                            if (slot.upgrade == 3) {
                                SpriteDrawer.draw(g, 635, panelX + 12 + starCount * 10, lineY + 5, 0,
                                        ColorPalette.bottomLeftFlags);
                            }
                        } else if (slot.upgrade >= 4 && slot.upgrade < 8) {
                            for (middleIdx = 0; middleIdx < starCount; ++middleIdx) {
                                SpriteDrawer.draw(g, 626, panelX + 12 + middleIdx * 10, lineY + 5, 0,
                                        ColorPalette.bottomLeftFlags);
                            }

                            if (slot.upgrade % 2 != 0) {
                                SpriteDrawer.draw(g, 636, panelX + 12 + starCount * 10, lineY + 5, 0,
                                        ColorPalette.bottomLeftFlags);
                            }
                        } else if (slot.upgrade >= 8 && slot.upgrade < 12) {
                            // From +8 upward, each tier swaps between two sprites as bagFlag
                            // flips, which makes the stars blink.
                            for (middleIdx = 0; middleIdx < starCount; ++middleIdx) {
                                if (bagFlag) {
                                    SpriteDrawer.draw(g, 627, panelX + 12 + middleIdx * 10, lineY + 5,
                                            0, ColorPalette.bottomLeftFlags);
                                } else {
                                    SpriteDrawer.draw(g, 628, panelX + 12 + middleIdx * 10, lineY + 5,
                                            0, ColorPalette.bottomLeftFlags);
                                }
                            }

                            if (slot.upgrade % 2 != 0) {
                                if (bagFlag) {
                                    SpriteDrawer.draw(g, 637, panelX + 12 + starCount * 10, lineY + 5,
                                            0, ColorPalette.bottomLeftFlags);
                                } else {
                                    SpriteDrawer.draw(g, 638, panelX + 12 + starCount * 10, lineY + 5,
                                            0, ColorPalette.bottomLeftFlags);
                                }
                            }
                        } else if (slot.upgrade >= 12 && slot.upgrade < 15) {
                            for (middleIdx = 0; middleIdx < starCount; ++middleIdx) {
                                if (bagFlag) {
                                    SpriteDrawer.draw(g, 629, panelX + 12 + middleIdx * 10, lineY + 5,
                                            0, ColorPalette.bottomLeftFlags);
                                } else {
                                    SpriteDrawer.draw(g, 630, panelX + 12 + middleIdx * 10, lineY + 5,
                                            0, ColorPalette.bottomLeftFlags);
                                }
                            }

                            if (slot.upgrade % 2 != 0) {
                                if (bagFlag) {
                                    SpriteDrawer.draw(g, 639, panelX + 12 + starCount * 10, lineY + 5,
                                            0, ColorPalette.bottomLeftFlags);
                                } else {
                                    SpriteDrawer.draw(g, 640, panelX + 12 + starCount * 10, lineY + 5,
                                            0, ColorPalette.bottomLeftFlags);
                                }
                            }
                        } else {
                            for (middleIdx = 0; middleIdx < starCount; ++middleIdx) {
                                if (bagFlag) {
                                    SpriteDrawer.draw(g, 631, panelX + 12 + middleIdx * 10, lineY + 5,
                                            0, ColorPalette.bottomLeftFlags);
                                } else {
                                    SpriteDrawer.draw(g, 632, panelX + 12 + middleIdx * 10, lineY + 5,
                                            0, ColorPalette.bottomLeftFlags);
                                }
                            }

                            if (slot.upgrade % 2 != 0) {
                                if (bagFlag) {
                                    SpriteDrawer.draw(g, 641, panelX + 12 + starCount * 10, lineY + 5,
                                            0, ColorPalette.bottomLeftFlags);
                                } else {
                                    SpriteDrawer.draw(g, 642, panelX + 12 + starCount * 10, lineY + 5,
                                            0, ColorPalette.bottomLeftFlags);
                                }
                            }
                        }
                    }
                }

                lineY += 12;
                Fonts.normal.drawString(g, slot.getTypeName(), panelX + 8, lineY, 0);
                if (slot.isEquip() || slot.isStarred()) {
                    String label3 = slot.getExtraText();
                    if (label3 != null) {
                        lineY += 12;
                        drawWrappedText(g, Fonts.normal, label3, panelX + 8, lineY, 0);
                        ++itemCount;
                    }
                }

                // Only gender values 0 and 1 produce a line. The warning font marks a mismatch
                // with the character's baseType.
                if (slot.template.gender == 0 || slot.template.gender == 1) {
                    lineY += 12;
                    Fonts typeFont = Fonts.warning;
                    if (slot.template.gender == Char.getInstance().baseType) {
                        typeFont = Fonts.normal;
                    }

                    typeFont.drawString(g, Strings.genderNames[slot.template.gender], panelX + 8, lineY, 0);
                    ++itemCount;
                }

                lineY += 12;
                String rangeText;
                // The level line turns to the warning font when the character's attackRange is
                // below the template level.
                if (Char.getInstance().attackRange >= slot.template.level) {
                    rangeText = Strings.levelLabel + " " + slot.template.level;
                    drawWrappedText(g, Fonts.normal, rangeText, panelX + 8, lineY, 0);
                } else {
                    rangeText = Strings.levelLabel + " " + slot.template.level;
                    drawWrappedText(g, Fonts.warning, rangeText, panelX + 8, lineY, 0);
                }

                // This chain maps item ids to a class requirement. Ids 40–48 with 311, 375 and 397
                // map to class 1; 49–57 with 312, 376 and 398 to class 2; 58–66 to 3; 67–75 to 4;
                // 76–84 to 5; and 85–93 with 316, 380 and 402 to 6. Each block is nine ids wide,
                // and the three extra ids step by one per class. An id in none of these adds no
                // class line. bonusSlots must hold at least seven entries because indices 1 to 6
                // are read.
                if ((slot.template.id < 40 || slot.template.id > 48)
                        && slot.template.id != 311 && slot.template.id != 375 && slot.template.id != 397) {
                    if ((slot.template.id < 49 || slot.template.id > 57)
                            && slot.template.id != 312 && slot.template.id != 376 && slot.template.id != 398) {
                        if ((slot.template.id < 58 || slot.template.id > 66)
                                && slot.template.id != 313 && slot.template.id != 377 && slot.template.id != 399) {
                            if ((slot.template.id < 67 || slot.template.id > 75)
                                    && slot.template.id != 314 && slot.template.id != 378 && slot.template.id != 400) {
                                if ((slot.template.id < 76 || slot.template.id > 84)
                                        && slot.template.id != 315 && slot.template.id != 379 && slot.template.id != 401) {
                                    if ((slot.template.id >= 85 && slot.template.id <= 93)
                                            || slot.template.id == 316
                                            || slot.template.id == 380
                                            || slot.template.id == 402) {
                                        lineY += 12;
                                        if (Char.getInstance().inventory.id == 6) {
                                            Fonts.normal.drawString(g, Strings.classLabel + " "
                                                    + bonusSlots[6].name, panelX + 8, lineY, 0);
                                        } else {
                                            Fonts.warning.drawString(g, Strings.classLabel + " "
                                                    + bonusSlots[6].name, panelX + 8, lineY, 0);
                                        }

                                        ++itemCount;
                                    }
                                } else {
                                    lineY += 12;
                                    if (Char.getInstance().inventory.id == 5) {
                                        Fonts.normal.drawString(g, Strings.classLabel + " "
                                                + bonusSlots[5].name, panelX + 8, lineY, 0);
                                    } else {
                                        Fonts.warning.drawString(g, Strings.classLabel + " "
                                                + bonusSlots[5].name, panelX + 8, lineY, 0);
                                    }

                                    ++itemCount;
                                }
                            } else {
                                lineY += 12;
                                if (Char.getInstance().inventory.id == 4) {
                                    Fonts.normal.drawString(g, Strings.classLabel + " "
                                            + bonusSlots[4].name, panelX + 8, lineY, 0);
                                } else {
                                    Fonts.warning.drawString(g, Strings.classLabel + " "
                                            + bonusSlots[4].name, panelX + 8, lineY, 0);
                                }

                                ++itemCount;
                            }
                        } else {
                            lineY += 12;
                            if (Char.getInstance().inventory.id == 3) {
                                Fonts.normal.drawString(g, Strings.classLabel + " "
                                        + bonusSlots[3].name, panelX + 8, lineY, 0);
                            } else {
                                Fonts.warning.drawString(g, Strings.classLabel + " "
                                        + bonusSlots[3].name, panelX + 8, lineY, 0);
                            }

                            ++itemCount;
                        }
                    } else {
                        lineY += 12;
                        if (Char.getInstance().inventory.id == 2) {
                            Fonts.normal.drawString(g, Strings.classLabel + " "
                                    + bonusSlots[2].name, panelX + 8, lineY, 0);
                        } else {
                            Fonts.warning.drawString(g, Strings.classLabel + " "
                                    + bonusSlots[2].name, panelX + 8, lineY, 0);
                        }

                        ++itemCount;
                    }
                } else {
                    lineY += 12;
                    if (Char.getInstance().inventory.id == 1) {
                        Fonts.normal.drawString(g, Strings.classLabel + " "
                                + bonusSlots[1].name, panelX + 8, lineY, 0);
                    } else {
                        Fonts.warning.drawString(g, Strings.classLabel + " "
                                + bonusSlots[1].name, panelX + 8, lineY, 0);
                    }

                    ++itemCount;
                }

                // Ids 420, 421 and 422 require a class pair: classes 1 or 2, 3 or 4, and 5 or 6.
                // The label comes from systemNames 1, 2 and 3. Any other class shows the warning
                // font.
                if (!slot.isStarred()) {
                    if (slot.template.id == 420) {
                        lineY += 12;
                        if (Char.getInstance().inventory.id != 1 && Char.getInstance().inventory.id != 2) {
                            Fonts.warning.drawString(g, Strings.systemNames[1], panelX + 8, lineY, 0);
                        } else {
                            Fonts.normal.drawString(g, Strings.systemNames[1], panelX + 8, lineY, 0);
                        }

                        ++itemCount;
                    } else if (slot.template.id == 421) {
                        lineY += 12;
                        if (Char.getInstance().inventory.id != 3 && Char.getInstance().inventory.id != 4) {
                            Fonts.warning.drawString(g, Strings.systemNames[2], panelX + 8, lineY, 0);
                        } else {
                            Fonts.normal.drawString(g, Strings.systemNames[2], panelX + 8, lineY, 0);
                        }

                        ++itemCount;
                    } else if (slot.template.id == 422) {
                        lineY += 12;
                        if (Char.getInstance().inventory.id != 5 && Char.getInstance().inventory.id != 6) {
                            Fonts.warning.drawString(g, Strings.systemNames[3], panelX + 8, lineY, 0);
                        } else {
                            Fonts.normal.drawString(g, Strings.systemNames[3], panelX + 8, lineY, 0);
                        }

                        ++itemCount;
                    }
                }

                String statText;
                // A positive expiry adds a line. Consumable kinds show getRemainingText, and
                // everything else shows getExpireText. A negative expireTime still lets the
                // options list appear, because that test is != 0, but it adds no expiry line.
                if (slot.expireTime > 0L) {
                    if (!slot.isPotion()
                            && !slot.isFood()
                            && !slot.isScroll()
                            && !slot.isBook()
                            && !slot.isGem()
                            && !slot.isBox()
                            && !slot.isTicket()) {
                        statText = Strings.expiryLabel + ": " + slot.getExpireText();
                        // The width is measured with Fonts.measure but drawn with Fonts.highlight,
                        // plus 10 px padding.
                        int yellowTextW = Fonts.measure.getWidth(statText) + 5 * 2;
                        if (yellowTextW > infoX && !GameCanvas.fixedWidth) {
                            infoX = yellowTextW;
                        }

                        lineY += 12;
                        drawWrappedText(g, Fonts.highlight, Strings.expiryLabel + ": " + slot.getExpireText(), panelX + 8, lineY, 0);
                    } else {
                        statText = Strings.expiryLabel + ": " + slot.getRemainingText();
                        int blueTextW = Fonts.measure.getWidth(statText) + 5 * 2;
                        if (blueTextW > infoX && !GameCanvas.fixedWidth) {
                            infoX = blueTextW;
                        }

                        lineY += 12;
                        drawWrappedText(g, Fonts.highlight, Strings.expiryLabel + ": " + slot.getRemainingText(), panelX + 8, lineY, 0);
                    }

                    ++itemCount;
                }

                if (!slot.template.description.equals("")) {
                    lineY += 12;
                    drawWrappedText(g, Fonts.normal, slot.template.description, panelX + 8, lineY, 0);
                    ++itemCount;
                }

                // At most one of these lines is drawn. The value line wins for showsValue items
                // and category 37. Otherwise, consumable-like kinds show the first positive field
                // among amount, quantity and uses, in that order.
                if (slot.showsValue() || slot.category == 37) {
                    lineY += 12;
                    Fonts.highlight.drawString(g, Strings.format(Strings.valueFormat,
                            GameUtil.formatNumber(String.valueOf(slot.value))), panelX + 8, lineY, 0);
                    ++itemCount;
                } else if (slot.isPotion() || slot.isFood() || slot.isScroll() || slot.isBook() || slot.isGem() || slot.isBox()) {
                    if (slot.amount > 0) {
                        lineY += 12;
                        if (slot.isBox()) {
                            String healText = Strings.format(Strings.amountFormatAlt,
                                    GameUtil.formatNumber(String.valueOf(slot.amount)));
                            int greenTextW = Fonts.measure.getWidth(healText) + 5 * 2;
                            if (greenTextW > infoX && !GameCanvas.fixedWidth) {
                                infoX = greenTextW;
                            }

                            Fonts.highlight.drawString(g, Strings.format(Strings.amountFormatAlt,
                                    GameUtil.formatNumber(String.valueOf(slot.amount))), panelX + 8, lineY, 0);
                        } else {
                            Fonts.highlight.drawString(g, Strings.format(Strings.amountFormat,
                                    GameUtil.formatNumber(String.valueOf(slot.amount))), panelX + 8, lineY, 0);
                        }

                        ++itemCount;
                    } else if (slot.quantity > 0) {
                        lineY += 12;
                        Fonts.highlight.drawString(g, Strings.format(Strings.quantityFormat,
                                GameUtil.formatNumber(String.valueOf(slot.quantity))), panelX + 8, lineY, 0);
                        ++itemCount;
                    } else if (slot.uses > 0) {
                        lineY += 12;
                        Fonts.highlight.drawString(g, Strings.format(Strings.usesFormat,
                                GameUtil.formatNumber(String.valueOf(slot.uses))), panelX + 8, lineY, 0);
                        ++itemCount;
                    }
                }

                // The stage is shown one-based, so upgrade 0 reads as stage 1.
                if (slot.template.type == 33) {
                    lineY += 12;
                    Fonts.highlight.drawString(g, Strings.stageLabel + ": " + (slot.upgrade + 1), panelX + 8, lineY, 0);
                    ++itemCount;
                }

                // A system of 0 adds no line. Any other value indexes systemNames.
                if (slot.isEquip() && slot.system != 0) {
                    lineY += 12;
                    Fonts.option.drawString(g, Strings.systemNames[slot.system], panelX + 8, lineY, 0);
                    ++itemCount;
                }

                // Two headers are inserted just before the first option that needs them. The first
                // type 2 option brings the paired-slot header, and the first option of types 3 to
                // 7 brings the second header. The flags make sure each header appears only once
                // per frame.
                if (slot.expireTime != 0L && slot.options != null && slot.options.size() > 0) {
                    boolean baseDone = false;
                    boolean gemDone = false;

                    for (int idx = 0; idx < slot.options.size(); ++idx) {
                        StatBonus sb = (StatBonus) slot.options.elementAt(idx);
                        if (!baseDone && sb.template.type == 2) {
                            baseDone = true;
                            String headerStr = Strings.optionHeaders[0] + ": ";
                            // The header names the slot types this equipment type pairs with, each
                            // tagged with the short system name of selectedUnit. The pairs are 0
                            // with 6 and 5, 6 with 0 and 5, 5 with 0 and 6, 2 with 8 and 7, 8 with
                            // 2 and 7, 7 with 2 and 8, 4 with 3 and 9, 3 with 4 and 9, and 9 with
                            // 4 and 3. Type 1 shows only its own slot name. Other types get the
                            // bare header.
                            if (slot.template.type == 1) {
                                headerStr = headerStr + Strings.slotNames[slot.template.type]
                                        + "(" + Strings.systemShortNames[selectedUnit.system] + ")";
                            } else if (slot.template.type == 0) {
                                headerStr = headerStr + Strings.slotNames[6]
                                        + "(" + Strings.systemShortNames[selectedUnit.system] + ")"
                                        + ", " + Strings.slotNames[5]
                                        + "(" + Strings.systemShortNames[selectedUnit.system] + ")";
                            } else if (slot.template.type == 6) {
                                headerStr = headerStr + Strings.slotNames[0]
                                        + "(" + Strings.systemShortNames[selectedUnit.system] + ")"
                                        + ", " + Strings.slotNames[5]
                                        + "(" + Strings.systemShortNames[selectedUnit.system] + ")";
                            } else if (slot.template.type == 5) {
                                headerStr = headerStr + Strings.slotNames[0]
                                        + "(" + Strings.systemShortNames[selectedUnit.system] + ")"
                                        + ", " + Strings.slotNames[6]
                                        + "(" + Strings.systemShortNames[selectedUnit.system] + ")";
                            } else if (slot.template.type == 2) {
                                headerStr = headerStr + Strings.slotNames[8]
                                        + "(" + Strings.systemShortNames[selectedUnit.system] + ")"
                                        + ", " + Strings.slotNames[7]
                                        + "(" + Strings.systemShortNames[selectedUnit.system] + ")";
                            } else if (slot.template.type == 8) {
                                headerStr = headerStr + Strings.slotNames[2]
                                        + "(" + Strings.systemShortNames[selectedUnit.system] + ")"
                                        + ", " + Strings.slotNames[7]
                                        + "(" + Strings.systemShortNames[selectedUnit.system] + ")";
                            } else if (slot.template.type == 7) {
                                headerStr = headerStr + Strings.slotNames[2]
                                        + "(" + Strings.systemShortNames[selectedUnit.system] + ")"
                                        + ", " + Strings.slotNames[8]
                                        + "(" + Strings.systemShortNames[selectedUnit.system] + ")";
                            } else if (slot.template.type == 4) {
                                headerStr = headerStr + Strings.slotNames[3]
                                        + "(" + Strings.systemShortNames[selectedUnit.system] + ")"
                                        + ", " + Strings.slotNames[9]
                                        + "(" + Strings.systemShortNames[selectedUnit.system] + ")";
                            } else if (slot.template.type == 3) {
                                headerStr = headerStr + Strings.slotNames[4]
                                        + "(" + Strings.systemShortNames[selectedUnit.system] + ")"
                                        + ", " + Strings.slotNames[9]
                                        + "(" + Strings.systemShortNames[selectedUnit.system] + ")";
                            } else if (slot.template.type == 9) {
                                headerStr = headerStr + Strings.slotNames[4]
                                        + "(" + Strings.systemShortNames[selectedUnit.system] + ")"
                                        + ", " + Strings.slotNames[3]
                                        + "(" + Strings.systemShortNames[selectedUnit.system] + ")";
                            }

                            // The header gets 15 px of padding, wider than the 10 px used for the
                            // other lines.
                            int cw = Fonts.normal.getWidth(headerStr) + 5 * 3;
                            if (cw > infoX && !GameCanvas.fixedWidth) {
                                infoX = cw;
                            }

                            lineY += 12;
                            drawWrappedText(g, Fonts.normal, headerStr, panelX + 8, lineY, 0);
                            ++itemCount;
                        }

                        if (!gemDone && sb.template.type > 2 && sb.template.type < 8) {
                            gemDone = true;
                            lineY += 12;
                            Fonts.normal.drawString(g, Strings.optionHeaders[1], panelX + 8, lineY, 0);
                            ++itemCount;
                        }

                        // Options 65 and 66 use their own fonts. On item 485, part of their text
                        // is replaced through the search and replace strings.
                        if (sb.template.id == 65) {
                            lineY += 12;
                            String drawText = slot.template.id == 485
                                    ? GameUtil.replace(sb.getText(), Strings.specialSearch, Strings.specialReplace)
                                    : sb.getText();
                            drawWrappedText(g, Fonts.special, drawText, panelX + 8, lineY, 0);
                        } else if (sb.template.id == 66) {
                            lineY += 12;
                            String drawText = slot.template.id == 485
                                    ? GameUtil.replace(sb.getText(), Strings.bonusSearch, Strings.bonusReplace)
                                    : sb.getText();
                            drawWrappedText(g, Fonts.option, drawText, panelX + 8, lineY, 0);
                        } else if (sb.template.type == 0) {
                            lineY += 12;
                            drawWrappedText(g, Fonts.option, slot.isHidden() ? sb.getHiddenText() : sb.getText(), panelX + 8, lineY, 0);
                        } else if (sb.template.type == 1) {
                            lineY += 12;
                            drawWrappedText(g, Fonts.active, slot.isHidden() ? sb.getHiddenText() : sb.getText(), panelX + 8, lineY, 0);
                        } else if (sb.template.type == 8) {
                            lineY += 12;
                            if (sb.template.id == 85) {
                                drawWrappedText(g, Fonts.highlight, slot.isHidden() ? sb.getHiddenText() : sb.getAltText(), panelX + 8, lineY, 0);
                            } else {
                                drawWrappedText(g, Fonts.enhance1, slot.isHidden() ? sb.getHiddenText() : sb.getHiddenText(), panelX + 8, lineY, 0);
                            }
                        } else if ((sb.template.type != 2 || slot.category != 5 || sb.param != 1)
                                && (sb.template.type != 3 || slot.upgrade < 4)
                                && (sb.template.type != 4 || slot.upgrade < 8)
                                && (sb.template.type != 5 || slot.upgrade < 12)
                                && (sb.template.type != 6 || slot.upgrade < 14)
                                && (sb.template.type != 7 || slot.upgrade < 16)) {
                            lineY += 12;
                            drawWrappedText(g, Fonts.inactive, slot.isHidden() ? sb.getHiddenText() : sb.getText(), panelX + 8, lineY, 0);
                        } else {
                            lineY += 12;
                            drawWrappedText(g, Fonts.active, slot.isHidden() ? sb.getHiddenText() : sb.getText(), panelX + 8, lineY, 0);
                        }

                        ++itemCount;
                    }
                }

                // For item 12, the count comes from labels[selectedCell], so labels must have that
                // index. Equipment types 0 to 9 add the equip hint.
                if (flagT) {
                    if (slot.template.id == 12) {
                        lineY += 12;
                        Fonts.warning.drawString(g, GameUtil.formatNumber(labels[selectedCell]) + " "
                                + Strings.countSuffix, panelX + 8, lineY, 0);
                    }

                    if (slot.template.type >= 0 && slot.template.type <= 9) {
                        lineY += 12;
                        Fonts.highlight.drawString(g, Strings.equipHint, panelX + 8, lineY, 0);
                    }

                    ++itemCount;
                }

                if (selectedRow >= 0 && (!GameCanvas.isTouch
                        || (GameCanvas.isTouch && GameCanvas.width < 320))) {
                    SpriteDrawer.draw(g, 942, panelX + 1, panelY + 2 + 3 + selectedRow * 12, 0,
                            ColorPalette.topCenterFlags);
                }

                // The list receives itemCount rows of 12 px in a viewport 4 px shorter than the
                // panel.
                descList.update(itemCount, 12, panelX, panelY + 2, infoX, infoY - 4, true, 1);
            }
        }
    }
}
