package app.ui2;

import app.ui.TextStyle;
import com.team.njonline.GameCanvas;
import com.team.njonline.Graphics;
import core.Dialog;
import core.MenuItem;
import core.Strings;

public class NoticeDialog extends Dialog {
   protected String[] lines;
   public TextInput input;
   int margin = 40;

   /**
    * Margin and input geometry are fixed when the dialog is built, from the screen width at that
    * time.
    */
   public NoticeDialog() {
      if (GameCanvas.screenWidth <= 176) {
         this.margin = 10;
      }

      this.input = new TextInput();
      this.input.x = this.margin + 10;
      this.input.y = GameCanvas.screenHeight - BaseView.fieldHeight - 48;
      // The input is inset 10 pixels from the popup on each side.
      this.input.width = GameCanvas.screenWidth - (this.margin + 10) * 2;
      this.input.height = BaseView.fieldHeight + 2;
      this.input.active = true;
      this.rightButton = this.input.deleteCommand;
   }

   @Override
   public void update() {
      this.input.tick();
      super.update();
   }

   @Override
   public void paint(Graphics g) {
      // The message's lines sit above the field, the buttons below the popup; the field leaves its
      // clip, so it is reset for them.
      int top = this.input.y - 8 - this.lines.length * 13;
      GameCanvas.panelFrame.drawPopup(g, this.margin, top, GameCanvas.screenWidth - this.margin * 2 - 5, this.input.y + this.input.height + 8 - top, this.lines);
      this.input.paint(g);
      g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
      super.paint(g);
   }

   public void show(String msg, MenuItem altPrimary, int inputType) {
      this.input.setText("");
      this.input.setInputMode(inputType);
      this.lines = TextStyle.defaultFont.splitLines(msg, GameCanvas.screenWidth - this.margin * 2 - 15);
      // The left button is always a new close command. Only the center one comes from the caller.
      this.leftButton = new MenuItem(Strings.closeLabel, GameCanvas.getInstance(), 8882, null);
      this.centerButton = altPrimary;
      // Also makes this dialog current.
      this.layoutButtons();
   }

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

   public void close() {
      GameCanvas.endDialog();
   }
}
