package exterior;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Runs the game loop on its own thread, started from the constructor before startApp, so frames
 * can start before the canvas is shown.
 */
public class MainMIDlet extends MIDlet implements Runnable {
	// Singleton instance
	private static MainMIDlet instance;
	// Game canvas
	private GameCanvas canvas = null;
	// The MIDlet is paused?
	public static boolean paused = false;
	// Game thread
	private static Thread gameThread;

	private static boolean running = true;

	private static int frameDelay = 0;

	private long lastFrameTime;

	public MainMIDlet() {
		Runtime.getRuntime().totalMemory();

		instance = this;
		canvas = GameCanvas.getInstance();
		lastFrameTime = System.currentTimeMillis();
		// maximum 10 frames per second.
		frameDelay = 100;

		(gameThread = new Thread(this)).start();
	}
	
	public void startApp() {
		// Show the game canvas
		Display.getDisplay(this).setCurrent(canvas);
	}

	public void pauseApp() {
	}

	public void destroyApp(boolean unconditional) {
	}

	/**
	 * Called from runFrame on the game thread. Clearing running stops the loop once that frame
	 * returns.
	 */
	public static void shutdown() {
		running = false;
		gameThread = null;

		// Release all the assets
		MediaAssets.releaseAll();

		// Call the garbage collector
		System.gc();
		//shutdown midlet
		instance.destroyApp(true);
		instance.notifyDestroyed();
		instance = null;
	}

	public void run() {
		while (running) {
			// While the canvas is hidden the loop spins on yield. GameCanvas.hideNotify and
			// showNotify toggle this flag.
			while (paused)
				Thread.yield();

			if (canvas != null) {
				canvas.runFrame();
			}

			// sleep for the rest of the frame time
			int delay = frameDelay
					- (int) (System.currentTimeMillis() - lastFrameTime);
			if (delay > 0) {
				try {
					Thread.sleep(delay);
				} catch (Exception ex) {
				}
			}
			lastFrameTime = System.currentTimeMillis();
		}
	}

	public static void setFrameDelay(int delay) {
		frameDelay = delay;
	}

	public static int getFrameDelay() {
		return frameDelay;
	}
}
