/*
 * Shows a framed list of language names over a scrolling scene and applies the chosen one. show
 * sizes and centres the frame, picks a background and builds the select and exit commands. update
 * moves the camera each frame, and handleInput moves the selection by key or tap; a tap confirms
 * at once through perform(1000). perform turns the row into a language index, stores it and
 * reloads the strings, saves the settings and opens the login screen.
 */
package app.ui2;

import app.ui.TextStyle;
import com.team.njonline.GameCanvas;
import com.team.njonline.GameMidlet;
import com.team.njonline.Graphics;
import common.Settings;
import core.Border;
import core.Drawable;
import core.MenuItem;
import core.Strings;

public class LanguageScreen extends BaseView implements Drawable {
   public static boolean languageChosen = false;
   int selectedIndex = -1;
   int width;
   int height;
   int left;
   int top;

   private void saveLanguage(int lang) {
      Settings.putInt("indLanguage", lang);
   }

   @Override
   public void perform(int id, Object data) {
      switch (id) {
         case 1000:
            GameCanvas.currentDialog = null;
            // Map the chosen row to a language index for this client type
            if (GameMidlet.clientType == 2) {
               // Row 0 picks 2 for client type 2 and 0 otherwise; any other index, including -1
               // when no row was chosen, picks 1.
               Strings.language = this.selectedIndex == 0 ? 2 : 1;
            } else {
               Strings.language = this.selectedIndex == 0 ? 0 : 1;
            }

            // Strings.language is already set when Strings.load runs, and the setting is stored
            // before Settings.save writes the settings out.
            this.saveLanguage(Strings.language);
            Strings.load();
            Settings.save();
            GameCanvas.refresh();
            GameCanvas.loginScreen.show();
         default:
      }
   }

   @Override
   public void paint(Graphics g) {
      g.setColor(0);
      g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
      GameCanvas.paintBackground(g);
      GameCanvas.panelFrame.paint(this.left, this.top, this.width, this.height, g);
      g.setColor(Border.fillColor);
      // The title box starts 12 pixels left of the centred title text and is 22 pixels wider than
      // it; it is outlined and then filled over the same rectangle.
      g.drawRoundRect(GameCanvas.halfWidth - TextStyle.defaultFont.measureWidth(Strings.languageTitle) / 2 - 12, this.top + 7, TextStyle.defaultFont.measureWidth(Strings.languageTitle) + 22, 24, 6, 6);
      g.setColor(Border.highlightColor);
      g.fillRoundRect(GameCanvas.halfWidth - TextStyle.defaultFont.measureWidth(Strings.languageTitle) / 2 - 12, this.top + 7, TextStyle.defaultFont.measureWidth(Strings.languageTitle) + 22, 24, 6, 6);
      TextStyle.defaultFont.draw(g, Strings.languageTitle, GameCanvas.halfWidth, this.top + 12, 2);
      String[] languageNames;
      if (GameMidlet.clientType == 2) {
         languageNames = Strings.languageNamesAlt;
      } else {
         languageNames = Strings.languageNames;
      }

      int y = this.top + 50;

      // Rows are 28 pixels tall on a 35-pixel pitch from top + 50, so row 1 starts at top + 85;
      // the selected row is refilled in the highlight colour over its normal fill.
      for(int i = 0; i < languageNames.length; ++i) {
         g.setColor(Border.fillColor);
         g.fillRect(this.left + 10, i * 35 + y, this.width - 20, 28);
         g.setColor(5720393);
         g.drawRect(this.left + 10, i * 35 + y, this.width - 20, 28);
         if (i == this.selectedIndex) {
            g.setColor(Border.highlightColor);
            g.fillRect(this.left + 10, i * 35 + y, this.width - 20, 28);
            g.setColor(11053224);
            g.drawRect(this.left + 10, i * 35 + y, this.width - 20, 28);
         }

         TextStyle.listFont.draw(g, languageNames[i], this.width / 2 + this.left, i * 35 + y + 8, 2);
      }

      super.paint(g);
      GameCanvas.panelFrame.drawCommands(g, this.leftCommand, this.centerCommand, this.rightCommand);
   }

   @Override
   public void show() {
      GameScreen.areaHeight = GameCanvas.screenHeight;
      if (GameCanvas.displayMode == 2) {
         GameCanvas.setBackground(0);
      } else {
         // setBackground gets the index picked on the previous show, because a new one is chosen
         // only further down.
         GameCanvas.setBackground(Scene.backgroundIndex);
      }

      super.show();
      if (GameScreen.instance != null) {
         GameScreen.instance = null;
      }

      // Pick a pseudo-random background, avoiding indices 5 and 6
      Scene.backgroundIndex = (byte)((int)(System.currentTimeMillis() % 9L));
      if (Scene.backgroundIndex == 5 || Scene.backgroundIndex == 6) {
         Scene.backgroundIndex = 4;
      }

      GameScreen.layout(true);
      GameScreen.cameraX = 100;
      this.width = 170;
      this.height = 175;
      // Worked: a 240x320 screen keeps the 170x175 frame and gives left 35 and top 73, with no
      // upward shift because the height is over 250.
      if (GameCanvas.screenWidth == 128 || GameCanvas.screenHeight <= 208) {
         this.width = 126;
         this.height = 160;
      }

      this.left = GameCanvas.screenWidth / 2 - this.width / 2;
      this.top = GameCanvas.screenHeight / 2 - this.height / 2;
      if (GameCanvas.screenHeight <= 250) {
         this.top -= 10;
      }

      String centerLabel = GameCanvas.isTouch ? "" : Strings.selectLabel;
      this.centerCommand = new MenuItem(centerLabel, this, 1000, null);
      this.rightCommand = new MenuItem(Strings.exitLabel, GameCanvas.instance, 8885, null);
      // On touch no row starts selected, so none is highlighted until a tap; with keys row 0
      // starts selected.
      this.selectedIndex = -1;
      if (!GameCanvas.isTouch) {
         this.selectedIndex = 0;
      }

      if (GameCanvas.isTouch && GameCanvas.screenWidth >= 320) {
         this.centerCommand.x = GameCanvas.screenWidth / 2 - 35;
         this.rightCommand.x = GameCanvas.screenWidth / 2 + 88;
         this.centerCommand.y = this.rightCommand.y = GameCanvas.screenHeight - 26;
      }

   }

   @Override
   public void update() {
      ++GameScreen.cameraX;
      // cameraX climbs by one per update from 100 and starts over once it passes screenWidth * 3 +
      // 100, e.g. 820 on a 240-wide screen.
      if (GameScreen.cameraX > GameCanvas.screenWidth * 3 + 100) {
         GameScreen.cameraX = 100;
      }

      super.update();
   }

   @Override
   public void handleInput() {
      if (GameCanvas.keyPressed[2] || GameCanvas.keyPressed[4] || GameCanvas.keyPressed[6] || GameCanvas.keyPressed[8]) {
         // Any of keys 2, 4, 6 or 8 toggles between rows 0 and 1; from -1 it goes to 0.
         this.selectedIndex = this.selectedIndex == 0 ? 1 : 0;
      }

      // The tap area is 70 pixels tall from top + 45, two 35-pixel bands, so pointerY at top + 80
      // gives row 1; a click without pointerDown still confirms, keeping the earlier selection.
      if (GameCanvas.pointerClicked && GameCanvas.isPointerIn(this.left + 10, this.top + 45, this.width - 10, 70)) {
         if (GameCanvas.pointerDown) {
            this.selectedIndex = (GameCanvas.pointerY - (this.top + 45)) / 35;
         }

         this.perform(1000, null);
      }

      super.handleInput();
      GameCanvas.clearKeyPressed();
   }
}
