package Ninja;

import static org.junit.Assert.*;

import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * EXIT GAME destroys the MIDlet, so it runs in a JVM of its own.
 */
public class ExitTest {
	@Test
	public void exitGameEndsTheMIDlet() throws Exception {
		Process child = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Djava.awt.headless=true",
				"-cp", System.getProperty("java.class.path"), ExitTest.class.getName()).inheritIO().start();
		assertTrue("the MIDlet did not end", child.waitFor(60, TimeUnit.SECONDS));
		assertEquals(0, child.exitValue());
	}

	/**
	 * Starts the MIDlet and chooses EXIT GAME; the host, started with --quit, ends the JVM once
	 * the MIDlet is destroyed.
	 */
	public static void main(String[] args) {
		Emulator.start();
		Emulator.select(3);
	}
}
