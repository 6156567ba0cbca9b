/*
 * Game tests reach a running game through the title menu, then hold keys for set times and check
 * the ninja, camera, score and pause fields, reading sound and device effects from the state the
 * stubs keep.
 */
package Ninja;

import static org.junit.Assert.*;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DeviceControl;

/**
 * A new game, moving and the camera, pause and return.
 */
public class GameTest {
	@Before
	public void start() {
		Emulator.start();
	}

	/**
	 * Turns the music on or off from the title, then starts a new game and waits for its intro.
	 */
	static void newGame(boolean music) {
		// musicOff equal to the wanted music means the setting is the opposite one, so entry 2
		// toggles it.
		if (GameCanvas.musicOff == music)
			Emulator.select(2);
		Emulator.select(0);
		// stateTimer reaching 36 ends the intro, after which play runs each tick.
		Emulator.waitFor("the round to start", () -> GameCanvas.stateTimer == 36);
	}

	/**
	 * @return the state of the sound SoundPlayer made, or -1 while it has made none
	 */
	static int soundState() throws Exception {
		// The stub Sound keeps its state, read here through SoundPlayer's private field.
		Field field = SoundPlayer.class.getDeclaredField("sound");
		field.setAccessible(true);
		Sound sound = (Sound) field.get(Emulator.canvas().sound);
		return sound == null ? -1 : sound.getState();
	}

	@Test
	public void newGameResetsLoadsTheFirstMapAndPlaysTheJingleOnlyWithMusicOn() throws Exception {
		newGame(true);
		GameCanvas.score = 5;
		GameCanvas.energy.health = 1;
		// Stopped first, so PLAYING below can only come from the new game's start jingle.
		Emulator.canvas().sound.stop();
		Emulator.select(0);
		assertEquals(0, GameCanvas.score);
		// Starting at x 16, the camera's 16 + 8 - 88 is negative and clamps to 0.
		assertEquals(0, GameCanvas.stage + GameCanvas.round + GameCanvas.scrollX);
		assertEquals(GameCanvas.energy.maxHealth, GameCanvas.energy.health);
		assertEquals(1, GameCanvas.tileMap[7 * 64]);
		assertEquals(Sound.SOUND_PLAYING, soundState());
		assertEquals(100, DeviceControl.lights[0]);
		Emulator.waitFor("ROUND 1 START", () -> GameCanvas.stateTimer >= 20 && GameCanvas.stateTimer <= 35);

		Emulator.canvas().sound.stop();
		newGame(false);
		// With music now off, startRound skips the jingle and the stopped sound stays stopped.
		assertEquals(Sound.SOUND_STOPPED, soundState());
	}

	@Test
	public void keysMoveTheNinjaAndTheCameraFollows() {
		newGame(false);
		Sprite ninja = GameCanvas.actors[0];
		int x = ninja.x, y = ninja.y;
		// scrollX leaves 0 once the ninja passes pixel 80; at 3 px a tick that needs about 22
		// ticks, well inside 2.5 s.
		Emulator.hold(GameCanvas.KEY_NUM6, 2500);
		assertTrue(ninja.x > x);
		assertEquals(0, ninja.facing);
		assertTrue(GameCanvas.scrollX > 0);
		assertEquals(GameCanvas.toPixels(ninja.x) + 8 - 88, GameCanvas.scrollX);
		assertEquals(GameCanvas.scrollX / 16, GameCanvas.firstColumn);
		assertEquals(GameCanvas.firstColumn + 12, GameCanvas.lastColumn);
		assertEquals(GameCanvas.firstColumn * 16, GameCanvas.tileOffsetX);
		x = ninja.x;
		Emulator.hold(-3, 300);
		assertTrue(ninja.x < x);
		assertEquals(1, ninja.facing);
		Emulator.hold(GameCanvas.KEY_NUM8, 300);
		assertTrue(ninja.y > y);
		y = ninja.y;
		Emulator.hold(-1, 300);
		assertTrue(ninja.y < y);
	}

	@Test
	public void theCameraAndTheNinjaStayInsideTheMapAndTheField() {
		newGame(false);
		Sprite ninja = GameCanvas.actors[0];
		ninja.x = 1000 << 8;
		ninja.y = 150 << 8;
		Emulator.hold(-4, 1000);
		Emulator.hold(-2, 1000);
		// x stops at 1024 - 16 and y at 174 - 16; scrollX clamps to 848, whose column 53 plus 12
		// gives 65, cut to 64.
		assertEquals((1024 - 16) << 8, ninja.x);
		assertEquals((174 - 16) << 8, ninja.y);
		assertEquals(1024 - 176, GameCanvas.scrollX);
		assertEquals(64, GameCanvas.lastColumn);
		ninja.x = 20 << 8;
		ninja.y = 50 << 8;
		Emulator.hold(-3, 1000);
		Emulator.hold(-1, 1000);
		assertEquals(0, ninja.x);
		assertEquals(46 << 8, ninja.y);
		assertEquals(0, GameCanvas.scrollX);
	}

	@Test
	public void leftSoftKeyAndHidingPauseTheGameAndItsSound() throws Exception {
		newGame(true);
		Emulator.press(-6);
		assertTrue(GameCanvas.paused);
		assertEquals(Sound.SOUND_STOPPED, soundState());
		int bonus = GameCanvas.bonus, x = GameCanvas.actors[0].x;
		Emulator.hold(GameCanvas.KEY_NUM6, 300);
		// While paused, update skips play, so neither the bonus nor the ninja moves.
		assertEquals(bonus, GameCanvas.bonus);
		assertEquals(x, GameCanvas.actors[0].x);
		Emulator.press(-6);
		assertFalse(GameCanvas.paused);
		assertEquals(Sound.SOUND_PLAYING, soundState());

		MIDletAccess access = MIDletBridge.getMIDletAccess();
		((NinjaMIDlet) access.midlet).pauseGame();
		// pause acts only when the game is not yet paused, so calling it again keeps the game
		// paused.
		assertTrue(GameCanvas.paused);
		access.pauseApp();
		access.startApp();
		Emulator.sleep(300);
		assertTrue(GameCanvas.paused);
		Emulator.press(-7);
		access.pauseApp();
		// menuBlink advances only in update, so a value that stays the same shows the loop stopped
		// and a change shows it running again.
		int blink = GameCanvas.menuBlink;
		Emulator.sleep(300);
		assertEquals(blink, GameCanvas.menuBlink);
		access.startApp();
		Emulator.waitFor("the loop to run again", () -> GameCanvas.menuBlink != blink);
	}

	@Test
	public void rightSoftKeyReturnsToTheTitle() {
		newGame(false);
		Emulator.press(-7);
		assertEquals(GameRenderer.STATE_TITLE, GameCanvas.state);
	}
}
