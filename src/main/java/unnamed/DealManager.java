/*
 * Plays one round of a three-seat card game as a state machine that update(key) advances once per
 * frame: shuffle a 54-card deck, deal 17 cards to each hand, take bids, play tricks, then settle
 * and show scores. A pause menu, a help page and a bomb animation take over the frame and then
 * return to the saved state. show must run before update, because it supplies the Graphics that
 * every drawing step uses and calls reset to build the hands and seats. The seats persist across
 * rounds, so their score totals carry over, while reset rebuilds the hands and the round state.
 * release drops both.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * This scene plays one round for three seats: shuffle, deal, bid, play and settle. update advances
 * it one step per frame. instance is set in show and cleared in release.
 */
public final class DealManager implements exterior.Scene {
   private int state;
   private Graphics graphics;
   public static DealManager instance;
   private HandPanel[] hands;
   /**
    * Holds card indices 0 to 53. Positions 0 to 50 are dealt to the hands, and positions 51 to 53
    * become the bottom cards.
    */
   private int[] deck = new int[54];
   /**
    * Gives the next deck position to deal, which is also the number of cards dealt so far.
    */
   private int dealIndex;
   private int[] bottomCards;
   private int frameCount;
   private GameCanvas[] seats;
   private Image tableBackground;
   private Image arrowImage;
   /**
    * Counts the seats that have finished bidding, from 0 to 3.
    */
   private int bidRound;
   /**
    * Holds the hand with the highest bid so far. It stays null while no seat has bid above 0.
    */
   private HandPanel bidLeader;
   /**
    * Holds the highest bid, which is also the base stake in applyScores. A value of 3 ends bidding
    * at once.
    */
   private int bidLevel;
   /**
    * Starts at 1 and doubles for each bomb or rocket played.
    */
   private int multiplier;
   /**
    * Indexes hands for the seat whose turn it is, and wraps from 2 back to 0.
    */
   private int currentSeat;
   /**
    * Holds the last non-pass play of the current trick. When it is null, the next seat leads and
    * may play anything.
    */
   private TileHand lastPlay;
   /**
    * Counts passes in a row since lastPlay was set. A count of 2 ends the trick.
    */
   private int passCount;
   private HandPanel winner;
   /**
    * Counts the frames spent in the result state, which sets when each seat's avatar flash and the
    * score panel appear.
    */
   private int settleTicks;
   private Image resultImage;
   private BitmapFont resultFont;
   private int stateBeforeMenu;
   private BitmapFont menuFont;
   private Image menuBackground;
   private Image menuCursor;
   private int menuIndex;
   private StringBuffer[] helpLines;
   private int helpScroll;
   private int helpVisibleLines;
   private int helpLineHeight;
   /**
    * Counts the frames of the trick-clearing pause in state 6.
    */
   private int endTicks;
   private SpriteAnimation dialog;
   private int stateBeforeDialog;
   private Image scorePlate;
   private BitmapFont scoreFont;
   /**
    * Each id selects a seat's avatar image (21 plus the id) and its tile data. The default ids are
    * 0, 1 and 2.
    */
   private static int[] seatIds = new int[]{0, 1, 2};
   private Image turnMarker;

   public final void show() {
      // update draws through this field, so update cannot run before show has set it.
      this.graphics = exterior.GameCanvas.graphics;
      instance = this;
      this.reset();
   }

   public final void start() {
      // These image ids match those getImage is later called with in this class (27 and 29 to 43),
      // and data id 6 is the one the bomb animation reads.
      int[] imageIds = new int[]{-1, -1, -1, 27, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43};
      int[] dataIds = new int[]{-1, -1, -1, 6};
      int[] soundIds = new int[]{1, 2};

      // the first slots are filled with the resources of the seated players
      for(int seat = 0; seat < seatIds.length; ++seat) {
         // For example, id 1 gives image 22, the same image the GameCanvas constructor loads for
         // that seat.
         imageIds[seat] = 21 + seatIds[seat];
         dataIds[seat] = seatIds[seat];
      }

      exterior.GameCanvas.getInstance().pushScene(imageIds, dataIds, soundIds);
   }

   private void reset() {
      // State 1 makes the next update shuffle and deal a fresh round.
      this.state = 1;
      this.dealIndex = 0;
      this.frameCount = 0;
      this.bidRound = 0;
      this.bidLeader = null;
      this.bidLevel = 0;
      this.multiplier = 1;
      this.bottomCards = null;
      this.lastPlay = null;
      this.passCount = 0;
      this.winner = null;
      this.settleTicks = 0;
      this.resultImage = null;
      this.scoreFont = new BitmapFont(exterior.MediaAssets.getInstance().getImage(27), "0123456789x=-", 7, 7);
      this.scoreFont.spacing = 1;
      this.scoreFont.alignment = 1;
      // Seats are created only once, so totalScore builds up over rounds until release clears
      // seats.
      if (this.seats == null) {
         this.seats = new GameCanvas[3];
         this.seats[0] = new GameCanvas(seatIds[0], 0);
         this.seats[1] = new GameCanvas(seatIds[1], 0);
         this.seats[2] = new GameCanvas(seatIds[2], 0);
      }

      // Sets frame 0 for one tick on each avatar, which replaces the long win or lose flash left
      // by the result screen.
      this.seats[0].startFlash(0, 1);
      this.seats[1].startFlash(0, 1);
      this.seats[2].startFlash(0, 1);
      this.tableBackground = exterior.MediaAssets.getInstance().getImage(29);
      // New hands are built every round, so no tiles carry over from the last deal.
      this.hands = new HandPanel[3];
      this.hands[0] = new BiddingPlayer(this.seats[0], 2);
      this.hands[1] = new BiddingPlayer(this.seats[1], 0);
      this.hands[2] = new BidHand(this.seats[2], 1);
      exterior.MediaAssets.getInstance().getImage(36);
      this.arrowImage = exterior.MediaAssets.getInstance().getImage(37);
      this.scorePlate = exterior.MediaAssets.getInstance().getImage(31);
   }

   /**
    * The array is kept by reference and read by start and by seat creation in reset. It must
    * hold three entries.
    */
   public static void setSeatIds(int[] ids) {
      seatIds = ids;
   }

   // states: 1 shuffle, 2 deal, 3 bid, 4 play, 5 result, 6 clear the trick, 7 menu, 8 help, 10 bomb animation
   public final void update(int key) {
      // -21 opens the pause menu from any state
      if (key == -21 && this.state != 7) {
         // From the help page the key goes back to the menu, which keeps the state it was opened
         // from.
         if (this.state != 8) {
            this.stateBeforeMenu = this.state;
         }
         this.state = 7;
      }

      int value;
      int index;
      int temp;
      switch (this.state) {
         case 1:
            this.drawTable();

            // The deck is reset to 0 to 53 before shuffling, so every round starts from the full
            // set whatever the last shuffle left.
            for(index = 0; index < 54; ++index) {
               this.deck[index] = index;
            }

            // Makes 200 random pairwise swaps. Math.abs keeps each index non-negative, so the swap
            // stays in the deck as long as nextRandom(54) has a magnitude below 54.
            for(index = 0; index < 200; ++index) {
               value = Math.abs(exterior.MediaAssets.nextRandom(54));
               int other = Math.abs(exterior.MediaAssets.nextRandom(54));
               temp = this.deck[value];
               this.deck[value] = this.deck[other];
               this.deck[other] = temp;
            }

            this.state = 2;
            break;
         case 2:
            // Deals one card per frame, round-robin: card i goes to hand i % 3, so card 4 goes to
            // hand 1 and 51 cards give each hand 17. State 3 starts on the frame after the last
            // card, and that frame deals nothing.
            if (this.dealIndex < 51) {
               this.hands[this.dealIndex % 3].addTile(this.deck[this.dealIndex]);
               ++this.dealIndex;
            } else {
               this.state = 3;
            }

            this.drawTable();
            break;
         case 3:
            this.drawTable();
            ++this.frameCount;
            this.seats[0].tickFlash();
            this.seats[1].tickFlash();
            this.seats[2].tickFlash();
            if (this.bidRound < 3) {
               // The shuffled deck[0] picks the first bidder, and bidding then goes around the
               // table. For example, deck[0] = 40 gives seats 1, 2, 0.
               index = (this.deck[0] + this.bidRound) % 3;
               // A result of -1 means the seat has not decided yet. bidRound then stays the same,
               // so the same seat is asked again next frame.
               value = this.hands[index].handleKey(key, this.bidLevel, this.graphics);
               if (value == -1) {
                  break;
               }

               // Only a strictly higher bid takes the lead, so an equal bid leaves the earlier
               // leader in place.
               if (value > this.bidLevel) {
                  this.bidLevel = value;
                  this.bidLeader = this.hands[index];
               }

               ++this.bidRound;
            }

            // A bid of 3 ends bidding even when other seats have not bid. Otherwise bidding waits
            // until all three seats have bid.
            if (this.bidLevel != 3) {
               if (this.bidRound >= 3) {
                  this.frameCount = 0;
                  // No seat bid above 0, so reset sends the game back to state 1 to shuffle and
                  // redeal.
                  if (this.bidLeader == null) {
                     this.reset();
                     break;
                  }

                  // Style 1 marks the bid winner, and drawTable, assignRoles and applyScores test
                  // for it.
                  this.bidLeader.style = 1;
                  this.bottomCards = new int[3];
                  // bottomCards keeps a copy of the three undealt cards, and the bid winner then
                  // adds them to its hand.
                  System.arraycopy(this.deck, 51, this.bottomCards, 0, 3);
                  this.bidLeader.addTile(this.deck[51]);
                  this.bidLeader.addTile(this.deck[52]);
                  this.bidLeader.addTile(this.deck[53]);
                  this.assignRoles();
                  this.state = 4;
               }
            } else {
               // bidLeader cannot be null here, because bidLevel only rises together with
               // bidLeader being set.
               this.bidLeader.style = 1;
               this.bottomCards = new int[3];
               System.arraycopy(this.deck, 51, this.bottomCards, 0, 3);
               this.bidLeader.addTile(this.deck[51]);
               this.bidLeader.addTile(this.deck[52]);
               this.bidLeader.addTile(this.deck[53]);
               this.assignRoles();
               this.state = 4;
               this.frameCount = 0;
            }
            break;
         case 4:
            this.drawTable();
            ++this.frameCount;
            this.seats[0].tickFlash();
            this.seats[1].tickFlash();
            this.seats[2].tickFlash();
            // Clears this seat's previously shown play, so nothing of this seat is drawn until it
            // makes a new decision.
            HandPanel hand = this.hands[this.currentSeat];
            TileHand previous = this.lastPlay;
            hand.pending = null;
            TileHand play;
            boolean beats;
            TileHand accepted;
            // A null result or kind -1 means no decision this frame. accepted stays null, and the
            // turn does not move.
            if ((play = hand.processInput(previous, key)) != null && play.kind != -1) {
               // Null tiles mean a pass. A pass is refused while the seat is leading, so the
               // leader has to play.
               if (play.tiles == null) {
                  if (previous == null) {
                     System.out.println("错误 首发不能 放弃");
                     accepted = null;
                  } else {
                     hand.pending = play;
                     accepted = play;
                  }
               } else if (previous == null) {
                  hand.removeTiles(play);
                  hand.pending = play;
                  accepted = play;
               } else {
                  // same kind and size: the higher score wins; otherwise a rocket beats all and a bomb beats kinds below it
                  if (previous.kind == play.kind && previous.variant == play.variant && previous.tileCount == play.tileCount) {
                     // An equal score does not beat the previous play.
                     beats = previous.score < play.score;
                  } else if (play.kind == TileHand.KIND_WANG_ZHA) {
                     beats = true;
                  } else if (play.kind == TileHand.KIND_ZHA_DAN && previous.kind < TileHand.KIND_ZHA_DAN) {
                     beats = true;
                  } else {
                     beats = false;
                  }

                  if (beats) {
                     hand.removeTiles(play);
                     hand.pending = play;
                     accepted = play;
                  } else {
                     // A refused play is only logged. accepted stays null, so the tiles remain in
                     // the hand and the same seat plays again next frame.
                     System.out.println("出牌 不够大  " + play.kind);
                     int tileIndex = 0;

                     while(true) {
                        if (tileIndex >= play.tiles.length) {
                           System.out.println("");
                           System.out.println("***********************");
                           accepted = null;
                           break;
                        }

                        System.out.print(" " + play.tiles[tileIndex]);
                        ++tileIndex;
                     }
                  }
               }
            } else {
               accepted = null;
            }

            // Sound and the frame counter reset apply only to seat 2, and not to a pass.
            if (this.currentSeat == 2 && accepted != null) {
               this.frameCount = 0;
               if (accepted.kind != TileHand.KIND_NONE) {
                  exterior.MediaAssets.getInstance().playSound(1, 1);
               }
            }

            if (accepted != null) {
               // The bubble goes to the seat that made the decision: one label for a pass and
               // another for beating a play. Leading a trick shows no bubble.
               if (accepted.kind == TileHand.KIND_NONE) {
                  accepted.owner.owner.showMessage("过", 10);
               } else if (this.lastPlay != null) {
                  accepted.owner.owner.showMessage("管", 10);
               }

               // Bombs and rockets show avatar frame 1 for 10 ticks.
               if (accepted.kind == TileHand.KIND_ZHA_DAN || accepted.kind == TileHand.KIND_WANG_ZHA) {
                  accepted.owner.owner.startFlash(1, 10);
               }

               if (accepted.tiles == null) {
                  ++this.passCount;
               } else {
                  this.passCount = 0;
                  this.lastPlay = accepted;
               }

               // After two passes, the seat after them is the one that made lastPlay, so it leads
               // once state 6 clears the trick.
               if (this.passCount == 2) {
                  this.state = 6;
               }

               // A null tile array is read as an empty hand. This check runs after the pass check,
               // so a win replaces the trick-clearing state.
               if (this.hands[this.currentSeat].tiles == null) {
                  this.winner = this.hands[this.currentSeat];
                  this.state = 5;
               }

               // updateDialog saves the state reached so far (4, 5 or 6) and switches to 10, and
               // the game resumes that state when the animation ends. Two bombs make the
               // multiplier 4.
               if (accepted != null && (accepted.kind == TileHand.KIND_ZHA_DAN || accepted.kind == TileHand.KIND_WANG_ZHA)) {
                  this.updateDialog();
                  this.multiplier <<= 1;
               }

               // The turn moves on after every accepted decision, passes included.
               ++this.currentSeat;
               if (this.currentSeat == 3) {
                  this.currentSeat = 0;
               }
            }
            break;
         case 5:
            this.drawTable();
            // This block runs only on the first result frame, so scores are applied once per
            // round.
            if (this.resultImage == null) {
               this.resultImage = exterior.MediaAssets.getInstance().getImage(32);
               this.resultFont = new BitmapFont(exterior.MediaAssets.getInstance().getImage(41), "0123456789-", 8, 9);
               this.resultFont.alignment = 1;
               this.resultFont.spacing = 1;
               this.applyScores();
            }

            // Frame 1 is shown for seats on the winning side and frame 2 for the others. tickFlash
            // is not called in state 5, so these frames stay until reset.
            if (this.hands[2].style == this.winner.style) {
               this.seats[2].startFlash(1, 1000000);
            } else {
               this.seats[2].startFlash(2, 1000000);
            }

            // Seat 0 starts its flash on tick 0 and seat 1 on tick 1, so the seats change one
            // after another.
            if (this.settleTicks == 0) {
               if (this.hands[0].style == this.winner.style) {
                  this.seats[0].startFlash(1, 20);
               } else {
                  this.seats[0].startFlash(2, 20);
               }
            } else if (this.settleTicks == 1) {
               if (this.hands[1].style == this.winner.style) {
                  this.seats[1].startFlash(1, 10);
               } else {
                  this.seats[1].startFlash(2, 10);
               }
            } else if (this.settleTicks >= 10) {
               // From tick 10 on, the panel is centred on the 176-pixel-wide screen. It shows this
               // round's change and the total for seats 2, 0 and 1, from top to bottom.
               int panelX = (176 - this.resultImage.getWidth()) / 2;
               this.graphics.drawImage(this.resultImage, panelX, 60, 0);
               this.resultFont.drawText(this.graphics, String.valueOf(this.seats[2].lastDelta), panelX + 70, 84);
               this.resultFont.drawText(this.graphics, String.valueOf(this.seats[2].totalScore), panelX + 114, 84);
               this.resultFont.drawText(this.graphics, String.valueOf(this.seats[0].lastDelta), panelX + 70, 102);
               this.resultFont.drawText(this.graphics, String.valueOf(this.seats[0].totalScore), panelX + 114, 102);
               this.resultFont.drawText(this.graphics, String.valueOf(this.seats[1].lastDelta), panelX + 70, 120);
               this.resultFont.drawText(this.graphics, String.valueOf(this.seats[1].totalScore), panelX + 114, 120);
               // Any nonzero key starts a new round. Seat totals persist because reset keeps the
               // seats.
               if (key != 0) {
                  this.reset();
                  this.winner = null;
                  return;
               }
            }

            ++this.settleTicks;
            break;
         case 6:
            this.drawTable();
            // The last play stays on the table for 6 frames. Then all shown plays and lastPlay are
            // cleared, and currentSeat leads the next trick.
            ++this.endTicks;
            if (this.endTicks == 6) {
               this.endTicks = 0;
               this.state = 4;
               this.hands[0].pending = null;
               this.hands[1].pending = null;
               this.hands[2].pending = null;
               this.lastPlay = null;
               this.passCount = 0;
            }
            break;
         case 7:
            this.handleMenu(key);
            break;
         case 8:
            this.handleHelp(key);
            break;
         case 10:
            this.drawTable();
            // The animation ends by itself: updateDialog puts back the saved state when the frame
            // index returns to 0.
            this.updateDialog();
      }

   }

   /**
    * Draws the background, avatars, the last play, the bid winner's marker, seat 2's hand, the
    * speech bubbles and, after bidding, the score plate.
    */
   private void drawTable() {
      this.graphics.drawImage(this.tableBackground, 0, 0, 0);
      this.seats[0].draw(this.graphics);
      this.seats[1].draw(this.graphics);
      this.seats[2].draw(this.graphics);
      if (this.lastPlay != null && this.lastPlay.kind != 100) {
         HandPanel playOwner = this.lastPlay.owner;
         // The play is drawn from its owner's pending field, so it disappears when that seat's
         // next turn or the trick clear sets pending to null.
         if (playOwner.pending != null && playOwner.pending.tiles != null) {
            playOwner.drawTiles(playOwner.pending.tiles, this.graphics, 92, 84, 140);
         }
      }

      if (this.turnMarker == null) {
         this.turnMarker = exterior.MediaAssets.getInstance().getImage(39);
      }

      int arrowWidth = this.arrowImage.getWidth();
      // The marker shows which seat won the bid and is absent before that.
      if (this.hands[0].style == 1) {
         this.graphics.drawImage(this.turnMarker, 176 - arrowWidth, 72, Graphics.RIGHT | Graphics.VCENTER);
      } else if (this.hands[1].style == 1) {
         this.graphics.drawImage(this.turnMarker, arrowWidth, 72, Graphics.LEFT | Graphics.VCENTER);
      } else if (this.hands[2].style == 1) {
         this.graphics.drawImage(this.turnMarker, 88, 181, Graphics.BOTTOM | Graphics.HCENTER);
      }

      // Only seat 2's hand is drawn.
      this.hands[2].drawHand(this.graphics, 92, 181, 150);

      // bubbleSlot chooses one of three fixed bubble positions. Slot 2 is right-aligned at x 119,
      // so the box grows leftward: a text width of 30 puts its left edge at 119 - 30 - 16 = 73.
      for(int seatIndex = 0; seatIndex < 3; ++seatIndex) {
         if (this.seats[seatIndex].messageVisible) {
            GameCanvas seat = this.seats[seatIndex];
            Graphics g = this.graphics;
            if (seat.bubbleSlot == 0) {
               g.setColor(16777215);
               int textWidth = g.getFont().stringWidth(seat.message);
               int textHeight = g.getFont().getHeight();
               g.fillRoundRect(50, 34 - textHeight - 8, textWidth + 16, textHeight + 8, 8, 8);
               g.setColor(0);
               g.drawRoundRect(50, 34 - textHeight - 8, textWidth + 16, textHeight + 8, 8, 8);
               g.drawImage(seat.bubbleImage, 50, 34, Graphics.TOP | Graphics.LEFT);
               g.drawString(seat.message, 58, 34 - textHeight - 4, Graphics.TOP | Graphics.LEFT);
            } else if (seat.bubbleSlot == 1) {
               g.setColor(16777215);
               int textWidth = g.getFont().stringWidth(seat.message);
               int textHeight = g.getFont().getHeight();
               g.fillRoundRect(44, 160 - textHeight - 8, textWidth + 16, textHeight + 8, 8, 8);
               g.setColor(0);
               g.drawRoundRect(44, 160 - textHeight - 8, textWidth + 16, textHeight + 8, 8, 8);
               g.drawImage(seat.bubbleImage, 44, 160, Graphics.TOP | Graphics.LEFT);
               g.drawString(seat.message, 52, 160 - textHeight - 4, Graphics.TOP | Graphics.LEFT);
            } else if (seat.bubbleSlot == 2) {
               g.setColor(16777215);
               int textWidth = g.getFont().stringWidth(seat.message);
               int textHeight = g.getFont().getHeight();
               g.fillRoundRect(119 - textWidth - 16, 46 - textHeight - 8 - 17, textWidth + 16, textHeight + 8, 8, 8);
               g.setColor(0);
               g.drawRoundRect(119 - textWidth - 16, 46 - textHeight - 8 - 17, textWidth + 16, textHeight + 8, 8, 8);
               g.drawImage(seat.bubbleImageAlt, 119, 46, Graphics.BOTTOM | Graphics.RIGHT);
               g.drawString(seat.message, 119 - textWidth - 16 + 8, 46 - textHeight - 8 - 17 + 4, Graphics.TOP | Graphics.LEFT);
            }

            // messageTicks counts drawTable calls, so showMessage(text, 10) stays up for 10 drawn
            // frames.
            if (--seat.messageTicks == 0) {
               seat.messageVisible = false;
               seat.message = null;
            }
         }
      }

      // The plate appears in every state after bidding that draws the table. It shows the bid
      // level and the multiplier.
      if (this.state > 3) {
         this.graphics.drawImage(this.scorePlate, 120, 135, 0);
         this.scoreFont.drawText(this.graphics, String.valueOf(this.bidLevel), 162, 145);
         this.scoreFont.drawText(this.graphics, String.valueOf(this.multiplier), 162, 157);
         int rightCount;
         // A null tile array counts as 0 cards. Seat 0's count is drawn on the right, at x 153,
         // and seat 1's on the left, at x 22.
         if (this.hands[0].tiles == null) {
            rightCount = 0;
         } else {
            rightCount = this.hands[0].tiles.length;
         }

         int leftCount;
         if (this.hands[1].tiles == null) {
            leftCount = 0;
         } else {
            leftCount = this.hands[1].tiles.length;
         }

         this.graphics.drawImage(this.arrowImage, 0, 72, Graphics.LEFT | Graphics.VCENTER);
         this.graphics.drawImage(this.arrowImage, 176, 72, Graphics.RIGHT | Graphics.VCENTER);
         this.scoreFont.drawText(this.graphics, String.valueOf(rightCount), 153, 70);
         this.scoreFont.drawText(this.graphics, String.valueOf(leftCount), 22, 70);
      }

   }

   public final int getBidLevel() {
      return this.bidLevel;
   }

   /**
    * The bid winner gets a DefaultChooser, the next seat a ConservativeChooser and the seat after
    * that an AggressiveChooser. Each chooser receives the previous seat and then the next seat,
    * and the bid winner leads the first trick.
    */
   private void assignRoles() {
      if (this.hands[0].style == 1) {
         this.hands[0].listener = new DefaultChooser(this.hands[2], this.hands[1]);
         this.hands[1].listener = new ConservativeChooser(this.hands[0], this.hands[2]);
         this.hands[2].listener = new AggressiveChooser(this.hands[1], this.hands[0]);
         this.currentSeat = 0;
      } else if (this.hands[1].style == 1) {
         this.hands[1].listener = new DefaultChooser(this.hands[0], this.hands[2]);
         this.hands[2].listener = new ConservativeChooser(this.hands[1], this.hands[0]);
         this.hands[0].listener = new AggressiveChooser(this.hands[2], this.hands[1]);
         this.currentSeat = 1;
      } else if (this.hands[2].style == 1) {
         this.hands[2].listener = new DefaultChooser(this.hands[1], this.hands[0]);
         this.hands[0].listener = new ConservativeChooser(this.hands[2], this.hands[1]);
         this.hands[1].listener = new AggressiveChooser(this.hands[0], this.hands[2]);
         this.currentSeat = 2;
      }

   }

   /**
    * Seats on the winner's side gain and the others lose. A style-0 seat changes by bidLevel times
    * multiplier, and the style-1 seat by double that. For example, a bid of 2 with one bomb gives
    * a stake of 4: if the bid winner wins, it gets +8 and the other two get -4 each.
    */
   private void applyScores() {
      for(int seat = 0; seat < 3; ++seat) {
         int delta;
         if (this.hands[seat].style == this.winner.style) {
            if (this.hands[seat].style == 0) {
               delta = this.bidLevel * this.multiplier;
               this.hands[seat].owner.addScore(delta);
            } else {
               delta = this.bidLevel * this.multiplier << 1;
               this.hands[seat].owner.addScore(delta);
            }
         } else if (this.hands[seat].style == 0) {
            delta = -this.bidLevel * this.multiplier;
            this.hands[seat].owner.addScore(delta);
         } else {
            delta = -this.bidLevel * this.multiplier << 1;
            this.hands[seat].owner.addScore(delta);
         }
      }

      // Stores the win and loss counters that addScore updated.
      exterior.MediaAssets.saveProgress();
   }

   /**
    * The first call saves the state, switches to 10 and starts the animation with its sound. After
    * that, each call from state 10 draws and advances one frame.
    */
   private void updateDialog() {
      if (this.dialog == null) {
         this.stateBeforeDialog = this.state;
         this.state = 10;
         this.dialog = new SpriteAnimation(exterior.MediaAssets.getInstance().getImage(40), exterior.MediaAssets.toShortArrays(exterior.MediaAssets.getTileData(6)));
         this.dialog.setOffset(88, 130);
         exterior.MediaAssets.getInstance().playSound(2, 1);
      }

      this.dialog.draw(this.graphics);
      this.dialog.nextFrame();
      if (this.dialog.getFrame() == 0) {
         this.dialog = null;
         this.state = this.stateBeforeDialog;
      }

   }

   private void handleMenu(int key) {
      if (this.menuFont == null) {
         // The font is built on the first menu frame and dropped on resume, so it loads again each
         // time the menu opens.
         this.menuFont = new BitmapFont(exterior.MediaAssets.getInstance().getImage(42), "继续游戏声音开关帮助退出", 25, 25);
         this.menuFont.alignment = 1;
         this.menuFont.spacing = 1;
         this.menuBackground = exterior.MediaAssets.getInstance().getImage(43);
         this.menuCursor = exterior.MediaAssets.getInstance().getImage(30);
      }

      String[] options = new String[]{"继续游戏", "声音开关", "帮 助", "退出游戏"};
      // A value of 0 in slot2Data[0] shows the sound-on label, and choosing the second entry
      // toggles it.
      if (exterior.MediaAssets.slot2Data[0] == 0) {
         options[1] = "声音 开";
      } else {
         options[1] = "声音 关";
      }

      int tileWidth = this.menuBackground.getWidth();
      int tileHeight = this.menuBackground.getHeight();
      // One extra column and row make the tiles cover the screen even when 176 or 208 is not a
      // multiple of the tile size. Each row is shifted left by 0, 14 or 28 pixels.
      int columns = 176 / tileWidth + 1;
      int rows = 208 / tileHeight + 1;

      int row;
      int column;
      for(row = 0; row < rows; ++row) {
         for(column = 0; column < columns; ++column) {
            this.graphics.drawImage(this.menuBackground, column * tileWidth - 14 * (row % 3), row * tileHeight, 0);
         }
      }

      for(row = 0; row < options.length; ++row) {
         if (row == this.menuIndex) {
            // Menu rows are 39 px apart.
            this.graphics.drawImage(this.menuCursor, 88, row * 39 + 20, Graphics.TOP | Graphics.HCENTER);
         }

         this.menuFont.drawText(this.graphics, options[row], 88, row * 39 + 25);
      }

      // Up and down wrap around, so up from entry 0 goes to entry 3.
      switch (key) {
         case Canvas.UP:
            --this.menuIndex;
            if (this.menuIndex < 0) {
               this.menuIndex = options.length - 1;
            }
            break;
         case Canvas.DOWN:
            ++this.menuIndex;
            if (this.menuIndex >= options.length) {
               this.menuIndex = 0;
            }
            break;
         case Canvas.FIRE:
            switch (this.menuIndex) {
               case 0:
                  // Resumes the state the menu was opened from. menuIndex keeps its value for the
                  // next time the menu opens.
                  this.state = this.stateBeforeMenu;
                  this.menuFont = null;
                  break;
               case 1:
                  if (exterior.MediaAssets.slot2Data[0] == 0) {
                     exterior.MediaAssets.slot2Data[0] = 1;
                  } else {
                     exterior.MediaAssets.slot2Data[0] = 0;
                  }
                  break;
               case 2:
                  this.state = 8;
                  break;
               case 3:
                  exterior.GameCanvas.getInstance().requestScene(1);
            }
      }

   }

   private void handleHelp(int key) {
      String text;
      // The text is wrapped once on entry and kept until the page closes.
      if (this.helpLines == null) {
         this.helpScroll = 0;
         text = "由三人玩一副牌，地主为一方，其余两家农民为另一方。地主为一方，其余两家为另一方，双方对战，任意一家出完牌后游戏结束，先出完牌的人所代表的一方获胜。游戏中使用“4”“6”号键控制光标向左右移动，按“2”可以选中想要出的牌，然后按“5”可以将牌打出。在选中牌的时候，按“8”号键，则会将牌返回手中。";
         text = "游戏帮助：\n" + text;
         this.graphics.setFont(Font.getDefaultFont());
         this.helpLines = exterior.MediaAssets.wrapText(text, this.graphics.getFont(), 170);
         this.helpLineHeight = this.graphics.getFont().getHeight() + 2;
         // For example, a line height of 16 gives 208 / 16 = 13 visible lines.
         this.helpVisibleLines = 208 / this.helpLineHeight;
      }

      exterior.GameCanvas.fillBackground(0);
      this.graphics.setColor(16776960);

      for(int visibleLine = 0; visibleLine < this.helpVisibleLines; ++visibleLine) {
         int lineIndex;
         if ((lineIndex = visibleLine + this.helpScroll) < this.helpLines.length) {
            text = this.helpLines[lineIndex].toString();
            this.graphics.drawString(text, 3, visibleLine * this.helpLineHeight + 4, 0);
         }
      }

      switch (key) {
         // Dropping helpLines makes the next visit wrap the text again and start at the top.
         case -22:
         case Canvas.FIRE:
            this.helpLines = null;
            this.state = 7;
            break;
         case Canvas.UP:
            --this.helpScroll;
            if (this.helpScroll < 0) {
               this.helpScroll = 0;
            }
            break;
         case Canvas.DOWN:
            // Scrolling down stops at three lines past the last full page, or at the top when the
            // text is shorter than that.
            int maxScroll = this.helpLines.length - this.helpVisibleLines + 3;
            if (maxScroll < 0) {
               maxScroll = 0;
            }
            ++this.helpScroll;
            if (this.helpScroll >= maxScroll) {
               this.helpScroll = maxScroll;
            }
      }

   }

   /**
    * Clearing seats means the next reset creates new seats with zero totals.
    */
   public final void release() {
      exterior.MediaAssets.releaseAll();
      this.seats = null;
      this.hands = null;
      this.winner = null;
      this.graphics = null;
      this.tableBackground = null;
      this.arrowImage = null;
      this.scorePlate = null;
      this.scoreFont = null;
      this.dialog = null;
      this.menuFont = null;
      this.menuBackground = null;
      this.menuCursor = null;
      this.winner = null;
      this.resultImage = null;
      this.resultFont = null;
      this.lastPlay = null;
      this.bidLeader = null;
      instance = null;
   }
}
