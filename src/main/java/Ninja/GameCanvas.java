package Ninja;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The game screen: holds the game state, runs the game loop and handles the keys.
 */
public class GameCanvas extends Canvas implements Runnable {
	/** Milliseconds per tick, about 15 ticks a second. */
	private final static int TICK = 66;
	/** Name of the record store that keeps the music setting. */
	private final static String SETTINGS = "NinjaSettings";
	/** The ninja's step in fixed point, per tick. */
	private final static int STEP = 3 << 8;
	/** The time bonus at each round start. */
	private final static int ROUND_BONUS = 2000;

	/** One of GameRenderer's STATE_ values. */
	static int state;
	static int round;
	static int stage;
	static boolean paused;
	static int stateTimer;
	static int clearTimer;
	static int tileOffsetX;
	static int scrollX;
	static int firstColumn;
	static int lastColumn;
	/** 8 rows of 64 columns, row-major. */
	static byte[] tileMap = new byte[8 * 64];
	/** Every entry is allocated; 0 is the ninja. */
	static Sprite[] actors = new Sprite[50];
	/** The ninja, whose health the energy bar shows. */
	static Sprite energy;
	static int score;
	static int bonus;
	static int menuBlink;
	static int menuIndex;
	static boolean musicOff;
	static int instructionProgress;

	static {
		for (int i = 0; i < actors.length; i++)
			actors[i] = new Sprite();
		energy = actors[0];
		energy.maxHealth = 10;
	}

	int canvasWidth;
	int canvasHeight;
	final GameRenderer renderer;
	final SoundPlayer sound = new SoundPlayer();
	private final NinjaMIDlet midlet;
	/** The game loop, or null while stopped. */
	private volatile Thread loop;
	/** Held directions: 1 up, 2 down, 4 left, 8 right. */
	private int held;
	/** The box a slash strikes. */
	private final Sprite blade = new Sprite();

	/**
	 * @param midlet the MIDlet that shows this canvas
	 */
	GameCanvas(NinjaMIDlet midlet) {
		this.midlet = midlet;
		setFullScreenMode(true);
		canvasWidth = getWidth();
		canvasHeight = getHeight();
		renderer = new GameRenderer(this);
		RecordStorage settings = new RecordStorage(SETTINGS);
		musicOff = settings.getRecordCount() > 0 && settings.readLast().equals("OFF");
		settings.close();
	}

	/**
	 * @return the pixel value of a fixed point position
	 */
	static int toPixels(int value) {
		return value >> 8;
	}

	/**
	 * Starts the game loop, unless it runs already.
	 */
	void start() {
		if (loop == null) {
			loop = new Thread(this);
			loop.start();
		}
	}

	/**
	 * Ends the game loop.
	 */
	void stop() {
		loop = null;
	}

	/**
	 * Pauses a game being played.
	 */
	synchronized void pause() {
		if (state == GameRenderer.STATE_GAME && !paused)
			togglePause();
	}

	/**
	 * Pauses or resumes the game, and with it the sound.
	 */
	private void togglePause() {
		paused = !paused;
		if (!musicOff) {
			if (paused)
				sound.stop();
			else
				sound.resume();
		}
	}

	public void run() {
		Thread self = Thread.currentThread();
		while (loop == self) {
			synchronized (this) {
				update();
			}
			repaint();
			serviceRepaints();
			try {
				Thread.sleep(TICK);
			} catch (InterruptedException e) {
			}
		}
	}

	/**
	 * Advances the current state by one tick.
	 */
	private void update() {
		if (state == GameRenderer.STATE_LOADING) {
			if (renderer.loadProgress >= 52) {
				state = GameRenderer.STATE_TITLE;
				renderer.dirty = true;
			}
		} else if (state == GameRenderer.STATE_TITLE) {
			menuBlink = (menuBlink + 1) % 16;
			if (menuBlink % 8 == 0)
				renderer.dirty = true;
		} else if (state == GameRenderer.STATE_INSTRUCTIONS) {
			if (instructionProgress < 132)
				instructionProgress++;
		} else if (state == GameRenderer.STATE_GAME && !paused) {
			if (stateTimer >= 100) {
				// GAME OVER shows over the stopped field, then the game over screen.
				if (++stateTimer == 130) {
					state = GameRenderer.STATE_GAME_OVER;
					renderer.dirty = true;
				}
			} else if (stateTimer < 36) {
				stateTimer++;
			} else if (clearTimer > 0) {
				if (++clearTimer == 50) {
					score += bonus;
					if (++round == 3) {
						round = 0;
						stage++;
					}
					startRound();
				}
			} else {
				play();
			}
		}
	}

	/**
	 * Starts a new game at stage 0, round 0.
	 */
	private void newGame() {
		score = 0;
		stage = 0;
		round = 0;
		paused = false;
		energy.health = energy.maxHealth;
		startRound();
		sound.flashLights(0, 100);
	}

	/**
	 * Loads the round's map and puts the ninja at its left.
	 */
	private void startRound() {
		InputStream in = getClass().getResourceAsStream("/Map" + (round + 1) + ".txt");
		try {
			for (int i = 0; i < tileMap.length; i++) {
				int c = in.read();
				while (c == '\n' || c == '\r')
					c = in.read();
				tileMap[i] = (byte) (c - '0');
			}
			in.close();
		} catch (IOException e) {
			System.out.println(e);
		}
		for (int i = 1; i < actors.length; i++)
			actors[i].kind = 0;
		Sprite ninja = actors[0];
		ninja.x = 16 << 8;
		ninja.y = 102 << 8;
		ninja.width = 16;
		ninja.height = 16;
		ninja.facing = 0;
		ninja.speed = 0;
		ninja.timer = 0;
		ninja.imageIndex = 0;
		bonus = ROUND_BONUS;
		stateTimer = 0;
		clearTimer = 0;
		moveCamera();
		if (!musicOff)
			sound.playStartJingle();
	}

	/**
	 * @return whether the round is being played: not paused, started, not cleared nor lost
	 */
	private static boolean playing() {
		return !paused && stateTimer == 36 && clearTimer == 0;
	}

	/**
	 * Plays one tick of the round.
	 */
	private void play() {
		if (bonus > 0)
			bonus--;
		Sprite ninja = actors[0];
		int dx = ((held >> 3) & 1) - ((held >> 2) & 1);
		int dy = ((held >> 1) & 1) - (held & 1);
		if (dx != 0)
			ninja.facing = dx < 0 ? 1 : 0;
		ninja.x = Math.max(0, Math.min((1024 - ninja.width) << 8, ninja.x + dx * STEP));
		ninja.y = Math.max(46 << 8, Math.min((174 - ninja.height) << 8, ninja.y + dy * STEP));
		if (ninja.timer > 0)
			ninja.timer--;
		// Walking alternates images 0 and 1; image 2 is the slash.
		ninja.imageIndex = ninja.timer > 0 ? 2 : (dx | dy) != 0 ? (ninja.frame++ >> 2) & 1 : 0;
		if (ninja.speed > 0)
			ninja.speed--;
		moveCamera();
		spawnEnemies();
		boolean enemiesLeft = false;
		for (int i = 1; i < actors.length; i++) {
			Sprite actor = actors[i];
			if (actor.kind >= 1 && actor.kind <= 9) {
				enemiesLeft = true;
				moveEnemy(actor, ninja);
			} else if (actor.kind == GameRenderer.KIND_DART) {
				moveDart(actor);
			}
		}
		for (int i = 0; i < tileMap.length; i++)
			if (tileMap[i] >= 33 && tileMap[i] <= 41)
				enemiesLeft = true;
		if (!enemiesLeft)
			clearTimer = 1;
	}

	/**
	 * Turns the enemy marks of the visible columns into enemies.
	 */
	private static void spawnEnemies() {
		for (int column = firstColumn; column < lastColumn; column++) {
			for (int row = 0; row < 8; row++) {
				int value = tileMap[row * 64 + column];
				Sprite enemy;
				if (value >= 33 && value <= 41 && (enemy = freeActor()) != null) {
					enemy.kind = value - 32;
					enemy.x = (column * 16) << 8;
					enemy.y = (46 + row * 16) << 8;
					enemy.width = 16;
					enemy.height = 16;
					enemy.originY = 0;
					enemy.range = 16;
					enemy.health = 2;
					enemy.speed = 0;
					enemy.velocityY = 0;
					enemy.imageIndex = 9 + 3 * (enemy.kind - 1);
					tileMap[row * 64 + column] = 0;
				}
			}
		}
	}

	/**
	 * @return an actor of kind 0 other than the ninja, or null
	 */
	private static Sprite freeActor() {
		for (int i = 1; i < actors.length; i++)
			if (actors[i].kind == 0)
				return actors[i];
		return null;
	}

	/**
	 * @return whether the actor is an enemy that is not dying
	 */
	private static boolean alive(Sprite actor) {
		return actor.kind >= 1 && actor.kind <= 9 && actor.speed >= 0;
	}

	/**
	 * @return whether the two actors' boxes overlap
	 */
	private static boolean overlaps(Sprite a, Sprite b) {
		return a.x < b.x + (b.width << 8) && b.x < a.x + (a.width << 8) && a.y < b.y + (b.height << 8)
				&& b.y < a.y + (a.height << 8);
	}

	/**
	 * Walks an enemy at the ninja and lets it hurt the ninja, or lets a dying one fall.
	 */
	private void moveEnemy(Sprite enemy, Sprite ninja) {
		if (enemy.speed < 0) {
			enemy.velocityY += enemy.gravity;
			enemy.y += enemy.velocityY;
			if (enemy.speed == -12)
				enemy.kind = 0;
			else
				enemy.speed--;
			return;
		}
		if (enemy.speed > 0)
			enemy.speed--;
		int dx = ninja.x > enemy.x ? 1 : ninja.x < enemy.x ? -1 : 0;
		enemy.x += dx << 8;
		enemy.y += (ninja.y > enemy.y ? 1 : ninja.y < enemy.y ? -1 : 0) << 8;
		if (dx != 0)
			enemy.facing = dx < 0 ? 1 : 0;
		enemy.imageIndex = 9 + 3 * (enemy.kind - 1) + ((enemy.frame++ >> 2) & 1);
		if (ninja.speed == 0 && overlaps(enemy, ninja)) {
			// The ninja flashes for 20 ticks and takes no further loss meanwhile.
			ninja.health--;
			ninja.speed = 20;
			sound.vibrate();
			if (!musicOff)
				sound.playEffect();
			if (ninja.health <= 0)
				stateTimer = 100;
		}
	}

	/**
	 * Takes health from an enemy: it flashes, or dies when none is left.
	 */
	private void damage(Sprite enemy, int amount) {
		enemy.health -= amount;
		if (enemy.health > 0) {
			enemy.speed = 6;
		} else {
			enemy.speed = -1;
			enemy.velocityY = -2 << 8;
			enemy.gravity = 1 << 8;
			score += 100;
			if (!musicOff)
				sound.playEffect();
		}
	}

	/**
	 * Throws a dart from the ninja the way it faces.
	 */
	private static void throwDart() {
		Sprite dart = freeActor();
		if (dart != null) {
			Sprite ninja = actors[0];
			dart.kind = GameRenderer.KIND_DART;
			dart.imageIndex = 38;
			dart.facing = ninja.facing;
			dart.velocityX = (ninja.facing == 0 ? 6 : -6) << 8;
			dart.x = ninja.x;
			dart.y = ninja.y + (4 << 8);
			// The renderer draws kind 11 32 pixels below its y.
			dart.originY = 32;
			dart.width = 16;
			dart.height = 8;
			dart.range = 16;
		}
	}

	/**
	 * Flies a dart until it hits the first live enemy it meets or leaves the screen.
	 */
	private void moveDart(Sprite dart) {
		dart.x += dart.velocityX;
		int x = toPixels(dart.x);
		if (x < scrollX - dart.width || x > scrollX + 176) {
			dart.kind = 0;
			return;
		}
		for (int i = 1; i < actors.length; i++) {
			if (alive(actors[i]) && overlaps(dart, actors[i])) {
				damage(actors[i], 1);
				dart.kind = 0;
				return;
			}
		}
	}

	/**
	 * Strikes every live enemy just in front of the ninja.
	 */
	private void slash() {
		Sprite ninja = actors[0];
		ninja.timer = 4;
		blade.x = ninja.x + ((ninja.facing == 0 ? ninja.width : -24) << 8);
		blade.y = ninja.y;
		blade.width = 24;
		blade.height = ninja.height;
		for (int i = 1; i < actors.length; i++)
			if (alive(actors[i]) && overlaps(blade, actors[i]))
				damage(actors[i], 2);
	}

	/**
	 * Keeps the ninja near the middle of the screen, within the map's 1024 pixels.
	 */
	private static void moveCamera() {
		scrollX = Math.max(0, Math.min(1024 - 176, toPixels(actors[0].x) + 8 - 88));
		firstColumn = scrollX >> 4;
		lastColumn = Math.min(firstColumn + 12, 64);
		tileOffsetX = firstColumn << 4;
	}

	protected void paint(Graphics g) {
		renderer.paint(g);
	}

	protected void hideNotify() {
		midlet.pauseGame();
	}

	/**
	 * @return the keypad key that a joystick key stands for, else the key itself
	 */
	private static int toKeypad(int keyCode) {
		switch (keyCode) {
		case -1:
			return KEY_NUM2;
		case -2:
			return KEY_NUM8;
		case -3:
			return KEY_NUM4;
		case -4:
			return KEY_NUM6;
		case -5:
			return KEY_NUM5;
		}
		return keyCode;
	}

	/**
	 * @return the held-direction bit of a keypad key, or 0
	 */
	private static int direction(int key) {
		return key == KEY_NUM2 ? 1 : key == KEY_NUM8 ? 2 : key == KEY_NUM4 ? 4 : key == KEY_NUM6 ? 8 : 0;
	}

	protected synchronized void keyReleased(int keyCode) {
		held &= ~direction(toKeypad(keyCode));
	}

	protected synchronized void keyPressed(int keyCode) {
		int key = toKeypad(keyCode);
		held |= direction(key);
		if (state == GameRenderer.STATE_TITLE) {
			if (key == KEY_NUM2 || key == KEY_NUM8) {
				menuIndex = (menuIndex + (key == KEY_NUM2 ? 3 : 1)) % 4;
				renderer.dirty = true;
			} else if (key == KEY_NUM5) {
				choose();
			}
		} else if (state == GameRenderer.STATE_GAME) {
			if (keyCode == -6) {
				togglePause();
			} else if (keyCode == -7) {
				state = GameRenderer.STATE_TITLE;
				renderer.dirty = true;
			} else if (key == KEY_NUM5 && playing()) {
				throwDart();
			} else if (key == KEY_NUM0 && playing()) {
				slash();
			}
		} else if (state == GameRenderer.STATE_INSTRUCTIONS || state == GameRenderer.STATE_GAME_OVER) {
			state = GameRenderer.STATE_TITLE;
			renderer.dirty = true;
		}
	}

	/**
	 * Carries out the title menu's selected entry.
	 */
	private void choose() {
		if (menuIndex == 0) {
			newGame();
			state = GameRenderer.STATE_GAME;
		} else if (menuIndex == 1) {
			instructionProgress = 0;
			state = GameRenderer.STATE_INSTRUCTIONS;
		} else if (menuIndex == 2) {
			musicOff = !musicOff;
			RecordStorage settings = new RecordStorage(SETTINGS);
			if (settings.getRecordCount() == 0)
				settings.append(musicOff ? "OFF" : "ON");
			else
				settings.replaceLast(musicOff ? "OFF" : "ON");
			settings.close();
		} else {
			midlet.quit();
		}
		renderer.dirty = true;
	}
}
