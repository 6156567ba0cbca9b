/*
 * Fight tests drive a running game: each starts one with music on and waits out the intro, then
 * writes enemies straight into the shared actors array while the loop ticks on its own thread,
 * presses keys, and reads the game's static fields back.
 */
package Ninja;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DeviceControl;

/**
 * Enemies, the dart and the slash, getting hurt, round clear and game over.
 */
public class FightTest {
	private final Sprite ninja = GameCanvas.actors[0];

	@Before
	public void start() {
		Emulator.start();
		GameTest.newGame(true);
	}

	/**
	 * Puts an enemy of kind 1 in actor slot i, dx pixels right of the ninja.
	 */
	private Sprite placeEnemy(int i, int dx) {
		Sprite enemy = GameCanvas.actors[i];
		enemy.x = ninja.x + (dx << 8);
		enemy.y = ninja.y;
		enemy.width = 16;
		enemy.height = 16;
		enemy.health = 2;
		enemy.speed = 0;
		enemy.imageIndex = 9;
		// kind goes last, so the loop, which moves only kinds 1 to 9, meets the slot only after
		// its box and health are set.
		enemy.kind = 1;
		return enemy;
	}

	private static boolean noDart() {
		for (int i = 1; i < 50; i++)
			if (GameCanvas.actors[i].kind == GameRenderer.KIND_DART)
				return false;
		return true;
	}

	@Test
	public void dartsTakeOneHealthEachAndAreGoneOnAHitOrOffTheScreen() {
		Sprite enemy = placeEnemy(1, 70);
		Emulator.press(GameCanvas.KEY_NUM5);
		// The dart's front edge starts 54 px from the enemy and the gap closes by 6 + 1 px a tick,
		// so the hit comes within about 8 ticks.
		Emulator.waitFor("the dart to hit", () -> enemy.health == 1 && noDart());
		assertTrue(enemy.speed > 0);
		Emulator.press(-5);
		Emulator.waitFor("the second dart to kill", () -> enemy.speed < 0);
		assertEquals(100, GameCanvas.score);

		Emulator.hold(GameCanvas.KEY_NUM4, 0);
		Emulator.press(GameCanvas.KEY_NUM5);
		// A dying enemy no longer counts as alive to darts, so this dart can only end by leaving
		// the screen, which takes several ticks, longer than the 150 ms press wait.
		assertFalse(noDart());
		Emulator.waitFor("the dart to leave the screen", FightTest::noDart);
	}

	@Test
	public void aSlashKillsTheEnemiesJustInFrontAtOnce() {
		Sprite front = placeEnemy(1, 20);
		Sprite behind = placeEnemy(2, -60);
		Emulator.press(GameCanvas.KEY_NUM0);
		// From x 16 facing right, the blade spans pixels 32 to 56: the front enemy, at 36 to 52,
		// takes 2 and dies at once, while the one at -44 is missed.
		assertTrue(front.speed < 0);
		assertEquals(2, behind.health);
		assertEquals(100, GameCanvas.score);
	}

	@Test
	public void enemiesAppearFromTheMapComeAtTheNinjaAndFallAwayWhenKilled() throws Exception {
		ninja.x = 224 << 8;
		// At x 224, scrollX is 224 + 8 - 88 = 144, so columns 9 to 20 show and the mark at row 3,
		// column 14 spawns into slot 1, the lowest free one.
		Emulator.waitFor("an enemy from the map", () -> GameCanvas.actors[1].kind == 1);
		Sprite enemy = GameCanvas.actors[1];
		assertEquals(0, GameCanvas.tileMap[3 * 64 + 14]);
		int distance = Math.abs(enemy.x - ninja.x) + Math.abs(enemy.y - ninja.y);
		Emulator.sleep(300);
		assertTrue(Math.abs(enemy.x - ninja.x) + Math.abs(enemy.y - ninja.y) < distance);

		Emulator.canvas().sound.stop();
		enemy.x = ninja.x + (20 << 8);
		enemy.y = ninja.y;
		int y = enemy.y;
		Emulator.press(GameCanvas.KEY_NUM0);
		assertEquals(Sound.SOUND_PLAYING, GameTest.soundState());
		Emulator.waitFor("the enemy to vanish", () -> enemy.kind == 0);
		// The fall lasts 12 ticks at velocities of -1 up to 10 px, 54 px down in all, and the slot
		// is freed with speed left at -12.
		assertTrue(enemy.y > y);
		assertEquals(-12, enemy.speed);
	}

	@Test
	public void touchingAnEnemyCostsEnergyOnlyWhileTheNinjaIsNotFlashing() {
		DeviceControl.vibraDuration = 0;
		placeEnemy(1, 0);
		Emulator.waitFor("a hit", () -> ninja.speed > 0);
		assertEquals(ninja.maxHealth - 1, GameCanvas.energy.health);
		assertEquals(200, DeviceControl.vibraDuration);
		// A hit makes the ninja flash for 20 ticks, about 1.3 s, so 600 ms on the still
		// overlapping enemy has not hurt again.
		Emulator.sleep(600);
		assertEquals(ninja.maxHealth - 1, GameCanvas.energy.health);
		Emulator.waitFor("a second hit", () -> GameCanvas.energy.health == ninja.maxHealth - 2);
	}

	/**
	 * Removes every enemy and enemy mark, so that the round is cleared.
	 */
	private static void clearRound() {
		for (int i = 0; i < GameCanvas.tileMap.length; i++)
			if (GameCanvas.tileMap[i] > 32 && GameCanvas.tileMap[i] < 42)
				GameCanvas.tileMap[i] = 0;
	}

	@Test
	public void clearingARoundAddsTheBonusAndStartsTheNextRound() {
		GameCanvas.energy.health = 7;
		clearRound();
		Emulator.waitFor("ROUND CLEAR", () -> GameCanvas.clearTimer >= 20);
		// bonus stops falling once clearTimer is set, since update no longer calls play; it is
		// added when clearTimer reaches 50.
		int score = GameCanvas.score, bonus = GameCanvas.bonus;
		Emulator.waitFor("round 2", () -> GameCanvas.round == 1);
		assertEquals(score + bonus, GameCanvas.score);
		assertEquals(2, GameCanvas.tileMap[0]);
		assertEquals('T' - '0', GameCanvas.tileMap[64 + 14]);
		assertEquals(7, GameCanvas.energy.health);
		assertTrue(GameCanvas.stateTimer < 36);

		// round is read only at the next clear, so setting it here makes that clear wrap to round
		// 0 and stage 1.
		GameCanvas.round = 2;
		Emulator.waitFor("the intro", () -> GameCanvas.stateTimer == 36);
		clearRound();
		Emulator.waitFor("the next stage", () -> GameCanvas.stage == 1);
		assertEquals(0, GameCanvas.round);
	}

	@Test
	public void losingTheLastEnergyEndsTheGame() {
		GameCanvas.energy.health = 1;
		placeEnemy(1, 0);
		// stateTimer counts from 100 to 130, about 2 s, before the game over screen shows.
		Emulator.waitFor("GAME OVER", () -> GameCanvas.stateTimer >= 100);
		Emulator.waitFor("the game over screen", () -> GameCanvas.state == GameRenderer.STATE_GAME_OVER);
		Emulator.press(GameCanvas.KEY_NUM3);
		assertEquals(GameRenderer.STATE_TITLE, GameCanvas.state);
	}
}
