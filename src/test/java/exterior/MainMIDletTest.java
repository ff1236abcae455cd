/*
 * Starts the real MIDlet through MicroEmulator's headless host and watches its own game loop,
 * which runs on another thread, by polling with waitFor. It checks that the splash stops advancing
 * while hidden and resumes when shown. It then checks that the menu is reached, and that choosing
 * the last carousel item destroys the MIDlet and releases every cached image. Phone.boot is not
 * used: Phone.canvas is pointed at the new canvas so Phone's reflection helpers work, and the
 * canvas is given an offscreen Graphics.
 */
package exterior;

import static org.junit.jupiter.api.Assertions.*;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.junit.jupiter.api.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Jobs 1, 13 and 7: the host creates the MIDlet and its own game loop runs the frames. */
class MainMIDletTest {

	/**
	 * Polls the condition every 20 ms and fails with the description once 15 seconds have passed
	 * without it holding.
	 */
	private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			assertTrue(System.currentTimeMillis() < end, "timed out waiting for " + what);
			Thread.sleep(20);
		}
	}

	/**
	 * The key is held for 300 ms so frames on the loop's thread see it before it is released, and
	 * the 100 ms afterwards lets the release be seen too.
	 */
	private static void hold(GameCanvas canvas, int action) throws InterruptedException {
		canvas.keyPressed(canvas.getKeyCode(action));
		Thread.sleep(300);
		canvas.keyReleased(0);
		Thread.sleep(100);
	}

	@Test
	void startsWithTheSplashPausesWhileHiddenReachesTheMenuAndExits() throws Exception {
		Headless.main(new String[] { "--appclassloader", "system", "exterior.MainMIDlet" });
		MIDlet midlet = MIDletBridge.getCurrentMIDlet();
		assertTrue(midlet instanceof MainMIDlet);
		GameCanvas canvas = GameCanvas.getInstance();
		Phone.canvas = canvas;
		GameCanvas.graphics = Image.createImage(176, 208).getGraphics();

		waitFor("the splash", () -> Phone.scene() instanceof SplashScene);
		Scene splash = Phone.scene();
		// The 200 ms wait lets any frame already under way finish before the count is sampled; an
		// unchanged count 600 ms later shows the loop is paused.
		canvas.hideNotify();
		Thread.sleep(200);
		int frame = Phone.intField(splash, "frame");
		Thread.sleep(600);
		assertEquals(frame, Phone.intField(splash, "frame"), "no frame runs while hidden");
		canvas.showNotify();
		// Either the frame count moves or the loop has already left the splash; both show frames
		// run again.
		waitFor("frames again", () -> Phone.scene() != splash || Phone.intField(splash, "frame") != frame);

		waitFor("the main menu", () -> Phone.scene() instanceof GameMenuScreen
				&& Phone.intField(Phone.scene(), "state") == 1);
		hold(canvas, Canvas.LEFT); // wraps round to the last item, exit
		assertEquals(5, Phone.intField(Phone.scene(), "selectedIndex"));
		hold(canvas, Canvas.FIRE);
		// A destroyed MIDlet is no longer the current one, which is the signal that the exit item
		// ran.
		waitFor("the MIDlet destroyed", () -> MIDletBridge.getCurrentMIDlet() != midlet);
		for (Object image : (Object[]) Phone.field(MediaAssets.class, "images")) {
			assertNull(image, "shutdown releases the images");
		}
	}
}
