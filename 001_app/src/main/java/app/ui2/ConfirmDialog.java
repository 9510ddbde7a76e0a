package app.ui2;

import app.ui.TextStyle;
import com.team.njonline.GameCanvas;
import com.team.njonline.Graphics;
import core.Dialog;
import core.Drawable;
import core.MenuItem;

public class ConfirmDialog extends Dialog implements Drawable {
   protected String[] wrappedLines;
   public TextInput firstChoice;
   public TextInput secondChoice;
   public MenuItem primaryButton = new MenuItem("", 1000, null);
   int margin;
   int selected;
   int lineCount;
   int labelWidth;

   /**
    * Two text inputs, with the focused one driving the right button.
    */
   public ConfirmDialog() {
      this.firstChoice = new TextInput();
      this.secondChoice = new TextInput();
   }

   @Override
   public void update() {
      if (GameCanvas.keyPressed[2]) {
         this.selected = 0;
      }

      if (GameCanvas.keyPressed[8]) {
         this.selected = 1;
      }

      // rightButton follows the focused field's timer, so the right command belongs to whichever
      // input is active.
      if (this.selected == 0) {
         this.firstChoice.active = true;
         this.secondChoice.active = false;
         this.rightButton = this.firstChoice.timer;
         this.firstChoice.tick();
      } else {
         this.firstChoice.active = false;
         this.secondChoice.active = true;
         this.rightButton = this.secondChoice.timer;
         this.secondChoice.tick();
      }

      // A tap changes selected only after the active flags were set above, so it takes effect on
      // the next update.
      if (GameCanvas.isTouch && GameCanvas.pointerClicked && GameCanvas.pointerDown) {
         if (GameCanvas.isPointerIn(this.firstChoice.x, this.firstChoice.y, this.firstChoice.width, this.firstChoice.height)) {
            this.selected = 0;
         }

         if (GameCanvas.isPointerIn(this.secondChoice.x, this.secondChoice.y, this.secondChoice.width, this.secondChoice.height)) {
            this.selected = 1;
         }
      }

      super.update();
   }

   @Override
   public void perform(int id, Object data) {
   }

   @Override
   public void paint(Graphics g) {
      // The popup grows 13 pixels per wrapped line: the lines above the first field, the second
      // field at its bottom.
      int top = this.firstChoice.y - 8 - this.lineCount * 13;
      GameCanvas.panelFrame.drawPopup(g, this.margin, top, GameCanvas.screenWidth - this.margin * 2, this.secondChoice.y + this.secondChoice.height + 8 - top, this.wrappedLines);
      // Labels start labelWidth + 5 left of the field, inside the column reserved by setLabels.
      TextStyle.defaultFont.draw(g, String.valueOf(this.firstChoice.label) + ": ", this.firstChoice.x - this.labelWidth - 5, this.firstChoice.y + 5, 0);
      this.firstChoice.paint(g);
      g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
      TextStyle.defaultFont.draw(g, String.valueOf(this.secondChoice.label) + ": ", this.secondChoice.x - this.labelWidth - 5, this.secondChoice.y + 5, 0);
      this.secondChoice.paint(g);
      g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
      super.paint(g);
   }

   /**
    * setLabels must run first, since margin sets the wrap width and starts at 0. Both inputs are
    * cleared on every show.
    */
   public void show(String msg, MenuItem altPrimary, MenuItem altSecondary, int primaryType, int secondaryType) {
      this.firstChoice.setText("");
      this.firstChoice.setInputMode(primaryType);
      this.secondChoice.setText("");
      this.secondChoice.setInputMode(secondaryType);
      this.wrappedLines = TextStyle.defaultFont.splitLines(msg, GameCanvas.screenWidth - this.margin * 3);
      this.lineCount = TextStyle.defaultFont.wrap(msg, GameCanvas.screenWidth - this.margin * 3).size();
      System.out.println("line value:" + this.lineCount);
      this.leftButton = altPrimary;
      this.centerButton = altSecondary;
      this.layoutButtons();
   }

   public void setLabels(String primaryLabel, String secondaryLabel) {
      // labelWidth is the wider of the two labels, so both fields line up.
      this.labelWidth = TextStyle.defaultFont.measureWidth(primaryLabel) > TextStyle.defaultFont.measureWidth(secondaryLabel) ? TextStyle.defaultFont.measureWidth(primaryLabel) : TextStyle.defaultFont.measureWidth(secondaryLabel);
      this.margin = 40;
      this.selected = 0;
      if (GameCanvas.screenWidth <= 176) {
         this.margin = 10;
      }

      this.firstChoice.x = this.margin + this.labelWidth + 10;
      this.firstChoice.y = GameCanvas.screenHeight - BaseView.fieldHeight * 2 - 55;
      // The field ends 10 pixels inside the right margin. At width 240 with labelWidth 50: x = 100
      // and width = 90, ending at 190.
      this.firstChoice.width = GameCanvas.screenWidth - this.margin * 2 - this.labelWidth - 20;
      this.firstChoice.height = BaseView.fieldHeight + 2;
      this.firstChoice.active = true;
      this.firstChoice.label = primaryLabel;
      this.secondChoice.x = this.margin + this.labelWidth + 10;
      // Placed fieldHeight + 7 below the first field, whose height is fieldHeight + 2, leaving a
      // 5-pixel gap.
      this.secondChoice.y = GameCanvas.screenHeight - BaseView.fieldHeight - 48;
      this.secondChoice.width = GameCanvas.screenWidth - this.margin * 2 - this.labelWidth - 20;
      this.secondChoice.height = BaseView.fieldHeight + 2;
      this.secondChoice.label = secondaryLabel;
      this.rightButton = this.firstChoice.timer;
   }

   /**
    * Buttons sit at fixed offsets from screen center, 26 above the bottom. This also makes the
    * dialog the current one.
    */
   public void layoutButtons() {
      if (this.leftButton != null) {
         this.leftButton.x = GameCanvas.screenWidth / 2 - 160;
         this.leftButton.y = GameCanvas.screenHeight - 26;
      }

      if (this.centerButton != null) {
         this.centerButton.x = GameCanvas.screenWidth / 2 - 35;
         this.centerButton.y = GameCanvas.screenHeight - 26;
      }

      if (this.rightButton != null) {
         this.rightButton.x = GameCanvas.screenWidth / 2 + 88;
         this.rightButton.y = GameCanvas.screenHeight - 26;
      }

      GameCanvas.currentDialog = this;
   }
}
