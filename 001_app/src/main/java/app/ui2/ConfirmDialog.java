/*
 * Shows a popup with a wrapped message above two labelled text fields, only one of which has focus
 * at a time. setLabels must run before show, because show wraps the message using the margin that
 * setLabels sets, and that margin is 0 until then. show fills the message and buttons and makes
 * the dialog current through layoutButtons. Each update moves focus by key or tap, activates and
 * ticks only the focused field, and points the right button at that field's delete command.
 */
package app.ui2;

import app.ui.TextStyle;
import com.team.njonline.GameCanvas;
import com.team.njonline.Graphics;
import core.Dialog;
import core.Drawable;
import core.MenuItem;

public class ConfirmDialog extends Dialog implements Drawable {
   protected String[] wrappedLines;
   public TextInput firstInput;
   public TextInput secondInput;
   public MenuItem primaryButton = new MenuItem("", 1000, null);
   int margin;
   int selected;
   int lineCount;
   int labelWidth;

   public ConfirmDialog() {
      this.firstInput = new TextInput();
      this.secondInput = new TextInput();
   }

   @Override
   public void update() {
      // Key 2 focuses the first field and key 8 the second; if both are pressed in one frame, key
      // 8 wins because it is checked last.
      if (GameCanvas.keyPressed[2]) {
         this.selected = 0;
      }

      if (GameCanvas.keyPressed[8]) {
         this.selected = 1;
      }

      // rightButton follows the focused field's deleteCommand, so the right command belongs to whichever
      // input is active.
      if (this.selected == 0) {
         this.firstInput.active = true;
         this.secondInput.active = false;
         this.rightButton = this.firstInput.deleteCommand;
         this.firstInput.tick();
      } else {
         this.firstInput.active = false;
         this.secondInput.active = true;
         this.rightButton = this.secondInput.deleteCommand;
         this.secondInput.tick();
      }

      // A tap is checked after focus has been applied above, so a tapped field becomes active and
      // gets the right button only on the next update.
      if (GameCanvas.isTouch && GameCanvas.pointerClicked && GameCanvas.pointerDown) {
         if (GameCanvas.isPointerIn(this.firstInput.x, this.firstInput.y, this.firstInput.width, this.firstInput.height)) {
            this.selected = 0;
         }

         if (GameCanvas.isPointerIn(this.secondInput.x, this.secondInput.y, this.secondInput.width, this.secondInput.height)) {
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
      int top = this.firstInput.y - 8 - this.lineCount * 13;
      GameCanvas.panelFrame.drawPopup(g, this.margin, top, GameCanvas.screenWidth - this.margin * 2, this.secondInput.y + this.secondInput.height + 8 - top, this.wrappedLines);
      // With the layout from setLabels the label starts at margin + 5 (field x minus labelWidth
      // minus 5), so both labels share one left edge.
      TextStyle.defaultFont.draw(g, String.valueOf(this.firstInput.label) + ": ", this.firstInput.x - this.labelWidth - 5, this.firstInput.y + 5, 0);
      this.firstInput.paint(g);
      // The clip is reset to the full screen after each field paints, so what is drawn next is not
      // cut to whatever clip the field left.
      g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
      TextStyle.defaultFont.draw(g, String.valueOf(this.secondInput.label) + ": ", this.secondInput.x - this.labelWidth - 5, this.secondInput.y + 5, 0);
      this.secondInput.paint(g);
      g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
      super.paint(g);
   }

   public void show(String msg, MenuItem altPrimary, MenuItem altSecondary, int primaryType, int secondaryType) {
      this.firstInput.setText("");
      this.firstInput.setInputMode(primaryType);
      this.secondInput.setText("");
      this.secondInput.setInputMode(secondaryType);
      this.wrappedLines = TextStyle.defaultFont.splitLines(msg, GameCanvas.screenWidth - this.margin * 3);
      // lineCount wraps at the same width as splitLines, screenWidth - 3 * margin, and paint uses
      // it to place the popup's top above the first field.
      this.lineCount = TextStyle.defaultFont.wrap(msg, GameCanvas.screenWidth - this.margin * 3).size();
      System.out.println("line value:" + this.lineCount);
      this.leftButton = altPrimary;
      this.centerButton = altSecondary;
      this.layoutButtons();
   }

   public void setLabels(String primaryLabel, String secondaryLabel) {
      // labelWidth is the wider of the two labels, so both fields start at the same x.
      this.labelWidth = TextStyle.defaultFont.measureWidth(primaryLabel) > TextStyle.defaultFont.measureWidth(secondaryLabel) ? TextStyle.defaultFont.measureWidth(primaryLabel) : TextStyle.defaultFont.measureWidth(secondaryLabel);
      this.margin = 40;
      this.selected = 0;
      if (GameCanvas.screenWidth <= 176) {
         this.margin = 10;
      }

      this.firstInput.x = this.margin + this.labelWidth + 10;
      this.firstInput.y = GameCanvas.screenHeight - BaseView.fieldHeight * 2 - 55;
      // Worked: screenWidth 240, margin 40 and labelWidth 50 give x 100 and width 90, so the field
      // ends at 190, 10 pixels inside the popup's right edge at 200, whatever the label width.
      this.firstInput.width = GameCanvas.screenWidth - this.margin * 2 - this.labelWidth - 20;
      this.firstInput.height = BaseView.fieldHeight + 2;
      this.firstInput.active = true;
      this.firstInput.label = primaryLabel;
      this.secondInput.x = this.margin + this.labelWidth + 10;
      // The second field sits fieldHeight + 7 below the first, which is fieldHeight + 2 tall,
      // leaving a 5-pixel gap.
      this.secondInput.y = GameCanvas.screenHeight - BaseView.fieldHeight - 48;
      this.secondInput.width = GameCanvas.screenWidth - this.margin * 2 - this.labelWidth - 20;
      this.secondInput.height = BaseView.fieldHeight + 2;
      this.secondInput.label = secondaryLabel;
      // Matches selected = 0, so the right button already serves the first field before the first
      // update.
      this.rightButton = this.firstInput.deleteCommand;
   }

   /**
    * Puts each non-null button in one row 26 pixels above the bottom, at -160, -35 and +88 from
    * the centre.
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
