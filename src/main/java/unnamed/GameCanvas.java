/*
 * Holds one seat's state: an avatar sprite whose frame can be held for a number of ticks, a
 * speech-bubble message that the round's table drawing shows and counts down, and score totals.
 * Each score change also increments a stored per-seat win or loss counter in slot1Data.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas {
   public int totalScore;
   public int lastDelta;
   /**
    * Takes a value from 0 to 2, and the table drawing uses it to pick where this seat's bubble
    * goes.
    */
   public int bubbleSlot;
   private int seatId;
   public SpriteAnimation avatar;
   private int flashTicks;
   public String message;
   public int messageTicks;
   public boolean messageVisible;
   public Image bubbleImage;
   public Image bubbleImageAlt;

   public GameCanvas(int seatId, int option) {
      this.seatId = seatId;
      this.totalScore = 0;
      // Loads image 21 plus the seat id and the tile data for that id, the same ids the round
      // scene requests for this seat.
      this.avatar = new SpriteAnimation(exterior.MediaAssets.getInstance().getImage(seatId + 21), exterior.MediaAssets.toShortArrays(exterior.MediaAssets.getTileData(seatId)));
   }

   /**
    * The hand built for this seat gives its slot, which places the seat's speech bubble.
    */
   public final void setActivePlayer(int slot) {
      this.bubbleSlot = slot;
   }

   /**
    * A ticks value of 0 keeps the frame until the next call, because tickFlash does nothing when
    * flashTicks is 0.
    */
   public final void startFlash(int frame, int ticks) {
      this.avatar.setFrame(frame);
      this.flashTicks = ticks;
   }

   public final void draw(Graphics g) {
      this.avatar.draw(g);
   }

   public final void tickFlash() {
      if (this.flashTicks != 0) {
         --this.flashTicks;
         if (this.flashTicks == 0) {
            this.avatar.setFrame(0);
         }
      }

   }

   // records the result and bumps the seat's stored win or loss counter
   public final void addScore(int delta) {
      this.lastDelta = delta;
      this.totalScore += delta;
      int count;
      if (delta > 0) {
         // Each seat has an 8-byte record: the win count sits at offset seatId * 8 + 1 and the
         // loss count 4 bytes later. For example, seat 2 uses offsets 17 and 21. A delta of 0
         // counts as a loss.
         count = exterior.MediaAssets.readInt(exterior.MediaAssets.slot1Data, (this.seatId << 3) + 1);
         ++count;
         exterior.MediaAssets.writeInt(count, exterior.MediaAssets.slot1Data, (this.seatId << 3) + 1);
      } else {
         count = exterior.MediaAssets.readInt(exterior.MediaAssets.slot1Data, (this.seatId << 3) + 4 + 1);
         ++count;
         exterior.MediaAssets.writeInt(count, exterior.MediaAssets.slot1Data, (this.seatId << 3) + 4 + 1);
      }

   }

   public final void showMessage(String text, int duration) {
      this.message = text;
      this.messageTicks = duration;
      this.messageVisible = true;
      if (this.bubbleImage == null) {
         this.bubbleImage = exterior.MediaAssets.getInstance().getImage(34);
         this.bubbleImageAlt = exterior.MediaAssets.getInstance().getImage(35);
      }

   }
}
