package exterior;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import unnamed.DealManager;

/**
 * Singleton canvas. It swaps scenes, passes keys to the active scene each frame and draws on a 176
 * by 208 screen.
 */
public final class GameCanvas extends Canvas {
	// Instance of singleton
	private static GameCanvas instance = null;
	// Last key pressed by the player
	private static int lastKey;
	/**
	 * When false (the only value set here), each key is passed to the scene for one frame and then
	 * zeroed.
	 */
	private static boolean keyLatched;
	// The graphics engine
	public static Graphics graphics;
	// Scene and it's ID
	private int sceneId;
	// Whether or not the scene is changing
	private boolean sceneChanged;
	// The current scene
	private Scene scene;
	// Previous scene
	private Scene prevScene;

	public static GameCanvas getInstance() {
		if (instance == null) {
			instance = new GameCanvas(false);
		}
		return instance;
	}

	/**
	 * Constructor must not be used directly
	 */
	private GameCanvas(boolean constructor) {
		// No key pressed
		keyLatched = false;

		// Full screen
		setFullScreenMode(true);

		// Open the data file, created with the default settings on the first start
		MediaAssets.initSaveData();
		// Load the data
		MediaAssets.loadSettings();

		// Request the splash scene. requestScene(0) only sets a flag, so the splash scene is built
		// on the first runFrame after a paint.
		requestScene(0);

		MediaAssets.loadProgress();
	}

	public final void paint(Graphics g) {
		// Only captures the Graphics. Scenes draw through this reference from the game thread.
		graphics = g;
	}

	/**
	 * Refresh the visual state of the canvas
	 */
	private void refresh() {
		// repaint
		repaint();
		
		// Blocks until the pending paint finishes, so no two frames overlap a paint.
		serviceRepaints();
	}

	protected final void keyPressed(int key) {
		// Switch the key
		switch (key) {
		// soft keys
		case -22:
			// The two raw soft key codes are kept as they are. Unlisted keys go through
			// getGameAction.
			GameCanvas.lastKey = -22;
			break;

		case -21:
			GameCanvas.lastKey = -21;
			break;

		case Canvas.KEY_NUM0:
			GameCanvas.lastKey = Canvas.KEY_NUM0;
			break;

		case Canvas.KEY_NUM1:
			GameCanvas.lastKey = Canvas.KEY_NUM1;
			break;

		case Canvas.KEY_NUM3:
			GameCanvas.lastKey = Canvas.KEY_NUM3;
			break;

		case Canvas.KEY_NUM7:
			GameCanvas.lastKey = Canvas.KEY_NUM7;
			break;

		case Canvas.KEY_NUM9:
			GameCanvas.lastKey = Canvas.KEY_NUM9;
			break;

		case Canvas.KEY_STAR:
		case Canvas.KEY_POUND:
			GameCanvas.lastKey = key;
			break;

		default:
			GameCanvas.lastKey = getGameAction(key);
			break;
		}
	}

	protected final void keyReleased(int key) {
		// Any release clears the key, even while another key is still held.
		GameCanvas.lastKey = 0;
	}

	public final void pointerPressed(int x, int y) {
		System.out.println("x: " + x + "   y:" + y);
	}

	/**
	 * Clear all the keys
	 * 
	 * @param latched
	 *            Latched?
	 */
	public static void clearKeys(boolean latched) {
		// Clear
		keyLatched = false;
		GameCanvas.lastKey = 0;
	}

	/**
	 * Run a single frame
	 */
	public final void runFrame() {
		// If there is no graphics to work with, then do nothing
		if (graphics == null) {
			// No paint has happened yet. Asking for one sets graphics for the next frame.
			refresh();
			return;
		}

		// Change the scene if necessary
		if (sceneChanged) {
			// The old scene is released before the new one is built, and the clip is reset in case
			// the scene changed it.
			if (scene != null) {
				// Release the last resouces used
				scene.release();
				scene = null;
				// Collect the garbage
				System.gc();
				// Reset the graphics
				graphics.setClip(0, 0, 176, 208);
			}

			// The new scene
			switch (sceneId) {
			case 0: {
				scene = new SplashScene();
				scene.start();
				scene.show();
				sceneChanged = false;
			}
				break;
			case 1: {
				scene = new GameMenuScreen();
				scene.start();
				scene.show();
				sceneChanged = false;
			}
				break;
			case 2: {
				scene = new DealManager();
				scene.start();
				scene.show();
				sceneChanged = false;
			}
				break;

			// sceneChanged stays true and scene is null here, so no update runs after shutdown.
			case 3:
				MainMIDlet.shutdown();
				break;
			default:
				scene.start();
				scene.show();
				sceneChanged = false;
				break;
			}
		}

		// Update the scene
		if (scene != null) {
			// offset the starting point of graphics?
			graphics.translate(0, -2);

			// Update the scene
			scene.update(keyLatched ? lastKey : lastKey | (lastKey = 0));

			// offset back
			graphics.translate(0, 2);

			// Repaint the canvas
			refresh();
		}
	}

	/**
	 * Request a new scene to be shown
	 * 
	 * @param nscene
	 *            New scene id
	 */
	public final void requestScene(int nscene) {
		// Only sets a flag, so the scene that called this finishes its current update.
		sceneId = nscene;
		sceneChanged = true;
	}

	/**
	 * Push a new scene to the call stack. Should be used for loading screen
	 * only.
	 * 
	 * @param images
	 *            Images that will be loaded
	 * @param maps
	 *            Tile map that will be loaded
	 * @param sounds
	 *            Sounds that will be loaded
	 */
	public final void pushScene(int[] images, int[] maps, int[] sounds) {
		// Store last scene for popup
		prevScene = scene;
		// Only one level is kept. The previous scene is not released, and a second push overwrites
		// prevScene.
		scene = new SequenceScene(images, maps, sounds);
	}

	/**
	 * Pop the last scene
	 */
	public final void popScene() {
		scene.release();
		scene = null;
		// Return to the previous scene and show it.
		scene = prevScene;
		// show re-reads GameCanvas.graphics, since paint may have replaced it.
		scene.show();
	}

	/**
	 * Fill the background with the specified color
	 * 
	 * @param color
	 *            The specified color
	 */
	public static void fillBackground(int color) {
		// Resets the clip to the full screen before filling.
		graphics.setClip(0, 0, 176, 208);
		graphics.setColor(color);
		graphics.fillRect(0, 0, 176, 208);
	}

	public final void showNotify() {
		MainMIDlet.paused = false;
		MediaAssets.getInstance().resumeMusic();
	}

	public final void hideNotify() {
		// Stops the game loop and music while the canvas is hidden.
		MainMIDlet.paused = true;
		MediaAssets.getInstance().pauseMusic();
	}
}
