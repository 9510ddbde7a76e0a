package app.ui2;

import android.graphics.Bitmap;

import a.EffectManager;
import a.Overlay;
import b.CommandListener;
import b.Effect;
import b.FriendEntry;
import b.ImageUtil;
import b.ItemTemplate;
import b.ListEntry;
import b.MenuItem;
import b.Palette;
import b.Skill;
import b.SkillInfo;
import b.SlotItem;
import b.Texts;
import com.team.njonline.GameCanvas;
import com.team.njonline.Graphics;
import app.ui.Font;
import app.ui.GameService;
import java.util.Vector;

public class GameScreen extends BaseView implements CommandListener, Renderable {
    public static int listTop;
    public static int listBottom;
    public static int foodAmount;
    public static int goldAmount;
    public static SkillInfo[] skillInfos;
    public static ItemTemplate[] itemTemplates;
    public static Effect[] effects;
    public static SlotItem[] equipSlots;
    public static SlotItem[] storeSlots;
    public static int itemCount;
    public static int screenWidth;
    public static SlotItem[] upgradeSlots;
    public static long[] expTable;
    public static int centerX;
    static int buttonAX;
    static int buttonAY;
    static int buttonBX;
    static int buttonBY;
    static int buttonCX;
    static int buttonCY;
    static int buttonDX;
    static int buttonDY;
    static int buttonEX;
    static int buttonEY;
    public static Bitmap selectionFrame;
    public static int barX;
    public static int barY;
    public static int hpBarWidth;
    public static int mpBarWidth;
    public static int expBarWidth;
    public static int panelY;
    public static int panelX;
    static int counterX;
    static int counterY;
    static int secondCounterX;
    static int secondCounterY;
    public static int helpX;
    public static int helpY;
    static int[] listOffsetX;
    static int[] listOffsetY;
    static int listBaseX;
    private static Bitmap barIcon;
    private static Bitmap bitmapArrow;
    private static Bitmap bitmapArrowAlt;
    private static Bitmap bitmapChat;
    private static Bitmap bitmapFocus;
    private static Bitmap bitmapButton;
    private static Bitmap bitmapButtonAlt;
    private static Bitmap bitmapHpPotion;
    private static Bitmap bitmapMpPotion;
    private static Bitmap bitmapRight;
    private static Bitmap bitmapRightAlt;
    private static Bitmap bitmapSlotFrame;
    public static int boxX;
    public static int boxY;
    public static int boxWidth;
    public static int boxHeight;
    public static int scrollX;
    public static int scrollY;
    public static int scrollLimit;
    public static int centerY;
    public static int pageCount;
    public static int pageIndex;
    public static Vector memberList = new Vector<>();
    public static Vector friendList = new Vector<>();
    public static Vector itemList = new Vector<>();
    public static Vector messageList = new Vector<>();
    public static int cellSize = 28;
    public static int selectMode = 0;
    public static int selectedCell = 0;
    public static int selectedIndex = -1;
    public static int tabIndex = 0;
    public static int pendingIndex = -1;
    private static MiniMap fontLarge = new MiniMap();
    public static boolean toggleOption = false;
    public static boolean clanToggle = true;
    public static boolean showIcons = true;
    public static boolean tradeView = false;
    public static boolean storeView = false;
    public static boolean questView = false;
    public static boolean mapView = false;
    public static boolean skillView = false;
    public static boolean infoView = false;
    public static boolean zoneView = false;
    public static boolean partyView = false;
    public static boolean showQuickSlots = false;
    public static boolean bagView = false;
    public static boolean boxView = false;
    public static boolean upgradeView = false;
    public static boolean splitView = false;
    public static boolean convertView = false;
    public static boolean luckyView = false;
    public static boolean craftView = false;
    public static boolean taskView = false;
    public static boolean rankView = false;
    public static boolean eventView = false;
    public static boolean helpView = false;
    public static boolean giftView = false;
    public static boolean mailView = false;
    public static boolean clanView = false;
    public static boolean memberView = false;
    public static boolean bagSelection = false;
    public static boolean friendView = false;
    public static byte toggleState = 0;
    static Skill[] quickSlots = new Skill[5];
    public static int panelWidth;
    public static int panelHeight;
    public SlotItem selectedUnit;
    int focusedSlot = -1;
    public MenuItem currentDialog;
    int dialogMode;

    private void drawBuildingIcons(Graphics g) {
        prepareCanvas(g);
        g.drawImage(bitmapChat, buttonBX + 17, buttonBY + 17, Graphics.VCENTER | Graphics.HCENTER);
        // With the bottom hidden only the chat button is drawn. Each hover image is drawn after
        // its normal image so it covers it.
        if (!isBottomHidden()) {
            if (!showIcons) {
                fontLarge.draw(g);
            } else {
                g.drawImage(bitmapButton, buttonAX, buttonAY, 0);
                // One arrow image serves all three buttons; only the transform argument and the
                // centre offset differ.
                g.drawRegion(bitmapArrow, 0, 0, ImageUtil.width(bitmapArrow), ImageUtil.height(bitmapArrow), 3, buttonAX + 15, buttonAY + 16, Graphics.HCENTER | Graphics.VCENTER);
                if (hoverZone == 4) {
                    g.drawImage(bitmapButtonAlt, buttonAX, buttonAY, 0);
                    g.drawRegion(bitmapArrowAlt, 0, 0, ImageUtil.width(bitmapArrow), ImageUtil.height(bitmapArrow), 3, buttonAX + 15, buttonAY + 16, Graphics.HCENTER | Graphics.VCENTER);
                }

                g.drawImage(bitmapButton, buttonCX, buttonCY, 0);
                g.drawRegion(bitmapArrow, 0, 0, ImageUtil.width(bitmapArrow), ImageUtil.height(bitmapArrow), 0, buttonCX + 18, buttonCY + 16, Graphics.HCENTER | Graphics.VCENTER);
                if (hoverZone == 6) {
                    g.drawImage(bitmapButtonAlt, buttonCX, buttonCY, 0);
                    g.drawRegion(bitmapArrowAlt, 0, 0, ImageUtil.width(bitmapArrow), ImageUtil.height(bitmapArrow), 0, buttonCX + 18, buttonCY + 16, Graphics.HCENTER | Graphics.VCENTER);
                }

                g.drawImage(bitmapButton, buttonEX, buttonEY, 0);
                g.drawRegion(bitmapArrow, 0, 0, ImageUtil.width(bitmapArrow), ImageUtil.height(bitmapArrow), 7, buttonEX + 15, buttonEY + 15, Graphics.HCENTER | Graphics.VCENTER);
                if (hoverZone == 3) {
                    g.drawImage(bitmapButtonAlt, buttonEX, buttonEY, 0);
                    g.drawRegion(bitmapArrowAlt, 0, 0, ImageUtil.width(bitmapArrow), ImageUtil.height(bitmapArrow), 7, buttonEX + 15, buttonEY + 15, Graphics.HCENTER | Graphics.VCENTER);
                }
            }

            // The two counters and the help button appear only when the character's yOffset is
            // above 1.
            if (Char.getInstance().yOffset > 1) {
                g.drawImage(bitmapButton, counterX, counterY, 0);
                if (hoverZone == 10) {
                    g.drawImage(bitmapButtonAlt, counterX, counterY, 0);
                }

                g.drawImage(bitmapHpPotion, counterX + 16, counterY + 15, Graphics.VCENTER | Graphics.HCENTER);
                Font.normal.drawString(g, "" + goldAmount, counterX + 26, counterY + 19, 1);
                g.drawImage(bitmapButton, secondCounterX, secondCounterY, 0);
                if (hoverZone == 11) {
                    g.drawImage(bitmapButtonAlt, secondCounterX, secondCounterY, 0);
                }

                g.drawImage(bitmapMpPotion, secondCounterX + 16, secondCounterY + 15, Graphics.VCENTER | Graphics.HCENTER);
                Font.normal.drawString(g, "" + foodAmount, secondCounterX + 26, secondCounterY + 19, 1);
                g.drawImage(bitmapButton, helpX, helpY, 0);
                if (hoverZone == 13) {
                    g.drawImage(bitmapButtonAlt, helpX, helpY, 0);
                }

                g.drawImage(bitmapFocus, helpX + 17, helpY + 16, Graphics.VCENTER | Graphics.HCENTER);
            }

            g.drawImage(bitmapRight, buttonDX, buttonDY, 0);
            if (hoverZone == 5) {
                g.drawImage(bitmapRightAlt, buttonDX, buttonDY, 0);
            }
        }
    }

    private void drawResourceBars(Graphics g) {
        layoutButtons();
        prepareCanvas(g);
        // Multiply before dividing so integer division keeps precision. Example: hp 50, maxHp 200,
        // hpBarWidth 80 gives a 20 px fill.
        int hpWidth = Char.getInstance().hp * hpBarWidth / Char.getInstance().maxHp;
        int mpWidth = Char.getInstance().mp * mpBarWidth / Char.getInstance().maxMp;
        // Same scaling as HP and MP, but done in long because exp and expTable are long, then cast
        // back. Example: exp 300, expTable[level] 1200, expBarWidth 100 gives 25 px.
        int expWidth = (int) (Char.getInstance().exp * expBarWidth / expTable[Char.getInstance().level]);
        g.setColor(-10585344);
        g.fillRect(0, barY - 10, expBarWidth, 3);
        g.setColor(-10427136);
        g.fillRect(0, barY - 10, expWidth, 3);
        g.setColor(-9756672);
        g.fillRect(0, barY - 10, expBarWidth, 1);
        g.fillRect(0, barY - 7, expBarWidth, 1);
        // Ten separators, one every tenth of the bar; the first one lands at x = -1.
        for (int i = 0; i < 10; i++) {
            g.fillRect(expBarWidth * i / 10 - 1, barY - 10, 1, 3);
        }
        // HP above maxHp would give a fill wider than the bar, so the fill is capped at
        // hpBarWidth.
        int hpFill = hpWidth > hpBarWidth ? hpBarWidth : hpWidth;
        g.setColor(0);
        g.fillRectAlpha(barX - 1, barY, 85, 11, 180);
        g.setColor(-1769452);
        g.fillRect(barX, barY, hpFill, 9);
        g.setColor(0);
        g.fillRectAlpha(barX - 28, barY + 12, 86, 11, 180);
        g.setColor(-16755227);
        g.fillRect(barX, barY + 16, mpWidth, 7);
        g.drawImage(barIcon, 0, barY - 7, 0);
        Font.normal.drawString(g, "" + Char.getInstance().hp, barX + hpBarWidth / 2 - 30, barY + 1, 0);
        Font.normal.drawString(g, "" + Char.getInstance().mp, barX + hpBarWidth / 2 - 30, barY + 15 + (Graphics.zoomLevel >= 3 ? 1 : 0), 0);
        if (Graphics.zoomLevel == 1) {
            Font.small.drawString(g, "" + Char.getInstance().level, barX - 25, barY + 2, 2);
        } else {
            Font.medium.drawString(g, "" + Char.getInstance().level, barX - 25, barY + 4, 2);
        }
        // experience percentage in hundredths
        long percent;
        // When expLost is positive it replaces exp and is shown with a leading minus. Example:
        // expLost 50 against a table value of 1000 gives 500 hundredths, drawn as "-5.00%".
        if (Char.getInstance().expLost > 0L) {
            percent = 10000L * Char.getInstance().expLost / expTable[Char.getInstance().level];
        } else {
            percent = 10000L * Char.getInstance().exp / expTable[Char.getInstance().level];
        }
        // Hundredths part of the percentage; values under 10 get a leading zero so 1205 reads
        // "12.05%", not "12.5%".
        int fraction = (int) (percent % 100L);
        if (Graphics.zoomLevel == 1) {
            Font font = Font.tiny;
            String whole = Char.getInstance().expLost > 0L ? "-" + percent / 100L : "" + percent / 100L;
            font.drawString(g, new StringBuilder(String.valueOf(whole)).append(".").append(fraction < 10 ? "0" + fraction : "" + fraction).append("%")
                    .toString(), barX - 27, barY + 13, 2);
        } else {
            Font font = Font.normal;
            String whole = Char.getInstance().expLost > 0L ? "-" + percent / 100L : "" + percent / 100L;
            font.drawString(g, new StringBuilder(String.valueOf(whole)).append(".").append(fraction < 10 ? "0" + fraction : "" + fraction).append("%")
                    .toString(), barX - 25, barY + 16, 2);
        }
    }

    private void drawQuickSlots(Graphics g) {
        // Quick slots draw only when no dialog, overlay, menu or text input is up. In touch mode
        // at least two skills are also required.
        if (GameCanvas.currentDialog == null && Overlay.active == null && !GameCanvas.menu.visible && !isInputActive() && activeCommand != currentDialog
                && (!GameCanvas.touchMode || Char.getInstance().skills.size() >= 2) && showQuickSlots) {
            for (int i = 0; i < quickSlots.length; i++) {
                // Large touch screens use the frame bitmap; otherwise a 25x25 outline is drawn one
                // pixel outside the slot.
                if (GameCanvas.touchMode && GameCanvas.largeScreen) {
                    g.drawImage(bitmapSlotFrame, listBaseX + listOffsetX[i] - 1, listOffsetY[i] - 1, 0);
                } else {
                    g.setColor(-13176);
                    g.drawRect(listBaseX + listOffsetX[i] - 1, listOffsetY[i] - 1, 25, 25);
                }
                Skill skill = quickSlots[i];
                if (skill != null) {
                    g.setColor(skill == Char.getInstance().selectedSkill ? -2236963 : -13421773);
                    g.fillRect(listBaseX + listOffsetX[i] + 2, listOffsetY[i] + 2, 20, 20);
                    skill.draw(listBaseX + listOffsetX[i] + 12, listOffsetY[i] + 12, g);
                    // blinking border on the focused slot
                    if (i == focusedSlot && !isSlotDragging() && GameCanvas.frameCount % 10 > 5) {
                        // The border shows while frameCount % 10 is 6 to 9, so 4 frames in every
                        // 10, and not while a slot is being dragged.
                        g.setColor(-1);
                        g.drawRect(listBaseX + listOffsetX[i] + 1, listOffsetY[i] + 1, 21, 21);
                        g.drawRect(listBaseX + listOffsetX[i] + 1, listOffsetY[i] + 1, 21, 21);
                        g.drawRect(listBaseX + listOffsetX[i] + 1, listOffsetY[i] + 1, 21, 21);
                    }
                }
            }
        }
    }

    private void drawPageCounter(Graphics g) {
        prepareCanvas(g);
        int index = selectedIndex;
        // With the bag selection active the cell under the cursor is counted instead of the list
        // index.
        if (bagSelection) {
            index = selectedCell;
        }
        // Shows a one-based position capped at itemCount. Example: index 4 of 10 reads "5/10", and
        // index 12 of 10 reads "10/10". Nothing is drawn for a negative index or an empty list.
        if (index >= 0 && itemCount > 0) {
            if (index + 1 < itemCount) {
                index++;
            } else {
                index = itemCount;
            }
            Font font = Font.bold;
            String text = new StringBuilder(String.valueOf(index)).append("/").append(itemCount).toString();
            int left = panelX;
            font.drawStringWithShadow(g, text, panelWidth / 2 + left, panelY + panelHeight - 12, 2, Font.shadow);
        }
    }

    private void drawFrameBox(Graphics g) {
        prepareCanvas(g);
        g.setColor(0);
        // Three layers are painted in order: a 2 px black margin, a 1 px border, then the panel
        // fill. Each one overpaints the inside of the one before.
        g.fillRect(boxX - 2, boxY - 2, boxWidth + 4, boxHeight + 4);
        g.setColor(-3170504);
        g.drawRect(boxX - 1, boxY - 1, boxWidth + 2, boxHeight + 2);
        g.setColor(Palette.panelColor);
        g.fillRect(boxX, boxY, boxWidth, boxHeight);
    }

    public static boolean isModalOpen() {
        // && binds tighter than ||, so the tab ranges only qualify their own flag: bagView counts
        // only on tabs 1 to 4, memberView only on tabs 0, 1 and 3, every other flag counts on its
        // own.
        return bagView && tabIndex > 0 && tabIndex < 5 || friendView || mailView || friendView || memberView && (tabIndex == 0 || tabIndex == 1 || tabIndex == 3) || giftView || questView || mapView || skillView
                || infoView || zoneView || storeView || clanView || tradeView;
    }

    public static void refreshView() {
        GameScene.reload();
    }

    private void requestSlotInfo(byte slot) {
        SlotItem item = getUnitAt((int) slot);
        GameService.getInstance().requestItemInfo(item.slotType, item.index, 1);
    }

    /**
     * Very small screens (width 128 or height up to 208) ignore the requested size and always get
     * 126x160. The panel is centred on centerX and centerY.
     */
    public static void setPanelBounds(int width, int height) {
        if (GameCanvas.width == 128 || GameCanvas.height <= 208) {
            width = 126;
            height = 160;
        }
        panelWidth = width;
        panelHeight = height;
        panelX = centerX - width / 2;
        panelY = centerY - height / 2;
        if (GameCanvas.height <= 250) {
            panelY -= 10;
        }
        // The wide layout widens the panel to 310 and recentres it on screenWidth, but only while
        // no modal view is open and this screen is current. The view flags must therefore be set
        // before this is called.
        if (GameCanvas.wideLayout && !isModalOpen() && GameCanvas.currentScreen instanceof GameScreen) {
            panelWidth = 310;
            panelX = screenWidth / 2 - panelWidth / 2;
        }
        // The clamps run in this order: panelY never goes above -10, screens taller than 208 never
        // go above 0, and a screen exactly 208 high starts at 10 or lower. Example: centerY 120
        // with height 260 gives -10, which is then raised to 0.
        if (panelY < -10) {
            panelY = -10;
        }
        if (GameCanvas.height > 208 && panelY < 0) {
            panelY = 0;
        }
        if (GameCanvas.height == 208 && panelY < 10) {
            panelY = 10;
        }
    }

    private void drawSelectionFrame(int x, int y, Graphics g) {
        g.drawImage(selectionFrame, x - 2, y - 2, 0);
    }

    public static void prepareCanvas(Graphics g) {
        // Undoes any translation left by earlier drawing so later coordinates are absolute. The
        // clip reaches 200 px above the top, so anything drawn at negative y is still inside it.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(0, -200, GameCanvas.width, GameCanvas.height + 200);
    }

    private void showPlayerMenu(String name) {
        Vector items = new Vector<>();
        // The first entry carries no name; the others pass the player name to their handler.
        items.addElement(new MenuItem(Texts.menuLabels[6], 110805));
        items.addElement(new MenuItem(Texts.addFriendLabel, 12002, name));
        items.addElement(new MenuItem(Texts.profileLabel, 110791, name));
        items.addElement(new MenuItem(Texts.tradeLabel, 14020, name));
        items.addElement(new MenuItem(Texts.partyLabels[2], 110803, name));
        GameCanvas.menu.open(items, 3);
    }

    private void useSelectedSkill(boolean quickCast) {
        // Status 14, or canUseSkill() returning false, skips casting entirely. A non-quick call
        // still records lastSkill afterwards.
        if (Char.getInstance().status != 14 && canUseSkill()) {
            // The blocked cases open a message menu and return before lastSkill is updated.
            if (isSpecialItemEquipped()) {
                Vector items = new Vector<>();
                items.addElement(new MenuItem(Texts.skillBlockedMsg, 151301));
                GameCanvas.menu.open(items, 0);
                return;
            }
            // Mount template 144 on map 130 blocks skill use.
            if (Char.getInstance().mount != null && Char.getInstance().mount.getTemplate().id == 144 && GameScene.mapId == 130) {
                Vector items = new Vector<>();
                items.addElement(new MenuItem(Texts.mountSkillBlockedMsg, 151301));
                GameCanvas.menu.open(items, 0);
                return;
            }
            Char.getInstance().setSkill(skillInfos[Char.getInstance().selectedSkill.template.id], 0);
            Char.getInstance().quickCast = quickCast;
            // Casting ends resting and resets lastActionTime. Both this and the transformed case
            // below add the same effect on the character.
            if (Char.getInstance().resting) {
                Char.getInstance().resting = false;
                Char.getInstance().lastActionTime = System.currentTimeMillis();
                EffectManager.addEffect(60, Char.getInstance(), 1);
            }
            if (Char.getInstance().isTransformed() && !Char.getInstance().active) {
                Char.getInstance().stealth = false;
                Char.getInstance().active = true;
                EffectManager.addEffect(60, Char.getInstance(), 1);
            }
        }
        if (!quickCast) {
            Char.getInstance().lastSkill = Char.getInstance().selectedSkill;
        }
    }

    private void openAmountDialog() {
        // dialogMode 1 uses the first title set with a cancel button; any other mode uses the
        // alternate set with an accept button in that position.
        if (dialogMode == 1) {
            GameCanvas.inputDialog.setTitles(Texts.inputTitle, Texts.inputHint);
            GameCanvas.inputDialog.show(Texts.inputPrompt, new MenuItem(Texts.okLabel, GameCanvas.getInstance(), 8882, null),
                    new MenuItem(Texts.cancelLabel, null, 120071, null), 0, 0);
        } else {
            GameCanvas.inputDialog.setTitles(Texts.altInputTitle, Texts.altInputHint);
            GameCanvas.inputDialog.show(Texts.altInputPrompt, new MenuItem(Texts.okLabel, GameCanvas.getInstance(), 8882, null),
                    new MenuItem(Texts.acceptLabel, null, 120072, null), 0, 0);
        }
    }

    private void showOptionMenu() {
        Vector items = new Vector<>();
        StringBuilder builder = new StringBuilder(String.valueOf(Texts.optionLabels[0])).append(": ");
        String state = toggleOption ? Texts.enabledLabel : Texts.disabledLabel;
        items.addElement(new MenuItem(builder.append(state).toString(), 140071));
        items.addElement(new MenuItem(Texts.optionHint, 140072));
        GameCanvas.menu.open(items, 0);
    }

    private void showOptionToggle() {
        Vector items = new Vector<>();
        StringBuilder builder = new StringBuilder(String.valueOf(Texts.optionLabels[0])).append(": ");
        String state = toggleOption ? Texts.enabledLabel : Texts.disabledLabel;
        items.addElement(new MenuItem(builder.append(state).toString(), 140071));
        GameCanvas.menu.open(items, 0);
    }

    private void showSettingsMenu() {
        Vector items = new Vector<>();
        items.addElement(new MenuItem(Texts.settingsLabel, 110441));
        StringBuilder builder = new StringBuilder(String.valueOf(Texts.optionLabels[0])).append(": ");
        String state = toggleOption ? Texts.enabledLabel : Texts.disabledLabel;
        items.addElement(new MenuItem(builder.append(state).toString(), 140071));
        GameCanvas.menu.open(items, 0);
    }

    private void confirmSplitStack() {
        // Only stacks of two or more can be split. The cell index travels to the handler as a
        // string in the menu item.
        if (Char.getInstance().bagItems[selectedCell] != null && Char.getInstance().bagItems[selectedCell].quantity > 1) {
            GameCanvas.confirmDialog.show(Texts.splitPrompt,
                    new MenuItem(Texts.acceptLabel, GameCanvas.instance, 88835, new StringBuilder(String.valueOf(selectedCell)).toString()),
                    1);
        }
    }

    /**
     * toggleState 0 offers start, 1 offers stop plus reset and detail, and 2 offers only reset and
     * detail. Any other value opens an empty menu.
     */
    private void showToggleStateMenu() {
        Vector items = new Vector<>();
        if (toggleState == 0) {
            items.addElement(new MenuItem(Texts.startLabel, 11000671));
        } else if (toggleState == 1) {
            items.addElement(new MenuItem(Texts.stopLabel, 11000672));
        }
        if (toggleState == 1 || toggleState == 2) {
            items.addElement(new MenuItem(Texts.resetLabel, 11000674));
            items.addElement(new MenuItem(Texts.detailLabel, 11000673));
        }
        GameCanvas.menu.open(items, 0);
    }

    private void showTaskMenu() {
        Vector items = new Vector<>();
        items.addElement(new MenuItem(Texts.taskLabel, 110471));
        items.addElement(new MenuItem(Texts.taskLabels[4], 1100061));
        GameCanvas.menu.open(items, 0);
    }

    private void sendUpgrade() {
        GameCanvas.startWaiting();
        GameService.getInstance().requestUpgrade(upgradeSlots[0].index, upgradeSlots[1].index, upgradeSlots[2].index);
    }

    private void useBagItem() {
        // Equipment goes to useItem(0) when its bonus is positive, otherwise to useItem(1). Among
        // other items only templates 269 to 271 are usable, through useItem(2); the rest show a
        // message.
        if (Char.getInstance().bagItems[selectedCell].isEquipment()) {
            if (Char.getInstance().bagItems[selectedCell].bonus > 0) {
                useItem(0);
            } else {
                useItem(1);
            }
        } else if (Char.getInstance().bagItems[selectedCell].template.id != 269 && Char.getInstance().bagItems[selectedCell].template.id != 270 && Char.getInstance().bagItems[selectedCell].template.id != 271) {
            GameCanvas.messageDialog.setContent(Texts.itemUnusableMsg, null, new MenuItem(Texts.okLabel, 2), null);
            GameCanvas.messageDialog.open();
        } else {
            useItem(2);
        }
    }

    private void showClanMenu() {
        Vector items = new Vector<>();
        // Only clan roles 3 and 4 get entries, so other roles open an empty menu. selectMode 1
        // adds one entry at the top, and role 4 adds one more.
        if (Char.getInstance().clanRole == 3 || Char.getInstance().clanRole == 4) {
            if (selectMode == 1) {
                items.addElement(new MenuItem(Texts.optionLabels[8], 140044));
            }
            items.addElement(new MenuItem(Texts.optionLabels[2], 140041));
            items.addElement(new MenuItem(Texts.optionLabels[5], 140042));
            if (Char.getInstance().clanRole == 4) {
                items.addElement(new MenuItem(Texts.optionLabels[4], 140043));
            }
            StringBuilder builder = new StringBuilder(String.valueOf(Texts.menuLabels[10])).append(": ");
            String state = clanToggle ? Texts.enabledLabel : Texts.disabledLabel;
            items.addElement(new MenuItem(builder.append(state).toString(), 11000665));
        }
        GameCanvas.menu.open(items, 3);
    }

    private void showFriendMenu() {
        // selectedIndex must be a valid index into friendList, since elementAt throws otherwise.
        // No menu opens for the player's own name.
        FriendEntry friend = (FriendEntry) friendList.elementAt(selectedIndex);
        if (friend != null && !Char.getInstance().name.equals(friend.name)) {
            Vector items = new Vector<>();
            items.addElement(new MenuItem(Texts.menuLabels[6], 1108041, friend.name));
            items.addElement(new MenuItem(Texts.addFriendLabel, 12002, friend.name));
            items.addElement(new MenuItem(Texts.partyLabels[2], 110803, friend.name));
            GameCanvas.menu.open(items, 3);
        }
    }

    private void showFriendListMenu() {
        Vector items = new Vector<>();
        items.addElement(new MenuItem(Texts.friendAddLabel, 110452));
        // Remove is offered only when at least one friend exists.
        if (friendList.size() > 0) {
            items.addElement(new MenuItem(Texts.friendRemoveLabel, 110451));
        }
        GameCanvas.menu.open(items, 3);
    }

    private void showMemberMenu() {
        // The index is range-checked before elementAt so an empty or stale selection opens
        // nothing.
        if (selectedIndex >= 0 && memberList.size() > 0 && selectedIndex < memberList.size()) {
            ListEntry entry = (ListEntry) memberList.elementAt(selectedIndex);
            Vector items = new Vector<>();
            items.addElement(new MenuItem(Texts.memberLabels[1], 140091, entry.name));
            items.addElement(new MenuItem(Texts.memberLabels[2], 140092, entry.name));
            GameCanvas.menu.open(items, 3);
        }
    }

    private void sendMemberCommand() {
        if (selectedIndex >= 0 && selectedIndex < memberList.size()) {
            ListEntry entry = getSelectedItem();
            // Entries with an empty name are ignored. A sent request also closes the member view
            // and the panel.
            if (entry != null && !entry.name.equals("")) {
                GameService.getInstance().sendMemberRequest(entry.name);
                memberView = false;
                getInstance().closePanel();
            }
        }
    }

    private void showClanMemberMenu() {
        // The selected entry must be non-null; its role and name are read unconditionally.
        ListEntry entry = getSelectedItem();
        Vector items = new Vector<>();
        // Role 4 can act on anyone but another role 4. Roles 2 and 3 are offered demote and the
        // rest promote. Maps 98 and 104 swap option 6 for option 7.
        if (Char.getInstance().clanRole == 4) {
            if (entry.role != 4) {
                if (entry.role != 3 && entry.role != 2) {
                    items.addElement(new MenuItem(Texts.promoteLabel, 14009, entry.name));
                } else {
                    items.addElement(new MenuItem(Texts.demoteLabel, 140093, entry.name));
                }
                if (GameScene.mapId != 98 && GameScene.mapId != 104) {
                    items.addElement(new MenuItem(Texts.optionLabels[6], 140095, entry.name));
                } else {
                    items.addElement(new MenuItem(Texts.optionLabels[7], 140096, entry.name));
                }
                items.addElement(new MenuItem(Texts.kickLabel, 140094, entry.name));
            }
            items.addElement(new MenuItem(Texts.leaveLabel, 14007));
        } else if (Char.getInstance().clanRole == 3) {
            // Role 3 may act only on members who are not role 4 and not itself.
            if (entry.role != 4 && !entry.name.equals(Char.getInstance().name)) {
                items.addElement(new MenuItem(Texts.kickLabel, 140094, entry.name));
                if (GameScene.mapId != 98 && GameScene.mapId != 104) {
                    items.addElement(new MenuItem(Texts.optionLabels[6], 140095, entry.name));
                } else {
                    items.addElement(new MenuItem(Texts.optionLabels[7], 140096, entry.name));
                }
            }
            items.addElement(new MenuItem(Texts.leaveLabel, 14007));
            items.addElement(new MenuItem(Texts.optionLabels[1], 14008, entry.name));
        } else {
            items.addElement(new MenuItem(Texts.leaveLabel, 14007));
            items.addElement(new MenuItem(Texts.optionLabels[1], 14008, entry.name));
        }
        GameCanvas.menu.open(items, 3);
    }
}
