package exterior;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/**
 * Test helper: MicroEmulator's headless host with a record store in memory, the game's canvas
 * drawing into an offscreen 176x208 image, frames run on the test's thread and keys held for one
 * frame each.
 */
public final class Phone {
	public static GameCanvas canvas;
	public static Image screen;

	public static GameCanvas boot() {
		if (canvas == null) {
			Headless.main(new String[] { "--appclassloader", "system" });
			canvas = GameCanvas.getInstance();
			screen = Image.createImage(176, 208);
			GameCanvas.graphics = screen.getGraphics();
		}
		return canvas;
	}

	public static void frames(int count) {
		for (int i = 0; i < count; i++) {
			canvas.runFrame();
		}
	}

	/** A game action (1 to 8) or a raw soft key code (-21, -22), held for one frame. */
	public static void press(int key) {
		canvas.keyPressed(key < 0 ? key : canvas.getKeyCode(key));
		canvas.runFrame();
		canvas.keyReleased(0);
	}

	/** Runs frames until the condition holds, at most the given count; tells whether it held. */
	public static boolean framesUntil(java.util.function.BooleanSupplier condition, int most) {
		for (int i = 0; i < most && !condition.getAsBoolean(); i++) {
			canvas.runFrame();
		}
		return condition.getAsBoolean();
	}

	public static Scene scene() {
		return (Scene) field(canvas, "scene");
	}

	public static Object field(Object owner, String name) {
		try {
			return declared(owner, name).get(owner);
		} catch (Exception ex) {
			throw new IllegalStateException(ex);
		}
	}

	public static int intField(Object owner, String name) {
		return ((Integer) field(owner, name)).intValue();
	}

	public static void set(Object owner, String name, Object value) {
		try {
			declared(owner, name).set(owner, value);
		} catch (Exception ex) {
			throw new IllegalStateException(ex);
		}
	}

	public static Object call(Object owner, String name) {
		try {
			java.lang.reflect.Method method = owner.getClass().getDeclaredMethod(name);
			method.setAccessible(true);
			return method.invoke(owner);
		} catch (Exception ex) {
			throw new IllegalStateException(ex);
		}
	}

	/** A field of the owner, or a static field where the owner is a class. */
	private static Field declared(Object owner, String name) throws NoSuchFieldException {
		Class type = owner instanceof Class ? (Class) owner : owner.getClass();
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}
}
