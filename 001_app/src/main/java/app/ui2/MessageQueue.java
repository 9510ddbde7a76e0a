/*
 * Runs a one-line ticker near the bottom of the screen that shows queued messages one at a time,
 * all in static state. enqueue and enqueueStyled add a message unless isDuplicate drops it or
 * merges it into the current or last queued text. advance steps a state machine once per call that
 * slides the text in to target, holds it, slides it out to the left and pauses before taking the
 * next. draw paints the bar and the clipped text at offset. state starts at 5, so the first
 * advance takes from the queue.
 */
package app.ui2;

import java.util.Vector;
import app.ui.TextStyle;
import com.team.njonline.GameCanvas;
import com.team.njonline.Graphics;

public class MessageQueue {
   public static Vector queue = new Vector();
   public static Message current;
   public static int counter;
   public static int offset;
   public static int textWidth;
   public static int state = 5;
   public static int target = 2;
   public static int barHeight = 20;

   // States: 0 slide in, 2 hold, 3 slide out, 4 pause, 5 take the next message
   public static void advance() {
      if (state == 0) {
         // Eases by a third of the remaining distance with integer division: from 240 toward 87 it
         // goes 189, 155, 133 and onward; the check below ends it within 3 and pins offset 2 past
         // target.
         offset += (target - offset) / 3;
         if (offset - target < 3) {
            offset = target + 2;
            state = 2;
            counter = 0;
         }
      } else if (state == 2) {
         ++counter;
         // The hold lasts displayTime + 1 calls, since the switch comes when counter first exceeds
         // it.
         if (counter > current.displayTime) {
            state = 3;
            counter = 0;
         }
      } else if (state == 3) {
         // While the text's right end lies more than 20 pixels beyond the strip's far edge it
         // moves 2 pixels a step, then 6, so long text moves slowly until its tail is in view.
         if (offset + textWidth < target + GameCanvas.screenWidth - 20) {
            offset -= 6;
         } else {
            offset -= 2;
         }

         if (offset + textWidth < target) {
            state = 4;
            counter = 0;
         }
      } else if (state == 4) {
         ++counter;
         // The pause between messages lasts 11 calls.
         if (counter > 10) {
            state = 5;
            counter = 0;
         }
      } else if (state == 5) {
         if (queue.size() > 0) {
            Message next = (Message)queue.firstElement();
            queue.removeElementAt(0);
            // A message equal to the one last shown is dropped and the state stays 5, so the next
            // call takes the one after it.
            if (current == null || !next.text.equals(current.text)) {
               current = next;
               textWidth = current.font.measureWidth(current.text);
               counter = 0;
               state = 0;
               offset = GameCanvas.screenWidth;
            }
         } else {
            // With nothing queued, current becomes null, which stops draw from painting the bar.
            current = null;
         }
      }

   }

   public static void draw(Graphics g) {
      target = 87;
      int top = GameCanvas.screenHeight - 52;
      int width = GameCanvas.screenWidth - 170;
      // The bar is skipped while a dialog with a center button is current.
      if (current != null && (GameCanvas.currentDialog == null || GameCanvas.currentDialog.centerButton == null)) {
         g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
         g.setColor(0);
         g.fillRectAlpha(83, top, width + 2, barHeight, 120);
         // Text is clipped to a strip starting 85
         // pixels from the left.
         g.setClip(85, top, width, barHeight);
         current.font.draw(g, current.text, offset, top + 4, 0);
         // The strip's clip is lifted again, so what is painted after the bar is not cut to it.
         g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
      }

   }

   public static void enqueue(String str) {
      if (!isDuplicate(str)) {
         if (GameCanvas.screenWidth == 128) {
            target = 1;
         }

         // The oldest entry is dropped once 11 are waiting, so the queue holds at most 11 after
         // the add.
         if (queue.size() > 10) {
            queue.removeElementAt(0);
         }

         queue.addElement(new Message(str));
      }

   }

   public static void enqueueStyled(String str, int displayTime, TextStyle font) {
      if (!isDuplicate(str)) {
         if (GameCanvas.screenWidth == 128) {
            target = 1;
         }

         if (queue.size() > 10) {
            queue.removeElementAt(0);
         }

         queue.addElement(new Message(str, font, displayTime));
      }

   }

   public static boolean isIdle() {
      // True when advance is ready to take a message and none is queued.
      return state == 5 && queue.size() == 0;
   }

   private static boolean isDuplicate(String str) {
      // An exact repeat of the current or last queued text is dropped; texts shorter than 8
      // characters are never merged.
      if (current != null && current.text != null && str.equals(current.text)) {
         return true;
      } else if (queue.size() > 0 && str.equals(((Message)queue.lastElement()).text)) {
         return true;
      } else if (str.length() < 8) {
         return false;
      } else {
         int i;
         String rem;
         String last;
         // Messages sharing their first 8 characters are merged: the differing tail is appended
         if (current != null && current.text != null && state < 3 && current.text.length() >= 8 && str.substring(0, 8).equals(current.text.substring(0, 8))) {
            // The scan starts at index 7 and stops at the first differing character or any digit,
            // so the tail keeps the changed number. Worked: current 'Received 5 gold' and new
            // 'Received 7 gold' stop at index 9, giving 'Received 5 gold, 7 gold'. This merge
            // applies only while sliding in or holding.
            for(i = 7; i < str.length() && i < current.text.length() && (str.charAt(i) < '0' || str.charAt(i) > '9') && str.charAt(i) == current.text.charAt(i); ++i) {
            }

            rem = str.substring(i, str.length());
            current.text = String.valueOf(current.text) + ", " + rem;
            // The longer text slides out only once all of it has passed. A slide-in goes on; the
            // hold starts over.
            textWidth = current.font.measureWidth(current.text);
            counter = 0;
            return true;
         }

         // Otherwise the same merge is tried on the last queued message, whatever the state.
         if (queue.size() > 0) {
            last = ((Message)queue.lastElement()).text;
            if (last.length() >= 8) {
               String head = str.substring(0, 8);
               if (head.equals(last.substring(0, 8))) {
                  for(i = 7; i < str.length() && i < last.length() && (str.charAt(i) < '0' || str.charAt(i) > '9') && str.charAt(i) == last.charAt(i); ++i) {
                  }

                  rem = str.substring(i, str.length());
                  ((Message)queue.lastElement()).text = String.valueOf(last) + ", " + rem;
                  return true;
               }
            }
         }

         return false;
      }
   }
}
