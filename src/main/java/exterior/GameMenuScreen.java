/*
 * Runs the title and main menu as a state machine driven one frame at a time by update(int), which
 * draws into the shared GameCanvas graphics and then acts on the key for that frame. State 0 plays
 * a short slide-in of the two title images, state 1 shows a rotating icon carousel with the
 * selected label, and the other states are sub-screens: scrolling help and about text, three image
 * pages, sound on/off, and player selection with stored win/loss counts. Each sub-screen loads its
 * images and fonts lazily on its first frame and, on exit, nulls or releases them and sets state
 * back to 1. Leaving the menu goes through GameCanvas.requestScene, with scene 3 from the exit
 * item and scene 2 once a player is chosen.
 */
package exterior;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.BitmapFont;
import unnamed.DealManager;
import unnamed.SpriteAnimation;

/**
 * The main menu screen that handles navigation between different menu items.
 * 
 * Features:
 * - Main menu navigation
 * - Player selection with win/loss statistics before a game starts
 * - Settings management (sound)
 * - Game help display
 * - "More" image pages
 * - About information display
 */
public final class GameMenuScreen implements Scene {

	/** Graphics context for rendering */
	private Graphics g;
	
	/** Current menu state */
	private int state = 0;
	
	/** Menu background image */
	private Image menuBackground;
	
	/** Title image sliding in from the left */
	private Image leftImage;
	
	/** Second title image sliding in from the right */
	private Image rightImage;
	
	/** Animation frame counter */
	private int animationFrame;
	
	/** Font for menu text */
	private BitmapFont menuFont;
	
	/** Footer image */
	private Image footerImage;
	
	/** Currently selected menu item index */
	private int selectedIndex;
	
	/** Array of menu item icons */
	private Image[] menuIcons;
	
	/** Font for sound menu */
	private BitmapFont soundMenuFont;
	
	/** Tiled background for sound menu */
	private Image soundMenuBackground;
	
	/** Background for player selection */
	private Image scoreboardBackground;
	
	/** Array of player selection images */
	private Image[] scoreboardImages;
	
	/** Array of player sprites for player selection */
	private SpriteAnimation[] cardSprites;
	
	/** Currently selected player index */
	private int scoreboardIndex;
	
	/** Font for numeric display */
	private BitmapFont numericFont;
	
	/** Font for score display */
	private BitmapFont scoreFont;
	
	/** Whether the player selection assets still have to be preloaded */
	private boolean initialized = true;
	
	/** Image for the "more" pages */
	private Image helpImage;
	
	/** Current "more" page index */
	private int helpPageIndex;
	
	/** Wrapped help text lines */
	private StringBuffer[] helpText;
	
	/** Current scroll position in help text */
	private int helpScrollPosition;
	
	/** Maximum number of visible text lines */
	private int maxVisibleLines;
	
	/** Height of each text line */
	private int lineHeight;
	
	/** Wrapped about text lines */
	private StringBuffer[] aboutText;
	
	/** Current scroll position in about text */
	private int aboutScrollPosition;

	/** Creates a new main menu screen */
    public GameMenuScreen() {
        // The graphics context is captured once here, so every draw in this screen goes to
        // GameCanvas.graphics as it was at construction; key state is cleared so a press from the
        // previous scene is not seen on the first frame.
        g = GameCanvas.graphics;
        GameCanvas.clearKeys(false);
    }

	/**
	 * Does nothing for this screen.
	 */
    public final void show() {
    }

	/**
	 * Updates the menu screen state and handles user input.
	 * @param inputKey The currently pressed input key
	 */
    public final void update(int inputKey) {
    	// Each call draws one whole frame for the current state and handles at most one key;
    	// nothing is drawn outside these cases, and unknown states do nothing.
    	switch (state) {
    	case 0: // Initial animation state
    		// The title images are loaded and music 0 started with -1 only on the first frame, and
    		// the same images stay in use as the state 1 backdrop.
    		if (menuBackground == null) {
    	    	menuBackground = MediaAssets.getInstance().getImage(3);
    	    	leftImage = MediaAssets.getInstance().getImage(4);
    	    	rightImage = MediaAssets.getInstance().getImage(5);
    	    	MediaAssets.getInstance().playMusic(0, -1);
    		}
    		// The left image starts half off screen and reaches x 88 in five steps, while the
    		// right image starts past the 176 width and comes back in five steps; for example a
    		// left width of 100 gives startX -50 and stepIn 27 (138 / 5 truncated), so frame 4
    		// draws at 58.
    		int startX = -leftImage.getWidth() / 2;
    		int endX = rightImage.getWidth() + 176;
    		int stepIn = (88 - startX) / 5;
    		int stepOut = (endX - 88) / 5;
    		g.drawImage(menuBackground, 0, 0, 0);
    		// Frames 1 to 4 move only the left image; frames 5 to 10 pin it at 88 and slide the
    		// right one, which because of integer division may end a few pixels from 88 until
    		// state 1 redraws it exactly there.
    		if (++animationFrame < 5) {
    			g.drawImage(leftImage, startX + animationFrame * stepIn, 6, Graphics.TOP | Graphics.HCENTER);
    		} else if (animationFrame <= 10) {
    			g.drawImage(leftImage, 88, 6, Graphics.TOP | Graphics.HCENTER);
    			g.drawImage(rightImage, endX - (animationFrame - 5) * stepOut, 54, Graphics.TOP | Graphics.HCENTER);
    		}
    		// At frame 10 control passes to the main menu on the next call; the counter is never
    		// reset, so the intro plays only once per instance.
    		if (animationFrame >= 10) {
    			state = 1;
    			return;
    		}
    		return;
    	case 1: // Main menu state
    		// Main menu assets load on first entry; the six icons come from consecutive image ids
    		// 7 to 12 and keep their shifted order between frames because the array is rotated in
    		// place.
    		if (this.menuFont == null) {
    			menuFont = new BitmapFont(MediaAssets.getInstance().getImage(13), "\u5f00\u59cb\u66f4\u591a\u8bbe\u7f6e\u5e2e\u52a9\u5173\u4e8e\u9000\u51fa", 24, 23);
    			menuFont.spacing = 8;
    			menuFont.alignment = 1;
    			footerImage = MediaAssets.getInstance().getImage(6);
    			menuIcons = new Image[6];
    			for(int i = 0; i < menuIcons.length; ++i) {
    				menuIcons[i] = MediaAssets.getInstance().getImage(i + 7);
    			}
    			MediaAssets.getInstance().preloadSound(0);
    		}
    		g.drawImage(menuBackground, 0, 0, 0);
    		g.drawImage(leftImage, 88, 6, Graphics.TOP | Graphics.HCENTER);
    		g.drawImage(rightImage, 88, 54, Graphics.TOP | Graphics.HCENTER);
    		g.drawImage(footerImage, 88, 170, Graphics.TOP | Graphics.HCENTER);
    		String[] menuItems = new String[]{"\u5f00\u59cb", "\u8bbe\u7f6e", "\u5e2e\u52a9", "\u66f4\u591a", "\u5173\u4e8e", "\u9000\u51fa"};
    		menuFont.drawText(g, menuItems[selectedIndex], 88, 176);
    		// Slot 2 of each offset table keeps its default 0, making it the centre position at
    		// (88, 100), and the slots further out sit lower, by 2 and then 4 pixels.
    		int[] offsets = new int[5];
    		offsets[0] = -24;
    		offsets[1] = -12;
    		offsets[3] = 12;
    		offsets[4] = 24;
    		int[] iconOffsetsX = offsets;
    		offsets = new int[5];
    		offsets[0] = 4;
    		offsets[1] = 2;
    		offsets[3] = 2;
    		offsets[4] = 4;
    		int[] iconOffsetsY = offsets;
    		// The centre icon is drawn last so it lies on top, with menuIcons[4] and [2] at the
    		// outer slots, [5] and [1] beside the centre, and [3] not drawn at all.
    		g.drawImage(menuIcons[4], iconOffsetsX[0] + 88, iconOffsetsY[0] + 100, Graphics.TOP | Graphics.HCENTER);
    		g.drawImage(menuIcons[2], iconOffsetsX[4] + 88, iconOffsetsY[4] + 100, Graphics.TOP | Graphics.HCENTER);
    		g.drawImage(menuIcons[5], iconOffsetsX[1] + 88, iconOffsetsY[1] + 100, Graphics.TOP | Graphics.HCENTER);
    		g.drawImage(menuIcons[1], iconOffsetsX[3] + 88, iconOffsetsY[3] + 100, Graphics.TOP | Graphics.HCENTER);
    		g.drawImage(menuIcons[0], iconOffsetsX[2] + 88, iconOffsetsY[2] + 100, Graphics.TOP | Graphics.HCENTER);
    		// Key code -22 is handled the same as FIRE here and in the help, about and player
    		// selection screens.
    		switch (inputKey) {
    		case -22:
    		case Canvas.FIRE:
    			// The selected index picks the next state: 0 opens player selection (6), 1 sound
    			// settings (5), 2 help text (2), 3 the image pages (4), 4 about (3), and 5 leaves
    			// the menu.
    			switch (selectedIndex) {
    			case 0:
    				state = 6;
    				return;
    			case 1:
    				state = 5;
    				return;
    			case 2:
    				state = 2;
    				return;
    			case 3:
    				state = 4;
    				return;
    			case 4:
    				state = 3;
    				return;
    			case 5:
    				GameCanvas.getInstance().requestScene(3);
    				return;
    			default:
    				return;
    			}
    		case Canvas.UP:
    		case Canvas.LEFT:
    			// The index wraps from 0 to 5, matching the six labels and six icons.
    			if (--selectedIndex < 0) {
    				selectedIndex = menuItems.length - 1;
    			}
    			// This draws the icon beside the centre once more over this frame before the array
    			// shifts; the next frame then draws the new order.
    			g.drawImage(menuIcons[1], iconOffsetsX[3] + 88, iconOffsetsY[3] + 100, Graphics.TOP | Graphics.HCENTER);
    			Image firstIcon = menuIcons[0];
    			
    			// Rotating the array left by one moves the icon from the right of the centre into
    			// slot 0, the centre slot, and sends the old centre icon to the end.
    			for(int i = 0; i < 5; ++i) {
    					menuIcons[i] = menuIcons[i + 1];
    			}
    			
    			menuIcons[5] = firstIcon;
    			return;
    		case Canvas.RIGHT:
    		case Canvas.DOWN:
    			// Moving forward wraps from 5 back to 0, the mirror of the decrement above.
    			if (++selectedIndex >= menuItems.length) {
    				selectedIndex = 0;
    			}
    			g.drawImage(menuIcons[5], iconOffsetsX[1] + 88, iconOffsetsY[1] + 100, Graphics.TOP | Graphics.HCENTER);
    			Image lastIcon = menuIcons[5];
    			
    			// The array rotates right by one, so the icon from slot 5, left of the centre,
    			// becomes the new centre icon.
    			for(int i = 5; i > 0; --i) {
    					menuIcons[i] = menuIcons[i - 1];
    			}
    			
    			menuIcons[0] = lastIcon;
    			return;
    		default:
    			return;
    		}
    	case 2: // Help screen
    		// Help text is wrapped once per visit; null marks that it must be rebuilt, which the
    		// exit path relies on.
    		if (helpText == null) {
    			helpScrollPosition = 0;
    			String helpString = "\u6e38\u620f\u5e2e\u52a9\uff1a\n";
    			String helpString2 = "\u7531\u4e09\u4eba\u73a9\u4e00\u526f\u724c\uff0c\u5730\u4e3b\u4e3a\u4e00\u65b9\uff0c\u5176\u4f59\u4e24\u5bb6\u519c\u6c11\u4e3a\u53e6\u4e00\u65b9\u3002\u5730\u4e3b\u4e3a\u4e00\u65b9\uff0c\u5176\u4f59\u4e24\u5bb6\u4e3a\u53e6\u4e00\u65b9\uff0c\u53cc\u65b9\u5bf9\u6218\uff0c\u4efb\u610f\u4e00\u5bb6\u51fa\u5b8c\u724c\u540e\u6e38\u620f\u7ed3\u675f\uff0c\u5148\u51fa\u5b8c\u724c\u7684\u4eba\u6240\u4ee3\u8868\u7684\u4e00\u65b9\u83b7\u80dc\u3002\u6e38\u620f\u4e2d\u4f7f\u7528\u201c4\u201d\u201c6\u201d\u53f7\u952e\u63a7\u5236\u5149\u6807\u5411\u5de6\u53f3\u79fb\u52a8\uff0c\u6309\u201c2\u201d\u53ef\u4ee5\u9009\u4e2d\u60f3\u8981\u51fa\u7684\u724c\uff0c\u7136\u540e\u6309\u201c5\u201d\u53ef\u4ee5\u5c06\u724c\u6253\u51fa\u3002\u5728\u9009\u4e2d\u724c\u7684\u65f6\u5019\uff0c\u6309\u201c8\u201d\u53f7\u952e\uff0c\u5219\u4f1a\u5c06\u724c\u8fd4\u56de\u624b\u4e2d\u3002";
    			String helpMessage = helpString + helpString2;
    			g.setFont(Font.getDefaultFont());
    			// Lines are wrapped to 170 pixels of the default font and spaced font height plus
    			// 2, and 208 divided by that spacing, truncated, gives how many rows fit.
    			helpText = MediaAssets.wrapText(helpMessage, g.getFont(), 170);
    			lineHeight = g.getFont().getHeight() + 2;
    			maxVisibleLines = 208 / lineHeight;
    		}
    		GameCanvas.fillBackground(0);
    		g.setColor(0xFFFF00);
    		// Only rows whose scrolled index is still inside the text are drawn, so scrolling past
    		// the end leaves empty rows rather than failing.
    		for(int line = 0; line < maxVisibleLines; ++line) {
    			int lineIndex;
    			if ((lineIndex = line + helpScrollPosition) < helpText.length) {
    				g.drawString(helpText[lineIndex].toString(), 3, line * lineHeight + 4, 0);
    			}
    		}
    		switch (inputKey) {
    		case Canvas.UP:
    			if (--helpScrollPosition < 0) {
    				helpScrollPosition = 0;
    			}
    			return;
    		case Canvas.DOWN:
    			// The scroll limit lets the text move up to three lines beyond the point where the
    			// last line becomes visible, and keeps a text shorter than that at the top.
    			int maxHelpScroll = helpText.length - maxVisibleLines + 3;
    			if (maxHelpScroll < 0) {
    				maxHelpScroll = 0;
    			}
    			if (++helpScrollPosition >= maxHelpScroll) {
    				helpScrollPosition = maxHelpScroll;
    				return;
    			}
    			return;
    		case Canvas.FIRE:
    		case -22:
    			// Dropping the wrapped text frees it and makes the next visit rewrap from the top
    			// with scroll position 0.
    			helpText = null;
    			state = 1;
    			return;
    		default:
    			return;
    		}
    	case 3: // About screen
			drawAbout(inputKey);
    		return;
    	case 4: // "More" pages
    		// The page image is fetched on every frame from ids 44 to 46 chosen by the page index.
    		helpImage = MediaAssets.getInstance().getImage(44 + helpPageIndex);
    		g.drawImage(helpImage, 0, 0, 0);
    		switch (inputKey) {
    		case Canvas.UP:
    			// The page index cycles through 0, 1 and 2 in both directions.
    			if (--helpPageIndex < 0) {
    				helpPageIndex = 2;
    			}
    			return;
    		case Canvas.DOWN:
    			if (++helpPageIndex > 2) {
    				helpPageIndex = 0;
    			}
    			return;
    		// All three exit keys release every page image, whichever pages were viewed, before
    		// falling through to the plain return.
    		case Canvas.FIRE:
    		case -22:
    		case -21:
    			state = 1;
    			MediaAssets.releaseImage(44);
    			MediaAssets.releaseImage(45);
    			MediaAssets.releaseImage(46);
    			helpImage = null;
    		default:
    			return;
    		}
    	case 5:
    		drawSoundSettings(inputKey);
    		return;
    	case 6:
    		drawScoreboard(inputKey);
    		return;
    	default:
    		return;
    	}
    }

	/**
	 * Draws and handles the sound settings screen.
	 * @param key The currently pressed input key
	 */
    private void drawSoundSettings(int key) {
        // The sound screen font and tile image are loaded on entry and nulled on either choice, so
        // each visit reloads them.
        if (this.soundMenuFont == null) {
            this.soundMenuFont = new BitmapFont(MediaAssets.getInstance().getImage(42), "\u7ee7\u7eed\u6e38\u620f\u58f0\u97f3\u5f00\u5173\u5e2e\u52a9\u9000\u51fa", 25, 25);
            soundMenuBackground = MediaAssets.getInstance().getImage(43);
        }
        int bgWidth = soundMenuBackground.getWidth();
        int bgHeight = soundMenuBackground.getHeight();
        // One extra tile per axis is added so the truncated division still covers the full 176 by
        // 208 area.
        int tilesX = 176 / bgWidth + 1;
        int tilesY = 208 / bgHeight + 1;

        for (int y = 0; y < tilesY; y++) {
            for (int x = 0; x < tilesX; x++) {
                // Each row is shifted left by 0, 14 or 28 pixels in a repeating cycle of three,
                // staggering the tiles.
                g.drawImage(soundMenuBackground, x * bgWidth - (y % 3) * 14, y * bgHeight, 0);
            }
        }

        // The alignment values 1, 0 and 2 are paired with x positions 88, 4 and 172, centre, left
        // edge and right edge, so each label is set just before it is drawn.
        this.soundMenuFont.alignment = 1;

        this.soundMenuFont.drawText(g, "\u58f0\u97f3", 88, 84);

        this.soundMenuFont.alignment = 0;

        this.soundMenuFont.drawText(g, "\u5f00", 4, 179);

        this.soundMenuFont.alignment = 2;

        this.soundMenuFont.drawText(g, "\u5173", 172, 179);

        // Either choice stores the flag in slot2Data[0], frees the assets, returns to the main
        // menu and saves settings; other keys only redraw.
        switch (key) {
            case Canvas.RIGHT:
            case -22:
                MediaAssets.slot2Data[0] = 0;
                this.soundMenuFont = null;
                soundMenuBackground = null;
                MediaAssets.releaseImage(42);
                MediaAssets.releaseImage(43);
                state = 1;
                // Choosing 0 stops the music at once, while choosing 1 restarts track 0 with the
                // same -1 argument the intro uses.
                MediaAssets.getInstance().stopMusic();
                MediaAssets.saveSettings();
                break;
            case Canvas.LEFT:
            case -21:
                MediaAssets.slot2Data[0] = 1;
                this.soundMenuFont = null;
                soundMenuBackground = null;
                MediaAssets.releaseImage(42);
                MediaAssets.releaseImage(43);
                state = 1;
                MediaAssets.getInstance().playMusic(0, -1);
                MediaAssets.saveSettings();
                break;
            default:
                break;
        }
    }

	/**
	 * Draws and handles the player selection screen with win/loss statistics;
	 * the first call only preloads its images.
	 * @param key The currently pressed input key
	 */
    private void drawScoreboard(int key) {
        int index;
        // On the first call, and again after backing out, every image is cleared and ids 14 to 28
        // with types 0 to 5 are handed to GameCanvas.pushScene; this call returns without drawing
        // and the next one finds the flag cleared and builds the screen.
        if (this.initialized) {
            MediaAssets.clearAllImages();
            int[] preloadIds = new int[]{14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28};
            int[] preloadTypes = new int[]{0, 1, 2, 3, 4, 5};
            GameCanvas.getInstance().pushScene(preloadIds, preloadTypes, null);
            this.initialized = false;
            return;
        }

        if (this.cardSprites == null) {
            this.scoreboardBackground = MediaAssets.getInstance().getImage(14);
            this.scoreboardImages = new Image[6];
            this.cardSprites = new SpriteAnimation[6];
            
            for (index = 0; index < this.scoreboardImages.length; index++) {
                this.scoreboardImages[index] = MediaAssets.getInstance().getImage(index + 15);
                // Player i uses image 15 + i for its panel and image 21 + i as the sprite sheet,
                // with frame data from tile set i.
                this.cardSprites[index] = new SpriteAnimation(MediaAssets.getInstance().getImage(index + 21), MediaAssets.toShortArrays(MediaAssets.getTileData(index)));
            }
            
            this.numericFont = new BitmapFont(MediaAssets.getInstance().getImage(27), "0123456789x=-", 7, 7);
            this.scoreFont = new BitmapFont(MediaAssets.getInstance().getImage(28), "\u80dc\u8d1f\u603b:", 16, 12);
            this.scoreFont.spacing = -4;
            // The selection restarts at the first player each time the assets are rebuilt.
            this.scoreboardIndex = 0;
        }

        // These tables give the sprite position for each of the six players, three in an upper row
        // and three in a lower one.
        int[] positionsX = new int[]{33, 92, 144, 28, 82, 144};
        int[] positionsY = new int[]{63, 63, 62, 133, 133, 133};
        this.g.drawImage(this.scoreboardBackground, 0, 0, 0);
        // Only the selected player's sprite is positioned and drawn.
        this.cardSprites[this.scoreboardIndex].setOffset(positionsX[this.scoreboardIndex], positionsY[this.scoreboardIndex]);
        this.cardSprites[this.scoreboardIndex].draw(this.g);
        this.g.drawImage(this.scoreboardImages[this.scoreboardIndex], 0, 133, 0);
        this.scoreFont.drawText(this.g, "\u80dc:", 0, 194);
        this.scoreFont.drawText(this.g, "\u8d1f:", 58, 194);
        this.scoreFont.drawText(this.g, "\u603b:", 116, 194);
        
        // Each player owns 8 bytes of slot1Data, with wins read at offset 1 and losses at offset
        // 5; player 2 for example reads at offsets 17 and 21, and the total shown is their sum.
        int baseIndex = this.scoreboardIndex << 3;
        int wins = MediaAssets.readInt(MediaAssets.slot1Data, baseIndex + 1);
        int losses = MediaAssets.readInt(MediaAssets.slot1Data, baseIndex + 4 + 1);
        this.numericFont.drawText(this.g, String.valueOf(wins), 24, 198);
        this.numericFont.drawText(this.g, String.valueOf(losses), 82, 198);
        this.numericFont.drawText(this.g, String.valueOf(wins + losses), 140, 198);

        switch (key) {
            case Canvas.UP:
            case Canvas.LEFT:
                if (--this.scoreboardIndex < 0) {
                    this.scoreboardIndex = this.cardSprites.length - 1;
                }
                break;
            case Canvas.RIGHT:
            case Canvas.DOWN:
                if (++this.scoreboardIndex >= this.cardSprites.length) {
                    this.scoreboardIndex = 0;
                }
                break;
            case Canvas.FIRE: {
                // Pick two distinct opponents other than the selected player
                int firstOpponent;
                // Draws are simply retried until they differ from the selected player, and the
                // second also from the first, so the three seats are distinct.
                while ((firstOpponent = MediaAssets.nextRandom(6)) == this.scoreboardIndex) {
                }
                int secondOpponent;
                while ((secondOpponent = MediaAssets.nextRandom(6)) == this.scoreboardIndex || secondOpponent == firstOpponent) {
                }
                
                // The seat order passed to DealManager is the two opponents first and the chosen
                // player last.
                int[] dealParams = new int[]{firstOpponent, secondOpponent, this.scoreboardIndex};
                DealManager.setSeatIds(dealParams);
                GameCanvas.getInstance().requestScene(2);
                break;
            }
            // Backing out releases every asset and sets the preload flag again, so the next entry
            // repeats the preload step before drawing.
            case -22:
                this.state = 1;
                this.scoreboardBackground = null;
                this.scoreboardImages = null;
                this.cardSprites = null;
                this.numericFont = null;
                this.scoreFont = null;
                MediaAssets.clearAllImages();
                this.initialized = true;
                break;
            default:
                break;
        }
    }

	/**
	 * Draws and handles the about screen.
	 * @param key The currently pressed input key
	 */
    private void drawAbout(int key) {
        // About text is built and wrapped once per visit, the same way as the help text.
        if (aboutText == null) {
            aboutScrollPosition = 0;
            String aboutStr = "\u5173\u4e8e\uff1a\n";
        	aboutStr = aboutStr + "\u6e38\u620f\u5f00\u53d1\u5546\uff1a\u793a\u4f8b\u6e38\u620f\u5de5\u4f5c\u5ba4\n";
        	aboutStr = aboutStr + "\u5ba2\u670d\u7535\u8bdd\uff1a000-00000000\n";
        	aboutStr = aboutStr + "\u5ba2\u670d\u90ae\u7bb1\uff1asupport@studio.example\n";
        	aboutStr = aboutStr + "\u5236\u4f5c\u5c0f\u7ec4\uff1a\n";
        	aboutStr = aboutStr + "\u7a0b\u5e8f\uff1a\u5f20\u4e09\n";
        	aboutStr = aboutStr + "\u7f8e\u672f\uff1a\u674e\u56db\n";
            aboutStr = aboutStr + "\u7b56\u5212\uff1a\u8d75\u516d\n";
            g.setFont(Font.getDefaultFont());
            aboutText = MediaAssets.wrapText(aboutStr, g.getFont(), 170);
            // lineHeight and maxVisibleLines are shared with the help screen and recomputed here,
            // so both screens use the default font's current metrics.
            lineHeight = g.getFont().getHeight() + 2;
            maxVisibleLines = 208 / lineHeight;
        }
        GameCanvas.fillBackground(0);

        g.setColor(0xFFFF00);
        for (int i = 0; i < maxVisibleLines; i++) {
            int idx = i + aboutScrollPosition;
            if (idx < aboutText.length) {
                g.drawString(aboutText[idx].toString(), 3, i * lineHeight + 4, 0);
            }
        }
        switch (key) {
            case Canvas.UP:
                aboutScrollPosition--;
                if (aboutScrollPosition < 0) {
                    aboutScrollPosition = 0;
                }
                break;
            case Canvas.DOWN:
                aboutScrollPosition++;
                // Unlike help, the position is increased before the limit is computed, but the
                // clamp gives the same range: 10 lines with 13 visible rows give -3 + 3 = 0, so
                // short text never scrolls.
                int maxScroll = aboutText.length - maxVisibleLines + 3;
                if (maxScroll < 0) {
                    maxScroll = 0;
                }
                if (aboutScrollPosition >= maxScroll) {
                    aboutScrollPosition = maxScroll;
                }
                break;
            case Canvas.FIRE:
            case -22:
                // Clearing the text returns to the menu and makes the next visit start again at
                // scroll position 0.
                aboutText = null;
                state = 1;
                break;
        }
    }

	/**
	 * Does nothing for this screen.
	 */
    public final void start() {
    }

	/**
	 * Stops the music and releases all media resources.
	 */
    public final void release() {
        // Music is stopped before all media are released, so nothing keeps playing from released
        // resources.
        MediaAssets.getInstance().stopMusic();
        MediaAssets.releaseAll();
    }
}
