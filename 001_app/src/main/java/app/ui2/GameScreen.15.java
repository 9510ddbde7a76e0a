package app.ui2;

import com.team.njonline.GameCanvas;
import com.team.njonline.Graphics;
import effect.Particle;
import java.util.Vector;
import lib.Font;
import lib.Service;
import model.Action;
import model.ActionHandler;
import model.Animation;
import model.Button;
import model.Effect;
import model.FloatText;
import model.GroundItem;
import model.Icon;
import model.MapEffect;
import model.MenuItem;
import model.Npc;
import model.PartyMember;
import model.ScrollBar;
import model.SideTask;
import model.Skill;
import model.SkillTemplate;
import model.SlotItem;
import model.Sound;
import model.SpriteDrawer;
import model.Strings;
import model.Tile;
import net.Message;

public class GameScreen extends BaseView implements ActionHandler, Callback {

  public static int battleTimer;
  public static int pageIndex;
  public static int cursorX;
  public static int cursorY;
  public static int cardTotal;
  public static int mapTileCount;
  public static int foodAmount;
  public static int goldAmount;
  public static Action[] actions;
  public static Icon[] icons;
  public static Button[] buttons;
  public static Effect[] effects;
  public static SlotItem[] inventory;
  public static SlotItem[] equippedItems;
  public static int itemCount;
  public static SlotItem[] boxItems;
  public static Tile[] tiles;
  public static boolean actionLocked;
  public static boolean bulkMode;
  public static boolean twoRowMode;
  public static Char viewedChar;
  public static int panelY;
  public static int panelX;
  public static int gridX;
  public static int gridY;
  public static int gridRows;
  public static int infoX;
  public static int infoY;
  public static int focusIndex;
  public static int hoverIndex;
  public static int pageIndex2;
  public static int pageIndex3;
  public static int marginX;
  public static int marginY;
  public static int hoverSlot;
  public static int paddingY;
  public static int cameraX;
  public static int cameraY;
  public static int unitIndex;
  public static int cursorY2;
  public static int lastClick;
  public static Vector mapEffects = new Vector();
  public static Vector cardVector = new Vector();
  public static Vector partyMembers = new Vector();
  public static Vector armorList = new Vector();
  public static Vector chars = new Vector();
  public static Vector animations = new Vector();
  public static Vector floatTexts = new Vector();
  public static Vector missiles = new Vector();
  public static Vector mobs = new Vector();
  public static Vector npcs = new Vector();
  public static Vector groundItems = new Vector();
  public static Vector effectList = new Vector();
  public static int cellSize = 28;
  public static int selectMode = 0;
  public static int selectedCell = 0;
  public static int selectedRow = -1;
  public static int tabIndex = 0;
  public static int pendingIndex = -1;
  private static ScrollBar itemScrollBar = new ScrollBar();
  public static ScrollBar scrollBar = new ScrollBar();
  public static boolean busy = false;
  public static boolean questPanelOpen = false;
  public static boolean itemDetailOpen = false;
  public static boolean painted = false;
  public static boolean tabbedMenuOpen = false;
  public static boolean storagePanelOpen = false;
  public static boolean compareMode = false;
  public static boolean boxPanelOpen = false;
  public static boolean canTrade = false;
  public static boolean slotGridOpen = false;
  public static boolean cellPanelOpen = false;
  public static boolean bottomBarOpen = false;
  public static boolean storeMode = false;
  public static boolean lookupById = false;
  static Skill[] quickSkills = new Skill[3];
  static Skill[] shortcutSkills = new Skill[5];
  public static boolean pointerHeld;
  public static int panelWidth;
  public static int panelHeight;
  public static int colCount;
  public MenuItem firstCommand;
  public MenuItem secondCommand;
  public MenuItem thirdCommand;
  public MenuItem fourthCommand;
  public MenuItem fifthCommand;
  public MenuItem sixthCommand;
  public MenuItem seventhCommand;
  public SlotItem selectedItem;
  public int[] cellKeys;
  public int[] cellValues;
  public int secretTaskType;
  public MenuItem backCommand;
  protected MenuItem defaultCommand;
  private MenuItem mainCommand;
  private MenuItem spareCommand;

  int clickCount = 0;
  boolean hasPendingSort = false;
  boolean dragActive = false;
  int dialogIndex = -1;
  int textY = 0;

   public void drawQuestPanel(Graphics g) {
      if (questPanelOpen) {
         itemCount = 0;
         prepareCanvas(g);
         GameCanvas.panelFrame.paintFrame(panelX, panelY, panelWidth, panelHeight, g);
         drawTitleBox(g, Strings.panelTitles[tabIndex], false);
         gridX = panelX + 10;
         gridY = panelY + 32;
         if (tabIndex == 0) {
            scrollBar.configure(itemCount, 12, panelX, panelY + 32, panelWidth, panelHeight - 40, true, 1);
            scrollBar.paint(g);
            if (Char.getInstance().task != null) {
               for (int line = 0; line < Char.getInstance().task.titleLines.length; line++) {
                  Font.title.drawString(g, Char.getInstance().task.titleLines[line], gridX, textY = gridY, 0);
                  itemCount++;
               }
               // only the first unfinished step is drawn highlighted
               boolean highlightUsed = false;
               int lastStep = 0;
               for (int step = 0; step < Char.getInstance().task.steps.length; step++) {
                  if (Char.getInstance().task.steps[step] != null) {
                     String line = "- " + Char.getInstance().task.steps[step];
                     // A total of -1 means the step has no counter. Otherwise past steps show
                     // total/total, the current step shows stepCount/total and later steps show
                     // 0/total.
                     if (Char.getInstance().task.stepTotals[step] != -1) {
                        if (Char.getInstance().task.stepIndex == step) {
                           String text = new StringBuilder(String.valueOf(line)).append(" ").append(Char.getInstance().task.stepCount)
                                 .append("/").append(Char.getInstance().task.stepTotals[step]).toString();
                           if (Char.getInstance().task.stepCount == Char.getInstance().task.stepTotals[step]) {
                              Font.normal.drawString(g, text, gridX + 5, textY += 12, 0);
                           } else {
                              Font font = Font.dim;
                              if (!highlightUsed) {
                                 font = Font.highlight;
                                 highlightUsed = true;
                              }
                              font.drawString(g, text, gridX + 5, textY += 12, 0);
                           }
                        } else if (Char.getInstance().task.stepIndex > step) {
                           String text = new StringBuilder(String.valueOf(line)).append(" ")
                                 .append(Char.getInstance().task.stepTotals[step]).append("/").append(Char.getInstance().task.stepTotals[step]).toString();
                           Font.normal.drawString(g, text, gridX + 5, textY += 12, 0);
                        } else {
                           String text = new StringBuilder(String.valueOf(line)).append(" 0/")
                                 .append(Char.getInstance().task.stepTotals[step]).toString();
                           Font font = Font.dim;
                           if (!highlightUsed) {
                              font = Font.highlight;
                              highlightUsed = true;
                           }
                           font.drawString(g, text, gridX + 5, textY += 12, 0);
                        }
                     } else if (Char.getInstance().task.stepIndex > step) {
                        Font.normal.drawString(g, line, gridX + 5, textY += 12, 0);
                     } else {
                        Font font = Font.dim;
                        if (!highlightUsed) {
                           font = Font.highlight;
                           highlightUsed = true;
                        }
                        font.drawString(g, line, gridX + 5, textY += 12, 0);
                     }
                     itemCount++;
                     lastStep = step;
                  } else if (Char.getInstance().task.stepIndex <= step) {
                     String line = "- " + Char.getInstance().task.steps[lastStep];
                     Font font = Font.dim;
                     if (!highlightUsed) {
                        font = Font.highlight;
                        highlightUsed = true;
                     }
                     font.drawString(g, line, gridX + 5, textY, 0);
                  }
               }
               textY += 5;
               for (int line = 0; line < Char.getInstance().task.details.length; line++) {
                  Font.normal.drawString(g, Char.getInstance().task.details[line], gridX, textY += 12, 0);
                  itemCount++;
               }
            } else {
               byte mapId = this.resolveAction();
               byte npcId = this.resolveActionSafe();
               String hint;
               // A value of -3 from either lookup selects the generic hint. Any other negative
               // value returns before the hint, the selection mark and the final scroll bar setup.
               if (mapId != -3 && npcId != -3) {
                  // With no task at level 9 and class id 0, the no-task hint replaces the find-NPC
                  // hint.
                  if (Char.getInstance().task == null && Char.getInstance().level == 9 && Char.getInstance().charClass.id == 0) {
                     hint = Strings.noTaskHint;
                  } else {
                     if (npcId < 0 || mapId < 0) {
                        return;
                     }
                     hint = new StringBuilder(String.valueOf(Strings.findNpcHint[0])).append(Npc.templates[npcId].name)
                           .append(Strings.findNpcHint[1]).append(TileMap.mapNames[mapId]).append(Strings.findNpcHint[2]).toString();
                  }
               } else {
                  hint = Strings.findNpcHint[3];
               }
               // The hint is wrapped to 150 px. The first line sits at gridY and each following
               // line is 12 px lower.
               String[] lines = Font.normal.splitToWidth(hint, 150);
               for (int line = 0; line < lines.length; line++) {
                  if (line == 0) {
                     Font.normal.drawString(g, lines[line], gridX + 5, textY = gridY, 0);
                  } else {
                     Font.normal.drawString(g, lines[line], gridX + 5, textY += 12, 0);
                  }
                  itemCount++;
               }
            }

            // Rows are 12 px tall, the same height given to the scroll bar. The mark sits 8 px
            // left of the grid at selectedRow * 12 + gridY + 2.
            if (selectMode == 1 && selectedRow >= 0 && itemCount > 0) {
               int markX = gridX - 8;
               int markY = gridY + 2;
               SpriteDrawer.drawFrame(g, 942, markX, selectedRow * 12 + markY, 0, Anchor.defaultAnchor);
            }

            // The final row count is only known after drawing, so the scroll bar is configured
            // again here with the counted rows.
            scrollBar.configure(itemCount, 12, panelX, panelY + 32, panelWidth, panelHeight - 44, true, 1);
         } else if (tabIndex == 1) {
            // Starts one row above gridY so the first += 12 lands on gridY.
            textY = gridY - 12;
            scrollBar.configure(Char.getInstance().sideTasks.size(), 12, panelX, panelY + 32, panelWidth, panelHeight - 44, true, 1);
            scrollBar.paint(g);
            itemCount = 0;

            for (int index = 0; index < Char.getInstance().sideTasks.size(); index++) {
               SideTask sideTask = (SideTask) Char.getInstance().sideTasks.elementAt(index);
               Font.title.drawString(g, sideTask.title, gridX + 5, textY += 12, 0);
               String text = "";
               // Kinds 0 and 3 share the same text. Kinds 0, 1, 3, 4 and 5 append the target mob
               // name, and any other kind leaves the text empty.
               if (sideTask.kind != 0 && sideTask.kind != 3) {
                  if (sideTask.kind == 1) {
                     text = new StringBuilder(String.valueOf(Strings.taskTypeText1)).append(" ").append(Mob.templates[sideTask.targetId].name).toString();
                  } else if (sideTask.kind == 2) {
                     text = Strings.taskTypeText2;
                  } else if (sideTask.kind == 4) {
                     text = new StringBuilder(String.valueOf(Strings.taskTypeText4)).append(" ").append(Mob.templates[sideTask.targetId].name).toString();
                  } else if (sideTask.kind == 5) {
                     text = new StringBuilder(String.valueOf(Strings.taskTypeText5)).append(" ").append(Mob.templates[sideTask.targetId].name).toString();
                  } else if (sideTask.kind == 6) {
                     text = Strings.taskTypeText6;
                  }
               } else {
                  text = new StringBuilder(String.valueOf(Strings.taskTypeText0)).append(" ").append(Mob.templates[sideTask.targetId].name).toString();
               }

               // Kind 6 shows no count, only colour: normal when done, highlighted while in
               // progress.
               if (sideTask.kind == 6) {
                  if (sideTask.count == sideTask.goal) {
                     Font.normal.drawString(g, text, gridX + 5, textY += 12, 0);
                  } else {
                     Font.highlight.drawString(g, text, gridX + 5, textY += 12, 0);
                  }
               } else if (sideTask.count == sideTask.goal) {
                  Font.normal.drawString(g,
                        new StringBuilder(String.valueOf(text)).append(" ").append(sideTask.count).append("/")
                        .append(sideTask.goal).toString(), gridX + 5, textY += 12, 0);
               } else {
                  Font.highlight.drawString(g,
                        new StringBuilder(String.valueOf(text)).append(" ").append(sideTask.count).append("/")
                        .append(sideTask.goal).toString(), gridX + 5, textY += 12, 0);
               }

               // Each side task counts as three rows: title, progress and description. The extra
               // += 12 below leaves the gap after the description.
               itemCount += 3;
               infoX = panelWidth - 25;
               drawCellWithFont(g, Font.normal, sideTask.description, gridX + 5, textY += 12, 0);
               textY += 12;
            }

            // Values 1 to 8 each add one fixed line. Any other positive value shows only the
            // heading.
            if (secretTaskType > 0) {
               Font.normal.drawString(g, "Nhiệm vụ bí ẩn", gridX + 5, textY += 12, 0);
               switch (secretTaskType) {
               case 1:
                  Font.normal.drawString(g, "- Nâng hiếu chiến lên 1.", gridX + 5, textY += 12, 0);
                  break;
               case 2:
                  Font.normal.drawString(g, "- Hoàn thành hang động 1 lần.", gridX + 5, textY += 12, 0);
                  break;
               case 3:
                  Font.normal.drawString(g, "- Hoàn thành tà thú 1 lần.", gridX + 5, textY += 12, 0);
                  break;
               case 4:
                  Font.normal.drawString(g, "- Hoàn thành 1 lần nâng cấp.", gridX + 5, textY += 12, 0);
                  break;
               case 5:
                  Font.normal.drawString(g, "- Hoàn thành 10 nhiệm vụ hàng ngày.", gridX + 5, textY += 12, 0);
                  break;
               case 6:
                  Font.normal.drawString(g, "- Lấy 1000 điểm chiến trường.", gridX + 5, textY += 12, 0);
                  break;
               case 7:
                  Font.normal.drawString(g, "- Hoàn thành 1 lần thất thú ải.", gridX + 5, textY += 12, 0);
                  break;
               case 8:
                  Font.normal.drawString(g, "- Hoàn thành 3 lần quay số.", gridX + 5, textY += 12, 0);
                  break;
               default:
                  break;
               }
            }

            if (selectMode == 1 && selectedRow >= 0 && itemCount > 0) {
               int markX = gridX - 8;
               int markY = gridY + 2;
               SpriteDrawer.drawFrame(g, 942, markX, selectedRow * 12 + markY, 0, Anchor.defaultAnchor);
            }

            // One extra row is counted whether or not the secret task is shown.
            ++itemCount;
            scrollBar.configure(itemCount, 12, panelX, panelY + 32, panelWidth, panelHeight - 44, true, 1);
         }
      }
   }

   protected void onByteEvent(byte skillId) {}

   public void onPointerDown(int x, int y, int columns, int rows, int mode) {
      // Touches only act while one of these grid panels or modes is active. Otherwise the scroll
      // bar is not updated either.
      if (boxPanelOpen || actionLocked || bulkMode || twoRowMode || canTrade || slotGridOpen || storagePanelOpen || compareMode || busy) {
         int width = cellSize * columns;
         int height = cellSize * rows;
         scrollBar.update();
         if (GameCanvas.isPointerInside(x, y, width, height)) {
            // selectMode changes as soon as the pointer is inside the grid. Everything below waits
            // for the release.
            selectMode = mode;
            if (GameCanvas.pointerReleased) {
               pointerHeld = false;
               // Column is the x offset divided by cellSize and row is the y offset divided by
               // cellSize, so cell = column + row * columns. With cellSize 28 and 5 columns, a
               // release 70 px right and 40 px down gives column 2, row 1, cell 7.
               int cell = (GameCanvas.pointerX - x) / cellSize + (GameCanvas.pointerY - y) / cellSize * columns;
               // The row check divides by colCount, not by the columns argument. A release below
               // the last grid row leaves selectedCell unchanged.
               if (cell / colCount < gridRows) {
                  selectedCell = cell;
               }

               // Both commands are cleared before refreshButtons so it rebuilds them for the newly
               // selected cell.
               centerCommand = null;
               leftCommand = null;
               if (slotGridOpen) {
                  // In the slot grid, any index outside 0..11 is clamped to 11, including negative
                  // ones.
                  if (selectedCell < 0) {
                     selectedCell = 11;
                  }

                  if (selectedCell > 11) {
                     selectedCell = 11;
                  }
               }

               if (GameCanvas.soundEnabled) {
                  Sound.play(1, 10.0F);
               }

               this.refreshButtons();
            }
         }
      }
   }

   public void showItemDetail(int type, SlotItem item) {
      if (item != null) {
         selectedItem = item;
         infoX = 120;
         infoY = 120;
         // On touch screens without a keyboard the detail box is moved 18 px lower.
         if (GameCanvas.touchScreen && !GameCanvas.keyboardAvailable) {
            infoY += 18;
         }

         itemDetailOpen = true;
         itemScrollBar.update();
         selectedRow = 0;
         // A loadedTime of 0 means details were never fetched. In bulk or two-row mode a box
         // request is sent in addition to one of the three requests below.
         if (item.loadedTime == 0L) {
            if (bulkMode || twoRowMode) {
               Service.getInstance().requestItem(item.boxType, item.index);
            }

            // Lookup by template id takes priority. Otherwise the player's own items are requested
            // by type and index, and another character's by charId.
            if (lookupById) {
               Service.getInstance().requestItemById(item.templateId);
            } else if (viewedChar == Char.getInstance()) {
               Service.getInstance().requestItem(type, item.index);
            } else {
               Service.getInstance().requestCharItem(viewedChar.charId, item.index);
            }
         }

         if (type == 5) {
            Char.getInstance().refreshBody();
         }

         // With key input, or on these menu tabs, only the main command stays and the side
         // commands are cleared.
         if (!GameCanvas.touchScreen || GameCanvas.touchScreen && GameCanvas.keyboardAvailable
               || tabbedMenuOpen && tabIndex > 0 && tabIndex < 4 || storeMode && tabIndex == 0) {
            centerCommand = this.mainCommand;
            rightCommand = null;
            leftCommand = null;
         }

         // Input is cleared so the press that opened the detail does not also act inside it.
         GameCanvas.clearKeys();
         GameCanvas.clearPointer();
      }

   }

   public void showItemDetailWithButtons(int type, SlotItem item, MenuItem left, MenuItem right) {
      this.showItemDetail(type, item);
      // These are set after showItemDetail, which may have cleared the side commands, so they
      // always replace them. Only the caption is copied; the action ids are fixed.
      if (left != null) {
         leftCommand = new MenuItem(left.caption, 11040);
      }

      if (right != null) {
         rightCommand = new MenuItem(right.caption, 11041);
      }

   }

   @Override
   public void onEvent(int eventId, Object data) {
      if (eventId == 9999) {
         GameCanvas.midlet.quit();
      }
   }

   public void addSkillShortcut(Skill skill) {
      int slot = 0;
      // Skills with template type 0 are never added. A skill already in a slot is not checked for,
      // so adding it again fills another free slot.
      if (skill.template.type != 0) {
         System.out.println("ADD SKILL SHORTCUT TO SKILL " + (int) skill.template.id);

         // The skill goes into the first free slot of each array. A full array is skipped without
         // notice.
         for (int index = 0; index < shortcutSkills.length; index++) {
            if (shortcutSkills[index] == null) {
               shortcutSkills[index] = skill;
               break;
            }
         }

         for (; slot < quickSkills.length; slot++) {
            if (quickSkills[slot] == null) {
               quickSkills[slot] = skill;
               break;
            }
         }

         // The skill becomes current only if no skill is current yet.
         if (Char.getInstance().currentSkill == null) {
            Char.getInstance().currentSkill = skill;
         }

         this.saveQuickSkills();
         this.saveShortcutSkills();
      }

   }

   public void useSkill(Skill skill, boolean auto) {
      this.dialogIndex = -1;
      if (skill != null) {
         // A type 4 skill aimed at a target with template 14 or 5 sends a focus, then attacks with
         // actions[49]. The last argument is 0 when bit 2 of the tile under the player is set, and
         // 1 otherwise. Other targets send nothing. With no target the skill is selected as usual.
         if (skill.template.type == 4 && Char.getInstance().targetChar != null) {
            if (Char.getInstance().targetChar.templateId == 14 || Char.getInstance().targetChar.templateId == 5) {
               Service.getInstance().sendNpcFocus(Char.getInstance().targetChar.npcId);
               if ((TileMap.tileTypeAt(Char.getInstance().x, Char.getInstance().y) & 2) == 2) {
                  Char.getInstance().performAttack(actions[49], 0);
               } else {
                  Char.getInstance().performAttack(actions[49], 1);
               }
            }
         } else {
            Service.getInstance().selectSkill(skill.template.id);
         }

         this.onByteEvent(skill.template.id);
      }

      // Selection is kept only after a type 2 skill. A null skill also resets it.
      if (skill == null || skill.template.type != 2) {
         resetSelection();
      }

      if (skill != null) {
         Char.getInstance().currentSkill = skill;
         // A unit action is sent only with no locked target and for skills other than type 4.
         if (Char.getInstance().lockedTarget == null && skill.template.type != 4) {
            this.sendUnitAction(auto);
         }
      }

   }

   protected void showSkillShortcutMenu(SkillTemplate template) {
      Skill skill = Char.getInstance().getSkill(template);
      Vector menu = new Vector();

      // The menu lists filled slots up to and including the first free one. With slots 0 and 1
      // filled, slots 1 to 3 are offered. Captions are 1-based and the stored option is the
      // 0-based index as a string.
      for (int slot = 0; slot < 5; ++slot) {
         boolean lastFree = shortcutSkills[slot] == null;
         Object[] options = new Object[]{skill, new StringBuilder(String.valueOf(slot)).toString()};
         menu.addElement(new MenuItem(new StringBuilder(String.valueOf(Strings.shortcutSlotText)).append(" ").append(slot + 1).toString(), 11120, options));
         if (lastFree) {
            break;
         }
      }

      GameCanvas.menu.show(menu, 0);
   }

   public void showItemTrade(SlotItem item) {
      MenuItem accept = new MenuItem(Strings.acceptText, 11055, item);
      GameCanvas.confirmDialog.show(Strings.confirmUseText, accept, 1);
   }

   public void readCellCosts(Message message) {
      Dialog.closeAll();

      try {
         // The message holds a count byte, then one key byte and one value byte per entry.
         this.cellKeys = new int[message.reader().readByte()];
         this.cellValues = new int[this.cellKeys.length];

         for (int index = 0; index < this.cellKeys.length; ++index) {
            this.cellKeys[index] = message.reader().readByte();
            this.cellValues[index] = message.reader().readByte();
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      // The panel opens even if reading fails part way. The selection starts at the current zone.
      cellPanelOpen = true;
      selectedCell = TileMap.zoneId;
      setPanelBounds(175, 200);
      leftCommand = new MenuItem(Strings.chooseText, 11067);
      centerCommand = new MenuItem("", 11067);
      rightCommand = this.defaultCommand;
   }

   @Override
   public void paint(Graphics g) {
      int particleIndex = 0;
      // On touch screens at least 320 px wide, commands sit 26 px above the bottom at fixed
      // offsets from the centre. At width 320: left at 0, centre at 125, right at 248. backCommand
      // and seventhCommand keep their own positions.
      if (GameCanvas.touchScreen && GameCanvas.width >= 320) {
         if (leftCommand != null && !leftCommand.equals(backCommand)) {
            leftCommand.x = GameCanvas.width / 2 - 160;
            leftCommand.y = GameCanvas.height - 26;
         }

         if (centerCommand != null) {
            centerCommand.x = GameCanvas.width / 2 - 35;
            centerCommand.y = GameCanvas.height - 26;
         }

         if (rightCommand != null && rightCommand != seventhCommand) {
            rightCommand.x = GameCanvas.width / 2 + 88;
            rightCommand.y = GameCanvas.height - 26;
         }
      }

      // Nothing is painted while a map is loading.
      if (!Char.loadingMap) {
         GameCanvas.clearScreen(g);
         if (GameCanvas.viewportWidth > TileMap.pixelWidth && Graphics.zoomLevel == 4 && TileMap.mapId == 6) {
            g.translate(-cameraX - 40, -cameraY);
         } else {
            g.translate(-cameraX, -cameraY);
         }

         // Draw order is back to front: map, mobs, ground items, NPCs and map objects, then
         // characters, the player and effects.
         TileMap.paintBackground(g);

         for (int index = 0; index < mobs.size(); ++index) {
            ((Mob) mobs.elementAt(index)).paint(g);
         }

         for (int index = 0; index < groundItems.size(); ++index) {
            ((GroundItem) groundItems.elementAt(index)).paint(g);
         }

         for (int index = 0; index < npcs.size(); ++index) {
            ((Npc) npcs.elementAt(index)).paint(g);
         }

         paintMapObjects(g);
         // The clip begins 200 px above y 0 in the current translation.
         g.setClip(0, -200, GameCanvas.width - g.getTranslateX(), GameCanvas.height + 200 - g.getTranslateY());
         GameCanvas.getInstance().paintMapEffects(g);

         for (int index = 0; index < chars.size(); ++index) {
            Char other = null;

            // If the vector shrinks during painting, a failed lookup skips that entry instead of
            // ending the frame.
            try {
               other = (Char) chars.elementAt(index);
            } catch (Exception e) {
            }

            if (other != null) {
               // On map 111, characters after the first 20 are drawn in the simple form.
               if (TileMap.mapId == 111 && index > 19) {
                  other.paintSimple(g);
               } else {
                  other.paint(g);
               }
            }
         }

         for (int index = 0; index < partyMembers.size(); ++index) {
            PartyMember member = (PartyMember) partyMembers.elementAt(index);
            // Names are drawn only for party members whose character is loaded, and never for the
            // player.
            if (member.character != null && member.character != Char.getInstance()) {
               member.character.paintName(g);
            }
         }

         paintSelectionMarks(g);
         paintTargetMark(g);
         paintFocusMark(g);
         // The player is painted after other characters and the marks so it stays on top of them.
         Char.getInstance().paint(g);

         for (int index = 0; index < missiles.size(); ++index) {
            ((Missile) missiles.elementAt(index)).paint(g);
         }

         for (int index = 0; index < animations.size(); ++index) {
            ((Animation) animations.elementAt(index)).paint(g);
         }

         for (int index = 0; index < mapEffects.size(); ++index) {
            ((MapEffect) mapEffects.elementAt(index)).paint(g);
         }

         TileMap.paintMiddle(g);

         for (int index = 0; index < Particle.lowParticles.size(); ++index) {
            ((Particle) Particle.lowParticles.elementAt(index)).paint(g);
         }

         for (int index = 0; index < floatTexts.size(); ++index) {
            ((FloatText) floatTexts.elementAt(index)).paint(g);
         }

         paintSkillEffects(g);

         for (int index = 0; index < Particle.midParticles.size(); ++index) {
            ((Particle) Particle.midParticles.elementAt(index)).paint(g);
         }

         paintDamageTexts(g);
         paintWeather(g);
         prepareCanvas(g);
         paintMapTitle(g);
         prepareCanvas(g);
         TileMap.paintFront(g);
         // The translation is reset to screen coordinates; everything below is HUD drawn in screen
         // space.
         g.translate(-g.getTranslateX(), -g.getTranslateY());
         GameCanvas.panelFrame.paint(g);
         prepareCanvas(g);
         paintHud(g);
         prepareCanvas(g);
         g.setClip(0, 0, GameCanvas.width, GameCanvas.height);

         for (; particleIndex < Particle.topParticles.size(); ++particleIndex) {
            ((Particle) Particle.topParticles.elementAt(particleIndex)).paint(g);
         }

         paintTopBar(g);
         prepareCanvas(g);
         // The tabbed menu takes precedence over the panels, which take precedence over the cell
         // panel. Only one group is painted per frame.
         if (tabbedMenuOpen) {
            paintMenuFrame(g);
            paintMenuTabs(g);
            paintMenuItems(g);
            paintMenuDetail(g);
            paintMenuInfo(g);
            paintMenuButtons(g);
         } else if (isPanelOpen()) {
            paintInventory(g);
            paintEquipment(g);
            paintShop(g);
            paintBox(g);
            paintUpgrade(g);
            paintSplit(g);
            paintConvert(g);
            paintRefine(g);
            paintTransfer(g);
            paintTrade(g);
            paintMarket(g);
            paintClanStore(g);
            paintCrafting(g);
            paintSkills(g);
            paintPotential(g);
            paintMount(g);
            paintZones(g);
            paintFriends(g);
            paintEnemies(g);
            paintParty(g);
            paintClanInfo(g);
            paintClanMembers(g);
            paintClanLog(g);
            paintMail(g);
            paintRanking(g);
            paintMapList(g);
            paintGifts(g);
            paintTeleports(g);
            paintPet(g);
            paintFashion(g);
            paintCollection(g);
            paintPlayerInfo(g);
            paintCompare(g);
         } else if (cellPanelOpen) {
            paintCellPanel(g);
         }

         paintChat(g);
         paintInfo(g);
         drawQuestPanel(g);
         paintTradeDialog(g);
         paintMenuList(g);
         paintNotice(g);
         paintInput(g);
         paintPopup(g);
         paintZoneDialog(g);
         paintItemDetail(g);
         super.paint(g);
         // painted is set before the tooltip and layers above, so it does not wait for them.
         painted = true;
         prepareCanvas(g);
         paintTooltip(g);
         prepareCanvas(g);
         PopupLayer.paintAll(g);
         Overlay.getInstance().paint(g);
         prepareCanvas(g);
         TopLayer.paint(g);
      }
   }
}
