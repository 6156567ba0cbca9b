/*
 * Menu tests start from the title, move and choose through key presses, and check the screen
 * state, the menu index, the stored music setting and the record store.
 */
package Ninja;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

/**
 * The loading and title screens, the instructions and the music setting.
 */
public class MenuTest {
	@Before
	public void start() {
		Emulator.start();
	}

	@Test
	public void loadsEveryImageThenShowsTheTitle() {
		assertEquals(52, Emulator.canvas().renderer.loadProgress);
		for (int i = 0; i < 52; i++)
			assertEquals("image " + i, i != 8 && i != 41, GameRenderer.sprites[i] != null);
		Emulator.toTitle();
	}

	@Test
	public void upAndDownWrapThroughTheMenuWhileTheBarBlinks() {
		Emulator.select(1);
		Emulator.waitFor("the instructions", () -> GameCanvas.state == GameRenderer.STATE_INSTRUCTIONS);
		// Any key leaves the instructions, with menuIndex still 1.
		Emulator.press(GameCanvas.KEY_NUM1);
		Emulator.press(GameCanvas.KEY_NUM8);
		Emulator.press(GameCanvas.KEY_NUM8);
		assertEquals(3, GameCanvas.menuIndex);
		// Up adds 3 modulo 4, so from 3 it gives 2; joystick down twice then gives 3 and 0, and up
		// from 0 gives 3.
		Emulator.press(GameCanvas.KEY_NUM2);
		assertEquals(2, GameCanvas.menuIndex);
		Emulator.press(-2);
		Emulator.press(-2);
		assertEquals(0, GameCanvas.menuIndex);
		Emulator.press(-1);
		assertEquals(3, GameCanvas.menuIndex);
		int blink = GameCanvas.menuBlink;
		Emulator.waitFor("the bar to blink", () -> GameCanvas.menuBlink != blink);
	}

	@Test
	public void musicChoiceIsStoredAndReadBackAtTheNextStart() {
		for (int i = 0; i < 2; i++) {
			boolean before = GameCanvas.musicOff;
			Emulator.select(2);
			assertEquals(!before, GameCanvas.musicOff);
			// The flag is set back so only the new canvas, reading the stored record, can flip it;
			// two rounds leave the setting as found.
			GameCanvas.musicOff = before;
			new GameCanvas(null);
			assertEquals(!before, GameCanvas.musicOff);
		}
	}

	@Test
	public void instructionsRevealLetterByLetterAndAKeyReturns() {
		Emulator.select(1);
		assertEquals(GameRenderer.STATE_INSTRUCTIONS, GameCanvas.state);
		int progress = GameCanvas.instructionProgress;
		assertTrue(progress < 132);
		// instructionProgress rises by one a tick to 132, about 8.7 s, inside waitFor's ten
		// seconds.
		Emulator.waitFor("all the lines", () -> GameCanvas.instructionProgress == 132);
		Emulator.press(GameCanvas.KEY_NUM7);
		assertEquals(GameRenderer.STATE_TITLE, GameCanvas.state);
	}

	@Test
	public void recordStorageAppendsReadsAndReplacesTheLastRecord() {
		// A store of its own, so the music setting's record is untouched.
		RecordStorage storage = new RecordStorage("RecordStorageTest");
		storage.append("first");
		storage.append("second");
		assertEquals("second", storage.readLast());
		storage.replaceLast("third");
		assertEquals("third", storage.readLast());
		assertEquals(2, storage.getRecordCount());
		storage.close();
		storage = new RecordStorage("RecordStorageTest");
		assertEquals("third", storage.readLast());
		storage.close();
	}
}
