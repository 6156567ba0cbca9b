package Ninja;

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

	/** 0 loading, 10 title, 20 instructions, 40 game, 70 game over. */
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
	private Thread loop;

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
	void pause() {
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
		if (state == 0) {
			if (renderer.loadProgress >= 52) {
				state = 10;
				renderer.dirty = true;
			}
		} else if (state == 10) {
			menuBlink = (menuBlink + 1) % 16;
			if (menuBlink % 8 == 0)
				renderer.dirty = true;
		} else if (state == 20) {
			if (instructionProgress < 132)
				instructionProgress++;
		}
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

	protected synchronized void keyPressed(int keyCode) {
		int key = toKeypad(keyCode);
		if (state == 10) {
			if (key == KEY_NUM2 || key == KEY_NUM8) {
				menuIndex = (menuIndex + (key == KEY_NUM2 ? 3 : 1)) % 4;
				renderer.dirty = true;
			} else if (key == KEY_NUM5) {
				choose();
			}
		} else if (state == 20) {
			state = 10;
			renderer.dirty = true;
		}
	}

	/**
	 * Carries out the title menu's selected entry.
	 */
	private void choose() {
		if (menuIndex == 0) {
			state = 40;
		} else if (menuIndex == 1) {
			instructionProgress = 0;
			state = 20;
		} else if (menuIndex == 2) {
			musicOff = !musicOff;
			RecordStorage settings = new RecordStorage(SETTINGS);
			if (settings.getRecordCount() == 0)
				settings.append2(musicOff ? "OFF" : "ON");
			else
				settings.replaceLast(musicOff ? "OFF" : "ON");
			settings.close();
		} else {
			midlet.quit();
		}
		renderer.dirty = true;
	}
}
