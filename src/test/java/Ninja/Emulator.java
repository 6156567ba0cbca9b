package Ninja;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the MIDlet once in MicroEmulator's headless host and presses its keys.
 */
class Emulator {
	private static boolean started;

	/**
	 * Starts the MIDlet, unless it runs already, and waits for the title screen.
	 */
	static synchronized void start() {
		if (!started) {
			started = true;
			Headless.main(new String[] { "--appclassloader", "system", "--quit", "Ninja.NinjaMIDlet" });
		}
		waitFor("the title", () -> GameCanvas.state != GameRenderer.STATE_LOADING);
	}

	static GameCanvas canvas() {
		return (GameCanvas) MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent();
	}

	/**
	 * Presses and releases the key, and gives the MIDlet time to take it.
	 */
	static void press(int keyCode) {
		hold(keyCode, 0);
	}

	/**
	 * Holds the key down for the given time.
	 */
	static void hold(int keyCode, long ms) {
		DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
		display.keyPressed(keyCode);
		sleep(ms);
		display.keyReleased(keyCode);
		sleep(150);
	}

	/**
	 * Waits up to ten seconds for the condition, and fails if it never holds.
	 */
	static void waitFor(String what, java.util.function.BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for " + what);
			sleep(20);
		}
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
		}
	}

	/**
	 * Returns to the title screen.
	 */
	static void toTitle() {
		waitFor("the title", () -> {
			if (GameCanvas.state != GameRenderer.STATE_TITLE)
				press(GameCanvas.state == GameRenderer.STATE_GAME ? -7 : GameCanvas.KEY_NUM1);
			return GameCanvas.state == GameRenderer.STATE_TITLE;
		});
	}

	/**
	 * Returns to the title screen and selects the menu entry.
	 */
	static void select(int entry) {
		toTitle();
		waitFor("the menu entry", () -> {
			if (GameCanvas.menuIndex != entry)
				press(GameCanvas.KEY_NUM8);
			return GameCanvas.menuIndex == entry;
		});
		press(GameCanvas.KEY_NUM5);
	}
}
