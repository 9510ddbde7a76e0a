package app.ui2;

import app.core.Action;
import app.core.Border;
import app.core.Button;
import app.core.Drawable;
import app.core.GameText;
import app.core.Icon;
import app.core.MenuItem;
import app.core.ScrollList;
import app.core.Shop;
import app.core.SlotItem;
import app.core.Sprites;
import app.ui.Config;
import app.ui.Fonts;
import com.team.njonline.GameCanvas;
import com.team.njonline.Graphics;
import java.util.Vector;

/**
 * Much of this view's state is static, so it is shared by every GameScreen instance and outlives
 * any one of them.
 */
public class GameScreen extends BaseView implements Drawable, Callback {
    boolean dragActive = false;
    private int[] buttonXs;
    private int[] buttonYs;
    public int cellCount = 6;
    public int actionCounter = 0;
    public int attackCounter = 0;
    public int refundCoins = 0;
    public int selectedRow = -1;
    int extraRange;
    public static Button[] buttons;
    public MenuItem savedLeft;
    public MenuItem savedBack;

    public int[] cellCosts;

    public int[] cachedIds;
    public MenuItem currentDialog;
    public boolean dirtyFlag;

    public static Icon[] arrows;

    public static Action[] shopItems;

    public static SlotItem[] actionQueueA;
    public static SlotItem[] actionQueueB;
    public static SlotItem[] actionQueueC;
    public static SlotItem[] actionQueueD;
    public static SlotItem[] actionQueueE;
    public static int itemCount;
    public static SlotItem[] actionQueueF;
    public static SlotItem[] actionQueueG;
  public static SlotItem selectedUnit2;
  public static SlotItem selectedUnit3;
  public static SlotItem draggedSlot;
  public static boolean actionLocked;
  public static boolean bulkMode;
  public static boolean twoRowMode;
    public static int panelY;
    public static int panelX;
    public static int gridX;
    public static int gridY;
    public static int gridRows;
    public static int pageIndex2;
    public static int pageIndex3;
    public static int panelWidth;
    public static int panelHeight;
    public static int gridColumns;
    /**
     * Cell edge in pixels. It is used for the grid cells, the scroll list row height and the
     * viewport size.
     */
    public static int cellSize = 28;
    public static int selectMode = 0;

    public static int selectedCell = 0;
    public static int selectedTurn = -1;
    public static int tabIndex = 0;
    public static int rowIndex;
  public static ScrollList scrollBar;
  public static boolean flagP;
  public static boolean flagS;
  public static boolean flagT;
  public static boolean flagU;
  public static boolean flagV;
  public static boolean flagW;
  public static boolean flagX;
  public static boolean flagY;
  public static boolean flagZ;
  public static boolean flagAA;
  public static boolean flagAB;
  public static boolean flagAC;
  public static boolean flagAD;
  public static boolean flagAE;
  public static boolean flagAF;
  public static boolean flagAG;
  public static boolean flagAH;
  public static boolean flagAI;
  public static boolean flagAJ;
  public static boolean flagAK;
  public static boolean flagAL;
  public static boolean flagAM;
  public static boolean flagAN;
  public static boolean flagAO;
  public static boolean flagAP;
  public static boolean flagAQ;
  public static boolean flagAR;
  public static boolean flagAS;
  public static boolean flagAT;
  public static boolean flagAU;
  public static boolean flagAV;
  public static boolean flagAW;
  public static boolean flagAX;
  public static boolean flagAY;
  public static boolean flagAZ;
  public static boolean flagBA;
  public static boolean compareMode;
  public static boolean bonusEnabled;
  public static boolean flagBD;
  public static boolean flagBE;
  public static boolean canTrade;
  public static boolean flagCg;
  public static boolean canMove;
  public static boolean bottomPanelOpen;
    public static boolean bottomBarOpen;
    public static boolean flagCk;
  public static boolean canDiscard;
  public static boolean canSplit;
  public static boolean canRefresh;

    static {
      scrollBar = new ScrollList();
      flagP = false;
      flagS = false;
      flagT = false;
      flagU = false;
      flagV = false;
      flagW = false;
      flagX = false;
      flagY = false;
      flagZ = false;
      flagAA = false;
      flagAB = false;
      flagAC = false;
      flagAD = false;
      flagAE = false;
      flagAF = false;
      flagAG = false;
      flagAH = false;
      flagAI = false;
      flagAJ = false;
      flagAK = false;
      flagAL = false;
      flagAM = false;
      flagAN = false;
      flagAO = false;
      flagAP = false;
      flagAQ = false;
      flagAR = false;
      flagAS = false;
      flagAT = false;
      flagAU = false;
      flagAV = false;
      flagAW = false;
      flagAX = false;
      flagAY = false;
      flagAZ = false;
      flagBA = false;
      compareMode = false;
      bonusEnabled = false;
      flagBD = false;
      flagBE = false;
      canTrade = false;
      flagCg = false;
      canMove = false;
      bottomPanelOpen = false;
      bottomBarOpen = false;
      flagCk = false;
      canDiscard = false;
      canSplit = false;
      canRefresh = false;
    }


  public void paintShop(Graphics g) {
  	if (tabIndex == 2) {
  		// Removes any active translation so the panel is drawn in absolute screen coordinates.
  		g.translate(-g.getTranslateX(), -g.getTranslateY());
  		GameCanvas.panelFrame.paint(panelX, panelY, panelWidth, panelHeight, g); 
  		drawPanel(g, GameText.panelTitles[tabIndex], true);
  		
  		Fonts.label.drawString(g, GameText.hitCountLabel,  panelX+10, panelY + 33, 0);
  		Fonts.label.drawString(g, ""+Char.getInstance().hitCount,  panelX+panelWidth-10, panelY + 33, 1);
  			
    		// Row height for the equipment list. For example, panelHeight 200 gives (200 - 80) / 5
    		// = 24, so rows start at panelY + 52 and repeat every 28 px.
    		int HPAC_SPACE=((panelHeight)-80)/5;
    		for(int i=0;i<Char.getInstance().equipSlots2.length;i++) {
    		    	g.setColor(Border.normal);
    		    	// selectMode is 1-based: 0 means no row is selected, and selectMode - 1 is the
    		    	// highlighted slot index.
    		    	if(selectMode>0 && (selectMode-1)==i) {
    		    		g.setColor(Border.selectedFill);
    		    		g.fillRect(panelX +5,panelY + 52 + (HPAC_SPACE+4)*i,  (panelWidth-10), (HPAC_SPACE));
    		    		g.setColor(Border.selectedLine);
    		    	}
    		        
    	  		g.drawRect(panelX +5,panelY + 52 + (HPAC_SPACE+4)*i,  (panelWidth-10), HPAC_SPACE);
    	  		g.drawRect(panelX +5,panelY + 52 + (HPAC_SPACE+4)*i,  (panelWidth-10), HPAC_SPACE);
    	  		g.drawRect(panelX +5,panelY + 52 + (HPAC_SPACE+4)*i,  (panelWidth-10), HPAC_SPACE);
    	  		
    	  		Fonts.normal.drawString(g, ""+(int) Char.getInstance().equipSlots2[i], panelX+panelWidth-10, panelY + 52 + (HPAC_SPACE + 4)*i + (HPAC_SPACE-10)/2,  1);
    	  		Fonts.normal.drawString(g, GameText.equipSlotNames[i], panelX + 10, panelY + 52 + (HPAC_SPACE + 4)*i + (HPAC_SPACE-10)/2,  0);
    		}
    		
    		// The hint goes on the fifth row position. Inventory ids outside 0 to 6 draw no hint,
    		// and id 0 always uses the first no-class hint.
    		if(selectMode>0) {
    			switch(Char.getInstance().inventory.id) {
    				case 0:
    					Fonts.hint.drawString(g, GameText.noClassHints[0], panelX + 10, panelY + 52 + (HPAC_SPACE + 4)*4 + (HPAC_SPACE-10)/2,  0);
    					break;
    				case 1:
    				case 3:
    				case 5:
    					Fonts.hint.drawString(g, GameText.classHintsOdd[selectMode-1], panelX + 10, panelY + 52 + (HPAC_SPACE + 4)*4 + (HPAC_SPACE-10)/2,  0);
    					break;
    				case 2:
    				case 4:
    				case 6:
                                    Fonts.hint.drawString(g, GameText.classHintsEven[selectMode - 1], panelX + 10,
                                            panelY + 52 + (HPAC_SPACE + 4)*4 + (HPAC_SPACE - 10) / 2,  0);
    					break;
    			}
    		}
  	}

  }

  public void paintGrid(Graphics g) {
  	if (bottomPanelOpen) {
  		prepareCanvas(g);
        drawPanel(g,new String[]{GameText.gridTitle}, false);
        Fonts.footer.drawString(g, Game.footerText,  panelX+panelWidth/2,  panelY+panelHeight-25, 2);
        // selectedCell can point past the filled cells. cachedIds is read with the same index, so
        // it must be at least as long as cellCosts.
        if (selectedCell >= 0 && selectedCell < cellCosts.length) {// make sure the selected cell is valid
            Fonts.detail.drawString(g, GameText.costLabel  + ": " + cellCosts[selectedCell] + ", " +
                             GameText.idLabel  + ": " + cachedIds[selectedCell],  panelX + panelWidth / 2,
                    panelY + panelHeight - 13, 2);
        }

  		// Flat index to grid position. For example, selectedCell 13 with cellCount 6 gives row 2,
  		// column 1.
  		int row = selectedCell/cellCount;
      int col = selectedCell%cellCount;
      
      // Row count is the ceiling of cellCosts.length / cellCount, raised to at least 5. For
      // example, 13 costs with cellCount 6 give 2 rows plus 1 for the remainder, so 3, which is
      // raised to 5.
      gridRows = cellCosts.length/cellCount;
      if (cellCosts.length%cellCount > 0) gridRows++;
  		if (gridRows < 5) gridRows = 5;

      // The viewport is always five cells tall, so with the 5-row minimum the list never has fewer
      // rows than it shows. With cellSize 28 the height is 28 * 5 + 2 = 142.
      scrollBar.setup(gridRows, cellSize, gridX, gridY,
          gridColumns*cellSize+2, cellSize*5+2, true, 6);
      
      scrollBar.paint(g);
 		
        int cell = 0;
        // Frames are drawn for every row and column, including empty ones. A cell is numbered only
        // while cell < cellCosts.length, and because filling is row-major, cell matches the flat
        // index selectedCell uses.
        for (int rowPos = 0; rowPos < gridRows; rowPos++) {
            for (int colPos = 0; colPos < cellCount; colPos++) {
                g.setColor(-4495855);
                g.drawRect(gridX + cellSize * colPos, gridY + cellSize * rowPos, cellSize, cellSize);
                
                if (cell < cellCosts.length) {
                  Sprites.draw(g, 154, gridX + cellSize * colPos + cellSize / 2, gridY + cellSize * rowPos + cellSize / 2, 0, Graphics.HCENTER | Graphics.VCENTER);
                  // The order of these checks matters: 20 or more takes the high font before the
                  // 15 test is tried.
                  if (cellCosts[cell] >= 20) {
                    Fonts.high.drawString(g, "" + cell, gridX + cellSize * colPos + cellSize / 2, gridY + cellSize * rowPos + cellSize / 2 - 4, 2);
                  } else if (cellCosts[cell] >= 15) {
                    Fonts.medium.drawString(g, "" + cell, gridX + cellSize * colPos + cellSize / 2, gridY + cellSize * rowPos + cellSize / 2 - 4, 2);
                  } else {
                    Fonts.normal.drawString(g, "" + cell, gridX + cellSize * colPos + cellSize / 2, gridY + cellSize * rowPos + cellSize / 2 - 4, 2);
                  }
                  cell += 1;
                }
            }
        }
        
        // The highlight is drawn after the cells so it sits on top. After resetAll it marks cell 0
        // even when no costs exist.
        if (selectedCell >= 0) {
            g.setColor(-1);
  		g.drawRect(gridX + cellSize*col, gridY + cellSize*row,cellSize,cellSize);
        }
  	}

  }

  /**
   * Returns true only when an attack on the current target may start now. Otherwise it returns
   * false, often after turning the character, setting a walk point, opening a menu or picking up
   * an item. Targets are tried in a fixed priority: target, mapRegion, targetChar, then
   * targetObject. Only the first non-null one is handled.
   */
  public boolean canProceed() {
    if (Controller.getInstance().busy) {
      return false;
    }

    if (Session.locked || Char.getInstance().hasAura || Char.exitReached || Char.getInstance().attackedFlag) {
      return false;
    }
      // Some target templates are refused outright for team 4 or 5, before any range check.
      if(Char.getInstance().target!=null && ((Char.getInstance().target.templateId == 97 && Char.getInstance().team == 4) ||
                                   (Char.getInstance().target.templateId == 98 && Char.getInstance().team == 4) ||
                                   (Char.getInstance().target.templateId == 96 && Char.getInstance().team == 5) ||
                                   (Char.getInstance().target.templateId == 99 && Char.getInstance().team == 5)))
      {
          return false;
      }
    // For a type 2 skill with no map region, the answer comes only from checkAttackable, and no
    // distance test is made.
    if (Char.getInstance().cooldowns!=null && Char.getInstance().cooldowns.template.type == 2 && Char.getInstance().mapRegion == null) {
      return checkAttackable();
    }
    // Nothing happens while an item is carried, or when nothing is targeted. Both cases fall
    // through to false.
    if (Char.getInstance().carriedItem == null && (Char.getInstance().target != null || Char.getInstance().mapRegion != null || Char.getInstance().targetChar != null ||
                          Char.getInstance().targetObject != null)) {

      if (Char.getInstance().target != null) {
        if(Char.getInstance().cooldowns==null) {
             return  false;
        }
        if (Char.getInstance().equipSlots[1] == null) {
          Notifier.show(GameText.missingEquipMessage );
          return false;
        }
        if (Char.getInstance().target.status == 1 || Char.getInstance().target.status == 0 ||
            Char.getInstance().cooldowns.template.type == 4) {
          return false;
        }
        if (!checkAttackable()) {
          return false;
        }
        // Facing is updated before the range test, so the character turns toward the target even
        // when it then only walks.
        if (Char.getInstance().posX2 < Char.getInstance().target.x) {
          Char.getInstance().facing2 = 1;
        } else {
          Char.getInstance().facing2 = -1;
        }
        int distX = Math.abs(Char.getInstance().posX2 - Char.getInstance().target.x);
        int distY = Math.abs(Char.getInstance().posY2 - Char.getInstance().target.y);
        
        Char.getInstance().tickPhase=0;
        if (Char.getInstance().isMagicJob()) {
          // Magic jobs need only to be inside the skill's rangeX/rangeY box. Otherwise they walk
          // to the target's x while keeping their own y.
          if (distX <= Char.getInstance().cooldowns.rangeX && distY <= Char.getInstance().cooldowns.rangeY) {
            GameCanvas.clearKeys();
            GameCanvas.clearPointer();
            return true;
            
          } else {
            Char.getInstance().moveTarget = new Shop(Char.getInstance().target.x,
                                                   Char.getInstance().posY2);
            GameCanvas.clearKeys();
            GameCanvas.clearPointer();
            return false;
          }
        } else {
          // Skills 24, 40 and 42 attack from anywhere inside the range box. Other skills also need
          // posY2 >= target.y.
          if ( (Char.getInstance().cooldowns.template.id == 24 || Char.getInstance().cooldowns.template.id == 40 ||
                Char.getInstance().cooldowns.template.id == 42) && (distX <= Char.getInstance().cooldowns.rangeX && distY <= Char.getInstance().cooldowns.rangeY)) {
                  GameCanvas.clearKeys();
                  GameCanvas.clearPointer();
                  
                  Char.getInstance().tickPhase=0;
                  return true;
            
          } else if (distX <= Char.getInstance().cooldowns.rangeX && distY <= Char.getInstance().cooldowns.rangeY &&
                     Char.getInstance().posY2 >= Char.getInstance().target.y) {
            GameCanvas.clearKeys();
            GameCanvas.clearPointer();
                 
                  Char.getInstance().tickPhase=0;
                  return true;
         
          } else {
            // The walk point is offset 12 px along the target's direction. For example, target.x
            // 100 with direction -1 gives 88.
            Char.getInstance().moveTarget = new Shop(Char.getInstance().target.
                x +
                Char.getInstance().target.direction *
                12, Char.getInstance().posY2);
            GameCanvas.clearKeys();
            GameCanvas.clearPointer();
            return false;
          }
        }
      } else {
        if (Char.getInstance().mapRegion != null) {
          if (Char.getInstance().posX2 < Char.getInstance().mapRegion.posX2) {
            Char.getInstance().facing2 = 1;
          } else {
            Char.getInstance().facing2 = -1;
          }
          
          // The region is turned to face the opposite way from the character, so the two face each
          // other.
          if (Char.getInstance().posX2 < Char.getInstance().mapRegion.posX2) {
          	Char.getInstance().mapRegion.facing2 = -1;
          } else {
          	Char.getInstance().mapRegion.facing2 = 1;
          }
          
          int distX = Math.abs(Char.getInstance().posX2 - Char.getInstance().mapRegion.posX2);
          int distY = Math.abs(Char.getInstance().posY2 - Char.getInstance().mapRegion.posY2);

          // The interaction box is strict: distX must be under 60 and distY under 40.
          if (distX < 60 && distY < 40) {
            GameCanvas.clearKeys();
            GameCanvas.clearPointer();
            // Template 13 finishes the session before opening. All other templates open first and
            // finish afterwards.
            if (Char.getInstance().mapRegion.template.id == 13) {
              Session.finish();
              Config.getInstance().openSpecialNpc();
            } else {
              Config.getInstance().openNpc(Char.getInstance().mapRegion.template.id);
              Session.finish();
            }
          } else {
            Char.getInstance().moveTarget = new Shop(Char.getInstance().mapRegion.
                posX2, Char.getInstance().posY2);
            GameCanvas.clearKeys();
            GameCanvas.clearPointer();
          }
          // A map region never allows an attack. The result is always false, whether the NPC
          // opened or the character walked.
          return false;

        } else {
          if (Char.getInstance().targetChar != null) {
            if (Char.getInstance().posX2 < Char.getInstance().targetChar.posX2) {
              Char.getInstance().facing2 = 1;
            } else {
              Char.getInstance().facing2 = -1;
            }
            int distX = Math.abs(Char.getInstance().posX2 - Char.getInstance().targetChar.posX2);
            int distY = Math.abs(Char.getInstance().posY2 - Char.getInstance().targetChar.posY2);

            // A character that can be attacked follows the same range rules as a target. Any other
            // character gets the interaction menu instead.
            if (Char.getInstance().canAttackTarget(Char.getInstance()
                .targetChar)) {
              if(Char.getInstance().cooldowns==null) {
                  return  false;
              }
              
              if (Char.getInstance().equipSlots[1] == null) {
                Notifier.show(GameText.missingEquipMessage );
                return false;
              }
              if (!checkAttackable()) {
                return false;
              }
              
              
              if (Char.getInstance().posX2 < Char.getInstance().targetChar.posX2) {
                Char.getInstance().facing2 = 1;
              } else {
                Char.getInstance().facing2 = -1;
              }



              Char.getInstance().tickPhase=0;
              if (Char.getInstance().isMagicJob()) {
                if (distX <= Char.getInstance().cooldowns.rangeX && distY <= Char.getInstance().cooldowns.rangeY) {
                GameCanvas.clearKeys();
                GameCanvas.clearPointer();
                  return true;
                  
              } else {
                Char.getInstance().moveTarget = new Shop(Char.getInstance().targetChar
                    .posX2, Char.getInstance().posY2);
                GameCanvas.clearKeys();
                GameCanvas.clearPointer();
                return false;
              }
            } else {
              if ((distX <= Char.getInstance().cooldowns.rangeX && distY <= Char.getInstance().cooldowns.rangeY) &&
                  (Char.getInstance().cooldowns.template.id == 24 || Char.getInstance().cooldowns.template.id == 40 ||
                   Char.getInstance().cooldowns.template.id == 42)) {
                GameCanvas.clearKeys();
                GameCanvas.clearPointer();
                Char.getInstance().tickPhase=0;
                return true;
                
              } else if (distX <= Char.getInstance().cooldowns.rangeX && distY <= Char.getInstance().cooldowns.rangeY &&
                         Char.getInstance().posY2 >= Char.getInstance().targetChar.posY2) {
                GameCanvas.clearKeys();
                GameCanvas.clearPointer();
                      Char.getInstance().tickPhase=0;
                      return true;
                
              } else {
                Char.getInstance().moveTarget = new Shop(Char.getInstance().targetChar.
                    posX2 +
                    Char.getInstance().targetChar.facing2 * 12,
                    Char.getInstance().posY2);
                GameCanvas.clearKeys();
                GameCanvas.clearPointer();
                  return false;
                
              }

            }

            } else {
              if (distX < 60 && distY < 40 && Char.getInstance().targetChar.actionState >= 0) {
                GameCanvas.clearKeys();
                // In gameMode 1 the menu appears only for characters in state 14 or 5.
                if (Char.getInstance().targetChar.state != 14 && Char.getInstance().targetChar.state != 5 && Game.gameMode == 1) {
                  return false;
                }
                // build the interaction menu for the other character
                if (!dragActive) {
                  Vector vector = new Vector();
                  vector.addElement(new MenuItem(GameText.charMenuLabels[6], 110397));
                  vector.addElement(new MenuItem(GameText.charMenuLabels[4], 110391));
                  // The group-invite entry needs our role to be 2, 3 or 4 and the other character
                  // to have an empty group name. The next entry is the mirror case.
                  if ((Char.getInstance().groupRole == 4 || Char.getInstance().groupRole == 3 || Char.getInstance().groupRole == 2)
                      && Char.getInstance().targetChar.groupName.equals("")) {
                    vector.addElement(new MenuItem(GameText.charMenuLabels[8], 110398));
                  }
                  if ((Char.getInstance().targetChar.groupRole == 4 || Char.getInstance().targetChar.groupRole == 3
                      || Char.getInstance().targetChar.groupRole == 2) && Char.getInstance().groupName.equals("")) {
                    vector.addElement(new MenuItem(GameText.charMenuLabels[9], 110399));
                  }
                  vector.addElement(new MenuItem(GameText.charMenuLabels[7], 12004, Char.getInstance().targetChar.charId));
                  if (Char.getInstance().inventory.id == 6) {
                    vector.addElement(new MenuItem(GameText.charMenuLabels[11] + ": "
                        + (!Char.optionEnabled ? GameText.offLabel : GameText.onLabel), 1103991));
                  }
                  if (Char.getInstance().targetChar.state != 14 && Char.getInstance().targetChar.state != 5) {
                    vector.addElement(new MenuItem(GameText.charMenuLabels[0], 110392));
                    vector.addElement(new MenuItem(GameText.charMenuLabels[1], 110393));
                    vector.addElement(new MenuItem(GameText.charMenuLabels[2], 110394));
                  } else if (Char.getInstance().cooldowns.template.type == 4) {
                    vector.addElement(new MenuItem(GameText.charMenuLabels[5], 110395));
                  }
                  vector.addElement(new MenuItem(GameText.charMenuLabels[3], 110396));
                  GameCanvas.menu.open(vector, 3);
                }
                dragActive = false;
              } else {
                Char.getInstance().moveTarget = new Shop(Char.getInstance().targetChar.posX2, Char.getInstance().posY2);
                GameCanvas.clearKeys();
                GameCanvas.clearPointer();
              }
            }

          } else {
            if (Char.getInstance().targetObject != null) {
                // Items are picked up only while the character is in state 1.
                if (Char.getInstance().state != 1) {
                    return false;
                }
                if (Char.getInstance().posX2 < Char.getInstance().targetObject.x) {
                    Char.getInstance().facing2 = 1;
                } else {
                    Char.getInstance().facing2 = -1;
                }
                int distX = Math.abs(Char.getInstance().posX2 - Char.getInstance().targetObject.x);
                int distY = Math.abs(Char.getInstance().posY2 - Char.getInstance().targetObject.y);

                // The pickup box is distX up to 35 with distY under 35. When extraRange is
                // non-zero it widens to 48 on both axes.
                if (((distX <= 35 && distY < 35) || (extraRange != 0 && distX <= 48 && distY <= 48))) {
                    GameCanvas.clearKeys();
                    GameCanvas.clearPointer();
                    Config.getInstance().pickUp(Char.getInstance().targetObject.id);
                } else {
                    Char.getInstance().moveTarget = new Shop(Char.getInstance().targetObject.x, Char.getInstance().posY2);
                    GameCanvas.clearKeys();
                    GameCanvas.clearPointer();
                }
                return false;
            }
            return true;
          }
        }
      }
    } else {
      return false;
    }
    return false;
  }

  /**
   * Pending items are returned to bagItems at their slotIndex before the flags are cleared,
   * because the flags decide which queues are returned. After that, all selection and mode state
   * goes back to its defaults.
   */
  public void resetAll() {
    // With no bag, no queue is returned or emptied.
    if (Char.getInstance().bagItems != null) {
      if (this.flagBD || actionLocked) {
        if (actionQueueB != null) {
          for (int i = 0; i < this.actionQueueB.length; i++) {
            if (this.actionQueueB[i] != null) {
              Char.getInstance().bagItems[this.actionQueueB[i].slotIndex] =
                  this.actionQueueB[i];
              this.actionQueueB[i] = null;
            }
          }
        }
      }
      if (this.flagBA) {
        if (selectedUnit2 != null) {
          Char.getInstance().bagItems[selectedUnit2.slotIndex] = selectedUnit2;
          selectedUnit2 = null;
        }
          if (this.actionQueueC != null) {
            for (int i = 0; i < this.actionQueueC.length; i++) {
              if (this.actionQueueC[i] != null) {
                Char.getInstance().bagItems[this.actionQueueC[i].slotIndex] = this.
                    actionQueueC[i];
                this.actionQueueC[i] = null;
              }
            }
          }
        }
        if (flagU && draggedSlot != null) {
          Char.getInstance().bagItems[draggedSlot.slotIndex] = draggedSlot;
          draggedSlot = null;
        }
        if (compareMode && actionQueueG != null) {
          for (int i = 0; i < actionQueueG.length; i++) {
            if (this.actionQueueG[i] != null) {
              Char.getInstance().bagItems[this.actionQueueG[i].slotIndex] = this.
                  actionQueueG[i];
              this.actionQueueG[i] = null;
            }
          }
        }
        // Queue D entries go back to the bag only in bulk or two-row mode. With canTrade alone
        // they are dropped from the queue.
        if (canTrade || twoRowMode || bulkMode) {
            if (selectedUnit3 != null) {
                Char.getInstance().bagItems[selectedUnit3.slotIndex] = selectedUnit3;
                selectedUnit3 = null;
            }
            if (actionQueueD != null) {
                for (int i = 0; i < actionQueueD.length; i++) {
                    if (actionQueueD[i] != null) {
                        if (bulkMode || twoRowMode) {
                            Char.getInstance().bagItems[actionQueueD[i].slotIndex] = actionQueueD[i];
                        }
                        actionQueueD[i] = null;
                    }
                }
            }
        }
        // Cancelling a move also credits refundCoins back to the coin count. Queue F entries are
        // discarded rather than returned.
        if (canMove) {
          Session.cancel();
          if (refundCoins > 0) {
            Char.getInstance().coinCount += refundCoins;
          }

          if (actionQueueE != null) {
            for (int i = 0; i < actionQueueE.length; i++) {
              if (actionQueueE[i] != null) {
                  Char.getInstance().bagItems[actionQueueE[i].slotIndex] = actionQueueE[i];
                  actionQueueE[i] = null;
              }
            }
          }
          if (actionQueueF != null) {
            for (int i = 0; i < actionQueueF.length; i++) {
              actionQueueF[i] = null;
            }
          }
        }
    }
    // The refresh runs even when there is no bag.
    if (canMove) {
      Config.getInstance().refresh();
    }
    GameCanvas.menu.visible = false;
    Controller.getInstance().busy = false;
      // Outside touch mode flagAD is cleared. In touch mode it keeps its value.
      if (!GameCanvas.touchMode) {
          flagAD = false;
      }
      flagP = false;
    bonusEnabled = false;
    dirtyFlag = false;
    bottomPanelOpen = false;
    flagAE = false;
    flagAC = false;
    flagW = false;
    flagX = false;
    flagCk = false;
    canDiscard = false;
    flagCg = false;
    flagY = false;
    flagZ = false;
    flagAA = false;
    canRefresh = false;
    flagAB = false;
    flagV = false;
    bottomBarOpen = false;
    this.actionCounter = 0;
    flagAF = false;
    flagAG = false;
    flagAH = false;
    flagAI = false;
    flagAJ = false;
    flagAK = false;
    flagAL = false;
    flagAM = false;
    flagAN = false;
    flagAO = false;
    flagAP = false;
    flagT = false;
      flagAQ = false;
      flagAR = false;
      flagAS = false;
      flagAT = false;
      flagAU = false;
      flagAV = false;
      flagAW = false;
      flagAX = false;
      flagAY = false;
      flagAZ = false;
      flagBA = false;
    compareMode = false;
    twoRowMode = false;
    bulkMode = false;
    canTrade = false;
    canMove = false;
    actionLocked = false;
    flagBD = false;
    flagBE = false;
    canSplit = false;
    flagU = false;
    flagS = false;
    tabIndex = 0;
    selectedCell = 0;
    selectedRow = -1;
    selectedTurn = -1;
    this.itemCount = 0;
    selectMode = 0;
    attackCounter = 0;
    actionCounter = 0;
    // The soft buttons are put back to the ones saved earlier.
    backButton = savedBack;
    buttonL = savedLeft;
    this.buttonYs = null;
    this.buttonXs = null;
    savedDialog = null;
    System.out.println("RESET");
    // When the character is dead or in state 14 or 5, the current dialog is kept as savedDialog. A
    // negative hp is also pinned to 0.
    if (Char.getInstance().hp <= 0 ||
        Char.getInstance().state == 14 ||
        Char.getInstance().state == 5) {
      savedDialog = currentDialog;
      Char.getInstance().hp = 0;
    }

    scrollBar.reset();

  }

}
