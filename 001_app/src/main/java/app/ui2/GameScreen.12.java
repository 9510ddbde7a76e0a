package app.ui2;

import com.team.njonline.GameCanvas;
import com.team.njonline.Graphics;
import core.Border;
import core.Buff;
import core.Button;
import core.Dialog;
import core.Drawable;
import core.Effect;
import core.EffectList;
import core.GameText;
import core.Icons;
import core.ListEntry;
import core.Packet;
import core.ScrollBar;
import core.Tile;
import app.ui.Fonts;
import app.ui.GameUtil;
import java.util.Vector;

/**
 * Screen holding several list panels (pending text, buy and sell offers, entries, tabs). They
 * share static panel geometry, the scroll bar and selection state, and each panel draws only when
 * its visibility flag is set.
 */
public class GameScreen extends BaseView implements Drawable, Callback {

    // ==================== 字段 ====================

    // 面板位置和尺寸
    public static int panelY;
    public static int panelX;
    public static int gridX;
    public static int gridY;
    public static int pageIndex2 = 0;
    public static int pageIndex3 = 0;
    public static int rowIndex = 0;
    public static Vector cardVector = new Vector();
    public static Vector messages = new Vector();
    public static Vector armorList = new Vector();
    public static int panelWidth;
    public static int panelHeight;
    /**
     * Row height in pixels for the offer, entry and tab lists. The panels size their 5-row windows
     * from it.
     */
    public static int cellSize = 28;
    // 选择和 UI 状态
    public static int selectMode = 0;
    public static int selectedCell = 0;
    /**
     * -1 means no row is selected. The pending list marker is drawn only for 0 or more.
     */
    public static int selectedRow = -1;
    public static int tabIndex = 0;
    public static int pendingIndex = -1;
    // 滚动条
    public static ScrollBar scrollBar = new ScrollBar();
    // 各种标志位
    public static boolean sortActiveFirst = false;
    public static boolean busy = false;
    public static boolean tabsVisible = false;
    public static boolean pendingListVisible = false;
    public static boolean buyOffersVisible = false;
    public static boolean sellOffersVisible = false;
    public static boolean bottomBarOpen = false;
    public static boolean canSplit  = false;
    public static int itemCount;
    public static Tile[] bonusPieces;
    public static Button[] buttons;
    public static Effect[] actionButtons;
    
    // 实例字段
    int clickCount = 0;
    boolean hasPendingSort = false;
    boolean dragActive = false;
    int textY = 0;
    public Vector pendingList;
    public String pendingName;
    private Dialog primaryDialog;
    private Dialog secondaryDialog;
    private Dialog extraDialog;
    

    // ==================== 方法 ====================

    public void drawPendingList(Graphics g) {
        if (this.pendingList != null && pendingListVisible) {
            this.prepareCanvas(g);
            GameCanvas.panelFrame.draw((int)(panelX), (int)(panelY), (int)(panelWidth), (int)(panelHeight), (Graphics)g);
            if (this.pendingName != null) {
                this.drawTitleBox((Graphics)g, (String)(this.pendingName), (boolean)(bottomBarOpen));
            }

            gridX = panelX + 15;
            gridY = panelY + 15;
            if (this.pendingName != null) {
                // Leave room for the title box. The scroll height below takes off the same 10
                // pixels. With panelHeight 200 and a title, the list area is 200 - 30 - 12 - 10 =
                // 148.
                gridY += 10;
            }

            itemCount = this.pendingList.size();
            scrollBar.setup((int)(itemCount), (int)(12), (int)(panelX), (int)(gridY + 12), (int)(panelWidth), (int)(panelHeight - 30 - 12 - (this.pendingName != null ? 10 : 0)), (boolean)(true), (int)(1));
            scrollBar.clip((Graphics)g);
            Fonts font = Fonts.color0;
            this.textY = gridY;

            // 行首的 "c0"~"c9" 前缀用来切换文字颜色
            for (int row = 0; row < this.pendingList.size() && (String)this.pendingList.elementAt(row) != null && this.pendingList != null && font != null; ++row) {
                String line = (String)this.pendingList.elementAt(row);
                if (line.startsWith("c")) {
                    if (line.startsWith("c0")) {
                        font = Fonts.color0;
                        line = line.substring(2);
                    } else if (line.startsWith("c1")) {
                        font = Fonts.color1;
                        line = line.substring(2);
                    } else if (line.startsWith("c2")) {
                        font = Fonts.color2;
                        line = line.substring(2);
                    } else if (line.startsWith("c3")) {
                        font = Fonts.color3;
                        line = line.substring(2);
                    } else if (line.startsWith("c4")) {
                        font = Fonts.color4;
                        line = line.substring(2);
                    } else if (line.startsWith("c5")) {
                        font = Fonts.color5;
                        line = line.substring(2);
                    } else if (line.startsWith("c6")) {
                        font = Fonts.color6;
                        line = line.substring(2);
                    } else if (line.startsWith("c7")) {
                        font = Fonts.color7;
                        line = line.substring(2);
                    } else if (line.startsWith("c8")) {
                        font = Fonts.color8;
                        line = line.substring(2);
                    } else if (line.startsWith("c9")) {
                        font = Fonts.color9;
                        line = line.substring(2);
                    }
                }

                // textY moves before drawing, so the first line sits at gridY + 12. This matches
                // the scroll area's top and the marker offset below.
                this.textY += 12;
                font.drawString((Graphics)g, (String)line, (gridX), (this.textY), (int)(0));
            }

            if (selectedRow >= 0) {
                int markerX = gridX - 7;
                // The marker lines up with the text rows: row n is drawn at gridY + 13 + n * 12,
                // one pixel below its text line.
                int markerY = gridY + 12 + 1;
                Icons.draw((Graphics)g, (int)(942), (int)(markerX), (int)(selectedRow * 12 + markerY), (int)(0), (int)(Anchors.topCenterFlags));
            }
        }
    }

    public void checkCraftRequirement() {
        // Only when effect 17 is not active: the message says whether an item with template 17 is
        // in the bag.
        if (!Game2.getInstance().hasEffect(17)) {
            // The bag scan stops at the first empty slot, so items after a gap are not looked at.
            for (int i = 0; i < Game2.getInstance().bagItems.length && Game2.getInstance().bagItems[i] != null; ++i) {
                if (Game2.getInstance().bagItems[i].template.id == 17) {
                    MessageQueue.enqueue(GameText.itemInBagText);
                    return;
                }
            }

            MessageQueue.enqueue(GameText.missingCraftItemText);
        }
    }

    public void drawSellOffers(Graphics g) {
        if (sellOffersVisible) {
            GameCanvas.panelFrame.draw((int)(panelX), (int)(panelY), (int)(panelWidth), (int)(panelHeight), (Graphics)g);
            this.drawTitleBox(g, GameText.sellOffersTitle, false);
            gridX = panelX + 5;
            gridY = panelY + 40;
            // With no offers, a centered message is drawn instead of the list, and the scroll bar
            // is not set up.
            if (armorList.size() == 0) {
                Fonts.color0.drawString(g, GameText.noSellOffersText, panelX + panelWidth / 2, panelY + 40, 2);
            } else {
                g.setColor(-16770791);
                g.fillRect(gridX - 2, gridY - 2, panelWidth - 6, cellSize * 5 + 8);
                this.prepareCanvas(g);
                // The visible window is 5 rows. With cellSize 28 the scroll height is 28 * 5 + 4 =
                // 144, and the clip is 2 pixels taller.
                scrollBar.setup((int)(armorList.size()), (int)(cellSize), (int)(gridX), (int)(gridY), (int)(panelWidth - 3), (int)(cellSize * 5 + 4), (boolean)(true), (int)(1));
                scrollBar.clipArea((Graphics)g, (int)(gridX), (int)(gridY), (int)(panelWidth - 3), (int)(cellSize * 5 + 6));
                // itemCount is shared by every panel. Each draw method sets it to the row count of
                // the list it is showing.
                itemCount = armorList.size();

                for (int index = 0; index < armorList.size(); ++index) {
                    Packet offer = (Packet)armorList.elementAt(index);
                    if (this.selectedRow == index) {
                        g.setColor(Border.selectedColor);
                        g.fillRect(gridX + 2, gridY + this.selectedRow * cellSize + 2, panelWidth - 15, cellSize - 4);
                        g.setColor(-1);
                        g.drawRect(gridX + 2, gridY + this.selectedRow * cellSize + 2, panelWidth - 15, cellSize - 4);
                    } else {
                        g.setColor(Border.normalColor);
                        g.fillRect(gridX + 2, gridY + cellSize * index + 2, panelWidth - 15, cellSize - 4);
                        g.setColor(-2844320);
                        g.drawRect(gridX + 2, gridY + cellSize * index + 2, panelWidth - 15, cellSize - 4);
                    }

                    Icons.draw((Graphics)g, (int)(647), (int)(gridX + 12), (int)(gridY + cellSize * index + cellSize / 2), (int)(0), (int)(Graphics.H_CENTER | Graphics.V_CENTER));
                    Fonts.color0.drawString(g, (String)(offer.name + " - " + GameText.levelLabel + ": " + offer.level + " (" + offer.detail + ")"), (gridX + 22), (gridY + cellSize * index + cellSize / 2 - 6), (int)(0));
                }
            }

            drawPageCounter(g);
        }
    }

    public void checkTradeRequirement() {
        int now = (int)(System.currentTimeMillis() / 1000L);

        // 类型 21 的效果剩余时间还有至少 2 秒时不提示
        for (int i = 0; i < Game2.getInstance().buffs.size(); ++i) {
            Buff buff = (Buff)Game2.getInstance().buffs.elementAt(i);
            // Seconds left are duration minus the time since start. A type 21 buff with duration
            // 30 that started 29 seconds ago has 1 second left, which is under 2, so the check
            // goes on.
            if (buff.type.id == 21 && buff.duration - (now - buff.startTime) >= 2) {
                return;
            }
        }

        // Same rule as the craft check, for effect 16 and template 16. It is only reached if no
        // type 21 buff has time left.
        if (!Game2.getInstance().hasEffect(16)) {
            for (int i = 0; i < Game2.getInstance().bagItems.length && Game2.getInstance().bagItems[i] != null; ++i) {
                if (Game2.getInstance().bagItems[i].template.id == 16) {
                    MessageQueue.enqueue(GameText.itemInBagText);
                    return;
                }
            }

            MessageQueue.enqueue(GameText.missingTradeItemText);
        }
    }

    public void drawBuyOffers(Graphics g) {
        if (buyOffersVisible) {
            GameCanvas.panelFrame.draw((int)(panelX), (int)(panelY), (int)(panelWidth), (int)(panelHeight), (Graphics)g);
            this.drawTitleBox(g, GameText.buyOffersTitle, false);
            gridX = panelX + 5;
            gridY = panelY + 40;
            if (messages.size() == 0) {
                Fonts.color0.drawString(g, GameText.noBuyOffersText, panelX + panelWidth / 2, panelY + 40, 2);
            } else {
                g.setColor(-16770791);
                g.fillRect(gridX - 2, gridY - 2, panelWidth - 6, cellSize * 5 + 8);
                this.prepareCanvas(g);
                scrollBar.setup((int)(messages.size()), (int)(cellSize), (int)(gridX), (int)(gridY), (int)(panelWidth - 3), (int)(cellSize * 5 + 4), (boolean)(true), (int)(1));
                scrollBar.clipArea((Graphics)g, (int)(gridX), (int)(gridY), (int)(panelWidth - 3), (int)(cellSize * 5 + 6));
                itemCount = messages.size();

                for (int index = 0; index < messages.size(); ++index) {
                    Packet offer = (Packet)messages.elementAt(index);
                    if (this.selectedRow == index) {
                        g.setColor(Border.selectedColor);
                        g.fillRect(gridX + 2, gridY + this.selectedRow * cellSize + 2, panelWidth - 15, cellSize - 4);
                        g.setColor(-1);
                        g.drawRect(gridX + 2, gridY + this.selectedRow * cellSize + 2, panelWidth - 15, cellSize - 4);
                    } else {
                        g.setColor(Border.normalColor);
                        g.fillRect(gridX + 2, gridY + cellSize * index + 2, panelWidth - 15, cellSize - 4);
                        g.setColor(-2844320);
                        g.drawRect(gridX + 2, gridY + cellSize * index + 2, panelWidth - 15, cellSize - 4);
                    }

                    short iconId = offer.iconId;
                    Icons.draw((Graphics)g, (int)(iconId), (int)(gridX + 12), (int)(gridY + cellSize * index + cellSize / 2), (int)(0), (int)(Graphics.H_CENTER | Graphics.V_CENTER));
                    // An offer with no character shows only its name in color9. The first offer
                    // with a character is drawn in color3, and the rest in color0.
                    if (offer.character == null) {
                        Fonts.color9.drawString(g, offer.name, gridX + 22, gridY + cellSize * index + cellSize / 2 - 6, 0);
                    } else if (index == 0) {
                        Fonts.color3.drawString(g, (String)(offer.name + " - " + GameText.levelLabel + ": " + offer.character.level), (gridX + 22), (gridY + cellSize * index + cellSize / 2 - 6), (int)(0));
                    } else {
                        Fonts.color0.drawString(g, (String)(offer.name + " - " + GameText.levelLabel + ": " + offer.character.level), (gridX + 22), (gridY + cellSize * index + cellSize / 2 - 6), (int)(0));
                    }
                }
            }

            drawPageCounter(g);
        }
    }

    /**
     * Exchange sort of cardVector in place. Numbers compare descending and names ascending. The
     * flags pick one of three key orders: active first, then rank, score, points, level, name
     * (sortActiveFirst and not busy); points, score, rank, then name (busy); or rank, score,
     * points, level, name (neither). An empty or one-entry vector is left as is.
     */
    public void sortItems() {
        // 选择排序：first 始终是当前位于 i 位置的条目
        for (int i = 0; i < cardVector.size() - 1; ++i) {
            ListEntry first = (ListEntry)cardVector.elementAt(i);

            for (int j = i + 1; j < cardVector.size(); ++j) {
                ListEntry other = (ListEntry)cardVector.elementAt(j);
                if (sortActiveFirst && !busy) {
                    // With active-first ordering, a swap needs the other entry to be active. Two
                    // inactive entries, or an active one ahead of an inactive one, keep their
                    // order.
                    if (other.active && !first.active) {
                        cardVector.setElementAt(other, i);
                        cardVector.setElementAt(first, j);
                    } else if (other.active && first.active) {
                        if (other.rank > first.rank) {
                            cardVector.setElementAt(other, i);
                            cardVector.setElementAt(first, j);
                        } else if (other.rank == first.rank) {
                            if (other.score > first.score) {
                                cardVector.setElementAt(other, i);
                                cardVector.setElementAt(first, j);
                            } else if (first.score == other.score) {
                                if (other.points > first.points) {
                                    cardVector.setElementAt(other, i);
                                    cardVector.setElementAt(first, j);
                                } else if (first.points == other.points) {
                                    if (other.level > first.level) {
                                        cardVector.setElementAt(other, i);
                                        cardVector.setElementAt(first, j);
                                    } else if (first.level == other.level && first.name.compareTo(other.name) > 0) {
                                        cardVector.setElementAt(other, i);
                                        cardVector.setElementAt(first, j);
                                    }
                                }
                            }
                        }
                    }
                } else if (busy) {
                    if (sortActiveFirst) {
                        if (other.active && !first.active) {
                            cardVector.setElementAt(other, i);
                            cardVector.setElementAt(first, j);
                        } else if (other.active && first.active) {
                            if (other.points > first.points) {
                                cardVector.setElementAt(other, i);
                                cardVector.setElementAt(first, j);
                            } else if (first.points == other.points) {
                                if (other.score > first.score) {
                                    cardVector.setElementAt(other, i);
                                    cardVector.setElementAt(first, j);
                                } else if (first.score == other.score) {
                                    if (other.rank > first.rank) {
                                        cardVector.setElementAt(other, i);
                                        cardVector.setElementAt(first, j);
                                    } else if (other.rank == first.rank && first.level == other.level && first.name.compareTo(other.name) > 0) {
                                        cardVector.setElementAt(other, i);
                                        cardVector.setElementAt(first, j);
                                    }
                                }
                            }
                        }
                    } else if (other.points > first.points) {
                        cardVector.setElementAt(other, i);
                        cardVector.setElementAt(first, j);
                    } else if (first.points == other.points) {
                        if (other.score > first.score) {
                            cardVector.setElementAt(other, i);
                            cardVector.setElementAt(first, j);
                        } else if (first.score == other.score) {
                            if (other.rank > first.rank) {
                                cardVector.setElementAt(other, i);
                                cardVector.setElementAt(first, j);
                            } else if (other.rank == first.rank && first.level == other.level && first.name.compareTo(other.name) > 0) {
                                cardVector.setElementAt(other, i);
                                cardVector.setElementAt(first, j);
                            }
                        }
                    }
                } else if (other.rank > first.rank) {
                    cardVector.setElementAt(other, i);
                    cardVector.setElementAt(first, j);
                } else if (other.rank == first.rank) {
                    if (other.score > first.score) {
                        cardVector.setElementAt(other, i);
                        cardVector.setElementAt(first, j);
                    } else if (first.score == other.score) {
                        if (other.points > first.points) {
                            cardVector.setElementAt(other, i);
                            cardVector.setElementAt(first, j);
                        } else if (first.points == other.points) {
                            if (other.level > first.level) {
                                cardVector.setElementAt(other, i);
                                cardVector.setElementAt(first, j);
                            } else if (first.level == other.level && first.name.compareTo(other.name) > 0) {
                                cardVector.setElementAt(other, i);
                                cardVector.setElementAt(first, j);
                            }
                        }
                    }
                }
                // Re-read the entry at i after a possible swap, so later j compare against the
                // current front entry and not the one swapped out.
                first = (ListEntry)cardVector.elementAt(i);
            }
        }
    }

    public void drawEntries(Graphics g) {
        if (canSplit) {
            int listWidth = panelWidth;
            if (GameCanvas.wideScreen) {
                // On a wide screen the list takes about half the panel. For panelWidth 300 that is
                // 300 / 2 + 20 = 170.
                listWidth = panelWidth / 2 + 20;
            }

            GameCanvas.panelFrame.draw((int)(panelX), (int)(panelY), (int)(panelWidth), (int)(panelHeight), (Graphics)g);
            this.drawTitleBox(g, GameText.entryTabTitles[tabIndex], true);
            g.setColor(-16770791);
            g.fillRect(gridX - 2, gridY - 2, listWidth - 6, cellSize * 5 + 4);
            // A null bonusPieces means the entries have not arrived, so a loading spinner is
            // shown. An empty array shows the no-entries text instead.
            if (bonusPieces == null) {
                GameCanvas.drawLoading(panelX + 90, panelY + 75, g, false);
                Fonts.color2.drawString(g, GameText.loadingText, panelX + 90, panelY + 90, 2);
            } else {
                Tile[] tiles = bonusPieces;
                gridX = panelX + 5;
                gridY = panelY + 28 + 5;
                if (tiles.length > 0) {
                    itemCount = tiles.length;
                    this.prepareCanvas(g);
                    scrollBar.setup((int)(itemCount), (int)(cellSize), (int)(gridX), (int)(gridY), (int)(listWidth - 3), (int)(cellSize * 5), (boolean)(true), (int)(1));
                    scrollBar.clipArea((Graphics)g, (int)(gridX), (int)(gridY), (int)(listWidth - 3), (int)(cellSize * 5 + 2));

                    for (int index = 0; index < tiles.length; ++index) {
                        Tile tile = tiles[index];
                        // Tiles with no item or template are skipped, but their row slot is kept,
                        // so the rows after them do not move up.
                        if (tile != null && tile.item != null && tile.item.template != null) {
                            int now = (int)(System.currentTimeMillis() / 1000L);
                            // 只绘制滚动区域内可见的行
                            if (cellSize * index >= scrollBar.offset - cellSize && cellSize * index < scrollBar.offset + cellSize * 5 + 4) {
                                if (this.selectedCell == index) {
                                    g.setColor(Border.selectedColor);
                                    g.fillRect(gridX + 2, gridY + this.selectedCell * cellSize + 2, listWidth - 15, cellSize - 4);
                                    g.setColor(-1);
                                    g.drawRect(gridX + 2, gridY + this.selectedCell * cellSize + 2, listWidth - 15, cellSize - 4);
                                } else {
                                    g.setColor(Border.normalColor);
                                    g.fillRect(gridX + 2, gridY + cellSize * index + 2, listWidth - 15, cellSize - 4);
                                    g.setColor(-2844320);
                                    g.drawRect(gridX + 2, gridY + cellSize * index + 2, listWidth - 15, cellSize - 4);
                                }

                                g.setColor(0);
                                g.fillRect(gridX + 4, gridY + cellSize * index + 4, cellSize - 1, cellSize - 8);
                                g.setColor(this.selectedCell == index ? -1 : -4495855);
                                g.drawRect(gridX + 4, gridY + cellSize * index + 4, cellSize - 1, cellSize - 8);
                                Icons.draw((Graphics)g, (int)(tile.item.template.iconId), (int)(gridX + cellSize / 2), (int)(gridY + cellSize * index + cellSize / 2), (int)(0), (int)(Graphics.H_CENTER | Graphics.V_CENTER));
                                // The count is drawn only for stacks larger than one.
                                if (tile.item.quantity > 1) {
                                    Fonts.small.drawString(g, String.valueOf(tile.item.quantity), gridX + cellSize, gridY + cellSize * index + cellSize / 2 + 2, 1);
                                }

                                // Times are in whole seconds. A tile with duration 300 that
                                // started 250 seconds ago has 50 left, which is under 60, so it
                                // shows the expiring text instead of a countdown.
                                int remaining = tile.duration - (now - tile.startTime);
                                Fonts.color0.drawString(g, (String)(GameText.ownerLabel + ": " + tile.owner), (gridX + cellSize + 10), (gridY + cellSize * index + cellSize / 2 - Fonts.small.getHeight() - 2), (int)(0));
                                Fonts.color0.drawString(g, (String)(GameText.priceLabel + ": " + GameUtil.formatNumber(String.valueOf(tile.price)) + " " + GameText.currencyName), (gridX + cellSize + 10), (gridY + cellSize * index + cellSize / 2 - Fonts.small.getHeight() + 9), (int)(0));
                                if (remaining < 60) {
                                    Fonts.color8.drawString(g, GameText.expiringSoonText, gridX + listWidth - 30, gridY + cellSize * index + cellSize / 2 - Fonts.small.getHeight() - 2, 2);
                                    Fonts.color8.drawString(g, GameText.expiringSoonDetail, gridX + listWidth - 30, gridY + cellSize * index + cellSize / 2 - Fonts.small.getHeight() + 9, 2);
                                } else {
                                    Fonts.color9.drawString(g, GameText.remainingLabel, gridX + listWidth - 30, gridY + cellSize * index + cellSize / 2 - Fonts.small.getHeight() - 2, 2);
                                    Fonts.color9.drawString(g, GameUtil.formatTime(remaining), gridX + listWidth - 30, gridY + cellSize * index + cellSize / 2 - Fonts.small.getHeight() + 9, 2);
                                }
                            }
                        }
                    }
                } else {
                    Fonts.color0.drawString(g, GameText.noEntriesText, panelX + listWidth / 2, panelY + 40, 2);
                }

                this.drawPageCounter(g);
            }
        }
    }

    public void sortQueue() {
        // 按效果编号升序的选择排序
        for (int i = 0; i < Game2.getInstance().effectLists.size() - 1; ++i) {
            // Exchange sort of effectLists by effect id, lowest first. The element at i is re-read
            // after each comparison, the same as in sortItems.
            EffectList first = (EffectList)Game2.getInstance().effectLists.elementAt(i);

            for (int j = i + 1; j < Game2.getInstance().effectLists.size(); ++j) {
                EffectList other = (EffectList)Game2.getInstance().effectLists.elementAt(j);
                if (other.effect.id < first.effect.id) {
                    Game2.getInstance().effectLists.setElementAt(other, i);
                    Game2.getInstance().effectLists.setElementAt(first, j);
                }
                first = (EffectList)Game2.getInstance().effectLists.elementAt(i);
            }
        }
    }

    public void drawTabs(Graphics g) {
        if (tabsVisible) {
            GameCanvas.panelFrame.draw((int)(panelX), (int)(panelY), (int)(panelWidth), (int)(panelHeight), (Graphics)g);
            this.drawTitleBox(g, GameText.tabsTitle, false);
            gridX = panelX + 5;
            gridY = panelY + 40;
            g.setColor(6425);
            g.fillRect(gridX - 2, gridY - 2, panelWidth - 6, cellSize * 5 + 8);
            this.prepareCanvas(g);
            itemCount = GameText.tabOptions.length;
            scrollBar.setup((int)(itemCount), (int)(cellSize), (int)(gridX), (int)(gridY), (int)(panelWidth - 3), (int)(cellSize * 5 + 4), (boolean)(true), (int)(1));
            scrollBar.clipArea((Graphics)g, (int)(gridX), (int)(gridY), (int)(panelWidth - 3), (int)(cellSize * 5 + 6));

            for (int index = 0; index < itemCount; ++index) {
                // A row is highlighted only when selectMode is 1. Otherwise every tab row is drawn
                // in the normal style.
                if (this.selectedCell == index && selectMode == 1) {
                    g.setColor(Border.selectedColor);
                    g.fillRect(gridX + 2, gridY + this.selectedCell * cellSize + 2, panelWidth - 15, cellSize - 4);
                    g.setColor(16777215);
                    g.drawRect(gridX + 2, gridY + this.selectedCell * cellSize + 2, panelWidth - 15, cellSize - 4);
                } else {
                    g.setColor(Border.normalColor);
                    g.fillRect(gridX + 2, gridY + cellSize * index + 2, panelWidth - 15, cellSize - 4);
                    g.setColor(13932896);
                    g.drawRect(gridX + 2, gridY + cellSize * index + 2, panelWidth - 15, cellSize - 4);
                }

                Fonts.color3.drawString(g, GameText.tabLabels[index], gridX + 8, gridY + cellSize * index + cellSize / 2 - 6, 0);
            }
        }
    }

}
