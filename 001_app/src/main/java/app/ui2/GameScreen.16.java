package app.ui2;

import app.ui.Config;
import core.MapRegion;
import core.Border;
import core.Button;
import core.ScrollList;
import core.Skill;
import core.Palette;
import core.SpriteDrawer;
import core.Strings;
import core.Drawable;
import core.MenuItem;
import core.MenuItem2;
import core.SlotItem;
import core.ChatManager;
import core.ChatTab;
import java.util.Vector;

public class GameScreen extends BaseView implements Drawable, Callback {
	public static Button[] buttons;

	public static SlotItem[] depotSlots;

	public static SlotItem[] bodySprites;

	public static SlotItem[] inventory;

	public static SlotItem[] bankItems;

	public static SlotItem[] footSprites;

	public static SlotItem[] faceSprites;

	public static SlotItem[] gold;

	public static SlotItem[] gemSlots;

	public static SlotItem[] defaultUnits;

	public static SlotItem[] actionQueueC;

	public static SlotItem[] actionQueueD;

	public static int itemCount;

	public static SlotItem[] allUnits;

	public static int w;

	public static SlotItem selectedUnit2;

	public static SlotItem selectedUnit3;

	public static boolean bulkMode;

	public static boolean twoRowMode;

	public static Char hero;

	static int topOffset;

	static int buttonBX;

	static int buttonBY;

	public static int barX;

	public static int barY;

	public static int barWidth;

	public static int barHeightScale;

	public static int rightPanelX;

	public static int panelY;

	public static int panelX;

	public static int gridX;

	public static int gridY;

	public static int gridRows;

	public static int infoX;

	public static int X;

	public static int Y;

	public static int rowOffset;

	public static Vector messages=new Vector();

	public static Vector pendingActions=new Vector();

	public static Vector activeActions=new Vector();

	public static int cellSize=28;

	public static int selectMode=0;

	public static int selectedCell=0;

	public static int rowIndex=-1;

	public static int tabIndex=0;

	public static int pendingIndex=-1;

	public static ScrollList scrollBar=new ScrollList();

	public static boolean textViewOpen=false;

	public static boolean itemSelected=false;

	public static boolean phaseActive=false;

	public static boolean bonusEnabled=false;

	public static boolean bottomBarOpen=false;

	static Skill[] dialogs=new Skill[5];

	public static int panelWidth;

	public static int panelHeight;

	public static int colCount;

	public boolean dirtyFlag;

	public Vector pendingList;

	public String pendingName;

	public MenuItem backButton;

	protected MenuItem defaultButton;

	protected MenuItem cancelButton2;

	private MenuItem hintButton;

	private MenuItem actionButton;

	int textY=0;

	/**
	 * Draws one line per stat at 12 px steps. The required line always shows, in the warning font
	 * when attackRange is below skill.required. A skill whose template type is non-zero adds four
	 * more lines.
	 */
	public void showUnitStats(com.team.njonline.Graphics g,Skill skill) {
		if (Char.getInstance().attackRange>=skill.required) {
			app.ui.Fonts.regular.drawString(g,Strings.requiredLabel+" "+skill.required,gridX+5,textY+=12,0);
		} else {
			app.ui.Fonts.warning.drawString(g,Strings.requiredLabel+" "+skill.required,gridX+5,textY+=12,0);
		}
		if (skill.template.type!=0) {
			// itemCount must grow by the number of lines drawn: 4 here plus 1 below makes 5 for a
			// typed skill, and 1 otherwise.
			itemCount+=4;
			app.ui.Fonts.regular.drawString(g,Strings.costLabel+": "+skill.cost,gridX+5,textY+=12,0);
			app.ui.Fonts.regular.drawString(g,Strings.powerLabel+": "+skill.power,gridX+5,textY+=12,0);
			app.ui.Fonts.regular.drawString(g,Strings.rangeLabel+": "+skill.range,gridX+5,textY+=12,0);
			app.ui.Fonts.regular.drawString(g,Strings.durationLabel+": "+skill.getDuration()+" "+Strings.durationUnit,gridX+5,textY+=12,0);
		}
		itemCount++;
	}

	public void drawWrappedText(com.team.njonline.Graphics g,app.ui.Fonts font,String text,int bx,int dy,int anchor) {
		// Wrap margin is 20 px on touch screens at least 320 px wide, otherwise 10 px, so the wrap
		// width is infoX-20 or infoX-10.
		int k=com.team.njonline.GameCanvas.isTouch&&com.team.njonline.GameCanvas.screenWidth>=320?20:10;
		String[] lines=font.wrapLines(text,infoX-k);
		int lineY=dy;
		for (int i=0; i<lines.length; i++) {
			if (i==0) {
				font.drawString(g,lines[i],bx,lineY,anchor);
			} else {
				// Lines above scrollY-12 or at or past scrollY+panelHeight-44 are skipped, but
				// lineY still advances so later lines stay aligned. The first line is always
				// drawn.
				if (scrollBar.itemHeight*i+dy<scrollBar.scrollY-12||scrollBar.itemHeight*i>=scrollBar.scrollY+panelHeight-44) {
					lineY+=12;
				} else {
					font.drawString(g,lines[i],bx,lineY+=12,anchor);
					textY+=12;
				}
				itemCount++;
			}
		}
	}

	public void drawWrappedTextWidth(com.team.njonline.Graphics g,app.ui.Fonts font,String text,int bx,int dy,int anchor,int width) {
		String[] lines=font.wrapLines(text,width);
		int lineY=dy;
		for (int i=0; i<lines.length; i++) {
			if (i==0) {
				font.drawString(g,lines[i],bx,lineY,anchor);
			} else {
				if (scrollBar.itemHeight*i+dy<scrollBar.scrollY-12||scrollBar.itemHeight*i>=scrollBar.scrollY+panelHeight-44) {
					lineY+=12;
				} else {
					font.drawString(g,lines[i],bx,lineY+=12,anchor);
					textY+=12;
				}
				itemCount++;
			}
		}
	}

	public void drawColoredLines(com.team.njonline.Graphics g,app.ui.Fonts font,String[] lines,int bx,int dy,int anchor) {
		int lineY=dy;
		for (int i=0; i<lines.length; i++) {
			String line=lines[i];
			app.ui.Fonts currentFont=font;
			// a "c0"/"c1"/"c2" prefix switches the font for this line and the ones after it
			if (line.startsWith("c")) {
				if (line.startsWith("c0")) {
					line=line.substring(2);
					currentFont=app.ui.Fonts.regular;
				} else if (line.startsWith("c1")) {
					line=line.substring(2);
					currentFont=app.ui.Fonts.highlight;
				} else if (line.startsWith("c2")) {
					line=line.substring(2);
					currentFont=app.ui.Fonts.accent;
				}
			}
			if (i==0) {
				currentFont.drawString(g,line,bx,lineY,anchor);
			} else {
				// Unlike the other wrap helpers, textY advances for hidden lines here too.
				if (scrollBar.itemHeight*i+dy<scrollBar.scrollY-12||scrollBar.itemHeight*i>=scrollBar.scrollY+panelHeight-44) {
					lineY+=12;
				} else {
					currentFont.drawString(g,line,bx,lineY+=12,anchor);
				}
				textY+=12;
				itemCount++;
			}
			// Carrying currentFont over is what makes a colour prefix stick for the lines that
			// follow.
			font=currentFont;
		}
	}

	public void drawTitleBox(com.team.njonline.Graphics g,String title,boolean drawArrows) {
		int midX=w/2;
		g.setColor(Border.shadowColor);
		// The box is title width plus 22 px wide, starting 12 px left of the centred title.
		g.drawRoundRect(midX-app.ui.Fonts.title.getWidth(title)/2-12,panelY+4,app.ui.Fonts.title.getWidth(title)+22,24,6,6);
		g.drawRoundRect(midX-app.ui.Fonts.title.getWidth(title)/2-12,panelY+4,app.ui.Fonts.title.getWidth(title)+22,24,6,6);
		if ((selectMode==0||com.team.njonline.GameCanvas.isTouch)&&drawArrows) {
			// Both arrows shift 2 px outward during frames 0-3 of every 8, giving a bobbing
			// motion. The two draws differ only in side and in the transform argument.
			SpriteDrawer.draw(g,989,midX-app.ui.Fonts.title.getWidth(title)/2-15-7-(com.team.njonline.GameCanvas.frameCount%8<=3?2:0),panelY+16,2,ColorPalette.centerAnchor);
			SpriteDrawer.draw(g,989,app.ui.Fonts.title.getWidth(title)/2+midX+15+5+(com.team.njonline.GameCanvas.frameCount%8<=3?2:0),panelY+16,0,ColorPalette.centerAnchor);
		}
		if (selectMode==0) {
			g.setColor(Border.activeColor);
		} else {
			g.setColor(Border.inactiveColor);
		}
		g.fillRoundRect(midX-app.ui.Fonts.title.getWidth(title)/2-12,panelY+4,app.ui.Fonts.title.getWidth(title)+22,24,6,6);
		app.ui.Fonts.title.drawString(g,title,midX,panelY+9,2);
	}

	public void drawPanel(com.team.njonline.Graphics g,String[] lines) {
		try {
			prepareCanvas(g);
			drawPanelHeader(g,lines,true);
			drawItemGrid(g,Char.getInstance().bagItems);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void drawSlotPanel(com.team.njonline.Graphics g,String[] lines,SlotItem[] items) {
		try {
			prepareCanvas(g);
			drawPanelHeader(g,lines,true);
			if (items!=null) {
				// Up to 30 items always show a 5-row grid. Beyond that, rows round up: 37 items
				// with colCount 6 gives 7 rows.
				if (items.length<=30) {
					gridRows=5;
				} else {
					gridRows=items.length%colCount==0?items.length/colCount:items.length/colCount+1;
				}
				this.scrollBar.setup(gridRows,cellSize,gridX,gridY,colCount*cellSize,cellSize*5,true,6);
				this.scrollBar.beginClip(g,gridX,gridY,this.scrollBar.width+2,this.scrollBar.height+2);  //留空间给边框
				int row,col;
				for (row=0; row<gridRows; row++) {
					for (col=0; col<colCount; col++) {
						SpriteDrawer.draw(g,154,gridX+cellSize*col+cellSize/2,gridY+cellSize*row+cellSize/2,0,com.team.njonline.Graphics.HCENTER|com.team.njonline.Graphics.VCENTER);
						g.setColor(-4495855);
						g.drawRect(gridX+cellSize*col,gridY+cellSize*row,cellSize,cellSize);
					}
				}
				for (int i=0; i<items.length; i++) {
					SlotItem si=items[i];
					if (si!=null) {
						// Position comes from si.slot, not the array index, so a null entry leaves
						// its cell empty without shifting others.
						row=si.slot/colCount;
						col=si.slot-colCount*row;
						// Only unlocked items get the filled background; locked ones draw their
						// icon over the plain grid cell.
						if (!si.locked) {
							g.setColor(-16765133);
							g.fillRect(gridX+cellSize*col+1,gridY+cellSize*row+1,cellSize-2,cellSize-2);
							SpriteDrawer.draw(g,154,gridX+cellSize*col+cellSize/2,gridY+cellSize*row+cellSize/2,0,com.team.njonline.Graphics.HCENTER|com.team.njonline.Graphics.VCENTER);
						}
						short icon=si.template.iconId;
						int cx=gridX+cellSize*col+cellSize/2;
						int cy=gridY+cellSize*row+cellSize/2;
						SpriteDrawer.draw(g,icon,cx,cy,0,com.team.njonline.Graphics.HCENTER|com.team.njonline.Graphics.VCENTER);
					}
				}
				if (selectMode>0&&selectedCell>=0) {
					row=selectedCell/colCount;
					col=selectedCell-colCount*row;
					g.setColor(-1);
					g.drawRect(gridX+cellSize*col,gridY+cellSize*row,cellSize,cellSize);
					g.drawRect(gridX+cellSize*col,gridY+cellSize*row,cellSize,cellSize);
					g.drawRect(gridX+cellSize*col,gridY+cellSize*row,cellSize,cellSize);
					drawMarker(gridX+col*cellSize,gridY+row*cellSize,g);
				}
			} else {
				// A null array shows the empty placeholder instead of a grid. Any exception in
				// this method is swallowed and the frame is left partly drawn.
				com.team.njonline.GameCanvas.drawEmptyIcon(panelX+90,panelY+75,g,false);
				app.ui.Fonts.hint.drawString(g,Strings.emptyText,panelX+90,panelY+90,2);
			}
		} catch (Exception e) {
		}
	}

	public void removeQueued(String units) {
		// Removes at most one match from each list. A pending entry must also have type 4, while
		// an active entry matches on name alone. Breaking right after removal avoids skipping the
		// element that shifts into index i.
		for (int i=0; i<pendingActions.size(); i++) {
			MenuItem2 mi=(MenuItem2)pendingActions.elementAt(i);
			if (mi.name.equals(units)&&mi.type==4) {
				pendingActions.removeElementAt(i);
				break;
			}
		}
		for (int i=0; i<activeActions.size(); i++) {
			MenuItem2 mi=(MenuItem2)activeActions.elementAt(i);
			if (mi.name.equals(units)) {
				activeActions.removeElementAt(i);
				break;
			}
		}
	}

	@Override
	public void onButtonPressed(String text,String channel) {
		// The input is hidden after every press, even for empty text, except when the bottom bar
		// is open on a non-touch device.
		if (!bottomBarOpen||com.team.njonline.GameCanvas.isTouch) {
			ChatInput.getInstance().visible=false;
		}
		if (!text.equals("")) {
			if (channel.equals(Strings.worldChat[0])) {
				Config.getInstance().sendWorldChat(text);
			} else if (channel.equals(Strings.teamChat[0])) {
				// With no messages, team chat posts a notice to the current tab instead of
				// sending.
				if (messages.size()==0) {
					ChatManager.getInstance().currentTab().addMessage(Strings.noTeamText);
				} else {
					Config.getInstance().sendTeamChat(text);
				}
			} else if (channel.equals(Strings.tradeChat[0])) {
				Config.getInstance().sendTradeChat(text);
			} else if (channel.equals(Strings.clanChat[0])) {
				if (Char.getInstance().clanName.equals("")) {
					ChatManager.getInstance().currentTab().addMessage(Strings.noClanText);
				} else {
					Config.getInstance().sendClanChat(text);
				}
			} else {
				// Channels not matched above are echoed locally under the hero's name before
				// sending.
				ChatManager.getInstance().addMessage(channel,Char.getInstance().name,text);
				Config.getInstance().sendChat(channel,text);
			}
		}
	}

	public void enterState(String title,String body,boolean useList) {
		Keyboard.close();
		textViewOpen=true;
		dirtyFlag=true;
		rowIndex=0;
		// Bounds must be set first: the wrap width below depends on panelWidth, and useList takes
		// 60 px off the fresh height.
		setPanelBounds(175,200);
		if (useList) {
			panelHeight-=60;
		}
		rightCommand=new MenuItem(Strings.okText,3);
		centerCommand=null;
		leftCommand=null;
		pendingName=title;
		pendingList=app.ui.Fonts.body.wrapToVector(body,panelWidth-30);
	}

	public void loadSelection(byte[] values) {
		// Position i in values fills dialogs[i], so more than 5 values throws. Ids with no learned
		// skill leave that entry null.
		dialogs=new Skill[5];
		if (values==null) {
			loadOnscreenSkills();
		} else {
			for (int i=0; i<values.length; i++) {
				for (int j=0; j<Char.getInstance().skills.size(); j++) {
					Skill skill=(Skill)Char.getInstance().skills.elementAt(j);
					if (skill.template.id==values[i]) {
						dialogs[i]=skill;
						break;
					}
				}
			}
		}
	}

	public void showMessages(String[] texts,MapRegion region) {
		Vector items=new Vector();
		for (int i=0; i<texts.length; i++) {
			items.addElement(new MenuItem(texts[i],11057,region));
		}
		com.team.njonline.GameCanvas.popupMenu.show(items,2);
	}

	public String[] wrapText(app.ui.Fonts font,String text) {
		return font.wrapLines(text,panelWidth-20);
	}

	public void confirmAction() {
		// Unlocked items ask for confirmation first; locked ones are submitted at once.
		if (!selectedUnit2.locked) {
			com.team.njonline.GameCanvas.showConfirm(Strings.confirmUseText,new MenuItem(Strings.yesText,11063),new MenuItem(Strings.noText,1));
		} else {
			Config.getInstance().submitItem(selectedUnit2,actionQueueC,bonusEnabled);
		}
	}

	public void confirmBuy() {
		int index2=0;
		// Starting at -1 makes index one less than the free bag slots. With 3 free slots, 3 queued
		// items are refused, so one slot beyond the queued count must stay free.
		int index=-1;
		int slotCount=0;
		// Bulk mode wins over two-row mode, and both submit without the bag or quantity checks.
		if (bulkMode) {
			Config.getInstance().submitBulk(selectedUnit3,actionQueueD);
			return;
		} else if (twoRowMode) {
			Config.getInstance().submitTwoRow(selectedUnit3,actionQueueD);
			return;
		} else {
			if (selectedUnit3.quantity!=0) {
				for (index2=0; index2<Char.getInstance().bagItems.length; index2++) {
					if (Char.getInstance().bagItems[index2]==null) {
						index++;
					}
				}
				for (int units=0; units<actionQueueD.length; units++) {
					if (actionQueueD[units]!=null) {
						slotCount++;
					}
				}
				if (slotCount>index) {
					com.team.njonline.GameCanvas.messageBox.setContent(Strings.bagFullText,null,new MenuItem(Strings.okText,1),null);
					com.team.njonline.GameCanvas.messageBox.show();
					return;
				}
				com.team.njonline.GameCanvas.showConfirm(Strings.confirmGetText,new MenuItem(Strings.yesText,11087,selectedUnit3),new MenuItem(Strings.noText,1));
				return;
			} else {
				com.team.njonline.GameCanvas.messageBox.setContent(Strings.nothingText,null,new MenuItem(Strings.okText,1),null);
				com.team.njonline.GameCanvas.messageBox.show();
			}
		}
	}

	public void resetState2() {
		textViewOpen=false;
		pendingName=null;
		pendingList=null;
		centerCommand=null;
		refresh();
	}

	public void setupList() {
		itemCount=pendingList.size();
		// The list is 10 px shorter when a title is shown.
		scrollBar.setup(itemCount,12,panelX,gridY+12,panelWidth,panelHeight-42-(pendingName!=null?10:0),true,1);
		// Scrolls to the last row so the newest line is visible.
		rowIndex=pendingList.size()-1;
		scrollBar.scrollTo(rowIndex*scrollBar.itemHeight);
	}

	public void updateButtons() {
		centerCommand=null;
		// On tabs 1, 3 and 4 with nothing selected, the method returns without touching
		// rightCommand.
		if (selectMode==0&&(tabIndex==1||tabIndex==3||tabIndex==4)) {
			leftCommand=null;
		} else {
			switch (tabIndex) {
				case 0:
					if (selectMode==1) {
						if (getUnitAt(3)!=null) {
							leftCommand=actionButton;
							// The hint button goes in the centre only on non-touch devices or
							// touch screens narrower than 320 px.
							if ((com.team.njonline.GameCanvas.isTouch&&com.team.njonline.GameCanvas.screenWidth<320)||!com.team.njonline.GameCanvas.isTouch) {
								centerCommand=hintButton;
							}
						} else {
							itemSelected=false;
							leftCommand=cancelButton2;
						}
					}
					break;
				case 1:
					if (selectMode==1) {
						leftCommand=null;
						if (selectedCell>=0) {
							Palette effect=Char.getInstance().skillSet.entries[selectedCell];
							Skill skill=Char.getInstance().findSkill(effect);
							if (skill!=null) {
								// Offered only when the learned skill's level is below the entry's
								// level.
								if (skill.level<effect.level) {
									leftCommand=new MenuItem(Strings.useText,14001);
								}
								// Only template types 1 to 4 can be put on a shortcut.
								if (skill.template.type==1||skill.template.type==4||skill.template.type==2||skill.template.type==3) {
									centerCommand=new MenuItem(Strings.shortcutText,11081);
								} else {
									centerCommand=null;
								}
							}
						}
					}
					break;
				case 2:
					if (selectMode>=1) {
						leftCommand=new MenuItem(Strings.useText,11084);
						centerCommand=new MenuItem("",11084);
					}
					break;
				case 3:
					leftCommand=null;
					centerCommand=new MenuItem(Strings.actionText,110854);
					break;
				case 4:
					if (selectMode==1) {
						leftCommand=null;
						SlotItem si=getUnitAt(5);
						if (si!=null) {
							if (hero==Char.getInstance()) {
								leftCommand=new MenuItem(Strings.useItemText,11082);
								// With quickDetail on, the detail opens immediately instead of
								// through a centre button.
								if (com.team.njonline.GameCanvas.quickDetail) {
									showItemDetail(5,si);
								} else {
									centerCommand=new MenuItem(Strings.detailText,11083);
								}
							} else {
								if (com.team.njonline.GameCanvas.quickDetail) {
									showItemDetail(5,si);
								} else {
									centerCommand=new MenuItem(Strings.detailText,11083);
								}
							}
						} else {
							itemSelected=false;
						}
					}
					break;
				case 5:
					leftCommand=null;
					if (selectMode==1&&selectedCell>=0&&hero.equipment[selectedCell]!=null) {
						if (Char.getInstance().equals(hero)) {
							leftCommand=new MenuItem(Strings.removeText,1516);
						}
						String z=com.team.njonline.GameCanvas.quickDetail?"":Strings.detailText;
						centerCommand=new MenuItem(z,1515);
					}
					break;
			}
			// Viewing another character gives defaultButton instead of the menu.
			if (hero==Char.getInstance()) {
				rightCommand=new MenuItem(Strings.menuText,11086);
			} else {
				rightCommand=defaultButton;
			}
		}
	}

	@Override
	public void onLeave() {
		if (bottomBarOpen) {
			resetState2();
			bottomBarOpen=false;
		}
	}

	public void handlePendingState() {
		ChatTab state=ChatManager.getInstance().currentTab();
		if (state.type==0) {
			ChatInput.getInstance().open(this,Strings.worldChat[0]);
		}
		if (state.type==1) {
			ChatInput.getInstance().open(this,Strings.teamChat[0]);
		}
		if (state.type==2) {
			// Type 2 uses the tab's own name as the channel.
			ChatInput.getInstance().open(this,state.name);
		}
		if (state.type==3) {
			ChatInput.getInstance().open(this,Strings.tradeChat[0]);
		}
		if (state.type==4) {
			ChatInput.getInstance().open(this,Strings.clanChat[0]);
		}
	}

	public void startPhase() {
		// Runs before tabIndex changes, so it acts on the previous tab; rightCommand is then
		// overwritten below.
		updateButtons();
		tabIndex=3;
		phaseActive=true;
		setPanelBounds(175,200);
		rightCommand=defaultButton;
	}

	public void layoutButtons() {
		barWidth=82;
		barHeightScale=57;
		barX=52;
		barY=this.header.height+10;
		rightPanelX=w-61;
		this.backButton.y=this.header.height+6;
		buttonBX=w-100;
		buttonBY=this.header.height+2;
		// The wide layout moves button B to just left of centre, 50 px below topOffset plus the
		// header.
		if (com.team.njonline.GameCanvas.wideLayout) {
			buttonBX=w/2-2;
			buttonBY=topOffset+50+this.header.height;
		}
		this.cornerButton.setBounds(com.team.njonline.GameCanvas.screenWidth-60,this.header.height,60,42);
	}

}
